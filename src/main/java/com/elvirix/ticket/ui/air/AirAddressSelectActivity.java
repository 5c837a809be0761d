/*
 * Lists the user's mailing addresses so one can be chosen and passed back. The caller's current
 * choice arrives as "selectAddress", and each onResume reloads the list, marking the item with the
 * same addressId. Confirm copies the marked item into the launching intent and returns result 505,
 * the code AddTravelOrderActivity waits for. The add row opens MailingAddressActivity, and the
 * onResume reload when the user comes back shows any new entry.
 */
package com.elvirix.ticket.ui.air;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.air.AirSelectAddressSwipeAdapter;
import com.elvirix.ticket.bean.air.AirAddressinfo;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.ui.MailingAddressActivity;
import com.elvirix.ticket.ui.scenic.SwipeBackActivity;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配送地址列表
 */
public class AirAddressSelectActivity extends SwipeBackActivity implements View.OnClickListener{
	
	private ImageView ivBack;
	
	private PullToRefreshListView lvAddress;
	
	private TextView tvConfirm;
	
	private RelativeLayout rlAdd;
	private Context mContext;
	
	private List<AirAddressinfo> listAddress=new ArrayList<AirAddressinfo>();
	
	private AirSelectAddressSwipeAdapter adapter;
	
	/**
	 * Held in a field so mHandler can cancel the empty-list toast later.
	 */
	private Toast toast;
	
	private Intent intent;
	
	// 请求AsyncHttpClient是否处理完成
	private boolean isLoadingFinish = false;
	
	
	/**
	 * Created on the main thread as a field, so handleMessage runs there; any message cancels the
	 * current toast.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			toast.cancel();
		}
	};
	
	private AirAddressinfo selectAddress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_air_selectaddress);
		intent = getIntent();
		mContext=this;
		initView();
		
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_back_air_selectaddress);
		tvConfirm = (TextView) findViewById(R.id.tv_confirm_air_selectaddress);
		lvAddress = (PullToRefreshListView) findViewById(R.id.lv_passenger_air_selectaddress);
		
		rlAdd=(RelativeLayout) findViewById(R.id.rl_add_air_selectaddress);
		
		ivBack.setOnClickListener(this);
		tvConfirm.setOnClickListener(this);
		rlAdd.setOnClickListener(this);
		
		//禁止刷新
		lvAddress.setMode(PullToRefreshBase.Mode.DISABLED);
		
		if(intent.getSerializableExtra("selectAddress")!=null){
			selectAddress=(AirAddressinfo) intent.getSerializableExtra("selectAddress");
		}
		
		if(intent.getIntExtra("type", 0)!=0){
			intent.getIntExtra("type", 0);
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, including the return from MailingAddressActivity after adding
		// an address.
		getData();
	}
	
	//加载住址信息
	private void getData() {
		AndroidAsyncHttpHelper androidAsyncHttpHelper=AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map=new HashMap<String, Object>();
		androidAsyncHttpHelper.get(mContext, GlobalConfig.AIR_SHOW_ADDRESS, map, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,	JSONObject response) {
				Gson gson=new Gson();
				JSONArray data=response.optJSONArray("data");
				// Both branches clear listAddress. On an empty reply the adapter is rebuilt from
				// the empty list.
				if(data==null||data.length()==0||data.toString().equals("[]")){
					listAddress.clear();
					toast=Toast.makeText(mContext, "获取联系人为空", Toast.LENGTH_SHORT);
					toast.show();
					// Cuts the toast short after one second.
					mHandler.sendEmptyMessageDelayed(1, 1000);
				}else{
					try {
						// A JSONException partway through leaves the items parsed before it in the
						// list.
						listAddress.clear();
						for(int i=0;i<data.length();i++){
							AirAddressinfo info=gson.fromJson(data.getString(i), AirAddressinfo.class);
							if(selectAddress!=null){
								// Matching uses the addressId passed in at launch, so each reload
								// resets the marks to that address and drops picks made before.
								if(info.getAddressId()==selectAddress.getAddressId()){
									info.setSelect(true);
								}
							}
							listAddress.add(info);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// A new adapter is built on every load, including an empty one, rather than
				// refreshing the old one.
				adapter=new AirSelectAddressSwipeAdapter(AirAddressSelectActivity.this,listAddress);
				lvAddress.setAdapter(adapter);
				isLoadingFinish = true;
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,	String responseString, Throwable throwable) {
				// On failure the list keeps whatever the last load left.
				isLoadingFinish = true;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_air_selectaddress://返回键
			this.finish();
			break;
		case R.id.tv_confirm_air_selectaddress://确认数据
			// getIntent returns the same stored Intent held in this.intent, so the extras put
			// below travel with this result.
			Intent intent2=getIntent();//返回界面			
			if(isLoadingFinish) {
				for(int i=0;i<listAddress.size();i++){
					AirAddressinfo airAddressinfo=listAddress.get(i);
					if(airAddressinfo.isSelect()){
						// If several items are marked the last one wins; if none is, the launch
						// "selectAddress" extra is returned unchanged.
						this.intent.putExtra("selectAddress", airAddressinfo);
					}
				}
			}
			// 505 is returned even when loading has not finished.
			setResult(505, intent2);
			this.finish();
			break;
		case R.id.rl_add_air_selectaddress:
			Intent intent=new Intent(mContext,MailingAddressActivity.class);
			intent.putExtra("type", 0);
			// No handler for 406 here; onResume's reload picks up the new address.
			startActivityForResult(intent, 406);
			break;
		default:
			break;
		}
	}
}
