/*
 * Three checks on the active network, each asking the ConnectivityManager afresh through
 * getActiveNetwork, so every answer reflects the moment of the call and nothing is kept between
 * calls.
 */
package com.elvirix.ticket.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Questions about the phone's network, asked of the system's ConnectivityManager.
 */
public class InternetUtil {

	/**
	 * Returns null when no network is active, and every public method tests for that before using
	 * the result.
	 */
	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	/**
	 * 判断网络是否连接
	 */
	public static boolean checkNet(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * 判断网络是否可用（发请求前调用）
	 */
	public static boolean isNetWorking(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// Adds isAvailable to the test in checkNet, so a connection the system reports as
		// unavailable also counts as not working.
		return info != null && info.isAvailable() && info.isConnected();
	}

	/**
	 * 获得当前的网络类型：WIFI、移动网络的制式（如 LTE）或 MOBILE，无网络时为空串
	 */
	public static String getNetType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || !info.isConnected()) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		// 移动网络：制式名（如 LTE），取不到时为 MOBILE
		String subtype = info.getSubtypeName();
		return subtype == null || subtype.length() == 0 ? "MOBILE" : subtype;
	}
}
