/*
 * Wraps a remote document-signing HTTP API behind overloaded methods that build a path under a
 * lazily cached base URL, assemble query data or a multipart body, and send it through
 * executeMethod. Overloads that take a TSCollection convert it with getMapFromCollection or
 * getListFromCollection, and overloads without a connection link name pass null, so each chain
 * ends in a full-argument method. executeMethod combines the authentication headers from
 * getOAuthHeader with the service-team headers read in the constructor before calling
 * IntegrationRequest.sendMultiPart. downloadDoc instead calls IntegrationRequest.sendSignRequest
 * and returns either a File or an error string.
 */
package com.zoho.workengine.services.integration.internal;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.connections.ConnectorStatementType;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.util.BuiltInUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.AbstractInternalService;
import com.zoho.workengine.services.integration.DoHttpRequest;
import com.zoho.workengine.services.integration.KeyValue;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MIME;
import org.apache.http.entity.mime.content.StringBody;

public class ZohoSign extends AbstractInternalService {

    private ConnectionInterface connectionMeta;
    private Map<String, String> detailsMap;
    /**
     * Headers resolved once for the service name at construction; executeMethod adds them to every
     * request except downloadDoc.
     */
    private Map<String, String> serviceTeamHeaders;
    private DatatypeFactory datatypeFactory;
    /**
     * Base API URL, left null until the first getServiceAPIUrl call fills it.
     */
    private String url = null;
    private ClientInterface clientInterface;
    private static final Logger LOGGER = Logger.getLogger(ZohoSign.class.getName());
    /**
     * Engine-side connection interface that getOAuthHeader uses for domain checks and for both the
     * connection-based and the internal authentication maps.
     */
    private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;
    private static final String SIGN_SERVICE_NAME = "ZohoSign";
    /**
     * Passed to every outgoing request; setWebhookLogger can replace it after construction.
     */
    private WebhookLogger webhookLogger;

    public ZohoSign(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface, Map<String, Object> enabledProperties, WebhookLogger webhookLogger) {
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
        this.datatypeFactory = datatypeFactory;
        this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        // The service-team integration details are read here once, and every later executeMethod
        // call reuses the resulting header map.
        this.serviceTeamHeaders = getServiceTeamParams(SIGN_SERVICE_NAME, clientInterface.getServiceTeamIntegrationDetails(), "headers");
        this.connectionInterface = connectionInterface;
        this.webhookLogger = webhookLogger;
    }

    @Override
    public void setWebhookLogger(WebhookLogger webhookLogger) {
        this.webhookLogger = webhookLogger;
    }

    /**
     * Builds the base URL on first use by appending "/api/v1" to the configured integration URL,
     * then reuses the cached value, so a request path becomes "<base>/api/v1/requests".
     */
    private String getServiceAPIUrl() {
        if (this.url == null) {
            url = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationZohoSignUrl") + "/api/v1";
        }
        return this.url;
    }

    public Map<String, Object> createDocument(String content) throws Exception {
        return this.createDocument(content, null);
    }

    public Map<String, Object> createDocument(String content, Map optionalMap) throws Exception {
        return this.createDocument(content, optionalMap, null);
    }

    /**
     * Treats content as a stored file path: the lookup prefixes "/" and uses the admin scope from
     * detailsMap. A hit builds a File from the returned bytes, name and type; a miss reads content
     * as a stream instead.
     */
    public Map<String, Object> createDocument(String content, Map optionalMap, String connectionLinkName) throws Exception {
        Map fileDet = null;
        String adminscope = detailsMap.get("adminscope");
        fileDet = ClientServiceFactory.getInstance().getClientServiceInfo().getFileContent("/" + content, adminscope);
        if (fileDet != null && !fileDet.isEmpty()) {
            byte[] bytes = (byte[]) fileDet.get("filecontent");
            File file = new File();
            file.setName(fileDet.get("filename").toString());
            file.setContentByteArray(bytes);
            // String concatenation turns a missing filetype into the text "null" instead of
            // throwing.
            file.setFormat("" + fileDet.get("filetype"));
            return this.createDocument(file, optionalMap, connectionLinkName);
        } else {
            // Fallback when no stored file matches: the stream obtained for content is wrapped as
            // a file named "text.doc".
            InputStream is = ClientServiceFactory.getInstance().getInputStream(content);
            File file = new File("text.doc", is);
            return this.createDocument(file, optionalMap, connectionLinkName);
        }
    }

