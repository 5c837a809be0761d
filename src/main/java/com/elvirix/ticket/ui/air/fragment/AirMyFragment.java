/*
 * Shows the account page of the air-ticket section: a logged-in header with name and avatar or a
 * login prompt, a red-packet count hint, and rows that open order, red-packet, profile, security,
 * help, feedback and about screens. A non-empty token in sharePreferenceUtil means logged in, and
 * the order, red-packet, common information and account safety rows send a logged-out user to
 * LoginActivity with request code 0 instead. When logged in and online, updateFlagSum and onResume
 * fetch the profile through getData, which stores the fields in sharePreferenceUtil and refreshes
 * the hint and avatar once the response arrives. After a successful login, onActivityResult shows
 * the first-login red-packet dialog.
 */
package com.elvirix.ticket.ui.air.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.base.BaseFragment;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.InternetUtil;
import com.elvirix.ticket.common.view.CircleImageView;
import com.elvirix.ticket.config.CacheManager;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.config.ImageLoaderConfig;
import com.elvirix.ticket.dialog.RedPacketsDialog;
import com.elvirix.ticket.ui.AboutActivity;
import com.elvirix.ticket.ui.AccountsSafeActivity;
import com.elvirix.ticket.ui.CommonInformationActivity;
import com.elvirix.ticket.ui.FeedbackActivity;
import com.elvirix.ticket.ui.HelpCenterActivity;
import com.elvirix.ticket.ui.LoginActivity;
import com.elvirix.ticket.ui.PersonalDataActivity;
import com.elvirix.ticket.ui.RedPacketsActivity;
import com.elvirix.ticket.ui.SetPasswordActivity;
import com.elvirix.ticket.ui.air.AirOrderSpecies;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The fragment takes its Context through a constructor instead of a public no-argument one, and
 * this annotation silences the lint check that flags such fragments.
 */
@SuppressLint("ValidFragment")
public class AirMyFragment extends BaseFragment{

	/**
	 * Kept from the constructor and cast to Activity when building login intents, so the cast
	 * throws ClassCastException unless the caller passed an Activity.
	 */
	private Context context;

	public AirMyFragment(Context context) {
		super(context);
		this.context=context;
	}
	
