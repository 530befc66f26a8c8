package com.zoho.workengine.services.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.adventnet.workengine.message.ClientInterface;
import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.workengine.services.integration.internal.ZohoReports;

import org.junit.jupiter.api.Test;

class AbstractInternalServiceTest
{
  /** A list where the task needs a map stops it with the runtime's error naming function and argument. */
  @Test
  void aListWhereAMapIsNeededRaisesTheRuntimeError() throws Exception {
    ClientInterface client = (ClientInterface) java.lang.reflect.Proxy.newProxyInstance(ClientInterface.class.getClassLoader(),
        new Class<?>[]{ClientInterface.class}, (proxy, method, args) -> null);
    ZohoReports reports = new ZohoReports(client, null, null, null, null, null);
    ExecutionException e = assertThrows(ExecutionException.class, () -> reports.createRecord("Sales", "Orders", new TSCollection(new TSArrayList())));
    assertEquals(130, e.getCode());
    assertEquals("Argument 3 of function 661 must be a map", e.getMessage());
  }
}
