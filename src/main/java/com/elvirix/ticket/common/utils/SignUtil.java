package com.elvirix.ticket.common.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;
import java.util.TreeMap;

/**
 * Request body and sign header of AndroidAsyncHttpHelper. Both put the parameters in ascending
 * key order, so the same map always gives the same text.
 */
public class SignUtil {

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	/**
	 * 签名：按key升序拼接 key=value&，再接时间戳和请求地址，取MD5
	 */
	public static String generateSign(Map<String, Object> map, long time, String url) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(map).entrySet()) {
			sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
		}
		sb.append(time).append(url);
		return MD5Util.MD5(sb.toString());
	}

	/**
	 * 参数按key升序转成一个JSON对象的文本，如 {"a":"1","b":2}；空map为 {}
	 */
	public static String sortAndChangeJson(Map<String, Object> map) {
		return GSON.toJson(new TreeMap<String, Object>(map));
	}
}
