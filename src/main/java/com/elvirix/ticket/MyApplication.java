/*
 * Sets up app-wide services when the app starts: a location service, the vibrator, a log writer,
 * the Baidu map SDK, device info and the image loader. It then fills GlobalConfig with the version
 * name, channel, network type, screen resolution, and any stored debug flag or base URL. The
 * public fields locationService and mVibrator are shared state for the rest of the app, reached
 * through the Application instance. The static flags are reached through the class.
 */
package com.elvirix.ticket;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.view.Display;
import android.view.WindowManager;

import com.baidu.mapapi.SDKInitializer;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.utils.InternetUtil;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.elvirix.ticket.common.utils.TelephoneUtil;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.config.ImageLoaderConfig;
import com.elvirix.ticket.location.service.LocationService;
import com.elvirix.ticket.location.service.WriteLog;

public class MyApplication extends Application {

	public LocationService locationService;
	public Vibrator mVibrator;
	private SharePreferenceUtil sharePreferenceUtil = null;
	/**
	 * Static, so every part of the app sees the same two values; both start at 0 each time the
	 * process starts.
	 */
	public static int changeFlag = 0, airChangeFlag = 0; // 标志位：是否需要更换城市
	@Override
	public void onCreate() {
		super.onCreate();

		locationService = new LocationService(getApplicationContext());
		mVibrator = (Vibrator) getApplicationContext().getSystemService(
				Context.VIBRATOR_SERVICE);
		WriteLog.getInstance().init();
		SDKInitializer.initialize(getApplicationContext());
		TelephoneUtil.initDeviceInfo(this);// 获取手机当前的状态信息
		initAPPInfo();
		ImageLoaderConfig.Init(MyApplication.this);
	}

	/**
	 * 初始化应用程序的一些信息
	 */
	private void initAPPInfo() {
		// All steps share one try block, so an exception at any of them skips the rest; for
		// example, a null meta-data bundle leaves the network type, resolution, debug flag and
		// base URL unset.
		try {
			sharePreferenceUtil = new SharePreferenceUtil(MyApplication.this);
			PackageManager pm = getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(getPackageName(),
					android.content.pm.PackageManager.GET_CONFIGURATIONS);
			String versionName = pinfo.versionName;
			GlobalConfig.TERMINALVERSION = versionName; // 获取 AndroidManifest.xml文件中的版本名称

			ApplicationInfo ai = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getInt returns 0 when the key is absent, which gives a channel id of "0".
			int channel = ai.metaData.getInt("BaiduMobAd_CHANNEL");
			GlobalConfig.CHANNELID = channel + ""; // 获取app的渠道号

			GlobalConfig.INTERNETENV = InternetUtil
					.getNetType(MyApplication.this); // 获得当前设备的网络环境

			GlobalConfig.RESOLUTION = getDisplayScreenResolution();
			// The stored flag can only turn debug on; a false stored value leaves
			// GlobalConfig.ISDEBUG as it was.
			if (sharePreferenceUtil.getIsdebug()) {
				GlobalConfig.ISDEBUG = true;
			}
			// The stored base URL replaces the configured one only when it is non-empty.
			if (sharePreferenceUtil.getBaseURL().length() > 0) {
				GlobalConfig.setBaseURL(sharePreferenceUtil.getBaseURL());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得当前设备的屏幕分辨率是多少
	 */
	private String getDisplayScreenResolution() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int screenWidth = display.getWidth(); // 得到屏幕的宽
		int screenHeight = display.getHeight();// 得到屏幕的高
		// A 1080 by 1920 screen gives "1080x1920".
		String temp = screenWidth + "x" + screenHeight;
		APPLogger.i("获得屏幕的宽和高", temp);
		return temp;
	}


}
