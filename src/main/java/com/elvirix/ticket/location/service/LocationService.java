/*
 * Wraps a single LocationClient. The constructor applies the cached default option, and listeners
 * go straight to the client. setLocationOption replaces the option and remembers it for getOption.
 */
package com.elvirix.ticket.location.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * The app's one location client (held by MyApplication). Screens register their listener, choose
 * an option, start, and stop when they leave.
 */
public class LocationService {

	/**
	 * Final and made once per service, so every registered listener shares one client and one
	 * option.
	 */
	private final LocationClient client;
	/** 默认定位参数 */
	private LocationClientOption mOption;
	/** 最近一次设置的定位参数 */
	private LocationClientOption currentOption;

	public LocationService(Context locationContext) {
		client = new LocationClient(locationContext);
		client.setLocOption(getDefaultLocationClientOption());
	}

	/**
	 * A null listener returns false without touching the client; a registered one keeps getting
	 * results until unregisterListener is called with it.
	 */
	public boolean registerListener(BDLocationListener listener) {
		if (listener == null) {
			return false;
		}
		client.registerLocationListener(listener);
		return true;
	}

	public void unregisterListener(BDLocationListener listener) {
		client.unRegisterLocationListener(listener);
	}

	public boolean setLocationOption(LocationClientOption option) {
		// A null option returns false and leaves both the client and currentOption unchanged.
		if (option == null) {
			return false;
		}
		currentOption = option;
		client.setLocOption(option);
		return true;
	}

	/**
	 * 当前使用的定位参数，未设置过时为默认参数
	 */
	public LocationClientOption getOption() {
		return currentOption != null ? currentOption : getDefaultLocationClientOption();
	}

	/**
	 * 默认定位参数：百度经纬度坐标，带地址，只定位一次
	 */
	public LocationClientOption getDefaultLocationClientOption() {
		// Built once and cached; later calls return the same object, so a caller that edits it
		// changes the default for every later use.
		if (mOption == null) {
			mOption = new LocationClientOption();
			mOption.setCoorType(Utils.CoorType_BD09LL);
			mOption.setScanSpan(0); // 0：只定位一次
			mOption.setIsNeedAddress(true);
			mOption.setOpenGps(true);
			mOption.setLocationNotify(false);
			mOption.setIsNeedLocationDescribe(true);
			mOption.setIsNeedLocationPoiList(true);
			mOption.setIgnoreKillProcess(false);
			mOption.SetIgnoreCacheException(false);
			mOption.setEnableSimulateGps(false);
		}
		return mOption;
	}

	/**
	 * 开始定位；已在定位时再请求一次，使刚注册的监听也收到结果
	 */
	public void start() {
		if (!client.isStarted()) {
			client.start();
		} else {
			client.requestLocation();
		}
	}

	public void stop() {
		client.stop();
	}
}
