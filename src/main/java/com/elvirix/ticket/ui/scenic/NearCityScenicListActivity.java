/*
 * Shows scenic spots in cities around the current one as a paged, pull-to-refresh list, with a
 * grid of nearby cities and four filter tabs: group, sort, attribute filters and activity.
 * onCreate starts two delayed requests, one for the nearby-city grid and one for the filter
 * conditions, and initWidget starts the first page load. Each filter dialog returns through
 * onActivityResult, which stores the chosen index in a field, resets page to 1 and calls req
 * again. req builds every query from those shared fields and the stored location. The filter tabs
 * only open once the conditions response has arrived.
 */
package com.elvirix.ticket.ui.scenic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.scenic.ScenicListAdapter;
import com.elvirix.ticket.bean.scenic.Activitys;
import com.elvirix.ticket.bean.scenic.Condition;
import com.elvirix.ticket.bean.scenic.Group;
import com.elvirix.ticket.bean.scenic.Level;
import com.elvirix.ticket.bean.scenic.Price;
import com.elvirix.ticket.bean.scenic.Scenic;
import com.elvirix.ticket.bean.scenic.Sort;
import com.elvirix.ticket.bean.scenic.Subject;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.base.BaseActivity;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.InternetUtil;
import com.elvirix.ticket.common.utils.PullToRefreshListViewUtil;
import com.elvirix.ticket.common.view.CircularProgress;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.dialog.ActivityDialog;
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
 * 描述：周边城市景点列表
 */
public class NearCityScenicListActivity extends BaseActivity<NearCityScenicListActivity> {

	/**
	 * Grid of nearby cities; its first cell is the "全部" entry that reqNearCityList adds in front
	 * of the server data.
	 */
	private GridView gv_ctiy;
	private RelativeLayout rlayout_1 , rlayout_2,rlayout_3,near_rlayout_4;

	private LinearLayout ll_empty,llayout_bottom;
	private TextView error_text, tv_laber, tv_laber2,near_tv_laber4;
	private PullToRefreshListView plv_list;

	//筛选弹窗标记
	private int index = -1;
	/**
	 * Index into the condition's sort list. Like index, indexs and each slot of array, -1 means no
	 * choice has been made and nothing is sent for that filter.
	 */
	private int position = -1;
	/**
	 * Indices into the subject, level and price lists, in that order, as read by req and returned
	 * by the filter dialog.
	 */
	private int[] array = new int[]{-1,-1,-1};
	/**
	 * Current page for req. It goes back to 1 whenever a filter or city changes, and up by one on
	 * load-more.
	 */
	private int page = 1;
	private ImageView  back_btn, iv_select_flag,iv_select_flag2,iv_select_flag3,near_iv_select_flag4,iv_location;

