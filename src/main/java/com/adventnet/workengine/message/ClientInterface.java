package com.adventnet.workengine.message;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

/**
 * What the service clients ask of the program that embeds the runtime: it implements this
 * interface and hands it in. Not the parser's ClientInterface.
 */
public interface ClientInterface
{
  /**
   * The date format of the application the script runs in.
   */
  String getApplicationDateFormat();

  /**
   * The service-team settings by service name (such as "ZohoCRM"); each holds "url" (a String, the
   * service's base URL) and maps under keys such as "headers", "params", "body" and "uriParams".
   * Null or a missing entry means none.
   */
  Map<String, Map<String, Object>> getServiceTeamIntegrationDetails();

  /**
   * The email address of the user running the script.
   */
  String getUserEmailId();

  /**
   * The email address of the user with this id; null asks for the user running the script.
   */
  String getUserEmailId(Long zuid);

  /**
   * The records that the script's integration tasks wrote, by action ("CREATE", "UPDATE",
   * "UPSERT"), then module, then record id; the clients add to it.
   */
  Map<String, HashMap<String, HashMap<String, Map>>> getIntegrationActionDetails();

  /**
   * Extra details of the run, never null, such as "DRE_SERVICE_DETAILS" (JSON), "DRE_TICKET_TYPE",
   * "DRE_USER_TICKET", "USER_AUTHENTICATION", "key-appdomain", "key-authtoken" and "key-crmuserid".
   */
  Map<String, String> getIntegrationExtraDetails();

  String getAPIKey();

  /**
   * A stored file: "filecontent" (byte[]) and "filename", or null when there is none.
   */
  Hashtable getFileContent(String path, String adminUser);

  /**
   * Values the service team adds to the service details header of CRM requests.
   */
  JSONObject getServiceTeamHeaders();

  /**
   * The authentication of a service by its id: "token", "isczuid" and "scope", or null.
   */
  Map<String, String> getAuthorizationDetailsFromServiceID(int serviceId);
}
