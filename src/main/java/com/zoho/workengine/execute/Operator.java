package com.zoho.workengine.execute;

/**
 * An operator in an ExpressionStack's list, which tells it apart from the operands; the code is
 * the operator's token type, or for relational operators the OperatorConstants code.
 */
public class Operator
{
  private final int operator;

  private Operator(int operator) {
    this.operator = operator;
  }

  public static Operator getOperator(int operator) {
    return new Operator(operator);
  }

  public int getOperator() {
    return this.operator;
  }

  public String toString() {
    return "op" + this.operator;
  }
}
