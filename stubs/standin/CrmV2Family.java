// Stand-in for the CRM's v2 REST API (/crm/v2/...) and for its platform API (/market/api/...):
// records, search, related lists, attachments, conversion, taxes, variables, mail-merge templates
// and mails, merged files and signals, all kept in the Store under their /crm/v2 paths.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.ServicesStandIn.FilePart;
import standin.ServicesStandIn.Reply;
import standin.ServicesStandIn.Request;

public class CrmV2Family
{
  private static final String BASE = "/crm/v2/";

  /** One condition of a search criteria such as (Last_Name:equals:Smith). */
  private static final Pattern CONDITION = Pattern.compile("\\(([^():]+):([a-z_]+):([^()]*)\\)");

  /** The field an upsert matches records by when the body names no duplicate_check_fields. */
  private static final Map<String, String> UNIQUE = Map.of("Accounts", "Account_Name", "Deals", "Deal_Name", "Products", "Product_Name");

  /**
   * /{api}: POST creates, PUT updates by each entry's id, GET reads a page. /{api}/upsert,
   * /{api}/search?criteria, /{api}/{id} (GET, PUT), /{api}/{id}/Attachments (POST), /{parent}/{id}/
   * {child} (GET related records), /{parent}/{id}/{child}/{childId} (PUT the relation),
   * /{api}/{id}/convert and /{api}/{id}/actions/convert, /{api}/{id}/actions/print_preview,
   * /{api}/actions/send_mail, /settings/{fields, templates, variables}, /org/taxes[/{id}],
   * /signals/notifications.
   */
  static Reply handle(Request request, Store store) throws Exception {
    String[] parts = request.restParts();
    String method = request.method;
    String module = BASE + parts[0];
    if (parts[0].equals("settings") && parts.length == 2) {
      return settings(request, store, parts[1]);
    }
    if (parts[0].equals("org") && parts.length > 1 && parts[1].equals("taxes")) {
      return taxes(request, store, parts.length > 2 ? parts[2] : null);
    }
    if (request.rest.equals("signals/notifications") && method.equals("POST")) {
      return write(store, BASE + request.rest, request.json(), "signals", "signal raised");
    }
    if (parts.length == 1) {
      if (method.equals("POST")) {
        return write(store, module, request.json(), parts[0].equals("users") ? "users" : "data", "record added");
      }
      if (method.equals("PUT")) {
        return update(store, module, null, request.json().getJSONArray("data"), "data", "record updated");
      }
      return page(request, store.list(module));
    }
    if (parts.length == 2 && parts[1].equals("upsert")) {
      return upsert(store, module, request.json());
    }
    if (parts.length == 2 && parts[1].equals("search")) {
      return search(request, store.list(module));
    }
    if (parts.length == 2 && method.equals("PUT")) {
      return update(store, module, parts[1], request.json().getJSONArray("data"), "data", "record updated");
    }
    if (parts.length == 2) {
      Map<String, Object> record = store.get(module, parts[1]);
      return record == null ? Reply.empty(204) : Reply.json(200, Map.of("data", List.of(record)));
    }
    if (parts.length == 3 && parts[1].equals("actions") && parts[2].equals("send_mail")) {
      return write(store, module + "/actions/send_mail", request.json(), "data", "Your mail has been sent successfully.");
    }
    if (parts[parts.length - 1].equals("convert")) {
      return convert(store, parts[0], parts[1], request.json());
    }
    if (parts.length == 4 && parts[3].equals("print_preview")) {
      return mergedFile(request, store, module + "/" + parts[1]);
    }
    String related = module + "/" + parts[1] + "/" + parts[2];
    if (store.get(module, parts[1]) == null) {
      return Reply.json(400, Map.of("data", List.of(entry("INVALID_DATA", "the related id given seems to be invalid", new JSONObject()))));
    }
    if (parts.length == 3 && parts[2].equals("Attachments") && method.equals("POST")) {
      FilePart file = (FilePart) request.fields.get("file");
      // Only the file's name, size and parent id are stored, not its bytes. An upload here can be
      // listed afterwards through the related Attachments path but never downloaded, unlike in the
      // CRM.
      Map<String, Object> attachment = Map.of("File_Name", file.fileName, "Size", file.bytes.length, "Parent_Id", Map.of("id", parts[1]));
      return Reply.json(200, Map.of("data", List.of(entry("SUCCESS", "attachment uploaded successfully", Map.of("id", store.add(related, attachment))))));
    }
    if (parts.length == 3 && method.equals("GET")) {
      return page(request, related(store, parts[1], BASE + parts[2], related));
    }
    if (parts.length == 4 && method.equals("PUT")) {
      return relate(store, BASE + parts[2], parts[3], related, request.json().getJSONArray("data").getJSONObject(0).toMap());
    }
    return Reply.json(400, ServicesStandIn.error("INVALID_URL_PATTERN", method + " " + request.path));
  }

