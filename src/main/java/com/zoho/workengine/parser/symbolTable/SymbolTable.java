package com.zoho.workengine.parser.symbolTable;

/**
 * The symbols of an application, which the parser's ClientInterface is asked about.
 */
public class SymbolTable
{
}
