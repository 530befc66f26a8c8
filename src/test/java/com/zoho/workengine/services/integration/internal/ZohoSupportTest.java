/*
 * Exercises the support client's record calls against the local services server; every call is
 * scoped by module, portal and department. Most calls return parsed maps or lists. Some overloads,
 * and the metadata calls, return raw JSON text instead, which contents() or a substring check
 * inspects. Records written under one department are not seen from another.
 */
package com.zoho.workengine.services.integration.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.deluge.collectionobject.TSCollection;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import standin.HostStandIn;
import standin.StandIns;

class ZohoSupportTest
{
  private final HostStandIn host = StandIns.host();
  private final ZohoSupport support = StandIns.client(ZohoSupport::new, host);

  /** The "result" of a raw JSON reply, as text. */
  private static String contents(Object raw) {
    // Throws if the reply lacks "response" or "result", which fails the test.
    return new JSONObject((String) raw).getJSONObject("response").getJSONObject("result").toString();
  }

  @Test
  void createdRecordIsFoundByGetAndSearchAndUpdated() throws Exception {
    // The subject holds <, >, & and ]]>, so the round trip checks that record data reaches the
    // service and comes back unchanged.
    Map<String, Object> created = (Map) support.create("Cases", "flow", "Sales", new HashMap<>(Map.of("Subject", "Printer <jam> ]]> & co", "Status", "Open")));
    String id = (String) created.get("id");
    // The service's scopeid (3) and the host's authorization details reached the service.
    Map<String, Object> expected = new HashMap<>(Map.of("Subject", "Printer <jam> ]]> & co", "Status", "Open", "id", id, "iscscope", "3", "isczuid", "1000001"));

    // The lookup by Long id and the full list both return this same map, including the two scope
    // fields.
    assertEquals(expected, support.getRecordById("Cases", "flow", "Sales", Long.valueOf(id)));
    assertEquals(List.of(expected), support.getRecords("Cases", "flow", "Sales"));
    assertEquals(List.of(expected), support.searchRecords("Cases", "flow", "Sales", "Status", "Open"));
    // A search for a value no record has gives an empty list, not null.
    assertEquals(List.of(), support.searchRecords("Cases", "flow", "Sales", "Status", "Closed"));
    // Another department of the same portal sees none of these records.
    assertEquals(List.of(), support.getRecords("Cases", "flow", "Marketing"));

    Map<String, Object> updated = (Map) support.updateRecord("Cases", "flow", "Sales", Long.valueOf(id), new HashMap<>(Map.of("Status", "Closed")));
    expected.put("Status", "Closed");
    // The update reply is the whole record plus a message.
    expected.put("message", "Record(s) updated successfully");
    assertEquals(expected, updated);
    // Starting at 1 with 1 record and the selection (Status), only the Status column comes back.
    assertEquals(List.of(Map.of("Status", "Closed")), support.getRecords("Cases", "flow", "Sales", 1L, 1L, "(Status)"));
    // This overload takes the id as a String and returns raw JSON, in which each field is a {val,
    // content} pair.
    assertTrue(contents(support.getRecordById("Cases", "flow", "Sales", id, "(Subject,Status)")).contains("{\"val\":\"Status\",\"content\":\"Closed\"}"));

    // A date in a collection is sent in the host's date format (dd-MMM-yyyy HH:mm:ss).
    Date due = new GregorianCalendar(1971, Calendar.JANUARY, 1).getTime();
    String dueId = (String) ((Map) support.create("Cases", "flow", "Dates", new TSCollection(StandIns.tsMap("Subject", "Due", "DueDate", due)), true)).get("id");
    // The date was built at local midnight on 1 January 1971, so it reads back as 01-Jan-1971
    // 00:00:00.
    assertEquals("01-Jan-1971 00:00:00", ((Map) support.getRecordById("Cases", "flow", "Dates", Long.valueOf(dueId))).get("DueDate"));
  }

  @Test
  void createFromCollectionAndXmlDataThenRawRecordsAndMetadata() throws Exception {
    String first = (String) ((Map) support.create("Cases", "forms", "Support", new TSCollection(StandIns.tsMap("Subject", "No toner")))).get("id");
    String xml = "<requests><row no=\"1\"><fl val=\"Subject\"><![CDATA[Paper out]]></fl><fl val=\"Priority\">High</fl></row></requests>";
    // With an xmlData entry the record comes from the XML, and the CDATA subject is read as plain
    // text; the "Ignored" entry is not stored, as the field list below shows.
    String second = (String) ((Map) support.create("Cases", "forms", "Support", new HashMap<>(Map.of("xmlData", xml, "Ignored", "x")))).get("id");

    String records = contents(support.getRecords("Cases", "forms", "Support", "(id,Subject)"));
    // Raw rows keep the requested column order, id then Subject; on failure the whole reply text
    // is the assertion message.
    assertTrue(records.contains("[{\"val\":\"id\",\"content\":\"" + first + "\"},{\"val\":\"Subject\",\"content\":\"No toner\"}]"), records);
    assertTrue(records.contains("[{\"val\":\"id\",\"content\":\"" + second + "\"},{\"val\":\"Subject\",\"content\":\"Paper out\"}]"), records);

    // Field names appear in first-seen order: the collection record's fields and scope fields,
    // then Priority from the XML record.
    assertTrue(((String) support.getFields("Cases", "forms", "Support")).contains("[{\"name\":\"Subject\"},{\"name\":\"iscscope\"},{\"name\":\"isczuid\"},{\"name\":\"id\"},{\"name\":\"Priority\"}]"));
    assertTrue(((String) support.getPortals()).contains("{\"name\":\"forms\"}"));
    // The portal and department written to above appear in the metadata listings.
    assertTrue(((String) support.getDepartments("forms")).contains("\"departments\":[{\"name\":\"Support\"}]"));
  }
}
