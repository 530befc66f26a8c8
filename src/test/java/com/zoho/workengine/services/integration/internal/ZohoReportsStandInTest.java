package com.zoho.workengine.services.integration.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.v2.core.datatype.DatatypeFactoryImpl;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import standin.HostStandIn;
import standin.StandIns;

class ZohoReportsStandInTest
{
  private static ZohoReports reports(HostStandIn host) throws Exception {
    return new ZohoReports(host, new HashMap<>(), new DatatypeFactoryImpl(host.getApplicationDateFormat(), null), host, new HashMap<>(), new WebhookLogger());
  }

  @Test
  void rowsAddedAreUpdatedWithAndWithoutCriteriaAndDeletedByCriteria() throws Exception {
    ZohoReports reports = reports(StandIns.host());
    TSHashMap east = new TSHashMap();
    east.put("Region", "East");
    east.put("Amount", "10");

    assertEquals(Map.of("Region", "East", "Amount", "10"), reports.createRecord("Sales Data", "Orders", new TSCollection(east)));
    reports.createRecord("Sales Data", "Orders", new HashMap<>(Map.of("Region", "West", "Amount", "20")));
    Map<String, Object> updated = reports.updateRecord("Sales Data", "Orders", new HashMap<>(Map.of("Amount", "30")), "\"Region\"='East'");
    assertEquals(Map.of("column", "Amount", "updatedRows", "1", "message", "Updated"), updated);
    assertEquals("1", reports.deleteRecord("Sales Data", "Orders", "\"Amount\"='30'").get("deletedrows"));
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

    assertEquals("0", reports(bob).deleteRecord("Crm", "Leads", "\"Name\"='Lee'", StandIns.CONNECTION).get("deletedrows"));
    assertEquals("1", reports(ann).deleteRecord("Crm", "Leads", "\"Name\"='Lee'").get("deletedrows"));
  }
}
