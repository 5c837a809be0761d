/*
 * Shows a ticket's purchase notice as HTML and offers a booking button. onCreate takes the ticket
 * id and price from the intent and then fetches the notice; its "data" field is run through
 * Base64Coder.decode and loaded into a WebView. Booking goes to LoginActivity when no token is
 * stored, otherwise to OrderEditActivity with the ticket id.
 */
package com.elvirix.ticket.ui;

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
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tandong.swichlayout.SwitchLayout;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TicketBuyNoticeActivity extends BaseActivity<TicketBuyNoticeActivity> {
	
	private ImageView back_btn;
	private RelativeLayout title;
	private ReboundScrollView scrollView;
	private WebView webView;
	private TextView tv_book;
	private TextView tv_price;
	private RelativeLayout lr_bottom;
	private String id;
	private String price = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, as Android rejects window features requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		id = getIntent().getStringExtra("id");
		price = getIntent().getStringExtra("price");
		setContentView(R.layout.activity_ticket_buy_notice);
		SwitchLayout.getFadingIn(this);
		super.onCreate(savedInstanceState);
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
		
		// 0xe6000000 is near-opaque black in ARGB; the WebView is made fully transparent so this
		// dark backdrop shows behind the HTML.
		title.setBackgroundColor(0xe6000000);
		scrollView.setBackgroundColor(0xe6000000);
		webView.setBackgroundColor(0x00000000);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price.setText(price);
		lr_bottom = (RelativeLayout) findViewById(R.id.lr_bottom);
		// With no price extra the bottom bar is hidden.
		if(price == null){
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
			String token = sharePreferenceUtil.getToken();
			// An empty stored token means no login; LoginActivity receives flag "fromdetail" and
			// the ticket id.
			if(token.equals("")){
				Intent  intent = new Intent(this, LoginActivity.class);
				intent.putExtra("flag", "fromdetail");
				intent.putExtra("ticketid", id);
				startActivity(intent);
			}else{
				Bundle bundle = new Bundle();
    			bundle.putString("id", id);
				startIntent(OrderEditActivity.class, bundle, true);
			}
			break;
		default:
			break;
		}
	}
	
	private void reqData() {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		// The notice endpoint is keyed by the ticket id; the parameter map is empty.
		mAsyncHttpHelper.get(this, GlobalConfig.BASE_URL + "attractions/tickets/" + id + "/notice" , map, 
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						try {
							// The decoded bytes become a string in the platform default charset; a
							// missing or undecodable field throws and is only printed, leaving the
							// page blank.
							String strHtml = new String(Base64Coder.decode(jsonObject.optString("data")));
							APPLogger.i("购票须知返回的数据：", strHtml);
							// The base URL and history URL are both empty; the HTML is declared
							// UTF-8.
							webView.loadDataWithBaseURL("", strHtml, "text/html", "UTF-8", "");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						APPLogger.i("err", responseString);
					}
				}
		);
	}

	@Override
	protected void onDestroy() {
		// Loading is stopped and the WebView destroyed before super.onDestroy; a response arriving
		// afterwards hits the nulled field inside the try and is only printed.
		webView.stopLoading();
		webView.destroy();
		webView = null;
		super.onDestroy();
	}
}
