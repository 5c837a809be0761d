/*
 * Lists discounted flights that leave from a city stored in SharePreferenceUtil, loaded from
 * GlobalConfig.AIR_DISCOUNT into a pull-to-refresh list. The host context must be a
 * MainAirActivity, because its type picks which stored city is sent and the back icon finishes it.
 * findViewById, onResume and the retry text each run the same network check, which either shows a
 * spinner and calls getDataFromServer or shows the no-network panel. Tapping a row opens
 * AirSearchActivity for that route and date. A back-to-top button appears once the first visible
 * position passes 10.
 */
package com.elvirix.ticket.ui.air.fragment;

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
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.air.AirDiscountAdapter;
import com.elvirix.ticket.bean.air.AirDiscountInfo;
import com.elvirix.ticket.common.base.BaseFragment;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.InternetUtil;
import com.elvirix.ticket.common.utils.PullToRefreshListViewUtil;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.elvirix.ticket.common.view.CircularProgress;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.ui.air.AirSearchActivity;
import com.elvirix.ticket.ui.air.MainAirActivity;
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

public class DiscountFragmentAir extends BaseFragment{
	
	
	private PullToRefreshListView lvDiscount;
	 
	/**
	 * Rows shared by the response handler, which fills it, and the item click handler, which reads
	 * it by position.
	 */
	private List<AirDiscountInfo> listDiscount = new ArrayList<AirDiscountInfo>();
	private Context mContext;
	/**
	 * Set back to 1 on a pull from the top; when page is 1 the response clears the list before
	 * adding rows.
	 */
	private int page = 1;
	private AirDiscountAdapter adapter;
	private CircularProgress cpLoading;
	private LinearLayout llNoNetWork;
	private TextView tvReTry;
	private Button btnTop;
	/**
	 * 1 while the scroll listener has shown the top button, 0 otherwise, so the show branch runs
	 * once each time the list passes the threshold.
	 */
	int flag = 0;
	private ImageView ivBack;
	private SharePreferenceUtil sp;
	
