/*
 * Sends signed requests through the android-async-http library. The public get, post, put and
 * delete overloads all funnel into httpRequest. It returns silently when InternetUtil reports no
 * network, builds a fresh AsyncHttpClient with a 30-second timeout and attaches signature,
 * timestamp, token and device headers. It then sends the map either as alphabetically ordered
 * query parameters for GET or as a UTF-8 JSON body. uploadImage follows the same pattern with a
 * 10-second timeout and a ready-made string body. The client field holds the client from the
 * latest call, and cancelRequestsByTAG acts on that one.
 */
package com.elvirix.ticket.common.http;

import android.content.Context;

import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.utils.InternetUtil;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.elvirix.ticket.common.utils.SignUtil;
import com.elvirix.ticket.config.GlobalConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AndroidAsyncHttpHelper {
	private static AndroidAsyncHttpHelper instance = null;
	/**
	 * Replaced by a new client on every request or upload, so headers set for one call do not
	 * carry into the next.
	 */
	private AsyncHttpClient client = null;

	private AndroidAsyncHttpHelper() {
	}

	/**
	 * Creates the single helper lazily on first use; later calls return the same instance.
	 */
	public static AndroidAsyncHttpHelper getInstance() {

		if (instance == null) {

			synchronized (AndroidAsyncHttpHelper.class) {

				if (instance == null) {
					instance = new AndroidAsyncHttpHelper();
				}
			}
		}

		return instance;
	}

	/**
	 * Overloads without a tag pass null, so their requests carry no tag that cancelRequestsByTAG
	 * could match.
	 */
	public void get(Context context, String url, Map<String, Object> map, AsyncHttpResponseHandler callback) {
		httpRequest(context, url, null, map, callback, EHttpMethod.GET);
	}

	public void get(Context context, String url, String tag, Map<String, Object> map, AsyncHttpResponseHandler callback) {
		httpRequest(context, url, tag, map, callback, EHttpMethod.GET);
	}

	public void post(Context context, String url, Map<String, Object> map, AsyncHttpResponseHandler callback) {
		httpRequest(context, url, null, map, callback, EHttpMethod.POST);
	}

	public void post(Context context, String url, String tag, Map<String, Object> map, AsyncHttpResponseHandler callback) {
		httpRequest(context, url, tag, map, callback, EHttpMethod.POST);
	}

	public void put(Context context, String url, Map<String, Object> map, AsyncHttpResponseHandler callback) {
		httpRequest(context, url, null, map, callback, EHttpMethod.PUT);
	}
	
	public void put(Context context, String url, String tag , Map<String, Object> map, AsyncHttpResponseHandler callback) {
		httpRequest(context, url, tag, map, callback, EHttpMethod.PUT);
	}
	
	public void delete(Context context, String url, Map<String, Object> map, AsyncHttpResponseHandler callback) {
		httpRequest(context, url, null, map, callback, EHttpMethod.DELETE);
	}
	
	public void delete(Context context, String url, String tag, Map<String, Object> map, AsyncHttpResponseHandler callback) {
		httpRequest(context, url, tag, map, callback, EHttpMethod.DELETE);
	}

	private void httpRequest(Context context, String url, 
			String tag, Map<String, Object> map, AsyncHttpResponseHandler callback, EHttpMethod method) {
		// With no network the callback is never invoked, so callers get neither a success nor a
		// failure.
		if (!InternetUtil.isNetWorking(context)) {
			return;
		}

		client = new AsyncHttpClient();
		client.setTimeout(1000 * 30);
		SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(context);

		StringEntity stringEntity = null;
		try{
			// The same millisecond value goes into the signature and into the timeStamp header, so
			// the two always agree.
			long time = System.currentTimeMillis();
			client.addHeader("sign", SignUtil.generateSign(map, time, url));
			client.addHeader("timeStamp", time + "");
			client.addHeader("terminalType", GlobalConfig.CLIENTTYPE);
			client.addHeader("uuid", GlobalConfig.CLIENTID);
			client.addHeader("token", sharePreferenceUtil.getToken());
			client.addHeader("device", GlobalConfig.DEVICEID);
			client.addHeader("osVersion", GlobalConfig.OSVERSION);
			client.addHeader("terminalVersion", GlobalConfig.TERMINALVERSION);
			client.addHeader("openid", "YOUR_WX_APP_ID");
			client.addHeader("internetEnv", GlobalConfig.INTERNETENV);
			client.addHeader("channelId", GlobalConfig.CHANNELID);
			// Only POST, PUT and DELETE get a body; the JSON string from
			// SignUtil.sortAndChangeJson is computed once for the entity and again for the log
			// line.
			if (method != EHttpMethod.GET) {
			   stringEntity = new StringEntity(SignUtil.sortAndChangeJson(map), "utf-8");
			   APPLogger.i("非get方式请求的参数拼接", SignUtil.sortAndChangeJson(map));
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		switch (method) {
			case GET: {
				getRequest(context, url, tag, map, callback);
			} break;
			case POST: {
				// setTag is called even when tag is null, unlike the GET path.
				client.post(context, url, stringEntity, "application/json", callback).setTag(tag);
			} break;
			case PUT: {
				client.put(context, url, stringEntity, "application/json", callback).setTag(tag);
			} break;
			case DELETE: {
				client.delete(context, url, stringEntity, "application/json", callback).setTag(tag);
			} break;
		}
	}

	private void getRequest(Context context, String url,
			String tag, Map<String, Object> map, AsyncHttpResponseHandler handler) {
		// Requires a non-null map, since its size is read directly. Keys are sorted before being
		// added, so {"b":1,"a":2} becomes parameters a then b.
		RequestParams requestParams = new RequestParams();
        String[] keys = new String[map.size()];
        keys = map.keySet().toArray(keys);
        Arrays.sort(keys);
        for(int i = 0 ; i < keys.length; i ++){
            requestParams.put(keys[i], map.get(keys[i]));
        }
		// A tag is attached only when one was given.
		if (tag != null) {
			client.get(context, url, requestParams, handler).setTag(tag);
		} else {
			client.get(context, url, requestParams, handler);
		}
	}

	public void cancelRequestsByTAG(String flag) {
		// Only reaches requests made through the client from the most recent request or upload.
		client.cancelRequestsByTAG(flag, true);
	}
	/**
	 * 上传图片
	 * */
	public void uploadImage(Context context, String url, String file, AsyncHttpResponseHandler callback) {
		// As in httpRequest, no network means the callback is never called.
		if (!InternetUtil.isNetWorking(context)) {
			return;
		}

		client = new AsyncHttpClient();
		client.setTimeout(1000 * 10);
		SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(context);

		StringEntity stringEntity = null;
		try{
			long time = System.currentTimeMillis();
			// The signature covers an empty map, so the file body does not feed into it; the
			// openid, internetEnv and channelId headers are not added here.
			client.addHeader("sign", SignUtil.generateSign(new HashMap<String, Object>(), time, url));
			client.addHeader("timeStamp", time + "");
			client.addHeader("terminalType", GlobalConfig.CLIENTTYPE);
			client.addHeader("uuid", GlobalConfig.CLIENTID);
			client.addHeader("token", sharePreferenceUtil.getToken());
			client.addHeader("device", GlobalConfig.DEVICEID);
			client.addHeader("osVersion", GlobalConfig.OSVERSION);
			client.addHeader("terminalVersion", GlobalConfig.TERMINALVERSION);
			   // The file argument is sent as the UTF-8 body text, labelled as JSON.
			   stringEntity = new StringEntity(file, "utf-8");
			client.post(context, url, stringEntity, "application/json", callback);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	public enum EHttpMethod {
		GET,
		POST, 
		PUT,
		DELETE,
	}
	
	
	public enum EResponseHandlerType {
		Text,
		Json,
	}
}
