/*
 * Air-ticket home screen: it shows a carousel of promotions and a list of discounted fares, and
 * lets the user pick departure and arrival cities, swap them and pick a date before searching.
 * Home data comes first from CacheManager in findViewById, then from the AIR_HOME request in
 * getHeaderData, which also refreshes that cache. The chosen cities and date live in
 * SharePreferenceUtil, and onResume rebuilds the date and city labels from them. isExchanged and
 * isAnimFinish are shared by the swap animation, the click handlers and onResume.
 */
package com.elvirix.ticket.ui.air.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.air.AirDiscountAdapter;
import com.elvirix.ticket.bean.air.AirCarousel;
import com.elvirix.ticket.bean.air.AirDiscountInfo;
import com.elvirix.ticket.bean.air.AirHomeInfo;
import com.elvirix.ticket.common.base.BaseFragment;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.InternetUtil;
import com.elvirix.ticket.common.utils.ScreenUtil;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.elvirix.ticket.common.utils.ViewFactory;
import com.elvirix.ticket.common.view.CircularProgress;
import com.elvirix.ticket.common.view.CycleViewPager;
import com.elvirix.ticket.common.view.MyListView;
import com.elvirix.ticket.config.CacheManager;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.dialog.DeleteTicketPeopleDialog;
import com.elvirix.ticket.ui.air.AirSearchActivity;
import com.elvirix.ticket.ui.air.AirSelectCityActivity;
import com.elvirix.ticket.ui.air.AirSelectDateActivity;
import com.elvirix.ticket.ui.air.MainAirActivity;
import com.elvirix.ticket.ui.scenic.ScenicDetailActivity;
import com.elvirix.ticket.ui.scenic.ZhuanTiActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Suppressed because the fragment is built through a constructor that takes a Context rather than
 * the no-argument one.
 */
@SuppressLint("ValidFragment")
public class HomeFragmentAir extends BaseFragment
{
	/**
	 * Host context; initialize, widgetClick and the back button cast it to MainAirActivity, so the
	 * fragment only works inside that activity.
	 */
	private Context mContext;
	private TextView tvReTry;
	private ImageView ivBack;
	private CircularProgress cpLoading;
	private PullToRefreshScrollView pullToRefreshScrollview;
	private RelativeLayout rlStartCity, rlEndCity, rlRote, rlData;
	private TextView tvStartCity, tvEndCity, tvData, tvWeek, tvSearch;
	private ImageView ivRote;
	private CycleViewPager cycleViewPager;
	/**
	 * Carousel picture URLs, rebuilt in step with listCarousel on each cache read or successful
	 * fetch.
	 */
	private List<String> imageUrls = null;
	private List<ImageView> views = null;
	private List<AirCarousel> listCarousel = new ArrayList<AirCarousel>();
	private List<AirDiscountInfo> listDiscount = new ArrayList<AirDiscountInfo>();
	private LinearLayout llNoNetWork;
	private Animation roteAnim;
	private Animation transToRight, transToRightBack, transToLeft, transToLeftBack;
	private SharePreferenceUtil sp;
	private Calendar selectCalendar;
	/**
	 * Filled only by a date-picker result in onActivityResult and passed on to the search screen;
	 * they stay 0 until a date is picked there.
	 */
	private int selectYear = 0, selectMonth = 0, selectDay = 0;
	/**
	 * True while the two city boxes are shown swapped; the preferences then hold the cities in the
	 * swapped (logical) order while each TextView keeps its own text.
	 */
	private boolean isExchanged = false;
	/**
	 * Cleared while the swap-icon rotation runs; city, date, swap and search clicks are ignored
	 * until it ends.
	 */
	private boolean isAnimFinish = true;
	private MyListView mListView;
	private AirDiscountAdapter adapter;
	private AirHomeInfo airHomeInfo;

	public HomeFragmentAir(Context mContext)
	{
		super(mContext);
		this.mContext = mContext;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// findViewById must run before initAnim, because initAnim measures the city TextViews it
		// looks up.
		mView = inflater.inflate(R.layout.fragment_home_air, null);
		sp = new SharePreferenceUtil(mContext);
		findViewById();
		initAnim();
		init();
		return mView;
	}

