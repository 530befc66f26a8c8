// Stand-in for the help desk service that ZohoSupport calls: its record API under /api/xml/ and
// /api/json/ ({module}/{action}) and its internal metadata API under /internalapi/json/. Records
// are kept in the Store per portal, department and module, each with the scope and user of the
// request that wrote it; replies take the XML and JSON shapes that InvokeAPI reads.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.ServicesStandIn.Reply;
import standin.ServicesStandIn.Request;

public class SupportFamily
{
  private static final List<String> ACTIONS = List.of("addrecords", "updaterecords", "getrecords", "getrecordsbyid", "getrecordsbysearch");

  /** True when the path after /api/json/ or /api/xml/ is a record action, {module}/{action}. */
  public static boolean answers(Request request) {
    String[] parts = request.restParts();
    return parts.length == 2 && ACTIONS.contains(parts[1]);
  }

  /**
   * Every request must carry an iscticket. addrecords (POST, form "xml") keeps each row as a new
   * record; updaterecords (POST, "id" and "xml") changes one; getrecords, getrecordsbyid ("id") and
   * getrecordsbysearch ("searchfield", "searchvalue") read, within "fromindex" and "toindex" (from
   * 1) and "selectfields" ({module}(a,b) or all); under /internalapi/json/, {module}/getfields,
   * portals/getportallist and department/getdepartmentlist list the names the store holds.
   */
  public static Reply handle(Request request, Store store) throws Exception {
    boolean xml = request.path.startsWith("/api/xml/");
    String[] parts = request.restParts();
    String ticket = request.param("iscticket");
    // Any non-empty iscticket is accepted here, unlike the real help desk service, which checks
    // the ticket it issued; only a missing or empty ticket gets the 4834 reply.
    if (ticket == null || ticket.isEmpty()) {
      return error(xml, request.path, 401, "4834", "Invalid Ticket Id");
    }
    String portal = request.param("portal");
    String department = request.param("department");
    String module = parts[0];
    String path = "/support/" + portal + "/" + department + "/" + module;
    if (request.path.startsWith("/internalapi/json/") && parts.length == 2) {
      return metadata(request, store, parts, path, portal);
    }
    if (!answers(request)) {
      return error(xml, request.path, 404, "4600", "Unable to process your request");
    }
    String action = parts[1];
    if (request.method.equals("POST") && action.equals("addrecords")) {
      Map<String, Object> record = null;
      for (Map<String, Object> row : ServicesStandIn.xmlRows(request.param("xml"))) {
        row.put("iscscope", request.param("iscscope"));
        row.put("isczuid", request.param("isczuid"));
        record = store.get(path, store.add(path, row));
      }
      if (portal != null) {
        store.put("/support/portals", portal, Map.of("name", portal));
        if (department != null) {
          store.put("/support/" + portal + "/departments", department, Map.of("name", department));
        }
      }
      return record == null ? error(xml, request.path, 400, "4401", "No record to add")
          : Reply.xml(200, response(request.path, "<result><message>Record(s) added successfully</message><recorddetail>" + fls(record) + "</recorddetail></result>"));
    }
    if (request.method.equals("POST") && action.equals("updaterecords")) {
      List<Map<String, Object>> rows = ServicesStandIn.xmlRows(request.param("xml"));
      Map<String, Object> record = rows.isEmpty() ? null : store.update(path, request.param("id"), rows.get(0));
      return record == null ? error(xml, request.path, 400, "4422", "No record with id " + request.param("id"))
          : Reply.xml(200, response(request.path, "<result><message>Record(s) updated successfully</message><recorddetail>" + fls(record) + "</recorddetail></result>"));
    }
    List<Map<String, Object>> records = new ArrayList<>();
    if (action.equals("getrecordsbyid")) {
      Map<String, Object> record = store.get(path, request.param("id"));
      if (record != null) {
        records.add(record);
      }
    } else if (action.equals("getrecords") || action.equals("getrecordsbysearch")) {
      String field = request.param("searchfield");
      for (Map<String, Object> record : store.list(path)) {
        if (action.equals("getrecords") || String.valueOf(record.get(field)).equalsIgnoreCase(request.param("searchvalue"))) {
          records.add(record);
        }
      }
      int from = request.param("fromindex") == null ? 1 : Math.max(Integer.parseInt(request.param("fromindex")), 1);
      int to = request.param("toindex") == null ? records.size() : Math.min(Integer.parseInt(request.param("toindex")), records.size());
      records = from > to ? List.of() : records.subList(from - 1, to);
    } else {
      return error(xml, request.path, 405, "4600", request.method + " is not allowed for " + action);
    }
    return rows(xml, request.path, module, records, request.param("selectfields"));
  }

