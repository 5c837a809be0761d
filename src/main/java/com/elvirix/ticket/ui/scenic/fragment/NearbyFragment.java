/*
 * Shows a paged, pull-to-refresh list of scenic spots near a location, fetched from a server as
 * JSON. findViewById, run from onCreateView, wires the views, checks the network and starts the
 * first load through req. A pull-down resets page to 1 and a pull-up advances it; both then call
 * req. req builds its query from the stored location, the chosen sort position, the filter array
 * and page, then hands the parsed rows and the page number to the adapter. onActivityResult
 * updates position or array and refetches from page 1, and the filter ids and names come from
 * condition, which reqCondition fills.
 */
package com.elvirix.ticket.ui.scenic.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.scenic.ScenicListAdapter;
import com.elvirix.ticket.bean.scenic.Condition;
import com.elvirix.ticket.bean.scenic.Scenic;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.base.BaseFragment;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.InternetUtil;
import com.elvirix.ticket.common.utils.PullToRefreshListViewUtil;
import com.elvirix.ticket.common.view.CircularProgress;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.ui.scenic.NearScenicLocationActivity;
import com.elvirix.ticket.ui.scenic.ScenicDetailActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class NearbyFragment extends BaseFragment {

	/**
	 * Created lazily on the first successful response; item clicks read their row data back from
	 * it.
	 */
	private ScenicListAdapter adapter;
	private PullToRefreshListView plv_list;
	private CircularProgress loading;
	private LinearLayout ll_empty, llayout_bottom;
	private TextView error_text, getagain_btn;
	private ImageView back_btn;

	private RelativeLayout rlayout_1, rlayout_2, rlayout_3;
	private ImageView iv_location, iv_select_flag2, iv_select_flag3;
	private TextView tv_laber, tv_laber2;
	/**
	 * Index into condition's sort list, set through result code 102; -1 means no sort parameter is
	 * sent.
	 */
	private int position = -1;
	/**
	 * Three filter indices set through result code 103: slot 0 indexes the distance list and slot
	 * 2 the price list, and -1 leaves that filter out. req never reads slot 1.
	 */
	private int array[] = { -1, -1, -1 };
	/**
	 * One-based page sent with every request: a header refresh resets it to 1, a footer refresh
	 * adds one, and a failed fetch takes the increment back.
	 */
	private int page = 1;
	private Condition condition;
	private Context context;
	private Button btnToTop;
	/**
	 * Latch so onScroll shows the back-to-top button once instead of on every callback; it is
	 * cleared when the list nears the top.
	 */
	int flag = 0;

	public NearbyFragment(Context context) {
		super(context);
		// Kept separately because req and reqCondition pass it to the HTTP helper.
		this.context=context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_near_scenic_list, null);
		// Must run before the view is returned: it binds every field and also fires the first
		// request.
		findViewById();
		init();
		return mView;
	}

	@Override
	protected void findViewById() {
		llayout_bottom = (LinearLayout) findViewById(R.id.llayout_bottom);
		this.loading = (CircularProgress) findViewById(R.id.loading);
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
		error_text = (TextView) findViewById(R.id.error_text);
		getagain_btn = (TextView) findViewById(R.id.getagain_btn);
		back_btn = (ImageView) findViewById(R.id.back_btn);

		llayout_bottom.setVisibility(View.GONE);
		back_btn.setVisibility(View.GONE);
		plv_list = (PullToRefreshListView) findViewById(R.id.plv_list);

		btnToTop = (Button) findViewById(R.id.top_btn_nearscenic);
		btnToTop.setOnClickListener(this);

		// With a connection, the spinner shows and the list and empty panel stay hidden until
		// req's callback. Without one, the error panel and retry button show, and widgetClick
		// handles the retry.
		if (InternetUtil.checkNet(mContext)) {
			loading.setVisibility(View.VISIBLE);
			plv_list.setVisibility(View.GONE);
			ll_empty.setVisibility(View.GONE);
			req();
		} else {
			plv_list.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			ll_empty.setVisibility(View.VISIBLE);
			error_text.setText("网络连接失败，请检查一下网络设置");
			getagain_btn.setVisibility(View.VISIBLE);
		}

		// BOTH enables pull-down and pull-up; the tip text starts with false and is switched by
		// passing true once a page comes back empty.
		plv_list.setMode(PullToRefreshBase.Mode.BOTH);
		PullToRefreshListViewUtil.initListViewTipText(plv_list, false);
		plv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bundle bundle = new Bundle();
				// The list reports positions with its header row at index 0, so one is subtracted;
				// tapping the first item gives arg2 1, which reads data index 0.
				bundle.putString("id",
						adapter.getListData().get(arg2 - 1).getId() + "");
				startActivity(ScenicDetailActivity.class, bundle);
			}

		});
		plv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// page is changed before req runs, so the request carries the new value: 1 after a
				// pull-down, the next page after a pull-up.
				if (refreshView.isHeaderShown()) {
					page = 1;
					llayout_bottom.setVisibility(View.GONE);
					System.out.println("下滑动");
				} else if (refreshView.isFooterShown()) {
					llayout_bottom.setVisibility(View.GONE);
					System.out.println("上滑动");
					page++;
				}
				req();
			}
		});
		plv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int state) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int i1, int i2) {
				// Shows the button from item 11 on and hides it below item 10. At exactly 10
				// neither branch runs, so the current state is kept.
				if (10 < firstVisibleItem && flag == 0) {
					flag = 1;
					btnToTop.setVisibility(View.VISIBLE);
				}
				if (10 > firstVisibleItem || firstVisibleItem == 0) {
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

		iv_location = (ImageView) findViewById(R.id.iv_location);
		iv_location.setOnClickListener(this);
		getagain_btn.setOnClickListener(this);
		tv_laber = (TextView) findViewById(R.id.tv_laber);
		tv_laber.setText(this.sharePreferenceUtil.getCurrentCity());

		tv_laber2 = (TextView) findViewById(R.id.tv_laber2);
		iv_select_flag2 = (ImageView) findViewById(R.id.iv_select_flag2);
		iv_select_flag3 = (ImageView) findViewById(R.id.iv_select_flag3);

	}

	@Override
	protected void init() {
	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.iv_location:
			startActivity(NearScenicLocationActivity.class, null);
			break;
		case R.id.getagain_btn:
			if (InternetUtil.checkNet(mContext)) {
				loading.setVisibility(View.VISIBLE);
				plv_list.setVisibility(View.GONE);
				ll_empty.setVisibility(View.GONE);
				page = 1;
				req();
			} else {
				plv_list.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				ll_empty.setVisibility(View.VISIBLE);
				error_text.setText("网络连接失败，请检查一下网络设置");
				getagain_btn.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.top_btn_nearscenic:
			//滚动回顶部
            plv_list.post(new Runnable() {
                @Override
                public void run() {
                    ((ListView) plv_list.getRefreshableView()).smoothScrollToPosition(10);
                }
            });
            plv_list.post(new Runnable() {
                @Override
                public void run() {
                    ((ListView) plv_list.getRefreshableView()).smoothScrollToPosition(0);
                }
            });
			// Hidden at once while flag stays 1, so onScroll shows it again only after the list
			// drops below item 10 and then passes item 10.
			btnToTop.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 101 does nothing, 102 carries a sort index under "position", and 103 carries the filter
		// array under "array". Each refetches from page 1 only when the selection changed.
		switch (requestCode) {
		case 101:
			break;
		case 102:
			if (position != data.getExtras().getInt("position")) {
				position = data.getExtras().getInt("position");
				iv_select_flag2.setVisibility(View.VISIBLE);
				tv_laber2.setText(condition.getSort().get(position).getName());
				page = 1;
				req();
			}
			break;
		case 103:
			if (!compareArray(array, data.getExtras().getIntArray("array"))) {
				array = data.getExtras().getIntArray("array");
				iv_select_flag3.setVisibility(View.VISIBLE);
				// All three slots at -1 means every filter is cleared, so the marker shown just
				// above is hidden again.
				if (array[0] == -1 & array[1] == -1 & array[2] == -1) {
					iv_select_flag3.setVisibility(View.GONE);
				}
				page = 1;
				req();
			}
			break;
		}

	}

	/**
	 * Walks a1's length, comparing the array field with a2 slot by slot. It returns false at the
	 * first difference, so a2 must be at least that long.
	 */
	private boolean compareArray(int[] a1, int[] a2) {
		for (int i = 0; i < a1.length; i++) {
			if (array[i] != a2[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 请求景点店铺列表数据
	 * */
	private void req() {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper
				.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		// A positive stored longitude counts as a known location; otherwise fixed fallback
		// coordinates are sent, with x as longitude and y as latitude.
		if (this.sharePreferenceUtil.getLongitude() > 0) {
			map.put("x", this.sharePreferenceUtil.getLongitude() + "");
			map.put("y", this.sharePreferenceUtil.getLatitude() + "");
		} else {
			map.put("x", "110.323483");
			map.put("y", "19.903711");
		}
		// Each set index is turned into the server id taken from the matching list in condition.
		if (array[0] != -1) {
			map.put("distance", condition.getDistance().get(array[0]).getId());
		}
		if (array[2] != -1) {
			map.put("price", condition.getPrice().get(array[2]).getId());
		}
		if (position != -1) {
			map.put("sort", condition.getSort().get(position).getId() + "");
		}
		// Ten rows are requested per page, numbered by page.
		map.put("page", page + "");
		map.put("perPageCount", 10 + "");
		mAsyncHttpHelper.get(context, GlobalConfig.NEAR_SCENIC_LIST, map,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						/* 加载完毕，隐藏进度条 */
						loading.setVisibility(View.GONE);
						try {
							// Only code 10000 is treated as success; its data array is parsed row
							// by row into Scenic objects with Gson.
							if (response.optInt("code") == 10000) {
								List<Scenic> list = new ArrayList<Scenic>();
								Gson gson = new Gson();
								JSONArray array = response
										.optJSONArray("data");
								// An empty first page shows the empty panel, while an empty later
								// page keeps the list already loaded.
								if (array.length() == 0 && page == 1) {
									ll_empty.setVisibility(View.VISIBLE);
									plv_list.setVisibility(View.GONE);
									error_text.setText("没有找到身边的景点！");
								} else {
									ll_empty.setVisibility(View.GONE);
									plv_list.setVisibility(View.VISIBLE);
								}
								for (int i = 0; i < array.length(); i++) {
									Scenic pcore = gson.fromJson(array.get(i)
											.toString(), Scenic.class);
									list.add(pcore);
								}
								if (adapter == null) {
									adapter = new ScenicListAdapter(mContext);
									plv_list.setAdapter(adapter);
								}
								// The page number goes to the adapter with the new rows.
								adapter.setDate(list, page);
								plv_list.onRefreshComplete();
								// An empty page on any request switches the footer tip text by
								// passing true.
								if (array.length() == 0) {
									PullToRefreshListViewUtil
											.initListViewTipText(plv_list, true);
								}
							} else {
								Toast.makeText(mContext,
										response.optString("message"), 2000)
										.show();
								// Other codes toast the server message, and only a failed first
								// page replaces the list with the empty panel.
								if (page == 1) {
									ll_empty.setVisibility(View.VISIBLE);
									plv_list.setVisibility(View.GONE);
									error_text.setText("没有找到身边的景点！");
								}
								plv_list.onRefreshComplete();
							}
						} catch (Exception e) {
							e.printStackTrace();
							// The refresh is completed even after a parse exception, so the pull
							// indicator does not keep spinning.
							plv_list.onRefreshComplete();
						}
						APPLogger.i("返回的数据：", response.toString());
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						APPLogger.i("err", responseString);
						/* 加载完毕，隐藏进度条 */
						loading.setVisibility(View.GONE);
						plv_list.onRefreshComplete();
						// Takes back a footer pull's increment so the next pull-up asks for the
						// same page; a failed page 3 sets page to 2, and the next pull-up requests
						// page 3 again.
						if (page > 1) {
							page--;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						// Forwards JSON-body failures to the string overload, so both failure
						// paths share the same cleanup.
						onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
					}
				});
	}

	/**
	 * 获取过滤条件
	 * */
	private void reqCondition() {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper
				.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		// Fetches the distance, price and sort lists into condition, which req and
		// onActivityResult index by the stored selections.
		mAsyncHttpHelper.get(context, GlobalConfig.NEAR_SCENIC_LIST_CRITERIA,
				map, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							if (response.optInt("code") == 10000) {
								Gson gson = new Gson();
								// A success replaces condition as a whole, and any other code
								// leaves the previous value in place.
								condition = gson.fromJson(
										response.optJSONObject("data")
												.toString(), Condition.class);
							} else {
								Toast.makeText(mContext,
										response.optString("message"), 2000)
										.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						APPLogger.i("返回的数据：", response.toString());
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// A failure is only logged, so condition keeps whatever value it had.
						APPLogger.i("err", responseString);
					}
				});
	}

}