  /** /market/api/getOrgVariable.do (a variable of /settings/variables) and connectorAPI/execute.do. */
  static Reply platform(Request request, Store store) {
    if (request.rest.equals("getOrgVariable.do")) {
      String name = request.param("orgVariable");
      for (Map<String, Object> variable : store.list(BASE + "settings/variables")) {
        if (name != null && name.equals(variable.get("api_name"))) {
          return Reply.json(200, Map.of("Success", Map.of("Content", String.valueOf(variable.get("value")))));
        }
      }
      return Reply.json(200, Map.of("Error", Map.of("Content", "No organization variable named " + name)));
    }
    if (request.rest.equals("connectorAPI/execute.do")) {
      // The connector answers with what it was invoked with: its variables and its file parts.
      JSONObject json = request.json();
      Object variables = json != null ? json.get("VARIABLES") : new JSONObject(request.param("VARIABLES"));
      Map<String, Object> files = new LinkedHashMap<>();
      request.fields.forEach((name, value) -> {
        if (value instanceof FilePart) {
          files.put(name, ((FilePart) value).fileName);
        }
      });
      JSONObject invocation = new JSONObject().put("nameSpace", request.query.get("nameSpace")).put("variables", variables).put("files", files);
      store.add("/market/api/connectorAPI/" + request.query.get("nameSpace"), invocation.toMap());
      return Reply.json(200, new JSONObject().put("status_code", 200).put("response", invocation));
    }
    return Reply.json(404, ServicesStandIn.error("NOT_FOUND", request.path));
  }

  private static JSONObject entry(String code, String message, Object details) {
    return new JSONObject().put("code", code).put("status", code.equals("SUCCESS") ? "success" : "error").put("message", message).put("details", details);
  }

  /** Adds each entry of body[key] under path; one result entry each under key. */
  private static Reply write(Store store, String path, JSONObject body, String key, String message) {
    JSONArray results = new JSONArray();
    // Any number of entries is written in one call, with no check of mandatory fields or field
    // types. The CRM itself refuses more than 100 records per insert or update and validates each
    // one.
    for (Object each : body.getJSONArray(key)) {
      results.put(entry("SUCCESS", message, Map.of("id", store.add(path, ((JSONObject) each).toMap()))));
    }
    return Reply.json(201, new JSONObject().put(key, results));
  }

  /** Updates the record id, or when id is null the record each entry's "id" names. */
  private static Reply update(Store store, String path, String id, JSONArray data, String key, String message) {
    JSONArray results = new JSONArray();
    for (Object each : data) {
      Map<String, Object> changes = ((JSONObject) each).toMap();
      String recordId = id != null ? id : String.valueOf(changes.get("id"));
      changes.remove("id");
      boolean found = store.update(path, recordId, changes) != null;
      results.put(entry(found ? "SUCCESS" : "INVALID_DATA", found ? message : "the id given seems to be invalid", Map.of("id", recordId)));
    }
    return Reply.json(200, new JSONObject().put(key, results));
  }

