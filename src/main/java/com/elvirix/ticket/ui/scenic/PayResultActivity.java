/*
 * Shows the outcome of a payment for either a flight order or a scenic-spot ticket order, and lets
 * the user open that order's detail screen or a customer-service phone dialog. The caller passes
 * only the result code as the "RESULT_CODE" extra. The order data comes from CacheManager, so
 * whatever the cache holds at creation decides which panel appears. initView binds the views,
 * fills them from the cached orders, attaches the listeners and then picks the panel. onClick
 * reads the same cached fields to build the detail Intent.
 */
package com.elvirix.ticket.ui.scenic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.air.AirOrderInfo;
import com.elvirix.ticket.bean.scenic.OrderPay;
import com.elvirix.ticket.config.CacheManager;
import com.elvirix.ticket.dialog.ServicePhoneDialog;
import com.elvirix.ticket.ui.air.AirOrderDetailActivity;

public class PayResultActivity extends Activity implements View.OnClickListener {
	/**
	 * Starts at 1, but onCreate always overwrites it from the intent extra.
	 */
	private int RESULT_CODE = 1;// 支付结果
	private Intent intent;
	private TextView ok_btn;//确定按钮
	private LinearLayout pay_success;//支付成功的布局
	private LinearLayout pay_fail;//支付失败的布局
	private RelativeLayout order_ticket_rl,fali_order_ticket_rl;//景点成功订单
	private TextView order_name;
	private TextView fali_order_name;//景点失败订单
	private LinearLayout attractions_ll;
	private LinearLayout ticket_ll;//机票订单
	private RelativeLayout buy_failure_rl;//机票购买失败RelativeLayout
	private RelativeLayout buy_success_rl;//机票购买成功RelativeLayout
	private LinearLayout payment_success_ll;
	private LinearLayout payment_failure_ll;
	private LinearLayout ticket_details_ll;
	private TextView buy_success_name;//航空公司
	private TextView buy_success_no;//航班号
	private TextView buy_success_date;//起飞日期
	private TextView buy_success_time;//起飞时间
	private TextView buy_success_fromcity;//起飞城市
	private TextView buy_success_tocity;//目的地
	/**
	 * Cached flight order. When it is non-null, the flight panels and the flight detail screen
	 * take precedence over the scenic order, even if both are cached.
	 */
	private AirOrderInfo airOrderInfo;
	private OrderPay order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
		setContentView(R.layout.activity_pay_result);
		// A missing extra yields 0, which the switch in initView treats as a cancelled payment, so
		// the screen closes at once.
		RESULT_CODE= getIntent().getIntExtra("RESULT_CODE", 0);
		//支付的订单详情
		order = CacheManager.getOrder(); 
		initView();
	}
	private void initView() {	
		ok_btn = (TextView) findViewById(R.id.ok_btn);
		pay_success = (LinearLayout)findViewById(R.id.pay_success);
		pay_fail = (LinearLayout)findViewById(R.id.pay_fail);
		order_ticket_rl = (RelativeLayout)findViewById(R.id.order_ticket_rl); 
		fali_order_ticket_rl = (RelativeLayout)findViewById(R.id.fali_order_ticket_rl); 
		order_name = (TextView)findViewById(R.id.order_name);
		fali_order_name = (TextView)findViewById(R.id.fali_order_name);
		attractions_ll = (LinearLayout)findViewById(R.id.attractions_ll);
		ticket_ll = (LinearLayout)findViewById(R.id.ticket_ll);
		buy_failure_rl = (RelativeLayout)findViewById(R.id.buy_failure_rl);
		buy_success_rl = (RelativeLayout)findViewById(R.id.buy_success_rl);
		payment_success_ll = (LinearLayout)findViewById(R.id.payment_success_ll);
		payment_failure_ll= (LinearLayout)findViewById(R.id.payment_failure_ll);
		ticket_details_ll = (LinearLayout)findViewById(R.id.ticket_details_ll);

		buy_success_name = (TextView)findViewById(R.id.buy_success_name);
		buy_success_no = (TextView)findViewById(R.id.buy_success_no);
		buy_success_date = (TextView)findViewById(R.id.buy_success_date);
		buy_success_time = (TextView)findViewById(R.id.buy_success_time);
		buy_success_fromcity = (TextView)findViewById(R.id.buy_success_fromcity);
		buy_success_tocity = (TextView)findViewById(R.id.buy_success_tocity);

		//支付的订单详情
		order = CacheManager.getOrder(); 
		airOrderInfo = CacheManager.getAirOrderInfo();

		// Each cached order is null-checked on its own. A null order just leaves its text views
		// empty.
		if(order!=null){
			order_name.setText(order.getTicketName());
			fali_order_name.setText(order.getTicketName());
		}
		if(airOrderInfo!=null){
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
		// Visibility is chosen only after the views are filled and the listeners are set. A value
		// other than -1, 0 or 1 leaves every panel at its layout default.
		switch (RESULT_CODE) {
		case -1:
			//失败
			failure();
			break;
		case 0:
			//取消支付
			this.finish();
			break;
		case 1:
			//成功
			successful();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Routes to the flight order detail when a flight order is cached, otherwise to the scenic
		// order detail, passing the id as "orderId". It then closes this screen.
		case R.id.ok_btn://确定按钮
			if(airOrderInfo!=null){
				intent = new Intent();
				intent.putExtra("orderId",airOrderInfo.getOrderId());
				intent.setClass(this, AirOrderDetailActivity.class);
			}else if(order!=null){
				intent = new Intent(this,OrderDetailActivity.class);
				intent.putExtra("orderId",order.getOrderId()); 
			}
			startActivity(intent);
			finish();
			break;
		case R.id.payment_failure_ll://客服中心（失败）
			// Both customer-service rows open the same dialog, and a touch outside the dialog
			// dismisses it.
			ServicePhoneDialog d = new ServicePhoneDialog(this, R.style.mystyle, R.layout.homeservicephonedialog);
			d.setCanceledOnTouchOutside(true); 
			d.show();
			break;
		case R.id.payment_success_ll://客服中心(成功)
			ServicePhoneDialog d1 = new ServicePhoneDialog(this, R.style.mystyle, R.layout.homeservicephonedialog);
			d1.setCanceledOnTouchOutside(true); 
			d1.show();
			break;
		// Opens the scenic order detail with a slide-left animation. It also finishes the order
		// confirmation screen, so going back from the detail skips it.
		case R.id.order_ticket_rl:
			intent = new Intent(PayResultActivity.this,OrderDetailActivity.class);
			intent.putExtra("orderId",order.getOrderId()); 
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			TicketOrderConfirmActivity.instance.finish();//关闭订单确认界面
			finish();
			break;
		case R.id.fali_order_ticket_rl://支付失败景点订单详情
			intent = new Intent(PayResultActivity.this,OrderDetailActivity.class);
			intent.putExtra("orderId",order.getOrderId()); 
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			TicketOrderConfirmActivity.instance.finish();
			finish();
			break;
		// Unlike the scenic rows, this opens the flight detail with no custom animation and leaves
		// the confirmation screen alone.
		case R.id.ticket_details_ll://机票成功订单详情
			intent = new Intent();
			intent.setClass(PayResultActivity.this,AirOrderDetailActivity.class);
			intent.putExtra("orderId",airOrderInfo.getOrderId()); 
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Uses the same flight-first precedence as the confirm button. With neither order cached,
	 * nothing becomes visible.
	 */
	public void successful(){
		if(airOrderInfo!=null){
			ticket_ll.setVisibility(View.VISIBLE);
			buy_success_rl.setVisibility(View.VISIBLE);
			payment_success_ll.setVisibility(View.VISIBLE);
		}else if(order!=null){
			attractions_ll.setVisibility(View.VISIBLE);
			pay_success.setVisibility(View.VISIBLE);
			pay_fail.setVisibility(View.GONE);
		}
	}
	/**
	 * Mirrors successful() but reveals the failure layouts. For a scenic order it also hides the
	 * success layout.
	 */
	public void failure(){
		if(airOrderInfo!=null){
			ticket_ll.setVisibility(View.VISIBLE);
			buy_failure_rl.setVisibility(View.VISIBLE);
			payment_failure_ll.setVisibility(View.VISIBLE);
		}else if(order!=null){
			attractions_ll.setVisibility(View.VISIBLE);
			pay_success.setVisibility(View.GONE);
			pay_fail.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Only the first back press (repeat count 0) is consumed and finishes the screen.
	    // Held-down repeats and other keys go to the default handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK
	            && event.getRepeatCount() == 0) {
	            this.finish();
	            return true;
	        } else {
	            return super.onKeyDown(keyCode, event);
	        }
	}
}
