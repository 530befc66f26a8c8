package com.zoho.workengine.execute.adaptors;

import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.tree.CommonTreeAdaptor;

/**
 * The tree adaptor of the engine's parsers: every node it makes is a CommonTree over the parsed
 * token, which is what DelugeExecutor casts the nodes to.
 */
public class WorkflowAdaptor extends CommonTreeAdaptor
{
  /**
   * The kind of tree and its token stream are taken for the callers' sake only; CommonTree nodes
   * carry their tokens themselves.
   */
  public WorkflowAdaptor(int treeType, CommonTokenStream tokenStream) {
  }
}
