package com.elvirix.ticket.location.service;

import android.os.Environment;

import java.io.File;

/**
 * The location log file. init() prepares its folder on the external storage; the app writes no
 * entries to it yet.
 */
public class WriteLog {

	private static WriteLog instance;
	private File logFile;

	private WriteLog() {
	}

	public static synchronized WriteLog getInstance() {
		if (instance == null) {
			instance = new WriteLog();
		}
		return instance;
	}

	/**
	 * 准备日志文件：外部存储可用时为 ticket/log/location.log
	 */
	public void init() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File dir = new File(Environment.getExternalStorageDirectory(), "ticket/log");
			dir.mkdirs();
			logFile = new File(dir, "location.log");
		}
	}
}
