package com.adventnet.workengine.service;

import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.workengine.services.connection.ConnectionMeta;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The one place the service clients get their settings and host services from.
 */
public class ClientServiceFactory
{
  public static final String TRIGGER_CRM_WF = "triggerCRMWF";

  private static final ClientServiceFactory INSTANCE = new ClientServiceFactory();

  private final ConnectionInterface connectionMeta = new ConnectionMeta();

  /**
   * Extra fields for the log records written on this thread, keyed by field name.
   */
  private final ThreadLocal<Map<String, Object>> customLogs = ThreadLocal.withInitial(HashMap::new);

  private ClientServiceFactory() {
  }

  public static ClientServiceFactory getInstance() {
    return INSTANCE;
  }

  public ConnectionInterface getConnectionMeta() {
    return this.connectionMeta;
  }

  /**
   * The service stored files are read through: getFileContent(path, adminScope) gives a map with
   * "filecontent" and "filename", or null.
   */
  public ConnectionInterface getClientServiceInfo() {
    return this.connectionMeta;
  }

  public void addCustomLogs(String key, Object value) {
    this.customLogs.get().put(key, value);
  }

  public void removeCustomLogs(String key) {
    this.customLogs.get().remove(key);
  }

  /**
   * Whether writes to CRM and Desk trigger their workflows: the setting triggerCRMWF, true unless
   * it is "false".
   */
  public Boolean triggerCRMWF() {
    return !"false".equalsIgnoreCase(this.connectionMeta.getConfigurationProperty(TRIGGER_CRM_WF));
  }

  /**
   * The text itself as a stream of its UTF-8 bytes.
   */
  public InputStream getInputStream(String content) {
    return new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
  }
}
