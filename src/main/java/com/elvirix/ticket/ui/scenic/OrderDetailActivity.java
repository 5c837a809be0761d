/*
 * Shows one scenic-ticket order fetched from the server and lets the user act on it. onCreate
 * wires the views through init, then getData requests me/orders/{orderId}; once the JSON is parsed
 * into orderDetailInfo, its integer status decides which panels, texts and button labels appear.
 * The labels put on left_btn and right_btn are what onClick later compares against, so rendering
 * and click handling share that text as their contract. Cancel, delete and a finished refund
 * application all return RESULT_OK with a flag and the incoming status, and store the caller's
 * list position in GlobalConfig.orderlist_position. For status 1, a MyCountDownTimer counts down
 * the payment window, and onDestroy cancels it.
 */
package com.elvirix.ticket.ui.scenic;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.scenic.OrderDetailTicketPeopleAdapter;
import com.elvirix.ticket.adapter.scenic.OrderRefundAdapter;
import com.elvirix.ticket.bean.scenic.OrderDetailInfo;
import com.elvirix.ticket.bean.scenic.RefundItems;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.Base64Coder;
import com.elvirix.ticket.common.utils.InternetUtil;
import com.elvirix.ticket.common.view.CircularProgress;
import com.elvirix.ticket.common.view.MyListView;
import com.elvirix.ticket.common.view.ReboundScrollView;
import com.elvirix.ticket.common.view.RoundImageView;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.config.ImageLoaderConfig;
import com.elvirix.ticket.dialog.DeleteTicketPeopleDialog;
import com.elvirix.ticket.ui.air.AirOrderListActivity;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A back-swipeable screen that is the click listener for every view registered in init; onClick
 * dispatches on the view id.
 */
public class OrderDetailActivity extends SwipeBackActivity implements View.OnClickListener {
	private ImageView back_btn, erweima_btn;
	private RelativeLayout erweima_rl, jingqu_rl, address_rl, redpackets_rl,
			detail_title_info_rl, detail_title_status_rl;
	private LinearLayout rl_bottom, ruyuan_ll;
	private LinearLayout ll_empty, yudinginfo_ll;
	private ReboundScrollView scrollview;
	private TextView detail_title_info, detail_status_info, detail_status_time,
			ticket_name, date, order_num, order_paytime, buy_num, order_price,
			order_allmoney, code_num, jingqu_name, jingqu_time, address_name,
			yuding_info, qupiao_info, tuigai_info, redpackets_money,
			pay_money, left_btn, right_btn, error_text,pay_time_str;
	private MyListView qupiaoren_list,refund_list;
	private RoundImageView order_pic;

	/**
	 * Several onClick branches reuse this to build the next screen's Intent, while others declare
	 * a local Intent of the same name that shadows it.
	 */
	private Intent intent;
	private CircularProgress loading;
	/**
	 * Stays null until getData parses a response. Every click handler except back reads it without
	 * a null check, so they rely on a load having succeeded.
	 */
	private OrderDetailInfo orderDetailInfo;
	/**
	 * status mirrors the loaded order's status code and stays -1 before any load. position is the
	 * caller's list index, taken from the intent extra and handed back through
	 * GlobalConfig.orderlist_position after cancel, delete or refund.
	 */
	private int status = -1,position=-1;
	/**
	 * Created only when an order with status 1 is shown; onDestroy cancels it so its callbacks
	 * stop touching the views.
	 */
	private MyCountDownTimer timer = null;
	/**
	 * Rebuilt on every render from the order's passenger list, so a reload replaces the adapter
	 * rather than updating it.
	 */
	private OrderDetailTicketPeopleAdapter orderDetailTicketPeopleAdapter = null;
	/**
	 * Built only when the order has refund items; it stays null otherwise.
	 */
	private OrderRefundAdapter orderRefundAdapter=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// init must run before the branch below, because both paths change the visibility of the
		// views it looks up.
		init();

