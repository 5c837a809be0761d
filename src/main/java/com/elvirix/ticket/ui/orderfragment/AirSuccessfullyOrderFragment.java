/*
 * Shows the user's air-ticket orders with status "2" in a pull-to-refresh list, loaded from the
 * order-list endpoint. onCreateView binds the views, creates the Gson parser and starts a request;
 * onResume, refresh, the header pull and the retry text all start it again. Each request goes
 * through one JsonHttpResponseHandler, which parses the "data" field into AirBaseOrder objects. It
 * then either fills the list through initData or shows the empty panel, and on failure it shows an
 * error message with the retry text. Each of these paths sets the visibility of the spinner, the
 * empty panel and the list container.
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
import com.elvirix.ticket.adapter.air.AirTicketFragmentSucessadapter;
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
 * The suppression is needed because the only constructor takes a Context, and lint expects
 * fragments to have a no-argument one.
 */
@SuppressLint("ValidFragment")
public class AirSuccessfullyOrderFragment extends BaseFragment{

	private PullToRefreshListView air_succesfully_order_list_fragment;//成功订单列表
	private CircularProgress succesfully_air_loading;//加载菊花
	private LinearLayout frg_air_succesfully_empty;
	private TextView suceessfully_order_refresh_tv;
	private TextView frg_air_succesfully_text;
	private LinearLayout air_succesfully_order_ll; 
	private AirTicketFragmentSucessadapter adapter;
	private Gson mgson;
	private Context context;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The order matters: views must be bound before reqData's callbacks touch them, and init
		// must create mgson before any response is parsed.
		mView = inflater.inflate(R.layout.fragment_air_succesfully_order_list, null);
		findViewById();
		init();
		reqData();
		return mView;
	}
	/**
	 * The stored context is used for the adapter, the connectivity check and the HTTP call.
	 */
	public AirSuccessfullyOrderFragment(Context context)
	{
		super(context);
		this.context=context;
	}
	@Override
	protected void findViewById() {
		succesfully_air_loading = (CircularProgress) mView.findViewById(R.id.succesfully_air_loading);
		frg_air_succesfully_empty = (LinearLayout) mView.findViewById(R.id.frg_air_succesfully_empty);
		frg_air_succesfully_text=(TextView)mView.findViewById(R.id.frg_air_succesfully_text);
		air_succesfully_order_ll=(LinearLayout)mView.findViewById(R.id.air_succesfully_order_ll);
		air_succesfully_order_list_fragment = (PullToRefreshListView) mView.findViewById(R.id.air_succesfully_order_list_fragment);
		suceessfully_order_refresh_tv=(TextView)findViewById(R.id.suceessfully_order_refresh_tv);
		// Passing the fragment itself as the listener means BaseFragment must implement
		// View.OnClickListener; clicks on this text come back as a retry in widgetClick.
		suceessfully_order_refresh_tv.setOnClickListener(this);
		// Only a pull from the top is enabled, and the footer branch below does nothing, so the
		// list never loads more pages.
		air_succesfully_order_list_fragment.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		PullToRefreshListViewUtil.initListViewTipText(air_succesfully_order_list_fragment,false);
		air_succesfully_order_list_fragment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.isHeaderShown()) {
					reqData();
				} else if (refreshView.isFooterShown()) {
				}
			}
		});
	}
	
	/**
	 * A new adapter is built on every successful load, so the whole list is replaced rather than
	 * appended to.
	 */
	public void initData(List<AirBaseOrder> list) {
		succesfully_air_loading.setVisibility(View.GONE);
		frg_air_succesfully_empty.setVisibility(View.GONE);
		air_succesfully_order_ll.setVisibility(View.VISIBLE);
		air_succesfully_order_list_fragment.setVisibility(View.VISIBLE);
		adapter = new AirTicketFragmentSucessadapter(context , list);
		air_succesfully_order_list_fragment.setAdapter(adapter);
	}
	
	private void reqData() {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
	
		JsonHttpResponseHandler mJsonHttpResponseHandler=new JsonHttpResponseHandler()
		{

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response)
			{
				// The refresh header is collapsed first, so a pull-to-refresh ends whether or not
				// orders came back.
				air_succesfully_order_list_fragment.onRefreshComplete();
				// If the "data" field is missing or holds an empty array, the result is null or
				// empty, and the else branch shows the empty panel.
				List<AirBaseOrder> mAirMyOrder=mgson.fromJson(response.optString("data"), new TypeToken<List<AirBaseOrder>>(){}.getType());
				if(mAirMyOrder!=null&&mAirMyOrder.size()>0){
					System.out.println("成功有数据");
					initData(mAirMyOrder);
				}else{
					System.out.println("成功没有数据");
					// This branch leaves the message text and the retry view as they were, so a
					// message set by an earlier failure or offline check stays visible.
					succesfully_air_loading.setVisibility(View.GONE);
					frg_air_succesfully_empty.setVisibility(View.VISIBLE);
					air_succesfully_order_ll.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable)
			{
				APPLogger.i("err", responseString) ;
				air_succesfully_order_list_fragment.onRefreshComplete();
				succesfully_air_loading.setVisibility(View.GONE);
				air_succesfully_order_ll.setVisibility(View.GONE);
				frg_air_succesfully_empty.setVisibility(View.VISIBLE);
				frg_air_succesfully_text.setVisibility(View.VISIBLE);
				frg_air_succesfully_text.setText("很抱歉,页面加载出错,请稍后再试!");
				suceessfully_order_refresh_tv.setVisibility(View.VISIBLE);
			}

			// The JSON error variant forwards to the string variant, passing the error body as
			// text ("null" when absent), so both failure kinds update the screen the same way.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		};
		Map<String , Object>signParams=new HashMap<>();
		// The fixed status "2" is the only filter sent with this GET request.
		signParams.put("status","2");
		mAsyncHttpHelper.get(context, GlobalConfig.USER_ORDER_LIST, signParams,mJsonHttpResponseHandler	);
	}
	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.suceessfully_order_refresh_tv:
			// Only the spinner is shown again here; the empty panel stays until the new response
			// replaces it.
			succesfully_air_loading.setVisibility(View.VISIBLE);
			reqData();
			break;
		default:
			break;
		}
	}

	@Override
	protected void init() {
		mgson=new Gson();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Orders are fetched again every time the fragment resumes while a network is available.
		if(InternetUtil.checkNet(context)){
			succesfully_air_loading.setVisibility(View.VISIBLE);
			air_succesfully_order_ll.setVisibility(View.GONE);
			frg_air_succesfully_empty.setVisibility(View.GONE);
			reqData();
		}else {
			// When offline, this path hides the list view itself instead of its container, which
			// initData makes visible again on the next successful load.
			air_succesfully_order_list_fragment.setVisibility(View.GONE);
			succesfully_air_loading.setVisibility(View.GONE);
			frg_air_succesfully_empty.setVisibility(View.VISIBLE);
			frg_air_succesfully_text.setVisibility(View.VISIBLE);
			frg_air_succesfully_text.setText("网络连接失败，请检查一下网络设置");
			suceessfully_order_refresh_tv.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Runs the same connectivity check and request as onResume, so other classes can trigger a
	 * reload.
	 */
	public void refresh() {
		//初始化数据
		if(InternetUtil.checkNet(context)){
			succesfully_air_loading.setVisibility(View.VISIBLE);
			air_succesfully_order_ll.setVisibility(View.GONE);
			frg_air_succesfully_empty.setVisibility(View.GONE);
			reqData();
		}else {
			air_succesfully_order_list_fragment.setVisibility(View.GONE);
			succesfully_air_loading.setVisibility(View.GONE);
			frg_air_succesfully_empty.setVisibility(View.VISIBLE);
			frg_air_succesfully_text.setVisibility(View.VISIBLE);
			frg_air_succesfully_text.setText("网络连接失败，请检查一下网络设置");
			suceessfully_order_refresh_tv.setVisibility(View.VISIBLE);
		}
	}

	
}
