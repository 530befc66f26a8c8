package com.zoho.workengine.execute;

import com.zoho.workengine.parser.symbolTable.VariableDataType;

import java.math.BigDecimal;

import org.antlr.runtime.tree.CommonTree;

/**
 * variable = expression: evaluates the expression, stores the value in the executor's runtime
 * values and declares the variable, DECIMAL for a number and STRING for any other value, so that
 * later statements can read it.
 */
public class AssignmentStatement
  implements StatementInfo
{
  private final Variable variable;

  private final ExpressionStack expression = new ExpressionStack();

  private StatementInfo nextStatement = null;

  private AssignmentStatement(Variable variable) {
    this.variable = variable;
  }

  /**
   * Takes an assignment node: child 0 is the variable and child 1 the expression.
   */
  public static StatementInfo getAssignmentStatement(CommonTree node) throws Exception {
    AssignmentStatement stmt = new AssignmentStatement(DelugeExecutor.getVariable((CommonTree)node.getChild(0)));
    DelugeExecutor.updatePostFixExpression((CommonTree)node.getChild(1), stmt.expression);
    return stmt;
  }

  /**
   * An expression that cannot be evaluated stops the workflow with its exception.
   */
  public Object execute(DelugeExecutor dre) {
    Object value;
    try {
      value = this.expression.evaluateExpression(dre);
    } catch (Exception e) {
      throw new RuntimeException(e.getMessage(), e);
    }
    String name = this.variable.getVariableName();
    dre.getRunTimeValues().put(name, value);
    dre.getSymbolTable().addVariable(name, new VariableDataType(value instanceof BigDecimal ? "DECIMAL" : "STRING"));
    return value;
  }

  public StatementInfo nextStatement() {
    return this.nextStatement;
  }

  public void setNextStatement(StatementInfo stmt) {
    this.nextStatement = stmt;
  }
}
