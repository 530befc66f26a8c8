package com.zoho.workengine.execute;

/**
 * A variable operand, kept by name; its value is looked up only when the expression is evaluated.
 */
public class Variable
{
  private final String variableName;

  public Variable(String variableName) {
    this.variableName = variableName;
  }

  public String getVariableName() {
    return this.variableName;
  }

  public String toString() {
    return this.variableName;
  }
}
