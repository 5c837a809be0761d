/*
 * Shows the refund application screen for one air order and gathers what the refund needs before
 * confirmation. initWidget binds the views, reads the order id, cities and seat from the launching
 * intent, and calls reqData. The response is parsed into info and passed to initData, which fills
 * the flight fields and builds the passenger adapter. The adapter reports passenger selections
 * through getSelectNum into the money, id and name fields. The reason rows set why, and the submit
 * button checks names and why before forwarding everything to RefunTipActivity.
 */
package com.elvirix.ticket.ui.air;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.air.RefundPassengerAdapter;
import com.elvirix.ticket.bean.air.AirMyRefundInfo;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.base.BaseActivity;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.view.MyListView;
import com.elvirix.ticket.config.GlobalConfig;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implementing RefundPassengerAdapter.ChangeListener lets the passenger adapter push each
 * selection change into getSelectNum.
 */
public class AirRefundActivity extends BaseActivity<AirRefundActivity> implements RefundPassengerAdapter.ChangeListener{
	private RelativeLayout refun_change_plan_rl, refun_error_message_rl,
			refun_forget_rl, refun_other_rl, refun_submit;
	private TextView refun_change_plan_tv, refun_error_message_tv,
			refun_forget_tv, refun_other_tv,refun_form_city,refun_tocity,refun_airline,refun_flightno,refun_seatName,
			refun_depdate,refun_depairport,refun_falldate,refun_fallairport,refun_depairport_type,refun_fallairport_tyep;
	private ImageView refun_change_plan_img, refun_error_message_img,
			refun_forget_img, refun_other_img,air_refun_back_btn;
	private Button refun_submi_bt;
	private MyListView refun_listview;
	private RefundPassengerAdapter adapter;
	/**
	 * Only getSelectNum fills personMoney, showxufeiMoney, reFundMoney, orderIds and names, and
	 * only the reason rows in widgetClick set why; all of them stay null until that happens.
	 */
	private String formCity,toCity,seatName,personMoney,showxufeiMoney,reFundMoney,orderIds,names,orderId,why;
	private Gson gson;
	
