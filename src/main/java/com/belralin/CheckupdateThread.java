/*
 * Runs a version check on a background thread: it posts two form fields to a web service, and the
 * text reply decides what is sent to the caller's Handler. A reply that is neither empty nor "-1"
 * is treated as a URL and fetched with GET only to read its content length. Callers set the
 * request fields through doCheckProsess or doAutoCheckProsess, which then start the thread, so
 * each instance serves one check. The progress dialog is created by the starting call and
 * dismissed in run() once the reply arrives.
 */
package com.belralin;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.belralin.docviewer.MResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class CheckupdateThread extends Thread {
    private String urlPath;
    /**
     * Read only for the xywverno and versiontype keys, both cast to String.
     */
    private HashMap paramValues;

    private String connectWay;
    private Handler handler;

    private OfficeDialog progressDialog = null;
    
    /**
     * The handler receives one Message per run, whatever the outcome.
     */
    public CheckupdateThread(Handler handler){
        this.handler = handler;
    }
    /**
     * Shows a non-cancelable progress dialog unless RecentFileActivity.updateWithoutDialog is set, then
     * starts the thread. A Thread starts only once, so each check needs a new instance.
     */
    public void doCheckProsess(Activity context, String connectWay, String urlPath, HashMap paramValues) {
        this.urlPath = urlPath;
        this.paramValues = paramValues;
        this.connectWay = connectWay;
        if(!RecentFileActivity.updateWithoutDialog)
        {
            String postMsg = context.getResources().getString(MResource.getIdByName(context, "string", "version_check_loading"));
            OfficeDialog.Builder bprogressDialog = new OfficeDialog.Builder(context);
            bprogressDialog.setTitle(MResource.getIdByName(context, "string", "hint"));
            bprogressDialog.setMessage(postMsg);
            bprogressDialog.setCancelable(false);
            bprogressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
            progressDialog = bprogressDialog.show();
        }
        start();
    }
    /**
     * Sets the same fields as doCheckProsess and starts at once, creating no progress dialog.
     */
    public void doAutoCheckProsess(Activity context, String connectWay, String urlPath, HashMap paramValues) {
        this.urlPath = urlPath;
        this.paramValues = paramValues;
        this.connectWay = connectWay;
        start();
    }
    @Override
    public void run() {
        super.run();
        // what is 2 on success, with optional returnMsg and upApkSize entries in the data Bundle,
        // or 3 on failure, with the exception message under error.
        Message message = handler.obtainMessage();
        Bundle b = new Bundle();
        try {
            String retCode = requestWebService(connectWay, urlPath, paramValues);
            // The dialog exists only if updateWithoutDialog was false when the check began, so this test
            // must read the same flag.
            if(!RecentFileActivity.updateWithoutDialog)progressDialog.dismiss();
            // "fail" is what requestWebService returns when no reply body was read, so it is
            // turned into the error path here.
            if("fail".equals(retCode))
                throw new Exception("version request failed");
            message.what = 2;
            // A null or empty reply still reports success but carries no returnMsg; "-1" carries
            // returnMsg without a size.
            if(retCode!=null&&!retCode.equals("")){
            	if(!retCode.equals("-1")){
	                HttpClient client = new DefaultHttpClient();
	                try{
	                HttpGet get = new HttpGet(retCode);
	                HttpResponse response = client.execute(get);
	                HttpEntity entity = response.getEntity();
	                // Only the Content-Length of the GET response is used; getContentLength gives
	                // -1 when the server sends none, and that -1 is stored as the size.
	                long longlength =  entity.getContentLength();
	                b.putLong("upApkSize", longlength);
	                }finally{
	                    client.getConnectionManager().shutdown();
	                }
            	}
                b.putString("returnMsg", retCode);
            }
        } catch (Exception e) {
            // Any exception, including a failed GET, lands here; getMessage() may be null, so the
            // error entry can be null.
            message.what = 3;
            b.putString("error", e.getMessage());
        }
        message.setData(b);
        handler.sendMessage(message);
    }
    
    /**
     * Posts the two fields as a UTF-8 form and returns the body as text, or "fail". With cmwap the
     * fixed HTTP proxy is used from the start; with cmnet a failed direct attempt is retried once
     * through that proxy; any other connectWay, null included, gets one direct attempt.
     */
    public String requestWebService(String connectWay, String urlPath, HashMap paramValues){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // add Html paramValues to param list
        String xywverno = (String) paramValues.get("xywverno");
        String versiontype = (String) paramValues.get("versiontype");
        params.add(new BasicNameValuePair("xywverno", xywverno));
        params.add(new BasicNameValuePair("versiontype", versiontype));
        HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");
        String retCode = "fail";
            HttpPost httpRequest = new HttpPost(urlPath);
            DefaultHttpClient httpClient = new DefaultHttpClient();
            if(connectWay!=null&&connectWay.equals("cmwap"))httpClient.getParams().setParameter("http.route.default-proxy", proxy);
            try{
                httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                HttpResponse httpResponse = httpClient.execute(httpRequest);
                LogUtil.d("Http", "HTTP POST getStatusLine: " + httpResponse.getStatusLine());
                HttpEntity entry = httpResponse.getEntity();
                retCode = EntityUtils.toString(entry);
            }catch(Exception e){
                if(connectWay!=null&&connectWay.equals("cmnet")){
                    retCode = "fail";
                    httpClient.getParams().setParameter("http.route.default-proxy", proxy);
                    try{
                        httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                        HttpResponse httpResponse = httpClient.execute(httpRequest);
                        LogUtil.d("Http", "HTTP POST getStatusLine: " + httpResponse.getStatusLine());
                        HttpEntity entry = httpResponse.getEntity();
                        retCode = EntityUtils.toString(entry);
                    }catch(Exception ee){
                    }
                }
            }finally{
                // Shutting down the connection manager here releases connections after the first
                // attempt and after any retry, since both use this client.
                httpClient.getConnectionManager().shutdown();
            }
            return retCode;
    }
}
