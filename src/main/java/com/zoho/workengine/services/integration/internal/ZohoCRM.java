/*
 * Exposes CRM record operations to scripts: one group of methods calls internal endpoints under
 * /crm/internal with XML or JSON, another calls REST endpoints under /crm/v2 with JSON, and a few
 * call /market/api on the platform domain. Overloads fill in defaults and convert script
 * collections, then one full-argument method per operation builds the path, parameters and body.
 * Requests other than getMergedFile go through getAPIResponse, which prefixes the cached domain,
 * adds service, connection and auth headers, and retries once on a 401 from a flow connection.
 * Replies are parsed by updaterecord or getNodevalue for XML, jsonToResponse for internal JSON and
 * iterateAndParseResponse for v2.
 */
package com.zoho.workengine.services.integration.internal;

import com.adventnet.iam.security.SecurityUtil;
import com.adventnet.workengine.error.ErrorUtil;
import com.adventnet.workengine.error.EvalError;
import com.adventnet.workengine.error.errorcode.ErrorCode;
import com.adventnet.workengine.error.exception.WorkEngineSystemException;
import com.adventnet.workengine.error.exception.WorkFlowExecException;
import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.connections.ConnectorStatementType;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.config.FunctionsConfig;
import com.zoho.workengine.services.config.Service;
import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.workengine.services.connection.IntegrationUtil;
import com.zoho.workengine.services.integration.AbstractInternalService;
import com.zoho.workengine.services.integration.Conversion;
import com.zoho.workengine.services.integration.DoHttpRequest;
import com.zoho.workengine.services.integration.DoHttpRequest.BodyType;
import com.zoho.workengine.services.integration.DoHttpRequest.HttpMethod;
import com.zoho.workengine.services.integration.DoHttpResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Instances keep their own caches of the two domain URLs and the service-team headers, while
 * serviceDetails is static and reassigned by every constructor. Single-record create, update and
 * upsert calls other than __create write the fields they sent into integrationActionDetails, keyed
 * by action, lowercased module and record id, through fillEachRecordDetails.
 */
public class ZohoCRM extends AbstractInternalService {
	
	/** The out */
	private static Logger out = Logger.getLogger(ZohoCRM.class.getName());
	
	/**  ZohoCRM service configuration details  */
	private static Service serviceDetails = null;
	
	/**   Default index range of records fetched by the index based getRecord actions   */
	private Long defaultMin = 1L;
	/**
	 * Together with defaultMin of 1, the index-based internal reads (_getRecords, _searchRecords,
	 * _getRelatedRecords) ask for records 1 to 20 when the caller gives no bounds.
	 */
	private Long defaultMax = 20L;
	
	/**
	 * Page used by the v2 getRecords, searchRecords and getRelatedRecords overloads that take no
	 * page.
	 */
	private Long defaultPage = 1L;
	/**
	 * Page size used when no perPage is given, so getRecords("Leads") sends page=1 and
	 * per_page=200.
	 */
	private Long defaultPerPage = 200L;
	
	/**
	 * Sent as the newFormat parameter on internal insert, update, upload, getRecordById and
	 * getFields calls; it is text because it goes straight into String-valued parameter maps.
	 */
	private String newFormat = "1";
	
	/** The client interface */
	private ClientInterface clientInterface;
	
	/** The details map */
	private Map<String, String> detailsMap;
	
	/** The integrationActionDetails */
	private Map<String, HashMap<String, HashMap<String, Map>>> integrationActionDetails = new HashMap<>();
	
	/** The connection interface */
	private ConnectionInterface connectionMeta;
	
	/** The category VS wftrigger for CRM */
	private static Map<String,String> categoryVsWftriggerForCRM = new HashMap();
	static {
		categoryVsWftriggerForCRM.put("Workflow", "false");
		categoryVsWftriggerForCRM.put("Button", "true");
		categoryVsWftriggerForCRM.put("Schedule", "true");
		categoryVsWftriggerForCRM.put("RelatedList", "true");
		categoryVsWftriggerForCRM.put("API", "true");
		categoryVsWftriggerForCRM.put("Dynamic Category", "true");
	}
	
	/**
	 * JSON text of the DRE_SERVICE_DETAILS extra detail with SERVICE_ID removed, or null when that
	 * detail is absent or null. setAuthorization adds it as the serviceDetails parameter when no
	 * connection is named, and getJsonData embeds it in v2 bodies when asked to.
	 */
	private String serviceSpecificDetails;
	
	/**
	 * Seeded from the service-team URL in the constructor; when that yields null, getDomainUrl
	 * resolves it on first use and caches it, so later changes to the extra details do not move
	 * this instance to another domain.
	 */
	private String crmUrl = null;
	/**
	 * Same lazy caching as crmUrl, but read by getPlatformUrl for platform-task requests, which
	 * are getOrgVariable and invokeConnector.
	 */
	private String platformUrl = null;
	
	/**
	 * Resolves auth headers for named connections, checks that a URL belongs to the connection's
	 * domain, and tells flow connections apart for the single retry after a 401.
	 */
	private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;
	
	/**
	 * Added to request headers after auth is set, so a team header with the same name as an auth
	 * or service header replaces it, because putAll overwrites existing keys.
	 */
	private Map<String, String> crmServiceTeamHeaders;
	/**
	 * Used in place of crmServiceTeamHeaders when getAPIResponse runs with isPlatformTask true.
	 */
	private Map<String, String> platformServiceTeamHeaders;
	
	/**
	 * Key in invokeConnector's variables whose value maps names to files; when present the call
	 * goes out as multipart form data instead of a JSON body.
	 */
	private String crmAPIFILES = "CRMAPIFILES";
	
	/**
	 * Handed to getMapFromCollection and getListFromCollection to turn script collections into
	 * Java maps and lists before any request is built.
	 */
	private DatatypeFactory datatypeFactory; 
	
	/**
	 * Lookup key for the service configuration; the constructor calls getName on the result
	 * straight away, so the configuration has to contain this service or construction fails with a
	 * NullPointerException.
	 */
	private static final String SERVICE_NAME = "ZohoCRM";
	/**
	 * Cap per module in fillEachRecordDetails: once a module holds 100 record ids, no further
	 * fields are recorded for that module, not even for ids already present.
	 */
	private static final int SERVICE_ACTION_LIMIT = 100;
	/**
	 * Passed to each DoHttpRequest as it is built; setWebhookLogger swaps it for requests made
	 * afterwards.
	 */
	private WebhookLogger webhookLogger;

	/**
	 * Reads everything it needs from the client interface up front; the service configuration is
	 * fetched before the team headers and URLs because those lookups use its name. A
	 * DRE_SERVICE_DETAILS value that is not a JSON object makes the JSONObject constructor throw,
	 * and that JSONException leaves the constructor.
	 */
	public ZohoCRM(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface, Map<String, Object> enabledProperties, WebhookLogger webhookLogger) throws JSONException {
		this.clientInterface = clientInterface;
		this.detailsMap = detailsMap;
		// Replaces the empty initial map with the one the client interface supplies;
		// fillEachRecordDetails writes into whichever map this field holds.
		this.integrationActionDetails = clientInterface.getIntegrationActionDetails();
		connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
		// serviceDetails is static, so this assignment is seen by every instance; setAuthorization
		// later reads its name for internal auth.
		serviceDetails = FunctionsConfig.getService(SERVICE_NAME);
		crmServiceTeamHeaders = getServiceTeamParams(serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
		platformServiceTeamHeaders = getServiceTeamParams("ZohoCRMPlatform", this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
		crmUrl = getServiceTeamUrl(serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails());
		// The platform lookups use a separate service-team entry; a null URL here is filled in
		// lazily by getPlatformUrl.
		platformUrl = getServiceTeamUrl("ZohoCRMPlatform", clientInterface.getServiceTeamIntegrationDetails());
		this.datatypeFactory = datatypeFactory;
		this.connectionInterface = connectionInterface;
		// Service details sent along with internal CRM requests, without the service id
		if(clientInterface.getIntegrationExtraDetails().containsKey("DRE_SERVICE_DETAILS") && clientInterface.getIntegrationExtraDetails().get("DRE_SERVICE_DETAILS") != null){
			JSONObject serviceDetailsJSON = new JSONObject(clientInterface.getIntegrationExtraDetails().get("DRE_SERVICE_DETAILS"));
			if(serviceDetailsJSON.has("SERVICE_ID")){
				serviceDetailsJSON.remove("SERVICE_ID");
			}
			this.serviceSpecificDetails = serviceDetailsJSON.toString();
		}
		this.webhookLogger = webhookLogger;
	}
	
	@Override
	public void setWebhookLogger(WebhookLogger webhookLogger) {
		this.webhookLogger = webhookLogger;
	}
	
	private String getAPIKey(){
		return clientInterface.getAPIKey();
	}

	/**
	 * duplicateCheck 0 means no duplicateCheck parameter is sent; connection name and userAccess
	 * stay null down the chain.
	 */
	public Object __create(String moduleName, TSCollection dataCollection) throws Exception {
		return __create(moduleName, dataCollection, Long.valueOf(0L));
	}
	
	public Object __create(String moduleName, TSCollection dataCollection, Long duplicateCheck) throws Exception {
		return __create(moduleName, dataCollection, duplicateCheck, null, null);
	}
	
	public Object __create(String moduleName, TSCollection dataCollection, Long duplicateCheck, String connectionLinkName) throws Exception {
		return __create(moduleName, dataCollection, duplicateCheck, connectionLinkName, null);
	}

	/**
	 * Converts the script collection to a map first, passing the application's date format, then
	 * joins the map-based chain.
	 */
	public Object __create(String moduleName, TSCollection dataCollection, Long duplicateCheck, String connectionLinkName, Boolean userAccess) throws Exception {
		return __create(moduleName, getMapFromCollection(dataCollection, 289, 1, clientInterface.getApplicationDateFormat(), datatypeFactory), duplicateCheck, connectionLinkName, userAccess);
	}

	public Object __create(String moduleName, Map dataMap) throws  Exception {
		return __create(moduleName, dataMap, Long.valueOf(0L));
	}
	
	public Object __create(String moduleName, Map dataMap, Long duplicateCheck) throws Exception {
		return __create(moduleName, dataMap, duplicateCheck, null, null);
	}
	
	public Object __create(String moduleName, Map dataMap, Long duplicateCheck, String connectionLinkName) throws Exception {
		return __create(moduleName, dataMap, duplicateCheck, connectionLinkName, null);
	}
	
	/**
	 * v1 insert through XML. wfTrigger comes from the factory setting. The raw response body is
	 * returned unparsed, except after an Attachment upload: then the map updaterecord makes of it,
	 * with the upload's message under "Attachment". Because isCreateOrUpdate is false, the serviceDetails parameter is
	 * dropped.
	 */
	public Object __create(String moduleName, Map dataMap, Long duplicateCheck, String connectionLinkName, Boolean userAccess) throws Exception {
		// Stays null until the HTTP call returns; the catch block uses that to tell a failed
		// request, which is rethrown, from a failure after a reply, which is swallowed.
		Object responseString = null;

		try {
			// Builds /crm/internal/xml/<mapped module>/insertRecords; the module has to be one
			// IntegrationUtil can map, or String.replace receives null and throws.
			String urlString = getServiceUrlSubstring(moduleName, "xml", "insertRecords");
			
			Map<String, String> crmParams = new HashMap();
			crmParams.put("newFormat", newFormat);
			crmParams.put("wfTrigger", ClientServiceFactory.getInstance().triggerCRMWF().toString());
			
			// duplicateCheck is compared after unboxing, so it must not be null; 0 sends nothing,
			// and any other value goes as its decimal text, for example 2 becomes "2".
			if (duplicateCheck != 0L) {
				crmParams.put("duplicateCheck", duplicateCheck.toString());
			}
			// sendForApproval travels as the isApproval parameter; getXmlData leaves that key out,
			// so it is not also sent as a record field.
			if (dataMap.containsKey("sendForApproval")) {
				crmParams.put("isApproval", String.valueOf(dataMap.get("sendForApproval")));
			}						
			String xmlData = getXmlData(moduleName, dataMap);
			crmParams.put("xmlData", xmlData);
			
			responseString = getResponse(urlString, HttpMethod.POST, crmParams, null, null, null, false, connectionLinkName);
			// The attachment goes through the internal _attachFile unless duplicateCheck is 1. The
			// upload runs unless the parsed reply has both code and message; if the reply lacks an
			// Id, parseLong throws and the catch below returns the raw reply, since responseString
			// is already set.
			if ((dataMap.containsKey("Attachment")) && (duplicateCheck != 1L)) {
				String fileName = (String) dataMap.get("Attachment");
				Map<String, String> respMap = updaterecord((String) responseString);
				if ((!respMap.containsKey("message")) || (!respMap.containsKey("code"))) {
					String recordId = respMap.get("Id");
					String resp = (String) ((Map) _attachFile(moduleName, Long.valueOf(Long.parseLong(recordId)), fileName)).get("message");
					respMap.put("Attachment", resp);
					// After a successful upload the return value changes from the raw XML string
					// to the parsed map, so callers can receive either type.
					responseString = respMap;
				}

			}

		} catch (Exception ex) {
			// WorkFlowExecException propagates; any other exception propagates only when no reply
			// arrived. Otherwise it is swallowed and whatever responseString holds is returned,
			// for example the insert reply when only the attachment step failed.
			if ((ex instanceof WorkFlowExecException)) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", String.valueOf(responseString));
				throw ((WorkFlowExecException) ex);
			} else if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}

	public Object _create(String moduleName, TSCollection dataMap) throws Exception {
		return _create(moduleName, dataMap, Long.valueOf(0L));
	}

	/**
	 * wfTrigger defaults to the factory's triggerCRMWF setting here, while the longer overloads
	 * let callers choose it.
	 */
	public Object _create(String moduleName, TSCollection dataMap, Long duplicateCheck) throws Exception {
		Boolean isWfTrigger = ClientServiceFactory.getInstance().triggerCRMWF();
		return _create(moduleName, dataMap, duplicateCheck, isWfTrigger);
	}

	public Object _create(String moduleName, TSCollection dataMap, Long duplicateCheck, Boolean isWfTrigger) throws Exception {
		return _create(moduleName, dataMap, duplicateCheck, isWfTrigger, null, null);
	}
	
	public Object _create(String moduleName, TSCollection dataMap, Long duplicateCheck, Boolean isWfTrigger, String connectionLinkName) throws Exception {
		return _create(moduleName, dataMap, duplicateCheck, isWfTrigger, connectionLinkName, null);
	}

	public Object _create(String moduleName, TSCollection dataMap, Long duplicateCheck, Boolean isWfTrigger, String connectionLinkName, Boolean userAccess) throws Exception {
		// Collection form of the full _create; converts first, then uses the map version.
		return _create(moduleName, getMapFromCollection(dataMap, 303, 1, clientInterface.getApplicationDateFormat(), datatypeFactory), duplicateCheck, isWfTrigger, connectionLinkName, userAccess);
	}
	
	public Object _create(String moduleName, Map dataMap) throws Exception {
		return _create(moduleName, dataMap, Long.valueOf(0L));
	}

	public Object _create(String moduleName, Map dataMap, Long duplicateCheck) throws Exception {
		Boolean isWfTrigger = ClientServiceFactory.getInstance().triggerCRMWF();
		return _create(moduleName, dataMap, duplicateCheck, isWfTrigger);
	}
	
	public Object _create(String moduleName, Map dataMap, Long duplicateCheck, Boolean isWfTrigger) throws Exception {   
	  return _create(moduleName, dataMap, duplicateCheck, isWfTrigger, null, null);
	}

	public Object _create(String moduleName, Map dataMap, Long duplicateCheck, Boolean isWfTrigger, String connectionLinkName) throws Exception {   
	  return _create(moduleName, dataMap, duplicateCheck, isWfTrigger, connectionLinkName, null);
	}
	
	/**
	 * Unlike __create, this passes isCreateOrUpdate true, so the serviceDetails parameter added by
	 * internal auth is kept; it also parses the reply into a map and records the sent fields under
	 * CREATE.
	 */
	public Object _create(String moduleName, Map dataMap, Long duplicateCheck, Boolean isWfTrigger, String connectionLinkName, Boolean userAccess) throws Exception {   
		Object responseString = null;
		  
		  try{
		  	Map<String, String> crmParams = new HashMap();
		  	String urlString = getServiceUrlSubstring(moduleName, "xml", "insertRecords");
		      
		  	crmParams.put("newFormat", newFormat);
		  	crmParams.put("wfTrigger", String.valueOf(isWfTrigger));
		      
		  	if (duplicateCheck != 0L) {
		  	crmParams.put("duplicateCheck", duplicateCheck.toString());
		  	}
		  	if (dataMap.containsKey("sendForApproval")) {
		  		crmParams.put("isApproval", String.valueOf(dataMap.get("sendForApproval")));
		  	}
		  	
		  	String xmlData = getXmlData(moduleName, dataMap);
		  	crmParams.put("xmlData", xmlData);
		      
		  	responseString = getResponse(urlString, HttpMethod.POST, crmParams, null, null, null, true, connectionLinkName);
		  	// updaterecord catches parse errors and returns an empty map, which then has no Id.
		  	responseString = updaterecord((String) responseString);
		  	// Records the sent fields against the reply's Id; when the reply carries no Id,
		  	// fillEachRecordDetails stores them under a null key of the module map.
		  	fillEachRecordDetails("CREATE", moduleName, dataMap,responseString); 
		  	if ((dataMap.containsKey("Attachment")) && (duplicateCheck != 1L)) {
		  		String fileName = (String) dataMap.get("Attachment");
		  		Map<String, String> respMap = (Map) responseString;
		  		// Same upload rule as __create, but responseString is already a map here, so the
		  		// Attachment message is added to it in place.
		  		if ((!respMap.containsKey("message")) || (!respMap.containsKey("code"))) {
		  			String recordId = respMap.get("Id");
		  			String resp = (String) ((Map) _attachFile(moduleName, Long.valueOf(Long.parseLong(recordId)), fileName)).get("message");
		  			respMap.put("Attachment", resp);
		  			responseString = respMap;
		  		}
		  	}
	      
		}catch (Exception ex) {
			if ((ex instanceof WorkFlowExecException)) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", String.valueOf(responseString));
				throw ((WorkFlowExecException) ex);
		    }else if (responseString == null) {
		    	out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
		    	throw ex;
		    }
		}
		return responseString;
	}

	public Object _attachFile(String moduleName, Long id, String fileName) throws WorkFlowExecException {
		return _attachFile(moduleName, id, fileName, null, null);
	}

	public Object _attachFile(String moduleName, Long id, String fileName, String connectionLinkName) throws WorkFlowExecException {
		return _attachFile(moduleName, id, fileName, connectionLinkName, null);
	}
	
	public Object _attachFile(String moduleName, Long id, String fileName, String connectionLinkName, Boolean userAccess) throws WorkFlowExecException {
		Map<Object, Object> responseMap = new HashMap();
		Object response = "";

		try {
			Map<String, String> crmURLParams = new HashMap();
			// The query string is built by hand after a "?"; cnt puts "&" only between pairs, so
			// the URL reads ...uploadFile?newFormat=1&id=42 or with the two pairs swapped, as the
			// HashMap's order decides.
			String urlString = getServiceUrlSubstring(moduleName, "xml", "uploadFile") + "?";

			crmURLParams.put("newFormat", newFormat);
			crmURLParams.put("id", id.toString());

			Iterator iter = crmURLParams.keySet().iterator();
			int cnt = 0;
			while (iter.hasNext()) {
				String key = (String) iter.next();
				if (cnt != 0) {
					urlString = urlString + "&";
				}
				urlString = urlString + key + "=" + crmURLParams.get(key);
				cnt++;
			}

			Hashtable fileDet = null;
			// A leading slash is added, so "report.pdf" is looked up as "/report.pdf" with the
			// admin user name from detailsMap.
			if ((fileName != null) && (fileName != "")) {
				String adminUserName = detailsMap.get("adminUserName");
				
				fileName = "/" + fileName;
				fileDet = clientInterface.getFileContent(fileName, adminUserName);

				if (fileDet != null) {
					// The file table holds the bytes under filecontent and the name under
					// filename; the bytes are wrapped in a stream for the multipart body.
					byte[] bytes = (byte[]) fileDet.get("filecontent");
					InputStream ipStream = new ByteArrayInputStream(bytes);
					File file = new File((String) fileDet.get("filename"), ipStream);
					// The path is internal rather than /crm/v2/, so getResponse names the
					// multipart part content.
					response = getResponse(urlString, HttpMethod.POST, null, file, null, null, false, connectionLinkName);
				}
			}
			// Also reached when fileName is null or empty, since fileDet then stays null.
			if ((fileDet == null) || (fileDet.size() == 0)) {
				throw new WorkFlowExecException(new Throwable("File is empty/ not present"));
			}

			// The XML reply is flattened by getNodevalue; an exception other than
			// WorkFlowExecException is swallowed below and the empty map is returned.
			responseMap = getNodevalue(response.toString());
		} catch (Exception ex) {
			if ((ex instanceof WorkFlowExecException)) {
				throw ((WorkFlowExecException) ex);
			}
		}
		return responseMap;
	}

	public Object _getRecords(String moduleName) throws Exception {
		// Missing bounds are filled with defaultMin and defaultMax, giving records 1 to 20.
		return _getRecords(moduleName, defaultMin);
	}
	
	public Object _getRecords(String moduleName, Long fromIndex) throws Exception {
		return _getRecords(moduleName, fromIndex, defaultMax);
	}

	public Object _getRecords(String moduleName, Long fromIndex, Long toIndex) throws Exception {
		return _getRecords(moduleName, fromIndex, toIndex, null, null);
	}
	
	public Object _getRecords(String moduleName, Long fromIndex, Long toIndex, String connectionLinkName) throws Exception {
		return _getRecords(moduleName, fromIndex, toIndex, connectionLinkName, null);
	}
	
	public Object _getRecords(String moduleName, Long fromIndex, Long toIndex, String connectionLinkName, Boolean userAccess) throws Exception {
		Object responseString = null;

		try {
			Map<String, String> crmParams = new HashMap();
			String urlSubString = "/crm/internal/{returnType}/{moduleName}/{action}";

			// Names that are not keys of IntegrationUtil.crmModules are treated as custom view
			// names. The module is the value for the first key whose lowercase form occurs in the
			// lowercased name, for example "my hot leads" matches a key "leads", so iteration
			// order decides between several matches. With no match modName stays null, replace
			// throws, and the catch rethrows because no reply exists.
			if (!IntegrationUtil.crmModules.containsKey(moduleName.toLowerCase())) {
				Set keys = IntegrationUtil.crmModules.keySet();
				Iterator iter = keys.iterator();
				String modName = null;
				while (iter.hasNext()) {
					String tmpModuleName = moduleName.toLowerCase();
					String crmModName = iter.next().toString();
					if (tmpModuleName.contains(crmModName.toLowerCase())) {
						modName = IntegrationUtil.crmModules.get(crmModName);
						break;
					}
				}
				urlSubString = urlSubString.replace("{returnType}", "json");
				urlSubString = urlSubString.replace("{moduleName}", modName);
				urlSubString = urlSubString.replace("{action}", "getCVRecords");

				// The view name goes out as given, not lowercased; the matched module name fills
				// the path and is also what jsonToResponse looks for in the reply.
				crmParams.put("cvName", moduleName);
				crmParams.put("fromIndex", fromIndex.toString());
				crmParams.put("toIndex", toIndex.toString());

				// The reply is parsed with modName so jsonToResponse finds the rows under the
				// module key; the method returns here and skips the standard-module path.
				responseString = getRecords(urlSubString, crmParams, modName,connectionLinkName);
				return responseString;

	        }
			// Standard modules use the mapped module path with getRecords; fromIndex and toIndex
			// must be non-null because toString is called on them.
			urlSubString = urlSubString.replace("{returnType}", "json");
			urlSubString = urlSubString.replace("{moduleName}", IntegrationUtil.getCRMModuleName(moduleName.toLowerCase()));
			urlSubString = urlSubString.replace("{action}", "getRecords");

			crmParams.put("fromIndex", fromIndex.toString());
			crmParams.put("toIndex", toIndex.toString());
			responseString = getRecords(urlSubString, crmParams, moduleName, connectionLinkName);
	    } 
		catch (Exception ex) {
	      // Only failures before responseString is set are rethrown; parse problems do not reach
	      // here because jsonToResponse returns an empty list instead of throwing.
	      if (responseString == null) {
	        out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE ");
	        throw ex;
	      }
	    }
		return responseString;
	}

	public Object _getRecordById(String moduleName, Long id) throws Exception {
		return _getRecordById(moduleName, id, null, null);
	}
	
	public Object _getRecordById(String moduleName, Long id, String connectionLinkName) throws Exception {
		return _getRecordById(moduleName, id, connectionLinkName, null);
	}
	
	/**
	 * Uses the search parser, so the reply becomes a list. A non-empty list returns its first map,
	 * which can be a record or an error map; an empty list is logged and returned as is.
	 */
	public Object _getRecordById(String moduleName, Long id, String connectionLinkName, Boolean userAccess) throws Exception {
		Object responseString = null;
		List resultantList = new ArrayList();
		try {
			Map<String, String> crmParams = new HashMap();
			String urlString = getServiceUrlSubstring(moduleName, "json", "getRecordById");

			crmParams.put("id", id.toString());
			crmParams.put("newFormat", newFormat);
		
			responseString = getCRMSearchRecords(urlString, crmParams, moduleName , connectionLinkName);
			resultantList =  (List) responseString;
			
			// For example a reply {"response":{"nodata":...}} parses to an empty list and falls
			// through to the final return, while an error reply gives a one-element list whose
			// error map is returned.
			if(resultantList.size() > 0)
				return (HashMap) resultantList.get(0);
			else{
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", responseString.toString());
			}
			
		} catch (Exception ex) {
			if ((ex instanceof WorkFlowExecException)) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", String.valueOf(responseString));
			    throw ((WorkFlowExecException) ex);
		    }else if (responseString == null) {
		    	out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
		    	throw ex;
		    }
		}
		return responseString;
	}

