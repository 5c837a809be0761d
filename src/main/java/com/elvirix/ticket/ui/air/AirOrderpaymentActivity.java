/*
 * Shows a flight-ticket order that is waiting for payment, and starts payment through one of three
 * channels: Alipay, WeChat or a bank WAP page. Views are bound and orderId is read from the
 * Intent. Order details are fetched by reqData, which runs again on every onResume; a good
 * response fills the views through initView and starts a MyCountDownTimer from the order's
 * deadline seconds. The submit button dispatches on payType. Alipay data runs in PayTask on a
 * worker thread and returns through handler; WeChat prepay fields go to IWXAPI.sendReq; the bank
 * path posts signed fields and opens AirGuangDaPayActivity with request code 408. isFishlLoaded
 * blocks submitting until the first detail response arrives, and air_ll_submit's clickability is
 * switched off and on around each request.
 */
package com.elvirix.ticket.ui.air;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.elvirix.ticket.R;
import com.elvirix.ticket.alipay.PayResult;
import com.elvirix.ticket.bean.air.AirOrderInfo;
import com.elvirix.ticket.bean.air.GuangDaPayResultInfo;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.base.BaseActivity;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.Base64Coder;
import com.elvirix.ticket.common.utils.InternetUtil;
import com.elvirix.ticket.common.utils.NumberUtil;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.elvirix.ticket.common.view.CircularProgress;
import com.elvirix.ticket.common.view.ReboundScrollView;
import com.elvirix.ticket.config.CacheManager;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.dialog.CountdownDialog;
import com.elvirix.ticket.dialog.DeleteTicketPeopleDialog;
import com.elvirix.ticket.dialog.LoadingProgressDialog;
import com.elvirix.ticket.ui.scenic.PayResultActivity;
import com.elvirix.ticket.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import cz.msebera.android.httpclient.Header;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机票支付界面
 *
 */
