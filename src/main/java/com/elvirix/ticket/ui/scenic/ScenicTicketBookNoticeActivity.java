/*
 * Shows the booking notice for the ticket whose id arrives in the Intent. reqData requests
 * BASE_URL plus attractions/tickets/{id}/bookNotice, Base64-decodes the response's data field and
 * renders the result as HTML in the WebView. onDestroy stops and destroys the WebView.
 */
package com.elvirix.ticket.ui.scenic;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.Base64Coder;
import com.elvirix.ticket.config.GlobalConfig;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ScenicTicketBookNoticeActivity extends SwipeBackActivity implements View.OnClickListener{
	private WebView webView;
	private ImageView back_btn;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_book_notice);
		id = getIntent().getStringExtra("id");
		// reqData starts before initWidget, but its handler, which uses webView, runs later, after
		// initWidget has assigned the view in this same onCreate.
		reqData();
		initWidget();
	}



	public void initWidget() {
		// back
		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		
		webView = (WebView) findViewById(R.id.webView_html);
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
	
	private void reqData(){
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> params = new HashMap<String, Object>();
		mAsyncHttpHelper.get(this,GlobalConfig.BASE_URL + "attractions/tickets/"+ id +"/bookNotice",params,
				new JsonHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject resout) {
						try {
							// the notice HTML arrives Base64-encoded
							String json = new String(Base64Coder.decode(resout.optString("data")));
							APPLogger.i("预订须知返回的数据：",json);
							webView.loadDataWithBaseURL("", json, "text/html", "UTF-8", "");
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
						APPLogger.i("err",responseString);
					}
				});
	}
	
	@Override
	protected void onDestroy() {
		// The WebView is stopped and destroyed before super.onDestroy, and the reference is
		// cleared so the view is not touched afterwards.
		webView.stopLoading();
		webView.destroy();
		webView = null;
		super.onDestroy();
	}
}
