/*
 * Runs DoHttpRequest against an in-process HttpServer on a free local port. For most paths the
 * server echoes each request back as five lines, and the tests compare method, raw query,
 * Content-Type, the X-Test header and body with what the request was given. The /big and /slow
 * paths instead exercise the reply size limit and the socket timeout. One server is started before
 * all tests and stopped after them.
 */
package com.zoho.workengine.services.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.StandIns.file;

import com.sun.net.httpserver.HttpServer;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.util.BuiltInUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.StringBody;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DoHttpRequestTest
{
  private static HttpServer server;

  private static String base;

  /** Echoes what it received as lines: method, query, Content-Type, X-Test header, body. */
  @BeforeAll
  static void start() throws Exception {
    // Port 0 lets the system pick a free port; base is built from the real port after start.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      if (exchange.getRequestURI().getPath().equals("/big")) {
        // Sent chunked, so only the reader's limit, not a declared length, can stop it.
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        // A length of 0 makes HttpServer send a chunked reply with no declared size.
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
          // One byte over the limit; the client may close before the write finishes, and the catch
          // ignores that failure.
          out.write(new byte[DoHttpResponse.CONTENT_LENGTH_LIMIT + 1]);
        }
        catch (IOException e) {
          // the client stops reading at the limit
        }
        return;
      }
      if (exchange.getRequestURI().getPath().equals("/slow")) {
        try {
          // Waits 1000 ms before echoing, longer than the 200 ms socket timeout the timeout test
          // sets.
          Thread.sleep(1000);
        }
        catch (InterruptedException e) {
          Thread.currentThread().interrupt();
        }
      }
      // getRawQuery keeps the percent and plus encoding, so tests can compare exact bytes; a
      // missing header prints as "null".
      String echo = exchange.getRequestMethod() + "\n" + exchange.getRequestURI().getRawQuery() + "\n"
          + exchange.getRequestHeaders().getFirst("Content-Type") + "\n" + exchange.getRequestHeaders().getFirst("X-Test") + "\n"
          + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      byte[] reply = echo.getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
      exchange.sendResponseHeaders(200, reply.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(reply);
      }
    });
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort();
  }

  @AfterAll
  static void stop() {
    server.stop(0);
  }

  private static String[] send(DoHttpRequest request) throws Exception {
    DoHttpResponse response = request.execute();
    assertEquals(200, response.getStatusCode());
    // A limit of 5 keeps any newlines inside the body within the last element.
    return ((String) response.getBody()).split("\n", 5);
  }

  @Test
  void formBodyHeadersAndQueryJoinedToExistingQuery() throws Exception {
    // The URL already has a=1, so the parameters are joined with & rather than a second ?.
    DoHttpRequest request = new DoHttpRequest(base + "/echo?a=1", DoHttpRequest.HttpMethod.POST, Map.of("X-Test", "yes"), null);
    Map<String, Object> query = new LinkedHashMap<>();
    query.put("b", "x y");
    query.put("none", null);
    request.setQueryParameters(query);
    Map<String, Object> form = new LinkedHashMap<>();
    form.put("k", "v&w");
    form.put("n", 5L);
    request.setRequestBody(form, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
    String[] echo = send(request);
    assertEquals("POST", echo[0]);
    // "x y" becomes x+y through URLEncoder, and the null-valued "none" is left out.
    assertEquals("a=1&b=x+y", echo[1]);
    assertTrue(echo[2].startsWith("application/x-www-form-urlencoded"));
    assertEquals("yes", echo[3]);
    // The form encoder turns & into %26, and the Long 5 is sent by its toString.
    assertEquals("k=v%26w&n=5", echo[4]);
  }

  @Test
  void queryOnUrlWithoutQueryAndLastBodyWins() throws Exception {
    DoHttpRequest request = new DoHttpRequest(base + "/echo", DoHttpRequest.HttpMethod.PUT, null);
    request.setQueryParameters(Map.of("q", "1"));
    request.setRequestBody(Map.of("k", "v"), DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
    // The second call replaces the form; the JSON content type has no charset, so UTF-8 is added
    // to it.
    request.setRequestBody("{\"a\":1}", "application/json");
    String[] echo = send(request);
    // The URL has no ?, so one is inserted before q=1.
    assertEquals("q=1", echo[1]);
    assertEquals("application/json; charset=UTF-8", echo[2]);
    assertEquals("{\"a\":1}", echo[4]);
  }

  @Test
  void multipartFromBuiltInUtilMap() throws Exception {
    Map<String, Map<String, String>> stringParts = Map.of("note", Map.of("content", "hi", "encodingType", "UTF-8"));
    // buildMultiPartMap gives a Map, and because the content type is multipart, getEntity makes
    // parts of it instead of a form; (?s) lets the regex span the CRLF-separated part lines.
    Object multiPart = BuiltInUtil.buildMultiPartMap(stringParts, Map.of("file", file("a.txt", "hello")));
    DoHttpRequest request = new DoHttpRequest(base + "/echo", DoHttpRequest.HttpMethod.POST, null);
    request.setRequestBody(multiPart, DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType());
    String[] echo = send(request);
    assertTrue(echo[2].startsWith("multipart/form-data; boundary="));
    assertTrue(echo[4].matches("(?s).*name=\"note\".*\r\n\r\nhi\r\n.*name=\"file\"; filename=\"a.txt\".*\r\n\r\nhello\r\n.*"), echo[4]);
  }

  @Test
  void multipartFromKeyValueListUsesFileFieldName() throws Exception {
    File upload = file("b.txt", "data");
    // The field name "attachment" replaces the list key "file"; the StringBody is a ContentBody,
    // so it is added unchanged.
    upload.setMultiPartFieldName("attachment");
    StringBody text = new StringBody("y", ContentType.create("text/plain", StandardCharsets.UTF_8));
    DoHttpRequest request = new DoHttpRequest(base + "/echo", DoHttpRequest.HttpMethod.POST, null);
    request.setRequestBody(Arrays.asList(new KeyValue("file", upload), new KeyValue("x", text)), DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType());
    String[] echo = send(request);
    assertTrue(echo[4].matches("(?s).*name=\"attachment\"; filename=\"b.txt\".*\r\n\r\ndata\r\n.*name=\"x\".*\r\n\r\ny\r\n.*"), echo[4]);
  }

  @Test
  void textReplyPastTheLimitRaisesTheSizeError() {
    // The chunked reply declares no size, so only DoHttpResponse's count of bytes read can raise
    // the ExecutionException.
    assertThrows(ExecutionException.class, new DoHttpRequest(base + "/big", DoHttpRequest.HttpMethod.GET, null)::execute);
  }

  @Test
  void socketTimeoutEndsTheWait() {
    DoHttpRequest request = new DoHttpRequest(base + "/slow", DoHttpRequest.HttpMethod.GET, null);
    request.setSocketTimeout(200);
    // SocketTimeoutException is an IOException, so execute logs it and rethrows the same
    // exception.
    assertThrows(SocketTimeoutException.class, request::execute);
  }
}
