/*
 * Builds the home screen: a pull-to-refresh page with a four-entry category grid, an image
 * carousel, a scrolling text prompt, a hot-play list and a low-fare flight list, all filled from
 * one HeaderInfo object. On creation it shows the disk-cached HeaderInfo if one exists; when the
 * network is up it also checks for an app upgrade, starts a location request and fetches fresh
 * home data for the displayed city. getHeaderData replaces the shared lists, rebuilds the carousel
 * and adapters, and writes the result back to the file cache and CacheManager. A location fix
 * feeds reqChangeCity, which may offer a city switch that then calls getHeaderData; onResume does
 * the same when the stored current city differs from the label.
 */
package com.elvirix.ticket.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.elvirix.ticket.MyApplication;
import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.DiscountAdapter;
import com.elvirix.ticket.adapter.HotPlayAdapter;
import com.elvirix.ticket.adapter.TicketTypeAdapter;
import com.elvirix.ticket.bean.CarouselInfo;
import com.elvirix.ticket.bean.DiscountInfo;
import com.elvirix.ticket.bean.HeaderInfo;
import com.elvirix.ticket.bean.HotPlayInfo;
import com.elvirix.ticket.bean.TextPromptInfo;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.base.BaseFragment;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.AppUtil;
import com.elvirix.ticket.common.utils.Base64Coder;
import com.elvirix.ticket.common.utils.FileUtil;
import com.elvirix.ticket.common.utils.InternetUtil;
import com.elvirix.ticket.common.utils.ScreenUtil;
import com.elvirix.ticket.common.utils.ViewFactory;
import com.elvirix.ticket.common.view.AutoScrollTextView;
import com.elvirix.ticket.common.view.CircularProgress;
import com.elvirix.ticket.common.view.CycleViewPager;
import com.elvirix.ticket.common.view.MyListView;
import com.elvirix.ticket.config.CacheManager;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.dialog.DeleteTicketPeopleDialog;
import com.elvirix.ticket.dialog.ServicePhoneDialog;
import com.elvirix.ticket.location.service.LocationService;
import com.elvirix.ticket.ui.air.AirSearchActivity;
import com.elvirix.ticket.ui.air.MainAirActivity;
import com.elvirix.ticket.ui.film.FilmMainActivity;
import com.elvirix.ticket.ui.scenic.HomeActivity;
import com.elvirix.ticket.ui.scenic.ScenicDetailActivity;
import com.elvirix.ticket.ui.scenic.SearchActivity;
import com.elvirix.ticket.ui.scenic.ZhuanTiActivity;
import com.elvirix.ticket.ui.show.ShowMainActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

// 首页

@SuppressLint("ValidFragment")
public class HomeFragment extends BaseFragment {
	/**
	 * Bound to the same view as pullToRefreshScrollview (both use R.id.sv_home); this reference is
	 * used for showing and hiding the page, the other for refresh and scroll handling.
	 */
	private PullToRefreshScrollView sv;
	private CircularProgress cpLoading;
	private TextView tvCityName;
	private RelativeLayout rlSearch;
	private CycleViewPager cycleViewPager;
	private ImageView ivPhone;
	// 文字提示
	private AutoScrollTextView tvPrompt;
	// 全局变量
	private List<String> imageUrls = null;
	// 全局变量
	private List<ImageView> views = null;
	// 适配器
	private TicketTypeAdapter ticketTypeAdapter;

