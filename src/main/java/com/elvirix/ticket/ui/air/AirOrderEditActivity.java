/*
 * Builds the flight order form. It takes the chosen flight and cabin from the launching intent and
 * asks the server for the order details; then the user picks passengers, a contact phone, accident
 * insurance and a mailed itinerary with a delivery address, and the order is posted. initData
 * starts the GET in getDataFromServer, and that request's success path feeds initView.
 * isLoadingFinish stays false until a request settles, and it gates back handling, the price
 * breakdown and submission. listPassengers, isBuyInsurance and isBuyEvidence are the shared state
 * that getTotalPrice reads, so each handler that changes one of them also rewrites the shown
 * total. A successful post hands the returned order id to the payment screen.
 */
package com.elvirix.ticket.ui.air;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.air.AirEditOrderPassengerAdapter;
import com.elvirix.ticket.bean.air.AirAddressinfo;
import com.elvirix.ticket.bean.air.AirInitOrderInfo;
import com.elvirix.ticket.bean.air.AirPassenger;
import com.elvirix.ticket.bean.air.AirPlaneInfo;
import com.elvirix.ticket.bean.air.AirSpaceInfo;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.base.BaseActivity;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.AppUtil;
import com.elvirix.ticket.common.utils.Base64Coder;
import com.elvirix.ticket.common.utils.FileUtil;
import com.elvirix.ticket.common.utils.InternetUtil;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.elvirix.ticket.common.view.CircularProgress;
import com.elvirix.ticket.common.view.MyListView;
import com.elvirix.ticket.common.view.ReboundScrollView;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.dialog.DeleteTicketPeopleDialog;
import com.elvirix.ticket.dialog.LoadingProgressDialog;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as the dismiss listener for the price popup and as the adapter's passenger-count
 * callback, so both events end up refreshing the totals here.
 */
