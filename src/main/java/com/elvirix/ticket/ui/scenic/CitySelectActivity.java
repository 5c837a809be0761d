/*
 * Shows a searchable, alphabetically indexed list of cities, plus a located current city, recent
 * picks and hot cities, and records the city the user picks. onCreate fills the list either from
 * CacheManager or by fetching it from the server once, and ListAdapter turns three placeholder
 * rows followed by the sorted cities into the screen rows. A pick from any of the four sources
 * stores the name in the "scenicCity" preference and the id through SharePreferenceUtil, prepends
 * it to a short "name:id" history and finishes the activity. A letter overlay added straight to
 * the window tracks scrolling and index touches and is hidden by a delayed Runnable. Baidu
 * location results are sent to the server, which may ask through CityChangeDialog whether to
 * switch city.
 */
package com.elvirix.ticket.ui.scenic;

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

@SuppressWarnings("unchecked")
public class CitySelectActivity extends SwipeBackActivity implements
        AbsListView.OnScrollListener, View.OnClickListener {
    /**
     * Replaced whenever city data arrives; the constructor of ListAdapter also rebuilds
     * alphaIndexer and sections.
     */
    private BaseAdapter adapter;
    /**
     * Used only to post and cancel overlayThread, so each new letter restarts the one-second hide
     * delay.
     */
    private Handler handler;
    private TextView city_current;// 当前城市
    private ListView list_view;
    /**
     * Search matches shown by resultListAdapter; the text watcher clears it and refills it in
     * place so the adapter keeps seeing the same list object.
     */
    private ArrayList<City> city_result;
    /**
     * 用来存储字母和该字母开头的城市第一次出现的位置
     */
    private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
    /**
     * 字母列表
     */
    private String[] sections;// 存放存在的汉语拼音首字母
    private TextView overlay;// 对话框首字母textview
    private OverlayThread overlayThread;// 显示首字母对话框
    private MyLetterListView index_right;// A-Z listview
    private ImageView back_btn, delete_img;
    private RelativeLayout noresult_rl;
    /**
     * Preference key holding up to four recent picks as "name:id" pairs joined by commas, most
     * recent first.
     */
    public static final String HISTORY_CITY = "history_city";
    private TextView tv_noresult;
    private EditText searchContentEditText;
    private String historyCity;
    /**
     * historyCity and historyCityId hold the pick that saveSearchHistory will record; each click
     * handler sets both before calling it.
     */
    private String historyCityId = "";
    private ListView resultList;
    private ResultListAdapter resultListAdapter;
    private CityHistoryAdapter cityHistoryAdapter = null;
    private MyGridView history_city;
    private TextView recentHint;
    private List<SearchAutoData> history_list;
    private SharedPreferences preferences;
    /**
     * Set only in initOverlay, so onScroll ignores callbacks that arrive before the overlay view
     * exists.
     */
    private boolean mReady;
    private CityHotAdapter cityHotAdapter = null;
    private MyGridView hot_city;
    protected SharePreferenceUtil sharePreferenceUtil;
    private Context context;
    private AndroidAsyncHttpHelper mAsyncHttpHelper = null;
    /**
     * Scratch list while parsing the server reply: first the hot cities, then reassigned to a
     * fresh list for each letter.
     */
    private List<City> cityList = new ArrayList<City>();
    /**
     * Backing list of list_view: three placeholder rows at indices 0 to 2, then every city sorted
     * by pinyin, so list positions and indices here match.
     */
    private List<City> allCity_lists = new ArrayList<City>();
    private List<City> list_all = new ArrayList<City>();
    private List<City> hotcity_list = new ArrayList<City>();
    /**
     * Cities keyed by index letter, plus the extra key "hotCities" for the hot-city grid.
     */
    private Map<String, List<City>> citys = new HashMap<String, List<City>>();
    /**
     * Index letters in the order the server sent them; getResultCityList and getCityList walk
     * citys in this order.
     */
    private List<String> letters = new ArrayList<String>();
    private LocationService locationService;
    private LinearLayout location_ll;
    private ImageView location_icon;
    private TextView location_infohint;
    private Animation operatingAnim = null;
    /**
     * Set by a touch scroll or fling and cleared only when the letter index is touched.
     */
    private boolean isScroll = false;
    private String city_current_str = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cityselect);
        // init must run before initOverlay: initOverlay sets mReady, so scroll callbacks raised
        // while the list is first filled do nothing.
        init();
        initOverlay();
    }

    public void init() {
        context = this;
        // Preference file shared by the "scenicCity" choice and the HISTORY_CITY record.
        preferences = getSharedPreferences("coolshowticket_sharedpreferences",
                MODE_PRIVATE);
        mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
        sharePreferenceUtil = new SharePreferenceUtil(CitySelectActivity.this);
        // Spinning animation for the location icon, started on a relocate tap and cleared by
        // mListener; the linear interpolator keeps the spin at constant speed.
        operatingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_animation);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);

        back_btn = (ImageView) findViewById(R.id.back_btn);
        searchContentEditText = (EditText) findViewById(R.id.searchContentEditText);
        delete_img = (ImageView) findViewById(R.id.delete_img);
        list_view = (ListView) findViewById(R.id.list_view);
        resultList = (ListView) findViewById(R.id.search_result);
        tv_noresult = (TextView) findViewById(R.id.tv_noresult);
        index_right = (MyLetterListView) findViewById(R.id.index_right);
        noresult_rl = (RelativeLayout) findViewById(R.id.noresult_rl);
        city_result = new ArrayList<City>();
        handler = new Handler();
        alphaIndexer = new HashMap<String, Integer>();
        overlayThread = new OverlayThread();
        // Hides the delete icon at start because the search box is empty.
        setDrawable();
        // Location setup runs before the list rows exist, but mListener only touches row-0 views
        // after a relocate tap, which needs row 0 already built.
        initBaiduSDK();
        // 用来初始化检索历史
        initSearchHistory();
        // 读取热门城市和城市列表
        if (CacheManager.getCitys()!=null&&CacheManager.getCitys().size() > 0) {
			// Cache branch: clear the working lists, then take citys and letters from CacheManager
			// instead of calling the server.
			citys.clear();
	        allCity_lists.clear();
	        letters.clear();
	        hotcity_list.clear();
	        citys = CacheManager.getCitys();
	        letters = CacheManager.getLetters();
	        index_right.setVisibility(View.VISIBLE);
            hotcity_list = (List<City>) CacheManager.getCitys().get("hotCities");
            // Three placeholder rows (current city, history, hot cities) so real cities start at
            // index 3, which getItemViewType and the list click handler both rely on.
            City all_city = new City(" ", "0");
            allCity_lists.add(all_city);
            City city_index = new City(" ", "1");
            allCity_lists.add(city_index);
            City recent_city = new City(" ", "2");
            allCity_lists.add(recent_city);
            // getCityList1 reads CacheManager directly rather than the citys and letters fields
            // just set from it.
            list_all = getCityList1();
            allCity_lists.addAll(list_all);
            adapter = new ListAdapter(context, allCity_lists, hotcity_list,
                    history_list);
            list_view.setAdapter(adapter);
        } else {
            // No cached data: getData fills the same fields and builds the adapter asynchronously
            // once the reply arrives.
            getData();
        }
        list_view.setOnScrollListener(this);

        // The search result list is set up in both branches since searching only needs citys and
        // letters.
        resultListAdapter = new ResultListAdapter(this, city_result);
        resultList.setAdapter(resultListAdapter);
        index_right
                .setOnTouchingLetterChangedListener(new LetterListViewListener());
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Search result pick: save name and id, record the history entry, then close.
                preferences.edit()
                        .putString("scenicCity",
                                city_result.get(position).getName()).commit();
                sharePreferenceUtil.setScenicCityId(city_result.get(position)
                        .getId());
                historyCity = city_result.get(position).getName();
                historyCityId = city_result.get(position).getId();
                // 如果历史记录不为空
                if (!historyCity.equals("")) {
                    // 保存历史记录
                    saveSearchHistory();
                }
                // Finishing after saving is the whole result; the chosen city is only handed back
                // through preferences.
                finish();
            }
        });

        // Switches between the full indexed list and search results on every text change;
        // afterTextChanged and beforeTextChanged do nothing.
        searchContentEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                setDrawable();
                // Non-empty query: hide the index bar and full list, then refill city_result from
                // scratch.
                if (s.toString() != null && !"".equals(s.toString())) {
                    // 清空所有的元素
                    city_result.clear();

                    index_right.setVisibility(View.GONE);
                    list_view.setVisibility(View.GONE);
                    getResultCityList(s.toString());
                    // No match: show the no-result panel with the query coloured red; otherwise
                    // show the results and notify the adapter.
                    if (city_result.size() <= 0) {
                        noresult_rl.setVisibility(View.VISIBLE);
                        tv_noresult.setText("对不起！找不到："
                                + searchContentEditText.getText().toString());
                        // The span runs from the last occurrence of the query in the message to
                        // its end, e.g. query "xyz" in "对不起！找不到：xyz" colours the last three
                        // characters.
                        SpannableStringBuilder style = new SpannableStringBuilder(
                                tv_noresult.getText().toString());
                        // 设置文字颜色
                        style.setSpan(
                                new ForegroundColorSpan(Color
                                        .parseColor("#F54B4B")),
                                tv_noresult.getText().toString()
                                        .lastIndexOf(searchContentEditText.getText().toString()),
                                tv_noresult
                                        .getText()
                                        .toString()
                                        .lastIndexOf(
                                                searchContentEditText
                                                        .getText().toString())
                                        + searchContentEditText.getText()
                                                .toString().length(),
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        tv_noresult.setText(style);
                        resultList.setVisibility(View.GONE);
                    } else {
                        noresult_rl.setVisibility(View.GONE);
                        resultList.setVisibility(View.VISIBLE);
                        resultListAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Empty query, including after the delete icon clears the box: restore the
                    // full list and index bar and hide both result views.
                    index_right.setVisibility(View.VISIBLE);
                    list_view.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.GONE);

                    noresult_rl.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Positions 0 to 2 are header rows with their own handlers, so only city rows
                // below them are handled here.
                if (position >= 3) {
                    // 持久化选择的城市
                    preferences
                            .edit()
                            .putString("scenicCity",
                                    allCity_lists.get(position).getName())
                            .commit();
                    sharePreferenceUtil.setScenicCityId(allCity_lists.get(
                            position).getId());
                    // Uses getName here, while the hot-city grid uses getTitle for the same
                    // purpose.
                    historyCity = allCity_lists.get(position).getName();
                    historyCityId = allCity_lists.get(position).getId();
                    // 如果历史记录不为空
                    if (!historyCity.equals("")) {
                        // 保存历史记录
                        saveSearchHistory();
                    }
                    finish();
                }
            }
        });
        back_btn.setOnClickListener(this);
        delete_img.setOnClickListener(this);
    }

    /**
     * Shows the delete icon only while the search box holds text.
     */
    private void setDrawable() {
        if (searchContentEditText.getText().length() < 1) {
            delete_img.setVisibility(View.GONE);
        } else {
            delete_img.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取查询到的城市，结果放入 city_result
     *
     * @param keywords
     */

    private void getResultCityList(String keywords) {
        // Gathers cities from every letter group in letters order; the "hotCities" entry is
        // skipped because it is not in letters.
        List<City> list_city = new ArrayList<City>();

        for (int i = 0; i < letters.size(); i++) {
            List<City> list = citys.get(letters.get(i));
            list_city.addAll(list);
        }
        for (int j = 0; j < list_city.size(); j++) {
            System.out.println("你好" + list_city.get(j).getPinyin());
            // A city matches if its name contains the query, its pinyin starts with or contains
            // it, or equals it; toLowerCases lowers only one-character queries, e.g. "B" matches
            // pinyin "beijing" through the first-letter test, while "BJ" stays as typed.
            if (list_city.get(j).getName().contains(keywords)
                    || list_city.get(j).getPinyin().substring(0, 1)
                    .equals(toLowerCases(keywords))
                    || list_city.get(j).getPinyin().contains(keywords)
                    || list_city.get(j).getPinyin()
                    .equals(toLowerCases(keywords))) {
                City city = list_city.get(j);
                city_result.add(city);
            }
        }
        // Results are ordered with the same first-letter comparator as the full list.
        Collections.sort(city_result, comparator);
    }

    /**
     * 初始化汉语拼音首字母弹出提示框
     */
    private void initOverlay() {
        // The overlay goes into the window itself with WRAP_CONTENT, not focusable and not
        // touchable, so it floats over the list without taking input; onDestroy removes it.
        mReady = true;
        LayoutInflater inflater = LayoutInflater.from(this);
        overlay = (TextView) inflater.inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
    }

    /**
     * 比较器
     */
    Comparator comparator = new Comparator<City>() {
        // Orders cities by the first character of their pinyin only; cities sharing that character
        // keep their incoming order because Collections.sort is stable.
        public int compare(City l, City r) {
            // 获取需要比较对象的拼音首字母
            String before = l.getPinyin().substring(0, 1);
            String after = r.getPinyin().substring(0, 1);
            // 根据拼音首字母的不同，返回不同的比较结果
            int flag = before.compareTo(after);
            // 比较相同时，要继续比较拼音首字母
            if (flag == 0) {
                @SuppressWarnings("static-access")
                String bFirstChar = before.substring(0).toUpperCase();
                @SuppressWarnings("static-access")
                String aFirstChar = after.substring(0).toUpperCase();
                flag = bFirstChar.compareTo(aFirstChar);
            }
            return flag;
        }
    };

    /**
     * 根据ListView的当前位置获取分类
     */
    private String getAlpha(String key) {
        String str;
        // Null or blank pinyin falls into the "#" group.
        if (key == null) {
            return "#";

        }

        if (key.trim().length() == 0) {
            return "#";
        }
        // Only the first non-space character decides the group, e.g. "beijing" gives "B" and
        // "1abc" gives "#".
        char c = key.trim().substring(0, 1).charAt(0);

        // 正则表达式，判断首字母是否是英文字母
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            str = (c + "").toUpperCase();
        } else {
            str = "#";
        }
        return str;
    }

    public String toLowerCases(String s) {
        // Lowercases only one-character input, so a single typed letter can match the lowercase
        // first letter of a pinyin; longer input is returned unchanged.
        if (s.length() == 1) {
            s = s.toLowerCase();
        }
        return s;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 1 或 2 表示正在滑动
        if (scrollState == 1 || scrollState == 2) {
            // Values 1 and 2 are AbsListView SCROLL_STATE_TOUCH_SCROLL and SCROLL_STATE_FLING; the
            // idle state leaves the flag as it was.
            isScroll = true;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Only user scrolling updates the overlay, so the scroll that setSelection triggers after
        // an index touch does not replace the touched letter.
        if (isScroll && mReady) {
            String pinyinString = allCity_lists.get(firstVisibleItem).getPinyin();
            // The top three rows are headers, so the overlay shows a letter only once a city row
            // is first visible.
            if (firstVisibleItem > 2) {
                // The letter comes from converting the city's pinyin field through PingYinUtil and
                // taking its first character upper-cased.
                String text = PingYinUtil.converterToFirstSpell(pinyinString)
                        .substring(0, 1).toUpperCase();

                overlay.setText(text);
                overlay.setVisibility(View.VISIBLE);
                handler.removeCallbacks(overlayThread);
                // 延迟一秒后执行，让overlay为不可见
                handler.postDelayed(overlayThread, 1000);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.delete_img:
                searchContentEditText.setText("");
                break;
            default:
                break;
        }
    }

    private class LetterListViewListener implements
            MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) {
            // Clearing isScroll before jumping keeps onScroll from overwriting the overlay with
            // its own letter.
            isScroll = false;
            // Letters with no city start row in alphaIndexer are ignored, so touching them neither
            // moves the list nor shows the overlay.
            if (alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                list_view.setSelection(position);
                overlay.setText(s);
                overlay.setVisibility(View.VISIBLE);
                handler.removeCallbacks(overlayThread);
                // 延迟一秒后执行，让overlay为不可见
                handler.postDelayed(overlayThread, 1000);
            }
        }

    }

    // 设置overlay不可见
    private class OverlayThread implements Runnable {

        @Override
        public void run() {
            // Posted with a one-second delay and cancelled before each repost, so the overlay
            // hides one second after the last letter change.
            overlay.setVisibility(View.GONE);
        }

    }

    /**
     * Row adapter over allCity_lists: rows 0, 1 and 2 are the current-city, history and hot-city
     * panels and every later row is a city; the constructor keeps only the list, while the history
     * and hot rows read the activity's fields.
     */
    public class ListAdapter extends BaseAdapter {
        /**
         * Four row kinds: the three header panels plus the city row.
         */
        final int VIEW_TYPE = 4;
        private LayoutInflater inflater;
        private List<City> list;
        private Context context = null;

        public ListAdapter(Context context, List<City> list,
                           List<City> hotList, List<SearchAutoData> history_list) {
            this.inflater = LayoutInflater.from(context);
            this.list = list;
            this.context = context;
            // Records, for each letter, the index of the first row whose pinyin group differs from
            // the previous row's, e.g. rows 3 "aomen", 4 "beijing", 5 "baoding" give "A" to 3 and
            // "B" to 4; sections holds the same letter at that index.
            alphaIndexer = new HashMap<String, Integer>();
            sections = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                // 当前汉语拼音首字母
                String currentStr = getAlpha(list.get(i).getPinyin());
                // 上一个汉语拼音首字母，如果不存在为" "
                String previewStr = (i - 1) >= 0 ? getAlpha(list.get(i - 1)
                        .getPinyin()) : " ";
                if (!previewStr.equals(currentStr)) {
                    String name = getAlpha(list.get(i).getPinyin());
                    alphaIndexer.put(name, i);
                    sections[i] = name;
                }
            }
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            // Each header gets its own type equal to its position, so a city row view is never
            // recycled into a header or the reverse.
            if (position >= 3) {
                return 3;
            } else {
                return position;
            }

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
            ViewHolder holder = null;
            // Header rows are inflated anew on each call and ignore convertView; only city rows
            // reuse views through ViewHolder.
            int type = getItemViewType(position);
            if (type == 0) {

                convertView = inflater.inflate(
                        R.layout.cityselect_currentcity_scenic, null);
                // Row 0 stores its views in activity fields because mListener updates
                // location_icon and location_infohint when a location result arrives.
                city_current = ((TextView) convertView
                        .findViewById(R.id.city_current));
                location_ll = (LinearLayout) convertView.findViewById(R.id.location_ll);
                location_infohint = (TextView) convertView.findViewById(R.id.location_infohint);
                location_icon = (ImageView) convertView.findViewById(R.id.location_icon);
                city_current.setText(sharePreferenceUtil.getCurrentCity());
                city_current_str = sharePreferenceUtil.getCurrentCity();
                // Relocate tap: start the spin and the location service only when InternetUtil
                // reports a network, otherwise just show the connect hint.
                location_ll.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {// 重新定位

                        if (InternetUtil.isNetWorking(context)) {
                            location_icon.startAnimation(operatingAnim);// 开始动画
                            location_infohint.setText("正在获取位置信息");
                            locationService.start();
                        } else {

                            location_infohint.setText("请连接网络 ");
                        }
                    }
                });
            } else if (type == 1) {
                // Row 1 shows history_list as read by initSearchHistory at start; with no history
                // the grid gets no adapter.
                convertView = inflater.inflate(R.layout.recent_city, null);
                history_city = ((MyGridView) convertView
                        .findViewById(R.id.recent_city));
                recentHint = (TextView) convertView.findViewById(R.id.recentHint);
                recentHint.setText("历史");
                if (history_list != null && history_list.size() > 0) {

                    cityHistoryAdapter = new CityHistoryAdapter(context, history_list,
                            sharePreferenceUtil.getCurrentCity());
                    history_city.setAdapter(cityHistoryAdapter);
                }
                history_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // History pick: the entry is saved again, which moves it to the front of
                        // the stored history.
                        historyCity = history_list.get(position).getContent();
                        historyCityId = history_list.get(position).getId();
                        preferences
                                .edit()
                                .putString("scenicCity",
                                        history_list.get(position).getContent())
                                .commit();
                        sharePreferenceUtil.setScenicCityId(history_list.get(position)
                                .getId());

                        // 如果历史记录不为空
                        if (!historyCity.equals("")) {
                            // 保存历史记录
                            saveSearchHistory();

                        }
                        finish();
                    }
                });
            } else if (type == 2) {
                // Row 2 reuses the recent_city layout with a different title and reloads
                // hotcity_list from citys each time it is built.
                convertView = inflater.inflate(R.layout.recent_city, null);
                hot_city = ((MyGridView) convertView
                        .findViewById(R.id.recent_city));
                recentHint = (TextView) convertView.findViewById(R.id.recentHint);
                recentHint.setText("热门城市");
                if (citys != null && citys.size() > 0) {
                    hotcity_list = citys.get("hotCities");
                    cityHotAdapter = new CityHotAdapter(context, hotcity_list,
                            sharePreferenceUtil.getCurrentCity());
                    hot_city.setAdapter(cityHotAdapter);
                }
                hot_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Hot cities use getTitle for the name stored in "scenicCity" and in the
                        // history.
                        historyCity = hotcity_list.get(position).getTitle();
                        historyCityId = hotcity_list.get(position).getId();
                        preferences
                                .edit()
                                .putString("scenicCity",
                                        hotcity_list.get(position).getTitle())
                                .commit();
                        sharePreferenceUtil.setScenicCityId(hotcity_list.get(position)
                                .getId());

                        if (!historyCity.equals("")) {
                            // 保存历史记录
                            saveSearchHistory();
                        }
                        finish();
                    }
                });
            } else {// 这个是城市列表

                // 显示城市以及种类
                if (convertView == null) {

                    // Standard view-holder reuse: inflate and tag once, then read the holder back
                    // from recycled views.
                    convertView = inflater.inflate(R.layout.city_list_item, null);
                    holder = new ViewHolder();
                    holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
                    holder.name = (TextView) convertView.findViewById(R.id.name);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // This branch only sees positions 3 and up, so the previous row used below always
                // exists.
                if (position >= 1) {
                    holder.name.setText(list.get(position).getName());
                    String currentStr = getAlpha(list.get(position).getPinyin());
                    String previewStr = (position - 1) >= 0 ? getAlpha(list
                            .get(position - 1).getPinyin()) : " ";
                    // The letter header is shown only on the first row of each group, matching the
                    // rows recorded in alphaIndexer.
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

        private class ViewHolder {
            TextView alpha;
            TextView name;
        }
    }

    /**
     * 百度定位的一些请求处理
     */
    private void initBaiduSDK() {
        // -----------location config ------------
        locationService = ((MyApplication) getApplication()).locationService;
        // 获取locationservice实例
        locationService.registerListener(mListener);
        // 注册监听
        int type = getIntent().getIntExtra("from", 0);
        // The "from" extra picks the location option: 0, also used when the extra is absent, takes
        // the default client option, 1 takes getOption, and any other value sets none here.
        if (type == 0) {
            locationService.setLocationOption(locationService
                    .getDefaultLocationClientOption());
        } else if (type == 1) {
            locationService.setLocationOption(locationService.getOption());
        }
    }

    /**
     * 百度定位处理类
     */
    private BDLocationListener mListener = new BDLocationListener() {
        // Runs for each location result; on success it stops the service, so one relocate tap
        // gives one server check.
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null result, TypeServerError, TypeNetWorkException or TypeCriteriaException counts
            // as a failure, and the failure hint shows only when there is no result or the
            // coordinates are 0,0.
            if (null == location
                    || location.getLocType() == BDLocation.TypeServerError
                    || location.getLocType() == BDLocation.TypeNetWorkException
                    || location.getLocType() == BDLocation.TypeCriteriaException) {
                // For a failure type with a real non-zero position, neither hint nor icon changes
                // and the spin continues.
                if (null == location
                        || (location.getLatitude() == 0.0 && location.getLongitude() == 0)) {
                    location_infohint.setText("获取位置信息失败，点击重试");
                    location_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.location_fail_icon));
                    location_icon.clearAnimation();// 停止动画
                }
            } else {

                // Drops everything from the last "市" on, e.g. "北京市" becomes "北京"; names without it
                // are passed unchanged.
                String temp = location.getAddress().city;
                int len = temp.lastIndexOf("市");
                if (len != -1)
                    temp = temp.substring(0, len);
                // The trimmed city goes to the server together with the stored current city.
                showLocationcityTip(temp);
                location_infohint.setText("点击重新定位");
                location_icon.clearAnimation();// 停止动画
                locationService.stop();
            }
        }
    };

    /**
     * 显示定位结果
     *
     * @param locationcity
     */
    public void showLocationcityTip(String locationcity) {
        // Refreshes city_current_str from preferences, so the comparison uses the latest stored
        // current city rather than the one row 0 last showed.
        city_current_str = sharePreferenceUtil.getCurrentCity();
        reqChangeCity(locationcity, city_current_str);
    }

    /**
     * 保存搜索记录
     */
    private void saveSearchHistory() {
        // Writes historyCity and historyCityId into HISTORY_CITY, moving a name already present to
        // the front and keeping at most four entries.
        if (historyCity.length() > 0) {
            String longhistory = preferences.getString(HISTORY_CITY,
                    "");

            // Each element is "name:id"; entries are matched by name only, so re-picking a name
            // replaces its old id.
            String[] tmpHistory = longhistory.split(",");
            ArrayList<String> history = new ArrayList<String>(
                    Arrays.asList(tmpHistory));
            int i;
            // 如果长记录中有相同的记录
            // 删除
            if (longhistory.length() > 0) {
                // Worked case: stored "A:1,B:2,C:3,D:4", pick "C" id 3: "C:3" is removed, re-added
                // first, giving "C:3,A:1,B:2,D:4"; a new "E" instead gives five entries and the
                // last is dropped.
                for (i = 0; i < history.size(); i++) {
                    String[] tmp = history.get(i).split(":");
                    if (historyCity.equals(tmp[0])) {
                        history.remove(i);
                        break;
                    }
                }
                // 将新记录添加到最前面
                history.add(0, historyCity + ":" + historyCityId);
            }
            if (longhistory.length() > 0) {
                // 超过最大记录数 4 则删除最后一个
                if (history.size() > 4) {
                    // Only one entry is added per call, so removing the single last entry is
                    // enough to keep the cap at four.
                    history.remove(history.size() - 1);

                }
                // Rebuilds the comma-joined string from name and id of each entry, then cuts the
                // trailing comma.
                StringBuilder sb = new StringBuilder();
                // 重新拼接一下字符串
                for (i = 0; i < history.size(); i++) {

                    String[] temp = history.get(i).split(":");

                    sb.append(temp[0] + ":" + temp[1] + ",");
                }
                // history is never empty here because the new entry was just added, so sb always
                // ends with a comma to cut.
                String newHistory = sb
                        .substring(0, sb.toString().length() - 1);
                //  更新搜索记录
                preferences.edit().putString(HISTORY_CITY, newHistory)
                        .commit();
            } else {
                // 长记录为空
                // 添加长记录
                preferences.edit()
                        .putString(HISTORY_CITY,
                                historyCity + ":" + historyCityId).commit();
            }
        }
    }

    /**
     * 初始化搜索历史
     */
    public void initSearchHistory() {
        // Parses HISTORY_CITY into history_list, in stored order, most recent first.
        String longhistory = preferences.getString(HISTORY_CITY,
                "");
        // An empty stored string still splits into one empty element, so the length check below
        // skips parsing in that case.
        String[] hisArrays = longhistory.split(",");
        history_list = new ArrayList<SearchAutoData>();
        // 如果历史记录大于零
        if (longhistory.length() > 0) {
            for (int i = 0; i < hisArrays.length; i++) {
                // Each entry is "name:id", stored as the SearchAutoData content and id that the
                // history grid and its click handler use.
                String[] temp = hisArrays[i].split(":");
                SearchAutoData date = new SearchAutoData();
                date.setContent(temp[0]);
                date.setId(temp[1]);
                history_list.add(date);
            }

        }

    }

    /**
     * 获取服务器的城市数据
     */
    private void getData() {
        // Requests the city data with no query parameters; the loading dialog is dismissed on
        // success and on both failure paths.
        Map<String, Object> queryParams = new HashMap<String, Object>();
        LoadingProgressDialog.show(context, "正在加载数据");
        mAsyncHttpHelper.get(context, GlobalConfig.BASE_URL
                + "cities/index", queryParams, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                LoadingProgressDialog.dismissDialog();
                // Expects "data" to hold "hotCities", "letter" and "city", where "city" is an
                // array of arrays parallel to "letter": group i belongs to letter i.
                JSONObject json = response.optJSONObject("data");
                JSONArray cityArray = json.optJSONArray("city");
                JSONArray letterArray = json.optJSONArray("letter");
                JSONArray hotCitieArray = json.optJSONArray("hotCities");
                Gson gson = new Gson();
                City city;
                for (int i = 0; i < hotCitieArray.length(); i++) {
                    city = gson.fromJson(hotCitieArray.optJSONObject(i)
                            .toString(), City.class);
                    cityList.add(city);
                }
                // Hot cities go under the key "hotCities" in the same map as the letter groups.
                citys.put("hotCities", cityList);
                for (int i = 0; i < letterArray.length(); i++) {
                    // A new list per letter, so each map entry keeps its own group.
                    cityList = new ArrayList<City>();
                    for (int j = 0; j < cityArray.optJSONArray(i).length(); j++) {
                        city = gson.fromJson(cityArray.optJSONArray(i).opt(j)
                                .toString(), City.class);
                        cityList.add(city);
                    }
                    letters.add(letterArray.opt(i).toString());
                    citys.put(letterArray.opt(i).toString(), cityList);
                }
                // GlobalConfig.letters and the index bar are set only when at least one letter
                // arrived.
                if (letters != null && letters.size() > 0) {

                    GlobalConfig.letters = letters;
                    index_right.setVisibility(View.VISIBLE);
                }
                // Caching here makes later openings take the CacheManager branch in init with no
                // network call.
                CacheManager.setCitys(citys);
                CacheManager.setLetters(letters);
                // Same three placeholder rows as the cache branch, so positions line up with
                // getItemViewType.
                City all_city = new City(" ", "0");
                allCity_lists.add(all_city);
                City city_index = new City(" ", "1");
                allCity_lists.add(city_index);
                City recent_city = new City(" ", "2");
                allCity_lists.add(recent_city);
                list_all = getCityList();
                allCity_lists.addAll(list_all);
                // Replacing the adapter rebuilds alphaIndexer, which the letter index needs before
                // it can jump.
                adapter = new ListAdapter(context, allCity_lists, hotcity_list,
                        history_list);
                list_view.setAdapter(adapter);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String rawJsonData, Throwable throwable) {
                LoadingProgressDialog.dismissDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The JSON failure variant forwards to the string variant so the dialog is
                // dismissed either way.
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });

    }

    /**
     * 根据拼音将城市列表进行排序
     *
     * @return 城市拼音排序列表
     */
    private List<City> getCityList() {
        // Flattens the letter groups from the fields, in letters order, and sorts them by first
        // pinyin letter.
        List<City> list_city = new ArrayList<City>();

        try {
            // A missing group or other exception is printed and the list built so far is still
            // sorted and returned.
            for (int i = 0; i < letters.size(); i++) {
                List<City> list = citys.get(letters.get(i));
                list_city.addAll(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 排序
        Collections.sort(list_city, comparator);
        return list_city;
    }

    /**
     * 根据拼音将城市列表进行排序
     *
     * @return 城市拼音排序列表
     */
    private List<City> getCityList1() {
        // Same as getCityList, but reads letters and groups from CacheManager on each access
        // instead of the fields.
        List<City> list_city = new ArrayList<City>();

        try {
            for (int i = 0; i < CacheManager.getLetters().size(); i++) {
                List<City> list = (List<City>) CacheManager.getCitys().get(
                        CacheManager.getLetters().get(i));
                list_city.addAll(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 排序
        Collections.sort(list_city, comparator);
        return list_city;
    }

    @Override
    protected void onResume() {
        // When GlobalConfig.CITYSELECTCLOSE is set on return to this screen, the stored current
        // city is recorded as a pick and the screen closes.
        if (GlobalConfig.CITYSELECTCLOSE) {
            historyCity = sharePreferenceUtil.getCurrentCity();
            historyCityId = sharePreferenceUtil.getCurrentCityID();
            // 如果历史记录不为空
            if (!historyCity.equals("")) {
                // 保存历史记录
                saveSearchHistory();
            }
            finish();
            // The flag is cleared after finish so the next opening of this screen is not closed at
            // once.
            GlobalConfig.CITYSELECTCLOSE = false;
        }
        // StatService.onResume is paired with StatService.onPause in onPause.
        super.onResume();
        StatService.onResume(this);
    }

    /**
     * Sends the located and the stored current city to the server; if it reports they differ,
     * CityChangeDialog is opened with the city, its id and the server message.
     */
    private void reqChangeCity(String cityName, String currentCityName) {
        Map<String, Object> queryParams = new HashMap<String, Object>();
        queryParams.put("cityName", cityName);
        queryParams.put("currentCityName", currentCityName);
        mAsyncHttpHelper.get(context, GlobalConfig.BASE_URL
                + "city/location", queryParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                JSONObject json = response.optJSONObject("data");
                // The located city is stored only on a success reply; "data" is read before this
                // check.
                if (response.optBoolean("success")) {
                    String city = json.optString("cityName");
                    sharePreferenceUtil.setLocationCity(city);
                    String cityId = json.optString("cityId");
                    // No prompt while CITYSELECTCLOSE is set, so a screen about to close does not
                    // open the dialog.
                    if (!json.optBoolean("isSame") && !GlobalConfig.CITYSELECTCLOSE) {
                        Intent intent = new Intent(context,
                                CityChangeDialog.class);
                        intent.putExtra("location_city", city);
                        intent.putExtra("cityId", cityId);
                        intent.putExtra("message", json.optString("message"));
                        context.startActivity(intent);
                    }
                }
                // The reply is logged on every success callback, whether or not a dialog was
                // shown.
                APPLogger.i("城市定位请求===", response.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String rawJsonData, Throwable throwable) {
            }
        });
    }

    @Override
    protected void onPause() {
        // Pauses the Baidu statistics session opened in onResume.
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        WindowManager windowManager = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        // Removes the overlay added in initOverlay so the window does not keep it after the
        // activity ends.
        windowManager.removeView(overlay);
        // Unregisters the listener registered in initBaiduSDK, so results no longer reach this
        // activity's views.
        locationService.unregisterListener(mListener);
        super.onDestroy();
    }
}
