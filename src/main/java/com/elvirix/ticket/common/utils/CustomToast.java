package com.elvirix.ticket.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows one toast at a time: a new message replaces the one still on screen instead of queueing
 * behind it.
 */
public class CustomToast {

	private static Toast mToast;

	public static void show(Context context, String text, int duration) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(context, text, duration);
		mToast.show();
	}

	public static void show(Context context, int resId, int duration) {
		show(context, context.getResources().getString(resId), duration);
	}
}