@SuppressLint("SimpleDateFormat")
public class AirOrderEditActivity extends BaseActivity<AirOrderEditActivity> implements
		PopupWindow.OnDismissListener, AirEditOrderPassengerAdapter.passgerNumChangedListener {
	
	/**
	 * Recreated on every call to showPopWindow; onDismiss resets the overlay it brings up.
	 */
	private PopupWindow popupWindow;
	private Intent intent;
	private AirPlaneInfo airPlaneInfo;
	private AirSpaceInfo airSpaceInfo;
	/**
	 * Parsed from the init response in getDataFromServer; stays null if that request fails, which
	 * is why price, passenger and instruction code check it before use.
	 */
	private AirInitOrderInfo airInitOrderInfo;
	/**
	 * Date string from the intent, joined with the departure time in widgetClick and parsed by
	 * changeToTime, so it must be in yyyy-MM-dd form.
	 */
	private String time;
	private MyListView lvPassenger;
	private AirEditOrderPassengerAdapter adapter;
	/**
	 * llBlack is the dim overlay shown while the price popup is open; llFaile is revealed when
	 * order submission fails.
	 */
	private LinearLayout llBlack,llFaile;
	private LinearLayout llInsurance;
	private LinearLayout llDescOfFee;// 退改签说明
	private LinearLayout llDescOfInsurance;// 意外险说明
	private LinearLayout llAddressContent;
	private RelativeLayout rlAddPassenger;
	private RelativeLayout rlEvidence;// 行程单
	private RelativeLayout rlTotalPrice;// 总计
	private RelativeLayout rlAddress;
	private TextView tvStartCity, tvEndCity, tvStartTime,tvResearch;// 登机时间
	private TextView tvEndTime;// 落地时间
	private TextView tvStartPort;// 起飞机场
	private TextView tvEndPort;// 落地机场
	private TextView tvAirInfo, tvTime, tvWeek;// 航班信息
	private TextView tvPirceEvidence;// 行程单价格
	private TextView tvTimeEvidence;// 快递时间
	private TextView tvRoomType;// 舱位类型
	private TextView tvFlyTime;// 航班飞行时间
	private TextView tvHaveFood;// 航班餐食
	private TextView tvCancleFee, tvChangeFee;// 退改签费用
	private TextView tvTakeNotice;// 登机携带说明
	private TextView tvInsurancePrice;// 意外险费用
	private TextView tvInsuranceNum;// 意外险购买数量
	private TextView tvTotalPrice;// 总价
	private TextView tvName,tvPhone,tvAddress,tvNoAddress;
	private ImageView ivFlagPrice;
	private LinearLayout llCommit;
	private EditText etPhone;
	private ImageView ivEvidence;

	private CircularProgress cpLoading;
	
	private ImageView ivBuyInsurance,ivBack;
	private ReboundScrollView sv;
	/**
	 * Replaced rather than mutated by initView and onActivityResult, so a new adapter is built
	 * each time the reference changes.
	 */
	private ArrayList<AirPassenger> listPassengers = new ArrayList<AirPassenger>();
	/**
	 * Starts true and is cleared by initView when the server offers no insurance or the flight
	 * departs today.
	 */
	private boolean isBuyInsurance = true;// 是否购买保险
	private boolean isBuyEvidence = false;// 是否购买行程单
	
	private LinearLayout llContentEvidence;
	/**
	 * Set true once a request settles, whatever its result; while false, the back button, price
	 * breakdown and submit ignore taps and the back key falls through to the default.
	 */
	private boolean isLoadingFinish = false;// 是否加载完成
	private AirAddressinfo selectAddress = null;
	/**
	 * Id of the chosen delivery address; 0 means none, and submit refuses a mailed itinerary while
	 * it is 0.
	 */
	private int addressId = 0;
	/**
	 * Replaced in initData by the flight's calendar; its value in seconds is sent as fromTime in
	 * both requests.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Only its year, month and day matter, through compareCal, to detect a same-day flight.
	 */
	private Calendar today = Calendar.getInstance();
	private String orderId = "";
	/**
	 * Supplies the login name that keys the per-user address preferences.
	 */
	private SharePreferenceUtil sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData runs last because it writes to views that initWidget binds; those fields must
		// be assigned before it runs.
		setContentView(R.layout.activity_air_order_edit);
		super.onCreate(savedInstanceState);
		intent = getIntent();
		initData();
	}

	private void initData() {
		// Both extras are required: they are dereferenced without null checks here and in both
		// request builders.
		airPlaneInfo = (AirPlaneInfo) intent.getSerializableExtra("airPlaneInfo");
		airSpaceInfo = (AirSpaceInfo) intent.getSerializableExtra("airSpaceInfo");
		time = getIntent().getStringExtra("time");
		
		
		calendar = airPlaneInfo.getCalendar();
		// City names go into the TextViews first because getDataFromServer and getOrderFromServer
		// read them back from these views.
		tvStartCity.setText(airPlaneInfo.getFromCityName());
		tvEndCity.setText(airPlaneInfo.getToCityName());
		
		String url = "须知:为了您能够顺利登机,保证您的人身财产安全,请您仔细阅读《关于民航乘客携带锂电池及危险品乘机的限制性公告》";
		SpannableStringBuilder style = new SpannableStringBuilder(url);
		TextViewURLSpan myURLSpan = new TextViewURLSpan();
		// The clickable span covers characters 30 through 54 of the notice, end exclusive; if the
		// text is edited the indices must stay within its length.
		style.setSpan(myURLSpan, 30, 55, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvTakeNotice.setText(style);
		tvTakeNotice.setTextColor(getResources().getColor(R.color.tv_gray));
		// Without LinkMovementMethod, taps would not reach the ClickableSpan.
		tvTakeNotice.setMovementMethod(LinkMovementMethod.getInstance());
		
		getDataFromServer();
		// Content stays hidden behind the spinner until the init response arrives.
		sv.setVisibility(View.INVISIBLE);
		cpLoading.setVisibility(View.VISIBLE);
	}
	
	
	private void initView(AirInitOrderInfo data){
		// Only the value "1" offers insurance; any other value hides the row and clears the flag,
		// so totals use the uninsured fare.
		if(data.getIsInsurance().equals("1")){
			llInsurance.setVisibility(View.VISIBLE);
		}else{
			llInsurance.setVisibility(View.GONE);
			isBuyInsurance = false;
		}
		
		tvStartCity.setText(data.getFromCityName());
		tvEndCity.setText(data.getToCityName());
		tvStartTime.setText(data.getDepTime());
		tvEndTime.setText(data.getFallTime());
		// Each airport label is the airport name directly followed by the getOrgJetquay or
		// getDstJetquay text, with no separator.
		tvStartPort.setText(data.getDepAirport()+data.getOrgJetquay());
		tvEndPort.setText(data.getFallAirport()+data.getDstJetquay());
		tvAirInfo.setText(data.getAirline()+data.getFlightNo());
		// The date comes from the flight calendar, formatted by getDate, not from the server
		// response.
		tvTime.setText(getDate(calendar));
		tvWeek.setText(data.getWeekDate());
		tvPirceEvidence.setText("￥"+data.getExpressPrice());
		
		tvRoomType.setText(data.getSeatName());
		tvFlyTime.setText(data.getFlightTime());
		// Only "0" means no meal; any other value shows that a meal is served.
		if(data.getMeal().equals("0")){
			tvHaveFood.setText("无餐食");
		}else{
			tvHaveFood.setText("有餐食");
		}
		
		tvCancleFee.setText("￥"+data.getRefundPercentBeforePrice());
		tvChangeFee.setText("￥"+data.getChangePercentBeforePrice());
		
		tvInsurancePrice.setText("￥"+data.getInsurance());
		
		today.setTimeInMillis(today.getTimeInMillis());
		//同一天时应该隐藏保险
		if(compareCal(calendar, today)==0){
			llInsurance.setVisibility(View.GONE);
			isBuyInsurance = false;
		}
		//直接加载这次的订单列表
		if(FileUtil.readObject(mContext, FileUtil.Filename.AirOrderPassenger.toString())!=null){
			listPassengers = (ArrayList<AirPassenger>) FileUtil.readObject(mContext, FileUtil.Filename.AirOrderPassenger.toString());
			adapter = new AirEditOrderPassengerAdapter(mContext, listPassengers,airInitOrderInfo.getMaxNum());
			lvPassenger.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			adapter.setOnPassengerNumChanged(this);
		}
		
		// The total is computed only after the insurance flag has its final value for this load.
		tvTotalPrice.setText("¥"+getTotalPrice());
		tvInsuranceNum.setText(getTotalPassenger()+"");
	}


	@Override
	public void initWidget() {
		sp = new SharePreferenceUtil(mContext);
		llFaile = (LinearLayout) findViewById(R.id.ll_faile_airorderedit);
		tvResearch =  (TextView) findViewById(R.id.tv_research_airorderedit);
		tvResearch.setOnClickListener(this);
		sv = (ReboundScrollView) findViewById(R.id.cv_air_orderedit);
		llBlack = (LinearLayout) findViewById(R.id.ll_black_air_orderedit);
		cpLoading = (CircularProgress) findViewById(R.id.cp_loading_orderedit);
		
		ivBack = (ImageView) findViewById(R.id.air_back_btn);
		ivBack.setOnClickListener(this);
		
		tvAirInfo = (TextView) findViewById(R.id.tv_airinfo_air_orderedit);
		tvTime = (TextView) findViewById(R.id.tv_time_air_orderinfo);
		tvWeek = (TextView) findViewById(R.id.tv_week_air_orderinfo);
		tvStartCity = (TextView) findViewById(R.id.air_start_address);// 起飞城市
		tvEndCity = (TextView) findViewById(R.id.air_end_address);// 落地城市
		tvStartTime = (TextView) findViewById(R.id.chufa_time);// 出发时间
		tvEndTime = (TextView) findViewById(R.id.air_end_time);// 落地时间
		tvStartPort = (TextView) findViewById(R.id.air_start_airport);// 起飞机场
		tvEndPort = (TextView) findViewById(R.id.air_end_airport);// 落地机场
		tvRoomType = (TextView) findViewById(R.id.air_space_type);// 舱位类型
		tvHaveFood = (TextView) findViewById(R.id.air_have_meal);// 有无餐食
		tvFlyTime = (TextView) findViewById(R.id.air_time_flight);// 飞行时间
		tvCancleFee = (TextView) findViewById(R.id.air_cancellation_fee);// 退票费
		tvChangeFee = (TextView) findViewById(R.id.air_change_fees);// 改签费
		
		llDescOfFee = (LinearLayout) findViewById(R.id.air_instructions_rl);
		llDescOfFee.setOnClickListener(this);
		
		rlAddPassenger = (RelativeLayout) findViewById(R.id.rl_add_passenger_air_orderedit);
		rlAddPassenger.setOnClickListener(this);
		
		lvPassenger = (MyListView) findViewById(R.id.lv_passenger_air_orderedit);
		
		tvTakeNotice = (TextView) findViewById(R.id.tv_take_air_orderedit);
		tvTakeNotice.setOnClickListener(this);
		
		rlEvidence = (RelativeLayout) findViewById(R.id.rl_evidence_air_orderedit);
		rlEvidence.setOnClickListener(this);
		ivEvidence = (ImageView) findViewById(R.id.iv_evidence_air_orderedit);
		tvPirceEvidence = (TextView) findViewById(R.id.tv_price_evidence_air_orderedit);
		tvTimeEvidence = (TextView) findViewById(R.id.tv_time_selector_airsearch);
		
		rlAddress = (RelativeLayout) findViewById(R.id.rl_address_content_air_orderedit);
		rlAddress.setOnClickListener(this);
		tvName = (TextView) findViewById(R.id.tv_name_address_air_orderedit);
		tvPhone = (TextView) findViewById(R.id.tv_phone_address_air_orderedit);
		tvAddress = (TextView) findViewById(R.id.tv_address_air_orderedit);
		llAddressContent = (LinearLayout) findViewById(R.id.ll_address_content_air_orderedit);
		tvNoAddress = (TextView) findViewById(R.id.tv_no_address_content_air_orderedit);
		llContentEvidence = (LinearLayout) findViewById(R.id.ll_content_evidence_air_orderedit);
		
		etPhone = (EditText) findViewById(R.id.air_passengers_phone);
		tvInsurancePrice = (TextView) findViewById(R.id.air_momey);
		tvInsuranceNum = (TextView) findViewById(R.id.air_num_air_orderedit);
		ivBuyInsurance = (ImageView) findViewById(R.id.air_checked);
		ivBuyInsurance.setOnClickListener(this);
		llDescOfInsurance = (LinearLayout) findViewById(R.id.air_casualty_instructions_ll);
		llDescOfInsurance.setOnClickListener(this);
		
		rlTotalPrice = (RelativeLayout) findViewById(R.id.rl_totalprice_air_orderedit);
		rlTotalPrice.setOnClickListener(this);
		tvTotalPrice = (TextView) findViewById(R.id.air_tv_sum2);
		ivFlagPrice = (ImageView) findViewById(R.id.iv_flag_price_air_orderedit);
		llCommit = (LinearLayout) findViewById(R.id.air_ll_submit);
		llCommit.setOnClickListener(this);
		
		llInsurance = (LinearLayout) findViewById(R.id.ll_insurance_air_orderedit);
		
		// Alpha is only a visual hint; widgetClick still validates every tap on the submit area.
		if(etPhone.getText().length()==11 && getTotalPassenger()>0){
			llCommit.setAlpha(1f);	
		}else{
			llCommit.setAlpha(0.3f);	
		}
		
		
		// Rechecked on each edit: exactly 11 characters plus at least one passenger gives full
		// opacity.
		etPhone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(getTotalPassenger()>0 && etPhone.getText().length()==11){
					llCommit.setAlpha(1f);
				}else{
					llCommit.setAlpha(0.4f);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 从服务器获取初始化的数据
	 */
	private void getDataFromServer() {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		
		// Milliseconds as a decimal string with the last three digits dropped gives whole seconds,
		// e.g. 1234567890123 becomes "1234567890".
		String s = calendar.getTimeInMillis()+"";
		   s = s.substring(0, s.length()-3);
		map.put("fromTime", s);
		map.put("fromCityName",tvStartCity.getText().toString());
		map.put("toCityName",tvEndCity.getText().toString());
		map.put("airlineCode", airPlaneInfo.getAirlineCode());
		map.put("uniqueTicket", airSpaceInfo.getUniqueTicket());
		mAsyncHttpHelper.get(mContext,
				GlobalConfig.AIR_INIT_ORDER, map, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							final JSONObject response) {
						System.out.println("初始化订单的数据--》" + response.toString());
						try {
							// There are four outcomes: success with data, success with an empty
							// data array, failure with an empty array, and other failures.
							if (response.optBoolean("success")) {
								// Success with no order data shows the server message, and the
								// form stays hidden.
								if(response.opt("data").toString().equals("[]")){
									isLoadingFinish = true;
									sv.setVisibility(View.INVISIBLE);
									cpLoading.setVisibility(View.GONE);
									Toast.makeText(mContext, response.opt("message").toString(), Toast.LENGTH_SHORT).show();
								}else{
									// The data object is mapped by Gson onto AirInitOrderInfo
									// before initView fills the form from it.
									Gson gson = new Gson();
									airInitOrderInfo = gson.fromJson(response.optJSONObject("data").toString(), AirInitOrderInfo.class);
									initView(airInitOrderInfo);
									isLoadingFinish = true;
									sv.setVisibility(View.VISIBLE);
									cpLoading.setVisibility(View.GONE);
								}
							}else{
								// A failure with an empty data array opens a dialog whose only
								// button closes this screen; other failures just show a toast.
								if(response.opt("data").toString().equals("[]")){
									//出现查多次查询弹窗
									sv.setVisibility(View.INVISIBLE);
									cpLoading.setVisibility(View.GONE);
									showResearchDialog(response.optString("message"));
								}else{
									sv.setVisibility(View.INVISIBLE);
									cpLoading.setVisibility(View.GONE);
									Toast.makeText(mContext, response.optString("message"), Toast.LENGTH_SHORT).show();
								}
								isLoadingFinish = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
							System.out.println("解析错误--》" + e.toString());
							isLoadingFinish = true;
							sv.setVisibility(View.VISIBLE);
							cpLoading.setVisibility(View.GONE);
						}
					}
					// On a network failure, the form is shown with only what initData had filled
					// in.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.makeText(mContext, "获取订单信息失败",Toast.LENGTH_SHORT).show();
						isLoadingFinish = true;
						sv.setVisibility(View.VISIBLE);
						cpLoading.setVisibility(View.GONE);
					}

					// The JSON-body failure is routed to the string overload, so both failure
					// kinds share one handling path.
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
					}
				});
	}
	
	private void getOrderFromServer() {
		// The loading dialog is dismissed in every response callback below.
		LoadingProgressDialog.show(mContext, "正在提交订单");
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		
		String s = calendar.getTimeInMillis()+"";
		   s = s.substring(0, s.length()-3);
		   map.put("fromTime", s);
		   map.put("airlineCode", airPlaneInfo.getAirlineCode());
		map.put("uniqueTicket", airSpaceInfo.getUniqueTicket());
		map.put("fromCityName", tvStartCity.getText().toString());
		map.put("toCityName", tvEndCity.getText().toString());
		map.put("contactMobile", etPhone.getText().toString());
		map.put("platform", airPlaneInfo.getPlatform());
		// The price sent is the client-side total from getTotalPrice, as an integer string.
		map.put("orderPrice", getTotalPrice());
		map.put("passengers", getQuPiaoRen());
		
		if(isBuyInsurance){
			map.put("isInsurance", "1");
		}else{
			map.put("isInsurance", "0");
		}
		// addressId is sent only with a voucher; widgetClick has already required it to be nonzero
		// in that case.
		if(isBuyEvidence){
			map.put("isNeedVoucher", "1");
			map.put("addressId", addressId);
		}else{
			map.put("isNeedVoucher", "0");
		}
		
		// Blocks back handling and repeat submits while the post is in flight.
		isLoadingFinish = false;
		
		mAsyncHttpHelper.post(mContext,
				GlobalConfig.AIR_GET_ORDER, map, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							final JSONObject response) {
						LoadingProgressDialog.dismissDialog();
						System.out.println("生成订单的数据--》" + response.toString());
						try {
							// The returned orderId is passed to the payment screen; this activity
							// stays on the back stack.
							if (response.optBoolean("success")) {
								orderId = (String) response.optJSONObject("data").opt("orderId");
								Intent i = new Intent();
								i.putExtra("orderId", orderId);
								i.setClass(mContext, AirOrderpaymentActivity.class);
								startActivity(i);

							}else{
								// Only failures whose data is an empty array show the server
								// message; other failures show nothing.
								if(response.optString("data").equals("[]")){
									showDialog(response.optString("message"));
								}
								
							}
						} catch (Exception e) {
							isLoadingFinish = true;
							e.printStackTrace();
							System.out.println("解析错误--》" + e.toString());
							llFaile.setVisibility(View.VISIBLE);
						}
						// Reached after the try on every success path: restores the form and
						// re-enables submit, which widgetClick disabled before posting.
						isLoadingFinish = true;
						sv.setVisibility(View.VISIBLE);
						cpLoading.setVisibility(View.GONE);
						llCommit.setEnabled(true);
					}
					// A network failure also reveals the llFaile panel.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						isLoadingFinish = true;
						System.out.println("获取订单失败的数据--》"+responseString);
						isLoadingFinish = true;
						sv.setVisibility(View.VISIBLE);
						cpLoading.setVisibility(View.GONE);
						LoadingProgressDialog.dismissDialog();
						llCommit.setEnabled(true);
					
						llFaile.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
					}
				});
	}
	
	/**
	 *查多次提示
	 */
	private void showResearchDialog(String message){
		// The single button finishes this activity, sending the user back to search again.
		DeleteTicketPeopleDialog.Builder builder = new DeleteTicketPeopleDialog.Builder(
				mContext);
		builder.setMessage(message);
		builder.setPositiveButton("重新搜索",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.create().show();
	}
	
	/**
	 *  获取取票人
	 */
	private String getQuPiaoRen(){
		// Each passenger becomes a map with name and idCard, and Gson serializes the list as a
		// JSON array, e.g. [{"name":…,"idCard":…}]; an empty list gives "[]". The JSON is then
		// passed through Base64Coder.encodeString before being sent.
		Gson gson = new Gson();
		List<Map<String, String>> parameters = new ArrayList<Map<String, String>>();
		for(int i=0;i<listPassengers.size(); i++){
			Map<String, String> map = new HashMap<String, String>();
			AirPassenger pass = listPassengers.get(i);
			map.put("name", pass.getName());
			map.put("idCard", pass.getIdCard());
			
			parameters.add(map);
		}
		System.out.println("传个服务器的联系人："+listPassengers.size());
		APPLogger.i("拼接取票人的json数组",String.valueOf(parameters.size()));
		String zip =  Base64Coder.encodeString(gson.toJson(parameters));
		APPLogger.i("拼接取票人的json数组加密",String.valueOf(zip.length()));
		return zip;
	}
	
	private String getDate(Calendar mCalendar) {
		// Month and day, two digits each, joined by a dash.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
		return sdf.format(mCalendar.getTime());
	}

	/**
	 * 退出提示
	 */
	private void showExitDialog(){
		// The positive button keeps the user on the form; the negative one dismisses the dialog
		// and finishes.
		DeleteTicketPeopleDialog.Builder builder = new DeleteTicketPeopleDialog.Builder(
				mContext);
		builder.setMessage("订单马上完成，你确定离开吗？");
		builder.setPositiveButton("继续填写",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("离开", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.create().show();
	}
	
	/**
	 * 取消购买保险提示
	 */
	private void showCancleInsuranceDialog(String price1,String price2){
		// price1 is the insured fare and price2 the uninsured one. Confirming keeps insurance; the
		// negative button clears the flag, resets the icon, and recomputes the count and total.
		DeleteTicketPeopleDialog.Builder builder = new DeleteTicketPeopleDialog.Builder(
				mContext);
		builder.setMessage("购买保险可享受优惠套餐价格，取消保险购买，机票将由￥"+price1+"恢复至￥"+price2);
		builder.setPositiveButton("确定购买",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消购买", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ivBuyInsurance.setImageResource(R.drawable.icon_not_checked);
				isBuyInsurance = false;
				tvInsuranceNum.setText(getTotalPassenger()+"");
				tvTotalPrice.setText("¥"+getTotalPrice());
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * OK re-enables submit, which widgetClick disabled before validating.
	 */
	private void showDialog(String message){
		DeleteTicketPeopleDialog.Builder builder = new DeleteTicketPeopleDialog.Builder(
				mContext);
		builder.setMessage(message);
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						llCommit.setEnabled(true);
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	@Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is intercepted only after loading; before that the default handling runs.
		if (event.getKeyCode()==KeyEvent.KEYCODE_BACK) {
			if(isLoadingFinish){
				showExitDialog();
				return true;
			}
		}
       return super.onKeyDown(keyCode, event);   }


	/**
	 * 获取总订单价格
	 */
	private String getTotalPrice(){
		// Example: fare 500, insurance 30, airport tax 50, fuel tax 0, two passengers gives
		// (500+30+50+0)*2 = 1160, plus an express price of 20 with an itinerary, giving 1180.
		// Uninsured, getBenifixPrice 520 gives (520+50+0)*2 = 1140.
		String price = "0";
		
		// With no passengers the total is "0", whatever the flags.
		if(getTotalPassenger()==0){
			price = "0";
			return price;
		}
		
		// Before order info arrives the total is "0"; otherwise every price getter must hold a
		// parseable number, or Float.parseFloat throws.
		if(airInitOrderInfo!=null){
			price = airInitOrderInfo.getPrice();
			float orderPrice = 0;
			if(isBuyInsurance){
				price = airInitOrderInfo.getInsurance();
				orderPrice = Float.parseFloat(airInitOrderInfo.getPrice())+Float.parseFloat(price)+ Float.parseFloat(airInitOrderInfo.getbAirportTax())+Float.parseFloat(airInitOrderInfo.getbFuelTax());
				// 含燃油税的价格*人数+意外险*人数
				orderPrice = orderPrice * getTotalPassenger();
			}else{
				price = airInitOrderInfo.getBenifixPrice();
				orderPrice = (Float.parseFloat(price)+ Float.parseFloat(airInitOrderInfo.getbAirportTax())+Float.parseFloat(airInitOrderInfo.getbFuelTax())) * getTotalPassenger();
			}
			if(isBuyEvidence){
				 orderPrice += Float.parseFloat(airInitOrderInfo.getExpressPrice());
			}
			// The int cast truncates any fraction, e.g. 1180.9 becomes "1180".
			price = (int) orderPrice +"";
		}else{
			price = "0";
		}
		
		return price;
	}
	
	/**
	 * 获取乘机人数量
	 */
	private int getTotalPassenger(){
		// A null list counts as zero passengers.
		if(listPassengers!=null){
			return listPassengers.size();
		}else{
			return 0;
		}
	}
	
	/**
	 * Fields 1, 2 and 5 are Calendar YEAR, MONTH and DAY_OF_MONTH, so the time of day is ignored.
	 * It returns 1, -1 or 0 as the first calendar's day is later, earlier or the same.
	 */
	private int compareCal(Calendar paramCalendar1, Calendar paramCalendar2) {
		int i = 1;
		if (paramCalendar1.get(1) > paramCalendar2.get(1)) {
			i = 1;
		} else if (paramCalendar1.get(1) < paramCalendar2.get(1)) {
			i = -1;
		} else if (paramCalendar1.get(2) > paramCalendar2.get(2)) {
			i = 1;
		} else if (paramCalendar1.get(2) < paramCalendar2.get(2)) {
			i = -1;
		} else if (paramCalendar1.get(5) > paramCalendar2.get(5)) {
			i = 1;
		} else if (paramCalendar1.get(5) < paramCalendar2.get(5)) {
			i = -1;
		} else {
			i = 0;
		}
		return i;
	}
	
	/**
	 * 计算总价后调用popwindow显示
	 */
	private void showPopWindow() {
		View view = View.inflate(mContext, R.layout.pop_content_air_orderedit, null);
		popupWindow = new PopupWindow(mContext);
		popupWindow.setContentView(view);
		// 设置PopupWindow的宽和高
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 要想监听菜单里控件的事件，就必须要调用此方法获得焦点
		popupWindow.setFocusable(true);
		// 设置PopupWindow弹出窗体的背景
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setOnDismissListener(this);
		// 设置popupWindow的动画样式
		popupWindow.setAnimationStyle(R.style.MyPopStyle);

		initPopView(view);

		// measure(0, 0) measures the bottom bar with unspecified size; offsetting by its height
		// places the popup just above the bar.
		RelativeLayout rlBottom = (RelativeLayout) findViewById(R.id.rl_bottom_air_orderedit);
		rlBottom.measure(0, 0);
		int height = rlBottom.getMeasuredHeight();
		popupWindow.showAtLocation(rlBottom, Gravity.BOTTOM, 0, height);
	}

	/**
	 * airInitOrderInfo must be non-null here. The rows mirror getTotalPrice: the insured fare plus
	 * an insurance line, or the uninsured fare with that row hidden; the express row appears only
	 * with an itinerary.
	 */
	private void initPopView(View view) {
		RelativeLayout rlInsurance = (RelativeLayout) view.findViewById(R.id.rl_insurance_pop_air_orderedit);
		RelativeLayout rlEvidence = (RelativeLayout) view.findViewById(R.id.rl_evidence_pop_air_orderedit);
		TextView tvPrice1 = (TextView) view.findViewById(R.id.tv_price1_air_orderedit);
		TextView tvPrice2 = (TextView) view.findViewById(R.id.tv_price2_air_orderedit);
		TextView tvPrice3 = (TextView) view.findViewById(R.id.tv_price3_air_orderedit);
		TextView tvPrice4 = (TextView) view.findViewById(R.id.tv_price4_air_orderedit);
		TextView tvPrice5 = (TextView) view.findViewById(R.id.tv_price5_air_orderedit);
		
		TextView tvNum1 = (TextView) view.findViewById(R.id.tv_num1_pop_air_orderedit);
		TextView tvNum2 = (TextView) view.findViewById(R.id.tv_num2_pop_air_orderedit);
		TextView tvNum3 = (TextView) view.findViewById(R.id.tv_num3_pop_air_orderedit);
		
		if(isBuyInsurance){
			tvPrice1.setText("￥"+airInitOrderInfo.getPrice());
			tvPrice4.setText("￥"+airInitOrderInfo.getInsurance());
			tvNum3.setText(getTotalPassenger()+"");
			rlInsurance.setVisibility(View.VISIBLE);
		}else{
			tvPrice1.setText("￥"+airInitOrderInfo.getBenifixPrice());
			tvNum3.setText("0");
			rlInsurance.setVisibility(View.GONE);
		}
		
		if(isBuyEvidence){
			tvPrice5.setText("￥"+airInitOrderInfo.getExpressPrice());
			rlEvidence.setVisibility(View.VISIBLE);
		}else{
			rlEvidence.setVisibility(View.GONE);
		}
		
		// The "+" suffix joins the airport tax and fuel tax figures visually.
		tvPrice2.setText("￥"+airInitOrderInfo.getbAirportTax()+"+");
		tvPrice3.setText("￥"+airInitOrderInfo.getbFuelTax());
		
		// Fare and tax rows are charged per passenger, so both show the passenger count.
		tvNum1.setText(getTotalPassenger()+"");
		tvNum2.setText(getTotalPassenger()+"");
		System.out.println(getTotalPassenger()+"");
	}

	@Override
	public void onDismiss() {
		// Undoes what the total-price click set up: hides the overlay and points the arrow back
		// up.
		llBlack.setVisibility(View.GONE);
		ivFlagPrice.setImageResource(R.drawable.arr_gray_up);
	}

	@Override
	public void onPassengerNumChanged(int num) {
		// The num argument is ignored; the count is read from listPassengers, which is the same
		// list the adapter was given.
		tvInsuranceNum.setText(getTotalPassenger()+"");
		tvTotalPrice.setText("¥"+getTotalPrice());
		if(etPhone.getText().length()==11 && getTotalPassenger()>0){
			llCommit.setAlpha(1f);	
		}else{
			llCommit.setAlpha(0.3f);	
		}
	}
//转换时间
		  public String changeToTime(String time){
			  // Parses yyyy-MM-dd HH:mm:ss and keeps the first 10 characters of the epoch
			  // milliseconds, which equals seconds for any 13-digit value. Input in any other
			  // format leaves times null.
			  SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			  String times = null;
			  Date date = new Date();
			  try {
				 date = sdr.parse(time);
				 times = date.getTime()+"";
			} catch (ParseException e) {
				e.printStackTrace();
			}
			times = times.substring(0, 10);
			  return times;
		  }
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.air_back_btn:
			// Before loading ends, the back button does nothing.
			if(isLoadingFinish){
				showExitDialog();
			}
			
			break;
		case R.id.air_instructions_rl:
			if(airInitOrderInfo!=null){
				
				Intent endorseIntent = new Intent();
				Bundle bundle = new Bundle();
				// The date plus the departure time and ":00" matches changeToTime's pattern. The
				// endorse screen receives the departure in seconds and the fare that matches the
				// current insurance choice.
				String myTime = time+" "+airInitOrderInfo.getDepTime()+":00";
				bundle.putSerializable("airInitOrderInfo", airInitOrderInfo);
				endorseIntent.putExtras(bundle);
				endorseIntent.putExtra("myTime", changeToTime(myTime));
				if (isBuyInsurance) {
					endorseIntent.putExtra("price", airInitOrderInfo.getPrice());
				} else {
					endorseIntent.putExtra("price", airInitOrderInfo.getBenifixPrice());
				}
				endorseIntent.setClass(this, AirEndorseBackActivity.class);
				startActivity(endorseIntent);
			}else{
				showLongToast("获取数据失败");
			}
			break;
		case R.id.rl_add_passenger_air_orderedit:// 进入添加乘机人界面
			// The selector gets the current list and the maximum count; its result comes back
			// under request 404 in onActivityResult.
			if(listPassengers!=null && airInitOrderInfo!=null){
				Intent intent = new Intent(mContext, AirPassengerSelectActivity.class);
				intent.putExtra("listSelect", listPassengers);
				intent.putExtra("leftNum", airInitOrderInfo.getMaxNum());
				startActivityForResult(intent, 404);
			}	
			break;
		case R.id.air_casualty_instructions_ll:// 进入意外险说明
			Intent intent = new Intent();
			intent.setClass(this, AirCasualtyActvity.class);
			startActivity(intent);
			break;
		case R.id.air_checked:// 购买意外险
			// While insurance is on, a tap only opens the confirmation, and the flag ends true, so
			// insurance stays on until the dialog's cancel button clears it. Turning it on takes
			// effect at once.
			if(isBuyInsurance){
				getTotalPrice();
				isBuyInsurance = false;
				getTotalPrice();
				isBuyInsurance = true;
				showCancleInsuranceDialog(airInitOrderInfo.getPrice(), airInitOrderInfo.getBenifixPrice());
			}else{
				isBuyInsurance = true;
				ivBuyInsurance.setImageResource(R.drawable.icon_checked);
				tvInsuranceNum.setText(getTotalPassenger()+ "");
				tvTotalPrice.setText("¥"+getTotalPrice());
			}
			break;
		case R.id.rl_evidence_air_orderedit:// 行程单
			// Turning the itinerary on pre-fills the address saved at submit time, but only if all
			// three strings exist and the id is nonzero. Otherwise the no-address text shows and
			// addressId keeps its previous value.
			if(isBuyEvidence){
				ivEvidence.setImageResource(R.drawable.icon_not_checked);
				llContentEvidence.setVisibility(View.GONE);
				isBuyEvidence = false;
			}else{
				ivEvidence.setImageResource(R.drawable.icon_checked);
				llContentEvidence.setVisibility(View.VISIBLE);
				isBuyEvidence = true;
				SharedPreferences sp2 = getSharedPreferences(sp.getLoginName()+"_locationmodel", MODE_PRIVATE);
					String name = sp2.getString("name", null);
					String phone = sp2.getString("phone", null);
					String address = sp2.getString("address", null);
					int addressID = sp2.getInt("addressID", 0);
				if(name != null && phone!=null && address!=null && addressID!=0){
					llAddressContent.setVisibility(View.VISIBLE);
					tvNoAddress.setVisibility(View.GONE);
					tvName.setText(name);
					tvPhone.setText(phone);
					tvAddress.setText(address);
					addressId = addressID;
				}else{
					llAddressContent.setVisibility(View.GONE);
					tvNoAddress.setVisibility(View.VISIBLE);
				}
			}
			// Recomputed on both paths because the express price is added only while isBuyEvidence
			// is true.
			tvTotalPrice.setText("¥"+getTotalPrice());
			break;
		case R.id.rl_address_content_air_orderedit:// 收货地址
			Intent intent2 = new Intent(mContext,
					AirAddressSelectActivity.class);
			if (selectAddress != null) {
				intent2.putExtra("selectAddress", selectAddress);
			}
			// The chosen address returns under request 405, paired with result 505.
			startActivityForResult(intent2, 405);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.tv_take_air_orderedit:
			Intent intent1 = new Intent();
			intent1.setClass(this, AirCarryRestrictionsActivity.class);
			startActivity(intent1);
			break;
		case R.id.tv_research_airorderedit:
			finish();
			break;
		case R.id.rl_totalprice_air_orderedit:
			if(isLoadingFinish){
				// The breakdown opens only after loading and with at least one passenger, since
				// initPopView reads airInitOrderInfo.
				if(listPassengers.size()!=0 && listPassengers!=null){
					showPopWindow();
					llBlack.setVisibility(View.VISIBLE);
					ivFlagPrice.setImageResource(R.drawable.arr_gray_down);
				}
			}
			break;
		case R.id.air_ll_submit:
			// Submit is disabled first to block double posts. Each validation failure re-enables
			// it through showDialog's OK, and getOrderFromServer re-enables it in its callbacks.
			// Checks run in order: empty phone, phone format via AppUtil.isMobileNO, address when
			// an itinerary is wanted, then connectivity.
			if(isLoadingFinish){
				llCommit.setEnabled(false);
				if(listPassengers.size()!=0 && listPassengers!=null){
					if(etPhone.getText().toString().equals("")){
						showDialog("手机号不能为空！");
					}else if(!AppUtil.isMobileNO(etPhone.getText().toString())){
						showDialog("请输入正确的手机号！");
					}else if(isBuyEvidence && addressId==0){
						showDialog("请选择配送地址！");
					}else if(!InternetUtil.isNetWorking(mContext)){
						showDialog("订单提交失败，请检查网络是否正常！");
					}else{
						getOrderFromServer();
					}
				}else{
					showDialog("请添加乘机人");
				}
				// Runs after validation whatever its result, saving the chosen address under the
				// per-user preference file that the itinerary toggle reads to pre-fill it.
				if(selectAddress!=null){
					SharedPreferences sp2 = getSharedPreferences(sp.getLoginName()+"_locationmodel", MODE_PRIVATE);
					SharedPreferences.Editor editor = sp2.edit();
					editor.putString("name", selectAddress.getName());
					editor.putString("phone", selectAddress.getTel());
					editor.putString("address", selectAddress.getProvince()+selectAddress.getCity()+selectAddress.getArea()+selectAddress.getAddress());
					editor.putInt("addressID", selectAddress.getAddressId());
					editor.commit();
				}
				}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and the result code must match. The returned list replaces the
		// current one, and the adapter is rebuilt on it. The list is also saved for initView to
		// restore on a later visit, and the count, total and submit alpha are refreshed.
		if (requestCode == 404 && resultCode == 504) {
			if (listPassengers != null) {
				listPassengers.clear();
			} else {
				listPassengers = new ArrayList<AirPassenger>();
			}
			listPassengers = (ArrayList<AirPassenger>) data.getSerializableExtra("listSelect");

			adapter = new AirEditOrderPassengerAdapter(mContext, listPassengers, airInitOrderInfo.getMaxNum());
			lvPassenger.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			adapter.setOnPassengerNumChanged(this);
			FileUtil.saveObject(mContext, listPassengers, FileUtil.Filename.AirOrderPassenger.toString());
			tvInsuranceNum.setText(getTotalPassenger() + "");
			tvTotalPrice.setText("¥"+getTotalPrice());
			
			if(etPhone.getText().length()==11 && getTotalPassenger()>0){
				llCommit.setAlpha(1f);	
			}else{
				llCommit.setAlpha(0.3f);	
			}
			
		}
		if (requestCode == 405 && resultCode == 505) {
			// A missing address extra leaves the previously shown address and addressId in place.
			selectAddress = (AirAddressinfo) data.getSerializableExtra("selectAddress");
			if (selectAddress != null) {
				llAddressContent.setVisibility(View.VISIBLE);
				tvNoAddress.setVisibility(View.GONE);
				tvName.setText(selectAddress.getName());
				tvPhone.setText(selectAddress.getTel());
				tvAddress.setText(selectAddress.getProvince()+ selectAddress.getCity() + selectAddress.getArea()+ selectAddress.getAddress());
				addressId = selectAddress.getAddressId();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 自定义URLSpan
	 */
	private class TextViewURLSpan extends ClickableSpan {
		@Override
		public void updateDrawState(TextPaint ds) {
			// Draws the span red without an underline, unlike the gray surrounding text.
			ds.setColor(getResources().getColor(R.color.tv_red));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			// Opens the same carry-restriction screen as a click on tvTakeNotice itself.
			Intent intent = new Intent(getApplicationContext(),
					AirCarryRestrictionsActivity.class);
			startActivity(intent);
		}
	}
}
