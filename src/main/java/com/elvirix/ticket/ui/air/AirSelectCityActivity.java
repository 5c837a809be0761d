/*
 * Lets the user pick a departure or arrival airport city for air tickets, depending on the
 * "selectType" extra. The main list's first three rows are placeholders rendered as the location,
 * history and hot-city sections, followed by every city sorted by the first letter of its pinyin.
 * City data comes from CacheManager or, when the cache is empty, from two chained HTTP requests
 * (cities, then hot cities) that also fill the cache. Typing in the search box swaps the list for
 * a filtered result list. Most picks store the name through sp, prepend a "name:id" entry to a
 * comma-separated history in SharedPreferences and finish. A letter bar and user scrolling show a
 * floating letter window that OverlayThread hides one second later.
 */
package com.elvirix.ticket.ui.air;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.air.AirCityHistoryAdapter;
import com.elvirix.ticket.adapter.air.AirHotCityAdapter;
import com.elvirix.ticket.adapter.scenic.ResultListAdapter;
import com.elvirix.ticket.bean.scenic.City;
import com.elvirix.ticket.bean.scenic.SearchAutoData;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.PingYinUtil;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.elvirix.ticket.common.view.MyAirLetterListView;
import com.elvirix.ticket.common.view.MyAirLetterListView.OnTouchingLetterChangedListener;
import com.elvirix.ticket.common.view.MyGridView;
import com.elvirix.ticket.config.CacheManager;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.dialog.LoadingProgressDialog;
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
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 机票城市选择
 */
public class AirSelectCityActivity extends SwipeBackActivity implements OnClickListener, OnScrollListener {
	private Context mContext;
	private ImageView ivBack, ivDel;
	private TextView overlay, tvTitle, tvCurrentCity, tvRecentTitle, tvNoResult;
	private EditText etSearch;
	private MyAirLetterListView lvLetter;
	private ListView lvCity, lvResult;
	private RelativeLayout rlNoResult;

	private CitysAdapter adapter;
	/**
	 * Scratch list in getHotCityFromServer: it first collects hot cities (stored under
	 * "hotCities"), then is replaced by a new list for each letter, so the hot list put in the map
	 * stays intact.
	 */
	private List<City> cityList = new ArrayList<City>();
	/**
	 * Backing rows for lvCity: three placeholder cities at positions 0-2, then the sorted cities.
	 * The click, scroll and alphaIndexer positions all count this three-row offset.
	 */
	private List<City> allCity_lists = new ArrayList<City>();
	/**
	 * Sorted cities without the placeholders; the location-city row scans it to decide whether the
	 * located city has an airport entry.
	 */
	private List<City> listAll = new ArrayList<City>();
	private List<City> hotCityList = new ArrayList<City>();
	/**
	 * Keys into citysMap in server order; getCityList and getResultCityList walk them to gather
	 * every city.
	 */
	private List<String> letters = new ArrayList<String>();

