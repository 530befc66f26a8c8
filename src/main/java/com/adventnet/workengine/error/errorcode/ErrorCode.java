package com.adventnet.workengine.error.errorcode;

/**
 * Codes of the evaluation errors that the runtime reports; each carries a message pattern whose
 * {0}, {1} placeholders are filled from the error's arguments.
 */
public enum ErrorCode
{
  ERR_EVAL_EXP("Error evaluating the expression"),
  ERR_CREATE_PRODUCTS("Product details of module {0} must be a list of maps");

  private final String message;

  ErrorCode(String message) {
    this.message = message;
  }

  public String getMessage() {
    return this.message;
  }
}
