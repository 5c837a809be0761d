/*
 * Shows a paged, pull-to-refresh list of scenic spots around the user's located city, narrowed by
 * a grid of nearby cities and three filter dialogs (group, sort, and a subject/level/price
 * filter). onCreate reads an optional group id from the launching intent, then posts two delayed
 * requests: one for the nearby-city grid and one for the filter conditions. initWidget wires the
 * views and, when the network check passes, fires the first list request. Each filter choice comes
 * back through onActivityResult as an index into a loaded Condition list; a changed choice resets
 * page to 1 and calls req, which rebuilds the whole query from the shared fields index, position,
 * array, isSelectCityIndex and groupId. The filter dialogs open only after reqCondition has stored
 * a Condition and set isLoadConditFinsh.
 */
package com.elvirix.ticket.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.ScenicListAdapter;
import com.elvirix.ticket.bean.Condition;
import com.elvirix.ticket.bean.Scenic;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.base.BaseActivity;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.InternetUtil;
import com.elvirix.ticket.common.utils.PullToRefreshListViewUtil;
import com.elvirix.ticket.common.view.CircularProgress;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.dialog.NearCityScenicListFilterDialog;
import com.elvirix.ticket.dialog.ScenicListPersonFilterDialog;
import com.elvirix.ticket.dialog.ScenicListSortDialog;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields below hold the current filter state as indices into server-supplied lists, with -1
 * meaning "not chosen"; req reads all of them on every call, so any new filter has to be added
 * both here and in req.
 */
public class NearCityScenicListActivity extends BaseActivity<NearCityScenicListActivity> {
        
                private PullToRefreshListView plv_list;
                private ImageView back_btn, iv_select_flag, iv_select_flag2,iv_select_flag3, iv_location;
                private RelativeLayout rlayout_1, rlayout_2, rlayout_3;
                private TextView tv_laber, tv_laber2;
                /**
                 * Selected row in condition.getGroup(), or -1. When it is not -1, req sends that
                 * group's id and drops the intent's groupId.
                 */
                private int index = -1;
                /**
                 * Selected row in condition.getSort(), or -1 when no sort has been picked; req
                 * sends that sort's id as "sort".
                 */
                private int position = -1;
                /**
                 * Three indices for the combined filter dialog: slot 0 indexes
                 * condition.getSubject(), slot 1 getLevel(), slot 2 getPrice(). Each slot is -1
                 * when unset, so {-1,-1,-1} means no filter at all.
                 */
                private int[] array = new int[]{-1, -1, -1};
                /**
                 * 1-based page number sent with every list request. Pull-down and any filter or
                 * city change set it to 1, pull-up adds 1, and a failed request takes the
                 * increment back.
                 */
                private int page = 1;
                private GridView gv_ctiy;
                private ScenicCityListAdapter scenicCityListAdapter;
                /**
                 * Position of the selected cell in the city grid. Position 0 is the synthetic
                 * all-cities entry that reqNearCityList puts first, so the default 0 sends no
                 * surroundCityId.
                 */
                private int isSelectCityIndex = 0;
                /**
                 * Backing data for the city grid, shared by reference with ScenicCityListAdapter.
                 * Entry 0 is the synthetic all-cities entry, and the rest are parsed from the
                 * nearby-city response.
                 */
                private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                
                private ScenicListAdapter adapter;
                private CircularProgress loading;
                private TextView error_text;
                private LinearLayout ll_empty;
                /**
                 * Filter options loaded by reqCondition, null until that succeeds. req
                 * dereferences it only for indices that are not -1, and those can be set only
                 * through dialogs that open after it is loaded.
                 */
                private Condition condition;
                /**
                 * true:表示数据加载完成，false:表示数据没有加载完成
                 */
                private boolean isLoadConditFinsh = false;
                
                /**
                 * Group id passed in by the launching screen, or null. req sends it as "group"
                 * until the user picks a group in the dialog; from then on it is cleared for good.
                 */
                private String groupId = null;
                
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                
                        // Read before anything else, so the value is already set when the first
                        // req runs.
                        groupId = getIntent().getStringExtra("groupId");
                        
                        setContentView(R.layout.activity_near_city_scenic_list);
                        super.onCreate(savedInstanceState);
                        
                        // The two side requests are staggered, the city grid after 500 ms and the
                        // conditions after 1000 ms. Until the conditions arrive, the three filter
                        // buttons only show a "still loading" toast.
                        new Handler().postDelayed(new Runnable() {
                                
                                @Override
                                public void run() {
                                        reqNearCityList();
                                }
                        }, 500);
                        
