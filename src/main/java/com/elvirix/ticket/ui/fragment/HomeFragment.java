/*
 * Builds the home screen: a looping image carousel, subject and group grids, and two scenic lists,
 * all filled from a header request and a body request keyed by the displayed city name.
 * onCreateView starts positioning, binds views and listeners, shows the file cache, then
 * CacheManager data or a network fetch. findViewById must run before readLocalObject and init,
 * because both write into the adapters and views it sets up. A header pull reruns getHeaderData,
 * which chains getListData, and each response reporting success is saved for the next launch.
 * Scroll offsets restyle the title bar and toggle a back-to-top button, and a location fix asks
 * the server whether to offer a city change.
 */
package com.elvirix.ticket.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.elvirix.ticket.MyApplication;
import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.ChaodizhekouAdapter;
import com.elvirix.ticket.adapter.HomeGroupAdapter;
import com.elvirix.ticket.adapter.HomeSubjectAdapter;
import com.elvirix.ticket.adapter.JingcaituijianAdapter;
import com.elvirix.ticket.bean.Carousel;
import com.elvirix.ticket.bean.Groups;
import com.elvirix.ticket.bean.HomeHeaderInfo;
import com.elvirix.ticket.bean.HomeList;
import com.elvirix.ticket.bean.Onsale;
import com.elvirix.ticket.bean.Recommend;
import com.elvirix.ticket.bean.Subjects;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.base.BaseFragment;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.FileUtil;
import com.elvirix.ticket.common.utils.ViewFactory;
import com.elvirix.ticket.common.view.CycleViewPager;
import com.elvirix.ticket.common.view.MyListView;
import com.elvirix.ticket.config.CacheManager;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.dialog.ServicePhoneDialog;
import com.elvirix.ticket.location.service.LocationService;
import com.elvirix.ticket.ui.CityChangeDialog;
import com.elvirix.ticket.ui.CitySelectActivity;
import com.elvirix.ticket.ui.MainActivity;
import com.elvirix.ticket.ui.MoreThemeActivity;
import com.elvirix.ticket.ui.NearCityScenicListActivity;
import com.elvirix.ticket.ui.NearScenicListActivity;
import com.elvirix.ticket.ui.ScenicDetailActivity;
import com.elvirix.ticket.ui.ScenicListActivity;
import com.elvirix.ticket.ui.SearchActivity;
import com.elvirix.ticket.ui.ZhuanTiActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The ValidFragment lint check is suppressed because the only constructor takes a Context instead
 * of being a no-argument one.
 */
@SuppressLint("ValidFragment")
public class HomeFragment extends BaseFragment {

	/**
	 * Static so that hideTitle and showTitle can reach it; it holds the title of the last fragment
	 * whose findViewById ran, until that fragment's view is destroyed.
	 */
	private static RelativeLayout title = null;
	/**
	 * Wraps the whole page; its inner ScrollView's y offset drives the title styling and the
	 * back-to-top button.
	 */
	private PullToRefreshScrollView pullToRefreshScrollview;
	
	// 精彩推荐
	private RelativeLayout jingcaituijian_title_rl = null;
	private View jingcaituijian_title_rl_line = null;
	
	// 超低折扣
	private RelativeLayout chaodizhekou_title_rl = null;
	private View chaodizhekou_title_rl_line = null;

	// 列表控件
	private MyListView jingcaituijian_list = null;
	private MyListView chaodizhekou_list = null;
	// 更多
	private TextView jingcaituijian_more = null;
	private TextView chaodizhekou_more = null;
	private View contentView = null;
	private JingcaituijianAdapter jingcaituijianAdapter = null;
	private ChaodizhekouAdapter chaodizhekouAdapter = null;
	private AndroidAsyncHttpHelper mAsyncHttpHelper = null;
	// 景点分组
	private GridView group_gridview = null;
	// 主题
	private GridView subjects_gridview = null;
	private HomeGroupAdapter homeGroupAdapter = null;
	private HomeSubjectAdapter homeSubjectAdapter = null;
	// 使用recommend保存精彩推荐数据
	private List<Recommend> recommend = new ArrayList<Recommend>();
	// 使用onsale保存超低折扣数据
	private List<Onsale> onsale = new ArrayList<Onsale>();
	// 使用carousel保存轮播数据
	private List<Carousel> carousel = new ArrayList<Carousel>();
	// 使用subjects保存主题数据
	private List<Subjects> subjects = new ArrayList<Subjects>();
	// 使用group保存景点分组数据
	private List<Groups> group = new ArrayList<Groups>();