	public Object _searchRecords(String moduleName, String condition) throws Exception {
		return _searchRecords(moduleName, condition, defaultMin);
	}
	
	public Object _searchRecords(String moduleName, String condition, Long fromIndex) throws Exception {
		return _searchRecords(moduleName, condition, fromIndex, defaultMax);
	}
	
	public Object _searchRecords(String moduleName, String condition, Long fromIndex, Long toIndex) throws Exception {
		return _searchRecords(moduleName, condition, fromIndex, toIndex, null, null);
	}

	public Object _searchRecords(String moduleName, String condition, Long fromIndex, Long toIndex, String connectionLinkName) throws Exception {
		return _searchRecords(moduleName, condition, fromIndex, toIndex, connectionLinkName, null);
	}
	
	/**
	 * The condition goes out unchanged as searchCondition with all columns selected; the shorter
	 * overloads give records 1 to 20.
	 */
	public Object _searchRecords(String moduleName, String condition, Long fromIndex, Long toIndex, String connectionLinkName, Boolean userAccess) throws Exception {
		Object responseString = null;

		try {
			Map<String, String> crmParams = new HashMap();
			String urlString = getServiceUrlSubstring(moduleName, "json", "getSearchRecords");

			crmParams.put("selectColumns", "All");
			crmParams.put("searchCondition", condition);
			crmParams.put("fromIndex", fromIndex.toString());
			crmParams.put("toIndex", toIndex.toString());

			responseString = getCRMSearchRecords(urlString, crmParams, moduleName, connectionLinkName);
		} catch (Exception ex) {
			if ((ex instanceof WorkFlowExecException)) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", String.valueOf(responseString));
				throw ((WorkFlowExecException) ex);
			} else if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}
	
	public Object _searchRecordsByPDC(String moduleName, String columnName, String columnValue) throws Exception {
		return _searchRecordsByPDC(moduleName, columnName, columnValue, null, null);
	}
	
	public Object _searchRecordsByPDC(String moduleName, String columnName, String columnValue, Long fromIndex, Long toIndex) throws Exception {
		return _searchRecordsByPDC(moduleName, columnName, columnValue, fromIndex, toIndex, null, null);
	}
	
	public Object _searchRecordsByPDC(String moduleName, String columnName, String columnValue, Long fromIndex, Long toIndex, String connectionLinkName) throws Exception {
		return _searchRecordsByPDC(moduleName, columnName, columnValue, fromIndex, toIndex, connectionLinkName, null);
	}

	/**
	 * fromIndex and toIndex may be null here, unlike the other index-based reads; the
	 * three-argument form passes null for both, so no range is sent.
	 */
	public Object _searchRecordsByPDC(String moduleName, String columnName, String columnValue, Long fromIndex, Long toIndex, String connectionLinkName, Boolean userAccess) throws Exception {
		Object responseString = null;

		try {
			Map<String, String> crmParams = new HashMap();
			String urlString = getServiceUrlSubstring(moduleName, "json", "getSearchRecordsByPDC");

			crmParams.put("selectColumns", "All");
			crmParams.put("searchColumn", columnName);
			crmParams.put("searchValue", columnValue);
			if (fromIndex != null) {
				crmParams.put("fromIndex", fromIndex.toString());
			}
			if (toIndex != null) {
				crmParams.put("toIndex", toIndex.toString());
			}

			responseString = getCRMSearchRecords(urlString, crmParams, moduleName, connectionLinkName);
		} catch (Exception ex) {
			if ((ex instanceof WorkFlowExecException)) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", String.valueOf(responseString));
				throw ((WorkFlowExecException) ex);
			} else if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}
	
	public Object _getRelatedRecords(String moduleName, String parentmodule, String id) throws Exception {
		return _getRelatedRecords(moduleName, parentmodule, id, defaultMin);
	}
	
	public Object _getRelatedRecords(String moduleName, String parentmodule, String id, Long fromIndex) throws Exception {
		return _getRelatedRecords(moduleName, parentmodule, id, fromIndex, defaultMax);
	}
	
	public Object _getRelatedRecords(String moduleName, String parentModule, String id, Long fromIndex, Long toIndex) throws Exception {
		return _getRelatedRecords(moduleName, parentModule, id, fromIndex, toIndex, null, null);
	}
	
	public Object _getRelatedRecords(String moduleName, String parentModule, String id, Long fromIndex, Long toIndex, String connectionLinkName) throws Exception {
		return _getRelatedRecords(moduleName, parentModule, id, fromIndex, toIndex, connectionLinkName, null);
	}
	
	/**
	 * id is text here and passed through untouched; getRecords parses the reply to a list,
	 * matching rows against moduleName as given.
	 */
	public Object _getRelatedRecords(String moduleName, String parentModule, String id, Long fromIndex, Long toIndex, String connectionLinkName, Boolean userAccess) throws Exception {
		Object responseString = null;

		try {
			Map<String, String> crmParams = new HashMap();
	      
			String urlString = getServiceUrlSubstring(moduleName, "json", "getRelatedRecords");

			crmParams.put("parentModule", parentModule);
			crmParams.put("id", id);
			crmParams.put("fromIndex", fromIndex.toString());
			crmParams.put("toIndex", toIndex.toString());

			responseString = getRecords(urlString, crmParams, moduleName, connectionLinkName);
		} catch (Exception ex) {
			if ((ex instanceof WorkFlowExecException)) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", String.valueOf(responseString));
				throw ((WorkFlowExecException) ex);
			} else if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}

	public Object _getFields(String moduleName) throws Exception {
		return _getFields(moduleName, null, null);
	}
	
	/**
	 * moduleName goes into the path as given, without the getCRMModuleName mapping the other
	 * internal calls use, and the raw JSON text is returned unparsed.
	 */
	public Object _getFields(String moduleName, String connectionLinkName, Boolean userAccess) throws Exception {
		Object responseString = null;

		try {
			String urlString = "/crm/internal/json/" + moduleName + "/getFields";

			Map<String, String> crmParams = new HashMap();
			crmParams.put("newFormat", newFormat);
			crmParams.put("wfTrigger", ClientServiceFactory.getInstance().triggerCRMWF().toString());

			responseString = getResponse(urlString, HttpMethod.GET, crmParams, null, null, null, false, connectionLinkName);
		} catch (Exception ex) {
			if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}

		return responseString;
	}

	public Object getRecordsByFieldNames(String moduleName, String selectCols) throws Exception {
		return getRecordsByFieldNames(moduleName, selectCols, null, null);
	}
	
	/**
	 * Fixed range 1 to 200 with version 2. selectColumns is the module name with selectCols
	 * appended directly, no separator, so whatever syntax the column list needs has to be inside
	 * selectCols.
	 */
	public Object getRecordsByFieldNames(String moduleName, String selectCols, String connectionLinkName, Boolean userAccess) throws Exception {
		Object responseString = null;

		try {
			Map<String, String> params = new HashMap();

			String urlString = "/crm/internal/json/" + moduleName + "/getRecords";

			params.put("newFormat", newFormat);
			params.put("version", "2");
			params.put("fromIndex", "1");
			params.put("toIndex", "200");
			params.put("selectColumns", moduleName + selectCols);

			responseString = getResponse(urlString, HttpMethod.GET, params, null, null, null, false, connectionLinkName);
		} catch (Exception ex) {
			if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}

		return responseString;
	}

	public Object getRecordById(String moduleName, String idList, String selectCols) throws Exception {
		return getRecordById(moduleName, idList, selectCols, null, null);
	}
	
	public Object getRecordById(String moduleName, String idList, String selectCols, String connectionLinkName) throws Exception {
		return getRecordById(moduleName, idList, selectCols, connectionLinkName, null);
	}
	
