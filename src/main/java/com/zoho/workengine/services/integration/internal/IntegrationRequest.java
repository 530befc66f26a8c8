/*
 * Static helpers that each build a DoHttpRequest for a given URL and method, attach headers, and
 * choose how the data travels: as a JSON string body, a form-urlencoded body, query parameters or
 * a multipart body. Each then executes the request and turns the response into the shape its
 * callers need, such as a raw body string, a TSHashMap, a JSONObject, or the formatted response
 * object. The methods share no state apart from the static logger, so they can be called in any
 * order.
 */
package com.zoho.workengine.services.integration.internal;

import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.file.File;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.util.BuiltInUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.services.integration.DoHttpRequest;
import com.zoho.workengine.services.integration.DoHttpResponse;
import com.zoho.workengine.services.integration.Proxy;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.entity.ContentType;
import org.json.JSONObject;

public class IntegrationRequest {

    private static Logger out = Logger.getLogger( IntegrationRequest.class.getName() );

    /**
     * Always a POST. Headers are set before the multipart body. The result comes from
     * getFormattedResponse(false) on the response of execute(true), so its type depends on
     * DoHttpRequest rather than on this method.
     */
    public static Object sendMultiPartPostRequest(String urlString, Object multiPart, Map<String, String> headerMap,WebhookLogger webhookLogger) throws Exception
    {
            DoHttpRequest requestObj = new DoHttpRequest( urlString , DoHttpRequest.HttpMethod.POST,webhookLogger);
            requestObj.setHeaders(headerMap);
            requestObj.setRequestBody( multiPart, DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType());
            return requestObj.execute(true).getFormattedResponse(false);
    }