	private ScenicListAdapter adapter;
	private CircularProgress loading;
	private Condition condition;
	/**
	 * Stays false until reqCondition succeeds; until then widgetClick shows a toast instead of
	 * opening a filter dialog.
	 */
	private boolean isLoadConditFinsh = false;
	/**
	 * Group id passed in by the caller. It is sent as the group filter until the user picks a
	 * group in the dialog, and then it is cleared for good.
	 */
	private String groupId = null;
	private ScenicCityListAdapter scenicCityListAdapter;
	/**
	 * Index into list of the highlighted city. The adapter reads it to colour cells, and 0, the
	 * "全部" entry, means no surroundCityId is sent.
	 */
	private int isSelectCityIndex = 0;
	private List<Map<String, String>> list = new ArrayList<Map<String,String>>();
	/**
	 * First visible row at the last drag step, compared in onScroll to tell scrolling up from
	 * scrolling down.
	 */
	private int lastVisibleItemPosition = 0;
	/**
	 * True only while the finger is dragging, so a fling or the idle state does not toggle the
	 * bottom bar.
	 */
	private boolean scrollFlag = false;
	private Button btnToTop;
	/**
	 * Set to 1 once the back-to-top button has been shown, so it is not shown again on every
	 * scroll event past row 10.
	 */
	int flag = 0;
	private int indexs = -1;
	private Condition con = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		groupId = getIntent().getStringExtra("groupId");
		setContentView(R.layout.activity_near_city_scenic_list);
		super.onCreate(savedInstanceState);
		// The nearby-city request runs 500 ms after creation, and the conditions request runs 500
		// ms after that.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// execute the task
				reqNearCityList();
			}
		}, 500);

		new Handler().postDelayed(new Runnable() {
			public void run() {
				// execute the task
				reqCondition();
			}
		}, 1000);

	}

	@Override
	public void initWidget() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
		error_text = (TextView) findViewById(R.id.error_text);
		loading = (CircularProgress) findViewById(R.id.loading);
		tv_laber = (TextView) findViewById(R.id.tv_laber);
		tv_laber2 = (TextView) findViewById(R.id.tv_laber2);
        near_tv_laber4 = (TextView) findViewById(R.id.near_tv_laber4);
		plv_list = (PullToRefreshListView) findViewById(R.id.plv_list);
		llayout_bottom = (LinearLayout)findViewById(R.id.llayout_bottom);
		btnToTop = (Button)findViewById(R.id.top_btn_nearcityscenic);
		btnToTop.setOnClickListener(this);
		// Without a network, the error view replaces the list and no first request is made.
		// Otherwise the spinner shows until req's callback hides it.
		if (!InternetUtil.checkNet(this)) {
			plv_list.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			ll_empty.setVisibility(View.VISIBLE);
			error_text.setText("网络连接失败，请检查一下网络设置");
		} else {
			// 正常访问数据
			loading.setVisibility(View.VISIBLE);
			plv_list.setVisibility(View.GONE);
			ll_empty.setVisibility(View.GONE);
			req();
		}
		// BOTH lets the header drive a refresh and the footer drive load-more, which the refresh
		// listener tells apart below.
		plv_list.setMode(PullToRefreshBase.Mode.BOTH);
		PullToRefreshListViewUtil.initListViewTipText(plv_list, false);

		iv_select_flag = (ImageView) findViewById(R.id.iv_select_flag);
		iv_select_flag2 = (ImageView) findViewById(R.id.iv_select_flag2);
		iv_select_flag3 = (ImageView) findViewById(R.id.iv_select_flag3);
		near_iv_select_flag4 = (ImageView)findViewById(R.id.near_iv_select_flag4);

		// 列表点击进入详情页面
		plv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The list position is one higher than the adapter row because the pull-to-refresh
				// list has its own header row at position 0.
				bundle.putString("id", adapter.getListData().get(position - 1).getId() + "");
				startIntent(ScenicDetailActivity.class, bundle, false);
			}
		});
		// 刷新加载
		plv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling the header reloads from page 1, and pulling the footer asks for the next
				// page. On failure req's callback undoes that increment.
				if (refreshView.isHeaderShown()) {
					// 下拉刷新
					page = 1;
				} else if (refreshView.isFooterShown()) {
					// 加载更多
					page++;
				}

				req();
			}
		});
		plv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					// 当不滚动的时候
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						scrollFlag = false;
						break;
					// 手指拖动开始滚动
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						scrollFlag = true;
						break;
					// 惯性滑动
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						scrollFlag = false;
						break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (scrollFlag)
				{
					// While dragging, a larger first row means the content moved up, so the bottom
					// filter bar hides. A smaller one shows it again, and an unchanged row returns
					// before the stored position is updated.
					if (firstVisibleItem > lastVisibleItemPosition) {
						// 上滑
						llayout_bottom.setVisibility(View.GONE);
					} else if (firstVisibleItem < lastVisibleItemPosition) {
						// 下滑
						llayout_bottom.setVisibility(View.VISIBLE);
					} else {
						return;
					}

					lastVisibleItemPosition = firstVisibleItem;

				}
				// The back-to-top button appears once row 11 or later is first visible and hides
				// below row 10. At exactly row 10 neither branch runs, so it keeps its current
				// state.
				if(10 < firstVisibleItem && flag==0 ){
					flag = 1;
					btnToTop.setVisibility(View.VISIBLE);
				}

				if(10 > firstVisibleItem || firstVisibleItem == 0){
					btnToTop.setVisibility(View.GONE);
					flag = 0;
				}
			}
		});

		rlayout_1 = (RelativeLayout) findViewById(R.id.rlayout_1);
		rlayout_1.setOnClickListener(this);
		rlayout_2 = (RelativeLayout) findViewById(R.id.rlayout_2);
		rlayout_2.setOnClickListener(this);
		rlayout_3 = (RelativeLayout) findViewById(R.id.rlayout_3);
		rlayout_3.setOnClickListener(this);
        near_rlayout_4=(RelativeLayout)findViewById(R.id.near_rlayout_4);
        near_rlayout_4.setOnClickListener(this);

        iv_location = (ImageView)findViewById(R.id.iv_location);
		iv_location.setOnClickListener(this);
		gv_ctiy = (GridView) findViewById(R.id.gv_ctiy);
		gv_ctiy.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a city redraws the grid so the new cell is highlighted, then reloads
				// page 1 with that city's id.
				isSelectCityIndex=position;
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
		// Each tab opens its dialog for a result with its own request code (101 to 104) and
		// disables itself until onActivityResult handles that code. This stops a second tap from
		// opening the dialog twice.
		case R.id.rlayout_1:
			if (isLoadConditFinsh) {
				Intent intent = new Intent(this, ScenicListPersonFilterDialog.class);
				intent.putExtra("index", index);
				intent.putExtra("list", (Serializable) condition.getGroup());
				startActivityForResult(intent, 101);
				rlayout_1.setEnabled(false);
			} else {
				Toast.makeText(mContext, "数据加载中，请稍后再选择", 1000).show();
			}
			break;
		case R.id.rlayout_2:
			if (isLoadConditFinsh) {
				Intent intent = new Intent(this, ScenicListSortDialog.class);
				// The sort dialog gets row 0 as its preselected row when no sort has been chosen
				// yet.
				intent.putExtra("position", position == -1 ? 0 : position);
				intent.putExtra("list", (Serializable) condition.getSort());
				startActivityForResult(intent, 102);
				rlayout_2.setEnabled(false);
			} else {
				Toast.makeText(mContext, "数据加载中，请稍后再选择", 1000).show();
			}
			break;
		case R.id.rlayout_3:
			if (isLoadConditFinsh) {
				Intent intent = new Intent(this, NearCityScenicListFilterDialog.class);
				intent.putExtra("array", array);
				intent.putExtra("condition", condition);
				startActivityForResult(intent, 103);
				rlayout_3.setEnabled(false);
			} else {
				Toast.makeText(mContext, "数据加载中，请稍后再选择", 1000).show();
			}
			break;
        case R.id.near_rlayout_4:
            if (isLoadConditFinsh) {
                Intent intent = new Intent(mContext, ActivityDialog.class);
				intent.putExtra("indexs", indexs);
				intent.putExtra("list", (Serializable) condition.getActivity());
                startActivityForResult(intent, 104);
                near_rlayout_4.setEnabled(false);
            } else {
                Toast.makeText(mContext, "数据加载中，请稍后再选择", Toast.LENGTH_LONG).show();
            }
            break;
		case R.id.iv_location:
			startIntent(NearScenicLocationActivity.class,null,false);
			break;
		case R.id.top_btn_nearcityscenic:
			// Both runnables run in posting order on the UI thread. The list first jumps to row
			// 10, so the smooth scroll to the top only has to cover ten rows however far down the
			// user was.
			plv_list.post(new Runnable() {
				@Override
				public void run() {
					((ListView) plv_list.getRefreshableView()).setSelection(10);
				}
			});
			plv_list.post(new Runnable() {
				@Override
				public void run() {
					((ListView) plv_list.getRefreshableView()).smoothScrollToPosition(0);
				}
			});
			btnToTop.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each branch reloads only when the returned choice differs from the stored one, and
		// re-enables its tab either way.
		if (requestCode == 101) {
			if (index != data.getExtras().getInt("index")) {
				index = data.getExtras().getInt("index");

				// -1 from the group dialog clears the choice and puts the default label back. Any
				// other value is an index into condition.getGroup().
				if (index != -1) {
					tv_laber.setText(condition.getGroup().get(index).getName());
					iv_select_flag.setVisibility(View.VISIBLE);
				} else {
					tv_laber.setText("出游人群");
					iv_select_flag.setVisibility(View.GONE);
				}
				page = 1;
				req();
			}
			rlayout_1.setEnabled(true);
		} else if (requestCode == 102) {
			if (position != data.getExtras().getInt("position")) {
				position = data.getExtras().getInt("position");
				// Any new sort choice keeps the marker visible; there is no branch for clearing
				// the sort.
				iv_select_flag2.setVisibility(View.VISIBLE);
				tv_laber2.setText(condition.getSort().get(position).getName());
				page = 1;
				req();
			}
			rlayout_2.setEnabled(true);
		} else if (requestCode == 103) {
			if (!compareArray(array, data.getExtras().getIntArray("array"))) {
				array = data.getExtras().getIntArray("array");
				iv_select_flag3.setVisibility(View.VISIBLE);
				// The marker shows when any of the three slots is set. For example, {-1, 2, -1}
				// keeps it visible, while {-1, -1, -1} hides it.
				if (array[0] == -1 & array[1] == -1 & array[2] == -1) {
					iv_select_flag3.setVisibility(View.GONE);
				}
				page = 1;
				req();
			}
			rlayout_3.setEnabled(true);
		}else if (requestCode == 104){
			if (indexs != data.getExtras().getInt("indexs")) {
				indexs = data.getExtras().getInt("indexs");
				if (indexs != -1) {
					near_tv_laber4.setText(condition.getActivity().get(indexs).getName());
					near_iv_select_flag4.setVisibility(View.VISIBLE);
				} else {
					near_tv_laber4.setText("活动");
					near_iv_select_flag4.setVisibility(View.GONE);
				}
				page = 1;
				req();
			}
			near_rlayout_4.setEnabled(true);
		}
	}

	/**
	 * Returns true when the two index arrays match element by element, and stops at the first
	 * difference. onActivityResult uses it to skip reloading when the filter dialog returns the
	 * same choices.
	 */
	private boolean compareArray(int[] array1, int[] array2) {
		boolean flag = true;
		for (int i = 0; i < array1.length; i++) {
			if (array[i] != array2[i]) {
				flag = false;
				break;
			}
		}
		return flag;
	}

	private void req() {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		// A stored location city means the saved scenic city and coordinates are sent. Otherwise a
		// fixed default city, id and coordinates are used.
		if (sharePreferenceUtil.getLocationCity().length() > 0) {
			map.put("currentCityName", sharePreferenceUtil.getScenicCity());
			map.put("currentCityId", sharePreferenceUtil.getScenicCityId());
			map.put("x", sharePreferenceUtil.getLongitude()+"");
			map.put("y", sharePreferenceUtil.getLatitude()+"");
		} else {
			map.put("currentCityName", "海口");
			map.put("currentCityId", 38+"");
			map.put("x", "110.126052");
			map.put("y", "19.952128");
		}
		if(isSelectCityIndex!=0){
			map.put("surroundCityId", "" + list.get(isSelectCityIndex).get("id"));
		}
		// Each filter index set by a dialog is turned into the server id from condition. This only
		// happens after a dialog has changed it, so condition is already loaded by then.
		if (array[0] != -1)
			map.put("subject", condition.getSubject().get(array[0]).getId());
		if (array[1] != -1)
			map.put("level", condition.getLevel().get(array[1]).getId() + "");
		if (array[2] != -1)
			map.put("price", condition.getPrice().get(array[2]).getId());
		// A group picked in the dialog takes over from the groupId passed by the caller. Clearing
		// groupId here means that, after the dialog choice is reset to -1, no group is sent at
		// all.
		if (index != -1) {
			groupId = null;
			map.put("group", condition.getGroup().get(index).getId() + "");
		}
		if(indexs != -1){
			map.put("activity",condition.getActivity().get(indexs).getId()+"");
		}

		if (groupId != null)
			map.put("group", groupId);
		if (position != -1)
			map.put("sort", condition.getSort().get(position).getId() + "");
		// Pages hold 10 items each, so page 3 asks the server for items 21 to 30.
		map.put("page", page + "");
		map.put("perPageCount", 10 + "");
		mAsyncHttpHelper.get(this, GlobalConfig.NEAR_CITY_SCENIC_LIST, map, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				loading.setVisibility(View.GONE);
				try {
					// 10000 is the code the server uses for success in all three requests here.
					// Inside this callback, list and array are local and hide the city list and
					// filter array fields.
					if (response.optInt("code") == 10000) {
						List<Scenic> list = new ArrayList<Scenic>();
						Gson gson = new Gson();
						JSONArray array = response.optJSONArray("data");
						// The empty view appears only when the first page comes back empty. An
						// empty later page keeps the rows already loaded and only changes the
						// footer tip text below.
						if (array.length() == 0 && page == 1) {
							ll_empty.setVisibility(View.VISIBLE);
							plv_list.setVisibility(View.GONE);
						}else {
							ll_empty.setVisibility(View.GONE);
							plv_list.setVisibility(View.VISIBLE);
						}
						for (int i = 0; i < array.length(); i++) {
							Scenic scenic = gson.fromJson(array.get(i).toString(), Scenic.class);
							list.add(scenic);
						}
						// The adapter is created on the first successful response and reused after
						// that. The page number tells setDate which page the rows belong to.
						if (adapter == null) {
							adapter = new ScenicListAdapter(mContext);
							plv_list.setAdapter(adapter);
						}
						adapter.setDate(list, page);
						plv_list.onRefreshComplete();
						if (page == 1) {
							plv_list.setSelection(0);
						}
						if (array.length() == 0) {
							PullToRefreshListViewUtil.initListViewTipText(plv_list, true);
						}
					} else {
						// A non-success code on the first page shows the empty view with a "try
						// other conditions" hint. On later pages it only ends the refresh spinner.
						Toast.makeText(mContext, response.optString("message"), 2000).show();
						plv_list.onRefreshComplete();
						if (page == 1) {
							ll_empty.setVisibility(View.VISIBLE);
							plv_list.setVisibility(View.GONE);
							error_text.setText("没有找到符合条件的景点,\n换个条件试试吧！");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				APPLogger.i("返回的数据：", response.toString());

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				loading.setVisibility(View.GONE);
				APPLogger.i("err", responseString);
				// Going back one page means the next footer pull asks again for the page that
				// failed.
				if (page > 1) {
					page--;
				}
				plv_list.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Failures that carry a JSON body are sent to the string handler above, so both
				// kinds of failure run the same page rollback.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}
	private void reqNearCityList() {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		// Asks for the cities around the saved scenic city, or around the default city when no
		// location is stored.
		if (sharePreferenceUtil.getLocationCity().length() > 0) {
			map.put("cityName", sharePreferenceUtil.getScenicCity());
		} else {
			map.put("cityName", "海口");
		}
		mAsyncHttpHelper.get(this, GlobalConfig.BASE_URL+"surround", map, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

				try {
					if (response.optInt("code") == 10000) {
						Gson gson = new Gson();
						JSONArray array = response.optJSONArray("data");
						// The synthetic "全部" entry with id "0" is only added when the server
						// returns cities. It makes index 0 of list mean every city. This request
						// runs once from onCreate and appends to list.
						if(array.length()>0){
							Map<String,String> map = new HashMap<String, String>();
							map.put("name", "全部");
							map.put("id", "0");
							list.add(map);
							for (int i = 0; i < array.length(); i++) {
								Map<String, String> map1  = gson.fromJson(array.getJSONObject(i).toString(), Map.class);
								list.add(map1);
							}
							scenicCityListAdapter = new ScenicCityListAdapter(mContext, list);
							gv_ctiy.setAdapter(scenicCityListAdapter);
						}
					} else {
						Toast.makeText(mContext, response.optString("message"), 2000).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				APPLogger.i("周边城市名称返回的数据：", response.toString());

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				APPLogger.i("err", responseString);
			}
		});
	}
	private void reqCondition() {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		mAsyncHttpHelper.get(this, GlobalConfig.NEAR_CITY_SCENIC_LIST_CRITERIA, map, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println("包"+response.toString());
				try {
					if (response.optInt("code") == 10000) {
						Gson gson = new Gson();
						// The whole filter model (groups, sort, subject, level, price, activity)
						// comes from this one object, which every dialog and req index into.
						condition = gson.fromJson(response.optJSONObject("data").toString(), Condition.class);
						// The filter tabs unlock only after a successful response.
						isLoadConditFinsh = true;
					} else {
						Toast.makeText(mContext, response.optString("message"), 2000).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				APPLogger.i("返回的数据：", response.toString());

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				APPLogger.i("err", responseString);
			}
		});
	}

	/**
	 * Grid adapter over the same list of name/id maps held by the activity. getItem returns only
	 * the position, so callers read list directly.
	 */
	private class ScenicCityListAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private List< Map<String, String>> list;

		public ScenicCityListAdapter(Context context, List< Map<String, String>>  list) {
			this.context = context;
			inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// 初始化视图
			final ProductHolder holder;
			// 加载控件
			if (convertView == null) {
				holder = new ProductHolder();
				convertView = inflater.inflate(R.layout.near_city_gridview_item,
						null);
				holder.tv_label = (TextView) convertView
						.findViewById(R.id.tv_label);

				convertView.setTag(holder);
			} else {
				holder = (ProductHolder) convertView.getTag();
			}
			Map<String,String> map = list.get(position);
			holder.tv_label.setText(map.get("name"));
			// The highlight comes from the activity's isSelectCityIndex, so the grid click handler
			// must call notifyDataSetChanged for the colours to move.
			if(isSelectCityIndex==position){
				holder.tv_label.setBackgroundResource(R.drawable.textview_selected_bg);
				holder.tv_label.setTextColor(Color.RED);
			}else{
				holder.tv_label.setBackgroundResource(R.drawable.textview_bg);
				holder.tv_label.setTextColor(Color.GRAY);
			}

			return convertView;
		}
		public final class ProductHolder {
			TextView tv_label;
		}
	}


}
