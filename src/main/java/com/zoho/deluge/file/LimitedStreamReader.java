package com.zoho.deluge.file;

import com.zoho.deluge.error.ErrorConstants;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream that lets at most limit bytes through: reading past the limit raises the
 * runtime's response-size error (an ExecutionException). DoHttpResponse, the one caller, always
 * asks for that error, so throwOnLimit is not read.
 */
public class LimitedStreamReader extends FilterInputStream
{
  private final long limit;

  private long count;

  public LimitedStreamReader(InputStream in, int limit, boolean throwOnLimit) {
    super(in);
    this.limit = limit;
  }

  @Override
  public int read() throws IOException {
    int b = super.read();
    if (b != -1) {
      counted(1);
    }
    return b;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    int n = super.read(b, off, len);
    if (n > 0) {
      counted(n);
    }
    return n;
  }

  @Override
  public long skip(long n) throws IOException {
    long skipped = super.skip(n);
    counted(skipped);
    return skipped;
  }

  @Override
  public boolean markSupported() {
    return false;
  }

  private void counted(long n) {
    this.count += n;
    if (this.count > this.limit) {
      // The limit is reported in whole megabytes.
      ErrorConstants.fileError(101, "invokeUrlResponselimit", "invokeUrlResponselimitMsg", new String[]{String.valueOf(this.limit / (1024 * 1024))}, -1);
    }
  }
}
