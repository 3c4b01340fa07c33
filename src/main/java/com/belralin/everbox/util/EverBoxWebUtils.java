/*
 * Sends HTTP POST requests with Apache HttpClient and returns the response body as a string,
 * keeping one cookie store shared across all calls so a login session carries over to later
 * requests. Each request method builds a fresh client, loads the saved cookies into it and
 * executes; after a successful first attempt it saves the client's cookie store back into the
 * static field. The two requestWebService overloads retry once through a fixed HTTP proxy when the
 * connection type is "cmnet", while invoke has no retry. Failures are logged rather than thrown,
 * so callers get "" from requestWebService or null from invoke.
 */
package com.belralin.everbox.util;

import com.belralin.LogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class EverBoxWebUtils {
	private static final String TAG = "HttpTools";
	/**
	 * Static and unsynchronized, shared by every caller and thread; null until the first
	 * successful request completes.
	 */
	private static CookieStore cookieStore = null;

	/**
	 * Only the "userCode" and "userPassword" entries of the map are sent; other keys are ignored
	 * and a missing key gives a pair with a null value.
	 */
	public static String requestWebService(String connectWay, String urlPath,
			HashMap paramsValues) {
		String strRet = "";
		List<NameValuePair> params = null;
		if (paramsValues != null) {
			params = new ArrayList<NameValuePair>();
			String userCode = (String) paramsValues.get("userCode");
			String userPassword = (String) paramsValues.get("userPassword");
			params.add(new BasicNameValuePair("userCode", userCode));
			params.add(new BasicNameValuePair("userPassword", userPassword));
		}

		// Proxy used only by the cmnet retry below, on port 80 over plain HTTP.
		HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");

		HttpPost httpRequest = new HttpPost(urlPath);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			if (params != null)
				httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			if (cookieStore != null)
				httpClient.setCookieStore(cookieStore);

			HttpResponse httpResponse = httpClient.execute(httpRequest);

			LogUtil.d("Http", "HTTP POST getStatusLine: "
					+ String.valueOf(httpResponse.getStatusLine()));

			HttpEntity entry = httpResponse.getEntity();
			strRet = EntityUtils.toString(entry);
			AbstractHttpClient abHttpClient = (AbstractHttpClient) httpClient;

			// Replacing the shared store after each success keeps any cookies the server set for
			// the next call.
			cookieStore = abHttpClient.getCookieStore();

		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
			// On cmnet, retry the request through the proxy
			if (connectWay != null && connectWay.equals("cmnet")) {
				AbstractHttpClient newhttpClient = (AbstractHttpClient) httpClient;
				HttpParams newHttpParms = newhttpClient.getParams();
				newHttpParms.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);

				try {
					if (params != null)
						httpRequest.setEntity(new UrlEncodedFormEntity(params,
								"UTF-8"));
					HttpResponse httpResponse = httpClient.execute(httpRequest);
					LogUtil.d("Http", "HTTP POST getStatusLine: "
							+ String.valueOf(httpResponse.getStatusLine()));

					HttpEntity entry = httpResponse.getEntity();
					strRet = EntityUtils.toString(entry);
					LogUtil.d("Http", "HTTP POST resulet: " + strRet);
				} catch (Exception e1) {
					LogUtil.e(TAG, e1.toString());
				}
			}
		}

		return strRet;
	}

	/**
	 * Same flow as the map overload, but sends the given pairs as they are and bounds the wait:
	 * 3000 ms to connect and 10000 ms per socket read.
	 */
	public static String requestWebService(String connectWay, String urlPath,
			List<NameValuePair> params) {
		String strRet = "";

		HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");

		HttpPost httpRequest = new HttpPost(urlPath);
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);

		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
		try {
			if (params != null)
				httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			if (cookieStore != null)
				httpClient.setCookieStore(cookieStore);

			HttpResponse httpResponse = httpClient.execute(httpRequest);

			LogUtil.d("Http", "HTTP POST getStatusLine: "
					+ String.valueOf(httpResponse.getStatusLine()));

			HttpEntity entry = httpResponse.getEntity();
			strRet = EntityUtils.toString(entry);
			AbstractHttpClient abHttpClient = (AbstractHttpClient) httpClient;

			cookieStore = abHttpClient.getCookieStore();

		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.i("wangpan", e.getLocalizedMessage());
			// A timeout is not retried; its message text becomes the return value, so callers see
			// "The operation timed out" in place of a server reply.
			if ("The operation timed out".equals(e.getLocalizedMessage())) {
				strRet = e.getLocalizedMessage();
			} else {
				LogUtil.i("wangpan", e.getLocalizedMessage());
				// On cmnet, retry the request through the proxy
				if (connectWay != null && connectWay.equals("cmnet")) {
					AbstractHttpClient newhttpClient = (AbstractHttpClient) httpClient;
					HttpParams newHttpParms = newhttpClient.getParams();
					newHttpParms.setParameter(ConnRoutePNames.DEFAULT_PROXY,
							proxy);

					try {
						if (params != null)
							httpRequest.setEntity(new UrlEncodedFormEntity(params,
									"UTF-8"));
						HttpResponse httpResponse = httpClient
								.execute(httpRequest);
						LogUtil.d("Http", "HTTP POST getStatusLine: "
								+ String.valueOf(httpResponse.getStatusLine()));

						HttpEntity entry = httpResponse.getEntity();
						strRet = EntityUtils.toString(entry);
						LogUtil.d("Http", "HTTP POST resulet: " + strRet);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		} finally {
			// Runs on every path, including after the proxy retry, releasing the connections this
			// per-call client opened.
			httpClient.getConnectionManager().shutdown();
		}

		return strRet;
	}


	/**
	 * Returns null on any failure and never retries through the proxy. An empty or null map sends
	 * no body; only "userCode" and "userPassword" are taken from a non-empty one.
	 */
	public static String invoke(String doUrl, HashMap paramValues) {
		String result = null;
		DefaultHttpClient httpClient = null;
		BufferedReader reader = null;
		LogUtil.e("error connect", "--------------");
		try {
			LogUtil.d(TAG, "url is" + doUrl);
			HttpPost httpPost = new HttpPost(doUrl);
			if (paramValues != null && paramValues.size() > 0) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				String userCode = (String) paramValues.get("userCode");
				String userPassword = (String) paramValues.get("userPassword");
				params.add(new BasicNameValuePair("userCode", userCode));
				params.add(new BasicNameValuePair("userPassword", userPassword));
				HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
				httpPost.setEntity(entity);
			}

			// Sets the form content type explicitly, even when no entity is attached.
			httpPost.addHeader("Content-Type",
					"application/x-www-form-urlencoded; charset=\"UTF-8\"");
			httpClient = new DefaultHttpClient();

			if (cookieStore != null)
				httpClient.setCookieStore(cookieStore);

			HttpResponse httpResponse = httpClient.execute(httpPost);
			StringBuilder builder = new StringBuilder();
			reader = new BufferedReader(new InputStreamReader(
					httpResponse.getEntity().getContent()));
			// readLine strips line breaks, so a multi-line body comes back joined, e.g. "a\nb"
			// becomes "ab".
			for (String s = reader.readLine(); s != null; s = reader.readLine()) {
				builder.append(s);
			}
			result = builder.toString();
			LogUtil.d(TAG, "result is ( " + result + " )");
			AbstractHttpClient abHttpClient = (AbstractHttpClient) httpClient;
			// Reached only after the body was read fully, so a failed call leaves the previous
			// cookies in place.
			cookieStore = abHttpClient.getCookieStore();
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					LogUtil.e(TAG, e.toString());
				}
			}
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
		LogUtil.d(TAG, "over");
		return result;
	}

}