  private static Reply upsert(Store store, String module, JSONObject body) {
    JSONArray checks = body.optJSONArray("duplicate_check_fields");
    List<Object> fields = checks != null ? checks.toList() : List.of(UNIQUE.getOrDefault(module.substring(BASE.length()), "Email"));
    JSONArray results = new JSONArray();
    for (Object each : body.getJSONArray("data")) {
      Map<String, Object> record = ((JSONObject) each).toMap();
      String id = null;
      for (Map<String, Object> stored : store.list(module)) {
        for (Object field : fields) {
          if (id == null && record.get(field) != null && record.get(field).equals(stored.get(field))) {
            id = (String) stored.get("id");
          }
        }
      }
      if (id != null) {
        store.update(module, id, record);
      }
      JSONObject result = entry("SUCCESS", id == null ? "record added" : "record updated", Map.of("id", id == null ? store.add(module, record) : id));
      results.put(result.put("action", id == null ? "insert" : "update"));
    }
    return Reply.json(200, new JSONObject().put("data", results));
  }

  /** The page of records that page and per_page ask for; 204 when it is empty. */
  private static Reply page(Request request, List<Map<String, Object>> records) {
    int page = Integer.parseInt(request.query.getOrDefault("page", "1"));
    // per_page is used as given, so 1000 returns up to 1000 records, while the CRM caps a page at
    // 200.
    int perPage = Integer.parseInt(request.query.getOrDefault("per_page", "200"));
    int from = Math.min(Math.max(page - 1, 0) * perPage, records.size());
    List<Map<String, Object>> pageRecords = records.subList(from, Math.min(from + perPage, records.size()));
    // Only data is sent. The CRM's list replies also carry an info object with per_page, count,
    // page and more_records, so a caller of this stub cannot tell from the reply whether another
    // page follows.
    return pageRecords.isEmpty() ? Reply.empty(204) : Reply.json(200, Map.of("data", pageRecords));
  }

  /**
   * The records matching criteria such as ((Last_Name:equals:Lee)and(Company:starts_with:Ac)):
   * equals (one of comma-separated values), not_equal and starts_with, ignoring case; and/or are
   * applied left to right.
   */
  private static Reply search(Request request, List<Map<String, Object>> records) {
    // Only criteria is read. The CRM's search also takes email, phone or word, which here leave
    // the criteria empty: that gives 400 when the module holds records, and 204 when it holds
    // none, since the loop never runs.
    String criteria = request.query.getOrDefault("criteria", "");
    List<Map<String, Object>> found = new ArrayList<>();
    for (Map<String, Object> record : records) {
      Matcher condition = CONDITION.matcher(criteria);
      Boolean result = null;
      int end = 0;
      while (condition.find()) {
        String value = text(record.get(condition.group(1))).toLowerCase();
        String wanted = condition.group(3).toLowerCase();
        boolean match;
        switch (condition.group(2)) {
          case "equals": match = List.of(wanted.split(",")).contains(value); break;
          case "not_equal": match = !value.equals(wanted); break;
          case "starts_with": match = value.startsWith(wanted); break;
          // Only these three operators are known here. Others the CRM accepts, such as
          // greater_than, between or in, get a 400 reply from this stub.
          default: return Reply.json(400, ServicesStandIn.error("INVALID_QUERY", "invalid operator " + condition.group(2)));
        }
        // Grouping parentheses are ignored, and only the text between two conditions decides the
        // joiner. For ((A)or((B)and(C))), B is preceded by "or((" and C by ")and(", so the result
        // is (A or B) and C. The CRM evaluates the nested group first, giving A or (B and C).
        boolean or = criteria.substring(end, condition.start()).contains("or");
        result = result == null ? match : or ? result || match : result && match;
        end = condition.end();
      }
      if (result == null) {
        return Reply.json(400, ServicesStandIn.error("INVALID_QUERY", "invalid criteria " + criteria));
      }
      if (result) {
        found.add(record);
      }
    }
    return page(request, found);
  }