	// 对象声明
	private HeaderInfo headerInfo;
	/**
	 * These four lists are replaced, not edited, whenever HeaderInfo is applied; the click
	 * listeners look items up by position, so they have to be the same lists the adapters and
	 * carousel were built from.
	 */
	private List<CarouselInfo> listCarousel = new ArrayList<CarouselInfo>(); // 轮播图片数据
	private List<TextPromptInfo> listPrompt = new ArrayList<TextPromptInfo>(); // 轮播文字数据
	private List<HotPlayInfo> listHotPlay = new ArrayList<HotPlayInfo>(); // 热门玩乐数据
	private List<DiscountInfo> listDiscount = new ArrayList<DiscountInfo>(); // 低价特惠数据
	/**
	 * Filled with one title per listPrompt entry, in the same order, so a position clicked in
	 * tvPrompt indexes straight back into listPrompt.
	 */
	private ArrayList<String> listPromptName = new ArrayList<String>(); // 文字提示信息

	private HotPlayAdapter hotPlayAdapter; // 热门玩乐数据适配器
	private DiscountAdapter airDiscountAdapter; // 航空折扣数据适配器

	private PullToRefreshScrollView pullToRefreshScrollview;
	private Button btnTop;
	private GridView gvType;
	private MyListView lvHotPaly;
	private MyListView lvAirDiscount;
	private LinearLayout llMore;
	private Context context;

	/**
	 * Set only by a successful getHeaderData response, not when the cached HeaderInfo is applied,
	 * so until then the film and show grid entries pass null as their url extra.
	 */
	private String movieUrl, showUrl;

	/**
	 * Filled by checkUpdate when the server reports an upgrade; read later by that dialog's
	 * confirm button.
	 */
	private String apkDownloadUrl = "";

	/**
	 * The Context is handed to BaseFragment and also kept in the context field that the listeners
	 * and HTTP calls use.
	 */
	public HomeFragment(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the returned view becomes the fragment's root.
		mView = inflater.inflate(R.layout.fragment_home, null);
		// Online, checkUpdate and initBaiduSDK start before the views exist; getHeaderData must
		// run after init because it reads the city from tvCityName, which init fills. Offline,
		// only cached content (if any) is shown.
		if (InternetUtil.isNetWorking(mContext)) {
			checkUpdate();
			initBaiduSDK();
			findViewById();
			init();
			getHeaderData();
		} else {
			findViewById();
			init();
		}
		return mView;
	}

