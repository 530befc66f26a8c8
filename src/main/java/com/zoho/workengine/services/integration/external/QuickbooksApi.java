package com.zoho.workengine.services.integration.external;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.connections.ConnectorStatementType;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.AbstractExternalService;
import com.zoho.workengine.services.integration.Conversion;
import com.zoho.workengine.services.integration.DoHttpRequest;
import com.zoho.workengine.services.integration.DoHttpResponse;
import com.zoho.workengine.services.integration.Proxy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Thin client for the QuickBooks v3 company API. Every call goes through execute, which takes auth
 * headers and the final URL from the named connection. Failures are returned in the map under
 * "Error" rather than thrown, except IntegrationException and response-parsing errors.
 */
public class QuickbooksApi extends AbstractExternalService {

    public static final Logger LOGGER = Logger.getLogger( QuickbooksApi.class.getName() );
	/**
	 * Both values are read once, when the class loads, so the client service factory must already
	 * be set up by then.
	 */
	private static String consumerKey = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationPropertyValue("QuickBooks", "qbConsumerKey");
	private static String consumerSecret = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationPropertyValue("QuickBooks", "qbConsumerSecret");
	private ClientInterface clientInterface;
    private Map<String, String> detailsMap;
    private DatatypeFactory datatypeFactory = null;
	private ConnectionInterface connectionInterface;
    /**
     * Overwritten by every execute call, so it only ever holds the details of the most recent
     * request made through this instance.
     */
    public JSONObject logDetails =null;
    public WebhookLogger webhookLogger; 
    
    
    @Override
    public void setWebhookLogger (WebhookLogger webhookLogger){
        this.webhookLogger=webhookLogger;
    }
    public QuickbooksApi(ClientInterface clientInterface, Map<String, String> detailsMap,DatatypeFactory datatypeFactory,ConnectionInterface connectionInterface,Map<String,Object> enabledProperties,WebhookLogger webhookLogger){
		this.clientInterface = clientInterface;
		this.detailsMap = detailsMap;
		this.datatypeFactory = datatypeFactory;
		this.connectionInterface = connectionInterface;
                this.webhookLogger=webhookLogger; 
	}
	/** 
	This function is used to insert a module in Quickbooks.
	@param module is a String, used to store quickbooks module name.
	@param companyId is a String, used to store quickbooks company name id.
  	@param params where params is a TSCollection that holds request content.
  	@param connectionName is a String, used in the functions for Authorization to obtain the authToken and secretToken when invoking with Custom Connections.
  	@return This returns a Map response.
  	@throws Exception exception
	**/
	public Map<String, Object> addRecord(String module, String companyId, TSCollection params, String connectionName) throws Exception {
        // Converts the collection to a Map using the application's date format, then uses the Map
        // overload.
        return addRecord(module, companyId, getMapFromCollection(params, 520, 2, clientInterface.getApplicationDateFormat(), datatypeFactory), connectionName);
    }
    /** 
	This function is used to insert a module in Quickbooks.
	@param module is a String, used to store quickbooks module name.
	@param companyId is a String, used to store quickbooks company name id.
  	@param params where params is a Map that holds request content.
  	@param connectionName is a String, used in the functions for Authorization to obtain the authToken and secretToken when invoking with Custom Connections.
  	@return This returns a Map response.
  	@throws Exception exception
	**/
    public Map<String, Object> addRecord(String module, String companyId, Map params, String connectionName) throws Exception {
		// The module is lower-cased into the path and companyId is inserted as given. For example,
		// module "Invoice" and company "123" give ".../v3/company/123/invoice".
		String url = "https://qb.sbfinance.intuit.com/v3/company/" + companyId + "/" + module.toLowerCase();  
        return execute(url, DoHttpRequest.HttpMethod.POST, null, connectionName, null, Conversion.convertMapToJSON(params).toString());
    }
    /** 
	This function is used to update a module in Quickbooks.
	@param module is a String, used to store quickbooks module name.
	@param companyId is a String, used to store quickbooks company name id.
	@param recId is a String, used to store quickbooks record id.
    @param syncToken is a String, used to store quickbooks sync token.
  	@param params where params is a TSCollection that holds request content.
  	@param connectionName is a String, used in the functions for Authorization to obtain the authToken and secretToken when invoking with Custom Connections.
  	@return This returns a Map response.
  	@throws Exception exception
	**/
    public Map<String, Object> updateRecord(String module, String companyId, String recId, String syncToken, TSCollection params, String connectionName) throws Exception {
        return updateRecord(module, companyId, recId, syncToken, getMapFromCollection(params, 521, 4, clientInterface.getApplicationDateFormat(), datatypeFactory), connectionName);
    }
    /** 
	This function is used to update a module in Quickbooks.
	@param module is a String, used to store quickbooks module name.
	@param companyId is a String, used to store quickbooks company name id.
	@param recId is a String, used to store quickbooks record id.
    @param syncToken is a String, used to store quickbooks sync token.
  	@param params where params is a Map that holds request content.
  	@param connectionName is a String, used in the functions for Authorization to obtain the authToken and secretToken when invoking with Custom Connections.
  	@return This returns a Map response.
  	@throws Exception exception
	**/
	public Map<String, Object> updateRecord(String module, String companyId, String recId, String syncToken, Map<Object, Object> params, String connectionName) throws Exception {

        // Values already in params win over the arguments. syncToken is parsed only when params
        // lacks SyncToken, and then a null or non-numeric token throws NumberFormatException. The
        // caller's map is modified in place.
        if (!params.containsKey( "SyncToken" )) {
            params.put("SyncToken", Integer.parseInt(syncToken));
        }
        if (!params.containsKey( "Id" )) {
            params.put("Id", recId);
        }
        // Always set, overwriting any caller value, so the body is sent as a sparse update.
        params.put("sparse", true);

        String url = "https://qb.sbfinance.intuit.com/v3/company/"+companyId+"/"+module.toLowerCase();
    	Map<Object, Object> queryParams= new HashMap<Object, Object>();
    	// Passed as execute's params argument. Because a JSON body is given, execute sends it as
    	// query parameters.
    	queryParams.put("operation", "update");
    	JSONObject jsonData= Conversion.convertMapToJSON(params);

        return execute(url, DoHttpRequest.HttpMethod.POST, queryParams, connectionName, null, jsonData.toString());
    }
	/** 
	This function is used to query records from Quickbooks.
	@param module is a String, used to store quickbooks module name.
	@param companyId is a String, used to store quickbooks company name id.
	@param criteria is a String, used as the search query criteria.
  	@param columnCollection where columnCollection is a TSCollection that holds request content.
  	@param connectionName is a String, used in the functions for Authorization to obtain the authToken and secretToken when invoking with Custom Connections.
  	@return This returns a Map response.
  	@throws Exception exception
	**/
    public Map<String, Object> getRecords(String module, String companyId, String criteria, TSCollection columnCollection, String connectionName) throws Exception {
        return getRecords(module, companyId, criteria, getListFromCollection(columnCollection, 523, 3, clientInterface.getApplicationDateFormat(), datatypeFactory), connectionName);
    }
    /** 
	This function is used to query records from Quickbooks.
	@param module is a String, used to store quickbooks module name.
	@param companyId is a String, used to store qb company name id.
	@param criteria is a String, used as the search query criteria.
  	@param columnList where columnList is a List that holds request content.
  	@param connectionName is a String, used in the functions for Authorization to obtain the authToken and secretToken when invoking with Custom Connections.
  	@return This returns a Map response.
  	@throws Exception exception
	**/
	public Map<String, Object> getRecords(String module, String companyId,String criteria,List columnList, String connectionName) throws Exception {
        // A null or empty column list selects "*". For example, ["Id", "DisplayName"] gives "Id,
        // DisplayName" with no trailing separator.
        String columnstr = "*";
        if (columnList != null && columnList.size() > 0) {
            columnstr = "";
            Iterator<String> colItr = columnList.iterator();
            while (colItr.hasNext()) {
                columnstr += colItr.next();
                if (colItr.hasNext()) {
                    columnstr += ", ";
                }
            }
        }
		// Module and criteria are concatenated into the query text verbatim. For example, "SELECT
		// * FROM Customer where Active = true".
		String query = "SELECT "+columnstr+" FROM "+module;
		// A null or empty criteria string adds no where clause.
		if (criteria != null && !"".equals(criteria)){
			query+= " where " + criteria;
		}
		return searchRecords(companyId, query, connectionName);
    }
    /** 
	This function is used to query records from Quickbooks.
	@param companyId is a String, used to store qb company name id.
	@param query is a String, used as the search query.
  	@param connectionName is a String, used in the functions for Authorization to obtain the authToken and secretToken when invoking with Custom Connections.
  	@return This returns a Map response.
  	@throws Exception exception
	**/
    public Map<String, Object> searchRecords(String companyId, String query, String connectionName) throws Exception {

		Map<String, Object> responseObject = new HashMap <String, Object>();
		// An empty query returns an empty map without sending a request. query must not be null.
		if (!query.isEmpty()) {
	        String url = "https://qb.sbfinance.intuit.com/v3/company/" + companyId+"/query"; 
	        HashMap<Object, Object> params = new HashMap<Object, Object>();
	        params.put("query", query);
	        
	        // With GET, params goes to the query string, so the statement travels as the "query"
	        // parameter.
	        responseObject = execute(url, DoHttpRequest.HttpMethod.GET, params, connectionName, params, null);

		}
		return responseObject;
	}
	/** 
	This function is used to get records by id from Quickbooks.
	@param module is a String, used to store quickbooks module name.
	@param companyId is a String, used to store qb company name id.
	@param recordId is a String, used to store quickbooks record id.
    @param connectionName is a String, used in the functions for Authorization to obtain the authToken and secretToken when invoking with Custom Connections.
  	@return This returns a Map response.
  	@throws Exception exception
	**/
    public Map<String, Object> getRecordById(String module, String companyId, String recordId, String connectionName) throws Exception {
        // Example: ".../v3/company/123/invoice/45" for module "Invoice", company "123", record
        // "45".
        String url = "https://qb.sbfinance.intuit.com/v3/company/"+companyId+"/"+module.toLowerCase()+"/"+recordId;
        return execute(url, DoHttpRequest.HttpMethod.GET, null, connectionName, null, null);
		
    }

