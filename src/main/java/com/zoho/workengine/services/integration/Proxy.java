package com.zoho.workengine.services.integration;

import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.workengine.services.connection.ConnectionInterface;

/**
 * A proxy host and port that a DoHttpRequest is sent through.
 */
public class Proxy
{
  public static final String EXTERNAL_PROXY_HOST = "externalProxyHost";

  public static final String EXTERNAL_PROXY_PORT = "externalProxyPort";

  private final String host;

  private final int port;

  public Proxy(String host, int port) {
    this.host = host;
    this.port = port;
  }

  public String getHost() {
    return this.host;
  }

  public int getPort() {
    return this.port;
  }

  /**
   * The proxy for calls to outside services, from the settings externalProxyHost and
   * externalProxyPort (when not set, the scheme's default port), or null when no host is set.
   */
  public static Proxy getExternalProxy() {
    ConnectionInterface settings = ClientServiceFactory.getInstance().getConnectionMeta();
    String host = settings.getConfigurationProperty(EXTERNAL_PROXY_HOST);
    if (host == null) {
      return null;
    }
    String port = settings.getConfigurationProperty(EXTERNAL_PROXY_PORT);
    return new Proxy(host, port == null ? -1 : Integer.parseInt(port));
  }
}
