// Stand-in for the app-builder service's REST API that ZohoCreatorRestApi calls: v1 view reads
// (/api/json/{app}/view/{view}), v1 form record operations
// (/api/{owner}/json/{app}/form/{form}/record/{add|update|delete}/) and v2 reports and forms
// (/api/v2/{owner}/{app}/report/{report}[/{id}], /api/v2/{owner}/{app}/form/{form}). Records are
// kept in the Store per owner, app and form, each with its "ID"; a view or report shows the records
// of the form of the same link name.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.ServicesStandIn.Reply;
import standin.ServicesStandIn.Request;

public class CreatorFamily
{
  private static final Pattern V1_VIEW = Pattern.compile("/api/json/([^/]+)/view/([^/]+)/?");
  private static final Pattern V1_RECORD = Pattern.compile("/api/([^/]+)/json/([^/]+)/form/([^/]+)/record/([^/]+)/?");
  private static final Pattern V2 = Pattern.compile("/api/v2/([^/]+)/([^/]+)/(report|form)/([^/]+)(?:/([^/]+))?/?");
  /** One condition of a criteria: field, == or !=, a quoted or bare value, then && or || or the end. */
  private static final Pattern CONDITION = Pattern.compile("\\s*\\(?\\s*(\\w+)\\s*(==|!=)\\s*(?:\"([^\"]*)\"|([^\\s()&|]+))\\s*\\)?\\s*(&&|\\|\\||$)");

  private CreatorFamily() {
  }

  /** True for the v2 paths, which it shares with the chat service under /api/v2/. */
  static boolean answers(Request request) {
    return V2.matcher(request.path).matches();
  }

  public static Reply handle(Request request, Store store) {
    Matcher m;
    if ((m = V1_VIEW.matcher(request.path)).matches() && request.method.equals("GET")) {
      return v1View(request, store, m.group(1), m.group(2));
    }
    if ((m = V1_RECORD.matcher(request.path)).matches() && request.method.equals("POST")) {
      return v1Record(request, store, "/creator/" + m.group(1) + "/" + m.group(2) + "/" + m.group(3), m.group(3), m.group(4));
    }
    if ((m = V2.matcher(request.path)).matches()) {
      return v2(request, store, "/creator/" + m.group(1) + "/" + m.group(2) + "/" + m.group(4), m.group(3).equals("form"), m.group(5));
    }
    return Reply.json(404, ServicesStandIn.error("NOT_FOUND", "No service answers " + request.path));
  }

  /** {"<view>":[records]} within startindex (from 1) and limit; errorlist with one error map when it can't be read. */
  private static Reply v1View(Request request, Store store, String app, String view) {
    String owner = request.param("zc_ownername");
    List<Map<String, Object>> records = owner == null ? null : matching(store, "/creator/" + owner + "/" + app + "/" + view, request.param("criteria"));
    if (records == null) {
      String message = owner == null ? "zc_ownername is required" : "Invalid criteria " + request.param("criteria");
      return Reply.json(400, Map.of("errorlist", Map.of("error", Map.of("code", 2930, "message", message))));
    }
    return Reply.json(200, Map.of(view, page(records, request.param("startindex"), request.param("limit"))));
  }

  /**
   * add keeps the form fields as a new record; update puts them into the records the criteria
   * selects; delete removes those. The reply is {"formname":[form,{"operation":[op,result]}]}, or
   * errorlist with a list of errors.
   */
  private static Reply v1Record(Request request, Store store, String path, String form, String operation) {
    Map<String, Object> values = new LinkedHashMap<>(request.fields);
    values.keySet().removeIf(key -> key.equals("criteria") || key.equals("ID"));
    Map<String, Object> result = new LinkedHashMap<>();
    if (operation.equals("add")) {
      result.put("values", store.get(path, store.add(path, "ID", values)));
    } else if (operation.equals("update") || operation.equals("delete")) {
      String criteria = request.param("criteria");
      List<Map<String, Object>> records = criteria == null || criteria.isBlank() ? null : matching(store, path, criteria);
      if (records == null || records.isEmpty()) {
        return v1Error(records == null ? "Invalid criteria " + criteria : "No records match the criteria " + criteria);
      }
      for (Map<String, Object> record : records) {
        if (operation.equals("update")) {
          store.update(path, String.valueOf(record.get("ID")), values);
        } else {
          store.remove(path, String.valueOf(record.get("ID")));
        }
      }
    } else {
      return v1Error("Unknown operation " + operation);
    }
    result.put("status", "Success");
    return Reply.json(200, Map.of("formname", List.of(form, Map.of("operation", List.of(operation, result)))));
  }

  private static Reply v1Error(String message) {
    return Reply.json(400, Map.of("errorlist", Map.of("error", List.of(Map.of("code", 2899, "message", message)))));
  }

