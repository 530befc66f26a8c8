/*
 * Sends an SMS through the Twilio Messages endpoint by posting form-encoded From, To and Body
 * fields with DoHttpRequest, using the URL and headers held in the inherited authMap. The result
 * is reported only through the inherited errorMsg: it is left untouched on a 201 response and set
 * for messages that are too long, for other statuses and for exceptions.
 */
package com.zoho.workengine.services.integration;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TwilioSMS extends SendSmsService
{
    private static final Logger LOGGER = Logger.getLogger(TwilioSMS.class.getName());
    
    /**
     * The ${sid} placeholder is returned unreplaced by getAPIUrl; sendSMS posts to authMap's
     * "urlString" instead.
     */
    private static final String TWILLIOAPIURL = "https://api.twilio.com/2010-04-01/Accounts/${sid}/Messages.json";
    private String fromNumber;
    private String toNumber;
    private String message;
    
    public TwilioSMS(String fromNumber, String toNumber, String message) {
        this.fromNumber = fromNumber;
        this.toNumber = toNumber;
        this.message = message;
    }
    
    @Override
    public void sendSMS() throws Exception {
        String urlString = (String)this.authMap.get("urlString");
        
        Map<String, String> headers = (Map<String, String>)this.authMap.get("headerMap");
        
        // A message over 1600 characters sets errorMsg and returns before any request is made.
        if (this.message.length() > 1600) {
            this.errorMsg = "The message content cannot contain more than 1600 characters.";
            return;
        }
        Map<String,String> params = new HashMap<String,String>();
        params.put("From", this.fromNumber);
        params.put("To", this.toNumber);
        params.put("Body", this.message);
        try {
            DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.POST, null);
            requestObj.setHeaders(headers);
            requestObj.setProxy(Proxy.getExternalProxy());
            requestObj.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
            DoHttpResponse responseObj = requestObj.execute(true);
            if (responseObj.getStatusCode() != 201) {
                // Assumes the error body parses to a map with a "message" key; if it does not, the
                // resulting exception is caught below and errorMsg becomes "Internal exception.".
                this.errorMsg = ((Map)responseObj.getFormattedResponse(false)).get("message").toString();
            }
        }
        catch (Exception e) {
            (this.errorMsg)
                    = "Internal exception.";
            TwilioSMS.LOGGER.log(Level.SEVERE,
                    this.errorMsg, e);
        }
    }
    
    @Override
    public String getAPIUrl() throws Exception {
        return TWILLIOAPIURL;
    }
}
