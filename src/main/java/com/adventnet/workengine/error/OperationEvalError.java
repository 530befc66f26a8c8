package com.adventnet.workengine.error;

import com.adventnet.workengine.error.errorcode.ErrorCode;

/**
 * An evaluation error raised by an operator; the operator's code is kept beside the error code.
 */
public class OperationEvalError extends EvalError
{
  private final int operator;

  public OperationEvalError(int operator, ErrorCode errorCode, Object[] args) {
    super(errorCode, args);
    this.operator = operator;
  }

  public int getOperator() {
    return this.operator;
  }
}
