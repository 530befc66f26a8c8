package com.zoho.workengine.services.integration;

import com.zoho.deluge.file.File;
import com.zoho.deluge.logger.WebhookLogger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;

/**
 * One HTTP request to a service: URL, method, headers, query parameters and at most one body,
 * sent with Apache HttpClient.
 */
public class DoHttpRequest
{
  private static final Logger LOGGER = Logger.getLogger(DoHttpRequest.class.getName());

  public enum HttpMethod
  {
    GET, POST, PUT, PATCH, DELETE;

    /**
     * True for the methods that carry a body: POST, PUT and PATCH.
     */
    public static boolean isEntityEnclosingMethod(HttpMethod method) {
      return method == POST || method == PUT || method == PATCH;
    }
  }

  public enum BodyType
  {
    FORMURLENCODED("application/x-www-form-urlencoded"), MULTIPARTFORMDATA("multipart/form-data"), RAW("text/plain");

    private final String contentType;

    BodyType(String contentType) {
      this.contentType = contentType;
    }

    public String getContentType() {
      return this.contentType;
    }
  }

  /**
   * How DoHttpResponse reads the reply: DEFAULT as a File or a String by its headers, FILE always
   * as a File, NONE not at all (status and headers only), NULL gives no response object.
   */
  public enum ResponseType
  {
    DEFAULT, FILE, NONE, NULL
  }

  private String url;

  private final HttpMethod method;

  private final WebhookLogger webhookLogger;

  private final Map<String, String> headers = new LinkedHashMap<>();

  private Map queryParameters;

  private Object requestBody;

  private String contentType;

  private int socketTimeout = -1;

  private Proxy proxy;

  public DoHttpRequest(String url, HttpMethod method, WebhookLogger webhookLogger) {
    this(url, method, null, webhookLogger);
  }

  public DoHttpRequest(String url, HttpMethod method, Map headers, WebhookLogger webhookLogger) {
    this.url = url;
    this.method = method;
    this.webhookLogger = webhookLogger;
    setHeaders(headers);
  }

  public void setUrl(String url) {
    this.url = url;
  }

  /**
   * Adds the headers, replacing those of the same name set before; null values are left out.
   */
  public void setHeaders(Map headers) {
    if (headers != null) {
      for (Object entryObj : headers.entrySet()) {
        Map.Entry entry = (Map.Entry) entryObj;
        if (entry.getValue() != null) {
          this.headers.put(String.valueOf(entry.getKey()), entry.getValue().toString());
        }
      }
    }
  }

  /**
   * The parameters appended to the URL's query when the request is sent, replacing those set
   * before.
   */
  public void setQueryParameters(Map queryParameters) {
    this.queryParameters = queryParameters;
  }

  /**
   * Sets the body, replacing any set before. A String is sent as it is, with contentType. A List
   * of KeyValue is sent as multipart parts in order. A Map is sent as multipart parts when
   * contentType is multipart (such as BuiltInUtil.buildMultiPartMap's result), otherwise as a
   * form. A File part goes under its multipart field name when it has one, else under its key; a
   * ContentBody part as it is; any other value as text. Null values are left out, and a null body
   * sends none.
   */
  public void setRequestBody(Object requestBody, String contentType) {
    this.requestBody = requestBody;
    this.contentType = contentType;
  }

  public void setSocketTimeout(int socketTimeout) {
    this.socketTimeout = socketTimeout;
  }

  public void setProxy(Proxy proxy) {
    this.proxy = proxy;
  }

  public DoHttpResponse execute() throws Exception {
    return execute(false);
  }

  /**
   * Sends the request and reads the whole reply (see DoHttpResponse, ResponseType.DEFAULT, at most
   * DoHttpResponse.CONTENT_LENGTH_LIMIT bytes); isInvokeUrlReq is passed on to it.
   */
  public DoHttpResponse execute(boolean isInvokeUrlReq) throws Exception {
    Long startTime = System.currentTimeMillis();
    String requestUrl = getRequestUrl();
    RequestConfig.Builder config = RequestConfig.custom();
    if (this.socketTimeout >= 0) {
      config.setSocketTimeout(this.socketTimeout);
    }
    if (this.proxy != null) {
      config.setProxy(new HttpHost(this.proxy.getHost(), this.proxy.getPort()));
    }
    RequestBuilder request = RequestBuilder.create(this.method.name()).setUri(requestUrl);
    for (Map.Entry<String, String> header : this.headers.entrySet()) {
      request.addHeader(header.getKey(), header.getValue());
    }
    HttpEntity entity = getEntity();
    if (entity != null) {
      request.setEntity(entity);
    }
    try (CloseableHttpClient httpClient = HttpClientBuilder.create().disableContentCompression().setDefaultRequestConfig(config.build()).build();
        CloseableHttpResponse response = httpClient.execute(request.build())) {
      return DoHttpResponse.getInstance(requestUrl, httpClient, response, ResponseType.DEFAULT, null, DoHttpResponse.CONTENT_LENGTH_LIMIT, isInvokeUrlReq, startTime, this.webhookLogger, false);
    }
    catch (IOException e) {
      if (this.webhookLogger != null) {
        this.webhookLogger.setException(e.getMessage());
      }
      // The query may carry credentials, so only the part before it is logged.
      LOGGER.log(Level.SEVERE, "Request to {0} failed: {1}", new Object[]{this.url.split("\\?")[0], e.getMessage()});
      throw e;
    }
  }

