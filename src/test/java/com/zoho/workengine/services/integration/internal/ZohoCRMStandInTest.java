package com.zoho.workengine.services.integration.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.v2.core.datatype.DatatypeFactoryImpl;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import standin.HostStandIn;
import standin.StandIns;

class ZohoCRMStandInTest
{
  @Test
  void createThenGetRecordByIdReturnsTheCreatedRecord() throws Exception {
    HostStandIn host = StandIns.host();
    ZohoCRM crm = new ZohoCRM(host, new HashMap<>(Map.of("functionName", "standin_test")), new DatatypeFactoryImpl(host.getApplicationDateFormat(), null), host, new HashMap<>(), new WebhookLogger());
    Map<Object, Object> lead = new HashMap<>(Map.of("Last_Name", "Lee", "Company", "Acme"));

    String id = (String) ((Map) crm.create("Leads", lead)).get("id");
    Map record = (Map) crm.getRecordById("Leads", Long.valueOf(id));

    assertEquals(Map.of("Last_Name", "Lee", "Company", "Acme", "id", id), record);
    assertEquals(lead, host.getIntegrationActionDetails().get("CREATE").get("leads").get(id));
  }
}
