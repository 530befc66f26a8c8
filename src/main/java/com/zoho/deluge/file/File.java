package com.zoho.deluge.file;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * A file value of the runtime: its name and bytes, with the format (media type), content
 * disposition and multipart field name it was received or is to be sent with.
 */
public class File
{
  private String name;

  private byte[] contentByteArray;

  private Long size = 0L;

  private String format;

  private String contentDisposition;

  private String multiPartFieldName;

  private String charset;

  public File() {
  }

  /**
   * Reads the whole stream; the stream is left open.
   */
  public File(String name, InputStream in) throws IOException {
    this.name = name;
    setContentByteArray(IOUtils.toByteArray(in));
  }

  /**
   * As File(String, InputStream), also keeping the charset the content was sent in.
   */
  public File(String name, InputStream in, String charset) throws IOException {
    this(name, in);
    this.charset = charset;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public byte[] getContentByteArray() {
    return this.contentByteArray;
  }

  /**
   * Sets the content and, with it, the size.
   */
  public void setContentByteArray(byte[] contentByteArray) {
    this.contentByteArray = contentByteArray;
    this.size = contentByteArray == null ? 0L : (long) contentByteArray.length;
  }

  public Long getSize() {
    return this.size;
  }

  public String getFormat() {
    return this.format;
  }

  public void setFormat(String format) {
    this.format = format;
  }

  public String getContentDisposition() {
    return this.contentDisposition;
  }

  public void setContentDisposition(String contentDisposition) {
    this.contentDisposition = contentDisposition;
  }

  /**
   * The part name a multipart request sends this file under; when null, the name it is keyed by.
   */
  public String getMultiPartFieldName() {
    return this.multiPartFieldName;
  }

  public void setMultiPartFieldName(String multiPartFieldName) {
    this.multiPartFieldName = multiPartFieldName;
  }
}