    public Map<String, Object> createDocument(File content, TSCollection optionalCollection) throws Exception {
        return this.createDocument(content, optionalCollection, null);
    }

    public Map<String, Object> createDocument(File content, TSCollection optionalCollection, String connectionLinkName) throws Exception {
        // The optional collection is flattened to a plain map, then the request proceeds as the
        // Map overload does.
        return this.createDocument(content, this.getMapFromCollection(optionalCollection, 701, 1, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory), connectionLinkName);
    }

    public Map<String, Object> createDocument(File content) throws Exception {
        return this.createDocument(content, (Map) null);
    }

    public Map<String, Object> createDocument(File content, Map optionalMap) throws Exception {
        return this.createDocument(content, optionalMap, null);
    }

    /**
     * Single-file upload: the file becomes the part named "file", and each optional entry becomes
     * a UTF-8 string part keyed by its field name. BuiltInUtil.buildMultiPartMap merges the two
     * maps, and the result is POSTed to /requests with no data map.
     */
    public Map<String, Object> createDocument(File content, Map optionalMap, String connectionLinkName) throws Exception {
        HashMap<String, File> filePart = new HashMap<>();
        filePart.put("file", content);
        Map<String, Map<String, String>> stringPartMap = new HashMap<>();
        if (optionalMap != null) {
            Iterator<Object> keyItr = optionalMap.keySet().iterator();
            Map<String, String> stringPartDetails;
            while (keyItr.hasNext()) {
                Object fieldName = keyItr.next();
                stringPartDetails = new HashMap<>();
                // A null value in optionalMap throws NullPointerException here, because toString
                // is called on it.
                stringPartDetails.put("content", optionalMap.get(fieldName).toString());
                stringPartDetails.put("encodingType", "UTF-8");
                // Keys are cast to String, so a non-String key throws ClassCastException.
                stringPartMap.put((String) fieldName, stringPartDetails);
            }
        }
        String apiurl = getServiceAPIUrl() + "/requests";
        Object multiPart = BuiltInUtil.buildMultiPartMap(stringPartMap, filePart);
        return this.executeMethod(apiurl, DoHttpRequest.HttpMethod.POST, null, multiPart, connectionLinkName);
    }

    public Map<String, Object> createDocument(TSCollection fileCollection) throws Exception {
        return this.createDocument(fileCollection, (Map) null);
    }

    public Map<String, Object> createDocument(TSCollection fileCollection, TSCollection optionalCollection) throws Exception {
        return this.createDocument(fileCollection, optionalCollection, null);
    }

    public Map<String, Object> createDocument(TSCollection fileCollection, TSCollection optionalCollection, String connectionLinkName) throws Exception {
        return this.createDocument(fileCollection, this.getMapFromCollection(optionalCollection, 701, 1, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory), connectionLinkName);
    }

    public Map<String, Object> createDocument(TSCollection fileCollection, Map optionalMap) throws Exception {
        return this.createDocument(fileCollection, optionalMap, null);
    }

    public Map<String, Object> createDocument(TSCollection fileCollection, Map optionalMap, String connectionLinkName) throws Exception {
        // The file collection is turned into a list so the multi-file overload can send each
        // element as its own part.
        return this.createDocument(this.getListFromCollection(fileCollection, 701, 0, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory), optionalMap, connectionLinkName);
    }

    public Map<String, Object> createDocument(List fileList, TSCollection optionalCollection) throws Exception {
        return this.createDocument(fileList, optionalCollection, null);
    }

    public Map<String, Object> createDocument(List fileList, TSCollection optionalCollection, String connectionLinkName) throws Exception {
        return this.createDocument(fileList, this.getMapFromCollection(optionalCollection, 701, 1, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory), connectionLinkName);
    }

    public Map<String, Object> createDocument(List<File> fileList) throws Exception {
        return this.createDocument(fileList, (Map) null);
    }

    public Map<String, Object> createDocument(List<File> fileList, Map optionalMap) throws Exception {
        return this.createDocument(fileList, optionalMap, null);
    }

