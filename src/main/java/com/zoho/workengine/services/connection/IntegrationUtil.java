package com.zoho.workengine.services.connection;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The CRM modules the CRM client names, by lowercase name.
 */
public class IntegrationUtil
{
  /**
   * Lowercase module name to its API name, in a fixed order (the CRM client takes the first name
   * that a custom view's name contains).
   */
  public static final Map<String, String> crmModules;
  static
  {
    Map<String, String> modules = new LinkedHashMap<>();
    for (String module : new String[]{"Leads", "Contacts", "Quotes", "SalesOrders", "Invoices", "PurchaseOrders", "Products"}) {
      modules.put(module.toLowerCase(), module);
    }
    crmModules = Collections.unmodifiableMap(modules);
  }

  /**
   * The API name of a lowercase module name, or null when it is not a CRM module.
   */
  public static String getCRMModuleName(String moduleLower) {
    return crmModules.get(moduleLower);
  }
}
