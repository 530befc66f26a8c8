package com.zoho.workengine.execute;

import com.zoho.workengine.parser.util.OperatorConstants;

/**
 * Compares two values of the same kind: numbers by value (so 1 and 1.0 are equal), text,
 * dates and booleans by their natural order. Values of different kinds cannot be compared.
 */
public class RelationalOperator
{
  private final int operator;

  private RelationalOperator(int operator) {
    this.operator = operator;
  }

  public static RelationalOperator getOperator(int operator) {
    return new RelationalOperator(operator);
  }

  public Object compare(Object value1, Object value2) throws Exception {
    if (value1 == null || value2 == null || value1.getClass() != value2.getClass() || !(value1 instanceof Comparable)) {
      throw new Exception("Cannot compare " + value1 + " with " + value2);
    }
    int result = ((Comparable)value1).compareTo(value2);
    switch (this.operator) {
    case OperatorConstants.EQUAL:
      return result == 0;
    case OperatorConstants.NOT_EQUAL:
      return result != 0;
    case OperatorConstants.LESS_THAN:
      return result < 0;
    case OperatorConstants.GREATER_THAN:
      return result > 0;
    case OperatorConstants.LESS_THAN_EQUAL:
      return result <= 0;
    case OperatorConstants.GREATER_THAN_EQUAL:
      return result >= 0;
    default:
      throw new Exception("Unknown relational operator " + this.operator);
    }
  }
}
