package com.zoho.deluge.file;

import com.zoho.deluge.error.ErrorConstants;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream that lets at most limit bytes through. When throwOnLimit is true, reading past
 * the limit raises the runtime's response-size error (an ExecutionException); otherwise the
 * stream simply ends at the limit.
 */
public class LimitedStreamReader extends FilterInputStream
{
  private final long limit;

  private final boolean throwOnLimit;

  private long count;

  public LimitedStreamReader(InputStream in, int limit, boolean throwOnLimit) {
    super(in);
    this.limit = limit;
    this.throwOnLimit = throwOnLimit;
  }

  @Override
  public int read() throws IOException {
    if (this.count >= this.limit && !this.throwOnLimit) {
      return -1;
    }
    int b = super.read();
    if (b != -1) {
      counted(1);
    }
    return b;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    if (len > 0 && this.count >= this.limit && !this.throwOnLimit) {
      return -1;
    }
    int n = super.read(b, off, this.throwOnLimit ? len : (int) Math.min(len, this.limit - this.count));
    if (n > 0) {
      counted(n);
    }
    return n;
  }

  @Override
  public long skip(long n) throws IOException {
    long skipped = super.skip(this.throwOnLimit ? n : Math.min(n, this.limit - this.count));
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
