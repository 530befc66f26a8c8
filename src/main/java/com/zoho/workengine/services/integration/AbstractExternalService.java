package com.zoho.workengine.services.integration;

import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The base of the clients of outside services: the script's collections as plain values, and the
 * log details of the last call.
 */
public abstract class AbstractExternalService
{
  private JSONObject logDetails;

  public abstract void setWebhookLogger(WebhookLogger webhookLogger);

  /**
   * The map the collection holds, with each date in it written as text by the factory, in the
   * application's date format; anything else raises the runtime's error naming the function code
   * and the argument (argumentIndex counts from 0).
   */
  public Map getMapFromCollection(TSCollection collection, int functionCode, int argumentIndex, String dateFormat, DatatypeFactory datatypeFactory) {
    return (Map) AbstractInternalService.getCollectionValue(collection, true, functionCode, argumentIndex, datatypeFactory);
  }

  public List getListFromCollection(TSCollection collection, int functionCode, int argumentIndex, String dateFormat, DatatypeFactory datatypeFactory) {
    return (List) AbstractInternalService.getCollectionValue(collection, false, functionCode, argumentIndex, datatypeFactory);
  }

  /**
   * Starts the log details of a call, {"service", "status", "time" (milliseconds)}, which
   * getLogDetails returns until the next call.
   */
  public JSONObject createLogJSON(String service, String status) {
    this.logDetails = new JSONObject().put("service", service).put("status", status).put("time", System.currentTimeMillis());
    return this.logDetails;
  }

  /**
   * The log details of the last call, or null before any.
   */
  public JSONObject getLogDetails() {
    return this.logDetails;
  }
}
