/*
 * Builds the scenic home screen for the chosen city: a looping image banner, a grid of groups
 * followed by subjects, and two attraction lists. onCreate finds the views, fills them from
 * objects cached by FileUtil, then calls getHeaderData if the network is up. getHeaderData's
 * success handler starts getListData, and each handler caches its parsed result for the next
 * launch. Pull-down refresh, the retry text and a city change seen in onResume all re-run
 * getHeaderData. The carousel, group, subjects, recommend and onsale fields back both the adapters
 * and the click handlers, so each list must be swapped together with its adapter.
 */
package com.elvirix.ticket.ui.scenic;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.scenic.ChaodizhekouAdapter1;
import com.elvirix.ticket.adapter.scenic.JingcaituijianAdapter1;
import com.elvirix.ticket.adapter.scenic.ScenicGuidAdapter;
import com.elvirix.ticket.bean.scenic.Carousel;
import com.elvirix.ticket.bean.scenic.Groups;
import com.elvirix.ticket.bean.scenic.HomeHeaderInfo;
import com.elvirix.ticket.bean.scenic.HomeList;
import com.elvirix.ticket.bean.scenic.Onsale;
import com.elvirix.ticket.bean.scenic.Recommend;
import com.elvirix.ticket.bean.scenic.Subjects;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.AppUtil;
import com.elvirix.ticket.common.utils.FileUtil;
import com.elvirix.ticket.common.utils.InternetUtil;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.elvirix.ticket.common.utils.ViewFactory;
import com.elvirix.ticket.common.view.CircularProgress;
import com.elvirix.ticket.common.view.CycleViewPager;
import com.elvirix.ticket.common.view.MyGridView;
import com.elvirix.ticket.common.view.MyListView;
import com.elvirix.ticket.config.GlobalConfig;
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

import org.json.JSONObject;

/**
 * One onClick serves every header view registered in initView, switching on the view id; the grid
 * and the two lists have their own item listeners.
 */
