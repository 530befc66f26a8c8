/*
 * Turns an Apache HttpClient response into a value object with status code, status line, a
 * lowercased header map and a body. getInstance picks one of four outcomes: a streaming wrapper,
 * null, a header-only object with a placeholder body, or a fully read body. The full read caps the
 * stream with LimitedStreamReader, unwraps gzip, picks a charset, and then stores the body as a
 * File or a String depending on the content type and disposition. Measured body sizes feed a
 * per-thread running total, which exists only when a configuration flag read once in the static
 * block is "true". getFormattedResponse and getResponseContent try to parse String bodies as a
 * JSON object, then as a JSON array.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.file.FileUtil;
import com.zoho.deluge.file.LimitedStreamReader;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.streamResp.StreamResponseObject.StreamResponseObject;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.IOUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.CloseableHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class DoHttpResponse
{
    private int statusCode;
    private Object body;
    /**
     * Keys are lowercased by getResponseHeadersMap, so lookups must use lowercase names such as
     * CONTENT_TYPE.
     */
    private Map headers;
    /**
     * Set only by the full-read constructor from the entity's declared length, which is negative
     * when the entity declares none; it stays 0 on the other paths and when there is no content.
     */
    private long  contentLength;
    private String statusLine;
    /**
     * Set only by the streaming constructor; the other fields keep their defaults on that path.
     */
    private StreamResponseObject streamResponseObject;
    private static final Logger LOGGER = Logger.getLogger(DoHttpRequest.class.getName());

    private static final String CONTENT_ENCODING = "content-encoding";
    private static final String CONTENT_DISPOSITION = "content-disposition";
    private static final String CONTENT_TYPE = "content-type";
    private static final String CONTENT_LENGTH_LOG_FIELD = "_c_contentLength";
    /**
     * 209715200 bytes is 200 * 1024 * 1024, which matches the "200" passed to the error in
     * updateContentDownloaded.
     */
    public static final int CUMULATIVE_DOWNLOAD_LIMIT = 209715200;
    /**
     * Used only to choose whether to log a large declared length, not to reject the response.
     */
    public static final Integer CONTENT_LENGTH_LIMIT = Integer.valueOf(5 * 1024 * 1024);
    /**
     * Optional cap on the measured body size, checked in printContentLength; null skips that
     * check.
     */
    public static Integer contentLengthLimitMax = null;
    private static final Long MB = 1024L * 1024L;
    /**
     * Stays null unless the configuration flag is "true"; while it is null, the counting methods
     * do nothing and getContentDownloaded returns null.
     */
    public static ThreadLocal <Integer> contentDownloaded = null;

    static {
        // Runs once at class load; a non-numeric max-length property makes Integer.parseInt throw
        // and fails class initialisation.
        ConnectionInterface connectionInterface= ClientServiceFactory.getInstance().getConnectionMeta();
        if("true".equals(connectionInterface.getConfigurationProperty("com.zoho.dre.http.stats.content.downloaded"))) {
            contentDownloaded = ThreadLocal.withInitial(() -> 0);
        }
        String contentLengthLimitMaxtemp=connectionInterface.getConfigurationProperty("com.zoho.dre.content.length.max");
        if(contentLengthLimitMaxtemp!=null){
            contentLengthLimitMax=Integer.parseInt(contentLengthLimitMaxtemp);
        }
    }



    /**
     * Path for the NONE response type: only the headers and status are read, the entity stream is
     * left unread, and the body holds a fixed explanatory string.
     */
    private DoHttpResponse(CloseableHttpResponse response){
        Map<String, String> responseHeaderMap = getResponseHeadersMap(response);
        this.body = "The response body is empty because you have set the preferred response format to 'NONE'.";
        this.headers = responseHeaderMap;
        this.statusLine = response.getStatusLine().toString();
        this.statusCode = response.getStatusLine().getStatusCode();
        if (statusCode == 200) {
            LOGGER.log(Level.SEVERE,"Response Code 200:::");
        }
        //log when http call fails
        else {
            LOGGER.log(Level.SEVERE,"statuscode timestamp url contentlength::{0}::{1}::{2}",new Object[]{statusCode,System.currentTimeMillis(),contentLength});
        }
    }


    /**
     * Reads the entity fully into the body. Any exception is recorded on webhookLogger when
     * present, logged, and rethrown unchanged.
     */
    private DoHttpResponse(String url, CloseableHttpResponse response, DoHttpRequest.ResponseType responseType, String charsetName, int contentLengthLimit, boolean isInvokeUrlReq, Long startTime, WebhookLogger webhookLogger) throws IOException
    {
        try {

            Long startMilliseconds= System.currentTimeMillis();

            Object finalResponse = null;
            Map<String, String> responseHeaderMap = getResponseHeadersMap(response);
            HttpEntity entity = response.getEntity();
            InputStream inputStream = entity != null ? entity.getContent() : null;
            if (inputStream != null) {

                // Reject responses whose declared length exceeds the limit
                contentLength = entity.getContentLength();
                // Checks the declared length before any bytes are read. For example, with a limit
                // of 5242880 and a declared length of 6000000, fileError gets ["5"]. Responses
                // with no declared length pass this check and rely on the LimitedStreamReader cap.
                if(contentLength > contentLengthLimit){
                    LOGGER.log(Level.SEVERE,"content length exceeded {0}",contentLength);
                    ErrorConstants.fileError(101, "invokeUrlResponselimit", "invokeUrlResponselimitMsg", convertBytesToMegaBytes(contentLengthLimit),-1);
                }
                // Exact match on the lowercased value, so compound values such as "gzip, br" are
                // not decompressed.
                boolean isGzip = responseHeaderMap.containsKey(CONTENT_ENCODING)? responseHeaderMap.get(CONTENT_ENCODING).toLowerCase().equals("gzip") : false;
                inputStream = isGzip ? new GZIPInputStream(inputStream) : inputStream;
                String contentDisposition = responseHeaderMap.get(CONTENT_DISPOSITION);
                String contentTypeHeaderValue = responseHeaderMap.get(CONTENT_TYPE);
                // Charset order: the caller's name, then the Content-Type charset parameter, then
                // the platform default.
                if(charsetName == null)
                {
                    Charset charSet = (ContentType.get(entity) != null) ? ContentType.get(entity).getCharset() : Charset.defaultCharset();
                    charsetName = (charSet == null) ? Charset.defaultCharset().name() : charSet.name();
                }
                // DEFAULT infers the kind from the headers; any other type gives a file only when
                // it is exactly FILE, and a string otherwise.
                boolean isFileResponse = (responseType.equals(DoHttpRequest.ResponseType.DEFAULT)) ? isFileResponse(contentTypeHeaderValue,contentDisposition) : responseType.equals(DoHttpRequest.ResponseType.FILE);
                if(isFileResponse)
                {
                    LOGGER.log(Level.INFO,"Getting FILE response");
                    String fileName = getFileName(url,contentTypeHeaderValue,contentDisposition,charsetName);
                    LOGGER.log(Level.INFO,"FILE NAME {0}",fileName);
                    // The reader wraps the stream after any gzip wrapping, so the limit counts
                    // decompressed bytes.
                    File responseFile = new File(fileName, new LimitedStreamReader(inputStream,contentLengthLimit,true),charsetName);
                    printContentLength(responseFile,null);
                    LOGGER.log(Level.INFO,"FILE Object created");
                    if(contentTypeHeaderValue != null)
                    {
                        // Keeps only the media type; for example, "application/pdf; name=x"
                        // becomes "application/pdf".
                        responseFile.setFormat(contentTypeHeaderValue.split(";")[0]);
                    }
                    if(contentDisposition != null)
                    {
                        responseFile.setContentDisposition(contentDisposition);
                    }
                    finalResponse = responseFile;
                }
                else
                {
                    LimitedStreamReader in = new LimitedStreamReader(inputStream,contentLengthLimit,true);
                    String responseString = IOUtils.toString(in, charsetName);
                    printContentLength(responseString,charsetName);
                    finalResponse = responseString;
                }
            }
            else
            {
                // No entity or no content yields an empty-string body rather than null.
                finalResponse = "";
            }
            this.body = finalResponse;
            this.headers = responseHeaderMap;
            this.statusLine = response.getStatusLine().toString();
            this.statusCode = response.getStatusLine().getStatusCode();

            if(webhookLogger!=null)
            {
                webhookLogger.setUrl(url);
                webhookLogger.setResponseHeaderMap( responseHeaderMap);
            }
            LOGGER.log(Level.WARNING,"::::After invokeUrl response conversion::: {0}",(System.currentTimeMillis()-startMilliseconds));

            // Compares the declared length only, and only logs.
            if(contentLength > CONTENT_LENGTH_LIMIT){
                LOGGER.log(Level.SEVERE,"DoHttpResponse:::content length exceeded 5 MB :::{0}",contentLength);
            }
            //Log statement to capture data when responsecode not equal to 200
            if (statusCode == 200) {
                LOGGER.log(Level.SEVERE,"Response Code 200:::");
            }
            else {
                LOGGER.log(Level.SEVERE,"statuscode timestamp url contentlength::{0}::{1}::{2}",new Object[]{statusCode,System.currentTimeMillis(),contentLength});
            }
        }
        catch (Exception e) {
            if(webhookLogger!=null)
            {
                webhookLogger.setException(e.getMessage());
            }
            LOGGER.log(Level.SEVERE,"Exception captured while http response :::: {0}", new String[]{e.getMessage()});
            throw e;
        }
    }

    private DoHttpResponse(String url, CloseableHttpClient httpClient, CloseableHttpResponse httpResponse) {
        streamResponseObject = new StreamResponseObject(url, httpClient, httpResponse);
    }

    public static DoHttpResponse getInstance(String url, CloseableHttpClient httpClient, CloseableHttpResponse response, DoHttpRequest.ResponseType responseType, String charsetName, int contentLengthLimit, boolean isInvokeUrlReq, Long startTime, WebhookLogger webhookLogger, boolean isStreamResponse) throws IOException
    {
        // isStreamResponse is tested first, so responseType is ignored for streams; NULL returns
        // null without reading, so callers must allow a null result.
        return isStreamResponse? new DoHttpResponse(url, httpClient, response) : (DoHttpRequest.ResponseType.NULL.equals(responseType)) ? null : (DoHttpRequest.ResponseType.NONE.equals(responseType) ? new DoHttpResponse(response) : new DoHttpResponse(url, response, responseType, charsetName, contentLengthLimit, isInvokeUrlReq, startTime, webhookLogger));
    }

    /**
     * Tries three sources in turn: the second ;-separated segment of Content-Disposition, then the
     * URL's last path segment, then a timestamp name. For example, 'attachment;
     * filename="report%20q1.pdf"' gives '"report%20q1.pdf"' after '=', decodes to '"report
     * q1.pdf"', and becomes 'report q1.pdf' once the quotes are stripped.
     */
    private String getFileName(String urlString,String contentType, String contentDisposition, String charsetName)
    {
        if(contentDisposition != null && contentDisposition.split(";").length > 1)
        {
            String fileDeclaration = contentDisposition.split(";")[1];
            String fileName = fileDeclaration.substring(fileDeclaration.indexOf("=") + 1).trim();

            try {
                fileName = URLDecoder.decode(fileName, charsetName);
            } catch (UnsupportedEncodingException ex) {
                LOGGER.log(Level.SEVERE,"::File Name Decode");
            }
            catch (IllegalArgumentException ex){
                LOGGER.log(Level.SEVERE,"::Illegal File Name Decode ::{0}::",new String[]{contentDisposition});
            }
            // Strips quotes, '%' and the literal "UTF-8", so "UTF-8''a.txt" becomes "a.txt"; a
            // name left empty falls through to the URL and timestamp fallbacks.
            fileName=fileName.replaceAll("'|\"|UTF-8|%","");
            fileName=fileName.trim();
            if (!fileName.equals("")) {
                return fileName;
            }
        }
        // Requires the whole URL to match FileUtil.fileExtnPtrn before taking the text after the
        // last '/'.
        if(FileUtil.fileExtnPtrn.matcher(urlString).matches())
        {
            String[] urlName = urlString.split("/");
            String fileName = urlName[urlName.length - 1];
            try {
                fileName = URLDecoder.decode(fileName, charsetName);
            } catch (UnsupportedEncodingException ex) {
                LOGGER.log(Level.SEVERE,"::File Name Decode");
            }
            return fileName;
        }
        // Last fallback: the current milliseconds plus the subtype, so "image/png; q=1" gives
        // "<millis>.png"; without a Content-Type, the name has no extension.
        String fileName=System.currentTimeMillis()+"";
        if(contentType != null)
        {
            String contentTypeDeclaration = contentType.split(";")[0];
            contentType = contentTypeDeclaration.substring(contentTypeDeclaration.indexOf("/") + 1);
            fileName = fileName+"."+contentType;
        }

        return fileName;
    }

    /**
     * With a Content-Type, the response counts as a file when isFileContentType accepts it, or
     * otherwise when isStringResponse rejects it; without a Content-Type, it counts as a file only
     * if the disposition contains "filename".
     */
    private boolean isFileResponse(String contentTypeHeaderValue, String contentDisposition) {
        boolean isFileResponse = false;
        if (contentTypeHeaderValue != null) {
            String contentType = contentTypeHeaderValue != null ? contentTypeHeaderValue.toLowerCase().split(";")[0] : null;
            isFileResponse = isFileContentType(contentType);
            if (!isFileResponse) {
                isFileResponse = !isStringResponse(contentType);
            }
        }
        else {
            isFileResponse = contentDisposition != null ? contentDisposition.contains("filename") : false;
        }

        return isFileResponse;
    }

    private boolean isStringResponse(String contentType)
    {
        // Expects a lowercased type with its parameters already removed, as isFileResponse
        // supplies; "text/html" is a string through the startsWith("text") test.
        return FileUtil.STRINGRESP_CONTENTTYPE.contains(contentType) || contentType.startsWith("text") || contentType.contains("plain/text");
    }

    private boolean isFileContentType(String contentTypeDeclaration)
    {
        if(contentTypeDeclaration != null)
        {
            String[] contentTypeValue = contentTypeDeclaration.split("/");
            String mainType = contentTypeValue[0].toLowerCase();
            if(mainType.toLowerCase().startsWith("image"))
            {
                return true;
            }
            if(contentTypeValue.length > 1)
            {
                String subType = contentTypeValue[1].toLowerCase();
                // These are substring tests, so "application/gzip" (it contains "zip") and
                // "application/x-zip-compressed" both count as files.
                if(subType.contains("zip") || subType.contains("pdf") || subType.contains("msword") || subType.contains("x-msdownload"))
                {
                    return true;
                }
            }

        }
        return false;
    }

    private Map<String, String> getResponseHeadersMap(CloseableHttpResponse response) {
        Header[] responseHdrs = response.getAllHeaders();
        Map<String, String> responseHeaderMap = new HashMap<>();
        for (Header header : responseHdrs) {
            // Duplicate header names keep only the last value, because put replaces the earlier
            // entry.
            responseHeaderMap.put(header.getName().toLowerCase(), header.getValue());
        }
        return responseHeaderMap;
    }
    /**
     * Measures the bytes actually read: a String is re-encoded with the charset, and a File uses
     * its content byte array; any other type counts as 0. The size goes into the per-thread total,
     * and bodies over 1000000 bytes are checked against contentLengthLimitMax and logged with a
     * custom log field that is added and then removed around the log line.
     */
    private void  printContentLength(Object response,String charSet) {
        try {
            int byteLength =0;
            if(response!=null){
                if (response instanceof String) {
                    byteLength = ((String) response).getBytes(charSet).length;
                }
                else if(response instanceof File){
                    byteLength=((File) response).getContentByteArray().length;
                }
                updateContentDownloaded(byteLength);
                if (byteLength > 1000000) {
                    if(contentLengthLimitMax!=null &&  byteLength > contentLengthLimitMax){
                        ErrorConstants.fileError(101, "invokeUrlResponselimit", "invokeUrlResponselimitMsg", convertBytesToMegaBytes(contentLengthLimitMax),-1);
                    }
                    ClientServiceFactory.getInstance().addCustomLogs(CONTENT_LENGTH_LOG_FIELD, byteLength);
                    LOGGER.log(Level.SEVERE, "------Response content-length in bytes------{0}", new Object[]{byteLength});
                    ClientServiceFactory.getInstance().removeCustomLogs(CONTENT_LENGTH_LOG_FIELD);
                }
            }
        }
        catch (ExecutionException e){
            // ExecutionException is rethrown; any other failure, such as an unknown charset name,
            // is only logged.
            throw  e;
        }
        catch (Exception e) {
            LOGGER.log(Level.SEVERE,"Error occured while - printContentLength {0}",e.getMessage());
        }
    }


    public int getStatusCode()
    {
        return statusCode;
    }
    public Object getBody()
    {
        return body;
    }

    public Map getHeaders()
    {
        return headers;
    }
    public long getContentLength()
    {
        return contentLength;
    }
    public String getStatusLine()
    {
        return statusLine;
    }

    /**
     * Only String bodies are converted: first through a JSONObject parse, which serves as
     * validation, into FunctionsUtil.tomap, and then through a JSONArray parse into tolist. When
     * neither parses, the string is returned as it is, and File bodies are returned unchanged.
     */
    public Object getFormattedResponse(boolean isInvokeUrl) {
        Object formattedResponse = body;
        if (body instanceof String) {
            String responseString = (String) formattedResponse;
            try {
                JSONObject responseJSONObj = new JSONObject(responseString);
                LOGGER.log(Level.FINE, "::: {0}", responseJSONObj);
                formattedResponse = FunctionsUtil.tomap(responseString, true, isInvokeUrl);
            }
            catch (Exception e) {
                try {
                    JSONArray responseJSONArr = new JSONArray(responseString);
                    LOGGER.log(Level.FINE, "::: {0}", responseJSONArr);
                    formattedResponse = FunctionsUtil.tolist(responseString, isInvokeUrl);
                }
                catch (Exception ex) {
                    LOGGER.log(Level.SEVERE, "Exception while converting response string to map");
                }
            }
        }
        return formattedResponse;
    }

    public static void updateContentDownloaded(Integer newContentSize) {
        if(contentDownloaded != null)
        {
            Integer previousContentSize = DoHttpResponse.contentDownloaded.get();
            // The check runs before the total is stored. For example, a previous total of
            // 209000000 plus 1000000 makes 210000000, which is over 209715200 and raises the
            // error.
            if(previousContentSize + newContentSize > CUMULATIVE_DOWNLOAD_LIMIT)
            {
                ErrorConstants.fileError(101, "invokeUrlResponselimit", "invokeUrlResponselimitMsg",new String[]{"200"},-1);
            }
            contentDownloaded.set(previousContentSize + newContentSize);
        }
    }

    public static Integer getContentDownloaded() {
        if(contentDownloaded != null)
        {
            return contentDownloaded.get();
        }
        return null;
    }

    public static void resetContentDownloaded() {
        if(contentDownloaded != null)
        {
            // Removing the value makes the next get start again from 0 through the withInitial
            // supplier.
            contentDownloaded.remove();
        }
    }

    public static String[] convertBytesToMegaBytes(long bytes) {
        // Integer division truncates: 5242880 gives "5", and 1500000 gives "1".
        return new String[]{String.valueOf(bytes / DoHttpResponse.MB)};
    }

    private static void printContentLengthLogger(int length){
        try{
            // The thresholds overlap on purpose of the checks: a length of 26214400 logs the 20,
            // 10 and 5 MB lines, each with size 25; exactly 5242880 logs both the "> 5MB" and "<
            // 5MB" lines.
            if(length >= 20971520){
                LOGGER.log(Level.SEVERE, "The size of the InvokeUrl string  > 20MB :::::Size ={0}",new Object[]{length/MB});
            }
            if(length >= 10485760){
                LOGGER.log(Level.SEVERE, "The size of the InvokeUrl string  > 10MB :::::Size ={0}",new Object[]{length/MB});
            }
            if(length >= 5242880){
                LOGGER.log(Level.SEVERE, "The size of the InvokeUrl string  > 5MB :::::Size ={0}",new Object[]{length/MB});
            }
            if(length <= 5242880 && length >1048576){
                LOGGER.log(Level.SEVERE,"The size of the InvokeUrl string  < 5MB :::::Size ={0}",new Object[]{length/MB});
            }
        }
        catch (Exception e){
            LOGGER.log(Level.SEVERE," :::::Error on getting length::");
        }

    }

    /**
     * Parses like getFormattedResponse, but it passes false as tomap's second argument and returns
     * the raw string when neither JSON form parses.
     */
    public static Object getResponseContent(String responseString,boolean isInvokeUrlReq) {
        Object responseResult = null;
        try {
            JSONObject resobj=new JSONObject(responseString);
            responseResult = FunctionsUtil.tomap(responseString,false,isInvokeUrlReq);
        } catch (Exception e) {
            try{
                JSONArray resobj=new JSONArray(responseString);
                responseResult = FunctionsUtil.tolist(responseString,isInvokeUrlReq);
            }
            catch (Exception ex) {
                responseResult = responseString;
            }
        }
        return responseResult;
    }

    public StreamResponseObject getStreamResponseObject() {
        return streamResponseObject;
    }
}