    /**
     * The data channel is chosen in a fixed order. A non-null requestBody is sent as
     * application/json and params are ignored. Otherwise an entity-enclosing method gets params as
     * a form body, and any other method gets them as query parameters. For example, a GET with
     * requestBody "{}" sends only "{}" and drops params. The body is cast straight to String.
     */
    public static String sendRequest(String urlString , DoHttpRequest.HttpMethod method, Map params, Map headerMap, String requestBody,WebhookLogger webhookLogger) throws Exception{

        DoHttpRequest request=new DoHttpRequest(urlString, method,webhookLogger);
        request.setHeaders(headerMap);

        if (requestBody != null){
            request.setRequestBody(requestBody, ContentType.APPLICATION_JSON.getMimeType());
        }
        else if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method) )
        {
            request.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
        }
        else
        {
            request.setQueryParameters(params);
        }
        
        return (String)request.execute(true).getBody();

    }

    /**
     * Same channel rules and String result as sendRequest. The only difference is that the request
     * goes through Proxy.getExternalProxy(), set just before execute.
     */
    public static String sendRequestWithProxy(String urlString , DoHttpRequest.HttpMethod method, Map params, Map headerMap, String requestBody,WebhookLogger webhookLogger) throws Exception{

        DoHttpRequest request=new DoHttpRequest(urlString, method,webhookLogger);
        request.setHeaders(headerMap);

        if (requestBody != null){
            request.setRequestBody(requestBody, ContentType.APPLICATION_JSON.getMimeType());
        }
        else if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method) )
        {
            request.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
        }
        else
        {
            request.setQueryParameters(params);
        }

        request.setProxy(Proxy.getExternalProxy());
        return (String)request.execute(true).getBody();

    }

    /**
     * Headers go to the constructor rather than to setHeaders. Unlike sendRequest, params are
     * always applied first, and a non-null body is set as JSON after that.
     */
    public static Map sendDeskRequest(String urlString, DoHttpRequest.HttpMethod method,Map<Object,Object> params, String body, Map headers,WebhookLogger webhookLogger) throws Exception
    {
        DoHttpRequest requestObj= new DoHttpRequest(urlString,method,headers,webhookLogger);
        
        if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)) {
            requestObj.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
        } else {
            requestObj.setQueryParameters(params);
        }

        if(body!=null)
        {
            requestObj.setRequestBody(body, ContentType.APPLICATION_JSON.getMimeType());
        }
        DoHttpResponse response = requestObj.execute(true);
        int statusCode = response.getStatusCode();
        // A 204 response has no content, so it returns an empty TSHashMap rather than parsing
        // anything.
        if(statusCode == 204)
        {
            return new TSHashMap();
        }
       String responseString=(String)response.getBody();
      // A null body also yields an empty TSHashMap. Any other body string is handed to the
      // TSHashMap constructor, which must accept that text.
      if(responseString!=null)
      {
                  return new TSHashMap(responseString);
          }
      
      return new TSHashMap();
      
    }
    /**
     * Up to three setRequestBody calls run in a fixed order: form params, then the JSON reqBody
     * when present, then multiPart when present. returnAsMap must be non-null, because it is
     * unboxed when a 204 arrives.
     */
    public static Object sendSolutionRequest(String urlString, DoHttpRequest.HttpMethod method, Map<String,String> headers,Map<Object,Object> params,Map multiPart,Boolean returnAsMap,String reqBody, WebhookLogger webhookLogger) throws Exception
    {
        DoHttpRequest requestObj= new DoHttpRequest(urlString,method,webhookLogger);
        requestObj.setHeaders(headers);

        if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)) {
                        // Logged at SEVERE, these two messages show which branch, body or query,
                        // was taken for the request.
                        out.log( Level.SEVERE," ZohoSolution ----body--1----::" );
            requestObj.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
        } else {
            out.log( Level.SEVERE," ZohoSolution ----params--1----::" );
            requestObj.setQueryParameters(params);
        }
        if(reqBody!=null)
        {
            requestObj.setRequestBody(reqBody, "application/json");
        }
        if(multiPart != null)
        {

            requestObj.setRequestBody( multiPart, DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType());

        }
        // The default timeout of 30000 is set first so that the URL check below can raise it to
        // 50000 for any URL containing "getCVRecords".
        requestObj.setSocketTimeout(30000);
        if(urlString!=null && urlString.contains("getCVRecords"))
        {
            requestObj.setSocketTimeout(50000);
        }
        DoHttpResponse response = requestObj.execute(true);
        if(response.getStatusCode() == 204)
        {
            // On 204 the empty result matches the caller's expected shape: a TSHashMap when
            // returnAsMap is true, a TSArrayList otherwise.
            return(returnAsMap)?new TSHashMap():new TSArrayList();
        }
       return response.getFormattedResponse(false);
    }
    
    /**
     * Always a POST. params are set as a form body first, then a multipart body built by
     * BuiltInUtil.buildMultiPartMap is set when either stringPart or fileStreamMap is non-null.
     */
    public static Map sendRecruitRequest(String urlString,Map<Object,Object> params,Map stringPart,Map<String,File> fileStreamMap,Map<String,String> serviceTeamHeaders,Map headerMap, WebhookLogger webhookLogger) throws Exception
    {
            
            DoHttpRequest requestObj = new DoHttpRequest( urlString , DoHttpRequest.HttpMethod.POST,webhookLogger );

            requestObj.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
            if(fileStreamMap!=null || stringPart!=null)
            {

                    requestObj.setRequestBody( BuiltInUtil.buildMultiPartMap(stringPart,fileStreamMap), DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType());
            }
            
            if(serviceTeamHeaders!=null && serviceTeamHeaders.size()>0){

                    // Adds the service headers into the caller's own headerMap, so that map is
                    // changed. headerMap must be non-null whenever serviceTeamHeaders has entries.
                    headerMap.putAll(serviceTeamHeaders);
            }

            
            requestObj.setHeaders(headerMap);
            requestObj.setSocketTimeout(30000);
            // Same pattern as sendSolutionRequest: a 30000 default, raised to 60000 for URLs
            // containing "uploadDocument".
            if(urlString!=null && urlString.contains("uploadDocument"))
            {
                requestObj.setSocketTimeout(60000);
            }
            String responseString = (String)requestObj.execute(true).getBody();
            // The raw body is converted with FunctionsUtil.tomap. Status codes are not checked
            // here.
            return FunctionsUtil.tomap(responseString);
    }

    /**
     * A non-null multiPart takes priority, and dataMap is then not sent. Without it, dataMap
     * follows the usual form-body or query-parameter rule. Headers are given to the constructor,
     * and execute() is called without an argument.
     */
    public static Map sendMultiPart(String urlString,DoHttpRequest.HttpMethod method,Object multiPart,Map<String,String> headerMap, Map dataMap,WebhookLogger webhookLogger) throws Exception {

        DoHttpRequest request=new DoHttpRequest(urlString, method, headerMap,webhookLogger);
        if (multiPart != null)
        request.setRequestBody( multiPart, DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType());
        
        else{

          if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method))
            {
                request.setRequestBody(dataMap ,DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
            }

          else
            {
               request.setQueryParameters(dataMap);
            }
        }

        DoHttpResponse response = request.execute();
        String responseString = (String)response.getBody();
        return FunctionsUtil.tomap(responseString);
    }

    /**
     * Posts params as a form body and discards the response, so the caller learns only of thrown
     * exceptions.
     */
    public static void sendConnectRequest(String urlString,Map<Object,Object> params, WebhookLogger webhookLogger) throws Exception
    {
        DoHttpRequest requestObj= new DoHttpRequest(urlString,DoHttpRequest.HttpMethod.POST,webhookLogger);
        requestObj.setRequestBody(params,DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
        requestObj.execute();
    }
    /**
     * Here the body or query parameters are set before the headers. serviceTeamHeaders is merged
     * into the caller's authenticationMap, changing it, and java.util.Map.putAll throws
     * NullPointerException if serviceTeamHeaders is null.
     */
    public static Object sendConnectRequest(String urlString,DoHttpRequest.HttpMethod method,Map<String,String> serviceTeamHeaders,Map<Object,Object> params,Map<String,String> authenticationMap, WebhookLogger webhookLogger)throws Exception{
        DoHttpRequest request=new DoHttpRequest(urlString, method,webhookLogger);
        if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method))
        {
          request.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
        }
        else
        {
            request.setQueryParameters(params);
        }
          
        authenticationMap.putAll(serviceTeamHeaders);
        request.setHeaders(authenticationMap);
        DoHttpResponse response= request.execute();
        String responseString=(String)response.getBody();
        JSONObject object = new JSONObject();
        // Only a 200 response is parsed, and its body must be JSON object text. Any other status
        // logs the body at INFO and returns {"response":"invalid request"} instead of throwing.
        if(response.getStatusCode()==200){
          object = new JSONObject(responseString);
        }
         else{
           out.log( Level.INFO,":responseString Conenct invalid request:::{0}" ,responseString);
            object.put("response","invalid request");
            }
        return object;
    }


    public static String projectsRequest(String urlString , DoHttpRequest.HttpMethod method, Map params, Map headerMap, String requestBody,WebhookLogger webhookLogger) throws Exception{

        String responseString=null;
        DoHttpRequest request=new DoHttpRequest(urlString, method,webhookLogger);
        request.setHeaders(headerMap);
        if (requestBody != null){
            request.setRequestBody(requestBody, ContentType.APPLICATION_JSON.getMimeType());
        }
        else if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method) )
        {
            request.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
        }
        else
        {
            request.setQueryParameters(params);
        }

        DoHttpResponse response= request.execute();
        // Returns null for a 204 and the raw body for any other status, including error statuses.
        if(response.getStatusCode()!=204)
        {
            responseString=(String)response.getBody();
        }
        return responseString;
         

    }

    public static String docsRequest(String urlString, DoHttpRequest.HttpMethod method,Map params, Map headerMap, String requestBody,WebhookLogger webhookLogger) throws Exception{ 
        DoHttpRequest request=new DoHttpRequest(urlString, method,webhookLogger);
        request.setHeaders(headerMap);
        if (requestBody != null){
            request.setRequestBody(requestBody, ContentType.APPLICATION_JSON.getMimeType());
        }
        else if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method) )
        {
            request.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
        }
        else
        {
            request.setQueryParameters(params);
        }
        DoHttpResponse response= request.execute();
        JSONObject object = new JSONObject();
        // A 200 body is parsed into a JSONObject, which checks that it is a JSON object, then
        // serialized back with toString. Any other status returns the string form of
        // {"response":"invalid request"}.
        if(response.getStatusCode()==200){
            String responseString=(String)response.getBody();
            object = new JSONObject(responseString);

        }
        else{
            object.put("response","invalid request");
        }
            
    return object.toString();
    }

    /**
     * Uses the same requestBody, form and query precedence as sendRequest, but returns
     * getFormattedResponse(false) instead of the raw body.
     */
    public static Object sendSignRequest(String urlString , DoHttpRequest.HttpMethod method, Map params, Map headerMap, String requestBody,WebhookLogger webhookLogger) throws Exception{

        DoHttpRequest request=new DoHttpRequest(urlString, method,webhookLogger);
        request.setHeaders(headerMap);

        if (requestBody != null){
            request.setRequestBody(requestBody, ContentType.APPLICATION_JSON.getMimeType());
        }
        else if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method) )
        {
            request.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
        }
        else
        {
            request.setQueryParameters(params);
        }

        return request.execute(true).getFormattedResponse(false);
    }


}
