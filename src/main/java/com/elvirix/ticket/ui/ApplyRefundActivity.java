/*
 * Loads a paid order's refund details from the server, lets the user choose a ticket count and a
 * reason, and submits a refund request for that order. onCreate checks the network and calls
 * getData. getData parses the GET response into aplayFefundInfo and fills the order views, the
 * reason list and the starting count, fee and refund amount. The plus and minus controls and the
 * reason list read aplayFefundInfo and update et_number, shouxufee, refund_money and reason. After
 * the user confirms, aplayRefund posts the count and reason to the same order URL. The order id
 * comes from the launching intent's "id" extra and is reused for both requests and for the
 * follow-up screen.
 */
package com.elvirix.ticket.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.RefundReasonAdapter;
import com.elvirix.ticket.bean.AplayFefundInfo;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.InternetUtil;
import com.elvirix.ticket.common.view.CircularProgress;
import com.elvirix.ticket.common.view.MyListView;
import com.elvirix.ticket.common.view.ReboundScrollView;
import com.elvirix.ticket.common.view.RoundImageView;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.config.ImageLoaderConfig;
import com.elvirix.ticket.dialog.DeleteTicketPeopleDialog;
import com.elvirix.ticket.dialog.LoadingProgressDialog;
import com.elvirix.ticket.dialog.OneButtonDialog;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 申请退款页面
 */
