/*
 * Checks how DoHttpResponse reads replies from a generic record service at
 * StandIns.services().getBaseUrl(): the charset of text, gzip decoding, when a reply becomes a
 * File and how that File is named, size limits on declared and counted length, the per-thread
 * download total, and JSON turned into Maps and Lists. Each test first stores a record with a
 * multipart POST through store and then reads it back with GET. The path and query select how the
 * service answers.
 */
package com.zoho.workengine.services.integration;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.util.BuiltInUtil;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import standin.StandIns;

class DoHttpResponseTest
{
  private static final String BASE = StandIns.services().getBaseUrl() + "/generic/";

  /**
   * The content starts with the PDF signature; tests only compare these bytes.
   */
  private static final byte[] PDF = "%PDF-1.4 body".getBytes(StandardCharsets.US_ASCII);

  private static DoHttpResponse get(String path) throws Exception {
    return new DoHttpRequest(BASE + path, DoHttpRequest.HttpMethod.GET, null).execute();
  }

  /** Keeps a record with the field "text" and the file "report.pdf" as the field "doc"; gives its id. */
  private static String store(String collection, String text, byte[] content, String type) throws Exception {
    // The File is built from a stream; its format is set separately so the multipart part carries
    // it as its content type.
    File file = new File("report.pdf", new ByteArrayInputStream(content));
    file.setFormat(type);
    DoHttpRequest request = new DoHttpRequest(BASE + collection, DoHttpRequest.HttpMethod.POST, null);
    request.setRequestBody(BuiltInUtil.buildMultiPartMap(Map.of("text", text), Map.of("doc", file)), DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType());
    // The POST's JSON reply becomes a Map through getFormattedResponse, and the new record's id is
    // read from it.
    return (String) ((Map) request.execute().getFormattedResponse(false)).get("id");
  }

  @Test
  void textReplyIsReadInTheCharsetOfTheReply() throws Exception {
    String id = store("text", "café", PDF, "application/pdf");
    // The reply is encoded in ISO-8859-1, so é reads back correctly only if the body is decoded in
    // the reply's charset.
    Object body = get("text/" + id + "?charset=ISO-8859-1").getBody();
    assertEquals("café", new JSONObject((String) body).getString("text"));
  }

  @Test
  void gzipReplyIsDecoded() throws Exception {
    String id = store("gzip", "zipped", PDF, "application/pdf");
    // DoHttpRequest builds its client with content compression disabled, so the gzip body is
    // decoded by DoHttpResponse itself.
    assertEquals("zipped", new JSONObject((String) get("gzip/" + id + "?gzip=true").getBody()).getString("text"));
  }

  @Test
  void fileReplyByTypeOrDispositionNamedByDispositionUrlOrTimeAndType() throws Exception {
    String id = store("files", "t", PDF, "application/pdf");
    // The PDF content type makes the body a File; its name and disposition come from the
    // Content-Disposition header.
    File byType = (File) get("files/" + id + "/doc?download=true").getBody();
    assertEquals("report.pdf", byType.getName());
    assertEquals("application/pdf", byType.getFormat());
    assertEquals("attachment; filename=\"report.pdf\"", byType.getContentDisposition());
    assertArrayEquals(PDF, byType.getContentByteArray());
    // With an empty type the reply is still a File because of its disposition, and the format
    // stays null.
    File byDisposition = (File) get("files/" + id + "/doc?download=true&type=").getBody();
    assertEquals("report.pdf", byDisposition.getName());
    assertNull(byDisposition.getFormat());
    // With no disposition, the name is taken from the last segment of the URL path.
    assertEquals("report.pdf", ((File) get("files/" + id + "/report.pdf").getBody()).getName());
    // With neither a disposition nor a name in the URL, the name is digits plus an extension taken
    // from the type.
    assertTrue(((File) get("files/" + id + "/doc").getBody()).getName().matches("\\d+\\.pdf"));
  }

