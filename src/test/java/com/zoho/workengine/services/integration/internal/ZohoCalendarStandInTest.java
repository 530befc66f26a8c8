/*
 * Checks the calendar client: the older _createEvent splits StartDate and EndDate strings into
 * separate day, month, year, hour and minute form fields, while createEvent posts a collection
 * whose Date values come back as "dd-MMM-yyyy HH:mm:ss". The event helper unwraps the first entry
 * of each reply's events list. A start date that cannot be parsed fails before any request is
 * made.
 */
package com.zoho.workengine.services.integration.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zoho.deluge.collectionobject.TSCollection;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import standin.HostStandIn;
import standin.StandIns;

class ZohoCalendarStandInTest
{
  private final HostStandIn host = StandIns.host();
  private final ZohoCalendar calendar = StandIns.client(ZohoCalendar::new, host);

  private static Map event(Map<String, Object> reply) {
    return (Map) ((List) reply.get("events")).get(0);
  }

  @Test
  void oldCreateEventSplitsBothDateFormatsIntoFormFields() throws Exception {
    // The two dates use different layouts: day-month-year with seconds, and year-month-day with a
    // fractional second; both must be accepted.
    Map<String, Object> details = new HashMap<>(Map.of("StartDate", "5-3-2024 14:30:00", "EndDate", "2024-03-06 09:05:00.0", "title", "Review"));

    Map event = event(calendar._createEvent("Work", details, StandIns.CONNECTION));

    // The split values are unpadded, so hour 09 becomes "9" and minute 05 becomes "5".
    assertEquals(List.of("Work", "Review", "5", "3", "2024", "14", "30", "6", "3", "2024", "9", "5"), List.of(event.get("calName"), event.get("title"),
        event.get("sday"), event.get("smonth"), event.get("syear"), event.get("shour"), event.get("smin"),
        event.get("eday"), event.get("emonth"), event.get("eyear"), event.get("ehour"), event.get("emin")));
  }

  @Test
  void createEventPostsTheCollectionToTheCalendar() throws Exception {
    Object start = new GregorianCalendar(1971, Calendar.JANUARY, 1).getTime();
    Map event = event(calendar.createEvent("cal-uid-1", new TSCollection(StandIns.tsMap("title", "Standup", "start", start))));

    // A Date for midnight on 1 January 1971 comes back formatted as "01-Jan-1971 00:00:00".
    assertEquals(List.of("Standup", "01-Jan-1971 00:00:00"), List.of(event.get("title"), event.get("start")));
  }

  @Test
  void anUnparseableDateFailsBeforeAnyRequest() {
    // "tomorrow" cannot be parsed and ends in a NullPointerException before anything is sent.
    assertThrows(NullPointerException.class, () -> calendar._createEvent("Work", Map.of("StartDate", "tomorrow")));
  }
}
