/*
 * Wraps a chat service's v2 REST API for a scripting runtime. It posts text, maps and files to
 * channels, chats, bots and users, edits messages, manages storage records and extension
 * properties, and triggers bot calls. Most public overloads just normalize their input (a string
 * becomes a {"text": ...} map, a TSCollection is unwrapped, a single File is wrapped in a list),
 * then build an encoded endpoint URL for getChatResponse. That method authenticates through
 * getAuthentication, which also stores service details in serviceObj for the same call to read
 * straight afterwards, then sends the request and parses the reply into a map.
 */
package com.zoho.workengine.services.integration.internal;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.connections.ConnectorStatementType;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.file.File;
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

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * One instance serves one client context. Helpers such as getServiceTeamParams, setSignedRemoteIP,
 * getTypeCastedArgumentValue, getMapFromCollection and replaceURIParams are not declared here, so
 * they come from AbstractInternalService. The shared fields url and serviceObj make the order of
 * calls inside getChatResponse matter.
 */
public class ZohoChat extends AbstractInternalService {

	/**
	 * Shared by all instances; request start, status, response body and elapsed time are logged
	 * for every API call.
	 */
	private  static Logger out = Logger.getLogger(ZohoChat.class.getName());	
	
	/**
	 * Source of the caller's credentials, service-team integration details and application date
	 * format; it is read on every request, not only at construction.
	 */
	private ClientInterface clientInterface;
	private Map<String, String> detailsMap;
	/**
	 * Resolved once when the class loads, by the "ZohoChat" key. Its name keys the service-team
	 * header, URL and URI-parameter lookups, and its id is compared with SERVICE_ID inside
	 * serviceObj.
	 */
	private static Service serviceDetails = FunctionsConfig.getService("ZohoChat");
	/**
	 * Written by getAuthentication from DRE_SERVICE_DETAILS and read by getChatResponse in the
	 * same call. It is never reset to null, so a value seen on an earlier call stays in place if
	 * later details lack that key.
	 */
	private String serviceObj = null;
	/**
	 * Computed once in the constructor and merged into every request's headers after the
	 * authentication headers, so a key present in both keeps the service-team value.
	 */
	private Map<String,String> serviceTeamHeaders;
	/**
	 * Holds the service-team base URL from construction. When that is null, getServiceAPIUrl fills
	 * it in on first use, and the value is then kept for the life of the instance.
	 */
	private String url = null;
	
