// Stand-in for the host program that embeds the runtime and hands the service clients its
// details (ClientInterface) and its connections (ConnectionInterface): plain values, files read
// from a folder, and connections that send their calls to the services stand-in.
package standin;

import com.adventnet.workengine.message.ClientInterface;
import com.zoho.deluge.connections.ConnectorStatementType;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class HostStandIn implements ClientInterface, ConnectionInterface
{
  /** Scheme, host (with any user and port) and the rest of a URL. */
  private static final Pattern URL = Pattern.compile("^([a-zA-Z][a-zA-Z0-9+.-]*://)([^/?#]*)(.*)$");

  /** A connection: the Authorization header it sends, the domain it may call, its parameters. */
  private static class Connection
  {
    final String authHeader;
    final String domain;
    final Map<String, Object> paramMap;

    Connection(String authHeader, String domain, Map<String, Object> paramMap) {
      this.authHeader = authHeader;
      this.domain = domain;
      this.paramMap = paramMap;
    }
  }

  private final String servicesBaseUrl;
  private final File fileFolder;
  private final Map<String, Connection> connections = new HashMap<>();
  private final Map<String, String> extraDetails = new HashMap<>();
  private final Map<String, HashMap<String, HashMap<String, Map>>> actionDetails = new HashMap<>();
  private String userEmail = "user@example.com";
  private final String internalToken = "internal-token";
  /** The flow connections, each with whether its token is still the stale one. */
  private final Map<String, Boolean> flowConnections = new HashMap<>();

  /**
   * The Authorization a flow connection sends until a lookup refreshes it (flag6): its token has
   * expired, so the services stand-in answers it with 401.
   */
  public static final String STALE_AUTH = "Bearer stale-flow-token";

  /**
   * servicesBaseUrl is the services stand-in's address, such as http://127.0.0.1:8090; the files
   * asked for are read from fileFolder.
   */
  public HostStandIn(String servicesBaseUrl, File fileFolder) {
    this.servicesBaseUrl = servicesBaseUrl;
    this.fileFolder = fileFolder;
  }

  /** Adds a connection that may call domain and its subdomains; paramMap may be empty. */
  public HostStandIn addConnection(String linkName, String authHeader, String domain, Map<String, Object> paramMap) {
    connections.put(linkName, new Connection(authHeader, domain, new HashMap<>(paramMap)));
    return this;
  }

  /** Adds a flow's connection whose token is stale until a lookup refreshes it. */
  public HostStandIn addFlowConnection(String linkName, String authHeader, String domain) {
    flowConnections.put(linkName, true);
    return addConnection(linkName, authHeader, domain, Map.of());
  }

  public void setUserEmail(String userEmail) {
    this.userEmail = userEmail;
  }

  @Override
  public String getApplicationDateFormat() {
    return "dd-MMM-yyyy HH:mm:ss";
  }

  @Override
  public Map<String, Map<String, Object>> getServiceTeamIntegrationDetails() {
    return null;
  }

  @Override
  public String getUserEmailId() {
    return userEmail;
  }

  @Override
  public String getUserEmailId(Long zuid) {
    return userEmail;
  }

  @Override
  public Map<String, HashMap<String, HashMap<String, Map>>> getIntegrationActionDetails() {
    return actionDetails;
  }

  /** The DRE_* and key-* details: empty until a caller puts some in this map. */
  @Override
  public Map<String, String> getIntegrationExtraDetails() {
    return extraDetails;
  }

  @Override
  public String getAPIKey() {
    return null;
  }

  /** The file at path in the file folder, or null when there is none there. */
  @Override
  public Hashtable getFileContent(String path, String adminUser) {
    File file = new File(fileFolder, path);
    if (!file.isFile() || !file.toPath().normalize().startsWith(fileFolder.toPath().normalize())) {
      return null;
    }
    Hashtable<String, Object> content = new Hashtable<>();
    try {
      content.put("filecontent", Files.readAllBytes(file.toPath()));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    content.put("filename", file.getName());
    return content;
  }

  @Override
  public JSONObject getServiceTeamHeaders() {
    return new JSONObject();
  }

  @Override
  public Map<String, String> getAuthorizationDetailsFromServiceID(int serviceId) {
    Map<String, String> details = new HashMap<>();
    details.put("token", internalToken);
    // The scope granted to the service, named by its id, and the user's id.
    details.put("scope", String.valueOf(serviceId));
    details.put("isczuid", "1000001");
    return details;
  }

  /** True when the connection exists and the URL's host is its domain or a subdomain of it. */
  @Override
  public boolean isValidDomainUrl(String url, String connectionLinkName) {
    Connection connection = connections.get(connectionLinkName);
    String host = host(url);
    return connection != null && host != null
        && (host.equalsIgnoreCase(connection.domain) || host.toLowerCase().endsWith("." + connection.domain.toLowerCase()));
  }

  /**
   * The connection's "headerMap" (its Authorization header), its "paramMap", and as "urlString"
   * the URL, sent to the services stand-in when its host is off this machine.
   */
  @Override
  public Map<String, Object> getAuthenticationMap(String url, Object param2, String connectionLinkName, Object param4, boolean flag5, boolean flag6, String serviceName, Object param8, Object param9, Object param10, ConnectorStatementType statementType) {
    Connection connection = connections.get(connectionLinkName);
    if (connection == null) {
      throw new IllegalArgumentException("No connection named " + connectionLinkName);
    }
    Map<String, String> headerMap = new HashMap<>();
    if (flag6) {
      flowConnections.replace(connectionLinkName, false);
    }
    headerMap.put("Authorization", Boolean.TRUE.equals(flowConnections.get(connectionLinkName)) ? STALE_AUTH : connection.authHeader);
    Map<String, Object> authMap = new HashMap<>();
    authMap.put("headerMap", headerMap);
    authMap.put("paramMap", new HashMap<>(connection.paramMap));
    String host = host(url);
    boolean local = host == null || host.equals("127.0.0.1") || host.equalsIgnoreCase("localhost") || host.equals("[::1]");
    Matcher matcher = URL.matcher(local ? "" : url);
    authMap.put("urlString", matcher.matches() ? servicesBaseUrl + matcher.group(3) : url);
    return authMap;
  }

  @Override
  public Map<String, String> getInternalAuthenticationMap(String serviceName, String internalConnectionName) {
    return getInternalAuthenticationMap(serviceName, internalConnectionName, false);
  }

  @Override
  public Map<String, String> getInternalAuthenticationMap(String serviceName, String internalConnectionName, boolean withAdmin) {
    Map<String, String> headers = new HashMap<>();
    headers.put("Authorization", "Bearer " + internalToken);
    return headers;
  }

  @Override
  public boolean isFlowConnection(String connectionLinkName) {
    return flowConnections.containsKey(connectionLinkName);
  }

  /** The host of a URL without user or port, or null when it has none. */
  private static String host(String url) {
    Matcher matcher = URL.matcher(url == null ? "" : url);
    if (!matcher.matches()) {
      return null;
    }
    String authority = matcher.group(2).substring(matcher.group(2).lastIndexOf('@') + 1);
    return authority.startsWith("[") ? authority.substring(0, authority.indexOf(']') + 1) : authority.split(":")[0];
  }
}
