// Stand-in for the e-signature service's REST API under /api/v1/ that the ZohoSign client calls:
// signing requests with their documents, field types and templates. Requests and templates are
// kept in the Store with their documents' files; reads answer from it and a download gives back
// the stored file.
package standin;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

import standin.ServicesStandIn.FilePart;
import standin.ServicesStandIn.Reply;
import standin.ServicesStandIn.Request;

public class SignFamily
{
  private static final String DOCUMENTS = "/api/v1/documents";

  private static final String FIELD_TYPES = "/api/v1/fieldtypes";

  /** The field types the service offers, by name and category; kept in the store on first read. */
  private static final String[][] TYPES = { { "Signature", "image" }, { "Initial", "image" }, { "Email", "text" }, { "Name", "text" },
      { "Company", "text" }, { "Date", "date" }, { "Textfield", "text" }, { "Checkbox", "checkbox" } };

  /**
   * requests and templates: POST creates one from a multipart body (files + "data" JSON), GET
   * lists them, GET {id} reads one, PUT {id} updates one (data and added files); POST
   * requests/{id}/submit sends a request, GET requests/{id}/pdf downloads its document (a zip of
   * them when there are several); POST templates/{id}/createdocument makes a request from a
   * template. GET fieldtypes lists the field types.
   */
  public static Reply handle(Request request, Store store) throws Exception {
    String[] parts = request.restParts();
    String kind = parts[0];
    String action = request.method + " " + (parts.length > 2 ? parts[2] : parts.length > 1 ? "{id}" : "");
    if (kind.equals("fieldtypes") && action.equals("GET ")) {
      if (store.list(FIELD_TYPES).isEmpty()) {
        for (String[] type : TYPES) {
          store.add(FIELD_TYPES, "field_type_id", Map.of("field_type_name", type[0], "field_category", type[1], "is_mandatory", false));
        }
      }
      return success("field_types", store.list(FIELD_TYPES));
    }
    if (!kind.equals("requests") && !kind.equals("templates")) {
      return failure(404, "No such resource: " + request.rest);
    }
    String path = "/api/v1/" + kind;
    if (action.equals("POST ")) {
      Map<String, Object> record = data(request, kind);
      String id = store.nextId();
      record.put(kind.equals("requests") ? "request_id" : "template_id", id);
      record.put(kind.equals("requests") ? "request_status" : "template_status", "draft");
      addDocuments(record, request.files, store);
      record.putIfAbsent(kind.equals("requests") ? "request_name" : "template_name", documents(record).isEmpty() ? "" : documents(record).get(0).get("document_name"));
      store.put(path, id, record);
      return success(kind, record);
    }
    if (action.equals("GET ")) {
      return success(kind, store.list(path));
    }
    Map<String, Object> record = store.get(path, parts[1]);
    if (record == null) {
      return failure(404, kind.equals("requests") ? "Request does not exist" : "Template does not exist");
    }
    switch (action) {
      case "GET {id}":
        return success(kind, record);
      case "PUT {id}":
        record.putAll(data(request, kind));
        addDocuments(record, request.files, store);
        store.put(path, parts[1], record);
        return success(kind, record);
      case "POST submit":
        if (!kind.equals("requests")) {
          break;
        }
        record.putAll(data(request, kind));
        record.put("request_status", "inprogress");
        store.put(path, parts[1], record);
        return success(kind, record);
      case "GET pdf":
        return kind.equals("requests") ? download(record, store) : failure(404, "No such resource: " + request.rest);
      case "POST createdocument":
        if (!kind.equals("templates")) {
          break;
        }
        Map<String, Object> created = new LinkedHashMap<>(record);
        created.remove("template_id");
        created.remove("template_status");
        created.remove("document_ids");
        created.put("request_name", created.remove("template_name"));
        created.putAll(data(request, kind));
        String id = store.nextId();
        created.put("request_id", id);
        created.put("request_status", "true".equals(request.param("is_quicksend")) ? "inprogress" : "draft");
        addDocuments(created, files(record, store), store);
        store.put("/api/v1/requests", id, created);
        return success("requests", created);
    }
    return failure(400, "Unsupported: " + request.method + " " + request.path);
  }

  /** The object under key in the "data" field's JSON, e.g. {"requests":{...}}; empty when none. */
  private static Map<String, Object> data(Request request, String key) {
    String data = request.param("data");
    JSONObject object = data == null || data.isBlank() ? null : new JSONObject(data).optJSONObject(key);
    return object == null ? new LinkedHashMap<>() : new LinkedHashMap<>(object.toMap());
  }

  private static List<Map<String, Object>> documents(Map<String, Object> record) {
    return (List<Map<String, Object>>) record.getOrDefault("document_ids", new ArrayList<>());
  }

  /** Keeps each file under a new document id and adds the documents to the record's document_ids. */
  private static void addDocuments(Map<String, Object> record, List<FilePart> files, Store store) {
    List<Map<String, Object>> documents = new ArrayList<>(documents(record));
    for (FilePart file : files) {
      String id = store.nextId();
      store.put(DOCUMENTS, id, Map.of("file", file));
      documents.add(Map.of("document_id", id, "document_name", file.fileName, "document_size", file.bytes.length, "document_order", String.valueOf(documents.size())));
    }
    record.put("document_ids", documents);
  }

  /** The request's one document as application/pdf, or its documents in a zip. */
  private static Reply download(Map<String, Object> record, Store store) throws Exception {
    List<FilePart> files = files(record, store);
    if (files.isEmpty()) {
      return failure(404, "The request has no document");
    }
    Reply reply;
    String name;
    if (files.size() == 1) {
      name = files.get(0).fileName;
      reply = new Reply(200, "application/pdf", files.get(0).bytes);
    } else {
      ByteArrayOutputStream zip = new ByteArrayOutputStream();
      try (ZipOutputStream out = new ZipOutputStream(zip)) {
        for (FilePart file : files) {
          out.putNextEntry(new ZipEntry(file.fileName));
          out.write(file.bytes);
          out.closeEntry();
        }
      }
      name = record.get("request_name") + ".zip";
      reply = new Reply(200, "application/zip", zip.toByteArray());
    }
    reply.headers.put("Content-Disposition", "attachment; filename=\"" + name + "\"");
    return reply;
  }

  /** The files of a record's documents, in order. */
  private static List<FilePart> files(Map<String, Object> record, Store store) {
    List<FilePart> files = new ArrayList<>();
    for (Map<String, Object> document : documents(record)) {
      files.add((FilePart) store.get(DOCUMENTS, (String) document.get("document_id")).get("file"));
    }
    return files;
  }

  private static Reply success(String key, Object value) {
    return Reply.json(200, new JSONObject().put("code", 0).put("status", "success").put("message", "success").put(key, value));
  }

  private static Reply failure(int status, String message) {
    return Reply.json(status, new JSONObject().put("code", status).put("status", "failure").put("message", message));
  }
}
