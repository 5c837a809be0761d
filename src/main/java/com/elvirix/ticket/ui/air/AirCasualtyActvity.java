/*
 * Shows the flight accident insurance terms as a web page. A GET to AIR_CASUALTY returns "data"
 * parsed as an AirCarry whose content is Base64 text; the decoded HTML is loaded into the WebView.
 * initWidget binds the back button and WebView, widgetClick closes on back, and onDestroy releases
 * the WebView.
 */
package com.elvirix.ticket.ui.air;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.air.AirCarry;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.base.BaseActivity;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.Base64Coder;
import com.elvirix.ticket.config.GlobalConfig;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tandong.swichlayout.SwitchLayout;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 航空意外险
 */
public class AirCasualtyActvity extends BaseActivity<AirCasualtyActvity>
		 {

	private ImageView casualty_back_btn;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and initWidget looks up views in it.
		setContentView(R.layout.activity_casualty); 
		SwitchLayout.getFadingIn(this);
		super.onCreate(savedInstanceState);
		// The callback uses webView, so this must run after initWidget has assigned it.
		reqData();
	}

	@Override
	public void initWidget() {
		webView = (WebView) findViewById(R.id.casualty_webView_html);
		casualty_back_btn = (ImageView) findViewById(R.id.casualty_back_btn);
		casualty_back_btn.setOnClickListener(this);
		webView.setBackgroundColor(0);// 设置背景色
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.casualty_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取数据
	 */
	private void reqData() {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper
				.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("insurance", "30");// 传insurance固定值30
		mAsyncHttpHelper.get(AirCasualtyActvity.this,
				GlobalConfig.AIR_CASUALTY, map, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							Gson gson = new Gson();
							// Parse, Base64 decode and load share one try; any failure, such as a
							// null content field, is printed and leaves the page blank.
							String html = new String(
									Base64Coder.decode(gson.fromJson(response.optString("data"), AirCarry.class).getContent()));
							System.out.println("购票须知返回的数据：" + html);
							// Loaded with an empty base URL as text/html in UTF-8.
							webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Failures are only logged and nothing is shown to the user.
						APPLogger.i("err", responseString);
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Stopped and destroyed before the base teardown; a reply arriving after this finds
		// webView null and the exception stays inside onSuccess's catch.
		webView.stopLoading();
		webView.destroy();
		webView = null;
		super.onDestroy();
	}
}
