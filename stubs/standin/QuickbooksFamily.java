// Stand-in for the QuickBooks Online v3 company API (/v3/company/{companyId}/...), part of
// ServicesStandIn: entities are kept per company and module, created and updated by POST (with Id
// and SyncToken), read by id and by a small SELECT query; failures answer with a Fault.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuickbooksFamily
{
  /** SELECT {columns} FROM {module} [WHERE {conditions}]. */
  private static final Pattern SELECT = Pattern.compile("(?is)\\s*select\\s+(.+?)\\s+from\\s+(\\w+)(?:\\s+where\\s+(.+?))?\\s*");

  /** One condition: {field} {operator} {value}, the value quoted or bare. */
  private static final Pattern CONDITION = Pattern.compile("(?is)\\s*([\\w.]+)\\s*(<=|>=|!=|=|<|>|like)\\s*('(?:[^']|'')*'|\\S+)\\s*");

  private QuickbooksFamily() {
  }

  /**
   * POST {cid}/{module} adds a record (Id, SyncToken "0") or, when the body has an Id, updates it
   * (SyncToken must match, then it goes up by one; sparse keeps the fields not sent); GET
   * {cid}/{module}/{id} reads one; GET {cid}/query?query=SELECT.. reads the matching records.
   * Without an Authorization header every request is answered 401.
   */
  public static ServicesStandIn.Reply handle(ServicesStandIn.Request request, Store store) {
    String authorization = request.header("Authorization");
    // Any non-blank Authorization header passes in this stub, unlike QuickBooks Online, which
    // checks the OAuth bearer token itself and answers 401 for an invalid or expired one.
    if (authorization == null || authorization.isBlank()) {
      return ServicesStandIn.Reply.json(401, fault("AUTHENTICATION", "3200", "message=AuthenticationFailed; errorCode=003200; statusCode=401", "Authorization header is missing"));
    }
    String[] parts = request.restParts();
    if (request.method.equals("GET") && parts.length == 2 && parts[1].equals("query")) {
      return query(parts[0], request.param("query"), store);
    }
    if (parts.length < 2 || parts[1].equals("query")) {
      return ServicesStandIn.Reply.json(400, fault("ValidationFault", "4000", "Unsupported Operation", request.method + " " + request.path));
    }
    String path = "/v3/company/" + parts[0] + "/" + parts[1].toLowerCase();
    String entity = parts[1].substring(0, 1).toUpperCase() + parts[1].substring(1);
    if (request.method.equals("GET") && parts.length == 3) {
      Map<String, Object> record = store.get(path, parts[2]);
      return record == null ? notFound(parts[2]) : ServicesStandIn.Reply.json(200, new JSONObject().put(entity, record));
    }
    JSONObject body = request.method.equals("POST") && parts.length == 2 ? request.json() : null;
    if (body == null) {
      return ServicesStandIn.Reply.json(400, fault("ValidationFault", "2500", "Invalid Reference Id", request.method + " " + request.path));
    }
    Map<String, Object> fields = body.toMap();
    boolean sparse = Boolean.TRUE.equals(fields.remove("sparse"));
    if (!fields.containsKey("Id")) {
      fields.put("SyncToken", "0");
      String id = store.add(path, "Id", fields);
      return ServicesStandIn.Reply.json(200, new JSONObject().put(entity, store.get(path, id)));
    }
    String id = String.valueOf(fields.get("Id"));
    Map<String, Object> record = store.get(path, id);
    if (record == null) {
      return notFound(id);
    }
    if (!String.valueOf(record.get("SyncToken")).equals(String.valueOf(fields.get("SyncToken")))) {
      return ServicesStandIn.Reply.json(400, fault("ValidationFault", "5010", "Stale Object Error", "Stale Object Error : SyncToken " + fields.get("SyncToken") + " is not the latest"));
    }
    fields.put("Id", id);
    fields.put("SyncToken", String.valueOf(Integer.parseInt(String.valueOf(record.get("SyncToken"))) + 1));
    if (sparse) {
      store.update(path, id, fields);
    } else {
      store.put(path, id, fields);
    }
    return ServicesStandIn.Reply.json(200, new JSONObject().put(entity, store.get(path, id)));
  }

  /** The records of the query's module that meet all its conditions (joined by AND), with its columns. */
  private static ServicesStandIn.Reply query(String companyId, String query, Store store) {
    Matcher select = SELECT.matcher(query == null ? "" : query);
    // Only SELECT, FROM and a WHERE joined by AND parse in this stub, so a query with ORDERBY,
    // STARTPOSITION, MAXRESULTS or an IN condition gets a parse error here, though QuickBooks
    // Online accepts it.
    if (!select.matches()) {
      return ServicesStandIn.Reply.json(400, fault("ValidationFault", "4000", "Error parsing query", query));
    }
    List<String[]> conditions = new ArrayList<>();
    if (select.group(3) != null) {
      for (String each : select.group(3).split("(?i)\\s+and\\s+")) {
        Matcher condition = CONDITION.matcher(each);
        if (!condition.matches()) {
          return ServicesStandIn.Reply.json(400, fault("ValidationFault", "4000", "Error parsing query", each));
        }
        conditions.add(new String[] { condition.group(1), condition.group(2).toLowerCase(), unquote(condition.group(3)) });
      }
    }
    String columns = select.group(1).trim();
    JSONArray found = new JSONArray();
    for (Map<String, Object> record : store.list("/v3/company/" + companyId + "/" + select.group(2).toLowerCase())) {
      if (conditions.stream().allMatch(condition -> meets(record.get(condition[0]), condition[1], condition[2]))) {
        JSONObject row = new JSONObject();
        for (Map.Entry<String, Object> field : record.entrySet()) {
          if (columns.equals("*") || List.of(columns.split("\\s*,\\s*")).contains(field.getKey())) {
            row.put(field.getKey(), field.getValue());
          }
        }
        found.put(row);
      }
    }
    JSONObject response = new JSONObject();
    if (!found.isEmpty()) {
      // This stub returns every matching record in one page, while QuickBooks Online returns at
      // most 100 rows per query unless MAXRESULTS asks for more.
      response.put(select.group(2), found).put("startPosition", 1).put("maxResults", found.length());
    }
    return ServicesStandIn.Reply.json(200, new JSONObject().put("QueryResponse", response));
  }

  private static boolean meets(Object value, String operator, String wanted) {
    if (value == null) {
      return false;
    }
    String text = String.valueOf(value);
    if (operator.equals("like")) {
      return text.matches("(?is)" + Pattern.quote(wanted).replace("%", "\\E.*\\Q"));
    }
    int order;
    try {
      order = Double.compare(Double.parseDouble(text), Double.parseDouble(wanted));
    } catch (NumberFormatException e) {
      order = text.compareTo(wanted);
    }
    switch (operator) {
      case "=":
        return order == 0;
      case "!=":
        return order != 0;
      case "<":
        return order < 0;
      case ">":
        return order > 0;
      case "<=":
        return order <= 0;
      default:
        return order >= 0;
    }
  }

  private static String unquote(String value) {
    return value.startsWith("'") && value.endsWith("'") && value.length() > 1 ? value.substring(1, value.length() - 1).replace("''", "'") : value;
  }

  private static ServicesStandIn.Reply notFound(String id) {
    return ServicesStandIn.Reply.json(400, fault("ValidationFault", "610", "Object Not Found", "Object Not Found : no record with Id " + id));
  }

  private static JSONObject fault(String type, String code, String message, String detail) {
    JSONObject error = new JSONObject().put("Message", message).put("Detail", detail).put("code", code);
    return new JSONObject().put("Fault", new JSONObject().put("Error", new JSONArray().put(error)).put("type", type));
  }
}
