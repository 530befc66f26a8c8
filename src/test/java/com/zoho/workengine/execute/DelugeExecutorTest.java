/*
 * Checks DelugeExecutor in four ways: rendering ${...} templates against its symbol table and
 * run-time values, collecting the variable names a template uses, running parsed workflow
 * statements, and the messages raised for syntax and operation errors. Each test builds its own
 * executor. System.out is shared, and the main test swaps it and then restores it.
 */
package com.zoho.workengine.execute;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.workengine.error.exception.WorkFlowExecException;
import com.zoho.workengine.parser.symbolTable.VariableDataType;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DelugeExecutorTest
{
  /**
   * executeEmailTemplate appends into the builder instead of returning text, so this helper
   * collects the result; when an expression fails, whatever was appended before it is still
   * returned.
   */
  private static String render(DelugeExecutor dre, String template) {
    StringBuilder result = new StringBuilder();
    dre.executeEmailTemplate(template, result);
    return result.toString();
  }

  @Test
  void mainRendersTheSampleWithArgumentVariables() throws Exception {
    PrintStream stdout = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Captures stdout with autoflush on, so everything main prints is already in the buffer when
    // it is read; the finally block restores it even when main throws.
    System.setOut(new PrintStream(out, true));
    try {
      DelugeExecutor.main(new String[] {"a=x", "b=7"});
    } finally {
      System.setOut(stdout);
    }
    // The run of spaces is part of the sample template that main renders; trim removes only the
    // leading and trailing whitespace.
    assertEquals("Next               renewal    date is 2 last words x the value for b is 7 last word", out.toString().trim());
  }

  @Test
  void rendersTemplateExpressions() {
    DelugeExecutor dre = new DelugeExecutor();
    // Each variable needs a declared type in the symbol table and a run-time value; n is declared
    // DECIMAL but given as the string "4".
    dre.getSymbolTable().addVariable("n", new VariableDataType("DECIMAL"));
    dre.getRunTimeValues().put("n", "4");
    dre.getSymbolTable().addVariable("s", new VariableDataType("STRING"));
    dre.getRunTimeValues().put("s", "Bob");
    String template = "It's \"${s}\": ${(n + 2) * 3 - 1 / 4}, ${\"a\" + s + n}, ${n >= 4 && s == \"Bob\"} ${n < 3 || false}, "
      + "${'2013-01-29' < zoho.currentdate} ${zoho.currentdate == '2013-01-29'} ${IF(n != 4, \"yes\", \"no\")}";
    // Worked: (4 + 2) * 3 - 1 / 4 = 18 - 0.25 = 17.75, so division binds tighter than minus and is
    // not integer division; "a" + s + n gives aBob4; the date tests expect zoho.currentdate to be
    // later than 2013-01-29; IF yields "no" because n is 4.
    assertEquals("It's \"Bob\": 17.75, aBob4, true false, true false no", render(dre, template));
  }

  @Test
  void harvestsTemplateVariablesOnce() throws Exception {
    ArrayList variables = new ArrayList();
    DelugeExecutor.harvestVariables("x ${a + b} y ${c} ${a}", variables);
    // Expects b before a, as the names come out of ${a + b}; the later ${a} adds nothing, so each
    // name appears once.
    assertEquals(List.of("b", "a", "c"), variables);
  }

  @Test
  void runsWorkflowWhereLaterStatementsReadEarlierValues() throws Exception {
    DelugeExecutor dre = new DelugeExecutor();
    // getWorkflowStack parses the source and executeWorkflow runs the statements in order, so b
    // reads a's value; numeric results are stored as BigDecimal.
    dre.executeWorkflow(DelugeExecutor.getWorkflowStack("a = 2;\nb = a * 3;\nc = \"x\" + b;\nd = 1 / b;"));
    assertEquals(new BigDecimal("6"), dre.getRunTimeValues().get("b"));
    // 1 / 6 is kept to 34 significant digits, with the last digit rounded up to 7.
    assertEquals(new BigDecimal("0.1666666666666666666666666666666667"), dre.getRunTimeValues().get("d"));
    assertEquals("x6", dre.getRunTimeValues().get("c"));
    // The type of c is recorded from its assigned string value, although the source declares no
    // type.
    assertEquals("STRING", dre.getSymbolTable().getVariableDataType("c"));
  }

  @Test
  void syntaxErrorsGiveErrorhandlerMessages() {
    Exception missingSemicolon = assertThrows(Exception.class, () -> DelugeExecutor.getWorkflowStack("a = 1\nb = 2;"));
    assertEquals("Error at line :2\nExpecting ';' but found 'b'", missingSemicolon.getMessage());
    Exception missingOperand = assertThrows(Exception.class, () -> DelugeExecutor.getWorkflowStack("a = ;"));
    assertEquals("Error at line :1\nExpecting 'DIGIT','TRUE','FALSE','DEFINED VARIABLE' or 'TEXT' but found ';'", missingOperand.getMessage());
  }

  @Test
  void unsupportedOperationsFail() {
    // Division by zero arrives as the cause of the RuntimeException, and a string divisor as a
    // wrapped WorkFlowExecException; minus, multiplication and unknown functions carry their own
    // message directly.
    assertInstanceOf(ArithmeticException.class, failure("a = 1 / 0;").getCause());
    Throwable division = failure("a = \"x\" / 2;").getCause();
    assertInstanceOf(WorkFlowExecException.class, division);
    assertTrue(division.getMessage().endsWith("Division not supported for non numeric"));
    assertTrue(failure("a = \"x\" - 2;").getMessage().startsWith("Minus not supported for non numeric"));
    assertEquals("Multiplication not supported for non numeric", failure("a = 2 * \"x\";").getMessage());
    assertTrue(failure("a = sum(1, 2);").getMessage().startsWith("Unknown function sum"));
    // A template keeps only what was rendered before the failing expression.
    assertEquals("a ", render(new DelugeExecutor(), "a ${1 / 0} b"));
  }

  /**
   * Parses and runs the workflow on a fresh executor and returns the RuntimeException thrown by
   * either step.
   */
  private static RuntimeException failure(String workflow) {
    return assertThrows(RuntimeException.class, () -> new DelugeExecutor().executeWorkflow(DelugeExecutor.getWorkflowStack(workflow)));
  }
}
