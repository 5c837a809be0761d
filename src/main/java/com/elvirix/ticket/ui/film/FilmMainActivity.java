/*
 * Shows a web page full-screen. The address comes from the "url" extra of the launching intent and
 * loads into a WebView that runs JavaScript and scales to a wide viewport. The back image closes
 * the activity.
 */
package com.elvirix.ticket.ui.film;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.common.base.BaseActivity;

public class FilmMainActivity extends BaseActivity<FilmMainActivity> {

	private String url = "";
	private Intent intent;
	private ImageView ivBack;
	private WebView wvShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before any content view is set, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_filme_main);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initWidget() {

		ivBack = (ImageView) findViewById(R.id.iv_back_filme_main);

		wvShow = (WebView) findViewById(R.id.wb_filme_main);
		wvShow.getSettings().setJavaScriptEnabled(true); // 设置WebView属性，能够执行Javascript脚本
		wvShow.getSettings().setUseWideViewPort(true);
		wvShow.getSettings().setLoadWithOverviewMode(true);
		intent = getIntent();
		// The value is null when the launching intent has no "url" extra.
		url = intent.getStringExtra("url");
		wvShow.loadUrl(url);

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
