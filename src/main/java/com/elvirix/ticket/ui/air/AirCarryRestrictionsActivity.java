/*
 * Shows the airline carry rules as a web page. The reply's "data" string is parsed as an AirCarry
 * whose content is Base64 text; the decoded HTML is loaded into the WebView. initWidget binds the
 * back button and WebView, widgetClick handles the back tap, and onDestroy releases the WebView.
 */
package com.elvirix.ticket.ui.air;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.air.AirCarry;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.base.BaseActivity;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.Base64Coder;
import com.elvirix.ticket.common.view.ReboundScrollView;
import com.elvirix.ticket.config.GlobalConfig;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tandong.swichlayout.SwitchLayout;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 携带文件限制
 */
public class AirCarryRestrictionsActivity extends BaseActivity<AirCarryRestrictionsActivity> {
	private WebView webView;
	private ImageView carry_back_btn;
	private ReboundScrollView carry_scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires requestWindowFeature before content is added, so it comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_air_carry_restrictions);
		SwitchLayout.getFadingIn(this);
		super.onCreate(savedInstanceState);
		// Sent after super.onCreate; the callback writes to webView, which initWidget assigns.
		reqData();
	}

	@Override
	public void initWidget() {
		carry_back_btn = (ImageView) findViewById(R.id.carry_back_btn);
		carry_back_btn.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.carry_webView_html);
		// Colour 0 is fully transparent, so the layout background shows behind the page.
		webView.setBackgroundColor(0);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.carry_back_btn:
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
		mAsyncHttpHelper.get(AirCarryRestrictionsActivity.this,
				GlobalConfig.AIR_CARRY, map, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							Gson gson = new Gson();
							// A missing "data", null content or bad Base64 throws inside this try,
							// is only printed, and leaves the page blank.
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
						// Failures are only logged; the page stays empty.
						APPLogger.i("err", responseString);
					}
				});
	}

	@Override
	protected void onDestroy() {
		// The WebView is stopped and destroyed before the base teardown; a reply arriving later
		// finds it null, and the catch in onSuccess absorbs the exception.
		webView.stopLoading();
		webView.destroy();
		webView = null;
		super.onDestroy();
	}
}
