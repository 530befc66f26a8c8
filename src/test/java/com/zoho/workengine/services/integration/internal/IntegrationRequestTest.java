/*
 * Checks the static request helpers of IntegrationRequest against a generic REST collection at the
 * StandIns base URL, where POST adds a record with an id, GET filters by query parameters, PATCH
 * and PUT update, and DELETE removes. Most tests chain calls: a record made by one helper, often
 * through add, is then read, changed or deleted through another, so each assertion depends on the
 * steps before it in the same method. The assertions fix which of several body sources wins and
 * what each helper returns for an empty reply: an empty TSHashMap, an empty TSArrayList, null or
 * an invalid-request body. One test sets JVM-wide proxy properties and clears them in a finally
 * block.
 */
package com.zoho.workengine.services.integration.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.file.File;
import com.zoho.deluge.util.BuiltInUtil;
import com.zoho.workengine.services.integration.DoHttpRequest.HttpMethod;
import com.zoho.workengine.services.integration.Proxy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import standin.StandIns;

class IntegrationRequestTest
{
  /**
   * Collection names are appended straight after the trailing slash, giving URLs such as base +
   * "/generic/req"; the proxy test also takes the port from this string.
   */
  private static final String BASE = StandIns.services().getBaseUrl() + "/generic/";

  /**
   * Setup helper: it posts fields as form parameters through sendDeskRequest and returns the "id"
   * of the parsed reply map, so callers can build "collection/id" URLs.
   */
  private static String add(String collection, Map<Object, Object> fields) throws Exception {
    return (String) IntegrationRequest.sendDeskRequest(BASE + collection, HttpMethod.POST, fields, null, null, null).get("id");
  }

  /**
   * The single part is always named "doc" with content "hello"; the service echoes the part back
   * as its file name under "doc", which the multipart assertions compare.
   */
  private static Map<String, File> file(String name) {
    return Map.of("doc", StandIns.file(name, "hello"));
  }

  @Test
  void sendRequestSendsJsonBeforeParamsAndParamsAsQueryOnGet() throws Exception {
    // Both form parameters and a JSON body are given; the stored record has a = "json", so on POST
    // the JSON body is what gets sent.
    String created = IntegrationRequest.sendRequest(BASE + "req", HttpMethod.POST, Map.of("a", "form"), null, "{\"a\":\"json\"}", null);
    String id = new JSONObject(created).getString("id");
    add("req", Map.of("a", "other"));
    // On GET the params map becomes the query string; a=json matches only the first record and not
    // the "other" one made by add, so exactly one row is expected.
    String found = IntegrationRequest.sendRequest(BASE + "req", HttpMethod.GET, Map.of("a", "json"), null, null, null);
    assertEquals(List.of(Map.of("a", "json", "id", id)), new JSONArray(found).toList());
  }

  @Test
  void sendRequestWithProxyGoesThroughTheExternalProxy() throws Exception {
    System.setProperty(Proxy.EXTERNAL_PROXY_HOST, "127.0.0.1");
    System.setProperty(Proxy.EXTERNAL_PROXY_PORT, BASE.replaceAll(".*:(\\d+)/.*", "$1"));
    try {
      // The .invalid host cannot resolve, so a reply that echoes k = v can only come back if the
      // request went through the proxy set above.
      String created = IntegrationRequest.sendRequestWithProxy("http://services.invalid/generic/proxied", HttpMethod.POST, Map.of("k", "v"), null, null, null);
      assertEquals("v", new JSONObject(created).getString("k"));
    } finally {
      // Both properties are cleared even when the assertion fails, so later tests in the same JVM
      // do not go through the proxy.
      System.clearProperty(Proxy.EXTERNAL_PROXY_HOST);
      System.clearProperty(Proxy.EXTERNAL_PROXY_PORT);
    }
  }

  @Test
  void sendDeskRequestBodyWinsAndNoContentGivesAnEmptyMap() throws Exception {
    String id = add("desk", Map.of("status", "open"));
    // Form params say status = form and the body says closed; the reply's "closed" shows the body
    // string takes precedence over the params.
    Map updated = IntegrationRequest.sendDeskRequest(BASE + "desk/" + id, HttpMethod.PATCH, Map.of("status", "form"), "{\"status\":\"closed\"}", Map.of(), null);
    assertEquals("closed", updated.get("status"));
    // A DELETE with no content comes back as an empty TSHashMap rather than null.
    assertEquals(new TSHashMap(), IntegrationRequest.sendDeskRequest(BASE + "desk/" + id, HttpMethod.DELETE, null, null, null, null));
  }

