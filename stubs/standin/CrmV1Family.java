// Stand-in (part of ServicesStandIn) for the CRM v1 internal API under /crm/internal/: XML writes
// (insertRecords, updateRecords, uploadFile), JSON reads ({"response":{"uri","result"|"nodata"|
// "error"}} with rows of FL entries), getFields, and the Org business card and chat slash command
// calls. Records are kept under the same store paths as the v2 records (/crm/v2/{Module}).
package standin;

import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.workengine.services.connection.IntegrationUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.ServicesStandIn.FilePart;
import standin.ServicesStandIn.Reply;
import standin.ServicesStandIn.Request;

public class CrmV1Family
{
  private static final Pattern CONDITION = Pattern.compile("^\\((.+?)\\|(=|contains|starts with|ends with)\\|(.*)\\)$");
  private static final Pattern COLUMNS = Pattern.compile("^[^(]*\\((.*)\\)$");

  /** Answers {xml|json}/{Module}/{action}. */
  static Reply handle(Request request, Store store) throws Exception {
    String[] parts = request.restParts();
    if (parts.length != 3) {
      return error(request, "4600", "Unable to process your request: " + request.path);
    }
    String module = parts[1];
    String path = records(module);
    String action = parts[2];
    if (parts[0].equals("xml")) {
      return xmlAction(request, store, module, path, action);
    }
    switch (action) {
      case "getRecords":
        return rows(request, module, page(request, store.list(path), module));
      case "getCVRecords":
        // The stand-in knows the views that list all records, named "All <Module>".
        if (!request.param("cvName").equalsIgnoreCase("All " + module)) {
          return error(request, "4600", "No custom view named " + request.param("cvName"));
        }
        return rows(request, module, page(request, store.list(path), module));
      case "getRecordById":
        String ids = request.param("idlist") != null ? request.param("idlist") : request.param("id");
        List<Map<String, Object>> found = new ArrayList<>();
        for (String id : ids.split(";")) {
          Map<String, Object> record = store.get(path, id.trim());
          if (record != null) {
            found.add(view(record, module));
          }
        }
        return rows(request, module, found);
      case "getSearchRecords":
        Matcher condition = CONDITION.matcher(request.param("searchCondition"));
        if (!condition.matches()) {
          return error(request, "4600", "Invalid searchCondition " + request.param("searchCondition"));
        }
        return rows(request, module, page(request, search(store.list(path), module, condition.group(1)::equals, condition.group(2), condition.group(3)), module));
      case "getSearchRecordsByPDC":
        String column = plain(request.param("searchColumn"));
        // Any stored field whose name equals searchColumn after plain() can be searched here. The
        // CRM v1 getSearchRecordsByPDC accepts only the module's predefined columns.
        return rows(request, module, page(request, search(store.list(path), module, field -> plain(field).equals(column), "=", request.param("searchValue")), module));
      case "getRelatedRecords":
        // A record is related to the parent when one of its fields holds the parent's id.
        if (store.get(records(request.param("parentModule")), request.param("id")) == null) {
          return error(request, "4103", "No " + request.param("parentModule") + " record with id " + request.param("id"));
        }
        List<Map<String, Object>> related = new ArrayList<>();
        for (Map<String, Object> record : store.list(path)) {
          if (!record.get("id").equals(request.param("id")) && record.containsValue(request.param("id"))) {
            related.add(record);
          }
        }
        return rows(request, module, page(request, related, module));
      case "getFields":
        return fields(request, store, module, path);
      case "getBCDetails":
        if (!signed(request.param("iscsignature"))) {
          return error(request, "4834", "Invalid iscsignature");
        }
        Map<String, Object> card = store.get(records(request.param("module")), request.param("entityId"));
        return rows(request, request.param("module"), card == null ? List.of() : List.of(view(card, request.param("module"))));
      case "processSlashCommand":
        return slashCommand(request, store);
      default:
        return error(request, "4600", "Unknown method " + action);
    }
  }

  /** The store path of a module's records: the path the v2 family keeps them under. */
  static String records(String module) {
    return "/crm/v2/" + module;
  }

