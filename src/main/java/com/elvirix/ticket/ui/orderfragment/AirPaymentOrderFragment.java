/*
 * Lists air ticket orders fetched with status "1" from the order-list endpoint, parsed from "data"
 * with Gson and shown through showView. After each successful list response it also fetches the
 * dot counts and broadcasts the S1 value as "redpoint" under the action "com.elvirix.redpoint". A
 * receiver for "com.elvirix.list" lets other code push a serialized order list into the same
 * showView path. The receiver is registered when the views are looked up in onCreateView and
 * unregistered in onDestroyView, so those two calls pair up.
 */
package com.elvirix.ticket.ui.orderfragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.air.AirTicketFragmentListViewAdapter;
import com.elvirix.ticket.bean.air.AirBaseOrder;
import com.elvirix.ticket.bean.air.AirDot;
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
public class AirPaymentOrderFragment extends BaseFragment {

	private CircularProgress fragment_payment_loading;
	private AirTicketFragmentListViewAdapter adapter;
	private LinearLayout frg_air_payment_empty;
	private TextView frg_air_payment_text;
	private PullToRefreshListView air_payment_order_list_fragment;
	private LinearLayout air_payment_order_ll;
	private Gson mgson;
	/**
	 * Kept in a field so the same instance can be unregistered in onDestroyView.
	 */
	private ReceiveBroadList receiveBroadList;
	private TextView payment_order_refresh_tv;
	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The lookups in findViewById read from mView, so it must be assigned first.
		mView = inflater
				.inflate(R.layout.fragment_air_payment_order_list, null);
		findViewById();
		init();
		return mView;
	}

	public AirPaymentOrderFragment(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void findViewById() {
		fragment_payment_loading = (CircularProgress) mView
				.findViewById(R.id.fragment_payment_loading);
		frg_air_payment_empty = (LinearLayout) mView
				.findViewById(R.id.frg_air_payment_empty);
		frg_air_payment_text = (TextView) mView
				.findViewById(R.id.frg_air_payment_text);
		air_payment_order_ll = (LinearLayout) mView
				.findViewById(R.id.air_payment_order_ll);
		air_payment_order_list_fragment = (PullToRefreshListView) mView
				.findViewById(R.id.air_payment_order_list_fragment);
		payment_order_refresh_tv = (TextView) findViewById(R.id.payment_order_refresh_tv);
		payment_order_refresh_tv.setOnClickListener(this);
		// Only pull-down is enabled, so the footer branch of the listener below does nothing.
		air_payment_order_list_fragment.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		PullToRefreshListViewUtil.initListViewTipText(
				air_payment_order_list_fragment, false);
		/**
		 * 下拉刷新事件
		 */
		air_payment_order_list_fragment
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
		// Registered on the constructor's Context. Each onCreateView registers a new instance,
		// balanced by the unregister in onDestroyView.
		receiveBroadList = new ReceiveBroadList();
		IntentFilter intentFilter = new IntentFilter("com.elvirix.list");
		context.registerReceiver(receiveBroadList, intentFilter);
	}

	/**
	 * init组件数据
	 * 
	 * @param list
	 */
	public void initData(List<AirBaseOrder> list) {
		fragment_payment_loading.setVisibility(View.GONE);
		air_payment_order_ll.setVisibility(View.VISIBLE);
		frg_air_payment_empty.setVisibility(View.GONE);

		// A new adapter is built on every call, replacing the previous one.
		adapter = new AirTicketFragmentListViewAdapter(context, list);
		air_payment_order_list_fragment.setAdapter(adapter);
	}

	/**
	 * 数据网络请求方法
	 */
	private void reqData() {

		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper
				.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		// This fragment sends status "1"; the all-orders fragment sends "0" to the same endpoint.
		map.put("status", "1");

		mAsyncHttpHelper.get(context, GlobalConfig.USER_ORDER_LIST, map,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						air_payment_order_list_fragment.onRefreshComplete();
						 System.out.println("所有订单"+response.toString());
						// The test compares the raw text against "[]" only. A missing key gives
						// "", which is not "[]", so Gson parses it to null and showView shows the
						// empty panel. An empty array written with spaces reaches Gson and is
						// caught by showView's size check.
						if (!response.optString("data").equals("[]")) {

							List<AirBaseOrder> mAirMyOrder = mgson.fromJson(
									response.optString("data"),
									new TypeToken<List<AirBaseOrder>>() {
									}.getType());
							showView(mAirMyOrder);

						} else {
							fragment_payment_loading
									.setVisibility(View.GONE);
							air_payment_order_ll.setVisibility(View.GONE);
							frg_air_payment_empty.setVisibility(View.VISIBLE);
							

						}
						// The dot request follows every successful list response, empty or not,
						// but never a failed one.
						reqDatas();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						APPLogger.i("err", responseString);
						air_payment_order_list_fragment.onRefreshComplete();
						fragment_payment_loading.setVisibility(View.GONE);
						air_payment_order_ll.setVisibility(View.GONE);
						frg_air_payment_empty.setVisibility(View.VISIBLE);
						frg_air_payment_text.setVisibility(View.VISIBLE);
						frg_air_payment_text.setText("很抱歉,页面加载出错,请稍后再试!");
						payment_order_refresh_tv.setVisibility(View.VISIBLE);

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						// String.valueOf turns a null errorResponse into the text "null" before it
						// is logged.
						onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
					}
				});

	}

	/**
	 * Shared by the HTTP callback and the broadcast receiver. A null or empty list shows the empty
	 * panel instead of calling initData.
	 */
	public void showView(List<AirBaseOrder> mAirMyOrder) {
		if (mAirMyOrder != null && mAirMyOrder.size() > 0) {
			initData(mAirMyOrder);
		} else {
			fragment_payment_loading.setVisibility(View.GONE);
			air_payment_order_ll.setVisibility(View.GONE);
			frg_air_payment_empty.setVisibility(View.VISIBLE);

		}
	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.payment_order_refresh_tv:
			// The retry text shows the spinner and then reloads.
			fragment_payment_loading.setVisibility(View.VISIBLE);
			reqData();
			break;
		}

	}

	/**
	 * 初始化参数等操作
	 */
	@Override
	protected void init() {
		// Must run before any response arrives, since the callback in reqData parses with this
		// instance.
		mgson = new Gson();

	}

	/**
	 * 请求红点数据并广播
	 */
	private void reqDatas() {

		// Sends no parameters. The parsed AirDot's S1 value is broadcast under "redpoint", and
		// when "data" is missing Gson yields null and nothing is sent.
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper
				.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();

		mAsyncHttpHelper.get(context, GlobalConfig.AIR_DOT, map,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						Gson gson = new Gson();

						AirDot d = gson
								.fromJson(response.optString("data"), AirDot.class);

						if (d != null) {

							Intent intent = new Intent();
							intent.putExtra("redpoint", d.getS1());
							intent.setAction("com.elvirix.redpoint");
							context.sendBroadcast(intent);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// A failed dot request is only logged; the list view is left as it is.
						APPLogger.i("err", responseString);
					}
				});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Checks connectivity before requesting; offline, the panel shows a network message and
		// the retry control.
		if (InternetUtil.checkNet(context)) {
			System.out.println("执行 了  呵呵a");
			fragment_payment_loading.setVisibility(View.VISIBLE);
			air_payment_order_ll.setVisibility(View.GONE);
			frg_air_payment_empty.setVisibility(View.GONE);
			reqData();
		} else {
			air_payment_order_ll.setVisibility(View.GONE);
			fragment_payment_loading.setVisibility(View.GONE);
			frg_air_payment_empty.setVisibility(View.VISIBLE);
			frg_air_payment_text.setText("网络连接失败，请检查一下网络设置");
			payment_order_refresh_tv.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Same flow as onResume, for callers that reload the list without a lifecycle event.
	 */
	public void refresh() {
		if (InternetUtil.checkNet(context)) {
			System.out.println("执行 了  呵呵a");
			fragment_payment_loading.setVisibility(View.VISIBLE);
			air_payment_order_ll.setVisibility(View.GONE);
			frg_air_payment_empty.setVisibility(View.GONE);
			reqData();
		} else {
			air_payment_order_ll.setVisibility(View.GONE);
			fragment_payment_loading.setVisibility(View.GONE);
			frg_air_payment_empty.setVisibility(View.VISIBLE);
			frg_air_payment_text.setText("网络连接失败，请检查一下网络设置");
			payment_order_refresh_tv.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onDestroyView() {
		// Balances the registration made in findViewById; leaving it out would leak the receiver
		// past the view's lifetime.
		context.unregisterReceiver(receiveBroadList);
		super.onDestroyView();
	}

	/**
	 * An inner class so that a received list can go straight to the outer fragment's showView.
	 */
	class ReceiveBroadList extends BroadcastReceiver {

		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.elvirix.list")) {
				intent.getExtras().getString("redpoint");
				// The cast is unchecked; an absent "list" extra yields null, which showView turns
				// into the empty panel.
				List<AirBaseOrder> list = (List<AirBaseOrder>) intent
						.getSerializableExtra("list");
				showView(list);
			}

		}

	}

}
