package com.zoho.deluge.generator;

/**
 * The parse tree of a workflow as kept by its WorkFlowSymbolTable.
 */
public class ParserTreeBean
{
}
