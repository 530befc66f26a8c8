package com.zoho.workengine.parser.tool;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CharStream;

/**
 * A string stream whose lookahead is lower case, so the lexer matches keywords and names in any
 * case, while token text is cut from the original string and keeps its case.
 */
public class ANTLRCaseInSensitiveStringStream extends ANTLRStringStream
{
  public ANTLRCaseInSensitiveStringStream(String text) {
    super(text);
  }

  @Override
  public int LA(int i) {
    int c = super.LA(i);
    return c == CharStream.EOF ? c : Character.toLowerCase(c);
  }
}
