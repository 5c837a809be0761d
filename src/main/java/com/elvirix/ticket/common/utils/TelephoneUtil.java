package com.elvirix.ticket.common.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.elvirix.ticket.config.GlobalConfig;

import java.util.UUID;

/**
 * Reads the device facts that every request carries as headers.
 */
public class TelephoneUtil {

	/**
	 * 获取手机信息：设备号、系统版本和客户端标识，存入GlobalConfig
	 */
	public static void initDeviceInfo(Context context) {
		// ANDROID_ID stands for the device: the phone's IMEI is no longer given to apps.
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (androidId == null) {
			androidId = "";
		}
		GlobalConfig.DEVICEID = androidId;
		GlobalConfig.OSVERSION = Build.VERSION.RELEASE;
		// The same device always gives the same client id.
		GlobalConfig.CLIENTID = UUID.nameUUIDFromBytes((androidId + Build.MODEL).getBytes()).toString();
	}
}
