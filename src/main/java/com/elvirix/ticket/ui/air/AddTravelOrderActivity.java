/*
 * Lets the user have an order's itinerary slip reissued and mailed to an address of their choice.
 * onCreate reads the order number and fetches the default recipient, which fills the address
 * block. Tapping that block opens AirAddressSelectActivity with request 405, and a 505 result
 * replaces the shown address. Confirm posts addressId to the order's express endpoint; on success
 * the activity returns result 507 with the address and closes. isLoadingFinish is shared by both
 * requests and lets only one run at a time.
 */
package com.elvirix.ticket.ui.air;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.air.AirAddressinfo;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.ui.scenic.SwipeBackActivity;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddTravelOrderActivity extends SwipeBackActivity implements View.OnClickListener {
	
	private Context mContext;
	private ImageView ivBack;

	private TextView tvPrice,tvName,tvPhone,tvAddress,tvNoAddress,btnConfirm;
	
	private RelativeLayout rlAddressContent;
	private LinearLayout llAddress;
	
	//行程单的收件信息
	private AirAddressinfo selectAddress=null;
	
	/**
	 * Stays 0 until a default or chosen address arrives, and is posted unchanged, so confirming
	 * before that sends addressId 0.
	 */
	private int addressId=0;
	
	/**
	 * onCreate replaces this with the "orderno" extra, which becomes a path segment of the express
	 * URL.
	 */
	private String orderno="0";
	
	/**
	 * False until the first GET ends (success or failure), and again while the POST is in flight,
	 * so confirm taps in those windows are dropped.
	 */
	private boolean isLoadingFinish = false;
	
	/**
	 * The launching intent is kept because it is reused as the result intent, so extras the caller
	 * passed go back with "traverorder".
	 */
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_travel_order);
		mContext = this;
		intent = getIntent();
		orderno=intent.getStringExtra("orderno");
		initView();
		// Runs after initView because the callback writes straight into the views bound there.
		getDataFromServer();
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_back_air_add_travel);
		tvPrice = (TextView) findViewById(R.id.tv_price_evidence_air_addtravel);
		
		tvName = (TextView) findViewById(R.id.tv_name_address_air_addtravel);
		tvPhone = (TextView) findViewById(R.id.tv_phone_address_air_addtravel);
		tvAddress = (TextView) findViewById(R.id.tv_address_air_addtravel);
		
		tvNoAddress = (TextView) findViewById(R.id.tv_no_address_content_air_addtravel);
		rlAddressContent = (RelativeLayout) findViewById(R.id.rl_address_content_air_addtravel);
		llAddress = (LinearLayout) findViewById(R.id.ll_address_content_air_addtravel);
		
		btnConfirm = (TextView) findViewById(R.id.btn_confirm_add_travel);
		
		ivBack.setOnClickListener(this);
		rlAddressContent.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
	}
	
	//获取默认的收件人信息
	private void getDataFromServer() {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		// Sends no parameters; the reply's "data" object is taken as the default recipient.
		mAsyncHttpHelper.get(mContext, GlobalConfig.AIR_GET_TRAVELORDER, map, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// Set before parsing, so confirm works even when no default address comes back.
				isLoadingFinish = true;
				System.out.println("初始化行程单的数据--》"+response.toString());
				JSONObject data=response.optJSONObject("data");
				// Only a non-null "data" object fills the block; otherwise the no-address text
				// stays visible and addressId stays 0.
				if(data!=null&&!data.toString().equals("")&&data.toString().length()!=0){
					Gson gson=new Gson();
					selectAddress=gson.fromJson(data.toString(), AirAddressinfo.class);
					llAddress.setVisibility(View.VISIBLE);
					tvNoAddress.setVisibility(View.GONE);
				
					tvName.setText(selectAddress.getName());
					// Province, city, area and street are joined with no separator.
					tvAddress.setText(selectAddress.getProvince()+selectAddress.getCity()+selectAddress.getArea()+selectAddress.getAddress());
					tvPhone.setText(selectAddress.getTel());
					addressId=selectAddress.getAddressId();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,	String responseString, Throwable throwable) {
				isLoadingFinish = true;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Routes JSON error bodies into the string overload, so both failure kinds end the
				// same way; a null body becomes the text "null".
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}

	//请求数据
	private void req(){
		// Cleared before sending so repeat taps cannot post twice while this request is pending.
		isLoadingFinish = false;
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("addressId", addressId);
		System.out.println("addressId->"+addressId);
		// Example: orderno "A12" gives AIR_BASE_TEST + "me/airplane/orders/A12/express".
		mAsyncHttpHelper.post(mContext,GlobalConfig.AIR_BASE_TEST+"me/airplane/orders/"+orderno+"/express", map, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println("添加程单的数据--》"+response.toString());
				// optBoolean gives false when "success" is missing, so such replies take the
				// message branch.
				if(response.optBoolean("success")){
					Toast.makeText(mContext, "行程单补发成功", Toast.LENGTH_SHORT).show();
					intent.putExtra("traverorder", selectAddress);
					// The caller must test result code 507; "traverorder" is null when no address
					// was ever set.
					setResult(507, intent);
					finish();
				}else{
					Toast.makeText(mContext, response.optString("message"), Toast.LENGTH_SHORT).show();
				}
				// Reset on both branches so the user can retry after the server refuses.
				isLoadingFinish = true;
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,	String responseString, Throwable throwable) {
				System.out.println("cuowu-》"+responseString);
				Toast.makeText(mContext, "添加失败"+responseString, Toast.LENGTH_SHORT).show();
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
		case R.id.iv_back_air_add_travel:
			this.finish();
			break;
		case R.id.rl_address_content_air_addtravel:
			Intent intent3=new Intent(this,AirAddressSelectActivity.class);
			if(selectAddress!=null){
				intent3.putExtra("selectAddress", selectAddress);
			}
			// Request code 405 is matched in onActivityResult together with result code 505.
			startActivityForResult(intent3, 405);
			overridePendingTransition(R.anim.push_left_in, 
                    R.anim.push_left_out);
			break;
		case R.id.btn_confirm_add_travel:
			if (isLoadingFinish) {
				req();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match; pressing back in the picker sets no result, so RESULT_CANCELED
		// arrives and the current address stays.
		if(requestCode==405&&resultCode==505){//选中地址或者添加地址成功
			// If the extra is absent this yields null, and the null check below leaves the views
			// as they were.
			selectAddress=(AirAddressinfo) data.getSerializableExtra("selectAddress");
			if(selectAddress!=null){
				llAddress.setVisibility(View.VISIBLE);
				tvNoAddress.setVisibility(View.GONE);
				tvName.setText(selectAddress.getName());
				tvPhone.setText(selectAddress.getTel());
				tvAddress.setText(selectAddress.getProvince()+selectAddress.getCity()+selectAddress.getArea()+selectAddress.getAddress());
				addressId=selectAddress.getAddressId();
			}
		}
	}
}
