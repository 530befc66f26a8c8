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
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.v2.core.datatype.DatatypeFactoryImpl;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import standin.HostStandIn;
import standin.StandIns;

class ZohoCRMV2Test
{
  private final HostStandIn host = StandIns.host();

  private ZohoCRM crm() throws Exception {
    return new ZohoCRM(host, new HashMap<>(Map.of("functionName", "v2_test")), new DatatypeFactoryImpl(host.getApplicationDateFormat(), null), host, new HashMap<>(), new WebhookLogger());
  }

  private static String id(Object details) {
    return (String) ((Map) details).get("id");
  }

  /** Settings the service holds without a client job to write them: variables and templates. */
  private static void seed(String path, String json) throws Exception {
    HttpRequest request = HttpRequest.newBuilder(URI.create(StandIns.services().getBaseUrl() + path)).POST(HttpRequest.BodyPublishers.ofString(json)).build();
    HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.discarding());
  }

  @Test
  void recordsAreCreatedUpdatedUpsertedAndFound() throws Exception {
    ZohoCRM crm = crm();
    TSHashMap lead = new TSHashMap();
    lead.putAll(Map.of("Last_Name", "Quill", "Email", "quill@example.com"));
    String id = id(crm.create("Leads", new TSCollection(lead)));
    List created = (List) crm.bulkCreate("Leads", List.of(map("Last_Name", "Rowe"), map("Last_Name", "Rowe")), (Map) null, StandIns.CONNECTION);
    assertEquals(2, created.size());
    assertEquals("success", ((Map) created.get(0)).get("status"));

    assertEquals(Map.of("id", id), crm.updateRecord("Leads", Long.valueOf(id), map("Company", "Acme")));
    assertEquals(Map.of("id", id), crm.upsertRecord("Leads", map("Email", "quill@example.com", "City", "Oslo")));
    List updated = (List) crm.bulkUpdate("Leads", List.of(map("id", id, "First_Name", "Ann")));
    assertEquals("success", ((Map) updated.get(0)).get("status"));
    assertEquals("Acme", host.getIntegrationActionDetails().get("UPDATE").get("leads").get(id).get("Company"));

    Map record = (Map) crm.getRecordById("Leads", Long.valueOf(id));
    assertEquals(List.of("Ann", "Quill", "Acme", "Oslo"), List.of(record.get("First_Name"), record.get("Last_Name"), record.get("Company"), record.get("City")));
    assertTrue(((List) crm.getRecords("Leads")).contains(record));
    assertEquals(List.of(record), crm.searchRecords("Leads", "((Last_Name:equals:quill)and(City:starts_with:Os))"));
    assertEquals(2, ((List) crm.searchRecords("Leads", "(Last_Name:equals:Rowe)", 1L, 200L, StandIns.CONNECTION)).size());
    assertEquals(List.of(), crm.searchRecords("Leads", "(Last_Name:equals:Nobody)"));
    assertTrue(((List) ((Map) crm.getFields("Leads")).get("fields")).contains(Map.of("api_name", "City", "field_label", "City", "data_type", "text")));
  }

  @Test
  void attachmentsRelatedRecordsAndConversion() throws Exception {
    ZohoCRM crm = crm();
    Files.writeString(StandIns.files().toPath().resolve("brief.txt"), "hello");
    String leadId = id(crm.create("Leads", map("Last_Name", "Vance", "Company", "Vance Ltd", "Attachment", "brief.txt")));
    List attachments = (List) crm.getRelatedRecords("Attachments", "Leads", Long.valueOf(leadId));
    assertEquals(List.of("brief.txt", 5), List.of(((Map) attachments.get(0)).get("File_Name"), ((Map) attachments.get(0)).get("Size")));
    assertEquals("success", ((Map) crm.attachFile("Leads", Long.valueOf(leadId), new File("more.txt", new ByteArrayInputStream(new byte[3])))).get("status"));

    Map converted = (Map) crm.convertLead(Long.valueOf(leadId), map("Deals", map("Deal_Name", "Big")), StandIns.CONNECTION);
    String contact = (String) converted.get("Contacts");
    String account = (String) converted.get("Accounts");
    assertEquals(Map.of("status", "failure"), crm.getRecordById("Leads", Long.valueOf(leadId)));
    assertEquals(Map.of("id", contact), crm.updateRelatedRecord("Contacts", Long.valueOf(contact), "Accounts", Long.valueOf(account), map("Role", "Buyer")));
    Map related = (Map) ((List) crm.getRelatedRecords("Contacts", "Accounts", Long.valueOf(account))).get(0);
    assertEquals(List.of("Vance", "Buyer"), List.of(related.get("Last_Name"), related.get("Role")));
    assertEquals(1, ((List) crm.getRelatedRecords("Deals", "Contacts", Long.valueOf(contact))).size());

    String other = id(crm.create("Leads", map("Last_Name", "Wu")));
    Map generic = (Map) crm._convert("Leads", Long.valueOf(other));
    assertEquals("Wu", ((Map) crm.getRecordById("Contacts", Long.valueOf((String) generic.get("Contacts")))).get("Last_Name"));
  }

  @Test
  void taxesMailMergeAndSignals() throws Exception {
    ZohoCRM crm = crm();
    String taxId = id(((Map) ((List) ((Map) crm._createTax(map("name", "VAT", "value", 20))).get("taxes")).get(0)).get("details"));
    crm._updateTax(map("id", taxId, "value", 21));
    assertEquals(21, ((Map) ((List) ((Map) crm._getTax(taxId)).get("taxes")).get(0)).get("value"));
    assertTrue(((List) ((Map) crm._getTax()).get("taxes")).size() >= 1);

    seed("/crm/v2/settings/templates", "{\"templates\":[{\"name\":\"Welcome\",\"module\":\"Leads\",\"content\":\"Dear ${Last_Name}\"}]}");
    Map template = (Map) ((List) ((Map) crm.getTemplates("Leads")).get("templates")).get(0);
    String leadId = id(crm.create("Leads", map("Last_Name", "Yates")));
    File merged = (File) crm.getMergedFile("Leads", Long.valueOf(leadId), Long.valueOf((String) template.get("id")));
    assertTrue(new String(merged.getContentByteArray()).contains("(Dear Yates)"));
    Map mail = (Map) crm.mailMerge("Leads", map("mail_merge_template", map("name", "Welcome"), "to_address", List.of("a@example.com")));
    assertEquals("success", mail.get("status"));

    Map signal = (Map) crm.raiseSignal(map("signal_namespace", "ns.signal", "email", "a@example.com", "subject", "Hi"));
    assertEquals("success", ((Map) ((List) signal.get("signals")).get(0)).get("status"));
  }

  @Test
  void platformOrgVariableAndConnector() throws Exception {
    ZohoCRM crm = crm();
    seed("/crm/v2/settings/variables", "{\"variables\":[{\"api_name\":\"region\",\"value\":\"north\"}]}");
    assertEquals("north", crm.getOrgVariable("region"));
    assertNull(crm.getOrgVariable("missing"));

    Map<Object, Object> files = map("a", new File("a.txt", new ByteArrayInputStream(new byte[1])), "b", new File("b.txt", new ByteArrayInputStream(new byte[1])), "c", new File("c.txt", new ByteArrayInputStream(new byte[1])));
    Map reply = (Map) ((Map) crm.invokeConnector("ns.send", map("to", "x", "CRMAPIFILES", files))).get("response");
    assertEquals(Set.of("content", "content1", "content2"), ((Map) reply.get("files")).keySet());
    assertEquals("x", ((Map) reply.get("variables")).get("to"));
    assertEquals(Map.of("to", "y"), ((Map) ((Map) crm.invokeConnector("ns.send", map("to", "y"))).get("response")).get("variables"));
  }

  @Test
  void connectionOffItsDomainAndWrongCollectionKindAreRefused() throws Exception {
    host.addConnection("elsewhere", "Bearer x", "example.com", Map.of());
    IntegrationException refused = assertThrows(IntegrationException.class, () -> crm().getRecords("Leads", 1L, 200L, (Map) null, "elsewhere"));
    assertEquals(101, refused.getCode());
    ExecutionException wrongKind = assertThrows(ExecutionException.class, () -> crm().bulkCreate("Leads", new TSCollection(new TSHashMap())));
    assertEquals(130, wrongKind.getCode());
  }
}