    /**
     * Multi-file upload: every file is added as its own KeyValue named "file", in list order,
     * followed by each optional field as a text/plain UTF-8 StringBody. A list of KeyValue can
     * hold several parts with the same name, which the HashMap keyed by part name in the
     * single-file path cannot.
     */
    public Map<String, Object> createDocument(List<File> fileList, Map optionalMap, String connectionLinkName) throws Exception {
        KeyValue kv;
        List<KeyValue> multiPart = new ArrayList();
        for(int i = 0; i < fileList.size(); ++i) {
            // Each element is cast to File; any other element type throws ClassCastException.
            kv = new KeyValue("file", (File)fileList.get(i));
            multiPart.add(kv);
        }

        if (optionalMap != null) {
            Iterator<Object> keyItr = optionalMap.keySet().iterator();

            while(keyItr.hasNext()) {
                Object fieldName = keyItr.next();
                String contentType = ContentType.TEXT_PLAIN.getMimeType();
                kv = new KeyValue((String)fieldName, new StringBody(optionalMap.get(fieldName).toString(), ContentType.create(contentType, MIME.UTF8_CHARSET)));
                multiPart.add(kv);
            }
        }

        // The list is passed directly as the multipart object, with no data map.
        String apiurl = getServiceAPIUrl() + "/requests";
        return this.executeMethod(apiurl, DoHttpRequest.HttpMethod.POST, null, multiPart, connectionLinkName);
    }

    public Map<String, Object> getFieldIds() throws Exception {
        return this.getFieldIds(null);
    }

    public Map<String, Object> getFieldIds(String connectionLinkName) throws Exception {
        String url = getServiceAPIUrl() + "/fieldtypes";
        // GET with an empty parameter map; the response map comes straight from executeMethod.
        return this.executeMethod(url, DoHttpRequest.HttpMethod.GET, new HashMap(), null, connectionLinkName);
    }

    public Map<String, Object> submitRequest(Long requestID, TSCollection fieldCollection) throws Exception {
        return this.submitRequest(requestID, fieldCollection, null);
    }

    public Map<String, Object> submitRequest(Long requestID, TSCollection fieldCollection, String connectionLinkName) throws Exception {
        return this.submitRequest(requestID, this.getMapFromCollection(fieldCollection, 703, 1, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory), connectionLinkName);
    }

    public Map<String, Object> submitRequest(Long requestID, Map fieldMap) throws Exception {
        return this.submitRequest(requestID, fieldMap, null);
    }

    public Map<String, Object> submitRequest(Long requestID, Map fieldMap, String connectionLinkName) throws Exception {
        // For requestID 42 the path is "<base>/api/v1/requests/42/submit"; a null requestID is
        // concatenated as the text "null".
        String url = getServiceAPIUrl() + "/requests/" + requestID + "/submit";
        // The field map goes as request data, with no multipart body.
        return this.executeMethod(url, DoHttpRequest.HttpMethod.POST, fieldMap, null, connectionLinkName);
    }

    public Object downloadDoc(Long requestID) throws Exception {
        return this.downloadDoc(requestID,null);
    }

    /**
     * Fetches the PDF of a request, using the authentication headers only, since this path does
     * not go through executeMethod and so adds no service-team headers. A File response is
     * returned as is; anything else yields the string "Invalid RequestID", so callers must check
     * the returned type.
     */
    public Object downloadDoc(Long requestID, String connectionLinkName) throws Exception {
        String url = getServiceAPIUrl() + "/requests/" + requestID + "/pdf";
        Map<String, String> headerMap = new HashMap();
        // Copied into a fresh map so the request gets its own header map, separate from the one
        // getOAuthHeader returned.
        headerMap.putAll(this.getOAuthHeader(url, connectionLinkName));
        Map<Object, Object> paramsMap = new HashMap();
        Object resp = IntegrationRequest.sendSignRequest(url, DoHttpRequest.HttpMethod.GET, paramsMap, headerMap, null, this.webhookLogger);
        if (resp instanceof File) {
            return resp;
        }
        return "Invalid RequestID";
    }

    public Map<String, Object> getTemplatesList(TSCollection optionalCollection) throws Exception {
        return this.getTemplatesList(optionalCollection, null);
    }

