/*
 * Turns ANTLR parse trees of template text and workflow scripts into executable forms and runs
 * them. updatePostFixExpression walks an expression subtree and fills an ExpressionStack, which
 * evaluate then computes against this instance's symbol table and runtime values. For templates,
 * TEMPLATE_EXPRESSION nodes are evaluated and all other nodes are copied as text. For workflows,
 * getWorkflowStack links statements into a chain that executeWorkflow runs in order.
 * harvestVariables reuses the same tree walk only to collect Variable names.
 */
package com.zoho.workengine.execute;

import com.zoho.deluge.util.ConstantsUtil;
import com.zoho.workengine.execute.adaptors.WorkflowAdaptor;
import com.zoho.workengine.parser.grammar.ApplicationParser;
import com.zoho.workengine.parser.grammar.ApplicationParser_ExpressionParser;
import com.zoho.workengine.parser.grammar.ExpressionLexer;
import com.zoho.workengine.parser.symbolTable.VariableDataType;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;
import com.zoho.workengine.parser.tool.ANTLRCaseInSensitiveStringStream;
import com.zoho.workengine.parser.util.OperatorConstants;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.logging.Logger;

import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.tree.CommonTree;

public class DelugeExecutor
{
  /**
   * Shared by all instances; evaluate logs each expression list here at SEVERE level.
   */
  private static Logger out = Logger.getLogger(DelugeExecutor.class.getName());

  /**
   * ExpressionStack.getConstant reads this table to learn whether a variable is STRING or DECIMAL
   * before fetching its value.
   */
  public WorkFlowSymbolTable getSymbolTable() {
    return this.symbolTable;
  }

  public void setSymbolTable(WorkFlowSymbolTable symbolTable) {
    this.symbolTable = symbolTable;
  }

  public HashMap getRunTimeValues() {
    return this.runTimeValues;
  }

  /**
   * Replaces the whole map; it must be keyed by the same variable names the symbol table knows, or
   * lookups in getConstant fail.
   */
  public void setRunTimeValues(HashMap runTimeValues) {
    this.runTimeValues = runTimeValues;
  }

  /**
   * Each executor starts with its own empty table, so a caller must fill it or replace it before
   * evaluating any expression that uses variables.
   */
  private WorkFlowSymbolTable symbolTable = new WorkFlowSymbolTable();

  /**
   * Raw map from variable name to its current value; DECIMAL values are read back through their
   * string form, so any type whose toString is a valid number works.
   */
  private HashMap runTimeValues = new HashMap();

  private CommonTree getEmailTemplate(String emailTemplate)
    throws Exception {
    ExpressionLexer expLex = new ExpressionLexer(new ANTLRCaseInSensitiveStringStream(emailTemplate));
    expLex.setTemplateMode(true);

    CommonTokenStream tokenStream = new CommonTokenStream(expLex);

    ApplicationParser expParser = new ApplicationParser(tokenStream);
    // The adaptor is installed on the parser so any tree it builds uses WorkflowAdaptor nodes over
    // this token stream.
    WorkflowAdaptor wfadaptor = new WorkflowAdaptor(1, tokenStream);
    expParser.setTreeAdaptor(wfadaptor);
    return (CommonTree)expParser.template().getTree();
  }

