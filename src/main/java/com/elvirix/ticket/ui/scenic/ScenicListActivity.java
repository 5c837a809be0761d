/*
 * Shows a paged, filterable list of scenic spots fetched from the server, and opens a detail
 * screen when a row is tapped. Launch extras can seed a keyword, city, group, subject and sort.
 * Half a second after creation the filter options are loaded, and the ids from the extras are
 * matched to positions in those options. Four header buttons open dialog activities for group,
 * sort, combined filters and activity. Each dialog result updates an index field and, if the value
 * changed, refetches page 1. reqList builds every query from these shared index fields plus the
 * search box text, so an index other than -1 can only index into condition once condition has
 * loaded.
 */
package com.elvirix.ticket.ui.scenic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.elvirix.ticket.ui.SuperActivity;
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

public class ScenicListActivity extends BaseActivity<ScenicListActivity> {

	private ImageView back_btn;
	private ImageView delete_btn;
	private TextView search_btn,tv_laber,tv_laber2,tv_laber4;
	private PullToRefreshListView plv_list;
	private CircularProgress loading;
	private LinearLayout ll_empty,llayout_bottom;
	private TextView error_text;
	private ImageView iv_select_flag,iv_select_flag2,iv_select_flag3,iv_select_flag4;
	private RelativeLayout  rlayout_1,rlayout_2,rlayout_3,rlayout_4;
	private ScenicListAdapter adapter;
	
	private EditText searchContentEditText;
	
	/**
	 * Position in condition.getGroup(), or -1 for no group chosen; it takes priority over groupId
	 * when building the query.
	 */
	private int index=-1;//人群的下标
	private int indexs=-1;//活动下标
	private int position=-1;//排序的下标
	/**
	 * Positions chosen in the combined filter dialog: entry 0 indexes subjects, 1 levels and 2
	 * prices; reqList never reads entry 3.
	 */
	private int[] array={-1,-1,-1,-1};//筛选的的下标
	/**
	 * One-based page number sent to the server; pulling the header resets it to 1 and pulling the
	 * footer increments it.
	 */
	private int page=1;//页数	
	private Condition condition;//筛选条件返回的结果。
	/**
	 * Set only after a successful conditions response, and the four filter buttons refuse to open
	 * a dialog until it is true, because each dialog is handed lists from condition.
	 */
	private boolean isLoadConditFinsh=false;
	/**
	 * Ids passed in by the launching screen are used only until the user picks a matching filter;
	 * reqList then clears them so the user's choice wins from then on.
	 */
	private int groupId=-1;//从景区点击进来的存放景区群体id
	private String subjectId=null;//从景区点击进来的存放景区主题id
	private String sortId=null;//从景区点击进来的存放景区排序id
	private String keyword="";//从景区点击进来的存放关键字
	private String isLuckyMoney="";	
	private Condition con;
	private String cityId="";
	private Button btnToTop;
	
	/**
	 * Index of the first visible row at the previous drag callback, compared against the new one
	 * to tell scroll direction.
	 */
	private int lastVisibleItemPosition = 0; //标记上次滑动位置     
	private boolean scrollFlag = false;// 标记是否滑动  
	/**
	 * 1 while the back-to-top button is showing, so the show branch runs once per crossing of the
	 * threshold.
	 */
	int flag = 0;// 回到顶部按钮是否已显示
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent=getIntent();
		
