/*
 * Drives the reports client's add, update and delete calls against the local services server,
 * checking the reply maps. The tests cover updates with and without criteria, the user's email as
 * part of the request, and a wrong argument type. Row data may be a runtime collection or a plain
 * Java map.
 */
package com.zoho.workengine.services.integration.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.error.ExecutionException;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import standin.HostStandIn;
import standin.StandIns;

class ZohoReportsStandInTest
{
  private static ZohoReports reports(HostStandIn host) {
    return StandIns.client(ZohoReports::new, host);
  }

  @Test
  void rowsAddedAreUpdatedWithAndWithoutCriteriaAndDeletedByCriteria() throws Exception {
    ZohoReports reports = reports(StandIns.host());
    // Create returns the row it added; here the row arrives as a runtime collection wrapping a
    // runtime map.
    assertEquals(Map.of("Region", "East", "Amount", "10"), reports.createRecord("Sales Data", "Orders", new TSCollection(StandIns.tsMap("Region", "East", "Amount", "10"))));
    reports.createRecord("Sales Data", "Orders", new HashMap<>(Map.of("Region", "West", "Amount", "20")));
    // Criteria put column names in double quotes and values in single quotes; only the East row
    // matches, so one row is updated.
    Map<String, Object> updated = reports.updateRecord("Sales Data", "Orders", new HashMap<>(Map.of("Amount", "30")), "\"Region\"='East'");
    assertEquals(Map.of("column", "Amount", "updatedRows", "1", "message", "Updated"), updated);
    // The delete reply gives its count as the string "1" under "deletedrows".
    assertEquals("1", reports.deleteRecord("Sales Data", "Orders", "\"Amount\"='30'").get("deletedrows"));
    // With no criteria the update applies to every row; after the delete only the West row is
    // left, so the count is again 1.
    assertEquals("1", reports.updateRecord("Sales Data", "Orders", new HashMap<>(Map.of("Amount", "40"))).get("updatedRows"));
    assertEquals("1", reports.deleteRecord("Sales Data", "Orders", "\"Region\"='West' and \"Amount\"='40'").get("deletedrows"));
  }

  @Test
  void theUsersEmailFillsTheUrl() throws Exception {
    HostStandIn ann = StandIns.host();
    ann.setUserEmail("ann@example.com");
    HostStandIn bob = StandIns.host();
    bob.setUserEmail("bob@example.com");
    reports(ann).createRecord("Crm", "Leads", new HashMap<>(Map.of("Name", "Lee")), StandIns.CONNECTION);

    // The row was added under the first host's email, so the second host's delete finds nothing
    // even with the same criteria and connection.
    assertEquals("0", reports(bob).deleteRecord("Crm", "Leads", "\"Name\"='Lee'", StandIns.CONNECTION).get("deletedrows"));
    assertEquals("1", reports(ann).deleteRecord("Crm", "Leads", "\"Name\"='Lee'").get("deletedrows"));
  }

  /** A list where the task needs a map stops it with the runtime's error naming function and argument. */
  @Test
  void aListWhereAMapIsNeededRaisesTheRuntimeError() {
    // An empty runtime list wrapped as a collection, given where the row map is expected.
    ExecutionException e = assertThrows(ExecutionException.class, () -> reports(StandIns.host()).createRecord("Sales", "Orders", new TSCollection(new TSArrayList())));
    assertEquals(130, e.getCode());
    assertEquals("Argument 3 of function 661 must be a map", e.getMessage());
  }
}
