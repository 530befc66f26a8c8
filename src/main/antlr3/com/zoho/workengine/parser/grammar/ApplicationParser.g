/*
 * The parser the engine runs: templates here, workflows and expressions in ExpressionParser.
 * A template tree is ^(TEMPLATE part*) in source order, each part a TEMPLATE_TEXT token copied as
 * it is or a ^(TEMPLATE_EXPRESSION expression) for a ${ } block.
 */
parser grammar ApplicationParser;

options
{
  output = AST;
  tokenVocab = WorkflowTokens;
}

import ExpressionParser;

@header
{
package com.zoho.workengine.parser.grammar;
}

template
  : templatePart* EOF -> ^(TEMPLATE templatePart*)
  ;

templatePart
  : TEMPLATE_TEXT
  | TEMPLATE_START expression CLOSE_BRACE -> ^(TEMPLATE_EXPRESSION expression)
  ;