	/**
	 * Stays null until reqData gets a response whose data field parses; the submit branch reads
	 * the departure date, flight number and airline from it.
	 */
	private AirMyRefundInfo info = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views already exist if the base creation
		// step looks them up.
		super.setContentView(R.layout.activity_air_refund);
		super.onCreate(savedInstanceState);
	}


	@Override
	public void initWidget() {
		
		air_refun_back_btn=(ImageView) findViewById(R.id.air_refun_back_btn);
		
		refun_form_city = (TextView) findViewById(R.id.refun_form_city);
		refun_tocity = (TextView) findViewById(R.id.refun_tocity);
		refun_airline = (TextView) findViewById(R.id.refun_airline);
		refun_flightno = (TextView) findViewById(R.id.refun_flightno);
		refun_seatName = (TextView) findViewById(R.id.refun_seatName);
		refun_depdate = (TextView) findViewById(R.id.refun_depdate);
		refun_depairport = (TextView) findViewById(R.id.refun_depairport);
		refun_falldate = (TextView) findViewById(R.id.refun_falldate);
		refun_fallairport = (TextView) findViewById(R.id.refun_fallairport);
		refun_depairport_type = (TextView) findViewById(R.id.refun_depairport_type);
		refun_fallairport_tyep = (TextView) findViewById(R.id.refun_fallairport_tyep);
		
		
		refun_listview = (MyListView) findViewById(R.id.refun_listview);

		refun_change_plan_rl = (RelativeLayout) findViewById(R.id.refun_change_plan_rl);
		refun_error_message_rl = (RelativeLayout) findViewById(R.id.refun_error_message_rl);
		refun_forget_rl = (RelativeLayout) findViewById(R.id.refun_forget_rl);
		refun_other_rl = (RelativeLayout) findViewById(R.id.refun_other_rl);

		refun_change_plan_tv = (TextView) findViewById(R.id.refun_change_plan_tv);
		refun_error_message_tv = (TextView) findViewById(R.id.refun_error_message_tv);
		refun_forget_tv = (TextView) findViewById(R.id.refun_forget_tv);
		refun_other_tv = (TextView) findViewById(R.id.refun_other_tv);

		refun_change_plan_img = (ImageView) findViewById(R.id.refun_change_plan_img);
		refun_error_message_img = (ImageView) findViewById(R.id.refun_error_message_img);
		refun_forget_img = (ImageView) findViewById(R.id.refun_forget_img);
		refun_other_img = (ImageView) findViewById(R.id.refun_other_img);
		refun_submit = (RelativeLayout) findViewById(R.id.refun_submit);
		refun_submi_bt = (Button) findViewById(R.id.refun_submi_bt);
		// The activity is the click listener for the submit button, the back button and the four
		// reason rows; each id is a case in widgetClick.
		refun_submi_bt.setOnClickListener(this);
		air_refun_back_btn.setOnClickListener(this);
		
		refun_change_plan_rl.setOnClickListener(this);
		refun_error_message_rl.setOnClickListener(this);
		refun_forget_rl.setOnClickListener(this);
		refun_other_rl.setOnClickListener(this);

		// orderId has to be read before reqData, because the request URL is built from it.
		orderId=getIntent().getStringExtra("orderId");
		// The route and seat are shown exactly as the caller passed them and are never replaced by
		// server data; the from-city arrives under the key wfromCity.
		formCity=getIntent().getStringExtra("wfromCity");
		toCity=getIntent().getStringExtra("toCity");
		seatName=getIntent().getStringExtra("seatName");
		gson =new Gson();
		
		reqData();

	}
	/**
	 * Mixes the intent values with the parsed response, then sets a new RefundPassengerAdapter
	 * over the response's passenger list and registers this activity for its selection callbacks.
	 */
	public void initData(final AirMyRefundInfo info){
		refun_form_city.setText(formCity);
		refun_tocity.setText(toCity);
		refun_airline.setText(info.getAirline());
		refun_flightno.setText(info.getFlightNo());
		refun_seatName.setText(seatName);
		refun_depdate.setText(info.getDepDate());
		refun_depairport.setText(info.getDepAirport());
		refun_falldate.setText(info.getFallDate());
		refun_fallairport.setText(info.getFallAirport());
		refun_depairport_type.setText(info.getDepTerminal());
		refun_fallairport_tyep.setText(info.getFallTerminal());
		adapter = new RefundPassengerAdapter(mContext, info.getPassenger());
		adapter.setOnSelectNumChangeListener(this);
		refun_listview.setAdapter(adapter);
	}
	
	/**
	 * Sends a GET to AIR_BASE_TEST plus me/airplane/orders/{orderId}/refundApplication with an
	 * empty parameter map, and hands the parsed data field to initData.
	 */
	private void reqData() {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		mAsyncHttpHelper.get(this,GlobalConfig.AIR_BASE_TEST+"me/airplane/orders/"+orderId+"/refundApplication", map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				System.out.println("结果是"+response.toString());
				
				// optString returns an empty string when data is absent, and Gson returns null for
				// empty input, so the null check below also covers a missing data field.
				info = gson.fromJson(response.optString("data"),AirMyRefundInfo.class);
				if (info == null) {
					APPLogger.i("err", response.toString());
					return;
				}
				
				initData(info);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				// A failed request is only logged, so the flight fields and passenger list stay
				// empty.
				APPLogger.i("err", responseString);
			}
		});
	}
	
	
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.air_refun_back_btn:
			finish();
			break;
		case R.id.refun_change_plan_rl:
			refun_change_plan_tv.setTextColor(Color.parseColor("#FF4A4A4A"));
			refun_error_message_tv.setTextColor(Color.parseColor("#FF999999"));
			refun_forget_tv.setTextColor(Color.parseColor("#FF999999"));
			refun_other_tv.setTextColor(Color.parseColor("#FF999999"));

			refun_change_plan_img.setVisibility(View.VISIBLE);
			refun_error_message_img.setVisibility(View.INVISIBLE);
			refun_forget_img.setVisibility(View.INVISIBLE);
			refun_other_img.setVisibility(View.INVISIBLE);
			why="改变行程计划";
			break;
		case R.id.refun_error_message_rl:
			refun_change_plan_tv.setTextColor(Color.parseColor("#FF999999"));
			refun_error_message_tv.setTextColor(Color.parseColor("#FF4A4A4A"));
			refun_forget_tv.setTextColor(Color.parseColor("#FF999999"));
			refun_other_tv.setTextColor(Color.parseColor("#FF999999"));

			refun_change_plan_img.setVisibility(View.INVISIBLE);
			refun_error_message_img.setVisibility(View.VISIBLE);
			refun_forget_img.setVisibility(View.INVISIBLE);
			refun_other_img.setVisibility(View.INVISIBLE);
			why="填错名字、选错日期、选错航班";
			break;
		case R.id.refun_forget_rl:
			refun_change_plan_tv.setTextColor(Color.parseColor("#FF999999"));
			refun_error_message_tv.setTextColor(Color.parseColor("#FF999999"));
			refun_forget_tv.setTextColor(Color.parseColor("#FF4A4A4A"));
			refun_other_tv.setTextColor(Color.parseColor("#FF999999"));

			refun_change_plan_img.setVisibility(View.INVISIBLE);
			refun_error_message_img.setVisibility(View.INVISIBLE);
			refun_forget_img.setVisibility(View.VISIBLE);
			refun_other_img.setVisibility(View.INVISIBLE);
			why="没赶上飞机，证件忘记带了";
			break;
		case R.id.refun_other_rl:
			refun_change_plan_tv.setTextColor(Color.parseColor("#FF999999"));
			refun_error_message_tv.setTextColor(Color.parseColor("#FF999999"));
			refun_forget_tv.setTextColor(Color.parseColor("#FF999999"));
			refun_other_tv.setTextColor(Color.parseColor("#FF4A4A4A"));

			refun_change_plan_img.setVisibility(View.INVISIBLE);
			refun_error_message_img.setVisibility(View.INVISIBLE);
			refun_forget_img.setVisibility(View.INVISIBLE);
			refun_other_img.setVisibility(View.VISIBLE);
			why="其他原因";
			break;
		case R.id.refun_submi_bt:
			
			// Passenger selection is checked before the reason, so when both are missing only the
			// passenger toast appears.
			if (TextUtils.isEmpty(names)) {
				showShortToast("请选择退票人");
				return;
			}
			if (TextUtils.isEmpty(why)) {
				showShortToast("请选择退票原因");
				return;
			}
			
			// Each extra key here must match a getStringExtra key in RefunTipActivity; this side
			// writes the from-city under fromCity.
			Intent intent =new Intent();
			intent.setClass(this, RefunTipActivity.class);
			intent.putExtra("fromCity",formCity );
			intent.putExtra("toCity", toCity);
			intent.putExtra("seatName", seatName);
			intent.putExtra("personMoney", personMoney);
			intent.putExtra("showxufeiMoney", showxufeiMoney);
			intent.putExtra("reFundMoney", reFundMoney);
			intent.putExtra("orderIds", orderIds);
			intent.putExtra("orderId", orderId);
			intent.putExtra("names", names);
			intent.putExtra("depdate", info.getDepDate());
			intent.putExtra("flightno", info.getFlightNo());
			intent.putExtra("why", why);
			intent.putExtra("airline", info.getAirline());
			startActivity(intent);

			break;
		}

	}
	@Override
	public void getSelectNum(Map<String, String> map) {
		personMoney=map.get("personMoney");
		showxufeiMoney=map.get("showxufeiMoney");
		reFundMoney=map.get("reFundMoney");
		orderIds=map.get("orderIds");
		names=map.get("names");
	}
}
