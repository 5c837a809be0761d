/*
 * Shows the detail page of one red packet, loaded from the server by the id passed in the
 * launching intent. initWidget binds the views and, when the network is up, shows the loading
 * spinner and calls getData. getData fetches the JSON, parses it into redPacketsDetail and fills
 * the card using one of four layouts picked by status and availability. onResume calls getData
 * again, so a first launch sends the request twice and each return to the page refreshes it.
 * Clicks open ScenicListActivity to use the packet or OrderDetailActivity for the order it was
 * spent on, using the orderId saved by the last response.
 */
package com.elvirix.ticket.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.scenic.RedPacketsDetail;
import com.elvirix.ticket.bean.scenic.Tags;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.InternetUtil;
import com.elvirix.ticket.common.view.CircularProgress;
import com.elvirix.ticket.common.view.ReboundScrollView;
import com.elvirix.ticket.common.view.WordWrapView;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.ui.scenic.OrderDetailActivity;
import com.elvirix.ticket.ui.scenic.ScenicListActivity;
import com.elvirix.ticket.ui.scenic.SwipeBackActivity;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 红包详情页面
 * **/
public class RedPacketsDetailActivity extends SwipeBackActivity implements
		View.OnClickListener {

	/**
	 * top_rl is turned grey in the status "1", "2" and "4" layouts; order_rl is the tappable order
	 * row, shown only for statuses "1" and "4".
	 */
	private RelativeLayout top_rl,order_rl;
	private ImageView back_btn;
	private CircularProgress loading;
	private LinearLayout ll_empty;// 显示空
	private TextView error_text; // 空信息提示
	private ReboundScrollView scrollview;// 滚动条
	private TextView use_btn, money, name, intro, from_title, date_str,shuoming_text,order_date,order_num;// 规则数据
	private TextView stutas_text;
	private WordWrapView view_wordwrap; // 标签
	/**
	 * Its background is replaced only in the status "2" layout.
	 */
	private FrameLayout redpackets_fl;
	/**
	 * The "" default is overwritten in initWidget by getStringExtra, which returns null when the
	 * launching intent has no "id" extra.
	 */
	private String id="";// 红包id
	/**
	 * Null until the first successful parse; onFailure checks it to decide whether an earlier
	 * loaded card stays on screen.
	 */
	private RedPacketsDetail redPacketsDetail =null;
	/**
	 * Set only by status "1" and "4" responses, the only layouts that show order_rl, so a tap on
	 * the order row sends the id from the latest such response.
	 */
	private String orderId="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpackets_detail);
		// Must follow setContentView, because every findViewById in initWidget looks up views in
		// that layout.
		initWidget();
	}

	public void initWidget() {
		id=getIntent().getStringExtra("id");
		back_btn = (ImageView) findViewById(R.id.back_btn);
		top_rl = (RelativeLayout) findViewById(R.id.top_rl);
		order_rl = (RelativeLayout) findViewById(R.id.order_rl);
		order_date = (TextView) findViewById(R.id.order_date);
		order_num = (TextView) findViewById(R.id.order_num);
		loading = (CircularProgress) findViewById(R.id.loading);
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
		error_text = (TextView) findViewById(R.id.error_text);
		scrollview = (ReboundScrollView) findViewById(R.id.scrollview);
		use_btn = (TextView) findViewById(R.id.use_btn);
		money = (TextView) findViewById(R.id.money);
		name = (TextView) findViewById(R.id.name);
		intro = (TextView) findViewById(R.id.intro);
		from_title = (TextView) findViewById(R.id.from_title);
		date_str = (TextView) findViewById(R.id.date_str);
		stutas_text = (TextView) findViewById(R.id.stutas_text);
		view_wordwrap = (WordWrapView) findViewById(R.id.view_wordwrap);
		redpackets_fl=(FrameLayout)findViewById(R.id.redpackets_fl);
		shuoming_text=(TextView) findViewById(R.id.shuoming_text);
		//网络请求
		if (InternetUtil.checkNet(this)) {
			// Only the spinner is shown until onSuccess or onFailure decides which view to show.
			loading.setVisibility(View.VISIBLE);
			scrollview.setVisibility(View.GONE);
			ll_empty.setVisibility(View.GONE);
			use_btn.setVisibility(View.GONE);
			getData();
		} else {
			scrollview.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			use_btn.setVisibility(View.GONE);
			ll_empty.setVisibility(View.VISIBLE);
			error_text.setText("网络连接失败，请检查一下网络设置");
		}

		back_btn.setOnClickListener(this);
		use_btn.setOnClickListener(this);
		order_rl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.use_btn:// 使用红包按钮
			// The use button passes isLuckyMoney as the string "1", not a boolean, to the scenic
			// list.
			Bundle bundle = new Bundle();
			bundle.putString("isLuckyMoney", "1");
			Intent intent = new Intent(RedPacketsDetailActivity.this,ScenicListActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.order_rl:// 订单详情按钮
			// position -1 is passed along with orderId, which is still "" unless a status "1" or
			// "4" response set it.
			Intent intent_order = new Intent(RedPacketsDetailActivity.this,OrderDetailActivity.class);
			intent_order.putExtra("orderId", orderId);
			intent_order.putExtra("position", -1);
			startActivity(intent_order);
			// Called right after startActivity so the push-left animations apply to this
			// transition.
			RedPacketsDetailActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
		
	}

	// 获取数据
	private void getData() {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper
				.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		// For example, an id of "42" requests BASE_URL + "me/luckyMoney/42"; the parameter map
		// stays empty.
		final String url = GlobalConfig.BASE_URL + "me/luckyMoney/" + this.id;
		mAsyncHttpHelper.get(this, url, map, new JsonHttpResponseHandler() {
			// The suppression covers View.setBackground in the status "2" branch, which Android
			// added in API 16.
			@SuppressLint("NewApi")
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				System.out.println(response.toString());
				try {
					// A response without success true hides the loading indicator and shows the
					// empty state.
					if (response.optBoolean("success")) {
						Gson gson = new Gson();
						redPacketsDetail=gson.fromJson(response.optString("data"),RedPacketsDetail.class);
						loading.setVisibility(View.GONE);
						ll_empty.setVisibility(View.GONE);
						scrollview.setVisibility(View.VISIBLE);
						
						// Only four cases render: status "5" while available, or status "1", "2"
						// or "4" while not available. Any other combination matches no branch, so
						// the scroll view shows the layout's defaults or values from an earlier
						// response.
						if (redPacketsDetail.getIsAvailable()&& redPacketsDetail.getStatus().equals("5")) {//可使用的红包
							money.setText(redPacketsDetail.getMoney());// 红包金额
							name.setText(redPacketsDetail.getName());// 红包名称
							intro.setText(redPacketsDetail.getExpireDate());// 红包有效期
							from_title.setText(redPacketsDetail.getDepartment());// 红包来自
							date_str.setText(redPacketsDetail.getReceiveTime());// 红包获取时间
							shuoming_text.setText(redPacketsDetail.getDescription());// 用红包说明
							// 设置标签
							List<Tags> tags = redPacketsDetail.getTags();
							// Cleared first because onResume fetches again; without this, each
							// refresh would add a second copy of every tag.
							view_wordwrap.removeAllViews();
							if (tags != null && tags.size() > 0) {
								LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								for (int i = 0; i < tags.size(); i++) {
								    // Each tag gets its own chip inflated from hotwords_item with
								    // no parent; the cast assumes the layout's root is a TextView.
								    TextView textView = (TextView) inflate.inflate(R.layout.hotwords_item, null);
								    // Color.parseColor accepts strings such as "#FF6600" and
								    // throws IllegalArgumentException on a bad one. The outer
								    // catch stops at that point, leaving the remaining tags and
								    // fields unset.
								    textView.setTextColor(Color.parseColor(tags.get(i).getColor16()));
								    // Assumes the chip's background is a GradientDrawable; its
								    // border is redrawn 3 px wide in the tag's own color.
								    GradientDrawable mGrad =  (GradientDrawable)textView.getBackground();  
								    mGrad.setStroke(3, Color.parseColor(tags.get(i).getColor16()));
								    textView.setText(tags.get(i).getTitle());
								    view_wordwrap.addView(textView);
								}
								view_wordwrap.setVisibility(View.VISIBLE);// 标签显示
							}
							// The usable layout hides the status label and order row and shows
							// only the use button.
							stutas_text.setVisibility(View.GONE);
							use_btn.setVisibility(View.VISIBLE);// 按钮显示
							order_rl.setVisibility(View.GONE);
						} else if (redPacketsDetail.getStatus().equals("1")&&!redPacketsDetail.getIsAvailable()) {
							// The status "1" layout greys the header, shows the status name and
							// fills the order row.
							top_rl.setBackgroundColor(Color.parseColor("#eeeeee"));
							money.setText(redPacketsDetail.getMoney());// 红包金额
							name.setText(redPacketsDetail.getName());// 红包名称
							intro.setText(redPacketsDetail.getExpireDate());// 红包有效期
							// 设置标签
							List<Tags> tags = redPacketsDetail.getTags();
							view_wordwrap.removeAllViews();
							if (tags != null && tags.size() > 0) {
								LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								for (int i = 0; i < tags.size(); i++) {
								    TextView textView = (TextView) inflate.inflate(R.layout.hotwords_item, null);
								    textView.setTextColor(Color.parseColor(tags.get(i).getColor16()));
								    GradientDrawable mGrad =  (GradientDrawable)textView.getBackground();  
								    mGrad.setStroke(3, Color.parseColor(tags.get(i).getColor16()));
								    textView.setText(tags.get(i).getTitle());
								    view_wordwrap.addView(textView);
								}
								view_wordwrap.setVisibility(View.VISIBLE);// 标签显示
							}
							stutas_text.setVisibility(View.VISIBLE);
							stutas_text.setText(redPacketsDetail.getStatusName());// 状态标签
							from_title.setText(redPacketsDetail.getDepartment());// 红包来自
							date_str.setText(redPacketsDetail.getReceiveTime());// 红包获取时间
							shuoming_text.setText(redPacketsDetail.getDescription());// 用红包说明
							order_date.setText(redPacketsDetail.getPayTime());
							orderId=redPacketsDetail.getOrderId();
							// Pay description and order id are joined with no separator, so "X"
							// and "123" display as "X123".
							order_num.setText(redPacketsDetail.getPayDesc()+redPacketsDetail.getOrderId());
							order_rl.setVisibility(View.VISIBLE);// 订单显示
							use_btn.setVisibility(View.GONE);// 按钮不显示
						} else if (redPacketsDetail.getStatus().equals("2")&&!redPacketsDetail.getIsAvailable()) {
							top_rl.setBackgroundColor(Color.parseColor("#eeeeee"));
							// Status "2" also swaps the card background. It never sets orderId, so
							// the order row stays hidden.
							redpackets_fl.setBackground(getResources().getDrawable(R.drawable.redpackets_unavailable_img_bg));
							money.setText(redPacketsDetail.getMoney());// 红包金额
							name.setText(redPacketsDetail.getName());// 红包名称
							intro.setText(redPacketsDetail.getExpireDate());// 红包有效期
							// 设置标签
							List<Tags> tags = redPacketsDetail.getTags();
							view_wordwrap.removeAllViews();
							if (tags != null && tags.size() > 0) {
								LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								for (int i = 0; i < tags.size(); i++) {
								    TextView textView = (TextView) inflate.inflate(R.layout.hotwords_item, null);
								    textView.setTextColor(Color.parseColor(tags.get(i).getColor16()));
								    GradientDrawable mGrad =  (GradientDrawable)textView.getBackground();  
								    mGrad.setStroke(3, Color.parseColor(tags.get(i).getColor16()));
								    textView.setText(tags.get(i).getTitle());
								    view_wordwrap.addView(textView);
								}
								view_wordwrap.setVisibility(View.VISIBLE);// 标签显示
							}
							stutas_text.setVisibility(View.VISIBLE);
							stutas_text.setText(redPacketsDetail.getStatusName());// 状态标签
							from_title.setText(redPacketsDetail.getDepartment());// 红包来自
							date_str.setText(redPacketsDetail.getReceiveTime());// 红包获取时间
							shuoming_text.setText(redPacketsDetail.getDescription());// 用红包说明
							use_btn.setVisibility(View.GONE);
							order_rl.setVisibility(View.GONE);
						}else if (redPacketsDetail.getStatus().equals("4")&&!redPacketsDetail.getIsAvailable()) {
							// Status "4" fills the same fields as status "1", including the order
							// row and orderId.
							top_rl.setBackgroundColor(Color.parseColor("#eeeeee"));
							money.setText(redPacketsDetail.getMoney());// 红包金额
							name.setText(redPacketsDetail.getName());// 红包名称
							intro.setText(redPacketsDetail.getExpireDate());// 红包有效期
							// 设置标签
							List<Tags> tags = redPacketsDetail.getTags();
							view_wordwrap.removeAllViews();
							if (tags != null && tags.size() > 0) {
								LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								for (int i = 0; i < tags.size(); i++) {
								    TextView textView = (TextView) inflate.inflate(R.layout.hotwords_item, null);
								    textView.setTextColor(Color.parseColor(tags.get(i).getColor16()));
								    GradientDrawable mGrad =  (GradientDrawable)textView.getBackground();  
								    mGrad.setStroke(3, Color.parseColor(tags.get(i).getColor16()));
								    textView.setText(tags.get(i).getTitle());
								    view_wordwrap.addView(textView);
								}
								view_wordwrap.setVisibility(View.VISIBLE);// 标签显示
							}
							stutas_text.setVisibility(View.VISIBLE);
							stutas_text.setText(redPacketsDetail.getStatusName());// 状态标签
							from_title.setText(redPacketsDetail.getDepartment());// 红包来自
							date_str.setText(redPacketsDetail.getReceiveTime());// 红包获取时间
							shuoming_text.setText(redPacketsDetail.getDescription());// 用红包说明
							order_date.setText(redPacketsDetail.getPayTime());
							orderId=redPacketsDetail.getOrderId();
							order_num.setText(redPacketsDetail.getPayDesc()+redPacketsDetail.getOrderId());
							order_rl.setVisibility(View.VISIBLE);// 订单显示
							use_btn.setVisibility(View.GONE);// 按钮不显示
							
						}
					} else {
						// Reached when success is false or missing; the card is hidden behind the
						// empty message.
						loading.setVisibility(View.GONE);
						scrollview.setVisibility(View.GONE);
						use_btn.setVisibility(View.GONE);
						ll_empty.setVisibility(View.VISIBLE);
						error_text.setText("暂无红包详情");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		
			// A failed request hides the loading indicator; earlier content stays, otherwise the
			// empty state is shown.
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				// Unlike initWidget, this path never shows the spinner again, so hiding it here is
				// harmless during a refresh from onResume.
				loading.setVisibility(View.GONE);
				if (redPacketsDetail == null) {
					scrollview.setVisibility(View.GONE);
					use_btn.setVisibility(View.GONE);
					ll_empty.setVisibility(View.VISIBLE);
					error_text.setText("加载失败，请稍后重试");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Delegates to the string overload. String.valueOf turns a null errorResponse into
				// "null", so the same redPacketsDetail check decides what is shown.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 网络请求
		if (InternetUtil.checkNet(this)) {
			// This refresh does not switch back to the spinner, so the current card stays visible
			// until the new response replaces it.
			getData();
		}
		// Page tracking for this screen starts here and is closed by StatService.onPause in
		// onPause.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
}