	@Override
	protected void findViewById() {
		ScreenUtil.getScreenWidth(mContext);
		sv = (PullToRefreshScrollView) findViewById(R.id.sv_home);
		cpLoading = (CircularProgress) findViewById(R.id.cp_loading_home);
		tvCityName = (TextView) findViewById(R.id.tv_city_home);
		rlSearch = (RelativeLayout) findViewById(R.id.rl_search_home);
		ivPhone = (ImageView) findViewById(R.id.iv_phone_home);
		tvPrompt = (AutoScrollTextView) findViewById(R.id.tv_header_home);
		pullToRefreshScrollview = (PullToRefreshScrollView) findViewById(R.id.sv_home);
		btnTop = (Button) findViewById(R.id.btn_top_home);
		gvType = (GridView) findViewById(R.id.gv_type_home);
		lvHotPaly = (MyListView) findViewById(R.id.lv_hotpaly_home);
		lvAirDiscount = (MyListView) findViewById(R.id.lv_airdiscount_home);
		llMore = (LinearLayout) findViewById(R.id.ll_more_airhome);
		// Field initializers run before the constructor body, so listImages and listName are
		// already set; their order fixes grid positions 0 to 3 that the grid click switch depends
		// on.
		ticketTypeAdapter = new TicketTypeAdapter(mContext, listImages,
				listName);
		gvType.setAdapter(ticketTypeAdapter);
		// A ColorDrawable with no color is transparent, so pressed rows and cells get no
		// highlight.
		gvType.setSelector(new ColorDrawable());
		lvHotPaly.setSelector(new ColorDrawable());
		lvAirDiscount.setSelector(new ColorDrawable());
		tvCityName.setOnClickListener(this);
		rlSearch.setOnClickListener(this);
		ivPhone.setOnClickListener(this);
		btnTop.setOnClickListener(this);
		llMore.setOnClickListener(this);
		// Starts in the loading state; the cache branch below or a getHeaderData response switches
		// to the content.
		sv.setVisibility(ImageView.INVISIBLE);
		cpLoading.setVisibility(View.VISIBLE);
		// A cached HeaderInfo is applied at once, so the page shows the previous data before (or
		// without) the network request.
		if (FileUtil.readObject(mContext, FileUtil.Filename.APPHomeCache.toString()) != null) {
			cpLoading.setVisibility(ImageView.GONE);
			sv.setVisibility(ImageView.VISIBLE);
			headerInfo = (HeaderInfo) FileUtil.readObject(mContext,
					FileUtil.Filename.APPHomeCache.toString());
			listCarousel = headerInfo.getCarousel();
			listPrompt = headerInfo.getTextPrompt();
			listHotPlay = headerInfo.getHotAttraction();
			listDiscount = headerInfo.getLowAirPlaneTicket();
			listPromptName = new ArrayList<String>();

			for (int i = 0; i < listPrompt.size(); i++) {
				TextPromptInfo textPromptInfo = (TextPromptInfo) listPrompt
						.get(i);
				listPromptName.add(textPromptInfo.getTitle());
			}
			tvPrompt.setTextList(listPromptName);
			imageUrls = new ArrayList<String>();
			listPromptName.clear();
			// index i is always the current size, so add(i, ...) appends.
			for (int i = 0; i < listCarousel.size(); i++) {
				imageUrls.add(i, listCarousel.get(i).getPic());
			}
			// 轮播图
			initialize();
			hotPlayAdapter = new HotPlayAdapter(mContext, listHotPlay);
			airDiscountAdapter = new DiscountAdapter(mContext, listDiscount);
			lvHotPaly.setAdapter(hotPlayAdapter);
			lvAirDiscount.setAdapter(airDiscountAdapter);
		}

		// Type 1 opens a scenic detail page with the url field passed as "id"; type 2 opens a
		// topic page with url and title; other types do nothing.
		tvPrompt.setOnItemClickListener(new AutoScrollTextView.OnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				TextPromptInfo textPromptInfo = listPrompt.get(position);
				if (textPromptInfo.getType() == 1) {
					Intent intent = new Intent(mContext,
							ScenicDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", textPromptInfo.getUrl());
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (textPromptInfo.getType() == 2) {
					Intent intent = new Intent(mContext,
							ZhuanTiActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", textPromptInfo.getUrl());
					bundle.putString("title", textPromptInfo.getTitle());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		// Each entry opens only when online and otherwise ignores the tap with no message. The
		// flight entry passes type 0, while the "more" link in widgetClick passes type 1 to the
		// same activity.
		gvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent;
				Bundle bundle;
				switch (position) {
				// 门票
				case 0:
					if (InternetUtil.isNetWorking(mContext)) {
						startActivity(HomeActivity.class);
					}
					break;
				// 机票
				case 1:
					if (InternetUtil.isNetWorking(mContext)) {

						bundle = new Bundle();
						bundle.putInt("type", 0);
						startActivity(
								MainAirActivity.class, 
								bundle);
					}
					break;
				// 电影
				case 2:
					if (InternetUtil.isNetWorking(mContext)) {
						intent = new Intent(mContext,
								FilmMainActivity.class);
						intent.putExtra("url", movieUrl);
						startActivity(intent);
					}
					break;
				// 演出
				case 3:
					if (InternetUtil.isNetWorking(mContext)) {
						intent = new Intent(mContext,
								ShowMainActivity.class);
						intent.putExtra("url", showUrl);
						startActivity(intent);
					}
					break;
				default:
					break;
				}

			}
		});

		// 热门玩乐
		lvHotPaly.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Same type 1 / type 2 dispatch as the prompt list, but gated on a network check.
				HotPlayInfo hotPlayInfo = listHotPlay.get(arg2);
				if (InternetUtil.isNetWorking(context)) {
					if (hotPlayInfo.getType() == 1) {
						Intent intent = new Intent(mContext,
								ScenicDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("id", hotPlayInfo.getUrl());
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (hotPlayInfo.getType() == 2) {
						Intent intent = new Intent(mContext,
								ZhuanTiActivity.class);
						Bundle bundle = new Bundle();
						System.out.println("地址-》"
								+ hotPlayInfo.getUrl());
						bundle.putString("url", hotPlayInfo.getUrl());
						bundle.putString("title", hotPlayInfo.getTitle());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		});

		// 低价特惠
		lvAirDiscount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Opens a flight search for the tapped fare's route and departure time, with flag
				// 0; there is no network check here.
				DiscountInfo discountInfo = listDiscount.get(arg2);
				Intent intent = new Intent(mContext,
						AirSearchActivity.class);
				intent.putExtra("flag", 0);
				intent.putExtra("startCity", discountInfo.getFromCityName());
				intent.putExtra("endCity", discountInfo.getToCityName());
				intent.putExtra("time", discountInfo.getDepTime());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void init() {
		// An empty stored city falls back to a default, which is also saved so later reads agree
		// with the label.
		String city_current = sharePreferenceUtil.getCurrentCity();
		System.out.println("当前城市 - " + city_current);
		if (!"".equals(city_current)) {
			tvCityName.setText(city_current);
		} else {
			tvCityName.setText("海口");
			sharePreferenceUtil.setCurrentCity("海口");
		}
		// (true, false) targets the header labels only, since refresh is triggered by pulling down
		// at the top.
		ILoadingLayout startLabels = pullToRefreshScrollview
				.getLoadingLayoutProxy(true, false);// 刷新时
		startLabels.setPullLabel("下拉刷新...");// 下来刷新
		startLabels.setReleaseLabel("松开加载...");// 松开刷新
		startLabels.setRefreshingLabel("正在加载...");// 刷新时
		pullToRefreshScrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Only a top pull refreshes; offline, onRefreshComplete is called at once
						// so the header does not stay in its refreshing state.
						if (refreshView.isHeaderShown()) {// 顶部刷新
							if (InternetUtil.checkNet(mContext)) {
								// 更新数据
								getHeaderData();
							} else {
								pullToRefreshScrollview.onRefreshComplete();
								showShortToast("网络连接失败，请检查一下网络设置");
							}
						}
					}
				});
		pullToRefreshScrollview
				.setScrollViewListener(new PullToRefreshScrollView.ScrollViewListener() {

					@Override
					public void onScrollChanged(ScrollView scrollView, int x,
							int y, int oldx, int oldy) {
						// The gap between 100 and 1000 leaves the button as it is: scrolling to
						// 1200 shows it, coming back to 500 keeps it shown, and only going below
						// 100 hides it.
						if (y < 100) {
							btnTop.setVisibility(View.GONE);
						} else if (y > 1000) {
							btnTop.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	// 获取首页数据
	private void getHeaderData() {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper
				.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		// The city parameter is the label text, so whoever calls this must set tvCityName first
		// (init, onResume and the city-switch dialog all do).
		map.put("city", tvCityName.getText().toString());
		mAsyncHttpHelper.get(context, GlobalConfig.HOME, map,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						// The spinner and refresh header are cleared on any HTTP success, even when
						// success is false or parsing fails.
						cpLoading.setVisibility(ImageView.GONE);
						sv.setVisibility(ImageView.VISIBLE);
						pullToRefreshScrollview.onRefreshComplete();

						System.out.println("首页的数据--》" + response.toString());

						try {
							// When success is false nothing is replaced and the screen keeps its
							// previous content; parse errors are caught below with the same
							// result.
							if (response.optBoolean("success")) {
								Gson gson = new Gson();
								// The "data" field is read as a string and parsed with Gson into a
								// fresh HeaderInfo, which replaces the shared lists and URLs.
								headerInfo = gson.fromJson(
										response.optString("data"),
										HeaderInfo.class);
								listCarousel = headerInfo.getCarousel();
								listPrompt = headerInfo.getTextPrompt();
								listHotPlay = headerInfo.getHotAttraction();
								listDiscount = headerInfo.getLowAirPlaneTicket();
								movieUrl = headerInfo.getMovieUrl();
								showUrl = headerInfo.getShowUrl();
								// The same list object is cleared and refilled rather than
								// replaced.
								if (listPromptName != null
										&& listPromptName.size() > 0) {
									listPromptName.clear();
								}

								// 文字提示
								for (int i = 0; i < listPrompt.size(); i++) {
									TextPromptInfo textPromptInfo = listPrompt
											.get(i);
									listPromptName.add(textPromptInfo
											.getTitle());

								}

								tvPrompt.setTextList(listPromptName);

								imageUrls = new ArrayList<String>();
								// 轮播图
								for (int i = 0; i < listCarousel.size(); i++) {
									imageUrls.add(i, listCarousel.get(i)
											.getPic());
								}
								initialize();

								hotPlayAdapter = new HotPlayAdapter(mContext,
										listHotPlay);
								airDiscountAdapter = new DiscountAdapter(
										mContext, listDiscount);

								lvHotPaly.setAdapter(hotPlayAdapter);
								lvAirDiscount.setAdapter(airDiscountAdapter);
								// Only a fully applied response is stored; the file written here
								// is what findViewById reads on the next start.
								CacheManager.setHomeHeaderInfo(headerInfo);
								FileUtil.saveObject(mContext, headerInfo,
										FileUtil.Filename.APPHomeCache.toString());
							}
						} catch (Exception e) {
							e.printStackTrace();
							System.out.println("解析 错误--》" + e.toString());

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						System.out.println("首页的数据--》" + responseString.toString());
						// Failure ends the refresh and shows the page the same way success does,
						// so the spinner never stays up.
						pullToRefreshScrollview.onRefreshComplete();
						cpLoading.setVisibility(ImageView.GONE);
						sv.setVisibility(ImageView.VISIBLE);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
						// JSON error bodies are turned into text with String.valueOf (giving
						// "null" for a null body) and routed to the string overload so one method
						// does the cleanup.
						onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONArray errorResponse) {
						onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
					}

				});
	}

	/**
	 * 设置轮播图片
	 */
	@SuppressLint("NewApi")
	private void initialize() {
		// Requires the host to be MainActivity; the carousel is a separate fragment found through
		// that activity's fManager.
		cycleViewPager = (CycleViewPager) ((MainActivity) mContext).fManager
				.findFragmentById(R.id.cycle_viewpager_home);
		views = new ArrayList<ImageView>();
		// For carousel items [A, B, C], views becomes [C, A, B, C, A], five pages; a single item
		// [A] gives [A, A, A] with cycling turned off. An empty or null list leaves the pager as
		// it was.
		if (listCarousel != null && listCarousel.size() > 0) {
			// 将最后一个ImageView添加进来
			views.add(ViewFactory.getImageView(context,
					listCarousel.get(listCarousel.size() - 1).getPic()));
			for (int i = 0; i < listCarousel.size(); i++) {
				views.add(ViewFactory.getImageView(context, listCarousel.get(i)
						.getPic()));
			}
			// 将第一个ImageView添加进来
			views.add(ViewFactory.getImageView(context, listCarousel.get(0)
					.getPic()));

			// 设置图片循环
			if (listCarousel.size() == 1) {
				cycleViewPager.setCycle(false);
			} else {
				cycleViewPager.setCycle(true);
			}

			// Pages rotate automatically every 5000 ms, and each carousel tap is reported to
			// homeListener with its CarouselInfo.
			cycleViewPager.setHomeData(views, listCarousel, homeListener);

			// 设置轮播
			cycleViewPager.setWheel(true);
			// 设置轮播时间间隔
			cycleViewPager.setTime(5000);
			// 设置圆点指示图标是否居中
			cycleViewPager.setIndicatorCenter();
		}
	}

	/**
	 * 轮播图片的监听
	 */
	private CycleViewPager.HomeListener homeListener = new CycleViewPager.HomeListener() {
		@Override
		public void onImageClick(CarouselInfo carouselInfo, int postion,
								 View imageView) {
			if (InternetUtil.isNetWorking(context)) {
				if (carouselInfo.getType() == 1) {
					Intent intent = new Intent(mContext,
							ScenicDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", carouselInfo.getUrl());
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (carouselInfo.getType() == 2) {
					Intent intent = new Intent(mContext,
							ZhuanTiActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", carouselInfo.getUrl());
					bundle.putString("title", carouselInfo.getTitle());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		}
	};

	/**
	 * Taken from the application object; it stays null unless initBaiduSDK ran, which happens only
	 * when the device was online at creation, hence the null check in onStop.
	 */
	private LocationService locationService;

	private void initBaiduSDK() {
		// -----------location config ------------
		locationService = ((MyApplication) getActivity().getApplication()).locationService;
		// The listener is registered before start so the first fix is delivered to it.
		locationService.registerListener(mListener);
		// 注册监听
		int type = getActivity().getIntent()
				.getIntExtra("from", 0);
		if (type == 0) {
			locationService
					.setLocationOption(locationService.getDefaultLocationClientOption());
		} else if (type == 1) {
			locationService.setLocationOption(locationService.getOption());
		}
		locationService.start();
		// -----------location config ------------
	}

	@Override
	public void onResume() {

		// Refetches only when a non-empty stored city differs from the label, for example after
		// the city picker saved a new city: label "A", stored "B", the label becomes "B" and data
		// is reloaded for "B".
		String city_current = sharePreferenceUtil.getCurrentCity();
		if (city_current != null) {
			if (!(city_current.equals(""))) {
				if (!(tvCityName.getText().toString().equals(city_current))) {
					tvCityName.setText(city_current);
					APPLogger.i("首页拉数据：", "getHeaderData()---执行---");
					getHeaderData();
				}
			}
		}
		super.onResume();
		// The prompt scrolls only while the fragment is resumed; onPause stops it.
		tvPrompt.startAutoScroll();
	}

	@Override
	public void onPause() {
		super.onPause();
		tvPrompt.stopAutoScroll();
	}

	@Override
	public void onStop() {
		// 取消注册的位置监听器
		if (locationService != null) {
			locationService.unregisterListener(mListener);
			locationService.stop();
		}
		super.onStop();
	}

	private BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {// Receive Location
			// Stopping on the first callback makes this a one-shot location request; the
			// coordinates are saved as floats.
			locationService.stop();
			APPLogger.i("当前的经纬度：",
					location.getLongitude() + "===" + location.getLatitude());
			sharePreferenceUtil.setLongitude((float) location.getLongitude());
			sharePreferenceUtil.setLatitude((float) location.getLatitude());

			String temp = location.getAddress().city;
			// Without a city name there is nothing to compare, so the fix is dropped; the listener
			// stays registered until onStop.
			if (temp == null || temp.length() == 0) {
				return;
			}
			// 去掉城市名末尾的"市"
			int len = temp.lastIndexOf("市");
			if (len != -1) {
				temp = temp.substring(0, len);
			}
			// Sends the located city and the displayed city so the server can say whether they
			// match.
			reqChangeCity(temp, tvCityName.getText().toString().trim());
			locationService.unregisterListener(mListener); // 注销掉监听
		}
	};

	private void reqChangeCity(final String cityName,
			final String currentCityName) {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper
				.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cityName", cityName);
		map.put("currentCityName", currentCityName);
		mAsyncHttpHelper.get(context, GlobalConfig.BASE_URL + "city/location",
				map, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// "data" is read before the success check but only used when success is
						// true.
						JSONObject json = response.optJSONObject("data");
						if (response.optBoolean("success")) {
							final String city = json.optString("cityName");
							// The located city is stored as the location city, while the current,
							// scenic and start cities are pinned to the displayed city until the
							// user accepts a switch.
							sharePreferenceUtil.setLocationCity(city);
							sharePreferenceUtil.setCurrentCity(currentCityName);
							sharePreferenceUtil.setScenicCity(currentCityName);
							sharePreferenceUtil.setStartCity(currentCityName);
							final String cityId = json.optString("cityId");

							boolean isSame = json.optBoolean("isSame");
							// When the cities differ the user is asked; confirming copies the
							// located city and its id into all stored cities and reloads the page
							// if the label changes, while cancelling keeps the displayed city.
							if (!isSame) {
								final DeleteTicketPeopleDialog.Builder builder = new DeleteTicketPeopleDialog.Builder(
										mContext);
								builder.setMessage("您当前的定位城市为" + city + ",是否切换？");
								builder.setPositiveButton(
										"确定",
										new android.content.DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												sharePreferenceUtil
														.setCurrentCity(city);
												sharePreferenceUtil
														.setCurrentCityId(cityId);
												sharePreferenceUtil
														.setScenicCity(city);
												sharePreferenceUtil
														.setScenicCityId(cityId);
												sharePreferenceUtil
														.setStartCity(city);
												String city_current = sharePreferenceUtil
														.getCurrentCity();
												if (city_current != null) {
													if (!(city_current
															.equals(""))) {
														if (!(tvCityName
																.getText()
																.toString()
																.equals(city_current))) {
															tvCityName
																	.setText(city_current);

															getHeaderData();
														}
													}
												}
												dialog.dismiss();
											}
										});
								builder.setNegativeButton("取消",
										new android.content.DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
								builder.create().show();
							}
						}
						APPLogger.i("城市定位请求===", response.toString());
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					}
				});
	}

	/**
	 * Parallel arrays for the category grid: index i pairs an icon with a name, and the grid click
	 * switch relies on this order.
	 */
	private int[] listImages = new int[] { R.drawable.icon_tickey_scenic,
			R.drawable.icon_ticket_air, R.drawable.icon_ticket_filme,
			R.drawable.icon_ticket_show };
	private String[] listName = new String[] { "景点门票", "机票 ", "电影", "演出 " };

	@SuppressWarnings("unused")
	private void readLocalObject() {
		headerInfo = (HeaderInfo) FileUtil.readObject(mContext,
				FileUtil.Filename.APPHomeCache.toString());
		if (headerInfo != null) {
			listCarousel = headerInfo.getCarousel();
			listPrompt = headerInfo.getTextPrompt();
			listHotPlay = headerInfo.getHotAttraction();
			listDiscount = headerInfo.getLowAirPlaneTicket();
			imageUrls = new ArrayList<String>();
			// 轮播图
			for (int i = 0; i < listCarousel.size(); i++) {
				imageUrls.add(i, listCarousel.get(i).getPic());
			}
			initialize();

			hotPlayAdapter = new HotPlayAdapter(mContext, listHotPlay);
			airDiscountAdapter = new DiscountAdapter(mContext, listDiscount);

			lvHotPaly.setAdapter(hotPlayAdapter);
			lvAirDiscount.setAdapter(airDiscountAdapter);
		}
		APPLogger.i("APP首页读取缓存", "首页读取缓存-----");
	}

	/**
	 * Asks the server whether the current app version, plus the channel id, needs an upgrade.
	 */
	private void checkUpdate() {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("channel", GlobalConfig.CHANNELID);
		mAsyncHttpHelper.get(context, GlobalConfig.BASE_URL + "upgrade/platform/android/version/" + AppUtil.getVersion(context), map, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
						final JSONObject response) {
						 try {
					 // A dialog appears only when success and isNeedUpgrade are both true and the
					 // offered version differs from the one stored after a previous "ignore".
					 if (response.optBoolean("success")) {
					 if(response.optBoolean("isNeedUpgrade")){
				 apkDownloadUrl = response.optString("url");
					 if(!sharePreferenceUtil.getServerVersion().equals(response.optString("version"))){
					 	// GlobalConfig.update is set to true before the dialog is shown.
					 	GlobalConfig.update = true;
					 	DeleteTicketPeopleDialog.Builder builder = new DeleteTicketPeopleDialog.Builder(
						context);
					 	// The dialog text arrives Base64-encoded and is decoded with Base64Coder.
					 	builder.setMessage(Base64Coder.decodeString(response.optString("content")));
				builder.setPositiveButton(
						"确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if (InternetUtil.checkNet(context)) {
						// 开启下载更新
								Uri uri = Uri	.parse(apkDownloadUrl);
						 		Intent it = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(it);
						 			}else{
						 			Toast.makeText(mContext, "网络连接失败，请检查一下网络设置", Toast.LENGTH_SHORT).show();
						 			}
								}
							});
						builder.setNegativeButton(
						"忽略",
						new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// Remembering the ignored version means the same version is
									// not offered again; a newer one is.
									sharePreferenceUtil.setServerVersion(response.optString("version"));
									}
							});
						builder.create().show();
					}}} } catch (Exception e) {
						e.printStackTrace();
					}
		}

						@Override
						public void onFailure(
								int statusCode,
								Header[] headers,
							String responseString,
							Throwable throwable) {

						}
					});
	}
    /**
     * Posts an ad log entry for the given ad and category after a 1000 ms delay; the Handler uses
     * the calling thread's Looper, and both responses are ignored.
     */
    private void sendAdLog(final String adv,final String advCategory){
    	new Handler().postDelayed(new Runnable() {
	        public void run() {
	        	AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
	    		Map<String, Object> map = new HashMap<String, Object>();
	    		map.put("adv",adv);
	    		map.put("advCategory", advCategory);
	    		mAsyncHttpHelper.post(mContext, GlobalConfig.BASE_URL+"adv/log", map, new JsonHttpResponseHandler() {
	    			@Override
	    			public void onSuccess(int statusCode, Header[] headers,
	    					JSONObject response) {
	    			}

	    			@Override
	    			public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
	    			}
	    		});}}, 1000);
    	
    }

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		// 回到顶部
		case R.id.btn_top_home:
			// The scroll reset is posted to the view's queue and applied to the inner ScrollView;
			// the button is hidden directly instead of waiting for the scroll listener's y < 100
			// check.
			pullToRefreshScrollview.post(new Runnable() {
				public void run() {
					((ScrollView) pullToRefreshScrollview
							.getRefreshableView()).setScrollY(0);
				}
			});
			btnTop.setVisibility(View.GONE);
			break;
		case R.id.tv_city_home:
			if (InternetUtil.isNetWorking(context)) {
				startActivity(CitySelectActivity.class);
			}
			break;
		case R.id.iv_phone_home:
			// The phone dialog opens without a network check and closes on an outside touch.
			ServicePhoneDialog dialog = new ServicePhoneDialog(
					context, R.style.mystyle,
					R.layout.homeservicephonedialog);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			break;
		case R.id.rl_search_home:
			if (InternetUtil.isNetWorking(context)) {
				startActivity(SearchActivity.class);
			}
			break;
		case R.id.ll_more_airhome:
			// Type 1 opens the flight page in its "more" mode, as opposed to type 0 from the grid.
			Bundle bundle = new Bundle();
			bundle.putInt("type", 1);
			startActivity(MainAirActivity.class, bundle);
			break;
		default:
			break;
		}

	}

}
