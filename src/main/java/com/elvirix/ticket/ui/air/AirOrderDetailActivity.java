/*
 * Shows the details of one air-ticket order. onCreate reads the order id and reqData fetches the
 * order, and Gson turns the response's "data" object into an AirOrderDetail. initView then picks
 * which sections are visible from the order's statusPage, and initData fills them through shared
 * helpers. The loaded order is kept in a field that the fill helpers, click handlers, countdown
 * timer and onActivityResult all read, so they need a successful load first. For status page 1
 * with time left, a one-second CountDownTimer drives the title bar and, when it ends, offers a
 * route back to flight search.
 */
package com.elvirix.ticket.ui.air;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvirix.ticket.MyApplication;
import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.air.AirPassengerAdapter;
import com.elvirix.ticket.bean.air.AirAddressinfo;
import com.elvirix.ticket.bean.air.AirEvidenceInfo;
import com.elvirix.ticket.bean.air.AirOrderDetail;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.base.BaseActivity;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.NumberUtil;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.elvirix.ticket.common.view.CircularProgress;
import com.elvirix.ticket.common.view.MyListView;
import com.elvirix.ticket.common.view.ReboundScrollView;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.dialog.CountdownDialog;
import com.elvirix.ticket.dialog.DeleteTicketPeopleDialog;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Activity whose view setup happens in initWidget and whose clicks are dispatched to widgetClick
 * by view id. The type argument passes this activity's own class to BaseActivity.
 */
public class AirOrderDetailActivity extends BaseActivity<AirOrderDetailActivity> {
	/** 滚动控件 scrollview */
	private ReboundScrollView air_order_detail_scrollview;
	/** 加载框 */
	private CircularProgress air_order_detail_loading;
	/** 返回按钮 */
	private ImageView air_order_detail_back_btn;
	/** 金额明细 */
	private RelativeLayout amount_of_detail_rl;
	/** 金额明细展开layout */
	private LinearLayout air_order_detail_count_ll;
	/** 金额明细展开图标 */
	private ImageView air_order_detail_count_down;
	/** 倒计时标题layout */
	private RelativeLayout detail_title_info_rl;
	/** 倒计时 */
	private TextView detail_time_info;
	/** 订单状态标题layout */
	private RelativeLayout detail_title_status_rl;
	/** 订单状态 */
	private TextView air_detail_status_info;
	/** 订单更新时间 */
	private TextView air_detail_status_time;
	/** 机票详细信息layout */
	private LinearLayout flight_information_ll;
	/** 购票人信息layout */
	private LinearLayout passenger_information;
	/** 出票信息layout */
	private LinearLayout ticket_information_ll;
	/** 联系人信息 */
	private LinearLayout contact_ll;
	/** 改签按钮 */
	private TextView upgrade_tv;
	/** 预定按钮 */
	private TextView reservation_tv;
	/** 退款中view */
	private TextView refunding_tv;
	/** 退款按钮 */
	private TextView refund_tv;
	/** 客服联系方式 */
	private ImageView phone_img;
	/** 改签view */
	private LinearLayout upgrade_ll;
	/** 预定view */
	private LinearLayout reservation_ll;
	/** 退款中view */
	private LinearLayout refunding_ll;
	/** 客服联系方式 */
	private LinearLayout phone_ll;
	/** 有部分是已打票view */
	private LinearLayout some_are_ll;
	/** 金额明细layout */
	private LinearLayout total_amount_detail;
	/** 改签按钮 */
	private TextView upgrade_tv_a;
	/** 取消订单按钮 */
	private TextView air_cancel_tv;
	/** 联系人电话 */
	private TextView phone;
	/** 退改签展开图标 */
	private ImageView endorse_img;
	/** 退改签 收起，展开 */
	private LinearLayout endorse_ll;
	/** 出发城市 */
	private TextView fromCityName;
	/** 到达城市 */
	private TextView toCityName;
	/** 航空公司 */
	private TextView airline;
	/** 航班号 */
	private TextView flightNo;
	/** 舱位信息 */
	private TextView seatName;
	/** 出发时间 */
	private TextView depDate;
	/** 出发机场 */
	private TextView depAirport;
	/** 到达时间 */
	private TextView fallDate;
	/** 到达机场 */
	private TextView fallAirport;
	/** 改签时间点前 */
	private TextView change_age;
	/** 改签时间点后 */
	private TextView change_later;
	/** 退票时间点前 */
	private TextView two_hours_ago;
	/** 退票时间点后 */
	private TextView two_hours_later;
	/** 起飞前2小时前改签费用 */
	private TextView change_age_ren_money;
	/** 起飞前2小时后改签费用 */
	private TextView change_later_ren_money;
	/** 起飞前2小时前退票费用 */
	private TextView many_ren;
	/** 起飞前2小时后退票费用 */
	private TextView later_maney_ren;
	/** 退款乘客 */
	private TextView refund_people;
	/** 退款总额 */
	private TextView refund_total;
	/** 退款总额 */
	private TextView refund_total_datail;
	/** 单张退款费用明细 */
	private TextView refund_total_one;
	/** 票价+机场建设费+燃油费 */
	private TextView airportTax_add_audletFuelTax;
	/** 手续费 */
	private TextView poundage;
	/** 保险数目 */
	private TextView insurance_num;
	/** 保险价格 */
	private TextView insurance_price;
	/** 配送费用 */
	private TextView express_price;
	/** 金额明细展开状态 */
	private boolean amount_of_flag = true;
	/** 退改签展开状态 */
	private boolean endorse_img_flag = true;
	/** 退款金额展开状态 */
	private boolean erefund_total_img_flag = true;
	/** 订单基本信息 */
	private TextView air_orderNo, air_order_create_time;
	/** 订单总额信息 */
	private TextView air_order_totle_price;
	/** 单价 */
	private TextView one_ticket_price;
	/** 票数 */
	private TextView ticket_num;
	/** 机场建设费 */
	private TextView airport_tax;
	/** 燃油附加费 */
	private TextView audlet_fuel_tax;
	/** 税费份数 */
	private TextView tax_num;
	/** 总额 */
	private TextView order_totle_price;
	/** 退款状态 */
	private TextView air_refund_status;
	/** 退款时间 */
	private TextView air_refund_time;
	/** 其他 */
	private RelativeLayout insurance_rl, refund_total_rl, endorse_rl, express_rl;
	/** 退款金额展开图标 */
	private ImageView refund_total_img;
	/** 退款金额明细 */
	private LinearLayout refund_total_ll;
	/** 待支付layout */
	private LinearLayout paymenting_ll;
	/**
	 * Pay-now button inside the pending-payment block; its click opens the payment screen with
	 * this order's id.
	 */
	private TextView air_details_payment_tv;
	/**
	 * Two mail-again buttons with one purpose, each shown by initView under different status
	 * pages. Both open the same add-mailing screen, and both are hidden again once a mailing
	 * address comes back in onActivityResult.
	 */
	private TextView tv_buji,tv_buji2; //补寄按钮
	
	/** 连接失败 */
	private LinearLayout connection_failed;
	/** 刷新 */
	private TextView refresh_tv;

