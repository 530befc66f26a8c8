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

  private String format;

  private String contentDisposition;

  private String multiPartFieldName;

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
   * As File(String, InputStream); the content is kept as bytes, so the charset it was sent in is
   * not needed.
   */
  public File(String name, InputStream in, String charset) throws IOException {
    this(name, in);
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

  public void setContentByteArray(byte[] contentByteArray) {
    this.contentByteArray = contentByteArray;
  }

  public Long getSize() {
    return this.contentByteArray == null ? 0L : (long) this.contentByteArray.length;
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