	/**
	 * Obtained from the ClientServiceFactory singleton at construction; it is only used here as
	 * the fallback source of the chat base URL.
	 */
	private ConnectionInterface connectionMeta;
	private DatatypeFactory datatypeFactory;
	/**
	 * Connection engine used to validate a connection's domain, fetch its authentication headers,
	 * supply internal admin headers and detect flow connections for the retry on 401.
	 */
	private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;
	private WebhookLogger webhookLogger;
	/**
	 * Reads the service-team headers and URL eagerly, so both reflect the integration details at
	 * construction time. The connection meta comes from the factory rather than from a parameter.
	 */
	public ZohoChat(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface, Map<String, Object> enabledProperties, WebhookLogger webhookLogger) {
		this.clientInterface = clientInterface;
		this.detailsMap = detailsMap;
		this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta(); 
		// The "headers" selector picks the header part of the service-team parameters for this
		// service name.
		this.serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(),this.clientInterface.getServiceTeamIntegrationDetails(),"headers");
		this.url = getServiceTeamUrl(serviceDetails.getName(),this.clientInterface.getServiceTeamIntegrationDetails());
		this.datatypeFactory = datatypeFactory;
		this.connectionInterface = connectionInterface;
		this.webhookLogger = webhookLogger;
	}
	
	/**
	 * @param webhookLogger the webhookLogger to set
	 */
	@Override
	public void setWebhookLogger(WebhookLogger webhookLogger) {
		// Replaces the logger that every later DoHttpRequest receives; requests already built keep
		// the logger they were given.
		this.webhookLogger = webhookLogger;
	}
	
	/**
	 * Lazily resolves the base URL. The first call with no service-team URL reads
	 * "integrationChatUrl" from the connection meta and caches it, so later changes to that
	 * setting are not seen by this instance.
	 */
	private String getServiceAPIUrl()
	{
		if(this.url == null)
			this.url = this.connectionMeta.getIntegrationUrl("integrationChatUrl");
		return this.url;
	}
	
	/**
	 * Adds credentials for one request by mutating headerMap and paramsMap, and returns the URL to
	 * use, which a named connection may rewrite. Admin calls use internal service headers. User
	 * calls with a connection use that connection's headers. Otherwise ticket values from the
	 * client's extra details are added as query parameters or an Authorization header.
	 */
	private String getAuthentication(String urlString, boolean isAdmin, String connectionLinkName, Boolean userAccess, Map<String, String> headerMap, Map<String, Object> paramsMap) throws Exception {
		out.log(Level.INFO,"------ZohoChat---setAuthenticationParams---------------");
		
		// Extra details hold the ticket type, user ticket, user authentication value and
		// serialized service details; any of these can be absent.
		Map<String, String> authtokendetails = clientInterface.getIntegrationExtraDetails();
		
		// Runs before any branch, so whatever it adds to headerMap is present on admin, connection
		// and ticket paths alike.
		setSignedRemoteIP(clientInterface, headerMap);
		
		// The null check matters because containsKey alone would let a null value reach toString.
		if(authtokendetails.containsKey("DRE_SERVICE_DETAILS") && authtokendetails.get("DRE_SERVICE_DETAILS") != null) {
			this.serviceObj = authtokendetails.get("DRE_SERVICE_DETAILS").toString();
		}
		
		if (isAdmin == false) {
			out.log(Level.INFO,"------ZohoChat---setAuthenticationParams-------elseadmin--------");
			// A named connection takes precedence over every ticket-based credential in extra
			// details.
			if(null != connectionLinkName) {
				try {
					out.log(Level.INFO,"------ZohoChat---setAuthenticationParams------connectionlinkname---------{0}", connectionLinkName);
					
					// The target URL is checked against the connection's allowed domains before
					// any credentials are fetched, so a mismatched URL never receives the
					// connection's headers.
					if (!connectionInterface.isValidDomainUrl(urlString, connectionLinkName)) {
						throw new IntegrationException(101, connectionLinkName);
					}
					
					// The returned map carries the headers to add under "headerMap" and a possibly
					// rewritten URL under "urlString". Both replace the caller's values from here
					// on.
					Map<String, Object> authMap = connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, true, false, null, null, null, null, ConnectorStatementType.INTEGRATION_TASK);
					headerMap.putAll((Map<String, String>)authMap.get("headerMap"));
					urlString = (String) authMap.get("urlString");
				} catch (IntegrationException ex) {
					throw ex;
				} catch (Exception e) {
					out.log(Level.SEVERE,"ZohoChat_Unknown_Exception_While_Connecting",e);
				}
			} else {
				out.log(Level.SEVERE,"------ZohoChat---setAuthenticationParams------no-connectionlinkname---------{0}", connectionLinkName);
				// The ticket type selects the credential form. "1" sends authtoken plus
				// scope=InternalAPI, "2" sends an Authorization header with the OAuth token
				// prefix, and "3" sends zapikey. Any other value falls through to the plain ticket
				// parameter below. For example, type "2" with USER_AUTHENTICATION set yields one
				// header and no query credential.
				if(authtokendetails.containsKey("DRE_TICKET_TYPE")) {
					if(authtokendetails.get("DRE_TICKET_TYPE").equals("1")) {
						// The user ticket is preferred; without it the USER_AUTHENTICATION value
						// is sent under the same authtoken name.
						if(authtokendetails.get("DRE_USER_TICKET") != null) {
							paramsMap.put("authtoken",authtokendetails.get("DRE_USER_TICKET"));
							paramsMap.put("scope","InternalAPI");
						}else {
							out.log(Level.SEVERE,"------ZohoChat---setAuthenticationParams------USER_AUTHENTICATION_TYPE(1)---------");
							paramsMap.put("authtoken",authtokendetails.get("USER_AUTHENTICATION"));
							paramsMap.put("scope","InternalAPI");
						}
						return urlString;
					}else  if(authtokendetails.get("DRE_TICKET_TYPE").equals("2")) {
						out.log(Level.SEVERE,"------ZohoChat---setAuthenticationParams------DRE_TICKET_TYPE(2)---------");
						headerMap.put("Authorization", "Zoho-oauthtoken " + authtokendetails.get("USER_AUTHENTICATION"));
						return urlString;
					}else  if(authtokendetails.get("DRE_TICKET_TYPE").equals("3")) {
						out.log(Level.SEVERE,"------ZohoChat---setAuthenticationParams------DRE_TICKET_TYPE(3)---------");
						paramsMap.put("zapikey",authtokendetails.get("USER_AUTHENTICATION"));
						return urlString;
					}
				}
				// Reached when no ticket type is set or its value is not "1", "2" or "3". The
				// ticket query parameter carries the user ticket if present, otherwise
				// USER_AUTHENTICATION.
				if(authtokendetails.get("DRE_USER_TICKET") != null) {
					out.log(Level.SEVERE,"------ZohoChat---setAuthenticationParams------DRE_USER_TICKET---------");
					paramsMap.put("ticket",authtokendetails.get("DRE_USER_TICKET"));
				}else {
					out.log(Level.SEVERE,"------ZohoChat---setAuthenticationParams------USER_AUTHENTICATION---------");
					paramsMap.put("ticket",authtokendetails.get("USER_AUTHENTICATION"));
				}
			}
		} else {
			// Admin calls ignore connectionLinkName and all ticket values and authenticate with
			// internal headers for this service. Only the signed header from above and these
			// headers are added.
			headerMap.putAll(connectionInterface.getInternalAuthenticationMap("ZohoChat", "internal--zohochat"));
		}
		return urlString;
	}

	public Map<String, Object> sendMessageAsUser(String channelName, TSCollection message) throws Exception {
		return sendMessageAsUser(channelName, message, null);
	}

	public Map<String, Object> sendMessageAsUser(String channelName, TSCollection message, String connectionName) throws Exception {
		return sendMessageAsUser(channelName, message, connectionName, null);
	}

	/**
	 * A map payload is sent as the JSON body as it is. A null payload is replaced by an empty
	 * TSArrayList. Any other payload is cast to TSArrayList, so the cast assumes scripts pass only
	 * maps or lists.
	 */
	public Map<String, Object> sendMessageAsUser(String channelName, TSCollection message, String connectionName, Boolean userAccess) throws Exception {
		if (message.getObj() instanceof TSHashMap) {
			return sendMessageAsUser(channelName, (TSHashMap) message.getObj(), connectionName, userAccess);
		} else if (message.getObj() == null) {
			return sendMessageAsUser(channelName, new TSArrayList(), connectionName, userAccess);
		} else {
			return sendMessageAsUser(channelName, (TSArrayList) message.getObj(), connectionName, userAccess);
		}
	}

	public Map<String, Object> sendMessageAsUser(String channelName, String message) throws Exception {
		return sendMessageAsUser(channelName, message, null);
	}

	public Map<String, Object> sendMessageAsUser(String channelName, String message, String connectionName) throws Exception {
		return sendMessageAsUser(channelName, message, connectionName, null);
	}

	/**
	 * Plain text becomes {"text": message}, the body shape the other message overloads send
	 * directly.
	 */
	public Map<String, Object> sendMessageAsUser(String channelName, String message, String connectionName, Boolean userAccess) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("text", message);
		return sendMessage(channelName, params, false, connectionName, userAccess);
	}

	/**
	 * Map overloads skip normalization and go straight to sendMessage as a non-admin post.
	 */
	public Map<String, Object> sendMessageAsUser(String channelName, Map<String, Object> message) throws Exception {
		return sendMessage(channelName, message, false, null, null);
	}

	public Map<String, Object> sendMessageAsUser(String channelName, Map<String, Object> message, String connectionName) throws Exception {
		return sendMessage(channelName, message, false, connectionName, null);
	}

	public Map<String, Object> sendMessageAsUser(String channelName, Map<String, Object> message, String connectionName, Boolean userAccess) throws Exception {
		return sendMessage(channelName, message, false, connectionName, userAccess);
	}
	

	public Map<String, Object> sendMessageAsAdmin(String channelName, TSCollection message) throws Exception {
		return sendMessageAsAdmin(channelName, message, null);
	}

	public Map<String, Object> sendMessageAsAdmin(String channelName, TSCollection message, String connectionName) throws Exception {
		return sendMessageAsAdmin(channelName, message, connectionName, null);
	}

	/**
	 * Same payload dispatch as the user variant; only the admin flag passed down differs.
	 */
	public Map<String, Object> sendMessageAsAdmin(String channelName, TSCollection message, String connectionName, Boolean userAccess) throws Exception {
		if (message.getObj() instanceof TSHashMap) {
			return sendMessageAsAdmin(channelName, (TSHashMap) message.getObj(), connectionName, userAccess);
		} else if (message.getObj() == null) {
			return sendMessageAsAdmin(channelName, new TSArrayList(), connectionName, userAccess);
		} else {
			return sendMessageAsAdmin(channelName, (TSArrayList) message.getObj(), connectionName, userAccess);
		}
	}

	public Map<String, Object> sendMessageAsAdmin(String channelName, String message) throws Exception {
		return sendMessageAsAdmin(channelName, message, null, null);
	}

	public Map<String, Object> sendMessageAsAdmin(String channelName, String message, String connectionName) throws Exception {
		return sendMessageAsAdmin(channelName, message, connectionName, null);
	}

	/**
	 * Text is wrapped as {"text": message} and posted with admin authentication.
	 */
	public Map<String, Object> sendMessageAsAdmin(String channelName, String message, String connectionName, Boolean userAccess) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("text", message);
		return sendMessage(channelName, params, true, connectionName, userAccess);
	}

	public Map<String, Object> sendMessageAsAdmin(String channelName, Map<String, Object> message) throws Exception {
		return sendMessageAsAdmin(channelName, message, null, null);
	}

	public Map<String, Object> sendMessageAsAdmin(String channelName, Map<String, Object> message, String connectionName) throws Exception {
		return sendMessageAsAdmin(channelName, message, connectionName, null);
	}

	public Map<String, Object> sendMessageAsAdmin(String channelName, Map<String, Object> message, String connectionName, Boolean userAccess) throws Exception {
		return sendMessage(channelName, message, true, connectionName, userAccess);
	}
	

	/**
	 * Channels are addressed by name. URLEncoder uses form encoding, so "team updates" becomes
	 * "team+updates" in the path before POSTing to .../channelsbyname/team+updates/message.
	 */
	private Map<String, Object> sendMessage(String channelName, Map<String, Object> params, boolean isAdmin, String connectionName, Boolean userAccess) throws Exception {
		String url = this.getServiceAPIUrl() + "/api/v2/channelsbyname/"+ URLEncoder.encode(channelName, "UTF-8")+ "/message";
		return getChatResponse(url, DoHttpRequest.HttpMethod.POST, params, isAdmin, connectionName, userAccess);
	}
	

	public Map<String, Object> postToChatAsAdmin(Long chatID, String message) throws Exception {
		return postToChatAsAdmin(chatID, message, null, null);
	}

	public Map<String, Object> postToChatAsAdmin(Long chatID, String message, String connectionName) throws Exception {
		return postToChatAsAdmin(chatID, message, connectionName, null);
	}

	/**
	 * Text is wrapped into a {"text": ...} map and routed through the map overload, so both entry
	 * points share one path.
	 */
	public Map<String, Object> postToChatAsAdmin(Long chatID, String message, String connectionName, Boolean userAccess) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("text", message);
		return postToChatAsAdmin(chatID, params, connectionName, userAccess);
	}

	public Map<String, Object> postToChatAsAdmin(Long chatID, TSCollection message) throws Exception {
		return postToChatAsAdmin(chatID, message, null);
	}

	public Map<String, Object> postToChatAsAdmin(Long chatID, TSCollection message, String connectionName) throws Exception {
		return postToChatAsAdmin(chatID, message, connectionName, null);
	}

	/**
	 * Same unwrapping rule as the channel posts: a map as is, null as an empty TSArrayList,
	 * anything else cast to a list.
	 */
	public Map<String, Object> postToChatAsAdmin(Long chatID, TSCollection message, String connectionName, Boolean userAccess) throws Exception {
		if (message.getObj() instanceof TSHashMap) {
			return postToChatAsAdmin(chatID, (TSHashMap) message.getObj(), connectionName, userAccess);
		} else if (message.getObj() == null) {
			return postToChatAsAdmin(chatID, new TSArrayList(), connectionName, userAccess);
		} else {
			return postToChatAsAdmin(chatID, (TSArrayList) message.getObj(), connectionName, userAccess);
		}
	}

	public Map<String, Object> postToChatAsAdmin(Long chatID, Map<String, Object> message) throws Exception {
		return postToChatAsAdmin(chatID, message, null, null);
	}

	public Map<String, Object> postToChatAsAdmin(Long chatID, Map<String, Object> message, String connectionName ) throws Exception {
		return postToChatAsAdmin(chatID, message, connectionName, null);
	}

	/**
	 * A numeric chat id shares sendMessageToChat with string ids; only the admin flag is fixed
	 * here.
	 */
	public Map<String, Object> postToChatAsAdmin(Long chatID, Map<String, Object> message, String connectionName , Boolean userAccess ) throws Exception {
		return sendMessageToChat(chatID, message, true, connectionName, userAccess);
	}
	

	public Map<String, Object> postToChat(Long chatID, String message) throws Exception {
		return postToChat(chatID, message, null, null);
	}

	public Map<String, Object> postToChat(Long chatID, String message, String connectionName) throws Exception {
		return postToChat(chatID, message, connectionName, null);
	}

	/**
	 * User-level text post to a chat id; wraps the text and reuses the map overload.
	 */
	public Map<String, Object> postToChat(Long chatID, String message, String connectionName, Boolean userAccess) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("text", message);
		return postToChat(chatID, params, connectionName, userAccess);
	}

	public Map<String, Object> postToChat(Long chatID, TSCollection message) throws Exception {
		return postToChat(chatID, message, null, null);
	}

	public Map<String, Object> postToChat(Long chatID, TSCollection message, String connectionName) throws Exception {
		return postToChat(chatID, message, connectionName, null);
	}

	/**
	 * Dispatches the TSCollection payload by its wrapped object before the non-admin chat post.
	 */
	public Map<String, Object> postToChat(Long chatID, TSCollection message, String connectionName, Boolean userAccess) throws Exception {
		if (message.getObj() instanceof TSHashMap) {
			return postToChat(chatID, (TSHashMap) message.getObj(), connectionName, userAccess);
		} else if (message.getObj() == null) {
			return postToChat(chatID, new TSArrayList(), connectionName, userAccess);
		} else {
			return postToChat(chatID, (TSArrayList) message.getObj(), connectionName, userAccess);
		}
	}

	public Map<String, Object> postToChat(Long chatID, Map<String, Object> message) throws Exception {
		return postToChat(chatID, message, null, null);
	}

	public Map<String, Object> postToChat(Long chatID, Map<String, Object> message, String connectionName ) throws Exception {
		return postToChat(chatID, message, connectionName, null);
	}

	/**
	 * Non-admin chat post; the id is encoded as text in sendMessageToChat whatever its type.
	 */
	public Map<String, Object> postToChat(Long chatID, Map<String, Object> message, String connectionName , Boolean userAccess ) throws Exception {
		return sendMessageToChat(chatID, message, false, connectionName, userAccess);
	}
	

	public Map<String, Object> postToChatAsAdmin(String chatID, String message) throws Exception {
		return postToChatAsAdmin(chatID, message, null, null);
	}

	public Map<String, Object> postToChatAsAdmin(String chatID, String message, String connectionName) throws Exception {
		return postToChatAsAdmin(chatID, message, connectionName, null);
	}

	/**
	 * String chat ids follow the same wrap-then-forward pattern as the numeric ones.
	 */
	public Map<String, Object> postToChatAsAdmin(String chatID, String message, String connectionName, Boolean userAccess) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("text", message);
		return postToChatAsAdmin(chatID, params, connectionName, userAccess);
	}

	public Map<String, Object> postToChatAsAdmin(String chatID, TSCollection message) throws Exception {
		return postToChatAsAdmin(chatID, message, null, null);
	}

	public Map<String, Object> postToChatAsAdmin(String chatID, TSCollection message, String connectionName) throws Exception {
		return postToChatAsAdmin(chatID, message, connectionName, null);
	}

	/**
	 * Same dispatch for string chat ids: map, null as an empty list, or a cast to TSArrayList.
	 */
	public Map<String, Object> postToChatAsAdmin(String chatID, TSCollection message, String connectionName, Boolean userAccess) throws Exception {
		if (message.getObj() instanceof TSHashMap) {
			return postToChatAsAdmin(chatID, (TSHashMap) message.getObj(), connectionName, userAccess);
		} else if (message.getObj() == null) {
			return postToChatAsAdmin(chatID, new TSArrayList(), connectionName, userAccess);
		} else {
			return postToChatAsAdmin(chatID, (TSArrayList) message.getObj(), connectionName, userAccess);
		}
	}

	public Map<String, Object> postToChatAsAdmin(String chatID, Map<String, Object> message) throws Exception {
		return postToChatAsAdmin(chatID, message, null, null);
	}

	public Map<String, Object> postToChatAsAdmin(String chatID, Map<String, Object> message, String connectionName ) throws Exception {
		return postToChatAsAdmin(chatID, message, connectionName, null);
	}

	/**
	 * Admin post for a string chat id, sharing sendMessageToChat with the Long variant.
	 */
	public Map<String, Object> postToChatAsAdmin(String chatID, Map<String, Object> message, String connectionName , Boolean userAccess ) throws Exception {
		return sendMessageToChat(chatID, message, true, connectionName, userAccess);
	}
	

	public Map<String, Object> postToChat(String chatID, String message) throws Exception {
		return postToChat(chatID, message, null, null);
	}

	public Map<String, Object> postToChat(String chatID, String message, String connectionName) throws Exception {
		return postToChat(chatID, message, connectionName, null);
	}

	/**
	 * Text post to a string chat id as the calling user.
	 */
	public Map<String, Object> postToChat(String chatID, String message, String connectionName, Boolean userAccess) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("text", message);
		return postToChat(chatID, params, connectionName, userAccess);
	}

	public Map<String, Object> postToChat(String chatID, TSCollection message) throws Exception {
		return postToChat(chatID, message, null);
	}

	public Map<String, Object> postToChat(String chatID, TSCollection message, String connectionName) throws Exception {
		return postToChat(chatID, message, connectionName, null);
	}

	/**
	 * Unwraps the collection payload for the non-admin string-id chat post.
	 */
	public Map<String, Object> postToChat(String chatID, TSCollection message, String connectionName, Boolean userAccess) throws Exception {
		if (message.getObj() instanceof TSHashMap) {
			return postToChat(chatID, (TSHashMap) message.getObj(), connectionName, userAccess);
		} else if (message.getObj() == null) {
			return postToChat(chatID, new TSArrayList(), connectionName, userAccess);
		} else {
			return postToChat(chatID, (TSArrayList) message.getObj(), connectionName, userAccess);
		}
	}

	public Map<String, Object> postToChat(String chatID, Map<String, Object> message) throws Exception {
		return postToChat(chatID, message, null, null);
	}

	public Map<String, Object> postToChat(String chatID, Map<String, Object> message, String connectionName ) throws Exception {
		return postToChat(chatID, message, connectionName, null);
	}

	/**
	 * Final step for user-level posts to a string chat id.
	 */
	public Map<String, Object> postToChat(String chatID, Map<String, Object> message, String connectionName , Boolean userAccess ) throws Exception {
		return sendMessageToChat(chatID, message, false, connectionName, userAccess);
	}
	

	/**
	 * Takes Object so Long and String ids share one path. toString then form encoding turns a Long
	 * 12345 into "12345" and a string id into its encoded form.
	 */
	private Map<String, Object> sendMessageToChat(Object chatID, Map<String, Object> params, boolean isAdmin, String connectionName, Boolean userAccess) throws Exception {
		String url = this.getServiceAPIUrl() + "/api/v2/chats/" + URLEncoder.encode(chatID.toString(), "UTF-8") + "/message";
		return getChatResponse(url, DoHttpRequest.HttpMethod.POST, params, isAdmin, connectionName, userAccess);
	}
	
	

	public Map<String, Object> postToBot(String botName, String message) throws Exception {
		return postToBot(botName, message, null, null);
	}

	public Map<String, Object> postToBot(String botName, String message, String connectionName) throws Exception {
		return postToBot(botName, message, connectionName, null);
	}

	/**
	 * Bot text posts are wrapped as {"text": ...} and sent as the calling user.
	 */
	public Map<String, Object> postToBot(String botName, String message, String connectionName, Boolean userAccess) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("text", message);
		return sendMessageToBot(botName, params, false, connectionName, userAccess);
	}

	public Map<String, Object> postToBot(String botName, TSCollection message, String connectionName) throws Exception {
		return postToBot(botName, message, connectionName, null);
	}

	
	public Map<String, Object> postToBot(String botName, TSCollection message) throws Exception {
		return postToBot(botName, message, null);
	}

	/**
	 * Same TSCollection dispatch rule as the other message posts, applied before the bot post.
	 */
	public Map<String, Object> postToBot(String botName, TSCollection message, String connectionName, Boolean userAccess) throws Exception {
		if (message.getObj() instanceof TSHashMap) {
			return postToBot(botName, (TSHashMap) message.getObj(), connectionName, userAccess);
		} else if (message.getObj() == null) {
			return postToBot(botName, new TSArrayList(), connectionName, userAccess);
		} else {
			return postToBot(botName, (TSArrayList) message.getObj(), connectionName, userAccess);
		}
	}

	public Map<String, Object> postToBot(String botName, Map<String, Object> message) throws Exception {
		return sendMessageToBot(botName, message, false, null, null);
	}

	public Map<String, Object> postToBot(String botName, Map<String, Object> message, String connectionName ) throws Exception {
		return sendMessageToBot(botName, message, false, connectionName, null);
	}

	/**
	 * Map payloads go straight to sendMessageToBot with the admin flag off.
	 */
	public Map<String, Object> postToBot(String botName, Map<String, Object> message, String connectionName , Boolean userAccess ) throws Exception {
		return sendMessageToBot(botName, message, false, connectionName, userAccess);
	}

	

	public Map<String, Object> postToBotAsAdmin(String botName, String message) throws Exception {
		return postToBotAsAdmin(botName, message, null, null);
	}

	public Map<String, Object> postToBotAsAdmin(String botName, String message, String connectionName) throws Exception {
		return postToBotAsAdmin(botName, message, connectionName, null);
	}

	/**
	 * Admin variant of the bot text post; only the isAdmin flag differs.
	 */
	public Map<String, Object> postToBotAsAdmin(String botName, String message, String connectionName, Boolean userAccess) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("text", message);
		return sendMessageToBot(botName, params, true, connectionName, userAccess);
	}

	public Map<String, Object> postToBotAsAdmin(String botName, TSCollection message, String connectionName) throws Exception {
		return postToBotAsAdmin(botName, message, connectionName, null);
	}
	
	public Map<String, Object> postToBotAsAdmin(String botName, TSCollection message) throws Exception {
		return postToBotAsAdmin(botName, message, null);
	}

	/**
	 * Unwraps the collection payload for the admin bot post.
	 */
	public Map<String, Object> postToBotAsAdmin(String botName, TSCollection message, String connectionName, Boolean userAccess) throws Exception {
		if (message.getObj() instanceof TSHashMap) {
			return postToBotAsAdmin(botName, (TSHashMap) message.getObj(), connectionName, userAccess);
		} else if (message.getObj() == null) {
			return postToBotAsAdmin(botName, new TSArrayList(), connectionName, userAccess);
		} else {
			return postToBotAsAdmin(botName, (TSArrayList) message.getObj(), connectionName, userAccess);
		}
	}

	public Map<String, Object> postToBotAsAdmin(String botName, Map<String, Object> message) throws Exception {
		return sendMessageToBot(botName, message, true, null, null);
	}

	public Map<String, Object> postToBotAsAdmin(String botName, Map<String, Object> message, String connectionName ) throws Exception {
		return sendMessageToBot(botName, message, true, connectionName, null);
	}

	/**
	 * Admin bot post with a map payload.
	 */
	public Map<String, Object> postToBotAsAdmin(String botName, Map<String, Object> message, String connectionName , Boolean userAccess ) throws Exception {
		return sendMessageToBot(botName, message, true, connectionName, userAccess);
	}

	private Map<String, Object> sendMessageToBot(String botName, Map<String, Object> params, boolean isAdmin, String connectionName, Boolean userAccess ) throws Exception {
		// The URL already ends with "?", so getChatResponse appends the credential query string
		// with no extra separator.
		String url = this.getServiceAPIUrl() + "/api/v2/bots/" + URLEncoder.encode(botName, "UTF-8") + "/message?";
		return getChatResponse(url, DoHttpRequest.HttpMethod.POST, params, isAdmin, connectionName, userAccess);
	}
	

	public Map<String, Object> postToUser(String emailIdOrZuid, String message)throws Exception {
		return postToUser(emailIdOrZuid,message, null);
	}

	public Map<String, Object> postToUser(String emailIdOrZuid, String message, String connectionName)throws Exception {
		return postToUser( emailIdOrZuid,  message, connectionName, null);
	}

	/**
	 * Text to a user is wrapped as {"text": ...} before going to the map overload.
	 */
	public Map<String, Object> postToUser(String emailIdOrZuid, String message, String connectionName, Boolean userAccess)throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("text", message);
		return postToUser(emailIdOrZuid,params, connectionName, userAccess);
	}

	public Map<String, Object> postToUser(String emailIdOrZuid, TSCollection message)throws Exception {
		return postToUser(emailIdOrZuid,message, null);
	}

	public Map<String, Object> postToUser(String emailIdOrZuid, TSCollection message, String connectionName)throws Exception {
		return postToUser(emailIdOrZuid, message, connectionName, null);
	}

	/**
	 * Map payloads go through as they are, null becomes an empty list, and other payloads are cast
	 * to TSArrayList.
	 */
	public Map<String, Object> postToUser(String emailIdOrZuid, TSCollection message, String connectionName, Boolean userAccess)throws Exception {
		if (message.getObj() instanceof TSHashMap) {
			return postToUser(emailIdOrZuid, (TSHashMap) message.getObj(), connectionName, userAccess);
		}else if (message.getObj() == null) {
			return postToUser(emailIdOrZuid, new TSArrayList(), connectionName, userAccess);
		} else {
			return postToUser(emailIdOrZuid, (TSArrayList) message.getObj(), connectionName, userAccess);
		}
	}
	
	public Map<String, Object> postToUser(String emailIdOrZuid, Map<String, Object> message)throws Exception {
		return postToUser(emailIdOrZuid,message, null, null);
	}

	public Map<String, Object> postToUser(String emailIdOrZuid, Map<String, Object> message,String connectionName)throws Exception {
		return postToUser(emailIdOrZuid,message, connectionName, null);
	}

	/**
	 * The recipient may be an email id or a numeric user id; either is form-encoded into the
	 * buddies path. These posts are always non-admin.
	 */
	public Map<String, Object> postToUser(String emailIdOrZuid, Map<String, Object> message,String connectionName, Boolean userAccess)throws Exception {
		String url = this.getServiceAPIUrl() + "/api/v2/buddies/"+URLEncoder.encode(emailIdOrZuid, "UTF-8")+ "/message";
		return getChatResponse(url, DoHttpRequest.HttpMethod.POST, message, false, connectionName, userAccess);
	}
	
	

	public Map<String, Object> editMessage(String chatID, String messageID, TSCollection message) throws Exception { 
		return editMessage(chatID, messageID, message, null);
	}

	/**
	 * The order differs from the post methods: a list is turned into a string with
	 * getTypeCastedArgumentValue and sent as text, null becomes {"text": ""}, and anything else is
	 * cast to TSHashMap.
	 */
	public Map<String, Object> editMessage(String chatID, String messageID, TSCollection message, String connectionLinkName) throws Exception {
		if (message.getObj() instanceof TSArrayList) {
			String stringMessage = (String) getTypeCastedArgumentValue(message, 778, 2, clientInterface.getApplicationDateFormat(), datatypeFactory, 103);
			return editMessage(chatID, messageID, stringMessage,connectionLinkName);
		} else if (message.getObj() == null) {
			return editMessage(chatID, messageID, new String(),connectionLinkName);
		} else {
			return editMessage(chatID, messageID, (TSHashMap) message.getObj(),connectionLinkName);
		}
	}
	

	
	
	public Map<String, Object> editMessage(Long chatID, String messageID, TSCollection message) throws Exception { 
		return editMessage(chatID, messageID, message, null);
	}
	
	/**
	 * Numeric chat id variant with the same payload conversion as the string-id version.
	 */
	public Map<String, Object> editMessage(Long chatID, String messageID, TSCollection message, String connectionLinkName) throws Exception {
		if (message.getObj() instanceof TSArrayList) {
			String stringMessage = (String) getTypeCastedArgumentValue(message, 778, 2, clientInterface.getApplicationDateFormat(), datatypeFactory, 103);
			return editMessage(chatID, messageID, stringMessage,connectionLinkName);
		} else if (message.getObj() == null) {
			return editMessage(chatID, messageID, new String(),connectionLinkName);
		} else {
			return editMessage(chatID, messageID, (TSHashMap) message.getObj(),connectionLinkName);
		}
	}
	

	/**
	 * Map edits without a connection name; the connection defaults to null.
	 */
	public Map<String, Object> editMessage(String chatID, String messageID, Map<String, Object> message) throws Exception {
		return editMessage(chatID, messageID, message, null);
	}
	
	public Map<String, Object> editMessage(Long chatID, String messageID, Map<String, Object> message) throws Exception {
		return editMessage(chatID, messageID, message, null);
	}
	
	/**
	 * Text edits wrap the string as {"text": ...} via the four-argument overload.
	 */
	public Map<String, Object> editMessage(String chatID, String messageID, String message) throws Exception {
		return editMessage(chatID,messageID,message, null);
	}
	
	public Map<String, Object> editMessage(Long chatID, String messageID, String message) throws Exception {
		return editMessage(chatID,messageID,message, null);
	}

	/**
	 * Builds the {"text": message} body shared by the string-id edit path.
	 */
	public Map<String, Object> editMessage(String chatID, String messageID, String message, String connectionLinkName) throws Exception {
		Map<String,Object> msg = new HashMap<String,Object>();
		msg.put("text", message);
		return editMessage(chatID,messageID,msg,connectionLinkName);
	}
	
	public Map<String, Object> editMessage(Long chatID, String messageID, String message, String connectionLinkName) throws Exception {
		Map<String,Object> msg = new HashMap<String,Object>();
		msg.put("text", message);
		return editMessage(chatID,messageID,msg,connectionLinkName);
	}
	
	/**
	 * Edits use PUT on .../chats/{chat}/messages/{message} with both ids encoded. They are never
	 * admin calls, and userAccess is not passed on.
	 */
	public Map<String, Object> editMessage(String chatID, String messageID, Map<String, Object> message, String connectionLinkName) throws Exception {
		String urlString = this.getServiceAPIUrl() + "/api/v2/chats/" + URLEncoder.encode(chatID, "UTF-8") + "/messages/" + URLEncoder.encode(messageID, "UTF-8");
		return getChatResponse(urlString, DoHttpRequest.HttpMethod.PUT, message, false,connectionLinkName, null);
	}
	
	public Map<String, Object> editMessage(Long chatID, String messageID, Map<String, Object> message, String connectionLinkName) throws Exception {
		// A Long id only ever renders as digits and an optional minus sign, so it is appended
		// without encoding; the message id is still encoded.
		String urlString = this.getServiceAPIUrl() + "/api/v2/chats/" + chatID.toString() + "/messages/" + URLEncoder.encode(messageID, "UTF-8") ;
		return getChatResponse(urlString, DoHttpRequest.HttpMethod.PUT, message, false,connectionLinkName, null);
	}

	
	public Map<String, Object> postToChatAsAdmin(Long chatID, File file) throws Exception {
		return postToChatAsAdmin(chatID, file, null, null);
	}
	
	public Map<String, Object> postToChatAsAdmin(Long chatID, File file, String connectionName) throws Exception {
		return postToChatAsAdmin(chatID, file, connectionName, null);
	}
	
	/**
	 * A single file is wrapped in a one-element list so single and multi-file posts share the size
	 * check in sendFile.
	 */
	public Map<String, Object> postToChatAsAdmin(Long chatID, File file, String connectionName, Boolean userAccess) throws Exception {
		List<File> listOfFile = new ArrayList<File>();
		listOfFile.add(file);
		return postFileToChat(chatID, listOfFile, true, connectionName, userAccess);
	}

	
	public Map<String, Object> postToChatAsAdmin(Long chatID, List<File> fileList) throws Exception {
		return postFileToChat(chatID, fileList, true, null, null);
	}
	
	public Map<String, Object> postToChatAsAdmin(Long chatID, List<File> fileList, String connectionName) throws Exception {
		return postFileToChat(chatID, fileList, true, connectionName, null);
	}
	
	/**
	 * List uploads go to postFileToChat with the admin flag on.
	 */
	public Map<String, Object> postToChatAsAdmin(Long chatID, List<File> fileList, String connectionName, Boolean userAccess) throws Exception {
		return postFileToChat(chatID, fileList, true, connectionName, null);
	}
	

	public Map<String, Object> postToChat(Long chatID, File file) throws Exception  {
		return postToChat(chatID, file, null, null);
	}
	
	public Map<String, Object> postToChat(Long chatID, File file, String connectionName) throws Exception  {
		return postToChat(chatID, file, connectionName, null);
	}
	
	/**
	 * Single-file upload to a numeric chat as the calling user.
	 */
	public Map<String, Object> postToChat(Long chatID, File file, String connectionName, Boolean userAccess) throws Exception  {
		List<File> listOfFile = new ArrayList<File>();
		listOfFile.add(file);
		return postFileToChat(chatID, listOfFile, false, connectionName, null);
	}
	

	public Map<String, Object> postToChat(Long chatID, List<File> fileList) throws Exception  {
		return postFileToChat(chatID, fileList, false, null, null);
	}
	
	public Map<String, Object> postToChat(Long chatID, List<File> fileList, String connectionName) throws Exception  {
		return postFileToChat(chatID, fileList, false, connectionName, null);
	}
	
	/**
	 * Non-admin list upload to a numeric chat.
	 */
	public Map<String, Object> postToChat(Long chatID, List<File> fileList, String connectionName, Boolean userAccess) throws Exception  {
		return postFileToChat(chatID, fileList, false, connectionName, null);
	}
	

	public Map<String, Object> postToChatAsAdmin(String chatID, File file) throws Exception {
		return postToChatAsAdmin(chatID, file, null, null);
	}
	
	public Map<String, Object> postToChatAsAdmin(String chatID, File file, String connectionName) throws Exception {
		return postToChatAsAdmin(chatID, file, connectionName, null);
	}
	
	/**
	 * Single-file admin upload to a string chat id.
	 */
	public Map<String, Object> postToChatAsAdmin(String chatID, File file, String connectionName, Boolean userAccess) throws Exception {
		List<File> listOfFile = new ArrayList<File>();
		listOfFile.add(file);
		return postFileToChat(chatID, listOfFile, true, connectionName, null);
	}
	
	public Map<String, Object> postToChatAsAdmin(String chatID, List<File> fileList) throws Exception {
		return postFileToChat(chatID, fileList, true, null, null);
	}
	
	public Map<String, Object> postToChatAsAdmin(String chatID, List<File> fileList, String connectionName) throws Exception {
		return postFileToChat(chatID, fileList, true, connectionName, null);
	}
	
	public Map<String, Object> postToChatAsAdmin(String chatID, List<File> fileList, String connectionName, Boolean userAccess) throws Exception {
		return postFileToChat(chatID, fileList, true, connectionName, null);
	}
	

	public Map<String, Object> postToChat(String chatID, File file) throws Exception  {
		return postToChat(chatID, file, null, null);
	}
	
	public Map<String, Object> postToChat(String chatID, File file, String connectionName) throws Exception  {
		return postToChat(chatID, file, connectionName, null);
	}
	
	/**
	 * Single-file upload to a string chat id; forwards userAccess.
	 */
	public Map<String, Object> postToChat(String chatID, File file, String connectionName, Boolean userAccess) throws Exception  {
		List<File> listOfFile = new ArrayList<File>();
		listOfFile.add(file);
		return postFileToChat(chatID, listOfFile, false, connectionName, userAccess);
	}
	

	public Map<String, Object> postToChat(String chatID, List<File> fileList) throws Exception  {
		return postFileToChat(chatID, fileList, false, null, null);
	}
	
	public Map<String, Object> postToChat(String chatID, List<File> fileList, String connectionName) throws Exception  {
		return postFileToChat(chatID, fileList, false, connectionName, null);
	}
	
	/**
	 * Non-admin list upload to a string chat id.
	 */
	public Map<String, Object> postToChat(String chatID, List<File> fileList, String connectionName,Boolean userAccess) throws Exception  {
		return postFileToChat(chatID, fileList, false, connectionName, userAccess);
	}
	
	
	/**
	 * String.valueOf accepts Long and String ids alike; a null id would render as "null" in the
	 * path.
	 */
	public Map<String, Object> postFileToChat(Object chatID, List<File> fileList, boolean isAdmin, String connectionName,Boolean userAccess) throws Exception {
		String url = this.getServiceAPIUrl() + "/api/v2/chats/"  + URLEncoder.encode(String.valueOf(chatID), "UTF-8")+ "/files" ;
		return sendFile(url, fileList, isAdmin, connectionName , userAccess);
	}
	

	public Map<String, Object> sendMessageAsUser(String channelName, File file) throws Exception  {
		return sendMessageAsUser(channelName, file, null, null);
	}
	
	public Map<String, Object> sendMessageAsUser(String channelName, File file, String connectionName) throws Exception  {
		return sendMessageAsUser(channelName, file, connectionName, null);
	}
	
	/**
	 * One file is wrapped into a list before taking the channel file-upload path.
	 */
	public Map<String, Object> sendMessageAsUser(String channelName, File file, String connectionName, Boolean userAccess) throws Exception  {
		List<File> listOfFile = new ArrayList<File>();
		listOfFile.add(file);
		return sendMessageAsUser(channelName, listOfFile, connectionName, null);
	}
	
	
	public Map<String, Object> sendMessageAsUser(String channelName,List<File> fileList) throws Exception  {
		return sendMessageAsUser(channelName, fileList, null, null);
	}
	
	
	public Map<String, Object> sendMessageAsUser(String channelName,List<File> fileList, String connectionName) throws Exception  {
		return sendMessageAsUser(channelName, fileList, connectionName, null);
	}
	
	
	/**
	 * Channel file uploads go to .../channelsbyname/{name}/files rather than .../message.
	 */
	public Map<String, Object> sendMessageAsUser(String channelName,List<File> fileList, String connectionName, Boolean userAccess) throws Exception  {
		String url = this.getServiceAPIUrl() + "/api/v2/channelsbyname/"+ URLEncoder.encode(channelName, "UTF-8") + "/files";
		return sendFile(url,fileList,false,connectionName, userAccess);
	}
	
	public Map<String, Object> sendMessageAsAdmin(String channelName, File file) throws Exception {
		return sendMessageAsAdmin(channelName, file, null, null);
	}
	
	public Map<String, Object> sendMessageAsAdmin(String channelName, File file, String connectionName) throws Exception {
		return sendMessageAsAdmin(channelName, file, connectionName, null);
	}
	
	/**
	 * Wraps a single file for the admin channel upload.
	 */
	public Map<String, Object> sendMessageAsAdmin(String channelName, File file, String connectionName, Boolean userAccess) throws Exception {
		List<File> listOfFile = new ArrayList<File>();
		listOfFile.add(file);
		return sendMessageAsAdmin(channelName, listOfFile, connectionName, null);
	}
	
	
	public Map<String, Object> sendMessageAsAdmin(String channelName, List<File> fileList) throws Exception {
		return sendMessageAsAdmin(channelName, fileList, null, null);
	}
	
	
	public Map<String, Object> sendMessageAsAdmin(String channelName, List<File> fileList, String connectionName) throws Exception {
		return sendMessageAsAdmin(channelName, fileList, connectionName, null);
	}
	
	/**
	 * Admin channel upload; same endpoint as the user variant with the admin flag set.
	 */
	public Map<String, Object> sendMessageAsAdmin(String channelName, List<File> fileList, String connectionName, Boolean userAccess) throws Exception {
		String url = this.getServiceAPIUrl() + "/api/v2/channelsbyname/"+ URLEncoder.encode(channelName, "UTF-8") + "/files";
		return sendFile(url,fileList,true,connectionName, userAccess);
	}

	
	public Map<String, Object> postToUser(String emailIdOrZuid,File file)throws Exception {
		return postToUser(emailIdOrZuid,file, null, null);
	}

	public Map<String, Object> postToUser(String emailIdOrZuid,File file,String connectionName)throws Exception {
		return postToUser(emailIdOrZuid,file, connectionName, null);
	}

	/**
	 * Wraps a single file for the user file upload.
	 */
	public Map<String, Object> postToUser(String emailIdOrZuid,File file,String connectionName, Boolean userAccess)throws Exception {
		List<File> listOfFile = new ArrayList<File>();
		listOfFile.add(file);
		return postToUser(emailIdOrZuid,listOfFile, connectionName, null);
	}
	

	public Map<String, Object> postToUser(String emailIdOrZuid,List<File> fileList)throws Exception {
		return postToUser(emailIdOrZuid,fileList, null, null);
	}

	public Map<String, Object> postToUser(String emailIdOrZuid,List<File> fileList,String connectionName)throws Exception {
		return postToUser(emailIdOrZuid,fileList, connectionName, null);
	}
	
	/**
	 * Files for a user go to the buddies files endpoint as a non-admin call.
	 */
	public Map<String, Object> postToUser(String emailIdOrZuid,List<File> fileList,String connectionName, Boolean userAccess)throws Exception {
		String url = this.getServiceAPIUrl() + "/api/v2/buddies/" + URLEncoder.encode(emailIdOrZuid, "UTF-8")+ "/files";
		return sendFile(url,fileList,false,connectionName , userAccess);
	}
	
	
	public Map<String, Object> postToBot(String botName,File file)throws Exception {
		return postToBot(botName,file, null, null);
	}

	public Map<String, Object> postToBot(String botName,File file,String connectionName)throws Exception {
		return postToBot(botName,file, connectionName, null);
	}

	/**
	 * Wraps a single file before the bot file upload.
	 */
	public Map<String, Object> postToBot(String botName,File file,String connectionName, Boolean userAccess)throws Exception {
		List<File> listOfFile = new ArrayList<File>();
		listOfFile.add(file);
		return postToBot(botName,listOfFile, connectionName, null);
	}

	public Map<String, Object> postToBot(String botName,List<File> fileList)throws Exception {
		return postToBot(botName,fileList, null, null);
	}

	public Map<String, Object> postToBot(String botName,List<File> fileList,String connectionName)throws Exception {
		return postToBot(botName,fileList, connectionName, null);
	}
	
	/**
	 * Bot uploads go to .../bots/{name}/files as the calling user.
	 */
	public Map<String, Object> postToBot(String botName,List<File> fileList,String connectionName, Boolean userAccess)throws Exception {
		String url = this.getServiceAPIUrl() + "/api/v2/bots/"+ URLEncoder.encode(botName, "UTF-8")+ "/files";
		return sendFile(url,fileList,false,connectionName, userAccess);
	}

	public Map<String, Object> postToBotAsAdmin(String botName,File file)throws Exception {
		return postToBotAsAdmin(botName,file, null, null);
	}

	public Map<String, Object> postToBotAsAdmin(String botName,File file,String connectionName)throws Exception {
		return postToBotAsAdmin(botName,file, connectionName, null);
	}

	/**
	 * Wraps a single file for the admin bot upload.
	 */
	public Map<String, Object> postToBotAsAdmin(String botName,File file,String connectionName, Boolean userAccess)throws Exception {
		List<File> listOfFile = new ArrayList<File>();
		listOfFile.add(file);
		return postToBotAsAdmin(botName,listOfFile, connectionName, null);
	}
	
	public Map<String, Object> postToBotAsAdmin(String botName,List<File> fileList)throws Exception {
		return postToBotAsAdmin(botName,fileList, null, null);
	}

	public Map<String, Object> postToBotAsAdmin(String botName,List<File> fileList,String connectionName)throws Exception {
		return postToBotAsAdmin(botName,fileList, connectionName, null);
	}

	/**
	 * Admin bot upload; same endpoint, admin flag on.
	 */
	public Map<String, Object> postToBotAsAdmin(String botName,List<File> fileList,String connectionName, Boolean userAccess)throws Exception {
		String url = this.getServiceAPIUrl() + "/api/v2/bots/"+ URLEncoder.encode(botName, "UTF-8")+ "/files";
		return sendFile(url,fileList,true,connectionName, userAccess);
	}


	/**
	 * Collects the files into a multipart map and rejects the whole batch when the total reaches
	 * 50 MB. A rejection returns {"status": "failure", ...} without making any request.
	 */
	private Map<String, Object> sendFile(String urlString, List<File> listOfFile, boolean isAdmin,String connectionLinkName , Boolean userAccess) throws Exception{
		Map<String, File> filePartMap =new HashMap<>();
		
		Integer totalFileSize=0;
		for(int i=0;i<listOfFile.size();i++) {
			File eachFile= listOfFile.get(i);
			// Sizes are summed in bytes after intValue. For example, files of 30 MB and 25 MB
			// total 55 MB, which trips the limit below.
			totalFileSize=totalFileSize+eachFile.getSize().intValue();
			// Every file gets the multipart field name "file", so the server sees repeated parts
			// with one name. This changes the caller's File objects.
			eachFile.setMultiPartFieldName("file");
			// Keys "files0", "files1", ... keep the map entries distinct so no file replaces
			// another in the map.
			filePartMap.put("files"+i,eachFile );
		}
		
		// Bytes are converted to MiB. Exactly 50 MiB is rejected because the test is >=, and an
		// empty list totals 0, so it passes.
		if(totalFileSize/1024.0/1024.0>=50.0) {
			Map<String, Object> responseMap = new HashMap<>();
			responseMap.put("status", "failure");
			responseMap.put("message", "Total file size must be lesser than 50MB");
			return responseMap;
		}
		// Files travel with no JSON body and no extra parameters; getChatResponse sends them as
		// multipart form data.
		return getChatResponse(urlString, DoHttpRequest.HttpMethod.POST, null,null,filePartMap, isAdmin, connectionLinkName, userAccess);
		
	}

	
	public Map<String, Object> create(String databaseName, TSCollection parametersCollection) throws Exception {
		return create(databaseName, parametersCollection, null);
	}

	public Map<String, Object> create(String databaseName, TSCollection parametersCollection, String connectionLinkName) throws Exception {
		return create(databaseName, parametersCollection, connectionLinkName, null);
	}

	@SuppressWarnings("unchecked")
	public Map<String, Object> create(String databaseName, TSCollection parametersCollection, String connectionLinkName, Boolean userAccess) throws Exception {
		// The script collection is converted to a plain map by the base helper; the numeric
		// arguments are fixed codes passed to that helper.
		return create(databaseName, (Map<String, Object>) getMapFromCollection(parametersCollection, 637, 1, clientInterface.getApplicationDateFormat(), datatypeFactory), connectionLinkName, userAccess);
	}
	
	public Map<String, Object> create(String databaseName, Map<String, Object> parametersMap) throws Exception {
		return create(databaseName, parametersMap, null, null);
	}

	public Map<String, Object> create(String databaseName, Map<String, Object> parametersMap, String connectionLinkName) throws Exception {
		return create(databaseName, parametersMap, connectionLinkName, null);
	}
	
	/**
	 * Records are created by POSTing {"values": parametersMap}. For example, {"name": "x"} is sent
	 * as {"values": {"name": "x"}}.
	 */
	public Map<String, Object> create(String databaseName, Map<String, Object> parametersMap, String connectionLinkName, Boolean userAccess) throws Exception {
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("values", parametersMap);
		
		String urlString = this.getServiceAPIUrl() + "/api/v2/storages/" + URLEncoder.encode(databaseName, "UTF-8")+ "/records";
		return getChatResponse(urlString, DoHttpRequest.HttpMethod.POST, parameters, false, connectionLinkName, userAccess);
	}

	
	public Map<String, Object> update(String databaseName, Long recordId, TSCollection parametersCollection) throws Exception {
		return update(databaseName, recordId, parametersCollection, null, null);
	}

	public Map<String, Object> update(String databaseName, Long recordId, TSCollection parametersCollection, String connectionLinkName) throws Exception {
		return update(databaseName, recordId, parametersCollection, connectionLinkName, null);
	}

	@SuppressWarnings("unchecked")
	public Map<String, Object> update(String databaseName, Long recordId, TSCollection parametersCollection, String connectionLinkName, Boolean userAccess) throws Exception {
		return update(databaseName, recordId, (Map<String, Object>) getMapFromCollection(parametersCollection, 638, 2, clientInterface.getApplicationDateFormat(), datatypeFactory), connectionLinkName, userAccess);
	}
	
	public Map<String, Object> update(String databaseName, Long recordId, Map<String, Object> parametersMap) throws Exception {
		return update(databaseName, recordId, parametersMap, null, null);
	}

	public Map<String, Object> update(String databaseName, Long recordId, Map<String, Object> parametersMap, String connectionLinkName) throws Exception {
		return update(databaseName, recordId, parametersMap, connectionLinkName, null);
	}
	
	/**
	 * Updates one record by id with PUT and the same {"values": ...} wrapper. The record id is
	 * appended by string concatenation, so a null id appears as "null".
	 */
	public Map<String, Object> update(String databaseName, Long recordId, Map<String, Object> parametersMap, String connectionLinkName, Boolean userAccess) throws Exception {
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("values", parametersMap);
		String urlString = this.getServiceAPIUrl() + "/api/v2/storages/" + URLEncoder.encode(databaseName, "UTF-8")+ "/records/"+ recordId;
		return getChatResponse(urlString, DoHttpRequest.HttpMethod.PUT, parameters, false, connectionLinkName, userAccess);
	}

	
	public Map<String, Object> updateRecords(String databaseName, String criteria, TSCollection parametersCollection) throws Exception {
		return updateRecords(databaseName, criteria, parametersCollection, null);
	}

	@SuppressWarnings("unchecked")
	public Map<String, Object> updateRecords(String databaseName, String criteria, TSCollection parametersCollection, String connectionLinkName) throws Exception {
		return updateRecords(databaseName, criteria, (Map<String, Object>) getMapFromCollection(parametersCollection, 776, 2, clientInterface.getApplicationDateFormat(), datatypeFactory), connectionLinkName);
	}
	
	public Map<String, Object> updateRecords(String databaseName, String criteria, Map<String, Object> parametersMap) throws Exception {
		return updateRecords(databaseName, criteria, parametersMap, null);
	}

	/**
	 * Bulk update: one PUT to the records collection whose body carries both the new values and
	 * the criteria string that selects the records.
	 */
	public Map<String, Object> updateRecords(String databaseName, String criteria, Map<String, Object> parametersMap, String connectionLinkName) throws Exception {
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("values", parametersMap);
		parameters.put("criteria", criteria);
		String urlString = this.getServiceAPIUrl() + "/api/v2/storages/" + URLEncoder.encode(databaseName, "UTF-8")+ "/records";
		return getChatResponse(urlString, DoHttpRequest.HttpMethod.PUT, parameters, false, connectionLinkName, null);
	}

	
	public Map<String, Object> getRecordById(String databaseName, Long recordId) throws Exception {
		return getRecordById(databaseName, recordId, null, null);
	}

	public Map<String, Object> getRecordById(String databaseName, Long recordId, String connectionLinkName) throws Exception {
		return getRecordById(databaseName, recordId, connectionLinkName, null);
	}

	/**
	 * Fetches one record with GET; the request has no body and no extra parameters.
	 */
	public Map<String, Object> getRecordById(String databaseName, Long recordId, String connectionLinkName, Boolean userAccess) throws Exception {
		String urlString = this.getServiceAPIUrl() + "/api/v2/storages/" + URLEncoder.encode(databaseName, "UTF-8")+ "/records/"+ recordId;
		return getChatResponse(urlString, DoHttpRequest.HttpMethod.GET, null, false, connectionLinkName, userAccess);
	}

	
	public Map<String, Object> getRecords(String databaseName, TSCollection criteriaMap) throws Exception {
		return getRecords(databaseName, criteriaMap, null, null);
	}

	public Map<String, Object> getRecords(String databaseName, TSCollection criteriaMap, String connectionLinkName) throws Exception {
		return getRecords(databaseName, criteriaMap, connectionLinkName, null);
	}

	@SuppressWarnings("unchecked")
	public Map<String, Object> getRecords(String databaseName, TSCollection criteriaMap, String connectionLinkName, Boolean userAccess) throws Exception {
		return getRecords(databaseName, (Map<String, Object>) getMapFromCollection(criteriaMap, 640, 1, clientInterface.getApplicationDateFormat(), datatypeFactory), connectionLinkName, userAccess);
	}
	
	public Map<String, Object> getRecords(String databaseName) throws Exception {
		// The cast selects the Map overload; a bare null would match both the TSCollection and Map
		// overloads and not compile.
		return getRecords(databaseName, (Map<String, Object>) null);
	}
	
	public Map<String, Object> getRecords(String databaseName, Map<String, Object> criteriaMap) throws Exception {
		return getRecords(databaseName, criteriaMap, null, null);
	}

	public Map<String, Object> getRecords(String databaseName, Map<String, Object> criteriaMap, String connectionLinkName) throws Exception {
		return getRecords(databaseName, criteriaMap, connectionLinkName, null);
	}
	
	/**
	 * Criteria are passed as paramsMap rather than as a body. getChatResponse sends them as query
	 * parameters when the method does not enclose an entity, and as a form body otherwise.
	 */
	public Map<String, Object> getRecords(String databaseName, Map<String, Object> criteriaMap, String connectionLinkName, Boolean userAccess) throws Exception {
		String urlString = this.getServiceAPIUrl() + "/api/v2/storages/" + URLEncoder.encode(databaseName, "UTF-8")+ "/records";
		return getChatResponse(urlString, DoHttpRequest.HttpMethod.GET, null, criteriaMap, null, false, connectionLinkName, userAccess);
	}

	
	public Map<String, Object> deleteRecord(String databaseName, Long recordId) throws Exception {
		return deleteRecord(databaseName, recordId, null, null);
	}

	public Map<String, Object> deleteRecord(String databaseName, Long recordId, String connectionLinkName) throws Exception {
		return deleteRecord(databaseName, recordId, connectionLinkName, null);
	}
	
	/**
	 * Deletes one record by id with no body.
	 */
	public Map<String, Object> deleteRecord(String databaseName, Long recordId, String connectionLinkName, Boolean userAccess) throws Exception {
		String urlString = this.getServiceAPIUrl() + "/api/v2/storages/" + URLEncoder.encode(databaseName, "UTF-8")+ "/records/"+ recordId;
		return getChatResponse(urlString, DoHttpRequest.HttpMethod.DELETE, null, false, connectionLinkName, userAccess);
	}

	
	public Map<String, Object> deleteRecords(String databaseName, String criteria) throws Exception {
		return deleteRecords(databaseName, criteria, null);
	}
	
	/**
	 * Bulk delete sends the criteria through paramsMap, so whether it goes as a query parameter or
	 * a form body depends on how DoHttpRequest classifies DELETE.
	 */
	public Map<String, Object> deleteRecords(String databaseName, String criteria, String connectionLinkName) throws Exception {
		String urlString = this.getServiceAPIUrl() + "/api/v2/storages/" + URLEncoder.encode(databaseName, "UTF-8")+ "/records";
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("criteria", criteria);
		return getChatResponse(urlString, DoHttpRequest.HttpMethod.DELETE, null, parameters, null, false, connectionLinkName, null);
	}
	
	/**
	 * Shorthand for JSON-body or bodiless calls: extra parameters and file parts are both null.
	 */
	private Map<String, Object> getChatResponse(String url, DoHttpRequest.HttpMethod method, Map<String, Object> requestBodyMap, boolean isAdmin, String connectionLinkName, Boolean userAccess) throws Exception {
		return getChatResponse(url, method, requestBodyMap, null, null, isAdmin, connectionLinkName, userAccess);
	}
	
	
	
	public Map<String, Object> getExtensionProperties(String propertyKey) throws Exception {
		return getExtensionProperties(propertyKey, null);
	}
	
	/**
	 * "{path_prefix}" is a placeholder resolved in getChatResponse from the service details, or
	 * removed when none apply. The property key itself is encoded.
	 */
	public Map<String, Object> getExtensionProperties(String propertyKey, String connectionLinkName) throws Exception {
		String urlString = this.getServiceAPIUrl() + "/api/v2{path_prefix}/properties/"+ URLEncoder.encode(propertyKey, "UTF-8");
		return getChatResponse(urlString, DoHttpRequest.HttpMethod.GET, null, false, connectionLinkName, null);
	}
	
	
	public Map<String, Object> getExtensionProperties(TSCollection propertyKeyCollection) throws Exception {
		return getExtensionProperties(propertyKeyCollection, null);
	}
	
	/**
	 * A map collection is reduced to one key string through getTypeCastedArgumentValue, null
	 * becomes an empty list, and anything else is treated as a list of keys.
	 */
	public Map<String, Object> getExtensionProperties(TSCollection propertyKeyCollection, String connectionLinkName) throws Exception {
		if (propertyKeyCollection.getObj() instanceof TSHashMap) {
			String propertyKey = (String) getTypeCastedArgumentValue(propertyKeyCollection,773,0,clientInterface.getApplicationDateFormat(),datatypeFactory,104);
			return getExtensionProperties(propertyKey,connectionLinkName);
		} else if (propertyKeyCollection.getObj() == null) {
			return getExtensionProperties(new TSArrayList(), connectionLinkName);
		} else {
			return getExtensionProperties((TSArrayList) propertyKeyCollection.getObj(), connectionLinkName);
		}
	}
	
	
	public Map<String, Object> getExtensionProperties(List propertyKeyList ) throws Exception {
		return getExtensionProperties(propertyKeyList, null);
	}
	
	/**
	 * Keys are joined with commas and not URL-encoded, so ["a","b"] gives "?keys=a,b". An empty
	 * list gives "?keys=" and a null list leaves the parameter out, asking for every property.
	 */
	public Map<String, Object> getExtensionProperties(List propertyKeyList, String connectionLinkName) throws Exception {
		String urlString = this.getServiceAPIUrl()+"/api/v2{path_prefix}/properties";
		if(propertyKeyList != null) {
			urlString = urlString+ "?keys=" + StringUtils.join(propertyKeyList.toArray(),",");
		}
		return getChatResponse(urlString, DoHttpRequest.HttpMethod.GET, null, false, connectionLinkName, null);
	}
	
	
	public Map<String, Object> setExtensionProperties(TSCollection propertyCollection) throws Exception {
		return setExtensionProperties(propertyCollection, null);
	}
	
	/**
	 * The collection is turned into a map and sent whole as the JSON body.
	 */
	public Map<String, Object> setExtensionProperties(TSCollection propertyCollection, String connectionLinkName) throws Exception {
		return setExtensionProperties(getMapFromCollection(propertyCollection, 773,0,clientInterface.getApplicationDateFormat(),datatypeFactory), connectionLinkName);
	}
	
	
	public Map<String, Object> setExtensionProperties(Map<String, Object> propertyMap) throws Exception {
		return setExtensionProperties(propertyMap, null);
	}
	
	/**
	 * Properties are set with one POST whose JSON body is the property map itself.
	 */
	public Map<String, Object> setExtensionProperties(Map<String, Object> propertyMap, String connectionLinkName) throws Exception {
		String urlString = this.getServiceAPIUrl()+"/api/v2{path_prefix}/properties";
		return getChatResponse(urlString, DoHttpRequest.HttpMethod.POST, propertyMap, false, connectionLinkName, null);
	}
	
	
	public Map<String, Object> deleteExtensionProperty(String propertyKey) throws Exception {
		return deleteExtensionProperty(propertyKey, null);
	}
	
	/**
	 * Deletes a single property by its encoded key under the same prefixed path.
	 */
	public Map<String, Object> deleteExtensionProperty(String propertyKey, String connectionLinkName) throws Exception {
		String urlString = this.getServiceAPIUrl() + "/api/v2{path_prefix}/properties/"+ URLEncoder.encode(propertyKey, "UTF-8");
		return getChatResponse(urlString, DoHttpRequest.HttpMethod.DELETE, null, false, connectionLinkName, null);
	}
	
	
	public Map<String, Object> postToChannelAsBot(String channel_unique_name, String bot_unique_name, String message) throws Exception {
		return postToChannelAsBot(channel_unique_name, bot_unique_name, message, null);
	}
	
	/**
	 * Wraps text as {"text": ...} for the bot-in-channel post.
	 */
	public Map<String, Object> postToChannelAsBot(String channel_unique_name, String bot_unique_name, String message, String connectionLinkName) throws Exception {
		Map<String, Object> messageMap = new HashMap<>();
		messageMap.put("text", message);
		return postToChannelAsBot(channel_unique_name, bot_unique_name, messageMap, connectionLinkName);
	}

	
	public Map<String, Object> postToChannelAsBot(String channel_unique_name, String bot_unique_name, TSCollection message) throws Exception {
		return postToChannelAsBot(channel_unique_name, bot_unique_name, message, null);
	}
	
	/**
	 * Same map, null or list dispatch as the other message posts.
	 */
	public Map<String, Object> postToChannelAsBot(String channel_unique_name, String bot_unique_name, TSCollection message, String connectionLinkName) throws Exception {
		if (message.getObj() instanceof TSHashMap) {
			return postToChannelAsBot(channel_unique_name, bot_unique_name, (TSHashMap) message.getObj(), connectionLinkName);
		} else if (message.getObj() == null) {
			return postToChannelAsBot(channel_unique_name, bot_unique_name, new TSArrayList(), connectionLinkName);
		} else {
			return postToChannelAsBot(channel_unique_name, bot_unique_name, (TSArrayList) message.getObj(), connectionLinkName);
		}
	}

	
	public Map<String, Object> postToChannelAsBot(String channel_unique_name, String bot_unique_name , Map<String, Object> messageMap) throws Exception {
		return postToChannelAsBot(channel_unique_name, bot_unique_name, messageMap, null);
	}
	
	/**
	 * Posts into a channel on behalf of a bot named in the query string; userAccess is fixed to
	 * false.
	 */
	public Map<String, Object> postToChannelAsBot(String channel_unique_name, String bot_unique_name , Map<String, Object> messageMap, String connectionLinkName) throws Exception {
		// The URL already holds a query parameter, so getChatResponse joins the credential
		// parameters with "&".
		String urlString =  this.getServiceAPIUrl() + "/api/v2/channelsbyname/" + URLEncoder.encode(channel_unique_name, "UTF-8") + "/message?bot_unique_name="+ URLEncoder.encode(bot_unique_name, "UTF-8");
		Map<String, Object> rawBody = new HashMap<>();
		// Copying into a new HashMap leaves the caller's map untouched and satisfies the HashMap
		// cast applied when the JSON body is built.
		rawBody.putAll(messageMap);
		return getChatResponse(urlString, DoHttpRequest.HttpMethod.POST, rawBody, null, null, false, connectionLinkName, false);
	}
	
	
	public Map<String, Object> postToChannelAsBot(String channel_unique_name, String bot_unique_name , File file) throws Exception {
		return postToChannelAsBot(channel_unique_name, bot_unique_name, file, null);
	}
	
	public Map<String, Object> postToChannelAsBot(String channel_unique_name, String bot_unique_name , File file, String connectionLinkName) throws Exception {
		List<File> listOfFile = new ArrayList<File>();
		listOfFile.add(file);
		return postToChannelAsBot(channel_unique_name, bot_unique_name, listOfFile, connectionLinkName);
	}
	
	
	public Map<String, Object> postToChannelAsBot(String channel_unique_name, String bot_unique_name , List<File> listOfFile) throws Exception {
		return postToChannelAsBot(channel_unique_name, bot_unique_name, listOfFile, null);
	}
	
	/**
	 * Bot-in-channel file upload; the bot name rides in the query string and sendFile applies the
	 * 50 MB limit.
	 */
	public Map<String, Object> postToChannelAsBot(String channel_unique_name, String bot_unique_name , List<File> listOfFile, String connectionLinkName) throws Exception {
		String urlString =this.getServiceAPIUrl() + "/api/v2/channelsbyname/" + URLEncoder.encode(channel_unique_name, "UTF-8") + "/files?bot_unique_name="+ URLEncoder.encode(bot_unique_name, "UTF-8");
		return sendFile(urlString, listOfFile, false, connectionLinkName, false);
	}

	
	@SuppressWarnings("unchecked")
	public Map<String, Object> triggerBotCall(String bot_unique_name, TSCollection message, String connectionLinkName) throws Exception {
		return triggerBotCall(bot_unique_name, (Map<String, Object>) getMapFromCollection(message, 800, 1, clientInterface.getApplicationDateFormat(), datatypeFactory),  connectionLinkName);
	}
	
	/**
	 * Starts a bot call with a POST to .../bots/{name}/calls, using the message map as the JSON
	 * body.
	 */
	public Map<String, Object> triggerBotCall(String bot_unique_name, Map<String, Object> message, String connectionLinkName) throws Exception {
		String urlString =this.getServiceAPIUrl() + "/api/v2/bots/"+ URLEncoder.encode(bot_unique_name, "UTF-8") +"/calls";
		return getChatResponse(urlString, DoHttpRequest.HttpMethod.POST, message, false, connectionLinkName, false);
	}

	
	@SuppressWarnings("unchecked")
	private Map<String, Object> getChatResponse(String url, DoHttpRequest.HttpMethod method, Map<String, Object> requestBodyMap, Map<String, Object> paramsMap, Map<String, File> filePartMap, boolean isAdmin, String connectionLinkName, Boolean userAccess) throws Exception {
		long startmilliseconds = System.currentTimeMillis();
		out.log(Level.SEVERE," ZohoChat ---- start of apicall--------:: {0}",System.currentTimeMillis());
		Map<String, String> headerMap = new HashMap<>();
		// Sent on every request, whatever authentication path is chosen.
		headerMap.put("wfTrigger",ClientServiceFactory.getInstance().triggerCRMWF().toString());
		// Holds only credential parameters from getAuthentication plus the signature; the caller's
		// paramsMap is handled separately below.
		Map<String, Object> queryParamsMap = new HashMap<>();
		
		// Must come before the service-details block because it is what sets serviceObj. The
		// returned URL replaces the built one when a connection rewrites it.
		url = getAuthentication(url,isAdmin,connectionLinkName,userAccess,headerMap,queryParamsMap);
		
		// Added after authentication, so every request carries the signature whichever credential
		// form was chosen.
		queryParamsMap.put("iscsignature", ClientServiceFactory.getInstance().getConnectionMeta().getISCSignature());
		
		
		
		if(serviceDetails != null && this.serviceObj != null) {
			try {
				JSONObject serviceDetailsJSON=new JSONObject(this.serviceObj);
				// Details apply only when their SERVICE_ID equals this service's id. A non-integer
				// id throws, which is caught below and simply skips the block.
				if(serviceDetailsJSON.has("SERVICE_ID") && (int)serviceDetailsJSON.get("SERVICE_ID") == serviceDetails.getId()) {
					// The id is removed before the remaining JSON is sent as the serviceDetails
					// header.
					serviceDetailsJSON.remove("SERVICE_ID");
					headerMap.put("serviceDetails",serviceDetailsJSON.toString());
					if(serviceDetailsJSON.has("path_prefix")) {
						// For example, a path_prefix of "/x" turns
						// ".../api/v2{path_prefix}/properties" into ".../api/v2/x/properties".
						url=url.replace("{path_prefix}", serviceDetailsJSON.get("path_prefix").toString());
					}
				}
			}
			catch(Exception e) {
				out.log(Level.SEVERE,"ZohoChat -- Error while getting serviceDetails {0}",e.getMessage());
			}
		}
		// Service-team URI parameters are substituted next. Any "{path_prefix}" still left is then
		// deleted, giving ".../api/v2/properties".
		url = replaceURIParams(serviceDetails.getName(),url, clientInterface.getServiceTeamIntegrationDetails());
		url=url.replace("{path_prefix}", "");
		
		// Three cases for joining the credential parameters. With no "?", one is added. A URL
		// ending in "?" (the bot message path) gets the parameters directly. Otherwise "&"
		// separates them from existing parameters such as bot_unique_name.
		if(!url.contains("?"))
		{
			url = url+ "?"+DoHttpRequest.getQueryParamString(queryParamsMap);
		}
		else
		{
			if(url.endsWith("?"))
			{
				url = url+DoHttpRequest.getQueryParamString(queryParamsMap);
			}
			else
				url = url+"&"+DoHttpRequest.getQueryParamString(queryParamsMap);
		}
		
		// The query string and the header values may carry credentials, so only the path and header names are logged
		out.log(Level.INFO,"------ZohoChat---getChatResponse--------url-------{0}",url.substring(0, url.indexOf('?')));
		out.log(Level.INFO,"------ZohoChat---getChatResponse--------method-------{0}",method);
		out.log(Level.INFO,"------ZohoChat---getChatResponse--------headerMap-------{0}",headerMap.keySet());
		out.log(Level.INFO,"------ZohoChat---getChatResponse--------queryParamsMap-------{0}",paramsMap);
		
		// Stays null until a status is seen; the catch block returns before it is used if the call
		// fails.
		String responseString = null;
		try {  

			// Merged after the authentication headers, so service-team headers with the same name
			// replace them.
			headerMap.putAll(serviceTeamHeaders);
			DoHttpRequest request = new DoHttpRequest(url, method, headerMap,webhookLogger);

			if (paramsMap != null) {
				// Entity-enclosing methods carry paramsMap as a form-urlencoded body; other
				// methods get it as query parameters.
				if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)) {
					request.setRequestBody(paramsMap,DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
				}else {
					request.setQueryParameters(paramsMap);
				}
			}
			
			// File parts take precedence: when files are present, any JSON body map is not sent.
			if(filePartMap != null)
			{
				request.setRequestBody(filePartMap,DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType());
			}
			else if (requestBodyMap != null)
			{
				// The map is serialized to JSON without a timezone. The cast requires a HashMap
				// instance, and any other Map type throws, which the catch turns into an empty
				// result.
				request.setRequestBody(DataTypes.mapToString((HashMap)requestBodyMap, null, null, null,DatatypeFactoryImpl.DATE_TIMEZONE_NULL_DATATYPE_FACTORY, true),"application/json");
			}
			
			DoHttpResponse response = request.execute();
			int statusCode = response.getStatusCode();
			// Flow connections get one retry on 401. Fresh authentication headers are fetched with
			// different flags and replace the request headers, and the URL is reset to the same
			// value with its query string.
			if (response.getStatusCode() == 401 && connectionLinkName != null && connectionInterface.isFlowConnection(connectionLinkName)) {
				request.setUrl(url);
				Map<String, String> authMap = (Map<String, String>)connectionInterface.getAuthenticationMap(url, null, connectionLinkName, null, false, true, null, null, null, null, ConnectorStatementType.INTEGRATION_TASK).get("headerMap");
				request.setHeaders(authMap);
				response = request.execute();
				statusCode = response.getStatusCode();
			}
			
			out.log(Level.INFO,"------ZohoChat---getChatResponse--------getStatusCode-------{0}",statusCode);
			// A 204 has no body to parse, so a success marker is made up. A 404 becomes a failure
			// marker. Every other status, including other errors, passes its body through as it
			// is.
			if(statusCode == 204){
				responseString = "{\"status\":\"success\"}";
			}
			else if(statusCode == 404){
				responseString = "{\"status\":\"failure\"}";
			}
			else {
				responseString = (String) response.getBody();
			}
			
			out.log(Level.INFO,"------ZohoChat---getChatResponse--------responseString-------{0}",responseString.toString());
			out.log(Level.INFO," ZohoChat ---- end of apicall--------::{0}---------Time taken:::{1}milliseconds",new Object[]{System.currentTimeMillis(),(System.currentTimeMillis()-startmilliseconds)});
			
			// The JSON text is parsed into the map returned to the script.
			Map<String, Object> temp = FunctionsUtil.tomap(responseString);
			out.log(Level.INFO,"------ZohoChat---getChatResponse--------FunctionsUtil.tomap(responseString)-------{0}",temp.toString());  
			return temp;
		}
		catch(Exception e) {
			out.log(Level.INFO,e.getMessage(),e);
			out.log(Level.SEVERE,"ZohoChat_Exception_Of_Api_Call",e);
			out.log(Level.SEVERE," ZohoChat ---- exception in apicall--------::{0}---------Time taken:::{1}milliseconds",new Object[]{System.currentTimeMillis(),(System.currentTimeMillis()-startmilliseconds)});
			return new HashMap<>();
		}
	
	}
	

}