  /** A value as text; a lookup such as {"id":"1001"} gives its id. */
  private static String text(Object value) {
    return value instanceof Map ? String.valueOf(((Map<?, ?>) value).get("id")) : String.valueOf(value);
  }

  /**
   * The child records that refer to the parent id in a field (a lookup), and those put in the
   * relation path, each with the relation's fields.
   */
  private static List<Map<String, Object>> related(Store store, String parentId, String childModule, String relation) {
    Map<Object, Map<String, Object>> records = new LinkedHashMap<>();
    for (Map<String, Object> child : store.list(childModule)) {
      if (child.values().stream().anyMatch(value -> value instanceof Map && parentId.equals(text(value)))) {
        records.put(child.get("id"), child);
      }
    }
    for (Map<String, Object> link : store.list(relation)) {
      Map<String, Object> child = store.get(childModule, (String) link.get("id"));
      Map<String, Object> record = child != null ? child : new LinkedHashMap<>();
      record.putAll(link);
      records.put(link.get("id"), record);
    }
    return new ArrayList<>(records.values());
  }

  /** Puts the child record in the relation with the given fields. */
  private static Reply relate(Store store, String childModule, String childId, String relation, Map<String, Object> fields) {
    if (store.get(childModule, childId) == null) {
      return Reply.json(400, Map.of("data", List.of(entry("INVALID_DATA", "the id given seems to be invalid", Map.of("id", childId)))));
    }
    Map<String, Object> link = store.get(relation, childId);
    link = link != null ? link : new LinkedHashMap<>();
    link.putAll(fields);
    link.put("id", childId);
    store.put(relation, childId, link);
    return Reply.json(200, Map.of("data", List.of(entry("SUCCESS", "relation updated", Map.of("id", childId)))));
  }

  /**
   * Converts the record into a Contact (its fields without Company), an Account (named by Company,
   * or the one "Accounts" names) and, when "Deals" holds fields, a Deal; the record is removed.
   */
  private static Reply convert(Store store, String api, String id, JSONObject body) {
    Map<String, Object> source = store.remove(BASE + api, id);
    if (source == null) {
      return Reply.json(400, Map.of("data", List.of(entry("INVALID_DATA", "the id given seems to be invalid", Map.of("id", id)))));
    }
    JSONArray data = body == null ? null : body.optJSONArray("data");
    JSONObject options = data == null || data.isEmpty() ? new JSONObject() : data.getJSONObject(0);
    source.remove("id");
    Object company = source.remove("Company");
    Object account = options.has("Accounts") ? text(options.get("Accounts") instanceof JSONObject ? options.getJSONObject("Accounts").toMap() : options.get("Accounts"))
        : company == null ? JSONObject.NULL : store.add(BASE + "Accounts", Map.of("Account_Name", company));
    if (account != JSONObject.NULL) {
      source.put("Account_Name", Map.of("id", account));
    }
    String contact = store.add(BASE + "Contacts", source);
    Object deal = JSONObject.NULL;
    if (options.optJSONObject("Deals") != null) {
      Map<String, Object> fields = options.getJSONObject("Deals").toMap();
      fields.put("Contact_Name", Map.of("id", contact));
      deal = store.add(BASE + "Deals", fields);
    }
    return Reply.json(200, new JSONObject().put("data", new JSONArray().put(new JSONObject().put("Contacts", contact).put("Accounts", account).put("Deals", deal))));
  }

