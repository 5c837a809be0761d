/*
 * Shows a web page full-screen: the address comes from the "url" intent extra, the WebView loads
 * it only when it is an http or https address, and tapping the back image closes the screen.
 */
package com.elvirix.ticket.ui.show;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.ImageView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.common.base.BaseActivity;

public class ShowMainActivity extends BaseActivity<ShowMainActivity> {
	private ImageView ivBack;
	private WebView wvShow;
	private Intent intent;
	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws when the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_show_main);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initWidget() {
		ivBack = (ImageView) findViewById(R.id.iv_back_show_main);
		wvShow = (WebView) findViewById(R.id.wb_show_main);
		wvShow.getSettings().setJavaScriptEnabled(true);
		// Together with the overview-mode setting below, this makes a page wider than the screen
		// zoom out to fit its width.
		wvShow.getSettings().setUseWideViewPort(true);
		wvShow.getSettings().setLoadWithOverviewMode(true);
		intent = getIntent();
		url = intent.getStringExtra("url");
		// Any other value leaves the WebView blank instead of loading it.
		if (URLUtil.isNetworkUrl(url)) {
			wvShow.loadUrl(url);
		}
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void widgetClick(View v) {

	}

}
