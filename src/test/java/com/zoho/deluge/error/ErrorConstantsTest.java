package com.zoho.deluge.error;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ErrorConstantsTest
{
  /** Both forms throw: the keyed one fills the key's message with the arguments. */
  @Test
  void fileErrorThrowsTheCodeAndMessage() {
    ExecutionException keyed = assertThrows(ExecutionException.class,
        () -> ErrorConstants.fileError(130, "unexpectedValue", "vaultIterationLimitError", new String[]{"1000", "310000"}, -1));
    assertEquals(130, keyed.getCode());
    assertEquals("The number of iterations must be between 1000 and 310000", keyed.getMessage());

    ExecutionException plain = assertThrows(ExecutionException.class, () -> ErrorConstants.fileError(1000, "", "connection refused", -1));
    assertEquals(1000, plain.getCode());
    assertEquals("connection refused", plain.getMessage());
  }
}
