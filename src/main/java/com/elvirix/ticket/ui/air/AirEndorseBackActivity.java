/*
 * Shows the refund and change rules for one fare as a web page. Flight details arrive as an
 * AirInitOrderInfo extra, plus "myTime" and "price" strings, and all are sent as query parameters
 * to AIR_ENDORSE_BACK. The reply's "data" is parsed as an AirCarry whose Base64 content is decoded
 * to HTML and loaded into a WebView with JavaScript on. onDestroy tears the WebView down.
 */
package com.elvirix.ticket.ui.air;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.air.AirCarry;
import com.elvirix.ticket.bean.air.AirInitOrderInfo;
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
 * 退改签
 */
@SuppressLint("SetJavaScriptEnabled")
public class AirEndorseBackActivity extends BaseActivity<AirEndorseBackActivity> {

	private WebView webView;
	private ImageView endorse_back_btn;
	/**
	 * Both come from intent extras and are sent unchanged as "fromTime" and "price".
	 */
	private String myTime, price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_endorse_back);
		SwitchLayout.getFadingIn(this);
		super.onCreate(savedInstanceState);
		// The "airInitOrderInfo" extra is required: reqData reads its getters directly, so
		// launching without it throws.
		AirInitOrderInfo airInitOrderInfo = (AirInitOrderInfo) getIntent()
				.getSerializableExtra("airInitOrderInfo");
		myTime = getIntent().getStringExtra("myTime");
		price = getIntent().getStringExtra("price");
		reqData(airInitOrderInfo);
	}

	@Override
	public void initWidget() {
		webView = (WebView) findViewById(R.id.endorse_webView_html);
		endorse_back_btn = (ImageView) findViewById(R.id.endorse_back_btn);
		endorse_back_btn.setOnClickListener(this);
		// JavaScript is enabled so scripts in the returned HTML run; the class annotation silences
		// the lint warning about it.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setBackgroundColor(0);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.endorse_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取数据
	 */
	private void reqData(AirInitOrderInfo airInitOrderInfo) {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper
				.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("airlineCode", airInitOrderInfo.getAirlineCode());
		map.put("toCityName", airInitOrderInfo.getToCityName());
		// The server's "classCode" parameter is filled from the seat code.
		map.put("classCode", airInitOrderInfo.getSeatCode());
		map.put("fromCityName", airInitOrderInfo.getFromCityName());
		map.put("fromTime", myTime);
		map.put("price", price);
		// Taxes and par price go along with the price, presumably so the server can work out the
		// fees.
		map.put("bAirportTax", airInitOrderInfo.getbAirportTax());
		map.put("bFuelTax", airInitOrderInfo.getbFuelTax());
		map.put("parPrice", airInitOrderInfo.getParPrice());
		mAsyncHttpHelper.get(AirEndorseBackActivity.this,
				GlobalConfig.AIR_ENDORSE_BACK, map, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							Gson gson = new Gson();
							// Any failure in parsing or decoding is printed, and the page stays
							// blank.
							String html = new String(
									Base64Coder.decode(gson.fromJson(response.optString("data"), AirCarry.class).getContent()));
							// Loaded with an empty base URL as text/html in UTF-8.
							webView.loadDataWithBaseURL("",
									html, "text/html", "UTF-8", "");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// A failed request is only logged.
						APPLogger.i("err", responseString);
					}
				});
	}

	@Override
	protected void onDestroy() {
		// The WebView is released before super.onDestroy and set to null, so a late reply throws
		// inside onSuccess's try and is caught there.
		webView.stopLoading();
		webView.destroy();
		webView = null;
		super.onDestroy();
	}
}
