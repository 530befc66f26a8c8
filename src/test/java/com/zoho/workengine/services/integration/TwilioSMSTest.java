/*
 * Sends messages through TwilioSMS with the authMap that StandIns.host() gives for its API URL,
 * and checks getErrorMsg: null when the message was created, otherwise the reply's or the length
 * check's message.
 */
package com.zoho.workengine.services.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zoho.deluge.connections.ConnectorStatementType;

import java.util.Map;

import org.junit.jupiter.api.Test;

import standin.StandIns;

class TwilioSMSTest
{
  /** Sends as the host does: the connection's authMap for the API URL, its account filled in. */
  private static String send(String to, String message) throws Exception {
    TwilioSMS sms = new TwilioSMS("+15550100", to, message);
    // getAPIUrl leaves the ${sid} placeholder for the account, which is filled in here before
    // authentication is looked up.
    String url = sms.getAPIUrl().replace("${sid}", "AC0001");
    Map authMap = StandIns.host().getAuthenticationMap(url, null, StandIns.CONNECTION, null, false, false, null, null, null, null, ConnectorStatementType.INTEGRATION_TASK);
    sms.setAuthMap(authMap);
    sms.sendSMS();
    return sms.getErrorMsg();
  }

  @Test
  void createdMessageLeavesNoError() throws Exception {
    assertNull(send("+15550199", "Hello"));
  }

  @Test
  void otherStatusGivesTheReplysMessage() throws Exception {
    // With no recipient, the service's reply text becomes the error message.
    assertEquals("A 'To' parameter is required.", send(null, "Hello"));
  }

  @Test
  void messageOver1600CharactersIsNotSent() throws Exception {
    // 1601 characters is one over the limit, so the message is refused with this text.
    assertEquals("The message content cannot contain more than 1600 characters.", send("+15550199", "x".repeat(1601)));
  }
}
