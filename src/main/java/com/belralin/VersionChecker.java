/*
 * Sends a version request on a background thread and reports the outcome to a Handler.
 * checkVersion stores the request data, shows a non-cancelable progress dialog while
 * RecentFileActivity is not yet created, and starts the thread. run posts the form fields xywverno
 * and versiontype, and for a reply other than -1 it sends a GET to the returned text to read its
 * content length. The Handler receives what 2 with returnMsg and upApkSize, or what 3 with an
 * error message.
 */
package com.belralin;

import android.app.Activity;
import android.content.res.Resources;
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class VersionChecker extends Thread
{
	private String url;
	private HashMap params;
	private String netStatus;
	private Handler handler;
	private OfficeDialog progressDialog = null;

	public VersionChecker(Handler _handler)
	{
		this.handler = _handler;
	}

	public String requestVersion(String netType, String url, HashMap params)
	{
		List list = new ArrayList();
		String xywVerNo = (String) params.get("xywverno");
		String versionType = (String) params.get("versiontype");

		list.add(new BasicNameValuePair("xywverno", xywVerNo));
		list.add(new BasicNameValuePair("versiontype", versionType));
		HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");

		// "fail" is both the default and the marker that run turns into an error.
		String result = "fail";
		HttpPost post = new HttpPost(url);
		HttpClient httpclient = new DefaultHttpClient();
		// For network type cmwap the proxy is set before the first attempt. For cmnet it is added
		// only after the direct attempt throws, and the post is retried once. Any other type gets
		// a single direct attempt.
		if (netType != null && netType.equals("cmwap"))
		{
			httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					proxy);
		}
		try
		{

			post.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
			HttpResponse response = httpclient.execute(post);
			AppLogger.debug("Http",
					"HTTP POST getStatusLine: " + response.getStatusLine());
			result = EntityUtils.toString(response.getEntity());
		} catch (Exception e)
		{
			if (netType != null && netType.equals("cmnet"))
			{
				httpclient.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
				try
				{
					post.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
					HttpResponse response = httpclient.execute(post);
					AppLogger.debug("Http",
							"HTTP POST getStatusLine: "
									+ response.getStatusLine());
					result = EntityUtils.toString(response.getEntity());
				} catch (Exception e1)
				{
					result = "fail";
				}
			}
		}
		return result;
	}

	public void checkVersion(Activity context, String netType, String url,
			HashMap params)
	{
		this.url = url;
		this.params = params;
		this.netStatus = netType;
		// run repeats this isCreated check before it dismisses progressDialog.
		if (RecentFileActivity.isCreated == false)
		{
			Resources res = context.getResources();
			String strLoading = res.getString(
					MResource.getIdByName(context, "string",
							"version_check_loading"));
			OfficeDialog.Builder dialog = new OfficeDialog.Builder(context);
			dialog.setTitle(MResource.getIdByName(context, "string", "hint"));
			dialog.setMessage(strLoading);
			dialog.setCancelable(false);
			dialog.setOnCancelListener(new VersionCheckCancelListener(this));
			progressDialog = dialog.show();
		}
		// The thread is started here, so each VersionChecker can check only once, because
		// Thread.start throws on a second call.
		this.start();
	}

	public void run()
	{
		super.run();
		Message msg = handler.obtainMessage();
		Bundle bundle = new Bundle();
		String returnMsg;
		try
		{
			returnMsg = requestVersion(netStatus, url, params);
			if (RecentFileActivity.isCreated == false)
				progressDialog.dismiss();
			if ("fail".equals(returnMsg))
				throw new Exception("version request failed");
			msg.what = 2;
			if (returnMsg != null && !returnMsg.equals(""))
			{
				long updatedApkSize = 0;
				// A reply of -1 skips the size lookup, and the bundle then carries returnMsg
				// without upApkSize. Any other reply is used as a URL, and its content length goes
				// into upApkSize.
				if (!returnMsg.equals("-1"))
				{
					HttpClient client = new DefaultHttpClient();
					HttpGet get = new HttpGet(returnMsg);
					HttpResponse response;
					try
					{
						response = client.execute(get);
						HttpEntity entity = response.getEntity();
						// getContentLength gives -1 when the length is unknown, and that value is
						// stored as it is.
						updatedApkSize = entity.getContentLength();
						bundle.putLong("upApkSize", updatedApkSize);
					} finally
					{
						get.abort();
						client.getConnectionManager().shutdown();
					}
				}
				bundle.putString("returnMsg", returnMsg);
			}
		} catch (Exception e)
		{
			msg.what = 3;
			bundle.putString("error", e.getMessage());
		}
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
