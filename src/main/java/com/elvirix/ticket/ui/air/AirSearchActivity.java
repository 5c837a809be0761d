/*
 * Shows the flight list for one route and day: it reads the cities and date from the launching
 * intent, sends a search with the current sort and filter settings, and fills a pull-to-refresh
 * list from the reply. The first search reply, success or failure, also starts a one-time fare
 * calendar request whose entries go to the date picker. Sort state lives in flagPrice and
 * flagTime. Filter state lives in filterFlag and three selection lists: the popup edits them,
 * confirm commits them and saves them through SharePreferenceUtil, and dismissal restores them
 * from the committed copies. Three flags gate taps while a request is pending or after a failed
 * search, and touch and scroll listeners slide the sort bar in and out.
 */
package com.elvirix.ticket.ui.air;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.air.AirCalendarInfo;
import com.elvirix.ticket.adapter.air.AirSearchListAdapter;
import com.elvirix.ticket.adapter.air.FilterType2Adapter;
import com.elvirix.ticket.bean.air.AirFilterInfo;
import com.elvirix.ticket.bean.air.AirLineInfo;
import com.elvirix.ticket.bean.air.AirPlaneInfo;
import com.elvirix.ticket.bean.air.AirSearchInfo;
import com.elvirix.ticket.bean.air.AirTypeInfo;
import com.elvirix.ticket.bean.air.SpaceInfo;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.InternetUtil;
import com.elvirix.ticket.common.utils.ScreenUtil;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.elvirix.ticket.common.view.CircularProgress;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.ui.scenic.SwipeBackActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick serves both the activity's own views and the filter popup's views, telling them
 * apart by view ID; onDismiss and stateChange are callbacks from the popup and from the flight
 * list adapter.
 */
public class AirSearchActivity extends SwipeBackActivity implements View.OnClickListener, PopupWindow.OnDismissListener, AirSearchListAdapter.ItemStateChangeListener {

	private ImageView ivBack;//返回
	private CircularProgress cpLoading;//加载条
	private LinearLayout llBlack;
	private LinearLayout llEmpty;//查询结果为空的布局
	private TextView tvResearch;//重新搜索
	private LinearLayout llNoResult;//无数据
	private PullToRefreshListView lvAirList;//列表
	private LinearLayout llNoNetWork;
	private TextView tvReTry;//重试

	private LinearLayout llDate;//选择日期的布局（文字）
	private TextView tvStartCity;//起点城市
	private TextView tvEndCity;//终点城市
	private TextView tvCalendar;//选择日期
	private RelativeLayout rlPrevious;
	private TextView tvDate;//显示日期
	private TextView tvWeek;//星期
	private TextView tvPrevious;
	private RelativeLayout rlNext;
	private TextView tvNext;//后一天

	private LinearLayout llSeletor;
	private LinearLayout llPriceSeletor;
	private LinearLayout llTimeSeletor;
	private LinearLayout llFilterSeletor;

	private TextView tvLabelPrice;//价格排序
	private ImageView ivIconPirce;
	private ImageView ivFlagPirce;
	private TextView tvLabelTime;//时间排序
	private ImageView ivIconTime;
	private ImageView ivFlagTime;
	private ImageView ivFlagFilter;//是否选中筛选的标记
	
	/**
	 * 0 sorts by price ascending, 1 by price descending, and -1 turns price sorting off; the
	 * starting 0 makes the first search price-ascending. The price and time tap handlers set the
	 * other flag to -1, and getDataFromServer checks price first, so price wins whenever both
	 * flags are set.
	 */
	private int flagPrice = 0;//价格排序的标记
	/**
	 * Uses the same codes as flagPrice, for departure time: 0 ascending, 1 descending, -1 off. It
	 * only reaches the request when flagPrice is -1.
	 */
	private int flagTime = -1;//时间排序的标记
	
	private TextView tvAirLineFilter;//航空公司的文字
	private TextView tvAirSpaceFilter;//舱位
	private TextView tvAirTypeFilter;//机型
	
	private RelativeLayout rlFilter1;//筛选的背景
	private RelativeLayout rlFilter2;
	private RelativeLayout rlFilter3;
	
	private ImageView ivFilter1;//筛选上打的勾
	private ImageView ivFilter2;
	private ImageView ivFilter3;

	private RelativeLayout rlNoLimit;//不限
	private ImageView ivChecked;//不限上打的勾
	
	/**
	 * Read from the intent when flag is 1 and written by onActivityResult, where selectMonth is
	 * kept one-based and turned back into Calendar's zero-based month before use.
	 */
	private int selectYear = 0;//选择的年
	private int selectMonth = 0;//选择的月
	private int selectDay = 0;//选择的日
	/**
	 * The searched day. refreshDate shifts it in place, inidData may replace it with the intent's
	 * serialized calendar, and every search reads it.
	 */
	private Calendar selectCalendar = Calendar.getInstance();	

	/**
	 * Filled only by getCalendar, which appends to it, and passed as is to the date picker.
	 */
	private List<AirCalendarInfo> listCalendar = new ArrayList<>();
	
	/**
	 * Replaced by each successful search reply that has flights, then handed to the adapter.
	 */
	private ArrayList<AirPlaneInfo> listPlane = new ArrayList<>();
	private AirSearchListAdapter adapter;
	/**
	 * Filter options taken from the first search reply that has flights; initPopView builds its
	 * lists from it when preferences hold no saved list for a category.
	 */
	private AirFilterInfo myfilter = new AirFilterInfo();
	private FilterType2Adapter adapterType2;
	/**
	 * Records the open popup tab (0 airline, 1 cabin, 2 aircraft type), matching the type passed
	 * to adapterType2.
	 */
	private int selectPosition = 0;//二级筛选选择的位置
	private int[] filterFlag={1,1,1};//筛选的标记数组（0---表示选中状态，1--表示没有选中。为0时，在主列表中才会调取筛选的数据）
	/**
	 * Flags as of the last confirm; onDismiss copies them back into filterFlag.
	 */
	private int[] filterFlagCopy={1,1,1};
	/**
	 * Working lists edited inside the popup. initPopView rebuilds all three each time the popup
	 * opens, and getDataFromServer reads their selected items when the matching filterFlag entry
	 * is 0.
	 */
	private List<AirLineInfo> airline;//航空公司
	private List<SpaceInfo> space;//舱位
	private List<AirTypeInfo> airType;//机型
	/**
	 * Committed lists. Confirm assigns the working list references here rather than copying items,
	 * and onDismiss assigns them back; before the first confirm they are null.
	 */
	private List<AirLineInfo> airlineCopy;
	private List<SpaceInfo> spaceCopy;
	private List<AirTypeInfo> airTypeCopy;
	private boolean isFirstCopy = true;
	/**
	 * Created lazily in showPopWindow and set to null on dismissal, so each opening builds a fresh
	 * popup and runs initPopView again.
	 */
	private PopupWindow popupWindow;
	
	private boolean isLoadingFinish = false;//标记当前机票航班是否加载完成(防止加载时，点击其他控件，造成错误)
	private boolean isLoadingFinish2 = false;//标记当前机票日历是否加载完成(防止加载时，点击其他控件，造成错误)
	/**
	 * Set true only when a search reply reports success with a data object, whether its list is
	 * empty or not; errors and pending sort requests leave it false, which blocks the sort and
	 * filter taps.
	 */
	private boolean isSelect = false;//控制没有数据或者没有网络时，排序筛选不能用

	/**
	 * Route city names from the intent; the search and calendar requests read the city TextViews
	 * rather than these fields.
	 */
	private String startCity;
	private String endCity;
	/**
	 * Departure time from the intent, as a string of epoch seconds; it is read only when flag is
	 * 0.
	 */
	private String time;
	
	//用于防止重复点击跳转到选择日期的界面
	private long lastClickTime = 0;//用以标记最近一次点击的时间

	private Intent intent;
	/**
	 * Launch mode from the intent: 0 means the date arrives as seconds in "time", and 1 means it
	 * arrives as a serialized Calendar. Any non-zero value also makes onActivityResult save the
	 * picked time to preferences.
	 */
	private int intentFlag;

