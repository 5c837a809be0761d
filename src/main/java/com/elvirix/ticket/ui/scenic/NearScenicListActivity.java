/*
 * Shows a paged, pull-to-refresh list of nearby scenic spots and lets the user narrow it with four
 * filter tiles: travel group, sort, a combined distance/level/price filter, and activity. A filter
 * catalogue is fetched once by reqCondition shortly after creation and kept in condition. Each
 * tile opens a dialog activity with the current selection. onActivityResult stores the returned
 * index and, if it changed, resets to page 1 and calls req. req turns the stored indexes back into
 * catalogue ids, and its response handler fills or extends the adapter and toggles the empty view.
 */
package com.elvirix.ticket.ui.scenic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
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
import com.elvirix.ticket.bean.scenic.Activitys;
import com.elvirix.ticket.bean.scenic.Condition;
import com.elvirix.ticket.bean.scenic.Distance;
import com.elvirix.ticket.bean.scenic.Group;
import com.elvirix.ticket.bean.scenic.Level;
import com.elvirix.ticket.bean.scenic.Price;
import com.elvirix.ticket.bean.scenic.Scenic;
import com.elvirix.ticket.bean.scenic.Sort;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.base.BaseActivity;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.InternetUtil;
import com.elvirix.ticket.common.utils.PullToRefreshListViewUtil;
import com.elvirix.ticket.common.view.CircularProgress;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.dialog.ActivityDialog;
import com.elvirix.ticket.dialog.ScenicListFilterDialog;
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

public class NearScenicListActivity extends BaseActivity<NearScenicListActivity> {
	
	private ImageView back_btn; //返回
	private CircularProgress loading; // 加载中loading动画
	private LinearLayout ll_empty; 
	private TextView error_text;
	private PullToRefreshListView plv_list;
	private LinearLayout llayout_bottom; //底部布局，滚动时显示/隐藏
	private ScenicListAdapter adapter;
	private RelativeLayout rlayout_1;
	private RelativeLayout rlayout_2;
	private RelativeLayout rlayout_3;
	private RelativeLayout near_secnic_rlayout_4;
	private ImageView iv_location; //定位
	private TextView tv_title;
	private TextView tv_laber;
	private TextView tv_laber2;
	private ImageView iv_select_flag;
	private ImageView iv_select_flag2;
	private ImageView iv_select_flag3;
	private ImageView near_secnic_iv_select_flag4;
	private TextView near_secnic_tv_laber4; //活动
	
	/**
	 * Sort index into condition.getSort(); -1 means no sort parameter is sent, but the sort dialog
	 * is opened with 0 in that case so it always has a row highlighted.
	 */
	private int position=-1; // 排序默认值       -1为默认值
	/**
	 * Holds three indexes in the order distance, level, price, matching how req reads array[0],
	 * array[1] and array[2] against the catalogue lists.
	 */
	private int[] array = {-1,-1,-1};     // 距离，等级，价格-默认矩阵   -1为默认
	/**
	 * One-based page requested by req; a header pull resets it to 1, a footer pull advances it,
	 * and a failed request steps it back.
	 */
	private int page = 1;
	