	/**
	 * Single Gson instance, created in initWidget, that reqData uses to map the response's "data"
	 * object onto AirOrderDetail.
	 */
	private Gson mgson;
	/**
	 * Rebuilt on every initData call from the order's passenger list and attached to
	 * passengers_list.
	 */
	private AirPassengerAdapter airPassengerAdapter;
	private MyListView passengers_list;
	/** 订单号 */
	private String orderId;
	/**
	 * Order loaded by the latest successful reqData. It stays null until then, and every fill
	 * helper, click handler and onActivityResult reads it.
	 */
	private AirOrderDetail airOrderDetail;
	/**
	 * Reused Calendar that the timeout dialog fills from the saved selection time before passing
	 * it to the flight search screen.
	 */
	private Calendar selectCalendar;
	/**
	 * Preference helper whose stored selection time is parsed as epoch milliseconds when the
	 * timeout dialog sends the user back to search.
	 */
	private SharePreferenceUtil sp;
	// 支付倒计时
	private MyCountDownTimer timer = null;

	/**
	 * llEvidence holds the mailing-details block filled from the order's express info or from the
	 * address returned by the add-mailing screen.
	 */
	private LinearLayout llBuJi,llEvidence;
	private TextView tvOrderNoEvidence,
	tvContentEvidence,tvCompanyEvidence,
	tvNameEvidence,tvphoneEvidence,tvAddressEvidence;
	
