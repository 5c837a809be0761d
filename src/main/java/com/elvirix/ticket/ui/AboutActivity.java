/*
 * Runs the about screen: it shows the app version, opens AboutDetailActivity for each information
 * row, and checks the server for an upgrade. A row tap passes a display title as "name" and a page
 * key as "flag". The check-update row first tests the network, then checkUpdate sends a GET whose
 * JSON reply decides between an upgrade prompt and a message dialog. The download URL from that
 * reply is kept in a field because the prompt's confirm button reads it later.
 */
package com.elvirix.ticket.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvirix.ticket.R;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.AppUtil;
import com.elvirix.ticket.common.utils.Base64Coder;
import com.elvirix.ticket.common.utils.InternetUtil;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.dialog.DeleteTicketPeopleDialog;
import com.elvirix.ticket.dialog.LoadingProgressDialog;
import com.elvirix.ticket.dialog.OneButtonDialog;
import com.elvirix.ticket.ui.scenic.SwipeBackActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 关于页
 * 
 */
public class AboutActivity extends SwipeBackActivity implements View.OnClickListener{
     
    private ImageView back_btn;
    
    private TextView version_info; //版本号
    private RelativeLayout check_rl; //检查新版本
    private RelativeLayout jianjie_rl; //公司简介
    private RelativeLayout wenhua_rl; //企业文化
    private RelativeLayout fuwutiaokuan_rl; //服务条款
    private RelativeLayout falvshengming_rl; //法律声明
    private RelativeLayout lianxiwomen_rl; //联系我们
    
