package com.elvirix.ticket.config;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide settings: the backend's addresses, the values sent as request headers (filled in by
 * MyApplication and TelephoneUtil at start) and a few flags the screens share.
 */
public class GlobalConfig {

	/** The backend; the saved baseURL preference replaces it at start (MyApplication). */
	public static String BASE_URL = "http://127.0.0.1:18089/v1.0/";
	/** The air module's backend, the same server. */
	public static String AIR_BASE_TEST = BASE_URL;

	// 首页与景点
	public static final String HOME = BASE_URL + "index";
	public static final String SCENIC_HOME = BASE_URL + "indexHeader";
	public static final String SCENIC_HOME_LIST = BASE_URL + "indexBody";
	public static final String SCENIC_LIST = BASE_URL + "attractions";
	public static final String SCENIC_LIST_CRITERIA = BASE_URL + "attractions/criteria";
	public static final String NEAR_SCENIC_LIST = BASE_URL + "attractions/nearby";
	public static final String NEAR_SCENIC_LIST_CRITERIA = BASE_URL + "attractions/nearby/criteria";
	public static final String NEAR_CITY_SCENIC_LIST = BASE_URL + "surround/attractions";
	public static final String NEAR_CITY_SCENIC_LIST_CRITERIA = BASE_URL + "surround/attractions/criteria";
	// 常用联系人
	public static final String GET_TICKET_OWNER_LIST_URL = BASE_URL + "me/passengers";
	public static final String UPDATE_TICKET_OWNER_INFO_URL = BASE_URL + "me/passengers/";
	// 机票
	public static final String USER_ORDER_LIST = AIR_BASE_TEST + "me/airplane/orders";
	public static final String AIR_PAY = AIR_BASE_TEST + "me/airplane/order/";
	public static final String AIR_REFUND = AIR_BASE_TEST + "me/airplane/orders/";
	public static final String AIR_DOT = AIR_BASE_TEST + "me/airplane/orders/count";
	public static final String AIR_CLASS_COUNT = BASE_URL + "me/orders/categoryCount";
	public static final String AIR_HOME = AIR_BASE_TEST + "airplane/index";
	public static final String AIR_DISCOUNT = AIR_BASE_TEST + "airplane/lowPriceTickets";
	public static final String AIR_CITY = AIR_BASE_TEST + "airplane/cities";
	public static final String AIR_HOT_CITY = AIR_BASE_TEST + "airplane/hotCities";
	public static final String AIR_SERACH = AIR_BASE_TEST + "airplane/flights";
	public static final String AIR_CALENDAR = AIR_BASE_TEST + "airplane/calendarPrices";
	public static final String AIR_INIT_ORDER = AIR_BASE_TEST + "airplane/order/init";
	public static final String AIR_GET_ORDER = AIR_BASE_TEST + "airplane/order";
	public static final String AIR_CARRY = AIR_BASE_TEST + "airplane/notice/carry";
	public static final String AIR_CASUALTY = AIR_BASE_TEST + "airplane/notice/insurance";
	public static final String AIR_ENDORSE_BACK = AIR_BASE_TEST + "airplane/notice/refundChange";
	public static final String AIR_SHOW_ADDRESS = AIR_BASE_TEST + "me/addresses";
	public static final String AIR_GET_TRAVELORDER = AIR_BASE_TEST + "me/addresses/default";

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
