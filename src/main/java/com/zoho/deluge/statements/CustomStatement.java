package com.zoho.deluge.statements;

/**
 * A host-defined statement, as analysed by ClientInterface.
 */
public class CustomStatement
{
}
