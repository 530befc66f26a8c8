package com.zoho.workengine.execute;

/**
 * A compiled expression that computes its value with the variables of the given executor.
 */
public interface Expression
{
  Object evaluateExpression(DelugeExecutor dre) throws Exception;
}
