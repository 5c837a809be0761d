/*
 * Shows the account page of the app: a logged-in or logged-out header, order-count badges, a
 * red-packet hint, and rows that open other screens. Both onCreateView and onResume pick a layout
 * from whether the stored token is empty, then, when the network is up, call getData. getData
 * fetches the profile asynchronously; its callback saves the profile into sharePreferenceUtil and
 * redraws the badges, hint and avatar. Rows that need an account start LoginActivity with request
 * code 0, and onActivityResult uses that code to show a first-login red-packet dialog.
 */
package com.elvirix.ticket.ui.scenic.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.elvirix.ticket.ui.scenic.OrderListActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The lint suppression lets this fragment keep its only constructor, which takes a Context.
 */
@SuppressLint("ValidFragment")
public class MyFragment extends BaseFragment {
	private RelativeLayout person_information_rl;
	private RelativeLayout accounts_safe_rl;
	private RelativeLayout help_center_rl;
	private RelativeLayout feedback_rl;
	private RelativeLayout about_rl;
	private FrameLayout all_orders;
	private FrameLayout to_be_paid;//待支付
	private FrameLayout to_be_play;//待游玩
	private FrameLayout has_play;//已游玩
	private TextView to_be_paid_num;
	private TextView to_be_play_num;
	private TextView has_play_num;
	private RelativeLayout not_login_content;//没有登录 该布局显示
	private RelativeLayout login_content;//登陆后隐藏了未登录模块并显示已登录模块以及部分信息
	private RelativeLayout redpackets_rl;
	/**
	 * Icon shown instead of the count text while the first-time red-packet flag is still set.
	 */
	private ImageView red_packets_hint_icon;
	private TextView red_packets_hint;
	private TextView login_btn;
	
	private CircleImageView touxiang;
	private TextView username;
	/**
	 * Reused by every login launch; it is rebuilt each time, so no state carries between clicks.
	 */
	private Intent intent;
	/**
	 * Count of red packets as text from the last successful response; "0" keeps the hint hidden
	 * until a response says otherwise.
	 */
	private String luckMoneyCount="0";
	private AndroidAsyncHttpHelper mAsyncHttpHelper = null;
	private Context context;

	/**
	 * Static, so the double-tap guard on the login button is shared by every instance of this
	 * fragment.
	 */
	private static long lastClickTime;
	/**
	 * The context is cast to Activity when login intents are built, so callers must pass an
	 * Activity or those clicks throw ClassCastException.
	 */
	public MyFragment(Context context) {
		super(context);//试用父类有参的构造函数
		this.context = context;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the inflated root's own layout params are not applied.
		mView = inflater.inflate(R.layout.activity_my, null);
		mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		findViewById();
		init();
		// Renders the header once at creation; onResume repeats the same work each time the page
		// returns.
		updateFlagSum();
		System.out.println("执行了--1-");
		return mView;
	}

	@Override
	protected void findViewById() {
		redpackets_rl=(RelativeLayout) findViewById(R.id.redpackets_rl);
		red_packets_hint=(TextView) findViewById(R.id.red_packets_hint);
		red_packets_hint_icon=(ImageView) findViewById(R.id.red_packets_hint_icon);
		
		login_btn=(TextView) findViewById(R.id.login_btn);
		to_be_paid_num=(TextView) findViewById(R.id.to_be_paid_num);
		to_be_play_num=(TextView) findViewById(R.id.to_be_play_num);
		has_play_num=(TextView) findViewById(R.id.has_play_num);
		login_content=(RelativeLayout) findViewById(R.id.login_content);
		touxiang=(CircleImageView) findViewById(R.id.touxiang);
		not_login_content=(RelativeLayout) findViewById(R.id.not_login_content);
		person_information_rl=(RelativeLayout) findViewById(R.id.person_information_rl);
		accounts_safe_rl=(RelativeLayout) findViewById(R.id.accounts_safe_rl);
		help_center_rl=(RelativeLayout) findViewById(R.id.help_center_rl);
		feedback_rl=(RelativeLayout) findViewById(R.id.feedback_rl);
		about_rl=(RelativeLayout) findViewById(R.id.about_rl);
		all_orders=(FrameLayout) findViewById(R.id.all_orders);
		to_be_paid=(FrameLayout) findViewById(R.id.to_be_paid);
		to_be_play=(FrameLayout) findViewById(R.id.to_be_play);
		has_play=(FrameLayout) findViewById(R.id.has_play);
		username=(TextView) findViewById(R.id.username);
		
		// Each tappable row gets this fragment as its listener; widgetClick then dispatches on the
		// view id.
		login_btn.setOnClickListener(this);
		person_information_rl.setOnClickListener(this);
		accounts_safe_rl.setOnClickListener(this);
		help_center_rl.setOnClickListener(this);
		feedback_rl.setOnClickListener(this);
		about_rl.setOnClickListener(this);
		all_orders.setOnClickListener(this);
		to_be_paid.setOnClickListener(this);
		to_be_play.setOnClickListener(this);
		has_play.setOnClickListener(this);
		login_content.setOnClickListener(this);
		redpackets_rl.setOnClickListener(this);
	}

