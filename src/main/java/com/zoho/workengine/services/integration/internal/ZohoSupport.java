/*
 * Wraps a support-desk HTTP API so script callers can create, update, fetch and search module
 * records and list fields, portals and departments. Each public overload chain fills in missing
 * arguments: the workflow flag from ClientServiceFactory.triggerCRMWF(), a null connection link
 * name, and -1 paging bounds. The chain then ends in one full method. That method fills the URL
 * template from getServiceAPIUrl, builds parameters through getBasicParams and sends a
 * DoHttpRequest carrying serviceTeamHeaders and the current webhookLogger. It then parses the body
 * with InvokeAPI or returns it raw. Writes send one XML row built by getxmlData as a form-encoded
 * POST body, and reads send query parameters.
 */
package com.zoho.workengine.services.integration.internal;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.adventnet.workengine.util.InvokeAPI;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.config.FunctionsConfig;
import com.zoho.workengine.services.config.Service;
import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.AbstractInternalService;
import com.zoho.workengine.services.integration.DoHttpRequest;
import com.zoho.workengine.services.integration.DoHttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;

public class ZohoSupport extends AbstractInternalService{

    private static Logger out = Logger.getLogger(ZohoSupport.class.getName());

    /**
     * Looked up once when the class loads and shared by all instances. Its name selects the
     * headers and URL in the constructor, and its "scopeid" value drives the auth lookup in
     * getBasicParams.
     */
    private static Service serviceDetails = FunctionsConfig.getService("ZohoSupport");

    /**
     * Both defaults are -1, which the paging checks in getRecords and searchRecords read as no
     * range. For example, getRecords(module, portal, dept, 5L) keeps toIndex at -1, so neither
     * fromindex nor toindex is sent, not even the 5.
     */
    private Long defaultMin = -1L;
    private Long defaultMax = -1L;

    /**
     * Read once in the constructor from the service-team integration details and sent with every
     * request except the one in getFields.
     */
    private Map<String, String> serviceTeamHeaders;
    /**
     * Holds the template with {returnType}, {moduleName} and {action}. Each call replaces
     * placeholders on a local copy, so the field itself is never changed by those replacements. It
     * stays null until the constructor or the fallback in getServiceAPIUrl sets it.
     */
    private String url = null;
    private ClientInterface clientInterface;
    private Map<String, String> detailsMap;
    private DatatypeFactory datatypeFactory;
    private ConnectionInterface connectionMeta;
    private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;
    private WebhookLogger webhookLogger;

    /**
     * clientInterface is dereferenced here, so it must be non-null at construction. The headers
     * and URL are both keyed by the configured service name. The URL may come back null, in which
     * case getServiceAPIUrl fills it later.
     */
    public ZohoSupport(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface, Map<String,Object> enabledProperties, WebhookLogger webhookLogger)
    {
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
        this.datatypeFactory = datatypeFactory;

        this.serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails(),"headers");
        this.url = getServiceTeamUrl(serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails());