	/**
	 * The group and subject click handlers index into this object's lists, and do nothing while it
	 * is null or the list they need is empty.
	 */
	private HomeHeaderInfo homeHeaderInfo;
	/**
	 * Last cached or parsed body data; replaced by each indexBody response that reports success.
	 */
	private HomeList homeList;
	/** 城市简略导航 **/
	private RelativeLayout shenbian_rl = null;
	private RelativeLayout zhoubian_rl = null;

	private RelativeLayout home_title_search;

	private int scrollY = 0;

	private TextView city_name;

	// 返回顶部
	private Button toTopBtn;
	// 客服热线
	private ImageView service_phone;

	/**
	 * The Context is kept in its own field and used for adapters, dialogs, resource lookups and
	 * every request.
	 */
	public HomeFragment(Context context) {
		super(context);
		this.context = context;
	}

	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so the root's layout attributes are not resolved against the
		// container.
		mView = inflater.inflate(R.layout.activity_home, null);
		mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		// Registers mListener and starts positioning on every view creation; onStop is the only
		// place that undoes this.
		initBaiduSDK();
		findViewById();
		// The file cache is applied first so stored content appears at once; init then overwrites
		// it from CacheManager when that holds data.
		readLocalObject();
		init();
		return mView;
	}

	@Override
	protected void findViewById() {
		// Replaces the static title with this instance's view, so hideTitle and showTitle act on
		// this fragment from now on.
		title = (RelativeLayout) findViewById(R.id.title);
		toTopBtn = (Button) findViewById(R.id.top_btn);
		service_phone = (ImageView) findViewById(R.id.service_phone);
		jingcaituijian_title_rl = (RelativeLayout) findViewById(R.id.jingcaituijian_title_rl);
		group_gridview = (GridView) findViewById(R.id.group_gridview);
		subjects_gridview = (GridView) findViewById(R.id.subjects_gridview);
		jingcaituijian_title_rl_line = (View) findViewById(R.id.jingcaituijian_title_rl_line);
		chaodizhekou_title_rl = (RelativeLayout) findViewById(R.id.chaodizhekou_title_rl);
		chaodizhekou_title_rl_line = (View) findViewById(R.id.chaodizhekou_title_rl_line);
		home_title_search = (RelativeLayout) findViewById(R.id.home_title_search);
		city_name = (TextView) findViewById(R.id.home_title_city_text);

		pullToRefreshScrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		jingcaituijian_list = (MyListView) findViewById(R.id.jingcaituijian_list);
		chaodizhekou_list = (MyListView) findViewById(R.id.chaodizhekou_list);
		jingcaituijian_more = (TextView) findViewById(R.id.jingcaituijian_more);

		shenbian_rl = (RelativeLayout) findViewById(R.id.shenbian_rl);
		zhoubian_rl = (RelativeLayout) findViewById(R.id.zhoubian_rl);
		title_bottom_line = (View) findViewById(R.id.title_bottom_line);

		jingcaituijian_more.setOnClickListener(this);
		chaodizhekou_more = (TextView) findViewById(R.id.chaodizhekou_more);
		chaodizhekou_more.setOnClickListener(this);// 超低折扣

		shenbian_rl.setOnClickListener(this);
		zhoubian_rl.setOnClickListener(this);
		toTopBtn.setOnClickListener(this);
		service_phone.setOnClickListener(this);
		// 主题
		homeSubjectAdapter = new HomeSubjectAdapter(context, subjects);
		subjects_gridview.setAdapter(homeSubjectAdapter);
		// 分组
		homeGroupAdapter = new HomeGroupAdapter(context, group);
		group_gridview.setAdapter(homeGroupAdapter);

		// 精彩推荐
		jingcaituijian_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 发送广告日志信息
				sendAdLog(recommend.get(position).getAdv(), recommend
						.get(position).getAdvCategory());
				Bundle bundle = new Bundle();
				bundle.putString("id", recommend.get(position)
						.getAttractionId());
				startActivity(ScenicDetailActivity.class, bundle);
			}

		});

		// 超低折扣
		chaodizhekou_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 发送广告日志信息
				sendAdLog(onsale.get(position).getAdv(), onsale.get(position)
						.getAdvCategory());

				Bundle bundle = new Bundle();
				bundle.putString("id", onsale.get(position).getAttractionId());
				startActivity(ScenicDetailActivity.class, bundle);
			}

		});

		// 景点分组
		group_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Clicks are ignored until header data exists; the group ID is read from
				// homeHeaderInfo's group list, the same list handed to homeGroupAdapter.
				if (homeHeaderInfo != null
						&& homeHeaderInfo.getGroup() != null
						&& homeHeaderInfo.getGroup().size() > 0) {
					Bundle bundle = new Bundle();
					bundle.putInt("groupId", homeHeaderInfo.getGroup()
							.get(position).getId());
					startActivity(ScenicListActivity.class, bundle);
				}
			}
		});

		// 主题
		subjects_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (homeHeaderInfo != null
						&& homeHeaderInfo.getSubjects() != null
						&& homeHeaderInfo.getSubjects().size() > 0) {
					// The last cell opens the full theme list instead of a subject: with 8
					// subjects, position 7 starts MoreThemeActivity and positions 0 to 6 pass
					// their catid as subjectId.
					if (subjects.size() - 1 == position) {
						startActivity(MoreThemeActivity.class);
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("subjectId", homeHeaderInfo
								.getSubjects().get(position).getCatid());
						startActivity(ScenicListActivity.class, bundle);
					}
				}
			}
		});
	}

	@Override
	protected void widgetClick(View v) {
		// Handles every view that findViewById or init registered with this fragment as click
		// listener.
		switch (v.getId()) {
		case R.id.shenbian_rl:// 身边
			startActivity(NearScenicListActivity.class);
			break;
		case R.id.zhoubian_rl:// 周边城市
			startActivity(NearCityScenicListActivity.class);
			break;
		case R.id.jingcaituijian_more:// 精彩推荐
			Bundle bundle = new Bundle();
			// The two more links open the same list screen and differ only in sortId, "1" here and
			// "4" below, both scoped to the stored current city ID.
			bundle.putString("sortId", "1");
			bundle.putString("cityId", sharePreferenceUtil.getCurrentCityID());
			startActivity(ScenicListActivity.class, bundle);
			break;
		case R.id.chaodizhekou_more:// 超低折扣
			Bundle bundle1 = new Bundle();
			bundle1.putString("sortId", "4");
			bundle1.putString("cityId", sharePreferenceUtil.getCurrentCityID());
			startActivity(ScenicListActivity.class, bundle1);
			break;
		case R.id.home_title_city_text:// 城市选择
			startActivity(CitySelectActivity.class);
			break;
		case R.id.service_phone:// 客服热线
			ServicePhoneDialog dialog = new ServicePhoneDialog(context,
					R.style.mystyle, R.layout.homeservicephonedialog);
			// Touching outside the dialog dismisses it.
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			break;
		case R.id.home_title_search: // 搜索
			startActivity(SearchActivity.class);
			break;
		case R.id.top_btn: // 滑动到顶部
			// The jump is posted to the view's queue, so it runs after this click is handled; the
			// button hides right away and the scroll listener shows it again only once y passes
			// 1000.
			pullToRefreshScrollview.post(new Runnable() {
				@Override
				public void run() {
					((ScrollView) pullToRefreshScrollview.getRefreshableView())
							.setScrollY(0);
				}
			});
			toTopBtn.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void init() {

		// Drawable alpha runs from 0 to 255, so 200 leaves the search box background about 78
		// percent opaque.
		home_title_search.getBackground().setAlpha(200);

		// Both lists are made non-focusable so they do not take focus inside the surrounding
		// scroll view.
		jingcaituijian_list.setFocusable(false);
		chaodizhekou_list.setFocusable(false);
		city_name.setOnClickListener(this);
		home_title_search.setOnClickListener(this);

		// 获取当前城市名称
		String city_current = sharePreferenceUtil.getCurrentCity();
		// An empty stored city falls back to 海口, which is also written back so the stored value
		// and the label agree.
		if (!"".equals(city_current)) {
			city_name.setText(city_current);
		} else {
			city_name.setText("海口");
			sharePreferenceUtil.setCurrentCity("海口");
		}

		// CacheManager data, when present, replaces what readLocalObject loaded from files; when
		// absent, the header is fetched, and that request also fetches the body.
		homeHeaderInfo = CacheManager.getHomeHeaderInfo();
		if (homeHeaderInfo != null) {
			carousel = homeHeaderInfo.getCarousel();
			subjects = homeHeaderInfo.getSubjects();
			group = homeHeaderInfo.getGroup();
			// 图片地址
			imageUrls = new ArrayList<String>();
			for (int i = 0; i < carousel.size(); i++) {
				imageUrls.add(i, carousel.get(i).getPic());
			}
			initialize();
			if (subjects != null && subjects.size() > 0) {
				homeSubjectAdapter.updateList(subjects);
				homeSubjectAdapter.notifyDataSetChanged();
			}

			if (group != null && group.size() > 0) {
				homeGroupAdapter.updateList(group);
				homeGroupAdapter.notifyDataSetChanged();
			}
		} else {
			// 获取首页头数据
			getHeaderData();
		}

		// A missing body in CacheManager triggers no request here; the body is only fetched from
		// getHeaderData's success handler.
		homeList = CacheManager.getHomeList();
		if (homeList != null) {
			recommend = homeList.getRecommend();
			if (recommend.size() > 0) {
				jingcaituijian_title_rl.setVisibility(View.VISIBLE);
				jingcaituijian_title_rl_line.setVisibility(View.VISIBLE);
				jingcaituijian_list.setVisibility(View.VISIBLE);
				jingcaituijianAdapter = new JingcaituijianAdapter(context,
						recommend);
				jingcaituijian_list.setAdapter(jingcaituijianAdapter);
			}
			onsale = homeList.getOnsale();
			if (onsale.size() > 0) {
				chaodizhekou_title_rl.setVisibility(View.VISIBLE);
				chaodizhekou_title_rl_line.setVisibility(View.VISIBLE);
				chaodizhekou_list.setVisibility(View.VISIBLE);
				chaodizhekouAdapter = new ChaodizhekouAdapter(context, onsale);
				chaodizhekou_list.setAdapter(chaodizhekouAdapter);
			}
		}

		pullToRefreshScrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Only a pull from the header starts a reload; the refresh indicator is
						// closed from the request handlers, not here.
						if (refreshView.isHeaderShown()) {
							getHeaderData();
						}
					}
				});

		pullToRefreshScrollview
				.setHeaderScrollViewListener(new PullToRefreshBase.HeaderScrollViewListener() {

					@Override
					public void onScrollChanged(int l) {
						// The thresholds leave a dead band: an offset below -30 hides the title,
						// it returns only when the offset is exactly 0, and values from -30 to -1
						// keep the current state.
						if (l < -30) {
							title.setVisibility(View.GONE);
						} else if (l == 0) {
							title.setVisibility(View.VISIBLE);
						}

					}
				});

		pullToRefreshScrollview.setScrollViewListener(new PullToRefreshScrollView.ScrollViewListener() {

			@Override
			public void onScrollChanged(ScrollView scrollView, int x, int y,
					int oldx, int oldy) {

				APPLogger.i("滑动----", "---    " + y);
				// At y of 200 or less the bar is transparent with white text and a white phone
				// icon; past 200 it turns white with gray text, a red icon and a bottom line. The
				// style is reapplied on every scroll event, not only when crossing 200.
				int lHeight = 200;
				if (y <= lHeight) {

					title.setBackgroundColor(context.getResources().getColor(
							R.color.transparent));
					title_bottom_line.setVisibility(View.GONE);

					city_name.setTextColor(Color.parseColor("#FFFFFF"));
					service_phone
							.setImageDrawable(context
									.getResources()
									.getDrawable(
											R.drawable.home_service_phone_white));
					city_name
							.setCompoundDrawablesWithIntrinsicBounds(
									0,
									0,
									R.drawable.home_city_select_icon, 0);

				} else {

					title.setBackgroundColor(context.getResources().getColor(
							R.color.white));
					title_bottom_line.setVisibility(View.VISIBLE);
					city_name.setTextColor(Color.parseColor("#666666"));
					service_phone
							.setImageDrawable(context.getResources()
									.getDrawable(
											R.drawable.home_service_phone_red));
					city_name
							.setCompoundDrawablesWithIntrinsicBounds(
									0,
									0,
									R.drawable.home_city_select_scroll_icon, 0);
				}
				// Two thresholds give hysteresis: the button appears past 1000 and hides below
				// 100, and in between it keeps its state, so scrolling from 1500 back to 500
				// leaves it visible.
				if (y < 100) {
					toTopBtn.setVisibility(View.GONE);
				} else if (y > 1000) {
					toTopBtn.setVisibility(View.VISIBLE);
				}
			}

		});

	}

	/**
	 * 获取首页数据
	 */
	private void getHeaderData() {
		// The city parameter is the label text, not a stored ID, so the request follows whatever
		// city_name shows at the time of the call.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("city", city_name.getText().toString());
		mAsyncHttpHelper.get(context, GlobalConfig.BASE_URL + "indexHeader",
				map, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// getListData starts before this response is checked, so the body is
						// requested even when the header reports failure or fails to parse; a
						// false success flag here shows no toast, and the list handlers close the
						// refresh indicator.
						getListData();
						try {
							if (response.optBoolean("success")) {
								// 解析json数据
								Gson gson = new Gson();
								// Any exception while parsing or applying the data, such as a null
								// result, is caught and printed, and the page keeps its previous
								// content.
								homeHeaderInfo = gson.fromJson(response
										.optString("data"), HomeHeaderInfo.class);
								carousel = homeHeaderInfo.getCarousel();
								subjects = homeHeaderInfo.getSubjects();
								group = homeHeaderInfo.getGroup();
								// 图片地址
								imageUrls = new ArrayList<String>();
								for (int i = 0; i < carousel.size(); i++) {
									imageUrls.add(i, carousel.get(i).getPic());
								}
								initialize();
								if (subjects != null && subjects.size() > 0) {
									homeSubjectAdapter.updateList(subjects);
									homeSubjectAdapter.notifyDataSetChanged();
								}

								if (group != null && group.size() > 0) {
									homeGroupAdapter.updateList(group);
									homeGroupAdapter.notifyDataSetChanged();
								}
								// 缓存头数据
								FileUtil.saveObject(mContext, homeHeaderInfo,
										FileUtil.Filename.Homeheaderinfo
												.toString());
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Both failure overloads, for a text body and for a JSON error body, close
						// the indicator and show the same toast; getListData is not started on
						// these paths.
						pullToRefreshScrollview.onRefreshComplete();
						showShortToast("网络异常");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						pullToRefreshScrollview.onRefreshComplete();
						showShortToast("网络异常");
					}
				});

	}

	/**
	 * 获取精彩推荐和超低折扣数据
	 */
	private void getListData() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("city", city_name.getText().toString());
		mAsyncHttpHelper.get(context, GlobalConfig.BASE_URL + "indexBody", map,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							// In this handler, success, a false success flag and a thrown
							// exception each close the refresh indicator; the last two also show
							// the network error toast.
							if (response.optBoolean("success")) {
								// 解析json数据
								Gson gson = new Gson();
								homeList = gson.fromJson(
										response.optString("data"),
										HomeList.class);
								recommend = homeList.getRecommend();
								// A section is shown and given a new adapter only when its list is
								// non-empty; an empty list leaves that section's visibility and
								// adapter unchanged.
								if (recommend.size() > 0) {
									jingcaituijian_title_rl
											.setVisibility(View.VISIBLE);
									jingcaituijian_title_rl_line
											.setVisibility(View.VISIBLE);
									jingcaituijian_list
											.setVisibility(View.VISIBLE);
									jingcaituijianAdapter = new JingcaituijianAdapter(
											context, recommend);
									jingcaituijian_list
											.setAdapter(jingcaituijianAdapter);
								}
								onsale = homeList.getOnsale();
								if (onsale.size() > 0) {
									chaodizhekou_title_rl
											.setVisibility(View.VISIBLE);
									chaodizhekou_title_rl_line
											.setVisibility(View.VISIBLE);
									chaodizhekou_list
											.setVisibility(View.VISIBLE);
									chaodizhekouAdapter = new ChaodizhekouAdapter(
											context, onsale);
									chaodizhekou_list
											.setAdapter(chaodizhekouAdapter);
								}
								// Saved under the file name readLocalObject reads, so the next
								// view creation starts from this body.
								FileUtil.saveObject(mContext, homeList,
										FileUtil.Filename.Homelist.toString());
								pullToRefreshScrollview.onRefreshComplete();
							} else {
								pullToRefreshScrollview.onRefreshComplete();
								showShortToast("网络异常");
							}
						} catch (Exception e) {
							e.printStackTrace();
							pullToRefreshScrollview.onRefreshComplete();
							showShortToast("网络异常");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						pullToRefreshScrollview.onRefreshComplete();
						showShortToast("网络异常");
					}
				});

	}

	/**
	 * 日志广告图片
	 * 
	 * @param adv
	 * @param advCategory
	 */
	private void sendAdLog(String adv, String advCategory) {
		// Both handlers below are empty, so the log result never affects the navigation the
		// callers start right after this call.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("adv", adv);
		map.put("advCategory", advCategory);
		mAsyncHttpHelper.post(context, GlobalConfig.BASE_URL + "adv/log", map,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
					}

				});

	}

	private CycleViewPager cycleViewPager;
	/**
	 * Rebuilt on every initialize call and handed to the pager with the carousel list.
	 */
	private List<ImageView> views = null;
	// 轮播图图片
	private List<String> imageUrls = null;

	/**
	 * 轮播图
	 */
	@SuppressLint("NewApi")
	private void initialize() {

		// The cast requires the host to be MainActivity; the pager is a separate fragment found
		// through its fManager, and this method only feeds it data.
		cycleViewPager = (CycleViewPager) ((MainActivity) mContext).fManager
				.findFragmentById(R.id.fragment_cycle_viewpager_content);

		// 将最后一个ImageView添加进来
		views = new ArrayList<ImageView>();
		// The views are padded for looping: carousel [A, B, C] gives [C, A, B, C, A], n + 2 images
		// with the last copied in front and the first copied at the end. A null or empty carousel
		// leaves the pager unconfigured.
		if (null != carousel && carousel.size() > 0) {
			views.add(ViewFactory.getImageView(context,
					carousel.get(carousel.size() - 1).getPic()));
			for (int i = 0; i < carousel.size(); i++) {
				views.add(ViewFactory.getImageView(context, carousel.get(i)
						.getPic()));
			}
			// 将第一个ImageView添加进来
			views.add(ViewFactory.getImageView(context, carousel.get(0)
					.getPic()));

			// 设置循环，在调用setData方法前调用
			cycleViewPager.setCycle(true);

			cycleViewPager.setData(views, carousel, mAdCycleViewListener);
			cycleViewPager.setWheel(true);

			// 设置轮播时间
			cycleViewPager.setTime(5000);
			// 设置圆点指示图标组居中显示
			cycleViewPager.setIndicatorCenter();
		}

	}

	/**
	 * Clicks act only while the pager is in cycle mode, which initialize turns on before setData.
	 * Type 1 opens an attraction's detail, type 2 opens a topic page with its url and title, and
	 * any other type only sends the ad log.
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(Carousel carousel, int position, View imageView) {
			if (cycleViewPager.isCycle()) {
				// 发送广告日志信息
				sendAdLog(carousel.getAdv(), carousel.getAdvCategory());
				// 景点
				if (carousel.getType() == 1) {
					Bundle bundle = new Bundle();
					bundle.putString("id", carousel.getAttractionId());
					startActivity(ScenicDetailActivity.class, bundle);
					// 专题
				} else if (carousel.getType() == 2) {
					Bundle bundle = new Bundle();
					bundle.putString("url", carousel.getUrl());
					bundle.putString("title", carousel.getTitle());
					startActivity(ZhuanTiActivity.class, bundle);
				}
			}
		}

	};

	// 定位结果回调
	private BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// Positioning stops as soon as a fix arrives; coordinates are stored as floats,
			// narrowed from the SDK's double values.
			locationService.stop();

			APPLogger.i("当前的经纬度：", location.getLongitude() + "===" + location.getLatitude());
			sharePreferenceUtil.setLongitude((float) location.getLongitude());
			sharePreferenceUtil.setLatitude((float) location.getLatitude());

			String temp = location.getAddress().city;

			// A null or empty city returns before the unregister at the end, so the listener stays
			// registered until onStop.
			if (temp == null || temp.length() == 0) {
				return;
			}
			// Cuts at the last 市, so 海口市 becomes 海口; a name without 市 is kept whole.
			int len = temp.lastIndexOf("市");

			if (len != -1) {
				temp = temp.substring(0, len);
			}
			sharePreferenceUtil.setLocationCity(temp);
			// Sends the located city and the displayed label; the server's isSame flag decides
			// whether a prompt follows.
			reqChangeCity(temp, city_name.getText().toString().trim());

			locationService.unregisterListener(mListener); // 注销掉监听

		}

	};

	private LocationService locationService;

	/**
	 * Needs the fragment attached, since both the location service and the launch intent come from
	 * getActivity().
	 */
	private void initBaiduSDK() {
		// -----------location config ------------
		locationService = ((MyApplication) getActivity().getApplication()).locationService;
		// 获取locationservice实例
		locationService.registerListener(mListener);
		// 注册监听
		int type = getActivity().getIntent().getIntExtra("from", 0);
		// The launch intent's from extra picks the option: 0 or absent uses the default client
		// option, 1 uses getOption(), and any other value leaves the current option in place.
		if (type == 0) {
			locationService
					.setLocationOption(locationService
							.getDefaultLocationClientOption());
		} else if (type == 1) {
			locationService.setLocationOption(locationService.getOption());
		}
		locationService.start();// 定位SDK
	}

	@Override
	public void onResume() {
		// When the stored current city is non-empty and differs from the label, the label is
		// updated and getHeaderData reruns both requests for that city.
		String city_current = sharePreferenceUtil.getCurrentCity();
		if (city_current != null && !city_current.equals("")
				&& !city_name.getText().toString().equals(city_current)) {

			city_name.setText(city_current);
			getHeaderData();
		}

		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// The identity check clears the static title only while it is still this view's own title
		// bar, so a newer fragment's title is left in place.
		if (title != null && title == mView.findViewById(R.id.title)) {
			title = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onStop() {

		// Positioning is not restarted in onResume; only a new onCreateView calls initBaiduSDK
		// again.
		locationService.unregisterListener(mListener); // 注销掉监听
		locationService.stop(); // 停止定位服务

		super.onStop();
	}

	/**
	 * Both static helpers require a bound HomeFragment view that has not been destroyed, since
	 * title is null otherwise and the call throws.
	 */
	public static void hideTitle() {
		title.setVisibility(View.GONE);
	}
	
	public static void showTitle() {
		title.setVisibility(View.VISIBLE);
	}

	/**
	 * 从本地读取对象
	 */
	private void readLocalObject() {
		// Reads the objects saved by getHeaderData and getListData under the same file names; each
		// result is checked for null before use.
		homeHeaderInfo = (HomeHeaderInfo) FileUtil.readObject(mContext,
				FileUtil.Filename.Homeheaderinfo.toString());
		homeList = (HomeList) FileUtil.readObject(mContext,
				FileUtil.Filename.Homelist.toString());
		// Fills the same fields, adapters and carousel as the header success handler, so it must
		// run after findViewById has bound them.
		if (homeHeaderInfo != null) {
			carousel = homeHeaderInfo.getCarousel();
			subjects = homeHeaderInfo.getSubjects();
			group = homeHeaderInfo.getGroup();
			// 图片地址
			imageUrls = new ArrayList<String>();
			for (int i = 0; i < carousel.size(); i++) {
				imageUrls.add(i, carousel.get(i).getPic());
			}
			initialize();
			if (subjects != null && subjects.size() > 0) {
				homeSubjectAdapter.updateList(subjects);
				homeSubjectAdapter.notifyDataSetChanged();
			}

			if (group != null && group.size() > 0) {
				homeGroupAdapter.updateList(group);
				homeGroupAdapter.notifyDataSetChanged();
			}
		}
		if (homeList != null) {
			recommend = homeList.getRecommend();
			if (recommend.size() > 0) {
				jingcaituijian_title_rl.setVisibility(View.VISIBLE);
				jingcaituijian_title_rl_line.setVisibility(View.VISIBLE);
				jingcaituijian_list.setVisibility(View.VISIBLE);
				jingcaituijianAdapter = new JingcaituijianAdapter(context,
						recommend);
				jingcaituijian_list.setAdapter(jingcaituijianAdapter);
			}
			onsale = homeList.getOnsale();
			if (onsale.size() > 0) {
				chaodizhekou_title_rl.setVisibility(View.VISIBLE);
				chaodizhekou_title_rl_line.setVisibility(View.VISIBLE);
				chaodizhekou_list.setVisibility(View.VISIBLE);
				chaodizhekouAdapter = new ChaodizhekouAdapter(context, onsale);
				chaodizhekou_list.setAdapter(chaodizhekouAdapter);
			}
		}

		APPLogger.i("首页读取缓存", "首页读取缓存-----");
	}

	private View title_bottom_line;

	/**
	 * 自动定位当前城市
	 * 
	 * @param cityName
	 * @param currentCityName
	 */
	private void reqChangeCity(String cityName, String currentCityName) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cityName", cityName);
		map.put("currentCityName", currentCityName);

		mAsyncHttpHelper.get(context,
				GlobalConfig.BASE_URL + "city/location", map,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						JSONObject json = response.optJSONObject("data");
						// Only a success response with isSame false acts: it opens
						// CityChangeDialog with the server's city name, city ID and message, and
						// stores that server name as the location city, replacing the one
						// onReceiveLocation saved. Failures are ignored.
						if (response.optBoolean("success")) {
							if (!json.optBoolean("isSame")) {
								String city = json.optString("cityName");
								String cityId = json.optString("cityId");

								Intent intent = new Intent(mContext,
										CityChangeDialog.class);
								intent.putExtra("location_city", city);
								intent.putExtra("cityId", cityId);
								intent.putExtra("message",
										json.optString("message"));
								// Started from mContext and not for a result, so nothing returns
								// to this fragment directly.
								mContext.startActivity(intent);
								isShow = true;
								sharePreferenceUtil.setLocationCity(city);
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

	private boolean isShow = false;

}