	private boolean isFirstGetCalendar = true;//判断当前是不是第一次请求日历，如果是才去请求日历
	private boolean isFirstGetFilter = true;//判断当前是不是第一次请求筛选数据，如果是，再缓存一份，用于清除重新刷新
	private SharePreferenceUtil sp;//全局缓存数据
	
	 private RelativeLayout rlDataLabel;//点击舱位排序，出现切换的舱位名称抬头
	 
	 
	 
		/**
		 * initWidget must run before inidData, which writes into the views it looks up and may
		 * start the first search.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_airsearch);
			initWidget();
			inidData();
		}

		//初始化控件
		public void initWidget(){
			// Created first because initPopView later reads saved filter lists from it.
			sp = new SharePreferenceUtil(this);
			llBlack = (LinearLayout) findViewById(R.id.ll_black_airsearch);
			ivBack = (ImageView) findViewById(R.id.iv_back_airsearch);
			rlDataLabel = (RelativeLayout) findViewById(R.id.data_label);
			cpLoading = (CircularProgress) findViewById(R.id.cp_loading_airsearch);
			llEmpty = (LinearLayout) findViewById(R.id.ll_empty_airsearch);
			tvResearch = (TextView) findViewById(R.id.tv_research_air_search);
			llNoResult = (LinearLayout) findViewById(R.id.ll_noresult_airsearch);
			llNoNetWork = (LinearLayout) findViewById(R.id.ll_nonetwork_airsearch);
			tvReTry = (TextView) findViewById(R.id.tv_nonetwork_airsearch);
			llDate = (LinearLayout) findViewById(R.id.ll_date_airsearch);
			tvStartCity = (TextView) findViewById(R.id.tv_startcity_airsearch);
			tvEndCity = (TextView) findViewById(R.id.tv_endcity_airsearch);
			tvCalendar = (TextView) findViewById(R.id.tv_calendar_airsearch);
			rlPrevious = (RelativeLayout) findViewById(R.id.rl_previous_airsearch);
			tvDate = (TextView) findViewById(R.id.tv_date_airsearch);
			tvWeek = (TextView) findViewById(R.id.tv_week_airsearch);
			rlNext = (RelativeLayout) findViewById(R.id.rl_next_airsearch);
			tvPrevious = (TextView) findViewById(R.id.tv_previous_airsearch);
			tvNext = (TextView) findViewById(R.id.tv_next_airsearch);
			lvAirList = (PullToRefreshListView) findViewById(R.id.lv_airlist_airsearch);
			llSeletor = (LinearLayout) findViewById(R.id.ll_selector_airsearch);
			llPriceSeletor = (LinearLayout) findViewById(R.id.ll_price_selector_airdearch);
			llTimeSeletor = (LinearLayout) findViewById(R.id.ll_time_selector_airsearch);
			llFilterSeletor = (LinearLayout) findViewById(R.id.ll_filter_selector_airsearch);

			ivIconPirce = (ImageView) findViewById(R.id.iv_icon_price_airdearch);
			tvLabelPrice = (TextView) findViewById(R.id.tv_price_selector_airsearch);
			ivFlagPirce = (ImageView) findViewById(R.id.iv_flag_price_airsearch);
			ivIconTime = (ImageView) findViewById(R.id.iv_icon_time_airdearch);
			tvLabelTime = (TextView) findViewById(R.id.tv_time_selector_airsearch);
			ivFlagTime = (ImageView) findViewById(R.id.iv_flag_time_airsearch);
			ivFlagFilter = (ImageView) findViewById(R.id.iv_flag_filter_airsearch);

			//添加点击事件
			ivBack.setOnClickListener(this);//返回
			tvReTry.setOnClickListener(this);//重试
			tvCalendar.setOnClickListener(this);//选择日期
			rlPrevious.setOnClickListener(this);//减一天
			llDate.setOnClickListener(this);//日期
			rlNext.setOnClickListener(this);//加一天
			llTimeSeletor.setOnClickListener(this);//时间排序
			llPriceSeletor.setOnClickListener(this);//费用排序
			llFilterSeletor.setOnClickListener(this);//筛选
			tvResearch.setOnClickListener(this);//重新搜索

		}

		//初始化数据
		public void inidData(){
			// Reads the route and date, starts the first search when the network is up, and wires
			// the list's touch, scroll and refresh listeners. The price label setup at the end
			// matches the starting state that clearFilter also restores.
			intent = getIntent();
			if (intent != null) {
				intentFlag = intent.getIntExtra("flag",0);
				startCity = intent.getStringExtra("startCity");
				endCity = intent.getStringExtra("endCity");
				tvStartCity.setText(startCity);
				tvEndCity.setText(endCity);
				if (intentFlag == 0) {
					time = intent.getStringExtra("time");
					// The extra is in seconds, so appending three zeros gives milliseconds:
					// "1234567890" becomes 1234567890000. A missing extra yields "null000", and
					// Long.parseLong then throws NumberFormatException.
					selectCalendar.setTimeInMillis(Long.parseLong(time+"000"));
				}else if (intentFlag == 1) {
					selectYear = intent.getIntExtra("selectYear",0);
					selectMonth = intent.getIntExtra("selectMonth",0);
					selectDay = intent.getIntExtra("selectDay",0);
					// Replaces selectCalendar with the caller's instance instead of copying fields
					// into it.
					selectCalendar  = (Calendar) intent.getSerializableExtra("selectcalendar");
				}
				// Flag 0 leaves the date unchanged; this call only draws the date, the weekday and
				// the enabled state of the previous-day button.
				refreshDate(0);
			}
			//判断当前的网络状态
			if(InternetUtil.isNetWorking(AirSearchActivity.this)){
				// Only the first search starts here; the fare calendar request follows from that
				// search's callback.
				cpLoading.setVisibility(View.VISIBLE);
				lvAirList.setVisibility(View.INVISIBLE);
				llNoNetWork.setVisibility(View.GONE);
				getDataFromServer(selectCalendar);
			}else{
				cpLoading.setVisibility(View.GONE);
				lvAirList.setVisibility(View.INVISIBLE);
				llNoNetWork.setVisibility(View.VISIBLE);
			}
			
			//改变 touchSlop 达到最适合滚动的效果
			touchSlop = (int) (ViewConfiguration.get(AirSearchActivity.this).getScaledTouchSlop() * .9);
			// The touch listener compares drags against touchSlop, set just above to 90% of the
			// system slop and cast down. A scaled slop of 24 px gives (int) 21.6 = 21, so the sort
			// bar reacts to slightly shorter drags than the list's own scroll threshold.
			lvAirList.setOnTouchListener(onTouchListener);
			lvAirList.setOnScrollListener(onScrollListener);
			// Only pulling down is enabled, and a refresh repeats the search with the current
			// date, sort and filters.
			lvAirList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			lvAirList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// Without network no request runs, so onRefreshComplete must be called here;
					// otherwise the refresh header would stay open.
					if (refreshView.isHeaderShown()) {
						//判断当前的网络状态
						if(InternetUtil.isNetWorking(AirSearchActivity.this)){
							cpLoading.setVisibility(View.GONE);
							lvAirList.setVisibility(View.VISIBLE);
							llNoNetWork.setVisibility(View.GONE);
							getDataFromServer(selectCalendar);
						}else{
							cpLoading.setVisibility(View.GONE);
							lvAirList.setVisibility(View.INVISIBLE);
							llNoNetWork.setVisibility(View.VISIBLE);
							lvAirList.onRefreshComplete();
						}
					}
				}
			});
			
			// The header scroll position is not used.
			lvAirList.setHeaderScrollViewListener(new PullToRefreshBase.HeaderScrollViewListener() {
				@Override
				public void onScrollChanged(int y) {
				}
			});
			
			//初始化[价格和时间]筛选的布局
			if (flagPrice == 0) {//当前为递增
				// flagPrice is still 0 here, so the ascending-price branch runs.
				tvLabelPrice.setText("价格从低到高");//排序
				ivFlagPirce.setVisibility(View.VISIBLE);
				ivIconPirce.setImageResource(R.drawable.icon_sore_up);
			}else if(flagPrice == 1){//当前为递减
				tvLabelPrice.setText("价格从高到低");
				ivFlagPirce.setVisibility(View.VISIBLE);
				ivIconPirce.setImageResource(R.drawable.icon_sore_down);
			}else if(flagPrice == -1){
				tvLabelPrice.setText("价格排序");
				ivFlagPirce.setVisibility(View.GONE);
				ivIconPirce.setImageResource(R.drawable.icon_sore);
			}

		}

		//从服务器获取数据
		private void getDataFromServer(Calendar calendar) {	
			// Builds the query from the date, the city TextViews, one sort pair and up to three
			// comma-joined filter lists, then sends it. Both callbacks update the visible state
			// views and end any pull-to-refresh.
			AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
			Map<String,Object> map = new HashMap<>();
			String time = calendar.getTimeInMillis()+"";
			time = time.substring(0, time.length()-3);
			System.out.println("机票搜索所传的时间-》"+time);
			// The server takes seconds. Cutting the last three digits off the millisecond string
			// truncates rather than rounds, so 1234567890999 becomes "1234567890".
			map.put("fromTime", time);
			map.put("fromCityName", tvStartCity.getText().toString());
			map.put("toCityName", tvEndCity.getText().toString());

			//价格和时间的筛选
			if (flagPrice == 0) {//升序
				// At most one sortName/sortVal pair is sent, with price taking priority over date;
				// if both flags are -1, no sort keys are sent.
				map.put("sortName", "price");
				map.put("sortVal", "Asc");
			}else if(flagPrice == 1){//降序
				map.put("sortName", "price");
				map.put("sortVal", "desc");
			}else if(flagTime == 0){//升序
				map.put("sortName", "date");
				map.put("sortVal", "Asc");
			}else if (flagTime == 1) {//降序
				map.put("sortName", "date");
				map.put("sortVal", "desc");
			}

			// Selected values are joined with a leading comma, and the first character is then cut
			// off: values A and B give ",A,B" and then "A,B". If the flag is 0 but nothing is
			// selected, the key is left out. The cabin and aircraft-type filters below follow the
			// same pattern.
			String line = "";
			if (filterFlag[0] == 0) {
				for (int i = 0; i < airline.size(); i++) {
					AirLineInfo airLineInfo = airline.get(i);
					if (airLineInfo.isSelected()) {
						line = line + ","+ airLineInfo.getVal();
					}
				}
				if (line.length() > 0) {
					map.put("airline",line.substring(1, line.length()));
					System.out.println("传给服务器的航线筛选-》"+line.substring(1, line.length()));
				}
			}

			String spac = "";
			if (filterFlag[1] == 0) {
				for (int i = 0; i < space.size(); i++) {
					SpaceInfo spaceInfo = space.get(i);
					if (spaceInfo.isSelected()) {
						spac = spac + ","+ spaceInfo.getVal();
					}
				}
				if (spac.length() > 0) {
					map.put("space",spac.substring(1, spac.length()));
					System.out.println("传给服务器的舱位筛选-》"+spac.substring(1, spac.length()));
				}
			}

			String type = "";
			if (filterFlag[2] == 0) {
				for (int i = 0; i < airType.size(); i++) {
					AirTypeInfo airTypeInfo = airType.get(i);
					if (airTypeInfo.isSelected()) {
							type = type + ","+ airTypeInfo.getVal();
						}
				}
				if (type.length() > 0) {
					map.put("airType",type.substring(1, type.length()));
					System.out.println("传给服务器的机型筛选-》"+type.substring(1, type.length()));
				}
			}

			// The GET goes to the search endpoint from GlobalConfig, and the handler below decides
			// which of the list, the no-result view, the empty view or the spinner is visible.
			mAsyncHttpHelper.get(AirSearchActivity.this, GlobalConfig.AIR_SERACH, map, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					llEmpty.setVisibility(View.GONE);
					// The calendar request runs once, after the first search reply. The failure
					// handler has the same check, so it runs whether the first search succeeds or
					// not.
					if (isFirstGetCalendar) {
						getCalendar(selectCalendar);
						isFirstGetCalendar=false;
					}
					System.out.println("航班查询的数据--》"+response.toString());
					try {
						// There are three outcomes. Success with an empty list shows the no-result
						// view but keeps isSelect true, so sorting stays usable. Success with
						// flights fills the list. Success false or missing data shows llEmpty and
						// disables sort and filter.
						if (response.optBoolean("success")) {//如果返回的状态正确
							Gson gson = new Gson();
							JSONObject data = response.optJSONObject("data");
							// An empty JSON object is treated the same as a missing data field.
							if (data !=null && !data.toString().equals("{}")) {
								//搜索的list为空时，显示无结果
								JSONArray jsonArray = data.optJSONArray("list");
								// If data has no "list" array, optJSONArray returns null and
								// length() throws; the catch below then shows llEmpty.
								if(jsonArray.length()==0){
									llNoResult.setVisibility(View.VISIBLE);
									llEmpty.setVisibility(View.GONE);
									cpLoading.setVisibility(View.GONE);
									lvAirList.setVisibility(View.GONE);
									isLoadingFinish = true;
									isSelect = true;
								}else{
									AirSearchInfo airSearchInfo = gson.fromJson(data.toString(), AirSearchInfo.class);
									listPlane = airSearchInfo.getList();
									// Filter options are taken once, from the first reply that has
									// flights; later replies, which may be filtered, do not
									// replace myfilter.
									if (isFirstGetFilter) {
										System.out.println("第一次");
										myfilter = airSearchInfo.getFilter();
										isFirstGetFilter = false;
									}
									// The adapter is created once, with the date text at that
									// moment. Later replies pass new flights and the current
									// calendar through setData, and setAdapter is called again
									// each time.
									if (adapter == null) {
										adapter = new AirSearchListAdapter(AirSearchActivity.this, listPlane, tvDate.getText().toString());
										adapter.setOnItemStateChangeListener(AirSearchActivity.this);
									}
									adapter.setData(listPlane,selectCalendar);
									lvAirList.setAdapter(adapter);
									isLoadingFinish = true;//当前为加载完成状态，所有控件可以操作
									isSelect = true;
									lvAirList.setVisibility(View.VISIBLE);
									cpLoading.setVisibility(View.GONE);
									llEmpty.setVisibility(View.GONE);
									llNoResult.setVisibility(View.GONE);
									
								}
							}else{//否则，数据为空，请稍后再试
								llNoResult.setVisibility(View.GONE);
								llEmpty.setVisibility(View.VISIBLE);
								cpLoading.setVisibility(View.GONE);
								lvAirList.setVisibility(View.GONE);
								isLoadingFinish = true;
								isSelect = false;
							}
						}else{
							llNoResult.setVisibility(View.GONE);
							llEmpty.setVisibility(View.VISIBLE);
							cpLoading.setVisibility(View.GONE);
							lvAirList.setVisibility(View.GONE);
							isLoadingFinish = true;
							isSelect = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println("解析 错误--》"+e.toString());
						llEmpty.setVisibility(View.VISIBLE);
						llNoResult.setVisibility(View.GONE);
						cpLoading.setVisibility(View.GONE);
						lvAirList.setVisibility(View.INVISIBLE);
						isLoadingFinish = true;
						isSelect = false;
					}
					// Reached after every branch, including the catch, so a pull-to-refresh always
					// ends after a success callback.
					lvAirList.onRefreshComplete();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					// A transport failure shows none of the empty, no-result or no-network views,
					// and isSelect false keeps sort and filter taps disabled until a later search
					// succeeds.
					isLoadingFinish = true;
					isSelect = false;
					cpLoading.setVisibility(View.GONE);
					lvAirList.setVisibility(View.INVISIBLE);
					lvAirList.onRefreshComplete();
					llEmpty.setVisibility(View.GONE);
					llNoResult.setVisibility(View.GONE);
					if (isFirstGetCalendar) {
						getCalendar(selectCalendar);
						isFirstGetCalendar=false;
					}
				}

				// The JSON-error form forwards to the string form; String.valueOf turns a null
				// body into "null".
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
				}
			});
			
		}
		
		//从服务器获取日历数据
		private void getCalendar(Calendar calendar) {	
			// Requests the route's fare calendar by city names and appends the parsed entries to
			// listCalendar. The date picker taps wait for isLoadingFinish2, which every outcome
			// sets true.
			AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
			Map<String,Object> map = new HashMap<>();
			String time = calendar.getTimeInMillis()+"";
			time = time.substring(0, time.length()-3);
			map.put("fromCityName", tvStartCity.getText().toString());
			map.put("toCityName", tvEndCity.getText().toString());
			mAsyncHttpHelper.get(AirSearchActivity.this, GlobalConfig.AIR_CALENDAR, map, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					cpLoading.setVisibility(View.GONE);
					System.out.println("日历返回的数据-？"+response.toString());
					super.onSuccess(statusCode, headers, response);
					try {
						// Entries are parsed only when code is 10000; each array element is read
						// back as a string and mapped by Gson to AirCalendarInfo.
						if (response.optInt("code") == 10000) {
							Gson gson = new Gson();
							JSONArray jsonArray = response.optJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++) {
								AirCalendarInfo airCalendarInfo = gson.fromJson(jsonArray.getString(i), AirCalendarInfo.class);
								listCalendar.add(airCalendarInfo);
							}
						}
						// Set on success, on a parse error and on failure alike, so the date
						// picker unlocks even with an empty calendar.
						isLoadingFinish2 = true;
					} catch (Exception e) {
						isLoadingFinish2 = true;
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					isLoadingFinish2 = true;
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
				}
			});

		}
		
		//当前筛选的弹出框
		private void showPopWindow() {
			// The dim overlay llBlack is shown before the popup and hidden again in onDismiss.
			llBlack.setVisibility(View.VISIBLE);
			ScreenUtil su = new ScreenUtil();
			int screenheightType6 = su.getScreenHeight(AirSearchActivity.this);
			
			View view = View.inflate(this, R.layout.pop_content_airsearch, null);
			// popupWindow is null after each dismissal, so this block and initPopView run on every
			// opening; the view inflated above is used only here.
			if (popupWindow == null) {
				popupWindow = new PopupWindow(this);
				popupWindow.setContentView(view);
				popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);//设置宽度
				// The height is three fifths of the screen: a 1920 px screen gives 1920*3/5 = 1152
				// px, with integer division done after the multiply.
				popupWindow.setHeight(screenheightType6*3/5);//设置高度
				
				popupWindow.setFocusable(true);
				// 点击空白区域消失
				popupWindow.setBackgroundDrawable(new ColorDrawable());
				// This activity's onDismiss runs for every way the popup closes: outside touch,
				// back, confirm and cancel.
				popupWindow.setOnDismissListener(this);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setAnimationStyle(R.style.MyPopStyle);
			
				initPopView(view);
			}
	
			View parent = LayoutInflater.from(this).inflate(R.layout.activity_airsearch, null);
			popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			parent.setFocusableInTouchMode(true);
		}	

		//初始化筛选的视图
		private void initPopView(View contentView) {
				
			// Binds the popup views and listeners, rebuilds the three working lists, derives
			// filterFlag from their selected items and opens on the airline tab.
			TextView tvCancle = (TextView) contentView.findViewById(R.id.tv_cancle_pop_airsearch);//取消
			LinearLayout llClear = (LinearLayout) contentView.findViewById(R.id.ll_clear_pop_airsearch);//清空
			TextView tvComfirm = (TextView) contentView.findViewById(R.id.tv_comfirm_pop_airsearch);//确定
			
			tvAirLineFilter = (TextView) contentView.findViewById(R.id.tv11);//航空公司
			tvAirSpaceFilter = (TextView) contentView.findViewById(R.id.tv22);//舱位
			tvAirTypeFilter = (TextView) contentView.findViewById(R.id.tv33);//机型
			rlFilter1 = (RelativeLayout) contentView.findViewById(R.id.rl_filter1_pop);//航空公司
			rlFilter2 = (RelativeLayout) contentView.findViewById(R.id.rl_filter2_pop);//舱位
			rlFilter3 = (RelativeLayout) contentView.findViewById(R.id.rl_filter3_pop);//机型
			
			ivFilter1 = (ImageView) contentView.findViewById(R.id.iv_flag1_type1);//航空公司的选中的标记
			ivFilter2 = (ImageView) contentView.findViewById(R.id.iv_flag2_type1);//舱位的选中的标记
			ivFilter3 = (ImageView) contentView.findViewById(R.id.iv_flag3_type1);//机型的选中的标记
			
			rlNoLimit = (RelativeLayout) contentView.findViewById(R.id.rl_nolimit_pop);//不限
			ivChecked = (ImageView) contentView.findViewById(R.id.iv_checked_pop);
			
			ListView lvType2 = (ListView) contentView.findViewById(R.id.lv_type2_filter);//二级菜单的列表
			
			tvCancle.setOnClickListener(this);//取消
			llClear.setOnClickListener(this);//清空
			tvComfirm.setOnClickListener(this);//确定
			rlFilter1.setOnClickListener(this);//航空公司
			rlFilter2.setOnClickListener(this);//舱位
			rlFilter3.setOnClickListener(this);//机型
			
			//设置当前为默认状态
			filterFlag = null;
			// Flags start at "nothing selected" and are recomputed from the lists below.
			filterFlag = new int[]{1, 1, 1};
			
			// These are fresh lists of new item objects, so editing them in the popup leaves the
			// preference lists and myfilter's items untouched until confirm saves them.
			airline		= new ArrayList<AirLineInfo>();
			airType		= new ArrayList<AirTypeInfo>();
			space		= new ArrayList<SpaceInfo>();
			
			// A saved list from the last confirm takes precedence; myfilter is the source only
			// when no list is saved for that category.
			if (sp.getListAirLineInfo() != null) {
				for (AirLineInfo oldLine : sp.getListAirLineInfo()) {
					AirLineInfo newLine = new AirLineInfo();
					newLine.setLogo(oldLine.getLogo());
					newLine.setName(oldLine.getName());
					newLine.setSelected(oldLine.isSelected());
					newLine.setVal(oldLine.getVal());
					airline.add(newLine);
				}
			}else{
				for (AirLineInfo oldLine : myfilter.getAirline()) {
					AirLineInfo newLine = new AirLineInfo();
					newLine.setLogo(oldLine.getLogo());
					newLine.setName(oldLine.getName());
					newLine.setSelected(oldLine.isSelected());
					newLine.setVal(oldLine.getVal());
					airline.add(newLine);
				}
			}
			
			if (sp.getListAirTypeInfo() != null) {
				for (AirTypeInfo oldType : sp.getListAirTypeInfo()) {
					AirTypeInfo newType = new AirTypeInfo();
					newType.setName(oldType.getName());
					newType.setSelected(oldType.isSelected());
					newType.setVal(oldType.getVal());
					airType.add(newType);
				}
			}else{
				for (AirTypeInfo oldType : myfilter.getAirType()) {
					AirTypeInfo newType = new AirTypeInfo();
					newType.setName(oldType.getName());
					newType.setSelected(oldType.isSelected());
					newType.setVal(oldType.getVal());
					airType.add(newType);
				}
			}
			
			if (sp.getListSpaceInfo() != null) {
				for (SpaceInfo oldSpace : sp.getListSpaceInfo()) {
					SpaceInfo newSpace = new SpaceInfo();
					newSpace.setName(oldSpace.getName());
					newSpace.setSelected(oldSpace.isSelected());
					newSpace.setVal(oldSpace.getVal());
					space.add(newSpace);
				}
			}else{
				for (SpaceInfo oldSpace : myfilter.getSpace()) {
					SpaceInfo newSpace = new SpaceInfo();
					newSpace.setName(oldSpace.getName());
					newSpace.setSelected(oldSpace.isSelected());
					newSpace.setVal(oldSpace.getVal());
					space.add(newSpace);
				}
			}
			
			//根据筛选的数据，找到已经选中的筛选类型
			if(airline != null){
				// A category's flag becomes 0 as soon as any one of its items is selected.
				for (int i = 0; i < airline.size(); i++) {
					if (airline.get(i).isSelected()) {
							filterFlag[0] = 0;
						}
					}
				}
			if(space != null){
				for (int i = 0; i < space.size(); i++) {
					if (space.get(i).isSelected()) {
							filterFlag[1]=0;
						}
					}
				}
			if(airType != null){
				for (int i = 0; i < airType.size(); i++) {
					if (airType.get(i).isSelected()) {
							filterFlag[2]=0;
						}
					}
				}
			
			
			//设置默认选中状态
			rlNoLimit.setTag("航空公司");
			// The tag set on rlNoLimit just above names the tab now shown. The no-limit and item
			// click handlers compare against the same three strings, so a tab's tag must match
			// them exactly. The airline tab is the default, matching adapter type 0 below.
			tvAirLineFilter.setTextColor(getResources().getColor(R.color.tv_red));
			rlFilter1.setBackgroundColor(getResources().getColor(R.color.white));
			if (filterFlag[0] == 0) {
				ivFilter1.setImageResource(R.drawable.icon_checked_red);
				ivFilter1.setVisibility(View.VISIBLE);
				ivChecked.setImageResource(R.drawable.icon_not_checked);
			}else{
				ivChecked.setImageResource(R.drawable.icon_checked);
			}
			
			if (filterFlag[1] == 0) {
				ivFilter2.setImageResource(R.drawable.icon_checked_red);
				ivFilter2.setVisibility(View.VISIBLE);
			}if (filterFlag[2] == 0) {
				ivFilter3.setImageResource(R.drawable.icon_checked_red);
				ivFilter3.setVisibility(View.VISIBLE);
			}
			
			// The adapter gets all three lists and shows the one chosen by the type index, which
			// the tab clicks change with setType.
			adapterType2 = new FilterType2Adapter(AirSearchActivity.this, airline,space,airType,0);
			lvType2.setAdapter(adapterType2);
			lvType2.setSelector(new ColorDrawable());
			
			//不限的点击事件
			rlNoLimit.setOnClickListener(new View.OnClickListener() {
				// No limit clears every item in the current tab's list only and marks that
				// category unselected; the other tabs keep their choices.
				@Override
				public void onClick(View v) {
					if (rlNoLimit.getTag().equals("航空公司")) {
						for (int i = 0; i < airline.size(); i++) {
							airline.get(i).setSelected(false);
						}
						filterFlag[0] = 1;//没有选中状态
						ivChecked.setImageResource(R.drawable.icon_checked);
						ivFilter1.setVisibility(View.GONE);
					}else if(rlNoLimit.getTag().equals("舱位")){
						for (int i = 0; i < space.size(); i++) {
							space.get(i).setSelected(false);
						}
						filterFlag[1] = 1;//没有选中状态
						ivChecked.setImageResource(R.drawable.icon_checked);
						ivFilter2.setVisibility(View.GONE);
					}else if(rlNoLimit.getTag().equals("机型")){
						for (int i = 0; i < airType.size(); i++) {
							airType.get(i).setSelected(false);
						}
						filterFlag[2] = 1;//没有选中状态
						ivChecked.setImageResource(R.drawable.icon_checked);
						ivFilter3.setVisibility(View.GONE);
					}
					
					adapterType2.notifyDataSetChanged();
					System.out.println("不限的地方--》"+rlNoLimit.getTag());
				}
			});
			
			//list列表项的点击事件
			lvType2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				// position indexes the current tab's list, so the adapter has to show that list in
				// the same order.
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Each tap toggles one item, marks the category selected and then recounts; if
					// the tap unselected the last item, the count is 0 and the category falls back
					// to no limit. Example: one airline is selected and tapped again, the count is
					// 0, the flag becomes 1, the tick hides and no limit is checked.
					if (rlNoLimit.getTag().equals("航空公司")) {
						System.out.println("==========="+airline.get(position).isSelected());
						if (airline.get(position).isSelected()) {
							airline.get(position).setSelected(false);
						}else{
							airline.get(position).setSelected(true);
						}
						ivChecked.setImageResource(R.drawable.icon_not_checked);
						filterFlag[0] = 0;//选中状态
						ivFilter1.setVisibility(View.VISIBLE);
						int selectCount = 0;
						for (int i = 0; i < airline.size(); i++) {
							AirLineInfo airLineInfo = airline.get(i);
							if (airLineInfo.isSelected()) {
								selectCount++;
							}
						}
						if(selectCount == 0){
							ivChecked.setImageResource(R.drawable.icon_checked);
							filterFlag[0] =1;
							ivFilter1.setVisibility(View.GONE);
						}
						
					}else if(rlNoLimit.getTag().equals("舱位")){
						if (space.get(position).isSelected()) {
							space.get(position).setSelected(false);
						}else{
							space.get(position).setSelected(true);
						}
						ivChecked.setImageResource(R.drawable.icon_not_checked);
						filterFlag[1] = 0;//选中状态
						ivFilter2.setVisibility(View.VISIBLE);
						int selectCount = 0;
						for (int i = 0; i < space.size(); i++) {
							SpaceInfo spaceInfo = space.get(i);
							if (spaceInfo.isSelected()) {
								selectCount++;
							}
						}
						if(selectCount == 0){
							ivChecked.setImageResource(R.drawable.icon_checked);
							filterFlag[1] =1;
							ivFilter2.setVisibility(View.GONE);
						}
					}else if(rlNoLimit.getTag().equals("机型")){
						if (airType.get(position).isSelected()) {
							airType.get(position).setSelected(false);
						}else{
							airType.get(position).setSelected(true);
						}
						ivChecked.setImageResource(R.drawable.icon_not_checked);
						filterFlag[2] = 0;//选中状态
						ivFilter3.setVisibility(View.VISIBLE);
						int selectCount = 0;
						for (int i = 0; i < airType.size(); i++) {
							AirTypeInfo airTypeInfo = airType.get(i);
							if (airTypeInfo.isSelected()) {
								selectCount++;
							}
						}
						if(selectCount == 0){
							ivChecked.setImageResource(R.drawable.icon_checked);
							filterFlag[2] =1;
							ivFilter3.setVisibility(View.GONE);
						}
					}
					adapterType2.notifyDataSetChanged();
				}
			});
		}
		
		//隐藏动画
		AnimatorSet hideAnimatorSet;
		//弹出动画
		AnimatorSet showAnimatorSet;
		/**
		 * Slides the sort bar from its current offset back to 0 over 300 ms, cancelling a running
		 * hide first. A show that is already running is left alone, so repeated calls don't
		 * restart it.
		 */
		private void animateBack() {
			if (hideAnimatorSet != null && hideAnimatorSet.isRunning()) {
				hideAnimatorSet.cancel();
			}
			
			if (showAnimatorSet == null || !showAnimatorSet.isRunning()) {
				showAnimatorSet = new AnimatorSet();
				ObjectAnimator header = ObjectAnimator.ofFloat(llSeletor, "translationY", llSeletor.getTranslationY(), 0);
				ObjectAnimator footer = ObjectAnimator.ofFloat(llSeletor, "translationY", llSeletor.getTranslationY(), 0);
				ArrayList<Animator> animators = new ArrayList<Animator>();
				animators.add(header);
				animators.add(footer);
				showAnimatorSet.setDuration(300).playTogether(animators);
				showAnimatorSet.start();
			}
		}
		