    public Map<String, Object> getTemplatesList(TSCollection optionalCollection, String connectionLinkName) throws Exception {
        // The collection is converted to the map that becomes the query data for the template
        // listing.
        return this.getTemplatesList(this.getMapFromCollection(optionalCollection, 705, 0, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory), connectionLinkName);
    }

    public Map<String, Object> getTemplatesList() throws Exception {
        return this.getTemplatesList((Map) null);
    }

    public Map<String, Object> getTemplatesList(Map optionalMap) throws Exception {
        return this.getTemplatesList(optionalMap, null);
    }

    public Map<String, Object> getTemplatesList(Map optionalMap, String connectionLinkName) throws Exception {
        String url = getServiceAPIUrl() + "/templates";
        // optionalMap may be null here; it is forwarded unchanged as the request data.
        return this.executeMethod(url, DoHttpRequest.HttpMethod.GET, optionalMap, null, connectionLinkName);
    }

    public Map<String, Object> getTemplateById(Long templateId) throws Exception {
        return this.getTemplateById(templateId, null);
    }

    public Map<String, Object> getTemplateById(Long templateID, String connectionLinkName) throws Exception {
        // For templateID 7 the path is "<base>/api/v1/templates/7", requested by GET with an empty
        // parameter map.
        String url = getServiceAPIUrl() + "/templates/" + templateID;
        return this.executeMethod(url, DoHttpRequest.HttpMethod.GET, new HashMap(), null, connectionLinkName);
    }

    public Map<String, Object> createDocumentUsingTemplate(Long templateID, TSCollection fieldCollection) throws Exception {
        return this.createDocumentUsingTemplate(templateID, fieldCollection, null);
    }

    public Map<String, Object> createDocumentUsingTemplate(Long templateID, TSCollection fieldCollection, String connectionLinkName) throws Exception {
        return this.createDocumentUsingTemplate(templateID, this.getMapFromCollection(fieldCollection, 707, 1, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory), connectionLinkName);
    }

    public Map<String, Object> createDocumentUsingTemplate(Long templateID, Map fieldMap) throws Exception {
        return this.createDocumentUsingTemplate(templateID, fieldMap, null);
    }

    public Map<String, Object> createDocumentUsingTemplate(Long templateID, Map fieldMap, String connectionLinkName) throws Exception {
        // POST to "/templates/{id}/createdocument", with fieldMap sent as request data.
        String url = getServiceAPIUrl() + "/templates/" + templateID + "/createdocument";
        return this.executeMethod(url, DoHttpRequest.HttpMethod.POST, fieldMap, null, connectionLinkName);
    }

    public Map<String, Object> getDocumentById(Long requestId) throws Exception {
        return this.getDocumentById(requestId, null);
    }

    public Map<String, Object> getDocumentById(Long requestId, String connectionLinkName) throws Exception {
        // GET "/requests/{id}" with an empty parameter map.
        String url = getServiceAPIUrl() + "/requests/" + requestId;
        return this.executeMethod(url, DoHttpRequest.HttpMethod.GET, new HashMap(), null, connectionLinkName);
    }

    public Map<String, Object> updateDocument(Long requestID, TSCollection fieldCollection) throws Exception {
        return this.updateDocument(requestID, fieldCollection, null);
    }

    public Map<String, Object> updateDocument(Long requestID, TSCollection fieldCollection, String connectionLinkName) throws Exception {
        return this.updateDocument(requestID, this.getMapFromCollection(fieldCollection, 707, 1, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory), connectionLinkName);
    }

    public Map<String, Object> updateDocument(Long requestID, Map fieldMap) throws Exception {
        return this.updateDocument(requestID, fieldMap, null);
    }