	/**
	 * Search matches shared with resultListAdapter. It is cleared before each search and
	 * getResultCityList appends to it.
	 */
	private ArrayList<City> resultCityList = new ArrayList<City>();
	/**
	 * Maps an index letter to the first allCity_lists position with that letter; filled by the
	 * CitysAdapter constructor and read by the letter bar.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private String[] sections;
	private Handler handler;
	private OverlayThread overlayThread;
	private MyGridView gvHistoryCity, gvHotCity;
	private SharedPreferences preferences;
	private String historyCity;
	private List<SearchAutoData> historyList;
	protected SharePreferenceUtil sp;
	private AirCityHistoryAdapter cityHistoryAdapter = null;
	private AirHotCityAdapter cityHotAdapter = null;
	private ResultListAdapter resultListAdapter = null;
	/**
	 * Letter keys to their cities, plus the "hotCities" key for the hot-city grid.
	 */
	private Map<String, List<City>> citysMap = new HashMap<String, List<City>>();
	private String historyCityId = "";
	private String city_current_str = "";
	/**
	 * True only after a user drag or fling. The letter bar clears it so the onScroll caused by its
	 * own setSelection does not overwrite the letter it shows.
	 */
	private boolean isScroll = false;
	private Intent intent;
	private int selectType = 0;// 0-出发城市，1-到达城市（arr）
	private JSONObject json;
	/**
	 * Hold the first response until the hot-city callback runs; cityArray entry i holds the cities
	 * for letterArray entry i.
	 */
	private JSONArray cityArray, letterArray;
	private AndroidAsyncHttpHelper mAsyncHttpHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_air_selectcity);
		intent = getIntent();
		mContext = this;
		sp = new SharePreferenceUtil(mContext);
		initView();
		// Sets mReady, which onScroll checks before touching overlay, so scroll callbacks fired
		// before the overlay exists do nothing.
		initOverlay();
	}

	/**
	 * 对布局控件进行初始化
	 */
	public void initView() {
		ivBack = (ImageView) this.findViewById(R.id.iv_back_air_selectcity);
		tvTitle = (TextView) this.findViewById(R.id.tv_titile_air_selectcity);
		etSearch = (EditText) this.findViewById(R.id.et_search_air_selectcity);
		ivDel = (ImageView) this.findViewById(R.id.iv_delet_air_selectcity);
		lvCity = (ListView) this.findViewById(R.id.lv_city_air_selectcsity);
		lvLetter = (MyAirLetterListView) this.findViewById(R.id.lv_letter_air_selectcity);
		lvResult = (ListView) this.findViewById(R.id.lv_result_air_selectcity);
		rlNoResult = (RelativeLayout) this.findViewById(R.id.rl_noresult_air_selectcity);
		tvNoResult = (TextView) this.findViewById(R.id.tv_noresult_air_selectcity);

		// ---------------初始化监听
		ivBack.setOnClickListener(this);
		ivDel.setOnClickListener(this);

		// ----------------并且配置城市列表
		handler = new Handler();
		alphaIndexer = new HashMap<String, Integer>();
		overlayThread = new OverlayThread();
		// Preference file holding the "history_city" string read by initSearchHistory and written
		// by saveSearchHistory.
		preferences = getSharedPreferences("coolshowticket_sharedpreferences", Context.MODE_PRIVATE);

		// A missing extra defaults to 0, the departure-city mode.
		selectType = intent.getIntExtra("selectType", 0);
		if (selectType == 0) {
			tvTitle.setText("选择出发城市");
		} else if (selectType == 1) {
			tvTitle.setText("选择到达城市");
		}
		setDrawable();
		// 读取历史记录资料
		initSearchHistory();

		// Cached path: the list is built synchronously from CacheManager. The else branch leaves
		// lvCity without an adapter until the hot-city response arrives.
		if (CacheManager.getAirCitys() != null && CacheManager.getAirCitys().size() > 0) {
			citysMap.clear();
			allCity_lists.clear();
			letters.clear();
			hotCityList.clear();
			citysMap = CacheManager.getAirCitys();
			letters = CacheManager.getAirLetters();
			lvLetter.setVisibility(View.VISIBLE);
			hotCityList = CacheManager.getAirCitys().get("hotCities");
			// Placeholder rows that CitysAdapter renders as the location, history and hot-city
			// sections; real cities start at position 3.
			City city = new City(" ", "0");
			allCity_lists.add(city);
			City city1 = new City(" ", "1");
			allCity_lists.add(city1);
			City city2 = new City(" ", "2");
			allCity_lists.add(city2);
			listAll = getCityList1();
			allCity_lists.addAll(listAll);
			// The constructor derives alphaIndexer and sections from allCity_lists, so it must run
			// after the cities are appended.
			adapter = new CitysAdapter(mContext, allCity_lists, hotCityList, historyList);
			lvCity.setAdapter(adapter);
		} else {
			// 如果没有已存在的城市数据，则从服务器中获取
			getCityListFromServer();
		}

		lvCity.setOnScrollListener(this);
		resultListAdapter = new ResultListAdapter(this, resultCityList);
		lvResult.setAdapter(resultListAdapter);
		lvLetter.setOnTouchingLetterChangedListener(new LetterListViewListener());

		// lvResult has no placeholder rows, so position indexes resultCityList directly.
		lvResult.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (selectType == 0) {
					sp.setStartCity(resultCityList.get(position).getName());
				} else if (selectType == 1) {
					sp.setEndCity(resultCityList.get(position).getName());
				}
				historyCity = resultCityList.get(position).getName();
				historyCityId = resultCityList.get(position).getId();

				if (!historyCity.equals("")) {
					saveSearchHistory();
				}
				// The choice has already been written to sp by this point.
				finish();
			}
		});
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setDrawable();
				// Non-empty text switches to result mode by hiding the city list and letter bar;
				// empty text restores them.
				if (s.toString() != null && !"".equals(s.toString())) {
					// Cleared first because getResultCityList only appends.
					resultCityList.clear();
					lvLetter.setVisibility(View.GONE);
					lvCity.setVisibility(View.GONE);
					getResultCityList(s.toString());
					if (resultCityList.size() <= 0) {
						rlNoResult.setVisibility(View.VISIBLE);
						tvNoResult.setText("查询无结果");
						lvResult.setVisibility(View.GONE);
					} else {
						rlNoResult.setVisibility(View.GONE);
						lvResult.setVisibility(View.VISIBLE);
						resultListAdapter.notifyDataSetChanged();
					}
				} else {
					lvLetter.setVisibility(View.VISIBLE);
					lvCity.setVisibility(View.VISIBLE);
					lvResult.setVisibility(View.GONE);
					rlNoResult.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		lvCity.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows 0-2 are section placeholders whose own inner views handle clicks, so taps
				// on them are ignored here.
				if (position >= 3) {
					if (selectType == 0) {
						sp.setStartCity(allCity_lists.get(position).getName());
					} else if (selectType == 1) {
						sp.setEndCity(allCity_lists.get(position).getName());
					}
					historyCity = allCity_lists.get(position).getName();
					historyCityId = allCity_lists.get(position).getId();
					if (!historyCity.equals("")) {
						saveSearchHistory();
					}
					finish();
				}
			}
		});
	}

	/**
	 * 从服务器中拉取最新的城市信息
	 */
	private void getCityListFromServer() {
		// Shows a loading dialog that stays up until the hot-city request completes or either
		// request fails. Success only stores the arrays and chains to getHotCityFromServer.
		mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		LoadingProgressDialog.show(mContext, "正在加载数据");
		mAsyncHttpHelper.get(mContext, GlobalConfig.AIR_CITY, map, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				json = response.optJSONObject("data");
				cityArray = json.optJSONArray("city");
				letterArray = json.optJSONArray("letter");

				getHotCityFromServer();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LoadingProgressDialog.dismissDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				LoadingProgressDialog.dismissDialog();
			}
		});
	}

	/**
	 * 从服务器拉取最新热门城市数据
	 */
	private void getHotCityFromServer() {
		mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		mAsyncHttpHelper.get(mContext, GlobalConfig.AIR_HOT_CITY, map, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LoadingProgressDialog.dismissDialog();
				// Each element is parsed with Gson; an element that fails to parse is logged and
				// skipped, not fatal.
				JSONArray hotCitieArray = response.optJSONObject("data").optJSONArray("hotCity");
				System.out.println("热门城市-》" + hotCitieArray.toString());

				Gson gson = new Gson();
				for (int i = 0; i < hotCitieArray.length(); i++) {
					try {
						City city = gson.fromJson(hotCitieArray.getString(i), City.class);
						cityList.add(city);
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println("解析错误-》" + e.toString());
					}
				}
				citysMap.put("hotCities", cityList);
				// Pairs letterArray entry i with cityArray entry i, builds a fresh list per letter
				// and records the letter in server order.
				for (int i = 0; i < letterArray.length(); i++) {
					cityList = new ArrayList<City>();
					for (int j = 0; j < cityArray.optJSONArray(i).length(); j++) {
						City city = gson.fromJson(cityArray.optJSONArray(i).opt(j).toString(), City.class);
						cityList.add(city);
					}
					letters.add(letterArray.opt(i).toString());
					citysMap.put(letterArray.opt(i).toString(), cityList);
				}

				if (letters != null && letters.size() > 0) {
					GlobalConfig.airLetters = letters;
					lvLetter.setVisibility(View.VISIBLE);
					System.out.println("letters-》" + GlobalConfig.airLetters.size());
				}

				// Filling the cache means the next opening of this screen takes the synchronous
				// cached path in initView.
				CacheManager.setAirCitys(citysMap);
				CacheManager.setAirLetters(letters);
				City city = new City(" ", "0");
				allCity_lists.add(city);
				City city1 = new City(" ", "1");
				allCity_lists.add(city1);
				City city2 = new City(" ", "2");
				allCity_lists.add(city2);
				listAll = getCityList();
				allCity_lists.addAll(listAll);
				// hotCityList is still its initial list here; the hot-city row reloads it from
				// citysMap when bound.
				adapter = new CitysAdapter(mContext, allCity_lists, hotCityList, historyList);
				lvCity.setAdapter(adapter);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LoadingProgressDialog.dismissDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Delegates to the string overload so both failure paths dismiss the dialog.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}

	@SuppressLint("DefaultLocale")
	private List<City> getCityList() {
		List<City> list_city = new ArrayList<City>();
		try {
			for (int i = 0; i < letters.size(); i++) {
				List<City> list = citysMap.get(letters.get(i));
				list_city.addAll(list);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		// Collections.sort is stable and the comparator looks only at the first pinyin character,
		// so cities sharing a first letter keep their server order.
		Collections.sort(list_city, comparator);
		return list_city;
	}

	/**
	 * 查询返回结果城市列表
	 */
	private void getResultCityList(String keyword) {
		// A city matches if its name contains the keyword, its first pinyin character equals the
		// keyword after toLowerCases, its pinyin contains the keyword as typed, or its pinyin
		// equals the lowered keyword. For example "B" lowers to "b" and matches a pinyin starting
		// with "b"; "Bei" is not lowered, so it only matches a pinyin containing "Bei" exactly.
		List<City> list_city = new ArrayList<City>();
		for (int i = 0; i < letters.size(); i++) {
			List<City> list = citysMap.get(letters.get(i));
			list_city.addAll(list);
		}
		// 遍历这个数组中的数据并且筛选后添加到数组中
		for (int j = 0; j < list_city.size(); j++) {
			if (list_city.get(j).getName().contains(keyword) || list_city.get(j).getPinyin().substring(0, 1).equals(toLowerCases(keyword))
					|| list_city.get(j).getPinyin().contains(keyword) || list_city.get(j).getPinyin().equals(toLowerCases(keyword))) {
				City city = (City) list_city.get(j);
				resultCityList.add(city);
			}
		}
		Collections.sort(resultCityList, comparator);
	}

	/**
	 * 如果已经加载过城市列表，直接从缓存中拉取出来
	 * 
	 */
	private List<City> getCityList1() {
		List<City> list_city = new ArrayList<City>();
		try {
			for (int i = 0; i < CacheManager.getAirLetters().size(); i++) {
				List<City> list = CacheManager.getAirCitys().get(CacheManager.getAirLetters().get(i));
				list_city.addAll(list);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		Collections.sort(list_city, comparator);
		return list_city;
	}

	private class LetterListViewListener implements OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			isScroll = false;
			// Letters with no first position in alphaIndexer are ignored.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				lvCity.setSelection(position);
				overlay.setText(s);
				overlay.setVisibility(View.VISIBLE);
				handler.removeCallbacks(overlayThread);
				// Removing before posting restarts the one-second hide timer on every new letter.
				handler.postDelayed(overlayThread, 1000);
			}
		}
	}

	private boolean mReady;

	/**
	 * The overlay is a separate application window flagged not touchable and not focusable, so
	 * touches pass through to the list; onDestroy removes it.
	 */
	private void initOverlay() {
		mReady = true;
		overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	@Override
	protected void onDestroy() {
		// Drops a pending hide so run does not touch the overlay after its window is removed.
		handler.removeCallbacks(overlayThread);
		if (overlay != null) {
			((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(overlay);
		}
		super.onDestroy();
	}

	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}

	}

	/**
	 * Returns the uppercased first character when it is a Latin letter, otherwise "#"; null or
	 * blank input also gives "#". For example "beijing" gives "B" and "3abc" gives "#".
	 */
	private String getAlpha(String str) {
		String myStr;
		if (str == null) {
			myStr = "#";
		} else if (str.trim().length() == 0) {
			myStr = "#";
		} else {
			char c = str.trim().substring(0, 1).charAt(0);
			// 正则表达式，判断首字母是否是英文字母
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if (pattern.matcher(c + "").matches()) {
				myStr = (c + "").toUpperCase();
			} else {
				myStr = "#";
			}
		}
		return myStr;
	}

	/**
	 * 拼音比较器
	 */
	@SuppressWarnings("rawtypes")
	Comparator comparator = new Comparator<City>() {
		@Override
		public int compare(City lhs, City rhs) {
			String a = lhs.getPinyin().substring(0, 1);
			String b = rhs.getPinyin().substring(0, 1);
			int flag = a.compareTo(b);
			if (flag == 0) {
				flag = a.compareTo(b);
			}
			return flag;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_air_selectcity:
			finish();
			break;
		case R.id.iv_delet_air_selectcity:
			// Clearing the text fires the TextWatcher, which restores the city list and letter
			// bar.
			etSearch.setText("");
			setDrawable();
			break;
		default:
			break;
		}
	}

	@SuppressLint("InflateParams")
	public class CitysAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater inflater;
		private List<City> list;
		final int VIEW_TYPE = 4;

		/**
		 * The hotList and historyList arguments are not read here; rows 1 and 2 use the activity's
		 * fields.
		 */
		public CitysAdapter(Context context, List<City> list, List<City> hotList, List<SearchAutoData> historyList) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
			this.mContext = context;
			// sections is sized to the whole list but filled only where the letter changes. For
			// example, if rows 3 and 4 give "B" and row 5 gives "C", alphaIndexer gets B→3 and
			// C→5.
			sections = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				String currentStr = getAlpha(list.get(i).getPinyin());
				String previewStr = (i - 1) >= 0 ? getAlpha(list.get(i - 1).getPinyin()) : " ";
				if (!previewStr.equals(currentStr)) {
					String name = getAlpha(list.get(i).getPinyin());
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
			}
		}

		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE;
		}

		/**
		 * 0--》定位城市，1--》历史，2--》热门城市，其余为城市列表项
		 */
		@Override
		public int getItemViewType(int position) {
			// Rows 0, 1 and 2 each get their own type; every later row shares type 3.
			return position < 3 ? position : 3;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Types 0-2 are inflated fresh on every call, ignoring convertView; only type 3 rows
			// are recycled through ViewHolder.
			final int viewType = getItemViewType(position);
			ViewHolder holder;
			if (viewType == 0)// 0 前几个的 为位置列表
			{
				convertView = inflater.inflate(R.layout.cityselect_currentcity_air, null);
				tvCurrentCity = (TextView) convertView.findViewById(R.id.tv_localtioncity_air);
				tvCurrentCity.setText(sp.getLocationCity());
				city_current_str = sp.getCurrentCity();
				tvCurrentCity.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Checks the located city name for an exact match in listAll; on a match
						// it stores the name and finishes, otherwise it shows a toast. This path
						// saves no history.
						boolean isAirPort = false;
						for (int i = 0; i < listAll.size(); i++) {
							City city = listAll.get(i);
							if (sp.getLocationCity().equals(city.getName())) {
								isAirPort = true;
							}
						}

						if (isAirPort) {
							if (selectType == 0) {
								sp.setStartCity(sp.getLocationCity());
							} else if (selectType == 1) {
								sp.setEndCity(sp.getLocationCity());
							}
							finish();
						} else {
							Toast.makeText(mContext, "当前城市无机场信息", Toast.LENGTH_SHORT).show();
						}
					}
				});
			} else if (viewType == 1) {
				convertView = inflater.inflate(R.layout.air_recent_city, null);
				gvHistoryCity = (MyGridView) convertView.findViewById(R.id.recent_city);
				tvRecentTitle = (TextView) convertView.findViewById(R.id.recentHint);
				tvRecentTitle.setText("历史");
				// The grid gets an adapter only when history exists; the click handler indexes
				// historyList, which holds the same entries.
				if (historyList != null && historyList.size() > 0) {
					cityHistoryAdapter = new AirCityHistoryAdapter(mContext, historyList, sp.getCurrentCity());

					gvHistoryCity.setAdapter(cityHistoryAdapter);
				}
				gvHistoryCity.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						if (selectType == 0) {
							sp.setStartCity(historyList.get(arg2).getContent());
						} else if (selectType == 1) {
							sp.setEndCity(historyList.get(arg2).getContent());
						}
						historyCity = historyList.get(arg2).getContent();
						historyCityId = historyList.get(arg2).getId();

						if (!historyCity.equals("")) {
							saveSearchHistory();
						}
						finish();
					}
				});
			} else if (viewType == 2) {
				convertView = inflater.inflate(R.layout.air_recent_city, null);
				gvHotCity = (MyGridView) convertView.findViewById(R.id.recent_city);
				tvRecentTitle = (TextView) convertView.findViewById(R.id.recentHint);
				tvRecentTitle.setText("热门城市");
				if (citysMap != null && citysMap.size() > 0) {
					// Reloads the field from citysMap each time this row is bound; the click
					// handler below reads that field.
					hotCityList = citysMap.get("hotCities");
					cityHotAdapter = new AirHotCityAdapter(mContext, hotCityList, sp.getCurrentCity());

					gvHotCity.setAdapter(cityHotAdapter);
				}
				gvHotCity.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						if (selectType == 0) {
							sp.setStartCity(hotCityList.get(arg2).getName());
						} else if (selectType == 1) {
							sp.setEndCity(hotCityList.get(arg2).getName());
						}
						historyCity = hotCityList.get(arg2).getName();
						historyCityId = hotCityList.get(arg2).getId();

						if (!historyCity.equals("")) {
							saveSearchHistory();
						}
						finish();
					}
				});
			} else {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.city_list_item, null);
					holder = new ViewHolder();
					holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
					holder.name = (TextView) convertView.findViewById(R.id.name);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// This branch only runs for position 3 and above, so the previous row always
				// exists.
				if (position >= 1) {
					holder.name.setText(list.get(position).getName());
					String currentStr = getAlpha(list.get(position).getPinyin());
					String previewStr = (position - 1) >= 0 ? getAlpha(list.get(position - 1).getPinyin()) : " ";
					// The letter header shows only on the first row of each letter group.
					if (!previewStr.equals(currentStr)) {
						holder.alpha.setVisibility(View.VISIBLE);
						holder.alpha.setText(currentStr);
					} else {
						holder.alpha.setVisibility(View.GONE);
					}
				}
			}
			return convertView;
		}

		class ViewHolder {
			TextView alpha;
			TextView name;
		}
	}

	/**
	 * Parses "name:id,name:id" into SearchAutoData entries; an empty string gives an empty list.
	 * Each entry must contain ':', or temp[1] throws.
	 */
	public void initSearchHistory() {

		String longhistory = preferences.getString("history_city", "");

		String[] hisArrays = longhistory.split(",");
		historyList = new ArrayList<SearchAutoData>();
		if (longhistory.length() > 0) {
			for (int i = 0; i < hisArrays.length; i++) {
				String[] temp = hisArrays[i].split(":");
				SearchAutoData date = new SearchAutoData();
				date.setContent(temp[0]);
				date.setId(temp[1]);
				historyList.add(date);
			}
		}
	}

	/**
	 * Moves or adds the picked city to the front of the history and keeps at most four entries
	 * once history exists. For example, stored "A:1,B:2,C:3,D:4" and a pick of C gives
	 * "C:3,A:1,B:2,D:4"; a pick of E:5 gives "E:5,A:1,B:2,C:3". Only the first matching name is
	 * removed. With no stored history, the single entry is written directly.
	 */
	private void saveSearchHistory() {

		if (historyCity.length() > 0) {
			String longhistory = preferences.getString("history_city", "");
			String[] tmpHistory = longhistory.split(",");
			ArrayList<String> history = new ArrayList<String>(Arrays.asList(tmpHistory));

			if (longhistory.length() > 0) {
				// 遍历比较当前选择的city和之前存过的是否相同，如果相同则移除旧记录，再插入到最前面
				for (int i = 0; i < history.size(); i++) {
					String[] tmp = history.get(i).split(":");
					if (historyCity.equals(tmp[0])) {
						history.remove(i);
						break;
					}
				}
				history.add(0, historyCity + ":" + historyCityId);
			}
			if (longhistory.length() > 0) {
				if (history.size() > 4) {
					history.remove(history.size() - 1);
				}
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < history.size(); i++) {
					String[] temp = history.get(i).split(":");
					sb.append(temp[0] + ":" + temp[1] + ",");

				}
				// Drops the trailing comma added after the last entry.
				String str = sb.substring(0, sb.toString().length() - 1);

				preferences.edit().putString("history_city", str).commit();
			} else {
				preferences.edit().putString("history_city", historyCity + ":" + historyCityId).commit();
			}
		}
	}

	/**
	 * Only a one-character key is lowered: "B" becomes "b", while "Bj" is returned unchanged.
	 */
	public String toLowerCases(String key) {
		if (key.length() == 1) {
			return key.toLowerCase();
		}
		return key;
	}

	/**
	 * 显示清空输入框按扭
	 */
	private void setDrawable() {
		if (etSearch.getText().length() < 1) {
			ivDel.setVisibility(View.GONE);
		} else {
			ivDel.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only drag and fling set the flag; the idle state leaves it as it is.
		if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			isScroll = true;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (isScroll && mReady) {
			// firstVisibleItem indexes allCity_lists. Rows 0-2 are placeholders and show no
			// letter; otherwise the overlay shows the uppercased first character of what
			// PingYinUtil.converterToFirstSpell returns for the row's pinyin.
			String pinyin = allCity_lists.get(firstVisibleItem).getPinyin();
			if (firstVisibleItem > 2) {
				String text = PingYinUtil.converterToFirstSpell(pinyin).substring(0, 1).toUpperCase(Locale.getDefault());
				overlay.setText(text);
				overlay.setVisibility(View.VISIBLE);
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1000);
			}
		}
	}

}
