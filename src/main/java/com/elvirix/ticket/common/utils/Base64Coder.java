package com.elvirix.ticket.common.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Standard Base64 (RFC 4648, with padding, no line breaks) of UTF-8 text, as the server sends
 * its HTML and the app sends its JSON lists.
 */
public class Base64Coder {

	/** 编码字符串（UTF-8） */
	public static String encodeString(String s) {
		try {
			return Base64.encodeToString(s.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 解码为字符串（UTF-8） */
	public static String decodeString(String s) {
		try {
			return new String(decode(s), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 解码为字节；忽略换行等空白，格式错误时抛 IllegalArgumentException */
	public static byte[] decode(String s) {
		return Base64.decode(s, Base64.DEFAULT);
	}
}