	/**
	 * Extra buttons bound in initWidget and registered with this activity as click listener;
	 * widgetClick has no case for their ids.
	 */
	private TextView tvBuJi,tvDail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is inflated before the base class runs its own onCreate.
		setContentView(R.layout.activity_air_order_detail);
		super.onCreate(savedInstanceState);
		// The id comes only from the launching intent's "orderId" extra, and it is kept for
		// reloads, refund, payment and cancellation requests.
		orderId = getIntent().getStringExtra("orderId");
		// reqData builds its request path from orderId, so the id must be read before this call.
		reqData();

	}

	/**
	 * Binds every view by id and attaches this activity as click listener to the interactive ones;
	 * widgetClick's switch cases match those ids. It also creates the timeout dialog, the Gson
	 * parser, the preference helper and the calendar, which later code uses without null checks.
	 */
	@Override
	public void initWidget() {
		//补寄
		llBuJi = (LinearLayout) findViewById(R.id.ll_evidence_order_detail);
		tvBuJi = (TextView) findViewById(R.id.tv_buju_order_detail);
		tvDail = (TextView) findViewById(R.id.tv_del_order_detail);
		tvBuJi.setOnClickListener(this);
		tvDail.setOnClickListener(this);
		tvOrderNoEvidence = (TextView) findViewById(R.id.tv_order_no_air_order_detail);
		tvContentEvidence = (TextView) findViewById(R.id.tv_order_air_order_detail);
		tvCompanyEvidence = (TextView) findViewById(R.id.tv_company_air_order_detail);
		tvNameEvidence = (TextView) findViewById(R.id.tv_name_address_air_order_detail);
		tvphoneEvidence = (TextView) findViewById(R.id.tv_phone_address_air_order_detail);
		tvAddressEvidence = (TextView) findViewById(R.id.tv_address_air_order_detail);
		llEvidence = (LinearLayout) findViewById(R.id.ll_evdience_air_order_detail);
		air_order_detail_loading = (CircularProgress) findViewById(R.id.air_order_detail_loading);
		air_order_detail_scrollview = (ReboundScrollView) findViewById(R.id.air_order_detail_scrollview);
		air_order_detail_back_btn = (ImageView) findViewById(R.id.air_order_detail_back_btn);
		air_order_detail_back_btn.setOnClickListener(this);
		air_order_detail_count_down = (ImageView) findViewById(R.id.air_order_detail_count_down);
		air_order_detail_count_down.setOnClickListener(this);
		air_order_detail_count_ll = (LinearLayout) findViewById(R.id.air_order_detail_count_ll);
		detail_title_info_rl = (RelativeLayout) findViewById(R.id.detail_title_info_rl);
		detail_time_info = (TextView) findViewById(R.id.detail_time_info);
		detail_title_status_rl = (RelativeLayout) findViewById(R.id.detail_title_status_rl);
		air_detail_status_info = (TextView) findViewById(R.id.air_detail_status_info);
		air_detail_status_time = (TextView) findViewById(R.id.air_detail_status_time);
		// 机票详细信息
		fromCityName = (TextView) findViewById(R.id.fromCityName);
		toCityName = (TextView) findViewById(R.id.toCityName);
		airline = (TextView) findViewById(R.id.airline);
		flightNo = (TextView) findViewById(R.id.flightNo);
		seatName = (TextView) findViewById(R.id.seatName);
		depDate = (TextView) findViewById(R.id.depDate);
		depAirport = (TextView) findViewById(R.id.depAirport);
		fallDate = (TextView) findViewById(R.id.fallDate);
		fallAirport = (TextView) findViewById(R.id.fallAirport);

		// 订单基本信息
		air_orderNo = (TextView) findViewById(R.id.air_order_no);
		air_order_create_time = (TextView) findViewById(R.id.air_order_create_time);
		// 订单总额信息
		air_order_totle_price = (TextView) findViewById(R.id.air_order_totle_price);
		one_ticket_price = (TextView) findViewById(R.id.one_ticket_price);
		ticket_num = (TextView) findViewById(R.id.ticket_num);
		airport_tax = (TextView) findViewById(R.id.airport_tax);
		audlet_fuel_tax = (TextView) findViewById(R.id.audlet_fuel_tax);
		tax_num = (TextView) findViewById(R.id.tax_num);
		order_totle_price = (TextView) findViewById(R.id.order_totle_price);
		// 退款费用明细
		air_refund_status = (TextView) findViewById(R.id.air_refund_status);
		air_refund_time = (TextView) findViewById(R.id.air_refund_time);
		refund_people = (TextView) findViewById(R.id.refund_people);
		refund_total = (TextView) findViewById(R.id.refund_total);
		refund_total_datail = (TextView) findViewById(R.id.refund_total_datail);
		airportTax_add_audletFuelTax = (TextView) findViewById(R.id.airportTax_add_audletFuelTax);
		poundage = (TextView) findViewById(R.id.poundage);
		refund_total_one = (TextView) findViewById(R.id.refund_total_one);
		// 购票人信息联系人信息
		passenger_information = (LinearLayout) findViewById(R.id.passenger_information);
		passengers_list = (MyListView) findViewById(R.id.passengers_list);
		// 变更费用
		many_ren = (TextView) findViewById(R.id.many_ren);
		later_maney_ren = (TextView) findViewById(R.id.later_maney_ren);
		change_age_ren_money = (TextView) findViewById(R.id.change_age_ren_money);
		change_later_ren_money = (TextView) findViewById(R.id.change_later_ren_money);
		// 改签
		upgrade_ll = (LinearLayout) findViewById(R.id.upgrade_ll);
		upgrade_tv = (TextView) findViewById(R.id.upgrade_tv);
		upgrade_tv.setOnClickListener(this);
		// 按钮申请退款
		refund_tv = (TextView) findViewById(R.id.refund_tv);
		refund_tv.setOnClickListener(this);
		// 预定
		reservation_ll = (LinearLayout) findViewById(R.id.reservation_ll);
		reservation_tv = (TextView) findViewById(R.id.reservation_tv);
		reservation_tv.setOnClickListener(this);
		// 退款中
		refunding_ll = (LinearLayout) findViewById(R.id.refunding_ll);
		refunding_tv = (TextView) findViewById(R.id.refunding_tv);
		// 客服
		phone_ll = (LinearLayout) findViewById(R.id.phone_ll);
		phone_img = (ImageView) findViewById(R.id.phone_img);
		phone_img.setOnClickListener(this);
		// 联系人信息
		total_amount_detail = (LinearLayout) findViewById(R.id.total_amount_detail);
		flight_information_ll = (LinearLayout) findViewById(R.id.flight_information_ll);
		contact_ll = (LinearLayout) findViewById(R.id.contact_ll);
		some_are_ll = (LinearLayout) findViewById(R.id.some_are_ll);
		ticket_information_ll = (LinearLayout) findViewById(R.id.ticket_information_ll);
		paymenting_ll = (LinearLayout) findViewById(R.id.paymenting_ll);
		phone = (TextView) findViewById(R.id.phone);
		upgrade_tv_a = (TextView) findViewById(R.id.upgrade_tv_a);
		upgrade_tv_a.setOnClickListener(this);
		air_cancel_tv = (TextView) findViewById(R.id.air_cancel_tv);
		paymenting_ll = (LinearLayout) findViewById(R.id.paymenting_ll);
		phone = (TextView) findViewById(R.id.phone);

		// 退改签
		endorse_img = (ImageView) findViewById(R.id.endorse_img);
		endorse_ll = (LinearLayout) findViewById(R.id.endorse_ll);
		endorse_rl = (RelativeLayout) findViewById(R.id.endorse_rl);
		endorse_rl.setOnClickListener(this);
		// 退款金额
		refund_total_rl = (RelativeLayout) findViewById(R.id.refund_total_rl);
		refund_total_rl.setOnClickListener(this);
		refund_total_img = (ImageView) findViewById(R.id.refund_total_img);
		refund_total_ll = (LinearLayout) findViewById(R.id.refund_total_ll);
		// 金额明细
		amount_of_detail_rl = (RelativeLayout) findViewById(R.id.amount_of_detail_rl);
		amount_of_detail_rl.setOnClickListener(this);
		// 申请取消
		air_cancel_tv = (TextView) findViewById(R.id.air_cancel_tv);
		air_cancel_tv.setOnClickListener(this);
		air_details_payment_tv = (TextView) findViewById(R.id.air_details_payment_tv);
		air_details_payment_tv.setOnClickListener(this);
		tv_buji = (TextView) findViewById(R.id.buji_tv);//补寄
		tv_buji.setOnClickListener(this);
		tv_buji2 = (TextView) findViewById(R.id.tv_buju2_order_detail);
		tv_buji2.setOnClickListener(this);

		// 连接失败
		connection_failed = (LinearLayout) findViewById(R.id.connection_failed);
		refresh_tv = (TextView) findViewById(R.id.refresh_tv);
		// 退改签
		two_hours_ago = (TextView) findViewById(R.id.two_hours_ago);
		two_hours_later = (TextView) findViewById(R.id.two_hours_later);
		change_age = (TextView) findViewById(R.id.change_age);
		change_later = (TextView) findViewById(R.id.change_later);

		insurance_rl = (RelativeLayout) findViewById(R.id.insurance_rl);
		insurance_num = (TextView) findViewById(R.id.insurance_num);
		insurance_price = (TextView) findViewById(R.id.insurance_price);
		express_rl = (RelativeLayout) findViewById(R.id.express_rl);
		express_price = (TextView) findViewById(R.id.express_price);
		
		// Created up front so that the countdown's onFinish only has to show it and attach the
		// button action; onDestroy dismisses and clears it.
		dialog = new CountdownDialog(this, R.style.mystyle, "支付已超时，订单将被取消");
		refresh_tv.setOnClickListener(this);

		mgson = new Gson();
		sp = new SharePreferenceUtil(mContext);
		selectCalendar = Calendar.getInstance();
	}

	/**
	 * Routes clicks by view id. One Intent is created per click but only used by the back, refund,
	 * reservation and payment cases; the other cases build their own intents or dialogs.
	 */
	@Override
	public void widgetClick(View v) {

		Intent intent = new Intent();
		switch (v.getId()) {
		// Goes to the order list with the "specices" extra set to the air category and closes this
		// screen, so going back does not return here.
		case R.id.air_order_detail_back_btn:// 返回按钮
			intent.putExtra("specices", "机票");
			intent.setClass(AirOrderDetailActivity.this, AirOrderListActivity.class);
			startActivity(intent);
			finish();
			break;

		// Restores the loading state that reqData's callbacks end by hiding, then repeats the
		// request with the same orderId.
		case R.id.refresh_tv://刷新
			air_order_detail_loading.setVisibility(View.VISIBLE);
			air_order_detail_scrollview.setVisibility(View.GONE);
			connection_failed.setVisibility(View.GONE);
			reqData();
			break;
		
		// Section visibility is read from the view, while the arrow icon follows amount_of_flag.
		// With the flag true, a click switches to the up arrow and clears the flag, and the next
		// click puts the down arrow back.
		case R.id.amount_of_detail_rl://金额明细点击变色
			if (air_order_detail_count_ll.getVisibility() == View.GONE) {
				air_order_detail_count_ll.setVisibility(View.VISIBLE);
			} else {
				air_order_detail_count_ll.setVisibility(View.GONE);
			}
			if (amount_of_flag) {
				air_order_detail_count_down.setBackground(
						getResources().getDrawable(R.drawable.air_up));
				amount_of_flag = false;
			} else {
				amount_of_flag = true;
				air_order_detail_count_down.setBackground(
						getResources().getDrawable(R.drawable.air_down));
			}
			break;	
		// Same pattern as the amount section: erefund_total_img_flag decides the arrow icon, and
		// the current visibility of refund_total_ll decides whether it is shown or hidden.
		case R.id.refund_total_rl://退款总额点击变色
			if (erefund_total_img_flag) {
				refund_total_img.setBackground(
						getResources().getDrawable(R.drawable.air_up));
				erefund_total_img_flag = false;
			} else {
				erefund_total_img_flag = true;
				refund_total_img.setBackground(
						getResources().getDrawable(R.drawable.air_down));
			}
			if (refund_total_ll.getVisibility() == View.GONE) {
				refund_total_ll.setVisibility(View.VISIBLE);
			} else {
				refund_total_ll.setVisibility(View.GONE);
			}
			break;
			
		// Expands or collapses the refund and change rules with the same flag-driven arrow as the
		// other sections.
		case R.id.endorse_rl: // 退改签点击变色
			if (endorse_img_flag) {
				endorse_img.setBackground(
						getResources().getDrawable(R.drawable.air_up));
				endorse_img_flag = false;
			} else {
				endorse_img_flag = true;
				endorse_img.setBackground(
						getResources().getDrawable(R.drawable.air_down));
			}
			if (endorse_ll.getVisibility() == View.GONE) {
				endorse_ll.setVisibility(View.VISIBLE);
				// Posting defers the scroll until after the next layout pass. Without it,
				// fullScroll would measure the content before the newly shown rules have a height
				// and would not bring them into view.
				air_order_detail_scrollview.post(new Runnable() {
					@Override
					public void run() {
						air_order_detail_scrollview
								.fullScroll(View.FOCUS_DOWN);
					}
				});
			} else {
				endorse_ll.setVisibility(View.GONE);
			}

			break;
		// Rebooking is not handled in the app. A confirm dialog offers a direct call to customer
		// service, and the negative button only dismisses it.
		case R.id.upgrade_tv: // 改签电话提示
			DeleteTicketPeopleDialog.Builder upgradeBuilder = new DeleteTicketPeopleDialog.Builder(mContext);
			upgradeBuilder.setMessage("如需改签请致电400-000-0000/0001!");
			upgradeBuilder.setPositiveButton("致电客服", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// ACTION_CALL starts the call without the dialer screen, which Android allows
					// only with the CALL_PHONE permission.
					Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + "4000000000"));
					startActivity(phoneIntent);
				}

			});
			upgradeBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			upgradeBuilder.create().show();
			break;

		// The refund screen gets the order id plus the route and cabin texts as currently
		// displayed, so it shows whatever initData last set in those views. Note the departure key
		// is "wfromCity".
		case R.id.refund_tv: // 申请退款按钮
			intent.putExtra("orderId", orderId);
			intent.putExtra("wfromCity", fromCityName.getText().toString());
			intent.putExtra("toCity", toCityName.getText().toString());
			intent.putExtra("seatName", seatName.getText().toString());
			intent.setClass(AirOrderDetailActivity.this,
					AirRefundActivity.class);
			startActivity(intent);
			break;
			
		// Uses request code 407, which onActivityResult pairs with result code 507 to receive the
		// chosen mailing address. It reads the order number from airOrderDetail, so a load must
		// have succeeded.
		case R.id.buji_tv: // 补寄
			Intent addTravelIntent = new Intent(mContext, AddTravelOrderActivity.class);
			addTravelIntent.putExtra("orderno", airOrderDetail.getOrderNo());
			startActivityForResult(addTravelIntent, 407);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
			
		// Opens the main air booking screen with "type" 0 and closes this order screen.
		case R.id.reservation_tv: // 预定跳转到机票
			intent.setClass(AirOrderDetailActivity.this,
					MainAirActivity.class);
			intent.putExtra("type", 0);
			startActivity(intent);
			finish();
			break;
			
		// Calls customer service directly, with no confirmation dialog, unlike the rebooking
		// cases.
		case R.id.phone_img: // 客服联系方式
			Intent serviceIntent = new Intent("android.intent.action.CALL",
					Uri.parse("tel:" + "4000000000"));
			startActivity(serviceIntent);
			break;
			
		// Same call-to-rebook dialog as upgrade_tv, triggered from the second rebooking button.
		case R.id.upgrade_tv_a: // 改签电话提示
			DeleteTicketPeopleDialog.Builder upgradeBuilderA = new DeleteTicketPeopleDialog.Builder(mContext);
			upgradeBuilderA.setMessage("如需改签请致电400-000-0000/0001!");
			upgradeBuilderA.setPositiveButton("致电客服", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent serviceIntent = new Intent(
							"android.intent.action.CALL",
							Uri.parse("tel:" + "4000000000"));
					startActivity(serviceIntent);
				}
			});
			upgradeBuilderA.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			upgradeBuilderA.create().show();
			break;
		
		// Same request as buji_tv, so a result from either button is handled by the same 407/507
		// branch in onActivityResult.
		case R.id.tv_buju2_order_detail: // 补寄
			Intent addTravelIntent1 = new Intent(mContext, AddTravelOrderActivity.class);
			addTravelIntent1.putExtra("orderno", airOrderDetail.getOrderNo());
			startActivityForResult(addTravelIntent1, 407);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
			
		// Cancellation goes through a confirmation dialog first; only the positive button sends
		// the request.
		case R.id.air_cancel_tv://取消订单按钮
			DeleteTicketPeopleDialog.Builder quxiaoDailog = new DeleteTicketPeopleDialog.Builder(mContext);
			quxiaoDailog.setMessage("确定要取消订单吗？");
			quxiaoDailog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The request is sent before the dialog is dismissed; the result is reported
					// later by cancelOrder's callbacks, not here.
					cancelOrder(orderId);
					dialog.dismiss();
				}

			});
			quxiaoDailog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			quxiaoDailog.create().show();
			break;
			//立即支付
		case R.id.air_details_payment_tv:
			// The payment screen receives only the order id and is expected to load its own
			// amounts.
			intent.putExtra("orderId", orderId);
			intent.setClass(AirOrderDetailActivity.this,AirOrderpaymentActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// 获取订单数据
	private void reqData() {
		// Requests the order with a GET to the air base URL plus "me/airplane/orders/{orderId}"
		// and an empty parameter map. Both outcomes hide the spinner. Success reveals the scroll
		// view and renders the order, while either failure overload shows the retry block, so
		// refresh_tv can start again.
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		mAsyncHttpHelper.get(this, GlobalConfig.AIR_BASE_TEST + "me/airplane/orders/" + orderId, map,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						System.out.println("订单详情-》" + response.toString());
						// If the response has no "data" object, the retry view is shown instead.
						JSONObject data = response.optJSONObject("data");
						if (data == null) {
							air_order_detail_loading.setVisibility(View.GONE);
							connection_failed.setVisibility(View.VISIBLE);
							return;
						}
						// airOrderDetail is assigned before initView runs, which matters because
						// the fill helpers read this field rather than the method parameter.
						airOrderDetail = mgson.fromJson(data.toString(), AirOrderDetail.class);
						air_order_detail_loading.setVisibility(View.GONE);
						air_order_detail_scrollview.setVisibility(View.VISIBLE);
						initView(airOrderDetail);
					}

					// Text-body failure. It shares the retry UI with the JSON failure below; only
					// the logged payload differs.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						air_order_detail_loading.setVisibility(View.GONE);
						connection_failed.setVisibility(View.VISIBLE);
						APPLogger.i("err", responseString);
					}

					// JSON-body failure. String.valueOf keeps the log call working when
					// errorResponse is null.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						air_order_detail_loading.setVisibility(View.GONE);
						connection_failed.setVisibility(View.VISIBLE);
						APPLogger.i("err", String.valueOf(errorResponse));
					}

				});
	}

	/**
	 * 初始化显示
	 */
	public void initView(AirOrderDetail airOrderDetail) {
		// Hides the contact, rebooking, reservation, passenger and phone sections first, so that a
		// reload starts from those baselines before statusPage reveals what applies. Values 1 to 9
		// each pick a set of sections; any other value leaves all five hidden. It then fills or
		// hides the mailing block and hands off to initData.
		contact_ll.setVisibility(View.GONE);
		upgrade_ll.setVisibility(View.GONE);
		reservation_ll.setVisibility(View.GONE);
		passenger_information.setVisibility(View.GONE);
		phone_ll.setVisibility(View.GONE);
		// Worked example: statusPage 4 with a btnNo list of size 3 shows passengers, contact, the
		// rebooking row and the tv_buji button; with a list of any other size, tv_buji keeps its
		// current visibility.
		int no = airOrderDetail.getStatusPage();
		if (no == 1) {
			// Only with remaining seconds does the countdown bar replace the status title; with 0
			// or less the titles keep their current visibility and initData writes the status text
			// instead.
			if(airOrderDetail.getCountdown()>0){
				detail_title_info_rl.setVisibility(View.VISIBLE);
				detail_title_status_rl.setVisibility(View.GONE);
			}
			total_amount_detail.setVisibility(View.VISIBLE);
			passenger_information.setVisibility(View.VISIBLE);
			contact_ll.setVisibility(View.VISIBLE);
			paymenting_ll.setVisibility(View.VISIBLE);
		} else if (no == 2) {
			passenger_information.setVisibility(View.VISIBLE);
			contact_ll.setVisibility(View.VISIBLE);
			phone_ll.setVisibility(View.VISIBLE);
		} else if (no == 3) {
			// Switches the header from the countdown bar back to the status title, covering a
			// reload after the order left the pending-payment page.
			if(detail_title_info_rl.getVisibility() == View.VISIBLE){
				detail_title_info_rl.setVisibility(View.GONE);
			}
			if(detail_title_status_rl.getVisibility() == View.GONE){
				detail_title_status_rl.setVisibility(View.VISIBLE);
			}
			passenger_information.setVisibility(View.VISIBLE);
			contact_ll.setVisibility(View.VISIBLE);
			reservation_ll.setVisibility(View.VISIBLE);
		} else if (no == 4) {
			passenger_information.setVisibility(View.VISIBLE);
			contact_ll.setVisibility(View.VISIBLE);
			upgrade_ll.setVisibility(View.VISIBLE);
			// The mail-again button depends only on the size of the btnNo list, not on its
			// contents.
			if (airOrderDetail.getBtnNo().size() == 3) {
				tv_buji.setVisibility(View.VISIBLE);
			}
		} else if (no == 5) {
			passenger_information.setVisibility(View.VISIBLE);
			contact_ll.setVisibility(View.VISIBLE);
			some_are_ll.setVisibility(View.VISIBLE);
			if (airOrderDetail.getBtnNo().size() == 3) {
				tv_buji2.setVisibility(View.VISIBLE);
			}
			ticket_information_ll.setVisibility(View.VISIBLE);
		} else if (no == 6) {
			passenger_information.setVisibility(View.VISIBLE);
			contact_ll.setVisibility(View.VISIBLE);
			ticket_information_ll.setVisibility(View.VISIBLE);
			upgrade_ll.setVisibility(View.VISIBLE);
			if (airOrderDetail.getBtnNo().size() == 3) {
				tv_buji.setVisibility(View.VISIBLE);
			}
		} else if (no == 7) {
			passenger_information.setVisibility(View.VISIBLE);
			contact_ll.setVisibility(View.VISIBLE);
			ticket_information_ll.setVisibility(View.VISIBLE);
			refunding_ll.setVisibility(View.VISIBLE);
			// Status 7 shows tv_buji2 without checking btnNo, unlike pages 5, 4 and 6.
			tv_buji2.setVisibility(View.VISIBLE);
		} else if (no == 8) {
			passenger_information.setVisibility(View.VISIBLE);
			contact_ll.setVisibility(View.VISIBLE);
			ticket_information_ll.setVisibility(View.VISIBLE);
			reservation_ll.setVisibility(View.VISIBLE);
		} else if (no == 9) {
			passenger_information.setVisibility(View.VISIBLE);
			contact_ll.setVisibility(View.VISIBLE);
			reservation_ll.setVisibility(View.VISIBLE);
		}
		
		// The express object is dereferenced directly, so the order JSON must contain it. A null
		// name is the signal that nothing has been mailed, which hides the block.
		AirEvidenceInfo express = airOrderDetail.getExpress();
		System.out.println("ex-?" + express.getName());
		if (express.getName() == null) {
			llEvidence.setVisibility(View.GONE);
		} else {
			AirEvidenceInfo airEvidenceInfo = airOrderDetail.getExpress();
			tvAddressEvidence.setText(airEvidenceInfo.getFull_address());
			tvNameEvidence.setText(airEvidenceInfo.getName());
			tvphoneEvidence.setText(airEvidenceInfo.getTel());
			tvCompanyEvidence.setText(airEvidenceInfo.getExpress_company());
			tvContentEvidence.setText(airEvidenceInfo.getExpress_content());
			tvOrderNoEvidence.setText(airEvidenceInfo.getExpress_order_no());
		}
		
		
		// Filling happens after visibility is decided, so initData only writes text and
		// sub-sections inside already chosen containers.
		initData(airOrderDetail);

	}

	/**
	 * 加载数据
	 */
	public void initData(AirOrderDetail airOrderDetail) {
		// Each status page 1 to 9 writes the route, flight, cabin and times, with the terminal
		// appended after a space to each airport. Each page also runs orderTotal, insurance,
		// express and backChangeInformation and rebinds the passenger list. refunInfo runs on
		// pages 1 and 5 to 9 but not on 2, 3 or 4. Page 1 alone replaces the status text with a
		// countdown when time remains.
		switch (airOrderDetail.getStatusPage()) {
		case 1:// 待支付
			fromCityName.setText(airOrderDetail.getFromCityName());
			toCityName.setText(airOrderDetail.getToCityName());
			airline.setText(airOrderDetail.getAirline());
			flightNo.setText(airOrderDetail.getFlightNo());
			seatName.setText(airOrderDetail.getSeatName());
			depDate.setText(airOrderDetail.getDepDate());
			depAirport.setText(airOrderDetail.getDepAirport() + " "
					+ airOrderDetail.getDepTerminal());
			fallDate.setText(airOrderDetail.getFallDate());
			fallAirport.setText(airOrderDetail.getFallAirport() + " "
					+ airOrderDetail.getFallTerminal());
			// The helpers called here read the airOrderDetail field, which reqData set to the same
			// object passed in.
			orderTotal();
			insurance();
			express();
			refunInfo();
			airPassengerAdapter = new AirPassengerAdapter(mContext,
					airOrderDetail.getPassenger());
			passengers_list.setAdapter(airPassengerAdapter);
			phone.setText(airOrderDetail.getPhone());
			backChangeInformation();
			// getCountdown is in seconds; the timer takes milliseconds. For example, 900 becomes
			// 900000 ms, and the first tick displays "14分59秒" or "15分00秒" depending on timing.
			if(airOrderDetail.getCountdown() > 0){
				timer = new MyCountDownTimer(airOrderDetail.getCountdown() * 1000);
				timer.start();
			}else{
				// With no time left, page 1 shows the server's status message and update time like
				// the other pages.
				air_detail_status_info.setText(airOrderDetail.getStatusMsg());
				air_detail_status_time.setText(airOrderDetail.getOrderUpdateTime());
			}
			break;
		// Pages 2, 3 and 4 fill the same fields as the later pages but skip refunInfo, so the
		// refund detail views keep their layout text.
		case 2:
			air_detail_status_info.setText(airOrderDetail.getStatusMsg());
			air_detail_status_time.setText(airOrderDetail.getOrderUpdateTime());
			fromCityName.setText(airOrderDetail.getFromCityName());
			toCityName.setText(airOrderDetail.getToCityName());
			airline.setText(airOrderDetail.getAirline());
			flightNo.setText(airOrderDetail.getFlightNo());
			seatName.setText(airOrderDetail.getSeatName());
			depDate.setText(airOrderDetail.getDepDate());
			depAirport.setText(airOrderDetail.getDepAirport() + " "
					+ airOrderDetail.getDepTerminal());
			fallDate.setText(airOrderDetail.getFallDate());
			fallAirport.setText(airOrderDetail.getFallAirport() + " "
					+ airOrderDetail.getFallTerminal());
			orderTotal();
			insurance();
			express();
			airPassengerAdapter = new AirPassengerAdapter(mContext,
					airOrderDetail.getPassenger());
			passengers_list.setAdapter(airPassengerAdapter);
			phone.setText(airOrderDetail.getPhone());
			backChangeInformation();
			break;
		case 3:
			air_detail_status_info.setText(airOrderDetail.getStatusMsg());
			air_detail_status_time.setText(airOrderDetail.getOrderUpdateTime());
			fromCityName.setText(airOrderDetail.getFromCityName());
			toCityName.setText(airOrderDetail.getToCityName());
			airline.setText(airOrderDetail.getAirline());
			flightNo.setText(airOrderDetail.getFlightNo());
			seatName.setText(airOrderDetail.getSeatName());
			depDate.setText(airOrderDetail.getDepDate());
			depAirport.setText(airOrderDetail.getDepAirport() + " "
					+ airOrderDetail.getDepTerminal());
			fallDate.setText(airOrderDetail.getFallDate());
			fallAirport.setText(airOrderDetail.getFallAirport() + " "
					+ airOrderDetail.getFallTerminal());
			orderTotal();
			insurance();
			express();
			airPassengerAdapter = new AirPassengerAdapter(mContext,
					airOrderDetail.getPassenger());
			passengers_list.setAdapter(airPassengerAdapter);
			phone.setText(airOrderDetail.getPhone());
			backChangeInformation();
			break;
		case 4:
			air_detail_status_info.setText(airOrderDetail.getStatusMsg());
			air_detail_status_time.setText(airOrderDetail.getOrderUpdateTime());
			fromCityName.setText(airOrderDetail.getFromCityName());
			toCityName.setText(airOrderDetail.getToCityName());
			airline.setText(airOrderDetail.getAirline());
			flightNo.setText(airOrderDetail.getFlightNo());
			seatName.setText(airOrderDetail.getSeatName());
			depDate.setText(airOrderDetail.getDepDate());
			depAirport.setText(airOrderDetail.getDepAirport() + " "
					+ airOrderDetail.getDepTerminal());
			fallDate.setText(airOrderDetail.getFallDate());
			fallAirport.setText(airOrderDetail.getFallAirport() + " "
					+ airOrderDetail.getFallTerminal());
			orderTotal();
			insurance();
			express();
			airPassengerAdapter = new AirPassengerAdapter(mContext,
					airOrderDetail.getPassenger());
			passengers_list.setAdapter(airPassengerAdapter);
			phone.setText(airOrderDetail.getPhone());
			backChangeInformation();
			break;
		case 5:// 部分出票
			air_detail_status_info.setText(airOrderDetail.getStatusMsg());
			air_detail_status_time.setText(airOrderDetail.getOrderUpdateTime());
			fromCityName.setText(airOrderDetail.getFromCityName());
			toCityName.setText(airOrderDetail.getToCityName());
			airline.setText(airOrderDetail.getAirline());
			flightNo.setText(airOrderDetail.getFlightNo());
			seatName.setText(airOrderDetail.getSeatName());
			depDate.setText(airOrderDetail.getDepDate());
			depAirport.setText(airOrderDetail.getDepAirport() + " "
					+ airOrderDetail.getDepTerminal());
			fallDate.setText(airOrderDetail.getFallDate());
			fallAirport.setText(airOrderDetail.getFallAirport() + " "
					+ airOrderDetail.getFallTerminal());
			orderTotal();
			insurance();
			express();
			refunInfo();
			airPassengerAdapter = new AirPassengerAdapter(mContext,
					airOrderDetail.getPassenger());
			passengers_list.setAdapter(airPassengerAdapter);
			phone.setText(airOrderDetail.getPhone());
			backChangeInformation();
			break;
		case 6:
			air_detail_status_info.setText(airOrderDetail.getStatusMsg());
			air_detail_status_time.setText(airOrderDetail.getOrderUpdateTime());
			fromCityName.setText(airOrderDetail.getFromCityName());
			toCityName.setText(airOrderDetail.getToCityName());
			airline.setText(airOrderDetail.getAirline());
			flightNo.setText(airOrderDetail.getFlightNo());
			seatName.setText(airOrderDetail.getSeatName());
			depDate.setText(airOrderDetail.getDepDate());
			depAirport.setText(airOrderDetail.getDepAirport() + " "
					+ airOrderDetail.getDepTerminal());
			fallDate.setText(airOrderDetail.getFallDate());
			fallAirport.setText(airOrderDetail.getFallAirport() + " "
					+ airOrderDetail.getFallTerminal());
			orderTotal();
			insurance();
			express();
			refunInfo();
			airPassengerAdapter = new AirPassengerAdapter(mContext,
					airOrderDetail.getPassenger());
			passengers_list.setAdapter(airPassengerAdapter);
			phone.setText(airOrderDetail.getPhone());
			backChangeInformation();
			break;
		case 7:// 退款中的订单
			air_detail_status_info.setText(airOrderDetail.getStatusMsg());
			air_detail_status_time.setText(airOrderDetail.getOrderUpdateTime());
			fromCityName.setText(airOrderDetail.getFromCityName());
			toCityName.setText(airOrderDetail.getToCityName());
			airline.setText(airOrderDetail.getAirline());
			flightNo.setText(airOrderDetail.getFlightNo());
			seatName.setText(airOrderDetail.getSeatName());
			depDate.setText(airOrderDetail.getDepDate());
			depAirport.setText(airOrderDetail.getDepAirport() + " "
					+ airOrderDetail.getDepTerminal());
			fallDate.setText(airOrderDetail.getFallDate());
			fallAirport.setText(airOrderDetail.getFallAirport() + " "
					+ airOrderDetail.getFallTerminal());
			orderTotal();
			insurance();
			express();
			refunInfo();
			airPassengerAdapter = new AirPassengerAdapter(mContext,
					airOrderDetail.getPassenger());
			passengers_list.setAdapter(airPassengerAdapter);
			phone.setText(airOrderDetail.getPhone());
			backChangeInformation();
			break;
		case 8:
			air_detail_status_info.setText(airOrderDetail.getStatusMsg());
			air_detail_status_time.setText(airOrderDetail.getOrderUpdateTime());
			fromCityName.setText(airOrderDetail.getFromCityName());
			toCityName.setText(airOrderDetail.getToCityName());
			airline.setText(airOrderDetail.getAirline());
			flightNo.setText(airOrderDetail.getFlightNo());
			seatName.setText(airOrderDetail.getSeatName());
			depDate.setText(airOrderDetail.getDepDate());
			depAirport.setText(airOrderDetail.getDepAirport() + " "
					+ airOrderDetail.getDepTerminal());
			fallDate.setText(airOrderDetail.getFallDate());
			fallAirport.setText(airOrderDetail.getFallAirport() + " "
					+ airOrderDetail.getFallTerminal());
			orderTotal();
			insurance();
			express();
			refunInfo();
			airPassengerAdapter = new AirPassengerAdapter(mContext,
					airOrderDetail.getPassenger());
			passengers_list.setAdapter(airPassengerAdapter);
			phone.setText(airOrderDetail.getPhone());
			backChangeInformation();
			break;
		case 9:
			air_detail_status_info.setText(airOrderDetail.getStatusMsg());
			air_detail_status_time.setText(airOrderDetail.getOrderUpdateTime());
			fromCityName.setText(airOrderDetail.getFromCityName());
			toCityName.setText(airOrderDetail.getToCityName());
			airline.setText(airOrderDetail.getAirline());
			flightNo.setText(airOrderDetail.getFlightNo());
			seatName.setText(airOrderDetail.getSeatName());
			depDate.setText(airOrderDetail.getDepDate());
			depAirport.setText(airOrderDetail.getDepAirport() + " "
					+ airOrderDetail.getDepTerminal());
			fallDate.setText(airOrderDetail.getFallDate());
			fallAirport.setText(airOrderDetail.getFallAirport() + " "
					+ airOrderDetail.getFallTerminal());
			orderTotal();
			insurance();
			express();
			refunInfo();
			airPassengerAdapter = new AirPassengerAdapter(mContext,
					airOrderDetail.getPassenger());
			passengers_list.setAdapter(airPassengerAdapter);
			phone.setText(airOrderDetail.getPhone());
			backChangeInformation();
			break;
		}
	}

	/**
	 * 退款
	 */
	public void refunInfo() {
		// Fills the refund summary from the order's refund info. The per-ticket line is fare plus
		// airport tax plus fuel surcharge, added as ints: 800 + 50 + 20 gives "￥870". The overall
		// status message doubles as the refund status, and sumPrice appears both in the header and
		// in the detail total.
		air_refund_status.setText(airOrderDetail.getStatusMsg());
		air_refund_time.setText(airOrderDetail.getRefundInfo().getDate());
		refund_people.setText(airOrderDetail.getRefundInfo().getPassenger());
		refund_total.setText("￥" + airOrderDetail.getRefundInfo().getSumPrice());
		int airportTax_add_audletFuelTax_price = airOrderDetail.getRefundInfo()
				.getAirportTax()
				+ airOrderDetail.getRefundInfo().getAudletFuelTax()
				+ airOrderDetail.getRefundInfo().getTicketPrice();
		airportTax_add_audletFuelTax.setText("￥"
				+ airportTax_add_audletFuelTax_price);
		poundage.setText("￥" + airOrderDetail.getRefundInfo().getPoundage());
		refund_total_one.setText("￥"
				+ airOrderDetail.getRefundInfo().getSumPrice());
	}

	/**
	 * 订单总额信息
	 */
	public void orderTotal() {
		// 订单总额信息
		air_orderNo.setText(airOrderDetail.getOrderNo());
		// Each money value passes through NumberUtil.cleanPointLater before the currency sign is
		// prefixed. The order total appears twice, in the header and in the expanded detail.
		air_order_create_time.setText(airOrderDetail.getOrderCreateTime());
		air_order_totle_price.setText("￥"
				+ NumberUtil.cleanPointLater(airOrderDetail.getOrderTotlePrice()));
		one_ticket_price.setText("￥"
				+ NumberUtil.cleanPointLater(airOrderDetail.getOneTicketPrice()));
		// The ticket count is the multiplier for both the fare line and the tax line, so both read
		// "x" plus the same number.
		ticket_num.setText("x" + airOrderDetail.getTicketNum());
		airport_tax.setText("￥"
				+ NumberUtil.cleanPointLater(airOrderDetail.getAirportTax()));
		audlet_fuel_tax.setText("￥"
				+ NumberUtil.cleanPointLater(airOrderDetail.getAudletFuelTax()));
		tax_num.setText("x" + airOrderDetail.getTicketNum());
		order_totle_price.setText("￥"
				+ NumberUtil.cleanPointLater(airOrderDetail.getOrderTotlePrice()));
	}

	/**
	 * 保险
	 */
	public void insurance() {
		// Reveals the insurance row only when the flag string equals "1", charging one premium per
		// ticket. For any other value the row keeps its current visibility. The flag is compared
		// with equals on the returned string, so it must not be null.
		if (airOrderDetail.getInsurance().equals("1")) {
			insurance_rl.setVisibility(View.VISIBLE);
			insurance_num.setText("x" + airOrderDetail.getTicketNum());
			insurance_price.setText("￥" + airOrderDetail.getOneInsuranceMoney());
		}
	}

	/**
	 * Hides the delivery fee row when the fee is null, empty or exactly "0.00"; otherwise it shows
	 * "￥" plus the raw string. Because the check is a string match, a fee of "0" or "0.0" would
	 * still show as a fee.
	 */
	public void express() {
		if (airOrderDetail.getExpressPrice() == null
				|| airOrderDetail.getExpressPrice().isEmpty()
				|| airOrderDetail.getExpressPrice().equals("0.00")) {
			express_rl.setVisibility(View.GONE);
		} else {
			express_rl.setVisibility(View.VISIBLE);
			express_price.setText("￥" + airOrderDetail.getExpressPrice());
		}
	}

	/**
	 * 退改签
	 */
	public void backChangeInformation() {
		// Builds the before and after labels for the refund and change deadlines and the
		// per-person fees. Each number is concatenated with "" to get a String for
		// cleanPointLater. The same time point value feeds both the "小时前" and "小时后" label of its
		// pair.
		two_hours_ago.setText("起飞前"
				+ NumberUtil.cleanPointLater(airOrderDetail
						.getRefundChangeInfo().getRefundTimePoint() + "")
				+ "小时前");
		two_hours_later.setText("起飞前"
				+ NumberUtil.cleanPointLater(airOrderDetail
						.getRefundChangeInfo().getRefundTimePoint() + "")
				+ "小时后");

		change_age.setText("起飞前"
				+ NumberUtil.cleanPointLater(airOrderDetail
						.getRefundChangeInfo().getChangeTimePoint() + "")
				+ "小时前");
		change_later.setText("起飞前"
				+ NumberUtil.cleanPointLater(airOrderDetail
						.getRefundChangeInfo().getChangeTimePoint() + "")
				+ "小时后");

		// The fees come in four fixed slots: refund before and after the refund time point, and
		// change before and after the change time point.
		many_ren.setText("￥"
				+ NumberUtil.cleanPointLater(airOrderDetail
						.getRefundChangeInfo().getRefundTwoHoursBefor() + "")
				+ "/人");
		later_maney_ren.setText("￥"
				+ NumberUtil.cleanPointLater(airOrderDetail
						.getRefundChangeInfo().getRefundTwoHoursLater() + "")
				+ "/人");
		change_age_ren_money.setText("￥"
				+ NumberUtil.cleanPointLater(airOrderDetail
						.getRefundChangeInfo().getChangeTwoHoursBefor() + "")
				+ "/人");
		change_later_ren_money.setText("￥"
				+ NumberUtil.cleanPointLater(airOrderDetail
						.getRefundChangeInfo().getChangeTwoHoursLater() + "")
				+ "/人");
	}

	/**
	 * 取消订单
	 */
	private void cancelOrder(String orderId) {
		// Sends a PUT to the order path plus "/cancelling" with an empty body map. Only a true
		// "success" field counts as cancelled; then MyApplication.airChangeFlag is set to 4 before
		// the order list opens. This activity is not finished in that branch. A false flag toasts
		// the server's "message", and thrown errors or transport failures toast a generic failure.
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper
				.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		mAsyncHttpHelper.put(mContext, GlobalConfig.AIR_BASE_TEST
				+ "me/airplane/orders/" + orderId + "/cancelling", map,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							if (response.optBoolean("success")) {
								Intent orderIntent = new Intent();
								orderIntent.setClass(AirOrderDetailActivity.this, AirOrderListActivity.class);
								// Set before startActivity so the value is already in place when
								// the order list screen starts.
								MyApplication.airChangeFlag = 4;
								orderIntent.putExtra("specices", "机票");
								startActivity(orderIntent);
							} else {
								Toast.makeText(mContext,
										response.optString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							// Any exception while handling the response ends in the same failure
							// toast as a network error.
							e.printStackTrace();
							Toast.makeText(mContext, "订单取消失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					// Neither failure overload touches the page, so the order stays displayed as
					// it was.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.makeText(mContext, "订单取消失败", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(mContext, "订单取消失败", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * 秒转成时分秒
	 */
	private String secToTime(int time) {
		// Converts seconds to a label. Zero or less gives "00:00". Under one hour gives "MM分SS秒":
		// 125 gives "02分05秒". From one hour up gives "H小时MM分SS秒" with unpadded hours: 3725 gives
		// minute 62, hour 1, minute 2, second 5, so "1小时02分05秒". From 100 hours (360000 seconds)
		// the label is fixed at "99:59:59".
		String timeStr = null;
		int hour = 0;
		int minute = 0;
		int second = 0;
		if (time <= 0) {
			return "00:00";
		} else {
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
				timeStr = unitFormat(minute, false) + "分" + unitFormat(second, false) + "秒";
			} else {
				hour = minute / 60;
				if (hour > 99) {
					timeStr = "99:59:59";
				} else {
					minute = minute % 60;
					// Seconds are found by subtracting whole hours and minutes from the total
					// rather than taking time % 60; both give the same result here.
					second = time - hour * 3600 - minute * 60;
					timeStr = unitFormat(hour, true) + "小时" + unitFormat(minute, false) + "分" + unitFormat(second, false) + "秒";
				}
			}
		}
		return timeStr;
	}

	/**
	 * Pads 0 to 9 to two digits unless ishour is set; negative numbers and numbers of 10 or more
	 * are returned as plain decimal text.
	 */
	private String unitFormat(int i, boolean ishour) {
		String retStr = null;
		if (i >= 0 && i < 10) {
			if (!ishour)
				retStr = "0" + Integer.toString(i);
			else
				retStr = Integer.toString(i);
		} else {
			retStr = "" + i;
		}
		return retStr;
	}

	
	/**
	 * Countdown for unpaid orders with a one-second interval, started from initData page 1 and
	 * cancelled in onDestroy. Its callbacks write to detail_time_info and use the activity's
	 * dialog, preferences and order fields.
	 */
	class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture) {
			super(millisInFuture, 1000);
		}

		@Override
		public void onFinish() {
			// Hides the countdown bar so the expired state no longer shows a running clock behind
			// the dialog.
			if (detail_title_info_rl.getVisibility() != View.GONE) {
				detail_title_info_rl.setVisibility(View.GONE);
			}
			// The dialog is null after onDestroy clears it, and the check skips showing a window
			// for a destroyed activity.
			if (dialog != null) {
				dialog.show();
				dialog.setButtonClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(AirOrderDetailActivity.this, AirSearchActivity.class);
						intent.putExtra("flag", 1);
						intent.putExtra("startCity", airOrderDetail.getFromCityName());
						intent.putExtra("endCity", airOrderDetail.getToCityName());
						// The stored selection time must parse as a long, or Long.parseLong throws
						// here when the user taps the dialog button.
						selectCalendar.setTimeInMillis(Long.parseLong(sp.getSelectTime()));
						intent.putExtra("selectcalendar", selectCalendar);
						startActivity(intent);
						finish();
					}
				});
			}
			// Written after the dialog shows, so the label under it reflects the timeout.
			detail_time_info.setText("订单超时已取消");
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// The cast applies before the division: milliseconds are narrowed to int, then divided
			// by 1000. For example, 899500 becomes 899 seconds, shown as "14分59秒".
			detail_time_info.setText(secToTime((int)millisUntilFinished / 1000));
		}
	}

	/**
	 * Shared between initWidget, which creates it, the countdown's onFinish, which shows it, and
	 * onDestroy, which dismisses and clears it.
	 */
	CountdownDialog dialog;
	
	
	/**
	 * Dismissing the dialog keeps its window from outliving the activity. Cancelling the timer
	 * stops further onTick and onFinish calls against views of a destroyed screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(dialog != null){
			dialog.dismiss();
			dialog = null;
		}
		if (timer != null) {
			timer.cancel();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	/**
	 * Reloads with the orderId kept from onCreate; the new intent's extras are not read.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reuses reqData's full render path, so the status-driven visibility and text are
		// recomputed from fresh data.
		reqData();
	}

	/**
	 * Runs for every returned result. First it redraws the mailing block from the loaded order,
	 * then it overrides it with the returned address when the add-mailing screen answers request
	 * 407 with result 507.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reads airOrderDetail without a check, so a result must only arrive after the order has
		// loaded.
		AirEvidenceInfo express = airOrderDetail.getExpress();
		if (express.getName() == null) {
			llEvidence.setVisibility(View.GONE);
		} else {
			AirEvidenceInfo airEvidenceInfo = airOrderDetail.getExpress();
			tvAddressEvidence.setText(airEvidenceInfo.getFull_address());
			tvNameEvidence.setText(airEvidenceInfo.getName());
			tvphoneEvidence.setText(airEvidenceInfo.getTel());
			tvCompanyEvidence.setText(airEvidenceInfo.getExpress_company());
			tvContentEvidence.setText(airEvidenceInfo.getExpress_content());
			tvOrderNoEvidence.setText(airEvidenceInfo.getExpress_order_no());
		}
		if(requestCode == 407 && resultCode == 507){
			// The address comes back as a Serializable extra under "traverorder"; the 507 result
			// must carry it, or the calls below have no object to read.
			AirAddressinfo addressinfo = (AirAddressinfo) data.getSerializableExtra("traverorder");
			llEvidence.setVisibility(View.VISIBLE);
			// Province, city, area and street are joined with no separator into one line.
			tvAddressEvidence.setText(addressinfo.getProvince() + addressinfo.getCity() + addressinfo.getArea() + addressinfo.getAddress());
			tvNameEvidence.setText(addressinfo.getName());
			tvphoneEvidence.setText(addressinfo.getTel());
			// Both mail-again buttons are hidden once an address is submitted, covering whichever
			// of the two the status page had shown.
			tv_buji.setVisibility(View.GONE);
			tv_buji2.setVisibility(View.GONE);
		}
	}
	
}
