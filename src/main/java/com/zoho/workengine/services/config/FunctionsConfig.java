package com.zoho.workengine.services.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The services, read from services.properties beside this class. Each service has "name.id"
 * (its number); every other "name.key" is one of its values.
 */
public class FunctionsConfig
{
  private static final Map<String, Service> SERVICES = load();

  /**
   * The service of that name, or null.
   */
  public static Service getService(String name) {
    return SERVICES.get(name);
  }

  private static Map<String, Service> load() {
    Properties properties = new Properties();
    try (InputStream in = FunctionsConfig.class.getResourceAsStream("services.properties")) {
      properties.load(in);
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    Map<String, Service> services = new HashMap<>();
    for (String key : properties.stringPropertyNames()) {
      if (key.endsWith(".id")) {
        String name = key.substring(0, key.length() - 3);
        Map<String, String> values = new HashMap<>();
        for (String valueKey : properties.stringPropertyNames()) {
          if (valueKey.startsWith(name + ".")) {
            values.put(valueKey.substring(name.length() + 1), properties.getProperty(valueKey).trim());
          }
        }
        services.put(name, new Service(name, Integer.parseInt(values.get("id")), values));
      }
    }
    return services;
  }
}
