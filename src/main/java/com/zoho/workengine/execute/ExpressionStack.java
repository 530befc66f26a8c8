package com.zoho.workengine.execute;

import com.adventnet.workengine.error.ErrorUtil;
import com.adventnet.workengine.error.OperationEvalError;
import com.adventnet.workengine.error.errorcode.ErrorCode;
import com.zoho.workengine.parser.grammar.ApplicationParser;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;
import com.zoho.workengine.parser.util.OperatorConstants;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * Holds one compiled expression as a prefix-ordered list of operators and operands, plus a
 * separate stack of operands only. updatePostFixExpression fills both through addOperator and
 * addOperand. evaluateExpression computes the list from its end with a temporary stack, resolving
 * variables and function calls through the DelugeExecutor it is given. Arithmetic works on
 * BigDecimal, while string addition and logical and relational operators handle the other types.
 * As a StatementInfo, the same object can also be run by executeWorkflow.
 */
class ExpressionStack
  implements StatementInfo, Expression
{
  StatementInfo nextStatement = null;

  /**
   * Operands only, in push order; evaluation never touches it, and harvestVariables drains it,
   * which leaves the list below untouched.
   */
  private Stack valuestack = new Stack();

  /**
   * Mixed Operator and operand objects in prefix order; this list is what evaluation actually
   * reads.
   */
  private List expressionStack = new ArrayList();

  void addOperator(int operator)
  {
    this.expressionStack.add(Operator.getOperator(operator));
  }

  void addOperand(Object operand)
  {
    this.valuestack.push(operand);
    this.expressionStack.add(operand);
  }

  Stack getValueStack()
  {
    return this.valuestack;
  }

  /**
   * A local stack is used, so the same expression can be evaluated again with other runtime
   * values. Example for (5-2)*4, stored as [*, -, 5, 2, 4]: push 4, 2, 5; minus pops 5 then 2 and
   * pushes 3; times pops 3 then 4 and gives 12.
   */
  public Object evaluateExpression(DelugeExecutor dre) throws Exception {
    Stack valuestack = new Stack();
    // Walks the prefix list from the end so each operator finds its operands already on the stack
    for (int i = this.expressionStack.size() - 1; i >= 0; i--) {
      Object item = this.expressionStack.get(i);
      if ((item instanceof Operator)) {
        int operator = ((Operator)item).getOperator();
        // Because operands are pushed in reverse, the first pop is the left operand and the second
        // is the right, so 5-2 is computed and not 2-5.
        Object value1 = valuestack.pop();
        Object value2 = valuestack.pop();
        // Variables and function calls are resolved just before use, so their values come from the
        // executor at evaluation time.
        value1 = getConstant(value1, dre);
        value2 = getConstant(value2, dre);

        Object value3 = null;
        switch (operator) {
        case ApplicationParser.DIVIDE:
        case ApplicationParser.MULTIPLY:
        case ApplicationParser.MINUS:
        case ApplicationParser.PLUS:
          value3 = computeArithmeticExpression(value1, value2, operator);
          break;
        // Both sides are already evaluated and cast to Boolean, so there is no short-circuit, and
        // a non-Boolean operand throws ClassCastException.
        case ApplicationParser.LOGICALOR:
          value3 = ((Boolean)value1).booleanValue() || ((Boolean)value2).booleanValue();
          break;
        case ApplicationParser.LOGICALAND:
          value3 = ((Boolean)value1).booleanValue() && ((Boolean)value2).booleanValue();
          break;
        // An operator that matches no case and is not a boolean operator leaves null, which
        // getConstant rejects later with Unknown datatype.
        default:
          if (OperatorConstants.isBooleanOperator(operator)) {
            RelationalOperator reloperator = RelationalOperator.getOperator(operator);
            value3 = reloperator.compare(value1, value2);
          }
        }
        valuestack.push(value3);
      }
      else {
        valuestack.push(item);
      }
    }
    // The last remaining value is resolved as well, so an expression made of a single variable
    // still returns its runtime value; an empty list throws EmptyStackException.
    return getConstant(valuestack.pop(), dre);
  }

  /**
   * Two BigDecimals are summed; any other pair is joined as text in order, so 1 and "x" give "1x"
   * and a null operand appears as "null".
   */
  private Object add(Object value1, Object value2)
    throws Exception
  {
    if ((value1 instanceof BigDecimal) && ((value2 instanceof BigDecimal))) {
      return ((BigDecimal)value1).add((BigDecimal)value2);
    }

    return "" + value1 + value2;
  }

  public String toString()
  {
    return this.expressionStack.toString();
  }

  /**
   * Turns a stored operand into a concrete value: variables by their declared type, function calls
   * by evaluating them, and supported literal types unchanged.
   */
  private Object getConstant(Object node, DelugeExecutor dre)
    throws Exception
  {
    if ((node instanceof Variable)) {
      WorkFlowSymbolTable stable = dre.getSymbolTable();
      HashMap runtimevalues = dre.getRunTimeValues();
      String variablename = ((Variable)node).getVariableName();
      String variable_datatype = stable.getVariableDataType(variablename);
      // STRING variables return the map value as stored, which may be null if the name has no
      // runtime value.
      if (variable_datatype.equals("STRING"))
        return dre.getRunTimeValues().get(variablename);
      if (variable_datatype.equals("DECIMAL")) {
        // DECIMAL values are rebuilt from their string form, so an Integer 7 gives 7, but a
        // missing value becomes "null" and throws NumberFormatException.
        return new BigDecimal("" + runtimevalues.get(variablename));
      }
      // Any declared type other than STRING or DECIMAL is refused here.
      throw new Exception("Undefined variable " + variablename + ": Data Type " + variablename.getClass().getName());
    }if (((node instanceof String)) || ((node instanceof BigInteger)) || ((node instanceof BigDecimal)) || ((node instanceof Date)) || ((node instanceof Boolean)))
    {
      return node;
    }
    // A function call is evaluated only now, with the same executor, so its arguments see the
    // current runtime values.
    if ((node instanceof FunctionStack)) {
      FunctionStack fstack = (FunctionStack)node;
      return fstack.evaluateExpression(dre);
    }

    throw new Exception("Unknown datatype");
  }

  /**
   * MULTIPLY, DIVIDE, MINUS and PLUS select multiply, divide, subtract and add; only add accepts
   * non-numeric operands.
   */
  private Object computeArithmeticExpression(Object value1, Object value2, int operator) throws Exception
  {
    Object value3 = null;

    switch (operator) {
    case ApplicationParser.MULTIPLY:
      if (((value1 instanceof BigDecimal)) && ((value2 instanceof BigDecimal)))
        value3 = ((BigDecimal)value1).multiply((BigDecimal)value2);
      else {
        throw new Exception("Multiplication not supported for non numeric");
      }
      break;
    case ApplicationParser.DIVIDE:
      if (((value1 instanceof BigDecimal)) && ((value2 instanceof BigDecimal))) {
        // Rounded to 34 significant digits: 1/4 gives 0.25 and 1/3 gives 0.333..3; a zero
        // divisor throws ArithmeticException.
        value3 = ((BigDecimal)value1).divide((BigDecimal)value2, MathContext.DECIMAL128);
      }
      else
      {
        // Unlike the other arithmetic errors, this one is wrapped by ErrorUtil with an
        // OperationEvalError carrying the operator and ERR_EVAL_EXP.
        throw ErrorUtil.getWorkFlowExecException(new Exception("Division not supported for non numeric"), new OperationEvalError(operator, ErrorCode.ERR_EVAL_EXP, new Object[0]));
      }

      break;
    case ApplicationParser.MINUS:
      if (((value1 instanceof BigDecimal)) && ((value2 instanceof BigDecimal)))
        value3 = ((BigDecimal)value1).subtract((BigDecimal)value2);
      else
        throw new Exception("Minus not supported for non numeric" + value1 + value2);
      break;
    case ApplicationParser.PLUS:
      value3 = add(value1, value2);
    }
    return value3;
  }

  /**
   * Returns null whatever setNextStatement stored, so executeWorkflow stops after running an
   * ExpressionStack.
   */
  public StatementInfo nextStatement()
  {
    return null;
  }

  /**
   * Returns the evaluated value, or null when evaluation throws; the exception itself is
   * discarded.
   */
  public Object execute(DelugeExecutor dre) {
    try {
      return evaluateExpression(dre); } catch (Exception e) {
    }
    return null;
  }

  /**
   * Stores the successor in the field that nextStatement does not read back.
   */
  public void setNextStatement(StatementInfo stmt)
  {
    this.nextStatement = stmt;
  }
}
