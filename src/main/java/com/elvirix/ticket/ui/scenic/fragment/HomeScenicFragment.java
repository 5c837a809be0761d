/*
 * Drives the scenic home screen: it shows cached content at once, then fetches fresh header data
 * (carousel, subject grid, group grid) and body data (recommended and discount lists) for the city
 * shown in the title bar. onCreateView sets the order: an upgrade check and a location request
 * start asynchronously, the views are bound, the disk cache is rendered, and then init applies the
 * in-memory cache and sends the header request, whose success handler chains the body request.
 * Both responses replace the shared list fields that the item click handlers index into, and each
 * is saved back to disk for the next launch. The location callback and onResume can change the
 * displayed city, and either change triggers a new header fetch.
 */
package com.elvirix.ticket.ui.scenic.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.elvirix.ticket.MyApplication;
import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.scenic.ChaodizhekouAdapter;
import com.elvirix.ticket.adapter.scenic.HomeGroupAdapter;
import com.elvirix.ticket.adapter.scenic.HomeSubjectAdapter;
import com.elvirix.ticket.adapter.scenic.JingcaituijianAdapter;
import com.elvirix.ticket.bean.scenic.Carousel;
import com.elvirix.ticket.bean.scenic.Groups;
import com.elvirix.ticket.bean.scenic.HomeHeaderInfo;
import com.elvirix.ticket.bean.scenic.HomeList;
import com.elvirix.ticket.bean.scenic.Onsale;
import com.elvirix.ticket.bean.scenic.Recommend;
import com.elvirix.ticket.bean.scenic.Subjects;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.base.BaseFragment;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.AppUtil;
import com.elvirix.ticket.common.utils.Base64Coder;
import com.elvirix.ticket.common.utils.FileUtil;
import com.elvirix.ticket.common.utils.InternetUtil;
import com.elvirix.ticket.common.utils.ViewFactory;
import com.elvirix.ticket.common.view.CycleViewPager;
import com.elvirix.ticket.common.view.MyListView;
import com.elvirix.ticket.config.CacheManager;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.dialog.DeleteTicketPeopleDialog;
import com.elvirix.ticket.dialog.ServicePhoneDialog;
import com.elvirix.ticket.location.service.LocationService;
import com.elvirix.ticket.ui.scenic.CitySelectActivity;
import com.elvirix.ticket.ui.scenic.MainScenicActivity;
import com.elvirix.ticket.ui.scenic.MoreThemeActivity;
import com.elvirix.ticket.ui.scenic.NearCityScenicListActivity;
import com.elvirix.ticket.ui.scenic.NearScenicListActivity;
import com.elvirix.ticket.ui.scenic.ScenicDetailActivity;
import com.elvirix.ticket.ui.scenic.ScenicListActivity;
import com.elvirix.ticket.ui.scenic.SearchActivity;
import com.elvirix.ticket.ui.scenic.ZhuanTiActivity;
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
 * Lint's ValidFragment check is suppressed because the only constructor takes a Context, while the
 * framework re-creates fragments through a public no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class HomeScenicFragment extends BaseFragment{
	/**
	 * Each adapter is replaced with a new instance whenever fresh data arrives, rather than being
	 * updated in place.
	 */
	private JingcaituijianAdapter jingcaituijianAdapter = null;
	private ChaodizhekouAdapter chaodizhekouAdapter = null;
	private HomeGroupAdapter homeGroupAdapter= null;
	private HomeSubjectAdapter homeSubjectAdapter= null;
	private HomeList homeList;
	private HomeHeaderInfo homeHeaderInfo;
	/**
	 * These lists start empty so that size checks and click lookups work before any data arrives.
	 * Each response or cache read replaces the list object, and the click handlers index into
	 * whichever list is current, which is the same list handed to the matching adapter.
	 */
	private List<Recommend> recommend = new ArrayList<Recommend>();
	private List<Onsale> onsale = new ArrayList<Onsale>();
	private List<Carousel> carousel = new ArrayList<Carousel>();
	private List<Subjects> subjects = new ArrayList<Subjects>();
	private List<Groups> group = new ArrayList<Groups>();
	/**
	 * Looked up from the hosting activity's fragment manager in initialize, not created here.
	 */
	private CycleViewPager cycleViewPager;
	// 图片地址的集合
	private List<String> imageUrls =null;
	// view的集合
	private List<ImageView> views = null;
	private GridView group_gridview;
	private GridView subjects_gridview;
	private MyListView jingcaituijian_list;
	private MyListView chaodizhekou_list;
	private RelativeLayout shenbian_rl;
	private RelativeLayout zhoubian_rl;
	private RelativeLayout jingcaituijian_title_rl;
	private RelativeLayout chaodizhekou_title_rl;
	private ImageView service_phone;
    private View chaodizhekou_title_rl_line;
    private View jingcaituijian_title_rl_line;
    private RelativeLayout home_title_search;
    private TextView city_name;
    private Button toTopBtn;
    private PullToRefreshScrollView pullToRefreshScrollview;
    /**
     * Kept from the constructor and used for adapters, dialogs and HTTP calls; other calls use the
     * inherited mContext instead.
     */
    private Context context;
    private View title_bottom_line;
    
    /**
     * The context goes to the base class and is also kept locally for the calls above.
     */
    public HomeScenicFragment(Context context){
		super(context);
		this.context = context;
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_home, null);
		// The upgrade check only needs the context, so it can start before any view is bound.
		checkUpdate();
		// The location callback reads city_name, which findViewById assigns on the next line; this
		// works only because the fix is delivered asynchronously.
		initBaiduSDK();
		// Must run before readLocalObject and init, because both write to the views bound here.
		findViewById();
		readLocalObject();
		init();
		return mView;
	}

	@Override
	protected void findViewById() {
		toTopBtn = (Button) findViewById(R.id.top_btn);
		service_phone = (ImageView) findViewById(R.id.service_phone);
		jingcaituijian_title_rl = (RelativeLayout) findViewById(R.id.jingcaituijian_title_rl);
		group_gridview = (GridView) findViewById(R.id.group_gridview);
		subjects_gridview = (GridView) findViewById(R.id.subjects_gridview);
		jingcaituijian_title_rl_line = findViewById(R.id.jingcaituijian_title_rl_line);
		chaodizhekou_title_rl = (RelativeLayout) findViewById(R.id.chaodizhekou_title_rl);
		chaodizhekou_title_rl_line = findViewById(R.id.chaodizhekou_title_rl_line);
		home_title_search = (RelativeLayout) findViewById(R.id.home_title_search);
		city_name = (TextView) findViewById(R.id.home_title_city_text);
		pullToRefreshScrollview =(PullToRefreshScrollView) findViewById(R.id.scrollview);
		jingcaituijian_list = (MyListView) findViewById(R.id.jingcaituijian_list);
		chaodizhekou_list = (MyListView) findViewById(R.id.chaodizhekou_list);
		shenbian_rl = (RelativeLayout) findViewById(R.id.shenbian_rl);
		zhoubian_rl = (RelativeLayout) findViewById(R.id.zhoubian_rl);
		title_bottom_line = findViewById(R.id.title_bottom_line);
		// The ids handled in widgetClick match the views registered with this fragment as click
		// listener here and in init.
		chaodizhekou_title_rl.setOnClickListener(this);
		jingcaituijian_title_rl.setOnClickListener(this);
		shenbian_rl.setOnClickListener(this);
		zhoubian_rl.setOnClickListener(this);
		toTopBtn.setOnClickListener(this);
		service_phone.setOnClickListener(this);
		// A tap first schedules an ad-log request, then opens the detail screen with the
		// attraction id at that position.
		jingcaituijian_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				sendAdLog(recommend.get(position).getAdv(), recommend.get(position).getAdvCategory());
				Bundle bundle = new Bundle();
				bundle.putString("id", recommend.get(position).getAttractionId());
				startActivity(ScenicDetailActivity.class, bundle);
			}
		});
		chaodizhekou_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				sendAdLog(onsale.get(position).getAdv(), onsale.get(position).getAdvCategory());
				Bundle bundle = new Bundle();
				bundle.putString("id", onsale.get(position).getAttractionId());
				startActivity(ScenicDetailActivity.class, bundle);
			}
		});
		group_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The group grid can be tapped before any header data exists, so the tap is
				// ignored until a group list is loaded.
				if(homeHeaderInfo != null && homeHeaderInfo.getGroup() != null && homeHeaderInfo.getGroup().size() > 0){
					Bundle bundle = new Bundle();
					bundle.putInt("groupId", homeHeaderInfo.getGroup().get(position).getId());
					startActivity(ScenicListActivity.class, bundle);
				}
			}
		});
		subjects_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(homeHeaderInfo != null && homeHeaderInfo.getSubjects() != null && homeHeaderInfo.getSubjects().size() > 0){
					// The last cell opens the full theme list. For example, with 8 subjects a tap
					// on position 7 opens MoreThemeActivity, and positions 0 to 6 open a list
					// filtered by that subject and the stored scenic city id.
					if(subjects.size() - 1 == position){
						startActivity(MoreThemeActivity.class);
					}else{
						Bundle bundle = new Bundle();
						bundle.putString("subjectId", homeHeaderInfo.getSubjects().get(position).getCatid());
						bundle.putString("cityId", sharePreferenceUtil.getScenicCityId());
						startActivity(ScenicListActivity.class, bundle);
					}
				}
			}
		});
	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.home_title_city_text:
			startActivity(CitySelectActivity.class);
			break;
		case R.id.service_phone:
			ServicePhoneDialog dialog = new ServicePhoneDialog(context, R.style.mystyle, R.layout.homeservicephonedialog);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			break;
		case R.id.home_title_search:
			 startActivity(SearchActivity.class);
			break;
		case R.id.shenbian_rl:
			startActivity(NearScenicListActivity.class);
			break;
		case R.id.zhoubian_rl:
			 startActivity(NearCityScenicListActivity.class);
			break;
		case R.id.jingcaituijian_title_rl:
			Bundle bundle = new Bundle();
			// Both title rows open the same list screen and differ only in the sortId string
			// passed, which the list screen interprets.
			bundle.putString("sortId", "1");
			bundle.putString("cityId", sharePreferenceUtil.getScenicCityId());
			startActivity(ScenicListActivity.class, bundle);
			break;
		case R.id.chaodizhekou_title_rl:
			Bundle bundle2 = new Bundle();
			bundle2.putString("sortId", "4");
			bundle2.putString("cityId", sharePreferenceUtil.getScenicCityId());
			startActivity(ScenicListActivity.class, bundle2);
			break;
		case R.id.top_btn://返回到顶部
			// The scroll reset is posted to the scroll view's queue, and the button is hidden at
			// once instead of waiting for the scroll listener to hide it.
			pullToRefreshScrollview.post(new Runnable() {
				public void run() {
					((ScrollView) pullToRefreshScrollview.getRefreshableView()).setScrollY(0);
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
		// An alpha of 200 out of 255 leaves the search bar background slightly transparent.
		home_title_search.getBackground().setAlpha(200);
		jingcaituijian_list.setFocusable(false);
		chaodizhekou_list.setFocusable(false);
		city_name.setOnClickListener(this);
		home_title_search.setOnClickListener(this);
		String city_current = sharePreferenceUtil.getScenicCity();
		System.out.println("景区的城市- "+ city_current);
		System.out.println("景区的城市- ID - "+ sharePreferenceUtil.getScenicCityId());
	    // When no scenic city is stored, a fixed default city is shown and persisted, so later
	    // reads return it.
	    if(!"".equals(city_current)){
	    	city_name.setText(city_current);
		}else{
			city_name.setText("海口");
			sharePreferenceUtil.setScenicCity("海口");
		}
        // 景区推荐和超低折扣
        if(CacheManager.getHomeList() != null){
        	 homeList = CacheManager.getHomeList();
        	if(homeList != null){
        		recommend = homeList.getRecommend();
	    		if(recommend.size()>0){
	    			jingcaituijian_title_rl.setVisibility(View.VISIBLE);
	    			jingcaituijian_title_rl_line.setVisibility(View.VISIBLE);
	        		jingcaituijian_list.setVisibility(View.VISIBLE);
	    			jingcaituijianAdapter = new JingcaituijianAdapter(context,recommend);
	    			jingcaituijian_list.setAdapter(jingcaituijianAdapter);
	    		}
	    	
	    		onsale = homeList.getOnsale();
	    		if(onsale.size()>0){
	    			chaodizhekou_title_rl.setVisibility(View.VISIBLE);
		    		chaodizhekou_title_rl_line.setVisibility(View.VISIBLE);
		    		chaodizhekou_list.setVisibility(View.VISIBLE);
	    			chaodizhekouAdapter = new ChaodizhekouAdapter(context,onsale);
	    			chaodizhekou_list.setAdapter(chaodizhekouAdapter);
	    		}
        	}
        }
        // The header request sends the city text set just above, so it must come after the city is
        // chosen.
        getHeaderData();
        // The arguments select the header (pull-down) loading layout only, so only those labels
        // change.
        ILoadingLayout startLabels = pullToRefreshScrollview
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setReleaseLabel("松开加载...");
		startLabels.setRefreshingLabel("正在加载...");

		pullToRefreshScrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Only a header pull refreshes. With no network the spinner is stopped
						// here; otherwise it is stopped by the HTTP callbacks.
						if (refreshView.isHeaderShown()) {
							if (InternetUtil.checkNet(mContext)) {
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
						AppUtil.dip2px(context, 125f);
						// Between 100 and 1000 the button keeps its current state. For example,
						// scrolling to 1200 shows it, back to 500 leaves it shown, and at 50 it is
						// hidden.
						if(y<100){
							toTopBtn.setVisibility(View.GONE);
						}else if(y >1000){ 
							toTopBtn.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	/**
	 * Fetches carousel, subject and group data for the displayed city, renders it, caches it to
	 * disk, and chains the body fetch.
	 */
	private void getHeaderData() {
		AndroidAsyncHttpHelper mAsyncHttpHelper=AndroidAsyncHttpHelper.getInstance();
		final Map<String, Object> map=new HashMap<String, Object>();
		map.put("city",city_name.getText().toString());
		mAsyncHttpHelper.get(context, GlobalConfig.BASE_URL +"indexHeader", map,new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// The body request is issued as soon as any header response arrives, before the
				// success flag is checked. So a pull refresh always reaches getListData, which is
				// the only place that completes the refresh on a successful header response.
				getListData();
				try {
					// When the success flag is false nothing on screen changes, but the body
					// request has already been sent.
					if(response.optBoolean("success")){
						Gson gson = new Gson();
						homeHeaderInfo = gson.fromJson(response.optString("data"), HomeHeaderInfo.class);
						carousel = homeHeaderInfo.getCarousel();
						subjects = homeHeaderInfo.getSubjects();
						group = homeHeaderInfo.getGroup();
						// Rebuilt on each response with one picture address per carousel item, in
						// carousel order.
						imageUrls = new ArrayList<>();
						
						for(int i =0;i<carousel.size();i++){
							imageUrls.add(i, carousel.get(i).getPic());
						}
						// Must run after carousel is reassigned, because initialize builds the
						// slides from that field.
						initialize();
				        if(subjects != null && subjects.size() > 0){
					       homeSubjectAdapter = new HomeSubjectAdapter(context, subjects);
					       subjects_gridview.setAdapter(homeSubjectAdapter);
				        }
				        if(group != null && group.size() > 0){
					       homeGroupAdapter = new HomeGroupAdapter(context, group);
					       group_gridview.setAdapter(homeGroupAdapter);
				        }
						// Saved under the same cache name that readLocalObject reads on the next
						// creation of the view.
						FileUtil.saveObject(mContext,homeHeaderInfo, FileUtil.Filename.ScenicHomeCache.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A header failure issues no body request, so the refresh is completed here.
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				pullToRefreshScrollview.onRefreshComplete();
				showShortToast("网络异常");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// The JSON-error variant forwards to the string variant, so both failure kinds
				// stop the spinner and show the same toast.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}
	
	/**
	 * Fetches the recommended and discount lists for the displayed city, shows or hides each
	 * section, caches the result, and ends the pull refresh.
	 */
	private void getListData() {
		AndroidAsyncHttpHelper mAsyncHttpHelper=AndroidAsyncHttpHelper.getInstance();
		final Map<String, Object> map=new HashMap<String, Object>();
		map.put("city",city_name.getText().toString());
		mAsyncHttpHelper.get(context, GlobalConfig.BASE_URL +"indexBody", map,new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if(response.optBoolean("success")){
						Gson gson = new Gson();
						homeList = gson.fromJson(response.optString("data"), HomeList.class);
						//景区推荐和超低折扣
				    	recommend = homeList.getRecommend();
						// Unlike the cache paths, a response with an empty list hides that
						// section's title, divider and list.
						if(recommend.size()>0){
							jingcaituijian_title_rl.setVisibility(View.VISIBLE);
							jingcaituijian_title_rl_line.setVisibility(View.VISIBLE);
							jingcaituijian_list.setVisibility(View.VISIBLE);
							jingcaituijianAdapter = new JingcaituijianAdapter(context,recommend);
							jingcaituijian_list.setAdapter(jingcaituijianAdapter);
						}else{
							jingcaituijian_title_rl.setVisibility(View.GONE);
							jingcaituijian_title_rl_line.setVisibility(View.GONE);
							jingcaituijian_list.setVisibility(View.GONE);
						}
						onsale = homeList.getOnsale();
						if(onsale.size()>0){
							chaodizhekou_title_rl.setVisibility(View.VISIBLE);
							chaodizhekou_title_rl_line.setVisibility(View.VISIBLE);
							chaodizhekou_list.setVisibility(View.VISIBLE);
							chaodizhekouAdapter = new ChaodizhekouAdapter(context,onsale);
							chaodizhekou_list.setAdapter(chaodizhekouAdapter);
						}else{
							chaodizhekou_title_rl.setVisibility(View.GONE);
							chaodizhekou_title_rl_line.setVisibility(View.GONE);
							chaodizhekou_list.setVisibility(View.GONE);
						}
						FileUtil.saveObject(mContext,homeList, FileUtil.Filename.ScenicHomeListCache.toString());
						// The refresh is completed on every branch of this handler, including the
						// exception path, so the spinner cannot be left running.
						pullToRefreshScrollview.onRefreshComplete();
					}else{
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
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				pullToRefreshScrollview.onRefreshComplete();
				showShortToast("网络异常");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}

	/**
	 * Records an ad click on the server, one second after the tap, ignoring the result.
	 */
	private void sendAdLog(final String adv, final String advCategory) {
		// A Handler built without a looper uses the calling thread's looper. Clicks arrive on the
		// main thread, so the POST is issued from there after 1000 ms, and both response callbacks
		// are empty.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				AndroidAsyncHttpHelper mAsyncHttpHelper=AndroidAsyncHttpHelper.getInstance();
				final Map<String, Object> map=new HashMap<String, Object>();
				map.put("adv", adv);
				map.put("advCategory", advCategory);
				mAsyncHttpHelper.post(context, GlobalConfig.BASE_URL +"adv/log", map,new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
					}
				});
			}
		}, 1000);
	}

	@SuppressLint("NewApi")
	private void initialize() {
	     // Requires the hosting context to be MainScenicActivity; any other host makes this cast
	     // throw.
	     cycleViewPager = (CycleViewPager) ((MainScenicActivity)mContext).fManager.findFragmentById(R.id.fragment_cycle_viewpager_content);
	 	// 将最后一个ImageView添加进来
		views = new ArrayList<ImageView>();
	// Slides are padded at both ends for looping. For carousel items A, B, C, the views are C, A,
	// B, C, A, so there are five views for three items.
	if(carousel != null && carousel.size()>0){
			views.add(ViewFactory.getImageView(context, carousel.get(carousel.size() - 1).getPic()));
			for (int i = 0; i < carousel.size(); i++) {
				views.add(ViewFactory.getImageView(context, carousel.get(i).getPic()));
			}
			views.add(ViewFactory.getImageView(context, carousel.get(0).getPic()));
			cycleViewPager.setCycle(true);
			// 在加载数据前设置是否循环
			cycleViewPager.setData(views, carousel, mAdCycleViewListener);
			//添加数据
			cycleViewPager.setWheel(true);
			cycleViewPager.setTime(5000);
			cycleViewPager.setIndicatorCenter();
		//设置轮播
	   }
	}
	
	/**
	 * Built in a field initializer, so it is already set when initialize passes it to setData.
	 * Clicks act only while the pager is in cycle mode; type 1 opens an attraction and type 2
	 * opens a web page with its url and title.
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
		@Override
		public void onImageClick(Carousel info, int position, View imageView) {
				if (cycleViewPager.isCycle()) {
					sendAdLog(info.getAdv(), info.getAdvCategory());//图片点击发送日志
					// Any other type still sends the ad log but navigates nowhere.
					if(info.getType()== 1){
						Bundle bundle = new Bundle();
						bundle.putString("id", info.getAttractionId());
						startActivity(ScenicDetailActivity.class,bundle);
					}else if(info.getType() == 2){
						Bundle bundle = new Bundle();
						bundle.putString("url", info.getUrl());
						bundle.putString("title", info.getTitle());
						startActivity(ZhuanTiActivity.class, bundle);
					}
				}
		}
	};
	
	/**
	 * Obtained from the application object, so the location service is shared beyond this
	 * fragment.
	 */
	private LocationService locationService;
	private void initBaiduSDK(){
		locationService =((MyApplication) getActivity().getApplication()).locationService;
		locationService.registerListener(mListener);
		// A missing "from" extra reads as 0 and gets the default option. Any value other than 0 or
		// 1 keeps whatever option the service already had.
		int type = getActivity().getIntent().getIntExtra("from", 0);
		if (type == 0) {
			locationService.setLocationOption(locationService.getDefaultLocationClientOption());
		} else if (type == 1) {
			locationService.setLocationOption(locationService.getOption());
		}
		locationService.start();
	}
	/**
	 * Compares the title against getCurrentCity, a different preference from the scenic city read
	 * in init, and refetches only when the two differ.
	 */
	@Override
	public void onResume() {
		String city_current = sharePreferenceUtil.getCurrentCity();
		if(city_current != null && !city_current.equals("")){
			if (!city_name.getText().toString().equals(city_current)) {
				city_name.setText(city_current);
				getHeaderData();
				APPLogger.i("首页拉数据：", "getHeaderData()---执行---");
			}
		}
		super.onResume();
	}
	/*****
	 * 
	 * 定位结果回调
	 * 
	 */
	private BDLocationListener mListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Stopping first means each start of the service yields at most one handled fix.
			locationService.stop();
			APPLogger.i("当前的经纬度：", String.valueOf(location.getLongitude()) + "===" + location.getLatitude());
			// The coordinates are narrowed from double to float before being stored.
			sharePreferenceUtil.setLongitude((float) location.getLongitude());
			sharePreferenceUtil.setLatitude((float) location.getLatitude());
			String temp = location.getAddress().city;
			if (temp != null && temp.length() != 0) {
				// The text is cut at the last occurrence of the suffix, so "海口市" becomes "海口"; a
				// name without it passes through unchanged.
				int len = temp.lastIndexOf("市");
				if (len != -1) {
					temp = temp.substring(0, len);
				}
				reqChangeCity(temp, city_name.getText().toString().trim());
				// The listener is unregistered only when the fix carried a city name; otherwise
				// the service is stopped but the listener stays registered.
				locationService.unregisterListener(mListener);
			}
		}
	};

	@Override
	public void onStop() {
		// Location is started only from onCreateView, so coming back to the fragment without
		// re-creating its view does not request a new fix.
		locationService.unregisterListener(mListener);
		locationService.stop();
		super.onStop();
	}
	
	/**
	 * Renders the two disk caches independently; either one may be absent, and each absent one
	 * leaves its sections as they were.
	 */
	private void readLocalObject(){
		 homeHeaderInfo=((HomeHeaderInfo) FileUtil.readObject(mContext, FileUtil.Filename.ScenicHomeCache.toString()));
		 homeList=(HomeList) FileUtil.readObject(mContext, FileUtil.Filename.ScenicHomeListCache.toString());
		if(homeHeaderInfo != null){
			carousel = homeHeaderInfo.getCarousel();
			subjects = homeHeaderInfo.getSubjects();
			group = homeHeaderInfo.getGroup();
			imageUrls = new ArrayList<>();
			for(int i =0;i<carousel.size();i++){
				imageUrls.add(i, carousel.get(i).getPic());
			}
			initialize();
			if(subjects != null && subjects.size() > 0){
			       homeSubjectAdapter = new HomeSubjectAdapter(context, subjects);
			       subjects_gridview.setAdapter(homeSubjectAdapter);
			}
		    if(group != null && group.size() > 0){
			       homeGroupAdapter = new HomeGroupAdapter(context, group);
			       group_gridview.setAdapter(homeGroupAdapter);
		    }
		}
		if(homeList != null){
			// 景区推荐和超低折扣
	    	recommend = homeList.getRecommend();
			if(recommend.size()>0){
				jingcaituijian_title_rl.setVisibility(View.VISIBLE);
				jingcaituijian_title_rl_line.setVisibility(View.VISIBLE);
	    		jingcaituijian_list.setVisibility(View.VISIBLE);
				jingcaituijianAdapter = new JingcaituijianAdapter(context,recommend);
				jingcaituijian_list.setAdapter(jingcaituijianAdapter);
			}
			onsale = homeList.getOnsale();
			if(onsale.size()>0){
				chaodizhekou_title_rl.setVisibility(View.VISIBLE);
				chaodizhekou_title_rl_line.setVisibility(View.VISIBLE);
	    		chaodizhekou_list.setVisibility(View.VISIBLE);
				chaodizhekouAdapter = new ChaodizhekouAdapter(context,onsale);
				chaodizhekou_list.setAdapter(chaodizhekouAdapter);
			}
		}
		APPLogger.i("首页读取缓存", "首页读取缓存-----");
	}
	/**
	 * Asks the server to compare the located city with the displayed one, and offers to switch
	 * when they differ.
	 */
	private void reqChangeCity(String cityName, final String currentCityName) {
		AndroidAsyncHttpHelper mAsyncHttpHelper=AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("cityName", cityName);
		map.put("currentCityName", currentCityName);
		mAsyncHttpHelper.get(context, GlobalConfig.BASE_URL +"city/location", map,new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// The data object is read before the success flag is checked.
				JSONObject json =response.optJSONObject("data");
				if(response.optBoolean("success")){
					final String city =json.optString("cityName");
					sharePreferenceUtil.setLocationCity(city);
					// The scenic city is set to the displayed name, so the stored value matches
					// the title unless the user confirms the switch.
					sharePreferenceUtil.setScenicCity(currentCityName);
					final String cityId =json.optString("cityId");
					// The prompt appears only when the server reports the two cities as different.
					if(!json.optBoolean("isSame")){
						DeleteTicketPeopleDialog.Builder builder = new DeleteTicketPeopleDialog.Builder(mContext);
						builder.setMessage("您当前的定位城市为" + city + ",是否切换？");
						builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										sharePreferenceUtil.setScenicCity(city);
										sharePreferenceUtil.setScenicCityId(cityId);
										// Re-reads the value just stored and refetches only if the
										// title actually changes.
										String city_current = sharePreferenceUtil.getScenicCity();
										if(city_current != null && !city_current.equals("")){
											if (!city_name.getText().toString().equals(city_current)) {
												city_name.setText(city_current);
												getHeaderData();
											}
										}
										dialog.dismiss();
									}
								});
						builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
					}
				}
				APPLogger.i("城市定位请求===",response.toString());
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {}
		});
	}
	/**
	 * Set by the upgrade response and read later by the dialog's confirm button.
	 */
	private String apkDownloadUrl="";
	/**
	 * Asks the server whether this app version and channel need an upgrade, and if so shows a
	 * prompt with the server's text.
	 */
	private void checkUpdate(){
		AndroidAsyncHttpHelper mAsyncHttpHelper=AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("channel", GlobalConfig.CHANNELID);
		mAsyncHttpHelper.get(context, GlobalConfig.BASE_URL +"upgrade/platform/android/version/"+AppUtil.getVersion(context), map,new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
				try {
					if(response.optBoolean("success")){
						if(response.optBoolean("isNeedUpgrade")){		
							apkDownloadUrl = response.optString("url");
							// A version the user already ignored is stored, so the prompt appears
							// only for a different version string.
							if(!sharePreferenceUtil.getServerVersion().equals(response.optString("version"))){
								GlobalConfig.update = true;
								final DeleteTicketPeopleDialog.Builder builder = new DeleteTicketPeopleDialog.Builder(context);
								// The server sends the prompt text Base64-encoded.
								builder.setMessage(Base64Coder.decodeString(response.optString("content")));
								builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												if(InternetUtil.checkNet(context)){
													Uri uri = Uri.parse(apkDownloadUrl);
													Intent it = new Intent(Intent.ACTION_VIEW, uri);
													// ACTION_VIEW hands the download address to
													// whichever installed app handles that URI.
													startActivity(it);
												}else{
													Toast.makeText(mContext, "网络连接失败，请检查一下网络设置", Toast.LENGTH_SHORT).show();
												}
											  }
									        });
								builder.setNegativeButton("忽略", new android.content.DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int which) {
												dialog.dismiss();
												// Storing the ignored version suppresses the prompt
												// for that exact version; a later, different version
												// prompts again.
												sharePreferenceUtil.setServerVersion(response.optString("version"));
											  }
											});
								builder.create().show();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) { }
		});
	}
}
