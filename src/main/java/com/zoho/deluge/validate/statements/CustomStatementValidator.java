package com.zoho.deluge.validate.statements;

/**
 * A host-defined statement under validation, handed to ClientInterface.
 */
public class CustomStatementValidator
{
}