		/**
		 * Mirrors animateBack: it cancels a running show, then moves the bar by its own height
		 * over 200 ms, again without restarting a hide already in progress.
		 */
		private void animateHide() {
			if (showAnimatorSet != null && showAnimatorSet.isRunning()) {
				showAnimatorSet.cancel();
			}
			
			if (hideAnimatorSet == null || !hideAnimatorSet.isRunning()) {
				hideAnimatorSet = new AnimatorSet();
				ObjectAnimator header = ObjectAnimator.ofFloat(llSeletor, "translationY", llSeletor.getTranslationY(), -llSeletor.getHeight());
				ObjectAnimator footer = ObjectAnimator.ofFloat(llSeletor, "translationY", llSeletor.getTranslationY(), llSeletor.getHeight());
				ArrayList<Animator> animators = new ArrayList<Animator>();
				animators.add(header);
				animators.add(footer);
				hideAnimatorSet.setDuration(200).playTogether(animators);
				hideAnimatorSet.start();
			}
		}
		
		//上下滑动
		int touchSlop = 10;
		/**
		 * Hides or shows the sort bar from finger movement once the list is scrolled past its
		 * first row. lastY keeps the down position, so distance is measured from where the touch
		 * started. With touchSlop 21, a touch down at y 500 that moves to 470 gives -30, past the
		 * slop and negative, so animateHide runs; a move to 540 gives +40 and runs animateBack.
		 */
		View.OnTouchListener onTouchListener = new View.OnTouchListener() {
			float lastY = 0;
			float currentY = 0;
			int lastDirection = 0;//上一次滑动的方向
			int currentDirection = 0;//当前的滑动方向
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					lastY = event.getY();
					currentY = event.getY();
					currentDirection = 0;
					lastDirection = 0;
					break;
				case MotionEvent.ACTION_MOVE:
					// While the first row is visible nothing happens here; onScroll brings the bar
					// back in that case.
					if (((ListView)lvAirList.getRefreshableView()).getFirstVisiblePosition() > 0) {
						float tmpCurrentY = event.getY();
						if (Math.abs(tmpCurrentY - lastY) > touchSlop) {
							currentY = tmpCurrentY;
							currentDirection = (int) (currentY - lastY);
							if(lastDirection != currentDirection){
								if(currentDirection < 0){//上滑
									animateHide();
								}else{
									animateBack();
								}
							}
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					currentDirection = 0;
					lastDirection = 0;
					// performClick reports the end of the touch as a click on the view, including
					// its accessibility event. Returning false lets the list handle the touch as
					// well.
					v.performClick();
					break;
				}
				return false;
			}
		};
		
