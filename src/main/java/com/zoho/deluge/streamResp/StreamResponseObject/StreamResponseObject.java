package com.zoho.deluge.streamResp.StreamResponseObject;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;

/**
 * A reply handed on unread: the URL, the client and the still open response, which the reader
 * streams and then closes, response first and client second.
 */
public class StreamResponseObject
{
  private final String url;

  private final CloseableHttpClient httpClient;

  private final CloseableHttpResponse httpResponse;

  public StreamResponseObject(String url, CloseableHttpClient httpClient, CloseableHttpResponse httpResponse) {
    this.url = url;
    this.httpClient = httpClient;
    this.httpResponse = httpResponse;
  }
}
