/*
 * Static wrappers over android.util.Log, one per Android priority. Each forwards its tag and
 * message only when GlobalConfig.ISDEBUG is true, so with that flag off no call writes to the log.
 */
package com.elvirix.ticket.common.base;

import android.util.Log;

import com.elvirix.ticket.config.GlobalConfig;

public class APPLogger {
	public static final int ERROR = 1;
	public static final int WARN = 2;
	public static final int INFO = 3;
	public static final int DEBUG = 4;
	public static final int VERBOS = 5;
	
	public static final int LOG_LEVEL = 6;

	public static void e(String tag, String msg) {
		if (GlobalConfig.ISDEBUG) {
			Log.e(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (GlobalConfig.ISDEBUG) {
			Log.w(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (GlobalConfig.ISDEBUG) {
			Log.i(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (GlobalConfig.ISDEBUG) {
			Log.d(tag, msg);
		}
	}

	/**
	 * v maps to Log.v, the most detailed Android log priority.
	 */
	public static void v(String tag, String msg) {
		if (GlobalConfig.ISDEBUG) {
			Log.v(tag, msg);
		}
	}
}
