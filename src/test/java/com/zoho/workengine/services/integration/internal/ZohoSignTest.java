/*
 * Tests the signing client against the local services server, using one host shared by all calls
 * in a test. The helpers pull ids, document names and downloaded bytes out of the nested reply
 * maps. The tests create requests from a file, a stored file name, plain text, a list and a
 * runtime collection, then update and submit them, work with templates, and read field types.
 * Options travel as a "data" entry holding a JSON string whose top key is the resource, "requests"
 * or "templates".
 */
package com.zoho.workengine.services.integration.internal;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.StandIns.file;

import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.file.File;
import com.zoho.deluge.util.BuiltInUtil;
import com.zoho.workengine.services.integration.DoHttpRequest;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import standin.HostStandIn;
import standin.StandIns;

class ZohoSignTest
{
  private final HostStandIn host = StandIns.host();

  /**
   * StandIns.map pairs the details in turn, so the client gets the single entry "adminscope" →
   * "admin".
   */
  private final ZohoSign sign = StandIns.client(ZohoSign::new, host, "adminscope", "admin");

  private static Map requests(Map reply) {
    return (Map) reply.get("requests");
  }

  private static Long id(Map reply, String key) {
    // A key such as "request_id" names its container "requests" (and "template_id" names
    // "templates"); the id inside is a string and is parsed to Long.
    return Long.valueOf((String) ((Map) reply.get(key.replace("_id", "s"))).get(key));
  }

  private static List<Object> documentNames(Map reply) {
    List<Object> names = new ArrayList<>();
    // Each entry of "document_ids" is a map; only its "document_name" is kept, in reply order.
    for (Object document : (List) requests(reply).get("document_ids")) {
      names.add(((Map) document).get("document_name"));
    }
    return names;
  }

  private byte[] download(Long id) throws Exception {
    // downloadDoc returns an Object: a runtime File when it finds the request, or a message string
    // otherwise, as the last test shows.
    return ((File) sign.downloadDoc(id)).getContentByteArray();
  }

  @Test
  void createReadDownloadUpdateAndSubmitARequest() throws Exception {
    Map created = sign.createDocument(file("contract.pdf", "%PDF lease"), Map.of("data", "{\"requests\":{\"request_name\":\"Lease\"}}"));
    Long id = id(created, "request_id");

    Map read = sign.getDocumentById(id, StandIns.CONNECTION);
    assertEquals("Lease", requests(read).get("request_name"));
    assertEquals(List.of("contract.pdf"), documentNames(read));
    // The download must give back exactly the uploaded bytes.
    assertArrayEquals("%PDF lease".getBytes(StandardCharsets.UTF_8), download(id));

    // One update both adds a file and changes the description; the document list grows instead of
    // being replaced.
    sign.updateDocument(id, Map.of("file", file("annex.pdf", "%PDF annex"), "data", "{\"requests\":{\"description\":\"Two parties\"}}"));
    Map updated = sign.getDocumentById(id);
    assertEquals("Two parties", requests(updated).get("description"));
    assertEquals(List.of("contract.pdf", "annex.pdf"), documentNames(updated));

    // Submitting sets the status to inprogress and stores the notes, which the next read shows.
    Map submitted = sign.submitRequest(id, Map.of("data", "{\"requests\":{\"notes\":\"Please sign\"}}"));
    assertEquals("inprogress", requests(submitted).get("request_status"));
    assertEquals("Please sign", requests(sign.getDocumentById(id)).get("notes"));
  }

  @Test
  void createDocumentFromEachKindOfContent() throws Exception {
    // Written into the folder the host reads files from, so the bare name on the next line refers
    // to this file.
    StandIns.writeFile("stored.pdf", "%PDF stored");
    Map stored = sign.createDocument("stored.pdf");
    assertEquals(List.of("stored.pdf"), documentNames(stored));
    assertArrayEquals("%PDF stored".getBytes(StandardCharsets.UTF_8), download(id(stored, "request_id")));

    // This string is not a file in that folder, and it is uploaded as a document named text.doc
    // that holds its UTF-8 bytes.
    Map text = sign.createDocument("Sign below, please.");
    assertEquals(List.of("text.doc"), documentNames(text));
    assertArrayEquals("Sign below, please.".getBytes(StandardCharsets.UTF_8), download(id(text, "request_id")));

    Map listed = sign.createDocument(List.of(file("a.pdf", "A"), file("b.pdf", "B")), Map.of("data", "{\"requests\":{\"request_name\":\"Pair\"}}"));
    assertEquals(List.of("a.pdf", "b.pdf"), documentNames(listed));
    assertEquals("Pair", requests(listed).get("request_name"));

    TSArrayList files = new TSArrayList();
    files.add(file("c.pdf", "C"));
    // The options are a runtime map parsed from JSON text, so the "data" value is itself an
    // escaped JSON string.
    TSHashMap options = new TSHashMap("{\"data\":\"{\\\"requests\\\":{\\\"request_name\\\":\\\"Single\\\"}}\"}");
    Map collected = sign.createDocument(new TSCollection(files), new TSCollection(options));
    assertEquals(List.of("c.pdf"), documentNames(collected));
    assertEquals("Single", requests(collected).get("request_name"));
  }

  @Test
  void templatesListReadAndCreateADocumentFromOne() throws Exception {
    // The template is made by posting multipart parts, a text "data" field plus the file, straight
    // to the templates endpoint through executeMethod.
    Object parts = BuiltInUtil.buildMultiPartMap(Map.of("data", "{\"templates\":{\"template_name\":\"NDA\"}}"), Map.of("file", file("nda.pdf", "%PDF nda")));
    Long templateId = id(sign.executeMethod(StandIns.services().getBaseUrl() + "/api/v1/templates", DoHttpRequest.HttpMethod.POST, null, parts, null), "template_id");

    // Template ids in the list are strings, so the Long id is compared by its text form.
    assertTrue(((List<Map>) sign.getTemplatesList().get("templates")).stream().anyMatch(template -> String.valueOf(templateId).equals(template.get("template_id"))));
    assertEquals("NDA", ((Map) sign.getTemplateById(templateId).get("templates")).get("template_name"));

    // With is_quicksend "true", the new request is already inprogress and its download is the
    // template's file.
    Map created = sign.createDocumentUsingTemplate(templateId, Map.of("data", "{\"templates\":{\"request_name\":\"NDA for Lee\"}}", "is_quicksend", "true"));
    assertEquals("NDA for Lee", requests(created).get("request_name"));
    assertEquals("inprogress", requests(created).get("request_status"));
    assertArrayEquals("%PDF nda".getBytes(StandardCharsets.UTF_8), download(id(created, "request_id")));
  }

  @Test
  void fieldIdsListTheFieldTypes() throws Exception {
    List types = (List) sign.getFieldIds().get("field_types");
    // Only a type named Signature with a non-null id is required; the other types are not checked.
    assertTrue(types.stream().anyMatch(type -> "Signature".equals(((Map) type).get("field_type_name")) && ((Map) type).get("field_type_id") != null));
  }

  @Test
  void downloadOfAnUnknownRequestIsInvalid() throws Exception {
    // For a request id the server does not know, the download returns this message string instead
    // of a file.
    assertEquals("Invalid RequestID", sign.downloadDoc(424242L));
  }
}
