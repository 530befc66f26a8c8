package com.zoho.workengine.services.integration.internal;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.connections.ConnectorStatementType;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.deluge.v2.core.datatype.DatatypeFactoryImpl;
import com.zoho.workengine.services.config.FunctionsConfig;
import com.zoho.workengine.services.config.Service;
import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.AbstractInternalService;
import com.zoho.workengine.services.integration.DoHttpRequest;
import com.zoho.workengine.services.integration.DoHttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads, adds and updates records through the Creator REST API. The underscore-prefixed methods
 * use the "/api/json" and form record endpoints and return failures as maps with status "Failure"
 * instead of throwing. The other methods use "/api/v2" and pass failures on as
 * IntegrationException.
 */
public class ZohoCreatorRestApi extends AbstractInternalService {
	private static Logger out = Logger.getLogger(ZohoCreatorRestApi.class.getName());
    private ClientInterface clientInterface;
    private ConnectionInterface connectionMeta;
    private Map<String, String> detailsMap;
    /**
     * These are the paging defaults used by the shorter _getRecords overloads: start at 1 and
     * fetch 20. maxLimit is the page size cap.
     */
    private Long defaultMin = 1L;
    private Long defaultMax = 20L;
    private Long maxLimit=200L;
    private Map<String,String> serviceTeamHeaders;
    private DatatypeFactory datatypeFactory;
    private String url = null;
    private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;
    /**
     * Looked up once when the class loads and shared by all instances.
     */
    private static Service serviceDetails = FunctionsConfig.getService("ZohoCreator");
    private WebhookLogger webhookLogger;    
    public ZohoCreatorRestApi(ClientInterface clientInterface,Map<String,String> detailsMap,DatatypeFactory datatypeFactory,com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface,Map<String,Object> enabledProperties,WebhookLogger webhookLogger) {
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
        this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        this.serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(),this.clientInterface.getServiceTeamIntegrationDetails(),"headers");
        this.url =getServiceTeamUrl(serviceDetails.getName(),clientInterface.getServiceTeamIntegrationDetails());
        this.datatypeFactory = datatypeFactory;
        this.connectionInterface = connectionInterface;
        this.webhookLogger = webhookLogger;

    }

    @Override
    public void setWebhookLogger(WebhookLogger webhookLogger) {
        this.webhookLogger = webhookLogger;
    }
    
    /**
     * This constructor leaves clientInterface, connectionInterface, serviceTeamHeaders and the
     * webhook logger null. Methods that reach those fields need them set first.
     */
    public ZohoCreatorRestApi(Map<String, String> detailsMap) {

        this.detailsMap = detailsMap;
        this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
    }
    public String getServiceUrl() {
        // The URL is resolved once and cached. When no service team URL was set, the integration
        // URL from the connection meta is used.
        if(url ==null) {
          url = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationCreatorUrl");
        }
        return url;
    }
    /**
     * Adds authentication headers to headerMap and returns the URL to call. That URL may differ
     * from urlString when a connection is used, so callers must send the request to the returned
     * value. With a connection name, the URL must pass the connection's domain check or
     * IntegrationException 101 is thrown. Without one, internal authentication is added only when
     * clientInterface is set. The signed remote IP step always runs last.
     */
    private String getAuthorization(String urlString,Map<String,String> headerMap,String connectionLinkName) throws Exception {
        if(connectionLinkName != null) {
            try {
                    if(!connectionInterface.isValidDomainUrl(urlString, connectionLinkName)) {
                        throw new IntegrationException(101, connectionLinkName);
                    }                
                    Map<String,Object> authMap = connectionInterface.getAuthenticationMap(urlString,null,connectionLinkName,null,true,false,null,null,null,null,ConnectorStatementType.INTEGRATION_TASK);
                    // The connection's headers are added to whatever the caller already put in
                    // headerMap.
                    headerMap.putAll((Map<String,String>)authMap.get("headerMap"));
                    urlString = (String) authMap.get("urlString");
                }
                catch(IntegrationException ex) {
                    throw ex;
                }
                catch(Exception ex) {
                     LOGGER.log(Level.SEVERE, "ZohoCreator_Unknown_Exception_While_Connecting", ex);
                     ErrorConstants.fileError(1000, "", ex.toString(), -1);
                }
         }else if(clientInterface != null){
            headerMap.putAll(connectionInterface.getInternalAuthenticationMap(serviceDetails.getName(), "internal--zohocreator"));
         }
         setSignedRemoteIP(clientInterface,headerMap);
         return urlString;
    }
    /**
     * Gets the records of a view, starting at index 1 with a limit of 20.
     *  @param ownerName Owner Name who owns the application.
     *  @param appLinkName Link Name of the application.
     *  @param formLinkName Link Name of the view.
     */
   public List<Map> _getRecords(String ownerName, String appLinkName, String formLinkName) throws Exception {
       return _getRecords(ownerName, appLinkName, formLinkName, null, defaultMin);
   }
    /**
     * Gets the records of a view matching the condition, starting at index 1 with a limit of 20.
     *  @param ownerName Owner Name who owns the application.
     *  @param appLinkName Link Name of the application.
     *  @param formLinkName Link Name of the view.
     *  @param condition criteria.
     */
   public List<Map> _getRecords(String ownerName, String appLinkName,String formLinkName,String condition) throws Exception{
       return _getRecords(ownerName, appLinkName, formLinkName, condition,defaultMin);
   }
    /**
     * Gets the records of a view from the given start index with a limit of 20.
     *  @param ownerName Owner Name who owns the application.
     *  @param appLinkName Link Name of the application.
     *  @param formLinkName Link Name of the view.
     *  @param condition criteria.
     *  @param startIndex it will return only  the record that start from startIndex .
    */
    public List<Map> _getRecords(String ownerName, String appLinkName,String formLinkName,String condition,Long startIndex) throws Exception {
    	 return _getRecords(ownerName, appLinkName,formLinkName,condition,startIndex,defaultMax);
    }
    /**
     * Gets the records of a view from the given start index up to the given limit.
     *  @param ownerName Owner Name who owns the application.
     *  @param appLinkName Link Name of the application.
     *  @param formLinkName Link Name of the view.
     *  @param condition criteria.
     *  @param startIndex it will return only  the record that start from startIndex .
     *  @param limit it will return only the record given limit
     */
    public List<Map> _getRecords(String ownerName, String appLinkName,String formLinkName,String condition,Long startIndex,Long limit) throws Exception{
    	return _getRecords(ownerName,appLinkName,formLinkName,condition,startIndex,limit,null);
    }
    /**
     * Gets the records of a view through the given connection.
     *  @param ownerName Owner Name who owns the application.
     *  @param appLinkName Link Name of the application.
     *  @param formLinkName Link Name of the view.
     *  @param condition criteria.
     *  @param startIndex it will return only  the record that start from startIndex .
     *  @param limit it will return only the record given limit
     *  @param connectionLinkName connection used to authorize the request.
     */
     public List<Map> _getRecords(String ownerName, String appLinkName,String formLinkName,String condition,Long startIndex,Long limit,String connectionLinkName) throws Exception{
        return _getRecords(ownerName, appLinkName, formLinkName, condition, startIndex, limit, connectionLinkName, false);
        
     }
    /**
     * Gets the records of a view; limits above 200 are capped at 200.
     *  @param ownerName Owner Name who owns the application.
     *  @param appLinkName Link Name of the application.
     *  @param formLinkName Link Name of the view.
     *  @param condition criteria.
     *  @param startIndex it will return only  the record that start from startIndex .
     *  @param limit it will return only the record given limit
     *  @param connectionLinkName connection used to authorize the request.
     */
     public List<Map> _getRecords(String ownerName, String appLinkName,String formLinkName,String condition,Long startIndex,Long limit,String connectionLinkName,Boolean userAccess) throws Exception{
        // Caps the page size at maxLimit: a limit of 500 becomes 200, while 150 passes through
        // unchanged. A null limit throws on unboxing.
        if(limit > maxLimit) {
          limit = maxLimit;
        }
		return getFormBasedRecords(ownerName,  appLinkName,  formLinkName,  condition,  startIndex,  limit, connectionLinkName,userAccess);
     }
    /**
     * Adds a record to a form.
     *  @param ownerName Owner Name who owns the application.
     *  @param appLinkName Link Name of the application.
     *  @param formLinkName Link Name of the form.
     *  @param dataCollection Values as tsCollection .
     */
     public Map _createRecord(String ownerName, String appLinkName,String formLinkName,TSCollection dataCollection) throws Exception{
     	return _createRecord(ownerName, appLinkName, formLinkName, dataCollection,null);
     }
     public Map _createRecord(String ownerName, String appLinkName,String formLinkName,TSCollection dataCollection,String connectionLinkName) throws Exception{
     	return _createRecord(ownerName, appLinkName, formLinkName, dataCollection,connectionLinkName,false);
     }
     public Map _createRecord(String ownerName, String appLinkName,String formLinkName,TSCollection dataCollection,String connectionLinkName,Boolean userAccess) throws Exception{
     	// Converts the collection to a map before sending, using the application's date format.
     	Map dataMap = getMapFromCollection(dataCollection, 602, 3, clientInterface.getApplicationDateFormat(), datatypeFactory);
     	return _createRecord(ownerName, appLinkName, formLinkName, dataMap, connectionLinkName, userAccess);
     }
    /**
     * Adds a record to a form.
     *  @param ownerName Owner Name who owns the application.
     *  @param appLinkName Link Name of the application.
     *  @param formLinkName Link Name of the form.
     *  @param dataMap Values as Map.
     */
     public Map _createRecord(String ownerName, String appLinkName,String formLinkName,Map dataMap) throws Exception{
     	return _createRecord(ownerName, appLinkName, formLinkName, dataMap, null);
     }
     public Map _createRecord(String ownerName, String appLinkName,String formLinkName,Map dataMap,String connectionLinkName) throws Exception{
		return _createRecord(ownerName, appLinkName, formLinkName, dataMap, connectionLinkName,false);
     }
     public Map _createRecord(String ownerName, String appLinkName,String formLinkName,Map dataMap,String connectionLinkName,Boolean userAccess) throws Exception{
          return addOrUpdateorDeleteRecords(ownerName,  appLinkName,  formLinkName,  dataMap, null,  "add",  connectionLinkName,userAccess);
     }
     /**
      * Updates the record with the given ID in a form.
      *  @param ownerName Owner Name who owns the application.
      *  @param appLinkName Link Name of the application.
      *  @param formLinkName Link Name of the form.
      *  @param id ID of the record to update.
      *  @param dataCollection Values as tsCollection .
      */
     public Map _updateRecord(String ownerName, String appLinkName,String formLinkName,Long id,TSCollection dataCollection) throws Exception{
		return _updateRecord(ownerName, appLinkName, formLinkName, id, dataCollection, null);
     }
      public Map _updateRecord(String ownerName, String appLinkName,String formLinkName,Long id,TSCollection dataCollection,String connectionLinkName) throws Exception{
		return _updateRecord(ownerName, appLinkName, formLinkName, id, dataCollection, connectionLinkName, false);
	  }
      public Map _updateRecord(String ownerName, String appLinkName,String formLinkName,Long id,TSCollection dataCollection,String connectionLinkName,Boolean userAccess) throws Exception{
		Map dataMap = getMapFromCollection(dataCollection, 603, 4, clientInterface.getApplicationDateFormat(), datatypeFactory);
		return _updateRecord(ownerName, appLinkName, formLinkName, id, dataMap, connectionLinkName, userAccess);
     }
     /**
      * Updates the record with the given ID in a form.
      *  @param ownerName Owner Name who owns the application.
      *  @param appLinkName Link Name of the application.
      *  @param formLinkName Link Name of the form.
      *  @param id ID of the record to update.
      *  @param dataMap Values as Map.
      */
     public Map _updateRecord(String ownerName, String appLinkName,String formLinkName,Long id,Map dataMap) throws Exception{
		return _updateRecord(ownerName, appLinkName, formLinkName, id, dataMap, null);
     }
     public Map _updateRecord(String ownerName, String appLinkName,String formLinkName,Long id,Map dataMap,String connectionLinkName) throws Exception{
		return _updateRecord(ownerName, appLinkName, formLinkName, id, dataMap, connectionLinkName, false);
     }
     public Map _updateRecord(String ownerName, String appLinkName,String formLinkName,Long id,Map dataMap,String connectionLinkName,Boolean userAccess) throws Exception{
		  // The record is selected by criteria, so id 42 gives "ID==42".
		  String criteriaString="ID=="+id;
		  return addOrUpdateorDeleteRecords(ownerName,  appLinkName,  formLinkName,  dataMap, criteriaString,  "update",  connectionLinkName,userAccess);
     }  /**
     *  This function is used to retrieve records from a view.
     */
     public List<Map> getFormBasedRecords(String ownerName, String appLinkName,String viewLinkName,String condition,Long startIndex,Long limit,String connectionLinkName,Boolean userAccess) throws Exception {
            String serviceUrl = getServiceUrl()+"/api/json/"+appLinkName+"/view/"+viewLinkName;
            List<Map> responseList = new ArrayList<Map>();
            Map<Object, Object> paramsMap = new HashMap<Object, Object>();
	    paramsMap.put("zc_ownername",ownerName);
	    paramsMap.put("raw",true);
	    paramsMap.put("startindex",startIndex);
	    paramsMap.put("limit",limit);
            // The start time is taken before authorization, so the logged durations include it.
            long startmilliseconds = System.currentTimeMillis();
	    // A null or empty condition sends no criteria parameter, so the whole view is paged.
	    if(condition != null && !condition.equals("")) {
		paramsMap.put("criteria", condition);
	    }
        HashMap<String, String> headersMap = null;
	    // Only callers whose product is ZohoSites also get formatUploadFields=true.
	    if(detailsMap.containsKey("CURRENT_PRODUCTNAME")) {
	       headersMap = new HashMap<String, String>();
	       if(detailsMap.get("CURRENT_PRODUCTNAME").equals("ZohoSites")) {
		   paramsMap.put("formatUploadFields",true);
	       }
	    }
            try {
                    if(headersMap == null) {
                    headersMap = new HashMap<String,String>();
                    }
                    serviceUrl = getAuthorization(serviceUrl,headersMap,connectionLinkName);
                    // Service team headers are merged after authentication, so a service team
                    // header with the same name overrides an authentication header.
                    headersMap.putAll(serviceTeamHeaders);		
                    DoHttpRequest requestObj =  new DoHttpRequest(serviceUrl,DoHttpRequest.HttpMethod.GET,headersMap, webhookLogger);
                    requestObj.setQueryParameters(paramsMap);
                    out.log(Level.SEVERE,"ZohoCreator---- start of apicall--------::{0}",System.currentTimeMillis());
                    DoHttpResponse response = requestObj.execute();
                    String responseString = (String) response.getBody();
                    Map<Object, Object> responseMap = FunctionsUtil.tomap(responseString);
                    // In this response "error" is a single map, unlike the record operation
                    // response, where it is a list. The message comes back as a one-element list
                    // with status "Failure" instead of an exception.
                    if(responseMap.containsKey("errorlist")) {
                        HashMap<String,Object> errorlist = (HashMap<String,Object>)responseMap.get("errorlist");
                        Map error = (HashMap)errorlist.get("error");
                        Map<String,Object> errorMap = new HashMap<String,Object>();
                        errorMap.put("message",error.get("message"));
                        errorMap.put("status","Failure");
                        responseList.add(errorMap);
                        return responseList;
                    }
                    // Only the value of the last key survives. The response is therefore expected
                    // to hold a single top-level key whose value is the record list.
                    for (Object key : responseMap.keySet()) {
                        responseList = (List<Map>)responseMap.get(key);
                    }
                    // An empty result is replaced by one map that has a message but no "status"
                    // key, so status alone does not separate it from a record.
                    if(responseList.isEmpty()) {
                        Map errorMap = new HashMap<>();
                        errorMap.put("message","There is no records  match for this condition");
                        responseList.add(errorMap);
                    }
                out.log(Level.SEVERE,"ZohoCreator---- end of apicall--------::{0}--------Time taken:::{1}milliseconds",new Object[] {System.currentTimeMillis(),System.currentTimeMillis()-startmilliseconds});
                return responseList;
            } catch (Exception e) {
                out.log(Level.SEVERE,"ZohoCreator---- exception in apicall--------::{0}--------Time taken:::{1}milliseconds",new Object[] {System.currentTimeMillis(),System.currentTimeMillis()-startmilliseconds});
                out.log(Level.SEVERE, "ZohoCreatorRestApi_Exception_Of_Api_Call",e);
                Map errorMap = new HashMap<>();
                errorMap.put("message","Please verify whether you  gave a valid ownerName,appLinkName and viewLinkName or not");
                errorMap.put("status", "Failure");
                responseList.add(errorMap);
                return responseList;
            }
        
    }
     /*
     * Performs the given record operation on a form.
     * @parm ownerName Owner Name who owns the application(required).
     * @parm appLinkName Link Name of the application(required).
     * @parm formLinkName Link Name of the form(required).
     * @parm dataMap to save records(used for the add and update operations)
     * @parm condition criteria to select the records (used for the update operation).
     * @parm operation the operation performed(required).
     * @parm connectionLinkName connection used to authorize the request.
     */
    public Map addOrUpdateorDeleteRecords(String ownerName, String appLinkName, String formLinkName,Map dataMap,String condition,String operation,String connectionLinkName,Boolean userAccess) throws Exception {
        LOGGER.log(Level.SEVERE, "[ZohoCreator][addOrUpdateorDeleteRecords][Start]");
        Map<String, Object> responseMap=new HashMap<String,Object>();
        String serviceUrl = getServiceUrl()+"/api/"+ownerName+"/json/"+appLinkName+"/form/"+formLinkName+"/record/"+operation+"/";
        LOGGER.log(Level.SEVERE, "[ZohoCreator][addOrUpdateorDeleteRecords][URL]");
	Map<Object, Object> paramsMap =new HashMap<Object, Object>();
        LOGGER.log(Level.SEVERE, "[ZohoCreator][addOrUpdateorDeleteRecords][Authentication]");
        // Data fields become form parameters only for add and update, and criteria is added only
        // for update. For any other operation the form body is empty.
        if(operation.equals("update")||operation.equals("add")) {
            paramsMap.putAll(dataMap);
        }
        if(operation.equals("update")) {
            paramsMap.put("criteria", condition);
        }
        try {
            Map<String, String> headerMap = new HashMap<String, String>();
            serviceUrl = getAuthorization(serviceUrl,headerMap,connectionLinkName);
            headerMap.putAll(serviceTeamHeaders);
            LOGGER.log(Level.SEVERE, "[ZohoCreator][addOrUpdateorDeleteRecords][After DOHTTP]");
            DoHttpRequest requestObj = new DoHttpRequest(serviceUrl,DoHttpRequest.HttpMethod.POST,headerMap, webhookLogger);
            requestObj.setRequestBody(paramsMap,DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
            DoHttpResponse response = requestObj.execute();
            LOGGER.log(Level.SEVERE, "[ZohoCreator][addOrUpdateorDeleteRecords][After DOHTTP]");
            String responseString = (String) response.getBody();
            responseMap = FunctionsUtil.tomap(responseString);
            LOGGER.log(Level.SEVERE, "[ZohoCreator][addOrUpdateorDeleteRecords][After Convertion]");
            if(responseMap.containsKey("errorlist")) {
				HashMap<String,Object> errorlist = (HashMap<String,Object>)responseMap.get("errorlist");
			    // Here "error" is a list, and only the first entry's message is kept.
			    List<Map> errorArray = (List<Map>)errorlist.get("error");
			    Map<String,Object> errorMap = new HashMap<String,Object>();
			    errorMap.put("message",errorArray.get(0).get("message"));
			    errorMap.put("status", "Failure");
		        return errorMap;
            }
            // A successful response is read by position: element 1 of "formname", then element 1
            // of its "operation" list, is returned. Any other shape throws, and the catch below
            // reports it as an invalid owner name.
            List<Object> respList = (List)responseMap.get("formname");
            Map<Object, Object> operationResp = (Map)respList.get(1);
            List<Object> operationList = (List) operationResp.get("operation");
            return (Map) operationList.get(1);
        } catch (Exception e) {
            out.log(Level.INFO, "Error while  execute Creator  Task");
            out.log(Level.SEVERE, "ZohoCreatorRestApi_Exception_Of_Api_Call",e);
            Map<String,Object> errorMap = new HashMap<String,Object>();
            errorMap.put("message","Specified ownerName is not valid");
            errorMap.put("status","Failure");
            return errorMap;
        }
    }
    /**
     *  This function is used to retrieve records from report .
     */
    public Map getRecords(String  ownerName, String  appName, String  reportLinkName, String  criteria, Long  startIndex,Long  limit, String  connectionLinkName) throws Exception {
        String urlString = getServiceUrl()+"/api/v2/"+ownerName+"/"+appName+"/report/"+reportLinkName;
        Map<String, Object> dataMap = new HashMap<>();
        // Criteria must be non-null. An empty string sends no criteria.
        if(!criteria.equals("")) {
            dataMap.put("criteria", criteria);
        }
        // Same 200 cap as _getRecords, so 350 becomes 200.
        if(limit>maxLimit) {
          limit = maxLimit;
        }
        dataMap.put("from", startIndex);
        dataMap.put("limit", limit);
        return getResponse(urlString,DoHttpRequest.HttpMethod.GET, dataMap,null,connectionLinkName);

    }
    /**
     *  This function is used to retrieve records from report by using recordId .
     */
    public Map getRecordById(String ownerName, String appName, String reportLinkName, Long recordId, String connectionLinkName) throws Exception {
        String urlString = getServiceUrl()+"/api/v2/"+ownerName+"/"+appName+"/report/"+reportLinkName+"/"+recordId;
        return getResponse(urlString,DoHttpRequest.HttpMethod.GET, null,null,connectionLinkName);

    }
    /**
     * This function is used to add record for a form
     */
    public Map createRecord(String ownerName, String appName, String formLinkName,TSCollection dataCollection,TSCollection optionalCollection,String connectionLinkName) throws Exception {
        Map optionalMap = getMapFromCollection(optionalCollection, 998, 4, clientInterface.getApplicationDateFormat(), datatypeFactory);
        return createRecord(ownerName, appName, formLinkName, dataCollection, optionalMap, connectionLinkName);
    }
    public Map createRecord(String ownerName, String appName, String formLinkName,TSCollection dataCollection,Map<String,Object> optionalMap,String connectionLinkName) throws Exception {
        // Only a list or map payload is sent as given. Any other wrapped value goes out as an
        // empty data list.
        if (dataCollection.getObj() instanceof TSArrayList) {
            return createRecord(ownerName, appName, formLinkName, (TSArrayList) dataCollection.getObj(), optionalMap, connectionLinkName);
        } else if (dataCollection.getObj() instanceof TSHashMap) {
            return createRecord(ownerName, appName, formLinkName, (TSHashMap) dataCollection.getObj(), optionalMap, connectionLinkName);
        } else {
            return createRecord(ownerName, appName, formLinkName, new ArrayList<>(), optionalMap, connectionLinkName);
        }
    }
    public Map createRecord(String ownerName, String appName, String formLinkName, Map<String,Object> dataMap,TSCollection optionalCollection,String connectionLinkName) throws Exception {
        Map optionalMap = getMapFromCollection(optionalCollection, 998, 4, clientInterface.getApplicationDateFormat(), datatypeFactory);
        return createRecord(ownerName, appName, formLinkName, dataMap, optionalMap, connectionLinkName);
    }
    public Map createRecord(String ownerName, String appName, String formLinkName, List<Object> dataList,TSCollection optionalCollection,String connectionLinkName) throws Exception {
        Map optionalMap = getMapFromCollection(optionalCollection, 998, 4, clientInterface.getApplicationDateFormat(), datatypeFactory);
        return createRecord(ownerName, appName, formLinkName, dataList, optionalMap, connectionLinkName);
    }
    public Map createRecord(String ownerName, String appName, String formLinkName, Map<String,Object> dataMap,Map<String,Object> optionalMap,String connectionLinkName) throws Exception {
        // The cast to Object routes this call to the generic body builder. Without it, overload
        // resolution picks this same method again and the call recurses until the stack overflows.
        return createRecord(ownerName, appName, formLinkName, (Object)dataMap, optionalMap, connectionLinkName);
    }
    public Map createRecord(String ownerName, String appName, String formLinkName, List<Object> dataList,Map<String,Object> optionalMap,String connectionLinkName) throws Exception {
        // As in the map variant, the Object cast sends the list to the generic body builder rather
        // than back into this overload.
        return createRecord(ownerName, appName, formLinkName, (Object)dataList, optionalMap, connectionLinkName);
    }
    /**
     * Optional entries are copied after "data", so an optional key named "data" replaces the
     * record data. For example, with data D and options {"data": X}, X is what gets sent.
     */
    public Map createRecord(String ownerName, String appName, String formLinkName, Object data,Map<String,Object> optionalMap,String connectionLinkName) throws Exception {
        String urlString = getServiceUrl()+"/api/v2/"+ownerName+"/"+appName+"/form/"+formLinkName;
        HashMap<String, Object> requestBody = new HashMap<>();
        requestBody.put("data", data);
        if(optionalMap != null && !optionalMap.isEmpty()) {
            requestBody.putAll(optionalMap);
        }
        return getResponse(urlString,DoHttpRequest.HttpMethod.POST, null,DataTypes.mapToString(requestBody, clientInterface.getApplicationDateFormat(), null, null, new DatatypeFactoryImpl(clientInterface.getApplicationDateFormat(), null), true),connectionLinkName);
    }
    /**
     * This function is used to update a single record
     */
    public Map updateRecord(String ownerName, String appName, String reportLinkName, Long recordId,TSCollection dataCollection,TSCollection optionalCollection,String connectionLinkName) throws Exception {
        // The optional collection is converted with 5 as the second code, while the data
        // collection below uses 4. Keep each pairing when editing.
        Map optionalMap = getMapFromCollection(optionalCollection, 999, 5, clientInterface.getApplicationDateFormat(), datatypeFactory);
        return updateRecord(ownerName, appName, reportLinkName, recordId, dataCollection, optionalMap, connectionLinkName);
    }
    public Map updateRecord(String ownerName, String appName, String reportLinkName, Long recordId,TSCollection dataCollection,Map<String,Object> optionalMap,String connectionLinkName) throws Exception {
        Map dataMap = getMapFromCollection(dataCollection, 999, 4, clientInterface.getApplicationDateFormat(), datatypeFactory);
        return updateRecord(ownerName, appName, reportLinkName, recordId, dataMap, optionalMap, connectionLinkName);
    }
    public Map updateRecord(String ownerName, String appName, String reportLinkName, Long recordId, Map<String,Object> dataMap,TSCollection optionalCollection,String connectionLinkName) throws Exception {
        Map optionalMap = getMapFromCollection(optionalCollection, 999, 5, clientInterface.getApplicationDateFormat(), datatypeFactory);
        return updateRecord(ownerName, appName, reportLinkName, recordId, dataMap, optionalMap, connectionLinkName);
    }
    public Map updateRecord(String ownerName, String appName, String reportLinkName, Long recordId, Map<String,Object> dataMap,Map<String,Object> optionalMap,String connectionLinkName) throws Exception {
        String urlString = getServiceUrl()+"/api/v2/"+ownerName+"/"+appName+"/report/"+reportLinkName+"/"+recordId;
        HashMap<String, Object> requestBody = new HashMap<>();
        requestBody.put("data", dataMap);
        if(optionalMap != null && !optionalMap.isEmpty()) {
            requestBody.putAll(optionalMap);
        }
        return getResponse(urlString,DoHttpRequest.HttpMethod.PATCH, null,DataTypes.mapToString(requestBody, clientInterface.getApplicationDateFormat(), null, null, new DatatypeFactoryImpl(clientInterface.getApplicationDateFormat(), null), true),connectionLinkName);
    }
    /**
     * This function is used to update the records matching a criteria
     */
    public Map updateRecords(String ownerName, String appName, String reportLinkName, String criteria,TSCollection dataCollection,TSCollection optionalCollection,String connectionLinkName) throws Exception {
        // As in updateRecord, options use 5 and data uses 4 with the same first code.
        Map optionalMap = getMapFromCollection(optionalCollection, 1000, 5, clientInterface.getApplicationDateFormat(), datatypeFactory);
        return updateRecords(ownerName, appName, reportLinkName, criteria, dataCollection, optionalMap, connectionLinkName);
    }
    public Map updateRecords(String ownerName, String appName, String reportLinkName, String criteria,TSCollection dataCollection,Map<String,Object> optionalMap,String connectionLinkName) throws Exception {
        Map dataMap = getMapFromCollection(dataCollection, 1000, 4, clientInterface.getApplicationDateFormat(), datatypeFactory);
        return updateRecords(ownerName, appName, reportLinkName, criteria, dataMap, optionalMap, connectionLinkName);
    }
    public Map updateRecords(String ownerName, String appName, String reportLinkName, String criteria,Map<String,Object> dataMap,TSCollection optionalCollection,String connectionLinkName) throws Exception {
        Map optionalMap = getMapFromCollection(optionalCollection, 1000, 5, clientInterface.getApplicationDateFormat(), datatypeFactory);
        return updateRecords(ownerName, appName, reportLinkName, criteria, dataMap, optionalMap, connectionLinkName);
    }
    public Map updateRecords(String ownerName, String appName, String reportLinkName, String criteria,Map<String,Object> dataMap,Map<String,Object> optionalMap,String connectionLinkName) throws Exception {
        // Criteria and data are put first and options after, so an optional "criteria" or "data"
        // key overrides them. process_until_limit=true is part of the URL on every call.
        String urlString = getServiceUrl()+"/api/v2/"+ownerName+"/"+appName+"/report/"+reportLinkName+"?process_until_limit=true";
        HashMap<String, Object> requestBody = new TSHashMap();
        requestBody.put("criteria", criteria);
        requestBody.put("data", dataMap);
        if(optionalMap != null && !optionalMap.isEmpty()) {
            requestBody.putAll(optionalMap);
        }
        return getResponse(urlString,DoHttpRequest.HttpMethod.PATCH, null,DataTypes.mapToString(requestBody, clientInterface.getApplicationDateFormat(), null, null, new DatatypeFactoryImpl(clientInterface.getApplicationDateFormat(), null), true),connectionLinkName);
    }
    private Map getResponse(String urlString,DoHttpRequest.HttpMethod httpMethod,Map<String, Object> requestParam,String requestBody,String connectionLinkName) throws Exception{
        try{
            Map<String,String> headerMap = new HashMap<>();
            urlString = getAuthorization(urlString, headerMap, connectionLinkName);
            headerMap.putAll(serviceTeamHeaders);
            DoHttpRequest request = new DoHttpRequest(urlString,httpMethod,headerMap, webhookLogger);
            // A raw body is set only when one is given, and reads send none. Query parameters are
            // set either way.
            if(requestBody != null){
                request.setRequestBody(requestBody, DoHttpRequest.BodyType.RAW.getContentType());
            }
            request.setQueryParameters(requestParam);
            DoHttpResponse httpResp = request.execute();
            // retry once with refreshed authentication when a flow connection is rejected
            if(httpResp.getStatusCode() == 401 && connectionLinkName != null && connectionInterface.isFlowConnection(connectionLinkName)) {
                // This retry runs at most once. If the retried request is rejected again, its body
                // is parsed and returned like any other response. The URL is reset to the one
                // getAuthorization returned, and the headers are then replaced with freshly
                // fetched ones, requested with flags different from the first lookup.
                request.setUrl(urlString);
                Map<String,String> authHeaders =(Map<String,String>)connectionInterface.getAuthenticationMap(urlString,null,connectionLinkName,null,false,true,null,null,null,null,ConnectorStatementType.INTEGRATION_TASK).get("headerMap");
                request.setHeaders(authHeaders);
                httpResp = request.execute();
            }
            return FunctionsUtil.tomap((String)httpResp.getBody());
        }
        catch(IntegrationException e){
            throw e;
        }
        catch(Exception e){
            LOGGER.log(Level.SEVERE, "ZohoCreator_Exception_Of_Api_Call",e);
            throw new IntegrationException();
        }
    }
}
