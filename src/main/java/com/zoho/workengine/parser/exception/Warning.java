package com.zoho.workengine.parser.exception;

/**
 * A warning found while parsing a workflow, kept in its WorkFlowSymbolTable.
 */
public class Warning
{
}
