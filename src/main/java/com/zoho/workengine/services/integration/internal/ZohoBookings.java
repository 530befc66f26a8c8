/*
 * Wraps the Bookings REST API for scripted integration tasks. Each public call builds a parameter
 * map, chooses an endpoint under the service base URL plus "/v1/json", and passes both to
 * executeMethod. executeMethod merges the service-team parameters into the payload and gets
 * authentication headers from getAuthenticationHeaders, per connection when a link name is given
 * and internal otherwise. It then adds the service-team headers, sends the request through the
 * proxy-aware IntegrationRequest call and parses the response string into a map. Overloads without
 * a connection link name delegate with null, and TSCollection overloads first flatten the
 * collection through getMapFromCollection.
 */
package com.zoho.workengine.services.integration.internal;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.connections.ConnectorStatementType;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.integration.AbstractInternalService;
import com.zoho.workengine.services.integration.DoHttpRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ZohoBookings extends AbstractInternalService {

    private static java.util.logging.Logger out = java.util.logging.Logger.getLogger(ZohoBookings.class.getName());
    private ClientInterface clientInterface = null;
    private Map<String, String> detailsMap = null;
    private Map<String,Object> enabledProperties;
    private com.zoho.workengine.services.connection.ConnectionInterface connectionMeta = null;

    /**
     * Service-team overrides read once in the constructor: headers are layered over the
     * authentication headers and params are merged into every request payload in executeMethod.
     */
    private Map<String, String> serviceTeamHeaders = null;
    private Map<Object, Object> serviceTeamParams = null;
    private Map<Object, Object> serviceTeamBody = null;






    /**
     * Base URL from the service-team details; when that yields null, getServiceAPIURL fills it
     * lazily from the connection metadata.
     */
    private String url = null;



    private DatatypeFactory datatypeFactory;
    private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;


    private Long appId;
    private static final String BOOKINGS_SERVICE_NAME = "ZohoBookings";

    private WebhookLogger webhookLogger = null;

    /**
     * Resolves the connection metadata and the service-team headers, params, body and URL eagerly,
     * so the client interface must already carry its service-team integration details when this
     * object is built.
     */
    public ZohoBookings(ClientInterface clientInterface, Map<String, String> detailsMap,
                        DatatypeFactory datatypeFactory,
                        com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface,
                        Map<String,Object> enabledProperties,
                        WebhookLogger webhookLogger){
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
        this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();

        serviceTeamHeaders = getServiceTeamParams(BOOKINGS_SERVICE_NAME,this.clientInterface.getServiceTeamIntegrationDetails(),"headers");
        serviceTeamParams = getServiceTeamParams(BOOKINGS_SERVICE_NAME,this.clientInterface.getServiceTeamIntegrationDetails(),"params");
        serviceTeamBody = getServiceTeamParams(BOOKINGS_SERVICE_NAME,this.clientInterface.getServiceTeamIntegrationDetails(),"body");
        url = getServiceTeamUrl(BOOKINGS_SERVICE_NAME,clientInterface.getServiceTeamIntegrationDetails());


        this.datatypeFactory = datatypeFactory;
        this.connectionInterface = connectionInterface;
        this.webhookLogger = webhookLogger;
    }


    @Override
    public void setWebhookLogger(WebhookLogger webhookLogger){
        this.webhookLogger = webhookLogger;
    }

    /**
     * Only the bare base is cached in url; the "/v1/json" suffix is appended on each call, so
     * repeated calls never stack the suffix.
     */
    private String getServiceAPIURL() {
        if (url == null) {
            url = connectionMeta.getIntegrationUrl("integrationZohoBookingsUrl");
        }
        return url + "/v1/json";
    }



    /**
     * A non-null connectionLinkName selects the user connection path, with a domain check and that
     * connection's header map; null selects the internal "internal--zohobookings" credentials.
     */
    public Map<String, String> getAuthenticationHeaders(String urlString,String connectionLinkName) throws Exception {
        Map<String, String> headersMap = new HashMap<>();
        if(connectionLinkName != null){
            try {
                // Rejects a request URL that does not belong to the named connection's domain with
                // IntegrationException code 101, before any credentials are fetched.
                if(!connectionInterface.isValidDomainUrl(urlString, connectionLinkName)){
                    throw new IntegrationException(101,connectionLinkName);
                }
                Map<String,Object> authMap =  connectionInterface.getAuthenticationMap(
                        urlString, null,
                        connectionLinkName,
                        null, true, true, BOOKINGS_SERVICE_NAME,
                        null, null, null,
                        ConnectorStatementType.INTEGRATION_TASK);
                // Only the "headerMap" entry of the authentication map is used here, so the
                // request URL stays as given.
                headersMap.putAll((Map<String,String>)authMap.get("headerMap"));
            } catch (ExecutionException ex){
                throw ex;
            } catch (IntegrationException ex){
                throw ex;
            }
            catch (Exception e){
                LOGGER.log(Level.SEVERE, " ZohoBookings ------ unknown exception while connecting--------");
            }
        }else{
            headersMap.putAll(connectionInterface.getInternalAuthenticationMap(BOOKINGS_SERVICE_NAME, "internal--zohobookings"));
        }
        // Runs on both the connection and internal paths, so the signed remote IP header is added
        // whichever authentication was chosen.
        setSignedRemoteIP(clientInterface,headersMap);

        return headersMap;

    }


    /**
     * Convenience overload: passes a null connection link name, which makes
     * getAuthenticationHeaders use the internal credentials.
     */
    public Map<Object, Object> createAppointment(Long service_id, String fromTime, Map<String,Object> customer_details,
                                                 Long staff_or_resource_id, String timezone, Boolean isStaff) throws Exception {
        return this.createAppointment(service_id,fromTime,customer_details,staff_or_resource_id,timezone,isStaff,null);
    }

    /**
     * Builds the appointment payload from a plain map of customer details; unlike the TSCollection
     * overload it sends no "isstaff" flag.
     */
    public Map<Object, Object> createAppointment(Long service_id, String fromTime, Map<String,Object> customer_details,
                                                 Long staff_or_resource_id, String timezone, Boolean isStaff,String connectionLinkName) throws Exception {
        String apiURL = this.getServiceAPIURL() +"/appointment";
        Map<Object, Object> dataMap = new HashMap();
        dataMap.put("service_id", service_id);
        dataMap.put("from_time", fromTime);
        dataMap.put("customer_details", customer_details);
        dataMap.put("timezone", timezone);
        // isStaff picks the key the single id is sent under: true sends it as "staff_id", false as
        // "resource_id".
        if(isStaff) {
            dataMap.put("staff_id", staff_or_resource_id);
        }else {
            dataMap.put("resource_id", staff_or_resource_id);
        }
        return this.executeMethod(apiURL, DoHttpRequest.HttpMethod.POST, dataMap,connectionLinkName);
    }

    /**
     * Same as the map overload but with customer details held in a TSCollection.
     */
    public Map<Object, Object> createAppointment(Long service_id, String fromTime, TSCollection customer_details,
                                                 Long staff_or_resource_id, String timezone, Boolean isStaff) throws Exception {
        return this.createAppointment(service_id,fromTime,customer_details,staff_or_resource_id,timezone,isStaff,null);
    }

    public Map<Object, Object> createAppointment(Long service_id, String fromTime, TSCollection customer_details,
                                                 Long staff_or_resource_id, String timezone, Boolean isStaff,String connectionLinkName) throws Exception {
        String apiURL = this.getServiceAPIURL() +"/appointment";
        Map<Object, Object> dataMap = new HashMap();
        dataMap.put("service_id", service_id);
        dataMap.put("from_time", fromTime);
        // The collection is converted to a plain map using the application's date format before it
        // goes into the payload.
        dataMap.put("customer_details", getMapFromCollection(customer_details, 906, 2, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory));
        dataMap.put(isStaff ? "staff_id" : "resource_id", staff_or_resource_id);
        dataMap.put("timezone", timezone);
        // This overload also sends the isStaff flag itself as "isstaff", next to whichever id key
        // was chosen.
        dataMap.put("isstaff",isStaff);
        return this.executeMethod(apiURL, DoHttpRequest.HttpMethod.POST, dataMap,connectionLinkName);
    }

    public Map<Object, Object> getAvailableSlots(Long service_id, Long staff_id, String dateTime) throws Exception {
        return this.getAvailableSlots(service_id, staff_id, dateTime,null);
    }

    /**
     * Sends the query as a GET to "/availableslots" with the service, the staff member and the
     * date sent as "selected_date".
     */
    public Map<Object, Object> getAvailableSlots(Long service_id, Long staff_id, String dateTime, String connectionLinkName) throws Exception {
        String apiURL = this.getServiceAPIURL() +"/availableslots";
        Map<Object, Object> dataMap = new HashMap<>();
        dataMap.put("service_id", service_id);
        dataMap.put("staff_id", staff_id);
        dataMap.put("selected_date", dateTime);
        return this.executeMethod(apiURL, DoHttpRequest.HttpMethod.GET, dataMap,connectionLinkName);
    }

    public Map<Object, Object> getWorkspaces() throws Exception {
        return this.getWorkspaces(null);
    }

    /**
     * Sends no parameters of its own; the map stays empty until executeMethod adds the
     * service-team params.
     */
    public Map<Object, Object> getWorkspaces(String connectionLinkName) throws Exception {
        String apiURL = this.getServiceAPIURL() +"/workspaces";
        Map<Object, Object> dataMap = new HashMap<>();
        return this.executeMethod(apiURL, DoHttpRequest.HttpMethod.GET, dataMap,connectionLinkName);
    }



    public Map<Object, Object> getRecordById(String moduleName, Long record_id) throws Exception {
        return this.getRecordById(moduleName, record_id,null);
    }

    /**
     * The module name is lower-cased and used as the path segment; its id key comes from getKey,
     * for example "appointments" gives "/appointments" with "appointment_id".
     */
    public Map<Object, Object> getRecordById(String moduleName, Long record_id, String connectionLinkName) throws Exception {
        String module = moduleName.toLowerCase();
        Map<Object, Object> dataMap = new HashMap<>();
        String apiURL = this.getServiceAPIURL() + "/" + module;
        dataMap.put(this.getKey(module), record_id);
        return this.executeMethod(apiURL, DoHttpRequest.HttpMethod.GET, dataMap,connectionLinkName);
    }

    public Map<Object, Object> getRelatedRecords(String moduleName, String parent_module, Long parent_record_id) throws Exception {
        return this.getRelatedRecords(moduleName,parent_module,parent_record_id,null);
    }
    public Map<Object, Object> getRelatedRecords(String moduleName, String parent_module, Long parent_record_id, String connectionLinkName) throws Exception {
        String module = moduleName.toLowerCase();
        String apiURL = this.getServiceAPIURL() + "/" + module;
        Map<Object, Object> dataMap = new HashMap<>();
        // The filter key comes from the parent module rather than the requested one, so related
        // records are fetched from the child module's path filtered by the parent's id.
        dataMap.put(this.getKey(parent_module.toLowerCase()), parent_record_id);
        return this.executeMethod(apiURL, DoHttpRequest.HttpMethod.GET, dataMap,connectionLinkName);
    }

    public Map<Object, Object> updateRecord(String moduleName, Long record_id, Map<Object, Object> dataMap) throws Exception {
        return this.updateRecord(moduleName, record_id, dataMap,null);
    }

    /**
     * moduleName is not used; every update goes to the "/updateappointment" endpoint with the
     * record id sent as "booking_id".
     */
    public Map<Object, Object> updateRecord(String moduleName, Long record_id, Map<Object, Object> dataMap, String connectionLinkName) throws Exception {
        Map<Object, Object> paramMap = new HashMap<>();
        String apiURL = this.getServiceAPIURL() +"/updateappointment";
        // Copying into a new map keeps the caller's map unchanged by the booking_id and
        // service-team entries; booking_id is put after the copy, so it replaces any caller key of
        // the same name.
        paramMap.putAll(dataMap);
        paramMap.put("booking_id",record_id);
        return this.executeMethod(apiURL, DoHttpRequest.HttpMethod.POST, paramMap,connectionLinkName);
    }

    public Map<Object, Object> updateRecord(String moduleName, Long record_id, TSCollection dataMap) throws Exception {
        return this.updateRecord(moduleName, record_id, dataMap,null);
    }

    public Map<Object, Object> updateRecord(String moduleName, Long record_id, TSCollection dataMap,String connectionLinkName) throws Exception {
        Map<Object, Object> paramMap = new HashMap<>();
        String apiURL = this.getServiceAPIURL() +"/updateappointment";
        // The TSCollection is flattened to a map with the application date format before
        // booking_id is added, so booking_id still wins over a same-named entry.
        paramMap.putAll(getMapFromCollection(dataMap, 911, 2, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory));
        paramMap.put("booking_id",record_id);
        return this.executeMethod(apiURL, DoHttpRequest.HttpMethod.POST, paramMap,connectionLinkName);
    }

    public Map<Object, Object> updateRecord(String moduleName, String record_id, Map<Object, Object> dataMap) throws Exception {
        return this.updateRecord(moduleName, record_id, dataMap,null);
    }

    /**
     * String-id variant of the Long-id update; booking_id is sent as the string given.
     */
    public Map<Object, Object> updateRecord(String moduleName, String record_id, Map<Object, Object> dataMap,String connectionLinkName) throws Exception {
        Map<Object, Object> paramMap = new HashMap<>();
        String apiURL = this.getServiceAPIURL() +"/updateappointment";
        paramMap.putAll(dataMap);
        paramMap.put("booking_id",record_id);
        return this.executeMethod(apiURL, DoHttpRequest.HttpMethod.POST, paramMap,connectionLinkName);
    }

    public Map<Object, Object> updateRecord(String moduleName, String record_id, TSCollection dataMap) throws Exception {
        return this.updateRecord(moduleName, record_id, dataMap,null);
    }

    public Map<Object, Object> updateRecord(String moduleName, String record_id, TSCollection dataMap,String connectionLinkName) throws Exception {
        Map<Object, Object> paramMap = new HashMap<>();
        String apiURL = this.getServiceAPIURL() +"/updateappointment";
        // Same flattening and booking_id precedence as the Long-id TSCollection overload.
        paramMap.putAll(getMapFromCollection(dataMap, 911, 2, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory));
        paramMap.put("booking_id",record_id);
        return this.executeMethod(apiURL, DoHttpRequest.HttpMethod.POST, paramMap,connectionLinkName);
    }

    /**
     * Shared request path for every call above: authentication headers are resolved per call, so
     * changing the connection link name between calls takes effect immediately.
     */
    public Map<Object, Object> executeMethod(String url, DoHttpRequest.HttpMethod method, Map<Object, Object> dataMap,String connectionLinkName) throws Exception {

        if(dataMap != null){
            // Mutates the map it is given, and service-team params replace caller entries with
            // equal keys; the public methods all pass a map they built themselves.
            dataMap.putAll(serviceTeamParams);
        }

        Map<Object, Object> responseMap = null;
        try {
            Map<String, String> headers = getAuthenticationHeaders(url,connectionLinkName);
            // Service-team headers are added after authentication, so they replace any
            // authentication header with the same name.
            headers.putAll(serviceTeamHeaders);

            // Goes through the proxy-aware sender; the Calendar service uses the direct
            // sendRequest instead.
            String responseString = IntegrationRequest.sendRequestWithProxy(url,method,dataMap,headers,null, webhookLogger);

            // The raw response string is parsed into a map; both failure branches below log the
            // error with its message and rethrow it unchanged.
            responseMap = FunctionsUtil.tomap(responseString);
        } catch(IntegrationException e){
            out.log(Level.SEVERE, " ZohoBookings ------ exception of apicall--------::" + e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            out.log(Level.SEVERE, " ZohoBookings ------ exception of apicall--------::" + e.getMessage(), e);
            throw e;
        }
        return responseMap;
    }

    /**
     * Assumes a plural module name, for example "workspaces" gives "workspace_id"; an empty name
     * makes substring throw StringIndexOutOfBoundsException.
     */
    public String getKey(String module) {
        // Drops the last character of the module name and appends "_id"
        return module.substring(0, module.length() - 1) + "_id";
    }

}