	/**
	 * First visible row seen at the last direction change during a finger drag; comparing against
	 * it tells whether the user is dragging down or up the list.
	 */
	private int lastVisibleItemPosition = 0;
	private boolean scrollFlag = false;
	private Button btnToTop;// 设置一个按钮回到顶部
	/**
	 * Package-private and toggled by the scroll listener so the to-top button is made visible once
	 * per crossing of the threshold rather than on every scroll callback.
	 */
	int flag = 0;  //  回到顶部按钮是否已显示的标志
	private int indexs = -1; //活动默认值
	private Condition con = null;
	private boolean isLoadConditFinsh = false;
	private int   index = -1;   //出游人群默认值
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_near_scenic_list);
		super.onCreate(savedInstanceState);
		// The catalogue is requested half a second after creation, independently of the first page
		// load; until it arrives condition stays null and every filter tap re-requests it and
		// shows a toast instead of opening a dialog.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				reqCondition();
			}
		}, 500);
	}
	
	@Override
	public void initWidget() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		loading = (CircularProgress) findViewById(R.id.loading);
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
		error_text = (TextView) findViewById(R.id.error_text);
		plv_list = (PullToRefreshListView) findViewById(R.id.plv_list);
		llayout_bottom  = (LinearLayout) findViewById(R.id.llayout_bottom);
		btnToTop = (Button) findViewById(R.id.top_btn_nearscenic);
		btnToTop.setOnClickListener(this);
		// The first page is requested only when a network is available; otherwise the list stays
		// hidden and the empty view shows a connection message, and nothing reloads until the user
		// pulls.
		if(InternetUtil.checkNet(this)){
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
		
		// BOTH lets the header pull reload page 1 and the footer pull fetch the next page, which
		// onRefresh tells apart with isHeaderShown/isFooterShown.
		plv_list.setMode(PullToRefreshBase.Mode.BOTH);
		PullToRefreshListViewUtil.initListViewTipText(plv_list, false);
		plv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bundle bundle = new Bundle();
				// Click positions count the pull-to-refresh header row, so one is subtracted to
				// reach the adapter's data index; the scenic id is passed as a string extra to the
				// detail screen.
				bundle.putString("id", adapter.getListData().get(arg2-1).getId()+"");
				startIntent(ScenicDetailActivity.class, bundle,false);
			}
		});
		
		/**
		 * 滚动监听
		 */
		plv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					scrollFlag = false;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					scrollFlag = true;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					scrollFlag = false;
					break;

				default:
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Only finger drags move the bottom bar; flings and idle leave it as is. When the
				// first visible row has not changed, the method returns early, which also skips
				// the to-top button checks below for that callback.
				if(scrollFlag){
					if(firstVisibleItem > lastVisibleItemPosition){
						llayout_bottom.setVisibility(View.GONE);//隐藏底部布局
					}else if(firstVisibleItem < lastVisibleItemPosition){
						llayout_bottom.setVisibility(View.VISIBLE);//显示底部布局
					}else{
						
						return;
					}
					lastVisibleItemPosition = firstVisibleItem;
				} 
				// Example: scrolling so row 11 is first shows the button and sets flag to 1;
				// coming back so row 9 is first hides it and clears flag. At exactly row 10
				// neither branch runs, so the button keeps its state.
				if(10  <  firstVisibleItem && flag == 0){
					flag  =  1;  
					btnToTop.setVisibility(View.VISIBLE);
				
				}
				if(10  >  firstVisibleItem  || firstVisibleItem == 0){
				
					btnToTop.setVisibility(View.GONE);
					flag = 0;
				}
				
			}
		});
		plv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(refreshView.isHeaderShown()){
					page = 1;
				}else if(refreshView.isFooterShown()){
					page++;
				}
				req();
			}
		});
		
		rlayout_1 = (RelativeLayout) findViewById(R.id.rlayout_1);
		rlayout_1.setOnClickListener(this);
		rlayout_2 = (RelativeLayout) findViewById(R.id.rlayout_2);
		rlayout_2.setOnClickListener(this);
		rlayout_3 = (RelativeLayout) findViewById(R.id.rlayout_3);
		rlayout_3.setOnClickListener(this);
		near_secnic_rlayout_4 = (RelativeLayout) findViewById(R.id.near_secnic_rlayout_4);
		near_secnic_rlayout_4.setOnClickListener(this);
		
		iv_location = (ImageView) findViewById(R.id.iv_location);
		iv_location.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		// The title is built from the city stored in shared preferences when the screen is
		// created, so a later change of location city is not reflected here.
		tv_title.setText(sharePreferenceUtil.getLocationCity()+"身边景点");
		
		tv_laber = (TextView) findViewById(R.id.tv_laber);
		tv_laber2 = (TextView) findViewById(R.id.tv_laber2);
		
		near_secnic_tv_laber4= (TextView) findViewById(R.id.near_secnic_tv_laber4);
		
		iv_select_flag = (ImageView) findViewById(R.id.iv_select_flag);
		iv_select_flag2 = (ImageView) findViewById(R.id.iv_select_flag2);
		iv_select_flag3 = (ImageView) findViewById(R.id.iv_select_flag3);
		near_secnic_iv_select_flag4= (ImageView) findViewById(R.id.near_secnic_iv_select_flag4);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.iv_location:
			startIntent(NearScenicLocationActivity.class, null, false);
			break;
		case R.id.rlayout_1:  // 出游人群
			// Each tile is disabled while its dialog is open and re-enabled in onActivityResult,
			// so a second tap cannot launch the same dialog twice.
			if(condition != null){
				Intent intent = new Intent(this, ScenicListPersonFilterDialog.class);
				intent.putExtra("index", index);
				// The catalogue list is handed over as a Serializable extra; the dialog returns
				// only an index into it, which is why the same condition instance must still be
				// present when the result arrives.
				intent.putExtra("list", (Serializable)condition.getGroup());
				startActivityForResult(intent, 101);
				rlayout_1.setEnabled(false);
			}else{
				reqCondition();
				Toast.makeText(mContext, "数据加载中，请稍后再选择", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rlayout_2:
			if(condition != null){
				Intent intent = new Intent(this, ScenicListSortDialog.class);
				intent.putExtra("position", position == -1?0:position);
				intent.putExtra("list", (Serializable)condition.getSort());
				startActivityForResult(intent, 102);
				rlayout_2.setEnabled(false);
			}else{
				reqCondition();
				Toast.makeText(mContext, "数据加载中，请稍后再选择", 1000).show();
			}
			break;
		case R.id.rlayout_3:
			if(condition != null){
				Intent intent = new Intent(this, ScenicListFilterDialog.class);
				// The filter dialog receives the whole catalogue and the current three-index
				// array, and is expected to return an array of the same length and order.
				intent.putExtra("array", array);
				intent.putExtra("condition", condition);
				startActivityForResult(intent, 103);
				rlayout_3.setEnabled(false);			
			}else{
				reqCondition();
				Toast.makeText(mContext, "数据加载中，请稍后再选择", 1000).show();
			}
			break;

		case R.id.near_secnic_rlayout_4:  // 活动
			if(condition != null){
				Intent intent = new Intent(mContext, ActivityDialog.class);
				intent.putExtra("indexs", indexs);
				intent.putExtra("list", (Serializable)condition.getActivity());
				startActivityForResult(intent, 104);
				near_secnic_rlayout_4.setEnabled(false);
			}else{
				reqCondition();
				Toast.makeText(mContext, "数据加载中，请稍后再选择", 1000).show();
			}
			break;
		case R.id.top_btn_nearscenic :    // 回到顶部按钮
			// Jumping to row 10 first keeps the animated scroll short however far down the list
			// is; both runnables are posted to the list so they run in this order on the UI
			// thread.
			plv_list.post(new Runnable() {
				
				@Override
				public void run() {
					((ListView)plv_list.getRefreshableView()).setSelection(10);
				}
			});
			
			plv_list.post(new Runnable() {
				
				@Override
				public void run() {
					((ListView)plv_list.getRefreshableView()).smoothScrollToPosition(0);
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
		// Request codes 101 to 104 match the codes used when launching the four dialogs in
		// widgetClick. An index of -1 returned by a dialog clears that filter and restores the
		// tile's default label.
		if(requestCode == 101){   //出游人群
			if(index != data.getExtras().getInt("index")){
				index = data.getExtras().getInt("index");
				if(index != -1){
					tv_laber.setText(condition.getGroup().get(index).getName());
					iv_select_flag.setVisibility(View.VISIBLE);  				
				}else{
					tv_laber.setText("出游人群");
					iv_select_flag.setVisibility(View.GONE);  
				}
				page = 1;
				req();	
			}
			rlayout_1.setEnabled(true);
		}else if(requestCode == 102){
			// Any change of sort reloads from page 1; unlike the other tiles, the sort marker is
			// never hidden again once a sort has been chosen.
			if(position!=data.getExtras().getInt("position")){
				position=data.getExtras().getInt("position");
				iv_select_flag2.setVisibility(View.VISIBLE);
				tv_laber2.setText(condition.getSort().get(position).getName());
				page = 1;
				req();
			}
			rlayout_2.setEnabled(true);
		}else if(requestCode == 103){
			// The returned distance/level/price array is compared element by element with the
			// current one; only a difference replaces it, resets paging and reloads.
			if(!compareArray(array, data.getExtras().getIntArray("array"))){
				array=data.getExtras().getIntArray("array");
				iv_select_flag3.setVisibility(View.VISIBLE);
				// The filter marker stays visible if at least one of distance, level or price is
				// set, and is hidden only when all three are back to -1.
				if((array[0]==-1)&(array[1]==-1)&(array[2]==-1)){
					iv_select_flag3.setVisibility(View.GONE);
				}
				page = 1;
				req();
			}
			rlayout_3.setEnabled(true);
		}else if(requestCode == 104){  //活动
			if(indexs != data.getExtras().getInt("indexs")){
				indexs = data.getExtras().getInt("indexs");
				if(indexs != -1){
					near_secnic_tv_laber4.setText(condition.getActivity().get(indexs).getName());
					near_secnic_iv_select_flag4.setVisibility(View.VISIBLE);  
				}else{
					near_secnic_tv_laber4.setText("活动");
					near_secnic_iv_select_flag4.setVisibility(View.GONE);  
				}
				page = 1;
				req();
			}
			near_secnic_rlayout_4.setEnabled(true);
		}
	}
	
	private boolean compareArray(int[] array1,int[] array2){
		for(int i=0;i<array1.length;i++){
			if(array[i]!=array2[i]){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Builds the query from stored coordinates, every active filter and the paging values, then
	 * issues a GET; results are applied asynchronously in the handler below.
	 */
	private void req(){
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map=new HashMap<String, Object>();
		// A stored longitude that is zero or negative counts as no location, and a fixed
		// coordinate pair is sent instead so the request always carries x and y.
		if(sharePreferenceUtil.getLongitude()>0){
			
			map.put("x", sharePreferenceUtil.getLongitude()+"");
			map.put("y", sharePreferenceUtil.getLatitude()+"");
		}else{
			map.put("x", "110.323483");
			map.put("y", "19.903711");
		}
		
		// Each filter parameter is added only when its index is not -1, and looks up the id in
		// condition; a non-default index can only come from a dialog, which opens only after
		// condition has loaded.
		if(indexs!=-1){
			map.put("activity",condition.getActivity().get(indexs).getId());
		}
		if(array[0]!=-1){
			map.put("distance",condition.getDistance().get(array[0]).getId());
		}
		if(index!=-1){
			map.put("group",condition.getGroup().get(index).getId()+"");
		}
		if(array[1]!=-1){
			map.put("level",condition.getLevel().get(array[1]).getId()+"");
		}
		if(array[2]!=-1){
			map.put("price",condition.getPrice().get(array[2]).getId());
		}
		if(position!=-1){
			map.put("sort", condition.getSort().get(position).getId()+"");
		}
		map.put("page", page+"");
		// Ten items per page, so a footer pull from page 1 asks the server for page 2 of that
		// size.
		map.put("perPageCount", "10");
		
		mAsyncHttpHelper.get(this,GlobalConfig.NEAR_SCENIC_LIST, map, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				loading.setVisibility(View.GONE);
				try {
					// A code of 10000 marks success; any other code shows the server's message
					// and, on page 1 only, replaces the list with a no-results message.
					if (response.optInt("code") == 10000) {
						List<Scenic> list = new ArrayList<Scenic>();
						Gson gson = new Gson();
						JSONArray array = response.optJSONArray("data");
						// An empty result hides the list only when it is the first page; an empty
						// later page keeps the rows already shown and instead switches the footer
						// text below.
						if (array.length() == 0&&page==1) {
							ll_empty.setVisibility(View.VISIBLE);
							plv_list.setVisibility(View.GONE);
						} else {
							ll_empty.setVisibility(View.GONE);
							plv_list.setVisibility(View.VISIBLE);
						}
						for (int i = 0; i < array.length(); i++) {
							Scenic scenic = gson.fromJson(array.get(i).toString(), Scenic.class);
							list.add(scenic);
						}
						// The adapter is created lazily on the first successful response and
						// reused afterwards; it receives the page number together with each batch.
						if(adapter == null){
							adapter = new ScenicListAdapter(mContext);
							plv_list.setAdapter(adapter);
						}
						adapter.setDate(list,page);
						plv_list.onRefreshComplete();
						// After a first-page load the list is scrolled back to its top so a new
						// filter's results start from the beginning.
						if(page==1){
							plv_list.setSelection(0);
						}
						if(array.length()==0){
							PullToRefreshListViewUtil.initListViewTipText(plv_list, true);
						}
					} else {
						if (page == 1) {
							ll_empty.setVisibility(View.VISIBLE);
							plv_list.setVisibility(View.GONE);
							error_text.setText("没有找到符合条件的景点,\n换个条件试试吧！");
						}
						Toast.makeText(mContext, response.optString("message"), 2000).show();
						plv_list.onRefreshComplete();
					}
				} catch (Exception e) {
					e.printStackTrace();
					plv_list.onRefreshComplete();
				}
				APPLogger.i("返回的数据：", response.toString());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				APPLogger.i("err", responseString);
				// A failed request leaves the list and empty view as they were. It stops the
				// loading animation and the pull indicator, and steps back a page advanced by a footer pull.
				if(page > 1){
					page--;
				}
				loading.setVisibility(View.GONE);
				plv_list.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// A JSON error body is turned into a string and routed to the string variant so
				// both failure paths share the same page rollback and indicator reset.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}
	
	/**
	 * Catalogue of filter options returned by the criteria endpoint; it stays null until a
	 * successful response, and a failed or non-10000 response leaves it unchanged.
	 */
	private Condition condition;
	private void reqCondition(){
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map=new HashMap<String, Object>();
		mAsyncHttpHelper.get(this,GlobalConfig.NEAR_SCENIC_LIST_CRITERIA, map, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				System.out.println("活动"+response.toString());
				try {
					if (response.optInt("code") == 10000) {
						Gson gson = new Gson();
						// Any exception while parsing is caught and printed, so a malformed
						// catalogue leaves condition as it was and the filter tiles keep retrying
						// on tap.
						condition = gson.fromJson(response.optJSONObject("data").toString(), Condition.class);
					} else {
						Toast.makeText(mContext, response.optString("message"), 2000).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				APPLogger.i("返回的数据：", response.toString());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				APPLogger.i("err", responseString);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The adapter exists only after a successful list response, hence the null check before
		// releasing it.
		if(adapter!=null){
			adapter.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
}