	@Override
	protected void init() {
	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		// 登录成功
		case R.id.login_content:
			startActivity(PersonalDataActivity.class);
			break;
		case R.id.login_btn:
			long time= System.currentTimeMillis();
			long timeD=time -lastClickTime;
			// Since 500 is already above zero, only a gap of more than 500 ms opens login.
			// Example: lastClickTime starts at 0, so the first tap passes; a tap 300 ms later
			// gives 300 and is ignored.
			if (0<timeD && timeD> 500){
				intent = new Intent((Activity) context,
						LoginActivity.class);
				startActivityForResult(intent, 0);
			}
			// Updated even when a tap is ignored, so a tap every 300 ms keeps restarting the 500
			// ms window and never opens login.
			lastClickTime=time;
			break;
			
		case R.id.redpackets_rl:
			// An empty token means logged out; the same check guards each account-only row below
			// and sends the user to login with request code 0 instead.
			if (sharePreferenceUtil.getToken().equals("")) {
				intent = new Intent((Activity) context,
						LoginActivity.class);
				startActivityForResult(intent, 0);
			}else{
				startActivity(RedPacketsActivity.class);
				// Opening the list clears the first-time flag, so later responses show the count
				// instead of the icon.
				sharePreferenceUtil.setIsFirstSendRedPackets(false);
			}
			break;
		case R.id.person_information_rl:
			if (sharePreferenceUtil.getToken().equals("")) {
				intent = new Intent((Activity) context,
						LoginActivity.class);
				startActivityForResult(intent, 0);
			}else{
				startActivity(CommonInformationActivity.class);
			}
			break;
		case R.id.accounts_safe_rl:
			if (sharePreferenceUtil.getToken().equals("")) {
				intent = new Intent((Activity) context,
						LoginActivity.class);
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
		case R.id.all_orders:
			if (sharePreferenceUtil.getToken().equals("")) {
				intent = new Intent((Activity) context,
						LoginActivity.class);
				startActivityForResult(intent, 0);
			}else{
				Bundle b1=new Bundle();
				// The title string is the only thing that tells OrderListActivity which order list
				// to show.
				b1.putString("title", "全部订单");
				startActivity(OrderListActivity.class,b1);
			}
			break;

		case R.id.to_be_paid:// 待付款
			if (sharePreferenceUtil.getToken().equals("")) {
				intent = new Intent((Activity) context,
						LoginActivity.class);
				startActivityForResult(intent, 0);
			}else{
				Bundle b2=new Bundle();
				b2.putString("title", "待付款订单");
				startActivity(OrderListActivity.class,b2);
			}
			
			break;
		case R.id.to_be_play:// 待出游
			if (sharePreferenceUtil.getToken().equals("")) {
				intent = new Intent((Activity) context,
						LoginActivity.class);
				startActivityForResult(intent, 0);
			}else{
				Bundle b3=new Bundle();
				b3.putString("title", "待出游订单");
				startActivity(OrderListActivity.class,b3);
			}
			break;
		case R.id.has_play:// 已游玩
			if (sharePreferenceUtil.getToken().equals("")) {
				intent = new Intent((Activity) context,
						LoginActivity.class);
				startActivityForResult(intent, 0);
			}else{
				Bundle b4=new Bundle();
				b4.putString("title", "已游玩订单");
				startActivity(OrderListActivity.class,b4);
			}
			break;
		}
	}
	