    /**
     * Reused for each detail-page launch; every click branch overwrites it before starting the
     * activity.
     */
    private Intent intent = null; //跳转意图
    /**
     * Set from the upgrade reply and read when the user confirms the upgrade prompt; it stays
     * empty until an upgrade is offered.
     */
    private String apkDownloadUrl = ""; //安装包下载路径
   

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initWidget();
    }

    public void initWidget() {
        
        back_btn = (ImageView)findViewById(R.id.back_btn);
        
        version_info = (TextView)findViewById(R.id.version_info);
        check_rl = (RelativeLayout)findViewById(R.id.check_rl);
        jianjie_rl = (RelativeLayout)findViewById(R.id.jianjie_rl);
        wenhua_rl = (RelativeLayout)findViewById(R.id.wenhua_rl);
        fuwutiaokuan_rl = (RelativeLayout)findViewById(R.id.fuwutiaokuan_rl);
        falvshengming_rl = (RelativeLayout)findViewById(R.id.falvshengming_rl);
        lianxiwomen_rl = (RelativeLayout)findViewById(R.id.lianxiwomen_rl);
       
        version_info.setText("示例票务客户端android版本\n"+" 版本号 V"+AppUtil.getVersion(this));
        
        back_btn.setOnClickListener(this);
        check_rl.setOnClickListener(this);
        jianjie_rl.setOnClickListener(this);
        wenhua_rl.setOnClickListener(this);
        fuwutiaokuan_rl.setOnClickListener(this);
        falvshengming_rl.setOnClickListener(this);
        lianxiwomen_rl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
                //检查新版本
            case R.id.check_rl:
            	// The upgrade request is sent only when InternetUtil reports a connection;
            	// otherwise a short toast appears (duration 0 is Toast.LENGTH_SHORT).
            	if(InternetUtil.checkNet(AboutActivity.this)){
    				checkUpdate();
    			}else{
    				Toast.makeText(AboutActivity.this, "网络连接失败，请检查一下网络设置", 0).show();
    			}
                break;
                //公司简介
            case R.id.jianjie_rl:
                
                // Each information row opens the same detail activity: "name" becomes its title
                // and "flag" is sent to the server as the page key, for example "culture" for
                // 企业文化.
                intent = new Intent(AboutActivity.this,AboutDetailActivity.class);
                intent.putExtra("name", "公司简介");//name
                intent.putExtra("flag", "introduction");//标记
                startActivity(intent);
                // Called right after startActivity so that the detail page opens with these
                // animations instead of the default transition.
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
                break;
                //企业文化
            case R.id.wenhua_rl:
                
                intent = new Intent(AboutActivity.this,AboutDetailActivity.class);
                intent.putExtra("name", "企业文化");//name
                intent.putExtra("flag", "culture");//标记
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
                break;
                //服务条款
            case R.id.fuwutiaokuan_rl:
                
                intent = new Intent(AboutActivity.this,AboutDetailActivity.class);
                intent.putExtra("name", "服务条款");//name
                intent.putExtra("flag", "serviceTerm");//标记
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
                break;
                //法律声明
            case R.id.falvshengming_rl:
                
                intent = new Intent(AboutActivity.this,AboutDetailActivity.class);
                intent.putExtra("name", "法律声明");//name
                intent.putExtra("flag", "lawStatement");//标记
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
                break;
                //联系我们
            case R.id.lianxiwomen_rl:
                
                intent = new Intent(AboutActivity.this,AboutDetailActivity.class);
                intent.putExtra("name", "联系我们");//name
                intent.putExtra("flag", "contactUs");//标记
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
                break;

            default:
                break;

        }
        
    }
    /**
     * 
     * 检查版本更新
     */
    private void checkUpdate() {
    	
		// Puts the current version in the URL path and the channel id in the request parameters,
		// and shows a loading dialog until the reply arrives.
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("channel", GlobalConfig.CHANNELID);// 渠道号
		// Shown before the request; the success, exception and failure paths below each dismiss it
		// before opening another dialog.
		LoadingProgressDialog.show(AboutActivity.this, "正在检查更新");
		mAsyncHttpHelper.get(AboutActivity.this, GlobalConfig.BASE_URL + "upgrade/platform/android/version/" + AppUtil.getVersion(AboutActivity.this), map, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// An upgrade is offered only when both "success" and "isNeedUpgrade" are true;
					// optBoolean yields false for absent keys, so a reply missing either key falls
					// through to the message dialog.
					if (response.optBoolean("success")) {
						if (response.optBoolean("isNeedUpgrade")) {
							apkDownloadUrl = response.optString("url");
							
							LoadingProgressDialog.dismissDialog();
							// Sets the shared GlobalConfig.update flag to true; nothing in this
							// method sets it back when no upgrade is needed.
							GlobalConfig.update = true;
							DeleteTicketPeopleDialog.Builder builder = new DeleteTicketPeopleDialog.Builder(
													AboutActivity.this);
							// The upgrade notes arrive Base64-encoded in "content" and are decoded
							// before display.
							builder.setMessage(Base64Coder.decodeString(response.optString("content")));
							builder.setPositiveButton("确定",
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,	int which) {
											// The prompt closes first. The network is then checked
											// again, and only with a connection is the stored
											// download URL opened through an ACTION_VIEW intent.
											dialog.dismiss();
											//点击更新，打开下载地址
											if(InternetUtil.checkNet(AboutActivity.this)){
												
												Uri uri = Uri.parse(apkDownloadUrl);
												Intent it = new Intent(Intent.ACTION_VIEW, uri);
												startActivity(it);
											}else{
												Toast.makeText(AboutActivity.this, "网络连接失败，请检查一下网络设置", 0).show();
											}
										}
									});
							// Declining only closes the prompt; apkDownloadUrl keeps the value
							// from this reply.
							builder.setNegativeButton("暂不更新",new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,	int which) {
									dialog.dismiss();
								}
							});
							builder.create().show();
						} else {
							LoadingProgressDialog.dismissDialog();//更新结束的时候不显示了。进度条
							// No upgrade is needed: the server's "message" text appears in a
							// single-button dialog that does not close on an outside touch.
							OneButtonDialog dialog = new  OneButtonDialog(AboutActivity.this, R.style.mystyle, 
										R.layout.onebuttondialog,response.optString("message"),"确定");
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
						}
					} else {
						// A reply with "success" false also shows the server's message in the same
						// way.
						LoadingProgressDialog.dismissDialog();//更新结束的时候不显示了。进度条
						OneButtonDialog dialog = new  OneButtonDialog(AboutActivity.this, R.style.mystyle, 
								R.layout.onebuttondialog,response.optString("message"),"确定");
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
					}
				} catch (Exception e) {
					// Any exception while handling the reply ends in the same message dialog built
					// from "message".
					e.printStackTrace();
					LoadingProgressDialog.dismissDialog();//更新结束的时候不显示了。进度条
							OneButtonDialog dialog = new  OneButtonDialog(AboutActivity.this, R.style.mystyle, 
									R.layout.onebuttondialog,response.optString("message"),"确定");
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
				}
			}

			// A failed request with a text body dismisses the loader and shows a fixed
			// already-up-to-date message.
			public void onFailure(int statusCode, Header[] headers,	String responseString, Throwable throwable) {
				LoadingProgressDialog.dismissDialog();
				OneButtonDialog dialog = new  OneButtonDialog(AboutActivity.this, R.style.mystyle, 
						R.layout.onebuttondialog,"您的是最新版示例票务，无需更新","确定");
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}

			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// JSON error replies go to the text variant with a null body, so both kinds of
				// failure show the same dialog.
				onFailure(statusCode, headers, (String) null, throwable);
			}
		});
	}
}