	@Override
	protected void findViewById()
	{
		llNoNetWork = (LinearLayout) findViewById(R.id.ll_nonetwork_airhome);
		tvReTry = (TextView) findViewById(R.id.tv_nonetwork_airhome);
		ivBack = (ImageView) findViewById(R.id.iv_back_homeair);
		cpLoading = (CircularProgress) findViewById(R.id.cp_loading_airhome);
		pullToRefreshScrollview = (PullToRefreshScrollView) findViewById(R.id.sv_homeair);
		rlStartCity = (RelativeLayout) findViewById(R.id.rl_startcity_homeair);
		tvStartCity = (TextView) findViewById(R.id.tv_startcity_homeair);
		rlRote = (RelativeLayout) findViewById(R.id.rl_rote_homeair);
		ivRote = (ImageView) findViewById(R.id.iv_rote_homeair);
		rlEndCity = (RelativeLayout) findViewById(R.id.rl_endcity_homeair);
		tvEndCity = (TextView) findViewById(R.id.tv_endcity_homeair);
		rlData = (RelativeLayout) findViewById(R.id.rl_data_homeair);
		tvData = (TextView) findViewById(R.id.tv_date_homeair);
		tvWeek = (TextView) findViewById(R.id.tv_week_homeair);
		tvSearch = (TextView) findViewById(R.id.tv_search_homeair);
		mListView = (MyListView) findViewById(R.id.lv_airdiscount_homeair);

		tvReTry.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		rlStartCity.setOnClickListener(this);
		rlRote.setOnClickListener(this);
		rlEndCity.setOnClickListener(this);
		rlData.setOnClickListener(this);
		tvSearch.setOnClickListener(this);
		mListView.setSelector(new ColorDrawable());

		// The values 0, 4 and 8 are View.VISIBLE, INVISIBLE and GONE: the spinner shows and the
		// content is hidden until data is present.
		cpLoading.setVisibility(0);
		pullToRefreshScrollview.setVisibility(4);
		// With cached home data, content appears at once without waiting for the network; onResume
		// still fetches fresh data when online.
		if (CacheManager.getAirHomeInfo() != null)
		{
			cpLoading.setVisibility(8);
			pullToRefreshScrollview.setVisibility(0);
			airHomeInfo = CacheManager.getAirHomeInfo();
			if (airHomeInfo != null)
			{
				System.out.println("机票首页读取缓存成功");
				listCarousel = airHomeInfo.getCarousel();
				listDiscount = airHomeInfo.getLowAirPlaneTicket();
				imageUrls = new ArrayList<String>();
				for (int i = 0; i < listCarousel.size(); i++)
				{
					// Indexes line up one to one with listCarousel.
					imageUrls.add(i, listCarousel.get(i).getPic()); // 赋值
				}
				initialize(); // 设置轮播图片的数据以及如何展示图片
				adapter = new AirDiscountAdapter(mContext, listDiscount);
				mListView.setAdapter(adapter);
			}
		}

		// A missing or empty saved city is replaced by a fixed default that is also written back,
		// so later reads of the preference find a value.
		String startCity = sp.getStartCity();
		if (startCity != null && !startCity.equals(""))
		{
			tvStartCity.setText(startCity);
		}
		else
		{
			sp.setStartCity("上海");
			tvStartCity.setText("上海");
		}
		String endCity = sp.getEndCity();
		if (!"".equals(endCity) && endCity != null)
		{
			tvEndCity.setText(endCity);
		}
		else
		{
			sp.setEndCity("北京");
			tvEndCity.setText("北京");
		}

		// Labels apply to the pull-down (header) side only; the refresh listener likewise acts
		// only when the header is shown.
		ILoadingLayout startLabels = pullToRefreshScrollview.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setReleaseLabel("松开加载...");
		startLabels.setRefreshingLabel("正在加载...");

		pullToRefreshScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView)
			{
				if (refreshView.isHeaderShown())
				{
					if (InternetUtil.checkNet(mContext))
					{
						// With no network, the content is hidden, the no-network panel shown and
						// the refresh ended so the header does not stay spinning.
						getHeaderData();
					}
					else
					{
						cpLoading.setVisibility(8);
						pullToRefreshScrollview.setVisibility(4);
						llNoNetWork.setVisibility(View.VISIBLE);
						showShortToast("网络连接失败，请检查一下网络设置");
						pullToRefreshScrollview.onRefreshComplete();
					}
				}
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Position indexes listDiscount, the list handed to the current adapter; flag 0
				// tells the search screen to use the fare's own departure time instead of a picked
				// calendar.
				AirDiscountInfo airDiscountInfo = listDiscount.get(position);

				Intent intent = new Intent(mContext, AirSearchActivity.class);
				intent.putExtra("flag", 0);
				intent.putExtra("startCity", airDiscountInfo.getFromCityName());
				intent.putExtra("endCity", airDiscountInfo.getToCityName());
				intent.putExtra("time", airDiscountInfo.getDepTime());
				startActivity(intent);
			}
		});
	}



	/**
	 * Requests the home data with an empty parameter map; the handler updates views directly, so
	 * it relies on running on the UI thread.
	 */
	private void getHeaderData()
	{  
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		mAsyncHttpHelper.get(mContext, GlobalConfig.AIR_HOME, map, new JsonHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response)
			{
				// Spinner and content are switched before parsing, so the content shows even if
				// parsing then fails.
				cpLoading.setVisibility(8);
				pullToRefreshScrollview.setVisibility(0);
				try
				{
					if (response.optBoolean("success"))
					{
						Gson gson = new Gson();
						// Parses the "data" string into AirHomeInfo; null lists or a malformed
						// body throw into the catch below, which ends the refresh and shows a
						// toast.
						airHomeInfo = gson.fromJson(response.optString("data"), AirHomeInfo.class);
						listCarousel = airHomeInfo.getCarousel();
						listDiscount = airHomeInfo.getLowAirPlaneTicket();
						imageUrls = new ArrayList<String>();
						for (int i = 0; i < listCarousel.size(); i++)
						{
							imageUrls.add(i, listCarousel.get(i).getPic()); // 赋值
						}
						initialize(); // 设置轮播图片的数据以及如何展示图片
						adapter = new AirDiscountAdapter(mContext, listDiscount);
						mListView.setAdapter(adapter);
						pullToRefreshScrollview.onRefreshComplete();

						// Cached only after the views are built, so a failed parse never replaces
						// the previous cache.
						CacheManager.setAirHomeInfo(airHomeInfo);
					}
					else
					{
						// A response with success false leaves the current content and cache
						// untouched.
						pullToRefreshScrollview.onRefreshComplete();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					pullToRefreshScrollview.onRefreshComplete();
					showShortToast("数据加载失败，请稍后重试");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				pullToRefreshScrollview.onRefreshComplete();
				System.out.println("首页返回 的数据-》" + responseString);
				cpLoading.setVisibility(8);
				pullToRefreshScrollview.setVisibility(0);
			}

			// JSON error bodies are routed to the string overload; a null body arrives there as
			// the text "null".
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			};
		});
	}

	

	@Override
	protected void init()
	{

	}

	/**
	 * Builds the carousel pages from listCarousel; for n pictures CycleViewPager gets n+2 views: a
	 * copy of the last picture, all n in order, then a copy of the first.
	 */
	@SuppressLint("NewApi")
	private void initialize()
	{
		// The carousel is a fragment found through the host activity's fragment manager, not a
		// view inside this layout.
		cycleViewPager = (CycleViewPager) ((MainAirActivity) mContext).fManager.findFragmentById(R.id.cycle_viewpager_homeair);
		views = new ArrayList<ImageView>();
		if (listCarousel != null && listCarousel.size() > 0)
		{
			// Example: pictures A, B, C produce views C, A, B, C, A.
			views.add(ViewFactory.getImageView(mContext, listCarousel.get(listCarousel.size() - 1).getPic()));
			for (int i = 0; i < listCarousel.size(); i++)
				views.add(ViewFactory.getImageView(mContext, listCarousel.get(i).getPic()));
			views.add(ViewFactory.getImageView(mContext, listCarousel.get(0).getPic()));
			cycleViewPager.setCycle(true);
			cycleViewPager.setAirData(views, listCarousel, airListener);
			// A single picture gets no automatic wheel; with two or more, pages advance every 5000
			// ms as set below.
			if (listCarousel.size() == 1)
			{
				cycleViewPager.setWheel(false);
			}
			else
			{
				cycleViewPager.setWheel(true);
			}
			cycleViewPager.setTime(5000);
			cycleViewPager.setIndicatorCenter();
		}

	}

	/**
	 * Carousel taps: type 1 opens the scenic detail screen with the item URL passed as "id", type
	 * 2 opens the topic screen with its URL and title; any other type does nothing.
	 */
	private CycleViewPager.AirListener airListener = new CycleViewPager.AirListener()
	{
		
		@Override
		
		public void onImageClick(AirCarousel airCarousel, int postion, View imageView)
		{
			System.out.println("airCarousel->" + airCarousel.getUrl());
			if(airCarousel.getType()==1){
				Intent intent=new Intent(mContext,ScenicDetailActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("id", airCarousel.getUrl());
				intent.putExtras(bundle);
				startActivity(intent);
			}else if(airCarousel.getType()==2){
				Intent intent=new Intent(mContext,ZhuanTiActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("url", airCarousel.getUrl());
				bundle.putString("title",airCarousel.getTitle());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};

	/**
	 * Posts the ad log one second later on a Handler bound to the calling thread's looper; the
	 * POST sends adv and advCategory to BASE_URL + "adv/log" and both responses are ignored.
	 */
	private void sendAdLog(final String adv, final String advCategory)
	{
		Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("adv", adv);
				map.put("advCategory", advCategory);
				mAsyncHttpHelper.post(mContext, GlobalConfig.BASE_URL + "adv/log", map, new JsonHttpResponseHandler()
				{
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response)
					{

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
					{

					}
				});

			}
		}, 1000);
	}

	/**
	 * Builds the swap animations: each city box slides horizontally by screen width minus two
	 * margins and the box width, roughly the distance between the two boxes.
	 */
	private void initAnim()
	{
		roteAnim = AnimationUtils.loadAnimation(mContext, R.anim.air_rote_anim);

		int widthPixels = getResources().getDisplayMetrics().widthPixels;
		int marginInPixels = ScreenUtil.dip2px(mContext, 10);
		int textVeiwWidth = ScreenUtil.dip2px(mContext, 80);

		// Measuring with 0, 0 (unspecified specs) gives the TextViews a measured size before
		// layout.
		tvStartCity.measure(0, 0);
		tvEndCity.measure(0, 0);

		// Example: on a 1080 px screen, if dip2px returns 30 px for the margin and 240 px for the
		// box, the start box moves 0 to +780 px and the end box 0 to -780 px.
		transToRight = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, widthPixels - marginInPixels * 2 - textVeiwWidth, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.0f);// 平移dong'hua式
		// The Back variants start from the shifted offset and return to 0, undoing the forward
		// slides.
		transToRightBack = new TranslateAnimation(Animation.ABSOLUTE, marginInPixels * 2 + textVeiwWidth - widthPixels, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		transToLeft = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -widthPixels + marginInPixels * 2 + textVeiwWidth, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.0f);// 平移dong'hua式
		transToLeftBack = new TranslateAnimation(Animation.ABSOLUTE, widthPixels - marginInPixels * 2 - textVeiwWidth, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		// Fill-after keeps each box at its end position, which is what leaves the boxes visually
		// swapped after a swap.
		transToRight.setDuration(1000);
		transToRight.setFillAfter(true);

		transToRightBack.setDuration(1000);
		transToRightBack.setFillAfter(true);

		transToLeft.setDuration(1000);
		transToLeft.setFillAfter(true);

		transToLeftBack.setDuration(1000);
		transToLeftBack.setFillAfter(true);

		// Only the icon rotation drives isAnimFinish; the translations do not touch it.
		roteAnim.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{
				isAnimFinish = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				isAnimFinish = true;
			}
		});
	}

	/**
	 * Month and day with two digits, e.g. "03-07", which callers split on "-" to build the label.
	 */
	private String getDate(Calendar calendar)
	{
		SimpleDateFormat format = new SimpleDateFormat("MM-dd");
		return format.format(calendar.getTime());
	}

	private String getWeek(Calendar calendar)
	{
		String[] weeks = new String[] { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		// DAY_OF_WEEK runs from Calendar.SUNDAY (1) to SATURDAY (7), so subtracting 1 indexes the
		// array starting at Sunday; the clamp keeps the index non-negative.
		int week_index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (week_index < 0)
		{
			week_index = 0;
		}
		return weeks[week_index];
	}

	/**
	 * Compares two calendars by year, then month, then day of month, ignoring time of day: 1 when
	 * cal1 is later, -1 when earlier, 0 on the same day.
	 */
	private int compareCal(Calendar cal1, Calendar cal2)
	{
		int result = 1;
		if (cal1.get(cal1.YEAR) > cal2.get(cal2.YEAR))
		{
			result = 1; // 1代表cal1大要进行减的操作
		}
		else if (cal1.get(cal1.YEAR) < cal2.get(cal2.YEAR))
		{
			result = -1;// -1代表cal1小要进行加的操作
		}
		else if (cal1.get(cal1.YEAR) <= cal2.get(cal2.YEAR))
		{
			if (cal1.get(cal1.MONTH) > cal2.get(cal2.MONTH))
			{
				result = 1; // 1代表cal1大要进行减的操作
			}
			else if (cal1.get(cal1.MONTH) < cal2.get(cal2.MONTH))
			{
				result = -1;// -1代表cal1小要进行加的操作
			}
			else if (cal1.get(cal1.MONTH) <= cal2.get(cal2.MONTH))
			{
				if (cal1.get(cal1.DAY_OF_MONTH) > cal2.get(cal2.DAY_OF_MONTH))
				{
					result = 1; // 1代表cal1大要进行减的操作
				}
				else if (cal1.get(cal1.DAY_OF_MONTH) < cal2.get(cal2.DAY_OF_MONTH))
				{
					result = -1;// -1代表cal1小要进行加的操作
				}
				else if (cal1.get(cal1.DAY_OF_MONTH) <= cal2.get(cal2.DAY_OF_MONTH))
				{
					result = 0;// 0代表同一天
				}
			}
		}
		return result;
	}

	/**
	 * Returns the current time in a non-lenient calendar, so later field sets with out-of-range
	 * values throw instead of rolling over.
	 */
	private Calendar getCurrentDate()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setLenient(false);
		calendar.setTimeInMillis(calendar.getTimeInMillis());
		return calendar;
	}

	/**
	 * One-button dialog that only closes itself.
	 */
	private void showDialog(String message)
	{
		DeleteTicketPeopleDialog.Builder builder = new DeleteTicketPeopleDialog.Builder(mContext);
		builder.setMessage(message);
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// The stored date is a millisecond string, with "-1" meaning no date has been chosen yet.
		selectCalendar = Calendar.getInstance();
		Calendar currCalendar = getCurrentDate();
		if (sp.getSelectTime().equals("-1"))
		{
			// With no saved date, tomorrow is chosen, stored and shown.
			selectCalendar.setTimeInMillis(selectCalendar.getTimeInMillis());
			selectCalendar.add(Calendar.DATE, 1);
			sp.setSelectTime(selectCalendar.getTimeInMillis() + "");
			String[] split = getDate(selectCalendar).split("-");

			tvData.setText(split[0] + "月" + split[1] + "日");
			tvWeek.setText(getWeek(selectCalendar));
			System.out.println("保存的时间-》" + split[0] + "月" + split[1] + "日");

		}
		else
		{
			selectCalendar.setTimeInMillis(Long.parseLong(sp.getSelectTime()));
			// A saved date of today or later is kept; an earlier one is replaced by tomorrow and
			// stored. Example: today is day 10, saved day 8 of the same month, compareCal returns
			// -1, so day 11 is stored.
			if (compareCal(selectCalendar, currCalendar) == 1 || compareCal(selectCalendar, currCalendar) == 0)
			{
				String[] split = getDate(selectCalendar).split("-");
				tvData.setText(split[0] + "月" + split[1] + "日");
				tvWeek.setText(getWeek(selectCalendar));
				System.out.println("设置的选择日期-1" + split[0] + "月" + split[1] + "日");
			}
			else
			{
				currCalendar.add(Calendar.DATE, 1);
				String[] split = getDate(currCalendar).split("-");
				tvData.setText(split[0] + "月" + split[1] + "日");
				tvWeek.setText(getWeek(currCalendar));
				
				sp.setSelectTime(currCalendar.getTimeInMillis() + "");
				selectCalendar.setTimeInMillis(currCalendar.getTimeInMillis());
				System.out.println("设置的选择日期-2" + split[0] + "月" + split[1] + "日");
			}
			System.out.println("读取的时间-》" + selectCalendar.getTimeInMillis());
		}

		// Offline, the no-network panel replaces the content and no request is made.
		if (InternetUtil.isNetWorking(mContext))
		{
			getHeaderData();
			String startCity = sp.getStartCity();
			String endCity = sp.getEndCity();
			// The preferences hold the logical order; when swapped, each TextView is given the
			// opposite preference so it keeps the text it showed inside its moved box.
			if (isExchanged)
			{
				tvStartCity.setText(endCity);
				tvEndCity.setText(startCity);
			}
			else
			{
				tvStartCity.setText(startCity);
				tvEndCity.setText(endCity);
			}

			// Keeps selectCalendar in step with the stored date, which may have just been replaced
			// by tomorrow above.
			selectCalendar.setTimeInMillis(Long.parseLong(sp.getSelectTime()));
		}
		else
		{
			llNoNetWork.setVisibility(View.VISIBLE);
			cpLoading.setVisibility(8);
			pullToRefreshScrollview.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Stops the icon rotation when the fragment is torn down.
		ivRote.clearAnimation();
	}

	@Override
	protected void widgetClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_back_homeair:
			((MainAirActivity) mContext).finish();
			break;
		case R.id.rl_startcity_homeair:
			if (isAnimFinish)
			{
				Intent intent = new Intent(mContext, AirSelectCityActivity.class);
				intent.putExtra("selectType", 0);
				// Request codes 403 and 404 mark start and end city picks; onActivityResult here
				// handles only the date request.
				startActivityForResult(intent, 403);
				((MainAirActivity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			break;
		case R.id.rl_rote_homeair:
			if (isAnimFinish)
			{
				// Toggles the swap: forward slides when not swapped, Back slides to undo. The
				// preferences are written in logical order, so a swap stores the start city as the
				// end box's text.
				ivRote.startAnimation(roteAnim);
				if (isExchanged)
				{
					rlStartCity.startAnimation(transToLeftBack);
					rlEndCity.startAnimation(transToRightBack);

					isExchanged = false;

					sp.setStartCity(tvStartCity.getText().toString());
					sp.setEndCity(tvEndCity.getText().toString());
				}
				else
				{
					rlStartCity.startAnimation(transToRight);
					rlEndCity.startAnimation(transToLeft);
					isExchanged = true;

					sp.setStartCity(tvEndCity.getText().toString());
					sp.setEndCity(tvStartCity.getText().toString());

				}
			}
			break;
		case R.id.rl_endcity_homeair:
			if (isAnimFinish)
			{
				Intent intent = new Intent(mContext, AirSelectCityActivity.class);
				intent.putExtra("selectType", 1);
				startActivityForResult(intent, 404);
				((MainAirActivity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			break;
		case R.id.rl_data_homeair:
			if (isAnimFinish)
			{
				Intent intent = new Intent(mContext, AirSelectDateActivity.class);
				intent.putExtra("canlendarType", 0);
				// Passes the current calendar so the picker can open on the selected date.
				intent.putExtra("selectcalendar", selectCalendar);
				startActivityForResult(intent, 400);
				((MainAirActivity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			break;
		case R.id.tv_search_homeair:
			// Cached filter lists are cleared before each search, so the result screen starts
			// without earlier filter data.
			sp.setListAirLineInfo(null);
			sp.setListSpaceInfo(null);
			sp.setListAirTypeInfo(null);
			if (InternetUtil.isNetWorking(mContext))
			{
				if (isAnimFinish)
				{
					if (isExchanged)
					{
						System.out.println("开始城市 --》" + tvEndCity.getText().toString());
						System.out.println("结束城市 --》" + tvStartCity.getText().toString());
					}
					else
					{
						System.out.println("开始城市 --》" + tvStartCity.getText().toString());
						System.out.println("结束城市 --》" + tvEndCity.getText().toString());
					}

					System.out.println("0-" + tvEndCity.getText().toString()+"0");
					System.out.println("0-" + tvStartCity.getText().toString()+"0");
					// Both TextViews are compared directly; the swap only changes which one is
					// sent as start, so equal texts are equal either way.
					if (tvEndCity.getText().toString().equals(tvStartCity.getText().toString()))
					{
						showDialog("出发城市和到达城市不能相同！");
					}
					else
					{
						Intent intent = new Intent(mContext, AirSearchActivity.class);
						// When swapped, the end box's text is sent as the departure city, matching
						// what the preferences hold.
						if (isExchanged)
						{
							intent.putExtra("startCity", tvEndCity.getText().toString());
							intent.putExtra("endCity", tvStartCity.getText().toString());
						}
						else
						{
							intent.putExtra("startCity", tvStartCity.getText().toString());
							intent.putExtra("endCity", tvEndCity.getText().toString());
						}
						// flag 1 marks a search from the form, which uses the selected calendar,
						// unlike flag 0 from a fare item.
						intent.putExtra("flag", 1);
						intent.putExtra("selectYear", selectYear);
						intent.putExtra("selectMonth", selectMonth);
						intent.putExtra("selectDay", selectDay);
						intent.putExtra("selectcalendar", selectCalendar);
						startActivity(intent);
						((MainAirActivity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				}
			}
			else
			{
				cpLoading.setVisibility(8);
				pullToRefreshScrollview.setVisibility(View.INVISIBLE);
				llNoNetWork.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_nonetwork_airhome:
			// Retry shows the spinner and hides the panel, then the fetch reveals the content on
			// success or failure.
			if (InternetUtil.isNetWorking(mContext))
			{
				cpLoading.setVisibility(0);
				pullToRefreshScrollview.setVisibility(View.INVISIBLE);
				llNoNetWork.setVisibility(View.GONE);
				getHeaderData();
			}
			else
			{
				cpLoading.setVisibility(8);
				pullToRefreshScrollview.setVisibility(View.INVISIBLE);
				llNoNetWork.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("机票日期收到回调");
		// Only the date picker's result (request 400, result 500) is handled. The month extra is
		// zero-based: extra 2 gives selectMonth 3, and set() gets index 2 back.
		if (requestCode == 400 && resultCode == 500)
		{
			selectYear = data.getIntExtra("selectYear", 0);
			selectMonth = data.getIntExtra("selectMonth", 0) + 1;
			selectDay = data.getIntExtra("selectDay", 0);
			selectCalendar.set(selectYear, selectMonth - 1, selectDay);
			// The new date is stored at once, so onResume and the search use it.
			sp.setSelectTime(selectCalendar.getTimeInMillis() + "");
			String[] split = getDate(selectCalendar).split("-");
			tvData.setText(split[0] + "月" + split[1] + "日");
			tvWeek.setText(getWeek(selectCalendar));
		}
	}
}