	/**
	 * Takes the ids as text in idlist and returns the raw JSON body unparsed, unlike
	 * _getRecordById, which sends one id and parses the reply.
	 */
	public Object getRecordById(String moduleName, String idList, String selectCols, String connectionLinkName, Boolean userAccess) throws Exception {
		Object responseString = null;
		
		try {
			Map<String, String> crmParams = new HashMap();
			
			String urlString = getServiceUrlSubstring(moduleName, "json", "getRecordById");
			crmParams.put("idlist", idList);
			crmParams.put("version", "2");
			crmParams.put("newFormat", newFormat);
			crmParams.put("selectColumns", moduleName + selectCols);

			responseString = getResponse(urlString, HttpMethod.GET, crmParams, null, null, null, false, connectionLinkName);
		} catch (Exception ex) {
			if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}

	public Object _updateRecord(String moduleName, String id, TSCollection dataMap) throws Exception {
		return _updateRecord(moduleName, id, dataMap, ClientServiceFactory.getInstance().triggerCRMWF());
	}

	public Object _updateRecord(String moduleName, String id, TSCollection dataMap, Boolean isWfTrigger) throws Exception {
		return _updateRecord(moduleName, id, dataMap, isWfTrigger, null, null);
	}
	
	public Object _updateRecord(String moduleName, String id, TSCollection dataMap, Boolean isWfTrigger, String connectionLinkName) throws Exception {
		return _updateRecord(moduleName, id, dataMap, isWfTrigger, connectionLinkName, null);
	}
	
	public Object _updateRecord(String moduleName, String id, TSCollection dataMap, Boolean isWfTrigger, String connectionLinkName, Boolean userAccess) throws Exception {
		// Collection form; converts the data map and then uses the map-based _updateRecord.
		return _updateRecord(moduleName, id, getMapFromCollection(dataMap, 301, 2, clientInterface.getApplicationDateFormat(), datatypeFactory), isWfTrigger, connectionLinkName, userAccess);
	}

	public Object _updateRecord(String moduleName, String id, Map<Object, Object> dataMap) throws Exception {
		return _updateRecord(moduleName, id, dataMap, ClientServiceFactory.getInstance().triggerCRMWF());
	}

	public Object _updateRecord(String moduleName, String id, Map<Object, Object> dataMap, Boolean isWfTrigger) throws Exception {
		return _updateRecord(moduleName, id, dataMap, isWfTrigger, null, null);
	}
	
	public Object _updateRecord(String moduleName, String id, Map<Object, Object> dataMap, Boolean isWfTrigger, String connectionLinkName) throws Exception {
		return _updateRecord(moduleName, id, dataMap, isWfTrigger, connectionLinkName, null);
	}
	
	/**
	 * XML update of one record by id through updateRecords. isCreateOrUpdate is true, so
	 * serviceDetails stays in the parameters when internal auth is used; the reply is parsed by
	 * updaterecord and the fields recorded under UPDATE.
	 */
	public Object _updateRecord(String moduleName, String id, Map<Object, Object> dataMap, Boolean isWfTrigger, String connectionLinkName, Boolean userAccess) throws Exception {
		Object responseString = null;

		try
		{
			Map<String, String> crmParams = new HashMap();
			String urlString = getServiceUrlSubstring(moduleName, "xml", "updateRecords");

			crmParams.put("newFormat", newFormat);
			crmParams.put("wfTrigger", String.valueOf(isWfTrigger));
				
			String xmlData = getXmlData(moduleName, dataMap);
			crmParams.put("xmlData", xmlData);
			crmParams.put("id", id);

			responseString = getResponse(urlString, HttpMethod.POST, crmParams, null, null, null, true, connectionLinkName);
			responseString = updaterecord((String) responseString);
			fillEachRecordDetails("UPDATE", moduleName, dataMap,responseString); 
		} catch (Exception ex) {
			if ((ex instanceof WorkFlowExecException)) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", String.valueOf(responseString));
				throw ((WorkFlowExecException) ex);
		    } else if (responseString == null) {
		    	out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
		    	throw ex;
		    }
		}
		return responseString;
	}

	public Object mailMerge(String module, TSCollection dataCollection) throws Exception {
		return mailMerge(module, dataCollection, null);
	}
	
	public Object mailMerge(String module, TSCollection dataCollection, String connectionLinkName) throws Exception {
		return mailMerge(module, dataCollection, connectionLinkName, null);
	}
	
	public Object mailMerge(String module, TSCollection dataCollection, String connectionLinkName, Boolean userAccess) throws Exception {
		return mailMerge(module, getMapFromCollection(dataCollection, 763, 1, clientInterface.getApplicationDateFormat(), datatypeFactory), connectionLinkName, userAccess);
	}	
	
	public Object mailMerge(String module, Map dataMap) throws Exception {
		return mailMerge(module, dataMap, null);
	}
	
	public Object mailMerge(String module, Map dataMap, String connectionLinkName) throws Exception {
		return mailMerge(module, dataMap, connectionLinkName, null);
	}
	
	/**
	 * Sends the single map as the one element of the data array, without service details.
	 * crmParams starts empty; with internal auth it gains serviceDetails, which getAPIResponse
	 * then drops because isCreateOrUpdate is false.
	 */
	public Object mailMerge(String module, Map dataMap, String connectionLinkName, Boolean userAccess) throws Exception {
		String urlString = "/crm/v2/" + module + "/actions/send_mail";
		urlString += "?type=mailmerge";
		Map<String, String> crmParams = new HashMap();
		String reqBody = getJsonData(dataMap, "data", null, false);
		return getV2ApiResponse(urlString, HttpMethod.POST, crmParams, null, reqBody, true, null, false, connectionLinkName);
	}
	
	public Object getTemplates(String moduleName) throws Exception {
		return getTemplates(moduleName, null);
	}
	
	public Object getTemplates(String moduleName, String connectionLinkName) throws Exception {
		return getTemplates(moduleName, connectionLinkName, null);
	}
	
	/**
	 * Lists mail-merge templates for the module, which is sent as given rather than mapped;
	 * returnAsMap false keeps the result as a list.
	 */
	public Object getTemplates(String moduleName, String connectionLinkName, Boolean userAccess) throws Exception {
		String urlString = "/crm/v2/settings/templates";
		Map<String, String> crmParams = new HashMap();
		crmParams.put("type", "mailmerge");
		crmParams.put("module", moduleName);
		return getV2ApiResponse(urlString, HttpMethod.GET, crmParams, null, null, false, null, false, connectionLinkName);
	}
	
	public Object getMergedFile(String module, Long recordId, Long templateId) throws Exception {
		return getMergedFile(module, recordId, templateId, null);
	}
	
	public Object getMergedFile(String module, Long recordId, Long templateId, String connectionLinkName) throws Exception {
		return getMergedFile(module, recordId, templateId, connectionLinkName, null);
	}
	
	/**
	 * Repeats getAPIResponse's header and auth steps but builds the full URL itself and returns
	 * response.getFormattedResponse(false) instead of the body. Exceptions inside the request
	 * block are logged and null is returned rather than rethrown.
	 */
	public Object getMergedFile(String module, Long recordId, Long templateId, String connectionLinkName, Boolean userAccess) throws Exception {
		String urlString = getDomainUrl(false) + "/crm/v2/" + module + "/" + recordId.toString() + "/actions/print_preview";
		out.log(Level.INFO, "---------ZOHOCRM-----getMergedFile------MURLSTRING--------{0}",urlString);
        Map<String, String> crmParams = new HashMap();
        crmParams.put("type", "mailmerge");
        crmParams.put("template_id", templateId.toString());
        try{
        	Map<String, String> headers = new HashMap();
			headers.put("X-ZOHO-SERVICE", "dre/custom_function");
			JSONObject functionAndServiceNameJSON = new JSONObject();
			functionAndServiceNameJSON.put("service", this.detailsMap.get("CURRENT_PRODUCTNAME"));
			functionAndServiceNameJSON.put("function_name", this.detailsMap.get("functionName"));
			
			// Only for the three listed product names are the client's service-team headers copied
			// into the X-ZOHO-SERVICE-DETAILS JSON; other products send just service and function
			// name.
			if (this.detailsMap.containsKey("CURRENT_PRODUCTNAME") && (this.detailsMap.get("CURRENT_PRODUCTNAME").equals("ZohoCRMSandBox") || this.detailsMap.get("CURRENT_PRODUCTNAME").equals("ZohoCRM") || this.detailsMap.get("CURRENT_PRODUCTNAME").equals("Solution"))) {
				Iterator<String> keys = this.clientInterface.getServiceTeamHeaders().keys();
				while (keys.hasNext()) {
					String key = keys.next();
					functionAndServiceNameJSON.put(key, this.clientInterface.getServiceTeamHeaders().get(key).toString());
				}
			}
			headers.put("X-ZOHO-SERVICE-DETAILS", functionAndServiceNameJSON.toString());
			if (connectionLinkName != null) {
				headers.put("X-DRE-CONNECTIONNAME", connectionLinkName);
			}
			out.log(Level.INFO, "::: Inserting additional header values while executing CRM api :::{} ",
					new Object[] { headers.toString() });
			// A preset auth token from the extra details takes precedence; setAuthorization then
			// runs only when no Authorization header exists.
			if ((this.clientInterface.getIntegrationExtraDetails().containsKey("key-authtoken")) && (this.clientInterface.getIntegrationExtraDetails().get("key-authtoken") != null)) {
				headers.put("Authorization", this.clientInterface.getIntegrationExtraDetails().get("key-authtoken"));
			}
        	if (!headers.containsKey("Authorization")) {
	    		setAuthorization(urlString, crmParams, connectionLinkName, headers);
	    		// serviceDetails added by internal auth is dropped because this GET sends
	    		// crmParams as query parameters.
	    		crmParams.remove("serviceDetails");
			}
			// Team headers go in last and override same-named headers set above.
			headers.putAll(this.crmServiceTeamHeaders);
			DoHttpRequest requestObj = new DoHttpRequest(urlString, HttpMethod.GET, headers, this.webhookLogger);
			requestObj.setQueryParameters(crmParams);
			DoHttpResponse response = requestObj.execute();
			// A 401 on a flow connection gets one retry with a fresh header map from
			// getAuthenticationMap; the second response is used whatever its status.
			if ((response.getStatusCode() == 401) && (connectionLinkName != null)
					&& (this.connectionInterface.isFlowConnection(connectionLinkName))) {
				requestObj.setUrl(urlString);
				Map<String, String> authMap = (Map) ((Map) this.connectionInterface.getAuthenticationMap(urlString, null,
						connectionLinkName, null, false, true, null, null, null, null,
						ConnectorStatementType.INTEGRATION_TASK)).get("headerMap");
				requestObj.setHeaders(authMap);
				response = requestObj.execute();
			}
			return response.getFormattedResponse(false);
        } catch (Exception e) {
          out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : getFileResponse : : : {0}", new Object[]{e.getMessage()});
        }
        return null;
	}
	
	public Object raiseSignal(TSCollection signalCollection) throws Exception {
		return raiseSignal(signalCollection, null);
	}
	
	public Object raiseSignal(TSCollection signalCollection, String connectionLinkName) throws Exception {
		// A script list goes out as is, a script map becomes a one-element list, and anything else
		// sends an empty signals list.
		if(signalCollection.getObj() instanceof TSArrayList){
			return raiseSignal(((TSArrayList) signalCollection.getObj()), connectionLinkName);
		}
		else if(signalCollection.getObj() instanceof TSHashMap){
        	return raiseSignal(((TSHashMap) signalCollection.getObj()), connectionLinkName);
        }
		else{
			return raiseSignal(new ArrayList(), connectionLinkName);
		}
	}
	
	public Object raiseSignal(Map signalMap) throws Exception {
		return raiseSignal(signalMap, null);
	}
	
	@SuppressWarnings("rawtypes")
	public Object raiseSignal(Map signalMap, String connectionLinkName) throws Exception {
		List<Object> signalslist = new ArrayList();
		signalslist.add(signalMap);
		return raiseSignal(signalslist, connectionLinkName);
	}
	
	public Object raiseSignal(List signalList) throws Exception {
		return raiseSignal(signalList, null);
	}
	
	/**
	 * Wraps the list under signals, posts it to the CRM domain with isCreateOrUpdate false, and
	 * converts the body text to a map with FunctionsUtil.tomap.
	 */
	public Object raiseSignal(List signalList, String connectionLinkName) throws Exception {
		String urlString = "/crm/v2/signals/notifications";
		Map<String, Object> signalMap = new TSHashMap();
		signalMap.put("signals", signalList);
		return FunctionsUtil.tomap((String) getAPIResponse(urlString, HttpMethod.POST, null, null, signalMap.toString(), null, false, false, connectionLinkName));
	}
	