		// init has already shown the spinner. With a connection, the request starts; without one,
		// only the empty panel with a network message appears and no request is made.
		if (InternetUtil.checkNet(OrderDetailActivity.this)) {
			loading.setVisibility(View.VISIBLE);
			scrollview.setVisibility(View.GONE);
			ll_empty.setVisibility(View.GONE);
			getData();
		} else {
			scrollview.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			ll_empty.setVisibility(View.VISIBLE);
			error_text.setText("网络连接失败，请检查一下网络设置");
		}
	}

	private void init() {
		// Defaults to -1 when the caller passes no position. It is only copied into
		// GlobalConfig.orderlist_position when this screen reports a result.
		position=getIntent().getIntExtra("position", -1);
		
		back_btn = (ImageView) findViewById(R.id.back_btn);
		rl_bottom = (LinearLayout) findViewById(R.id.rl_bottom);
		jingqu_rl = (RelativeLayout) findViewById(R.id.jingqu_rl);
		redpackets_rl = (RelativeLayout) findViewById(R.id.redpackets_rl);
		redpackets_money = (TextView) findViewById(R.id.redpackets_money);
		pay_money = (TextView) findViewById(R.id.pay_money);
		detail_title_info_rl = (RelativeLayout) findViewById(R.id.detail_title_info_rl);
		detail_title_status_rl = (RelativeLayout) findViewById(R.id.detail_title_status_rl);
		erweima_rl = (RelativeLayout) findViewById(R.id.erweima_rl);
		erweima_btn = (ImageView) findViewById(R.id.erweima_btn);
		address_rl = (RelativeLayout) findViewById(R.id.address_rl);
		detail_title_info = (TextView) findViewById(R.id.detail_title_info);
		detail_status_info = (TextView) findViewById(R.id.detail_status_info);
		detail_status_time = (TextView) findViewById(R.id.detail_status_time);
		ticket_name = (TextView) findViewById(R.id.ticket_name);
		pay_time_str=(TextView) findViewById(R.id.pay_time_str);
		yudinginfo_ll = (LinearLayout) findViewById(R.id.yudinginfo_ll);
		date = (TextView) findViewById(R.id.date);
		order_num = (TextView) findViewById(R.id.order_num);
		order_paytime = (TextView) findViewById(R.id.order_paytime);
		buy_num = (TextView) findViewById(R.id.buy_num);
		order_price = (TextView) findViewById(R.id.order_price);
		order_allmoney = (TextView) findViewById(R.id.order_allmoney);
		code_num = (TextView) findViewById(R.id.code_num);
		qupiao_info = (TextView) findViewById(R.id.qupiao_info);
		jingqu_name = (TextView) findViewById(R.id.jingqu_name);
		jingqu_time = (TextView) findViewById(R.id.jingqu_time);
		address_name = (TextView) findViewById(R.id.address_name);
		yuding_info = (TextView) findViewById(R.id.yuding_info);
		tuigai_info = (TextView) findViewById(R.id.tuigai_info);
		ruyuan_ll = (LinearLayout) findViewById(R.id.ruyuan_ll);
		left_btn = (TextView) findViewById(R.id.left_btn);
		right_btn = (TextView) findViewById(R.id.right_btn);
		order_pic = (RoundImageView) findViewById(R.id.order_pic);
		scrollview = (ReboundScrollView) findViewById(R.id.scrollview);
		loading = (CircularProgress) findViewById(R.id.loading);
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
		error_text = (TextView) findViewById(R.id.error_text);
		qupiaoren_list = (MyListView) findViewById(R.id.qupiaoren_list);
		// Both lists are set non-focusable so they do not take focus when their adapters fill in.
		qupiaoren_list.setFocusable(false);
		refund_list=(MyListView) findViewById(R.id.refund_list);
		refund_list.setFocusable(false);
		
		// The content and the QR button start hidden. getData reveals the scroll view on success
		// and decides the QR button's visibility per status.
		scrollview.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		erweima_btn.setVisibility(View.GONE);

		back_btn.setOnClickListener(this);
		erweima_btn.setOnClickListener(this);
		address_rl.setOnClickListener(this);
		jingqu_rl.setOnClickListener(this);
		left_btn.setOnClickListener(this);
		right_btn.setOnClickListener(this);
		erweima_rl.setOnClickListener(this);
		
		// Each refund row opens the progress screen for that one refund.
		refund_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(OrderDetailActivity.this,RefundProgressActivity.class);
				intent.putExtra("id", orderDetailInfo.getOrderId());	
				// position indexes orderDetailInfo.getRefundItems(), the same list the adapter was
				// built from, so the tapped row and the refund id match.
				intent.putExtra("refundId", ((RefundItems) orderDetailInfo.getRefundItems().get(position)).getRefundId());	
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back opens the order list with the ticket category extra and finishes this screen,
		// instead of only popping it.
		case R.id.back_btn:
			intent = new Intent();
			intent.putExtra("specices", "景点门票");
			intent.setClass(this, AirOrderListActivity.class);
			startActivity(intent);
			finish();
			break;
		// The QR image button and the QR row below open the same screen, passing the order id and
		// the verification code.
		case R.id.erweima_btn:
			intent = new Intent(OrderDetailActivity.this, ErweimaActivity.class);
			intent.putExtra("id", orderDetailInfo.getOrderId());
			intent.putExtra("code", orderDetailInfo.getCode());
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.erweima_rl:
			intent = new Intent(OrderDetailActivity.this, ErweimaActivity.class);
			intent.putExtra("id", orderDetailInfo.getOrderId());
			intent.putExtra("code", orderDetailInfo.getCode());
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		// The attraction row passes its id in a Bundle to the detail page, while the address row
		// sends the same id as a direct extra to the traffic map.
		case R.id.jingqu_rl:
			Bundle bd = new Bundle();
			bd.putString("id", orderDetailInfo.getAttractionId());
			intent = new Intent(OrderDetailActivity.this,
					ScenicDetailActivity.class);
			intent.putExtras(bd);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.address_rl:
			intent = new Intent(OrderDetailActivity.this,
					ScenicTrafficMapActivity.class);
			intent.putExtra("id", orderDetailInfo.getAttractionId());
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		// The left button's action is chosen by its current text, which getData set from the
		// server's btns list: cancel order, delete order, or book again. Any other text does
		// nothing.
		case R.id.left_btn:
			if (left_btn.getText().toString().equals("取消订单")) {
				// A confirmation dialog guards cancelling; the request only starts from its
				// positive button.
				DeleteTicketPeopleDialog.Builder builder = new DeleteTicketPeopleDialog.Builder(
						OrderDetailActivity.this);
				builder.setMessage("确定要取消订单吗？");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The dialog is dismissed before cancelOrder starts its
								// asynchronous request.
								dialog.dismiss();
								cancelOrder();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			} else if (left_btn.getText().toString().equals("删除订单")) {
				// A second confirmation dialog guards deletion in the same way as cancellation.
				DeleteTicketPeopleDialog.Builder builder = new DeleteTicketPeopleDialog.Builder(
						OrderDetailActivity.this);
				builder.setMessage("确定要删除订单吗？");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								deleteOrder();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			} else if (left_btn.getText().toString().equals("再次预订")) {
				Intent intent = new Intent(OrderDetailActivity.this,
						OrderEditActivity.class);
				// Booking again opens the order editing screen by ticket id, not order id.
				intent.putExtra("id", orderDetailInfo.getTicketId());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			break;
		// The right button likewise acts on its text: pay now, book again, apply for refund, or
		// refund progress.
		case R.id.right_btn:
			if (right_btn.getText().toString().equals("立即支付")) {
				intent = new Intent(OrderDetailActivity.this,
						TicketOrderConfirmActivity.class);
				// Payment goes to the order confirmation screen with only the order id.
				intent.putExtra("id", orderDetailInfo.getOrderId());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else if (right_btn.getText().toString().equals("再次预订")) {
				Intent intent = new Intent(OrderDetailActivity.this,
						OrderEditActivity.class);
				intent.putExtra("id", orderDetailInfo.getTicketId());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else if (right_btn.getText().toString().equals("申请退款")) {
				Intent intent = new Intent(OrderDetailActivity.this,
						ApplyRefundActivity.class);
				intent.putExtra("id", orderDetailInfo.getOrderId());
				// Started for a result with request code 1. onActivityResult checks only for
				// result code 200, not the request code.
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else if (right_btn.getText().toString().equals("退款进度")) {
				Intent intent = new Intent(OrderDetailActivity.this,
						RefundProgressActivity.class);
				// Passes only the order id, with no refundId, unlike a tap on a refund row.
				intent.putExtra("id", orderDetailInfo.getOrderId());
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Fetches the order by the orderId intent extra and renders it. It runs from onCreate and
	 * again after a successful refund application. Any exception while rendering reaches the
	 * catch, which swaps to the empty panel, so a half-filled screen is hidden rather than shown.
	 */
	private void getData() {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> params = new HashMap<String, Object>();
		// The path is BASE_URL plus me/orders/ plus the raw extra, so a missing extra ends the
		// path in the text null. No query parameters are sent.
		mAsyncHttpHelper.get(this, GlobalConfig.BASE_URL + "me/orders/"+getIntent().getStringExtra("orderId"), params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject result) {
						try {
							// Content appears only if success is true and the data field parses to
							// a non-null object. Either failure shows the same load-failure
							// message.
							if (result.optBoolean("success")) {
								Gson gson = new Gson();
								// Gson maps the data field, given as a JSON string, onto
								// OrderDetailInfo.
								orderDetailInfo = gson.fromJson(result.optString("data"), OrderDetailInfo.class);

								if (orderDetailInfo != null) {
									loading.setVisibility(View.GONE);
									scrollview.setVisibility(View.VISIBLE);
									ll_empty.setVisibility(View.GONE);
									// status picks one of the branches below. Any value outside
									// 1–8 shows the scroll view with only the refund list handled
									// and the rest left at the layout's defaults.
									status = orderDetailInfo.getStatus();
									
									// The refund list appears only when the order has at least one
									// refund item; a null or empty list hides it.
									if (orderDetailInfo.getRefundItems()!=null&&orderDetailInfo.getRefundItems().size()>0) {
										refund_list.setVisibility(View.VISIBLE);
										orderRefundAdapter=new OrderRefundAdapter(OrderDetailActivity.this, orderDetailInfo.getRefundItems());
										refund_list.setAdapter(orderRefundAdapter);
									}else {
										refund_list.setVisibility(View.GONE);
									}
									
									// The QR button shows for statuses 3, 4, 5, 7 and 8, and is
									// hidden for 1, 2, 6 and any other value.
									if (status == 1||status == 2||status==6) {
										erweima_btn.setVisibility(View.GONE);
									}else if (status == 3||status == 4||status==5||status==7||status==8) {
										erweima_btn.setVisibility(View.VISIBLE);
									} else {
										erweima_btn.setVisibility(View.GONE);
									}

									// Status 1 is the only branch that fills the booking notes and
									// starts the payment countdown. Its time row is labelled as
									// the order time and shows getCreateTime.
									if (status == 1) {
										detail_title_info_rl.setVisibility(View.VISIBLE);
										detail_title_status_rl.setVisibility(View.GONE);
										ruyuan_ll.setVisibility(View.GONE);
										pay_time_str.setText("下单时间：");
										// The first text is built with secToTime on leftTime, so
										// it is correct before the first tick. For example,
										// leftTime 125 gives 02分05秒.
										detail_title_info.setText("请在"
												+ secToTime(orderDetailInfo
														.getLeftTime())
												+ "内完成支付，否则系统将取消本次订单！");
										// leftTime is in seconds and is converted to milliseconds.
										// A zero or negative value makes CountDownTimer call
										// onFinish at once, showing the timeout text.
										timer = new MyCountDownTimer(
												orderDetailInfo.getLeftTime() * 1000);
										timer.start();

										// The cover loads asynchronously, with list_item_pic as
										// the placeholder set in the options.
										ImageLoader.getInstance().displayImage(
												orderDetailInfo.getAttractionCover(),
												order_pic,
												ImageLoaderConfig
														.getInitConfigOptions(R.drawable.list_item_pic));
										ticket_name.setText(orderDetailInfo.getTicketName());
										date.setText("出游日期："
												+ orderDetailInfo.getPlayUseTime()
												+ " "
												+ orderDetailInfo.getPlayUseTimeWeek());
										order_num.setText(orderDetailInfo.getOrderno());
										order_paytime.setText(orderDetailInfo.getCreateTime());
										// The quantity is prefixed with x, and the unit price gets
										// a per-ticket suffix; for example, 2 tickets at 50 show
										// x2 and ￥50/张.
										buy_num.setText("x" + orderDetailInfo.getBuyNum());
										order_price.setText("￥"
												+ orderDetailInfo.getUnitPrice()
												+ "/张");
										order_allmoney.setText("￥"
												+ orderDetailInfo.getTotalPrice());
										jingqu_name.setText(orderDetailInfo.getAttractionName());
										jingqu_time.setText(orderDetailInfo.getBusinessHour());
										address_name.setText(orderDetailInfo.getAddress());
										// Booking and refund notes pass through
										// Base64Coder.decodeString before display. The later
										// statuses decode only the refund notes, since they hide
										// the booking section.
										yuding_info
												.setText(Base64Coder.decodeString(orderDetailInfo.getBookDesc()));
										tuigai_info
												.setText(Base64Coder.decodeString(orderDetailInfo.getRefundDesc()));
										// Passengers drive the ticket-holder list, which is made
										// visible in every handled status.
										orderDetailTicketPeopleAdapter = new OrderDetailTicketPeopleAdapter(
												OrderDetailActivity.this,orderDetailInfo.getPassengers());
										qupiaoren_list
												.setAdapter(orderDetailTicketPeopleAdapter);
										qupiaoren_list
												.setVisibility(View.VISIBLE);

										rl_bottom.setVisibility(View.VISIBLE);
										//btns 0-取消订单 ，1-支付
										if (orderDetailInfo.getBtns() != null
												&& orderDetailInfo.getBtns().size() == 2) {
											// Labels change only when btns has exactly two
											// entries. Entry 0 sets the left label and entry 1 the
											// right one, and the loop repeats the same two checks
											// once per entry. A mismatch leaves that button's
											// layout text, and onClick acts only on the known
											// labels.
											for (int i = 0; i < orderDetailInfo.getBtns().size(); i++) {
												if (orderDetailInfo.getBtns()
														.get(0).equals("cancel")) {
													left_btn.setText("取消订单");
												}
												if (orderDetailInfo.getBtns()
														.get(1).equals("pay")) {
													right_btn.setText("立即支付");
												}
											}
										}

									} else if (status == 2) {
										// Status 2 shows the status panel instead of the countdown
										// and hides the entry and booking sections. It keeps the
										// order-time label with getCreateTime and offers delete
										// and book again. It fills neither the verification code
										// nor the pick-up text.
										detail_title_info_rl
												.setVisibility(View.GONE);
										detail_title_status_rl
												.setVisibility(View.VISIBLE);
										ruyuan_ll.setVisibility(View.GONE);
										yudinginfo_ll.setVisibility(View.GONE);
										pay_time_str.setText("下单时间：");
										detail_status_info
												.setText(orderDetailInfo
														.getStatusDesc());
										detail_status_time
												.setText(orderDetailInfo
														.getStatusTime());

										ImageLoader
												.getInstance()
												.displayImage(
														orderDetailInfo
																.getAttractionCover(),
														order_pic,
														ImageLoaderConfig
																.getInitConfigOptions(R.drawable.list_item_pic));
										ticket_name.setText(orderDetailInfo.getTicketName());
										date.setText("出游日期："
												+ orderDetailInfo.getPlayUseTime()
												+ " "
												+ orderDetailInfo.getPlayUseTimeWeek());
										order_num.setText(orderDetailInfo.getOrderno());
										order_paytime.setText(orderDetailInfo.getCreateTime());
										buy_num.setText("x" + orderDetailInfo.getBuyNum());
										order_price.setText("￥"
												+ orderDetailInfo.getUnitPrice()
												+ "/张");
										order_allmoney.setText("￥"
												+ orderDetailInfo.getTotalPrice());
										jingqu_name.setText(orderDetailInfo.getAttractionName());	
										jingqu_time.setText(orderDetailInfo.getBusinessHour());
										address_name.setText(orderDetailInfo.getAddress());
										tuigai_info
												.setText(Base64Coder.decodeString(orderDetailInfo.getRefundDesc()));
										orderDetailTicketPeopleAdapter = new OrderDetailTicketPeopleAdapter(
												OrderDetailActivity.this,orderDetailInfo.getPassengers());
										qupiaoren_list
												.setAdapter(orderDetailTicketPeopleAdapter);
										qupiaoren_list
												.setVisibility(View.VISIBLE);
										rl_bottom.setVisibility(View.VISIBLE);

										//btns 0-删除 ，1-再次预订
										if (orderDetailInfo.getBtns() != null
												&& orderDetailInfo.getBtns().size() == 2) {
											for (int i = 0; i < orderDetailInfo
													.getBtns().size(); i++) {
												if (orderDetailInfo.getBtns()
														.get(0).equals("delete")) {
													left_btn.setText("删除订单");
												}
												if (orderDetailInfo.getBtns()
														.get(1).equals("bookAgain")) {
													right_btn.setText("再次预订");
												}
											}
										}
									} else if (status == 3) {
										// Statuses 3, 4 and 7 render alike: status panel, red
										// packet and paid-amount row, payment time, verification
										// code, pick-up SMS text and refund notes, with book again
										// and apply for refund as the buttons.
										detail_title_info_rl.setVisibility(View.GONE);
										detail_title_status_rl.setVisibility(View.VISIBLE);
										yudinginfo_ll.setVisibility(View.GONE);
										// The red packet row, with lucky money and the amount
										// paid, appears from status 3 onward only.
										redpackets_rl.setVisibility(View.VISIBLE);
										redpackets_money.setText("￥"
												+ orderDetailInfo.getLuckyMoney());
										pay_money.setText("￥"
												+ orderDetailInfo.getPayMoney());
										detail_status_info
												.setText(orderDetailInfo
														.getStatusDesc());
										detail_status_time
												.setText(orderDetailInfo
														.getStatusTime());
										ImageLoader
												.getInstance()
												.displayImage(
														orderDetailInfo
																.getAttractionCover(),
														order_pic,
														ImageLoaderConfig
																.getInitConfigOptions(R.drawable.list_item_pic));
										ticket_name.setText(orderDetailInfo
												.getTicketName());
										date.setText("出游日期："
												+ orderDetailInfo
														.getPlayUseTime()
												+ " "
												+ orderDetailInfo
														.getPlayUseTimeWeek());
										order_num.setText(orderDetailInfo.getOrderno());
										// From status 3 on, the time row shows getPayTime but
										// keeps whatever label text the layout gives pay_time_str.
										order_paytime.setText(orderDetailInfo.getPayTime());
										buy_num.setText("x"
												+ orderDetailInfo.getBuyNum());
										order_price.setText("￥"
												+ orderDetailInfo
														.getUnitPrice() + "/张");
										order_allmoney.setText("￥"
												+ orderDetailInfo
														.getTotalPrice());
										jingqu_name.setText(orderDetailInfo.getAttractionName());
										jingqu_time.setText(orderDetailInfo.getBusinessHour());
										address_name.setText(orderDetailInfo.getAddress());
										// A code that is null, empty or the literal text null
										// shows as blank, so a missing value from the server never
										// appears as the word null.
										if (orderDetailInfo.getCode() == null
												|| "".equals(orderDetailInfo
														.getCode())
												|| orderDetailInfo.getCode()
														.equals("null")) {
											code_num.setText("");
										} else {
											code_num.setText(orderDetailInfo
													.getCode());
										}
										orderDetailTicketPeopleAdapter = new OrderDetailTicketPeopleAdapter(
												OrderDetailActivity.this,orderDetailInfo.getPassengers());
										qupiaoren_list
												.setAdapter(orderDetailTicketPeopleAdapter);
										qupiaoren_list
												.setVisibility(View.VISIBLE);
										rl_bottom.setVisibility(View.VISIBLE);
										//btns 0-再次预订 ，1-申请退款
										if (orderDetailInfo.getBtns() != null
												&& orderDetailInfo.getBtns().size() == 2) {
											for (int i = 0; i < orderDetailInfo.getBtns()
															.size(); i++) {
												if (orderDetailInfo.getBtns().get(0)
														.equals("bookAgain")) {
													left_btn.setText("再次预订");
												}
												if (orderDetailInfo.getBtns().get(1)
														.equals("applyRefund")) {
													right_btn.setText("申请退款");
												}
											}
										}

										// The pick-up text is the plain SMS content, with no
										// decoding, unlike the refund notes below it.
										qupiao_info.setText(orderDetailInfo
												.getSmsContent());
										tuigai_info
												.setText(Base64Coder.decodeString(orderDetailInfo
														.getRefundDesc()));
									} else if (status == 4) {
										// Status 4 fills the same views in the same way as status
										// 3.
										detail_title_info_rl.setVisibility(View.GONE);
										detail_title_status_rl.setVisibility(View.VISIBLE);
										yudinginfo_ll.setVisibility(View.GONE);
										redpackets_rl.setVisibility(View.VISIBLE);
										redpackets_money.setText("¥"
												+ orderDetailInfo.getLuckyMoney());
										pay_money.setText("¥"
												+ orderDetailInfo.getPayMoney());
										detail_status_info
												.setText(orderDetailInfo
														.getStatusDesc());
										detail_status_time
												.setText(orderDetailInfo
														.getStatusTime());
										ImageLoader
												.getInstance()
												.displayImage(
														orderDetailInfo
																.getAttractionCover(),
														order_pic,
														ImageLoaderConfig
																.getInitConfigOptions(R.drawable.list_item_pic));
										ticket_name.setText(orderDetailInfo
												.getTicketName());
										date.setText("出游日期："
												+ orderDetailInfo
														.getPlayUseTime()
												+ " "
												+ orderDetailInfo
														.getPlayUseTimeWeek());
										order_num.setText(orderDetailInfo.getOrderno());
										order_paytime.setText(orderDetailInfo.getPayTime());
										buy_num.setText("x"+ orderDetailInfo.getBuyNum());
										order_price.setText("¥"+ orderDetailInfo.getUnitPrice() + "/张");
										order_allmoney.setText("¥"+ orderDetailInfo.getTotalPrice());
										jingqu_name.setText(orderDetailInfo.getAttractionName());
										jingqu_time.setText(orderDetailInfo.getBusinessHour());
										address_name.setText(orderDetailInfo.getAddress());
										if (orderDetailInfo.getCode() == null
												|| "".equals(orderDetailInfo.getCode())
												|| orderDetailInfo.getCode().equals("null")) {
											code_num.setText("");
										} else {
											code_num.setText(orderDetailInfo.getCode());
										}
										orderDetailTicketPeopleAdapter = new OrderDetailTicketPeopleAdapter(
												OrderDetailActivity.this,orderDetailInfo.getPassengers());
										qupiaoren_list.setAdapter(orderDetailTicketPeopleAdapter);
										qupiaoren_list.setVisibility(View.VISIBLE);
										
										rl_bottom.setVisibility(View.VISIBLE);
										//btns 0-再次预订 ，1-申请退款
										if (orderDetailInfo.getBtns() != null
												&& orderDetailInfo.getBtns().size() == 2) {
											for (int i = 0; i < orderDetailInfo.getBtns().size(); i++) {
												if (orderDetailInfo.getBtns().get(0).equals("bookAgain")) {
													left_btn.setText("再次预订");
												}
												if (orderDetailInfo.getBtns().get(1).equals("applyRefund")) {
													right_btn.setText("申请退款");
												}
											}
										}

										qupiao_info.setText(orderDetailInfo.getSmsContent());
										tuigai_info.setText(Base64Coder.decodeString(orderDetailInfo.getRefundDesc()));
									}else if (status==5) {
										// Status 5 matches status 3, except that the right button
										// becomes refund progress when entry 1 is refundSchedule.
										redpackets_rl.setVisibility(View.VISIBLE);
										redpackets_money.setText("¥"	+ orderDetailInfo.getLuckyMoney());
										pay_money.setText("¥"	+ orderDetailInfo.getPayMoney());
										detail_title_info_rl.setVisibility(View.GONE);
										detail_title_status_rl.setVisibility(View.VISIBLE);
										yudinginfo_ll.setVisibility(View.GONE);
										detail_status_info
												.setText(orderDetailInfo.getStatusDesc());
										detail_status_time
												.setText(orderDetailInfo.getStatusTime());
										ImageLoader
												.getInstance()
												.displayImage(
														orderDetailInfo.getAttractionCover(),
														order_pic,
														ImageLoaderConfig
																.getInitConfigOptions(R.drawable.list_item_pic));
										ticket_name.setText(orderDetailInfo
												.getTicketName());
										date.setText("出游日期："
												+ orderDetailInfo
														.getPlayUseTime()
												+ " "
												+ orderDetailInfo
														.getPlayUseTimeWeek());
										order_num.setText(orderDetailInfo.getOrderno());
										order_paytime.setText(orderDetailInfo
												.getPayTime());
										buy_num.setText("x"
												+ orderDetailInfo.getBuyNum());
										order_price.setText("¥"
												+ orderDetailInfo.getUnitPrice()
												+ "/张");
										order_allmoney.setText("¥"
												+ orderDetailInfo.getTotalPrice());
										jingqu_name.setText(orderDetailInfo.getAttractionName());
										jingqu_time.setText(orderDetailInfo.getBusinessHour());
										address_name.setText(orderDetailInfo.getAddress());
										if (orderDetailInfo.getCode() == null|| "".equals(orderDetailInfo.getCode())|| orderDetailInfo.getCode().equals("null")) {
											code_num.setText("");
										} else {
											code_num.setText(orderDetailInfo.getCode());
										}
										orderDetailTicketPeopleAdapter = new OrderDetailTicketPeopleAdapter(
												OrderDetailActivity.this,orderDetailInfo.getPassengers());
										qupiaoren_list.setAdapter(orderDetailTicketPeopleAdapter);
										qupiaoren_list.setVisibility(View.VISIBLE);
										rl_bottom.setVisibility(View.VISIBLE);
										if (orderDetailInfo.getBtns() != null&& orderDetailInfo.getBtns().size() == 2) {
											for (int i = 0; i < orderDetailInfo.getBtns().size(); i++) {
												if (orderDetailInfo.getBtns().get(0).equals("bookAgain")) {
													left_btn.setText("再次预订");
												}
												if (orderDetailInfo.getBtns().get(1).equals("refundSchedule")) {
													right_btn.setText("退款进度");
												}
											}
										}
										qupiao_info.setText(orderDetailInfo.getSmsContent());
										tuigai_info.setText(Base64Coder.decodeString(orderDetailInfo.getRefundDesc()));
									}else if (status==6) {
										// Status 6 shows the payment details but hides the entry
										// section, shows no verification code, and offers delete
										// and book again, as status 2 does.
										redpackets_rl.setVisibility(View.VISIBLE);
										redpackets_money.setText("￥"+ orderDetailInfo.getLuckyMoney());
										pay_money.setText("¥"+ orderDetailInfo.getPayMoney());
										detail_title_info_rl.setVisibility(View.GONE);
										detail_title_status_rl.setVisibility(View.VISIBLE);
										yudinginfo_ll.setVisibility(View.GONE);
										ruyuan_ll.setVisibility(View.GONE);
										detail_status_info
												.setText(orderDetailInfo.getStatusDesc());
										detail_status_time
												.setText(orderDetailInfo.getStatusTime());
										ImageLoader
												.getInstance()
												.displayImage(
														orderDetailInfo.getAttractionCover(),
														order_pic,
														ImageLoaderConfig
																.getInitConfigOptions(R.drawable.list_item_pic));
										ticket_name.setText(orderDetailInfo.getTicketName());
										date.setText("出游日期："
												+ orderDetailInfo.getPlayUseTime()
												+ " "
												+ orderDetailInfo.getPlayUseTimeWeek());
										order_num.setText(orderDetailInfo.getOrderno());
										order_paytime.setText(orderDetailInfo.getPayTime());
										buy_num.setText("x"+ orderDetailInfo.getBuyNum());
										order_price.setText("¥"+ orderDetailInfo.getUnitPrice()+ "/张");
										order_allmoney.setText("¥"+ orderDetailInfo.getTotalPrice());
										jingqu_name.setText(orderDetailInfo.getAttractionName());
										jingqu_time.setText(orderDetailInfo.getBusinessHour());
										address_name.setText(orderDetailInfo.getAddress());
										orderDetailTicketPeopleAdapter = new OrderDetailTicketPeopleAdapter(
												OrderDetailActivity.this,orderDetailInfo.getPassengers());
										qupiaoren_list.setAdapter(orderDetailTicketPeopleAdapter);
										qupiaoren_list.setVisibility(View.VISIBLE);
										rl_bottom.setVisibility(View.VISIBLE);
										if (orderDetailInfo.getBtns() != null&& orderDetailInfo.getBtns().size() == 2) {
											for (int i = 0; i < orderDetailInfo.getBtns()
															.size(); i++) {
												if (orderDetailInfo.getBtns().get(0).equals("delete")) {
													left_btn.setText("删除订单");
												}
												if (orderDetailInfo.getBtns().get(1) .equals("bookAgain")) {
													right_btn.setText("再次预订");
												}
											}
										}
										qupiao_info.setText(orderDetailInfo.getSmsContent());
										tuigai_info.setText(Base64Coder.decodeString(orderDetailInfo.getRefundDesc()));
									}else if (status==7) {
										// Status 7 fills the same views with the same buttons as
										// status 3.
										redpackets_rl.setVisibility(View.VISIBLE);
										redpackets_money.setText("￥"+ orderDetailInfo.getLuckyMoney());
										pay_money.setText("¥"+ orderDetailInfo.getPayMoney());
										detail_title_info_rl.setVisibility(View.GONE);
										detail_title_status_rl.setVisibility(View.VISIBLE);
										yudinginfo_ll.setVisibility(View.GONE);
										detail_status_info.setText(orderDetailInfo.getStatusDesc());
										detail_status_time.setText(orderDetailInfo.getStatusTime());
										ImageLoader.getInstance().displayImage(orderDetailInfo.getAttractionCover(),order_pic,ImageLoaderConfig.getInitConfigOptions(R.drawable.list_item_pic));
										ticket_name.setText(orderDetailInfo.getTicketName());
										date.setText("出游日期："+ orderDetailInfo.getPlayUseTime()+ " "+ orderDetailInfo.getPlayUseTimeWeek());
										order_num.setText(orderDetailInfo.getOrderno());
										order_paytime.setText(orderDetailInfo.getPayTime());
										buy_num.setText("x"	+ orderDetailInfo.getBuyNum());
										order_price.setText("¥"+ orderDetailInfo.getUnitPrice() + "/张");
										order_allmoney.setText("¥"+ orderDetailInfo.getTotalPrice());
										jingqu_name.setText(orderDetailInfo.getAttractionName());
										jingqu_time.setText(orderDetailInfo.getBusinessHour());
										address_name.setText(orderDetailInfo.getAddress());
										if (orderDetailInfo.getCode() == null|| "".equals(orderDetailInfo.getCode())|| orderDetailInfo.getCode().equals("null")) {
											code_num.setText("");
										} else {
											code_num.setText(orderDetailInfo.getCode());
										}
										orderDetailTicketPeopleAdapter = new OrderDetailTicketPeopleAdapter(
												OrderDetailActivity.this,orderDetailInfo.getPassengers());
										qupiaoren_list.setAdapter(orderDetailTicketPeopleAdapter);
										qupiaoren_list.setVisibility(View.VISIBLE);
										rl_bottom.setVisibility(View.VISIBLE);
										if (orderDetailInfo.getBtns() != null&& orderDetailInfo.getBtns().size() == 2) {
											for (int i = 0; i < orderDetailInfo.getBtns().size(); i++) {
												if (orderDetailInfo.getBtns().get(0).equals("bookAgain")) {
													left_btn.setText("再次预订");
												}
												if (orderDetailInfo.getBtns().get(1).equals("applyRefund")) {
													right_btn.setText("申请退款");
												}
											}
										}

										qupiao_info.setText(orderDetailInfo.getSmsContent());
										tuigai_info.setText(Base64Coder.decodeString(orderDetailInfo.getRefundDesc()));
									}else if (status==8) {
										// Status 8 shows the details and code as status 3 does,
										// but its buttons are delete and book again, as in status
										// 6.
										redpackets_rl.setVisibility(View.VISIBLE);
										redpackets_money.setText("￥"+ orderDetailInfo.getLuckyMoney());
										pay_money.setText("￥"+ orderDetailInfo.getPayMoney());
										detail_title_info_rl.setVisibility(View.GONE);
										detail_title_status_rl.setVisibility(View.VISIBLE);
										yudinginfo_ll.setVisibility(View.GONE);
										detail_status_info.setText(orderDetailInfo.getStatusDesc());
										detail_status_time.setText(orderDetailInfo.getStatusTime());
										ImageLoader.getInstance().displayImage(orderDetailInfo.getAttractionCover(),order_pic,ImageLoaderConfig.getInitConfigOptions(R.drawable.list_item_pic));
										ticket_name.setText(orderDetailInfo.getTicketName());
										date.setText("出游日期："
												+ orderDetailInfo.getPlayUseTime()
												+ " "
												+ orderDetailInfo.getPlayUseTimeWeek());
										order_num.setText(orderDetailInfo.getOrderno());
										order_paytime.setText(orderDetailInfo.getPayTime());
										buy_num.setText("x"
												+ orderDetailInfo.getBuyNum());
										order_price.setText("¥"
												+ orderDetailInfo.getUnitPrice()
												+ "/张");
										order_allmoney.setText("¥"
												+ orderDetailInfo.getTotalPrice());
										jingqu_name.setText(orderDetailInfo.getAttractionName());
										jingqu_time.setText(orderDetailInfo.getBusinessHour());
										address_name.setText(orderDetailInfo.getAddress());
										if (orderDetailInfo.getCode() == null|| "".equals(orderDetailInfo.getCode())||orderDetailInfo.getCode().equals("null")) {
											code_num.setText("");
										} else {
											code_num.setText(orderDetailInfo.getCode());
										}
										orderDetailTicketPeopleAdapter = new OrderDetailTicketPeopleAdapter(OrderDetailActivity.this,orderDetailInfo.getPassengers());
										qupiaoren_list.setAdapter(orderDetailTicketPeopleAdapter);
										qupiaoren_list.setVisibility(View.VISIBLE);
										rl_bottom.setVisibility(View.VISIBLE);
										if (orderDetailInfo.getBtns() != null&& orderDetailInfo.getBtns().size() == 2) {
											for (int i = 0; i < orderDetailInfo.getBtns().size(); i++) {
												if (orderDetailInfo.getBtns().get(0).equals("delete")) {
													left_btn.setText("删除订单");
												}
												if (orderDetailInfo.getBtns().get(1).equals("bookAgain")) {
													right_btn.setText("再次预订");
												}
											}
										}
										qupiao_info.setText(orderDetailInfo.getSmsContent());
										tuigai_info.setText(Base64Coder.decodeString(orderDetailInfo.getRefundDesc()));
									}
								} else {
									// The parsed data was null, so this shows the same failure
									// view as an unsuccessful response.
									loading.setVisibility(View.GONE);
									scrollview.setVisibility(View.GONE);
									ll_empty.setVisibility(View.VISIBLE);
									error_text.setText("加载失败，暂无数据");
								}
							} else {
								loading.setVisibility(View.GONE);
								scrollview.setVisibility(View.GONE);
								ll_empty.setVisibility(View.VISIBLE);
								error_text.setText("加载失败，暂无数据");
							}
						} catch (Exception e) {
							// Reached by any exception thrown while parsing or filling views,
							// including those from the status branches.
							e.printStackTrace();
							loading.setVisibility(View.GONE);
							scrollview.setVisibility(View.GONE);
							ll_empty.setVisibility(View.VISIBLE);
							error_text.setText("加载失败，暂无数据");
						}
					}

					// On a transport or non-JSON failure, the response text is logged and the
					// empty panel shown.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// 返回错误
						APPLogger.i("err",responseString);
						loading.setVisibility(View.GONE);
						scrollview.setVisibility(View.GONE);
						ll_empty.setVisibility(View.VISIBLE);
						error_text.setText("加载失败，暂无数据");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						// JSON error responses are routed to the String overload; String.valueOf
						// turns a null body into the text null, so both failures end the same way.
						onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
					}
				});
	}

	/**
	 * Sends a PUT to the order's cancelling path with no parameters. On success it sets
	 * GlobalConfig.isFirstredpacketsget, shows the server message, stores the list position,
	 * returns RESULT_OK with flag cancle and the caller's status extra, and finishes. On failure
	 * it only shows the server message.
	 */
	private void cancelOrder() {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> params = new HashMap<String, Object>();
		mAsyncHttpHelper.put(this, GlobalConfig.BASE_URL + "me/orders/"+ orderDetailInfo.getOrderId()+"/cancelling", params,new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject result) {
						try {
							if (result.optBoolean("success")) {
								GlobalConfig.isFirstredpacketsget = true;
								Toast.makeText(OrderDetailActivity.this, result.optString("message"),Toast.LENGTH_SHORT).show();
								Intent intent = new Intent();
								GlobalConfig.orderlist_position=position;
								intent.putExtra("flag", "cancle");
								// Echoes the status the caller passed in, defaulting to -1, not
								// the status loaded from the server.
								intent.putExtra("status", getIntent().getIntExtra("status", -1));
								setResult(RESULT_OK, intent);
								finish();
							} else {
								Toast.makeText(OrderDetailActivity.this, result.optString("message"),Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							// A malformed success body is reported to the user as a network error,
							// the same as a failed request.
							Toast.makeText(OrderDetailActivity.this, "网络异常",Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// 返回错误
						Toast.makeText(OrderDetailActivity.this, "网络异常",Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
					}
				});
	}

	/**
	 * Same flow as cancelOrder, but with an HTTP DELETE on the order path itself and flag delete.
	 */
	private void deleteOrder() {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> params = new HashMap<String, Object>();
		mAsyncHttpHelper.delete(this, GlobalConfig.BASE_URL + "me/orders/"+ orderDetailInfo.getOrderId(), params,new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject result) {
						try {
							if (result.optBoolean("success")) {
								GlobalConfig.isFirstredpacketsget = true;
								Toast.makeText(OrderDetailActivity.this, result.optString("message"),Toast.LENGTH_SHORT).show();
								Intent intent = new Intent();
								GlobalConfig.orderlist_position=position;
								intent.putExtra("flag", "delete");
								intent.putExtra("status", getIntent().getIntExtra("status", -1));
								// RESULT_OK is set before finish so the caller receives the flag
								// and status when this screen closes.
								setResult(RESULT_OK, intent);
								finish();
							} else {
								Toast.makeText(OrderDetailActivity.this, result.optString("message"),Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(OrderDetailActivity.this, "网络异常",Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// 返回错误
						Toast.makeText(OrderDetailActivity.this, "网络异常",Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
					}
				});
	}

	/**
	 * 将秒转为时分秒文字(如:3601秒转换为1小时00分01秒)
	 * 
	 * @param time
	 *            秒
	 */
	private String secToTime(int time) {
		String timeStr = null;
		int hour = 0;
		int minute = 0;
		int second = 0;
		// Zero or negative input returns 00:00, in a colon form unlike the unit-suffixed text of
		// other results.
		if (time <= 0) {
			return "00:00";
		} else {
			// Under one hour, only minutes and seconds are given, both zero-padded: 125 gives
			// minute 2 and second 5, so 02分05秒.
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
				timeStr = unitFormat(minute,false)+"分"+ unitFormat(second, false)+"秒";
			} else {
				hour = minute / 60;
				// Any time of 100 hours or more, that is 360000 seconds and up, returns the fixed
				// text 99:59:59.
				if (hour > 99) {
					return "99:59:59";
				}
				minute = minute % 60;
				// Seconds are what remains after whole hours and minutes. For 7385: hour 2, minute
				// 3, second 7385−7200−180=5, giving 2小时03分05秒 with the hour unpadded.
				second = time - hour * 3600 - minute * 60;
				timeStr = unitFormat(hour, true) +"小时"+ unitFormat(minute, false) +"分"+ unitFormat(second, false)+"秒";
			}
		}
		return timeStr;
	}

	/**
	 * Pads 0–9 with a leading zero except for hours; values of 10 and above, and negatives, print
	 * as they are.
	 */
	private String unitFormat(int i, boolean ishour) {
		String retStr = null;
		if (i >= 0 && i < 10) {
			if (!ishour) {
				retStr = "0" + Integer.toString(i);
			} else {
				retStr = Integer.toString(i);
			}
		} else {
			retStr = "" + i;
		}
		return retStr;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports this screen's resume to StatService; onPause sends the matching pause.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Cancelling before super stops pending ticks from writing to views of a destroyed
		// activity. The null check covers orders that were never in status 1.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 200 counts as a completed refund application. The caller is told through
		// flag refund and the stored list position, and the order is reloaded so the buttons and
		// refund list show the new state. The result is set, but the screen stays open.
		if (resultCode == 200) {
			GlobalConfig.orderlist_position=position;
			Intent intent = new Intent();
			intent.putExtra("flag", "refund");
			intent.putExtra("status", getIntent().getIntExtra("status", -1));
			setResult(RESULT_OK, intent);
			getData();
		}
	}

	/**
	 * Counts down the payment window one second at a time, redrawing detail_title_info on each
	 * tick. It reads and writes only that view.
	 */
	class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture) {
			// The 1000 ms interval matches the whole-second resolution of secToTime.
			super(millisInFuture, 1000);
		}

		@Override
		public void onFinish() {
			// On expiry, only the banner's text and colour change; the buttons and status stay as
			// loaded until the screen reloads.
			detail_title_info.setText("订单超时已取消");
			detail_title_info.setTextColor(Color.parseColor("#F34B4A"));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Rewrites the sentence with the remaining time, then colours only the time part. With
			// 125000 ms left, the time text is 02分05秒; indexOf finds it in the new text, and a
			// span runs from that index to the index plus its length.
			detail_title_info.setText("请在"
					+ secToTime((int) millisUntilFinished / 1000)
					+ "内完成支付，否则系统将取消本次订单！");
			if (detail_title_info.getText().toString().contains(secToTime((int) millisUntilFinished / 1000))) {
				SpannableStringBuilder style = new SpannableStringBuilder(
						detail_title_info.getText().toString());
				// SPAN_EXCLUSIVE_INCLUSIVE keeps the span from growing at its start but lets text
				// inserted at its end take the colour. The builder is rebuilt every tick, so no
				// span carries over.
				style.setSpan(
						new ForegroundColorSpan(Color.parseColor("#F34B4A")),
						detail_title_info
								.getText()
								.toString()
								.indexOf(
										secToTime((int) millisUntilFinished / 1000)),
						detail_title_info.getText()
								.toString()
								.indexOf(
										secToTime((int) millisUntilFinished / 1000))
								+ secToTime(
										(int) millisUntilFinished / 1000).length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				// The styled copy replaces the plain text set above, so the view shows the
				// coloured version until the next tick.
				detail_title_info.setText(style);
			} else {
				detail_title_info.setText(detail_title_info.getText()
						.toString());
			}
		}
	}

}