	public DiscountFragmentAir(Context context) {
		super(context);
		mContext = context;
		sp = new SharePreferenceUtil(mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mView = inflater.inflate(R.layout.fragment_discount_air, null);
		findViewById();
		init();
		return mView;
	}
	
	@Override
	protected void findViewById() {
		llNoNetWork = (LinearLayout) findViewById(R.id.ll_nonetwork_airdiscount);
		tvReTry = (TextView) findViewById(R.id.tv_nonetwork_airdiscount);
		cpLoading = (CircularProgress) findViewById(R.id.cp_loading_airdiscount);
		ivBack = (ImageView) findViewById(R.id.iv_back_discount);
		lvDiscount = (PullToRefreshListView) findViewById(R.id.lv_airdiscount_discount);
		btnTop = (Button) findViewById(R.id.btn_top_air_discount);
		
		ivBack.setOnClickListener(this);
		btnTop.setOnClickListener(this);
		tvReTry.setOnClickListener(this);
		
		if(InternetUtil.isNetWorking(mContext)){
			cpLoading.setVisibility(View.VISIBLE);
			lvDiscount.setVisibility(View.INVISIBLE);
			llNoNetWork.setVisibility(View.GONE);
			getDataFromServer();
		}else{
			llNoNetWork.setVisibility(View.VISIBLE);
			lvDiscount.setVisibility(View.GONE);
			cpLoading.setVisibility(View.GONE);
		}
		
		// Only a pull from the top is enabled, so each refresh reloads from the start.
		lvDiscount.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		PullToRefreshListViewUtil.initListViewTipText(lvDiscount,false);
		
		lvDiscount.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A visible header means the pull came from the top, so paging restarts at page 1.
				if(lvDiscount.isHeaderShown()){
					page = 1;
				}				
				getDataFromServer();
			}
		});
		
		lvDiscount.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: first visible position 11 shows the button and sets flag to 1, and
				// position 9 hides it and clears flag; at exactly 10 neither branch runs, so the
				// button keeps its state.
				if (10 < firstVisibleItem && flag == 0) {
					flag = 1;
					btnTop.setVisibility(View.VISIBLE);
				}
				if (10 > firstVisibleItem
						|| firstVisibleItem == 0) {
					btnTop.setVisibility(View.GONE);
					flag = 0;
				}
			}
		});
		
		lvDiscount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Click positions count the pull-to-refresh header as row 0, so row 1 maps to
				// listDiscount index 0.
				AirDiscountInfo airDiscountInfo = listDiscount.get(position -1);
				Intent intent = new Intent(mContext, AirSearchActivity.class);
				intent.putExtra("flag", 0);
				intent.putExtra("startCity", airDiscountInfo.getFromCityName());
				intent.putExtra("endCity", airDiscountInfo.getToCityName());
				intent.putExtra("time", airDiscountInfo.getDepTime());
				startActivity(intent);		
			}
		});
		
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads each time the fragment resumes, so coming back from AirSearchActivity fetches
		// the list again.
		if(InternetUtil.isNetWorking(mContext)){
			cpLoading.setVisibility(View.VISIBLE);
			lvDiscount.setVisibility(View.INVISIBLE);
			llNoNetWork.setVisibility(View.GONE);
			getDataFromServer();
		}else{
			llNoNetWork.setVisibility(View.VISIBLE);
			lvDiscount.setVisibility(View.GONE);
			cpLoading.setVisibility(View.GONE);
		}
	}
	
	public void getDataFromServer() {

		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		// Type 0 sends the stored start city and type 1 sends the current city; any other type
		// sends no fromCityName.
		if(((MainAirActivity) mContext).type==0){
			map.put("fromCityName", sp.getStartCity());
		}else if(((MainAirActivity) mContext).type==1){
			map.put("fromCityName", sp.getCurrentCity());
		}
		
		mAsyncHttpHelper.get(mContext, GlobalConfig.AIR_DISCOUNT, map,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							if (response.optBoolean("success")) {
								
								Gson gson = new Gson();
								// If "data" is missing, optJSONArray returns null and
								// json.length() throws, which the catch below handles.
								JSONArray json = response.optJSONArray("data");
								// 首页数据替换旧列表，避免重复
								if (page == 1) {
									listDiscount.clear();
								}
								
								for (int i = 0; i < json.length(); i++) {
									AirDiscountInfo airDiscount = gson.fromJson(json.getString(i), AirDiscountInfo.class);
									listDiscount.add(airDiscount);									
								}
							}
							// The adapter is rebuilt on every response, including one with success
							// false, and always shows the current contents of listDiscount.
							adapter = new AirDiscountAdapter(mContext, listDiscount);
							lvDiscount.setAdapter(adapter);
							
						} catch (Exception e) {
							e.printStackTrace();
							System.out.println("解析 错误--》"+e.toString());
							cpLoading.setVisibility(View.GONE);
							lvDiscount.setVisibility(View.VISIBLE);
						}
						// Runs after both a normal parse and a caught exception, ending the pull
						// animation and replacing the spinner with the list.
						lvDiscount.onRefreshComplete();
						cpLoading.setVisibility(View.GONE);
						lvDiscount.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						System.out.println("请求失败 --》"+responseString);
						lvDiscount.onRefreshComplete();
						cpLoading.setVisibility(View.GONE);
						lvDiscount.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// A failure that carries a JSON body goes to the text handler, with the
						// body passed as text ("null" when there is no body).
						onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
					}
				});
	}
	
	@Override
	protected void init() {
	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_discount:
			((MainAirActivity)mContext).finish();
			break;
		case R.id.btn_top_air_discount:
			// The two posts run in order on the UI thread: first a jump to row 15, then a smooth
			// scroll to 0, so the animation covers at most 15 rows however far down the list was.
			lvDiscount.post(new Runnable() {
				@Override
				public void run() {
					((ListView) lvDiscount.getRefreshableView())
							.setSelection(15);
				}
			});
			lvDiscount.post(new Runnable() {
				@Override
				public void run() {
					((ListView) lvDiscount.getRefreshableView())
							.smoothScrollToPosition(0);
				}
			});
			// Hidden right away; the scroll listener resets flag once the first visible position
			// drops below 10.
			btnTop.setVisibility(View.GONE);
			break;
		case R.id.tv_nonetwork_airdiscount:
			// Runs the same check as onResume, so a retry only loads once a connection exists.
			if(InternetUtil.isNetWorking(mContext)){
				cpLoading.setVisibility(View.VISIBLE);
				lvDiscount.setVisibility(View.INVISIBLE);
				llNoNetWork.setVisibility(View.GONE);
				getDataFromServer();
			}else{
				llNoNetWork.setVisibility(View.VISIBLE);
				lvDiscount.setVisibility(View.GONE);
				cpLoading.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

}
