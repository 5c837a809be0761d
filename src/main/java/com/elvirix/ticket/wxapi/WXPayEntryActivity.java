/*
 * Shows the outcome of paying for either a flight order or a scenic-ticket order, both read from
 * CacheManager when the screen is created. A result reaches it in one of two ways. The WeChat SDK
 * delivers it through handleIntent to onResp, both on launch and through onNewIntent, or the
 * launching screen passes a RESULT_CODE extra of 1. Either way, successful() or failure() reveals
 * the matching panels and clears the cached order, and the flight order is preferred when both are
 * cached. Taps lead to order detail or list screens, or open a service-phone dialog. The back key
 * clears both cached orders.
 */
package com.elvirix.ticket.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.air.AirOrderInfo;
import com.elvirix.ticket.bean.scenic.OrderPay;
import com.elvirix.ticket.config.CacheManager;
import com.elvirix.ticket.dialog.ServicePhoneDialog;
import com.elvirix.ticket.ui.air.AirOrderDetailActivity;
import com.elvirix.ticket.ui.air.AirOrderListActivity;
import com.elvirix.ticket.ui.scenic.OrderDetailActivity;
import com.elvirix.ticket.ui.scenic.TicketOrderConfirmActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler,
		View.OnClickListener {

	private IWXAPI api;

	private OrderPay order;
	private AirOrderInfo airOrderInfo;
	private Intent intent;
	private LinearLayout pay_success,pay_fail;
	private RelativeLayout order_ticket_rl, fali_order_ticket_rl,buy_failure_rl,buy_success_rl;
	private LinearLayout attractions_ll, ticket_ll,payment_success_ll,payment_failure_ll,ticket_details_ll;
	private TextView order_name, fali_order_name,ok_btn,buy_success_name,buy_success_no,
	buy_success_date,buy_success_time,buy_success_fromcity,buy_success_tocity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_result);
		// Both orders are read before init(), which copies their fields into the text views.
		order = CacheManager.getOrder();
		airOrderInfo = CacheManager.getAirOrderInfo();
		// Views are bound before the intent is handled, so result handling that changes their
		// visibility finds them set.
		init();
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
		// An Alipay success (AirOrderpaymentActivity) opens this screen with RESULT_CODE 1, not a WeChat answer.
		if (getIntent().getIntExtra("RESULT_CODE", 0) == 1) {
			successful();
		}
	}

	private void init() {
		
		ok_btn = (TextView) findViewById(R.id.ok_btn);
		
		pay_success=(LinearLayout) findViewById(R.id.pay_success);
		pay_fail=(LinearLayout) findViewById(R.id.pay_fail);

		order_ticket_rl = (RelativeLayout) findViewById(R.id.order_ticket_rl);
		fali_order_ticket_rl = (RelativeLayout) findViewById(R.id.fali_order_ticket_rl);
		order_name = (TextView) findViewById(R.id.order_name);
		fali_order_name = (TextView) findViewById(R.id.fali_order_name);

		attractions_ll = (LinearLayout) findViewById(R.id.attractions_ll);
		ticket_ll = (LinearLayout) findViewById(R.id.ticket_ll);
		
		buy_failure_rl=(RelativeLayout) findViewById(R.id.buy_failure_rl);
		buy_success_rl=(RelativeLayout) findViewById(R.id.buy_success_rl);
		payment_success_ll=(LinearLayout) findViewById(R.id.payment_success_ll);
		payment_failure_ll=(LinearLayout) findViewById(R.id.payment_failure_ll);
		ticket_details_ll=(LinearLayout) findViewById(R.id.ticket_details_ll);
		
		buy_success_name = (TextView) findViewById(R.id.buy_success_name);
		buy_success_no=(TextView) findViewById(R.id.buy_success_no);
		buy_success_date=(TextView) findViewById(R.id.buy_success_date);
		buy_success_time=(TextView) findViewById(R.id.buy_success_time);
		buy_success_fromcity=(TextView) findViewById(R.id.buy_success_fromcity);
		buy_success_tocity=(TextView) findViewById(R.id.buy_success_tocity);
		
		if (order != null) {
			order_name.setText(order.getTicketName());
			fali_order_name.setText(order.getTicketName());
		}
		
		if (airOrderInfo != null) {
			buy_success_name.setText(airOrderInfo.getAirline());
			buy_success_no.setText(airOrderInfo.getFlightNo());
			buy_success_date.setText(airOrderInfo.getDepDate());
			buy_success_time.setText(airOrderInfo.getDepTime());
			buy_success_fromcity.setText(airOrderInfo.getFromCityName());
			buy_success_tocity.setText(airOrderInfo.getToCityName());
		}
		
		ticket_details_ll.setOnClickListener(this);
		payment_success_ll.setOnClickListener(this);
		payment_failure_ll.setOnClickListener(this);
		ok_btn.setOnClickListener(this);
		order_ticket_rl.setOnClickListener(this);
		fali_order_ticket_rl.setOnClickListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent() calls see this delivery rather than
		// the first one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		System.out.println("微信支付返回的errCode：----》" + resp.errCode);
		System.out.println("微信支付返回的errStr：----》" + resp.errStr);
		// 5: pay response type
		if (resp.getType() == 5) {
			// WeChat codes: 0 is success, -1 a general error, -2 a user cancel that just closes
			// the screen. Any other code leaves the screen unchanged.
			if (resp.errCode == 0) {
				successful();
			} else if(resp.errCode == -1){
				failure();
			} else if (resp.errCode == -2) {
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// A fresh intent per tap; most branches replace it with one built for a specific screen.
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.ticket_details_ll:
			
			intent.setClass(this, AirOrderDetailActivity.class);
			intent.putExtra("orderId", airOrderInfo.getOrderId());
			startActivity(intent);
			finish();
			break;
		case R.id.ok_btn:

			// The flight order takes precedence. A scenic order opens the order list with a
			// category label in the "specices" extra.
			if (airOrderInfo != null) {
				intent.putExtra("orderId", airOrderInfo.getOrderId());
				intent.setClass(this, AirOrderDetailActivity.class);
			} else if (order != null) {
				intent = new Intent(this, AirOrderListActivity.class);
				intent.putExtra("specices", "景点门票");
			}
			startActivity(intent);
			finish();

			break;
			
		// The failure and success panels both open the same service-phone dialog.
		case R.id.payment_failure_ll:
			ServicePhoneDialog dialog1 = new ServicePhoneDialog(this,
					R.style.mystyle, R.layout.homeservicephonedialog);
			dialog1.setCanceledOnTouchOutside(true);
			dialog1.show();
			break;
		case R.id.payment_success_ll:
			ServicePhoneDialog dialog = new ServicePhoneDialog(this,
					R.style.mystyle, R.layout.homeservicephonedialog);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			break;
		// The ticket row opens the scenic order detail. It also closes the ticket confirmation
		// screen through its static instance, so back navigation does not return there. The fields
		// still hold the order after successful() clears the cache.
		case R.id.order_ticket_rl:
			intent = new Intent(this, OrderDetailActivity.class);
			intent.putExtra("orderId", order.getOrderId());
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			TicketOrderConfirmActivity.instance.finish();
			finish();
			break;
		// Same route as the success row, from the failure layout.
		case R.id.fali_order_ticket_rl:
			intent = new Intent(this, OrderDetailActivity.class);
			intent.putExtra("orderId", order.getOrderId());
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			TicketOrderConfirmActivity.instance.finish();
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the success panels for the cached order, preferring the flight order, then clears that
	 * cache entry. If neither order is cached, nothing changes.
	 */
	public void successful() {
		if (airOrderInfo != null) {
			
			ticket_ll.setVisibility(View.VISIBLE);
			buy_success_rl.setVisibility(View.VISIBLE);
			payment_success_ll.setVisibility(View.VISIBLE);
			
			CacheManager.setAirOrderInfo(null);
		} else if (order != null) {
			
			attractions_ll.setVisibility(View.VISIBLE);
			pay_success.setVisibility(View.VISIBLE);
			// The scenic success and failure panels share attractions_ll, so the failure panel is
			// hidden explicitly.
			pay_fail.setVisibility(View.GONE);
			
			CacheManager.setOrder(null);
		}

	}

	/**
	 * Mirror of successful(): shows the failure panels for the cached order and clears that cache
	 * entry.
	 */
	public void failure() {
		if (airOrderInfo != null) {
			
			ticket_ll.setVisibility(View.VISIBLE);
			buy_failure_rl.setVisibility(View.VISIBLE);
			payment_failure_ll.setVisibility(View.VISIBLE);
			
			CacheManager.setAirOrderInfo(null);
		} else if (order != null) {
			
			attractions_ll.setVisibility(View.VISIBLE);
			pay_success.setVisibility(View.GONE);
			pay_fail.setVisibility(View.VISIBLE);
			
			CacheManager.setOrder(null);
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Clearing both cached orders means the next opening of this screen does not show an order
		// left over from an earlier payment.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CacheManager.setAirOrderInfo(null);
			CacheManager.setOrder(null);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