    // Sends the request with the connection's auth headers; failures are returned under the "Error" key.
    public Map<String, Object> execute(String url, DoHttpRequest.HttpMethod method, Map<Object, Object> params, String connectionName, HashMap<Object, Object> queryStrMap, String requestBody) throws Exception {

        Map<String, Object> responseMap = new HashMap<String, Object>();
        try {
	    	String status="";
	        String errorMsg=null;
			
			HashMap <String,String>authenticationMap = new HashMap <String,String>();
	        JSONObject errorObj= new JSONObject();

            try{
	        	// The domain check runs before any auth lookup. Its IntegrationException reaches
	        	// the caller unchanged.
	        	if(!connectionInterface.isValidDomainUrl(url, connectionName)){
	        		throw new IntegrationException(101, connectionName);
	        	}
				// From here on, the request targets the URL returned by the connection, not the
				// one the caller built.
				Map <String,Object> authMap= connectionInterface.getAuthenticationMap(url, null, connectionName, null, false, false, null, null, null, null,ConnectorStatementType.INTEGRATION_TASK);
				// A missing "headerMap" makes putAll throw, which lands in the generic catch
				// below.
				authenticationMap.putAll((Map<String, String>) authMap.get("headerMap"));
				url= (String)authMap.get("urlString");
	        	
			} catch (IntegrationException ex) {
				throw ex;
			} catch (Exception e) {
				status="Error";
	        	errorMsg="Invalid Connection Name";
	            errorObj.put("Message", errorMsg);
	            errorObj.put("code", "1000");
	        }

	        if(!status.equals("Error")){

	        	// Asks for JSON because every non-401/500 body is parsed with JSONObject below.
	        	authenticationMap.put("Accept", "application/json");
		        DoHttpRequest requestObj = new DoHttpRequest(url, method, authenticationMap,webhookLogger);
		        
		        // Entity methods without a JSON requestBody carry params as a form body; otherwise
		        // params go as query parameters. A JSON requestBody is set after this.
		        if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method) && requestBody == null) {
		            requestObj.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
		        } else {
		            requestObj.setQueryParameters(params);
		        }

		        if (requestBody != null){
	        		requestObj.setRequestBody(requestBody, "application/json");
	        	}

	        	requestObj.setProxy(Proxy.getExternalProxy());
		        DoHttpResponse response = requestObj.execute();
	        	int statusCode=response.getStatusCode();
	        	// 401 and 500 are reported from the status line alone, without reading the body.
	        	if(statusCode==401||statusCode==500){
	        		status="Error";
		            errorMsg=""+response.getStatusLine();
		            errorObj.put("Message", errorMsg);
		            errorObj.put("code", statusCode);
	        	}
	            else{
	            	// Every other status has its body parsed as JSON, and a non-JSON body throws
	            	// out of this method.
	            	String responseString=(String)response.getBody();
	            	JSONObject responseObj = new JSONObject(responseString);

	        		// Only 200 fills the result. Any other status without a Fault leaves status ""
	        		// and an empty map.
	        		if(statusCode==200){
			            status="Success";
			            responseMap=Conversion.jsonToMap(responseObj);
		        	}
	            	
		            // A Fault is treated as an error even on a 200. Only the first entry of
		            // Fault.Error is kept, and the parsed response is discarded.
		            if(responseObj.has("Fault"))
		            {
		            	status="Error";
		            	JSONObject fault = (JSONObject) responseObj.get("Fault");    
			        	JSONArray errorArray = (JSONArray) fault.get("Error");
			            
			            errorObj=(JSONObject)errorArray.get(0);
			            errorMsg= (String) errorObj.get("Message");

			            responseMap= new HashMap();
		            }
	            }
	                
	        }

	        // Built after every attempt, whether it succeeded or not.
	        logDetails=createLogJSON("QuickBooks", status);
	        
	        if(status.equals("Error")){
		        logDetails.put("errorMsg", errorMsg);

		        // Each error field is copied into the log entry, overwriting any same-named key
		        // already there.
		        Iterator<String> keyItr = errorObj.keys();
		        
		        while (keyItr.hasNext()) {
			        String key = keyItr.next();

			        logDetails.put(key, errorObj.get(key));
		        }


		        // "Error" always holds a one-element array with the error object.
		        JSONArray responseJsonArr=new JSONArray();
		        responseJsonArr.put(errorObj);
		        responseMap.put("Error", responseJsonArr);
	        }
	    }
        catch(Exception e){
        	throw e;
        }
        
        return responseMap;
    }
    
    @Override
    public JSONObject getLogDetails()
    {
        return logDetails;
    }
}