        this.webhookLogger = webhookLogger;
    }

    @Override
    public void setWebhookLogger(WebhookLogger webhookLogger) {
        this.webhookLogger = webhookLogger;
    }

    /**
     * On first use with no service-team URL, builds the template from the "integrationDeskUrl"
     * integration URL and caches it in url for every later call. A base B gives
     * B/api/{returnType}/{moduleName}/{action}.
     */
    private String getServiceAPIUrl() {
        if(url==null)
        {
            url = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationDeskUrl")+"/api/{returnType}/{moduleName}/{action}";
        }
        return url;
    }

    /**
     * The create overloads fill missing arguments in turn: the workflow flag from triggerCRMWF(),
     * then a null connection link name, then a null userAccess. All of them end in the
     * seven-argument Map version.
     */
    public Object create(String module,String portal,String dept,Map dataMap) throws JSONException, Exception{
        return create(module,portal,dept,dataMap,ClientServiceFactory.getInstance().triggerCRMWF());
    }

    public Object create(String module,String portal,String dept,Map dataMap,Boolean wfTrigger) throws JSONException, Exception{
        return create(module,portal,dept,dataMap,wfTrigger, (String)null);
    }

    public Object create(String module,String portal,String dept,Map dataMap,Boolean wfTrigger, String connectionLinkName) throws JSONException, Exception{
        return create(module,portal,dept,dataMap,wfTrigger, connectionLinkName, null);
    }

    public Object create( String module, String portal, String dept, TSCollection dataMap) throws JSONException, Exception {
        return create(module,portal,dept,dataMap,ClientServiceFactory.getInstance().triggerCRMWF());
    }

    public Object create( String module, String portal, String dept, TSCollection dataMap, Boolean wfTrigger) throws JSONException, Exception {
        return create(module,portal,dept,dataMap,wfTrigger, (String)null);
    }

    public Object create( String module, String portal, String dept, TSCollection dataMap, Boolean wfTrigger, String connectionLinkName) throws JSONException, Exception {
        // TSCollection input is first flattened to a Map by getMapFromCollection, using the
        // application date format. The two numeric arguments are passed as they stand, and the Map
        // is then sent like any other.
        return create(module, portal, dept, getMapFromCollection(dataMap, 506, 3, this.clientInterface.getApplicationDateFormat(), datatypeFactory), wfTrigger, connectionLinkName, null);
    }

    /**
     * Posts one record to the addrecords action and returns what InvokeAPI.updaterecord extracts
     * from the XML reply when asked for the "id" node. wfTrigger must be non-null, because
     * toString is called on it.
     */
    public Object create(String module,String portal,String dept,Map dataMap,Boolean wfTrigger, String connectionLinkName, Boolean userAccess) throws Exception , JSONException {

        Object response =null;
        // The timer starts before the URL and parameters are built, so the logged time includes
        // the auth lookup in getBasicParams as well as the HTTP round trip.
        long startmilliseconds= System.currentTimeMillis();

        String urlString = getServiceAPIUrl();

        // Writes use the xml return type, and the raw reply string goes straight to
        // InvokeAPI.updaterecord.
        urlString = urlString.replace("{returnType}", "xml");
        urlString = urlString.replace("{moduleName}", module);
        urlString = urlString.replace("{action}", "addrecords");

        String xmlData = null;

        // A prebuilt payload under the key "xmlData" is sent as it stands, and every other entry
        // in the map is then ignored. Otherwise getxmlData wraps all entries as one row.
        if (dataMap.containsKey("xmlData")){
            xmlData = dataMap.get("xmlData").toString();
        }else{
            xmlData = getxmlData(dataMap);
        }

        // The connection link name only decides whether auth fields are added. The flag and the
        // payload join the same map, which becomes the form-encoded POST body.
        Map<Object, Object> params = getBasicParams(portal, dept, connectionLinkName);
        params.put("wftrigger",wfTrigger.toString());
        params.put("xml",xmlData);
        try
        {
            // Any failure while building, sending or parsing lands in the catch, which logs the
            // elapsed time and rethrows the same exception.
            DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.POST, serviceTeamHeaders, this.webhookLogger);
            requestObj.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
            out.log(Level.SEVERE, "ZohoSupport---- start of apicall--------:: {0}", System.currentTimeMillis());
            DoHttpResponse httpResponse = requestObj.execute();
            String responseString = (String)httpResponse.getBody();
            List requiredNodes = new ArrayList();
            requiredNodes.add("id");
            response = InvokeAPI.updaterecord(responseString,requiredNodes);
            long timetaken=System.currentTimeMillis()-startmilliseconds;
            out.log(Level.SEVERE,"ZohoSupport---- end of apicall--------::"+ System.currentTimeMillis()+"--------Time taken:::"+timetaken+"milliseconds");
            return response;
        }
        catch (Exception e) {
            long timetaken=System.currentTimeMillis()-startmilliseconds;
            out.log(Level.SEVERE,"ZohoSupport---- exception in apicall--------::"+ System.currentTimeMillis()+"--------Time taken:::"+timetaken+"milliseconds");
            throw e;
        }
    }

    /**
     * The getRecords overloads default fromIndex and toIndex to -1 and selectCols, the connection
     * link name and userAccess to null. They end in the eight-argument version.
     */
    public Object getRecords(String module,String portal,String dept) throws Exception{
        return  getRecords(module,portal,dept,defaultMin,defaultMax);
    }

    public Object getRecords(String module,String portal,String dept,Long fromIndex) throws Exception{
        return  getRecords(module,portal,dept,fromIndex,defaultMax);
    }

    public Object getRecords(String module,String portal,String dept,Long fromIndex, Long toIndex) throws Exception{
        return getRecords(module,portal,dept,fromIndex,toIndex,null);
    }

    public Object getRecords(String module,String portal,String dept,Long fromIndex,Long toIndex, String selectCols) throws Exception{
        return getRecords(module,portal,dept,fromIndex,toIndex, selectCols, (String)null);
    }

    public Object getRecords(String module,String portal,String dept,Long fromIndex,Long toIndex, String selectCols, String connectionLinkName) throws Exception{
        return  getRecords(module, portal, dept, fromIndex, toIndex, selectCols, connectionLinkName, null);
    }

    /**
     * Fetches a module's records from the getrecords action as JSON and returns
     * InvokeAPI.getJSONAsList on the body, given the keys "val" and "content". fromIndex and
     * toIndex must be non-null, because they are unboxed in the range check.
     */
    public Object getRecords(String module,String portal,String dept,Long fromIndex,Long toIndex, String selectCols, String connectionLinkName, Boolean userAccess) throws Exception{
        Object response =null;
        long startmilliseconds= System.currentTimeMillis();

        String urlString = getServiceAPIUrl();
        urlString = urlString.replace("{returnType}", "json");
        urlString = urlString.replace("{moduleName}", module);
        urlString = urlString.replace("{action}", "getrecords");
        Map<Object, Object> params =  getBasicParams(portal, dept, connectionLinkName);
        // The range is sent only when both ends are zero or more, and one negative end drops both.
        // Bounds 1 and 50 send "1" and "50", while 1 and -1 send nothing.
        if(fromIndex >= 0 && toIndex >= 0)
        {
            params.put("fromindex",""+fromIndex);
            params.put("toindex",""+toIndex);
        }

        // A non-empty selectCols is prefixed with the module name, so module "Cases" with
        // selectCols "(Subject)" sends "Cases(Subject)". A null or empty value asks for "all".
        if(selectCols != null && !"".equals(selectCols))
        {
            params.put("selectfields", module+selectCols);
        }
        else {
            params.put("selectfields", "all");
        }

        out.log(Level.SEVERE, "ZohoSupport---- start of apicall--------:: {0}", System.currentTimeMillis());
        try {
            DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.GET, serviceTeamHeaders, this.webhookLogger);
            requestObj.setQueryParameters(params);
            DoHttpResponse httpResponse = requestObj.execute();
            String responseString = (String)httpResponse.getBody();
            List keyList = new ArrayList();
            keyList.add("val");
            keyList.add("content");
            response = InvokeAPI.getJSONAsList(responseString, new ArrayList(), keyList);
            long timetaken=System.currentTimeMillis()-startmilliseconds;
            out.log(Level.SEVERE,"ZohoSupport---- end of apicall--------::{0}--------Time taken:::{1} milliseconds", new Object[]{System.currentTimeMillis(), timetaken});
            return response;
        }
        catch (Exception e) {
            long timetaken=System.currentTimeMillis()-startmilliseconds;
            out.log(Level.SEVERE,"ZohoSupport---- exception in apicall--------::{0}--------Time taken:::{1}milliseconds", new Object[]{System.currentTimeMillis(), timetaken});
            throw e;
        }
    }

    /**
     * Unlike the other getRecords overloads, this one always asks for rows 1 to 200 and sends no
     * connection link name, so auth fields are always added. It prefixes selectCols with the
     * module and returns the raw JSON body unparsed.
     */
    public Object getRecords(String module,String portal,String dept,String selectCols) throws Exception{
        Object responseString = null;
        String urlString = getServiceAPIUrl();
        urlString = urlString.replace("{returnType}", "json");
        urlString = urlString.replace("{moduleName}", module);
        urlString = urlString.replace("{action}", "getrecords");

        Map<Object, Object> params = getBasicParams(portal, dept, null);
        params.put("selectfields", module+selectCols);

        params.put("fromindex","1");
        params.put("toindex","200");

        try
        {
            DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.GET, serviceTeamHeaders, this.webhookLogger);
            requestObj.setQueryParameters(params);
            DoHttpResponse response = requestObj.execute();
            responseString = (String)response.getBody();
            return responseString;
        } catch (Exception e)
        {
            throw e;
        }
    }

    /**
     * Takes a String id and uses the json return type, returning the raw body. The Long-id
     * overloads below use xml and parse the reply instead. Because no link name is passed, auth
     * fields are always added.
     */
    public Object getRecordById(String module,String portal,String dept,String id,String selCols) throws Exception {
        String response=null;

        String urlString = getServiceAPIUrl();
        urlString = urlString.replace("{returnType}", "json");
        urlString = urlString.replace("{moduleName}", module);
        urlString = urlString.replace("{action}", "getrecordsbyid");

        Map<Object, Object> params =  getBasicParams(portal, dept, null);
        params.put("id", id.toString());
        params.put("selectfields", module+selCols);

        try
        {
            DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.GET, serviceTeamHeaders, this.webhookLogger);
            requestObj.setQueryParameters(params);
            DoHttpResponse httpresponse = requestObj.execute();
            response = (String)httpresponse.getBody();
            return response;

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * These overloads mirror create: the workflow flag from triggerCRMWF(), then a null connection
     * link name, then a null userAccess. They end in the eight-argument Map version.
     */
    public Object updateRecord(String module,String portal,String dept,Long id, Map dataMap) throws Exception , JSONException{
        return updateRecord(module,portal,dept,id,dataMap,ClientServiceFactory.getInstance().triggerCRMWF());
    }

    public Object updateRecord(String module,String portal,String dept,Long id, Map dataMap,Boolean wfTrigger) throws Exception , JSONException{
        return updateRecord(module,portal,dept,id,dataMap,wfTrigger, (String)null);
    }

    public Object updateRecord(String module,String portal,String dept,Long id, Map dataMap,Boolean wfTrigger, String connectionLinkName) throws Exception , JSONException{
        return updateRecord(module,portal,dept,id,dataMap,wfTrigger, connectionLinkName, null);
    }

    public Object updateRecord(String module,String portal,String dept,Long id, TSCollection dataMap) throws Exception, JSONException {
        return updateRecord(module,portal,dept,id,dataMap,ClientServiceFactory.getInstance().triggerCRMWF());
    }

    public Object updateRecord(String module,String portal,String dept,Long id, TSCollection dataMap,Boolean wfTrigger) throws Exception, JSONException {
        return updateRecord(module,portal,dept,id,dataMap,wfTrigger, (String)null);
    }

    public Object updateRecord(String module,String portal,String dept,Long id, TSCollection dataMap,Boolean wfTrigger, String connectionLinkName) throws Exception, JSONException {
        // TSCollection data is flattened with getMapFromCollection, using numeric arguments
        // different from those in create, passed as they stand.
        return updateRecord(module, portal, dept, id, getMapFromCollection(dataMap, 508, 4, this.clientInterface.getApplicationDateFormat(), datatypeFactory), wfTrigger, connectionLinkName, null);
    }


    /**
     * Posts the changed fields as one XML row with the target id to updaterecords and returns
     * InvokeAPI.updaterecord on the XML reply. Unlike create, an "xmlData" key is not special
     * here, and getxmlData turns it into an ordinary field. id and wfTrigger must be non-null,
     * because toString is called on both.
     */
    public Object updateRecord(String module,String portal,String dept,Long id, Map dataMap,Boolean wfTrigger, String connectionLinkName, Boolean userAccess) throws Exception , JSONException{
        Object response=null;
        long startmilliseconds= System.currentTimeMillis();

        String urlString = getServiceAPIUrl();
        urlString = urlString.replace("{returnType}", "xml");
        urlString = urlString.replace("{moduleName}", module);
        urlString = urlString.replace("{action}", "updaterecords");

        String xmlData = getxmlData(dataMap);
        Map<Object, Object> params = getBasicParams(portal, dept, connectionLinkName);
        params.put("wftrigger",wfTrigger.toString());
        params.put("xml",xmlData);
        params.put("id",id.toString());
        out.log(Level.SEVERE, "ZohoSupport---- start of apicall--------:: {0}", System.currentTimeMillis());

        try
        {
            DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.POST, serviceTeamHeaders, this.webhookLogger);
            requestObj.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
            DoHttpResponse httpresponse = requestObj.execute();
            String responseString = (String)httpresponse.getBody();
            response = InvokeAPI.updaterecord(responseString);
            long timetaken=System.currentTimeMillis()-startmilliseconds;
            out.log(Level.SEVERE,"ZohoSupport---- end of apicall--------::{0}--------Time taken:::{1}milliseconds", new Object[]{System.currentTimeMillis(), timetaken});
            return response;

        } catch (Exception e) {
            // Rethrows without logging elapsed time, so a failed update leaves only the start
            // entry in the log.
            throw e;
        }
    }

    /**
     * The id here is a Long, so passing a null selectCols resolves to the Long five-argument
     * version, not the String one above. The chain fills selectCols, the connection link name and
     * userAccess with null.
     */
    public Object getRecordById(String module,String portal,String dept,Long id) throws Exception {
        return getRecordById(module,portal,dept,id,null);
    }

    public Object getRecordById(String module,String portal,String dept,Long id, String selectCols) throws Exception {
        return getRecordById(module,portal,dept,id,selectCols, (String)null);
    }

    public Object getRecordById(String module,String portal,String dept,Long id, String selectCols, String connectionLinkName) throws Exception {
        return getRecordById(module, portal, dept, id, selectCols, connectionLinkName, null);
    }

    /**
     * Fetches one record with the xml return type and parses it with InvokeAPI.updaterecord, the
     * same parser the writes use. The selectfields rule matches the one in getRecords.
     */
    public Object getRecordById(String module,String portal,String dept,Long id, String selectCols, String connectionLinkName, Boolean userAccess) throws Exception {
        Object response = null;
        long startmilliseconds= System.currentTimeMillis();

        String urlString = getServiceAPIUrl();
        urlString = urlString.replace("{returnType}", "xml");
        urlString = urlString.replace("{moduleName}", module);
        urlString = urlString.replace("{action}", "getrecordsbyid");

        Map<Object, Object> params = getBasicParams(portal, dept, connectionLinkName);
        params.put("id", id.toString());

        if(selectCols != null && !"".equals(selectCols))
        {
            params.put("selectfields", module+selectCols);
        }
        else {
            params.put("selectfields", "all");
        }

        out.log(Level.SEVERE, "ZohoSupport---- start of apicall--------:: {0}", System.currentTimeMillis());

        try
        {
            DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.GET, serviceTeamHeaders, this.webhookLogger);
            requestObj.setQueryParameters(params);
            DoHttpResponse httpresponse = requestObj.execute();
            String responseString = (String)httpresponse.getBody();
            response = InvokeAPI.updaterecord(responseString);
            long timetaken=System.currentTimeMillis()-startmilliseconds;
            out.log(Level.SEVERE, "ZohoSupport---- end of apicall--------::{0}--------Time taken::: {1} milliseconds", new Object[]{System.currentTimeMillis(), timetaken});
            return response;
        } catch (Exception e)
        {
            long timetaken=System.currentTimeMillis()-startmilliseconds;
            out.log(Level.SEVERE,"ZohoSupport---- exception in apicall--------::{0}--------Time taken:::{1}milliseconds", new Object[]{System.currentTimeMillis(), timetaken});
            throw e;
        }
    }

    /*This method is used for getting records based on the criteria column and criteria value
     * for checking the conditions returning records.
     *
     * It accepts both long values or string values for criteria parameter
     */
    public Object searchRecords(String module,String portal,String dept,String criteriaColumn, Long criteriaValue) throws Exception {
        // Long criteria go through their own chain, whose last step turns the value into a string
        // with toString, so a null Long fails there.
        return searchRecords(module,portal,dept,criteriaColumn, criteriaValue,defaultMin,defaultMax);
    }

    public Object searchRecords(String module,String portal,String dept,String criteriaColumn, Long criteriaValue, Long fromIndex) throws Exception {
        return searchRecords(module, portal, dept, criteriaColumn, criteriaValue, fromIndex, defaultMax);
    }

    public Object searchRecords(String module,String portal,String dept,String criteriaColumn, Long criteriaValue, Long fromIndex, Long toIndex) throws Exception {
        return searchRecords(module, portal, dept, criteriaColumn, criteriaValue, fromIndex, toIndex, (String)null);
    }

    public Object searchRecords(String module,String portal,String dept,String criteriaColumn, Long criteriaValue, Long fromIndex, Long toIndex, String connectionLinkName) throws Exception {
        return searchRecords(module, portal, dept, criteriaColumn, criteriaValue, fromIndex, toIndex, connectionLinkName, null);
    }

    public Object searchRecords(String module,String portal,String dept,String criteriaColumn, Long criteriaValue, Long fromIndex, Long toIndex, String connectionLinkName, Boolean userAccess) throws Exception {
        // Converts the Long criterion to its decimal string, so 42 becomes "42", and then joins
        // the String chain.
        return searchRecords(module,portal,dept,criteriaColumn, criteriaValue.toString(),fromIndex,toIndex,connectionLinkName, userAccess);
    }

    public Object searchRecords(String module,String portal,String dept,String criteriaColumn, String criteriaValue) throws Exception {
        return searchRecords(module,portal,dept,criteriaColumn, criteriaValue,defaultMin,defaultMax);
    }

    public Object searchRecords(String module,String portal,String dept,String criteriaColumn, String criteriaValue, Long fromIndex) throws Exception {
        return searchRecords(module, portal, dept, criteriaColumn, criteriaValue, fromIndex, defaultMax);
    }

    public Object searchRecords(String module,String portal,String dept,String criteriaColumn, String criteriaValue, Long fromIndex, Long toIndex) throws Exception {
        return searchRecords(module, portal, dept, criteriaColumn, criteriaValue, fromIndex, toIndex, (String)null);
    }

    public Object searchRecords(String module,String portal,String dept,String criteriaColumn, String criteriaValue, Long fromIndex, Long toIndex, String connectionLinkName) throws Exception {
        return searchRecords(module, portal, dept, criteriaColumn, criteriaValue, fromIndex, toIndex, connectionLinkName, null);
    }

    /**
     * Searches through getrecordsbysearch with searchfield and searchvalue and returns
     * InvokeAPI.getJSONAsList on the JSON body with the keys "val" and "content". No timing is
     * logged here, and failures are logged with their stack trace and then rethrown.
     */
    public Object searchRecords(String module,String portal,String dept,String criteriaColumn, String criteriaValue, Long fromIndex, Long toIndex, String connectionLinkName, Boolean userAccess) throws Exception {

        Object response = null;
        String urlString = getServiceAPIUrl();
        urlString = urlString.replace("{returnType}", "json");
        urlString = urlString.replace("{moduleName}", module);
        urlString = urlString.replace("{action}", "getrecordsbysearch");

        Map<Object, Object> params = getBasicParams(portal, dept, connectionLinkName);
        // Same paging rule as getRecords: a call with fromIndex 0 and the default toIndex of -1
        // sends no range.
        if(fromIndex >= 0 && toIndex >= 0)
        {
            params.put("fromindex",""+fromIndex);
            params.put("toindex",""+toIndex);
        }
        params.put("searchfield", criteriaColumn);
        params.put("searchvalue", criteriaValue);

        try
        {

            DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.GET, serviceTeamHeaders, this.webhookLogger);
            requestObj.setQueryParameters(params);
            DoHttpResponse httpresponse = requestObj.execute();
            String responseString = (String)httpresponse.getBody();
            List keyList = new ArrayList();
            keyList.add("val");
            keyList.add("content");
            response = InvokeAPI.getJSONAsList(responseString, new ArrayList(), keyList);
            return response;
        } catch (Exception e) {
            out.log(Level.SEVERE, "ZohoSupport_Exception_Of_Api_Call", e);
            throw e;
        }
    }

    /**
     * Builds its URL directly from the integration URL under /internalapi/json instead of from the
     * template, sends no serviceTeamHeaders and returns the raw body.
     */
    public Object getFields(String moduleName, String portal, String dept) throws Exception{
        Object response=null;

        String urlString = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationDeskUrl")+"/internalapi/json/"+moduleName+"/getfields";
        Map<Object, Object> params = getBasicParams(portal, dept, null);

        try
        {
            DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.GET, this.webhookLogger);
            requestObj.setQueryParameters(params);
            // Only this request sets a socket timeout; the others set none.
            requestObj.setSocketTimeout(10000);
            response =requestObj.execute().getBody();
            return response;

        } catch (Exception e) {
            out.log(Level.SEVERE, "ZohoSupport_Exception_Of_Api_Call", e);
            throw e;
        }
    }

    /**
     * Passes null for portal and department, so only the auth fields and whatever
     * setSignedRemoteIP adds have values. The raw body is logged and returned.
     */
    public Object getPortals() throws Exception{
        Object response=null;

        String urlString = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationDeskUrl")+"/internalapi/json/portals/getportallist";
        Map<Object, Object> params = getBasicParams(null, null, null);
        try
        {
            DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.GET, serviceTeamHeaders, this.webhookLogger);

            requestObj.setQueryParameters(params);
            DoHttpResponse httpresponse = requestObj.execute();
            response = (String)httpresponse.getBody();
            out.log(Level.SEVERE, "SUPPORT GET PORTALS RESP ::: {0}", response);
            return response;
        } catch (Exception e) {
            out.log(Level.SEVERE, "ZohoSupport_Exception_Of_Api_Call",e);
            throw e;
        }
    }

    /**
     * Lists the departments of one portal, with the department entry left null. The raw body is
     * logged and returned.
     */
    public Object getDepartments(String portal) throws Exception{
        Object response=null;

        String urlString = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationDeskUrl")+"/internalapi/json/department/getdepartmentlist";
        Map<Object, Object> params = getBasicParams(portal, null, null);

        try
        {
            DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.GET, serviceTeamHeaders, this.webhookLogger);
            requestObj.setQueryParameters(params);
            response =requestObj.execute().getBody();
            out.log(Level.SEVERE, "SUPPORT GET DEPARTEMTENTS RESP ::: {0}", response);
            return response;
        } catch (Exception e) {
            out.log(Level.SEVERE, "ZohoSupport_Exception_Of_Api_Call", e);
            throw e;
        }
    }

    /**
     * Builds <requests><row no="1">, then one <fl val="key"><![CDATA[value]]></fl> per entry in
     * the map's iteration order, then closes both elements. Keys must be Strings, because each is
     * cast. An empty map yields a row with no fl elements.
     */
    private String getxmlData(Map dataMap) {
        String retVal=null;
        retVal="<requests>";
        retVal=retVal+"<row no=\"1\">";

        Iterator iter = dataMap.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String)iter.next();
            // escape the attribute value and split any CDATA terminator inside the field value
            String safeKey = String.valueOf(key).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
            // A "]]>" inside the value would end the CDATA early, so it is split across two
            // sections. For example, "a]]>b" becomes "a]]]]><![CDATA[>b", which a parser reads
            // back as "a]]>b". A null value becomes the text "null".
            String safeValue = String.valueOf(dataMap.get(key)).replace("]]>", "]]]]><![CDATA[>");
            retVal=retVal+"<fl val=\""+safeKey+"\"><![CDATA["+safeValue+"]]></fl>";
        }
        retVal=retVal+"</row>";
        retVal=retVal+"</requests>";

        return retVal;
    }

    /**
     * Auth fields are added only when no connection link name is given. With a link name, the map
     * carries only the portal, the department and what setSignedRemoteIP adds.
     */
    private Map<Object, Object> getBasicParams(String portal, String department, String connectionLinkName) throws Exception
    {
        Map<Object, Object> basicParams = new HashMap<>();
        String iscTicket = null;
        // Without a link name, the token, isczuid and scope come from the client's authorization
        // details for the service's "scopeid", which must parse as an int or Integer.parseInt
        // throws. If clientInterface is null or returns no details, the three keys are still put
        // with null values.
        if (connectionLinkName == null) {
            String admin = null, iscscope = null;
            if(clientInterface != null) {
                Map<String, String> authtokendetails = clientInterface.getAuthorizationDetailsFromServiceID(Integer.parseInt(serviceDetails.getValueFromMap("scopeid")));
                if (authtokendetails != null) {
                    iscTicket = authtokendetails.get("token");
                    admin = authtokendetails.get("isczuid");
                    iscscope = authtokendetails.get("scope");
                }
            }
            basicParams.put("iscscope", iscscope);
            basicParams.put("isczuid", admin);
            basicParams.put("iscticket", iscTicket);

            // The trigger flag is only logged here; create and updateRecord put their own
            // wftrigger value.
            out.log(Level.SEVERE, "ZOHO SUPPORT WF TRIGGER  : : {0}", ClientServiceFactory.getInstance().triggerCRMWF().toString());
        }
        // These two keys are always put, even when null, as in getPortals and getDepartments.
        basicParams.put("portal", portal);
        basicParams.put("department", department);

        // Every parameter map passes through this call, with or without a connection link name.
        setSignedRemoteIP(clientInterface,basicParams);

        return basicParams;
    }
}
