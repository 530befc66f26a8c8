package com.zoho.workengine.services.integration;

import java.util.Map;

/**
 * The base of the SMS senders. The caller hands in the connection's authentication (authMap:
 * "urlString" and "headerMap"), calls sendSMS, then reads errorMsg: null when the message went.
 */
public abstract class SendSmsService
{
  protected Map authMap;

  protected String errorMsg;

  public abstract void sendSMS() throws Exception;

  public abstract String getAPIUrl() throws Exception;

  public void setAuthMap(Map authMap) {
    this.authMap = authMap;
  }

  public String getErrorMsg() {
    return this.errorMsg;
  }
}
