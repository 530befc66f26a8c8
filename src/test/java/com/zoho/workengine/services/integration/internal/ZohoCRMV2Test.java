/*
 * Tests the v2 CRM API of ZohoCRM, built with function name "v2_test": single and bulk create,
 * update, upsert, search, fields, attachments, related records, lead conversion, taxes, templates,
 * mail merge, signals, org variables and connector calls. The tests also cover refusal of a
 * connection for another domain and of a collection of the wrong kind. Many methods have overloads
 * that take an optional map and a connection name, and the tests mix both forms on the same
 * records. Templates and variables, which the client only reads, are seeded by posting straight to
 * the service paths. The host logs CREATE and UPDATE details by lower-cased module name and record
 * id.
 */
package com.zoho.workengine.services.integration.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.StandIns.map;

import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.file.File;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import standin.HostStandIn;
import standin.StandIns;

class ZohoCRMV2Test
{
  private final HostStandIn host = StandIns.host();

  private final ZohoCRM crm = StandIns.client(ZohoCRM::new, host, "functionName", "v2_test");

  /**
   * Create and tax replies carry the new record's id in a details map; this unwraps it.
   */
  private static String id(Object details) {
    return (String) ((Map) details).get("id");
  }

  @Test
  void recordsAreCreatedUpdatedUpsertedAndFound() throws Exception {
    // create accepts a TSCollection wrapping a map as well as a plain map, as used further down.
    String id = id(crm.create("Leads", new TSCollection(StandIns.tsMap("Last_Name", "Quill", "Email", "quill@example.com"))));
    // The two identical rows are both created, so the search on "Rowe" below finds two records.
    List created = (List) crm.bulkCreate("Leads", List.of(map("Last_Name", "Rowe"), map("Last_Name", "Rowe")), (Map) null, StandIns.CONNECTION);
    assertEquals(2, created.size());
    assertEquals("success", ((Map) created.get(0)).get("status"));

    assertEquals(Map.of("id", id), crm.updateRecord("Leads", Long.valueOf(id), map("Company", "Acme")));
    // Upsert matches the existing lead by Email and returns the same id instead of creating a new
    // record.
    assertEquals(Map.of("id", id), crm.upsertRecord("Leads", map("Email", "quill@example.com", "City", "Oslo")));
    List updated = (List) crm.bulkUpdate("Leads", List.of(map("id", id, "First_Name", "Ann")));
    assertEquals("success", ((Map) updated.get(0)).get("status"));
    // The UPDATE log still holds Company Acme after the upsert and the bulk update, neither of
    // which set that field.
    assertEquals("Acme", host.getIntegrationActionDetails().get("UPDATE").get("leads").get(id).get("Company"));

    Map record = (Map) crm.getRecordById("Leads", Long.valueOf(id));
    // The read merges the fields from create, update, upsert and bulk update into one record.
    assertEquals(List.of("Ann", "Quill", "Acme", "Oslo"), List.of(record.get("First_Name"), record.get("Last_Name"), record.get("Company"), record.get("City")));
    assertTrue(((List) crm.getRecords("Leads")).contains(record));
    // An optional collection with no value sends the record's read through the given connection.
    assertEquals(record, crm.getRecordById("Leads", Long.valueOf(id), new TSCollection((TSHashMap) null), StandIns.CONNECTION));
    // The lower-case "quill" matches "Quill", so equals is case-insensitive in this service; both
    // conditions must hold.
    assertEquals(List.of(record), crm.searchRecords("Leads", "((Last_Name:equals:quill)and(City:starts_with:Os))"));
    // Page 1 with up to 200 rows through the connection returns both "Rowe" leads made by
    // bulkCreate.
    assertEquals(2, ((List) crm.searchRecords("Leads", "(Last_Name:equals:Rowe)", 1L, 200L, StandIns.CONNECTION)).size());
    assertEquals(List.of(), crm.searchRecords("Leads", "(Last_Name:equals:Nobody)"));
    assertTrue(((List) ((Map) crm.getFields("Leads")).get("fields")).contains(Map.of("api_name", "City", "field_label", "City", "data_type", "text")));
  }