  private static Reply metadata(Request request, Store store, String[] parts, String path, String portal) {
    String name;
    Set<Object> names = new LinkedHashSet<>();
    if (parts[1].equals("getfields")) {
      name = "fields";
      store.list(path).forEach(record -> names.addAll(record.keySet()));
    } else if (parts[0].equals("portals") && parts[1].equals("getportallist")) {
      name = "portals";
      store.list("/support/portals").forEach(record -> names.add(record.get("name")));
    } else if (parts[0].equals("department") && parts[1].equals("getdepartmentlist")) {
      name = "departments";
      store.list("/support/" + portal + "/departments").forEach(record -> names.add(record.get("name")));
    } else {
      return error(false, request.path, 404, "4600", "Unable to process your request");
    }
    JSONArray list = new JSONArray();
    names.forEach(each -> list.put(new JSONObject().put("name", each)));
    return Reply.json(200, ServicesStandIn.response(request.path, "result", new JSONObject().put(name, list)));
  }

  /** The records as rows of fl fields under the module, or "nodata" when there are none. */
  private static Reply rows(boolean xml, String uri, String module, List<Map<String, Object>> records, String selectFields) {
    if (records.isEmpty()) {
      return xml ? Reply.xml(200, response(uri, "<nodata><code>4422</code><message>There is no data to show</message></nodata>")) : ServicesStandIn.nodata(uri);
    }
    if (xml) {
      StringBuilder rows = new StringBuilder();
      for (int i = 0; i < records.size(); i++) {
        rows.append("<row no=\"").append(i + 1).append("\">").append(fls(select(records.get(i), module, selectFields))).append("</row>");
      }
      return Reply.xml(200, response(uri, "<result><" + module + ">" + rows + "</" + module + "></result>"));
    }
    JSONArray rows = new JSONArray();
    for (Map<String, Object> record : records) {
      JSONArray fields = new JSONArray();
      select(record, module, selectFields).forEach((key, value) -> fields.put(new JSONObject().put("val", key).put("content", value == null ? JSONObject.NULL : value)));
      rows.put(new JSONObject().put("no", String.valueOf(rows.length() + 1)).put("fl", fields));
    }
    return Reply.json(200, ServicesStandIn.response(uri, "result", new JSONObject().put(module, new JSONObject().put("row", rows))));
  }

  /** Only the fields that selectFields, such as "Cases(Subject,Status)", names; all for others. */
  private static Map<String, Object> select(Map<String, Object> record, String module, String selectFields) {
    if (selectFields == null || !selectFields.startsWith(module + "(") || !selectFields.endsWith(")")) {
      return record;
    }
    Map<String, Object> selected = new LinkedHashMap<>();
    for (String field : selectFields.substring(module.length() + 1, selectFields.length() - 1).split(",")) {
      if (record.containsKey(field.trim())) {
        selected.put(field.trim(), record.get(field.trim()));
      }
    }
    return selected;
  }

  private static Reply error(boolean xml, String uri, int status, String code, String message) {
    return xml ? Reply.xml(status, response(uri, "<error><code>" + code + "</code><message>" + ServicesStandIn.escape(message) + "</message></error>"))
        : Reply.json(status, ServicesStandIn.response(uri, "error", new JSONObject().put("code", code).put("message", message)));
  }

  private static String response(String uri, String content) {
    return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response uri=\"" + ServicesStandIn.escape(uri) + "\">" + content + "</response>";
  }

  private static String fls(Map<String, Object> record) {
    StringBuilder fields = new StringBuilder();
    record.forEach((key, value) -> fields.append("<fl val=\"").append(ServicesStandIn.escape(key)).append("\">").append(ServicesStandIn.escape(value)).append("</fl>"));
    return fields.toString();
  }
}
