package com.zoho.workengine.services.integration;

import com.adventnet.iam.security.SecurityUtil;
import com.adventnet.workengine.message.ClientInterface;
import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * The base of the clients of the program's own services: the script's collections as plain
 * values, the service-team settings the host hands in, and the signature sent with each call.
 */
public abstract class AbstractInternalService
{
  protected static final Logger LOGGER = Logger.getLogger(AbstractInternalService.class.getName());

  /**
   * The type codes getTypeCastedArgumentValue takes: a map and a list.
   */
  public static final int MAP_TYPE = 103;

  public static final int LIST_TYPE = 104;

  public abstract void setWebhookLogger(WebhookLogger webhookLogger);

  /**
   * The map the collection holds. When it holds anything else, the runtime's error names the
   * function code and the argument (argumentIndex counts from 0).
   */
  public Map getMapFromCollection(TSCollection collection, int functionCode, int argumentIndex, String dateFormat, DatatypeFactory datatypeFactory) {
    return (Map) getCollectionValue(collection, MAP_TYPE, functionCode, argumentIndex);
  }

  public List getListFromCollection(TSCollection collection, int functionCode, int argumentIndex, String dateFormat, DatatypeFactory datatypeFactory) {
    return (List) getCollectionValue(collection, LIST_TYPE, functionCode, argumentIndex);
  }

  /**
   * The collection's value, which must be a map for MAP_TYPE and a list for LIST_TYPE; other type
   * codes take it as it is.
   */
  public Object getTypeCastedArgumentValue(TSCollection collection, int functionCode, int argumentIndex, String dateFormat, DatatypeFactory datatypeFactory, int type) {
    return getCollectionValue(collection, type, functionCode, argumentIndex);
  }

  static Object getCollectionValue(TSCollection collection, int type, int functionCode, int argumentIndex) {
    Object value = collection.getObj();
    if ((type == MAP_TYPE && !(value instanceof TSHashMap)) || (type == LIST_TYPE && !(value instanceof TSArrayList))) {
      ErrorConstants.fileError(ErrorConstants.UNEXPECTED_VALUE, ErrorConstants.UNEXPECTED_VALUE_KEY, "argumentTypeMismatch",
          new String[]{String.valueOf(functionCode), String.valueOf(argumentIndex + 1), type == MAP_TYPE ? "map" : "list"}, -1);
    }
    return value;
  }

  /**
   * A copy of the map under key in the service's service-team settings; empty when there is none.
   */
  public Map getServiceTeamParams(String serviceName, Map<String, Map<String, Object>> details, String key) {
    Map<String, Object> service = details == null ? null : details.get(serviceName);
    Object params = service == null ? null : service.get(key);
    return params instanceof Map ? new HashMap((Map) params) : new HashMap();
  }

  /**
   * The service's base URL from its service-team settings, or null when there is none.
   */
  public String getServiceTeamUrl(String serviceName, Map<String, Map<String, Object>> details) {
    Map<String, Object> service = details == null ? null : details.get(serviceName);
    return service == null || service.get("url") == null ? null : service.get("url").toString();
  }

  /**
   * The URL with each "{name}" replaced by the value under name in the service's "uriParams".
   */
  public String replaceURIParams(String serviceName, String url, Map<String, Map<String, Object>> details) {
    Map<Object, Object> uriParams = getServiceTeamParams(serviceName, details, "uriParams");
    for (Map.Entry<Object, Object> param : uriParams.entrySet()) {
      url = url.replace("{" + param.getKey() + "}", String.valueOf(param.getValue()));
    }
    return url;
  }

  /**
   * Adds "iscsignature", SecurityUtil's signature, to the headers or parameters of a call; nothing
   * when no signature key is set.
   */
  public void setSignedRemoteIP(ClientInterface clientInterface, Map map) {
    String signature = SecurityUtil.sign();
    if (signature != null) {
      map.put("iscsignature", signature);
    }
  }
}
