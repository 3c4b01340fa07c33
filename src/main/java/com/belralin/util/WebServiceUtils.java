package com.belralin.util;

import com.belralin.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class WebServiceUtils {
	private final static int REQUEST_TIMEOUT = 10 * 1000;// set waiting time for link
	private final static int SO_TIMEOUT = 10 * 1000;  // set waiting time for data reading

	/**
	 * Returns the response body for any HTTP status, or the literal "fail" on any exception, so a
	 * body that reads "fail" looks the same as an error. A null paramValues throws before the try.
	 */
	public static String requestWebService( String connectWay, String urlPath,  HashMap paramValues) 
	{
	    List <NameValuePair> params = new ArrayList<NameValuePair>();
	    String brand =  (String) paramValues.get("brand");
	    String manufacturer = (String) paramValues.get("manufacturer");
	    String model = (String) paramValues.get("model");
	    String xywmail = (String) paramValues.get("xywmail");
	    String softId = (String) paramValues.get("softId");
	    String softtype = (String) paramValues.get("softVersion");
	    String number =  (String) paramValues.get("mobileNumber");
	    String mac =  (String) paramValues.get("wifiMac");
	    String ID =  (String) paramValues.get("androidID");
	    String serial =  (String) paramValues.get("CPUserial");
	    String IMEI =  (String) paramValues.get("imei");
	    String ret = "fail";
	    params.add(new BasicNameValuePair("brand", brand));
        params.add(new BasicNameValuePair("manufacturer", manufacturer));
        params.add(new BasicNameValuePair("model", model));
	    params.add(new BasicNameValuePair("xywmail", xywmail));
        // The map's "softVersion" value is sent as softVersion and its "softId" value as softtype,
        // so the local names do not match the wire names.
        params.add(new BasicNameValuePair("softVersion", softtype));
        params.add(new BasicNameValuePair("softtype", softId));
        params.add(new BasicNameValuePair("mobileNumber", number));
        params.add(new BasicNameValuePair("wifiMac", mac));
        params.add(new BasicNameValuePair("androidID", ID));
        params.add(new BasicNameValuePair("CPUserial", serial));
        params.add(new BasicNameValuePair("imei", IMEI));
        
	    HttpHost proxy = new HttpHost("10.0.0.172", 80,"http"); 
	    HttpPost httpRequest = new HttpPost(urlPath);
	    DefaultHttpClient httpClient = new DefaultHttpClient();
	    
	    // cmwap connections go through the carrier proxy
	    if(connectWay!=null && connectWay.equals("cmwap"))
	    {
	    	httpClient.getParams().setParameter(
	    			ConnRoutePNames.DEFAULT_PROXY, proxy);
	    }
	    
	    try {
	    	  // add param, set encoding UTF-8
			  httpRequest.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
			  
			  // Both limits are 30000 ms (30 s) and last for this client, so the retry below uses
			  // them as well.
			  httpClient.getParams().setParameter("http.connection.timeout", 30000);
			  httpClient.getParams().setParameter("http.socket.timeout", 30000);
			  
			  // get HTTP Response
			  HttpResponse httpResponse = httpClient.execute(httpRequest);
			  // The status is only logged, never checked, so an error page's body is returned as
			  // if it were a success.
			  LogUtil.d("Http", "HTTP POST getStatusLine: " + httpResponse.getStatusLine());
			  
			   // With no charset in the response, HttpClient's EntityUtils decodes as ISO-8859-1,
			   // not UTF-8.
			   ret = EntityUtils.toString(httpResponse.getEntity());
	    }catch (Exception e) 
	    {
	    	// on cmnet, retry once through the proxy
	    	if(connectWay!=null && connectWay.equals("cmnet"))
	    	{
	    		// Only "cmnet" gets a second try. Any other connectWay, including "cmwap", returns
	    		// "fail" after the first error. The same client and request are reused with the
	    		// proxy added.
	    		httpClient.getParams().setParameter(
		    			ConnRoutePNames.DEFAULT_PROXY, proxy);
	    		ret = "fail";
	    		try {
	    			  //add param, set encoding UTF-8
	    			  httpRequest.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
	    			  //get HTTP Response
	    			  HttpResponse httpResponse = httpClient.execute(httpRequest);
	    			  LogUtil.d("Http", "HTTP POST getStatusLine: " + httpResponse.getStatusLine());
	    			   ret = EntityUtils.toString(httpResponse.getEntity());
	    		}catch (Exception e1) {
	    	    	ret = "fail";
	    	    }
	    	}
	    }finally {
	    	httpClient.getConnectionManager().shutdown();
	    }
		
		return ret;
	}
	/**
	 * Unlike requestWebService, this sets no timeouts and sends no mobileNumber.
	 */
	public static String requestWebServices( String connectWay, String urlPath,  HashMap paramValues) 
	{

	    List <NameValuePair> params = new ArrayList<NameValuePair>();
	    String brand =  (String) paramValues.get("brand");
	    String manufacturer = (String) paramValues.get("manufacturer");
	    String model = (String) paramValues.get("model");
	    // The "email" entry is sent as xywmail, "softId" as softVersion, and "softtype" as
	    // softtype.
	    String xywmail = (String) paramValues.get("email");
	    String softId = (String) paramValues.get("softId");
	    String softtype = (String) paramValues.get("softtype");

	    String mac =  (String) paramValues.get("wifiMac");
	    String ID =  (String) paramValues.get("androidID");
	    String serial =  (String) paramValues.get("CPUserial");
	    String IMEI =  (String) paramValues.get("imei");
	    String ret = "fail";
	    params.add(new BasicNameValuePair("brand", brand));
        params.add(new BasicNameValuePair("manufacturer", manufacturer));
        params.add(new BasicNameValuePair("model", model));
	    params.add(new BasicNameValuePair("xywmail", xywmail));
        params.add(new BasicNameValuePair("softVersion", softId));
        params.add(new BasicNameValuePair("softtype", softtype));
        params.add(new BasicNameValuePair("wifiMac", mac));
        params.add(new BasicNameValuePair("androidID", ID));
        params.add(new BasicNameValuePair("CPUserial", serial));
        params.add(new BasicNameValuePair("imei", IMEI));
        
	    HttpHost proxy = new HttpHost("10.0.0.172", 80,"http"); 
	    HttpPost httpRequest = new HttpPost(urlPath);
	    DefaultHttpClient httpClient = new DefaultHttpClient();
	    
	    // cmwap connections go through the carrier proxy
	    if(connectWay!=null && connectWay.equals("cmwap"))
	    {
	    	httpClient.getParams().setParameter(
	    			ConnRoutePNames.DEFAULT_PROXY, proxy);
	    }
	    
	    try {
	    	  // add param, set encoding UTF-8
			  httpRequest.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
			  
			  
			  // get HTTP Response
			  HttpResponse httpResponse = httpClient.execute(httpRequest);
			  LogUtil.d("Http", "HTTP POST getStatusLine: " + httpResponse.getStatusLine());
			  
			   ret = EntityUtils.toString(httpResponse.getEntity());
	    }catch (Exception e) 
	    {
	    	// on cmnet, retry once through the proxy
	    	if(connectWay!=null && connectWay.equals("cmnet"))
	    	{
	    		httpClient.getParams().setParameter(
		    			ConnRoutePNames.DEFAULT_PROXY, proxy);
	    		ret = "fail";
	    		try {
	    			  //add param, set encoding UTF-8
	    			  httpRequest.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
	    			  //get HTTP Response
	    			  HttpResponse httpResponse = httpClient.execute(httpRequest);
	    			  LogUtil.d("Http", "HTTP POST getStatusLine: " + httpResponse.getStatusLine());
	    			   ret = EntityUtils.toString(httpResponse.getEntity());
	    		}catch (Exception e1) {
	    	    	ret = "fail";
	    	    }
	    	}
	    }
		
		return ret;

	}

	/**
	 * Sends only user, title and note. The map's "write" entry becomes the note field.
	 */
	public static String requestWebServicetalk( String connectWay, String urlPath,  HashMap paramValues) 
	{

	    List <NameValuePair> params = new ArrayList<NameValuePair>();
	    String user =  (String) paramValues.get("user");
	    String title = (String) paramValues.get("title");
	    String note = (String) paramValues.get("write");

	    String ret = "fail";
	    params.add(new BasicNameValuePair("user",user));
        params.add(new BasicNameValuePair("title", title));
        params.add(new BasicNameValuePair("note", note));
	    HttpHost proxy = new HttpHost(" ", 80,"http"); 
	    HttpPost httpRequest = new HttpPost(urlPath);
	    DefaultHttpClient httpClient = new DefaultHttpClient();
	    
	    // cmwap connections go through the carrier proxy
	    if(connectWay!=null && connectWay.equals("cmwap"))
	    {
	    	httpClient.getParams().setParameter(
	    			ConnRoutePNames.DEFAULT_PROXY, proxy);
	    }
	    
	    try {
	    				// The form is encoded as UTF-8, so non-ASCII titles and notes reach the
	    				// server unchanged. The reply is still decoded with HttpClient's default
	    				// charset.
	    				httpRequest.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
	    				// get HTTP Response
	    				HttpResponse httpResponse = httpClient.execute(httpRequest);	  
	    				LogUtil.d("Http", "HTTP POST getStatusLine: " + httpResponse.getStatusLine());
	    				HttpEntity entry = httpResponse.getEntity();
	    				ret = EntityUtils.toString(entry);   
	    				}catch (Exception e) 
	    {
	    	// on cmnet, retry once through the proxy
	    	if(connectWay!=null && connectWay.equals("cmnet"))
	    	{
	    		// On a "cmnet" failure, the same request is posted again through the proxy. Any
	    		// other mode returns "fail" at once.
	    		httpClient.getParams().setParameter(
		    			ConnRoutePNames.DEFAULT_PROXY, proxy);
	    		ret = "fail";
	    		try {
	    				httpRequest.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
	    				HttpResponse httpResponse = httpClient.execute(httpRequest);
	    				LogUtil.d("Http", "HTTP POST getStatusLine: " + httpResponse.getStatusLine());
	    				HttpEntity entry = httpResponse.getEntity();		  
	    				ret = EntityUtils.toString(entry);

	    		}catch (Exception e1) {
	    	    	ret = "fail";
	    	    }
	    	}
	    }
		
		return ret;

	}
}
