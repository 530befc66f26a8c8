package com.zoho.workengine.services.connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The ConnectionInterface answering from the settings file integration.properties on the class
 * path. A Java system property of the same name overrides each setting, and an empty value counts
 * as not set.
 */
public class ConnectionMeta implements ConnectionInterface
{
  public static final String SETTINGS_FILE = "integration.properties";

  /**
   * The folder getFileContent reads from.
   */
  public static final String FILE_FOLDER = "fileFolder";

  public static final String ISC_SIGNATURE = "iscsignature";

  private final Properties settings = new Properties();

  public ConnectionMeta() {
    try (InputStream in = ConnectionMeta.class.getClassLoader().getResourceAsStream(SETTINGS_FILE)) {
      if (in != null) {
        this.settings.load(in);
      }
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * The setting's value, from the system property of that name if set, else from the file; null
   * when neither has a non-empty value.
   */
  @Override
  public String getConfigurationProperty(String key) {
    String value = System.getProperty(key, this.settings.getProperty(key));
    return value == null || value.trim().isEmpty() ? null : value.trim();
  }

  /**
   * Read from the setting "service.key", such as "QuickBooks.qbConsumerKey".
   */
  @Override
  public String getIntegrationPropertyValue(String service, String key) {
    return getConfigurationProperty(service + "." + key);
  }

  @Override
  public String getIntegrationUrl(String key) {
    String url = getConfigurationProperty(key);
    return url != null && url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
  }

  /**
   * Reads fileName (such as "/report.pdf") from the file folder, giving "filecontent",
   * "filename" and "filetype" (the media type its extension suggests, or null). The admin scope
   * selects nothing there. A name leading outside the folder, or no folder set, gives null like a
   * missing file.
   */
  @Override
  public Map getFileContent(String fileName, String adminScope) {
    String folderName = getConfigurationProperty(FILE_FOLDER);
    if (folderName == null || fileName == null) {
      return null;
    }
    Path folder = Paths.get(folderName).toAbsolutePath().normalize();
    Path file = folder.resolve(fileName.replaceFirst("^[/\\\\]+", "")).normalize();
    if (!file.startsWith(folder) || !Files.isRegularFile(file)) {
      return null;
    }
    Map<String, Object> fileDetails = new HashMap<>();
    try {
      fileDetails.put("filecontent", Files.readAllBytes(file));
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    fileDetails.put("filename", file.getFileName().toString());
    fileDetails.put("filetype", URLConnection.guessContentTypeFromName(file.getFileName().toString()));
    return fileDetails;
  }

  @Override
  public Object getISCSignature() {
    return getConfigurationProperty(ISC_SIGNATURE);
  }
}