  @Test
  void attachmentsRelatedRecordsAndConversion() throws Exception {
    StandIns.writeFile("brief.txt", "hello");
    String leadId = id(crm.create("Leads", map("Last_Name", "Vance", "Company", "Vance Ltd", "Attachment", "brief.txt")));
    List attachments = (List) crm.getRelatedRecords("Attachments", "Leads", Long.valueOf(leadId));
    // Size 5 is the byte count of "hello", the content written for brief.txt.
    assertEquals(List.of("brief.txt", 5), List.of(((Map) attachments.get(0)).get("File_Name"), ((Map) attachments.get(0)).get("Size")));
    assertEquals("success", ((Map) crm.attachFile("Leads", Long.valueOf(leadId), StandIns.file("more.txt", "abc"))).get("status"));

    // Converting with a Deals map returns the new Contacts and Accounts ids; the lead itself then
    // reads as a failure.
    Map converted = (Map) crm.convertLead(Long.valueOf(leadId), map("Deals", map("Deal_Name", "Big")), StandIns.CONNECTION);
    String contact = (String) converted.get("Contacts");
    String account = (String) converted.get("Accounts");
    assertEquals(Map.of("status", "failure"), crm.getRecordById("Leads", Long.valueOf(leadId)));
    // Role is set on the contact's link to the account, and the reply carries the contact's id.
    assertEquals(Map.of("id", contact), crm.updateRelatedRecord("Contacts", Long.valueOf(contact), "Accounts", Long.valueOf(account), map("Role", "Buyer")));
    Map related = (Map) ((List) crm.getRelatedRecords("Contacts", "Accounts", Long.valueOf(account))).get(0);
    assertEquals(List.of("Vance", "Buyer"), List.of(related.get("Last_Name"), related.get("Role")));
    // The deal from the conversion is linked to the new contact, so exactly one related deal is
    // found.
    assertEquals(1, ((List) crm.getRelatedRecords("Deals", "Contacts", Long.valueOf(contact))).size());

    Map<Object, Object> wu = map("Last_Name", "Wu");
    String other = id(crm.create("Leads", wu));
    assertEquals(Map.of("Last_Name", "Wu", "id", other), crm.getRecordById("Leads", Long.valueOf(other)));
    // The CREATE log keeps exactly the map passed to create.
    assertEquals(wu, host.getIntegrationActionDetails().get("CREATE").get("leads").get(other));
    // The generic _convert needs no deal details and still yields a contact holding the lead's
    // last name.
    Map generic = (Map) crm._convert("Leads", Long.valueOf(other));
    assertEquals("Wu", ((Map) crm.getRecordById("Contacts", Long.valueOf((String) generic.get("Contacts")))).get("Last_Name"));
  }

  @Test
  void taxesMailMergeAndSignals() throws Exception {
    // The tax reply nests the new id under taxes[0].details.
    String taxId = id(((Map) ((List) ((Map) crm._createTax(map("name", "VAT", "value", 20))).get("taxes")).get(0)).get("details"));
    crm._updateTax(map("id", taxId, "value", 21));
    assertEquals(21, ((Map) ((List) ((Map) crm._getTax(taxId)).get("taxes")).get(0)).get("value"));
    assertTrue(((List) ((Map) crm._getTax()).get("taxes")).size() >= 1);

    // The template body uses a ${Last_Name} placeholder that the merged file must fill in.
    StandIns.post("/crm/v2/settings/templates", "{\"templates\":[{\"name\":\"Welcome\",\"module\":\"Leads\",\"content\":\"Dear ${Last_Name}\"}]}");
    Map template = (Map) ((List) ((Map) crm.getTemplates("Leads")).get("templates")).get(0);
    String leadId = id(crm.create("Leads", map("Last_Name", "Yates")));
    File merged = (File) crm.getMergedFile("Leads", Long.valueOf(leadId), Long.valueOf((String) template.get("id")));
    // The merged content contains "Dear Yates", so the placeholder was replaced with the lead's
    // field.
    assertTrue(new String(merged.getContentByteArray()).contains("(Dear Yates)"));
    // Mail merge finds the template by name rather than by id.
    Map mail = (Map) crm.mailMerge("Leads", map("mail_merge_template", map("name", "Welcome"), "to_address", List.of("a@example.com")));
    assertEquals("success", mail.get("status"));

    Map signal = (Map) crm.raiseSignal(map("signal_namespace", "ns.signal", "email", "a@example.com", "subject", "Hi"));
    assertEquals("success", ((Map) ((List) signal.get("signals")).get(0)).get("status"));
  }

  @Test
  void platformOrgVariableAndConnector() throws Exception {
    // Seeds the org variable that getOrgVariable reads; an unknown name gives null.
    StandIns.post("/crm/v2/settings/variables", "{\"variables\":[{\"api_name\":\"region\",\"value\":\"north\"}]}");
    assertEquals("north", crm.getOrgVariable("region"));
    assertNull(crm.getOrgVariable("missing"));

    Map<Object, Object> files = map("a", StandIns.file("a.txt", "a"), "b", StandIns.file("b.txt", "b"), "c", StandIns.file("c.txt", "c"));
    Map reply = (Map) ((Map) crm.invokeConnector("ns.send", map("to", "x", "CRMAPIFILES", files))).get("response");
    // The three files under CRMAPIFILES arrive renamed content, content1 and content2, while the
    // other entries arrive as variables.
    assertEquals(Set.of("content", "content1", "content2"), ((Map) reply.get("files")).keySet());
    assertEquals("x", ((Map) reply.get("variables")).get("to"));
    // Without CRMAPIFILES the call sends only variables.
    assertEquals(Map.of("to", "y"), ((Map) ((Map) crm.invokeConnector("ns.send", map("to", "y"))).get("response")).get("variables"));
  }

  @Test
  void connectionOffItsDomainAndWrongCollectionKindAreRefused() throws Exception {
    // This connection belongs to example.com, so using it against the local service is refused
    // with IntegrationException code 101.
    host.addConnection("elsewhere", "Bearer x", "example.com", Map.of());
    IntegrationException refused = assertThrows(IntegrationException.class, () -> crm.getRecords("Leads", 1L, 200L, (Map) null, "elsewhere"));
    assertEquals(101, refused.getCode());
    // A collection holding an empty key-value map, where bulkCreate expects a list of records, is
    // refused with ExecutionException code 130.
    ExecutionException wrongKind = assertThrows(ExecutionException.class, () -> crm.bulkCreate("Leads", new TSCollection(new TSHashMap())));
    assertEquals(130, wrongKind.getCode());
  }
}
