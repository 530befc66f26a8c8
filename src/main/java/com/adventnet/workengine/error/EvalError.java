package com.adventnet.workengine.error;

import com.adventnet.workengine.error.errorcode.ErrorCode;

import java.text.MessageFormat;

/**
 * An evaluation error: its code and the arguments that fill the code's message.
 */
public class EvalError
{
  private final ErrorCode errorCode;

  private final Object[] args;

  public EvalError(ErrorCode errorCode, Object[] args) {
    this.errorCode = errorCode;
    this.args = args;
  }

  public ErrorCode getErrorCode() {
    return this.errorCode;
  }

  public String getMessage() {
    return MessageFormat.format(this.errorCode.getMessage(), this.args);
  }
}