                        new Handler().postDelayed(new Runnable() {
                                
                                @Override
                                public void run() {
                                        reqCondition();
                                }
                        }, 1000);
                        
                }
                
                @Override
                public void initWidget() {
                        back_btn = (ImageView)findViewById(R.id.back_btn);
                        back_btn.setOnClickListener(this);
                        
                        ll_empty = (LinearLayout)findViewById(R.id.ll_empty);
                        error_text = (TextView)findViewById(R.id.error_text);
                        
                        loading = (CircularProgress)findViewById(R.id.loading);
                        tv_laber = (TextView)findViewById(R.id.tv_laber);
                        tv_laber2 = (TextView)findViewById(R.id.tv_laber2);
                        
                        plv_list = (PullToRefreshListView)findViewById(R.id.plv_list);
                        
                        // The first list request is sent only when online. Offline, the list stays
                        // hidden and the empty view shows a network error; nothing is requested
                        // until the user taps a city cell.
                        if(InternetUtil.checkNet(this)) {
                                loading.setVisibility(View.VISIBLE);
                                plv_list.setVisibility(View.GONE);
                                ll_empty.setVisibility(View.GONE);
                        
                                req();
                        }else {
                                plv_list.setVisibility(View.GONE);
                                loading.setVisibility(View.GONE);
                                ll_empty.setVisibility(View.VISIBLE);
                                
                                error_text.setText("网络连接失败，请检查一下网络设置");
                        }
                        
                        // BOTH enables pull-down and pull-up, and the refresh listener below tells
                        // them apart to pick the page.
                        plv_list.setMode(PullToRefreshBase.Mode.BOTH);
                        PullToRefreshListViewUtil.initListViewTipText(plv_list);

                        iv_select_flag = (ImageView)findViewById(R.id.iv_select_flag);
                        iv_select_flag2 = (ImageView)findViewById(R.id.iv_select_flag2);
                        iv_select_flag3 = (ImageView)findViewById(R.id.iv_select_flag3);
                        plv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        
                                        Bundle bundle = new Bundle();
                                        // The clicked position is reduced by 1 because the
                                        // pull-to-refresh list counts its own header row as
                                        // position 0. The first scenic item therefore arrives as
                                        // position 1 and maps to adapter index 0.
                                        bundle.putString("id", adapter.getListData().get(position - 1).getId() + "");
                                        startIntent(ScenicDetailActivity.class, bundle, false);
                                }
                        });
                        
                        plv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                                
                                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                                        
                                        // If neither the header nor the footer is showing, page is
                                        // left as it is and req simply reloads the current page.
                                        if (refreshView.isHeaderShown()) {
                                                // 代表刷新了
                                                page = 1;
                                        }
                                        else if (refreshView.isFooterShown()) {
                                                // 代表后拉加载
                                                page = page + 1;
                                        }
                                        
                                        req();
                                }
                        });
                        
                        rlayout_1 = (RelativeLayout)findViewById(R.id.rlayout_1);
                        rlayout_1.setOnClickListener(this);
                        rlayout_2 = (RelativeLayout)findViewById(R.id.rlayout_2);
                        rlayout_2.setOnClickListener(this);
                        rlayout_3 = (RelativeLayout)findViewById(R.id.rlayout_3);
                        rlayout_3.setOnClickListener(this);
                        
                        iv_location = (ImageView)findViewById(R.id.iv_location);
                        iv_location.setOnClickListener(this);
                        
                        gv_ctiy = (GridView)findViewById(R.id.gv_ctiy);
                        gv_ctiy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                
                                @Override
                                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                        // Storing the grid position and notifying the adapter
                                        // makes getView repaint the highlight on the new cell.
                                        // Page goes back to 1 because a different city gives a
                                        // different result set.
                                        isSelectCityIndex = arg2;
                                        scenicCityListAdapter.notifyDataSetChanged();
                                        page = 1;
                                        req();
                                }
                        });
                        
                }
                
                @Override
                public void widgetClick(View v) {
                        switch (v.getId()) {
                                case R.id.back_btn:
                                        finish();
                                        break;
                                case R.id.rlayout_1:
                                        // All three filter buttons check this flag first, because
                                        // each dialog is built from the loaded condition lists and
                                        // condition is still null before reqCondition succeeds.
                                        if(isLoadConditFinsh) {
                                                Intent intent = new Intent(this, ScenicListPersonFilterDialog.class);
                                                intent.putExtra("index", index);
                                                // The current index travels with the group list so
                                                // the dialog receives the existing choice. The list
                                                // is cast to Serializable so it can go in the Intent
                                                // extras.
                                                intent.putExtra("list", (Serializable)condition.getGroup());
                                                startActivityForResult(intent, 101);
                                                
                                        }else {
                                                Toast.makeText(mContext, "数据加载中，请稍后再选择", 1000).show();
                                        }
                                        break;
                                case R.id.rlayout_2:
                                        if(isLoadConditFinsh) {
                                                Intent intent2 = new Intent(this, ScenicListSortDialog.class);
                                                intent2.putExtra("position", position);
                                                intent2.putExtra("list", (Serializable)condition.getSort());
                                                startActivityForResult(intent2, 102);
                                        }else {
                                                Toast.makeText(mContext, "数据加载中，请稍后再选择", 1000).show();
                                        }
                                        break;
                                case R.id.rlayout_3:
                                        if(isLoadConditFinsh) {
                                                Intent intent3 = new Intent(this, NearCityScenicListFilterDialog.class);
                                                // Unlike the other two dialogs, this one gets the
                                                // whole three-slot array and the full Condition
                                                // object. It returns a new array under the same
                                                // "array" key.
                                                intent3.putExtra("array", array);
                                                intent3.putExtra("condition", condition);
                                                startActivityForResult(intent3, 103);
                                        }else {
                                                Toast.makeText(mContext, "数据加载中，请稍后再选择", 1000).show();
                                        }
                                        break;
                                case R.id.iv_location:
                                        startIntent(NearScenicLocationActivity.class, null, false);
                                        break;
                                default:
                                        break;
                        }
                }
                
                @Override
                protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                        // Request codes 101, 102 and 103 match the three startActivityForResult
                        // calls in widgetClick. Each branch reloads only when the returned choice
                        // differs from the stored one, so confirming the same choice again sends
                        // no request.
                        if(requestCode == 101) {
                                if(index != data.getExtras().getInt("index")) {
                                        index = data.getExtras().getInt("index");

                                        // A returned -1 clears the group choice. The label keeps
                                        // its old text, and req then sends no dialog group,
                                        // falling back to groupId only if it was never cleared.
                                        if (index != -1) {
                                                tv_laber.setText(condition.getGroup().get(index).getName());
                                        }
                                        
                                        iv_select_flag.setVisibility(View.VISIBLE);
                                        page = 1;
                                        req();
                                }
                        }else if(requestCode == 102) {
                                if (position != data.getExtras().getInt("position")) {
                                        position = data.getExtras().getInt("position");
                                        iv_select_flag2.setVisibility(View.VISIBLE);
                                        // The sort label shows the chosen entry's name, read from
                                        // the same condition list the dialog was given.
                                        tv_laber2.setText(condition.getSort().get(position).getName());
                                        page = 1;
                                        req();
                                }
                        }else if(requestCode == 103) {
                                
                                // compareArray returns true for equal arrays, so this branch runs
                                // on any slot change. For example, old {-1,2,-1} and new {-1,2,0}
                                // differ at slot 2, so the list reloads.
                                if(!compareArray(array, data.getExtras().getIntArray("array"))) {
                                        
                                        array = data.getExtras().getIntArray("array");
                                        iv_select_flag3.setVisibility(View.VISIBLE);
                                        
                                        // The filter marker is hidden again only when every slot
                                        // is back to -1, meaning no subject, level or price filter
                                        // remains.
                                        if((array[0] == -1) & (array[1] == -1) & (array[2] == -1))
                                                iv_select_flag3.setVisibility(View.GONE);
                                                
                                        page = 1;
                                        req();
                                }
                                
                        }
                }

                /**
                 * 
                 * @param oldArray 原来的数组
                 * @param newArray 新的数组
                 * @return 相同返回true，不相同返回false
                 */
                private boolean compareArray(int[] oldArray, int[] newArray) {
                        
                        // Walks the indices of oldArray and compares the field array (the same
                        // object the caller passes as oldArray) with newArray, returning false at
                        // the first mismatch. newArray must be at least as long as oldArray.
                        for (int i = 0; i < oldArray.length; i++) {
                                if(array[i] != newArray[i]) {
                                        return false;
                                }
                        }
                        
                        return true;
                }
                
                /**
                 * Builds the query for the list endpoint from the current location and every
                 * filter field, then loads one page of 10 items. The response handler either fills
                 * the adapter or shows the empty or error state.
                 */
                private void req() {
                        AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
                        Map<String, Object> map = new HashMap<String, Object>();
                        
                        // The saved location city is used when it is non-empty; otherwise a fixed
                        // default city name is sent.
                        if (sharePreferenceUtil.getLocationCity().length() > 0) {
                                map.put("currentCityName", sharePreferenceUtil.getLocationCity());
                        }else {
                                map.put("currentCityName", "海口");
                        }
                        
                        // Grid position 0 is the all-cities entry, so surroundCityId is sent only
                        // for a real nearby city.
                        if(isSelectCityIndex != 0) {
                                // Gson fills a raw Map here, so the "id" value is not guaranteed
                                // to be a String. A number is sent as a whole id, anything else
                                // as its text.
                                Object cityId = ((Map<?, ?>) list.get(isSelectCityIndex)).get("id");
                                // Gson parses JSON numbers in a raw Map as Double, so an id of 12
                                // arrives as 12.0. Taking longValue turns it into "12" instead of
                                // "12.0".
                                map.put("surroundCityId", cityId instanceof Number ? String.valueOf(((Number) cityId).longValue()) : ""+cityId);
                        }
                        
                        if(array[0] != -1) {
                                // Each set slot sends the id of the chosen Condition entry. Level
                                // ids are turned into strings, while subject and price ids are put
                                // in as returned.
                                map.put("subject", condition.getSubject().get(array[0]).getId());
                        }
                        
                        if(array[1] != -1) {
                                map.put("level", condition.getLevel().get(array[1]).getId() + "");
                        }
                        
                        if(array[2] != -1) {
                                map.put("price", condition.getPrice().get(array[2]).getId());
                        }
                        
                        // A group picked in the dialog wins over the intent's groupId. Setting
                        // groupId to null means a later clear in the dialog (index -1) does not
                        // bring it back.
                        if (index != -1) {
                                groupId = null;
                                map.put("group", condition.getGroup().get(index).getId() + "");
                        }
                        
                        if(groupId != null)
                                map.put("group", groupId);
                        
                        if (position != -1) {
                                map.put("sort", condition.getSort().get(position).getId() + "");
                        }
                        
                        // Page size is fixed at 10 and travels with the page number, both as
                        // strings.
                        map.put("page", page + "");
                        map.put("perPageCount", "10");
                        
                        mAsyncHttpHelper.get(this, GlobalConfig.NEAR_CITY_SCENIC_LIST, map,
                                        new JsonHttpResponseHandler() {
                                                
                                                @Override
                                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                                        
                                                        loading.setVisibility(View.GONE);
                                                        
                                                        try {
                                                                // Only code 10000 is treated as a result; any other
                                                                // code shows the server message.
                                                                if (response.optInt("code") == 10000) {
                                                                        // These locals hide the fields list and array inside
                                                                        // this handler. The city list and the filter slots
                                                                        // are not touched here.
                                                                        List<Scenic> list = new ArrayList<Scenic>();
                                                                        Gson gson = new Gson();
                                                                        JSONArray array = response.optJSONArray("data");
                                                                        
                                                                        // An empty page 1 switches to the empty view. An
                                                                        // empty later page keeps the already shown list
                                                                        // visible.
                                                                        if (array.length() == 0 && page == 1) {
                                                                                ll_empty.setVisibility(View.VISIBLE);
                                                                                plv_list.setVisibility(View.GONE);
                                                                        }else {
                                                                                ll_empty.setVisibility(View.GONE);
                                                                                plv_list.setVisibility(View.VISIBLE);
                                                                        }
                                                                        
                                                                        // Each element of the data array is re-serialised
                                                                        // and parsed into a Scenic, in server order.
                                                                        for (int i = 0; i < array.length(); i++) {
                                                                                Scenic scenic = gson.fromJson(array.get(i).toString(), Scenic.class);
                                                                                
                                                                                list.add(scenic);
                                                                        }
                                                                        
                                                                        // The adapter is created on the first successful
                                                                        // response and reused afterwards, so later pages and
                                                                        // refreshes go through the same adapter.
                                                                        if(adapter == null){
                                                                                adapter = new ScenicListAdapter(mContext);
                                                                                plv_list.setAdapter(adapter);
                                                                        }
                                                                        
                                                                        // The parsed items go to the adapter together with
                                                                        // the page number. onRefreshComplete then ends the
                                                                        // pull animation, which every branch of this handler
                                                                        // does.
                                                                        adapter.setDate(list, page);
                                                                        plv_list.onRefreshComplete();
                                                                }else {
                                                                        Toast.makeText(mContext, response.optString("message"), 2000)
                                                                                        .show();
                                                                        
                                                                        // A non-success code on page 1 replaces the list
                                                                        // with a "no matching spots" message. On later pages
                                                                        // only the toast appears, and the current list
                                                                        // stays.
                                                                        if(page == 1) {
                                                                                ll_empty.setVisibility(View.VISIBLE);
                                                                                plv_list.setVisibility(View.GONE);
                                                                                error_text.setText("没有找到符合条件的景点,\n换个条件试试吧！");
                                                                        }
                                                                        plv_list.onRefreshComplete();
                                                                }
                                                        } catch (Exception e) {
                                                                e.printStackTrace();
                                                                plv_list.onRefreshComplete();
                                                                Toast.makeText(mContext, "数据加载失败", 2000).show();
                                                        }
                                                        // The raw response is logged after either branch,
                                                        // including after a caught exception.
                                                        APPLogger.i("返回的数据：", response.toString());
                                                }
                                                
                                                @Override
                                                public void onFailure(int statusCode, Header[] headers, String responseString,
                                                                Throwable throwable) {
                                                        loading.setVisibility(View.GONE);
                                                        APPLogger.i("err", responseString);
                                                        // Takes back the increment made by a failed pull-up
                                                        // so the next pull-up asks for the same page again.
                                                        // For example, a failed request for page 3 leaves
                                                        // page at 2, and the next pull-up asks for 3. Page 1
                                                        // is never lowered.
                                                        if (page > 1) page = page - 1;
                                                        plv_list.onRefreshComplete();
                                                }
                                                
                                        });
                }
                
                /**
                 * 请求周边城市列表
                 */
                private void reqNearCityList() {
                        
                        // Asks for the cities around the located city, or around the same default
                        // city that req uses.
                        AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
                        Map<String, Object> map = new HashMap<String, Object>();
                        
                        if (sharePreferenceUtil.getLocationCity().length() > 0) {
                                map.put("cityName", sharePreferenceUtil.getLocationCity());
                        }else {
                                map.put("cityName", "海口");
                        }
                        
                        mAsyncHttpHelper.get(this, GlobalConfig.BASE_URL + "surround", map,
                                        new JsonHttpResponseHandler() {
                                                
                                                @Override
                                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                                        
                                                        try {
                                                                if (response.optInt("code") == 10000) {
                                                                        Gson gson = new Gson();
                                                                        JSONArray array = response.optJSONArray("data");
                                                                        // The grid is filled only when at least one nearby
                                                                        // city comes back. The synthetic entry with id "0"
                                                                        // goes first so that grid position 0 means all
                                                                        // cities, which matches the default
                                                                        // isSelectCityIndex of 0.
                                                                        if(array.length()>0) {
                                                                                
                                                                                Map<String, String> map = new HashMap<String, String>();
                                                                                map.put("name", "全部");
                                                                                map.put("id", "0");
                                                                                list.add(map);
                                                                                
                                                                                for (int i = 0; i < array.length(); i++) {
                                                                                        // Each city object is parsed into a raw Map, so
                                                                                        // despite the declared String type its values may be
                                                                                        // numbers. This is why req checks the id's type
                                                                                        // before sending it.
                                                                                        Map<String, String> map1 = gson.fromJson(array.getJSONObject(i).toString(), Map.class);
                                                                                        list.add(map1);
                                                                                }
                                                                                
                                                                                // The adapter gets the same list object, so getView
                                                                                // reads these entries directly.
                                                                                scenicCityListAdapter = new ScenicCityListAdapter(mContext, list);
                                                                                gv_ctiy.setAdapter(scenicCityListAdapter);
                                                                        }
                                                                }else {
                                                                        Toast.makeText(mContext, response.optString("message"), 2000)
                                                                                        .show();
                                                                }
                                                        } catch (Exception e) {
                                                                e.printStackTrace();
                                                        }
                                                        APPLogger.i("周边城市名称返回的数据：", response.toString());
                                                }
                                                
                                                @Override
                                                public void onFailure(int statusCode, Header[] headers, String responseString,
                                                                Throwable throwable) {
                                                        // A failed request is only logged, and the grid
                                                        // stays empty.
                                                        APPLogger.i("err", responseString);
                                                }
                                                
                                        });
                }
                
                /**
                 * 请求筛选条件列表
                 */
                private void reqCondition() {
                
                        // The conditions request carries no parameters.
                        AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
                        Map<String, Object> map = new HashMap<String, Object>();
                        
                        mAsyncHttpHelper.get(this, GlobalConfig.NEAR_CITY_SCENIC_LIST_CRITERIA, map,
                                        new JsonHttpResponseHandler() {
                                                
                                                @Override
                                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                                        
                                                        try {
                                                                if (response.optInt("code") == 10000) {
                                                                        Gson gson = new Gson();
                                                                        // The whole data object becomes the Condition. A
                                                                        // missing "data" object makes toString throw, and
                                                                        // the exception is caught below with condition left
                                                                        // unchanged.
                                                                        condition = gson.fromJson(response.optJSONObject("data").toString(),
                                                                                        Condition.class);
                                                                }else {
                                                                        Toast.makeText(mContext, response.optString("message"), 2000)
                                                                                        .show();
                                                                }
                                                                
                                                                // Marks whether the conditions were loaded, and the
                                                                // three filter buttons in widgetClick check this
                                                                // flag. It is not reached if the code above throws.
                                                                isLoadConditFinsh = condition != null;
                                                        } catch (Exception e) {
                                                                e.printStackTrace();
                                                        }
                                                        // Logged whether or not the code was a success,
                                                        // unless parsing threw first.
                                                        APPLogger.i("返回的数据：", response.toString());
                                                }
                                                
                                                @Override
                                                public void onFailure(int statusCode, Header[] headers, String responseString,
                                                                Throwable throwable) {
                                                        APPLogger.i("err", responseString);
                                                }
                                                
                                        });
                }
                
                // 城市列表数据适配器
                private class ScenicCityListAdapter extends BaseAdapter {

                        /**
                         * Used only to obtain the LayoutInflater in the constructor.
                         */
                        private Context context; // 运行上下文
                        private List<Map<String, String>> list; // 信息集合
                        private LayoutInflater inflater; // 视图容器

                        /**
                         * Keeps a reference to the caller's list, not a copy, so entries added to
                         * that list are seen after a notifyDataSetChanged.
                         */
                        public ScenicCityListAdapter(Context context, List<Map<String, String>> list) {
                                this.context = context;
                                this.inflater = (LayoutInflater) this.context
                                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                this.list = list;
                        }

                        public int getCount() {
                                return list.size();
                        }

                        /**
                         * Returns the position rather than the city map. The grid's click handler
                         * works from the position alone.
                         */
                        public Object getItem(int position) {
                                return position;
                        }

                        public long getItemId(int position) {
                                return position;
                        }

                        /**
                         * Reuses convertView through the ProductHolder tag to avoid repeated
                         * findViewById calls, then sets the city name and the highlight for this
                         * cell.
                         */
                        public View getView(final int position, View convertView, ViewGroup parent) {
                                ProductHolder holder = null;
                                if (convertView == null) {
                                        holder = new ProductHolder();
                                        // Inflated with a null parent, so the item layout's root
                                        // layout parameters are not applied from the grid.
                                        convertView = inflater.inflate(R.layout.near_city_gridview_item,
                                                        null);
                                        holder.tv_label = (TextView)convertView.findViewById(R.id.tv_label);
                                        convertView.setTag(holder);
                                } else {
                                        holder = (ProductHolder) convertView.getTag();
                                }
                                
                                Map<String, String> map = list.get(position);
                                holder.tv_label.setText(map.get("name"));
                                
                                // Reads the activity's isSelectCityIndex, so after
                                // notifyDataSetChanged only the selected cell shows red text on
                                // the selected background and every other cell turns gray.
                                if(isSelectCityIndex == position) {
                                        holder.tv_label.setBackgroundResource(R.drawable.textview_selected_bg);
                                        holder.tv_label.setTextColor(Color.RED);
                                }else {
                                        holder.tv_label.setBackgroundResource(R.drawable.textview_bg);
                                        holder.tv_label.setTextColor(Color.GRAY);
                                }
                                
                                return convertView;
                        }

                        /**
                         * Caches the label view of one grid cell, stored as the cell view's tag.
                         */
                        public final class ProductHolder {
                                TextView tv_label;
                        }
                }
}
