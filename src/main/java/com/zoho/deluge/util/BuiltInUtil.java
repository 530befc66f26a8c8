package com.zoho.deluge.util;

import com.zoho.deluge.file.File;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Helpers behind the runtime's built-in functions.
 */
public class BuiltInUtil
{
  /**
   * Builds the parts of a multipart body as one map from part name to value, which
   * DoHttpRequest.setRequestBody sends with the multipart content type. Each string part's value
   * is either a map with "content" and, optionally, "encodingType" (a charset name, UTF-8 when
   * missing) or any other value, sent as its text in UTF-8; it becomes a text/plain StringBody.
   * The file parts follow, as Files. Either map may be null.
   */
  public static Object buildMultiPartMap(Map stringParts, Map<String, File> fileParts) {
    Map<String, Object> multiPart = new LinkedHashMap<>();
    if (stringParts != null) {
      for (Object entryObj : stringParts.entrySet()) {
        Map.Entry entry = (Map.Entry) entryObj;
        Object value = entry.getValue();
        Object content = value;
        Charset charset = StandardCharsets.UTF_8;
        if (value instanceof Map) {
          content = ((Map) value).get("content");
          Object encodingType = ((Map) value).get("encodingType");
          if (encodingType != null) {
            charset = Charset.forName(encodingType.toString());
          }
        }
        if (content != null) {
          multiPart.put(String.valueOf(entry.getKey()), new StringBody(content.toString(), ContentType.create("text/plain", charset)));
        }
      }
    }
    if (fileParts != null) {
      multiPart.putAll(fileParts);
    }
    return multiPart;
  }
}