    /**
     * Rebuilds the request as a multipart body and sends it by PUT to "/requests/{id}". fieldMap
     * must be non-null, because it is copied with putAll. The copy means removing "file" later
     * leaves the caller's map unchanged.
     */
    public Map<String, Object> updateDocument(Long requestID, Map fieldMap, String connectionLinkName) throws Exception {
        KeyValue kv;
        List<KeyValue> multiPart = new ArrayList();
        Map<Object, Object> tempFieldMap = new HashMap();
        tempFieldMap.putAll(fieldMap);
        if (tempFieldMap != null) {
            // A "file" entry may be a single File, which becomes one part, or a List of Files,
            // which becomes one "file" part per element. Any other value type adds no file part.
            if (tempFieldMap.containsKey("file")) {
                if (tempFieldMap.get("file") instanceof File) {
                    kv = new KeyValue("file", (File)tempFieldMap.get("file"));
                    multiPart.add(kv);
                } else if (tempFieldMap.get("file") instanceof List) {
                    List<File> fileList = (List)tempFieldMap.get("file");

                    for(int i = 0; i < fileList.size(); ++i) {
                        kv = new KeyValue("file", (File)fileList.get(i));
                        multiPart.add(kv);
                    }
                }

                // Removed so the file entry is not also sent as a text part by the loop below.
                tempFieldMap.remove("file");
            }

            // Every remaining entry becomes a UTF-8 text/plain part. A null value throws
            // NullPointerException at toString.
            Iterator<Object> keyItr = tempFieldMap.keySet().iterator();

            while(keyItr.hasNext()) {
                Object fieldName = keyItr.next();
                String contentType = ContentType.TEXT_PLAIN.getMimeType();
                kv = new KeyValue((String)fieldName, new StringBody(tempFieldMap.get(fieldName).toString(), ContentType.create(contentType, MIME.UTF8_CHARSET)));
                multiPart.add(kv);
            }
        }

        Map<String, Map<String, String>> stringPartMap = new HashMap();
        String apiurl = getServiceAPIUrl() + "/requests/" + requestID;
        return this.executeMethod(apiurl, DoHttpRequest.HttpMethod.PUT, null, multiPart, connectionLinkName);
    }

    /**
     * Common send path for the JSON and multipart calls: it builds the headers, sends the request,
     * and returns the response map. Both IntegrationException and any other exception are logged
     * at SEVERE and rethrown unchanged, so callers see the original exception type.
     */
    public Map<String, Object> executeMethod(String url, DoHttpRequest.HttpMethod method, Map dataMap, Object multiPart, String connectionLinkName) throws Exception {
        try {
            Map<String, String> headers = this.getOAuthHeader(url,connectionLinkName);
            // The service-team headers are added after the authentication headers, so they replace
            // any authentication header with the same name.
            headers.putAll(this.serviceTeamHeaders);
            return IntegrationRequest.sendMultiPart(url, method, multiPart, headers, dataMap, webhookLogger);
        } catch (IntegrationException e) {
            LOGGER.log(Level.SEVERE, "ZohoSign ----- exception of apicall---------");
            throw e;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "ZohoSign ----- exception of api call-------");
            throw e;
        }
    }

    /**
     * With a connection link name, the URL must pass the connection's domain check, or
     * IntegrationException code 101 is raised; the headers then come from the "headerMap" entry of
     * that connection's authentication map. Without a link name, the internal authentication map
     * for the service is used. In both cases setSignedRemoteIP is applied to the header map before
     * it is returned.
     */
    public Map<String, String> getOAuthHeader(String urlString, String connectionLinkName) throws Exception {
        Map<String, String> headers = new HashMap<>();
        if (connectionLinkName!=null) {
            try {
                if (!connectionInterface.isValidDomainUrl(urlString, connectionLinkName)) {
                    throw new IntegrationException(101, connectionLinkName);
                }

                Map<String, Object> authMap = this.connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, true, true, SIGN_SERVICE_NAME,null,null,null, ConnectorStatementType.INTEGRATION_TASK);
                // If the auth map has no "headerMap", putAll(null) throws NullPointerException,
                // which the generic catch below turns into IntegrationException code 102.
                headers.putAll((Map) authMap.get("headerMap"));
            } catch (IntegrationException ex) {
                // IntegrationException and ExecutionException pass through unchanged, so the
                // domain-check error keeps code 101 instead of being rewrapped.
                throw ex;
            } catch (ExecutionException ex) {
                throw ex;
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, " ZohoSign_Exception_While_Connecting", e);
                // Every other failure is logged with its cause and replaced by
                // IntegrationException code 102, which names only the connection.
                throw new IntegrationException(102, connectionLinkName);
            }
        }else {
            headers.putAll(connectionInterface.getInternalAuthenticationMap(SIGN_SERVICE_NAME, "internal--zohosign"));
        }
        setSignedRemoteIP(clientInterface, headers);
        return headers;
    }
}
