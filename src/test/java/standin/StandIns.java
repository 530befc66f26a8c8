package standin;

import com.adventnet.workengine.message.ClientInterface;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.deluge.v2.core.datatype.DatatypeFactoryImpl;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.workengine.services.connection.ConnectionMeta;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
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
  @SuppressWarnings("unchecked")
  public static <K, V> HashMap<K, V> map(Object... keysAndValues) {
    HashMap<K, V> map = new HashMap<>();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      map.put((K) keysAndValues[i], (V) keysAndValues[i + 1]);
    }
    return map;
  }

  /** As map(), as the runtime's map. */
  public static TSHashMap tsMap(Object... keysAndValues) {
    TSHashMap map = new TSHashMap();
    map.putAll(map(keysAndValues));
    return map;
  }

  /** The constructor every service client has. */
  public interface ServiceClient<T>
  {
    T create(ClientInterface client, Map<String, String> details, DatatypeFactory datatypes, ConnectionInterface connection, Map<String, Object> enabled, WebhookLogger logger) throws Exception;
  }

  /** A service client of host, as the runtime builds one, with the details given in turn. */
  public static <T> T client(ServiceClient<T> constructor, HostStandIn host, String... details) {
    try {
      return constructor.create(host, map((Object[]) details), new DatatypeFactoryImpl(host.getApplicationDateFormat(), null), host, new HashMap<>(), new WebhookLogger());
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /** A runtime file of the UTF-8 text. */
  public static com.zoho.deluge.file.File file(String name, String text) {
    com.zoho.deluge.file.File file = new com.zoho.deluge.file.File();
    file.setName(name);
    file.setContentByteArray(text.getBytes(StandardCharsets.UTF_8));
    return file;
  }

  /** Writes the text as files()/name, where host stand-ins read files. */
  public static void writeFile(String name, String text) throws IOException {
    Files.writeString(files().toPath().resolve(name), text);
  }

  /** The body of GET path on the services stand-in. */
  public static String get(String path) throws Exception {
    return send(HttpRequest.newBuilder(URI.create(services().getBaseUrl() + path)).GET().build());
  }

  /** POSTs a JSON object, else form fields, to path on the services stand-in, as seeds what no client writes; gives the body. */
  public static String post(String path, String body) throws Exception {
    String type = body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded";
    return send(HttpRequest.newBuilder(URI.create(services().getBaseUrl() + path)).header("Content-Type", type).POST(HttpRequest.BodyPublishers.ofString(body)).build());
  }

  private static String send(HttpRequest request) throws Exception {
    return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
  }
}