	@Override
	public void onResume() {
		// getData is asynchronous, so the hint drawn just below uses luckMoneyCount from the
		// previous response; the callback redraws it when new data arrives.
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
		} else {
			login_content.setVisibility(View.GONE);
			not_login_content.setVisibility(View.VISIBLE);
			to_be_paid_num.setVisibility(View.GONE);
			to_be_play_num.setVisibility(View.GONE);
			// Logged-out state resets the hint text and red colour, but leaves the hint hidden.
			red_packets_hint_icon.setVisibility(View.GONE);
			red_packets_hint.setVisibility(View.GONE);
			red_packets_hint.setText("首次登录送红包");
			red_packets_hint.setTextColor(Color.parseColor("#F34B4A"));
		}
		APPLogger.i("MyFragment", "MyFragment 更新11111111111===");
		super.onResume();
	}
	
	/**
	 * Same rendering as onResume, except the logged-in branch also hides the red-packet icon until
	 * the response decides whether to show it.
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
			red_packets_hint_icon.setVisibility(View.GONE);
			if (!luckMoneyCount.equals("0")) {
				red_packets_hint.setText(luckMoneyCount+"个");
				red_packets_hint.setVisibility(View.VISIBLE);
				red_packets_hint.setTextColor(Color.parseColor("#9B9B9B"));
			}else{
				red_packets_hint.setVisibility(View.GONE);
			}
		
		} else {
			login_content.setVisibility(View.GONE);
			not_login_content.setVisibility(View.VISIBLE);
			to_be_paid_num.setVisibility(View.GONE);
			to_be_play_num.setVisibility(View.GONE);
			red_packets_hint_icon.setVisibility(View.GONE);
			red_packets_hint.setVisibility(View.GONE);
			red_packets_hint.setText("首次登录送红包");
			red_packets_hint.setTextColor(Color.parseColor("#F34B4A"));
		}
		APPLogger.i("MyFragment", "MyFragment 更新===");
	}
	
	/**
	 * 网络请求
	 */
	private void getData() {
		// Empty parameter map: the request sends no query values of its own.
		Map<String, Object> map = new HashMap<String, Object>();
		// The handler runs after this method returns, so the views touched in onSuccess must still
		// be the ones bound in findViewById.
		mAsyncHttpHelper.get(context, GlobalConfig.BASE_URL + "me/index",
				map, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode,
							Header[] headers, JSONObject response) {
					System.out.println(response.toString());
					try {
						// When success is false nothing is saved or redrawn; the response is only
						// logged.
						if (response.optBoolean("success")) {
							// The data field is read as text and parsed again; if it is missing,
							// optString gives "" and parsing throws JSONException, which the catch
							// below prints, leaving the views unchanged.
							JSONObject json=new JSONObject(response.optString("data"));
							sharePreferenceUtil.setName(json
									.optString("username"));
							sharePreferenceUtil.setBirthday(json
									.optString("birthday"));
							sharePreferenceUtil.setSex(json.optString("sex"));
							sharePreferenceUtil.setMobile(json.optString("mobile"));
							sharePreferenceUtil.setIsSetPassword(json.optBoolean("isSetPassword"));
							sharePreferenceUtil.setAvatarUrl(json.optString("avatarUrl"));
							// optString returns "" when the key is absent, and "" differs from
							// "0", so a response without the key makes the hint show just the unit
							// suffix.
							luckMoneyCount=json.optString("luckMoneyCount");
							// While the first-time flag is set, the icon replaces the count; it is
							// cleared when the red-packet row is opened.
							if (sharePreferenceUtil.getisFirstSendRedPackets()) {
								red_packets_hint_icon.setVisibility(View.VISIBLE);
								red_packets_hint.setVisibility(View.GONE);
							}else{
								red_packets_hint_icon.setVisibility(View.GONE);
								if (!luckMoneyCount.equals("0")) {
									red_packets_hint.setText(luckMoneyCount+"个");
									red_packets_hint.setVisibility(View.VISIBLE);
									red_packets_hint.setTextColor(Color.parseColor("#9B9B9B"));
								}else{
									red_packets_hint.setVisibility(View.GONE);
								}
							}
							
							// Falls back to the touxiang drawable through the configured display
							// options.
							ImageLoader.getInstance().displayImage(json.optString("avatarUrl"), touxiang,
									ImageLoaderConfig.getInitConfigOptions(R.drawable.touxiang));
							// optString never returns null here, so the badge hides for ""
							// (missing key) or "0". Example: "3" shows a badge reading 3.
							if (json.optString("orderNumWaitToPay")!=null&&
									!json.optString("orderNumWaitToPay").equals("")&&
									!json.optString("orderNumWaitToPay").equals("0")) {
								to_be_paid_num.setVisibility(View.VISIBLE);
								to_be_paid_num.setText(json.optString("orderNumWaitToPay"));
							}else{
								to_be_paid_num.setVisibility(View.GONE);
							}
							
							if (json.optString("orderNumWaitToConsume")!=null&&
									!json.optString("orderNumWaitToConsume").equals("")&&
									!json.optString("orderNumWaitToConsume").equals("0")) {
								to_be_play_num.setVisibility(View.VISIBLE);
								to_be_play_num.setText(json.optString("orderNumWaitToConsume"));
							}else{
								to_be_play_num.setVisibility(View.GONE);
							}
							
							// Prompts a user without a password to set one, using the mobile
							// number just saved.
							if (!sharePreferenceUtil.getIsSetPassword()) {//检查用户是否设置
								// GlobalConfig.ISHINT is set right after the launch, so later
								// responses skip the prompt for as long as that flag stays true.
								if (GlobalConfig.ISHINT!=true) {
									Bundle b5=new Bundle();
									b5.putString("mobilephone", sharePreferenceUtil.getMobile());
									b5.putString("type","loginSet");
									startActivity(SetPasswordActivity.class,b5);
									GlobalConfig.ISHINT=true;
								}
							}
						}
						APPLogger.i("MyFragment===", response.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					}

					// On failure nothing is updated, so badges and hint keep whatever they last
					// showed.
					@Override
					public void onFailure(int statusCode,
							Header[] headers,
							String responseString,
							Throwable throwable) {
					}
				});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the one every login launch in widgetClick uses; a cancelled login
		// returns another result code and shows nothing.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			// The dialog data comes from CacheManager's stored login, and the price is turned into
			// text by appending an empty string.
			if (sharePreferenceUtil.getisFirstSendRedPackets()) {
				RedPacketsDialog.show(mContext, CacheManager.getUserLogin().getLuckyActivity().getTitle(),
						CacheManager.getUserLogin().getLuckyActivity().getSubhead(),
						CacheManager.getUserLogin().getLuckyActivity().getPrice()+"");
			}
		}
	}
}
