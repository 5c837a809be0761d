/*
 * Shows the account page, switching between a logged-in and a logged-out layout depending on
 * whether the stored token is empty. When logged in, it requests the profile from the server's
 * me/index endpoint and copies the returned fields into the shared preferences. It then loads the
 * avatar, shows badges for pending order counts, and may open the set-password screen. Clicks on
 * order and account entries go to the login screen while the token is empty, and to their target
 * screen otherwise. The same visibility refresh runs from onCreateView through updateFlagSum and
 * again from onResume.
 */
package com.elvirix.ticket.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.base.BaseFragment;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.view.CircleImageView;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.config.ImageLoaderConfig;
import com.elvirix.ticket.ui.AboutActivity;
import com.elvirix.ticket.ui.AccountsSafeActivity;
import com.elvirix.ticket.ui.CommonInformationActivity;
import com.elvirix.ticket.ui.FeedbackActivity;
import com.elvirix.ticket.ui.HelpCenterActivity;
import com.elvirix.ticket.ui.LoginActivity;
import com.elvirix.ticket.ui.OrderListActivity;
import com.elvirix.ticket.ui.PersonalDataActivity;
import com.elvirix.ticket.ui.SetPasswordActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lint's valid-fragment check is silenced because this fragment is built through a constructor
 * that takes a Context.
 */
@SuppressLint("ValidFragment")
public class MyFragment extends BaseFragment{
	
