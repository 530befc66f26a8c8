// Stand-in for any other remote service a caller sends requests to (the paths no other family
// claims): a plain store of records. POST {collection} keeps the written form, multipart or JSON
// fields as a new record with an id; GET {collection} lists the records whose fields match the
// query's; GET/PUT/PATCH/DELETE {collection}/{id} reads, changes or removes one (204). GET
// {collection}/{id}/{field or file name} sends a file a multipart write kept, with its content
// type (?type= another, empty for none) and, with ?download=true, "attachment; filename=..".
// Text replies are JSON in ?charset= (UTF-8 when not given); ?gzip=true sends any reply gzipped.
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.ServicesStandIn.FilePart;
import standin.ServicesStandIn.Reply;
import standin.ServicesStandIn.Request;

public class GenericFamily
{
  /** Query parameters that shape the reply instead of selecting records. */
  private static final Set<String> REPLY_PARAMS = Set.of("charset", "gzip", "type", "download");

  static Reply handle(Request request, Store store) throws Exception {
    String path = request.path.replaceAll("/+$", "");
    String[] parts = path.split("/");
    boolean isRecord = parts[parts.length - 1].matches("\\d+");
    boolean isFile = !isRecord && request.method.equals("GET") && parts.length > 2 && parts[parts.length - 2].matches("\\d+");
    String collection = isRecord ? path.substring(0, path.lastIndexOf('/')) : isFile ? String.join("/", List.of(parts).subList(0, parts.length - 2)) : path;
    String id = isRecord ? parts[parts.length - 1] : isFile ? parts[parts.length - 2] : null;
    if (id == null) {
      if (request.method.equals("POST")) {
        return text(request, 200, store.get(collection, store.add(collection, written(request))));
      }
      if (!request.method.equals("GET")) {
        return text(request, 405, ServicesStandIn.error("METHOD_NOT_ALLOWED", request.method + " needs a record id: " + collection));
      }
      List<Map<String, Object>> found = new ArrayList<>();
      for (Map<String, Object> record : store.list(collection)) {
        if (request.query.entrySet().stream().allMatch(each -> REPLY_PARAMS.contains(each.getKey()) || each.getValue().equals(String.valueOf(record.get(each.getKey()))))) {
          found.add(record);
        }
      }
      return text(request, 200, found);
    }
    Map<String, Object> record = request.method.equals("DELETE") ? store.remove(collection, id)
        : request.method.equals("GET") ? store.get(collection, id) : store.update(collection, id, written(request));
    if (record == null) {
      return text(request, 404, ServicesStandIn.error("NOT_FOUND", "No record " + id + " in " + collection));
    }
    if (request.method.equals("DELETE")) {
      return Reply.empty(204);
    }
    if (!isFile) {
      return text(request, 200, record);
    }
    String name = parts[parts.length - 1];
    for (Map.Entry<String, Object> field : record.entrySet()) {
      if (field.getValue() instanceof FilePart && (field.getKey().equals(name) || field.getValue().toString().equals(name))) {
        FilePart file = (FilePart) field.getValue();
        String type = request.query.getOrDefault("type", file.contentType);
        Reply reply = send(request, 200, type.isEmpty() ? null : type, file.bytes);
        if ("true".equals(request.query.get("download"))) {
          reply.headers.put("Content-Disposition", "attachment; filename=\"" + file.fileName + "\"");
        }
        return reply;
      }
    }
    return text(request, 404, ServicesStandIn.error("NOT_FOUND", "No file " + name + " in record " + id));
  }

  /** The fields a write carries: its form or multipart fields, else its JSON object. */
  private static Map<String, Object> written(Request request) {
    JSONObject json = request.fields.isEmpty() ? request.json() : null;
    return json != null ? json.toMap() : request.fields;
  }

  /** A record or list as JSON (a file field as its file name) in the requested charset. */
  private static Reply text(Request request, int status, Object value) throws Exception {
    Object json = value;
    if (value instanceof List) {
      json = new JSONArray();
      for (Object record : (List<?>) value) {
        ((JSONArray) json).put(fileNames((Map<?, ?>) record));
      }
    } else if (value instanceof Map) {
      json = fileNames((Map<?, ?>) value);
    }
    Charset charset = Charset.forName(request.query.getOrDefault("charset", "UTF-8"));
    return send(request, status, "application/json; charset=" + charset.name(), json.toString().getBytes(charset));
  }

  private static JSONObject fileNames(Map<?, ?> record) {
    JSONObject json = new JSONObject();
    record.forEach((key, value) -> json.put(key.toString(), value instanceof FilePart ? value.toString() : value));
    return json;
  }

  private static Reply send(Request request, int status, String contentType, byte[] body) throws Exception {
    if (!"true".equals(request.query.get("gzip"))) {
      return new Reply(status, contentType, body);
    }
    ByteArrayOutputStream zipped = new ByteArrayOutputStream();
    try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
      out.write(body);
    }
    Reply reply = new Reply(status, contentType, zipped.toByteArray());
    reply.headers.put("Content-Encoding", "gzip");
    return reply;
  }
}
