package com.zoho.workengine.services.integration.internal;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.adventnet.workengine.util.InvokeAPI;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.connections.ConnectorStatementType;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.AbstractInternalService;
import com.zoho.workengine.services.integration.DoHttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Client for the reports service's row API, covering add, delete and update. Each call builds the
 * table URL, attaches auth headers, then posts XML-format parameters.
 */
public class ZohoReports extends AbstractInternalService
{
	private ClientInterface clientInterface;
	private ConnectionInterface connectionMeta;
	private Map<String, String> serviceTeamHeaders;
	private String url = null;
	private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;
	private DatatypeFactory datatypeFactory;
	private Long appId;
	private static Logger out = Logger.getLogger(ZohoReports.class.getName());
	private static final String REPORTS_SERVICE_NAME = "ZohoReports";
	private static final String REPORTS_INTERNAL_CONNECTION_NAME = "internal--zohoreports";
    private WebhookLogger webhookLogger;

    /**
     * Creates a new ZohoReports and assigns the class variables.
     *
     * @param clientInterface Implementation of clientInterface for the calling client.
     * @param detailsMap Details map (not used here).
     * @param datatypeFactory Instance of datatype factory.
     * @param connectionInterface Instance of connectionInterface.
     * @param enabledProperties Map<String, Object> Enabled properties (not used here).
     * @param webhookLogger Webhook logger, may be null.
     * @throws Exception If an error occurs while fetching parameters.
     */
	public ZohoReports(ClientInterface clientInterface, Map<String,String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface, Map<String,Object> enabledProperties, WebhookLogger webhookLogger) throws Exception {
		this.clientInterface = clientInterface;
        connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
		serviceTeamHeaders = getServiceTeamParams(REPORTS_SERVICE_NAME, this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
		// This may leave url null, and getServiceUrl then builds it from the connection meta on
		// first use.
		url = getServiceTeamUrl(REPORTS_SERVICE_NAME, clientInterface.getServiceTeamIntegrationDetails());
		this.datatypeFactory = datatypeFactory;
		this.connectionInterface = connectionInterface;
        this.webhookLogger = webhookLogger;
	}

    /**
     * Overrides the setWebhookLogger method & sets the webhookLogger class variable.
     *
     * @param webhookLogger Webhook logger to use.
     */
    @Override
    public void setWebhookLogger(WebhookLogger webhookLogger) {
        this.webhookLogger = webhookLogger;
    }

    public String getServiceUrl()
    {
        if (url == null) {
            // Only the default URL is built here; it keeps the {Email}, {Databasename} and
            // {Tablename} placeholders for getAPIUrl and getAuthentication to fill. Once set, the
            // value is cached for later calls.
            url = connectionMeta.getIntegrationUrl("integrationReportsUrl") + "/api/{Email}/{Databasename}/{Tablename}";
        }
        return url;
    }
	 /*
		 Method name		:	getAPIUrl
		 Parameter			:	String databaseName, String tableName
		 Return Type		:	String
	    Functionality		:	Used to build the API url for the given database and table
	*/
    public String getAPIUrl(String databaseName, String tableName) throws UnsupportedEncodingException
    {
        String urlString = getServiceUrl();
        // The names are form-encoded, so a space becomes '+'; for example "Sales Data" becomes
        // "Sales+Data". {Email} is left in place because the sender's address depends on which
        // auth path is taken.
        urlString = urlString.replace("{Databasename}", URLEncoder.encode(databaseName, "UTF-8"));
        urlString = urlString.replace("{Tablename}", URLEncoder.encode(tableName, "UTF-8"));
        return urlString;
    }
    /*
		 Method name		:	getAuthentication
		 Parameter			:	String urlString, Map paramMap, Map<String, String> headerMap, String connectionLinkName
		 Return Type		:	String
	    Functionality		:	Used to get token of a user based on which service is being called
	*/
	public String getAuthentication(String urlString, Map paramMap, Map<String, String> headerMap, String connectionLinkName ) throws Exception
	{
        // A connection link name means the user's own connection is used. Null means the internal
        // reports connection is used, and the email comes from the admin ZUID if one is given.
        if (connectionLinkName != null) {
            try{
                // The email is substituted before the domain check, so the check sees the final
                // host and path.
                urlString = urlString.replace("{Email}", clientInterface.getUserEmailId());
                if (!connectionInterface.isValidDomainUrl(urlString, connectionLinkName)) {
                    throw new IntegrationException(101, connectionLinkName);
                }
                Map<String, Object> authMap = connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, true, true, REPORTS_SERVICE_NAME, null, null, null, ConnectorStatementType.INTEGRATION_TASK);
                headerMap.putAll((Map<String, String>) authMap.get("headerMap"));
                urlString = (String) authMap.get("urlString");
            } catch (IntegrationException ex) {
                // This is rethrown unchanged so that the connection error code 101 reaches the
                // caller. Any other failure is logged and passed to ErrorConstants.fileError.
                throw ex;
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, REPORTS_SERVICE_NAME+"_Unknown_Exception_While_Connecting", e);
                ErrorConstants.fileError(1000, "", e.toString(), -1);
            }
        } else {
            Map<String, String> authenticationMap = connectionInterface.getInternalAuthenticationMap(REPORTS_SERVICE_NAME, REPORTS_INTERNAL_CONNECTION_NAME, true);
            Long adminZuid = null;
            if (authenticationMap.containsKey("adminZuid")) {
                // Long.parseLong throws NumberFormatException if the value is not numeric.
                adminZuid = Long.parseLong(authenticationMap.get("adminZuid"));
                // The key is removed before putAll so the ZUID is not sent as a request header.
                // When it is absent, getUserEmailId receives null.
                authenticationMap.remove("adminZuid");
            }
            urlString = urlString.replace("{Email}", clientInterface.getUserEmailId(adminZuid));
            headerMap.putAll(authenticationMap);
        }
        // This runs on both auth paths, after the URL is final.
        setSignedRemoteIP(clientInterface, paramMap);
    	return urlString;
    }

	/*
		 Method name		:	getReportResponse
		 Parameter			:	String urlString, HttpMethod method, Map<Object,Object> param, String connectionLinkName
		 Return Type		:	String
	    Functionality		:	Used for getting the response of an API call
	*/
	public String getReportResponse(String urlString, DoHttpRequest.HttpMethod method, Map<Object,Object> param, String connectionLinkName) throws Exception
	{
		try
		{
            Map<String,String> headerMap = new HashMap<String,String>();
            urlString = getAuthentication(urlString, param, headerMap, connectionLinkName);
            // Service team headers are merged after the auth headers, so on a shared key they
            // override them.
            if(serviceTeamHeaders != null && serviceTeamHeaders.size()> 0) {
				headerMap.putAll(serviceTeamHeaders);
			}
			return IntegrationRequest.sendRequest(urlString, method, param, headerMap, null, webhookLogger);
		}
		catch(ExecutionException ex)
		{
			// ExecutionException passes through without logging; other exceptions are logged once
			// and then rethrown.
			throw ex;
		}
		catch(Exception ex)
		{
			out.log(Level.SEVERE,REPORTS_SERVICE_NAME+"---- exception in apicall----",ex);
			throw ex;
		}
	}
	public Map<String, Object> createRecord(String databaseName, String tableName, TSCollection param) throws Exception
	{
		return createRecord(databaseName, tableName, param, null);
	}
	public Map<String, Object> createRecord(String databaseName, String tableName, TSCollection param, String connectionLinkName) throws Exception
	{
		return createRecord(databaseName, tableName, param, connectionLinkName, null);
	}
	public Map<String, Object> createRecord(String databaseName, String tableName, TSCollection param, String connectionLinkName, Boolean userAccess) throws Exception
	{
		// The collection is converted to a plain map before the map overload runs.
		return createRecord(databaseName, tableName, getMapFromCollection(param, 661, 2, clientInterface.getApplicationDateFormat(), datatypeFactory), connectionLinkName, userAccess);
	}
	public Map<String, Object> createRecord(String databaseName, String tableName, Map<Object,Object> param) throws Exception
	{
		 return createRecord(databaseName, tableName, param, null);
	}
	 /*
		 Method name		:	createRecord
		 Parameter			:	String databaseName, String tableName, Map<Object,Object> param, String connectionLinkName
		 Return Type		:	Map<String, Object>
	    Functionality		:	API for ZohoReports addRecord
	*/
	public Map<String, Object> createRecord(String databaseName, String tableName, Map<Object,Object> param, String connectionLinkName) throws Exception
    {
        return createRecord(databaseName, tableName, param, connectionLinkName, null);
    }
	/*
		 Method name		:	createRecord
		 Parameter			:	String databaseName, String tableName, Map<Object,Object> param, String connectionLinkName, Boolean userAccess
		 Return Type		:	Map<String, Object>
	    Functionality		:	API for ZohoReports addRecord
	*/
	public Map<String, Object> createRecord(String databaseName, String tableName, Map<Object,Object> param, String connectionLinkName, Boolean userAccess) throws Exception
    {
		String url = getAPIUrl(databaseName, tableName);
        // The fixed ZOHO_ keys are written after the caller's entries, so they always replace any
        // values the caller put under the same keys. The caller's map is changed by this call.
        param.put("ZOHO_ACTION", "ADDROW");
        param.put("ZOHO_OUTPUT_FORMAT", "XML");
        param.put("ZOHO_ERROR_FORMAT", "XML");
        param.put("ZOHO_API_VERSION", "1.0");
		return InvokeAPI.updaterecord(getReportResponse(url, DoHttpRequest.HttpMethod.POST, param, connectionLinkName));
    }
	 /*
		 Method name		:	deleteRecord
		 Parameter			:	String databaseName, String tableName, String criteria
		 Return Type		:	Map<String, Object>
	    Functionality		:	API for ZohoReports deleteRecord
	*/
	public Map<String, Object> deleteRecord(String databaseName, String tableName, String criteria) throws Exception
	{
		 return deleteRecord(databaseName, tableName, criteria,null);
	}
	 /*
		 Method name		:	deleteRecord
		 Parameter			:	String databaseName, String tableName, String criteria, String connectionLinkName
		 Return Type		:	Map<String, Object>
	    Functionality		:	API for ZohoReports deleteRecord
	*/
	public Map<String, Object> deleteRecord(String databaseName, String tableName, String criteria, String connectionLinkName) throws Exception
	{
		return deleteRecord(databaseName, tableName, criteria, connectionLinkName, null);
	}
	 /*
		 Method name		:	deleteRecord
		 Parameter			:	String databaseName, String tableName, String criteria, String connectionLinkName, Boolean userAccess
		 Return Type		:	Map<String, Object>
	    Functionality		:	API for ZohoReports deleteRecord
	*/
	public Map<String, Object> deleteRecord(String databaseName, String tableName, String criteria, String connectionLinkName,Boolean userAccess) throws Exception
    {
		String url = getAPIUrl(databaseName, tableName);
		 // Unlike create and update, this builds a fresh map, so the request carries only the
		 // criteria and the fixed keys.
		 Map< Object, Object> param = new HashMap<Object, Object>();
         param.put("ZOHO_CRITERIA", criteria);
		  param.put("ZOHO_ACTION", "DELETE");
        param.put("ZOHO_OUTPUT_FORMAT", "XML");
        param.put("ZOHO_ERROR_FORMAT", "XML");
        param.put("ZOHO_API_VERSION", "1.0");
		// The node name "deletedrows" is handed to updaterecord together with the response.
		List<String> requiredNode = new ArrayList<String>(Arrays.asList("deletedrows"));
		return InvokeAPI.updaterecord(getReportResponse(url, DoHttpRequest.HttpMethod.POST, param,connectionLinkName), requiredNode);
    }

	public Map<String, Object> updateRecord(String databaseName, String tableName, TSCollection param) throws Exception
	{
		return updateRecord(databaseName, tableName, param, null);
	}
	public Map<String, Object> updateRecord(String databaseName, String tableName, TSCollection param, String criteria) throws Exception
	{
			return updateRecord(databaseName, tableName, param, criteria, null);
	}
	public Map<String, Object> updateRecord(String databaseName, String tableName, TSCollection param, String criteria, String connectionLinkName) throws Exception
	{
		return updateRecord(databaseName, tableName, param, criteria, connectionLinkName, null);
	}
	public Map<String, Object> updateRecord(String databaseName, String tableName, TSCollection param, String criteria, String connectionLinkName, Boolean userAccess) throws Exception
	{
		// The collection is converted to a map, then sent through the map overload with the same
		// criteria.
		return updateRecord(databaseName, tableName, getMapFromCollection(param, 662, 2, clientInterface.getApplicationDateFormat(), datatypeFactory), criteria, connectionLinkName, userAccess);
	}
	public Map<String, Object> updateRecord(String databaseName, String tableName, Map<Object,Object> param) throws Exception
	{
		return updateRecord(databaseName, tableName, param, null);
	}
	public Map<String, Object> updateRecord(String databaseName, String tableName, Map<Object,Object> param, String criteria) throws Exception
	{
			return updateRecord(databaseName, tableName, param, criteria, null);
	}
	public Map<String, Object> updateRecord(String databaseName, String tableName, Map<Object,Object> param, String criteria, String connectionLinkName) throws Exception
	{
		return updateRecord(databaseName, tableName, param, criteria, connectionLinkName, null);
	}
	 /*
		 Method name		:	updateRecord
		 Parameter			:	String databaseName, String tableName, Map<Object,Object> param, String criteria, String connectionLinkName, Boolean userAccess
		 Return Type		:	Map<String, Object>
	    Functionality		:	API for ZohoReports updateRecord
	*/
	public Map<String, Object> updateRecord(String databaseName, String tableName, Map<Object,Object> param, String criteria, String connectionLinkName, Boolean userAccess) throws Exception
    {
		String url = getAPIUrl(databaseName, tableName);
		// With null criteria no ZOHO_CRITERIA is added here, and any ZOHO_CRITERIA already in
		// param is kept. When criteria is given, it replaces the caller's value.
		if(criteria != null) {
            param.put("ZOHO_CRITERIA", criteria);
		}
		param.put("ZOHO_ACTION", "UPDATE");
        param.put("ZOHO_OUTPUT_FORMAT", "XML");
        param.put("ZOHO_ERROR_FORMAT", "XML");
        param.put("ZOHO_API_VERSION", "1.0");
		// Update responses are read with getUpdateResponse, while create and delete use
		// updaterecord.
		return InvokeAPI.getUpdateResponse(getReportResponse(url, DoHttpRequest.HttpMethod.POST, param, connectionLinkName));
    }	
}
