/*
 * Reads pixel sizes from the display metrics of the context's resources and passes dp conversion
 * to AppUtil.dip2px.
 */
package com.elvirix.ticket.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes in pixels and dp conversion.
 */
public class ScreenUtil {

	public static int dip2px(Context context, float dpValue) {
		// Delegates unchanged, so rounding is whatever AppUtil.dip2px does.
		return AppUtil.dip2px(context, dpValue);
	}

	/** 屏幕宽度（px） */
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/** 屏幕高度（px） */
	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}
}
