/*
 * Lets the user pick ticket owners from a list loaded from the server, then hands the picked ones
 * back to the caller. The caller's current selection and a maximum count arrive as intent extras.
 * Each onResume refetches the list, marks entries whose id is already selected, and prunes or
 * refreshes the selection to match. The list is shared by reference with the adapter, so the fetch
 * edits it in place and then notifies. Every exit (back arrow, back key, confirm) returns the
 * selection under "list" with result code 1000, but only confirm first rebuilds it from the items'
 * select flags.
 */
package com.elvirix.ticket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.TicketOwnerListAdapter;
import com.elvirix.ticket.bean.TickerOwner;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.base.BaseActivity;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.dialog.LoadingProgressDialog;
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

public class SelectTicketOwnerActivity extends BaseActivity<SelectTicketOwnerActivity> {
	
	private RelativeLayout rlayout_button;
	private TextView tv_confirm;
	
	private ImageView back_btn;
	private TextView tv_number;
	private TextView tv_flag;
	private PullToRefreshListView lv_list;
	private TicketOwnerListAdapter adapter;
	/**
	 * Backing list shared with the adapter; it is refilled in place rather than replaced, so the
	 * adapter keeps seeing it.
	 */
	private List<TickerOwner> list = new ArrayList<TickerOwner>();
	/**
	 * Owners the caller had selected; after each successful fetch it holds only ids still on the
	 * server, carrying fresh details.
	 */
	private List<TickerOwner> isSelectList = new ArrayList<TickerOwner>();
	private int isNeedSelectMax = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read ahead of layout set-up because initWidget shows it in tv_number and passes it to
		// the adapter; 0 when the extra is absent.
		isNeedSelectMax = getIntent().getIntExtra("isNeedSelectMax", 0);
		// Replaces the empty list created at the field, falling back to an empty list when the
		// caller passes no "isSelectList" extra.
		isSelectList = (List<TickerOwner>) getIntent().getSerializableExtra("isSelectList");
		if (isSelectList == null) isSelectList = new ArrayList<TickerOwner>();
		setContentView(R.layout.activity_select_ticket_owner);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void initWidget() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		rlayout_button = (RelativeLayout) findViewById(R.id.rlayout_button);
		rlayout_button.setOnClickListener(this);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(this);
		
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_number.setText("" + isNeedSelectMax);
		tv_flag = (TextView) findViewById(R.id.tv_flag);
		
		lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
		lv_list.setMode(PullToRefreshBase.Mode.DISABLED);
		adapter = new TicketOwnerListAdapter(this, list, isNeedSelectMax);
		lv_list.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, so coming back from EditTicketOwnerActivity reloads the list with
		// any owner added there.
		req();
		super.onResume();
	}
	
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.rlayout_button:
			startIntent(EditTicketOwnerActivity.class, null, false);
			break;
		case R.id.back_btn:
			Intent mIntent0 = new Intent();
			// Returns the selection as reconciled by the last fetch, without re-reading the items'
			// select flags.
			mIntent0.putExtra("list", (Serializable) isSelectList);
			setResult(1000, mIntent0);
			finish();
			break;
		case R.id.tv_confirm:
			// Rebuilds isSelectList from the flags on the displayed items before it is returned.
			getSelectList();
			Intent mIntent = new Intent();
	        mIntent.putExtra("list", (Serializable) isSelectList);
	        setResult(1000, mIntent);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent mIntent = new Intent();
	        mIntent.putExtra("list", (Serializable) isSelectList);
	        setResult(1000, mIntent);
			finish();
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void req(){
		LoadingProgressDialog.show(SelectTicketOwnerActivity.this, "正在请求数据");
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		mAsyncHttpHelper.get(SelectTicketOwnerActivity.this, GlobalConfig.GET_TICKET_OWNER_LIST_URL, map, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// Only code "10000" replaces the list; any other code leaves the previous
					// items and still refreshes the view and closes the dialog.
					if (response.optString("code").equals("10000")) {
						Gson gson = new Gson();
						list.clear();
						JSONArray arr = response.optJSONArray("data");
						// A missing "data" array makes this throw after the clear, and the catch
						// below then shows the emptied list and closes the dialog.
						for(int cnt = 0; cnt < arr.length(); cnt++){
							TickerOwner item = gson.fromJson(arr.getString(cnt), TickerOwner.class);
							// Pre-marks an item when its id matches any owner already selected, so
							// earlier choices stay ticked after a reload.
							for(int j = 0; j < isSelectList.size(); j++){
								TickerOwner selectItem = isSelectList.get(j);
								if(selectItem.getId().equals(item.getId())){
									item.setIsSelect(true);
									break;
								}
							}
							list.add(item);
						}
						// Done only after the whole list is built, since reconciliation needs
						// every server id.
						updateIsSelectList();
					}
					adapter.notifyDataSetChanged();
					lv_list.onRefreshComplete();
					LoadingProgressDialog.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
					lv_list.onRefreshComplete();
					LoadingProgressDialog.dismissDialog();
				}
				APPLogger.i("返回的数据：", response.toString());
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				APPLogger.i("err", responseString);
				lv_list.onRefreshComplete();
				LoadingProgressDialog.dismissDialog();
			}
		});
	}
	
	public void updateFlag(){
	}
	
	private void getSelectList(){
		if(isSelectList != null){
			isSelectList.clear();
		}else{
			isSelectList = new ArrayList<TickerOwner>();
		}
		for(int cnt = 0; cnt < list.size(); cnt++){
			TickerOwner item = list.get(cnt);
			if(item.getIsSelect()){
				isSelectList.add(item);
			}
		}
	}
	
	private void updateIsSelectList(){
		// Walks backwards so that removing index i does not shift entries still to be visited.
		// Example: selected [A, B, C] against server [A, C] visits C (details copied), then B
		// (removed), then A, leaving [A, C].
		for(int i = isSelectList.size() - 1; i >= 0; i--){
			TickerOwner selectItem = isSelectList.get(i);
			String id = selectItem.getId();
			boolean isExist = false;
			for(int j = 0; j < list.size(); j++){
				TickerOwner item = list.get(j);
				if(id.equals(item.getId())){
					// Copies the server's id card, name and mobile onto the selected entry so the
					// returned selection shows current details.
					selectItem.setIdCard(item.getIdCard());
					selectItem.setName(item.getName());
					selectItem.setMobile(item.getMobile());
					isExist = true;
					break;
				}
			}
			if(!isExist){
				isSelectList.remove(i);
			}
		}
	}
	
}
