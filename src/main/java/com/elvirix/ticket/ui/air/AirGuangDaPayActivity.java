/*
 * Shows a payment page built from HTML passed in the launching intent, and returns a result code
 * once the user confirms the payment prompt. initView reads the "flag" and "data" extras, loads
 * the HTML in a JavaScript-enabled WebView against the siteUrl base and attaches
 * ExampleWebViewClient. When a page load starts at siteUrl followed by "WapPay.do", the client
 * calls showDialog. That dialog's confirm button turns flag into the activity result and finishes.
 */
package com.elvirix.ticket.ui.air;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvirix.ticket.R;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.dialog.DeleteTicketPeopleDialog;

public class AirGuangDaPayActivity extends Activity {

    private WebView webView;
    private Intent intent;
    private final String testUrl = "https://203.0.113.10";
    private final String siteUrl = GlobalConfig.GUANGDA_WAP;
    /**
     * Read in initView from the "flag" extra, 0 when absent; showDialog maps 0 to result 507 and 1
     * to 508.
     */
    private int flag = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_zhi_fu);
        intent = getIntent();
        initView();
    }

    public void initView(){
        flag = intent.getIntExtra("flag",0);
        webView = (WebView) findViewById(R.id.web_view);
        String data = intent.getStringExtra("data");
        System.out.println("data->"+data);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);          //设置js脚本
        webSettings.setBlockNetworkImage(false);
        // The siteUrl base lets relative links and form targets in the passed HTML resolve against
        // that site, which is how later loads can match the "WapPay.do" check in onPageStarted.
        webView.loadDataWithBaseURL(siteUrl,data,"text/html","utf-8",null);
        webView.setWebViewClient(new ExampleWebViewClient());
    }
    private void showDialog(String content) {
        DeleteTicketPeopleDialog.Builder builder = new DeleteTicketPeopleDialog.Builder(this);
        builder.setMessage(content);
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                            // Any flag other than 0 or 1 sets no result code before finishing.
                            if(flag == 0){
                                setResult(507);
                            }else if(flag == 1){
                                setResult(508);
                            }
                        finish();
                    }


                });

        builder.create().show();
    }
    private class ExampleWebViewClient extends WebViewClient{
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the load, so a page with a certificate error is not shown.
            handler.cancel();//SSL认证错误时终止加载
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in this same view and returning true keeps each navigation inside
            // the activity; every such load starts a page and passes through onPageStarted again.
            view.loadUrl(url);
            System.out.println("ahha->");
            return true;
        }
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            System.out.println("url->"+url);
            // This is a substring match, so a URL with a query string after "WapPay.do" still
            // opens the prompt.
            if(url.indexOf(siteUrl+"WapPay.do")!=-1){
                showDialog("短信已经发送到您的手机，请进行支付~");
            }
        }
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

    }
}
