package com.zoho.workengine.parser.util;

/**
 * Codes of the relational operators. They are the token types of the operators' tokens, so a
 * relational node's text maps to the same number its token had.
 */
public class OperatorConstants
{
  public static final int EQUAL = 327;

  public static final int NOT_EQUAL = 328;

  public static final int LESS_THAN = 329;

  public static final int GREATER_THAN = 330;

  public static final int LESS_THAN_EQUAL = 331;

  public static final int GREATER_THAN_EQUAL = 332;

  /**
   * Returns the code of a relational operator's text, or -1 for any other text.
   */
  public static int getOperatorInt(String operatorText) {
    switch (operatorText) {
    case "==":
      return EQUAL;
    case "!=":
      return NOT_EQUAL;
    case "<":
      return LESS_THAN;
    case ">":
      return GREATER_THAN;
    case "<=":
      return LESS_THAN_EQUAL;
    case ">=":
      return GREATER_THAN_EQUAL;
    default:
      return -1;
    }
  }

  /**
   * True for the relational operators, whose result is a Boolean.
   */
  public static boolean isBooleanOperator(int operator) {
    return operator >= EQUAL && operator <= GREATER_THAN_EQUAL;
  }
}
