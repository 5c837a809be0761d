/*
 * Shows a web page from the intent's "url" extra under the title from "title". JavaScript is on,
 * and the page is scaled to fit the screen width. Links open inside the same view, and a progress
 * bar follows each load.
 */
package com.elvirix.ticket.ui.scenic;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.common.base.BaseActivity;

/**
 * 专题页：轮播图、热门推荐等点开的网页，extras "url" 与 "title"
 */
public class ZhuanTiActivity extends BaseActivity<ZhuanTiActivity> {

	private ImageView back_btn;
	private TextView title_str;
	private WebView web_view;
	private ProgressBar pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_zhuanti);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initWidget() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		title_str = (TextView) findViewById(R.id.title_str);
		title_str.setText(getIntent().getStringExtra("title"));
		pb = (ProgressBar) findViewById(R.id.pb);
		web_view = (WebView) findViewById(R.id.web_view);
		web_view.getSettings().setJavaScriptEnabled(true);
		// A wide viewport together with overview mode makes the page zoom out to fit the view's
		// width.
		web_view.getSettings().setUseWideViewPort(true);
		web_view.getSettings().setLoadWithOverviewMode(true);
		// 页内链接仍在本页打开
		web_view.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the URL here keeps navigation inside this WebView
				// rather than handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		// 加载进度条，加载完隐藏
		web_view.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				pb.setProgress(newProgress);
				// The bar hides at 100 and shows again as soon as the next page reports lower
				// progress.
				pb.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}
		});
		web_view.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}
}
