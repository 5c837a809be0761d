/*
 * Loads and shows the refund progress of one order. onCreate checks connectivity first: with a
 * connection it shows the spinner and calls getData, otherwise it shows the empty panel with a
 * network error. getData sends an asynchronous GET for the order's refund record and parses the
 * "data" field with Gson into FefundProgressInfo. It then fills the summary views and hands the
 * refund steps to RefundStepAdapter. Every failure path ends in the same empty panel and
 * load-failure text: an unsuccessful reply, null data, a parse or other exception, or an HTTP
 * error.
 */
package com.elvirix.ticket.ui.scenic;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.scenic.RefundStepAdapter;
import com.elvirix.ticket.bean.scenic.FefundProgressInfo;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.InternetUtil;
import com.elvirix.ticket.common.view.CircularProgress;
import com.elvirix.ticket.common.view.MyListView;
import com.elvirix.ticket.common.view.ReboundScrollView;
import com.elvirix.ticket.common.view.RoundImageView;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.config.ImageLoaderConfig;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RefundProgressActivity extends SwipeBackActivity implements View.OnClickListener {
	private ImageView back_btn;
	private RoundImageView order_pic;
	private TextView ticket_name, date, order_num, buy_num, shouxufee, refund_money,orderMoney,redpackets_money;
	private ReboundScrollView scrollview;
	private CircularProgress loading;
	private LinearLayout ll_empty;
	private MyListView refund_list;
	private TextView error_text;
	/**
	 * Created only after a successful load, from that response's step list.
	 */
	private RefundStepAdapter refundStepAdapter =null;
	private FefundProgressInfo fefundProgressInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_refundprogress);
		init();
		if (InternetUtil.checkNet(this)) {
			loading.setVisibility(View.VISIBLE);
			scrollview.setVisibility(View.GONE);
			ll_empty.setVisibility(View.GONE);
			getData();
		}else{
			scrollview.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			ll_empty.setVisibility(View.VISIBLE);
			error_text.setText("网络连接失败，请检查一下网络设置");
		}
	}
	private void init(){
		back_btn = (ImageView) findViewById(R.id.back_btn);
		order_pic = (RoundImageView) findViewById(R.id.order_pic);
		ticket_name = (TextView) findViewById(R.id.ticket_name);
		redpackets_money =(TextView) findViewById(R.id.redpackets_money);
		orderMoney = (TextView) findViewById(R.id.orderMoney);
		date = (TextView) findViewById(R.id.date);
		order_num = (TextView) findViewById(R.id.order_num);
		buy_num = (TextView) findViewById(R.id.buy_num);
		shouxufee = (TextView) findViewById(R.id.shouxufee);
		refund_money = (TextView) findViewById(R.id.refund_money);
		scrollview = (ReboundScrollView)findViewById(R.id.scrollview);
		loading = (CircularProgress)findViewById(R.id.loading);
		ll_empty = (LinearLayout)findViewById(R.id.ll_empty);
		error_text = (TextView)findViewById(R.id.error_text);
		refund_list = (MyListView)findViewById(R.id.refund_list);
		refund_list.setFocusable(false);
		scrollview.setVisibility(View.GONE);
		back_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back_btn:
				this.finish();
				break;
			default:
				break;
		}
	}
	
	private void getData(){
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		// refundId is sent only when the caller supplied it. The "id" extra always goes into the
		// path, so id 123 requests BASE_URL + "me/orders/123/refund".
		if (getIntent().getStringExtra("refundId")!=null) {
			map.put("refundId", getIntent().getStringExtra("refundId"));
		}
		mAsyncHttpHelper.get(this, GlobalConfig.BASE_URL + "me/orders/"+getIntent().getStringExtra("id")+"/refund", map, new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				try {
					// optBoolean yields false when "success" is missing or not a boolean, so such
					// replies take the failure branch.
					if (response.optBoolean("success")) {
						Gson mGson = new Gson();
						try {
							// A null result falls to the no-data message below. A parse exception
							// reaches the inner catch, which shows the same message.
							fefundProgressInfo = mGson.fromJson(response.optString("data"),FefundProgressInfo.class); 
							if (fefundProgressInfo!=null) {
								scrollview.setVisibility(View.VISIBLE);
								loading.setVisibility(View.GONE);
								scrollview.setVisibility(View.VISIBLE);
								ll_empty.setVisibility(View.GONE);
								ImageLoader.getInstance().displayImage(fefundProgressInfo.getAttractionIcon(), order_pic,ImageLoaderConfig.getInitConfigOptions(R.drawable.list_item_pic));
								ticket_name.setText(fefundProgressInfo.getTicketName());
								date.setText("出游日期："+fefundProgressInfo.getPlayUseTime());
								order_num.setText(fefundProgressInfo.getOrderno());
								// The quantity gets an "x" prefix, so 2 refunded tickets show
								// "x2". The three money fields get a yuan sign, while the fee is
								// shown exactly as returned.
								buy_num.setText("x"+fefundProgressInfo.getRefundNum());
								shouxufee.setText(fefundProgressInfo.getRefundFee());
								redpackets_money.setText("￥"+fefundProgressInfo.getLuckyMoney());
								orderMoney.setText("￥"+fefundProgressInfo.getTotalPrice());
								refund_money.setText("￥"+fefundProgressInfo.getRefundMoney());
								// The processing steps from the same response drive the step list.
								// The list is made visible only once its adapter is set.
								refundStepAdapter= new RefundStepAdapter(RefundProgressActivity.this, fefundProgressInfo.getProcessing());
								refund_list.setAdapter(refundStepAdapter);
								refund_list.setVisibility(View.VISIBLE);
							}else {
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


					}else {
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
				// Logs the raw error body under the tag "err" before switching to the failure
				// panel.
				APPLogger.i("err", responseString);
					loading.setVisibility(View.GONE);
					scrollview.setVisibility(View.GONE);
					ll_empty.setVisibility(View.VISIBLE);
					error_text.setText("加载失败，暂无数据");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Delegates to the string variant, so both HTTP failure kinds behave the same.
				// String.valueOf turns a null errorResponse into the text "null".
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Paired with StatService.onPause in onPause, so each visit to this screen is reported
		// with both a start and an end.
		StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
