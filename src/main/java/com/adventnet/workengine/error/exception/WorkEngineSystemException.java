package com.adventnet.workengine.error.exception;

/**
 * A failure of the runtime's own system (not of the script) while a workflow runs.
 */
public class WorkEngineSystemException extends Exception
{
  public WorkEngineSystemException(String message, Throwable cause) {
    super(message, cause);
  }
}