	/**
	 * Static, so the 500 ms debounce of the login button is shared by every instance of this
	 * fragment and outlives any one view.
	 */
	private static long lastClickTime = 0L;
	private TextView username,red_packets_hint;
	private RelativeLayout person_information_rl,accounts_safe_rl,help_center_rl,feedback_rl,about_rl,redpackets_rl,air_myorder_rl;
	private RelativeLayout not_login_content,login_content;
	private TextView login_btn;
	private CircleImageView touxiang;
	private ImageView red_packets_hint_icon;
	private Intent intent;
	/**
	 * Red-packet count as text from the last successful profile response; it starts at "0", which
	 * keeps the count hint hidden until a response reports another value.
	 */
	private String luckMoneyCount="0";
	/**
	 * Set in onCreateView; onResume and updateFlagSum fetch the singleton again if it is still
	 * null before calling getData.
	 */
	private AndroidAsyncHttpHelper mAsyncHttpHelper = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView=inflater.inflate(R.layout.activity_air_my, null);
		mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		// Views must be bound before updateFlagSum, which sets their visibility and text.
		findViewById();
		init();
		updateFlagSum();
		System.out.println("执行了--1-");
		return mView;
	}

	@Override
	protected void findViewById() {
		redpackets_rl=(RelativeLayout) findViewById(R.id.redpackets_rl);
		air_myorder_rl=(RelativeLayout) findViewById(R.id.air_myorder_rl);
		red_packets_hint=(TextView) findViewById(R.id.red_packets_hint);
		red_packets_hint_icon=(ImageView) findViewById(R.id.red_packets_hint_icon);
		//登陆按钮
		login_btn=(TextView) findViewById(R.id.login_btn);
		//显示头像昵称
		login_content=(RelativeLayout) findViewById(R.id.login_content);
		//头像
		touxiang=(CircleImageView) findViewById(R.id.touxiang);
		//是否登陆容器
		not_login_content=(RelativeLayout) findViewById(R.id.not_login_content);
		//设置
		person_information_rl=(RelativeLayout) findViewById(R.id.person_information_rl);
		accounts_safe_rl=(RelativeLayout) findViewById(R.id.accounts_safe_rl);
		help_center_rl=(RelativeLayout) findViewById(R.id.help_center_rl);
		feedback_rl=(RelativeLayout) findViewById(R.id.feedback_rl);
		about_rl=(RelativeLayout) findViewById(R.id.about_rl);
		username=(TextView) findViewById(R.id.username);
		
		login_btn.setOnClickListener(this);
		person_information_rl.setOnClickListener(this);
		accounts_safe_rl.setOnClickListener(this);
		help_center_rl.setOnClickListener(this);
		feedback_rl.setOnClickListener(this);
		about_rl.setOnClickListener(this);
		login_content.setOnClickListener(this);
		redpackets_rl.setOnClickListener(this);
		air_myorder_rl.setOnClickListener(this);
	}

	@Override
	protected void init() {
		
	}

	@Override
	protected void widgetClick(View v) {
		// Rows for orders, red packets, common information and account safety need a token and
		// otherwise open LoginActivity with request code 0, which onActivityResult checks; help,
		// feedback and about open regardless of login.
		switch (v.getId()) {
		case R.id.login_content:
			// No token check is needed here because login_content is only made visible when a
			// token exists.
			startActivity(PersonalDataActivity.class);
			break;
		case R.id.login_btn:
			// Login opens only when more than 500 ms passed since the previous tap, and
			// lastClickTime is updated on every tap: taps at 1000 and 1300 ms open login once, and
			// a third at 1700 ms is also ignored, being 400 ms after the second.
			long time=System.currentTimeMillis();
			long timeD=time-lastClickTime;
			if(0<timeD&&timeD>500){
				 intent = new Intent((Activity) context, LoginActivity.class);
				startActivityForResult(intent, 0);			
			}
			lastClickTime=time;
			break;
		case R.id.air_myorder_rl:
			if (sharePreferenceUtil.getToken().equals("")) {
				intent = new Intent((Activity) context, LoginActivity.class);
				startActivityForResult(intent, 0);			
			}else{
				
			startActivity(AirOrderSpecies.class);
			}
			break;
		case R.id.redpackets_rl:
			if (sharePreferenceUtil.getToken().equals("")) {
				intent = new Intent((Activity) context, LoginActivity.class);
				startActivityForResult(intent, 0);
			}else{
				startActivity(RedPacketsActivity.class);
				// Clearing the first-send flag makes later getData responses show the count text
				// instead of the new-packet icon.
				sharePreferenceUtil.setIsFirstSendRedPackets(false);
			}
			break;
		case R.id.person_information_rl:
			if (sharePreferenceUtil.getToken().equals("")) {
				intent = new Intent((Activity) context, LoginActivity.class);
				startActivityForResult(intent, 0);			
			}else{
				startActivity(CommonInformationActivity.class);
			}
			break;
		case R.id.accounts_safe_rl:
			if (sharePreferenceUtil.getToken().equals("")) {
				intent = new Intent((Activity) context, LoginActivity.class);
				startActivityForResult(intent, 0);			
			}else{
			startActivity(AccountsSafeActivity.class);
			}
			break;
		case R.id.help_center_rl:
			startActivity(HelpCenterActivity.class);
			break;
		case R.id.feedback_rl:
			startActivity(FeedbackActivity.class);
			break;
		case R.id.about_rl:
			startActivity(AboutActivity.class);
			break;
		default:
			break;
		}
	}
	@Override
	public void onResume() {
		 // Same rendering as updateFlagSum, except that the logged-in branch leaves
		 // red_packets_hint_icon as it is. getData runs asynchronously, so luckMoneyCount here
		 // still holds the count from the previous response; the fresh count is applied in its
		 // onSuccess.
		 if (!sharePreferenceUtil.getToken().equals("")) {
			 if (InternetUtil.checkNet(mContext)) {
					if (mAsyncHttpHelper != null) {
						getData();
					} else {
						mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
						getData();
					}
				}
			 login_content.setVisibility(View.VISIBLE);
		     not_login_content.setVisibility(View.GONE);
		     username.setText(sharePreferenceUtil.getName());
		     if (!luckMoneyCount.equals("0")) {
		    	red_packets_hint.setText(luckMoneyCount+"个");
		    	red_packets_hint.setVisibility(View.VISIBLE);
		    	red_packets_hint.setTextColor(Color.parseColor("#9B9B9B"));
			  }else{
			    red_packets_hint.setVisibility(View.GONE); 
			  }
		     
		}else {
			// Logged-out state: the hint is reset to the red first-login text but kept hidden
			// along with the icon.
			login_content.setVisibility(View.GONE);
		    not_login_content.setVisibility(View.VISIBLE);
		    red_packets_hint_icon.setVisibility(View.GONE);
		    red_packets_hint.setVisibility(View.GONE);
		    red_packets_hint.setText("首次登录送红包");
		    red_packets_hint.setTextColor(Color.parseColor("#F34B4A"));
		}
		 APPLogger.i("MyFragment", "MyFragment 更新11111111111===");
		super.onResume();
	}
	/**
	 * Called from onCreateView after the views are bound; it requests fresh profile data when a
	 * token exists and the network check passes, then renders at once from the stored name and the
	 * current luckMoneyCount without waiting for that response.
	 */
	public void updateFlagSum() {
		 if (!sharePreferenceUtil.getToken().equals("")) {
			 if (InternetUtil.checkNet(mContext)) {
					if (mAsyncHttpHelper != null) {
						getData();
					} else {
						mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
						getData();
					}
				}
			login_content.setVisibility(View.VISIBLE);
		     not_login_content.setVisibility(View.GONE);
		     username.setText(sharePreferenceUtil.getName());
		     // The icon is hidden here; getData shows it again if the first-send flag is still
		     // set.
		     red_packets_hint_icon.setVisibility(View.GONE);
		     if (!luckMoneyCount.equals("0")) {
		    	red_packets_hint.setText(luckMoneyCount+"个");
		    	red_packets_hint.setVisibility(View.VISIBLE);
		    	red_packets_hint.setTextColor(Color.parseColor("#9B9B9B"));
			  }else{
			    red_packets_hint.setVisibility(View.GONE); 
			  }
		     
		}else {
			login_content.setVisibility(View.GONE);
		    not_login_content.setVisibility(View.VISIBLE);
		    red_packets_hint_icon.setVisibility(View.GONE);
		    red_packets_hint.setVisibility(View.GONE);
		    red_packets_hint.setText("首次登录送红包");
		    red_packets_hint.setTextColor(Color.parseColor("#F34B4A"));
		}
		 APPLogger.i("MyFragment", "MyFragment 更新===");
		
	}
	/**
	 * Fetches the profile; when the response's success flag is true, the data field is parsed as a
	 * JSON string, each profile field is written to sharePreferenceUtil, and the red-packet hint
	 * and avatar are refreshed. Exceptions are printed and swallowed and onFailure does nothing,
	 * so after a failure the views and stored values keep their previous state.
	 */
	private void getData(){
		Map<String, Object> map = new HashMap<String, Object>();
		mAsyncHttpHelper.get(context, GlobalConfig.BASE_URL+"me/index",map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println(response.toString());
				try {
					if(response.optBoolean("success")){
						JSONObject json=new JSONObject(response.optString("data"));
						// optString returns an empty string for a missing key, so an absent field
						// passes empty text to its setter.
						sharePreferenceUtil.setName(json.optString("username"));
						sharePreferenceUtil.setBirthday(json.optString("birthday"));
						sharePreferenceUtil.setSex(json.optString("sex"));
						sharePreferenceUtil.setMobile(json.optString("mobile"));
						sharePreferenceUtil.setIsSetPassword(json.optBoolean("isSetPassword"));
						sharePreferenceUtil.setAvatarUrl(json.optString("avatarUrl"));
						// Kept as text; any value other than "0" is shown with the 个 suffix, so
						// "3" is displayed as "3个".
						luckMoneyCount=json.optString("luckMoneyCount");
						// While the first-send flag is set, the icon replaces the count text; the
						// flag is cleared when the red-packet row is opened.
						if (sharePreferenceUtil.getisFirstSendRedPackets()) {
							red_packets_hint_icon.setVisibility(View.VISIBLE);
							red_packets_hint.setVisibility(View.GONE);
						}else {
							red_packets_hint_icon.setVisibility(View.GONE);
							if (!luckMoneyCount.equals("0")) {
								red_packets_hint.setText(luckMoneyCount+"个");
								red_packets_hint.setVisibility(View.VISIBLE);
						    	red_packets_hint.setTextColor(Color.parseColor("#9B9B9B"));
							  }else{
							    red_packets_hint.setVisibility(View.GONE); 
							  }
						}
						// The avatar URL just stored is loaded into touxiang with options built
						// from the touxiang drawable.
						ImageLoader.getInstance().displayImage(json.optString("avatarUrl"), touxiang,ImageLoaderConfig.getInitConfigOptions(R.drawable.touxiang));
						// 待付款
						if (json.optString("orderNumWaitToPay")!=null&&!json.optString("orderNumWaitToPay").equals("")) {
							json.optString("orderNumWaitToPay").equals("0");
						}
						// 待消费
						if (json.optString("orderNumWaitToConsume")!=null&&!json.optString("orderNumWaitToConsume").equals("")) {
							json.optString("orderNumWaitToConsume").equals("0");
						}
						// When the account has no password and GlobalConfig.ISHINT is false,
						// SetPasswordActivity opens with the mobile number and type loginSet, and
						// ISHINT is then set so later responses skip this while it stays true.
						if (!sharePreferenceUtil.getIsSetPassword()&&!GlobalConfig.ISHINT) {
							Bundle bundle = new Bundle();
							bundle.putString("mobilephone", sharePreferenceUtil.getMobile());
							bundle.putString("type", "loginSet");
							startActivity(SetPasswordActivity.class, bundle);
							 GlobalConfig.ISHINT=true;
						}
					}
					APPLogger.i("MyFragment===", response.toString());
				}  catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every login launch in widgetClick uses request code 0, so any successful login reaches
		// here; the dialog appears only while the first-send flag is set, using the title, subhead
		// and price of the cached login's lucky activity, with the price turned into text by the
		// string concatenation.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			if(sharePreferenceUtil.getisFirstSendRedPackets()){
				RedPacketsDialog.show(mContext, CacheManager.getUserLogin()
						.getLuckyActivity().getTitle(), CacheManager.getUserLogin().getLuckyActivity().getSubhead(),CacheManager.getUserLogin()
						.getLuckyActivity().getPrice()+"");
			}
		}
	}

}
