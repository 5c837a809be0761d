/*
 * Lists every air ticket order the user has. It fetches the list from the order-list endpoint with
 * status "0" and parses the "data" array with Gson. The screen then switches between three states:
 * the loading spinner, the list container, or the empty/error panel. A reload starts on resume,
 * through refresh(), on a pull-down and from the retry text. onCreateView must assign mView before
 * findViewById runs, and init must create the Gson instance that the response callback later uses.
 */
package com.elvirix.ticket.ui.orderfragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.air.AirTicketFragmentAlldapter;
import com.elvirix.ticket.bean.air.AirBaseOrder;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.base.BaseFragment;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.InternetUtil;
import com.elvirix.ticket.common.utils.PullToRefreshListViewUtil;
import com.elvirix.ticket.common.view.CircularProgress;
import com.elvirix.ticket.config.GlobalConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The only constructor takes a Context, which lint's ValidFragment check flags; the annotation
 * silences that check.
 */
@SuppressLint("ValidFragment")
public class AirAllOrderFragment extends BaseFragment {

	/**
	 * frg_air_all_empty is the panel shown for no orders and for errors; air_all_order_ll wraps
	 * the list. Each handler below leaves one of these, or the spinner, visible.
	 */
	private LinearLayout frg_air_all_empty, air_all_order_ll;
	private TextView frg_air_all_text;
	private PullToRefreshListView air_all_order_list_fragment;
	private AirTicketFragmentAlldapter adapter;
	private Gson mgson;
	private CircularProgress fragment_air_loading;
	private TextView all_order_refresh_tv;
	/**
	 * The constructor's Context, used for the adapter, the network check and the HTTP call.
	 */
	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Every view lookup in findViewById goes through mView, so it must be assigned first.
		mView = inflater.inflate(R.layout.fragment_air_all_order_list, null);
		findViewById();
		init();
		return mView;
	}

	public AirAllOrderFragment(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void findViewById() {
		air_all_order_list_fragment = (PullToRefreshListView) mView
				.findViewById(R.id.air_all_order_list_fragment);
		fragment_air_loading = (CircularProgress) mView
				.findViewById(R.id.fragment_air_loading);
		frg_air_all_empty = (LinearLayout) mView
				.findViewById(R.id.frg_air_all_empty);
		frg_air_all_text = (TextView) mView.findViewById(R.id.frg_air_all_text);
		air_all_order_ll = (LinearLayout) mView
				.findViewById(R.id.air_all_order_ll);
		all_order_refresh_tv = (TextView) findViewById(R.id.all_order_refresh_tv);
		// The fragment itself is the click listener, and widgetClick dispatches the retry text by
		// id.
		all_order_refresh_tv.setOnClickListener(this);
		// Only pull-down is enabled, so a refresh arrives with the header shown and the footer
		// branch does nothing.
		air_all_order_list_fragment.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		PullToRefreshListViewUtil.initListViewTipText(
				air_all_order_list_fragment, false);
		/**
		 * 下拉刷新事件
		 */
		air_all_order_list_fragment
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {

						if (refreshView.isHeaderShown()) {

							reqData();
						} else if (refreshView.isFooterShown()) {
						}
					}
				});
	}

	/**
	 * 绑定控件事件方法
	 */
	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		// The retry text shows the spinner and then reloads.
		case R.id.all_order_refresh_tv:
			fragment_air_loading.setVisibility(View.VISIBLE);
			reqData();
			break;
		}
	}

	/**
	 * 初始化参数等操作
	 */
	@Override
	protected void init() {
		mgson = new Gson();

	}

	/**
	 * init组件数据
	 * 
	 * @param list
	 */
	public void initData(List<AirBaseOrder> list) {
		// Swaps to the list state and builds a new adapter on each call, replacing the previous
		// one.
		fragment_air_loading.setVisibility(View.GONE);
		air_all_order_ll.setVisibility(View.VISIBLE);
		frg_air_all_empty.setVisibility(View.GONE);
		adapter = new AirTicketFragmentAlldapter(context, list);
		air_all_order_list_fragment.setAdapter(adapter);
	}

	/**
	 * 数据网络请求方法
	 */
	private void reqData() {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper
				.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		// This fragment sends status "0"; the payment fragment sends "1" to the same endpoint.
		map.put("status", "0");

		mAsyncHttpHelper.get(context, GlobalConfig.USER_ORDER_LIST, map,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// Ends the pull-down indicator, whether or not any orders came back.
						air_all_order_list_fragment.onRefreshComplete();

						// A missing "data" key makes optString return "", and Gson parses "" to
						// null. So both a missing key and "[]" (an empty list) fall into the empty
						// branch below.
						List<AirBaseOrder> mAirMyOrder = mgson.fromJson(
								response.optString("data"),
								new TypeToken<List<AirBaseOrder>>() {
								}.getType());

						if (mAirMyOrder != null && mAirMyOrder.size() > 0) {
							initData(mAirMyOrder);
						} else {
							air_all_order_ll.setVisibility(View.GONE);
							fragment_air_loading.setVisibility(View.GONE);
							frg_air_all_empty.setVisibility(View.VISIBLE);
						}
						
						
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// On failure the spinner and the list are hidden, and the panel shows an
						// error text and the retry control.
						air_all_order_list_fragment.onRefreshComplete();
						fragment_air_loading.setVisibility(View.GONE);
						air_all_order_ll.setVisibility(View.GONE);
						frg_air_all_empty.setVisibility(View.VISIBLE);
						frg_air_all_text.setVisibility(View.VISIBLE);
						frg_air_all_text.setText("很抱歉,页面加载出错,请稍后再试!");
						all_order_refresh_tv.setVisibility(View.VISIBLE);
						APPLogger.i("err", responseString);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// The JSON-failure variant reuses the string handler, passing the
						// throwable's text as the response string.
						onFailure(statusCode, headers,
								String.valueOf(throwable), throwable);
					}
				});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Checks connectivity first; offline, no request is made, and the panel shows a network
		// message with the retry control.
		if (InternetUtil.checkNet(context)) {
			System.out.println("执行 了  呵呵");
			fragment_air_loading.setVisibility(View.VISIBLE);
			air_all_order_ll.setVisibility(View.GONE);
			frg_air_all_empty.setVisibility(View.GONE);
			reqData();
		} else {
			air_all_order_ll.setVisibility(View.GONE);
			fragment_air_loading.setVisibility(View.GONE);
			frg_air_all_empty.setVisibility(View.VISIBLE);
			frg_air_all_text.setVisibility(View.VISIBLE);
			frg_air_all_text.setText("网络连接失败，请检查一下网络设置");
			all_order_refresh_tv.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Same flow as onResume, for callers that reload the list without a lifecycle event.
	 */
	public void refresh() {

		if (InternetUtil.checkNet(context)) {
			System.out.println("执行 了  呵呵");
			fragment_air_loading.setVisibility(View.VISIBLE);
			air_all_order_ll.setVisibility(View.GONE);
			frg_air_all_empty.setVisibility(View.GONE);
			reqData();
		} else {
			air_all_order_ll.setVisibility(View.GONE);
			fragment_air_loading.setVisibility(View.GONE);
			frg_air_all_empty.setVisibility(View.VISIBLE);
			frg_air_all_text.setVisibility(View.VISIBLE);
			frg_air_all_text.setText("网络连接失败，请检查一下网络设置");
			all_order_refresh_tv.setVisibility(View.VISIBLE);
		}

	}

}
