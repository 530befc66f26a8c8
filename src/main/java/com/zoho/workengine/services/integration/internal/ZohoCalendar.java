/*
 * Calls the Calendar service for scripted tasks through two event-creation styles. The legacy
 * addEvent endpoint needs the start and end dates split into separate day, month, year, hour and
 * minute parameters, while the calendar-scoped events endpoint receives the event map unchanged.
 * Both go through executeMethod, which lets getAuthorization fill the headers and possibly rewrite
 * the URL, adds any service-team headers, sends the request and parses the reply into a map.
 * Overloads without a connection link name pass null, which selects internal authentication, and
 * TSCollection overloads convert the collection to a map first.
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
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.AbstractInternalService;
import com.zoho.workengine.services.integration.DoHttpRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ZohoCalendar extends AbstractInternalService {

    public static final Logger LOGGER = Logger.getLogger(ZohoCalendar.class.getName());

    private ClientInterface clientInterface = null;
    private Map<String, String> detailsMap = null;

    /**
     * Only service-team headers are read for this service; unlike Bookings, no service-team params
     * are merged into requests.
     */
    private Map<String, String> serviceTeamHeaders = null;



    private DatatypeFactory datatypeFactory;
    private String url = null;

    private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;
    private Long appId;
    private static final String CALENDAR_SERVICE_NAME = "ZohoCalendar";
    private static final String CALENDAR_CONNECTION_NAME = "internal--zohocalendar";

    private WebhookLogger webhookLogger = null;

    public ZohoCalendar(ClientInterface clientInterface, Map<String, String> detailsMap,
                        DatatypeFactory datatypeFactory,
                        com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface,
                        Map<String,Object> enabledProperties,
                        WebhookLogger webhookLogger){
        super();
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;

        // Read once here and applied in executeMethod only when non-null and non-empty.
        serviceTeamHeaders = getServiceTeamParams(CALENDAR_SERVICE_NAME, this.clientInterface.getServiceTeamIntegrationDetails(), "headers");

        url = getServiceTeamUrl(CALENDAR_SERVICE_NAME,clientInterface.getServiceTeamIntegrationDetails());

        this.datatypeFactory = datatypeFactory;
        this.connectionInterface = connectionInterface;
        this.webhookLogger = webhookLogger;
    }

    @Override
    public void setWebhookLogger(WebhookLogger webhookLogger){
        this.webhookLogger = webhookLogger;
    }

    /**
     * When the service-team URL is absent, the base URL is looked up once from the connection
     * metadata and cached; callers append full paths such as "/api/v1/calendars/...".
     */
    private String getServiceAPIUrl() {
        if (url == null) {
            url = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationCalendarUrl");
        }

        return url;
    }

    /**
     * Fills headerMap in place and returns the URL to call: on the connection path this is the
     * "urlString" returned in the authentication map, so the caller must use the return value
     * rather than its own URL.
     */
    private String getAuthorization(String urlString, Map<String,String> headerMap, String connectionLinkName) throws Exception {
        if(connectionLinkName != null){
            try {
                if(!connectionInterface.isValidDomainUrl(urlString, connectionLinkName)){
                    throw new IntegrationException(101,connectionLinkName);
                }

                // Connection-based authentication; any unexpected failure here is logged and
                // turned into IntegrationException code 102, while ExecutionException and
                // IntegrationException are rethrown as they are.
                Map<String,Object> authMap = connectionInterface.getAuthenticationMap(
                        urlString, null,
                        connectionLinkName,
                        null,false, true, CALENDAR_SERVICE_NAME,
                        null, null, null,
                        ConnectorStatementType.INTEGRATION_TASK);
                headerMap.putAll((Map<String,String>)authMap.get("headerMap"));
                urlString = (String) authMap.get("urlString");
            } catch (ExecutionException ex){
                throw ex;
            } catch (IntegrationException ex){
                throw ex;
            }
            catch (Exception e){
                LOGGER.log(Level.SEVERE, "ZohoCalendar ----- unknown exception while connecting---------");
                throw new IntegrationException(102,connectionLinkName);
            }
        }else{
            // With no link name the internal "internal--zohocalendar" credentials are used and the
            // URL is returned unchanged.
            headerMap.putAll(connectionInterface.getInternalAuthenticationMap(
                    CALENDAR_SERVICE_NAME,CALENDAR_CONNECTION_NAME));
        }

        // Runs on both authentication paths, just before the URL is returned.
        setSignedRemoteIP(clientInterface,headerMap);

        return urlString;
    }

    /**
     * Parses either a day-first "dd-MM-yyyy HH:mm:ss" or a year-first "yyyy-MM-dd HH:mm:ss"
     * string; a trailing ".0" fraction is removed first so a timestamp's string form still parses.
     */
    public static Date calDate(String date) {
        if (date.endsWith(".0")) {
            date = date.substring(0, date.lastIndexOf(".0"));
        }
        Date sdate = null;
        SimpleDateFormat formatter = new SimpleDateFormat();
        try {

            // The regex only recognises the day-first shape with a year starting 19 or 20;
            // anything else is tried as year-first.
            if (date.matches("(0?[1-9]|[12][0-9]|3[01])-(0?[1-9]|1[012])-((19|20)\\d\\d) (0[0-9]|1[0-9]|2[0-4]):([0-5][0-9]):([0-5][0-9])")) {
                formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            } else {
                formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }

            sdate = formatter.parse(date);


        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Unable to parse " + date, e);
        }
        return sdate;
    }

    /**
     * Times the whole call and logs start, end and elapsed milliseconds; headers start empty and
     * are populated by getAuthorization before service-team headers are layered on top.
     */
    public Map<String, Object> executeMethod(String urlString, DoHttpRequest.HttpMethod method, Map params, String connectionLinkName, Boolean isOldTask) throws Exception {

        long startmilliseconds = System.currentTimeMillis();

        LOGGER.log(Level.SEVERE, " ZohoCalendar ---- start of apicall--------:: {0}", System.currentTimeMillis());

        try {
            Map<String, String> headers = new HashMap<>();
            // The returned URL replaces the argument, so a connection that rewrites the URL
            // changes where the request goes.
            urlString = getAuthorization(urlString,headers,connectionLinkName);
            if (serviceTeamHeaders != null && !serviceTeamHeaders.isEmpty()) {
                headers.putAll(serviceTeamHeaders);
            }

            String responseString = IntegrationRequest.sendRequest(urlString, method, params, headers, null, webhookLogger);

            LOGGER.log(Level.SEVERE, " ZohoCalendar ---- end of apicall--------::{0}---------Time taken:::{1}milliseconds", new Object[]{System.currentTimeMillis(), System.currentTimeMillis() - startmilliseconds});

            return FunctionsUtil.tomap(responseString.toString());
        } catch(ExecutionException ex) {
            throw ex;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "ZohoCalender_Exception_Of_Api_Call", e);
            throw e;
        }
    }

    //Old endpoints
    public Map<String, Object> _createEvent(String calName, TSCollection eventDetails) throws Exception {
        return this._createEvent(calName, eventDetails,null);
    }

    /**
     * Flattens the TSCollection with the application date format, then reuses the map overload.
     */
    public Map<String, Object> _createEvent(String calName, TSCollection eventDetails, String connectionLinkName) throws Exception {
        return this._createEvent(calName, getMapFromCollection(eventDetails, 641, 1, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory),connectionLinkName);
    }

    public Map<String, Object> _createEvent(String calName, Map eventDetails) throws Exception {
        return this._createEvent(calName, eventDetails,null);
    }

    /**
     * Copies eventDetails so the removals below leave the caller's map untouched.
     */
    public Map<String, Object> _createEvent(String calName, Map eventDetails, String connectionLinkName) throws Exception {
        String apiurl = getServiceAPIUrl() + "/api/private/json/addEvent";
        Map<String, Object> params = new HashMap<>();

        Map<String, Object> eventDetailsMap = new HashMap<>();
        eventDetailsMap.putAll(eventDetails);
        params.put("calName", calName);

        Calendar cal = Calendar.getInstance();

        if (eventDetailsMap.containsKey("StartDate")) {
            cal.setTime(calDate(eventDetailsMap.get("StartDate").toString()));
            params.put("sday", cal.get(Calendar.DAY_OF_MONTH));
            // Calendar.MONTH is zero-based, so one is added; for example January gives 0 and is
            // sent as 1.
            params.put("smonth", cal.get(Calendar.MONTH) + 1);
            params.put("syear", cal.get(Calendar.YEAR));
            // Rebuilds a 0 to 23 hour from the 12-hour field: 3 PM has HOUR 3 and PM, giving 15.
            int hr = cal.get(Calendar.HOUR) + (cal.get(Calendar.AM_PM) == Calendar.PM ? 12 : 0);
            params.put("shour", hr);
            params.put("smin", cal.get(Calendar.MINUTE));
        }
        if (eventDetailsMap.containsKey("EndDate")) {
            cal.setTime(calDate(eventDetailsMap.get("EndDate").toString()));
            params.put("eday", cal.get(Calendar.DAY_OF_MONTH));
            params.put("emonth", cal.get(Calendar.MONTH) + 1);
            params.put("eyear", cal.get(Calendar.YEAR));
            int hr = cal.get(Calendar.HOUR) + (cal.get(Calendar.AM_PM) == Calendar.PM ? 12 : 0);
            params.put("ehour", hr);
            params.put("emin", cal.get(Calendar.MINUTE));
        }

        // The raw date strings are removed so they are not sent alongside the split fields.
        eventDetailsMap.remove("StartDate");
        eventDetailsMap.remove("EndDate");

        // Added last, so any caller key such as "calName" or "sday" replaces the value set above.
        params.putAll(eventDetailsMap);

        return this.executeMethod(apiurl, DoHttpRequest.HttpMethod.POST, params,connectionLinkName,true);

    }

    public Map<String, Object> createEvent(String calendar_uid, TSCollection eventData) throws Exception {
        return this.createEvent(calendar_uid,eventData,null);
    }

    /**
     * Converts the collection with the application date format before delegating to the map
     * overload.
     */
    public Map<String, Object> createEvent(String calendar_uid, TSCollection eventData, String connectionLinkName) throws Exception {
        return this.createEvent(calendar_uid, getMapFromCollection(eventData, 961, 1, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory),connectionLinkName);
    }

    public Map<String, Object> createEvent(String calendar_uid, Map eventData) throws Exception {
        return this.createEvent(calendar_uid,eventData,null);
    }

    public Map<String, Object> createEvent(String calendar_uid, Map eventData, String connectionLinkName) throws Exception {
        //<API url>/api/v1/calendars/{calendar_uid}/events
        String urlString = getServiceAPIUrl() + "/api/v1/calendars/" + calendar_uid + "/events";
        // calendar_uid is placed in the path as given, and the event map is sent without
        // reshaping.
        return this.executeMethod(urlString, DoHttpRequest.HttpMethod.POST, eventData,connectionLinkName,false);
    }
}