public class ApplyRefundActivity extends SwipeBackActivity implements
		View.OnClickListener {

	private ImageView back_btn;
	private ImageView jian_img;
	
	private RoundImageView order_pic;// 订单或者门票图片

	private TextView ticket_name;// 门票名称
	private TextView date;// 出游日期

	private TextView order_num;// 订单编号
	private TextView order_paytime;// 支付时间
	private TextView buy_num;// 购票数量
	private TextView order_price;// 门票单价
	private TextView order_allmoney;// 总计
	private TextView shouxufee;//手续费
	private TextView refund_money;//退款金额

	private LinearLayout llayout_jian;//减
	private LinearLayout llayout_add;//加
	
	/**
	 * Holds the refund count as text; the fee and refund amount are recomputed by parsing it after
	 * each change, and aplayRefund sends it as refundNumber.
	 */
	private EditText et_number;//数量

	private TextView left_btn;//取消
	private TextView right_btn;//确定

	
	private CircularProgress loading;// 加载
	private LinearLayout ll_empty;// 无数据View
	private TextView error_text;// 无数据

	private ReboundScrollView scrollview;

	/**
	 * Created only once getData succeeds; until then the list has no adapter, so there are no rows
	 * to tap.
	 */
	private RefundReasonAdapter refundReasonAdapter = null;
	
	private MyListView reason_list;// 原因列表
	
	private LinearLayout rl_bottom;//底部
	
	/**
	 * Null until getData parses a successful response; the plus, minus and reason handlers read it
	 * directly.
	 */
	private AplayFefundInfo aplayFefundInfo;
	
	/**
	 * Stays empty until a reason row is tapped; aplayRefund posts whatever it holds at that
	 * moment.
	 */
	private String reason = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_refund);
		init();
		// The request is sent only when a connection exists; otherwise the offline message is
		// shown, getData never runs and aplayFefundInfo stays null.
		if (InternetUtil.checkNet(ApplyRefundActivity.this)) {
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

	/**
	 * Binds views and listeners only; it leaves the content hidden with the spinner showing, which
	 * onCreate overrides when offline.
	 */
	private void init() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		
		jian_img = (ImageView) findViewById(R.id.jian_img);
		
		order_pic = (RoundImageView) findViewById(R.id.order_pic);
		
		ticket_name = (TextView) findViewById(R.id.ticket_name);
		date = (TextView) findViewById(R.id.date);
		
		order_num = (TextView) findViewById(R.id.order_num);
		
		order_paytime = (TextView) findViewById(R.id.order_paytime);
		
		buy_num = (TextView) findViewById(R.id.buy_num);
		order_price = (TextView) findViewById(R.id.order_price);
		order_allmoney = (TextView) findViewById(R.id.order_allmoney);
		
		shouxufee = (TextView) findViewById(R.id.shouxufee);
		refund_money = (TextView) findViewById(R.id.refund_money);
		
		scrollview = (ReboundScrollView) findViewById(R.id.scrollview);
		loading = (CircularProgress) findViewById(R.id.loading);
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
		error_text = (TextView) findViewById(R.id.error_text);
		
		et_number = (EditText) findViewById(R.id.et_number);
		
		
		
		rl_bottom = (LinearLayout) findViewById(R.id.rl_bottom);
		
		llayout_jian = (LinearLayout) findViewById(R.id.llayout_jian);
		llayout_add = (LinearLayout) findViewById(R.id.llayout_add);
		
		left_btn = (TextView) findViewById(R.id.left_btn);
		right_btn = (TextView) findViewById(R.id.right_btn);
		
		reason_list = (MyListView) findViewById(R.id.reason_list);
		reason_list.setFocusable(false);

		scrollview.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		
		reason_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Marks the tapped row as selected and redraws; the reason string is taken from
				// the same list the adapter was built with, so positions line up.
				refundReasonAdapter.setPosition(position);
				refundReasonAdapter.notifyDataSetChanged();
				reason = aplayFefundInfo.getReason().get(position);
			}
		});
		
		back_btn.setOnClickListener(this);
		llayout_jian.setOnClickListener(this);
		llayout_add.setOnClickListener(this);
		
		left_btn.setOnClickListener(this);
		right_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			// Submitting goes through a confirm dialog; only its positive button calls
			// aplayRefund.
			final DeleteTicketPeopleDialog.Builder builder0 = new DeleteTicketPeopleDialog.Builder(
					ApplyRefundActivity.this);
			builder0.setMessage("确定要申请退款吗？");
			builder0.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							aplayRefund();
						}
					});
			builder0.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder0.create().show();
			
			break;
		case R.id.llayout_jian:
			// With partial refund flagged, the count is fixed at the available number, so minus
			// only shows the disabled icon.
			if (aplayFefundInfo.getIsPartRefund()) {
				jian_img.setImageDrawable(getResources().getDrawable(
						R.drawable.jian));// 减号按钮
			} else {
				// Decrements while the count is above 1; the active icon is set before
				// decrementing, so going from 2 to 1 leaves it active, and the next tap at 1 swaps
				// in the disabled icon.
				if (Integer.parseInt(et_number.getText().toString().trim()) > 1) {// 只有输入数量大于1时才能点击减
					jian_img.setImageDrawable(getResources().getDrawable(
							R.drawable.jian_nomal));// 设置减号按钮可点击状态
					et_number
							.setText(Integer.parseInt(et_number.getText()
									.toString().trim()) - 1 + "");
					// Fee type 1 charges the fee per ticket and type 2 a flat fee; any other type
					// leaves shouxufee as it was.
					if (aplayFefundInfo.getFeeType()==1) {
						shouxufee.setText("￥"+(Integer.parseInt(et_number.getText().toString())*aplayFefundInfo.getFee()));
					} else if (aplayFefundInfo.getFeeType()==2) {
						shouxufee.setText("￥"+aplayFefundInfo.getFee());
					}
					// Refund is unit price times count minus the fee read back from shouxufee's
					// text, so the fee must be written first; e.g. unit price 50, count 2,
					// per-ticket fee 5 gives a fee of 10 and a refund of 100 - 10 = 90.0.
					refund_money.setText(Double.valueOf(aplayFefundInfo.getUnitPrice())*Integer.parseInt(et_number.getText().toString())-Double.valueOf(shouxufee.getText().toString().replace("￥", ""))+"");
				} else {
					jian_img.setImageDrawable(getResources().getDrawable(
							R.drawable.jian));// 减号按钮disable状态
				}
			}
			break;
		case R.id.llayout_add:
			// Plus works only when partial refund is off and the count is below the available
			// refund number; otherwise the tap does nothing.
			if (!aplayFefundInfo.getIsPartRefund()) {
				if (Integer.parseInt(et_number.getText().toString().trim())< aplayFefundInfo.getAvailiableRefundNum()) {
					et_number.setText(Integer.parseInt(et_number.getText().toString().trim()) + 1 + "");
					if (aplayFefundInfo.getFeeType()==1) {
						shouxufee.setText("￥"+(Integer.parseInt(et_number.getText().toString())*aplayFefundInfo.getFee()));
					} else if (aplayFefundInfo.getFeeType()==2) {
						shouxufee.setText("￥"+aplayFefundInfo.getFee());
					}
					refund_money.setText(Double.valueOf(aplayFefundInfo.getUnitPrice())*Integer.parseInt(et_number.getText().toString())-Double.valueOf(shouxufee.getText().toString().replace("￥", ""))+"");
					
				}
			}
			break;
		}
	}

	/**
	 * Sends GET BASE_URL + me/orders/{id}/refundApplication with no parameters; the JSON must
	 * carry success true and a data object that Gson maps to AplayFefundInfo.
	 */
	private void getData() {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper
				.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		mAsyncHttpHelper.get(ApplyRefundActivity.this, GlobalConfig.BASE_URL
				+ "me/orders/" + getIntent().getStringExtra("id")
				+ "/refundApplication", map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// A false success, a null parse result or any exception while filling views
					// all fall back to the same empty view with the load-failed text.
					if (response.optBoolean("success")) {
						Gson gson = new Gson();
						aplayFefundInfo = gson.fromJson(response.optString("data"), AplayFefundInfo.class);
						if (aplayFefundInfo!= null) {
							scrollview.setVisibility(View.VISIBLE);
							loading.setVisibility(View.GONE);
							ll_empty.setVisibility(View.GONE);
							ImageLoader.getInstance().displayImage(aplayFefundInfo.getAttractionIcon(),
									order_pic, ImageLoaderConfig.getInitConfigOptions(R.drawable.list_item_pic));
							ticket_name.setText(aplayFefundInfo.getTicketName());
							date.setText("出游日期："+aplayFefundInfo.getPlayUseTime());
							order_num.setText(aplayFefundInfo.getOrderno());
							order_paytime.setText(aplayFefundInfo.getPayTime());
							buy_num.setText("x"+aplayFefundInfo.getBuyNum());
							order_price.setText("￥"+aplayFefundInfo.getUnitPrice()+"/张");
							order_allmoney.setText("￥"+aplayFefundInfo.getTotalPrice());
							// The minus icon starts disabled because the count starts at its lower
							// limit of 1, or is fixed.
							jian_img.setImageDrawable(getResources().getDrawable(R.drawable.jian));// 减号按钮
							refundReasonAdapter = new RefundReasonAdapter(ApplyRefundActivity.this, aplayFefundInfo.getReason());
							reason_list.setAdapter(refundReasonAdapter);
							reason_list.setVisibility(View.VISIBLE);
							rl_bottom.setVisibility(View.VISIBLE);
							// Partial refund presets the count to all available tickets; otherwise
							// the count starts at 1 and is changed with plus and minus.
							if (aplayFefundInfo.getIsPartRefund()) {
								et_number.setText(aplayFefundInfo.getAvailiableRefundNum()+"");
							} else {
								et_number.setText("1");
							}
							// The starting fee and refund use the same rules as the plus and minus
							// handlers.
							if (aplayFefundInfo.getFeeType()==1) {
								shouxufee.setText("￥"+(Integer.parseInt(et_number.getText().toString())*aplayFefundInfo.getFee()));
							} else if (aplayFefundInfo.getFeeType()==2) {
								shouxufee.setText("￥"+aplayFefundInfo.getFee());
							}
							refund_money.setText(Double.valueOf(aplayFefundInfo.getUnitPrice())*Integer.parseInt(et_number.getText().toString())-Double.valueOf(shouxufee.getText().toString().replace("￥", ""))+"");
						} else {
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
					e.printStackTrace();
					loading.setVisibility(View.GONE);
					scrollview.setVisibility(View.GONE);
					ll_empty.setVisibility(View.VISIBLE);
					error_text.setText("加载失败，暂无数据");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Network or HTTP errors log the response body and show the failure view; no retry
				// is made.
				APPLogger.i("err", responseString);
				loading.setVisibility(View.GONE);
				scrollview.setVisibility(View.GONE);
				ll_empty.setVisibility(View.VISIBLE);
				error_text.setText("加载失败，暂无数据");
			}
		});
	}

	/**
	 * Posts the chosen count and reason to the same order URL; it is called only from the confirm
	 * dialog.
	 */
	private void aplayRefund() {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("refundNumber", et_number.getText().toString());
		map.put("reason", reason);
		// The progress dialog stays up until one of the response branches below dismisses it.
		LoadingProgressDialog.show(ApplyRefundActivity.this, "正在提交申请");
		mAsyncHttpHelper.post(ApplyRefundActivity.this, GlobalConfig.BASE_URL
				+ "me/orders/" + getIntent().getStringExtra("id")
				+ "/refundApplication", map,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							// On success the server message is toasted, the refund progress screen
							// opens for the same order id, and this screen finishes so Back does
							// not return to the form.
							if (response.optBoolean("success")) {
								LoadingProgressDialog.dismissDialog();
								Toast.makeText(ApplyRefundActivity.this,
										response.optString("message"), Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(ApplyRefundActivity.this, RefundProgressActivity.class);
								intent.putExtra("id", getIntent().getStringExtra("id"));
								startActivity(intent);
								finish();
							} else {
								LoadingProgressDialog.dismissDialog();
								OneButtonDialog dialog = new OneButtonDialog(ApplyRefundActivity.this,
										R.style.mystyle,
										R.layout.onebuttondialog, "退款申请提交失败",
										"确定");
								dialog.setCanceledOnTouchOutside(false);
								dialog.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							LoadingProgressDialog.dismissDialog();
							OneButtonDialog dialog = new OneButtonDialog(ApplyRefundActivity.this,
									R.style.mystyle,
									R.layout.onebuttondialog, "退款申请提交失败",
									"确定");
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						APPLogger.i("err", responseString);
						System.out.println("response.toString()------------------->" + responseString);
						LoadingProgressDialog.dismissDialog();
						OneButtonDialog dialog = new OneButtonDialog(ApplyRefundActivity.this,
								R.style.mystyle,
								R.layout.onebuttondialog, "退款申请提交失败",
								"确定");
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
					}
				});
	}
}
