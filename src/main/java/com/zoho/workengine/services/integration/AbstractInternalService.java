package com.zoho.workengine.services.integration;

import com.adventnet.iam.security.SecurityUtil;
import com.adventnet.workengine.message.ClientInterface;
import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;

import java.util.Date;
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

  public abstract void setWebhookLogger(WebhookLogger webhookLogger);

  /**
   * The map the collection holds, with each date in it written as text by the factory, in the
   * application's date format. When it holds anything else, the runtime's error names the function
   * code and the argument (argumentIndex counts from 0).
   */
  public Map getMapFromCollection(TSCollection collection, int functionCode, int argumentIndex, String dateFormat, DatatypeFactory datatypeFactory) {
    return (Map) getCollectionValue(collection, true, functionCode, argumentIndex, datatypeFactory);
  }

  public List getListFromCollection(TSCollection collection, int functionCode, int argumentIndex, String dateFormat, DatatypeFactory datatypeFactory) {
    return (List) getCollectionValue(collection, false, functionCode, argumentIndex, datatypeFactory);
  }

  /**
   * The argument cast to the type its code names. The codes the callers pass, 103 and 104, name
   * text: the collection's JSON, as TSCollection.toString writes it.
   */
  public Object getTypeCastedArgumentValue(TSCollection collection, int functionCode, int argumentIndex, String dateFormat, DatatypeFactory datatypeFactory, int type) {
    return collection.toString();
  }

  /**
   * A copy of the collection's map (or list), its dates and those nested in it written by the
   * factory; the runtime's error when it holds no map (or list).
   */
  static Object getCollectionValue(TSCollection collection, boolean map, int functionCode, int argumentIndex, DatatypeFactory datatypeFactory) {
    Object value = collection.getObj();
    if (map ? !(value instanceof TSHashMap) : !(value instanceof TSArrayList)) {
      ErrorConstants.fileError(ErrorConstants.UNEXPECTED_VALUE, ErrorConstants.UNEXPECTED_VALUE_KEY, "argumentTypeMismatch",
          new String[]{String.valueOf(functionCode), String.valueOf(argumentIndex + 1), map ? "map" : "list"}, -1);
    }
    return withDatesAsText(value, datatypeFactory);
  }

  private static Object withDatesAsText(Object value, DatatypeFactory datatypeFactory) {
    if (value instanceof Map) {
      TSHashMap copy = new TSHashMap();
      ((Map<?, ?>) value).forEach((key, each) -> copy.put(String.valueOf(key), withDatesAsText(each, datatypeFactory)));
      return copy;
    }
    if (value instanceof List) {
      TSArrayList copy = new TSArrayList();
      ((List<?>) value).forEach(each -> copy.add(withDatesAsText(each, datatypeFactory)));
      return copy;
    }
    return value instanceof Date ? datatypeFactory.formatDate((Date) value) : value;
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
