package com.zoho.workengine.services.config;

import java.util.Map;

/**
 * A service the clients call: its name, its number and its other values, such as "scopeid".
 */
public class Service
{
  private final String name;

  private final int id;

  private final Map<String, String> values;

  public Service(String name, int id, Map<String, String> values) {
    this.name = name;
    this.id = id;
    this.values = values;
  }

  public String getName() {
    return this.name;
  }

  public int getId() {
    return this.id;
  }

  /**
   * The value stored under key, or null.
   */
  public String getValueFromMap(String key) {
    return this.values.get(key);
  }
}