		//listview滚动监听
		AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
			
			// Complements the touch listener for flings, which go on after the finger lifts, by
			// comparing the first visible row with the value from the previous callback.
			int lastPosition = 0;
			int state = 0;//当前的滚动状态
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Saves the scroll state so that onScroll acts only during a fling.
				state = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// At the top of the list the bar is always brought back.
				if (firstVisibleItem == 0) {
					animateBack();//显示
				}
				
				if (firstVisibleItem > 0) {
					// Example: during a fling the first visible row goes from 3 to 5, so the list
					// moves toward later rows and the bar hides; going from 5 to 3 shows it.
					if (firstVisibleItem > lastPosition && state == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {//当前是上滑
						animateHide();//隐藏
					}
					if (firstVisibleItem < lastPosition && state == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {//当前是下滑
						animateBack();//显示
					}
				}
				// Updated on every callback, so each comparison is with the previous call, not
				// with the position where the fling began.
				lastPosition = firstVisibleItem;
			}
		};

		/**
		 * Runs on every close of the popup and restores filterFlag and the lists from the last
		 * confirm, so closing without confirm drops the popup's edits. After a confirm the copies
		 * were just set from the working state, so nothing changes. Before any confirm the lists
		 * become null and all flags 1, so getDataFromServer does not read them.
		 */
		@Override
		public void onDismiss() {
			llBlack.setVisibility(View.GONE);
			System.out.println("关闭 了");
			popupWindow.dismiss();
			popupWindow = null;
			filterFlag = filterFlagCopy.clone();
			airline = airlineCopy;
			space = spaceCopy;
			airType = airTypeCopy;
		}
		