  @Test
  void declaredLengthOrBytesReadPastTheLimitRaiseTheSizeError() throws Exception {
    // Stores one byte more than CONTENT_LENGTH_LIMIT.
    String big = store("sizes", "", new byte[DoHttpResponse.CONTENT_LENGTH_LIMIT + 1], "application/pdf");
    ExecutionException declared = assertThrows(ExecutionException.class, () -> get("sizes/" + big + "/doc"));
    // The declared Content-Length already exceeds the limit, so the error comes from the header.
    assertEquals("The response is larger than the limit of 5 MB", declared.getMessage());
    // Gzipped, the file declares only its small compressed length; its bytes are counted as read.
    ExecutionException unzipped = assertThrows(ExecutionException.class, () -> get("sizes/" + big + "/doc?gzip=true"));
    assertEquals("The response is larger than the limit of 5 MB", unzipped.getMessage());
    String read = store("sizes", "", new byte[1_100_000], "application/pdf");
    Integer max = DoHttpResponse.contentLengthLimitMax;
    // contentLengthLimitMax is static and shared, so it is restored in finally; 1,100,000 bytes
    // exceeds 1,048,576, so the bytes counted while reading trip the 1 MB limit.
    DoHttpResponse.contentLengthLimitMax = 1024 * 1024; // as the setting com.zoho.dre.content.length.max gives at class load
    try {
      ExecutionException counted = assertThrows(ExecutionException.class, () -> get("sizes/" + read + "/doc"));
      assertEquals("The response is larger than the limit of 1 MB", counted.getMessage());
    } finally {
      DoHttpResponse.contentLengthLimitMax = max;
    }
  }

  @Test
  void downloadTotalCountsTheBytesOfEachThreadUpToItsCap() throws Exception {
    String id = store("total", "", PDF, "application/pdf");
    ThreadLocal<Integer> total = DoHttpResponse.contentDownloaded;
    // Replaces the counter with one starting at 0, so each thread's total adds up across requests.
    DoHttpResponse.contentDownloaded = ThreadLocal.withInitial(() -> 0); // as com.zoho.dre.http.stats.content.downloaded=true gives at class load
    try {
      get("total/" + id + "/doc");
      get("total/" + id + "/doc");
      // The PDF bytes are 13 long, so two reads give 26.
      assertEquals(2 * PDF.length, DoHttpResponse.getContentDownloaded());
      // Presets the total so that one more 13-byte read goes one byte past
      // CUMULATIVE_DOWNLOAD_LIMIT.
      DoHttpResponse.contentDownloaded.set(DoHttpResponse.CUMULATIVE_DOWNLOAD_LIMIT - PDF.length + 1);
      assertThrows(ExecutionException.class, () -> get("total/" + id + "/doc"));
    } finally {
      // Clears this thread's total before putting back the original counter, so later tests start
      // from it.
      DoHttpResponse.resetContentDownloaded();
      DoHttpResponse.contentDownloaded = total;
    }
  }

  @Test
  void formattedResponseAndResponseContentTurnJsonIntoMapsAndLists() throws Exception {
    // The doc field is stored as text/plain, so reading it gives a String, not a File.
    String id = store("json", "t", "plain words".getBytes(StandardCharsets.UTF_8), "text/plain");
    DoHttpResponse record = get("json/" + id);
    DoHttpResponse records = get("json");
    assertEquals("t", ((Map) record.getFormattedResponse(false)).get("text"));
    assertEquals(id, ((Map) ((List) records.getFormattedResponse(false)).get(0)).get("id"));
    assertEquals("plain words", get("json/" + id + "/doc").getFormattedResponse(false));
    // getResponseContent converts a body string the same way getFormattedResponse does; text that
    // is not JSON comes back unchanged.
    assertEquals(record.getFormattedResponse(false), DoHttpResponse.getResponseContent((String) record.getBody(), false));
    assertEquals(records.getFormattedResponse(false), DoHttpResponse.getResponseContent((String) records.getBody(), false));
    assertEquals("plain words", DoHttpResponse.getResponseContent("plain words", false));
  }
}
