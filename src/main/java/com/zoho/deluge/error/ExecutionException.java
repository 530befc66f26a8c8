package com.zoho.deluge.error;

/**
 * The runtime's error while a script runs: a code, the key naming the kind of error, and the
 * message. Unchecked, so it passes through code that declares nothing.
 */
public class ExecutionException extends RuntimeException
{
  private final int code;

  private final String key;

  public ExecutionException(int code, String key, String message) {
    super(message);
    this.code = code;
    this.key = key;
  }

  public int getCode() {
    return this.code;
  }
}
