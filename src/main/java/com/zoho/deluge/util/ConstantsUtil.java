package com.zoho.deluge.util;

public class ConstantsUtil
{
  /**
   * Drops one pair of enclosing double quotes, so "abc" in quotes gives abc; any other text is
   * returned unchanged.
   */
  public static String removeQuotes(String text) {
    if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
      return text.substring(1, text.length() - 1);
    }
    return text;
  }
}
