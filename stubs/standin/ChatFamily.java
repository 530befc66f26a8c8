// Stand-in (a family of ServicesStandIn) for the chat service's REST API v2: messages and files
// posted to channels, chats, bots and users, message edits, bot calls, the database (storage)
// records and the extension properties, under a path prefix too. What is posted is kept in the
// Store and read back.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import standin.ServicesStandIn.Reply;
import standin.ServicesStandIn.Request;

final class ChatFamily
{
  /** The extension properties, under /api/v2 and a path prefix, if any: {prefix, key or null}. */
  private static final Pattern PROPERTIES = Pattern.compile("/api/v2(.*)/properties(?:/([^/]+))?/?");

  private ChatFamily() {
  }

  /**
   * POST {channelsbyname|chats|bots|buddies}/{name}/{message|files|calls} keeps the message (the
   * JSON body, or the multipart files as name and size) with the request's query and Authorization
   * header, and answers its id; GET .../{messages|calls} lists what was kept; PUT
   * chats/{id}/messages/{messageId} edits a kept message (204, or 404 when there is none).
   */
  static Reply handle(Request request, Store store) throws Exception {
    String[] parts = request.path.substring("/api/v2/".length()).split("/");
    if (parts[0].equals("storages") && parts.length > 2 && parts[2].equals("records")) {
      return records(request, store, "/chat/storages/" + parts[1], parts.length > 3 ? parts[3] : null);
    }
    String target = "/chat/" + parts[0] + "/" + (parts.length > 1 ? parts[1] : "");
    String action = parts.length > 2 ? parts[2] : "";
    if (request.method.equals("POST") && parts.length == 3 && Arrays.asList("message", "files", "calls").contains(action)) {
      Map<String, Object> kept = action.equals("files") ? new LinkedHashMap<>(Map.of("files", request.files.stream().map(file -> Map.of("name", file.fileName, "size", file.bytes.length)).toList())) : request.json().toMap();
      kept.put("query", request.query);
      kept.put("authorization", request.header("Authorization"));
      String id = store.add(target + (action.equals("calls") ? "/calls" : "/messages"), kept);
      return Reply.json(200, Map.of(action.equals("calls") ? "call_id" : "message_id", id));
    }
    if (request.method.equals("GET") && parts.length == 3 && (action.equals("messages") || action.equals("calls"))) {
      return Reply.json(200, Map.of("data", store.list(target + "/" + action)));
    }
    if (request.method.equals("PUT") && parts.length == 4 && action.equals("messages")) {
      return store.update(target + "/messages", parts[3], request.json().toMap()) == null ? Reply.empty(404) : Reply.empty(204);
    }
    Matcher properties = PROPERTIES.matcher(request.path);
    if (properties.matches()) {
      return properties(request, store, "/chat" + properties.group(1) + "/properties", properties.group(2));
    }
    return Reply.json(400, ServicesStandIn.error("INVALID_URL_PATTERN", request.method + " " + request.path));
  }

  /**
   * The records of a database: POST creates {"values"}; GET, PUT and DELETE of {id} read, change
   * and remove one (404 when there is none); without an id they take the records that match the
   * "criteria" (query, or JSON body for PUT), such as {@code name=="Ann" && age==3}, or all.
   */
  private static Reply records(Request request, Store store, String db, String id) {
    JSONObject body = request.json();
    switch (request.method + (id == null ? "" : " id")) {
      case "POST":
        return Reply.json(200, Map.of("data", store.get(db, store.add(db, body.getJSONObject("values").toMap()))));
      case "GET id":
        Map<String, Object> record = store.get(db, id);
        return record == null ? Reply.empty(404) : Reply.json(200, Map.of("data", record));
      case "GET":
        return Reply.json(200, Map.of("data", matching(store, db, request.query.get("criteria"))));
      case "PUT id":
        Map<String, Object> updated = store.update(db, id, body.getJSONObject("values").toMap());
        return updated == null ? Reply.empty(404) : Reply.json(200, Map.of("data", updated));
      case "PUT":
        List<Map<String, Object>> changed = new ArrayList<>();
        Map<String, Object> values = body.getJSONObject("values").toMap();
        for (Map<String, Object> each : matching(store, db, body.optString("criteria", null))) {
          changed.add(store.update(db, (String) each.get("id"), values));
        }
        return Reply.json(200, Map.of("data", changed));
      case "DELETE id":
        return store.remove(db, id) == null ? Reply.empty(404) : Reply.empty(204);
      case "DELETE":
        for (Map<String, Object> each : matching(store, db, request.param("criteria"))) {
          store.remove(db, (String) each.get("id"));
        }
        return Reply.empty(204);
      default:
        return Reply.json(400, ServicesStandIn.error("INVALID_URL_PATTERN", request.method + " " + request.path));
    }
  }

  private static List<Map<String, Object>> matching(Store store, String db, String criteria) {
    List<Map<String, Object>> records = store.list(db);
    for (String condition : criteria == null ? new String[0] : criteria.split("&&")) {
      String[] pair = condition.split("==", 2);
      String value = pair[1].trim().replaceAll("^\"(.*)\"$", "$1");
      records.removeIf(each -> !value.equals(String.valueOf(each.get(pair[0].trim()))));
    }
    return records;
  }

  /**
   * The extension properties: GET {key} reads one (404 when unset), GET with "keys" (k1,k2) reads
   * those that are set, or all without it; POST sets each entry of the JSON body; DELETE {key}
   * removes one (204, or 404 when unset). Each path prefix keeps its own.
   */
  private static Reply properties(Request request, Store store, String path, String key) {
    if (request.method.equals("GET") && key != null) {
      Map<String, Object> property = store.get(path, key);
      return property == null ? Reply.empty(404) : Reply.json(200, Map.of("data", Collections.singletonMap(key, property.get("value"))));
    }
    if (request.method.equals("GET")) {
      String keys = request.query.get("keys");
      Map<String, Object> data = new LinkedHashMap<>();
      for (Map<String, Object> property : store.list(path)) {
        if (keys == null || Arrays.asList(keys.split(",")).contains(property.get("key"))) {
          data.put((String) property.get("key"), property.get("value"));
        }
      }
      return Reply.json(200, Map.of("data", data));
    }
    if (request.method.equals("POST") && key == null) {
      for (Map.Entry<String, Object> entry : request.json().toMap().entrySet()) {
        Map<String, Object> property = new LinkedHashMap<>();
        property.put("key", entry.getKey());
        property.put("value", entry.getValue());
        store.put(path, entry.getKey(), property);
      }
      return Reply.empty(204);
    }
    if (request.method.equals("DELETE") && key != null) {
      return store.remove(path, key) == null ? Reply.empty(404) : Reply.empty(204);
    }
    return Reply.json(400, ServicesStandIn.error("INVALID_URL_PATTERN", request.method + " " + request.path));
  }
}