	/**
	 * The click handlers cast this to Activity when building login intents, so the constructor
	 * must be given an Activity.
	 */
	private Context context;
	private TextView login_btn,to_be_paid_num,to_be_play_num,has_play_num,username;//登录
	/**
	 * Reused by every redirect to the login screen; it holds only the most recent intent.
	 */
	private Intent intent;//页面开启标志
	private RelativeLayout person_information_rl;//个人信息
	private RelativeLayout accounts_safe_rl;//账户安全
	private RelativeLayout help_center_rl;//帮助中心
	private RelativeLayout feedback_rl;//意见反馈
	private RelativeLayout about_rl;//关于我们
	private RelativeLayout login_content,not_login_content;//登录与未登录状态用户显示
	private FrameLayout all_orders,to_be_paid,to_be_play,has_play;//订单状态
	private CircleImageView touxiang;
	/**
	 * getData calls through this helper, so it must be set before updateFlagSum or onResume can
	 * reach getData.
	 */
	private AndroidAsyncHttpHelper mAsyncHttpHelper = null;
	public MyFragment(Context context) {
		super(context);
		this.context = context;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_my, null);
		// The helper is fetched before updateFlagSum, because a logged-in user makes updateFlagSum
		// call getData at once.
		mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		findViewById();
		init();
		// onResume repeats this refresh, so a logged-in user sends the profile request both here
		// and on resume when the page first appears.
		updateFlagSum();
		return mView;
	}
	@Override
	protected void findViewById() {
		login_btn = (TextView) findViewById(R.id.login_btn);//登录按钮
		to_be_paid_num = (TextView) findViewById(R.id.to_be_paid_num);
		to_be_play_num = (TextView) findViewById(R.id.to_be_play_num);
		has_play_num = (TextView) findViewById(R.id.has_play_num);
		login_content = (RelativeLayout) findViewById(R.id.login_content);//登录布局
		touxiang = (CircleImageView) findViewById(R.id.touxiang);
		not_login_content = (RelativeLayout) findViewById(R.id.not_login_content);//未登录布局
		person_information_rl = (RelativeLayout) findViewById(R.id.person_information_rl);//个人信息跳转点击
		accounts_safe_rl = (RelativeLayout) findViewById(R.id.accounts_safe_rl);//账户安全跳转点击
		help_center_rl = (RelativeLayout) findViewById(R.id.help_center_rl);//帮助中心跳转点击
		feedback_rl = (RelativeLayout) findViewById(R.id.feedback_rl);//意见反馈跳转点击
		about_rl = (RelativeLayout) findViewById(R.id.about_rl);//关于我们跳转点击
		all_orders = (FrameLayout) findViewById(R.id.all_orders);
		to_be_paid = (FrameLayout) findViewById(R.id.to_be_paid);
		to_be_play = (FrameLayout) findViewById(R.id.to_be_play);
		has_play = (FrameLayout) findViewById(R.id.has_play);
		username = (TextView) findViewById(R.id.username);
		// This fragment is the listener for every view below, and widgetClick switches on these
		// same ids.
		login_btn.setOnClickListener(this);//跳转至登录页面
		person_information_rl.setOnClickListener(this);//跳转至个人信息页面
		accounts_safe_rl.setOnClickListener(this);//跳转至账户安全页面
		help_center_rl.setOnClickListener(this);//跳转至帮助中心页面
		feedback_rl.setOnClickListener(this);//跳转至意见反馈页面
		about_rl.setOnClickListener(this);//跳转至关于我们页面
		all_orders.setOnClickListener(this);
		to_be_paid.setOnClickListener(this);
		to_be_play.setOnClickListener(this);
		has_play.setOnClickListener(this);
		// The logged-in header is clickable too, and it opens the personal data screen.
		login_content.setOnClickListener(this);
	}

	@Override
	protected void init() {
		
	}

	@Override
	protected void widgetClick(View v) {
		// Each branch picks its destination from the clicked view's id, and ids not listed fall
		// through to default and do nothing.
		switch (v.getId()) {
			case R.id.login_content:
				// No token check is made here, since updateFlagSum and onResume show this header
				// only when a token is stored.
				startActivity(PersonalDataActivity.class);
				break;
			case R.id.login_btn://跳转登录页
				intent = new Intent((Activity) context,LoginActivity.class);
				startActivity(intent);
				break;
			case R.id.all_orders://跳转全部订单页
				// An empty stored token means logged out, so the user goes to login instead of the
				// order list.
				if(sharePreferenceUtil.getToken().equals("")){
        			intent = new Intent((Activity)context, LoginActivity.class);
        			startActivity(intent);
				}else{
					Bundle bundle = new Bundle();
					// The four order entries open the same OrderListActivity and differ only in
					// the string passed under the "title" key.
					bundle.putString("title", "全部订单");
					startActivity(OrderListActivity.class, bundle);
				}
				break;
			case R.id.to_be_paid://跳转待付款订单页
				if(sharePreferenceUtil.getToken().equals("")){
        			intent = new Intent((Activity)context, LoginActivity.class);
        			startActivity(intent);
				}else{
					Bundle bundle = new Bundle();
					bundle.putString("title", "待付款订单");
					startActivity(OrderListActivity.class, bundle);
				}
				break;
			case R.id.to_be_play://跳转待出游订单页
				if(sharePreferenceUtil.getToken().equals("")){
        			intent = new Intent((Activity)context, LoginActivity.class);
        			startActivity(intent);
				}else{
					Bundle bundle = new Bundle();
					bundle.putString("title", "待出游订单");
					startActivity(OrderListActivity.class, bundle);
				}
				break;
			case R.id.has_play://跳转已游玩订单页
				if(sharePreferenceUtil.getToken().equals("")){
        			intent = new Intent((Activity)context, LoginActivity.class);
        			startActivity(intent);
				}else{
					Bundle bundle = new Bundle();
					bundle.putString("title", "已游玩订单");
					startActivity(OrderListActivity.class, bundle);
				}
				break;
			case R.id.person_information_rl://跳转个人信息页
				// Personal information and account safety use the same empty-token redirect as the
				// order entries.
				if (sharePreferenceUtil.getToken().equals("")) {
					intent = new Intent((Activity) context, LoginActivity.class);
					startActivity(intent);
				} else {
					startActivity(CommonInformationActivity.class);
				}
				break;
			case R.id.accounts_safe_rl://跳转帐号安全页
				if (sharePreferenceUtil.getToken().equals("")) {
					intent = new Intent((Activity) context, LoginActivity.class);
					startActivity(intent);
				} else {
					startActivity(AccountsSafeActivity.class);
				}
				break;
			case R.id.help_center_rl://跳转帮助中心页
				// Help, feedback and about open whatever the login state.
				startActivity(HelpCenterActivity.class);
				break;
			case R.id.feedback_rl://跳转意见反馈页
				startActivity(FeedbackActivity.class);
				break;
			case R.id.about_rl://跳转关于我们页
				startActivity(AboutActivity.class);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onResume() {
		// A non-empty token counts as logged in; the logged-out branch hides the pending-payment
		// and pending-trip badges but leaves has_play_num untouched.
		if (!sharePreferenceUtil.getToken().equals("")) {//有access_token为登陆状态
			getData();
			login_content.setVisibility(View.VISIBLE);
			not_login_content.setVisibility(View.GONE);
			// The name comes from preferences before getData's reply arrives. A name changed on
			// the server therefore shows only on the next refresh, after getData has stored it.
			username.setText(sharePreferenceUtil.getName());
		} else {//未登录状态
			login_content.setVisibility(View.GONE);
			not_login_content.setVisibility(View.VISIBLE);
			to_be_paid_num.setVisibility(View.GONE);
			to_be_play_num.setVisibility(View.GONE);
		}
		APPLogger.i("MyFragment", "MyFragment 更新11111111111===");
		super.onResume();
	}
	/**
	 * Public so other code can force the same refresh that onResume performs, without going
	 * through the lifecycle.
	 */
	public void updateFlagSum() {
		if (!sharePreferenceUtil.getToken().equals("")) {//有access_token为登陆状态
			getData();
			login_content.setVisibility(View.VISIBLE);
			not_login_content.setVisibility(View.GONE);
			username.setText(sharePreferenceUtil.getName());
		} else {//未登录状态
			login_content.setVisibility(View.GONE);
			not_login_content.setVisibility(View.VISIBLE);
			to_be_paid_num.setVisibility(View.GONE);
			to_be_play_num.setVisibility(View.GONE);
		}
		APPLogger.i("MyFragment", "MyFragment 更新===");
	}
	
	//获取个人信息
	private void getData() {
		// The request carries no parameters of its own, only the endpoint path.
		Map<String, Object> params = new HashMap<String, Object>();
		mAsyncHttpHelper.get(context, GlobalConfig.BASE_URL + "me/index",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
						try {
							// Only a reply whose "success" flag is true changes preferences or
							// views; any other reply is just logged.
							if (response.optBoolean("success")) {
								// "data" is read as a string and parsed again; if it is missing,
								// optString gives an empty string, the constructor throws, and the
								// catch below swallows it.
								JSONObject data = new JSONObject(response
										.optString("data"));
								sharePreferenceUtil.setName(data.optString("username"));
								sharePreferenceUtil.setBirthday(data.optString("birthday"));
								sharePreferenceUtil.setSex(data.optString("sex"));
								sharePreferenceUtil.setMobile(data.optString("mobile"));
								sharePreferenceUtil.setIsSetPassword(data.optBoolean("isSetPassword"));
								sharePreferenceUtil.setAvatarUrl(data.optString("avatarUrl"));
								ImageLoader.getInstance().displayImage(data.optString("avatarUrl"), touxiang, ImageLoaderConfig.getInitConfigOptions(R.drawable.touxiang));
								// A badge appears only for a non-empty count other than "0". For
								// example, "3" shows a badge reading 3, while "0" or a missing key
								// hides the badge.
								if (data.optString("orderNumWaitToPay") != null && !data.optString("orderNumWaitToPay").equals("") && !data.optString("orderNumWaitToPay").equals("0")) {
									to_be_paid_num.setVisibility(View.VISIBLE);
									to_be_paid_num.setText(data.optString("orderNumWaitToPay"));
								} else {
									to_be_paid_num.setVisibility(View.GONE);
								}
								if (data.optString("orderNumWaitToConsume") != null && !data.optString("orderNumWaitToConsume").equals("") && !data.optString("orderNumWaitToConsume").equals("0")) {
									to_be_play_num.setVisibility(View.VISIBLE);
									to_be_play_num.setText(data.optString("orderNumWaitToConsume"));
								} else {
									to_be_play_num.setVisibility(View.GONE);
								}
								//判断先是否设置密码
								if(!sharePreferenceUtil.getIsSetPassword() && !GlobalConfig.ISHINT){
									Bundle bundle = new Bundle();
									// The set-password screen gets the cached mobile number, which
									// was written from this same reply a few lines earlier.
									bundle.putString("mobilephone", sharePreferenceUtil.getMobile());
									bundle.putString("type", "loginSet");
									startActivity(SetPasswordActivity.class, bundle);
									GlobalConfig.ISHINT = true;
								}
								
							}
							APPLogger.i("MyFragment===", response.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Failed requests change nothing, so the page keeps the cached name and badges
					// as they were.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
					}
				});
	}
}
