package com.zoho.workengine.parser.symbolTable;

/**
 * The declared type of a workflow variable, such as STRING or DECIMAL. The engine declares only
 * plain variables, so none refers to a view (NView) or a sub-form field and none has a sequence
 * number of its own.
 */
public class VariableDataType
{
  private final String dataType;

  public VariableDataType(String dataType) {
    this.dataType = dataType;
  }

  public String getDataType() {
    return this.dataType;
  }

  public boolean isNView() {
    return false;
  }

  public boolean isNewNView() {
    return false;
  }

  public int getSeqNo() {
    return 0;
  }

  public String getSubFormField() {
    return null;
  }

  public NView getRefNView() {
    return null;
  }
}