  private static Reply xmlAction(Request request, Store store, String module, String path, String action) throws Exception {
    StringBuilder details = new StringBuilder();
    String message;
    if (action.equals("insertRecords")) {
      for (Map<String, Object> row : ServicesStandIn.xmlRows(request.param("xmlData"))) {
        details.append(recordDetail(store.add(path, row)));
      }
      message = "Record(s) added successfully";
    } else if (action.equals("updateRecords")) {
      String id = request.param("id");
      if (store.update(path, id, ServicesStandIn.xmlRows(request.param("xmlData")).get(0)) == null) {
        return error(request, "4103", "No " + module + " record with id " + id);
      }
      details.append(recordDetail(id));
      message = "Record(s) updated successfully";
    } else if (action.equals("uploadFile")) {
      String id = request.param("id");
      Object content = request.fields.get("content");
      if (store.get(path, id) == null || !(content instanceof FilePart)) {
        return error(request, "4103", "No " + module + " record with id " + id + " or no file");
      }
      FilePart file = (FilePart) content;
      details.append(recordDetail(store.add(path + "/" + id + "/Attachments", Map.of("File_Name", file.fileName, "Size", file.bytes.length, "content", file.bytes))));
      message = "File has been attached successfully";
    } else {
      return error(request, "4600", "Unknown method " + action);
    }
    return Reply.xml(200, "<response uri=\"" + request.path + "\"><result>" + details + "<message>" + message + "</message></result></response>");
  }

  private static String recordDetail(String id) {
    return "<recorddetail><FL val=\"Id\">" + id + "</FL></recorddetail>";
  }

  /** The record as a v1 row: its id as {SINGULAR}ID (LEADID, CONTACTID), then its fields. */
  private static Map<String, Object> view(Map<String, Object> record, String module) {
    Map<String, Object> row = new LinkedHashMap<>();
    row.put(module.toUpperCase().replaceAll("S$", "") + "ID", record.remove("id"));
    row.putAll(record);
    return row;
  }

  /** The rows from fromIndex to toIndex (1-based, inclusive; 1 to 20 when not given), as v1 rows. */
  private static List<Map<String, Object>> page(Request request, List<Map<String, Object>> records, String module) {
    int from = request.param("fromIndex") == null ? 1 : Integer.parseInt(request.param("fromIndex"));
    int to = request.param("toIndex") == null ? 20 : Integer.parseInt(request.param("toIndex"));
    List<Map<String, Object>> rows = new ArrayList<>();
    for (int i = Math.max(from, 1) - 1; i < Math.min(to, records.size()); i++) {
      rows.add(view(records.get(i), module));
    }
    return rows;
  }

  /** The records whose fields named as accepted hold a value matching by the operator, ignoring case. */
  private static List<Map<String, Object>> search(List<Map<String, Object>> records, String module, Predicate<String> fieldName, String operator, String value) {
    List<Map<String, Object>> matches = new ArrayList<>();
    String wanted = value.toLowerCase();
    for (Map<String, Object> record : records) {
      Map<String, Object> row = view(new LinkedHashMap<>(record), module);
      for (Map.Entry<String, Object> field : row.entrySet()) {
        String text = String.valueOf(field.getValue()).toLowerCase();
        if (fieldName.test(field.getKey()) && (operator.equals("=") ? text.equals(wanted) : operator.equals("contains") ? text.contains(wanted)
            : operator.equals("starts with") ? text.startsWith(wanted) : text.endsWith(wanted))) {
          matches.add(record);
          break;
        }
      }
    }
    return matches;
  }

  /** A predefined column's name as compared: lowercase, without spaces and underscores. */
  private static String plain(String name) {
    return name.toLowerCase().replaceAll("[ _]", "");
  }

