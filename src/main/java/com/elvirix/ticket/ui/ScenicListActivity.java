/*
 * Shows a paged list of scenic spots that the user narrows by search keyword, city, crowd group,
 * sort order and a subject, level and price filter. reqList builds its query from the activity's
 * current selection state and sends it, and reqCondition loads the filter options into condition.
 * The three filter buttons open dialogs only after reqCondition has succeeded; each dialog returns
 * an index through onActivityResult, which resets the page to 1 and reloads. Ids passed in the
 * Intent are sent until a dialog choice for the same filter replaces them.
 */
package com.elvirix.ticket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.ScenicListAdapter;
import com.elvirix.ticket.bean.Condition;
import com.elvirix.ticket.bean.Group;
import com.elvirix.ticket.bean.Level;
import com.elvirix.ticket.bean.Price;
import com.elvirix.ticket.bean.Scenic;
import com.elvirix.ticket.bean.Sort;
import com.elvirix.ticket.bean.Subject;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.base.BaseActivity;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.InternetUtil;
import com.elvirix.ticket.common.utils.PullToRefreshListViewUtil;
import com.elvirix.ticket.common.view.CircularProgress;
import com.elvirix.ticket.config.GlobalConfig;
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

public class ScenicListActivity extends BaseActivity<ScenicListActivity>{
	private TextView search_btn;
	private EditText searchContentEditText;
	private ImageView back_btn,delete_btn;
	private Condition condition;
	private ScenicListAdapter adapter;
	
	private LinearLayout ll_empty;
	private TextView error_text;
	
	private ImageView iv_select_flag,iv_select_flag2,iv_select_flag3;
	
	private PullToRefreshListView plv_list;
	private CircularProgress loading;
	
	private RelativeLayout rlayout_1,rlayout_2,rlayout_3;//1 人群 2 排序 3 筛选
	private TextView tv_laber,tv_laber2;
	
	private int index = -1,position = -1;//人群的索引，   排序的索引
	private int[] array = new int[]{-1,-1,-1};    //主题索引，景点级别索引，价格索引
	/**
	 * 1-based page that reqList requests. A header pull, a search and every changed filter reset
	 * it to 1, a footer pull increments it, and a failed request steps it back by one.
	 */
	private int page = 1;
	
	/**
	 * Set only by a successful reqCondition. While it is false, condition is null and the three
	 * filter buttons show a toast instead of opening their dialogs.
	 */
	private boolean isLoadConditFinsh = false;
	
	/**
	 * Ids supplied by the caller. reqList sends each one until the matching dialog selection
	 * (index, array[0] or position) is set, and then clears it so the dialog selection wins on
	 * every later request.
	 */
	private int groupId = -1;
	private String subjectId = null;
	private String sortId = null;
	private String keyword = "";
	/**
	 * Sent as currentCityId only when it is neither null nor empty.
	 */
	private String cityId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read first, so keyword, cityId and the ids are already set when the later
		// setup and the first reqList read them.
		Intent intent = getIntent();
		
		groupId = intent.getIntExtra("groupId", -1);
		subjectId = intent.getStringExtra("subjectId");
		sortId = intent.getStringExtra("sortId");
		keyword = intent.getStringExtra("keyword");
		cityId = intent.getStringExtra("cityId");
		