		/**
		 * Adapter callback when a row expands or collapses; it scrolls the list to that row.
		 */
		@Override
		public void stateChange(int position, boolean isExpandle) {
			// Selects position+1, so adapter position 2 scrolls to list row 3.
			System.out.println("点击了"+position+"状态 是--"+isExpandle);
			//滚到指定位置
				lvAirList.getRefreshableView().setSelection(position+1);
		}
		
		//用于将选择的日期转换为 yyyy-MM-dd 格式
		private String getDate(Calendar calendar) {
			// Formats selectCalendar with the pattern yyyy-MM-dd, so month and day are zero-padded
			// to two digits.
			SimpleDateFormat sdf_date=new SimpleDateFormat("yyyy-MM-dd"); 
			String rtn = sdf_date.format(selectCalendar.getTime());
			return rtn;
		}
		
		//刷新日期
		private void refreshDate(int flag){
			// flag 1 moves one day later, -1 one day earlier, and 0 keeps the date. Calendar.add
			// carries across month and year ends, so one day after the last day of a month is the
			// first of the next.
			if(flag == 0){
			
			}else if(flag == 1 ){
				selectCalendar.add(Calendar.DAY_OF_MONTH, 1);
			}else if(flag == -1){
				selectCalendar.add(Calendar.DAY_OF_MONTH, -1);
			}
			
			//设置日期
			tvDate.setText(getDate(selectCalendar));
			//设置星期
			tvWeek.setText(getWeek(selectCalendar));
			
			//减一天
			if (compareCal(selectCalendar,getCurrentDate()) == 1) {
				// The previous-day button is enabled only while the selected day is strictly after
				// today, so stepping back stops at today; an equal or earlier date disables it.
				rlPrevious.setClickable(true);
				tvPrevious.setTextColor(getResources().getColor(R.color.tv_black_light));//文字可点击
			}else{
				rlPrevious.setClickable(false);//不可点击
				tvPrevious.setTextColor(getResources().getColor(R.color.tv_gray_disable));
			}	
		}
		//获取星期
		private String getWeek(Calendar calendar) {
			String[] weeks = {"周日", "周一","周二", "周三", "周四","周五", "周六"};
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
			// array, which starts with Sunday: Monday is 2, giving index 1.
			int week_index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
			if (week_index < 0) {
				week_index = 0;
			}
			return weeks[week_index];
		}
		/**
		 * 比较两个Calendar 日期大小
		 * @param c1
		 * @param c2
		 * @return
		 */
		private int compareCal(Calendar c1, Calendar c2) {
			// Compares year, then month, then day of month, ignoring the time of day: two instants
			// on the same day give 0, a later day gives 1 and an earlier one gives -1.
			int flag = 0;
			if (c1.get(Calendar.YEAR) > c2.get(Calendar.YEAR)) {
				flag = 1;
			} else if (c1.get(Calendar.YEAR) < c2.get(Calendar.YEAR)) {
				flag = -1;
			} else {
				if (c1.get(Calendar.MONTH) > c2.get(Calendar.MONTH)) {
					flag = 1;
				} else if (c1.get(Calendar.MONTH) < c2.get(Calendar.MONTH)) {
					flag = -1;
				} else {
					if (c1.get(Calendar.DAY_OF_MONTH) > c2.get(Calendar.DAY_OF_MONTH)) {
						flag = 1;
					} else if (c1.get(Calendar.DAY_OF_MONTH) < c2.get(Calendar.DAY_OF_MONTH)) {
						flag = -1;
					}
				}
			}
			return flag;
		}
		