  /**
   * Appends the rendered template to sbuilder in node order; any exception is printed and
   * swallowed, so sbuilder keeps only what was appended before the failure.
   */
  public void executeEmailTemplate(String workflow, StringBuilder sbuilder)
  {
    try {
      CommonTree templateTree = getEmailTemplate(workflow);
      List nodes = templateTree.getChildren();

      for (int i = 0; i < nodes.size(); i++) {
        CommonTree node = (CommonTree)nodes.get(i);
        // Only TEMPLATE_EXPRESSION nodes are treated as expressions: their first child is compiled into a
        // fresh ExpressionStack and evaluated with this executor's variables.
        if (node.getType() == ApplicationParser.TEMPLATE_EXPRESSION) {
          ExpressionStack expressionstack = new ExpressionStack();
          out.severe(((CommonTree)node.getChild(0)).toStringTree());
          updatePostFixExpression((CommonTree)node.getChild(0), expressionstack);
          sbuilder.append(evaluate(expressionstack));
        }
        else {
          // Every other node is copied as its raw token text.
          sbuilder.append(node.getText());
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Node types other than RELATIONAL_OPERATOR already are the operator code; for it the code is looked up from
   * the node's text through OperatorConstants.
   */
  private static int getOperator(CommonTree operatorNode) {
    int operator = operatorNode.getType();
    if (operator != ApplicationParser.RELATIONAL_OPERATOR) {
      return operator;
    }
    return OperatorConstants.getOperatorInt(operatorNode.getText());
  }

  /**
   * Despite the method name, the walk is pre-order: an operator is added before its left and then
   * right subtree, so the list ends up in prefix order, which evaluateExpression then reads from
   * the end. For example a-b becomes [op, a, b]. Every operand is also pushed on the stack's value
   * stack, which harvestVariables reads.
   */
  public static void updatePostFixExpression(CommonTree node, ExpressionStack stack)
    throws Exception
  {
    // ZOHO_VARIABLE and FUNCTION_CALL are checked first because they have children and would
    // otherwise be taken as binary operators below.
    if (node.getType() == ApplicationParser.ZOHO_VARIABLE) {
      CommonTree node1 = (CommonTree)node.getChild(0);
      CommonTree node2 = (CommonTree)node1.getChild(0);
      // Only a first child whose text is zoho is handled here; any other text falls through to the
      // generic handling further down.
      if (node1.getText().equals("zoho")) {
        if (node2.getText().equals("currentdate")) {
          long current_time = System.currentTimeMillis();
          Calendar cal = Calendar.getInstance();
          cal.setTime(new Date(current_time));
          // The current date is truncated to local midnight.
          cal.set(Calendar.HOUR_OF_DAY, 0);
          cal.set(Calendar.MINUTE, 0);
          cal.set(Calendar.SECOND, 0);
          cal.set(Calendar.MILLISECOND, 0);
          stack.addOperand(new Date(cal.getTimeInMillis()));
          return;
        }
        // Any zoho member other than currentdate yields this fixed placeholder string rather than
        // a real value.
        stack.addOperand("##USERNAME##");
        return;
      }
    } else if (node.getType() == ApplicationParser.FUNCTION_CALL) {
      CommonTree child = (CommonTree)node.getChild(0);
      // Only a FUNCTION child becomes a deferred FunctionStack operand; any other child type
      // continues to the generic handling.
      switch (child.getType()) {
      case ApplicationParser.FUNCTION:
        CommonTree arguments = (CommonTree)child.getChild(2);
        stack.addOperand(FunctionStack.getFunctionStack(child));
        return;
      }
    }

    // Any node with children is treated as a binary operator; only children 0 and 1 are walked, so
    // extra children are ignored.
    if (node.getChildCount() > 0) {
      stack.addOperator(getOperator(node));
      CommonTree leftexp = (CommonTree)node.getChild(0);
      CommonTree rightexp = (CommonTree)node.getChild(1);
      updatePostFixExpression(leftexp, stack);
      updatePostFixExpression(rightexp, stack);
    } else if ((node.getType() == ApplicationParser.INTEGER) || (node.getType() == ApplicationParser.DECIMAL))
    {
      // Both numeric leaf types produce a BigDecimal, so integers and decimals share the same
      // arithmetic path.
      if (node.getType() == ApplicationParser.INTEGER)
        stack.addOperand(new BigDecimal(node.getText()));
      else
        stack.addOperand(new BigDecimal(node.getText()));
    }
    else if (node.getType() == ApplicationParser.IDENTIFIER) {
      // Variables stay unresolved here; their value is looked up only at evaluation time via
      // getConstant.
      stack.addOperand(new Variable(node.getText()));
    } else if (node.getType() == ApplicationParser.TEXT) {
      stack.addOperand(ConstantsUtil.removeQuotes(node.getText()));
    } else if (node.getType() == ApplicationParser.DATE) {
      // The first and last characters of the token are dropped and the rest must match yyyy-MM-dd,
      // otherwise parse throws and the whole compilation fails.
      String dateconstant = node.getText();
      DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
      Date date = new Date(df.parse(dateconstant.substring(1, dateconstant.length() - 1)).getTime());

      stack.addOperand(date);
    } else if (node.getType() == ApplicationParser.BOOLEAN)
    {
      // Boolean.valueOf gives true only for the text true in any case; every other literal text
      // becomes false.
      stack.addOperand(Boolean.valueOf(ConstantsUtil.removeQuotes(node.getText())));
    } else {
      // Any leaf type not listed above stops compilation with the offending subtree in the
      // message.
      throw new Exception("Invalid Operation" + node.toStringTree());
    }
  }

  /**
   * Accepts only an IDENTIFIER node; any other node type throws instead of returning null.
   */
  public static Variable getVariable(CommonTree node) throws Exception {
    if (node.getType() == ApplicationParser.IDENTIFIER) {
      return new Variable(node.getText());
    }
    throw new Exception("Invalidate tye");
  }

  private Object evaluate(Expression postFixExpression)
    throws Exception
  {
    out.severe(postFixExpression.toString());

    // Passing this executor lets variables and function calls resolve against its symbol table and
    // runtime values.
    return postFixExpression.evaluateExpression(this);
  }

  /**
   * The do-while runs the first statement unconditionally, so stmt must not be null; it then
   * follows nextStatement until that returns null.
   */
  public void executeWorkflow(StatementInfo stmt) {
    do {
      stmt.execute(this);
      stmt = stmt.nextStatement();
    }while (stmt != null);
  }

  /**
   * Parses the whole script with the workflow rule and links one statement per top-level node in
   * source order, returning the head of the chain.
   */
  public static StatementInfo getWorkflowStack(String workflow)
    throws Exception
  {
    ExpressionLexer expLex = new ExpressionLexer(new ANTLRCaseInSensitiveStringStream(workflow));

    CommonTokenStream tokenStream = new CommonTokenStream(expLex);
    ApplicationParser expParser = new ApplicationParser(tokenStream);
    ApplicationParser_ExpressionParser.workflow_return workFlowTree = expParser.workflow();

    StatementInfo prevstmt = null;
    StatementInfo firststmt = null;
    CommonTree workflowRoot = (CommonTree)workFlowTree.getTree();
    for (CommonTree statementnode : (List<CommonTree>)workflowRoot.getChildren())
    {
      StatementInfo stmt = null;
      // The statement kind is decided by the first child of each top-level node, not by the node
      // itself.
      CommonTree nodetree = (CommonTree)statementnode.getChild(0);
      int type = nodetree.getType();
      // Only ASSIGNMENT_OPERATOR is recognised, producing an AssignmentStatement; any other kind leaves stmt
      // null and is skipped.
      switch (type) {
      case ApplicationParser.ASSIGNMENT_OPERATOR:
        stmt = AssignmentStatement.getAssignmentStatement(nodetree);
      }
      if (stmt == null) {
        continue;
      }

      if (firststmt == null) {
        firststmt = stmt;
      }
      // Each new statement is attached to the previous one, building a singly linked list without
      // any separate collection.
      if (prevstmt != null) {
        prevstmt.setNextStatement(stmt);
      }
      prevstmt = stmt;
    }

    return firststmt;
  }

  /**
   * Appends to the caller's list without clearing it and skips names already present. Operands are
   * popped from the value stack, so within one expression names come out last first: for a+b, b is
   * added before a.
   */
  public static void harvestVariables(String text, ArrayList variables) throws Exception
  {
    // A throwaway executor is created only because getEmailTemplate is an instance method; its
    // symbol table is never used here.
    DelugeExecutor dre = new DelugeExecutor();
    CommonTree tree = dre.getEmailTemplate(text);
    List nodes = tree.getChildren();

    for (int i = 0; i < nodes.size(); i++) {
      CommonTree node = (CommonTree)nodes.get(i);
      if (node.getType() == ApplicationParser.TEMPLATE_EXPRESSION) {
        ExpressionStack stack = new ExpressionStack();
        updatePostFixExpression((CommonTree)node.getChild(0), stack);

        // The value stack holds only operands, not operators, so popping it visits every literal,
        // variable and function call once.
        Stack valuestack = stack.getValueStack();
        while (!valuestack.empty()) {
          Object operand = valuestack.pop();
          if ((operand instanceof Variable)) {
            String variable = ((Variable)operand).getVariableName();
            if (!variables.contains(variable))
              variables.add(variable);
          }
        }
      }
    }
  }

  public static void main(String[] args)
    throws Exception
  {
    String s = "Next               renewal    date is ${IF(zoho.currentdate=='2013-01-29', 1,2)} last words ${a} the value for b is ${b} last word";
    // name=value declares a variable, DECIMAL for a number and STRING otherwise; any other
    // argument is the template to render instead of the sample.
    DelugeExecutor dre = new DelugeExecutor();
    for (String arg : args) {
      if (arg.matches("[A-Za-z_][A-Za-z0-9_]*=.*")) {
        String name = arg.substring(0, arg.indexOf('='));
        String value = arg.substring(arg.indexOf('=') + 1);
        dre.getSymbolTable().addVariable(name, new VariableDataType(value.matches("-?\\d+(\\.\\d+)?") ? "DECIMAL" : "STRING"));
        dre.getRunTimeValues().put(name, value);
      } else {
        s = arg;
      }
    }
    StringBuilder result = new StringBuilder();
    dre.executeEmailTemplate(s, result);
    System.out.println(result);
  }
}
