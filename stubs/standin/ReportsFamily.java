// Stand-in for the reports service's row API: POST /api/{email}/{database}/{table} with the form
// field ZOHO_ACTION set to ADDROW, DELETE or UPDATE (criteria in ZOHO_CRITERIA, conditions such
// as "Region"='East' joined by and), replying the XML that InvokeAPI reads. The rows are kept per
// user, database and table.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.ServicesStandIn.Reply;
import standin.ServicesStandIn.Request;

public class ReportsFamily
{
  private static final Pattern CONDITION = Pattern.compile("\"([^\"]+)\"\\s*=\\s*'([^']*)'");

  /** For the prefix "/api/": the paths whose first segment is an email are the reports service's. */
  static boolean answers(Request request) {
    return request.restParts()[0].contains("@");
  }

  static Reply handle(Request request, Store store) {
    String table = request.path;
    String action = String.valueOf(request.param("ZOHO_ACTION"));
    Map<String, Object> values = new LinkedHashMap<>(request.fields);
    values.keySet().removeIf(key -> key.startsWith("ZOHO_") || key.equals("iscsignature"));
    if (action.equals("ADDROW")) {
      Map<String, Object> row = store.get(table, store.add(table, values));
      row.remove("id");
      StringBuilder columns = new StringBuilder();
      row.forEach((name, value) -> columns.append("<column name=\"").append(ServicesStandIn.escape(name)).append("\">").append(ServicesStandIn.escape(value)).append("</column>"));
      return reply(request, action, "<result><row>" + columns + "</row></result>");
    }
    List<String> ids = matching(store.list(table), request.param("ZOHO_CRITERIA"));
    if (ids == null || !(action.equals("DELETE") || action.equals("UPDATE"))) {
      return reply(request, action, "<error><code>7103</code><message>Invalid criteria or action</message></error>");
    }
    for (String id : ids) {
      if (action.equals("DELETE")) {
        store.remove(table, id);
      } else {
        store.update(table, id, values);
      }
    }
    if (action.equals("DELETE")) {
      return reply(request, action, "<result><message>Deleted rows</message><deletedrows>" + ids.size() + "</deletedrows></result>");
    }
    StringBuilder columns = new StringBuilder();
    values.keySet().forEach(name -> columns.append("<column>").append(ServicesStandIn.escape(name)).append("</column>"));
    return reply(request, action, "<result><updatedColumns>" + columns + "</updatedColumns><updatedRows>" + ids.size() + "</updatedRows><message>Updated</message></result>");
  }

  /** The ids of the rows that meet every condition, all when there is none; null for bad criteria. */
  private static List<String> matching(List<Map<String, Object>> rows, String criteria) {
    Map<String, String> conditions = new LinkedHashMap<>();
    Matcher matcher = CONDITION.matcher(criteria == null ? "" : criteria);
    while (matcher.find()) {
      conditions.put(matcher.group(1), matcher.group(2));
    }
    if (conditions.isEmpty() && criteria != null && !criteria.isBlank()) {
      return null;
    }
    List<String> ids = new ArrayList<>();
    for (Map<String, Object> row : rows) {
      if (conditions.entrySet().stream().allMatch(each -> each.getValue().equals(String.valueOf(row.get(each.getKey()))))) {
        ids.add((String) row.get("id"));
      }
    }
    return ids;
  }

  private static Reply reply(Request request, String action, String body) {
    return Reply.xml(200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response uri=\"" + ServicesStandIn.escape(request.path) + "\" action=\"" + ServicesStandIn.escape(action) + "\">" + body + "</response>");
  }
}
