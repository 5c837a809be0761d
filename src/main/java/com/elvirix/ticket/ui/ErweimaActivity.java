/*
 * Displays the QR code and remaining ticket count for an order code whose id and code come from
 * the launching intent. init checks connectivity first and either starts getData or shows the
 * network-error view. The screen switches between three mutually exclusive views: the loading
 * spinner, the content scroll view and the empty/error panel with its message. getData's callbacks
 * choose the final state: content on a successful parse, or the error panel on a false success
 * flag, an exception or a failed request.
 */
package com.elvirix.ticket.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.InternetUtil;
import com.elvirix.ticket.common.view.CircularProgress;
import com.elvirix.ticket.common.view.ReboundScrollView;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.config.ImageLoaderConfig;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/***
 * 二维码页面
 */
public class ErweimaActivity extends SwipeBackActivity implements View.OnClickListener {

	private ImageView back_btn;
	private LinearLayout ll_empty;
	private TextView error_text;
	private ReboundScrollView scrollview;
	private CircularProgress loading;

	private TextView erweima_code, erweima_code_info;
	private ImageView erweima_img;
	/**
	 * Initialised to empty strings, but getStringExtra replaces them with null when an extra is
	 * absent.
	 */
	private String id = "", code = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_erweima);
		init();
	}

	private void init() {
		id = getIntent().getStringExtra("id");
		code = getIntent().getStringExtra("code");

		back_btn = (ImageView) findViewById(R.id.back_btn);
		loading = (CircularProgress) findViewById(R.id.loading);
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
		error_text = (TextView) findViewById(R.id.error_text);
		scrollview = (ReboundScrollView) findViewById(R.id.scrollview);

		erweima_code = (TextView) findViewById(R.id.erweima_code);
		erweima_code_info = (TextView) findViewById(R.id.erweima_code_info);
		erweima_img = (ImageView) findViewById(R.id.erweima_img);

		// Without a connection no request is made, so the spinner never appears and the error
		// panel explains the network problem.
		if (InternetUtil.checkNet(this)) {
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
		back_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}
	}

	private void getData() {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);

		mAsyncHttpHelper.get(this, GlobalConfig.BASE_URL + "me/orderCode/qrcode", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

				System.out.println(response.toString());
				JSONObject json;

				try {
					if (response.optBoolean("success")) {
						// The "data" field is read as a string and parsed again, so a missing or
						// non-JSON data value throws and lands in the catch block, which shows the
						// error panel.
						json = new JSONObject(response.optString("data"));
						loading.setVisibility(View.GONE);
						scrollview.setVisibility(View.VISIBLE);
						ll_empty.setVisibility(View.GONE);

						erweima_code.setText(code);
						// optInt yields 0 when "num" is missing, so the label then reads zero
						// tickets available.
						erweima_code_info.setText("（" + json.optInt("num") + "张可用）");
						// A missing codeUrl also gives an empty string, so the image is hidden
						// instead of loading an empty address.
						if ("".equals(json.optString("codeUrl"))) {
							erweima_img.setVisibility(View.GONE);

						} else {

							erweima_img.setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage(json.optString("codeUrl"),erweima_img,
									ImageLoaderConfig.getInitConfigOptions(0));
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
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Network or HTTP errors end in the same error panel as a false success flag, with
				// only the response body logged.
				APPLogger.i("err", responseString);
				loading.setVisibility(View.GONE);
				scrollview.setVisibility(View.GONE);
				ll_empty.setVisibility(View.VISIBLE);
				error_text.setText("加载失败，暂无数据");

			}
		});
	}

}