  /** The template's content with each ${Field} replaced by the record's value, as a one-page PDF. */
  private static Reply mergedFile(Request request, Store store, String recordPath) {
    Map<String, Object> template = store.get(BASE + "settings/templates", request.query.getOrDefault("template_id", ""));
    Map<String, Object> record = store.get(recordPath.substring(0, recordPath.lastIndexOf('/')), recordPath.substring(recordPath.lastIndexOf('/') + 1));
    if (template == null || record == null) {
      return Reply.json(400, ServicesStandIn.error("INVALID_DATA", "the template or record id given seems to be invalid"));
    }
    Matcher field = Pattern.compile("\\$\\{([^}]*)\\}").matcher(String.valueOf(template.get("content")));
    StringBuilder text = new StringBuilder();
    while (field.find()) {
      field.appendReplacement(text, Matcher.quoteReplacement(text(record.get(field.group(1)))));
    }
    field.appendTail(text);
    String stream = "BT /F1 12 Tf 72 720 Td (" + text.toString().replaceAll("([()\\\\])", "\\\\$1") + ") Tj ET";
    String pdf = "%PDF-1.4\n1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n2 0 obj <</Type /Pages /Kids [3 0 R] /Count 1>> endobj\n"
        + "3 0 obj <</Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources <</Font <</F1 5 0 R>>>>>> endobj\n"
        + "4 0 obj <</Length " + stream.length() + ">> stream\n" + stream + "\nendstream endobj\n"
        + "5 0 obj <</Type /Font /Subtype /Type1 /BaseFont /Helvetica>> endobj\ntrailer <</Root 1 0 R>>\n%%EOF\n";
    Reply reply = new Reply(200, "application/pdf", pdf.getBytes(StandardCharsets.ISO_8859_1));
    reply.headers.put("Content-Disposition", "attachment; filename=\"" + template.get("name") + ".pdf\"");
    return reply;
  }

  /**
   * /settings/fields?module: the fields the module's stored records hold. /settings/templates
   * (templates added with POST, as the settings pages would) and /settings/variables.
   */
  private static Reply settings(Request request, Store store, String setting) {
    if (setting.equals("fields")) {
      String module = request.query.get("module");
      Map<String, Object> fields = new LinkedHashMap<>();
      for (Map<String, Object> record : store.list(BASE + module)) {
        // Fields come from the values of stored records. A module with no records therefore gives
        // an empty list, and a type is guessed from the first value seen. The CRM lists every
        // field its layout defines, whether or not records exist.
        record.forEach((name, value) -> fields.putIfAbsent(name, Map.of("api_name", name, "field_label", name.replace('_', ' '),
            "data_type", value instanceof Number ? "double" : value instanceof Boolean ? "boolean" : value instanceof Map ? "lookup" : "text")));
      }
      return module == null ? Reply.json(400, ServicesStandIn.error("REQUIRED_PARAM_MISSING", "module")) : Reply.json(200, Map.of("fields", fields.values()));
    }
    String path = BASE + "settings/" + setting;
    if (request.method.equals("POST")) {
      return write(store, path, request.json(), setting, setting.substring(0, setting.length() - 1) + " added");
    }
    List<Map<String, Object>> found = new ArrayList<>();
    for (Map<String, Object> each : store.list(path)) {
      if (!request.query.containsKey("module") || request.query.get("module").equals(each.get("module"))) {
        found.add(each);
      }
    }
    return Reply.json(200, Map.of(setting, found));
  }

  /** /org/taxes: POST adds, PUT updates by id, GET lists all or the one of the id. */
  private static Reply taxes(Request request, Store store, String id) {
    String path = BASE + "org/taxes";
    if (request.method.equals("POST")) {
      return write(store, path, request.json(), "taxes", "tax added");
    }
    if (request.method.equals("PUT")) {
      return update(store, path, null, request.json().getJSONArray("taxes"), "taxes", "tax updated");
    }
    if (id == null) {
      return Reply.json(200, Map.of("taxes", store.list(path)));
    }
    Map<String, Object> tax = store.get(path, id);
    return tax == null ? Reply.json(400, ServicesStandIn.error("INVALID_DATA", "the id given seems to be invalid")) : Reply.json(200, Map.of("taxes", List.of(tax)));
  }
}
