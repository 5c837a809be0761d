/*
 * Shows a ticket's purchase notice as HTML and offers a button to start booking it. The ticket id
 * and optional price come from the intent; the notice is fetched from BASE_URL plus
 * "attractions/tickets/{id}/notice", Base64-decoded and loaded into the WebView. Booking opens
 * LoginActivity when the stored token is empty, otherwise OrderEditActivity with the ticket id.
 */
package com.elvirix.ticket.ui.scenic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.base.BaseActivity;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.Base64Coder;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.elvirix.ticket.common.view.ReboundScrollView;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.ui.LoginActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tandong.swichlayout.SwitchLayout;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 门票购票须知界面
 */
public class TicketBuyNoticeActivity extends BaseActivity<TicketBuyNoticeActivity> {

	private ReboundScrollView scrollView;
	private WebView webView;
	private RelativeLayout title;
	private ImageView back_btn;
	private RelativeLayout lr_bottom;
	private TextView tv_price, tv_book;

	private String id; // 门票id
	private String price = ""; // 门票价格

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		id = getIntent().getStringExtra("id");
		price = getIntent().getStringExtra("price");
		setContentView(R.layout.activity_ticket_buy_notice);
		SwitchLayout.getFadingIn(this);
		super.onCreate(savedInstanceState);
		// The reply writes into webView, which initWidget assigns.
		reqData();
	}

	@Override
	public void initWidget() {
		title = (RelativeLayout) findViewById(R.id.title);
		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		tv_book = (TextView) findViewById(R.id.tv_book);
		tv_book.setOnClickListener(this);
		scrollView = (ReboundScrollView) findViewById(R.id.scrollView);
		webView = (WebView) findViewById(R.id.webView_html);
		// ARGB colours: the title and scroll area are black at alpha 0xe6, about 90% opaque, and
		// the WebView is fully transparent so that backdrop shows through.
		title.setBackgroundColor(0xe6000000);
		scrollView.setBackgroundColor(0xe6000000);
		webView.setBackgroundColor(0x00000000);

		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price.setText(price);
		lr_bottom = (RelativeLayout) findViewById(R.id.lr_bottom);
		// The price extra is null when the caller did not send one; the price and booking bar is
		// then hidden.
		if (price == null) {
			lr_bottom.setVisibility(View.GONE);
		}

	}

	@Override
	public void widgetClick(View v) {

		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.tv_book:
			SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(this);
			// An empty token leads to login, with "fromdetail" and the ticket id passed along;
			// otherwise the order screen opens with the id.
			if (sharePreferenceUtil.getToken().equals("")) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("flag", "fromdetail");
				intent.putExtra("ticketid", id);
				startActivity(intent);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("id", id);
				startIntent(OrderEditActivity.class, bundle, true);
			}
			break;
		default:
			break;
		}
	}

	// 请求景点须知数据
	private void reqData() {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		mAsyncHttpHelper.get(this,
				new StringBuilder(GlobalConfig.BASE_URL).append("attractions/tickets/").append(id).append("/notice")
						.toString(),
				map, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

						try {
							// The decoded bytes become a String in the platform default charset;
							// any decode or load error is only printed, leaving the page blank.
							String text = new String(Base64Coder.decode(response.optString("data")));
							APPLogger.i("购票须知返回的数据：", text);
							webView.loadDataWithBaseURL("", text, "text/html", "UTF-8", "");

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						// A failed request is only logged; the WebView stays empty.
						APPLogger.i("err", responseString);
					}
				});
	}

	@Override
	protected void onDestroy() {
		// The WebView is stopped and destroyed before the activity itself is torn down, and the
		// field is cleared so it is not used again.
		webView.stopLoading();
		webView.destroy();
		webView = null;
		super.onDestroy();
	}

}
