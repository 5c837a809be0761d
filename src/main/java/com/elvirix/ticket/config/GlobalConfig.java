package com.elvirix.ticket.config;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide settings: the backend's addresses, the values sent as request headers (filled in by
 * MyApplication and TelephoneUtil at start) and a few flags the screens share.
 */
public class GlobalConfig {

	/** The backend; the saved baseURL preference replaces it at start (MyApplication, through setBaseURL). */
	public static String BASE_URL;
	/** The air module's backend, the same server. */
	public static String AIR_BASE_TEST;
	// 首页与景点
	public static String HOME, SCENIC_HOME, SCENIC_HOME_LIST, SCENIC_LIST, SCENIC_LIST_CRITERIA,
			NEAR_SCENIC_LIST, NEAR_SCENIC_LIST_CRITERIA, NEAR_CITY_SCENIC_LIST,
			NEAR_CITY_SCENIC_LIST_CRITERIA;
	// 常用联系人
	public static String GET_TICKET_OWNER_LIST_URL, UPDATE_TICKET_OWNER_INFO_URL;
	// 机票
	public static String USER_ORDER_LIST, AIR_PAY, AIR_REFUND, AIR_DOT, AIR_CLASS_COUNT, AIR_HOME,
			AIR_DISCOUNT, AIR_CITY, AIR_HOT_CITY, AIR_SERACH, AIR_CALENDAR, AIR_INIT_ORDER, AIR_GET_ORDER,
			AIR_CARRY, AIR_CASUALTY, AIR_ENDORSE_BACK, AIR_SHOW_ADDRESS, AIR_GET_TRAVELORDER;

	/** The bank's (光大) WAP payment pages: the stand-in's on this machine. setBaseURL leaves it. */
	public static String GUANGDA_WAP = "http://127.0.0.1:18089/pwap/";

	static {
		setBaseURL("http://127.0.0.1:18089/v1.0/");
	}

	/** Points BASE_URL and every address built on it at the backend at url. */
	public static void setBaseURL(String url) {
		BASE_URL = url;
		AIR_BASE_TEST = url;
		HOME = url + "index";
		SCENIC_HOME = url + "indexHeader";
		SCENIC_HOME_LIST = url + "indexBody";
		SCENIC_LIST = url + "attractions";
		SCENIC_LIST_CRITERIA = url + "attractions/criteria";
		NEAR_SCENIC_LIST = url + "attractions/nearby";
		NEAR_SCENIC_LIST_CRITERIA = url + "attractions/nearby/criteria";
		NEAR_CITY_SCENIC_LIST = url + "surround/attractions";
		NEAR_CITY_SCENIC_LIST_CRITERIA = url + "surround/attractions/criteria";
		GET_TICKET_OWNER_LIST_URL = url + "me/passengers";
		UPDATE_TICKET_OWNER_INFO_URL = url + "me/passengers/";
		USER_ORDER_LIST = url + "me/airplane/orders";
		AIR_PAY = url + "me/airplane/order/";
		AIR_REFUND = url + "me/airplane/orders/";
		AIR_DOT = url + "me/airplane/orders/count";
		AIR_CLASS_COUNT = url + "me/orders/categoryCount";
		AIR_HOME = url + "airplane/index";
		AIR_DISCOUNT = url + "airplane/lowPriceTickets";
		AIR_CITY = url + "airplane/cities";
		AIR_HOT_CITY = url + "airplane/hotCities";
		AIR_SERACH = url + "airplane/flights";
		AIR_CALENDAR = url + "airplane/calendarPrices";
		AIR_INIT_ORDER = url + "airplane/order/init";
		AIR_GET_ORDER = url + "airplane/order";
		AIR_CARRY = url + "airplane/notice/carry";
		AIR_CASUALTY = url + "airplane/notice/insurance";
		AIR_ENDORSE_BACK = url + "airplane/notice/refundChange";
		AIR_SHOW_ADDRESS = url + "me/addresses";
		AIR_GET_TRAVELORDER = url + "me/addresses/default";
	}

	// 请求头
	public static String CLIENTTYPE = "android";
	public static String CLIENTID = "";
	public static String DEVICEID = "";
	public static String OSVERSION = "";
	public static String TERMINALVERSION = "";
	public static String INTERNETENV = "";
	public static String CHANNELID = "0";
	public static String RESOLUTION = "";

	public static boolean ISDEBUG = false;
	/** 设置密码的提示本次运行是否已弹出 */
	public static boolean ISHINT = false;
	/** 城市选择页关闭时不再提示切换城市 */
	public static boolean CITYSELECTCLOSE = false;
	public static boolean isFirstredpacketsget = false;
	/** 本次运行是否已提示过新版本 */
	public static boolean update = false;
	public static List<String> letters = new ArrayList<String>();
	public static List<String> airLetters = new ArrayList<String>();
	/** 订单列表中正在操作的那一行 */
	public static int orderlist_position = -1;
}
