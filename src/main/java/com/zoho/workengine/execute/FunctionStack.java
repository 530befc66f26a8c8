package com.zoho.workengine.execute;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.tree.CommonTree;

/**
 * A function call operand: the function's name and its compiled arguments. Evaluation computes
 * every argument with the executor, then applies the function. The one function is
 * IF(condition, then, else).
 */
public class FunctionStack
{
  private final String functionName;

  private final List<ExpressionStack> arguments = new ArrayList<ExpressionStack>();

  private FunctionStack(String functionName) {
    this.functionName = functionName;
  }

  /**
   * Takes a function node: child 0 is the name and child 2 holds the argument expressions.
   */
  public static FunctionStack getFunctionStack(CommonTree node) throws Exception {
    FunctionStack function = new FunctionStack(node.getChild(0).getText());
    CommonTree arguments = (CommonTree)node.getChild(2);
    for (int i = 0; i < arguments.getChildCount(); i++) {
      ExpressionStack argument = new ExpressionStack();
      DelugeExecutor.updatePostFixExpression((CommonTree)arguments.getChild(i), argument);
      function.arguments.add(argument);
    }
    return function;
  }

  public Object evaluateExpression(DelugeExecutor dre) throws Exception {
    List<Object> values = new ArrayList<Object>();
    for (ExpressionStack argument : this.arguments) {
      values.add(argument.evaluateExpression(dre));
    }
    if (this.functionName.equalsIgnoreCase("IF") && values.size() == 3) {
      return ((Boolean)values.get(0)).booleanValue() ? values.get(1) : values.get(2);
    }
    throw new Exception("Unknown function " + this.functionName + " with " + values.size() + " arguments");
  }

  public String toString() {
    return this.functionName + this.arguments;
  }
}
