package com.zoho.workengine.execute;

/**
 * One statement of a workflow, linked to the statement that runs after it.
 */
public interface StatementInfo
{
  /**
   * Runs the statement against the executor's symbol table and runtime values.
   */
  Object execute(DelugeExecutor dre);

  /**
   * The statement to run next, or null after the last one.
   */
  StatementInfo nextStatement();

  void setNextStatement(StatementInfo stmt);
}