  /** Rows in the result shape, keeping only the columns of selectColumns "Module(a,b)"; nodata when none. */
  private static Reply rows(Request request, String module, List<Map<String, Object>> rows) {
    if (rows.isEmpty()) {
      return ServicesStandIn.nodata(request.path);
    }
    Matcher columns = COLUMNS.matcher(request.param("selectColumns") == null ? "All" : request.param("selectColumns"));
    List<String> selected = columns.matches() ? Arrays.asList(columns.group(1).trim().split("\\s*,\\s*")) : null;
    JSONArray rowArray = new JSONArray();
    for (Map<String, Object> row : rows) {
      JSONArray fields = new JSONArray();
      int at = 0;
      for (Map.Entry<String, Object> field : row.entrySet()) {
        if (at++ == 0 || selected == null || selected.contains(field.getKey())) {
          fields.put(new JSONObject().put("val", field.getKey()).put("content", String.valueOf(field.getValue())));
        }
      }
      rowArray.put(new JSONObject().put("no", String.valueOf(rowArray.length() + 1)).put("FL", fields));
    }
    return Reply.json(200, ServicesStandIn.response(request.path, "result", new JSONObject().put(module, new JSONObject().put("row", rowArray))));
  }

  /** The fields the module's stored records hold, in one section. */
  private static Reply fields(Request request, Store store, String module, String path) {
    // The field list is built only from the keys of stored records, so a module with no records
    // answers nodata and a field no record holds is never listed. The CRM v1 getFields instead
    // describes the module's configured fields and sections whether or not any records exist.
    Map<String, Object> names = new LinkedHashMap<>();
    for (Map<String, Object> record : store.list(path)) {
      names.putAll(view(record, module));
    }
    if (names.isEmpty()) {
      return ServicesStandIn.nodata(request.path);
    }
    JSONArray fields = new JSONArray();
    names.keySet().forEach(name -> fields.put(new JSONObject().put("label", name).put("dv", name)));
    JSONObject section = new JSONObject().put("name", module + " Information").put("FL", fields);
    return Reply.json(200, new JSONObject().put(module, new JSONObject().put("section", new JSONArray().put(section))));
  }

  /**
   * A chat command "[/]module words": the module's records with a field that contains the words,
   * ignoring case.
   */
  private static Reply slashCommand(Request request, Store store) throws Exception {
    String[] words = request.param("usercommand").trim().replaceFirst("^/", "").split("\\s+", 2);
    String module = IntegrationUtil.getCRMModuleName(words[0].toLowerCase());
    if (!"chat".equals(request.param("type")) || !signed(request.param("iscsignature")) || module == null || words.length < 2) {
      return error(request, "4600", "Unable to process the command " + request.param("usercommand"));
    }
    List<Map<String, Object>> matches = search(store.list(records(module)), module, name -> true, "contains", words[1]);
    List<Map<String, Object>> rows = new ArrayList<>();
    matches.forEach(record -> rows.add(view(record, module)));
    return rows(request, module, rows);
  }

  /** Whether the signature is "time-HMAC" under the settings' ISC signature key. */
  private static boolean signed(String signature) throws Exception {
    Object key = ClientServiceFactory.getInstance().getConnectionMeta().getISCSignature();
    int dash = signature == null ? -1 : signature.indexOf('-');
    if (key == null || dash < 0) {
      return false;
    }
    Mac mac = Mac.getInstance("HmacSHA256");
    mac.init(new SecretKeySpec(key.toString().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
    byte[] expected = mac.doFinal(signature.substring(0, dash).getBytes(StandardCharsets.UTF_8));
    return MessageDigest.isEqual(HexFormat.of().formatHex(expected).getBytes(StandardCharsets.UTF_8), signature.substring(dash + 1).getBytes(StandardCharsets.UTF_8));
  }

  /** An error in the reply's format: XML for /xml/ paths, JSON otherwise. */
  private static Reply error(Request request, String code, String message) {
    if (request.rest.startsWith("xml/")) {
      return Reply.xml(200, "<response uri=\"" + request.path + "\"><error><code>" + code + "</code><message>" + ServicesStandIn.escape(message) + "</message></error></response>");
    }
    return Reply.json(200, ServicesStandIn.response(request.path, "error", new JSONObject().put("code", code).put("message", message)));
  }
}
