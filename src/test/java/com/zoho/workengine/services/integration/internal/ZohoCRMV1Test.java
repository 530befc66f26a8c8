/*
 * Tests the older CRM API of ZohoCRM, built with function name "v1_test": records are created,
 * updated, read, searched, linked, given attachments and looked up through business-card and
 * slash-command calls. Some calls return parsed maps and lists, while others return raw reply text
 * that the tests search by substring. Last names get a System.nanoTime suffix so that searches on
 * the shared service never match records from other tests or runs. The host logs update details,
 * which one test reads back.
 */
package com.zoho.workengine.services.integration.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.StandIns.map;

import com.adventnet.workengine.error.exception.WorkFlowExecException;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import standin.HostStandIn;
import standin.StandIns;

class ZohoCRMV1Test
{
  private final HostStandIn host = StandIns.host();
  private final ZohoCRM crm = StandIns.client(ZohoCRM::new, host, "functionName", "v1_test");

  /**
   * A time-based suffix keeps each name distinct, so an exact-name search returns only the one
   * record made by the calling test.
   */
  private String unique(String prefix) {
    return prefix + System.nanoTime();
  }

  @Test
  void createUpdateAndGetById() throws Exception {
    String name = unique("Lee");
    Map created = (Map) crm._create("Leads", map("Last Name", name, "Company", "Acme"));
    String id = (String) created.get("Id");
    assertEquals("Record(s) added successfully", created.get("message"));

    Map updated = (Map) crm._updateRecord("Leads", id, map("Company", "Beta"));
    // An update reply carries only the message and the Id, not the changed fields.
    assertEquals(Map.of("message", "Record(s) updated successfully", "Id", id), updated);
    // A read takes a Long id and returns the module's id key, here LEADID, with every stored
    // field, showing that Company was replaced by Beta.
    assertEquals(Map.of("LEADID", id, "Last Name", name, "Company", "Beta"), crm._getRecordById("Leads", Long.valueOf(id)));
    // The host keeps only the changed fields under action UPDATE, the lower-cased module name and
    // the record id.
    assertEquals(Map.of("Company", "Beta"), host.getIntegrationActionDetails().get("UPDATE").get("leads").get(id));
    // Updating an id that does not exist returns an error map with code "4103" instead of
    // throwing.
    assertEquals("4103", ((Map) crm._updateRecord("Leads", "1", map("Company", "Gamma"))).get("code"));

    String raw = (String) crm.__create("Leads", map("Last Name", name + "b"));
    // This call's reply is XML text, so the new id is cut out of its <FL val="Id"> element.
    String rawId = raw.replaceAll(".*<FL val=\"Id\">(\\d+)</FL>.*", "$1");
    // Two ids joined by ";" are fetched in one call with only "(Last Name)" selected, so both
    // names appear but the Company value Beta does not.
    String both = (String) crm.getRecordById("Leads", id + ";" + rawId, "(Last Name)");
    assertTrue(both.contains(name + "b") && both.contains("\"content\":\"" + name + "\"") && !both.contains("Beta"), both);
  }

  @Test
  void readsSearchesAndFields() throws Exception {
    String name = unique("Kim");
    String id = (String) ((Map) crm._create("Contacts", map("Last Name", name, "Email", name + "@example.com"))).get("Id");
    Map<String, Object> row = Map.of("CONTACTID", id, "Last Name", name, "Email", name + "@example.com");

    assertTrue(((List) crm._getRecords("Contacts", 1L, 200L)).contains(row));
    // "All Contacts" reaches the same records as "Contacts".
    assertTrue(((List) crm._getRecords("All Contacts", 1L, 200L)).contains(row));
    // The criteria format is "(field|=|value)"; the unique name makes the single-row result exact.
    assertEquals(List.of(row), crm._searchRecords("Contacts", "(Last Name|=|" + name + ")"));
    assertEquals(List.of(row), crm._searchRecordsByPDC("Contacts", "email", name + "@example.com"));
    // A search with no match returns an empty list, not null.
    assertEquals(List.of(), crm._searchRecords("Contacts", "(Last Name|=|" + name + "x)"));

    String fields = (String) crm.getRecordsByFieldNames("Contacts", "(Email)");
    // Only Email is selected, so the address appears while the last name is not sent as a content
    // value.
    assertTrue(fields.contains(name + "@example.com") && !fields.contains("\"content\":\"" + name + "\""), fields);
    assertTrue(((String) crm._getFields("Contacts")).contains("\"label\":\"Email\""));

    String quoteId = (String) ((Map) crm._create("Quotes", map("Subject", "Q " + name, "CONTACTID", id))).get("Id");
    // The quote is linked to the contact through its CONTACTID field, and that link is what the
    // related-records lookup follows.
    assertEquals(List.of(Map.of("QUOTEID", quoteId, "Subject", "Q " + name, "CONTACTID", id)), crm._getRelatedRecords("Quotes", "Contacts", id));
  }

  @Test
  void attachFileAndCreateWithAttachment() throws Exception {
    // Writes the file that the Attachment field below refers to by name.
    StandIns.writeFile("v1note.txt", "note");
    // Attachment holds a file name; the reply reports the attach outcome under the same key, and
    // the raw-create variant below gives a map in this case.
    Map created = (Map) crm._create("Leads", map("Last Name", unique("Ray"), "Attachment", "v1note.txt"));
    assertEquals("File has been attached successfully", created.get("Attachment"));
    assertEquals("File has been attached successfully", ((Map) crm.__create("Leads", map("Last Name", unique("Ray"), "Attachment", "v1note.txt"))).get("Attachment"));

    Map attached = (Map) crm._attachFile("Leads", Long.valueOf((String) created.get("Id")), "v1note.txt");
    assertEquals("File has been attached successfully", attached.get("message"));
    // Attaching a file that does not exist throws WorkFlowExecException.
    assertThrows(WorkFlowExecException.class, () -> crm._attachFile("Leads", 1L, "missing.txt"));
  }

  @Test
  void businessCardAndSlashCommand() throws Exception {
    String name = unique("Ito");
    String id = (String) ((Map) crm._create("Leads", map("Last Name", name))).get("Id");

    assertTrue(((String) crm._businessCardView("Leads", Long.valueOf(id))).contains("\"content\":\"" + name + "\""));
    // The slash command "/leads <name>" finds the lead by its name and returns its id as a content
    // value.
    assertTrue(((String) crm._slashCommands("/leads " + name)).contains("\"content\":\"" + id + "\""));
  }

  @Test
  void unknownModuleAndBadProductsAreThrown() {
    // A module outside those the client knows, such as Deals here, ends in a NullPointerException.
    assertThrows(NullPointerException.class, () -> crm._getRecordById("Deals", 1L));
    // Products must be a list; a string there makes the create throw.
    assertThrows(WorkFlowExecException.class, () -> crm._create("Quotes", map("Subject", "Q", "Products", "not a list")));
  }
}