		//获取当前日期
		private Calendar getCurrentDate() {
			// Returns the current moment; compareCal reads only year, month and day, so the hour
			// it carries does not matter.
			Calendar now = Calendar.getInstance();
			now.setLenient(false);
			now.setTimeInMillis(now.getTimeInMillis());
			return now;
		}
		
		//接收日历选择的返回值
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Handles the date picker's reply, which is expected with request code 401 and result
			// code 501, then reloads flights for the picked day. The sort flags are kept, unlike
			// with the previous-day and next-day buttons, which call clearFilter.
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == 401 && resultCode == 501) {
				selectYear = data.getIntExtra("selectYear", 0);
				// The picker's month is zero-based; it is stored plus one and set back minus one,
				// so picker month 0 gives selectMonth 1 and Calendar month 0.
				selectMonth = data.getIntExtra("selectMonth", 0)+1;
				selectDay = data.getIntExtra("selectDay", 0);
				// set changes only the year, month and day, keeping selectCalendar's time of day.
				selectCalendar.set(selectYear, selectMonth-1, selectDay);
				// With any non-zero launch flag, the picked time in milliseconds is saved to
				// preferences.
				if (intentFlag != 0) {
					sp.setSelectTime(selectCalendar.getTimeInMillis()+"");
				}
				refreshDate(0);
				lvAirList.setVisibility(View.INVISIBLE);
				cpLoading.setVisibility(View.VISIBLE);
				llEmpty.setVisibility(View.GONE);
				llNoResult.setVisibility(View.GONE);
				getDataFromServer(selectCalendar);
			}
		}
		
		//清空之前设置过的时间和价格排序
		private void clearFilter(){
			// Resets sorting only, not the filters, to the starting state of price ascending with
			// time sorting off, the same state inidData sets up.
			flagPrice = 0;//价格
			tvLabelPrice.setText("价格从低到高");//排序
			ivFlagPirce.setVisibility(View.VISIBLE);
			ivIconPirce.setImageResource(R.drawable.icon_sore_up);
			flagTime = -1;//时间
			tvLabelTime.setText("时间排序");
			ivFlagTime.setVisibility(View.GONE);
			ivIconTime.setImageResource(R.drawable.icon_sore);
		}

		/**
		 * Dispatches by view ID for both the activity's controls and the filter popup's controls;
		 * the popup IDs can only fire while the popup is showing.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back_airsearch://返回
				finish();
				break;
			
			case R.id.tv_calendar_airsearch://选择日期
				// Taps are ignored until the fare calendar request finishes, and then also within
				// 1000 ms of the last launch: taps at 0 ms and 600 ms open one picker, and a tap
				// at 1200 ms opens another. listCalendar is an ArrayList, so the Serializable cast
				// holds.
				if (isLoadingFinish2) {
					long currentTime = Calendar.getInstance().getTimeInMillis();
					if (currentTime - lastClickTime > 1000) {
						Intent intent = new Intent(AirSearchActivity.this,AirSelectDateActivity.class);
						intent.putExtra("canlendarType", 1);
						intent.putExtra("selectcalendar", selectCalendar);
						intent.putExtra("listCalendar", (Serializable)listCalendar);
						startActivityForResult(intent, 401);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						lastClickTime = currentTime;
					}
				}
				break;

			case R.id.rl_previous_airsearch://前一天
				// Stepping a day needs network and a finished search. refreshDate runs before the
				// request so the new date shows at once, and clearFilter resets the sort so the
				// new day starts price-ascending; filters stay as they are.
				if(InternetUtil.isNetWorking(AirSearchActivity.this)){
					if (isLoadingFinish) {
						llEmpty.setVisibility(View.GONE);
						isLoadingFinish = false;
						refreshDate(-1);
						lvAirList.setVisibility(View.INVISIBLE);
						cpLoading.setVisibility(View.VISIBLE);
						llEmpty.setVisibility(View.GONE);
						llNoResult.setVisibility(View.GONE);
						clearFilter();
						getDataFromServer(selectCalendar);
						isLoadingFinish=false;//当前为未加载完成状态，所有控件均不可操作
						cpLoading.setVisibility(View.VISIBLE);
					}
				}else{
					llNoNetWork.setVisibility(View.VISIBLE);
					lvAirList.setVisibility(View.INVISIBLE);
					cpLoading.setVisibility(View.GONE);
				}
				break;

			case R.id.ll_date_airsearch://选择日期
				// Uses the same launch path as the calendar text: the calendar must be loaded and
				// the 1000 ms gap between taps applies.
				if (isLoadingFinish2) {
					long currentTime = Calendar.getInstance().getTimeInMillis();
					if (currentTime - lastClickTime > 1000) {
						Intent intent = new Intent(AirSearchActivity.this,AirSelectDateActivity.class);
						intent.putExtra("canlendarType", 1);
						intent.putExtra("selectcalendar", selectCalendar);
						intent.putExtra("listCalendar", (Serializable)listCalendar);
						startActivityForResult(intent, 401);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						lastClickTime = currentTime;
					}
				}
				break;

			case R.id.rl_next_airsearch://后一天
				if(InternetUtil.isNetWorking(AirSearchActivity.this)){
					// Mirrors the previous-day case with the date moved forward; refreshDate
					// changes only the previous-day button's clickable state, not this one's.
					if (isLoadingFinish) {
						llEmpty.setVisibility(View.GONE);
						isLoadingFinish = false;
						refreshDate(1);
						lvAirList.setVisibility(View.INVISIBLE);
						cpLoading.setVisibility(View.VISIBLE);
						llEmpty.setVisibility(View.GONE);
						llNoResult.setVisibility(View.GONE);
						clearFilter();
						getDataFromServer(selectCalendar);
						isLoadingFinish=false;//当前为未加载完成状态，所有控件均不可操作
						cpLoading.setVisibility(View.VISIBLE);
					}
				}else{
					llNoNetWork.setVisibility(View.VISIBLE);
					lvAirList.setVisibility(View.INVISIBLE);
					cpLoading.setVisibility(View.GONE);
				}
				break;
			
			case R.id.tv_research_air_search:
				// Closes this screen, returning to the one below it in the back stack.
				finish();
				break;
			
			case R.id.ll_price_selector_airdearch://价格排序
				// Needs a finished search, network and isSelect. Tapping price turns time sorting
				// off, then toggles: 0 becomes 1 (descending), and 1 or -1 becomes 0 (ascending).
				// isLoadingFinish and isSelect drop to false until the reply, which blocks further
				// sort taps.
				if (isLoadingFinish) {
					if(InternetUtil.isNetWorking(AirSearchActivity.this)){
						if (isSelect) {
							flagTime=-1;
							tvLabelTime.setText("时间排序");
							ivFlagTime.setVisibility(View.GONE);
							ivIconTime.setImageResource(R.drawable.icon_sore);
							if(flagPrice == 0){//当前为递增
								flagPrice = 1;
								tvLabelPrice.setText("价格从高到低");
								ivFlagPirce.setVisibility(View.VISIBLE);
								ivIconPirce.setImageResource(R.drawable.icon_sore_down);
								isLoadingFinish = false;
								isSelect = false;
								lvAirList.setVisibility(View.INVISIBLE);
								cpLoading.setVisibility(View.VISIBLE);
								llEmpty.setVisibility(View.GONE);
								llNoResult.setVisibility(View.GONE);
								getDataFromServer(selectCalendar);
							}else if(flagPrice == 1 || flagPrice == -1){//当前为递减或未排序
								flagPrice = 0;
								tvLabelPrice.setText("价格从低到高");
								ivFlagPirce.setVisibility(View.VISIBLE);
								ivIconPirce.setImageResource(R.drawable.icon_sore_up);
								isLoadingFinish = false;
								isSelect = false;
								lvAirList.setVisibility(View.INVISIBLE);
								cpLoading.setVisibility(View.VISIBLE);
								llEmpty.setVisibility(View.GONE);
								llNoResult.setVisibility(View.GONE);
								getDataFromServer(selectCalendar);
							}
						}
					}else{
						llNoNetWork.setVisibility(View.VISIBLE);
						lvAirList.setVisibility(View.INVISIBLE);
						cpLoading.setVisibility(View.GONE);
					}
				}
				break;

			case R.id.ll_time_selector_airsearch://时间排序
				// Tapping time turns price sorting off, so getDataFromServer reaches the date
				// branch; -1 or 1 becomes 0 and 0 becomes 1. From the starting state, the first
				// tap sends sortName date with sortVal Asc.
				if (isLoadingFinish) {
					if(InternetUtil.isNetWorking(AirSearchActivity.this)){
						if (isSelect) {
							flagPrice = -1;
							tvLabelPrice.setText("价格排序");
							ivFlagPirce.setVisibility(View.GONE);
							ivIconPirce.setImageResource(R.drawable.icon_sore);
							if(flagTime == 0){//当前为递增
								flagTime = 1;
								tvLabelTime.setText("时间从晚到早");
								ivFlagTime.setVisibility(View.VISIBLE);
								ivIconTime.setImageResource(R.drawable.icon_sore_down);
								isLoadingFinish = false;
								isSelect = false;
								lvAirList.setVisibility(View.INVISIBLE);
								cpLoading.setVisibility(View.VISIBLE);
								llEmpty.setVisibility(View.GONE);
								llNoResult.setVisibility(View.GONE);
								getDataFromServer(selectCalendar);
							}else if(flagTime == 1 || flagTime == -1){//当前为递减或未排序
								flagTime = 0;
								tvLabelTime.setText("时间从早到晚");
								ivFlagTime.setVisibility(View.VISIBLE);
								ivIconTime.setImageResource(R.drawable.icon_sore_up);
								isLoadingFinish = false;
								isSelect = false;
								lvAirList.setVisibility(View.INVISIBLE);
								cpLoading.setVisibility(View.VISIBLE);
								llEmpty.setVisibility(View.GONE);
								llNoResult.setVisibility(View.GONE);
								getDataFromServer(selectCalendar);
							}
						}
					}else{
						llNoNetWork.setVisibility(View.VISIBLE);
						lvAirList.setVisibility(View.INVISIBLE);
						cpLoading.setVisibility(View.GONE);
					}
				}
				break;

			case R.id.ll_filter_selector_airsearch://筛选 
				// The popup opens only after a successful search reply with data, and only when
				// myfilter is set.
				if (isSelect) {
					if (airline != null) {
						for (int i = 0; i < airline.size(); i++) {
							airline.get(i).isSelected();
						}
					}
					if (airlineCopy != null) {
						for (int i = 0; i < airlineCopy.size(); i++) {
							airline.get(i).isSelected();
						}
					}
					
					if (myfilter != null) {
						showPopWindow();
					}
				}
				break;

			case R.id.tv_nonetwork_airsearch://没有网络 重试
				// Retry shows the spinner and repeats the search with the current date, sort and
				// filters.
				if(InternetUtil.isNetWorking(AirSearchActivity.this)){
					cpLoading.setVisibility(View.VISIBLE);
					llNoNetWork.setVisibility(View.GONE);
					getDataFromServer(selectCalendar);
					
				}else{
					llNoNetWork.setVisibility(View.VISIBLE);
					lvAirList.setVisibility(View.INVISIBLE);
					cpLoading.setVisibility(View.GONE);
				}
				break;

			case R.id.tv_cancle_pop_airsearch:
				// Clears the selected flag on every item of the working lists before closing;
				// onDismiss then replaces filterFlag and the lists with the confirmed ones.
				for (AirLineInfo info : airline) {
					info.setSelected(false);
				}
				for (SpaceInfo info : space) {
					info.setSelected(false);
				}
				for (AirTypeInfo info : airType) {
					info.setSelected(false);
				}
				if(popupWindow!=null&&popupWindow.isShowing()){
					popupWindow.dismiss();
					popupWindow=null;
				}

				break;
				
			case R.id.ll_clear_pop_airsearch:
				// Clears all three tabs inside the popup without searching. The change is sent
				// only if confirm follows; otherwise onDismiss drops it.
				filterFlag = new int[]{1, 1, 1};//全部设置为默认
				ivChecked.setImageResource(R.drawable.icon_checked);
				ivFilter1.setVisibility(View.GONE);
				ivFilter2.setVisibility(View.GONE);
				ivFilter3.setVisibility(View.GONE);
				for (int i = 0; i < airline.size(); i++) {
					airline.get(i).setSelected(false);
				}
				for (int i = 0; i < space.size(); i++) {
					space.get(i).setSelected(false);
				}
				for (int i = 0; i < airType.size(); i++) {
					airType.get(i).setSelected(false);
				}
				// Redraws the right-hand list so the ticks disappear.
				adapterType2.notifyDataSetChanged();
				break;
				
			case R.id.tv_comfirm_pop_airsearch:
				if(InternetUtil.isNetWorking(AirSearchActivity.this)){
					//先判断是否存在筛选
					boolean tag = false;
					// The filter marker on the main bar shows when any category has a selection.
					for (int i = 0; i < filterFlag.length; i++) {
						if (filterFlag[i] == 0) {
							tag = true;
						}
					}
					
					if (tag) {
						ivFlagFilter.setVisibility(View.VISIBLE);
					}else{
						ivFlagFilter.setVisibility(View.GONE);
					}
					
					// The committed copies must be set before dismiss, because dismiss triggers
					// onDismiss, which copies them back into filterFlag and the lists. In the
					// other order, the edits just made would be replaced by the previous ones.
					filterFlagCopy = filterFlag.clone();
					airlineCopy = airline;
					spaceCopy = space;
					airTypeCopy = airType;
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
					
					lvAirList.setVisibility(View.INVISIBLE);
					cpLoading.setVisibility(View.VISIBLE);
					llEmpty.setVisibility(View.GONE);
					llNoResult.setVisibility(View.GONE);
					// Saving the lists makes the next initPopView start from this selection
					// instead of from myfilter.
					sp.setListAirLineInfo(airline);
					sp.setListAirTypeInfo(airType);
					sp.setListSpaceInfo(space);
					// The new search sends the selected values of each category whose flag is 0.
					getDataFromServer(selectCalendar);
				}else{
					llNoNetWork.setVisibility(View.VISIBLE);
					lvAirList.setVisibility(View.INVISIBLE);
					cpLoading.setVisibility(View.GONE);
				}
				
				break;
				
			//航空公司
			case R.id.rl_filter1_pop:
				// Switches the right-hand list to airlines, retags no limit, highlights this tab
				// and grays the others, and sets the no-limit tick from whether any airline is
				// selected. The cabin and aircraft-type tabs below do the same with indices 1 and
				// 2.
				adapterType2.setType(0);
				selectPosition = 0;
				rlNoLimit.setTag("航空公司");
				tvAirLineFilter.setTextColor(getResources().getColor(R.color.tv_red));
				tvAirSpaceFilter.setTextColor(getResources().getColor(R.color.tv_black_light));
				tvAirTypeFilter.setTextColor(getResources().getColor(R.color.tv_black_light));
				rlFilter1.setBackgroundColor(getResources().getColor(R.color.white));
				rlFilter2.setBackgroundColor(Color.parseColor("#F8F8F8"));
				rlFilter3.setBackgroundColor(Color.parseColor("#F8F8F8"));
				if (filterFlag[0] == 0) {
					ivChecked.setImageResource(R.drawable.icon_not_checked);
				}else{
					ivChecked.setImageResource(R.drawable.icon_checked);
				}
				break;
				
			//舱位
			case R.id.rl_filter2_pop:
				adapterType2.setType(1);
				selectPosition = 1;
				rlNoLimit.setTag("舱位");
				tvAirLineFilter.setTextColor(getResources().getColor(R.color.tv_black_light));
				tvAirSpaceFilter.setTextColor(getResources().getColor(R.color.tv_red));
				tvAirTypeFilter.setTextColor(getResources().getColor(R.color.tv_black_light));
				rlFilter1.setBackgroundColor(Color.parseColor("#F8F8F8"));
				rlFilter2.setBackgroundColor(getResources().getColor(R.color.white));
				rlFilter3.setBackgroundColor(Color.parseColor("#F8F8F8"));
				if (filterFlag[1] == 0) {
					ivChecked.setImageResource(R.drawable.icon_not_checked);
				}else{
					ivChecked.setImageResource(R.drawable.icon_checked);
				}
				break;
				
			//机型
			case R.id.rl_filter3_pop:
				adapterType2.setType(2);
				selectPosition = 2;
				rlNoLimit.setTag("机型");
				tvAirLineFilter.setTextColor(getResources().getColor(R.color.tv_black_light));
				tvAirSpaceFilter.setTextColor(getResources().getColor(R.color.tv_black_light));
				tvAirTypeFilter.setTextColor(getResources().getColor(R.color.tv_red));
				rlFilter1.setBackgroundColor(Color.parseColor("#F8F8F8"));
				rlFilter2.setBackgroundColor(Color.parseColor("#F8F8F8"));
				rlFilter3.setBackgroundColor(getResources().getColor(R.color.white));
				if (filterFlag[2] == 0) {
					ivChecked.setImageResource(R.drawable.icon_not_checked);
				}else{
					ivChecked.setImageResource(R.drawable.icon_checked);
				}
				break;

			default:
				break;
			}

		}
}
