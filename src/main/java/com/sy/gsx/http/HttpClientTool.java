/*
 * Sends HTTP POST requests with Apache HttpClient. Each call creates its own client and shuts its
 * connection manager down in a finally block. HttpPostData posts a JSON body with fixed headers
 * and only logs the outcome; it never returns data or throws. The post overloads send a UTF-8
 * plain-text body and require status 200. They check that the reply parses as a JSON object and
 * return the raw reply string. Every failure in post surfaces as an SHTException carrying E_HTTP
 * or E_JSON.
 */
package com.sy.gsx.http;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.zalvilor.utils.LogUtil;

public class HttpClientTool {
	/**
	 * Connect timeout in seconds used by the two-argument post; it is multiplied by 1000 when set
	 * on the client.
	 */
	private final static int REQUEST_CONNECTION_TIMEOUT = 30;
	/**
	 * Socket read timeout in seconds, applied by every post call whatever timeoutSecond is passed.
	 */
	private final static int GET_CONNECTION_TIMEOUT = 15;
	private static String LOGTAG = HttpClientTool.class.getSimpleName();
	public static void HttpPostData(String uri, JSONObject obj) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost httppost = new HttpPost(uri);
			httppost.addHeader("Authorization", "your token"); // 认证token
			httppost.addHeader("Content-Type", "application/json");
			httppost.addHeader("User-Agent", "imgfornote");
			httppost.setEntity(new StringEntity(obj.toString(), HTTP.UTF_8));
			HttpResponse response = httpclient.execute(httppost);

			// Replies with a status other than 200 are neither read nor reported; only a 200 body
			// is read and logged.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)

			{
				String rev = EntityUtils.toString(response.getEntity());
				Log.e("httpclienttool","rev:"+rev);
				
			}

		} catch (ClientProtocolException e) {
			Log.e("httpclienttool","ClientProtocolException:"+e.getMessage());
		} catch (IOException e) {
			Log.e("httpclienttool","IOException:"+e.getMessage());
		}catch (Exception e){
			Log.e("httpclienttool","Exception:"+e.getMessage());
		} finally {
			// Runs on every path, so this call's client releases its connections even after an
			// exception.
			httpclient.getConnectionManager().shutdown();
		}

	}
	
	/**
	 * All members are static, so the private constructor keeps the class from being instantiated.
	 */
	private HttpClientTool() {
	}
	/**
	 * Delegates with the 30-second connect timeout. A failure is logged and rethrown as a new
	 * SHTException with the same message and code.
	 */
	public static String post(String posturl, String params) throws SHTException {
		try {
			return post(posturl, params, REQUEST_CONNECTION_TIMEOUT);
		} catch (SHTException e) {
			LogUtil.e(e);
			throw(new SHTException(e.getMessage(),e.getCode()));
		}
	}
	/**
	 * timeoutSecond bounds only connecting; reading is bounded separately. For example,
	 * timeoutSecond 30 gives a 30000 ms connect timeout and a 15000 ms read timeout.
	 */
	public static String post(String posturl, String params,int timeoutSecond) throws SHTException {
		LogUtil.d(LOGTAG,"["+posturl+"]接口上行参数：");
		LogUtil.d(LOGTAG, params);
		String url = posturl;
		ArrayList<NameValuePair> postdata = new ArrayList<NameValuePair>();
		String jsonstr = params.toString();
		postdata.add(new BasicNameValuePair("requestParams", jsonstr));
		HttpPost httpPost = new HttpPost(url);
		try {
			// The params string itself becomes the request body, sent as text/plain in UTF-8.
			httpPost.setEntity(new StringEntity(params, HTTP.PLAIN_TEXT_TYPE, HTTP.UTF_8));
		} catch (UnsupportedEncodingException e) {
			LogUtil.e(e);
			throw(new SHTException("httppost error",SHTException.E_HTTP));
		}
		String resultString=null;
		DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
		defaultHttpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, timeoutSecond * 1000);
		defaultHttpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				GET_CONNECTION_TIMEOUT * 1000);

		try {
			HttpResponse httpResponse = defaultHttpClient.execute(httpPost);
			int responseCode = httpResponse.getStatusLine().getStatusCode();
			LogUtil.v(LOGTAG,"ResponseCode:" + responseCode);
			if (responseCode == HttpStatus.SC_OK) {
				resultString = EntityUtils.toString(httpResponse.getEntity(),HTTP.UTF_8);
				// Parsing serves only as a check and for logging; the caller gets the unparsed
				// string. A parse failure goes to the JSONException branch.
				JSONObject jsonobj = new JSONObject(resultString);
				LogUtil.d(LOGTAG,"["+posturl+"]接口返回的初始值json:"+jsonobj.toString());
			}else{
				// SHTException is not a ClientProtocolException, IOException or JSONException, so
				// none of the handlers below catch it and it reaches the caller with E_HTTP.
				throw(new SHTException("http error",SHTException.E_HTTP));
			}
			return resultString;
		} catch (ClientProtocolException e) {
			LogUtil.e(e);
			throw(new SHTException("protocol error",SHTException.E_HTTP));
		} catch (IOException e) {
			LogUtil.e(e);
			throw(new SHTException("io error",SHTException.E_HTTP));
		} catch (JSONException e) {
			LogUtil.e(e);
			// resultString holds the raw reply here, because only the JSONObject parse, which runs
			// after it is assigned, throws JSONException.
			LogUtil.e(LOGTAG," 接口返回的初始值 json error:"+resultString);
			throw(new SHTException("json error",SHTException.E_JSON));
		} finally {
			// Abort and shutdown run on success and failure alike, releasing the request and this
			// call's client.
			httpPost.abort();
			defaultHttpClient.getConnectionManager().shutdown();
		}
	}
}
