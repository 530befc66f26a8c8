package standin;

import com.zoho.workengine.services.connection.ConnectionMeta;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * For the tests: the services stand-in, started once on a free port with every service URL of the
 * settings pointed at it, and host stand-ins with a connection to it.
 */
public final class StandIns
{
  /** The connection of host(): it may call 127.0.0.1, where the services stand-in listens. */
  public static final String CONNECTION = "standin_connection";

  private static final String DEFAULT_BASE = "http://127.0.0.1:8090";

  private static ServicesStandIn services;

  private static File files;

  private StandIns() {
  }

  /**
   * The services stand-in. On the first call it starts, and each setting whose value starts with
   * the default base gets a system property of its name with the stand-in's base instead; the
   * setting fileFolder becomes files().
   */
  public static synchronized ServicesStandIn services() {
    if (services == null) {
      try (InputStream in = StandIns.class.getClassLoader().getResourceAsStream(ConnectionMeta.SETTINGS_FILE)) {
        Properties settings = new Properties();
        settings.load(in);
        services = ServicesStandIn.start(0);
        files = Files.createTempDirectory("standin-files").toFile();
        for (String key : settings.stringPropertyNames()) {
          String value = settings.getProperty(key);
          if (value.startsWith(DEFAULT_BASE)) {
            System.setProperty(key, services.getBaseUrl() + value.substring(DEFAULT_BASE.length()));
          }
        }
        System.setProperty(ConnectionMeta.FILE_FOLDER, files.getPath());
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
    return services;
  }

  /** The folder that host stand-ins and the settings read files from. */
  public static File files() {
    services();
    return files;
  }

  /**
   * A new host stand-in with the connection CONNECTION: header "Authorization: Bearer
   * standin-token", domain 127.0.0.1, and the vault's masterPassword "standin-master-password".
   */
  public static HostStandIn host() {
    return new HostStandIn(services().getBaseUrl(), files()).addConnection(CONNECTION, "Bearer standin-token", "127.0.0.1", Map.of("masterPassword", "standin-master-password"));
  }

  /** A map of the keys and values given in turn. */
  public static Map<Object, Object> map(Object... keysAndValues) {
    Map<Object, Object> map = new HashMap<>();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      map.put(keysAndValues[i], keysAndValues[i + 1]);
    }
    return map;
  }
}
