/*
 * Shows one about-us page chosen by the caller: the "name" extra becomes the title, and the "flag"
 * extra is sent as the "mark" parameter of a GET request. Three views take turns on screen: a
 * loading circle while waiting, a WebView with the decoded HTML on success, and an empty layout
 * with error text otherwise. initWidget sets the first state from network availability and starts
 * getData, whose callbacks switch to the final state.
 */
package com.elvirix.ticket.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.Base64Coder;
import com.elvirix.ticket.common.utils.InternetUtil;
import com.elvirix.ticket.common.view.CircularProgress;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.ui.scenic.SwipeBackActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 关于详情页
 * 
 */
public class AboutDetailActivity extends SwipeBackActivity implements View.OnClickListener{
	
	private ImageView back_btn;
	private TextView title_str; //标题
	private WebView webView;//富文本框
	private CircularProgress loading; // 加载的圈
	private LinearLayout ll_empty; // 空布局
	private TextView error_text; // 错误提示文本
	
	/**
	 * Obtained in initWidget before getData uses it, so getData must not run earlier.
	 */
	private AndroidAsyncHttpHelper mAsyncHttpHelper = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutdetail);
        initWidget();
    }

    public void initWidget() {
	    
	    mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		back_btn = (ImageView) findViewById(R.id.back_btn);
		title_str = (TextView) findViewById(R.id.title_str);
		webView = (WebView) findViewById(R.id.webView);
		loading = (CircularProgress) findViewById(R.id.loading);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        error_text = (TextView) findViewById(R.id.error_text);
        
        title_str.setText(getIntent().getStringExtra("name"));//设置name
        // 判断是否连接网络并返回
        if (InternetUtil.checkNet(AboutDetailActivity.this)) {
            // With a connection, only the loading circle is shown until getData's callbacks
            // replace it.
            loading.setVisibility(View.VISIBLE); // 加载条显示
            webView.setVisibility(View.GONE);
            ll_empty.setVisibility(View.GONE);
            getData();
        } else {
            // Without a connection no request is sent, and the empty layout shows the network
            // error instead.
            webView.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);//加载条消失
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
	
	/**
     * 获取页面数据
     */
    private void getData() {
        // Requests the content for the key passed as "flag" and fills the WebView from the reply's
        // "data" object.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("mark", getIntent().getStringExtra("flag"));//标记
        mAsyncHttpHelper.get(AboutDetailActivity.this, GlobalConfig.BASE_URL+ "aboutUs/aboutUs", map, new JsonHttpResponseHandler() {
                    @SuppressLint("SetJavaScriptEnabled")
                    public void onSuccess(int statusCode, Header[] headers,
                            org.json.JSONObject response) {
                        try {
                            if (response.optBoolean("success")) {
                                // The "data" field holds a JSON string that is parsed again here;
                                // missing or malformed data throws and ends in the catch branch
                                // below.
                                JSONObject json = new JSONObject(
                                        response.optString("data"));
                                // Single-column layout, a wide viewport and overview mode fit the
                                // HTML to the screen width; scrollbars are hidden and the
                                // background matches the public_bg colour.
                                webView.getSettings()
                                        .setLayoutAlgorithm(
                                                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 单列布局
                                webView.setVerticalScrollBarEnabled(false);// 垂直滚动条
                                webView.setVerticalScrollbarOverlay(false);
                                webView.setHorizontalScrollBarEnabled(false);// 水平滚动条
                                webView.setHorizontalScrollbarOverlay(false);
                                webView.getSettings().setJavaScriptEnabled(true);
                                webView.getSettings().setUseWideViewPort(true); // 适应分辨率
                                webView.getSettings().setLoadWithOverviewMode(
                                        true);
                                webView.getSettings().setLoadWithOverviewMode(
                                        true);
                                webView.getSettings().setDefaultFontSize(35);
                                webView.setBackgroundColor(getResources().getColor(R.color.public_bg));// 背景色
                                // The "content" value is Base64-decoded and loaded as UTF-8 HTML
                                // with no base URL.
                                webView.loadDataWithBaseURL(null, Base64Coder
                                        .decodeString(json.optString("content")),
                                        "text/html", "utf-8", null);
                                // The views switch only for non-empty decoded content; for an
                                // empty page the loading circle stays visible and the WebView
                                // stays hidden.
                                if(!Base64Coder.decodeString(json.optString("content")).equals("")){
                                    loading.setVisibility(View.GONE);//加载条消失
                                    webView.setVisibility(View.VISIBLE);
                                    ll_empty.setVisibility(View.GONE);
                                }
                            } else {
                                // A reply with "success" false ends in the empty layout with
                                // load-failed text, the same as the catch and failure paths.
                                loading.setVisibility(View.GONE);//加载条消失
                                webView.setVisibility(View.GONE);
                                ll_empty.setVisibility(View.VISIBLE);
                                error_text.setText("加载失败，暂无数据");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            loading.setVisibility(View.GONE);//加载条消失
                            webView.setVisibility(View.GONE);
                            ll_empty.setVisibility(View.VISIBLE);
                            error_text.setText("加载失败，暂无数据");
                        }
                    }

                    public void onFailure(int statusCode, Header[] headers,
                            String responseString, Throwable throwable) {
                        loading.setVisibility(View.GONE);//加载条消失
                        webView.setVisibility(View.GONE);
                        ll_empty.setVisibility(View.VISIBLE);
                        error_text.setText("加载失败，暂无数据");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // JSON error replies are passed to the text variant; String.valueOf turns
                        // a null errorResponse into "null", and that body is not shown in either
                        // case.
                        onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
                    }
                });
    }
	
}