  /**
   * The parameters as "key=value&...", URL-encoded in UTF-8, without a leading "?"; null values
   * are left out.
   */
  public static String getQueryParamString(Map params) {
    StringBuilder query = new StringBuilder();
    if (params != null) {
      for (Object entryObj : params.entrySet()) {
        Map.Entry entry = (Map.Entry) entryObj;
        if (entry.getValue() != null) {
          if (query.length() > 0) {
            query.append('&');
          }
          query.append(encode(String.valueOf(entry.getKey()))).append('=').append(encode(entry.getValue().toString()));
        }
      }
    }
    return query.toString();
  }

  private static String encode(String text) {
    try {
      return URLEncoder.encode(text, "UTF-8");
    }
    catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * The URL with the query parameters joined to any query it already has.
   */
  private String getRequestUrl() {
    String query = getQueryParamString(this.queryParameters);
    if (query.isEmpty()) {
      return this.url;
    }
    if (!this.url.contains("?")) {
      return this.url + "?" + query;
    }
    return this.url.endsWith("?") || this.url.endsWith("&") ? this.url + query : this.url + "&" + query;
  }

  private HttpEntity getEntity() {
    if (this.requestBody == null) {
      return null;
    }
    boolean isMultipart = this.contentType != null && this.contentType.toLowerCase().startsWith("multipart/");
    if (this.requestBody instanceof List) {
      MultipartEntityBuilder multipart = MultipartEntityBuilder.create().setMode(HttpMultipartMode.RFC6532);
      for (Object part : (List) this.requestBody) {
        if (part instanceof KeyValue) {
          addPart(multipart, ((KeyValue) part).getKey(), ((KeyValue) part).getValue());
        }
      }
      return multipart.build();
    }
    if (this.requestBody instanceof Map && isMultipart) {
      MultipartEntityBuilder multipart = MultipartEntityBuilder.create().setMode(HttpMultipartMode.RFC6532);
      for (Object entryObj : ((Map) this.requestBody).entrySet()) {
        Map.Entry entry = (Map.Entry) entryObj;
        addPart(multipart, String.valueOf(entry.getKey()), entry.getValue());
      }
      return multipart.build();
    }
    if (this.requestBody instanceof Map) {
      List<NameValuePair> form = new ArrayList<>();
      for (Object entryObj : ((Map) this.requestBody).entrySet()) {
        Map.Entry entry = (Map.Entry) entryObj;
        if (entry.getValue() != null) {
          form.add(new BasicNameValuePair(String.valueOf(entry.getKey()), entry.getValue().toString()));
        }
      }
      return new UrlEncodedFormEntity(form, StandardCharsets.UTF_8);
    }
    ContentType type = this.contentType == null ? ContentType.TEXT_PLAIN : ContentType.parse(this.contentType);
    return new StringEntity(this.requestBody.toString(), type.getCharset() == null ? type.withCharset(StandardCharsets.UTF_8) : type);
  }

  private static void addPart(MultipartEntityBuilder multipart, String name, Object value) {
    if (value instanceof File) {
      File file = (File) value;
      ContentType type = file.getFormat() == null || file.getFormat().isEmpty() || "null".equals(file.getFormat()) ? ContentType.DEFAULT_BINARY : ContentType.create(file.getFormat());
      byte[] content = file.getContentByteArray() == null ? new byte[0] : file.getContentByteArray();
      multipart.addPart(file.getMultiPartFieldName() != null ? file.getMultiPartFieldName() : name, new ByteArrayBody(content, type, file.getName()));
    }
    else if (value instanceof ContentBody) {
      multipart.addPart(name, (ContentBody) value);
    }
    else if (value != null) {
      multipart.addTextBody(name, value.toString(), ContentType.create("text/plain", StandardCharsets.UTF_8));
    }
  }
}
