package com.zoho.deluge.file;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.regex.Pattern;

/**
 * Constants for telling file replies from text replies.
 */
public class FileUtil
{
  /**
   * Matches a URL whose last path segment has a file extension, such as
   * "http://host/docs/a.pdf" or "http://host/a.pdf?x=1"; the query string is allowed.
   */
  public static final Pattern fileExtnPtrn = Pattern.compile("(?i)^[a-z][a-z0-9+.-]*://[^/?#]+/(?:[^?#]*/)?[^/?#]+\\.[a-z0-9]{1,10}(?:[?#].*)?$");

  /**
   * Lowercase media types, besides text/*, whose bodies are read as text: JSON, XML and the
   * other script and form types.
   */
  public static final Collection<String> STRINGRESP_CONTENTTYPE = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
      "application/json", "application/ld+json", "application/problem+json", "application/xml",
      "application/problem+xml", "application/xhtml+xml", "application/atom+xml", "application/rss+xml",
      "application/soap+xml", "application/javascript", "application/x-javascript",
      "application/x-www-form-urlencoded")));
}
