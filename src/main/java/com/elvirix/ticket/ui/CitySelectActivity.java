/*
 * Lets the user pick a city and records the choice in shared preferences before closing. Cities
 * come from CacheManager when it holds any, otherwise from the cities/index request, and are
 * flattened into allCity_lists behind three placeholder rows that ListAdapter draws as the
 * current-location, history and hot-city headers. Typing in the search box swaps the grouped list
 * for a filtered result list. The letter sidebar and finger scrolling both drive a floating letter
 * overlay that a Handler hides after one second. Every pick path writes the same preference keys,
 * moves the city to the front of a comma-separated history and finishes; the location button feeds
 * a Baidu location result into the city/location request, which may open CityChangeDialog.
 */
package com.elvirix.ticket.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mobstat.StatService;
import com.elvirix.ticket.MyApplication;
import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.scenic.CityHistoryAdapter;
import com.elvirix.ticket.adapter.scenic.CityHotAdapter;
import com.elvirix.ticket.adapter.scenic.ResultListAdapter;
import com.elvirix.ticket.bean.scenic.City;
import com.elvirix.ticket.bean.scenic.SearchAutoData;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.InternetUtil;
import com.elvirix.ticket.common.utils.PingYinUtil;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.elvirix.ticket.common.view.MyGridView;
import com.elvirix.ticket.common.view.MyLetterListView;
import com.elvirix.ticket.config.CacheManager;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.dialog.LoadingProgressDialog;
import com.elvirix.ticket.location.service.LocationService;
import com.elvirix.ticket.ui.scenic.CityChangeDialog;
import com.elvirix.ticket.ui.scenic.SwipeBackActivity;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens to list_view scrolling itself so finger drags can show the letter overlay, and handles
 * the back and clear-search buttons in onClick.
 */
