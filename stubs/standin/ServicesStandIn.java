// Stand-in for the remote services that the integration clients call over HTTP, one family per
// service. A small HTTP server on 127.0.0.1: what a request writes is kept in a Store per path
// with an id, reads answer with what was stored. A flow connection's stale token gets a 401.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class ServicesStandIn
{
  /** One service family: answers the requests whose path starts with its prefix. */
  public interface Family
  {
    Reply handle(Request request, Store store) throws Exception;
  }

  /**
   * The service families by path prefix; the longest prefix that starts a request's path wins. A
   * new family is one line here and one short handler.
   */
  private static final Map<String, Family> FAMILIES = new LinkedHashMap<>();
  static
  {
    FAMILIES.put("/crm/v2/", CrmV2Family::handle);
    FAMILIES.put("/v3/company/", QuickbooksFamily::handle);
    FAMILIES.put("/2010-04-01/Accounts/", SmsFamily::handle);
    FAMILIES.put("/market/api/", CrmV2Family::platform);
    FAMILIES.put("/crm/internal/", CrmV1Family::handle);
    FAMILIES.put("/api/xml/", SupportFamily::handle);
    FAMILIES.put("/api/json/", either(SupportFamily::answers, SupportFamily::handle, CreatorFamily::handle)); // Support {module}/{action}, else Creator {app}/view/{view}
    FAMILIES.put("/internalapi/json/", SupportFamily::handle);
    FAMILIES.put("/api/v2/", either(CreatorFamily::answers, CreatorFamily::handle, ChatFamily::handle)); // Creator /api/v2/{owner}/{app}/{report|form}/.., else Chat
    FAMILIES.put("/api/", either(ReportsFamily::answers, ReportsFamily::handle, CreatorFamily::handle)); // Reports /api/{email}/{db}/{table}, else Creator /api/{owner}/json/..
    FAMILIES.put("/v1/json/", BookingsFamily::handle);
    FAMILIES.put("/api/private/json/addEvent", CalendarFamily::handle);
    FAMILIES.put("/api/v1/calendars/", CalendarFamily::handle);
    FAMILIES.put("/api/v1/", SignFamily::handle);
    FAMILIES.put("/", GenericFamily::handle); // any path no other family claims
  }

  /** The family yes for the requests that pass the test, no for the others. */
  static Family either(Predicate<Request> test, Family yes, Family no) {
    return (request, store) -> (test.test(request) ? yes : no).handle(request, store);
  }

  private final HttpServer server;
  private final Store store = new Store();

  private ServicesStandIn(HttpServer server) {
    this.server = server;
  }

  /** Starts the server on 127.0.0.1 at the port, or at a free one when the port is 0. */
  public static ServicesStandIn start(int port) throws IOException {
    ServicesStandIn standIn = new ServicesStandIn(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
    standIn.server.createContext("/", standIn::serve);
    standIn.server.start();
    return standIn;
  }

  public String getBaseUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  public static void main(String[] args) throws IOException {
    ServicesStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
    System.out.println("Services stand-in listening on " + standIn.getBaseUrl());
  }

  private void serve(HttpExchange exchange) throws IOException {
    Reply reply;
    try {
      String path = exchange.getRequestURI().getPath();
      String prefix = null;
      for (String each : FAMILIES.keySet()) {
        if (path.startsWith(each) && (prefix == null || each.length() > prefix.length())) {
          prefix = each;
        }
      }
      reply = HostStandIn.STALE_AUTH.equals(exchange.getRequestHeaders().getFirst("Authorization"))
          ? Reply.json(401, error("INVALID_TOKEN", "The access token has expired"))
          : FAMILIES.get(prefix).handle(new Request(exchange, path.substring(prefix.length())), store);
    } catch (Exception e) {
      reply = Reply.json(500, error("INTERNAL_ERROR", String.valueOf(e)));
    }
    reply.send(exchange);
  }

  public static JSONObject error(String code, String message) {
    return new JSONObject().put("status", "error").put("code", code).put("message", message);
  }

  /**
   * The rows of XML such as {@code <Leads><row no="1"><FL val="k">v</FL></row></Leads>}: each
   * element in the root is a row, each element in a row a field named by its val attribute, else
   * by its tag.
   */
  public static List<Map<String, Object>> xmlRows(String xml) throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    Element root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
    List<Map<String, Object>> rows = new ArrayList<>();
    for (Element row : elements(root)) {
      Map<String, Object> record = new LinkedHashMap<>();
      for (Element field : elements(row)) {
        record.put(field.hasAttribute("val") ? field.getAttribute("val") : field.getTagName(), field.getTextContent());
      }
      rows.add(record);
    }
    return rows;
  }

  /** The text with &, <, > and " written as XML entities. */
  public static String escape(Object text) {
    return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  /** {"response":{"uri":..,key:value}}, the JSON reply of the CRM v1 and help desk APIs. */
  public static JSONObject response(String uri, String key, Object value) {
    return new JSONObject().put("response", new JSONObject().put("uri", uri).put(key, value));
  }

  /** The JSON reply that there are no records to show. */
  public static Reply nodata(String uri) {
    return Reply.json(200, response(uri, "nodata", new JSONObject().put("code", "4422").put("message", "There is no data to show")));
  }

  private static List<Element> elements(Element parent) {
    List<Element> elements = new ArrayList<>();
    for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node instanceof Element) {
        elements.add((Element) node);
      }
    }
    return elements;
  }

  /** A file part of a multipart body. */
  public static class FilePart
  {
    public final String fileName;
    public final String contentType;
    public final byte[] bytes;

    FilePart(String fileName, String contentType, byte[] bytes) {
      this.fileName = fileName;
      this.contentType = contentType;
      this.bytes = bytes;
    }

    @Override
    public String toString() {
      return fileName;
    }
  }

  /** A request, read whole: its query, and its form or multipart fields (files as FilePart). */
  public static class Request
  {
    public final String method;
    public final String path;
    /** The path after the family's prefix, e.g. "Leads/1001" under "/crm/v2/". */
    public final String rest;
    public final String contentType;
    public final byte[] body;
    public final Map<String, String> query;
    public final Map<String, Object> fields;
    /** Every file part of a multipart body, in order (fields keep the last part of a name). */
    public final List<FilePart> files = new ArrayList<>();
    private final HttpExchange exchange;

    Request(HttpExchange exchange, String rest) throws IOException {
      this.exchange = exchange;
      this.method = exchange.getRequestMethod();
      this.path = exchange.getRequestURI().getPath();
      this.rest = rest;
      String type = exchange.getRequestHeaders().getFirst("Content-Type");
      this.contentType = type == null ? "" : type;
      try (InputStream in = exchange.getRequestBody()) {
        this.body = in.readAllBytes();
      }
      this.query = new LinkedHashMap<>(decodeForm(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8));
      String mediaType = contentType.split(";")[0].trim().toLowerCase();
      if (mediaType.equals("application/x-www-form-urlencoded")) {
        this.fields = new LinkedHashMap<>(decodeForm(new String(body, StandardCharsets.ISO_8859_1), charset(contentType)));
      } else if (mediaType.startsWith("multipart/")) {
        this.fields = multipart(body, attribute(contentType, "boundary"), files);
      } else {
        this.fields = new LinkedHashMap<>();
      }
    }

    public String[] restParts() {
      return rest.isEmpty() ? new String[] { "" } : rest.split("/");
    }

    public String header(String name) {
      return exchange.getRequestHeaders().getFirst(name);
    }

    public String text() {
      return new String(body, charset(contentType));
    }

    /** The body as a JSON object, or null when it is not one. */
    public JSONObject json() {
      String text = text().trim();
      return text.startsWith("{") ? new JSONObject(text) : null;
    }

    /** A form or multipart field as text, else the query parameter, else null. */
    public String param(String name) {
      Object value = fields.get(name);
      return value != null ? value.toString() : query.get(name);
    }
  }

  private static Charset charset(String contentType) {
    String name = attribute(contentType, "charset");
    return name == null ? StandardCharsets.UTF_8 : Charset.forName(name);
  }

  private static String attribute(String header, String name) {
    Matcher matcher = Pattern.compile("(?i)(?<![a-z])" + name + "=\"?([^\";]*)\"?").matcher(header);
    return matcher.find() ? matcher.group(1).trim() : null;
  }

  private static Map<String, String> decodeForm(String form, Charset charset) {
    Map<String, String> values = new LinkedHashMap<>();
    if (form != null && !form.isEmpty()) {
      for (String pair : form.split("&")) {
        int at = pair.indexOf('=');
        String key = URLDecoder.decode(at < 0 ? pair : pair.substring(0, at), charset);
        values.put(key, at < 0 ? "" : URLDecoder.decode(pair.substring(at + 1), charset));
      }
    }
    return values;
  }

  private static Map<String, Object> multipart(byte[] body, String boundary, List<FilePart> files) {
    Map<String, Object> parts = new LinkedHashMap<>();
    byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
    byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
    // The first delimiter has no line break before it.
    int at = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0) - 2;
    while (at >= -2) {
      int start = at + delimiter.length;
      if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
        break;
      }
      int contentStart = indexOf(body, headEnd, start) + headEnd.length;
      int next = indexOf(body, delimiter, contentStart);
      if (contentStart < headEnd.length || next < 0) {
        break;
      }
      String head = new String(body, start, contentStart - start, StandardCharsets.UTF_8);
      byte[] content = Arrays.copyOfRange(body, contentStart, next);
      String fileName = attribute(head, "filename");
      Matcher type = Pattern.compile("(?i)content-type:\\s*([^\r\n]*)").matcher(head);
      String partType = type.find() ? type.group(1).trim() : "";
      if (fileName != null) {
        files.add(new FilePart(fileName, partType, content));
        parts.put(attribute(head, "name"), files.get(files.size() - 1));
      } else {
        parts.put(attribute(head, "name"), new String(content, charset(partType)));
      }
      at = next;
    }
    return parts;
  }

  private static int indexOf(byte[] bytes, byte[] part, int from) {
    for (int i = Math.max(from, 0); i <= bytes.length - part.length; i++) {
      int j = 0;
      while (j < part.length && bytes[i + j] == part[j]) {
        j++;
      }
      if (j == part.length) {
        return i;
      }
    }
    return -1;
  }

  /** A reply: a status, a content type and a body, plus any extra headers. */
  public static class Reply
  {
    public final int status;
    public final String contentType;
    public final byte[] body;
    public final Map<String, String> headers = new LinkedHashMap<>();

    public Reply(int status, String contentType, byte[] body) {
      this.status = status;
      this.contentType = contentType;
      this.body = body;
    }

    /** A JSONObject, JSONArray, Map or Collection as JSON text. */
    public static Reply json(int status, Object json) {
      String text = json instanceof Map ? new JSONObject((Map<?, ?>) json).toString()
          : json instanceof Collection ? new JSONArray((Collection<?>) json).toString() : json.toString();
      return new Reply(status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply xml(int status, String xml) {
      return new Reply(status, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** A reply with no body, such as a 204. */
    public static Reply empty(int status) {
      return new Reply(status, null, null);
    }

    void send(HttpExchange exchange) throws IOException {
      if (contentType != null) {
        exchange.getResponseHeaders().set("Content-Type", contentType);
      }
      headers.forEach((name, value) -> exchange.getResponseHeaders().set(name, value));
      boolean hasBody = body != null && body.length > 0;
      exchange.sendResponseHeaders(status, hasBody ? body.length : -1);
      if (hasBody) {
        try (OutputStream out = exchange.getResponseBody()) {
          out.write(body);
        }
      }
      exchange.close();
    }
  }
}
