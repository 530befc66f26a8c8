/*
 * Exercises QuickbooksApi's add, read by id, update, field query and raw search, then the error
 * map it returns for fault replies and for an unauthorized connection. After each call
 * getLogDetails holds the status and any error message. Each test registers its connections on a
 * fresh host from StandIns.
 */
package com.zoho.workengine.services.integration.external;

import static org.junit.jupiter.api.Assertions.assertEquals;


import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import standin.HostStandIn;
import standin.StandIns;

class QuickbooksApiTest
{
  /** The client's URLs name the QuickBooks host, so its connections may call that domain. */
  private static QuickbooksApi client(HostStandIn host) {
    // Two connections to intuit.com: "qb" with a bearer token, and "qb_unauthorized" with none,
    // which the test expects to be answered with 401.
    host.addConnection("qb", "Bearer qb-token", "intuit.com", Map.of()).addConnection("qb_unauthorized", null, "intuit.com", Map.of());
    return StandIns.client(QuickbooksApi::new, host);
  }

  @Test
  void addedRecordIsReadByIdUpdatedAndFoundByQuery() throws Exception {
    QuickbooksApi qb = client(StandIns.host());
    Map added = (Map) qb.addRecord("Customer", "c1", new HashMap<>(Map.of("DisplayName", "Ann", "Active", true)), "qb").get("Customer");
    String id = (String) added.get("Id");
    assertEquals("Success", qb.getLogDetails().get("status"));
    assertEquals(added, qb.getRecordById("Customer", "c1", id, "qb").get("Customer"));

    // An update with SyncToken "0" succeeds and raises it to "1"; fields not sent, such as Active,
    // are kept.
    Map updated = (Map) qb.updateRecord("Customer", "c1", id, "0", new HashMap<>(Map.of("DisplayName", "Bea")), "qb").get("Customer");
    assertEquals(Map.of("Id", id, "SyncToken", "1", "DisplayName", "Bea", "Active", true), updated);

    // The condition and field list become a query, and only Id and DisplayName come back.
    Map found = (Map) qb.getRecords("Customer", "c1", "DisplayName = 'Bea' and Active = true", List.of("Id", "DisplayName"), "qb").get("QueryResponse");
    assertEquals(List.of(Map.of("Id", id, "DisplayName", "Bea")), found.get("Customer"));
    // The name Ann was replaced by the update, so the search finds nothing and QueryResponse is
    // empty.
    assertEquals(Map.of(), qb.searchRecords("c1", "SELECT * FROM Customer where DisplayName = 'Ann'", "qb").get("QueryResponse"));
  }

  @Test
  void faultAndUnauthorizedReplyGiveTheErrorMap() throws Exception {
    QuickbooksApi qb = client(StandIns.host());
    String id = (String) ((Map) qb.addRecord("Item", "c2", new HashMap<>(Map.of("Name", "Pen")), "qb").get("Item")).get("Id");

    // SyncToken "7" does not match the record's "0", so the reply is fault 5010, and its message
    // is logged as errorMsg.
    JSONObject stale = ((JSONArray) qb.updateRecord("Item", "c2", id, "7", new HashMap<>(Map.of("Name", "Ink")), "qb").get("Error")).getJSONObject(0);
    assertEquals("5010", stale.get("code"));
    assertEquals("Stale Object Error", qb.getLogDetails().get("errorMsg"));
    // Id 999 was never added, so the fault code is 610.
    assertEquals("610", ((JSONArray) qb.getRecordById("Item", "c2", "999", "qb").get("Error")).getJSONObject(0).get("code"));

    Map<String, Object> unauthorized = qb.getRecordById("Item", "c2", id, "qb_unauthorized");
    JSONObject error = ((JSONArray) unauthorized.get("Error")).getJSONObject(0);
    // For 401 the error map is built from the HTTP status: the code is the integer 401 and Message
    // is the status line, with Error as its only key.
    assertEquals(401, error.get("code"));
    assertEquals("HTTP/1.1 401 Unauthorized", error.get("Message"));
    assertEquals(1, unauthorized.size());
    assertEquals("Error", qb.getLogDetails().get("status"));
  }
}
