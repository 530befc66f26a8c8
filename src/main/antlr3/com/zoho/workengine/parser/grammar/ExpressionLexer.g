/*
 * Tokens of workflow scripts and of templates. The input comes through
 * ANTLRCaseInSensitiveStringStream, which hands the lexer lower-case characters, so keywords are
 * written in lower case here and match in any case; token text keeps the original case.
 * In template mode everything outside ${ } is one TEMPLATE_TEXT token, whatever it holds.
 * Token types come from imports/WorkflowTokens.tokens, since the engine and Errorhandler compare
 * nodes and errors against those numbers; ApplicationParser imports the same file.
 */
lexer grammar ExpressionLexer;

options
{
  tokenVocab = WorkflowTokens;
}

@header
{
package com.zoho.workengine.parser.grammar;
}

@members
{
  private boolean templateMode = false;

  private boolean inExpression = false;

  /**
   * Set before the first token is read to lex a template rather than a workflow.
   */
  public void setTemplateMode(boolean templateMode) {
    this.templateMode = templateMode;
  }

  public Token nextToken() {
    if (!templateMode || inExpression || input.LA(1) == CharStream.EOF || isTemplateStart()) {
      return super.nextToken();
    }
    int start = input.index();
    int line = input.getLine();
    int position = input.getCharPositionInLine();
    while (input.LA(1) != CharStream.EOF && !isTemplateStart()) {
      input.consume();
    }
    CommonToken text = new CommonToken(input, TEMPLATE_TEXT, Token.DEFAULT_CHANNEL, start, input.index() - 1);
    text.setLine(line);
    text.setCharPositionInLine(position);
    return text;
  }

  private boolean isTemplateStart() {
    return input.LA(1) == '$' && input.LA(2) == '{';
  }
}

TEMPLATE_START : '${' { inExpression = true; } ;

CLOSE_BRACE : '}' { inExpression = false; } ;

STATEMENT_TERMINATOR : ';' ;

ASSIGNMENT_OPERATOR : '=' ;

EQUAL : '==' ;

NOT_EQUAL : '!=' ;

LESS_THAN : '<' ;

GREATER_THAN : '>' ;

LESS_THAN_EQUAL : '<=' ;

GREATER_THAN_EQUAL : '>=' ;

LOGICALOR : '||' ;

LOGICALAND : '&&' ;

PLUS : '+' ;

MINUS : '-' ;

MULTIPLY : '*' ;

DIVIDE : '/' ;

OPEN_PARENTHESIS : '(' ;

CLOSE_PARENTHESIS : ')' ;

PARAMSEP : ',' ;

DOT : '.' ;

BOOLEAN : 'true' | 'false' ;

ZOHO : 'zoho' ;

IDENTIFIER : ('a'..'z' | '_') ('a'..'z' | '0'..'9' | '_')* ;

// A fraction part turns the number into a DECIMAL.
INTEGER : ('0'..'9')+ ('.' ('0'..'9')+ { $type = DECIMAL; })? ;

TEXT : '"' (~'"')* '"' ;

// The engine reads the text between the apostrophes as yyyy-MM-dd.
DATE : '\'' (~'\'')* '\'' ;

WHITESPACE : (' ' | '\t' | '\r' | '\n')+ { $channel = HIDDEN; } ;