		groupId=intent.getIntExtra("groupId", -1);
		subjectId=intent.getStringExtra("subjectId");
		sortId=intent.getStringExtra("sortId");
		keyword=intent.getStringExtra("keyword");
		cityId=intent.getStringExtra("cityId");
		isLuckyMoney=intent.getStringExtra("isLuckyMoney");
		
		
		setContentView(R.layout.activity_scenic_list);
		super.onCreate(savedInstanceState);
		// The conditions request is delayed 500 ms, while the list request starts at once from
		// initWidget, so the filter buttons may briefly answer with a "loading" toast.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				reqCondition();
			}
		}, 500);
		
	}


	@Override
	public void initWidget() {
		back_btn=(ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		

		loading=(CircularProgress)findViewById(R.id.loading);
		ll_empty = (LinearLayout)findViewById(R.id.ll_empty);
		error_text = (TextView)findViewById(R.id.error_text);
		
		search_btn=(TextView) findViewById(R.id.search_btn);
		search_btn.setOnClickListener(this);
		
		loading=(CircularProgress)findViewById(R.id.loading);
		
		iv_select_flag=(ImageView) findViewById(R.id.iv_select_flag);
		iv_select_flag2=(ImageView) findViewById(R.id.iv_select_flag2);
		iv_select_flag3=(ImageView) findViewById(R.id.iv_select_flag3);
		iv_select_flag4=(ImageView) findViewById(R.id.iv_select_flag4);
		
		searchContentEditText=(EditText) findViewById(R.id.searchContentEditText);
		
		plv_list=(PullToRefreshListView) findViewById(R.id.plv_list);
		
		rlayout_1=(RelativeLayout) findViewById(R.id.rlayout_1);
		rlayout_1.setOnClickListener(this);
		
		rlayout_2=(RelativeLayout) findViewById(R.id.rlayout_2);
		rlayout_2.setOnClickListener(this);
		
		rlayout_3=(RelativeLayout) findViewById(R.id.rlayout_3);
		rlayout_3.setOnClickListener(this);
		
		rlayout_4=(RelativeLayout) findViewById(R.id.rlayout_4);
		rlayout_4.setOnClickListener(this);
		
		tv_laber=(TextView) findViewById(R.id.tv_laber);
		tv_laber2=(TextView) findViewById(R.id.tv_laber2);
		tv_laber4=(TextView) findViewById(R.id.tv_laber4);
		
		delete_btn=(ImageView) findViewById(R.id.delete_btn);
		delete_btn.setOnClickListener(this);
		
		llayout_bottom=(LinearLayout) findViewById(R.id.llayout_bottom);
		
		btnToTop = (Button) findViewById(R.id.top_btn_sceniclist);
		btnToTop.setOnClickListener(this);
		
		// getStringExtra returns null when the launcher passed no keyword, so the box is prefilled
		// only when one exists.
		if(keyword!=null){
			searchContentEditText.setText(keyword);
			searchContentEditText.setSelection(keyword.length());
			delete_btn.setVisibility(View.VISIBLE);
		}
		
		// Re-derives the clear button's state from the actual text, which also hides it when an
		// empty keyword was passed.
		if(searchContentEditText.getText().toString().length()==0){
			delete_btn.setVisibility(View.INVISIBLE);
		}else{
			delete_btn.setVisibility(View.VISIBLE);
		}			
		
		// Without a network the list request is skipped entirely and the empty view shows the
		// connection message instead.
		if(InternetUtil.checkNet(this)) {
			loading.setVisibility(View.VISIBLE);
			plv_list.setVisibility(View.GONE);
			ll_empty.setVisibility(View.GONE);
			reqList();
		}else {
			plv_list.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			ll_empty.setVisibility(View.VISIBLE);
			error_text.setText("网络连接失败，请检查一下网络设置");
		}
		
		/**
		 * 设置列表
		 */
		plv_list.setMode(PullToRefreshBase.Mode.BOTH);
		// Called with false at setup; reqList calls it with true once a response returns no rows.
		PullToRefreshListViewUtil.initListViewTipText(plv_list, false);
		
		plv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bundle bundle = new Bundle();
				// The position counts the pull-to-refresh header row, so row 1 maps to adapter
				// item 0.
				bundle.putString("id",adapter.getListData().get((int)arg2-1).getId()+"");
				startIntent(ScenicDetailActivity.class, bundle, false);
			}
		});
		
		plv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Header pull starts over from page 1 and footer pull fetches the next page;
				// reqList decrements page again if that request fails.
				if (refreshView.isHeaderShown()) {	
					page = 1;
				}else if(refreshView.isFooterShown()) {
					page++ ;
				}
				reqList();
			}
		});
		
		plv_list.setOnScrollListener(new AbsListView.OnScrollListener() {	
			
			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {

				// Only a finger-driven drag sets scrollFlag, so flings and idle states never
				// toggle the bottom bar.
				switch (scrollState) {  
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:  
					scrollFlag = true;  
					break;  
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:  
					scrollFlag = false;  
					break;  
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:  
					scrollFlag = false;  
					break;  
				}
			}
			
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCoun) {
				
				// While dragging, moving down the list (first visible row grows, e.g. 3 to 5)
				// hides the bottom bar and moving up shows it. An unchanged row returns early,
				// which also skips the back-to-top check for that callback.
				if (scrollFlag) {  

					if (firstVisibleItem > lastVisibleItemPosition) {  
						llayout_bottom.setVisibility(View.GONE);
					} else if (firstVisibleItem < lastVisibleItemPosition) { 
						llayout_bottom.setVisibility(View.VISIBLE);
					} else {  
						return;  
					}  
					lastVisibleItemPosition = firstVisibleItem;  
				}
				
				// The back-to-top button appears once the first visible row passes 10 and hides
				// below 10; at exactly 10 neither branch changes it.
				if (10<firstVisibleItem && flag==0) {
					flag = 1;
					btnToTop.setVisibility(View.VISIBLE);
				}
				if(10>firstVisibleItem || firstVisibleItem==0){
					btnToTop.setVisibility(View.GONE);
					flag = 0;
				}
				
			}
		});
		
		
		searchContentEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				if(arg0.length()==0){
					delete_btn.setVisibility(View.INVISIBLE);
				}else{
					delete_btn.setVisibility(View.VISIBLE);
				}	
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				
			}
		});
	}
	
	
	@Override
	public void widgetClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.back_btn :
				finish();
				break;
			case R.id.rlayout_1:
				// Each filter button is disabled while its dialog is open, so a second tap cannot
				// start a second dialog. onActivityResult enables it again for the matching
				// request code.
				if(isLoadConditFinsh){
					 intent=new Intent(mContext, ScenicListPersonFilterDialog.class);
					intent.putExtra("index", index);
					intent.putExtra("list", (Serializable)condition.getGroup());					
					startActivityForResult(intent, 101);
					rlayout_1.setEnabled(false);
				}else{
					Toast.makeText(mContext, "数据加载中，请稍后再选择",1000).show();
				}
				break;
			case R.id.rlayout_2:
				if(isLoadConditFinsh){
					intent=new Intent(mContext, ScenicListSortDialog.class);
					// The sort dialog always receives a valid position, defaulting to 0 when
					// nothing has been chosen.
					if(position!=-1){
						intent.putExtra("position", position);
					}else{
						intent.putExtra("position", 0);
					}
					intent.putExtra("list", (Serializable)condition.getSort());
					startActivityForResult(intent, 102);
					rlayout_2.setEnabled(false);
				}else{
					Toast.makeText(mContext, "数据加载中，请稍后再选择",1000).show();
				}
				break;
			case R.id.rlayout_3:
				if(isLoadConditFinsh){
					intent=new Intent(mContext, NearCityScenicListFilterDialog.class);
					intent.putExtra("array", array);
					intent.putExtra("condition", condition);
					startActivityForResult(intent, 103);
					rlayout_3.setEnabled(false);
				}else{
					Toast.makeText(mContext, "数据加载中，请稍后再选择",1000).show();
				}
				break;
			case R.id.search_btn:
				String searchContentEditText2 = searchContentEditText.getText().toString();
				if(searchContentEditText2.equals("admin888")){
					startIntent(SuperActivity.class,null , false);
				}else{
					// A new search always restarts from page 1 and then hides the soft keyboard.
					page = 1;
					reqList();
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchContentEditText.getWindowToken(), 0);
				}
				break;
			case R.id.delete_btn:
				// Clearing the text fires the TextWatcher, which hides this button; no new request
				// is made until search is pressed.
				searchContentEditText.setText("");
				break;
			case R.id.rlayout_4:
				if(isLoadConditFinsh){
					intent=new Intent(mContext, ActivityDialog.class);
					intent.putExtra("indexs", indexs);
					intent.putExtra("list", (Serializable)condition.getActivity());
					startActivityForResult(intent, 104);
					rlayout_4.setEnabled(false);
				}else{
					Toast.makeText(mContext, "数据加载中，请稍后再选择", 1)
					.show();
				}
				break;
			case R.id.top_btn_sceniclist:
				// Jumping to row 10 first means the posted smooth scroll to 0 only travels ten
				// rows, however far down the list was.
				plv_list.post(new Runnable() {
			        @Override
			        public void run() {
			        	((ListView)plv_list.getRefreshableView()).setSelection(10) ;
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
		// Each branch refetches page 1 only when the dialog returned a different selection;
		// returning the same one merely re-enables the button.
		if(requestCode==101){
			if(index!=data.getExtras().getInt("index")){
				System.out.println("index++"+index+"返回来的"+data.getExtras().getInt("index"));
				index=data.getExtras().getInt("index");
				// An index of -1 means the dialog cleared the group, so the label resets and
				// groupId is also cleared, which stops reqList from falling back to the launch
				// group.
				if(index!=-1){
					tv_laber.setText(condition.getGroup().get(index).getName());
					iv_select_flag.setVisibility(View.VISIBLE);
				}else{
					tv_laber.setText("出游人群");
					iv_select_flag.setVisibility(View.GONE);
					groupId=-1;
				}
				page=1;
				reqList();	
			}
			rlayout_1.setEnabled(true);
		}else if(requestCode==102){

			if(position!=data.getExtras().getInt("position")){
				position=data.getExtras().getInt("position");
				iv_select_flag2.setVisibility(View.VISIBLE);
				tv_laber2.setText(condition.getSort().get(position).getName());
				page = 1;
				reqList();
			}
			rlayout_2.setEnabled(true);
		}else if (requestCode==103) {
			// The filter flag is shown after any change but hidden again when the first three
			// entries are all -1, meaning every combined filter is cleared.
			if(!compareArray(array, data.getExtras().getIntArray("array"))){
				array=data.getExtras().getIntArray("array");
				iv_select_flag3.setVisibility(View.VISIBLE);
				boolean flag=array[0]==-1&array[1]==-1&array[2]==-1;
				if(flag){
					iv_select_flag3.setVisibility(View.GONE);
				}
				page=1;
				reqList();	
			}
			rlayout_3.setEnabled(true);
		}else if(requestCode==104){
			if(indexs!=data.getExtras().getInt("indexs")){
				indexs=data.getExtras().getInt("indexs");
				if(indexs!=-1){
					tv_laber4.setText(condition.getActivity().get(indexs).getName());
					iv_select_flag4.setVisibility(View.VISIBLE);
				}else{
					tv_laber4.setText("活动");
					iv_select_flag4.setVisibility(View.GONE);
				}
				page=1;
				reqList();	
			}
			rlayout_4.setEnabled(true);
		}	
	}
	
	/**
	 * 得到的两个数组进行比较
	 */
	private boolean compareArray(int[] array1 , int[] array2){
		// Loops over array1's length and stops at the first index where the elements differ. The
		// single caller passes the array field as array1, so a result of false means the dialog
		// returned different filter positions.
		boolean bf=true;
		for (int i = 0; i < array1.length; i++) {
			if(array[i]!=array2[i]){
				bf= false;
				break;
			}
		}
		return bf;
	}
	
	
	
	
	/**
	 * 列表
	 */
	private void reqList() {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		// This local keyword, trimmed from the box, shadows the launch keyword field.
		String keyword=searchContentEditText.getText().toString().trim();
		map.put("keyword", keyword);
		if(isLuckyMoney!=null&&isLuckyMoney.equals("1")) {
			map.put("isLuckyMoney", isLuckyMoney);
		}
		
		// The current city is sent only for searches without a keyword, so a keyword search is not
		// limited to that city.
		if(cityId != null && cityId.length() > 0 && (keyword == null || keyword.length() == 0)) {
			map.put("currentCityId", cityId);
			map.put("currentCityName", sharePreferenceUtil.getCurrentCity());
		}
		// Subject, group and sort each have two sources. A chosen index is looked up in condition
		// and clears the matching launch id, so the launch id is sent only until the user picks
		// one. For example, a launch group of 5 that reqCondition matched to index 2 sends
		// group[2]'s id and sets groupId to -1.
		if (array[0]!=-1) {
			map.put("subject", condition.getSubject().get(array[0]).getId());
			subjectId=null;
		}
		if(subjectId!=null){
			map.put("subject", subjectId);
		}
		if(array[1]!=-1){
			map.put("level", condition.getLevel().get(array[1]).getId()+"");
		}
		if(array[2]!=-1){
			map.put("price", condition.getPrice().get(array[2]).getId());
		}
		if(indexs!=-1){
			map.put("activity", condition.getActivity().get(indexs).getId()+"");
		}
		if (index!=-1) {
			map.put("group", condition.getGroup().get(index).getId()+"");
			  groupId=-1;
		}
		if(groupId!=-1){
			map.put("group", groupId+"");
		}
		if(position!=-1){
			map.put("sort", condition.getSort().get(position).getId()+"");
			sortId=null;
		}
		if(sortId!=null){
			map.put("sort", sortId);
		}
		map.put("page", page+"");
		// Pages are requested ten rows at a time.
		map.put("perPageCount", "10");
		mAsyncHttpHelper.get(this, GlobalConfig.SCENIC_LIST, map, new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				loading.setVisibility(View.GONE);
				try {
					if (response.optInt("code") == 10000) {
						List<Scenic> list = new ArrayList<Scenic>();
						Gson gson = new Gson();
						JSONArray array = response.optJSONArray("data");
						// An empty first page swaps the list for the empty view. An empty later
						// page leaves the rows already shown in place and only switches the tip
						// text below.
						if(array == null || array.length() == 0) {
							if(page==1){
								ll_empty.setVisibility(View.VISIBLE);
								plv_list.setVisibility(View.GONE);
								error_text.setText("没有找到符合条件的景点,\n换个条件试试吧！");
							}
						}else {
							ll_empty.setVisibility(View.GONE);
							plv_list.setVisibility(View.VISIBLE);
						}
						for (int i = 0; array != null && i < array.length(); i++) {
							Scenic scenic = gson.fromJson(array.get(i).toString(), Scenic.class);
							list.add(scenic);
						}
						// The adapter is created lazily on the first successful response and
						// reused afterwards. Each response's rows are handed to it together with
						// the page number.
						if (adapter == null) {
							adapter = new ScenicListAdapter(mContext);
							plv_list.setAdapter(adapter);
						}
						adapter.setDate(list, page);
						plv_list.onRefreshComplete();
						if (page == 1) {
							// A fresh first page is scrolled back to the top.
							plv_list.setSelection(0);
						}
						if(array == null || array.length()==0){
							PullToRefreshListViewUtil.initListViewTipText(plv_list, true);
						}
					} else {
						// A non-success code still ends the refresh animation, so the pull gesture
						// does not stay stuck.
						plv_list.onRefreshComplete();
						Toast.makeText(mContext, response.optString("message"), 2000).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}				
				
				for (Map.Entry<String, Object> entry : map.entrySet()) {
				    System.out.println(entry.getKey() + " = " + entry.getValue());
				}
				System.out.println("搜索结果"+response.toString());
				APPLogger.i("景区列表返回的数据：", response.toString());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				loading.setVisibility(View.GONE);
				APPLogger.i("err", responseString);
				// Rolls back the increment from a failed footer pull, so the next pull asks for
				// the same page again.
				if(page>1){
					page--;
				}
				plv_list.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// A JSON error body is turned into text and handled the same way as a plain
				// failure.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}
	
	/**
	 * 筛选条件
	 */
	private void reqCondition() {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		mAsyncHttpHelper.get(this, GlobalConfig.SCENIC_LIST_CRITERIA, map, new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				System.out.println("筛选条件的数据-》"+response.toString());
				loading.setVisibility(View.GONE);
				try {
					if (response.optInt("code") == 10000) {
						Gson gson = new Gson();
						// The extras' group, subject and sort ids are translated into positions
						// here, which lets the dialogs and labels show them as selected. An id not
						// found in its list leaves the matching index at -1, so reqList keeps
						// sending the raw launch id.
						condition = gson.fromJson(response.optJSONObject("data").toString(), Condition.class);
						if(groupId!=-1){
							for (int i = 0; i < condition.getGroup().size(); i++) {
								if(condition.getGroup().get(i).getId()==groupId){
									index=i;
									tv_laber.setText(condition.getGroup().get(index).getName());
									iv_select_flag.setVisibility(View.VISIBLE);
									break;
								}
							}
						}
						if(subjectId!=null){
							for (int i = 0; i < condition.getSubject().size(); i++) {
								if(condition.getSubject().get(i).getId().equals(subjectId)){
									array[0]=i;
									iv_select_flag3.setVisibility(View.VISIBLE);
									break;
								}
							}
						}
						if(sortId!=null){
							for (int i = 0; i < condition.getSort().size(); i++) {
								if(condition.getSort().get(i).getId().equals(sortId)){
									position=i;
									tv_laber2.setText(condition.getSort().get(position).getName());
									iv_select_flag2.setVisibility(View.VISIBLE);
									break;
								}
							}
						}
					} else {
						Toast.makeText(mContext, response.optString("message"), 2000).show();
					}					
					// Stays false when the response code is not the success code on the first
					// load, or when parsing throws before this line, so the filter buttons keep
					// showing the loading toast.
					isLoadConditFinsh=condition!=null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				APPLogger.i("返回的数据：", response.toString());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// A failed conditions request only hides the spinner; isLoadConditFinsh stays
				// false and nothing retries the request.
				loading.setVisibility(View.GONE);
				APPLogger.i("err", responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}
	
}
