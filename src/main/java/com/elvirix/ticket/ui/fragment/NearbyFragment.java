/*
 * Lists scenic spots near the stored location in a pull-to-refresh list, ten per page. While
 * binding views it checks the network: if connected it shows a progress view and sends the first
 * request, otherwise it shows the empty panel with a network error. Pulling down resets the page
 * to 1 and pulling up advances it, and both call req. req builds the query from the coordinates,
 * the chosen sort and filters, and the page, then feeds the parsed results to the adapter.
 * onActivityResult stores a new sort index or filter array and reloads from page 1; both are
 * resolved against condition, which reqCondition fills.
 */
package com.elvirix.ticket.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.ScenicListAdapter;
import com.elvirix.ticket.bean.Condition;
import com.elvirix.ticket.bean.Distance;
import com.elvirix.ticket.bean.Price;
import com.elvirix.ticket.bean.Scenic;
import com.elvirix.ticket.bean.Sort;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.base.BaseFragment;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.InternetUtil;
import com.elvirix.ticket.common.utils.PullToRefreshListViewUtil;
import com.elvirix.ticket.common.view.CircularProgress;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.ui.NearScenicLocationActivity;
import com.elvirix.ticket.ui.ScenicDetailActivity;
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

	private Context context;
    private ImageView back_btn;
    /**景点列表*/
    private PullToRefreshListView plv_list;
    private TextView error_text;
    private CircularProgress loading;
    private LinearLayout llayout_bottom;
    //筛选条件布局
	private RelativeLayout rlayout_1, rlayout_2, rlayout_3;
	//选择标志
	private ImageView iv_select_flag,iv_select_flag2,iv_select_flag3;
	//位置布局图标
	private ImageView iv_location;
	//位置布局高度标签
	private TextView tv_laber,tv_laber2;
	
	private LinearLayout ll_empty;
	/**
	 * Index into condition's sort list; -1 means no sort was chosen, and req then sends no sort
	 * parameter.
	 */
	private int position = -1;
	/**
	 * Slot 0 indexes the distance list and slot 2 the price list, with -1 meaning unset; req never
	 * reads slot 1.
	 */
	private int[] array = new int[]{-1,-1,-1};
	private Condition condition;
	private ScenicListAdapter adapter;
	/**
	 * One-based page number; it is advanced on pull-up and stepped back when a request fails.
	 */
	private int page = 1;

	public NearbyFragment(Context context){
		super(context);
		this.context = context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_near_scenic_list, null);
		findViewById();
    	init();
		return mView;
	}

	@Override
	protected void findViewById() {
		llayout_bottom = (LinearLayout) findViewById(R.id.llayout_bottom);
		loading = (CircularProgress) findViewById(R.id.loading);
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
		error_text = (TextView) findViewById(R.id.error_text);
    	/**返回键*/
    	back_btn = (ImageView) findViewById(R.id.back_btn);

		//隐藏返回键，已经没有上一级页面
		llayout_bottom.setVisibility(View.GONE);
		back_btn.setVisibility(View.GONE);
        /**景点列表*/
        plv_list = (PullToRefreshListView) findViewById(R.id.plv_list);
        // The first request starts here, before the filter views below are bound. Its callbacks
        // use only loading, ll_empty, error_text and plv_list, which are all bound by this point.
        if(InternetUtil.checkNet(mContext)){
        	loading.setVisibility(View.VISIBLE);
			plv_list.setVisibility(View.GONE);
			ll_empty.setVisibility(View.GONE);
			req();
    	}else{
    		plv_list.setVisibility(View.GONE);
    		loading.setVisibility(View.GONE);
    		ll_empty.setVisibility(View.VISIBLE);
    		error_text.setText("网络连接失败，请检查一下网络设置");
    	}
        // BOTH turns on pull-down (reload) and pull-up (next page).
        plv_list.setMode(PullToRefreshBase.Mode.BOTH);
        PullToRefreshListViewUtil.initListViewTipText(plv_list);
        plv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// The code subtracts one because the refreshable list counts a header row, so
				// tapping position 1 opens item 0 of the adapter data.
				bundle.putString("id",adapter.getListData().get(position - 1).getId()+"");
				startActivity(ScenicDetailActivity.class, bundle);
			}
		});
        plv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Header pull means reload from page 1; footer pull means fetch the next page.
				if(refreshView.isHeaderShown()){
					page = 1;
		         }else if(refreshView.isFooterShown()){
		             page++;
		         }
				req();
			}
		});
        
		//筛选布局
		rlayout_1 = (RelativeLayout) findViewById(R.id.rlayout_1);
		rlayout_1.setOnClickListener(this);
		rlayout_2 = (RelativeLayout) findViewById(R.id.rlayout_2);
		rlayout_2.setOnClickListener(this);
		rlayout_3 = (RelativeLayout) findViewById(R.id.rlayout_3);
		rlayout_3.setOnClickListener(this);

		//位置布局图标
		iv_location = (ImageView) findViewById(R.id.iv_location);
		iv_location.setOnClickListener(this);

		//位置布局高度标签
		tv_laber = (TextView) findViewById(R.id.tv_laber);
		// The label shows the current city saved in preferences.
		tv_laber.setText(sharePreferenceUtil.getCurrentCity());//显示城市

		//位置布局高度标签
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
		// 地图显示位置图标
		case R.id.iv_location:
			startActivity(NearScenicLocationActivity.class,null);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 101 is ignored, 102 carries a sort index under "position", and 103 carries
		// a filter array under "array".
		if (requestCode == 101) {
			// 距离筛选结果不做处理
		} else if (requestCode == 102) {
			// The list reloads only when the index changes; picking sort 2 again while 2 is
			// already active sends no request.
			if (position != data.getExtras().getInt("position")) {
				position = data.getExtras().getInt("position");
				iv_select_flag2.setVisibility(View.VISIBLE);
				// condition must already hold the sort list, because the chosen index is read from
				// it.
				tv_laber2.setText(condition.getSort().get(position).getName());
				page = 1;
				req();
			}
		} else if (requestCode == 103) {
			if (!compareArray(array,data.getExtras().getIntArray("array"))) {
				array = data.getExtras().getIntArray("array");
				iv_select_flag3.setVisibility(View.VISIBLE);
				// The flag, just shown, is hidden again when all three slots are -1, meaning every
				// filter was cleared.
				if (array[0]==-1 & array[1]==-1 & array[2]==-1) {
					iv_select_flag3.setVisibility(View.GONE);
				}
				page = 1;
				req();
			}
		}
	}
	
	
	/**
	 * Returns false at the first index that differs and true otherwise. For example, {-1,-1,-1}
	 * against {-1,-1,2} stops at index 2 and returns false.
	 */
	private boolean compareArray(int[] array1, int[] array2) {
		for (int i = 0; i < array1.length; i++) {
			if (array[i] != array2[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 请求数据
	 */
	private void req(){
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> nearby = new HashMap<String, Object>();
		// A positive stored longitude counts as a known position; otherwise fixed fallback
		// coordinates are sent.
		if(sharePreferenceUtil.getLongitude()>0){
			nearby.put("x", sharePreferenceUtil.getLongitude()+"");
			nearby.put("y", sharePreferenceUtil.getLatitude()+"");
		}else{
			nearby.put("x", "110.323483");
			nearby.put("y", "19.903711");
		}
		if(array[0] != -1){
			// Chosen filters are sent as the ids of the selected entries, not as their indexes.
			nearby.put("distance", condition.getDistance().get(array[0]).getId());		
		}
		if(array[2] != -1){
			nearby.put("price", condition.getPrice().get(array[2]).getId());		
		}
		if(position != -1){
			nearby.put("sort", condition.getSort().get(position).getId()+"");		
		}
		nearby.put("page", page + "");
		// Page size is fixed at 10, and both values go as strings.
		nearby.put("perPageCount", "10");
		
		mAsyncHttpHelper.get(context, GlobalConfig.NEAR_SCENIC_LIST, nearby,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						loading.setVisibility(View.GONE);
						try {
							// Only code 10000 is handled as a result list; any other code shows
							// the server message.
							if (response.optInt("code") == 10000) {
								List<Scenic> list = new ArrayList<Scenic>();
								Gson gson = new Gson();
								JSONArray data = response.optJSONArray("data");
								// An empty first page shows the "no spots found" panel, while an
								// empty later page keeps the list visible and hands the adapter an
								// empty list.
								if (data.length() == 0 && page == 1) {
									ll_empty.setVisibility(View.VISIBLE);
									plv_list.setVisibility(View.GONE);
									error_text.setText("没有找到身边的景点！");
								} else {
									ll_empty.setVisibility(View.GONE);
									plv_list.setVisibility(View.VISIBLE);
								}
								for (int i = 0; i < data.length(); i++) {
									Scenic info = gson.fromJson(
											data.get(i).toString(),
											Scenic.class);
									list.add(info);
								}
								// The adapter is created on the first successful reply and reused
								// afterwards, with each page's items and the page number passed to
								// setDate.
								if (adapter == null) {
									adapter = new ScenicListAdapter(mContext);
									plv_list.setAdapter(adapter);
								}
								adapter.setDate(list, page);
								plv_list.onRefreshComplete();
							}else{
								Toast.makeText(mContext, response.optString("message"), 2000).show();
								plv_list.onRefreshComplete();
								// Only a failed first page switches to the empty panel; a failed
								// later page leaves the rows already shown in place.
								if (page == 1) {//第一页就没有数据，显示没有找到景点
									ll_empty.setVisibility(View.VISIBLE);
									plv_list.setVisibility(View.GONE);
									error_text.setText("没有找到身边的景点！");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						APPLogger.i("返回的数据：",response.toString());  
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						APPLogger.i("err", responseString);
						// Undoing the increment makes the next pull-up ask for the same page
						// again. For example, if page 3 fails, page drops to 2, and the next
						// footer pull requests 3.
						if (page > 1) {
							page--;
						}
						loading.setVisibility(View.GONE);
						plv_list.onRefreshComplete();
					}
				});
	}

	/**
	 * 请求条件数据
	 */
	private void reqCondition() {
		// Fetches the filter and sort criteria; on a non-success code it shows the message and
		// leaves condition as it was.
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper
				.getInstance();
		Map<String, Object> nearby = new HashMap<String, Object>();
		mAsyncHttpHelper.get(context,GlobalConfig.NEAR_SCENIC_LIST_CRITERIA,
				nearby, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							if (response.optInt("code") == 10000) {
								Gson gson = new Gson();
								// condition is replaced as a whole; a missing "data" object makes
								// toString throw, and the catch below swallows that.
								condition = gson.fromJson(response
										.optJSONObject("data").toString(),
										Condition.class);
							}else{
								Toast.makeText(mContext, response.optString("message"), 2000).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						APPLogger.i("返回的数据：",response.toString());  
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						APPLogger.i("err", responseString);
					}
				});
	}
}
