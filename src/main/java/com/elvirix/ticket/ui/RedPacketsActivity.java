/*
 * Shows the user's red packets in two swipeable tabs, one for usable packets and one for expired
 * ones, each a paged pull-to-refresh list. initWidget sets the tab colours, then initBottomLine
 * positions the indicator bar, then initViewPager builds both pages and starts the first load.
 * Each tab keeps its own page counter and its own list of everything loaded so far.
 * getAvailableRedPacketsData and getUnavailableRedPacketsData fetch one page of ten from the same
 * endpoint, with type 1 or 2. Their callbacks choose between the list, the spinner and the empty
 * panel, based on whether anything has loaded yet.
 */
package com.elvirix.ticket.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.scenic.RedpacketsListAdapter;
import com.elvirix.ticket.adapter.scenic.UnRedpacketsListAdapter;
import com.elvirix.ticket.bean.scenic.RedPackets;
import com.elvirix.ticket.bean.scenic.RedPacketsList;
import com.elvirix.ticket.common.base.BaseActivity;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.InternetUtil;
import com.elvirix.ticket.common.utils.PullToRefreshListViewUtil;
import com.elvirix.ticket.common.view.CircularProgress;
import com.elvirix.ticket.config.GlobalConfig;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RedPacketsActivity extends BaseActivity<RedPacketsActivity> {

	/**
	 * Set to this activity in initWidget, and used for resources, adapters and network checks.
	 */
	private Context context;

	private ImageView back_btn;
	private TextView available_redpackets;
	private TextView unavailable_redpackets;

	private ImageView img_bottom_line;
	private ViewPager viewPager;

	/**
	 * The two page views given to the pager, in tab order: index 0 is usable packets and index 1
	 * is expired ones.
	 */
	List<View> views;
	View view1;
	View view2;

	/**
	 * Widgets of the usable-packets page. Exactly one of the list, the spinner and the empty panel
	 * is made visible at any time.
	 */
	private PullToRefreshListView available_list;
	private CircularProgress loading;
	private LinearLayout ll_empty;
	private TextView error_text;

	/**
	 * Widgets of the expired-packets page. They mirror the usable-page fields, with a 1 suffix.
	 */
	private PullToRefreshListView unavailable_list;
	private CircularProgress loading1;
	private LinearLayout ll_empty1;
	private TextView error_text1;

	/**
	 * Next page to request for the usable tab, starting at 1. A header pull resets it and a footer
	 * pull increments it.
	 */
	private int page = 1;
	private RedPacketsList redPacketsList = null;
	/**
	 * list_all builds up every usable packet loaded since the last reset, and item clicks index
	 * into it. list holds only the most recent page.
	 */
	List<RedPackets> list_all = new ArrayList<RedPackets>();
	List<RedPackets> list = new ArrayList<RedPackets>();
	private RedpacketsListAdapter availableadapter = null;

	/**
	 * The same paging state as above, kept separately for the expired tab so the two tabs page
	 * independently.
	 */
	private int page1 = 1;
	private RedPacketsList redPacketsList1 = null;
	List<RedPackets> list_all1 = new ArrayList<RedPackets>();
	List<RedPackets> list1 = new ArrayList<RedPackets>();

	private UnRedpacketsListAdapter unavailableadapter = null;

	/**
	 * Left margin of the indicator bar inside its half of the screen, in pixels. initBottomLine
	 * computes it.
	 */
	int offset;
	int bmpW;// 图片宽度
	int currIndex = 0;// 当前页卡编号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate because the findViewById lookups in initWidget
		// need it in place.
		setContentView(R.layout.activity_redpackets);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initWidget() {
		// initBottomLine runs before initViewPager because the page listener created there reads
		// offset and bmpW when it is constructed.
		context = this;

		back_btn = (ImageView) findViewById(R.id.back_btn);
		available_redpackets = (TextView) findViewById(R.id.available_redpackets);
		unavailable_redpackets = (TextView) findViewById(R.id.unavailable_redpackets);

		available_redpackets.setTextColor(context.getResources().getColor(R.color.login_tab_text_select));
		unavailable_redpackets.setTextColor(context.getResources().getColor(R.color.login_tab_text_normal));

		initBottomLine();
		initViewPager();

		available_redpackets.setOnClickListener(this);
		unavailable_redpackets.setOnClickListener(this);

		back_btn.setOnClickListener(this);
	}

	/*********************** 初始化粗线 ************************/
	public void initBottomLine() {
		img_bottom_line = (ImageView) findViewById(R.id.img_bottom_line);
		// The bar's width comes from its layout params, so the layout must give it a fixed pixel
		// width.
		bmpW = img_bottom_line.getLayoutParams().width;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// This centres the bar under the first tab. For example, a 1080 px screen with a 200 px
		// bar gives (540 - 200) / 2 = 170.
		offset = (screenW / 2 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		img_bottom_line.setImageMatrix(matrix);// 设置动画初始位置
	}

	/*********************** 初始化viewPager ************************/
	public void initViewPager() {

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		views = new ArrayList<View>();

		LayoutInflater inflater = getLayoutInflater();
		// Both pages inflate the same layout. Each page's widgets are then found inside its own
		// view, so the duplicate IDs never clash.
		view1 = inflater.inflate(R.layout.layout_redpackets_list, null);
		view2 = inflater.inflate(R.layout.layout_redpackets_list, null);

		available_list = (PullToRefreshListView) view1.findViewById(R.id.plv_list);
		loading = (CircularProgress) view1.findViewById(R.id.loading);
		ll_empty = (LinearLayout) view1.findViewById(R.id.ll_empty);
		error_text = (TextView) view1.findViewById(R.id.error_text);
		// Mode BOTH turns on the header pull (reload) and the footer pull (next page). The
		// onRefresh handlers below tell them apart.
		available_list.setMode(PullToRefreshBase.Mode.BOTH);
		PullToRefreshListViewUtil.initListViewTipText(available_list, false);

		unavailable_list = (PullToRefreshListView) view2.findViewById(R.id.plv_list);
		loading1 = (CircularProgress) view2.findViewById(R.id.loading);
		ll_empty1 = (LinearLayout) view2.findViewById(R.id.ll_empty);
		error_text1 = (TextView) view2.findViewById(R.id.error_text);
		unavailable_list.setMode(PullToRefreshBase.Mode.BOTH);
		PullToRefreshListViewUtil.initListViewTipText(unavailable_list, false);

		views.add(view1);
		views.add(view2);
		viewPager.setAdapter(new MyViewPageAdapter(views));
		viewPager.setCurrentItem(0);

		// Only the usable tab loads at startup. The expired tab loads the first time its page is
		// selected.
		if (InternetUtil.checkNet(context)) {
			if (list_all.size() <= 0) {
				loading.setVisibility(View.VISIBLE);
				available_list.setVisibility(View.GONE);
				ll_empty.setVisibility(View.GONE);
				getAvailableRedPacketsData();
			}
		} else {
			available_list.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			ll_empty.setVisibility(View.VISIBLE);
			error_text.setText("网络连接失败，请检查一下网络设置");
		}

		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		available_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh header takes position 0, so position 1 maps to list_all
				// index 0. The guard ignores any row beyond the loaded data.
				if (position - 1 >= list_all.size()) {
					return;
				}
				RedPackets redPackets = list_all.get(position - 1);
				Intent intent = new Intent(RedPacketsActivity.this, RedPacketsDetailActivity.class);
				intent.putExtra("id", redPackets.getLuckyId());
				startActivity(intent);
			}
		});

		available_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A header pull clears both lists and starts again at page 1. A footer pull asks
				// for the next page and keeps what has already loaded.
				if (refreshView.isHeaderShown()) {
					list.clear();
					list_all.clear();
					page = 1;
				} else if (refreshView.isFooterShown()) {
					page++;
				}
				getAvailableRedPacketsData();
			}
		});

		unavailable_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position - 1 >= list_all1.size()) {
					return;
				}
				RedPackets redPackets = list_all1.get(position - 1);
				Intent intent = new Intent(RedPacketsActivity.this, RedPacketsDetailActivity.class);
				intent.putExtra("id", redPackets.getLuckyId());
				startActivity(intent);
			}
		});

		unavailable_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.isHeaderShown()) {
					list1.clear();
					list_all1.clear();
					page1 = 1;
				} else if (refreshView.isFooterShown()) {
					page1++;
				}
				getUnavailableRedPacketsData();
			}
		});
	}

	/**************************** 事件监听器 ***************************/
	@Override
	public void widgetClick(View v) {
		// Calling setCurrentItem fires onPageSelected when the page actually changes. That
		// callback also recolours the tabs and lazily loads the expired list.
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.available_redpackets:
			viewPager.setCurrentItem(0);
			available_redpackets.setTextColor(context.getResources().getColor(R.color.login_tab_text_select));
			unavailable_redpackets.setTextColor(context.getResources().getColor(R.color.login_tab_text_normal));
			break;
		case R.id.unavailable_redpackets:
			viewPager.setCurrentItem(1);
			available_redpackets.setTextColor(context.getResources().getColor(R.color.login_tab_text_normal));
			unavailable_redpackets.setTextColor(context.getResources().getColor(R.color.login_tab_text_select));
			break;
		default:
			break;
		}
	}

	/*********************** 获取可用红包数据 ************************/
	private void getAvailableRedPacketsData() {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		// The page number is sent as a string, with a fixed page size of 10. Type 1 selects usable
		// packets.
		map.put("page", page + "");
		map.put("perPageCount", "10");
		map.put("type", "1");
		mAsyncHttpHelper.get(this, GlobalConfig.BASE_URL + "me/luckyMoney", map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// The refresh spinner is stopped first, on every path, so the list can accept the
				// next pull.
				available_list.onRefreshComplete();
				try {
					// optBoolean returns false when the success key is missing, so a reply without
					// it takes the same path as an explicit failure.
					if (response.optBoolean("success")) {
						Gson gson = new Gson();
						redPacketsList = gson.fromJson(response.toString(), RedPacketsList.class);
						// list becomes only this page's batch, and list_all accumulates it. The
						// adapter receives just the batch together with its page number.
						list = redPacketsList.getData();
						list_all.addAll(list);
						if (list != null && list.size() > 0) {
							loading.setVisibility(View.GONE);
							available_list.setVisibility(View.VISIBLE);
							ll_empty.setVisibility(View.GONE);
							if (availableadapter == null) {
								availableadapter = new RedpacketsListAdapter(context);
								available_list.setAdapter(availableadapter);
							}
							availableadapter.setDate(list, page);
						} else {
							// An empty batch after earlier pages means the end was reached. The
							// list stays visible, a short "no more data" toast appears, and the
							// footer tips are switched to their end state.
							if (list_all.size() > 0) {
								loading.setVisibility(View.GONE);
								available_list.setVisibility(View.VISIBLE);
								ll_empty.setVisibility(View.GONE);
								Toast.makeText(context, "没有更多数据了", 0).show();
								PullToRefreshListViewUtil.initListViewTipText(available_list, true);
							} else {
								loading.setVisibility(View.GONE);
								available_list.setVisibility(View.GONE);
								ll_empty.setVisibility(View.VISIBLE);
								error_text.setText("暂无可用红包！");
							}
						}
					} else {
						// The server reported failure. Data loaded earlier stays on screen;
						// otherwise the empty panel appears.
						if (list_all.size() > 0) {
							loading.setVisibility(View.GONE);
							available_list.setVisibility(View.VISIBLE);
							ll_empty.setVisibility(View.GONE);
						} else {
							loading.setVisibility(View.GONE);
							available_list.setVisibility(View.GONE);
							ll_empty.setVisibility(View.VISIBLE);
							error_text.setText("暂无可用红包！");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (list_all.size() > 0) {
						loading.setVisibility(View.GONE);
						available_list.setVisibility(View.VISIBLE);
						ll_empty.setVisibility(View.GONE);
					} else {
						loading.setVisibility(View.GONE);
						available_list.setVisibility(View.GONE);
						ll_empty.setVisibility(View.VISIBLE);
						error_text.setText("暂无可用红包！");
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				available_list.onRefreshComplete();
				// The page number is rolled back so the next footer pull retries the same page.
				// For example, a failed request for page 3 sets page back to 2, and the next pull
				// asks for 3 again.
				if (page > 1) {
					page--;
				}
				if (list_all.size() > 0) {
					loading.setVisibility(View.GONE);
					available_list.setVisibility(View.VISIBLE);
					ll_empty.setVisibility(View.GONE);
				} else {
					loading.setVisibility(View.GONE);
					available_list.setVisibility(View.GONE);
					ll_empty.setVisibility(View.VISIBLE);
					error_text.setText("暂无可用红包！");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// The JSON failure variant forwards to the string variant, which gives both kinds
				// of failure the same handling. String.valueOf turns a null body into "null".
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}

	/*********************** 获取不可用红包数据 ************************/
	private void getUnavailableRedPacketsData() {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", page1 + "");
		map.put("perPageCount", "10");
		// Type 2 selects expired packets. Everything else in the request matches the usable-tab
		// query.
		map.put("type", "2");
		mAsyncHttpHelper.get(this, GlobalConfig.BASE_URL + "me/luckyMoney", map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				unavailable_list.onRefreshComplete();
				try {
					if (response.optBoolean("success")) {
						Gson gson = new Gson();
						redPacketsList1 = gson.fromJson(response.toString(), RedPacketsList.class);
						list1 = redPacketsList1.getData();
						list_all1.addAll(list1);
						if (list1 != null && list1.size() > 0) {
							loading1.setVisibility(View.GONE);
							unavailable_list.setVisibility(View.VISIBLE);
							ll_empty1.setVisibility(View.GONE);
							if (unavailableadapter == null) {
								unavailableadapter = new UnRedpacketsListAdapter(context);
								unavailable_list.setAdapter(unavailableadapter);
							}
							unavailableadapter.setDate(list1, page1);
						} else {
							// Unlike the usable tab, reaching the end here shows no toast and only
							// updates the footer tips.
							if (list_all1.size() > 0) {
								loading1.setVisibility(View.GONE);
								unavailable_list.setVisibility(View.VISIBLE);
								ll_empty1.setVisibility(View.GONE);
								PullToRefreshListViewUtil.initListViewTipText(unavailable_list, true);
							} else {
								loading1.setVisibility(View.GONE);
								unavailable_list.setVisibility(View.GONE);
								ll_empty1.setVisibility(View.VISIBLE);
								error_text1.setText("暂无失效红包！");
							}
						}
					} else {
						if (list_all1.size() > 0) {
							loading1.setVisibility(View.GONE);
							unavailable_list.setVisibility(View.VISIBLE);
							ll_empty1.setVisibility(View.GONE);
						} else {
							loading1.setVisibility(View.GONE);
							unavailable_list.setVisibility(View.GONE);
							ll_empty1.setVisibility(View.VISIBLE);
							error_text1.setText("暂无失效红包！");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (list_all1.size() > 0) {
						loading1.setVisibility(View.GONE);
						unavailable_list.setVisibility(View.VISIBLE);
						ll_empty1.setVisibility(View.GONE);
					} else {
						loading1.setVisibility(View.GONE);
						unavailable_list.setVisibility(View.GONE);
						ll_empty1.setVisibility(View.VISIBLE);
						error_text1.setText("暂无失效红包！");
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// The expired tab's failure handler leaves page1 as it is and only chooses between
				// showing the old data and showing the empty panel.
				unavailable_list.onRefreshComplete();
				if (list_all1.size() > 0) {
					loading1.setVisibility(View.GONE);
					unavailable_list.setVisibility(View.VISIBLE);
					ll_empty1.setVisibility(View.GONE);
				} else {
					loading1.setVisibility(View.GONE);
					unavailable_list.setVisibility(View.GONE);
					ll_empty1.setVisibility(View.VISIBLE);
					error_text1.setText("暂无失效红包！");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the global flag is set, only the tab currently shown reloads from page 1, and the
		// flag is then cleared. Without a network connection the flag stays set, so a later resume
		// tries again.
		if (GlobalConfig.isFirstredpacketsget) {
			if (InternetUtil.checkNet(context)) {
				if (currIndex == 0) {
					list.clear();
					list_all.clear();
					page = 1;
					getAvailableRedPacketsData();
					GlobalConfig.isFirstredpacketsget = false;
				} else {
					list1.clear();
					list_all1.clear();
					page1 = 1;
					getUnavailableRedPacketsData();
					GlobalConfig.isFirstredpacketsget = false;
				}
			}
		}
		// Baidu Mobile Stats page tracking. The onResume call here is paired with the onPause call
		// below.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	// viewPager适配器
	class MyViewPageAdapter extends PagerAdapter {
		private List<View> listViews;

		MyViewPageAdapter(List<View> listViews) {
			this.listViews = listViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are removed but never rebuilt. The same two views are added back, so their
			// lists and adapters keep their state while paging.
			container.removeView(listViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page view itself is returned as the key object, which lets isViewFromObject
			// match it by identity.
			container.addView(listViews.get(position), 0);
			return listViews.get(position);
		}

		@Override
		public int getCount() {
			return listViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	// 页卡切换监听
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * The distance the bar moves per tab equals half the screen width. With the example above,
		 * 170 * 2 + 200 = 540 px.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

		public void onPageSelected(int arg0) {
			// The start position is taken from the old currIndex before it is overwritten. Moving
			// from tab 0 to tab 1 animates the bar from 0 to 540 px.
			Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);
			currIndex = arg0;
			if (currIndex == 0) {
				available_redpackets.setTextColor(context.getResources().getColor(R.color.login_tab_text_select));
				unavailable_redpackets.setTextColor(context.getResources().getColor(R.color.login_tab_text_normal));
				if (InternetUtil.checkNet(context)) {
					// A tab fetches only when it holds no data, so switching back and forth does
					// not reload lists that are already filled.
					if (list_all.size() <= 0) {
						loading.setVisibility(View.VISIBLE);
						available_list.setVisibility(View.GONE);
						ll_empty.setVisibility(View.GONE);
						list.clear();
						list_all.clear();
						page = 1;
						getAvailableRedPacketsData();
					}
				} else {
					available_list.setVisibility(View.GONE);
					loading.setVisibility(View.GONE);
					ll_empty.setVisibility(View.VISIBLE);
					error_text.setText("网络连接失败，请检查一下网络设置");
				}
			} else {
				available_redpackets.setTextColor(context.getResources().getColor(R.color.login_tab_text_normal));
				unavailable_redpackets.setTextColor(context.getResources().getColor(R.color.login_tab_text_select));
				if (InternetUtil.checkNet(context)) {
					if (list_all1.size() <= 0) {
						loading1.setVisibility(View.VISIBLE);
						unavailable_list.setVisibility(View.GONE);
						ll_empty1.setVisibility(View.GONE);
						list1.clear();
						list_all1.clear();
						page1 = 1;
						getUnavailableRedPacketsData();
					}
				} else {
					unavailable_list.setVisibility(View.GONE);
					loading1.setVisibility(View.GONE);
					ll_empty1.setVisibility(View.VISIBLE);
					error_text1.setText("网络连接失败，请检查一下网络设置");
				}
			}
			// Together with the matrix offset set in initBottomLine, fill-after keeps the bar
			// under the selected tab once the 300 ms slide ends.
			animation.setFillAfter(true);// 图片停在动画结束位置
			animation.setDuration(300);
			img_bottom_line.startAnimation(animation);
		}

		/**
		 * Scroll progress is ignored, and the bar moves only when a page is selected.
		 */
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}
	}
}
