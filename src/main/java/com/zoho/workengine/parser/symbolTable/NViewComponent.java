package com.zoho.workengine.parser.symbolTable;

/**
 * One component (field) of an NView.
 */
public class NViewComponent
{
}
