package com.zoho.deluge.error;

import java.text.MessageFormat;
import java.util.Map;

/**
 * Raises the runtime's errors. Both fileError forms always throw an ExecutionException with the
 * code, the key and the message; they never return.
 */
public class ErrorConstants
{
  /**
   * The code and key of an unexpected value, such as an argument of the wrong kind.
   */
  public static final int UNEXPECTED_VALUE = 130;

  public static final String UNEXPECTED_VALUE_KEY = "unexpectedValue";

  /**
   * Message patterns by message key; {0}, {1}... are filled from the arguments.
   */
  private static final Map<String, String> MESSAGES = Map.of(
      "invokeUrlResponselimitMsg", "The response is larger than the limit of {0} MB",
      "vaultIterationLimitError", "The number of iterations must be between {0} and {1}",
      "unSupportedConnection", "The connection {0} cannot be used here",
      "argumentTypeMismatch", "Argument {1} of function {0} must be a {2}",
      "invalidJSON", "The text is not a JSON {0}");

  /**
   * The message is the pattern under msgKey filled with args; a key with no pattern is its own
   * pattern. line, the script line, is -1 at every call and is not used.
   */
  public static void fileError(int code, String key, String msgKey, String[] args, int line) {
    String pattern = MESSAGES.getOrDefault(msgKey, msgKey);
    throw new ExecutionException(code, key, args == null ? pattern : MessageFormat.format(pattern, (Object[]) args));
  }

  public static void fileError(int code, String key, String message, int line) {
    throw new ExecutionException(code, key, message);
  }
}
