package com.elvirix.ticket.config;

import com.elvirix.ticket.bean.HeaderInfo;
import com.elvirix.ticket.bean.UserLogin;
import com.elvirix.ticket.bean.air.AirHomeInfo;
import com.elvirix.ticket.bean.air.AirOrderInfo;
import com.elvirix.ticket.bean.scenic.City;
import com.elvirix.ticket.bean.scenic.HomeList;
import com.elvirix.ticket.bean.scenic.OrderPay;

import java.util.List;
import java.util.Map;

/**
 * In-memory holder of objects handed from one screen to the next. It lives as long as the
 * process; nothing here is saved.
 */
public class CacheManager {

	/** 正在支付的景点订单 */
	private static OrderPay order;
	/** 正在支付的机票订单 */
	private static AirOrderInfo airOrderInfo;
	/** 登录返回的用户信息（含首次登录红包活动） */
	private static UserLogin userLogin;
	// 景点城市列表：按字母分组，另有 "hotCities"
	private static Map<String, List<City>> citys;
	private static List<String> letters;
	// 机票城市列表
	private static Map<String, List<City>> airCitys;
	private static List<String> airLetters;
	// 首页数据
	private static HeaderInfo homeHeaderInfo;
	private static HomeList homeList;
	private static AirHomeInfo airHomeInfo;

	public static OrderPay getOrder() {
		return order;
	}

	public static void setOrder(OrderPay order) {
		CacheManager.order = order;
	}

	public static AirOrderInfo getAirOrderInfo() {
		return airOrderInfo;
	}

	public static void setAirOrderInfo(AirOrderInfo airOrderInfo) {
		CacheManager.airOrderInfo = airOrderInfo;
	}

	public static UserLogin getUserLogin() {
		return userLogin;
	}

	/** 登录成功后保存 */
	public static void setUserLogin(UserLogin userLogin) {
		CacheManager.userLogin = userLogin;
	}

	public static Map<String, List<City>> getCitys() {
		return citys;
	}

	public static void setCitys(Map<String, List<City>> citys) {
		CacheManager.citys = citys;
	}

	public static List<String> getLetters() {
		return letters;
	}

	public static void setLetters(List<String> letters) {
		CacheManager.letters = letters;
	}

	public static Map<String, List<City>> getAirCitys() {
		return airCitys;
	}

	public static void setAirCitys(Map<String, List<City>> airCitys) {
		CacheManager.airCitys = airCitys;
	}

	public static List<String> getAirLetters() {
		return airLetters;
	}

	public static void setAirLetters(List<String> airLetters) {
		CacheManager.airLetters = airLetters;
	}

	public static void setHomeHeaderInfo(HeaderInfo homeHeaderInfo) {
		CacheManager.homeHeaderInfo = homeHeaderInfo;
	}

	public static HomeList getHomeList() {
		return homeList;
	}

	public static AirHomeInfo getAirHomeInfo() {
		return airHomeInfo;
	}

	public static void setAirHomeInfo(AirHomeInfo airHomeInfo) {
		CacheManager.airHomeInfo = airHomeInfo;
	}
}
