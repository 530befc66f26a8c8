/*
 * Runs the bookings client against a local service: an appointment is created, then found by id,
 * updated, listed as a related record of its service, and taken out of the staff member's free
 * slots, and workspaces seeded by direct posts are read back. Every reply goes through
 * returnValue, which asserts status "success" before unwrapping. Ids are passed in as Longs but
 * come back as strings, so the assertions compare string forms.
 */
package com.zoho.workengine.services.integration.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.deluge.collectionobject.TSCollection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import standin.HostStandIn;
import standin.StandIns;

class ZohoBookingsStandInTest
{
  private final HostStandIn host = StandIns.host();
  private final ZohoBookings bookings = StandIns.client(ZohoBookings::new, host);

  /**
   * Reply shape is response.status and response.returnvalue; a status other than "success" fails
   * the calling test here rather than at a later cast.
   */
  private static Map returnValue(Map<Object, Object> reply) {
    Map response = (Map) reply.get("response");
    assertEquals("success", response.get("status"));
    return (Map) response.get("returnvalue");
  }

  @Test
  void anAppointmentCreatedIsFoundByIdAndUpdated() throws Exception {
    // The trailing CONNECTION argument picks the overload that sends through a named connection;
    // the other tests use the overload without it.
    Map booked = returnValue(bookings.createAppointment(11L, "01-Jun-2024 10:00:00", StandIns.tsMap("name", "Ann"), 21L, "UTC", true, StandIns.CONNECTION));
    Long id = Long.valueOf((String) booked.get("booking_id"));

    Map found = (Map) ((List) returnValue(bookings.getRecordById("Appointments", id)).get("data")).get(0);
    assertEquals(List.of("11", "21", "Ann"), List.of(found.get("service_id"), found.get("staff_id"), ((Map) found.get("customer_details")).get("name")));
    // The module name is lower case here and capitalised in the lookup above; the same record is
    // reached either way, and the lookup after the update shows the action was stored.
    assertEquals("cancel", returnValue(bookings.updateRecord("appointments", id, new HashMap<>(Map.of("action", "cancel")))).get("action"));
    assertEquals("cancel", ((Map) ((List) returnValue(bookings.getRecordById("appointments", id)).get("data")).get(0)).get("action"));
  }

  @Test
  void relatedRecordsHoldTheResourceAndCollectionFormAppointments() throws Exception {
    bookings.createAppointment(12L, "02-Jun-2024 11:00:00", StandIns.tsMap("name", "Bo"), 31L, "UTC", false);
    // Customer details wrapped in a TSCollection are accepted as well as a plain map; the false
    // flag is read back below as isstaff "false".
    bookings.createAppointment(12L, "02-Jun-2024 12:00:00", new TSCollection(StandIns.tsMap("name", "Cy")), 32L, "UTC", false);

    List related = (List) returnValue(bookings.getRelatedRecords("Appointments", "Services", 12L)).get("data");

    assertEquals(List.of("31", "32", "false"), List.of(((Map) related.get(0)).get("resource_id"), ((Map) related.get(1)).get("resource_id"), ((Map) related.get(1)).get("isstaff")));
  }

  @Test
  void availableSlotsLeaveOutTheStaffsBookedHours() throws Exception {
    bookings.createAppointment(13L, "03-Jun-2024 10:00:00", StandIns.tsMap("name", "Di"), 41L, "UTC", true);

    List slots = (List) returnValue(bookings.getAvailableSlots(13L, 41L, "03-Jun-2024")).get("data");

    // Eight slots remain for that day, and the 10:00 hour taken by the booking above is missing
    // while 09:00 is still offered.
    assertEquals(8, slots.size());
    assertTrue(slots.contains("09:00") && !slots.contains("10:00"));
  }

  @Test
  void workspacesAreRead() throws Exception {
    // Workspaces are seeded with form-encoded bodies, so "Main+office" decodes to "Main office";
    // the read keeps the insertion order.
    StandIns.post("/v1/json/workspaces", "name=Main+office");
    StandIns.post("/v1/json/workspaces", "name=Branch");

    List workspaces = (List) returnValue(bookings.getWorkspaces()).get("data");

    assertEquals(List.of("Main office", "Branch"), workspaces.stream().map(each -> ((Map) each).get("name")).toList());
  }
}
