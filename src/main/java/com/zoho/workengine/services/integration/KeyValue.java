package com.zoho.workengine.services.integration;

/**
 * One part of a multipart body: its name and its value (a File, a ContentBody or a value sent as
 * text).
 */
public class KeyValue
{
  private final String key;

  private final Object value;

  public KeyValue(String key, Object value) {
    this.key = key;
    this.value = value;
  }

  public String getKey() {
    return this.key;
  }

  public Object getValue() {
    return this.value;
  }
}
