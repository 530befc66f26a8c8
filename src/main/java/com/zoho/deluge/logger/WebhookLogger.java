package com.zoho.deluge.logger;

import java.util.Map;

/**
 * Collects what one outgoing call did, for the host program to record: the URL called, the
 * response headers and, when the call failed, the error message.
 */
public class WebhookLogger
{
  private String url;

  private Map<String, String> responseHeaderMap;

  private String exception;

  public void setUrl(String url) {
    this.url = url;
  }

  public void setResponseHeaderMap(Map<String, String> responseHeaderMap) {
    this.responseHeaderMap = responseHeaderMap;
  }

  public void setException(String exception) {
    this.exception = exception;
  }
}