	/**
	 * Two modes. With a connection name, the full URL must pass the connection's domain check,
	 * else IntegrationException 101 propagates, and the connection's headerMap is merged in; other
	 * failures are logged and handed to ErrorConstants.fileError. Without one, internal auth
	 * headers for the service are added and serviceDetails is placed in the parameters. The signed
	 * remote IP is set after either mode.
	 */
	private void setAuthorization(String urlString, Map crmParams, String connectionLinkName, Map<String, String> headerMap) throws Exception {
		if (connectionLinkName != null) {
			try {
				if (!this.connectionInterface.isValidDomainUrl(urlString, connectionLinkName)) {
					throw new IntegrationException(101, connectionLinkName);
				}
				Map<String, Object> authMap = this.connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, true, false, null, null, null, null, ConnectorStatementType.INTEGRATION_TASK);
				headerMap.putAll((Map) authMap.get("headerMap"));
			} catch (IntegrationException e) {
				throw e;
			} catch (Exception ex) {
				LOGGER.log(Level.SEVERE, "ZohoCRM_Unknown_Exception_While_Connecting", ex);
				ErrorConstants.fileError(1000, "", ex.getMessage(), -1);
			}
		} else {
			// Needs a non-null crmParams; getAPIResponse creates an empty map when its caller
			// passed null.
			headerMap.putAll(this.connectionInterface.getInternalAuthenticationMap(serviceDetails.getName(), "internal--zohocrm"));
			crmParams.put("serviceDetails", serviceSpecificDetails);
		}
		setSignedRemoteIP(clientInterface, headerMap);
	    
	}
	
	/**
	 * Non-platform shortcut; platform callers use the nine-argument form directly.
	 */
	private Object getResponse(String urlString, HttpMethod method, Map params, File file, String reqBody, String extensionFeature, boolean isCreateOrUpdate, String connectionLinkName) throws Exception {
		return getResponse(urlString, method, params, file, reqBody, extensionFeature, isCreateOrUpdate, false,
				connectionLinkName);
	}

	/**
	 * A single file is wrapped in a one-entry multipart map. The part name depends on the path
	 * before the domain is added: /crm/v2/ paths use file, others use content, so attachFile sends
	 * file while _attachFile sends content.
	 */
	private Object getResponse(String urlString, HttpMethod method, Map params, File file, String reqBody, String extensionFeature, boolean isCreateOrUpdate, boolean isPlatformTask, String connectionLinkName) throws Exception {
		Map<String, File> fileStreamMap = null;
		if (file != null) {
			fileStreamMap = new HashMap();
			if ((urlString != null) && (urlString.contains("/crm/v2/"))) {
				fileStreamMap.put("file", file);
			} else {
				fileStreamMap.put("content", file);
			}
		}
		return getAPIResponse(urlString, method, params, fileStreamMap, reqBody, extensionFeature, isCreateOrUpdate, isPlatformTask, connectionLinkName);
	}

	/**
	 * Central request step for every caller except getMergedFile. Order matters: the domain prefix
	 * comes first because setAuthorization checks the full URL against the connection's domain,
	 * auth headers come before team headers so team headers win, and serviceDetails is stripped
	 * after setAuthorization may have added it.
	 */
	private Object getAPIResponse(String urlString, HttpMethod method, Map params, Map fileStreamMap, String reqBody, String extensionFeature, boolean isCreateOrUpdate, boolean isPlatformTask, String connectionLinkName) throws Exception {
		System.currentTimeMillis();
		urlString = getDomainUrl(isPlatformTask) + urlString;
		try {
			Map<String, String> headers = new HashMap();
			headers.put("X-ZOHO-SERVICE", "dre/custom_function");
			JSONObject functionAndServiceNameJSON = new JSONObject();
			// service and function_name come from detailsMap and travel as JSON text in
			// X-ZOHO-SERVICE-DETAILS; org.json leaves a key out when its value is null.
			functionAndServiceNameJSON.put("service", this.detailsMap.get("CURRENT_PRODUCTNAME"));
			functionAndServiceNameJSON.put("function_name", this.detailsMap.get("functionName"));

			if (this.detailsMap.containsKey("CURRENT_PRODUCTNAME") && (this.detailsMap.get("CURRENT_PRODUCTNAME").equals("ZohoCRMSandBox") || this.detailsMap.get("CURRENT_PRODUCTNAME").equals("ZohoCRM") || this.detailsMap.get("CURRENT_PRODUCTNAME").equals("Solution"))) {
				Iterator<String> keys = this.clientInterface.getServiceTeamHeaders().keys();
				while (keys.hasNext()) {
					String key = keys.next();
					functionAndServiceNameJSON.put(key, this.clientInterface.getServiceTeamHeaders().get(key).toString());
				}
			}
			headers.put("X-ZOHO-SERVICE-DETAILS", functionAndServiceNameJSON.toString());
			// Sent only when a connection is named.
			if (connectionLinkName != null) {
				headers.put("X-DRE-CONNECTIONNAME", connectionLinkName);
			}
			out.log(Level.INFO, "::: Inserting additional header values while executing CRM api :::{0} ",
					new Object[] { headers.toString() });
			// A non-null key-authtoken becomes the Authorization header as is and bypasses
			// setAuthorization entirely, so neither connection auth nor the serviceDetails
			// parameter is added.
			if ((this.clientInterface.getIntegrationExtraDetails().containsKey("key-authtoken")) && (this.clientInterface.getIntegrationExtraDetails().get("key-authtoken") != null)) {
				headers.put("Authorization", this.clientInterface.getIntegrationExtraDetails().get("key-authtoken"));
			}
			// Gives setAuthorization a map to add serviceDetails to.
			if (params == null) {
				params = new HashMap();
			}
			if (!headers.containsKey("Authorization")) {
				setAuthorization(urlString, params, connectionLinkName, headers);
			}
			// serviceDetails survives only for create and update calls; for example _create keeps
			// it in the form body, while _getRecords drops it from the query.
			if ((!isCreateOrUpdate) && (params != null)) {
				if (params.containsKey("serviceDetails")) {
					params.remove("serviceDetails");
				}
			}
			// Platform tasks (getOrgVariable, invokeConnector) take the platform team headers;
			// everything else takes the CRM ones.
			if (isPlatformTask) {
				headers.putAll(this.platformServiceTeamHeaders);
			} else {
				headers.putAll(this.crmServiceTeamHeaders);
			}
			out.log(Level.INFO, "---------ZOHOCRM-----getAPIResponse------CRMheaders--------{0}", headers.keySet());
			DoHttpRequest requestObj = new DoHttpRequest(urlString, method, headers, this.webhookLogger);
			// POST and PUT carry params as a form-encoded body; other methods carry them as query
			// parameters.
			if (HttpMethod.isEntityEnclosingMethod(method)) {
				requestObj.setRequestBody(params, BodyType.FORMURLENCODED.getContentType());
			} else {
				requestObj.setQueryParameters(params);
			}
			if (fileStreamMap != null) {
				requestObj.setRequestBody(fileStreamMap, BodyType.MULTIPARTFORMDATA.getContentType());
			}
			if (reqBody != null) {
				requestObj.setRequestBody(reqBody, "application/json");
			}
			// Socket timeout is 30000 ms, raised to 50000 ms for custom-view fetches, whose URL
			// contains getCVRecords.
			requestObj.setSocketTimeout(30000);
			if ((urlString != null) && (urlString.contains("getCVRecords"))) {
				requestObj.setSocketTimeout(50000);
			}
			DoHttpResponse response = requestObj.execute();
			// Only a named flow connection gets a retry after a 401, once, with a fresh header
			// map; the second response is used whatever its status.
			if ((response.getStatusCode() == 401) && (connectionLinkName != null)
					&& (this.connectionInterface.isFlowConnection(connectionLinkName))) {
				requestObj.setUrl(urlString);
				Map<String, String> authMap = (Map) ((Map) this.connectionInterface.getAuthenticationMap(urlString, null,
						connectionLinkName, null, false, true, null, null, null, null,
						ConnectorStatementType.INTEGRATION_TASK)).get("headerMap");
				requestObj.setHeaders(authMap);
				response = requestObj.execute();
			}
			// A 204 reply yields null; getV2ApiResponse turns that into a failure map or an empty
			// list.
			return response.getStatusCode() == 204 ? null : response.getBody();
		} catch (Exception e) {
			// Logs and rethrows, so each caller's catch block decides whether the exception
			// surfaces.
			out.log(Level.SEVERE, "ZohoCRM_Exception_Of_Api_Call", e);
			throw e;
		}
	}
	
	/**
	 * Resolution order for the CRM base URL when none is cached: key-appdomain from the extra
	 * details, then the sandbox integration URL when CURRENT_PRODUCTNAME is the sandbox product
	 * name, then the default integration URL. The result stays in crmUrl for the instance.
	 */
	private String getDomainUrl(boolean isPlatformTasks) {
		Map<String, String> integrationExtraDetails = this.clientInterface.getIntegrationExtraDetails();
		if (isPlatformTasks) {
			return getPlatformUrl(integrationExtraDetails);
		}
		if(crmUrl == null) {
		    if((integrationExtraDetails.containsKey("key-appdomain")) && (integrationExtraDetails.get("key-appdomain") != null)) {
		    	crmUrl = integrationExtraDetails.get("key-appdomain");
		    }else if (this.detailsMap.containsKey("CURRENT_PRODUCTNAME") && (this.detailsMap.get("CURRENT_PRODUCTNAME")).equals("ZohoCRMSandBox")) {
		    	crmUrl = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationCRMSandBoxUrl");
		    }else {
		    	crmUrl = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationCRMUrl");
		    }
		}
		return crmUrl;
	}
	
	/**
	 * Same order and caching as getDomainUrl, kept in platformUrl; the two can end up with the
	 * same value but are cached separately.
	 */
	private String getPlatformUrl(Map<String, String> integrationExtraDetails) {
		if (platformUrl == null) {
			if ((integrationExtraDetails.containsKey("key-appdomain")) && (integrationExtraDetails.get("key-appdomain") != null)) {
				platformUrl = integrationExtraDetails.get("key-appdomain");
			} else if ((this.detailsMap.containsKey("CURRENT_PRODUCTNAME"))
					&& (this.detailsMap.get("CURRENT_PRODUCTNAME")).equals("ZohoCRMSandBox")) {
				platformUrl = ClientServiceFactory.getInstance().getConnectionMeta()
						.getIntegrationUrl("integrationCRMSandBoxUrl");
			} else {
				platformUrl = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationCRMUrl");
			}
		}
		return platformUrl;
	}
	
	/**
	 * Parses with the document builder from SecurityUtil and flattens the tree into one map
	 * through listNodes. Parse or traversal errors are logged and the entries collected so far are
	 * returned, so a malformed reply gives an empty or partial map.
	 */
	public Map<Object, Object> getNodevalue(String xmlString) {
		Map<Object, Object> nodeval = new HashMap();
		try {
			DocumentBuilder docBuilder = SecurityUtil.getDocumentBuilder();
			InputStream xmlStream = new ByteArrayInputStream(xmlString.getBytes("UTF-8"));
			Document xmlDoc = docBuilder.parse(xmlStream);
			xmlDoc.getDocumentElement().normalize();
			// Starts from the document's children, so the root element is visited with a null
			// parent.
			NodeList list = xmlDoc.getChildNodes();
			listNodes(list, nodeval, null);
		} catch (Exception ex) {
			out.log(Level.SEVERE, "getNodevalue failed for " + xmlString, ex);
		}

		return nodeval;
	}

	/**
	 * Walks sibling nodes and writes into the single shared map, so a name met twice keeps its
	 * last value. Item containers (InvoiceItems, EstimateItems, Items) become a list under Items,
	 * Invoices and Contacts become lists under their own name, CDATA inside Message becomes
	 * Message, and single-text elements become name to text.
	 */
	private void listNodes(NodeList node, Map<Object, Object> nodeVal, Node parentNode) throws Exception {
		List vals = new ArrayList();
		NodeList list = node;

		String nodeName = null;
		try {
			for (int i = 0; i < list.getLength(); i++) {
				Node itemNode = list.item(i);
				NodeList childNodeList = itemNode.getChildNodes();
				Node firstChild = itemNode.getFirstChild();
				int childCount = childNodeList.getLength();
				nodeName = itemNode.getNodeName();

				// vals is created once per call, so sibling containers handled in the same call
				// append to one list; the put inside the loop stores that same list again.
				if ((childCount >= 1)
						&& ((nodeName.equalsIgnoreCase("InvoiceItems"))
								|| (nodeName.equalsIgnoreCase("EstimateItems")) || (nodeName.equalsIgnoreCase("Items")))) {

					for (int j = 0; j < childCount; j++) {
						getItems(childNodeList.item(j), vals);
						nodeVal.put("Items", vals);
					}
				} else if ((nodeName.equalsIgnoreCase("Invoices")) || (nodeName.equalsIgnoreCase("Contacts"))) {

					for (int j = 0; j < childCount; j++) {
						getItems(childNodeList.item(j), vals);
						nodeVal.put(nodeName, vals);
					}
				} else if ((nodeName.equalsIgnoreCase("#cdata-section")) && (parentNode.getNodeName().equalsIgnoreCase("Message"))) {
					// parentNode is read only after the CDATA test passes, and a CDATA node sits
					// inside an element, so the null parent of the root is not read on this
					// branch.
					nodeVal.put("Message", itemNode.getTextContent());
				} else {
					// A leaf here is an element whose only child is a text node.
					if ((childCount == 1) && (firstChild.getNodeName().equals("#text"))) {
						if (!nodeName.equals("PONumber")) {
							if ((nodeName != "BillingAddress") && (nodeName != "BillingCity")
									&& (nodeName != "BillingState") && (nodeName != "BillingZip")
									&& (nodeName != "BillingCountry") && (nodeName != "BillingFax")) {

								// Children of a BillingAddress element get a Billing prefix, so
								// <BillingAddress><City>X</City></BillingAddress> yields
								// BillingCity=X.
								if (parentNode.getNodeName().equalsIgnoreCase("BillingAddress")) {
									nodeVal.put("Billing" + nodeName, itemNode.getTextContent());
								} else {
									nodeVal.put(nodeName, itemNode.getTextContent());
								}
							}
						} else if ((itemNode.getTextContent().equalsIgnoreCase("null"))
								|| (itemNode.getTextContent() == "")) {
							// A PONumber whose text is the literal "null" is stored as an empty
							// string.
							nodeVal.put("PONumber", "");
						} else {
							nodeVal.put("PONumber", itemNode.getTextContent());
						}
					}
					if (itemNode.hasChildNodes()) {
						// Descends into element children unless this is a recorddetail starting
						// with FL; the descent is also skipped when the first child is text, since
						// the leaf value was taken above.
						if ((!nodeName.equals("recorddetail")) || (!firstChild.getNodeName().equals("FL"))) {
							if (!firstChild.getNodeName().equals("#text"))
								listNodes(itemNode.getChildNodes(), nodeVal, itemNode);
						} else {
							// For recorddetail only the first FL is examined, and its text is kept
							// only when its val attribute is Id.
							String attName = firstChild.getAttributes().getNamedItem("val").getNodeValue();
							if (attName.equals("Id"))
								nodeVal.put(attName, firstChild.getTextContent());
						}
					}
				}
				
			}
		} catch (Exception ex) {
			out.log(Level.SEVERE, "Unable to parse", ex);
			throw ex;
		}
	}

	/**
	 * Turns one item element into a map of child name to text. ItemDescription values that are
	 * "null" or empty become a single space; whitespace text nodes between children are stored
	 * too, under #text.
	 */
	private void getItems(Node node, List vals) {
		try {
			NodeList itm = node.getChildNodes();
			String nodeName = null;
			Map<String, String> invit = new HashMap();
			for (int i = 0; i < itm.getLength(); i++) {
				Node itmNode = itm.item(i);
				if (!itmNode.getNodeName().equals("ItemDescription")) {
					nodeName = itmNode.getNodeName();
					invit.put(nodeName, itmNode.getTextContent());
				} else if ((!itmNode.getTextContent().equalsIgnoreCase("null")) && (itmNode.getTextContent() != "")) {
					invit.put("ItemDescription", itmNode.getTextContent());
				} else {
					invit.put("ItemDescription", " ");
				}
			}

			vals.add(invit);
		} catch (Exception ex) {
			out.log(Level.SEVERE, "Unable to parse", ex);
		}
	}
	
	/**
	 * Parses internal JSON of the form {"response":{...}}. The first of error, result and nodata
	 * met while iterating decides the result, and uri is skipped. A parse failure or a reply with
	 * none of these keys gives an empty list, even when isListBased is false.
	 */
	public Object jsonToResponse(String module, String response, boolean isListBased) throws Exception{
		try{
			JSONObject json = new JSONObject(response);
			JSONObject responseNode = json.getJSONObject("response");
			Iterator<?> iter = responseNode.keys();
			while(iter.hasNext()){
				String key = (String) iter.next();
				if(key.equals("uri"))
					continue;
				else if(key.equals("error")){
					JSONObject errorNodes = responseNode.getJSONObject("error");
					HashMap<String,String> returnValue = new HashMap<String, String>();
					Iterator<?> errorIter = errorNodes.keys();
					while(errorIter.hasNext()){
						String errKey = (String) errorIter.next();
						returnValue.put(errKey, errorNodes.get(errKey).toString());
					}
					// An error reply becomes a map of its fields as strings, such as
					// {"code":"...","message":"..."}; list-based callers get it as a one-element
					// list.
					if(isListBased){
						List listValue = new ArrayList();
						listValue.add(returnValue);
						return listValue;
					}
					else
						return returnValue;
				}
				else if(key.equals("result")){
					Map<String,Object> map = new HashMap<String, Object>();
					JSONObject resultNode = responseNode.getJSONObject(key);
					Iterator<?> resultIter = resultNode.keys();
					while(resultIter.hasNext()){
						String resultkey = (String) resultIter.next();
						if(resultkey.equals("recorddetail")){
							// recorddetail replaces map outright, so plain result keys copied
							// before it are lost; which come before depends on JSONObject's key
							// order.
							map = iterJSON(resultNode.getJSONObject(resultkey).get("FL"));
							continue;
						}else if(resultkey.equalsIgnoreCase(module)){
							// One row arrives as an object and becomes one map; several rows
							// arrive as an array and are returned at once as a list of maps, even
							// when isListBased is false.
							Object rows = resultNode.getJSONObject(resultkey).get("row");
							if(rows instanceof JSONObject){
								map = iterJSON(((JSONObject)rows).get("FL"));
								continue;
							}
							else if(rows instanceof JSONArray){
								List returnList = new ArrayList();
								JSONArray records = (JSONArray) rows;
								for(int recIter = 0; recIter<records.length(); recIter++){
									Map<String,Object> listItem = iterJSON(records.getJSONObject(recIter).get("FL"));
									returnList.add(listItem);
								}
								return returnList;
							}
						}
						else
							map.put(resultkey, resultNode.get(resultkey).toString());
					}
					// A single-record result is wrapped in a list for list-based callers, and
					// _getRecordById then takes element 0.
					if(isListBased){
						List returnList = new ArrayList();
						returnList.add(map);
						return returnList;
					}
					else
						return map;
				}
				else if(key.equals("nodata")){
					// nodata yields an empty list or an empty map, depending on isListBased.
					HashMap<String,String> map = new HashMap<String,String>();
					if(isListBased){
						List listValue = new ArrayList();
						return listValue;
					}
					else
						return map;
				}
			}
		}
		catch(Exception ex){
			out.log(Level.SEVERE, "Error while jsonToResponse ::: {0}", ex.getMessage());
		}
		// Reached on parse errors and when no recognised key exists.
		return new ArrayList<Map<String,Object>>();
	}
	
	/**
	 * Converts one FL value, either an array of fields or a single field object, into a map from
	 * each field's val to its content text. Fields holding product become a list of nested maps
	 * under product. For example [{"val":"Stage","content":"Open"}] gives {Stage=Open}; fields
	 * with neither key are skipped.
	 */
	@SuppressWarnings("unchecked")
	private Map<String,Object> iterJSON(Object paramObj) throws JSONException{
		Map<String,Object> retMap = new HashMap<String,Object>();
		if(paramObj instanceof JSONArray){
			JSONArray records = new JSONArray(paramObj.toString());
			for(int i=0;i<records.length();i++){
				JSONObject record = records.getJSONObject(i);
				if(record.has("product")){
					Object valueContent = record.get("product");
					if(valueContent instanceof JSONObject){
						Map<String,Object> valueMap = iterJSON(((JSONObject)valueContent).get("FL"));
						List<Object> listObject = new ArrayList<Object>();
						listObject.add(valueMap);
						retMap.put("product", listObject);
					}
					else if(valueContent instanceof JSONArray){
						List returnList = new ArrayList();
						JSONArray jsonList = (JSONArray) valueContent;
						for(int recIter = 0; recIter<jsonList.length(); recIter++){
							Map<String,Object> listItem = iterJSON(jsonList.getJSONObject(recIter).get("FL"));
							returnList.add(listItem);
						}
						retMap.put("product", returnList);
					}
				}
				else if(record.has("content")){
					retMap.put(record.get("val").toString(), record.get("content").toString());
				}
			}
		}
		else{
			JSONObject record = new JSONObject(paramObj.toString());
			if(record.has("content"))
				retMap.put(record.get("val").toString(), record.get("content").toString());
		}
		return retMap;
	}
	
	/**
	 * Issues a GET with the given parameters and parses the JSON with jsonToResponse in list mode,
	 * so the result is a list of record maps or of one error map.
	 */
	public Object getCRMSearchRecords(String url, Map<String, String> paramsList, String moduleName, String connectionLinkName) throws Exception {
		Object responseString = getResponse(url, HttpMethod.GET, paramsList, null, null, null, false, connectionLinkName);
		return (List) jsonToResponse(moduleName,responseString.toString(), true);
	}
	
	public Map<String, String> updaterecord(String xmlString) {
		return updaterecord(xmlString, null);
	}
	
	/**
	 * Flattens an XML reply with getupdatenode, then for each name in requiredNodes stores the
	 * text of the last matching element under that name. Parse errors are logged and the map built
	 * so far is returned.
	 */
	public Map<String, String> updaterecord(String xmlString, List<String> requiredNodes) {
		HashMap nodeval = new HashMap();
		try {
			DocumentBuilder docBuilder = SecurityUtil.getDocumentBuilder();
			InputStream xmlStream = new ByteArrayInputStream(xmlString.getBytes("UTF-8"));
			Document xmlDoc = docBuilder.parse(xmlStream);
			xmlDoc.getDocumentElement().normalize();
			NodeList list = xmlDoc.getChildNodes();
			getupdatenode(list, nodeval);
			if(requiredNodes != null && !requiredNodes.isEmpty()) {
				NodeList nodeList = xmlDoc.getChildNodes();
				for(int iterNode=0;iterNode<requiredNodes.size();iterNode++) {
					String nodeName = requiredNodes.get(iterNode);
					getNodeValue(nodeList, nodeval, nodeName);
				}
			}
		} catch (Exception ex) {
			out.log(Level.SEVERE, "Unable to parse ", ex);
		}
		return nodeval;
	}
	
	/**
	 * Depth-first, children before the parent. FL elements are keyed by their val attribute,
	 * column elements by their name attribute, and code and message by element name; later matches
	 * overwrite earlier ones, so with two records the second one's Id wins. Elements without
	 * children, including empty ones, are skipped.
	 */
	private void getupdatenode(NodeList node, HashMap nodeVal) {
		NodeList list = node;
		String nodeName = null;
		try {
			for (int i = 0; i < list.getLength(); i++) {
				Node itemNode = list.item(i);
				nodeName = itemNode.getNodeName();
				if (itemNode.hasChildNodes()) {
					getupdatenode(itemNode.getChildNodes(), nodeVal);
					if ((nodeName.equals("code")) || (nodeName.equals("message"))) {
						nodeVal.put(nodeName, itemNode.getTextContent());
					}
					if (itemNode.getNodeName().equalsIgnoreCase("FL")) {
						nodeVal.put(itemNode.getAttributes().getNamedItem("val").getTextContent(),
								itemNode.getTextContent());
					}
					if (nodeName.equals("column")) {
						nodeVal.put(itemNode.getAttributes().getNamedItem("name").getTextContent(),
								itemNode.getTextContent());
					}
				}
			}
		} catch (Exception ex) {
			out.log(Level.SEVERE, "Unable to get updateNode", ex);
		}
	}

	/**
	 * Stores the full text of each element whose name matches nodeName ignoring case; because
	 * children are visited before their parent, an outer match overwrites an inner one and a later
	 * sibling overwrites an earlier one.
	 */
	private void getNodeValue(NodeList node, Map<String, Object> nodeVal, String nodeName) {
		NodeList list = node;
		String iterNodeName = null;
		try{
			for (int i=0;i<list.getLength();i++) {
				Node itemNode = list.item(i);
				iterNodeName = itemNode.getNodeName();
				if(itemNode.hasChildNodes()) {
					getNodeValue(itemNode.getChildNodes(), nodeVal, nodeName);
					if(iterNodeName.equalsIgnoreCase(nodeName)) {
						nodeVal.put(nodeName, itemNode.getTextContent());
					}
				}
			}
		}catch(Exception ex) {
			out.log(Level.SEVERE, "Unable to get updateNode", ex);
		}
	}

	/**
	 * Fills the internal URL template, e.g. ("Leads", "json", "getRecords") gives
	 * /crm/internal/json/<mapped name>/getRecords. The name is lowercased before mapping, so
	 * mixed-case input maps the same way.
	 */
	private String getServiceUrlSubstring(String moduleName, String returnType, String action) {
		String urlSubString = "/crm/internal/{returnType}/{moduleName}/{action}";
		urlSubString = urlSubString.replace("{returnType}", returnType);
		urlSubString = urlSubString.replace("{moduleName}", IntegrationUtil.getCRMModuleName(moduleName.toLowerCase()));
		urlSubString = urlSubString.replace("{action}", action);

		return urlSubString;
	}
	
	/**
	 * Same steps as getCRMSearchRecords, used for plain record, custom-view and related-record
	 * reads.
	 */
	public Object getRecords(String url, Map<String, String> paramsList, String moduleName, String connectionLinkName) throws Exception {
		Object responseString = getResponse(url, HttpMethod.GET, paramsList, null, null, null, false, connectionLinkName);
		return (List) jsonToResponse(moduleName, responseString.toString(), true);
	}
	
	
	public String getOrgVariable(String orgVariable) throws Exception {
		return getOrgVariable(orgVariable, null, null);
	}
	
	public String getOrgVariable(String orgVariable, String connectionLinkName) throws Exception {
		return getOrgVariable(orgVariable, connectionLinkName, null);
	}
	
	/**
	 * Posts orgVariable as a form parameter to the platform domain with isPlatformTask true. A
	 * reply with a Success object returns Success.Content as text; an empty reply or one without
	 * Success returns null.
	 */
	public String getOrgVariable(String orgVariable, String connectionLinkName, Boolean userAccess) throws Exception {
	    String retStr = null;
	    Map<String, String> authparams = new HashMap();
	    
	    String urlString = "/market/api/getOrgVariable.do?";
	    Iterator entries = authparams.entrySet().iterator();
	    while (entries.hasNext()) {
	      Map.Entry<String,String> thisEntry = (Map.Entry)entries.next();
	      String key = thisEntry.getKey();
	      String value = thisEntry.getValue();
	      urlString = urlString + key + "=" + value + "&";
	    }
	    Map<String,String> params = new HashMap();
	    
	    params.put("orgVariable", orgVariable);
	      
	    Object response = getResponse(urlString, HttpMethod.POST, params, null, null, null, false, true, connectionLinkName);
	    if ((response != null) && (!response.equals("")))
	    {
	      JSONObject respObj = new JSONObject(response.toString());
	      if (respObj.has("Success")) {
	        retStr = respObj.getJSONObject("Success").get("Content").toString();
	      }
	    }
	    return retStr;
	}
	
	public Object invokeConnector(String nameSpace, TSCollection variables) throws Exception {
		return invokeConnector(nameSpace, variables, Boolean.valueOf(false));
	}

	public Object invokeConnector(String nameSpace, TSCollection variables, Boolean isLoginUser) throws Exception {
		return invokeConnector(nameSpace, getMapFromCollection(variables, 579, 1, clientInterface.getApplicationDateFormat(), datatypeFactory), isLoginUser);
	}
	
	public Object invokeConnector(String nameSpace, Map<Object, Object> variables) throws Exception {
		return invokeConnector(nameSpace, variables, Boolean.valueOf(false));
	}

	/**
	 * Builds the connector URL with nameSpace, adds crmuserid when the extra details hold a
	 * non-empty one and logincontext=true for login-user calls, then posts to the platform domain
	 * with no connection name, so internal auth applies. A File reply is returned as is; a JSON
	 * reply becomes a map, and an empty one an empty map.
	 */
	public Object invokeConnector(String nameSpace, Map<Object, Object> keyValPair, Boolean isLoginUser) throws Exception {
		Map<String, Object> retMap = new HashMap();
		Map<String,String> params = new HashMap();

		String url = "/market/api/connectorAPI/execute.do?";

		Iterator entries = params.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry<String, String> thisEntry = (Map.Entry) entries.next();
			String key = thisEntry.getKey();
			String value = thisEntry.getValue();
			url = url + key + "=" + value + "&";
		}

		url = url + "nameSpace=" + nameSpace;

		String crmuserid = this.clientInterface.getIntegrationExtraDetails().get("key-crmuserid");
		// An empty crmuserid is treated like a missing one.
		if ((crmuserid != null) && (!"".equals(crmuserid))) {
			url = url + "&crmuserid=" + crmuserid;
		}

		if (isLoginUser) {
			url = url + "&logincontext=true";
		}
		
		Map multiPartMap = null;
		String requestBody = null;
		
		// With files, each file becomes its own multipart part and the remaining variables travel
		// as JSON text in the VARIABLES part; without files the variables go as a JSON body
		// {"VARIABLES":{...}}.
		if (keyValPair.containsKey(this.crmAPIFILES)) {
			multiPartMap = new HashMap();
			Map filesMap = (Map) keyValPair.get(this.crmAPIFILES);
			int i = 1;
			String multipartFieldName = "content";
			Iterator iter = filesMap.keySet().iterator();
			while (iter.hasNext()) {
				String crmapiFileName = iter.next().toString();
				com.zoho.deluge.file.File file = (com.zoho.deluge.file.File) filesMap.get(crmapiFileName);
				multiPartMap.put(multipartFieldName, file);
				// Adds an entry from the file's name to its key, and CRMAPIFILES is removed below,
				// so the caller's map is changed in place.
				keyValPair.put(file.getName(), crmapiFileName);
				// Each part name is content and a count. Three files go out as content, content1
				// and content2.
				multipartFieldName = "content" + i++;
			}
			keyValPair.remove(this.crmAPIFILES);
			multiPartMap.put("VARIABLES", Conversion.convertMapToJSON(keyValPair).toString());
		} else {
			JSONObject variables = new JSONObject();
			variables.put("VARIABLES", Conversion.convertMapToJSON(keyValPair));
			requestBody = variables.toString();
		}
		// isCreateOrUpdate false and no connection name, so the serviceDetails parameter from
		// internal auth is discarded.
		Object response = getAPIResponse(url, HttpMethod.POST, null, multiPartMap, requestBody, null, false, true,
				null);
		if ((response instanceof File)) {
			return response;
		}
		if ((response != null) && (!response.equals(""))) {
			retMap = Conversion.toMap(new JSONObject(response.toString()));
		}
		return retMap;
	}
	
	public Object _businessCardView(String module, Long entityID) throws Exception {
        return _businessCardView(module, entityID, null, null);
	}
	
	public Object _businessCardView(String module, Long entityID, String connectionLinkName) throws Exception {
        return _businessCardView(module, entityID, connectionLinkName, null);
	}
	
	/**
	 * Posts module, entityId and a fresh SecurityUtil.sign() value as form parameters and returns
	 * the raw reply; errors are logged and rethrown.
	 */
	public Object _businessCardView(String module, Long entityID, String connectionLinkName, Boolean userAccess) throws Exception {

        String url  = "/crm/internal/json/Org/getBCDetails";
        try{
	       	Map crmParams = new HashMap();
	        crmParams.put("module", module );
	        crmParams.put("entityId", entityID );
            crmParams.put( "iscsignature", SecurityUtil.sign() );
	        return getResponse( url ,HttpMethod.POST, crmParams, null, null, null,false, connectionLinkName);
        }catch(Exception e){
        	out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", e.getMessage());
		    throw e;
        }
        
	}
	
	public Object _slashCommands(String userCommand) throws Exception {
        return _slashCommands(userCommand, null, null);
	}
	
	public Object _slashCommands(String userCommand, String connectionLinkName) throws Exception {
        return _slashCommands(userCommand, connectionLinkName, null);
	}
	
	/**
	 * Same pattern as _businessCardView with type chat and the user's command text; the raw reply
	 * is returned.
	 */
	public Object _slashCommands(String userCommand, String connectionLinkName, Boolean userAccess) throws Exception {
        String url = "/crm/internal/json/Org/processSlashCommand";
        try{
	       	Map crmParams = new HashMap();
	        crmParams.put("type", "chat" );
	        crmParams.put("usercommand", userCommand );
	        crmParams.put( "iscsignature", SecurityUtil.sign() );
	        return getResponse( url ,HttpMethod.POST, crmParams, null, null, null,false, connectionLinkName);
        }catch(Exception e){
        	out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", e.getMessage());
		    throw e;
        }
	}
	
  /**
   * Builds <Module><row no="1"><FL val="key">CDATA value</FL>...</row></Module> from the map,
   * skipping Attachment in any case and sendForApproval. Values pass through String.valueOf, so a
   * null value is written as the text null, and the XML declaration is omitted from the output.
   */
  private String getXmlData(String moduleName, Map dataMap) throws WorkFlowExecException, WorkEngineSystemException, TransformerFactoryConfigurationError, TransformerException {
    DocumentBuilder docBuilder = SecurityUtil.getDocumentBuilder();
    Document document = docBuilder.newDocument();
    

    Element root = document.createElement(IntegrationUtil.getCRMModuleName(moduleName.toLowerCase()));
    Element row = document.createElement("row");
    Attr attr = document.createAttribute("no");
    attr.setValue("1");
    row.setAttributeNode(attr);
    

    Iterator itr = dataMap.keySet().iterator();
    while(itr.hasNext()) {
      String key = (String)itr.next();
      if((!key.toUpperCase().equals("ATTACHMENT")) && (!key.equalsIgnoreCase("sendForApproval")))
      {


        // For Quotes, SalesOrders, Invoices and PurchaseOrders, a Products or Product Details key
        // holds a list of maps that becomes one FL named Product Details with numbered product
        // children. An empty list writes nothing; a non-list value fails the cast and is rethrown
        // as a workflow error with ERR_CREATE_PRODUCTS.
        if(((moduleName.equalsIgnoreCase("Quotes")) || (moduleName.equalsIgnoreCase("SalesOrders")) || (moduleName.equalsIgnoreCase("Invoices")) || (moduleName.equalsIgnoreCase("PurchaseOrders"))) && ((key.equalsIgnoreCase("Products")) || (key.equalsIgnoreCase("Product Details")))) {
          try
          {
            List<Map<Object, Object>> quoteval = (List)dataMap.get(key);
            if (!quoteval.isEmpty()) {
              Element fl = document.createElement("FL");
              Attr val = document.createAttribute("val");
              val.setNodeValue("Product Details");
              fl.setAttributeNode(val);
              for (int i = 0; i < quoteval.size(); i++) {
                Map<Object, Object> valmap = quoteval.get(i);
                Iterator iterate = valmap.keySet().iterator();
                Element product = document.createElement("product");
                Attr number = document.createAttribute("no");
                // Products are numbered from 1, so the third map in the list becomes product
                // no="3".
                number.setNodeValue("" + (i + 1));
                product.setAttributeNode(number);
                while (iterate.hasNext()) {
                  String prodKey = (String)iterate.next();
                  String prodValue = String.valueOf(valmap.get(prodKey));
                  Element prodDetails = document.createElement("FL");
                  Attr prodVal = document.createAttribute("val");
                  prodVal.setNodeValue(prodKey);
                  prodDetails.setAttributeNode(prodVal);
                  CDATASection valueNode = document.createCDATASection(prodValue);
                  prodDetails.appendChild(valueNode);
                  product.appendChild(prodDetails);
                }
                fl.appendChild(product);
              }
              row.appendChild(fl);
            }
          } catch (Exception e) {
            out.log(Level.SEVERE, "EXCEPTION IN GETXML DATA", e);
            throw ErrorUtil.getWorkFlowExecException(e, new EvalError(ErrorCode.ERR_CREATE_PRODUCTS, new Object[] { moduleName }));
          }
        }
        else
        {
          // Every other key becomes one FL element whose val is the key and whose value sits in a
          // CDATA section, so characters such as < and & in values are carried as text.
          String value = String.valueOf(dataMap.get(key));
          Element fl = document.createElement("FL");
          Attr val = document.createAttribute("val");
          val.setNodeValue(key);
          fl.setAttributeNode(val);
          CDATASection actualValue = document.createCDATASection(value);
          fl.appendChild(actualValue);
          row.appendChild(fl);
        }
      }
    }
    root.appendChild(row);
    
    document.appendChild(root);
    
    StringWriter sw = new StringWriter();
    Transformer transformer = TransformerFactory.newInstance().newTransformer();
    transformer.setOutputProperty("omit-xml-declaration", "yes");
    transformer.transform(new DOMSource(document), new StreamResult(sw));
    return sw.toString();
  }
  
  private static String getXMLnodeValue(String xmlString, String nodeName, String customerName)
  {
    String nodeValue = null;
    try {
      DocumentBuilder docBuilder = SecurityUtil.getDocumentBuilder();
      InputStream xmlStream = new ByteArrayInputStream(xmlString.getBytes("UTF-8"));
      Document xmlDoc = docBuilder.parse(xmlStream);
      xmlDoc.getDocumentElement().normalize();
      if (nodeName == "CustomerID") {
        NodeList nl = xmlDoc.getElementsByTagName(nodeName);
        if (nl.getLength() > 1) {
          for (int i = 0; i < nl.getLength(); i++) {
            String nameNode = xmlDoc.getElementsByTagName("Name").item(i).getFirstChild().getTextContent();
            if (nameNode.equals(customerName)) {
              nodeValue = xmlDoc.getElementsByTagName(nodeName).item(i).getFirstChild().getTextContent();
            }
          }
          if (nodeValue == null)
          {
            nodeValue = xmlDoc.getElementsByTagName(nodeName).item(0).getFirstChild().getTextContent();
          }
        }
        else {
          nodeValue = xmlDoc.getElementsByTagName(nodeName).item(0).getFirstChild().getTextContent();
        }
      } else {
        nodeValue = xmlDoc.getElementsByTagName(nodeName).item(0).getFirstChild().getTextContent();
      }
    } catch (Exception ex) {
      out.log(Level.SEVERE, "Unable to parse " + xmlString, ex);
    }
    return nodeValue;
  }
  
  /**
   * Records the fields sent for a record under action, lowercased module and record id, creating
   * the nested maps on first use. The id is taken from id when present, else from Id, covering v2
   * and internal replies. Failures, such as a reply that is not a HashMap, are logged and do not
   * reach the caller.
   */
  private void fillEachRecordDetails(String action, String moduleName, Map fieldDetails, Object responseMap) {
    try {
      String responseID = (String) ((HashMap) responseMap).get("Id");
      if(((HashMap) responseMap).containsKey("id")) {
        responseID = (String) ((HashMap) responseMap).get("id");
      }

      if (this.integrationActionDetails.containsKey(action)) {
    	  if (( this.integrationActionDetails.get(action)).containsKey(moduleName.toLowerCase())) {
    		  HashMap<String, Map> moduleMap =  this.integrationActionDetails.get(action).get(moduleName.toLowerCase());
    		  // Once the module holds SERVICE_ACTION_LIMIT ids, nothing more is recorded for it;
    		  // the first record of a new module or action is stored without this check.
    		  if (moduleMap.size() < SERVICE_ACTION_LIMIT) {
    			  if (moduleMap.containsKey(responseID)) {
    				  moduleMap.get(responseID).putAll(fieldDetails);
    			  } else {
    				  // New entries hold a copy of fieldDetails, so later changes to the caller's
    				  // map do not alter what was recorded; known ids have the new fields merged
    				  // over the old ones.
    				  moduleMap.put(responseID, new HashMap(fieldDetails));
    			  }
    		  }
    	  } else{
    		  HashMap<String, Map> eachModuleDetails = new HashMap();
    		  eachModuleDetails.put(responseID, new HashMap(fieldDetails));
    		  this.integrationActionDetails.get(action).put(moduleName.toLowerCase(), eachModuleDetails);
    	  }
      } else {
    	  HashMap<String, Map> eachModuleDetails = new HashMap();
    	  eachModuleDetails.put(responseID, new HashMap(fieldDetails));
    	  HashMap<String, HashMap<String, Map>> eachActionDetails = new HashMap();
    	  eachActionDetails.put(moduleName.toLowerCase(), eachModuleDetails);
    	  this.integrationActionDetails.put(action, eachActionDetails);
      }

    } catch (Exception e) {
      out.log(Level.SEVERE, e.getMessage(), e);
    }
  }

	public Object create(String moduleName, TSCollection dataCollection) throws Exception {
		return create(moduleName, dataCollection, (Map) null);
	}

	public Object create(String moduleName, TSCollection dataCollection, TSCollection optionalCollection) throws Exception {
		return create(moduleName, dataCollection, optionalCollection, null);
	}
	
	public Object create(String moduleName, TSCollection dataCollection, TSCollection optionalCollection, String connectionLinkName) throws Exception {
		return create(moduleName, dataCollection, optionalCollection, connectionLinkName, null);
	}
	
	public Object create(String moduleName, TSCollection dataCollection, TSCollection optionalCollection, String connectionLinkName, Boolean userAccess) throws Exception {
		// Collection forms convert the data and, where given, the optional collection before
		// joining the map-based create.
		return create(moduleName, getMapFromCollection(dataCollection, 753, 1, clientInterface.getApplicationDateFormat(), datatypeFactory), optionalCollection, connectionLinkName, userAccess);
	}
	
	public Object create(String moduleName, TSCollection dataCollection, Map<Object, Object> optionalDataMap) throws Exception {
		return create(moduleName, dataCollection, optionalDataMap, null);
	}
	
	public Object create(String moduleName, TSCollection dataCollection, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
		return create(moduleName, dataCollection, optionalDataMap, connectionLinkName, null);
	}
	
	public Object create(String moduleName, TSCollection dataCollection, Map<Object, Object> optionalDataMap, String connectionLinkName, Boolean userAccess) throws Exception {
		return create(moduleName, getMapFromCollection(dataCollection, 753, 1, clientInterface.getApplicationDateFormat(), datatypeFactory), optionalDataMap, connectionLinkName, userAccess);
	}
	
	public Object create(String moduleName, Map<Object, Object> dataMap, TSCollection optionalCollection) throws Exception {
		return create(moduleName, dataMap, optionalCollection, null);
	}
	
	public Object create(String moduleName, Map<Object, Object> dataMap, TSCollection optionalCollection, String connectionLinkName) throws Exception {
		return create(moduleName, dataMap, optionalCollection, connectionLinkName, null);
	}
	
	public Object create(String moduleName, Map<Object, Object> dataMap, TSCollection optionalCollection, String connectionLinkName, Boolean userAccess) throws Exception {
		return create(moduleName, dataMap, getMapFromCollection(optionalCollection, 753, 2, clientInterface.getApplicationDateFormat(), datatypeFactory), connectionLinkName, userAccess);
	}
	
	public Object create(String moduleName, Map<Object, Object> dataMap) throws Exception {
		return create(moduleName, dataMap, (Map) null);
	}

	public Object create(String moduleName, Map<Object, Object> dataMap, Map<Object, Object> optionalDataMap) throws Exception {
		return create(moduleName, dataMap, optionalDataMap, null);
	}
	
	public Object create(String moduleName, Map<Object, Object> dataMap, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
		return create(moduleName, dataMap, optionalDataMap, connectionLinkName, null);
	}
	
	/**
	 * v2 create of one record. The users module is wrapped under users, other modules under data,
	 * and both carry service details. With isCreateOrUpdate true, a success reply is unwrapped to
	 * its details map, which is recorded under CREATE and read for id.
	 */
	public Object create(String moduleName, Map<Object, Object> dataMap, Map<Object, Object> optionalDataMap, String connectionLinkName, Boolean userAccess) throws Exception {
		Object responseString = null;

		try {
			String urlString = "/crm/v2/" + getApiByModuleName(moduleName);
			String requestBody = null;
			
			// The check lowercases first, so Users and USERS both take the users wrapper.
			if (moduleName.toLowerCase().equals("users")) {
				requestBody = getJsonData(dataMap, "users", optionalDataMap, true);
			} else {
				requestBody = getJsonData(dataMap, optionalDataMap);
			}

			responseString = getV2ApiResponse(urlString, HttpMethod.POST, null, null, requestBody, true, null, true, connectionLinkName);
			fillEachRecordDetails("CREATE", moduleName, dataMap,responseString); 
			// An attachment is uploaded through the v2 attachFile only when the create returned an
			// id.
			if ((dataMap.containsKey("Attachment")) && (((Map) responseString).get("id") != null)) {
				String fileName = (String) dataMap.get("Attachment");
				Map<String, Object> respMap = (Map) responseString;

				if (respMap.containsKey("id")) {
					String recordId = respMap.get("id").toString();
					Map<String, Object> resp = (Map) attachFile(moduleName, Long.valueOf(Long.parseLong(recordId)), fileName);
					// A non-success upload leaves the record in place and writes the upload's
					// message and code onto the create reply; the status comparison ignores case.
					if (!"success".equalsIgnoreCase(resp.get("status").toString())) {
						((Map) responseString).put("message", "Record Added but Attachment failed due to " + resp.get("message").toString());
						((Map) responseString).put("code", resp.get("code"));
					}
				}
			}

		} catch (Exception ex) {
			if ((ex instanceof WorkFlowExecException)) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", String.valueOf(responseString));
				throw ((WorkFlowExecException) ex);
			} else if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}
	
	public Object bulkCreate(String moduleName, TSCollection dataCollection) throws Exception {
		return bulkCreate(moduleName, dataCollection, (Map) null);
	}

	public Object bulkCreate(String moduleName, TSCollection dataCollection, TSCollection optionalCollection) throws Exception {
		return bulkCreate(moduleName, dataCollection, optionalCollection, null);
	}
	
	public Object bulkCreate(String moduleName, TSCollection dataCollection, TSCollection optionalCollection, String connectionLinkName) throws Exception {
		return bulkCreate(moduleName, dataCollection, optionalCollection, connectionLinkName, null);
	}
	
	public Object bulkCreate(String moduleName, TSCollection dataCollection, TSCollection optionalCollection, String connectionLinkName, Boolean userAccess) throws Exception {
		return bulkCreate(moduleName, getListFromCollection(dataCollection, 758, 1, clientInterface.getApplicationDateFormat(), datatypeFactory), optionalCollection, connectionLinkName, userAccess);
	}
	
	public Object bulkCreate(String moduleName, TSCollection dataCollection, Map<Object, Object> optionalDataMap) throws Exception {
		return bulkCreate(moduleName, dataCollection, optionalDataMap, null);
	}
	
	public Object bulkCreate(String moduleName, TSCollection dataCollection, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
		return bulkCreate(moduleName, dataCollection, optionalDataMap, connectionLinkName, null);
	}
	
	public Object bulkCreate(String moduleName, TSCollection dataCollection, Map<Object, Object> optionalDataMap, String connectionLinkName, Boolean userAccess) throws Exception {
		return bulkCreate(moduleName, getListFromCollection(dataCollection, 758, 1, clientInterface.getApplicationDateFormat(), datatypeFactory), optionalDataMap, connectionLinkName, userAccess);
	}
	
	public Object bulkCreate(String moduleName, List dataList, TSCollection optionalCollection) throws Exception {
		return bulkCreate(moduleName, dataList, optionalCollection, null);
	}

	public Object bulkCreate(String moduleName, List dataList, TSCollection optionalCollection, String connectionLinkName) throws Exception {
		return bulkCreate(moduleName, dataList, optionalCollection, connectionLinkName, null);
	}
	
	public Object bulkCreate(String moduleName, List dataList, TSCollection optionalCollection, String connectionLinkName, Boolean userAccess) throws Exception {
		return bulkCreate(moduleName, dataList, getMapFromCollection(optionalCollection, 758, 2, clientInterface.getApplicationDateFormat(), datatypeFactory), connectionLinkName, userAccess);
	}
	
	public Object bulkCreate(String moduleName, List dataList) throws Exception {
		return bulkCreate(moduleName, dataList, (Map) null);
	}

	public Object bulkCreate(String moduleName, List dataList, Map<Object, Object> optionalDataMap) throws Exception {
		return bulkCreate(moduleName, dataList, optionalDataMap, null);
	}
	
	public Object bulkCreate(String moduleName, List dataList, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
		return bulkCreate(moduleName, dataList, optionalDataMap, connectionLinkName, null);
	}
	
	/**
	 * Sends the whole list under data in one POST; returnAsMap false keeps the per-record results
	 * as a list, and nothing is recorded in the action details.
	 */
	public Object bulkCreate(String moduleName, List dataList, Map<Object, Object> optionalDataMap, String connectionLinkName, Boolean userAccess) throws Exception {
		Object responseString = null;

		try {
			String urlString = "/crm/v2/" + getApiByModuleName(moduleName);
			String requestBody = getJsonData(dataList, optionalDataMap);

			responseString = getV2ApiResponse(urlString, HttpMethod.POST, null, null, requestBody, false, null, true, connectionLinkName);
		} catch (Exception ex) {
			if ((ex instanceof WorkFlowExecException)) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", String.valueOf(responseString));
				throw ((WorkFlowExecException) ex);
			} else if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}

	/**
	 * Falls back to the given name when IntegrationUtil has no mapping, so an unmapped name passes
	 * through with its exact case.
	 */
	public String getApiByModuleName(String moduleName) {
		try {
			String modApiName = IntegrationUtil.getCRMModuleName(moduleName.toLowerCase());
			if (modApiName == null) {
				return moduleName;
			}
			return modApiName;
		} catch (Exception ex) {
			throw ex;
		}
	}
	
	public Object attachFile(String moduleName, Long id, String fileName) throws WorkFlowExecException {
		return attachFile(moduleName, id, fileName, null);
	}
	
	public Object attachFile(String moduleName, Long id, String fileName, String connectionLinkName) throws WorkFlowExecException {
		return attachFile(moduleName, id, fileName, connectionLinkName, null);
	}

	/**
	 * v2 attachment by file name. The file is read through connectionMeta with the adminscope
	 * value from detailsMap, not through the client interface as in _attachFile, and goes out as a
	 * part named file. Exceptions other than WorkFlowExecException are swallowed and null is
	 * returned.
	 */
	public Object attachFile(String moduleName, Long id, String fileName, String connectionLinkName, Boolean userAccess) throws WorkFlowExecException {
		Object response = null;

		try {
			String urlString = "/crm/v2/" +  getApiByModuleName(moduleName) + "/" + id + "/Attachments";

			Map fileDet = null;
			if ((fileName != null) && (fileName != "")) {
				String adminscope = this.detailsMap.get("adminscope");

				fileName = "/" + fileName;
				fileDet = connectionMeta.getFileContent(fileName, adminscope);

				if (fileDet != null) {
					byte[] bytes = (byte[]) fileDet.get("filecontent");
					InputStream ipStream = new ByteArrayInputStream(bytes);
					com.zoho.deluge.file.File file = new com.zoho.deluge.file.File((String) fileDet.get("filename"), ipStream);
					file.setName((String) fileDet.get("filename"));
					response = getV2ApiResponse(urlString, HttpMethod.POST, null, file, null, true, null, false, connectionLinkName);
				}
			}
			// Also reached when fileName is null or empty, since no lookup happens then.
			if ((fileDet == null) || (fileDet.size() == 0)) {
				throw new WorkFlowExecException(new Throwable("File is empty/ not present"));
			}
		} catch (Exception ex) {
			if ((ex instanceof WorkFlowExecException)) {
				throw ((WorkFlowExecException) ex);
			}
		}
		return response;
	}
	
	public Object attachFile(String moduleName, Long id, com.zoho.deluge.file.File file) throws WorkFlowExecException {
		return attachFile(moduleName, id, file, null);
	}
	
	public Object attachFile(String moduleName, Long id, com.zoho.deluge.file.File file, String connectionLinkName) throws WorkFlowExecException {
		return attachFile(moduleName, id, file, connectionLinkName, null);
	}
	
	/**
	 * Sends an already-built file object; the same swallowing rule applies, so a failed call
	 * returns null.
	 */
	public Object attachFile(String moduleName, Long id, com.zoho.deluge.file.File file, String connectionLinkName, Boolean userAccess) throws WorkFlowExecException {
		Object response = null;

		try {
			String urlString = "/crm/v2/" + getApiByModuleName(moduleName) + "/" + id + "/Attachments";
			response = getV2ApiResponse(urlString, HttpMethod.POST, null, file, null, true, null, false, connectionLinkName);
		} catch (Exception e) {
			if ((e instanceof WorkFlowExecException)) {
				throw ((WorkFlowExecException) e);
			}
		}
		return response;
	}

	public Object getRecords(String moduleName, Long page, Long perPage, TSCollection optionalCollection) throws Exception {
		return getRecords(moduleName, page, perPage, optionalCollection, null);
	}
	
	public Object getRecords(String moduleName, Long page, Long perPage, TSCollection optionalCollection, String connectionLinkName) throws Exception {
		return getRecords(moduleName, page, perPage, optionalCollection, connectionLinkName, null);
	}
	
	public Object getRecords(String moduleName, Long page, Long perPage, TSCollection optionalCollection, String connectionLinkName, Boolean userAccess) throws Exception {
		// Converts the optional collection to query parameters for the v2 read.
		return getRecords(moduleName, page, perPage, getMapFromCollection(optionalCollection, 751, 3, clientInterface.getApplicationDateFormat(), datatypeFactory), connectionLinkName, userAccess);
	}
	
	public Object getRecords(String moduleName) throws Exception {
		return getRecords(moduleName, defaultPage);
	}

	
	public Object getRecords(String moduleName, Long page) throws Exception {
		return getRecords(moduleName, page, defaultPerPage);
	}

	
	public Object getRecords(String moduleName, Long page, Long perPage) throws Exception {
		return getRecords(moduleName, page, perPage, (Map) null);
	}
	
	public Object getRecords(String moduleName, Long page, Long perPage, Map<Object, Object> optionalDataMap) throws Exception {
		return getRecords(moduleName, page, perPage, optionalDataMap, null);
	}
	
	public Object getRecords(String moduleName, Long page, Long perPage, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
		return getRecords(moduleName, page, perPage, optionalDataMap, connectionLinkName, null);
	}
	
	/**
	 * page and per_page are set first and the optional map is merged over them, so
	 * {"per_page":"50"} replaces the given per_page, such as the 200 default. returnAsMap false
	 * returns the data array as a list; a 204 reply becomes an empty list, while a reply without
	 * data, such as an error body, comes back as a map.
	 */
	public Object getRecords(String moduleName, Long page, Long perPage, Map<Object, Object> optionalDataMap, String connectionLinkName, Boolean userAccess) throws Exception {
		Object responseString = null;

		try {
			String urlString = "/crm/v2/" + getApiByModuleName(moduleName);
			Map<Object, Object> crmParams = new HashMap();

			crmParams.put("page", page.toString());
			crmParams.put("per_page", perPage.toString());
			if (optionalDataMap != null) {
				 crmParams.putAll(optionalDataMap);
			}
			responseString = getV2ApiResponse(urlString, HttpMethod.GET, crmParams, null, null, false, null, false, connectionLinkName);
		} catch (Exception ex) {
			if ((ex instanceof WorkFlowExecException)) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", String.valueOf(responseString));
				throw ((WorkFlowExecException) ex);
			} else if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE ");
				throw ex;
			}
		}
		return responseString;
	}
	
	public Object getRecordById(String moduleName, Long id, TSCollection optionalCollection) throws Exception {
		 return getRecordById(moduleName, id, optionalCollection, null);
	}
	
	public Object getRecordById(String moduleName, Long id, TSCollection optionalCollection, String connectionLinkName) throws Exception {
		 return getRecordById(moduleName, id, optionalCollection, connectionLinkName, null);
	}
	
	/**
	 * A list argument is cast to a String and goes to the overload that takes it as the connection
	 * link name, so the given connectionLinkName and userAccess are not passed on. A null value
	 * sends no options with them.
	 */
	public Object getRecordById(String moduleName, Long id, TSCollection optionalCollection, String connectionLinkName, Boolean userAccess) throws Exception {
		 if(optionalCollection.getObj() instanceof TSArrayList)
		       return getRecordById(moduleName, id, (String) getTypeCastedArgumentValue(optionalCollection, 756, 2, clientInterface.getApplicationDateFormat(), datatypeFactory, 103));
		 else if(optionalCollection.getObj() == null)
			 return getRecordById(moduleName, id, (Map) null, connectionLinkName, userAccess);
		 else
			return getRecordById(moduleName, id,getMapFromCollection(optionalCollection, 756, 2, clientInterface.getApplicationDateFormat(), datatypeFactory), connectionLinkName, userAccess);
	}
	
	public Object getRecordById(String moduleName, Long id) throws Exception {
		return getRecordById(moduleName, id, (Map) null, null, null);
	}
	
	public Object getRecordById(String moduleName, Long id, Map optionalMap) throws Exception {
		return getRecordById(moduleName, id, optionalMap, null, null);
	}
	
	public Object getRecordById(String moduleName, Long id, Map optionalMap, String connectionLinkName) throws Exception {
		return getRecordById(moduleName, id, optionalMap, connectionLinkName, null);
	}
	
	public Object getRecordById(String moduleName, Long id, String connectionLinkName) throws Exception {
		return getRecordById(moduleName, id, (Map) null, connectionLinkName, null);
	}
	
	/**
	 * Reads one record from /crm/v2/<module>/<id> with optionalMap as query parameters;
	 * returnAsMap true returns the first data entry as a map.
	 */
	public Object getRecordById(String moduleName, Long id, Map<Object, Object> optionalMap, String connectionLinkName, Boolean userAccess) throws Exception {
		Object responseString = null;

		try {
			String urlString = "/crm/v2/" + getApiByModuleName(moduleName) + "/" + id;
			responseString = getV2ApiResponse(urlString, HttpMethod.GET, optionalMap, null, null, true, null, false, connectionLinkName);
			if(responseString == null) {
				responseString = new HashMap<Object, Object>();
				((Map) responseString).put("status", "error");
				((Map) responseString).put("message", "the entity id given seems to be invalid");
			}
		} catch (Exception ex) {
			if ((ex instanceof WorkFlowExecException)) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", String.valueOf(responseString));
				throw ((WorkFlowExecException) ex);
			} else if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE ");
				throw ex;
			}
		}
		return responseString;
	}

	public Object searchRecords(String moduleName, String criteria, Long page, Long perPage, TSCollection optionalCollection) throws Exception {
		return searchRecords(moduleName, criteria, page, perPage, optionalCollection, null);
	}
	
	public Object searchRecords(String moduleName, String criteria, Long page, Long perPage, TSCollection optionalCollection, String connectionLinkName) throws Exception {
		return searchRecords(moduleName, criteria, page, perPage, optionalCollection, connectionLinkName, null);
	}

	/**
	 * Same dispatch as getRecordById. A list value lands in the String overload, which takes it as
	 * the connection link name.
	 */
	public Object searchRecords(String moduleName, String criteria, Long page, Long perPage, TSCollection optionalCollection, String connectionLinkName, Boolean userAccess) throws Exception {
		 if(optionalCollection.getObj() == null)
		       return searchRecords(moduleName, criteria, page, perPage, (Map) null, connectionLinkName, userAccess);
		 else if(optionalCollection.getObj() instanceof TSArrayList)
			return searchRecords(moduleName, criteria, page, perPage,  (String) getTypeCastedArgumentValue(optionalCollection, 752, 4, clientInterface.getApplicationDateFormat(), datatypeFactory, 103));
		 else
			return searchRecords(moduleName, criteria, page, perPage,getMapFromCollection(optionalCollection, 752, 4, clientInterface.getApplicationDateFormat(), datatypeFactory), connectionLinkName, userAccess);
	}
	
	public Object searchRecords(String moduleName, String criteria) throws Exception {
		return searchRecords(moduleName, criteria, defaultPage);
	}
	
	public Object searchRecords(String moduleName, String criteria, Long page) throws Exception {
		return searchRecords(moduleName, criteria, page, defaultPerPage);
	}

	public Object searchRecords(String moduleName, String criteria, Long page, Long perPage) throws Exception {
		return searchRecords(moduleName, criteria, page, perPage, (Map) null, null, null);
	}
	
	public Object searchRecords(String moduleName, String criteria, Long page, Long perPage, Map<Object, Object> optionalDataMap) throws Exception {
		return searchRecords(moduleName, criteria, page, perPage, optionalDataMap, null, null);
	}
	
	public Object searchRecords(String moduleName, String criteria, Long page, Long perPage, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
		return searchRecords(moduleName, criteria, page, perPage, optionalDataMap, connectionLinkName, null);
	}
	
	public Object searchRecords(String moduleName, String criteria, Long page, Long perPage, String connectionLinkName) throws Exception {
		return searchRecords(moduleName, criteria, page, perPage, (Map) null, connectionLinkName, null);
	}
	
	/**
	 * criteria goes out as given; page, per_page and the optional map merge as in getRecords, so
	 * options can override paging.
	 */
	public Object searchRecords(String moduleName, String criteria, Long page, Long perPage, Map<Object, Object> optionalDataMap, String connectionLinkName, Boolean userAccess) throws Exception {
		Object responseString = null;

		try {
			String urlString = "/crm/v2/" +  getApiByModuleName(moduleName) + "/search";
			Map<Object, Object> crmParams = new HashMap();

			crmParams.put("criteria", criteria);
			crmParams.put("page", page.toString());
			crmParams.put("per_page", perPage.toString());
			if (optionalDataMap != null) {
				crmParams.putAll(optionalDataMap);
			}
			responseString = getV2ApiResponse(urlString, HttpMethod.GET, crmParams, null, null, false, null, false, connectionLinkName);
		} catch (Exception ex) {
			if ((ex instanceof WorkFlowExecException)) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", String.valueOf(responseString));
				throw ((WorkFlowExecException) ex);
			} else if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}

	public Object getRelatedRecords(String moduleName, String parentmodule, Long id, Long page, Long perPage, TSCollection optionalCollection) throws Exception {
		return getRelatedRecords(moduleName, parentmodule, id, page, perPage, optionalCollection, null);
	}
	
	public Object getRelatedRecords(String moduleName, String parentmodule, Long id, Long page, Long perPage, TSCollection optionalCollection, String connectionLinkName) throws Exception {
		return getRelatedRecords(moduleName, parentmodule, id, page, perPage, optionalCollection, connectionLinkName, null);
	}
	
	/**
	 * Checks null before list, so a collection holding nothing takes the map path with no options;
	 * a list becomes the connection link name of the six-argument form.
	 */
	public Object getRelatedRecords(String moduleName, String parentmodule, Long id, Long page, Long perPage, TSCollection optionalCollection, String connectionLinkName, Boolean userAccess) throws Exception {
		 if(optionalCollection.getObj() == null)
		       return getRelatedRecords(moduleName, parentmodule, id, page, perPage, (Map) null, connectionLinkName, userAccess);
		 else if(optionalCollection.getObj() instanceof TSArrayList)
			return getRelatedRecords(moduleName, parentmodule, id, page, perPage, (String) getTypeCastedArgumentValue(optionalCollection, 755, 5, clientInterface.getApplicationDateFormat(), datatypeFactory, 103));
		 else
			return getRelatedRecords(moduleName, parentmodule, id, page, perPage, getMapFromCollection(optionalCollection, 755, 5, clientInterface.getApplicationDateFormat(), datatypeFactory), connectionLinkName, userAccess);
	}
	
	public Object getRelatedRecords(String moduleName, String parentmodule, Long id) throws Exception {
		return getRelatedRecords(moduleName, parentmodule, id, defaultPage);
	}
	
	public Object getRelatedRecords(String moduleName, String parentmodule, Long id, Long page) throws Exception {
		return getRelatedRecords(moduleName, parentmodule, id, page, defaultPerPage);
	}
	
	public Object getRelatedRecords(String moduleName, String parentmodule, Long id, Long page, Long perPage) throws Exception {
		return getRelatedRecords(moduleName, parentmodule, id, page, perPage, (Map) null, null, null);
	}
	
	public Object getRelatedRecords(String moduleName, String parentmodule, Long id, Long page, Long perPage, Map<Object, Object> optionalDataMap) throws Exception {
		return getRelatedRecords(moduleName, parentmodule, id, page, perPage, optionalDataMap, null, null);
	}
	
	public Object getRelatedRecords(String moduleName, String parentmodule, Long id, Long page, Long perPage, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
		return getRelatedRecords(moduleName, parentmodule, id, page, perPage, optionalDataMap, connectionLinkName, null);
	}
	
	public Object getRelatedRecords(String moduleName, String parentmodule, Long id, Long page, Long perPage, String connectionLinkName) throws Exception {
		return getRelatedRecords(moduleName, parentmodule, id, page, perPage, (Map) null, connectionLinkName, null);
	}
	
	/**
	 * Reads child records of a parent record through /crm/v2/<parent>/<id>/<child>, both names
	 * mapped by getApiByModuleName; paging and options merge as in getRecords.
	 */
	public Object getRelatedRecords(String moduleName, String parentmodule, Long id, Long page, Long perPage, Map<Object, Object> optionalDataMap, String connectionLinkName, Boolean userAccess) throws Exception {
		Object responseString = null;

		try {
			String urlString = "/crm/v2/" + getApiByModuleName(parentmodule) + "/" + id + "/" +  getApiByModuleName(moduleName);
			Map<Object, Object> crmParams = new HashMap();

			crmParams.put("page", page.toString());
			crmParams.put("per_page", perPage.toString());
			if (optionalDataMap != null) {
				crmParams.putAll(optionalDataMap);
			}
			responseString = getV2ApiResponse(urlString, HttpMethod.GET, crmParams, null, null, false, null, false, connectionLinkName);
		} catch (Exception ex) {
			if ((ex instanceof WorkFlowExecException)) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", String.valueOf(responseString));
				throw ((WorkFlowExecException) ex);
			} else if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}

	/**
	 * Lists field metadata for the mapped module with no connection name. returnAsMap is true, but
	 * only a data array is unwrapped; a reply keyed otherwise comes back whole as a map.
	 */
	public Object getFields(String moduleName) throws Exception {
		Object responseString = null;

		try {
			String urlString = "/crm/v2/settings/fields";

			Map<String, String> crmParams = new HashMap();
			crmParams.put("module", getApiByModuleName(moduleName));

			responseString = getV2ApiResponse(urlString, HttpMethod.GET, crmParams, null, null, true, null, false, null);
		} catch (Exception ex) {
			if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}

		return responseString;
	}
	
	public Object updateRecord(String moduleName, Long id, TSCollection dataCollection) throws Exception {
		return updateRecord(moduleName, id, dataCollection, (Map) null);
	}

	public Object updateRecord(String moduleName, Long id, TSCollection dataCollection, TSCollection optionalCollection) throws Exception {
		return updateRecord(moduleName, id, dataCollection, optionalCollection, null);
	}
	
	public Object updateRecord(String moduleName, Long id, TSCollection dataCollection, TSCollection optionalCollection, String connectionLinkName) throws Exception {
		return updateRecord(moduleName, id, dataCollection, optionalCollection, connectionLinkName, null);
	}
	
	public Object updateRecord(String moduleName, Long id, TSCollection dataCollection, TSCollection optionalCollection, String connectionLinkName, Boolean userAccess) throws Exception {
		return updateRecord(moduleName, id, getMapFromCollection(dataCollection, 754, 2, clientInterface.getApplicationDateFormat(), datatypeFactory), optionalCollection, connectionLinkName, userAccess);
	}
	
	public Object updateRecord(String moduleName, Long id, TSCollection dataCollection, Map<Object, Object> optionalDataMap) throws Exception {
		return updateRecord(moduleName, id, dataCollection, optionalDataMap, null);
	}
	
	public Object updateRecord(String moduleName, Long id, TSCollection dataCollection, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
		return updateRecord(moduleName, id, dataCollection, optionalDataMap, connectionLinkName, null);
	}
	
	public Object updateRecord(String moduleName, Long id, TSCollection dataCollection, Map<Object, Object> optionalDataMap, String connectionLinkName, Boolean userAccess) throws Exception {
		return updateRecord(moduleName, id, getMapFromCollection(dataCollection, 754, 2, clientInterface.getApplicationDateFormat(), datatypeFactory), optionalDataMap, connectionLinkName, userAccess);
	}
	
	public Object updateRecord(String moduleName, Long id, Map<Object, Object> dataMap, TSCollection optionalDataMap) throws Exception {
		return updateRecord(moduleName, id, dataMap, optionalDataMap, null);
	}
	
	public Object updateRecord(String moduleName, Long id, Map<Object, Object> dataMap, TSCollection optionalDataMap, String connectionLinkName) throws Exception {
		return updateRecord(moduleName, id, dataMap, optionalDataMap, connectionLinkName, null);
	}
	
	public Object updateRecord(String moduleName, Long id, Map<Object, Object> dataMap, TSCollection optionalDataMap, String connectionLinkName, Boolean userAccess) throws Exception {
		return updateRecord(moduleName, id, dataMap, getMapFromCollection(optionalDataMap, 754, 3, clientInterface.getApplicationDateFormat(), datatypeFactory), connectionLinkName, userAccess);
	}
	
	public Object updateRecord(String moduleName, Long id, Map<Object, Object> dataMap) throws Exception {
		return updateRecord(moduleName, id, dataMap, (Map) null);
	}
	
	public Object updateRecord(String moduleName, Long id, Map<Object, Object> dataMap, Map<Object, Object> optionalDataMap) throws Exception {
		return updateRecord(moduleName, id, dataMap, optionalDataMap, null);
	}
	
	public Object updateRecord(String moduleName, Long id, Map<Object, Object> dataMap, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
		return updateRecord(moduleName, id, dataMap, optionalDataMap, connectionLinkName, null);
	}
	
	/**
	 * PUT of one record with service details in the body. A success reply is unwrapped to its
	 * details and recorded under UPDATE by its id. Every exception is logged and rethrown, unlike
	 * create, which can swallow one after a reply.
	 */
	public Object updateRecord(String moduleName, Long id, Map<Object, Object> dataMap, Map<Object, Object> optionalDataMap, String connectionLinkName, Boolean userAccess) throws Exception {
		Object responseString = null;
		try {
			String urlString = "/crm/v2/" +  getApiByModuleName(moduleName) + "/" + id;
			String requestBody = getJsonData(dataMap, optionalDataMap);
			responseString = getV2ApiResponse(urlString, HttpMethod.PUT, null, null, requestBody, true, null, true, connectionLinkName);
			fillEachRecordDetails("UPDATE", moduleName, dataMap, responseString);
		} catch (Exception ex) {
			if (ex != null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : CreateRecord : : : {0}", ex.getMessage());
				throw ex;
			}
		}
		return responseString;
	}
	
	public Object upsertRecord(String moduleName, TSCollection dataCollection) throws Exception {
		return upsertRecord(moduleName, dataCollection, (Map) null);
	}
	
	public Object upsertRecord(String moduleName, TSCollection dataCollection, TSCollection optionalCollection) throws Exception {
		return upsertRecord(moduleName, dataCollection, optionalCollection, null);
	}
	
	public Object upsertRecord(String moduleName, TSCollection dataCollection, TSCollection optionalCollection, String connectionLinkName) throws Exception {
		return upsertRecord(moduleName, dataCollection, optionalCollection, connectionLinkName, null);
	}
	
	public Object upsertRecord(String moduleName, TSCollection dataCollection, TSCollection optionalCollection, String connectionLinkName, Boolean userAccess) throws Exception {
		return upsertRecord(moduleName, getMapFromCollection(dataCollection, 761, 1, clientInterface.getApplicationDateFormat(), datatypeFactory), optionalCollection, connectionLinkName, userAccess);
	}
	
	public Object upsertRecord(String moduleName, TSCollection dataCollection, Map<Object, Object> optionalDataMap) throws Exception {
		return upsertRecord(moduleName, dataCollection, optionalDataMap, null);
	}
	
	public Object upsertRecord(String moduleName, TSCollection dataCollection, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
		return upsertRecord(moduleName, dataCollection, optionalDataMap, connectionLinkName, null);
	}
	
	public Object upsertRecord(String moduleName, TSCollection dataCollection, Map<Object, Object> optionalDataMap, String connectionLinkName, Boolean userAccess) throws Exception {
		return upsertRecord(moduleName, getMapFromCollection(dataCollection, 761, 1, clientInterface.getApplicationDateFormat(), datatypeFactory), optionalDataMap, connectionLinkName, userAccess);
	}
	
	public Object upsertRecord(String moduleName, Map<Object, Object> dataMap, TSCollection optionalCollection) throws Exception {
		return upsertRecord(moduleName, dataMap, optionalCollection, null);
	}
	
	public Object upsertRecord(String moduleName, Map<Object, Object> dataMap, TSCollection optionalCollection, String connectionLinkName) throws Exception {
		return upsertRecord(moduleName, dataMap, optionalCollection, connectionLinkName, null);
	}
	
	public Object upsertRecord(String moduleName, Map<Object, Object> dataMap, TSCollection optionalCollection, String connectionLinkName, Boolean userAccess) throws Exception {
		return upsertRecord(moduleName, dataMap, getMapFromCollection(optionalCollection, 761, 2, clientInterface.getApplicationDateFormat(), datatypeFactory), connectionLinkName, userAccess);
	}
	
	public Object upsertRecord(String moduleName, Map<Object, Object> dataMap) throws Exception {
		return upsertRecord(moduleName, dataMap, (Map) null);
	}
	
	public Object upsertRecord(String moduleName, Map<Object, Object> dataMap, Map<Object, Object> optionalDataMap) throws Exception {
		return upsertRecord(moduleName, dataMap, optionalDataMap, null);
	}
	
	public Object upsertRecord(String moduleName, Map<Object, Object> dataMap, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
		return upsertRecord(moduleName, dataMap, optionalDataMap, connectionLinkName, null);
	}
	
	/**
	 * Posts to the module's upsert endpoint with service details; the unwrapped reply is recorded
	 * under UPSERT, apart from CREATE and UPDATE entries.
	 */
	public Object upsertRecord(String moduleName, Map<Object, Object> dataMap, Map<Object, Object> optionalDataMap, String connectionLinkName, Boolean userAccess) throws Exception {
		Object responseString = null;
		try {
			String urlString = "/crm/v2/" +  getApiByModuleName(moduleName) + "/upsert";
			String requestBody = getJsonData(dataMap, optionalDataMap);
			responseString = getV2ApiResponse(urlString, HttpMethod.POST, null, null, requestBody, true, null, true, connectionLinkName);
			fillEachRecordDetails("UPSERT", moduleName, dataMap, responseString);
		} catch (Exception ex) {
			if (ex != null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : CreateRecord : : : {0}", ex.getMessage());
				throw ex;
			}
		}
		return responseString;
	}
	
	public Object bulkUpdate(String moduleName, TSCollection dataCollection) throws Exception {
		return bulkUpdate(moduleName, dataCollection, (Map) null);
	}

	public Object bulkUpdate(String moduleName, TSCollection dataCollection, TSCollection optionalCollection) throws Exception {
		return bulkUpdate(moduleName, dataCollection, optionalCollection, null);
	}
	
	public Object bulkUpdate(String moduleName, TSCollection dataCollection, TSCollection optionalCollection, String connectionLinkName) throws Exception {
		return bulkUpdate(moduleName, dataCollection, optionalCollection, connectionLinkName, null);
	}
	
	public Object bulkUpdate(String moduleName, TSCollection dataCollection, TSCollection optionalCollection, String connectionLinkName, Boolean userAccess) throws Exception {
		return bulkUpdate(moduleName, getListFromCollection(dataCollection, 759, 1, clientInterface.getApplicationDateFormat(), datatypeFactory), optionalCollection, connectionLinkName, userAccess);
	}
	
	public Object bulkUpdate(String moduleName, TSCollection dataCollection, Map<Object, Object> optionalDataMap) throws Exception {
		return bulkUpdate(moduleName, dataCollection, optionalDataMap, null);
	}
	
	public Object bulkUpdate(String moduleName, TSCollection dataCollection, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
		return bulkUpdate(moduleName, dataCollection, optionalDataMap, connectionLinkName, null);
	}
	
	public Object bulkUpdate(String moduleName, TSCollection dataCollection, Map<Object, Object> optionalDataMap, String connectionLinkName, Boolean userAccess) throws Exception {
		return bulkUpdate(moduleName, getListFromCollection(dataCollection, 759, 1, clientInterface.getApplicationDateFormat(), datatypeFactory), optionalDataMap, connectionLinkName, userAccess);
	}
	
	public Object bulkUpdate(String moduleName, List dataList, TSCollection optionalCollection) throws Exception {
		return bulkUpdate(moduleName, dataList, optionalCollection, null);
	}

	public Object bulkUpdate(String moduleName, List dataList, TSCollection optionalCollection, String connectionLinkName) throws Exception {
		return bulkUpdate(moduleName, dataList, optionalCollection, connectionLinkName, null);
	}
	
	public Object bulkUpdate(String moduleName, List dataList, TSCollection optionalCollection, String connectionLinkName, Boolean userAccess) throws Exception {
		return bulkUpdate(moduleName, dataList, getMapFromCollection(optionalCollection, 759, 2, clientInterface.getApplicationDateFormat(), datatypeFactory), connectionLinkName, userAccess);
	}
	
	public Object bulkUpdate(String moduleName, List dataMap) throws Exception {
		return bulkUpdate(moduleName, dataMap, (Map) null);
	}

	public Object bulkUpdate(String moduleName, List dataMap, Map<Object, Object> optionalDataMap) throws Exception {
		return bulkUpdate(moduleName, dataMap, optionalDataMap, null);
	}
	
	public Object bulkUpdate(String moduleName, List dataMap, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
		return bulkUpdate(moduleName, dataMap, optionalDataMap, connectionLinkName, null);
	}
	
	/**
	 * PUT of a list of records to the module URL, whose path carries no id; results come back as a
	 * list and nothing is recorded.
	 */
	public Object bulkUpdate(String moduleName, List dataMap, Map<Object, Object> optionalDataMap, String connectionLinkName, Boolean userAccess) throws Exception {
		Object responseString = null;
		try {
			String urlString = "/crm/v2/" +  getApiByModuleName(moduleName);
			String requestBody = getJsonData(dataMap, optionalDataMap);
			responseString = getV2ApiResponse(urlString, HttpMethod.PUT, null, null, requestBody, false, null, true, connectionLinkName);
		} catch (Exception ex) {
			if (ex != null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : CreateRecord : : : {0}", ex.getMessage());
				throw ex;
			}
		}
		return responseString;
	}
	
	public Object updateRelatedRecord(String moduleName, Long id, String parentModuleName, Long parentRecordId, TSCollection dataCollection) throws Exception {
		return updateRelatedRecord(moduleName, id, parentModuleName, parentRecordId, dataCollection, null);
	}
	
	public Object updateRelatedRecord(String moduleName, Long id, String parentModuleName, Long parentRecordId, TSCollection dataCollection, String connectionLinkName) throws Exception {
		return updateRelatedRecord(moduleName, id, parentModuleName, parentRecordId, dataCollection, connectionLinkName, null);
	}
	
	public Object updateRelatedRecord(String moduleName, Long id, String parentModuleName, Long parentRecordId, TSCollection dataCollection, String connectionLinkName, Boolean userAccess) throws Exception {
		return updateRelatedRecord(moduleName, id, parentModuleName, parentRecordId, getMapFromCollection(dataCollection, 760, 4, clientInterface.getApplicationDateFormat(), datatypeFactory), connectionLinkName, userAccess);
	}
	
	public Object updateRelatedRecord(String moduleName, Long id, String parentModuleName, Long parentRecordId, Map<Object, Object> dataMap) throws Exception {
		return updateRelatedRecord(moduleName, id, parentModuleName, parentRecordId, dataMap, null);
	}
	
	public Object updateRelatedRecord(String moduleName, Long id, String parentModuleName, Long parentRecordId, Map<Object, Object> dataMap, String connectionLinkName) throws Exception {
		return updateRelatedRecord(moduleName, id, parentModuleName, parentRecordId, dataMap, connectionLinkName, null);
	}
	
	/**
	 * Updates a related record through /crm/v2/<parent>/<parentId>/<child>/<id>. The body wraps
	 * the map under data without service details, yet isCreateOrUpdate is true, so a
	 * serviceDetails parameter from internal auth is kept; the result is recorded under UPDATE for
	 * the child module.
	 */
	public Object updateRelatedRecord(String moduleName, Long id, String parentModuleName, Long parentRecordId, Map<Object, Object> dataMap, String connectionLinkName, Boolean userAccess) throws Exception {
		Object responseString = null;

		try {
			String urlString = "/crm/v2/" +  getApiByModuleName(parentModuleName) + "/" + parentRecordId + "/" +  getApiByModuleName(moduleName) + "/" + id;
			String requestBody = getJsonData(dataMap, "data", null, false);

			responseString = getV2ApiResponse(urlString, HttpMethod.PUT, null, null, requestBody, true, null, true, connectionLinkName);
			fillEachRecordDetails("UPDATE", moduleName, dataMap, responseString);
		} catch (Exception ex) {
			if (ex != null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : CreateRecord : : : {0}", ex.getMessage());
				throw ex;
			}
		}
		return responseString;
	}
	
	public Object convertLead(Long id, TSCollection dataCollection) throws Exception {
		return convertLead(id, dataCollection, null);
	}
	
	public Object convertLead(Long id, TSCollection dataCollection, String connectionLinkName) throws Exception {
		return convertLead(id, dataCollection, connectionLinkName, null);
	}
	
	public Object convertLead(Long id, TSCollection dataCollection, String connectionLinkName, Boolean userAccess) throws Exception {
		return convertLead(id, getMapFromCollection(dataCollection, 762, 1, clientInterface.getApplicationDateFormat(), datatypeFactory), connectionLinkName, userAccess);
	}
	
	public Object convertLead(Long id) throws Exception {
		return convertLead(id, new HashMap());
	}

	public Object convertLead(Long id, Map<Object, Object> dataMap) throws Exception {
		return convertLead(id, dataMap, null);
	}
	
	public Object convertLead(Long id, Map<Object, Object> dataMap, String connectionLinkName) throws Exception {
		return convertLead(id, dataMap, connectionLinkName, null);
	}
	
	/**
	 * Posts the map as the single data entry to the lead's convert action. isCreateOrUpdate is
	 * false, so the first reply entry is returned whole, status included, rather than just its
	 * details. The id-only form sends an empty map as that entry.
	 */
	public Object convertLead(Long id, Map<Object, Object> dataMap, String connectionLinkName, Boolean userAccess) throws Exception {
		Object responseString = null;

		try {
			String urlString = "/crm/v2/Leads/" + id + "/actions/convert";
			String requestBody = getJsonData(dataMap, "data", null, false);
			responseString = getV2ApiResponse(urlString, HttpMethod.POST, null, null, requestBody, true, null, false, connectionLinkName);
		} catch (Exception ex) {
			if (ex != null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : CreateRecord : : : {0}", ex.getMessage());
				throw ex;
			}
		}
		return responseString;
	}
	
	public Object _convert(String moduleName, Long id) throws Exception {
		return _convert(moduleName, id, new HashMap());
	}
	
	/**
	 * Conversion through /crm/v2/<module>/<id>/convert with no connection name, so internal auth
	 * applies unless an auth token is preset; the reply is parsed as in convertLead.
	 */
	public Object _convert(String moduleName, Long id, Map<Object, Object> dataMap) throws Exception {
		Object responseString = null;

		try {
			String urlString = "/crm/v2/" + getApiByModuleName(moduleName) + "/" + id + "/convert";

			String requestBody = getJsonData(dataMap, "data", null, false);
			responseString = getV2ApiResponse(urlString, HttpMethod.POST, null, null, requestBody, true, null, false, null);
		} catch (Exception ex) {
			if (ex != null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : convertLead : : : {0}", ex.getMessage());
				throw ex;
			}
		}
		return responseString;
	}
	
	/**
	 * Creates taxes by posting the map under a taxes array rather than data, without service
	 * details or a connection name.
	 */
	public Object _createTax(Map<Object, Object> dataMap) throws Exception {
		Object responseString = null;

		try {
			String urlString = "/crm/v2/org/taxes";

			String requestBody = getJsonData(dataMap, "taxes", null, false);
			responseString = getV2ApiResponse(urlString, HttpMethod.POST, null, null, requestBody, true, null, false, null);
		} catch (Exception ex) {
			if (ex != null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : createTax : : : {0}", ex.getMessage());
				throw ex;
			}
		}
		return responseString;
	}
	
	/**
	 * Same body as _createTax, sent with PUT.
	 */
	public Object _updateTax(Map<Object, Object> dataMap) throws Exception {
		Object responseString = null;

		try {
			String urlString = "/crm/v2/org/taxes";

			String requestBody = getJsonData(dataMap, "taxes", null, false);
			responseString = getV2ApiResponse(urlString, HttpMethod.PUT, null, null, requestBody, true, null, false, null);
		} catch (Exception ex) {
			if (ex != null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : updateTax : : : {0}", ex.getMessage());
				throw ex;
			}
		}
		return responseString;
	}
	
	public Object _getTax() throws Exception {
		return _getTax("");
	}
	
	/**
	 * An empty id requests /crm/v2/org/taxes; any other id is appended, so "7" gives
	 * /crm/v2/org/taxes/7. returnAsMap false keeps a data array as a list.
	 */
	public Object _getTax(String id) throws Exception {
		Object responseString = null;

		try {
			String urlString = "/crm/v2/org/taxes";
			if (!"".equals(id)) {
				urlString = urlString + "/" + id;
			}
			responseString = getV2ApiResponse(urlString, HttpMethod.GET, null, null, null, false, null, false, null);
		} catch (Exception ex) {
			if ((ex instanceof WorkFlowExecException)) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", String.valueOf(responseString));
				throw ((WorkFlowExecException) ex);
			} else if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE ");
				throw ex;
			}
		}
		return responseString;
	}

	/**
	 * Wraps data under data and includes service details; create, update, upsert and the bulk
	 * calls build their bodies this way.
	 */
	private String getJsonData(Object dataMap, Map<Object, Object> optionalMap) throws Exception {
		return getJsonData(dataMap, "data", optionalMap, true);
	}
	
	/**
	 * Build order decides conflicts: the optional map becomes the top-level object, serviceDetails
	 * is added next, and the data array last, so an optional key named data or serviceDetails is
	 * overwritten. For example options {"trigger":["workflow"]} with data {"Name":"A"} give
	 * {"trigger":[...],"serviceDetails":{...},"data":[{"Name":"A"}]}. Inputs other than a map or
	 * list leave data out.
	 */
	private String getJsonData(Object dataMap, String inputData, Map<Object, Object> optionalMap, boolean includeServiceDetails) throws Exception {
		JSONObject dataObj = new JSONObject();
		
		try {
			if (optionalMap != null) {
				dataObj = Conversion.convertMapToJSON(optionalMap);
			}
			if((includeServiceDetails) && (serviceSpecificDetails != null) ){
				dataObj.put("serviceDetails", new JSONObject(serviceSpecificDetails));
			}
			if ((dataMap instanceof Map)) {
				JSONObject variables = Conversion.convertMapToJSON((Map) dataMap);
				// A single map becomes a one-element array by wrapping its JSON text in brackets
				// and parsing it again.
				String variablesArr = "[" + variables.toString() + "]";

				dataObj.put(inputData, new JSONArray(variablesArr));
			} else if ((dataMap instanceof List)) {
				JSONArray dataList = Conversion.convertListToJSON((List) dataMap);
				dataObj.put(inputData, dataList);
			}
		} catch (Exception ex) {
			if (ex != null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : getJsonData : : : {0}", ex.getMessage());
				throw ex;
			}
		}
		return dataObj.toString();
	}

	/**
	 * Sends the request, logs the body, and parses it with iterateAndParseResponse.
	 * IntegrationException propagates; other exceptions are logged and swallowed. A null result,
	 * whether from a 204, a failed call or a failed parse, becomes {status=failure} when
	 * returnAsMap is true or an empty list otherwise, and an empty-string body skips parsing and
	 * is returned as the empty string.
	 */
	public Object getV2ApiResponse(String urlString, HttpMethod method, Map params, File file, String reqBody, Boolean returnAsMap, String extensionFeature, Boolean isCreateOrUpdate, String connectionLinkName) throws Exception {
		Object response = null;
		try {
			response = getResponse(urlString, method, params, file, reqBody, extensionFeature, isCreateOrUpdate, connectionLinkName);
			out.log(Level.INFO, "CRM RESPONSE : : : {0}", response);
			if ((response != null) && (!response.equals(""))) {
				response = iterateAndParseResponse(response.toString(), returnAsMap, isCreateOrUpdate);
			}
		} catch (IntegrationException ex) {
			throw ex;
		} catch (Exception exc) {
			out.log(Level.SEVERE, "CRM ERROR MESSAGE : : : {0}", exc.getMessage());
			if(response != null) {
	    		out.log(Level.SEVERE, "CRM ERROR RESPONSE : : : {0}", response.toString());
	    	}
	    }
	    if (response == null) {
	      out.log(Level.SEVERE, "CRM NULL RESPONSE : : : {0}", response);
	      Map<String, Object> respMap = new HashMap();
	      respMap.put("status", "failure");
	      response = respMap;
	      if (!returnAsMap) {
	        response = new ArrayList();
	      }
	    }
	    return response;
	}
	
	/**
	 * A body with a data array becomes a list; with returnAsMap the first entry is returned when
	 * it is a map, and for create or update calls a success entry is reduced to its details. A
	 * body without data comes back as a map. For example
	 * {"data":[{"status":"success","details":{"id":"5"}}]} yields {id=5} for a create and the
	 * whole entry otherwise.
	 */
	@SuppressWarnings("unchecked")
	public Object iterateAndParseResponse(String responseString, Boolean returnAsMap, Boolean isCreateOrUpdate) throws Exception
	{
		Object response = null;
		try {
			if ((responseString == null) || (responseString.equals(""))) {
				return response;
			}

			JSONObject responseJson = new JSONObject(responseString);
	
			if (responseJson.has("data")) {
				List resultList = FunctionsUtil.tolist(responseJson.getJSONArray("data").toString());
				if (returnAsMap) {
					HashMap eachDetails = new HashMap();
					// An empty data array, or a first entry that is not a map, falls through to
					// returning the list even though a map was asked for.
					if ((resultList.size() > 0) && ((resultList.get(0)instanceof Map))) {
						eachDetails = (HashMap) resultList.get(0);

						if ((isCreateOrUpdate) && (eachDetails.containsKey("status")) && (eachDetails.get("status").equals("success"))) {
							return eachDetails.get("details");
						}
						return eachDetails;
					}
				}
				return resultList;

			}
			return FunctionsUtil.tomap(responseJson.toString());

		}
		catch(Exception ex) {
			// Parse errors are logged at INFO and null is returned, which getV2ApiResponse turns
			// into a failure value.
			out.log(Level.INFO, "Error occurred while iterateAndParseResponse ::: {0}", ex.getMessage());
		}
		return response; 
	}
}