public class AirOrderpaymentActivity extends BaseActivity<AirOrderpaymentActivity> implements OnClickListener {
	/**
	 * Checkmark images for the payment rows; widgetClick makes the chosen row's mark VISIBLE and
	 * the others INVISIBLE whenever it changes payType.
	 */
	private ImageView air_order_payment_back_btn,
	// 定义选择支付方式--,银行卡，支付宝，微信
	air_payment_yinhanka_gou, air_payment_zhifubao_gou, air_payment_weixingou, ivCheckedGuangDa;
	private RelativeLayout air_payment_zhifubao_rl,
	// 微信支付
	air_payment_weixin_rl,
	// 光大支付
	rlGuangDa,
	// 定义选择支付方式--,银行卡
	air_payment_yinhanka_rl;
	// 定义支付金额
	private TextView air_tv_sum2, air_order_pay, fm_order_payment_refresh_tv,
	// 出发城市-到达城市
	air_payment_startcity, air_payment_endtcity,
	// 出发时间
	air_payment_startdate, fm_order_payment_text, air_order_pay_time;
	// 提交订单的按钮
	private LinearLayout air_ll_submit, fm_order_payment_empty;
	// 底部的view
	private RelativeLayout rl_bottom, order_payment_orderitem;
	// 机票订单实体
	private AirOrderInfo airOrderInfo = null;
	private ReboundScrollView fm_order_payment_scrollview;
	private CircularProgress fm_order_payment_loading;
	private CountdownDialog dialog;// 倒计时dialog
	private SharePreferenceUtil sp;// sharePerferenceUtil
	private Calendar selectCalendar;
	private String orderId;// 订单id
	private MyCountDownTimer timer = null;// 倒计时
	/**
	 * Defaults to 1, so a submit with no row tapped takes the WeChat path; only the three values
	 * 0, 1 and 2 are dispatched anywhere.
	 */
	private int payType = 1;// 支付类型：0-支付宝，1-微信，2-光大银行
	/**
	 * Becomes true once reqData gets any response, success or failure; until then submit only
	 * shows a loading toast and re-enables the button.
	 */
	private boolean isFishlLoaded = false;
	private Gson mGson;
	private IWXAPI api;// 微信支付

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_air_order_payment);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initWidget() {
		fm_order_payment_loading = (CircularProgress) findViewById(R.id.fm_order_payment_loading);
		fm_order_payment_empty = (LinearLayout) findViewById(R.id.fm_order_payment_empty);
		fm_order_payment_text = (TextView) findViewById(R.id.fm_order_payment_text);
		fm_order_payment_refresh_tv = (TextView) findViewById(R.id.fm_order_payment_refresh_tv);
		fm_order_payment_refresh_tv.setOnClickListener(this);
		fm_order_payment_scrollview = (ReboundScrollView) findViewById(R.id.fm_order_payment_scrollview);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		air_ll_submit = (LinearLayout) findViewById(R.id.air_ll_submit);
		air_ll_submit.setOnClickListener(this);
		air_order_payment_back_btn = (ImageView) findViewById(R.id.air_order_payment_back_btn);
		air_order_payment_back_btn.setOnClickListener(this);
		air_payment_yinhanka_gou = (ImageView) findViewById(R.id.air_payment_yinhanka_gou);
		air_payment_zhifubao_gou = (ImageView) findViewById(R.id.air_payment_zhifubao_gou);
		air_payment_weixingou = (ImageView) findViewById(R.id.air_payment_weixingou);
		ivCheckedGuangDa = (ImageView) findViewById(R.id.iv_chencked_guangda_air_payment);
		air_payment_zhifubao_rl = (RelativeLayout) findViewById(R.id.air_payment_zhifubao_rl);
		air_payment_zhifubao_rl.setOnClickListener(this);
		air_payment_weixin_rl = (RelativeLayout) findViewById(R.id.air_payment_weixin_rl);
		air_payment_weixin_rl.setOnClickListener(this);
		air_payment_yinhanka_rl = (RelativeLayout) findViewById(R.id.air_payment_yinhanka_rl);
		air_payment_yinhanka_rl.setOnClickListener(this);
		rlGuangDa = (RelativeLayout) findViewById(R.id.rl_guangda_air_payment);
		rlGuangDa.setOnClickListener(this);

		air_order_pay = (TextView) findViewById(R.id.air_order_pay);
		air_order_pay_time = (TextView) findViewById(R.id.air_order_pay_time);

		air_payment_startcity = (TextView) findViewById(R.id.air_payment_startcity);
		air_payment_endtcity = (TextView) findViewById(R.id.air_payment_endtcity);
		air_payment_startdate = (TextView) findViewById(R.id.air_payment_startdate);
		air_tv_sum2 = (TextView) findViewById(R.id.air_tv_sum2);
		order_payment_orderitem = (RelativeLayout) findViewById(R.id.order_payment_orderitem);
		order_payment_orderitem.setOnClickListener(this);

		// 将实体转换为json格式
		mGson = new Gson();
		// sp supplies the saved search time that the timeout paths turn into selectCalendar for
		// the flight search screen.
		sp = new SharePreferenceUtil(mContext);
		selectCalendar = Calendar.getInstance();
		// 从Intent中获取订单ID
		orderId = getIntent().getStringExtra("orderId");
		// 微信支付
		api = WXAPIFactory.createWXAPI(this, null);
		// The WeChat API object is registered here once; payWeiXin and every isWXAppInstalled or
		// getWXAppSupportAPI check use this same instance.
		api.registerApp("YOUR_WX_APP_ID");

		// 倒计时对话框
		dialog = new CountdownDialog(this, R.style.mystyle, "支付已超时，订单将被取消");

		// Without a network the page shows the empty view with a message and never requests
		// details, so isFishlLoaded stays false until a resume or refresh triggers reqData.
		if (InternetUtil.checkNet(mContext)) {
			reqData();
		} else {
			fm_order_payment_empty.setVisibility(View.VISIBLE);
			fm_order_payment_text.setText("请连接网络!");
		}
	}

	/**
	 * 初始化数据
	 * 
	 * @param airOrderInfo
	 */
	public void initView(AirOrderInfo airOrderInfo) {
		// Deadline is a string of remaining seconds parsed with Integer.parseInt; a non-numeric
		// value throws NumberFormatException, which the try block in reqData's onSuccess catches.
		air_order_pay.setText(airOrderInfo.getPassenger_name());
		air_order_pay_time.setText(secToTime(Integer.parseInt(airOrderInfo.getDeadline())));

		air_payment_startcity.setText(airOrderInfo.getFromCityName());
		air_payment_endtcity.setText(airOrderInfo.getToCityName());
		air_payment_startdate.setText(airOrderInfo.getDepDate());
		air_tv_sum2.setText("￥" + NumberUtil.cleanPointLater(airOrderInfo.getPrice()));

		// A timer starts only for a positive deadline; deadline "125" gives 125000 ms, and the
		// label starts at "02分05秒". A zero or negative deadline leaves the label at secToTime's
		// "00:00".
		if (Integer.parseInt(airOrderInfo.getDeadline()) > 0) {
			timer = new MyCountDownTimer(Integer.parseInt(airOrderInfo.getDeadline()) * 1000);
			timer.start();
		}
	}

	/**
	 * 获取订单数据
	 */
	private void reqData() {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		// GET on AIR_PAY + orderId + "/detailForPay" with no query parameters; the result
		// callbacks update views directly.
		mAsyncHttpHelper.get(this, GlobalConfig.AIR_PAY + orderId + "/detailForPay", map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// Set before parsing, so even a response with success false or bad data unlocks
				// the submit button's payment path.
				isFishlLoaded = true;
				try {
					if (response.optBoolean("success")) {
						// "data" is read as a string and parsed by Gson; a null result falls to
						// the else branch, which shows the server's message and hides the bottom
						// bar.
						airOrderInfo = mGson.fromJson(response.optString("data"), AirOrderInfo.class);
						if (airOrderInfo != null) {
							fm_order_payment_loading.setVisibility(View.GONE);
							fm_order_payment_scrollview.setVisibility(View.VISIBLE);
							// The previous cached order and air order are cleared, then this one
							// is stored in CacheManager before the views are filled.
							CacheManager.setOrder(null);
							CacheManager.setAirOrderInfo(null);
							CacheManager.setAirOrderInfo(airOrderInfo);
							initView(airOrderInfo);
						} else {
							fm_order_payment_loading.setVisibility(View.GONE);
							fm_order_payment_empty.setVisibility(View.VISIBLE);
							fm_order_payment_scrollview.setVisibility(View.GONE);
							fm_order_payment_text.setText(response.optString("message"));

							rl_bottom.setVisibility(View.GONE);
						}
					} else {
						fm_order_payment_loading.setVisibility(View.GONE);
						fm_order_payment_empty.setVisibility(View.VISIBLE);
						fm_order_payment_scrollview.setVisibility(View.GONE);
						fm_order_payment_text.setText(response.optString("message"));

						rl_bottom.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Network or non-JSON failure: hides the spinner and shows the raw response text
				// with the refresh link, which calls reqData again.
				APPLogger.i("err", responseString);
				fm_order_payment_loading.setVisibility(View.GONE);
				fm_order_payment_empty.setVisibility(View.VISIBLE);
				fm_order_payment_text.setVisibility(View.VISIBLE);
				fm_order_payment_refresh_tv.setVisibility(View.VISIBLE);
				fm_order_payment_text.setText(responseString);
				isFishlLoaded = true;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// JSON-body failures reuse the string handler; String.valueOf turns a null
				// errorResponse into the text "null".
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}

	/**
	 * Formats seconds for the countdown label. Under an hour: 125 gives minute 2 and second 5, so
	 * "02分05秒". From an hour up: 3725 gives minute 62, hour 1, minute 2, second 3725-3600-120=5,
	 * so "1小时02分05秒". Zero or less returns "00:00", and more than 99 hours (time of 360000 or
	 * more) returns "99:59:59".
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
			} else {
				hour = minute / 60;
				if (hour > 99)
					return "99:59:59";
				minute = minute % 60;
				second = time - hour * 3600 - minute * 60;
				timeStr =  unitFormat(hour,true) + "小时" + unitFormat(minute,false) + "分" + unitFormat(second,false) + "秒";
			}
		}
		return timeStr;
	}

	/**
	 * Pads 0 to 9 with a leading zero unless ishour is true, so hours show as "1" and minutes as
	 * "01"; negatives and values of 10 or more are printed unchanged.
	 */
	private String unitFormat(int i,boolean ishour) {
		String retStr = null;
		if (i >= 0 && i < 10) {
			if (!ishour) {
				retStr = "0" + Integer.toString(i);
			}else{
				retStr = Integer.toString(i);
			}
		} else {
			retStr = "" + i;
		}
		return retStr;
	}

	/**
	 * 微信支付
	 */
	private void payWeiXin() {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		// POST to me/orders/{orderId}/appWxPayId with an empty body; the server returns the signed
		// prepay fields that the WeChat app needs.
		mAsyncHttpHelper.post(this, GlobalConfig.BASE_URL + "me/orders/" + orderId + "/appWxPayId", map, new JsonHttpResponseHandler() {
			@SuppressWarnings("deprecation")
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println("微信支付从服务器获取的信息：----》" + response.toString());
				try {
					if (response.optBoolean("success")) {
						// "data" is itself a JSON string, parsed again here; if it is not valid
						// JSON, the catch below re-enables the button.
						JSONObject json = new JSONObject(response.optString("data"));
						PayReq request = new PayReq();
						request.appId = json.optString("appid");
						request.partnerId = json.optString("partnerid");
						request.prepayId = json.optString("prepayid");
						request.nonceStr = json.optString("noncestr");
						request.timeStamp = json.optString("timestamp");
						request.packageValue = json.optString("package");
						request.sign = json.optString("sign");
						System.out.println("微信支付de商品信息：----》" +request.toString());
						// sendReq hands the request to the installed WeChat app; the payment
						// outcome does not come back through this callback, so the button is
						// re-enabled right after the hand-off.
						api.sendReq(request);
						air_ll_submit.setClickable(true);
					} else {
						Toast.makeText(mContext, response.optString("message"), Toast.LENGTH_SHORT).show();
						air_ll_submit.setClickable(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
					air_ll_submit.setClickable(true);
				}
				APPLogger.i("获取支付页订单的数据：", response.toString());
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				APPLogger.i("err", responseString);
				System.out.println("微信支付de商品信息!：----》" +responseString.toString());
				Toast.makeText(mContext, "你好吗"+responseString, Toast.LENGTH_SHORT).show();
				air_ll_submit.setClickable(true);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Forwards JSON-body failures to the string overload so the toast and the button
				// reset happen in one place.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}

	private void getAlipayInfo() {
		AndroidAsyncHttpHelper mAndroidAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		// POST to me/orders/{orderId}/appAliPayData; the server's paramStr field is Base64-encoded
		// and is decoded with Base64Coder into the order string that PayTask expects.
		mAndroidAsyncHttpHelper.post(this, GlobalConfig.BASE_URL + "me/orders/" + orderId + "/appAliPayData", map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (response.optBoolean("success")) {
					try {
						JSONObject json = new JSONObject(response.optString("data"));
						final String payInfo = Base64Coder.decodeString(json.optString("paramStr"));

						// PayTask.pay blocks until the Alipay flow ends, so it runs on a new
						// thread; its raw result string reaches the UI thread as message what 0
						// through handler.
						Runnable payRunnable = new Runnable() {
							@Override
							public void run() {
								PayTask aliPay = new PayTask(AirOrderpaymentActivity.this);
								String result = aliPay.pay(payInfo, true);
								System.out.println("支付宝返回的信息 ： --》" + result);
								Message message = new Message();
								message.what = 0;
								message.obj = result;
								handler.sendMessage(message);
							}
						};

						Thread payThread = new Thread(payRunnable);
						payThread.start();
						// The button is re-enabled as soon as the thread starts, not when the
						// payment finishes.
						air_ll_submit.setClickable(true);
					} catch (JSONException e) {
						e.printStackTrace();
						air_ll_submit.setClickable(true);
					}
				} else {
					Toast.makeText(mContext, response.optString("message"), Toast.LENGTH_SHORT).show();
					air_ll_submit.setClickable(true);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				System.out.println("支付包 返回的数据--》" + responseString.toString());
				Toast.makeText(mContext, responseString, Toast.LENGTH_SHORT).show();
				air_ll_submit.setClickable(true);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}

	// 光大银行支付地址
	private final String test = "https://203.0.113.1/pwap/WapPayPre.do";
	/**
	 * Bank WAP endpoint built from GlobalConfig.GUANGDA_WAP; getGuangDaHtml posts the signed
	 * fields here.
	 */
	private final String sc = GlobalConfig.GUANGDA_WAP + "WapPayPre.do";

	private void getGuangDaInfo() {
		// The loading dialog stays up across both requests, server data then bank page, and is
		// dismissed on any failure or when getGuangDaHtml gets its response.
		LoadingProgressDialog.show(this, "正在提交数据");

		AndroidAsyncHttpHelper mAndroidAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		mAndroidAsyncHttpHelper.post(this, GlobalConfig.BASE_URL + "me/orders/" + orderId + "/appGuangDaPayData", map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println("光大 返回的数据--》" + response.toString());

				JSONObject data = response.optJSONObject("data");

				// A missing "data" object ends the flow with a "请求失败" toast; otherwise Gson maps
				// it to GuangDaPayResultInfo for the second request.
				if (data != null && !data.toString().equals("")) {

					Gson mGson = new Gson();
					GuangDaPayResultInfo guangDaPayResultInfo = mGson.fromJson(data.toString(), GuangDaPayResultInfo.class);
					getGuangDaHtml(guangDaPayResultInfo);

				} else {
					LoadingProgressDialog.dismissDialog();
					Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LoadingProgressDialog.dismissDialog();
				System.out.println("光大 返回的数据--》" + responseString.toString());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}

	private void getGuangDaHtml(GuangDaPayResultInfo info) {

		// Sends Plain, Signature and TransName as form fields to sc; the response body is passed
		// unchanged to AirGuangDaPayActivity as the "data" extra.
		OkHttpUtils.post().url(sc).addParams("Plain", info.getPlain()).addParams("Signature", info.getSignature()).addParams("TransName", info.getTransName()).build()
				.execute(new StringCallback() {

					@Override
					public void onResponse(String arg0, int arg1) {
						LoadingProgressDialog.dismissDialog();
						System.out.println("请求成功-" + arg0.toString());
						Intent intent = new Intent(AirOrderpaymentActivity.this, AirGuangDaPayActivity.class);
						intent.putExtra("data", arg0);

						intent.putExtra("flag", 1);

						// Request code 408 pairs with result code 508 in onActivityResult, which
						// then moves to the order list.
						startActivityForResult(intent, 408);

					}

					@Override
					public void onError(Call arg0, Exception arg1, int arg2) {
						LoadingProgressDialog.dismissDialog();
						System.out.println("请求失败-" + arg1.toString());
					}
				});

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0: {
				// PayResult parses the raw Alipay string. Status "9000" shows success and opens
				// WXPayEntryActivity with RESULT_CODE 1; "8000" and "6001" only show a toast and
				// stay on this page; any other status opens PayResultActivity with RESULT_CODE -1.
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();

				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(AirOrderpaymentActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

					Intent intent = new Intent(AirOrderpaymentActivity.this, WXPayEntryActivity.class);
					intent.putExtra("RESULT_CODE", 1);
					startActivity(intent);
				} else {
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(AirOrderpaymentActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else if (TextUtils.equals(resultStatus, "6001")) {
						Toast.makeText(AirOrderpaymentActivity.this, "支付取消 ", Toast.LENGTH_SHORT).show();

					} else {
						Toast.makeText(AirOrderpaymentActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

						Intent intent = new Intent(AirOrderpaymentActivity.this, PayResultActivity.class);
						intent.putExtra("RESULT_CODE", -1);
						startActivity(intent);
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	public void widgetClick(View v) {
		// Reused only by the order-item and countdown_bt cases; the other cases build their own
		// intents or none.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.air_ll_submit:// 提交订单
		{ 
			// Blocks repeat taps while a payment request is in flight. The Alipay and WeChat
			// callbacks set it clickable again; the bank's request holds its loading dialog instead.
			air_ll_submit.setClickable(false);
			if (isFishlLoaded) {
				// Dispatch on the row last chosen; payType 2 re-enables the button at once,
				// because getGuangDaInfo's loading dialog covers the wait.
				if (payType == 0) {
					getAlipayInfo();
				} else if (payType == 1) {
					// WeChat is used only if the app is installed and its reported API level is at
					// least the fixed minimum; otherwise a toast explains why and the button is
					// unlocked.
					if (!api.isWXAppInstalled()) {
						Toast.makeText(mContext, "您没有安装微信，请先安装！", Toast.LENGTH_SHORT).show();
						air_ll_submit.setClickable(true);
					} else if (api.getWXAppSupportAPI() < 570425345) {
						Toast.makeText(mContext, "您的微信版本不支持微信支付！", Toast.LENGTH_SHORT).show();
						air_ll_submit.setClickable(true);
					} else if (api.getWXAppSupportAPI() < 570425345) {
						Toast.makeText(mContext, "您的微信版本不支持微信支付！", Toast.LENGTH_SHORT).show();
					} else {
						payWeiXin();
					}
				} else if (payType == 2) {// 光大银行支付
					getGuangDaInfo();
					air_ll_submit.setClickable(true);
				}
			} else {
				Toast.makeText(this, "数据加载中....", Toast.LENGTH_SHORT).show();
				air_ll_submit.setClickable(true);
			}
			break;
		}
		case R.id.air_order_payment_back_btn:// 顶部返回的图标
		{ 
			// Same confirm dialog as the hardware back key. "继续支付" retries the current payType;
			// "取消支付" opens the air order list with specices "机票" and finishes this screen.
			DeleteTicketPeopleDialog.Builder builder = new DeleteTicketPeopleDialog.Builder(this);
			builder.setMessage("您的支付尚未完成,是否取消支付?");
			builder.setPositiveButton("继续支付", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (payType == 0) {
								getAlipayInfo();
							} else if (payType == 1) {
								if (!api.isWXAppInstalled()) {
										Toast.makeText(mContext,"您没有安装微信，请先安装！", Toast.LENGTH_SHORT).show();
								} else if (api.getWXAppSupportAPI() < 570425345) {
										Toast.makeText(mContext,"您的微信版本不支持微信支付！", Toast.LENGTH_SHORT).show();
								} else if (api.getWXAppSupportAPI() < 570425345) {
										Toast.makeText(mContext,"您的微信版本不支持微信支付！", Toast.LENGTH_SHORT).show();
								} else {
										payWeiXin();
								}
							} else if (payType == 2) {// 光大银行支付
								getGuangDaInfo();
							}
						}
					});
			builder.setNegativeButton("取消支付",new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							Intent intent = new Intent();
							intent.putExtra("specices", "机票");
							intent.setClass(AirOrderpaymentActivity.this,AirOrderListActivity.class);
							startActivity(intent);
							dialog.dismiss();
							finish();
						}
					});
			builder.create().show();
			break;
		}
		case R.id.fm_order_payment_refresh_tv:// 刷新按钮
			// Shows the spinner again and re-runs reqData; the views are updated only when the
			// response arrives.
			fm_order_payment_loading.setVisibility(View.VISIBLE);
			reqData();
			break;
		case R.id.order_payment_orderitem:// 订单item
						//跳转到订单详情
			intent.setClass(this, AirOrderDetailActivity.class);
			intent.putExtra("orderId", orderId);
			startActivity(intent);
			finish();
			break;

		// ###########微信支付-----------------------------------
		case R.id.air_payment_weixin_rl: {// 微信
			air_payment_yinhanka_gou.setVisibility(View.INVISIBLE);
			air_payment_zhifubao_gou.setVisibility(View.INVISIBLE);
			air_payment_weixingou.setVisibility(View.VISIBLE);
			ivCheckedGuangDa.setVisibility(View.INVISIBLE);
			payType = 1;
			break;
		}
		// ###########银行卡-----------------------------------
		case R.id.air_payment_yinhanka_rl: {// 银行卡
			air_payment_yinhanka_gou.setVisibility(View.VISIBLE);
			air_payment_zhifubao_gou.setVisibility(View.INVISIBLE);
			air_payment_weixingou.setVisibility(View.INVISIBLE);
			payType = 2;
			break;
		}
		
		
		// ###########支付宝-----------------------------------
		case R.id.air_payment_zhifubao_rl: {// 支付宝
			air_payment_yinhanka_gou.setVisibility(View.INVISIBLE);
			air_payment_zhifubao_gou.setVisibility(View.VISIBLE);
			air_payment_weixingou.setVisibility(View.INVISIBLE);
			ivCheckedGuangDa.setVisibility(View.INVISIBLE);
			payType = 0;
			break;
		}

		// ###########光大银行-----------------------------------
		case R.id.rl_guangda_air_payment: {// 光大银行支付
			// Selecting the bank row shows both the bank-card mark and ivCheckedGuangDa.
			air_payment_yinhanka_gou.setVisibility(View.VISIBLE);
			air_payment_zhifubao_gou.setVisibility(View.INVISIBLE);
			air_payment_weixingou.setVisibility(View.INVISIBLE);
			ivCheckedGuangDa.setVisibility(View.VISIBLE);
			payType = 2;
			break;
		}
		// If a view with this id reaches this listener, it opens the flight search with the same
		// cities. airOrderInfo must already be loaded, and sp.getSelectTime must hold a
		// millisecond string, or Long.parseLong throws.
		case R.id.countdown_bt:
			// 跳转到航班查询页面
			intent.setClass(AirOrderpaymentActivity.this, AirSearchActivity.class);
			intent.putExtra("flag", 1);
			intent.putExtra("startCity",airOrderInfo.getFromCityName());
			intent.putExtra("endCity", airOrderInfo.getToCityName());
			selectCalendar.setTimeInMillis(Long.parseLong(sp.getSelectTime()));
			intent.putExtra("selectcalendar", selectCalendar);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Re-fetches order details on every resume, so returning from the WeChat app or another
		// screen shows the server's current state and deadline.
		super.onResume();
		reqData();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops onTick and onFinish from touching views, or showing the
		// dialog, after the activity is gone.
		if (timer != null)
			timer.cancel();
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		super.onDestroy();
	}

	/**
	 * 倒计时的类
	 *
	 */
	class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture) {
			// Ticks once per second so the label changes in whole seconds.
			super(millisInFuture, 1000);
		}

		@Override
		public void onFinish() {
			// On expiry the label reads "订单超时已取消" and the timeout dialog opens; its button starts
			// a new flight search for the same route and the saved date.
			air_order_pay_time.setText("订单超时已取消");
			if (dialog != null) {
				dialog.show();
				dialog.setButtonClick(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(mContext, AirSearchActivity.class);
						intent.putExtra("flag", 1);
						intent.putExtra("startCity",airOrderInfo.getFromCityName());
						intent.putExtra("endCity", airOrderInfo.getToCityName());
						selectCalendar.setTimeInMillis(Long.parseLong(sp.getSelectTime()));
						intent.putExtra("selectcalendar", selectCalendar);
						startActivity(intent);
					}
				});
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The cast applies before the division: 125000 ms becomes 125 seconds, then "02分05秒".
			// Milliseconds beyond the int range would wrap before dividing.
			air_order_pay_time.setText(secToTime((int) millisUntilFinished / 1000));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is intercepted; every other key goes to the default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		DeleteTicketPeopleDialog.Builder builder = new DeleteTicketPeopleDialog.Builder(this);
		builder.setMessage("您的支付尚未完成,是否取消支付?");
		// Unlike the title-bar dialog, this retry handles only payType 0 and 1; with payType 2 it
		// just closes the dialog.
		builder.setPositiveButton("继续支付", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (payType == 0) {
					getAlipayInfo();
				} else if (payType == 1) {
					if (!api.isWXAppInstalled()) {
						Toast.makeText(mContext, "您没有安装微信，请先安装！", Toast.LENGTH_SHORT).show();
					} else if (api.getWXAppSupportAPI() < 570425345) {
						Toast.makeText(mContext, "您的微信版本不支持微信支付！", Toast.LENGTH_SHORT).show();
					} else if (api.getWXAppSupportAPI() < 570425345) {
						Toast.makeText(mContext, "您的微信版本不支持微信支付！", Toast.LENGTH_SHORT).show();
					} else {
						payWeiXin();
					}
				}
			}
		});
		builder.setNegativeButton("取消支付", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.putExtra("specices", "机票");
				intent.setClass(AirOrderpaymentActivity.this, AirOrderListActivity.class);
				
				startActivity(intent);
				dialog.dismiss();
				finish();
			}
		});
		builder.create().show();
		// Returning true consumes the back press, so the activity closes only through the dialog's
		// cancel button.
		return true;
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the bank screen's result code 508 for request 408 is acted on: it opens the air
		// order list and finishes; any other result leaves this page as it is.
		if(requestCode==408&&resultCode==508){
			System.out.println("机票支付收到回调-？");
			Intent intent = new Intent();
			intent.putExtra("specices", "机票");
			intent.setClass(AirOrderpaymentActivity.this, AirOrderListActivity.class);
			startActivity(intent);
			finish();
		}
		
	}
}
