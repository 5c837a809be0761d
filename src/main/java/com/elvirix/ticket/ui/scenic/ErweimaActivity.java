/*
 * Fetches the ticket QR code for an order id from the server and shows it together with its code
 * text and remaining usable count. The screen has three mutually exclusive states (loading
 * spinner, content scroll view, and an empty/error panel), and init and every response path set
 * all three visibilities together. Page visits are reported to Baidu Mobile Statistics in onResume
 * and onPause.
 */
package com.elvirix.ticket.ui.scenic;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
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

public class ErweimaActivity extends SwipeBackActivity implements View.OnClickListener {
	private ImageView back_btn;
	private TextView erweima_code,erweima_code_info;
	private ImageView erweima_img;
	private String id = "",code="";
	private CircularProgress loading;
	private ReboundScrollView scrollview;
	private LinearLayout ll_empty;
	private TextView error_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_erweima);
		init();
	}
	
	/**
	 * Both extras come from the launching intent: id is sent to the server, while code is only
	 * displayed. Without a network no request is made and the error panel is shown instead.
	 */
	private void init() {
		id = getIntent().getStringExtra("id");
		code = getIntent().getStringExtra("code");
		
		back_btn = (ImageView) findViewById(R.id.back_btn);
		loading= (CircularProgress) findViewById(R.id.loading);
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
		error_text = (TextView) findViewById(R.id.error_text);
		scrollview = (ReboundScrollView) findViewById(R.id.scrollview);
		erweima_code = (TextView) findViewById(R.id.erweima_code);
		erweima_code_info = (TextView) findViewById(R.id.erweima_code_info);
		erweima_img = (ImageView) findViewById(R.id.erweima_img);
		
		if(InternetUtil.checkNet(this)){
			loading.setVisibility(View.VISIBLE);
			scrollview.setVisibility(View.GONE);
			ll_empty.setVisibility(View.GONE);
			getData();
		}else {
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

		default:
			break;
		}
	}
	
	private void getData() {  
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id",id);
		// GET request with the order id as its only parameter.
		mAsyncHttpHelper.get(ErweimaActivity.this, GlobalConfig.BASE_URL+"me/orderCode/qrcode", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				System.out.println(response.toString());
				try {
					// The data field is read as a string and parsed again, so either a nested
					// object or a string holding JSON works; a parse error falls to the catch
					// below and shows the error panel.
					if (response.optBoolean("success")) {
						JSONObject json = new JSONObject(response.optString("data"));
						loading.setVisibility(View.GONE);
						scrollview.setVisibility(View.VISIBLE);
						ll_empty.setVisibility(View.GONE);
						erweima_code.setText(code);
						// Shows the usable count from num, so num 2 gives "（2张可用）"; a missing num
						// gives 0.
						erweima_code_info.setText("（"+json.optInt("num")+"张可用）");
						// A missing or empty codeUrl hides the image instead of loading an empty
						// URL.
						if("".equals(json.optString("codeUrl"))){
							erweima_img.setVisibility(View.GONE);
						}else {
							erweima_img.setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage(json.optString("codeUrl"),
									erweima_img,ImageLoaderConfig.getInitConfigOptions(0));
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
			public void onFailure(int statusCode,
					Header[] headers, String responseString, Throwable throwable) {
				APPLogger.i("err", responseString);
				loading.setVisibility(View.GONE);
				scrollview.setVisibility(View.GONE);
				ll_empty.setVisibility(View.VISIBLE);
				error_text.setText("加载失败，暂无数据");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Failures with a JSON body reuse the string overload, so both failure kinds show
				// the same error panel.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}
	@Override
    protected void onResume() {
        super.onResume();
        // Paired with StatService.onPause below so the statistics service can measure time spent
        // on this page.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