  @Test
  void sendSolutionRequestMultipartWinsAndNoContentGivesAnEmptyList() throws Exception {
    Object multiPart = BuiltInUtil.buildMultiPartMap(Map.of("title", "report"), file("a.txt"));
    // Three sources compete: params title = form, the multipart map with title = report plus a
    // file, and the body "{}"; title "report" and doc "a.txt" show that the multipart map wins.
    Map created = (Map) IntegrationRequest.sendSolutionRequest(BASE + "solution", HttpMethod.POST, null, Map.of("title", "form"), (Map) multiPart, false, "{}", null);
    assertEquals("report", created.get("title"));
    assertEquals("a.txt", created.get("doc"));
    // A DELETE with no content gives an empty list here, in contrast to the empty map from
    // sendDeskRequest.
    Object deleted = IntegrationRequest.sendSolutionRequest(BASE + "solution/" + created.get("id"), HttpMethod.DELETE, null, null, null, false, null, null);
    assertEquals(new TSArrayList(), deleted);
    // The instanceof check is needed because list equality alone would accept any empty List.
    assertTrue(deleted instanceof TSArrayList);
  }

  @Test
  void sendRecruitRequestSendsTheMultipartParts() throws Exception {
    Map<String, String> headers = new HashMap<>();
    // The multipart name = cv wins over the form name = form, and the file part arrives under doc
    // with its file name.
    Map created = IntegrationRequest.sendRecruitRequest(BASE + "recruit/uploadDocument", Map.of("name", "form"), Map.of("name", "cv"), file("cv.txt"), Map.of("X-Team", "t"), headers, null);
    assertEquals("cv", created.get("name"));
    assertEquals("cv.txt", created.get("doc"));
  }

  @Test
  void sendMultiPartPostRequestAndSendMultiPart() throws Exception {
    Map created = (Map) IntegrationRequest.sendMultiPartPostRequest(BASE + "parts", BuiltInUtil.buildMultiPartMap(Map.of("n", "1"), file("b.txt")), null, null);
    assertEquals("b.txt", created.get("doc"));
    // The PUT carries only n = 2, yet the reply keeps doc and id, so the update merges into the
    // stored record instead of replacing it.
    Map updated = IntegrationRequest.sendMultiPart(BASE + "parts/" + created.get("id"), HttpMethod.PUT, null, null, Map.of("n", "2"), null);
    assertEquals(Map.of("n", "2", "doc", "b.txt", "id", created.get("id")), updated);
  }

  @Test
  void sendConnectRequestWritesAndReadsAndSendSignRequestFormatsTheReply() throws Exception {
    // The three-argument form creates the record app = x; its reply is not used, and the record is
    // found again by the GET below.
    IntegrationRequest.sendConnectRequest(BASE + "connect", Map.of("app", "x"), null);
    // sendSignRequest returns the GET reply parsed into a TSArrayList, whose first row supplies
    // the id read below.
    List found = (List) IntegrationRequest.sendSignRequest(BASE + "connect", HttpMethod.GET, Map.of("app", "x"), null, null, null);
    assertTrue(found instanceof TSArrayList);
    String id = (String) ((Map) found.get(0)).get("id");
    Map<String, String> auth = new HashMap<>(Map.of("Authorization", "Bearer t"));
    JSONObject read = (JSONObject) IntegrationRequest.sendConnectRequest(BASE + "connect/" + id, HttpMethod.GET, Map.of(), null, auth, null);
    assertEquals("x", read.getString("app"));
    // Id "1" is expected to be absent; the helper then returns a JSONObject holding response
    // "invalid request" rather than throwing.
    JSONObject missing = (JSONObject) IntegrationRequest.sendConnectRequest(BASE + "connect/1", HttpMethod.GET, Map.of(), null, auth, null);
    assertEquals("invalid request", missing.getString("response"));
  }

  @Test
  void projectsRequestAndDocsRequest() throws Exception {
    String id = add("projects", Map.of("name", "p"));
    String updated = IntegrationRequest.projectsRequest(BASE + "projects/" + id, HttpMethod.PUT, null, null, "{\"name\":\"q\"}", null);
    assertEquals("q", new JSONObject(updated).getString("name"));
    // docsRequest reads the record that projectsRequest just updated; comparing through toMap
    // makes the key order irrelevant.
    assertEquals(new JSONObject(updated).toMap(), new JSONObject(IntegrationRequest.docsRequest(BASE + "projects/" + id, HttpMethod.GET, null, null, null, null)).toMap());
    // A DELETE with an empty reply makes projectsRequest return null.
    assertNull(IntegrationRequest.projectsRequest(BASE + "projects/" + id, HttpMethod.DELETE, null, null, null, null));
    // After the delete, docsRequest returns the service's invalid-request body verbatim as a
    // string.
    assertEquals("{\"response\":\"invalid request\"}", IntegrationRequest.docsRequest(BASE + "projects/" + id, HttpMethod.GET, null, null, null, null));
    assertEquals("d", new JSONObject(IntegrationRequest.docsRequest(BASE + "docs", HttpMethod.POST, Map.of("name", "d"), null, null, null)).getString("name"));
  }
}