		setContentView(R.layout.activity_scenic_list);
		super.onCreate(savedInstanceState);
		// Schedules reqCondition 500 ms later on this thread's looper. Until its response arrives,
		// the filter buttons cannot open their dialogs.
		Handler handler = new Handler(); 
		handler.postDelayed(new Runnable() { 
			@Override public void run() { 
				reqCondition();
			} 
		}, 500); 
	}
	
	@Override
	public void initWidget() {
		// back
		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		loading = (CircularProgress) findViewById(R.id.loading);
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
		error_text = (TextView) findViewById(R.id.error_text);
		
		search_btn = (TextView) findViewById(R.id.search_btn);
		search_btn.setOnClickListener(this);
		loading = (CircularProgress) findViewById(R.id.loading);
		
		iv_select_flag = (ImageView) findViewById(R.id.iv_select_flag);
		iv_select_flag2 = (ImageView) findViewById(R.id.iv_select_flag2);
		iv_select_flag3 = (ImageView) findViewById(R.id.iv_select_flag3);
		
		searchContentEditText = (EditText) findViewById(R.id.searchContentEditText);
		plv_list = (PullToRefreshListView) findViewById(R.id.plv_list);
		rlayout_1 = (RelativeLayout) findViewById(R.id.rlayout_1);
		rlayout_1.setOnClickListener(this);
		rlayout_2 = (RelativeLayout) findViewById(R.id.rlayout_2);
		rlayout_2.setOnClickListener(this);
		rlayout_3 = (RelativeLayout) findViewById(R.id.rlayout_3);
		rlayout_3.setOnClickListener(this);
		
		tv_laber = (TextView) findViewById(R.id.tv_laber);
		tv_laber2 = (TextView) findViewById(R.id.tv_laber2);
		
		delete_btn = (ImageView) findViewById(R.id.delete_btn);
		delete_btn.setOnClickListener(this);
		
		// Prefills the search box with the caller's keyword and puts the cursor at its end, so the
		// first reqList searches for it.
		if(keyword != null){
			searchContentEditText.setText(keyword);
			searchContentEditText.setSelection(keyword.length());
			delete_btn.setVisibility(View.VISIBLE);
		}
		
		
		// Shows the clear button only when the box holds text. An empty keyword passed in hides it
		// again.
		if(searchContentEditText.getText().toString().length() == 0){
			delete_btn.setVisibility(View.INVISIBLE);
		}else{
			delete_btn.setVisibility(View.VISIBLE);
		}
		
		// The first reqList can run before condition is loaded. It works because array, index and
		// position are all still -1, so reqList makes no lookup in condition.
		if(InternetUtil.checkNet(this)){
			loading.setVisibility(View.VISIBLE);
			plv_list.setVisibility(View.GONE);
			ll_empty.setVisibility(View.GONE);
			
			reqList();
		}else{
			plv_list.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			ll_empty.setVisibility(View.VISIBLE);
			error_text.setText("网络连接失败，请检查一下网络设置");
		}
		
		
		// Enables both pulls: pulling the header reloads page 1, and pulling the footer loads the
		// next page.
		plv_list.setMode(PullToRefreshBase.Mode.BOTH);
		PullToRefreshListViewUtil.initListViewTipText(plv_list);
		
		plv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// the list header occupies position 0
				bundle.putString("id", adapter.getListData().get(position - 1).getId()+"");
				startIntent(ScenicDetailActivity.class,bundle,false);
			}
		});
		
		plv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling the header restarts at page 1; pulling the footer asks for the next
				// page, and onFailure undoes that increment.
				if (refreshView.isHeaderShown()) {
					page = 1;
				} else if(refreshView.isFooterShown()){
					page++;
				}
				reqList();
			}
		});
		
		// Keeps the clear button's visibility in step with the text, including when delete_btn
		// empties it.
		searchContentEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() == 0){
					delete_btn.setVisibility(View.INVISIBLE);
				}else{
					delete_btn.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	
	
	@Override
	public void widgetClick(View v) {
		Intent intent = null;
		
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		// Each dialog receives the current selection and the option list from condition. Its
		// result comes back under request code 101, 102 or 103, which onActivityResult matches.
		case R.id.rlayout_1://人群
			if(isLoadConditFinsh){
				intent = new Intent(mContext,ScenicListPersonFilterDialog.class);
				intent.putExtra("index", index);
				intent.putExtra("list", (Serializable)condition.getGroup());
				startActivityForResult(intent,101);
			}else{
				Toast.makeText(mContext, "数据加载中，请稍后再选择", 1000).show();
			}
			break;
		case R.id.rlayout_2://排序
			if(isLoadConditFinsh){
				intent = new Intent(mContext,ScenicListSortDialog.class);
				intent.putExtra("position", position);
				intent.putExtra("list", (Serializable)condition.getSort());
				startActivityForResult(intent,102);
			}else{
				Toast.makeText(mContext, "数据加载中，请稍后再选择", 1000).show();
			}
			
			break;
		case R.id.rlayout_3://筛选
			if(isLoadConditFinsh){
				intent = new Intent(mContext,NearCityScenicListFilterDialog.class);
				intent.putExtra("array", array);
				intent.putExtra("condition", condition);
				startActivityForResult(intent,103);
			}else{
				Toast.makeText(mContext, "数据加载中，请稍后再选择", 1000).show();
			}
			
			break;
		case R.id.search_btn:
			// A new search restarts at page 1 with the box's current text, then hides the soft
			// keyboard.
			page = 1;
			reqList();
			InputMethodManager imm = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchContentEditText.getWindowToken(), 0); 
			break;
		case R.id.delete_btn://清除
			// Only empties the box and hides the clear button through the text watcher. The list
			// is reloaded only on the next search or filter change.
			searchContentEditText.setText("");
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads only when the returned index differs from the current one. groupId is cleared so
		// the caller's group is not sent again once the user has chosen in the dialog.
		if(requestCode == 101){//人群选择返回
			if(index != data.getExtras().getInt("index")){
				index = data.getExtras().getInt("index");
				groupId = -1;
				if(index != -1){
					tv_laber.setText(condition.getGroup().get(index).getName());
				}
				
				iv_select_flag.setVisibility(View.VISIBLE);
				
				page = 1;
				reqList();
			}
		}else if(requestCode == 102){//排序选择返回
			if(position != data.getExtras().getInt("position")){
				position = data.getExtras().getInt("position");
				iv_select_flag2.setVisibility(View.VISIBLE);
				
				tv_laber2.setText(condition.getSort().get(position).getName());
				
				page = 1;
				reqList();
			}
			
		}else if(requestCode == 103){//筛选选择返回
			// The three filter indices are replaced and the list reloaded only when at least one
			// index changed.
			if(!compareArray(array,data.getExtras().getIntArray("array"))){
				array = data.getExtras().getIntArray("array");
				iv_select_flag3.setVisibility(View.VISIBLE);
				
				// With all three indices at -1, for example {-1,-1,-1}, no filter is active, so
				// the flag is hidden again.
				if(array[0] == -1 & array[1] == -1 & array[2] == -1){
					iv_select_flag3.setVisibility(View.GONE);
				}
				
				page = 1;
				reqList();
			}
		}
	}

	/**
	 * Compares the two index arrays position by position and returns false at the first
	 * difference. For example, {2,-1,-1} against {2,0,-1} returns false at position 1.
	 */
	private boolean compareArray(int arr[],int arr1[]){
		for (int i = 0; i < array.length; i++) {
			if(arr[i] != arr1[i]){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Builds the query from the current state and fetches one page of 10 results. A dialog index
	 * always takes precedence over the caller's id for the same filter.
	 */
	private void reqList(){
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("keyword", searchContentEditText.getText().toString().trim());
		//计算数组的索引 前为 主题索引  景点级别   价格
		
		if(cityId != null && cityId.length() > 0){
			params.put("currentCityId", cityId);
		}
		
		// A subject chosen in the filter dialog is sent instead of the caller's subjectId, and
		// subjectId is cleared. If the caller passed subjectId "5" and reqCondition mapped it to
		// array[0], this branch sends the same id and the raw subjectId is never sent again.
		if(array[0] != -1){
			params.put("subject", condition.getSubject().get(array[0]).getId());
			subjectId = null;
		}
		
		if(subjectId != null){
			params.put("subject",subjectId);
		}
		
		
		if(array[1] != -1){
			// The level id is sent as a string, like the group and sort ids.
			params.put("level", condition.getLevel().get(array[1]).getId()+"");
		}
		
		if(array[2] != -1){
			params.put("price", condition.getPrice().get(array[2]).getId());
		}
		
		// The same precedence applies to the group: once index is set, groupId is reset to -1 and
		// only the dialog's group id is sent.
		if(index != -1){
			params.put("group", condition.getGroup().get(index).getId()+"");
			groupId = -1;
		}
		
		if(groupId != -1){
			params.put("group", groupId+"");
		}
		

		if(position != -1){
			params.put("sort", condition.getSort().get(position).getId()+"");
			sortId = null;
		}
		
		if(sortId != null){
			params.put("sort", sortId);
		}
		
		// page and the fixed page size go out as strings.
		params.put("page", page+"");
		params.put("perPageCount", "10");
		
		mAsyncHttpHelper.get(this,GlobalConfig.SCENIC_LIST,params,new JsonHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject resout) {
						loading.setVisibility(View.GONE);
						try {
							
							// Only a response whose code is 10000 is parsed. Any other code shows
							// the server's message and just ends the refresh.
							if(resout.optInt("code") == 10000){
								List<Scenic> tmpList = new ArrayList<Scenic>();
								Gson gson = new Gson();
								// This local array holds the JSON results and is separate from the
								// filter index field with the same name.
								JSONArray array = resout.optJSONArray("data");
								// An empty result on page 1 switches to the empty view. An empty
								// later page leaves the current list on screen.
								if(array == null || array.length() == 0){
									if(page == 1){
										ll_empty.setVisibility(View.VISIBLE);
										plv_list.setVisibility(View.GONE);
										error_text.setText("没有找到符合条件的景点,\n换个条件试试吧！");
									}
								}else{
									ll_empty.setVisibility(View.GONE);
									plv_list.setVisibility(View.VISIBLE);
								}
								for(int i = 0 ; array != null && i < array.length();i++){
									Scenic ticket = gson.fromJson(array.get(i).toString(), Scenic.class);
									tmpList.add(ticket);
								}
								
								// The adapter is created on the first successful response and then
								// reused. Each response hands it the parsed list with the page
								// number.
								if(adapter == null){
									adapter = new ScenicListAdapter(mContext);
									plv_list.setAdapter(adapter);
								}
								adapter.setDate(tmpList,page);
								plv_list.onRefreshComplete();
							}else{
								Toast.makeText(mContext, resout.optString("message"), 2000).show();
								plv_list.onRefreshComplete();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						APPLogger.i("景区列表返回的数据：",resout.toString());
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
						loading.setVisibility(View.GONE);
						APPLogger.i("err",responseString);
						// Steps page back so that the next footer pull asks for the same page
						// again. For example, if loading page 3 fails, page returns to 2 and the
						// next pull requests 3.
						if(page > 1){
							page--;
						}
						plv_list.onRefreshComplete();
					}
				});
	}
	
	/**
	 * Fetches the filter options and resolves the intent ids into indices. isLoadConditFinsh is
	 * set after a success response that is handled without an exception.
	 */
	private void reqCondition(){
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> params = new HashMap<String, Object>();
		mAsyncHttpHelper.get(this,GlobalConfig.SCENIC_LIST_CRITERIA,params,new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject resout) {
						loading.setVisibility(View.GONE);
						try {
							
							if(resout.optInt("code") == 10000){
								Gson gson = new Gson();
									condition = gson.fromJson(resout.optJSONObject("data").toString(), Condition.class);
									
									// Maps the caller's groupId to its position in the group list
									// and shows it as selected. If no id matches, index stays -1
									// and reqList keeps sending groupId itself.
									if(groupId != -1){
										for(int i = 0; i < condition.getGroup().size();i++){
											if(condition.getGroup().get(i).getId() == groupId){
												index = i;
												tv_laber.setText(condition.getGroup().get(index).getName());
												iv_select_flag.setVisibility(View.VISIBLE);
												break;
											}
										}
									}
									
									// Maps the caller's subjectId into array[0] so that the filter
									// dialog opens with that subject selected.
									if(subjectId != null){
										for(int i = 0; i < condition.getSubject().size(); i++){
											if(condition.getSubject().get(i).getId().equals(subjectId)){
												array[0] = i;
												iv_select_flag3.setVisibility(View.VISIBLE);
												break;
											}
										}
									}
									
									
									// Maps the caller's sortId to position and shows that sort's
									// name as the active sort.
									if(sortId != null){
										for(int i = 0; i < condition.getSort().size(); i++){
											if(condition.getSort().get(i).getId().equals(sortId)){
												position = i;
												tv_laber2.setText(condition.getSort().get(i).getName());
												iv_select_flag2.setVisibility(View.VISIBLE);
												break;
											}
										}
									}
									// Reached only if parsing and all three lookups finished
									// without an exception, which unlocks the filter buttons.
									isLoadConditFinsh = true;
								
								
							}else{
								Toast.makeText(mContext, resout.optString("message"), 2000).show();
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						APPLogger.i("返回的数据：",resout.toString());
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
						loading.setVisibility(View.GONE);
						APPLogger.i("err",responseString);
					}
				});
		
		
	}
}
