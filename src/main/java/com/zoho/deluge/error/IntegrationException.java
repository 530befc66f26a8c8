package com.zoho.deluge.error;

/**
 * An integration task could not use its connection: 101 when the connection may not call the URL,
 * 102 when its authentication could not be had.
 */
public class IntegrationException extends Exception
{
  private final int code;

  public IntegrationException() {
    super("The integration task failed");
    this.code = 0;
  }

  public IntegrationException(int code, String connectionLinkName) {
    super(code == 101 ? "The connection " + connectionLinkName + " may not call this URL"
        : code == 102 ? "The authentication of the connection " + connectionLinkName + " could not be had"
        : "Integration error " + code + " with the connection " + connectionLinkName);
    this.code = code;
  }

  public int getCode() {
    return this.code;
  }
}
