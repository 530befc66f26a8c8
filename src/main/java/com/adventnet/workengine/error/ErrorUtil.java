package com.adventnet.workengine.error;

import com.adventnet.workengine.error.exception.WorkFlowExecException;

public class ErrorUtil
{
  /**
   * Wraps the cause in a WorkFlowExecException whose message is the error's message followed by
   * the cause's.
   */
  public static WorkFlowExecException getWorkFlowExecException(Exception cause, EvalError error) {
    return new WorkFlowExecException(error.getMessage() + ": " + cause.getMessage(), cause, error);
  }
}
