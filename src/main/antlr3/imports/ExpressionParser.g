/*
 * Workflow scripts (assignments) and the expressions they and templates hold. Trees:
 * ^(WORKFLOW ^(STATEMENT ^('=' IDENTIFIER expression))*), binary operators as roots over their two
 * operands, relational operators as one RELATIONAL_OPERATOR node whose text is the operator,
 * ^(ZOHO_VARIABLE ^(ZOHO member)) and ^(FUNCTION_CALL ^(FUNCTION name '(' ^(ARGUMENTS arg*))).
 * A syntax error stops the parse with an exception whose message is Errorhandler's text.
 */
parser grammar ExpressionParser;

options
{
  output = AST;
}

@members
{
  // A token that does not match is an error, not something to repair by inserting or deleting.
  protected Object recoverFromMismatchedToken(IntStream input, int ttype, BitSet follow)
    throws RecognitionException {
    throw new MismatchedTokenException(ttype, input);
  }
}

@rulecatch
{
  catch (RecognitionException re) {
    throw new RuntimeException(Errorhandler.returnstate(re), re);
  }
}

workflow
  : statement* EOF -> ^(WORKFLOW statement*)
  ;

statement
  : IDENTIFIER ASSIGNMENT_OPERATOR expression STATEMENT_TERMINATOR
    -> ^(STATEMENT ^(ASSIGNMENT_OPERATOR IDENTIFIER expression))
  ;

expression
  : andExpression (LOGICALOR^ andExpression)*
  ;

andExpression
  : relationalExpression (LOGICALAND^ relationalExpression)*
  ;

relationalExpression
  : additiveExpression (relationalOperator^ additiveExpression)?
  ;

relationalOperator
  : op=(EQUAL | NOT_EQUAL | LESS_THAN | GREATER_THAN | LESS_THAN_EQUAL | GREATER_THAN_EQUAL)
    -> RELATIONAL_OPERATOR[$op]
  ;

additiveExpression
  : multiplicativeExpression ((PLUS | MINUS)^ multiplicativeExpression)*
  ;

multiplicativeExpression
  : primary ((MULTIPLY | DIVIDE)^ primary)*
  ;

primary
  : INTEGER
  | DECIMAL
  | TEXT
  | DATE
  | BOOLEAN
  | ZOHO DOT IDENTIFIER -> ^(ZOHO_VARIABLE ^(ZOHO IDENTIFIER))
  | IDENTIFIER OPEN_PARENTHESIS (expression (PARAMSEP expression)*)? CLOSE_PARENTHESIS
    -> ^(FUNCTION_CALL ^(FUNCTION IDENTIFIER OPEN_PARENTHESIS ^(ARGUMENTS expression*)))
  | IDENTIFIER
  | OPEN_PARENTHESIS! expression CLOSE_PARENTHESIS!
  ;
