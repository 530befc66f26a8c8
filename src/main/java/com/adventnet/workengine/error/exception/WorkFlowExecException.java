package com.adventnet.workengine.error.exception;

import com.adventnet.workengine.error.EvalError;

/**
 * The checked error of a workflow's execution; it may carry the EvalError that describes it.
 */
public class WorkFlowExecException extends Exception
{
  private EvalError evalError;

  public WorkFlowExecException(Throwable cause) {
    super(cause);
  }

  public WorkFlowExecException(String message, Throwable cause, EvalError evalError) {
    super(message, cause);
    this.evalError = evalError;
  }

  public EvalError getEvalError() {
    return this.evalError;
  }
}