  /**
   * POST form: adds "data", a record or a list of them. GET report: the records the criteria
   * selects within from (from 1) and limit; GET report/{id}: one. PATCH report/{id}: puts "data"
   * into it; PATCH report: into the records the body's criteria selects.
   */
  private static Reply v2(Request request, Store store, String path, boolean form, String id) {
    JSONObject body = request.json();
    if (form && id == null && request.method.equals("POST") && body != null) {
      Object data = body.opt("data");
      if (data instanceof JSONObject) {
        return Reply.json(200, done(store.add(path, "ID", ((JSONObject) data).toMap()), "Data Added Successfully!"));
      }
      if (data instanceof JSONArray) {
        JSONArray results = new JSONArray();
        for (Object each : (JSONArray) data) {
          results.put(done(store.add(path, "ID", each instanceof JSONObject ? ((JSONObject) each).toMap() : Map.of()), "Data Added Successfully!"));
        }
        return Reply.json(200, new JSONObject().put("result", results));
      }
    } else if (!form && request.method.equals("GET")) {
      List<Map<String, Object>> records = id == null ? matching(store, path, request.param("criteria")) : null;
      Map<String, Object> record = id == null ? null : store.get(path, id);
      if (id == null && records == null) {
        return v2Error(400, 3001, "Invalid criteria " + request.param("criteria"));
      }
      if (record == null && (records == null || records.isEmpty())) {
        return v2Error(404, 3100, "No Data Available");
      }
      return Reply.json(200, new JSONObject().put("code", 3000).put("data", record != null ? record : page(records, request.param("from"), request.param("limit"))));
    } else if (!form && request.method.equals("PATCH") && body != null && body.opt("data") instanceof JSONObject) {
      Map<String, Object> changes = body.getJSONObject("data").toMap();
      changes.remove("ID");
      if (id != null) {
        return store.update(path, id, changes) == null ? v2Error(404, 3100, "No Data Available") : Reply.json(200, done(id, "Data Updated Successfully!"));
      }
      List<Map<String, Object>> records = matching(store, path, body.optString("criteria", ""));
      if (records == null || records.isEmpty()) {
        return records == null ? v2Error(400, 3001, "Invalid criteria " + body.opt("criteria")) : v2Error(404, 3100, "No Data Available");
      }
      JSONArray results = new JSONArray();
      for (Map<String, Object> each : records) {
        store.update(path, String.valueOf(each.get("ID")), changes);
        results.put(done(String.valueOf(each.get("ID")), "Data Updated Successfully!"));
      }
      return Reply.json(200, new JSONObject().put("result", results).put("more_records", false));
    }
    return v2Error(400, 3001, "Invalid request " + request.method + " " + request.path);
  }

  private static JSONObject done(String id, String message) {
    return new JSONObject().put("code", 3000).put("data", new JSONObject().put("ID", id)).put("message", message);
  }

  private static Reply v2Error(int status, int code, String message) {
    return Reply.json(status, new JSONObject().put("code", code).put("message", message));
  }

  /** The records of the path that meet the criteria, oldest first; null when it can't be read. */
  private static List<Map<String, Object>> matching(Store store, String path, String criteria) {
    List<Map<String, Object>> records = new ArrayList<>();
    try {
      for (Map<String, Object> record : store.list(path)) {
        if (meets(record, criteria)) {
          records.add(record);
        }
      }
    } catch (IllegalArgumentException e) {
      return null;
    }
    return records;
  }

  /**
   * Whether the record meets conditions such as ID==1001 or Name=="x" (or !=), joined by && and ||
   * with && first; blank criteria meet every record.
   */
  private static boolean meets(Map<String, Object> record, String criteria) {
    if (criteria == null || criteria.isBlank()) {
      return true;
    }
    Matcher m = CONDITION.matcher(criteria);
    boolean any = false;
    boolean all = true;
    int at = 0;
    String joiner;
    do {
      if (!m.find(at) || m.start() != at) {
        throw new IllegalArgumentException(criteria);
      }
      String value = m.group(3) != null ? m.group(3) : m.group(4);
      all &= m.group(2).equals("==") == value.equals(String.valueOf(record.get(m.group(1))));
      joiner = m.group(5);
      if (!joiner.equals("&&")) {
        any |= all;
        all = true;
      }
      at = m.end();
    } while (!joiner.isEmpty());
    return any;
  }

  /** The records from index from (counted from 1) up to limit of them, 200 when it is not given. */
  private static List<Map<String, Object>> page(List<Map<String, Object>> records, String from, String limit) {
    int start = Math.min(Math.max(from == null ? 0 : Integer.parseInt(from) - 1, 0), records.size());
    int count = limit == null ? 200 : Integer.parseInt(limit);
    return records.subList(start, Math.min(start + Math.max(count, 0), records.size()));
  }
}
