package com.zoho.workengine.services.connection;

import java.util.Map;

/**
 * The settings the service clients read: base URLs, configuration properties, per-service
 * property values, the inter-service signature and stored files.
 */
public interface ConnectionInterface
{
  /**
   * The configuration property's value, or null when it is not set.
   */
  String getConfigurationProperty(String key);

  /**
   * The value of the service's property key, or null when it is not set.
   */
  String getIntegrationPropertyValue(String service, String key);

  /**
   * The base URL stored under key, without a trailing "/".
   */
  String getIntegrationUrl(String key);

  /**
   * A stored file as a map with "filecontent" (byte[]) and "filename", or null when there is no
   * such file.
   */
  Map getFileContent(String fileName, String adminScope);

  /**
   * The signature one service sends another to show the call comes from this program.
   */
  Object getISCSignature();
}
