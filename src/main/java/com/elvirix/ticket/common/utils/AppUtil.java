/*
 * Static helpers that convert dp to pixels, read the app's version name and check mobile numbers.
 */
package com.elvirix.ticket.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.regex.Pattern;

/**
 * Small helpers about the app and its input.
 */
public class AppUtil {

	/** 手机号：1开头的11位数字 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * dp转px，四舍五入
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds a positive value. For example, 10dp at density 1.5
		// gives 15.5, which casts to 15. At density 2.75 it gives 27.5 + 0.5 = 28.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 获取版本名（AndroidManifest.xml 的 versionName），取不到时为空串
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 验证手机号格式
	 */
	public static boolean isMobileNO(String mobiles) {
		// The pattern must match the whole string. For example, "13812345678" passes, while
		// "12812345678" fails on its second digit. A null argument throws.
		return MOBILE.matcher(mobiles).matches();
	}
}
