/*
 * Shows an unpaid ticket order with a live payment countdown and starts WeChat payment for it.
 * onCreate registers the WeChat API and requests the order by its id. A successful reply is stored
 * in CacheManager and fed to the detail list adapter and to initDataUI, which fills the labels and
 * starts the countdown. Submit checks that WeChat is installed and new enough, then payWeiXin asks
 * the server for pay parameters and hands them to WeChat. payWeiXin needs the fetched order, so a
 * tap before the detail reply arrives does nothing.
 */
package com.elvirix.ticket.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.TicketOrderDetailListAdapter;
import com.elvirix.ticket.bean.OrderPay;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.base.BaseActivity;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.view.MyListView;
import com.elvirix.ticket.config.CacheManager;
import com.elvirix.ticket.config.GlobalConfig;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TicketOrderConfirmActivity extends BaseActivity<TicketOrderConfirmActivity> {

	private ImageView back_btn;
	private LinearLayout llayout_order_detail;
	private ImageView iv_flag;
	private MyListView lv_list;
	private TicketOrderDetailListAdapter adapter;
	/**
	 * Whether the detail list is expanded; it starts false, so the first tap on the header shows
	 * it.
	 */
	private boolean isUp = false;
	/**
	 * Static handle to the live screen, set in initWidget and cleared in onDestroy only if it
	 * still points to this instance.
	 */
	public static TicketOrderConfirmActivity instance = null;
	
	private TextView tv_time;
	private TextView tv_name;
	private TextView tv_sum0;
	private TextView tv_sum1;
	private TextView tv_sum2;
	private RelativeLayout rl_zhifubao;
	private RelativeLayout rl_weixin;
	private ImageView iv_zhifubao;
	private ImageView iv_weixin;
	private LinearLayout ll_submit;
	/**
	 * Set to 0 by the rl_zhifubao row and to 1 by the rl_weixin row; starts at 1.
	 */
	private int payType = 1;
	
	private OrderPay order;
	private String id;
	
	private IWXAPI api;
	
	/**
	 * Created when order data arrives; null until then, which onDestroy checks before cancelling.
	 */
	private MyCountDownTimer timer = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		id = getIntent().getStringExtra("id");
		setContentView(R.layout.activity_ticket_order_confirm);
		// The WeChat API handle is created and the app registered before any payment call uses it.
		api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp("YOUR_WECHAT_APP_ID");
		super.onCreate(savedInstanceState);
		reqDate();
	}

	@Override
	public void initWidget() {
		instance = this;
		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		llayout_order_detail = (LinearLayout) findViewById(R.id.llayout_order_detail);
		llayout_order_detail.setOnClickListener(this);
		iv_flag = (ImageView) findViewById(R.id.iv_flag);
		lv_list = (MyListView) findViewById(R.id.lv_list);
		lv_list.setDividerHeight(0);
		
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sum0 = (TextView) findViewById(R.id.tv_sum0);
		tv_sum1 = (TextView) findViewById(R.id.tv_sum1);
		tv_sum2 = (TextView) findViewById(R.id.tv_sum2);
		ll_submit = (LinearLayout) findViewById(R.id.ll_submit);
		ll_submit.setOnClickListener(this);
		rl_zhifubao = (RelativeLayout) findViewById(R.id.rl_zhifubao);
		rl_zhifubao.setOnClickListener(this);
		rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
		rl_weixin.setOnClickListener(this);
		iv_zhifubao = (ImageView) findViewById(R.id.iv_zhifubao);
		iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.llayout_order_detail:
			if(isUp){
				lv_list.setVisibility(View.GONE);
				iv_flag.setBackgroundResource(R.drawable.gray_down);
			}else{
				lv_list.setVisibility(View.VISIBLE);
				iv_flag.setBackgroundResource(R.drawable.gray_up);
			}
			isUp = !isUp;
			break;
		case R.id.rl_zhifubao:
			payType = 0;
			break;
		case R.id.rl_weixin:
			payType = 1;
			break;
		case R.id.ll_submit:
			if(!api.isWXAppInstalled()){
				Toast.makeText(mContext, "您没有安装微信，请先安装！", Toast.LENGTH_SHORT).show();
				return ;
			}
			// Stops with a message when the installed WeChat reports a supported-API value below
			// this threshold.
			if(api.getWXAppSupportAPI() < 0x22000001){
				Toast.makeText(mContext, "您的微信版本不支持微信支付！", Toast.LENGTH_SHORT).show();
				return ;
			}
			payWeiXin();
			break;
		default:
			break;
		}
	}
	
	private void reqDate(){
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		String url = GlobalConfig.BASE_URL + "me/attraction/order/" + id + "/detailForPay";
		mAsyncHttpHelper.get(this, url, map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				try {
					// Success here is a numeric code of 10000, unlike payWeiXin, which checks a
					// boolean "success" field.
					if (jsonObject.optInt("code") == 10000) {
						Gson gson = new Gson();
						// A missing "data" object throws here and is only printed, so the screen
						// stays unfilled and no timer starts.
						order = gson.fromJson(jsonObject.optJSONObject("data").toString(), OrderPay.class);
						CacheManager.setOrder(order);
						adapter = new TicketOrderDetailListAdapter(mContext, order);
						lv_list.setAdapter(adapter);
						initDataUI(order);
					}else{
						Toast.makeText(mContext, jsonObject.optString("message"), 2000).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				APPLogger.i("获取支付页订单的数据：", jsonObject.toString());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				APPLogger.i("err", responseString);
			}
		});
	}
	
	private void payWeiXin(){
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		// Without a fetched order there is no order id for the pay URL, so nothing is sent.
		if(order == null)
			return;
		String url = GlobalConfig.BASE_URL + "me/orders/" + order.getOrderId() + "/appWxPayId";
		mAsyncHttpHelper.post(this, url, map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				try {
					if (jsonObject.optBoolean("success")) {
						// optString yields the JSON text whether "data" is a nested object or a
						// string, so re-parsing works for both.
						JSONObject _json = new JSONObject(jsonObject.optString("data"));
						PayReq request = new PayReq();
						request.appId = _json.optString("appid");
						request.partnerId = _json.optString("partnerid");
						request.prepayId = _json.optString("prepayid");
						request.nonceStr = _json.optString("noncestr");
						request.timeStamp= _json.optString("timestamp");
						// The "package" key maps to packageValue because package is a Java
						// keyword.
						request.packageValue = _json.optString("package");
						request.sign= _json.optString("sign");
						api.sendReq(request);
					}else{
						Toast.makeText(mContext, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				APPLogger.i("获取支付页订单的数据：", jsonObject.toString());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				APPLogger.i("err", responseString);
			}
		});
	}
	
	private void initDataUI(OrderPay order){
		tv_time.setText(secToTime(order.getLeftTime()));
		tv_name.setText(order.getTicketName());
		tv_sum0.setText("￥" + order.getPrice());
		tv_sum1.setText("￥" + order.getPrice());
		tv_sum2.setText("￥" + order.getPrice());
		// Left time is in seconds; CountDownTimer wants milliseconds and ticks every second.
		timer = new MyCountDownTimer(order.getLeftTime() * 1000);
		timer.start();
	}
	
	/**
	 * Formats seconds as minutes and seconds, or as hours, minutes and seconds from one hour on.
	 * Example: 125 gives minute 2, second 5, "02分05秒"; 3725 gives minute 62, so hour 1, minute 2,
	 * second 3725 − 3600 − 120 = 5, "1小时02分05秒". Zero or less gives "00:00", and 100 hours or more
	 * (360000 s) gives "99:59:59".
	 */
	private String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time <= 0)
            return "00:00";
        else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = unitFormat(minute,false) + "分" + unitFormat(second,false) + "秒";
            }
            else {
                hour = minute / 60;
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour,true) + "小时" + unitFormat(minute,false) + "分" + unitFormat(second,false) + "秒";
            }
        }
        return timeStr;
    }
    
    /**
     * Pads 0–9 with a leading zero except for hours; negatives and values of 10 or more are
     * printed unchanged.
     */
    private String unitFormat(int i,boolean ishour) {
        String retStr = null;
        if (i >= 0 && i < 10) {
        	if(ishour)
        		retStr = Integer.toString(i);
        	else
        		retStr = "0" + Integer.toString(i);
        }
        else
            retStr = "" + i;
        return retStr;
    }
	
    @Override
	protected void onDestroy() {
    	// Cancelling stops onTick from writing to tv_time after the screen is gone.
    	if(timer != null)
    		timer.cancel();
    	if(instance == this)
    		instance = null;
		super.onDestroy();
	}
    
    class MyCountDownTimer extends CountDownTimer{
    	public MyCountDownTimer(long millisInFuture){
    		super(millisInFuture, 1000);
    	}
		@Override
		public void onFinish() {
			// Only the label changes on expiry; the order itself is not touched here.
			tv_time.setText("订单超时已取消");
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Example: 59500 ms left shows "00分59秒"; the fractional second is dropped.
			tv_time.setText(secToTime((int)millisUntilFinished / 1000));
		}
    }
    
}