public class HomeActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Set to this activity in onCreate; initData casts it back to HomeActivity to reach fManager,
	 * so it must stay this activity.
	 */
	private Context mContext;
	private CycleViewPager home_cycle_viewpager; // 自定义的无限轮播框
	private ImageView activity_home_back_btn ,activity_home_search;
	private RelativeLayout rlCity;
	private LinearLayout llNoNetWork;
	private TextView activity_home_city,tvReTry;
	private ImageView activity_home_city_right;
	private RelativeLayout actvity_home_shenbian_rl;
	private RelativeLayout activity_home_zhoubian_rl;
	private RelativeLayout gengduo_recommended;
	private RelativeLayout activity_home_gengduotuiju;
	private MyListView jingcaituijian_list;
	private MyListView chaodizhekou_list;
	public FragmentManager fManager;
	private MyGridView mGridView;
	private CircularProgress cpLoading;
	private PullToRefreshScrollView pullToRefreshScrollview;
	private Button btn_top_home;
	private RelativeLayout gengduotuiju_rl;
	
	private HomeHeaderInfo homeHeaderInfo;
	private HomeList homeList;
	/**
	 * Starts empty so the first initData call adds no banner views; later replaced by the list
	 * inside HomeHeaderInfo.
	 */
	private List<Carousel> carousel = new ArrayList<Carousel>(); // 广告集合
	private List<ImageView> views = null; // 广告图放置集合
	private List<String> imageUrls = null;
	/**
	 * Grid cells are laid out as all groups first, then all subjects, so the grid click handler
	 * relies on this size to split positions.
	 */
	private List<Groups> group = new ArrayList<Groups>();// 推荐集合
	private List<Subjects> subjects = new ArrayList<Subjects>();
	/**
	 * Indexed by row position in the list click handler, so it must be the same list passed to the
	 * adapter.
	 */
	private List<Recommend> recommend = new ArrayList<Recommend>();	// 景点推荐集合
	private List<Onsale> onsale = new ArrayList<Onsale>();	// 超低折扣集合
	private ScenicGuidAdapter gvAdapter;
	private JingcaituijianAdapter1 jingcaituijianAdapter = null;
	private ChaodizhekouAdapter1 chaodizhekouAdapter = null;

	/**
	 * Created in initView; holds the selected scenic city name and id, read again in onResume to
	 * detect a city change.
	 */
	protected SharePreferenceUtil sharePreferenceUtil = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_attraction);
		
		mContext = this;
		// initView must run first: it finds the views and creates sharePreferenceUtil, which
		// readLocalObject and the requests use.
		initView();
		initData();
		readLocalObject();
		
		// With a network the content area is shown at once, so cached content stays visible while
		// the header request runs; without one the no-network panel covers it even if a cache was
		// loaded.
		if (InternetUtil.isNetWorking(mContext)) {
			llNoNetWork.setVisibility(View.GONE);
			cpLoading.setVisibility(View.GONE);
			btn_top_home.setVisibility(View.GONE);
			pullToRefreshScrollview.setVisibility(View.VISIBLE);
			getHeaderData();
		} else {
			llNoNetWork.setVisibility(View.VISIBLE);
			cpLoading.setVisibility(View.GONE);
			btn_top_home.setVisibility(View.GONE);
			pullToRefreshScrollview.setVisibility(View.INVISIBLE);
		}
	}

	// 控件的初始化
	public void initView() {
		llNoNetWork = (LinearLayout) findViewById(R.id.ll_nonetwork_scenic_home);
		tvReTry = (TextView) findViewById(R.id.tv_nonetwork_scenic_home);
		tvReTry.setOnClickListener(this);
		cpLoading = (CircularProgress) findViewById(R.id.cp_loading_scenichome);
		rlCity = (RelativeLayout) findViewById(R.id.rl_city_home_scenic);//选择城市
		rlCity.setOnClickListener(this);
		activity_home_back_btn = (ImageView) findViewById(R.id.activity_home_back_btn);
		activity_home_back_btn.setOnClickListener(this);
		activity_home_search = (ImageView) findViewById(R.id.activity_home_search);
		activity_home_search.setOnClickListener(this);
		mGridView = (MyGridView) findViewById(R.id.gv_home_scenic);
		activity_home_city = (TextView) findViewById(R.id.activity_home_city);
		activity_home_city_right = (ImageView) findViewById(R.id.activity_home_city_right);
		activity_home_city_right.setOnClickListener(this);
		actvity_home_shenbian_rl = (RelativeLayout) findViewById(R.id.actvity_home_shenbian_rl);
		actvity_home_shenbian_rl.setOnClickListener(this);
		activity_home_zhoubian_rl = (RelativeLayout) findViewById(R.id.activity_home_zhoubian_rl);
		activity_home_zhoubian_rl.setOnClickListener(this);
		gengduo_recommended = (RelativeLayout) findViewById(R.id.gengduo_recommended);
		gengduo_recommended.setOnClickListener(this);
		activity_home_gengduotuiju = (RelativeLayout) findViewById(R.id.activity_home_gengduotuiju);
		activity_home_gengduotuiju.setOnClickListener(this);
		jingcaituijian_list = (MyListView) findViewById(R.id.recommended_listview);
		chaodizhekou_list = (MyListView) findViewById(R.id.discountf_listview);
		pullToRefreshScrollview = (PullToRefreshScrollView) findViewById(R.id.pullToRefreshScrollview);
		btn_top_home = (Button) findViewById(R.id.btn_top_home);
		btn_top_home.setOnClickListener(this);
		gengduotuiju_rl = (RelativeLayout) findViewById(R.id.gengduotuiju_rl);
		gengduotuiju_rl.setOnClickListener(this);
		
		sharePreferenceUtil = new SharePreferenceUtil(mContext);
		
		// The spinner shows and the content is hidden until a cache read or a response switches
		// them; the city text set here is later sent as the "city" parameter.
		cpLoading.setVisibility(View.VISIBLE);
		pullToRefreshScrollview.setVisibility(View.INVISIBLE);
		activity_home_city.setText(sharePreferenceUtil.getScenicCity());
		
		
		pullToRefreshScrollview
				.setScrollViewListener(new PullToRefreshScrollView.ScrollViewListener() {
					@Override
					public void onScrollChanged(ScrollView scrollView, int x,
							int y, int oldx, int oldy) {
						AppUtil.dip2px(mContext, 125.0F);
						// The two thresholds give a dead band: between 100 and 1000 the button
						// keeps its last state, so scrolling up from 1200 to 500 leaves it
						// visible.
						if (y < 100) {
							btn_top_home.setVisibility(View.GONE);
						} else if (y > 1000) {
							btn_top_home.setVisibility(View.VISIBLE);
						}
					}
				});
		// Only the start (pull-down) loading layout gets these labels; the end layout is left as
		// is.
		ILoadingLayout startLabels = pullToRefreshScrollview
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setReleaseLabel("松开加载...");// 下来达到一定距离时，显示的提示
		startLabels.setRefreshingLabel("正在加载...");// 刷新时
		pullToRefreshScrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Only a pull from the top triggers a reload; with no network
						// onRefreshComplete must still be called or the refresh header stays open.
						if (refreshView.isHeaderShown()) {
							if (InternetUtil.checkNet(mContext)) {
								getHeaderData();
							} else {
								pullToRefreshScrollview.onRefreshComplete();
								Toast.makeText(mContext, "网络连接失败，请检查一下网络设置",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
		
		// A default ColorDrawable is transparent, which removes the grid's selection highlight.
		mGridView.setSelector(new ColorDrawable());
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Example with 3 groups and 5 subjects: position 2 opens the list for group 2;
				// position 5 gives m=2 and opens subject 2 with the stored city id; position 7
				// gives m=4, the last subject, which opens MoreThemeActivity instead. With no
				// groups, taps are ignored.
				if (group != null && group.size() > 0) {
					if (position < group.size()) {
						Bundle bundle = new Bundle();
						bundle.putInt("groupId", homeHeaderInfo.getGroup().get(position).getId());
						Intent intent = new Intent();
						intent.putExtras(bundle);
						intent.setClass(mContext,ScenicListActivity.class);
						startActivity(intent);
					} else {
						int m = position - group.size();
						Intent intent = new Intent();
						if (subjects.size()-1 == m) {
							intent.setClass(mContext,MoreThemeActivity.class);
						} else {
							Bundle bundle = new Bundle();
							// position - group.size() is m; homeHeaderInfo's lists are the same
							// objects the fields were assigned from.
							bundle.putString("subjectId",homeHeaderInfo.getSubjects().get(position - group.size()).getCatid());
							bundle.putString("cityId",sharePreferenceUtil.getScenicCityId());
							System.out.println("传过去的id"+sharePreferenceUtil.getScenicCityId());
							intent.setClass(mContext,ScenicListActivity.class);
							intent.putExtras(bundle);
						}
						startActivity(intent);
					}
				}
			}
		});
		
		jingcaituijian_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Logs the ad for this row, then opens the detail screen with the row's attraction
				// id.
				sendAdLog(recommend.get(arg2).getAdv(),recommend.get(arg2).getAdvCategory());
				Bundle bundle = new Bundle();
				bundle.putString("id", recommend.get(arg2).getAttractionId());
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(mContext, ScenicDetailActivity.class);
				startActivity(intent);
			}
		});
		
		chaodizhekou_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,	long arg3) {
				// Same flow as the recommended list, indexing onsale instead.
				sendAdLog(onsale.get(arg2).getAdv(),onsale.get(arg2).getAdvCategory());
				Bundle bundle = new Bundle();
				bundle.putString("id", onsale.get(arg2).getAttractionId());
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(mContext, ScenicDetailActivity.class);
				startActivity(intent);
			}
		});
		
		
	}
	
	/*获取首页头部数据*/
	private void getHeaderData(){
		// Sends the displayed city text; a city changed in onResume is therefore used here.
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("city", activity_home_city.getText().toString());
		mAsyncHttpHelper.get(mContext, GlobalConfig.SCENIC_HOME,map, new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// The list request starts before the success flag is checked, so the lists refresh
				// even when the header payload is rejected.
				getListData();
				cpLoading.setVisibility(View.GONE);
				pullToRefreshScrollview.setVisibility(View.VISIBLE);
				llNoNetWork.setVisibility(View.GONE);
				try {
					// When the flag is true the "data" string is parsed, the shared lists
					// replaced, the banner rebuilt and the grid adapter replaced only if both
					// groups and subjects are non-empty; otherwise the old grid stays.
					if(response.optBoolean("success")){
						Gson gson = new Gson();
						homeHeaderInfo = gson.fromJson(response.optString("data"), HomeHeaderInfo.class);
						
						carousel = homeHeaderInfo.getCarousel();
						subjects = homeHeaderInfo.getSubjects();
						group = homeHeaderInfo.getGroup();
						
						imageUrls = new ArrayList<String>();
						for (int i = 0; i <carousel.size(); i++) {
							imageUrls.add(i, carousel.get(i).getPic());
						}
						
						initData();	// 广告控件加载
						
						if (subjects != null && subjects.size() > 0 && group != null && group.size() > 0) {
							gvAdapter = new ScenicGuidAdapter(mContext, group,subjects);
							mGridView.setAdapter(gvAdapter);
						}
						// Saved under the name readLocalObject reads on the next launch.
						FileUtil.saveObject(mContext, homeHeaderInfo, FileUtil.Filename.ScenicHomeCache.toString());
						pullToRefreshScrollview.onRefreshComplete();
						}
					
				} catch (Exception e) {
					e.printStackTrace();
					pullToRefreshScrollview.onRefreshComplete();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// A failed request still reveals the content area, which shows whatever the cache
				// supplied, not the no-network panel.
				pullToRefreshScrollview.onRefreshComplete();
				cpLoading.setVisibility(View.GONE);
				pullToRefreshScrollview.setVisibility(View.VISIBLE);
				llNoNetWork.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Routes the JSON-shaped failure to the string variant so both failure forms
				// behave the same; a null errorResponse becomes the text "null".
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}
	/*获取首页列表数据*/
	private void getListData(){
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("city", activity_home_city.getText().toString());
		mAsyncHttpHelper.get(mContext, GlobalConfig.SCENIC_HOME_LIST,map, new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// Locals shadow the fields, so the fields are assigned explicitly before the
					// adapters are built; an empty list hides its view.
					if(response.optBoolean("success")){
						Gson gson = new Gson();
						homeList = gson.fromJson(response.optString("data"), HomeList.class);
						
						/*景点推荐资料*/
						List<Recommend> recommend = homeList.getRecommend();
						HomeActivity.this.recommend = recommend;
						if(recommend.size() > 0){
							jingcaituijian_list.setVisibility(View.VISIBLE);
							jingcaituijianAdapter = new JingcaituijianAdapter1(mContext, recommend);
							jingcaituijian_list.setAdapter(jingcaituijianAdapter);
						}else{
							jingcaituijian_list.setVisibility(View.GONE);
						}
						/*超低折扣资料*/
						List<Onsale> onsale = homeList.getOnsale();
						HomeActivity.this.onsale = onsale;
						if(onsale.size() > 0){
							chaodizhekou_list.setVisibility(View.VISIBLE);
							chaodizhekouAdapter = new ChaodizhekouAdapter1(mContext, onsale);
							chaodizhekou_list.setAdapter(chaodizhekouAdapter);
						}else{
							chaodizhekou_list.setVisibility(View.GONE);
						}
						FileUtil.saveObject(mContext, homeList, FileUtil.Filename.ScenicHomeListCache.toString());
						pullToRefreshScrollview.onRefreshComplete();
						}else{
							// A duration of 1 equals Toast.LENGTH_LONG.
							Toast.makeText(mContext, "网络异常", 1).show();
						}
					// Runs after either flag branch, so the refresh header closes even when the
					// response reports failure.
					pullToRefreshScrollview.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext, "网络异常", 1).show();
					pullToRefreshScrollview.onRefreshComplete();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				pullToRefreshScrollview.onRefreshComplete();
				Toast.makeText(mContext, "网络异常", 1).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}
	
	
	/**
	 * 广告图的加载
	 */
	public void initData() {
		// Called from onCreate, after a header response and after a cache read; the banner
		// fragment is looked up again each time.
		fManager = getSupportFragmentManager();
		home_cycle_viewpager = (CycleViewPager) ((HomeActivity) mContext).fManager
				.findFragmentById(R.id.home_cycle_viewpager);
		
		views = new ArrayList<ImageView>();
		// Padding makes the loop seamless: for carousel A, B, C the views are C, A, B, C, A. A
		// single item still yields three views but cycling is turned off.
		if (carousel!= null && carousel.size() > 0) {
			// 将最后一个ImageView添加进来
			views.add(ViewFactory.getImageView(mContext, carousel.get(carousel.size() - 1).getPic()));
			for (int i = 0; i < carousel.size(); i++) {
				views.add(ViewFactory.getImageView(mContext, carousel.get(i).getPic()));
			}
			// 将第一个ImageView添加进来
			views.add(ViewFactory.getImageView(mContext, carousel.get(0).getPic()));
			// 设置循环，在调用setData方法前调用
			if(carousel.size()==1){
				home_cycle_viewpager.setCycle(false);
			}else{
				home_cycle_viewpager.setCycle(true);
			}
			// 加载数据
			home_cycle_viewpager.setData(views, carousel, mAdCycleViewListener);
			// 设置轮播
			home_cycle_viewpager.setWheel(true);

			// 设置轮播时间
			home_cycle_viewpager.setTime(5000);
			// 设置圆点指示图标组居中显示
			home_cycle_viewpager.setIndicatorCenter();
		}
	}

	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
		@Override
		public void onImageClick(final Carousel carousel, int postion, View imageView) {
			// Taps act only while cycling is on, so a single-image banner does nothing; type 1
			// opens an attraction, type 2 opens a topic page with url and title, other types are
			// logged only.
			if (home_cycle_viewpager.isCycle()) {
				sendAdLog(carousel.getAdv(),carousel.getAdvCategory());
				if (carousel.getType()==1) {
					Intent intent = new Intent(HomeActivity.this,ScenicDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", carousel.getAttractionId());
					intent.putExtras(bundle);
					startActivity(intent);
				} else if(carousel.getType()==2) {
					Intent intent = new Intent(HomeActivity.this,ZhuanTiActivity.class);
					Bundle bundle = new Bundle();
					System.out.println("地址-》"+carousel.getUrl());
					bundle.putString("url", carousel.getUrl());
					bundle.putString("title", carousel.getTitle());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		}
	};
	/*广告请求*/
	private void sendAdLog(final String adv ,final String advCategory){
		// The Handler is made on the calling (UI) thread and posts the POST to BASE_URL plus
		// "adv/log" after 1000 ms; both response callbacks ignore the result.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("adv", adv);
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
				});
			}
		}, 1000);
	}
	
	/**
	 * Fills the screen from the files written by the two success handlers; a missing cache gives
	 * null and its section is skipped.
	 */
	private void readLocalObject() {
		homeHeaderInfo = (HomeHeaderInfo)FileUtil.readObject(mContext, FileUtil.Filename.ScenicHomeCache.toString());
		homeList = (HomeList)FileUtil.readObject(mContext, FileUtil.Filename.ScenicHomeListCache.toString());
		// Only this branch hides the spinner and shows the content, so a list cache without a
		// header cache leaves the screen hidden until a response arrives.
		if (homeHeaderInfo != null) {
			System.out.println("景区首页读取的缓存");
			carousel = homeHeaderInfo.getCarousel();
			subjects = homeHeaderInfo.getSubjects();
			group = homeHeaderInfo.getGroup();
			
			imageUrls = new ArrayList<String>();
			for (int i = 0; i <carousel.size(); i++) {
				imageUrls.add(i, carousel.get(i).getPic());
			}
			
			initData();	// 广告控件加载
			
			if (subjects != null && subjects.size() > 0 && group != null && group.size() > 0) {
				gvAdapter = new ScenicGuidAdapter(mContext, group,subjects);
				mGridView.setAdapter(gvAdapter);
			}
			cpLoading.setVisibility(View.GONE);
			pullToRefreshScrollview.setVisibility(View.VISIBLE);
		}
		
		// Unlike the network path, an empty cached list leaves its view's visibility unchanged.
		if (homeList != null) {
			// 景点推荐缓存
			recommend = homeList.getRecommend();
			if(recommend.size() > 0){
				jingcaituijian_list.setVisibility(View.VISIBLE);
				jingcaituijianAdapter = new JingcaituijianAdapter1(mContext, recommend);
				jingcaituijian_list.setAdapter(jingcaituijianAdapter);
			}
			// 超低折扣缓存
			onsale = homeList.getOnsale();
			if(onsale.size() > 0){
				chaodizhekou_list.setVisibility(View.VISIBLE);
				chaodizhekouAdapter = new ChaodizhekouAdapter1(mContext, onsale);
				chaodizhekou_list.setAdapter(chaodizhekouAdapter);
			}
		}
		APPLogger.i("首页读取缓存", "首页读取缓存-----");
	}

	@Override
	public void onClick(View v) {
		// One Intent is shared by all cases; each case sets its own target.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.activity_home_back_btn:
			finish();
			break;
		case R.id.activity_home_search:
			intent.setClass(this, SearchActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.rl_city_home_scenic:
			intent.setClass(this, CitySelectActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			break;
		case R.id.actvity_home_shenbian_rl:
			intent.setClass(this, NearScenicListActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			break;
		case R.id.activity_home_zhoubian_rl:
			intent.setClass(this, NearCityScenicListActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			break;
		case R.id.activity_home_gengduotuiju:
			Bundle bundle = new Bundle();
			// Opens the attraction list with sort id "1" for the stored city; the gengduotuiju_rl
			// case below does the same with "4".
			bundle.putString("sortId", "1");
			bundle.putString("cityId", sharePreferenceUtil.getScenicCityId());
			intent.setClass(mContext, ScenicListActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.gengduotuiju_rl:
			Bundle bundle1 = new Bundle();
			bundle1.putString("sortId", "4");
			bundle1.putString("cityId", sharePreferenceUtil.getScenicCityId());
			intent.setClass(mContext, ScenicListActivity.class);
			intent.putExtras(bundle1);
			startActivity(intent);
			break;
		case R.id.btn_top_home:
			// Posting defers the scroll to the next UI pass; the button is hidden at once rather
			// than waiting for the scroll listener.
			pullToRefreshScrollview.post(new Runnable() {
				@Override
				public void run() {
					((ScrollView) pullToRefreshScrollview
							.getRefreshableView()).setScrollY(0);
				}
			});
			btn_top_home.setVisibility(View.GONE);
			break;
		case R.id.tv_nonetwork_scenic_home:
			// Rechecks the network; on success the spinner shows until a getHeaderData callback
			// reveals the content.
			if (InternetUtil.isNetWorking(mContext)) {
				llNoNetWork.setVisibility(View.GONE);
				cpLoading.setVisibility(View.VISIBLE);
				pullToRefreshScrollview.setVisibility(View.INVISIBLE);
				getHeaderData();
			} else {
				llNoNetWork.setVisibility(View.VISIBLE);
				cpLoading.setVisibility(View.GONE);
				pullToRefreshScrollview.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		// Returning from city selection stores a new city; a non-empty value that differs from the
		// displayed text updates it and reloads. On the first resume the text was set from the
		// same preference in initView, so no extra request is made.
		String city_current = sharePreferenceUtil.getScenicCity();
		if (city_current != null && !city_current.equals("")) {
			if (!activity_home_city.getText().toString().equals(city_current)) {
				activity_home_city.setText(city_current);
				cpLoading.setVisibility(View.VISIBLE);
				pullToRefreshScrollview.setVisibility(View.INVISIBLE);
				getHeaderData();
			}
		}
		super.onResume();
	}
}