public class CitySelectActivity extends SwipeBackActivity implements AbsListView.OnScrollListener,View.OnClickListener
{
	private Context context;
	private ImageView back_btn,delete_img;
	/**
	 * Preference key for the pick history, stored as name:id pairs joined by commas, newest first.
	 */
	public static final String HISTORY_CITY = "history_city";
	private ListView list_view,resultList;
	private SharedPreferences preferences;
	private CityHistoryAdapter cityHistoryAdapter = null;
	private CityHotAdapter cityHotAdapter = null;
	private AndroidAsyncHttpHelper mAsyncHttpHelper = null;
	/**
	 * Accumulates hot cities during getData; afterwards the field is reassigned to each letter's
	 * new list, so it ends up holding the last letter group.
	 */
	private List<City> cityList = new ArrayList<City>();
	private EditText searchContentEditText;
	/**
	 * Rows backing list_view: three placeholder cities for the header rows, then every city sorted
	 * by first pinyin letter, so indexes here match list positions.
	 */
	private List<City> allCity_lists = new ArrayList<City>();
	private List<City> list_all = new ArrayList<City>();
	private List<City> hotcity_list = new ArrayList<City>();
	/**
	 * Maps each index letter to its cities, plus the extra key hotCities.
	 */
	private Map<String, List<City>> citys = new HashMap<String, List<City>>();
	/**
	 * Letter keys in server order; drives the flattening in getCityList and getResultCityList.
	 */
	private List<String> letters = new ArrayList<String>();
	private BaseAdapter adapter;
	private TextView city_current,tv_noresult,location_infohint;
	private MyLetterListView index_right;
	private MyGridView history_city;
	private MyGridView hot_city;
	private OverlayThread overlayThread;
	private String[] sections;
	private Handler handler;
	/**
	 * Letter to first list_view position; rebuilt by each ListAdapter constructor and read by the
	 * sidebar listener.
	 */
	private HashMap<String, Integer> alphaIndexer;
	/**
	 * Name and id of the picked city; both must be set before saveSearchHistory, which reads them.
	 */
	private String historyCity;
	private String historyCityId = "";
	/**
	 * Set by initOverlay; onScroll touches the overlay only once this is true.
	 */
	private  boolean mReady;
	protected SharePreferenceUtil sharePreferenceUtil;
	private  TextView overlay;//显示在屏幕中间的字母
	private TextView recentHint;
	private LinearLayout location_ll;
	private ImageView location_icon;
    private Animation operatingAnim = null;// 获取位置时转动的图标动画
    /**
     * Set only by touch and fling scroll states and cleared by the sidebar, so programmatic
     * setSelection jumps do not relabel the overlay.
     */
    private boolean isScroll = false;//listview在移动标识符
    private LocationService locationService;
    private String city_current_str = "";
    private List<SearchAutoData> history_list;
    private RelativeLayout noresult_rl;
    private ResultListAdapter resultListAdapter;
    /**
     * The same list object is handed to resultListAdapter, so it is cleared and refilled in place
     * and followed by notifyDataSetChanged.
     */
    private ArrayList<City> city_result;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cityselect);
		// init builds views, data and listeners; the overlay it refers to is created right after,
		// which is in time because only touch and scroll callbacks use it.
		init();
		initOverlay();
	}
	
	public void init()
	{
		context = this;
		// All selections and the history go to this private preferences file.
		preferences = getSharedPreferences("coolshowticket_sharedpreferences", Context.MODE_PRIVATE);
		mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		sharePreferenceUtil = new SharePreferenceUtil(context);
        // Rotating icon animation for the location header while a fix is pending; the linear
        // interpolator keeps the spin at constant speed.
        operatingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_animation);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
		back_btn = (ImageView)findViewById(R.id.back_btn);
		searchContentEditText  = (EditText) findViewById(R.id.searchContentEditText);
		delete_img = (ImageView)findViewById(R.id.delete_img);
		list_view = (ListView)findViewById(R.id.list_view);
		resultList = (ListView) findViewById(R.id.search_result);
		tv_noresult = (TextView)findViewById(R.id.tv_noresult);
		index_right = (MyLetterListView)findViewById(R.id.index_right);
		noresult_rl =(RelativeLayout) findViewById(R.id.noresult_rl);
		city_result = new ArrayList<City>();
		handler = new Handler();
		alphaIndexer = new HashMap<String, Integer>();
		overlayThread = new OverlayThread();
		setDrawable();
		// Registers mListener now, but locating only starts when the header row's location button
		// is tapped.
		initBaiduSDK();
		// History must be loaded before any ListAdapter is built, since the history header row
		// reads history_list.
		initSearchHistory();//初始化搜索历史记录信息
		
		// Reuse cached data when present, so the network load and its progress dialog run only
		// when the cache is empty.
		if(CacheManager.getCitys() != null && CacheManager.getCitys().size()> 0)
		{
			citys.clear();
			allCity_lists.clear();
			letters.clear();
			hotcity_list.clear();
			citys = CacheManager.getCitys();
			letters = CacheManager.getLetters();
			index_right.setVisibility(View.VISIBLE);
			hotcity_list = CacheManager.getCitys().get("hotCities");
			// Three placeholder cities fill positions 0 to 2 so the adapter can render the
			// current-city, history and hot-city rows there.
			City city = new City(" ", "0");
			allCity_lists.add(city);
			City city1 = new City(" ", "1");
			allCity_lists.add(city1);
			City city2 = new City(" ", "2");
			allCity_lists.add(city2);
			// getCityList1 reads straight from CacheManager rather than from the fields just
			// assigned.
			list_all = getCityList1();
			allCity_lists.addAll(list_all);
			adapter = new ListAdapter(context, allCity_lists,hotcity_list,history_list);
			list_view.setAdapter(adapter);
		}
		else
		{
			getData();
		}
		
		list_view.setOnScrollListener(this);
		// The result adapter is bound once to city_result and only refreshed afterwards.
		resultListAdapter = new ResultListAdapter(this, city_result);
		resultList.setAdapter(resultListAdapter);
		
		// Sidebar touches jump the list through alphaIndexer.
		index_right.setOnTouchingLetterChangedListener(new LetterListViewListener());
		
		//结果展示
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {	
                // position indexes city_result, the same list resultListAdapter shows. The five
                // writes here are repeated in every pick handler; keep them in step so the
                // current, scenic and start city stay consistent.
                preferences.edit().putString("current_city",city_result.get(position).getName()).commit();
                sharePreferenceUtil.setCurrentCityId( city_result.get(position).getId());
                preferences.edit().putString("scenicCity", city_result.get(position).getName()).commit();
                sharePreferenceUtil.setScenicCityId( city_result.get(position).getId());
                sharePreferenceUtil.setStartCity(city_result.get(position).getName());
                
                historyCity = city_result.get(position).getName();
                historyCityId = city_result.get(position).getId();
                // A blank name is not written to the history.
                if(!historyCity.equals(""))
                {
                	saveSearchHistory();
                }
                finish();
            }
        });
		
		searchContentEditText.addTextChangedListener(new TextWatcher()
		{		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Re-evaluates the clear icon on every edit, including the programmatic clear from
				// onClick.
				setDrawable();
				// Any non-empty text switches to search mode: hide the grouped list and sidebar,
				// refill city_result from scratch, then choose between the result list and the
				// no-result panel.
				if(s.toString() != null && !"".equals(s.toString()))
				{
					city_result.clear();
					index_right.setVisibility(View.GONE);
					list_view.setVisibility(View.GONE);
					getResultCityList(s.toString());
					if(city_result.size() <= 0)
					{
						noresult_rl.setVisibility(View.VISIBLE);
						tv_noresult.setText("对不起！找不到："+searchContentEditText.getText().toString());
						SpannableStringBuilder style=new SpannableStringBuilder(tv_noresult.getText().toString());
						// Colours the typed keyword red inside the message: the span starts at the
						// keyword's first occurrence after the fixed prefix and runs for its
						// length, so keyword xyz colours exactly those three characters.
						style.setSpan(new ForegroundColorSpan(Color.parseColor("#F54B4B")),tv_noresult.getText().toString().indexOf(searchContentEditText.getText().toString()),tv_noresult.getText().toString().indexOf(searchContentEditText.getText().toString())+searchContentEditText.getText().toString().length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						tv_noresult.setText(style);
						resultList.setVisibility(View.GONE);
					}
					else
					{
						noresult_rl.setVisibility(View.GONE);
						resultList.setVisibility(View.VISIBLE);
						resultListAdapter.notifyDataSetChanged();
						
					}
				}
				else
				{
					// Empty text restores the grouped list and sidebar and hides both search
					// panels.
					index_right.setVisibility(View.VISIBLE);
					list_view.setVisibility(View.VISIBLE);
					resultList.setVisibility(View.GONE);
					noresult_rl.setVisibility(View.GONE);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{			
			}
		});
		
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{	
				// Positions 0 to 2 are the header rows holding placeholder cities, so taps there
				// are ignored here; those rows take clicks through their own views.
				if(position >= 3)
				{
					preferences.edit().putString("current_city", allCity_lists.get(position).getName()).commit();
					sharePreferenceUtil.setCurrentCityId( allCity_lists.get(position).getId());
					preferences.edit().putString("scenicCity", allCity_lists.get(position).getName()).commit();
					sharePreferenceUtil.setScenicCityId( allCity_lists.get(position).getId());
					sharePreferenceUtil.setStartCity(allCity_lists.get(position).getName());
					historyCity = allCity_lists.get(position).getName();
					historyCityId = allCity_lists.get(position).getId();
					if(!historyCity.equals(""))
					{
						saveSearchHistory();
					}
					
					finish();
				}			
			}
		});
		
		back_btn.setOnClickListener(this);
		delete_img.setOnClickListener(this);
	}
	
	private void setDrawable()
	{
		// Shows the clear icon only while the search box holds text.
		if(searchContentEditText.getText().length() < 1)
		{
			delete_img.setVisibility(View.GONE);
		}
		else
		{
			delete_img.setVisibility(View.VISIBLE);
		}
	}
	
	
	// 根据关键字筛选城市列表
	private void getResultCityList(String keyword)
	{
		// Flattens every letter group in letters order, then keeps a city when its name contains
		// the keyword, its pinyin contains or equals it, or its pinyin's first character equals
		// the keyword lowercased; since toLowerCases only lowercases single characters, typing B
		// matches every city whose pinyin begins with b, while Bj is compared as typed.
		List<City> list_city = new ArrayList<City>();
		for (int i = 0; i < letters.size(); i++)
		{
			List<City> list = citys.get(letters.get(i));
			list_city.addAll(list);
		}
		for (int j = 0; j < list_city.size(); j++)
		{
			System.out.println("你好" + list_city.get(j).getPinyin());
			if (list_city.get(j).getName().contains(keyword)|| list_city.get(j).getPinyin().substring(0, 1).equals(toLowerCases(keyword))|| list_city.get(j).getPinyin().contains(keyword) || list_city.get(j).getPinyin().equals(toLowerCases(keyword)))
			{
				City city = list_city.get(j);
				// Appends to city_result, which the caller has already cleared.
				city_result.add(city);
			}
		}
		
		// Sorted by first pinyin letter; Collections.sort is stable, so matches with the same
		// letter keep their letter-group order.
		Collections.sort(city_result, comparator);
	}
	
	//初始化屏幕中间显示的字母浮层
	private void initOverlay()
	{
	    mReady = true;
	    overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
	    overlay.setVisibility(View.INVISIBLE);
	    // A WRAP_CONTENT application window that is neither focusable nor touchable, so the letter
	    // floats over the screen without taking input; TRANSLUCENT allows a see-through
	    // background.
	    WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.TYPE_APPLICATION,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,PixelFormat.TRANSLUCENT);
	    WindowManager windowManager= (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	    // Added straight to the window manager, so it is not removed with the activity's views and
	    // has to be removed in onDestroy.
	    windowManager.addView(overlay, lp);
  	}
	
	/**
	 * Jumps list_view to the first row of the touched letter and flashes the overlay.
	 */
	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener
	{
		@Override
		public void onTouchingLetterChanged(String s)
		{
	        // Clears the drag flag so the onScroll call caused by setSelection does not overwrite
	        // the overlay with a computed letter.
	        isScroll = false;
			// Letters with no entry in alphaIndexer are ignored.
			if (alphaIndexer.get(s) != null)
			{
				int position = alphaIndexer.get(s);
				list_view.setSelection(position);
				overlay.setText(s);
				overlay.setVisibility(View.VISIBLE);
				// Removing the pending hide first restarts the one-second timer, so the overlay
				// stays up while the finger keeps moving.
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1000);
			}
		}
	}
	
	/**
	 * Despite the name it runs on the main thread through handler; it only hides the overlay.
	 */
	private class OverlayThread implements Runnable
	{
		public void run() 
		{
			overlay.setVisibility(View.GONE);
		}
	}

	/**
	 * Renders four row kinds: positions 0, 1 and 2 are the current-location, history and hot-city
	 * headers, and every later position is a city row with an optional letter heading.
	 */
	public class ListAdapter extends BaseAdapter 
	{
		private LayoutInflater inflater; // 视图容器
		private List<City> list; // 需要显示数据集合
		ViewHolder holder;
		final int VIEW_TYPE = 4;
		private Context context;
		
		/**
		 * hotList and history_list are not stored; getView reads the activity fields of the same
		 * names instead.
		 */
		public ListAdapter(Context context, List<City> list,List<City> hotList,List<SearchAutoData> history_list) 
		{
			this.inflater = LayoutInflater.from(context);
			this.list = list;
			this.context = context;
			// Writes the activity's alphaIndexer and sections, so creating an adapter also resets
			// the sidebar's jump targets.
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[list.size()];
			for (int i = 0; i < list.size(); i++) 
			{
				String currentStr = getAlpha(list.get(i).getPinyin());
				String previewStr = (i - 1) >= 0 ? getAlpha(list.get(i - 1).getPinyin()): " ";
				// A row whose letter differs from the row above records its position: with rows 3
				// and 4 under A and row 5 under B, B maps to 5 and A to 3, provided the row before
				// row 3 yields another letter.
				if (!previewStr.equals(currentStr))
				{
					String name = getAlpha(list.get(i).getPinyin());
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
			}
		}
		
		@Override
		public int getViewTypeCount() 
		{
			// Must match the four values getItemViewType returns, or ListView recycling would mix
			// row kinds.
			return 4;
		}
		
		@Override
		public int getItemViewType(int position)
		{
			
			// 0, 1 and 2 for the header rows, 3 for every city row.
			return position >=3 ? 3 : position;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			int viewType = getItemViewType(position);
			
			// Header rows are inflated anew on each call and rebind activity fields, so
			// location_infohint and location_icon always refer to the latest current-city row,
			// which mListener updates.
			if(viewType == 0)
			{
				//当前城市
				convertView = inflater.inflate(R.layout.cityselect_currentcity, null);
				city_current = (TextView) convertView.findViewById(R.id.city_current1);
				location_ll =(LinearLayout) convertView.findViewById(R.id.location_ll);
				location_infohint = (TextView) convertView.findViewById(R.id.location_infohint);
				location_icon = (ImageView) convertView.findViewById(R.id.location_icon);
				
				city_current.setText(sharePreferenceUtil.getCurrentCity());
				city_current_str = sharePreferenceUtil.getCurrentCity();
				location_ll.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Starts locating only with a network connection; mListener stops the spin
						// and resets the hint when a result comes back.
						if(InternetUtil.isNetWorking(context))
                        {
                            location_icon.startAnimation(operatingAnim);
                            location_infohint.setText("正在获取位置信息");
                            locationService.start();
                        }
						else
						{
							location_infohint.setText("请连接网络 ");
						}
					}
				});
			}
			else if(viewType == 1)
			{
				//历史城市
				convertView = inflater.inflate(R.layout.recent_city, null);
				history_city = (MyGridView) convertView.findViewById(R.id.recent_city);
				recentHint = (TextView)convertView.findViewById(R.id.recentHint);
				recentHint.setText("历史");
				// With no history the grid gets no adapter, leaving the row with only its title.
				if(history_list!= null && history_list.size() > 0)
				{
					cityHistoryAdapter = new CityHistoryAdapter(context,history_list,sharePreferenceUtil.getCurrentCity());
					history_city.setAdapter(cityHistoryAdapter);
				}
				
				history_city.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> arg0,View arg1, int arg2, long arg3) 
					{
						// arg2 indexes history_list, the same list CityHistoryAdapter was built
						// from.
						preferences.edit().putString("current_city", history_list.get(arg2).getContent()).commit();
						historyCity = history_list.get(arg2).getContent();
						historyCityId = history_list.get(arg2).getId();
						
						sharePreferenceUtil.setCurrentCityId( history_list.get(arg2).getId());
						preferences.edit().putString("scenicCity", history_list.get(arg2).getContent()).commit();
						sharePreferenceUtil.setScenicCityId( history_list.get(arg2).getId());
						sharePreferenceUtil.setStartCity(history_list.get(arg2).getContent());
						if(!historyCity.equals(""))
						{
							saveSearchHistory();
						}
						
						finish();
					}
	
				});
				
			}
			else if(viewType == 2)
			{
				//热门城市
				convertView = inflater.inflate(R.layout.recent_city, null);
				hot_city = (MyGridView) convertView.findViewById(R.id.recent_city);
				recentHint = (TextView)convertView.findViewById(R.id.recentHint);
				recentHint.setText("热门城市");
				// hotcity_list is refreshed from the hotCities key each time the row is drawn, so
				// the click handler below indexes the list the grid shows.
				if(citys!= null && citys.size() > 0)
				{
					hotcity_list = citys.get("hotCities");
					cityHotAdapter = new CityHotAdapter(context,hotcity_list,sharePreferenceUtil.getCurrentCity());
					hot_city.setAdapter(cityHotAdapter);
				}
				
				hot_city.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> arg0,View arg1, int arg2, long arg3) 
					{
						// Hot cities use getTitle as the name, where the other pick paths use
						// getName or getContent.
						preferences.edit().putString("current_city", hotcity_list.get(arg2).getTitle()).commit();
						historyCity = hotcity_list.get(arg2).getTitle();
						historyCityId = hotcity_list.get(arg2).getId();
						
						sharePreferenceUtil.setCurrentCityId(hotcity_list.get(arg2).getId());
						preferences.edit().putString("scenicCity", hotcity_list.get(arg2).getTitle()).commit();
						sharePreferenceUtil.setScenicCityId(hotcity_list.get(arg2).getId());
						sharePreferenceUtil.setStartCity(hotcity_list.get(arg2).getTitle());
						if(!historyCity.equals(""))
						{
							saveSearchHistory();
						}
						
						finish();
					}
	
				});
			}
			else 
			{
				// Only city rows reuse views; the four declared view types keep header views from
				// arriving here as convertView.
				if(convertView == null)
				{
					convertView = inflater.inflate(R.layout.city_list_item, null);
					holder = new ViewHolder();
					holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
					holder.name = (TextView) convertView.findViewById(R.id.name);
					convertView.setTag(holder);
				}
				else 
				{
					holder = (ViewHolder) convertView.getTag();
				}
				
				if(position >= 1)
				{
					holder.name.setText(list.get(position).getName());
					String currentStr = getAlpha(list.get(position).getPinyin());
					// Shows the letter heading only on the first city of each letter group, using
					// the same test as the constructor's index.
					String previewStr = (position - 1) >= 0 ? getAlpha(list.get(position - 1).getPinyin()) : " ";
					if (!previewStr.equals(currentStr))
					{
						holder.alpha.setVisibility(View.VISIBLE);
						holder.alpha.setText(currentStr);
					}
					else
					{
						holder.alpha.setVisibility(View.GONE);
					}
				}
				
			}
			
			return convertView;
		}

		private class ViewHolder
		{
			TextView alpha;
			TextView name;
		}
	}
	
	/**
	 * Returns the upper-cased first character of the trimmed pinyin when it is an ASCII letter,
	 * and # for null, blank or any other first character; for example " beijing" gives B and
	 * "2abc" gives #.
	 */
	private String getAlpha(String str) 
	{
		String	sortStr = "";
		if (str == null) 
		{
			return "#";
		}

		if (str.trim().length() == 0) 
		{
			return "#";
		}
		char c = str.trim().substring(0, 1).charAt(0);
		// 正则表达式匹配
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) 
		{
			sortStr = (c + "").toUpperCase();
		}
		else
		{
			sortStr = "#";
		}
		return sortStr;
	}
	
	// 输入为单个字符时，转为小写
	public String toLowerCases(String key) 
	{
		// Lowercases only one-character keys: B becomes b, while BJ is returned unchanged; a null
		// key throws.
		String value = null;
		if (key.length() == 1)
		{
			value = key.toLowerCase();
		} 
		else 
		{
			value = key;
		}
		return value;
	}
	
	/**
	 * Orders cities by the first character of their pinyin only, by char code, so upper and lower
	 * case sort apart; a null or empty pinyin throws.
	 */
	Comparator comparator = new Comparator<City>()
	{
		@Override
		public int compare(City lhs, City rhs) 
		{
			String a = (lhs.getPinyin()).substring(0, 1);
			String b =  (rhs.getPinyin()).substring(0, 1);
			int flag = a.compareTo(b);
			if (flag == 0)
			{
				flag = a.compareTo(b);
			}
			return flag;
		}
	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{	
		//当用movetopostion的时候  不会触发  只会触发手指滑动
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
        {
            // Only real drags set the flag; it stays true after the list settles until the sidebar
            // clears it.
            isScroll = true;
        }
	}

	/**
	 * 滚动的时候显示首字母浮层
	 * visibleItemCount：当前一页显示多少项
	 * firstVisibleItem：当前第一个可见的项目位置
	 * totalItemCount：一共多少项
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount)
	{
		// firstVisibleItem indexes allCity_lists directly because the adapter is built on that
		// list.
		if (isScroll && mReady)
		{
			String pinyin = allCity_lists.get(firstVisibleItem).getPinyin();
			// Positions 0 to 2 are headers, so the overlay only shows once a city row is at the
			// top.
			if(firstVisibleItem > 2)
			{
				// Runs the row's pinyin through PingYinUtil and keeps its first character
				// upper-cased.
				String text = PingYinUtil.converterToFirstSpell(pinyin).substring(0, 1).toUpperCase();
				overlay.setText(text);
				overlay.setVisibility(View.VISIBLE);
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1000);
			}
		}
		
		
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		    case R.id.back_btn:
		    	finish();
			    break;
		    case R.id.delete_img:
		    	// Clearing the text fires the TextWatcher, which restores the grouped list and
		    	// hides this icon.
		    	searchContentEditText.setText("");
			    break;
		    default:
			    break;
		}
		
	}
	
	private void initBaiduSDK()
	{
		// -----------location config ------------
		locationService = ((MyApplication) getApplication()).locationService;
		// 获取locationservice实例
		locationService.registerListener(mListener);
		// 注册监听
		int type = getIntent().getIntExtra("from", 0);
		// The from extra picks the location option: 0 or absent uses the default client option, 1
		// uses getOption, and any other value leaves the service's current option.
		if (type == 0)
		{
			locationService.setLocationOption(locationService.getDefaultLocationClientOption());
		}
		else if (type == 1)
		{
			locationService.setLocationOption(locationService.getOption());
		}
	}
	
	
	/**
	 * 定位SDK监听函数
	 */
	private BDLocationListener mListener = new BDLocationListener()
	{
		@Override
		public void onReceiveLocation(BDLocation location)
		{
			// 去掉城市名末尾的"市"
			if (null != location && location.getLocType() != BDLocation.TypeServerError && null != location.getAddress().city)
			{
				// Cuts from the last 市 onward, so 杭州市 becomes 杭州; a name without it is kept whole.
				String temp = location.getAddress().city;
				int len = temp.lastIndexOf("市");
				if(len != -1)
				{
					temp=temp.substring(0, len);
				}
				showLocationcityTip(temp);
				location_infohint.setText("点击重新定位");
	            location_icon.clearAnimation();
	            // Stops after one result so the service does not keep reporting.
	            locationService.stop();
			}
			else if (null != location)
			{
			    // Any other non-null result, such as a server error or a missing city, counts as
			    // failure; a null location is ignored entirely.
			    location_infohint.setText("获取位置信息失败，点击重试");
			    location_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.location_fail_icon));
			    location_icon.clearAnimation();
			    locationService.stop();
			}
		}
	};
	
	// 根据定位信息显示的提示
	public void showLocationcityTip(String locationcity)
	{
		// Rereads the stored current city rather than the value captured when the header was
		// drawn.
		city_current_str = sharePreferenceUtil.getCurrentCity();
		reqChangeCity(locationcity, city_current_str);
	}

	private void reqChangeCity(String cityName,final String currentCityName)
	{
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("cityName", cityName);
        map.put("currentCityName", currentCityName);
        mAsyncHttpHelper.get(context, GlobalConfig.BASE_URL+"city/location", map, new JsonHttpResponseHandler()
        {
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                JSONObject json = response.optJSONObject("data");
                // data is read before success is checked; only a successful response stores the
                // server's city name as the location city.
                if(response.optBoolean("success"))
                {
                    String city= json.optString("cityName");
                    sharePreferenceUtil.setLocationCity(city);
                    String cityId = json.optString("cityId");
                    
                    // When the server reports the located city differs from the current one and no
                    // close is pending, CityChangeDialog is shown with the located city, its id
                    // and the server message.
                    if(!json.optBoolean("isSame") && GlobalConfig.CITYSELECTCLOSE == false)
	                {
	                	Intent intent = new Intent(context, CityChangeDialog.class);
		                intent.putExtra("location_city", city);
		                intent.putExtra("cityId", cityId);
		                intent.putExtra("message", json.optString("message"));
		                context.startActivity(intent);
	                }
                }
                
                APPLogger.i("城市定位请求===", response.toString());
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
            	System.out.print("定位失败");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // JSON error bodies are forwarded to the string overload, so both failure kinds
                // end the same way.
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });
    
        
	}
	
	//存储记录
	private void saveSearchHistory()
	{
		// Keeps history as name:id entries joined by commas, newest first, de-duplicated by name.
		// For example with Shanghai:2,Beijing:1 stored, picking Beijing with id 1 removes its
		// entry and prepends it, giving Beijing:1,Shanghai:2.
		if(historyCity.length() > 0)
		{
			String longhistory = preferences.getString(HISTORY_CITY, "");
			
			// Entries are split on commas and colons, so the format relies on neither character
			// appearing in a name or id.
			String[] tmpHistory = longhistory.split(",");
			ArrayList<String> history = new ArrayList<String>(
					Arrays.asList(tmpHistory));
			// Splitting an empty string yields one empty element, so an empty store is written
			// separately below instead of through this list.
			if(longhistory.length() > 0)
			{
				for(int i=0;i<history.size();i++)
				{
					String[] tmp = history.get(i).split(":");
					if(historyCity.equals(tmp[0]))
					{
						history.remove(i);
						break;
					}
				}
				history.add(0,historyCity+":"+historyCityId);
			}
			
			
			if(longhistory.length() > 0)
			{
				// Each save adds at most one entry, so dropping the last entry whenever the size
				// passes four keeps at most four.
				if (history.size() > 4)
				{
					history.remove(history.size() - 1);
				}
				StringBuilder sb = new StringBuilder();
				int i;
				for (i = 0; i < history.size(); i++)
				{
					String[] temp = history.get(i).split(":");
					sb.append(temp[0] + ":" + temp[1] + ",");
				}
				// Drops the comma appended after the last entry.
				String str = sb.substring(0, sb.toString().length() - 1);
				preferences.edit().putString(HISTORY_CITY, str)
						.commit();
			}
			else
			{
				// First entry ever: written directly as name:id.
				preferences.edit().putString(HISTORY_CITY, historyCity+":"+historyCityId)
				.commit();
			}
			

		}

	}
	
	public void initSearchHistory() 
	{
		String longhistory = preferences.getString(HISTORY_CITY, "");
		String[] hisArrays = longhistory.split(",");
		history_list = new ArrayList<SearchAutoData>();
		// An empty store is skipped, since split would give one empty element with no id part.
		if(longhistory.length() > 0)
		{
			for(int i=0;i<hisArrays.length;i++)
			{
				// Each entry is name:id; history_list keeps the stored newest-first order.
				String[] temp = hisArrays[i].split(":");
				SearchAutoData date = new SearchAutoData();
				date.setContent(temp[0]);
				date.setId(temp[1]);
				history_list.add(date);
			}
		}
			
	}
	
	private void getData()
    {
        Map<String, Object> map = new HashMap<String, Object>();
        // The progress dialog is dismissed in both the success and failure handlers.
        LoadingProgressDialog.show(context,"正在加载数据");
        mAsyncHttpHelper.get(context, GlobalConfig.BASE_URL + "cities/index", map, new JsonHttpResponseHandler()
        {
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
            	LoadingProgressDialog.dismissDialog();
            	JSONObject json = response.optJSONObject("data");
            	// If data or any of its three arrays is missing, the list stays empty and no
            	// message is shown.
            	if (json == null || json.optJSONArray("city") == null || json.optJSONArray("letter") == null || json.optJSONArray("hotCities") == null)
            	{
            		return;
            	}
            	JSONArray cityArray = json.optJSONArray("city");
            	JSONArray letterArray = json.optJSONArray("letter");
            	JSONArray hotCitieArray = json.optJSONArray("hotCities");
            	
            	City city = null;
            	Gson gson = new Gson();
            	for (int i = 0; i < hotCitieArray.length(); i++) 
            	{
            		// Hot cities are parsed with Gson into cityList and filed under the hotCities
            		// key.
            		city = gson.fromJson(hotCitieArray.optJSONObject(i).toString(), City.class);
            		cityList.add(city);
					
				}
            	//放入集合
            	citys.put("hotCities", cityList);
            	// city and letter are parallel arrays: city[i] holds the cities for letter[i],
            	// stored under that letter's text.
            	for (int i = 0; i < letterArray.length(); i++) 
            	{
            		// A fresh list per letter, so the hotCities entry keeps its own list.
            		cityList = new ArrayList<City>();
            		for (int j = 0; j < cityArray.optJSONArray(i).length(); j++)
            		{
            			city = gson.fromJson(cityArray.optJSONArray(i).opt(j).toString(), City.class);
            			cityList.add(city);
					}
            		letters.add(letterArray.opt(i).toString());
					citys.put(letterArray.opt(i).toString(), cityList);
				
				}
            	if(letters != null && letters.size() > 0)
            	{
            		// The letter list is published to GlobalConfig, and below the whole map goes
            		// to CacheManager, so the next visit takes the cached path in init.
            		GlobalConfig.letters = letters;
            		index_right.setVisibility(View.VISIBLE);
            	}
            	
            	//缓存数据
            	CacheManager.setCitys(citys);
            	CacheManager.setLetters(letters);
            	
            	// From here the list is assembled the same way as the cached path in init.
            	City city_0 = new City(" ", "0");
    			allCity_lists.add(city_0);
    			City city_1 = new City(" ", "1");
    			allCity_lists.add(city_1);
    			City city_2 = new City(" ", "2");
    			allCity_lists.add(city_2);
    			// getCityList works on the fields just filled, unlike getCityList1.
    			list_all = getCityList();
    			allCity_lists.addAll(list_all);
            	adapter = new ListAdapter(context, allCity_lists,hotcity_list,history_list);
            	list_view.setAdapter(adapter);
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
            	LoadingProgressDialog.dismissDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });
    
        
    }
	
	//获取城市列表
	private List<City> getCityList() 
	{
		// Flattens letter groups in letters order and sorts by first pinyin letter; the stable
		// sort keeps each group's server order. An exception, such as a letter with no map entry,
		// stops the flattening and returns what was gathered so far.
		List<City> list_city = new ArrayList<City>();
	    try 
	    {
			for (int i = 0; i < letters.size(); i++)
			{	
				List<City> list = citys.get(letters.get(i));
				list_city.addAll(list);
			}
		} 
	    catch (Exception e) 
	    {
			e.printStackTrace();
		}
	    Collections.sort(list_city, comparator);
        return list_city;
	}
	
	//获取城市列表
		private List<City> getCityList1() 
		{
			// Same as getCityList but reads the letters and groups straight from CacheManager.
			List<City> list_city = new ArrayList<City>();
		    try 
		    {
				for (int i = 0; i < CacheManager.getLetters().size(); i++)
				{	
					List<City> list = CacheManager.getCitys().get(CacheManager.getLetters().get(i));
					list_city.addAll(list);
				}
			} 
		    catch (Exception e) 
		    {
				e.printStackTrace();
			}
		    Collections.sort(list_city, comparator);
	        return list_city;
		}
	
	//供其他Activity结束本Activity
	@Override
	protected void onResume()
	{
		// Another screen can set CITYSELECTCLOSE to close this one on return: the stored current
		// city is saved to history, the activity finishes and the flag is reset so later visits
		// stay open.
		if(GlobalConfig.CITYSELECTCLOSE == true)
		{
			historyCity = sharePreferenceUtil.getCurrentCity();
			historyCityId = sharePreferenceUtil.getCurrentCityID();
			if(!historyCity.equals(""))
            {
            	saveSearchHistory();
            }
            finish();
            
            GlobalConfig.CITYSELECTCLOSE = false;
		}
		
		super.onResume();
		// Baidu page statistics; paired with StatService.onPause below.
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	protected void onDestroy()
	{
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
		// The overlay window is removed just above; unregistering mListener stops the
		// application-wide location service from calling into this destroyed activity.
		locationService.unregisterListener(mListener);
		super.onDestroy();
	}
	
	
	
}
