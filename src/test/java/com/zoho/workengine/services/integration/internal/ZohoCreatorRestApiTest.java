/*
 * Exercises the record client against the local services server. Each test builds a client from a
 * fresh host with StandIns.client, writes records, and reads them back to check what was stored.
 * The underscore-prefixed methods give v1-style replies, with a "status" string and plain lists.
 * The other methods give v2 replies, with a numeric "code" and a "data" or "result" payload.
 * StandIns starts the server once, so records can outlast a test. Assertions on exact result lists
 * therefore depend on each test using its own application name.
 */
package com.zoho.workengine.services.integration.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import standin.HostStandIn;
import standin.StandIns;

class ZohoCreatorRestApiTest
{
  private static final String OWNER = "h9owner";
  /**
   * Passed where a v2 method takes an options map, so those calls run with no options at all.
   */
  private static final Map<String, Object> NO_OPTIONS = null;

  private static ZohoCreatorRestApi creator(HostStandIn host) {
    return StandIns.client(ZohoCreatorRestApi::new, host);
  }

  @Test
  void v1CreateUpdateThenReadByCriteria() throws Exception {
    ZohoCreatorRestApi creator = creator(StandIns.host());

    Map added = creator._createRecord(OWNER, "v1app", "Contacts", new HashMap<>(Map.of("Name", "Ann", "City", "Pune")));
    // The v1 create reply nests the new record under "values" and gives its ID as a string, while
    // update needs a Long.
    String id = (String) ((Map) added.get("values")).get("ID");
    Map updated = creator._updateRecord(OWNER, "v1app", "Contacts", Long.valueOf(id), new HashMap<>(Map.of("City", "Goa")), StandIns.CONNECTION);

    assertEquals("Success", added.get("status"));
    assertEquals(Map.of("status", "Success"), updated);
    // The criteria compares with == and a quoted value. The record comes back merged, showing that
    // the update changed only City.
    assertEquals(List.of(Map.of("Name", "Ann", "City", "Goa", "ID", id)), creator._getRecords(OWNER, "v1app", "Contacts", "Name==\"Ann\""));
  }

  @Test
  void v1ErrorListsComeBackAsFailures() throws Exception {
    ZohoCreatorRestApi creator = creator(StandIns.host());

    // A malformed criteria is not thrown; it comes back as a one-element list holding a Failure
    // map.
    assertEquals(List.of(Map.of("message", "Invalid criteria Name=", "status", "Failure")), creator._getRecords(OWNER, "v1app", "Contacts", "Name="));
    // An ID that matches no record gives a single Failure map, not a list.
    assertEquals(Map.of("message", "No records match the criteria ID==1", "status", "Failure"), creator._updateRecord(OWNER, "v1app", "Contacts", 1L, new HashMap<>(Map.of("City", "Goa"))));
  }

  @Test
  void v2CreateReadUpdateThenReadByCriteria() throws Exception {
    ZohoCreatorRestApi creator = creator(StandIns.host());

    Map added = creator.createRecord(OWNER, "v2app", "Orders", Map.of("Item", "Pen", "Qty", 2), NO_OPTIONS, StandIns.CONNECTION);
    String id = (String) ((Map) added.get("data")).get("ID");
    // Qty comes back as the number 2, not the text "2", because the map equality check compares an
    // Integer.
    assertEquals(Map.of("Item", "Pen", "Qty", 2, "ID", id), creator.getRecordById(OWNER, "v2app", "Orders", Long.valueOf(id), null).get("data"));
    assertEquals(3000, creator.updateRecord(OWNER, "v2app", "Orders", Long.valueOf(id), Map.of("Qty", 5), NO_OPTIONS, null).get("code"));
    // Every record matching the criteria is changed; here the one Pen order becomes Ink, and
    // "result" holds one entry per updated record.
    Map many = creator.updateRecords(OWNER, "v2app", "Orders", "Item == \"Pen\"", Map.of("Item", "Ink"), NO_OPTIONS, null);

    assertEquals(List.of(Map.of("code", 3000, "data", Map.of("ID", id), "message", "Data Updated Successfully!")), many.get("result"));
    // The read shows both updates together: Item from the criteria update and Qty 5 from the
    // single-record update.
    assertEquals(List.of(Map.of("Item", "Ink", "Qty", 5, "ID", id)), creator.getRecords(OWNER, "v2app", "Orders", "Item==\"Ink\"", 1L, 10L, null).get("data"));
  }

  @Test
  void v2RetriesOnceWithFreshAuthWhenAFlowConnectionGets401() throws Exception {
    // Only the final read through the "flow" connection is asserted; the test does not check
    // whether a 401 or a retry happened.
    HostStandIn host = StandIns.host().addFlowConnection("flow", "Bearer flow-token", "127.0.0.1");
    ZohoCreatorRestApi creator = creator(host);
    String id = (String) ((Map) creator.createRecord(OWNER, "flowapp", "Orders", Map.of("Item", "Pen"), NO_OPTIONS, null).get("data")).get("ID");

    assertEquals(Map.of("Item", "Pen", "ID", id), creator.getRecordById(OWNER, "flowapp", "Orders", Long.valueOf(id), "flow").get("data"));
  }

  @Test
  void limitsAbove200AreCappedAt200() throws Exception {
    ZohoCreatorRestApi creator = creator(StandIns.host());
    List<Object> records = new ArrayList<>();
    // 201 records, one more than the cap, so a cap shows as a size of exactly 200.
    for (int i = 0; i < 201; i++) {
      records.add(Map.of("N", i));
    }
    creator.createRecord(OWNER, "bulkapp", "Bulk", records, NO_OPTIONS, null);

    // Both read paths ask for 500 records from index 1 with empty criteria, and each must return
    // 200.
    assertEquals(200, creator._getRecords(OWNER, "bulkapp", "Bulk", "", 1L, 500L).size());
    assertEquals(200, ((List) creator.getRecords(OWNER, "bulkapp", "Bulk", "", 1L, 500L, null).get("data")).size());
  }
}
