/*
 * Builds the account tab. It shows either a logged-in header (name, avatar, red-packet count,
 * pending-order badges) or a logged-out header, and sends each row tap to a screen. Login state is
 * judged by whether the stored token is empty. When it isn't and the network is up, getData
 * fetches "me/index", saves the profile fields into sharePreferenceUtil and updates the views from
 * the response callback. updateFlagSum and onResume run nearly the same refresh, so the header is
 * rebuilt at creation and on every resume. Taps that need login start LoginActivity with request
 * code 0, and onActivityResult handles a successful return.
 */
package com.elvirix.ticket.ui;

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
import com.elvirix.ticket.ui.scenic.OrderListActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lint's ValidFragment check is suppressed because the only constructor takes a Context. The
 * fragment keeps that Context for building Intents and sending requests.
 */
@SuppressLint("ValidFragment")
public class MyFragment extends BaseFragment {

	private RelativeLayout redpackets_rl;
	private TextView red_packets_hint, login_btn, to_be_paid_num, to_be_play_num,
			has_play_num, username;
	private RelativeLayout login_content, not_login_content,
			person_information_rl, accounts_safe_rl, help_center_rl,
			feedback_rl, about_rl;
	private CircleImageView touxiang;
	private ImageView red_packets_hint_icon;
	private FrameLayout all_orders, to_be_paid, to_be_play, has_play;
	private Intent intent;
	/**
	 * Last red-packet count from the server, kept as a string; "0" means none. It stays "0" until
	 * a getData response arrives, so a refresh that runs before the reply shows the previous
	 * value.
	 */
	private String luckMoneyCount = "0";
	private Context context;
	private AndroidAsyncHttpHelper mAsyncHttpHelper = null;
	/**
	 * Static, so the tap timestamp is shared by every instance of this fragment.
	 */
	private static long lastClickTime = 0;

	public MyFragment(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated before the lookups and refresh below, which work on the views in this layout.
		mView = inflater.inflate(R.layout.activity_my, null);
		mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		findViewById();
		init();
		updateFlagSum();
		System.out.println("执行了--1-");
		return mView;
	}

	@Override
	protected void findViewById() {
		redpackets_rl = (RelativeLayout) findViewById(R.id.redpackets_rl);
		red_packets_hint = (TextView) findViewById(R.id.red_packets_hint);
		red_packets_hint_icon = (ImageView) findViewById(R.id.red_packets_hint_icon);
		login_btn = (TextView) findViewById(R.id.login_btn);
		to_be_paid_num = (TextView) findViewById(R.id.to_be_paid_num);
		to_be_play_num = (TextView) findViewById(R.id.to_be_play_num);
		has_play_num = (TextView) findViewById(R.id.has_play_num);
		login_content = (RelativeLayout) findViewById(R.id.login_content);
		touxiang = (CircleImageView) findViewById(R.id.touxiang);
		not_login_content = (RelativeLayout) findViewById(R.id.not_login_content);
		person_information_rl = (RelativeLayout) findViewById(R.id.person_information_rl);
		accounts_safe_rl = (RelativeLayout) findViewById(R.id.accounts_safe_rl);
		help_center_rl = (RelativeLayout) findViewById(R.id.help_center_rl);
		feedback_rl = (RelativeLayout) findViewById(R.id.feedback_rl);
		about_rl = (RelativeLayout) findViewById(R.id.about_rl);
		all_orders = (FrameLayout) findViewById(R.id.all_orders);
		to_be_paid = (FrameLayout) findViewById(R.id.to_be_paid);
		to_be_play = (FrameLayout) findViewById(R.id.to_be_play);
		has_play = (FrameLayout) findViewById(R.id.has_play);
		username = (TextView) findViewById(R.id.username);
		// This fragment is the listener for each row; the ids it handles are listed in
		// widgetClick.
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
		// Apart from login_content, help, feedback and about, every row first checks the stored
		// token. An empty token opens LoginActivity with request code 0, which onActivityResult
		// matches; otherwise the target screen opens.
		switch (v.getId()) {
		case R.id.login_content:
			startActivity(PersonalDataActivity.class);
			break;
		case R.id.login_btn:
			// ignore repeated taps within 500 ms
			long time = System.currentTimeMillis();
			long timeD = time - lastClickTime;
			// The very first tap always passes, because lastClickTime starts at 0. Example: taps
			// at 1000 ms and 1300 ms give timeD 300, so the second is dropped; a third at 1900 ms
			// gives 600 and opens login. lastClickTime is updated even for dropped taps, so taps
			// that keep coming less than 500 ms apart are all ignored.
			if (0 < timeD && timeD > 500) {
				intent = new Intent((Activity) context, LoginActivity.class);
				startActivityForResult(intent, 0);
			}
			lastClickTime = time;
			break;
		case R.id.redpackets_rl:
			if (sharePreferenceUtil.getToken().equals("")) {
				intent = new Intent((Activity) context, LoginActivity.class);
				startActivityForResult(intent, 0);
			} else {
				startActivity(RedPacketsActivity.class);
				// Clearing this flag makes later getData responses show the count instead of the
				// first-gift icon, and stops onActivityResult from showing the gift dialog.
				sharePreferenceUtil.setIsFirstSendRedPackets(false);
			}
			break;
		case R.id.person_information_rl:
			if (sharePreferenceUtil.getToken().equals("")) {
				intent = new Intent((Activity) context, LoginActivity.class);
				startActivityForResult(intent, 0);
			} else {
				startActivity(CommonInformationActivity.class);
			}
			break;
		case R.id.accounts_safe_rl:
			if (sharePreferenceUtil.getToken().equals("")) {
				intent = new Intent((Activity) context, LoginActivity.class);
				startActivityForResult(intent, 0);
			} else {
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
				intent = new Intent((Activity) context, LoginActivity.class);
				startActivityForResult(intent, 0);
			} else {
				Bundle bundle = new Bundle();
				// All four order rows open the same OrderListActivity; only the "title" string in
				// the bundle differs.
				bundle.putString("title", "全部订单");
				startActivity(OrderListActivity.class, bundle);
			}

			break;
		case R.id.to_be_paid:
			if (sharePreferenceUtil.getToken().equals("")) {
				intent = new Intent((Activity) context, LoginActivity.class);
				startActivityForResult(intent, 0);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("title", "待付款订单");
				startActivity(OrderListActivity.class, bundle);
			}

			break;
		case R.id.to_be_play:
			if (sharePreferenceUtil.getToken().equals("")) {
				intent = new Intent((Activity) context, LoginActivity.class);
				startActivityForResult(intent, 0);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("title", "待出游订单");
				startActivity(OrderListActivity.class, bundle);
			}
			break;
		case R.id.has_play:
			if (sharePreferenceUtil.getToken().equals("")) {
				intent = new Intent((Activity) context, LoginActivity.class);
				startActivityForResult(intent, 0);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("title", "已游玩订单");
				startActivity(OrderListActivity.class, bundle);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		// A non-empty token means logged in. The fetch is asynchronous, so the count text set
		// below uses luckMoneyCount from an earlier response, and the callback updates the views
		// again when the reply arrives.
		if (!sharePreferenceUtil.getToken().equals("")) {
			if (InternetUtil.checkNet(mContext)) {
				if (mAsyncHttpHelper != null) {
					getData();
				} else {
					// The helper is fetched again if it is still null, since getData calls it
					// without checking.
					mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
					getData();
				}
				
			}
			login_content.setVisibility(View.VISIBLE);
			not_login_content.setVisibility(View.GONE);
			username.setText(sharePreferenceUtil.getName());
			if (!luckMoneyCount.equals("0")) {
				red_packets_hint.setText(new StringBuilder(String
						.valueOf(luckMoneyCount)).append("个").toString());
				red_packets_hint.setVisibility(View.VISIBLE);
				red_packets_hint.setTextColor(Color.parseColor("#9B9B9B"));
			} else {
				red_packets_hint.setVisibility(View.GONE);
			}
		} else {
			login_content.setVisibility(View.GONE);
			not_login_content.setVisibility(View.VISIBLE);
			// Logged out: the order badges and both red-packet views are hidden. The hint text and
			// red color are still set while the hint stays hidden.
			to_be_paid_num.setVisibility(View.GONE);
			to_be_play_num.setVisibility(View.GONE);
			red_packets_hint_icon.setVisibility(View.GONE);
			red_packets_hint.setVisibility(View.GONE);
			
			red_packets_hint.setText(new StringBuilder("首次登录送红包").toString());
			red_packets_hint.setTextColor(Color.parseColor("#F34B4A"));
		}
		APPLogger.i("MyFragment", "MyFragment 更新11111111111===");
		super.onResume();
	}

	/**
	 * Same refresh as onResume, with one difference: the logged-in branch also hides
	 * red_packets_hint_icon, which onResume leaves as the last response set it. Called once from
	 * onCreateView, after the views are found.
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
				red_packets_hint.setText(new StringBuilder(String.valueOf(luckMoneyCount)).append("个").toString());
				red_packets_hint.setVisibility(View.VISIBLE);
				red_packets_hint.setTextColor(Color.parseColor("#9B9B9B"));
			} else {
				red_packets_hint.setVisibility(View.GONE);
			}
		} else {
			login_content.setVisibility(View.GONE);
			not_login_content.setVisibility(View.VISIBLE);
			to_be_paid_num.setVisibility(View.GONE);
			to_be_play_num.setVisibility(View.GONE);
			red_packets_hint_icon.setVisibility(View.GONE);
			red_packets_hint.setVisibility(View.GONE);
			
			 red_packets_hint.setText(new StringBuilder("首次登录送红包").toString());
			 red_packets_hint.setTextColor(Color.parseColor("#F34B4A"));
		}
		APPLogger.i("MyFragment", "MyFragment 更新===");
	}

	private void getData() {
		// The map is empty, so the request carries no parameters of its own.
		Map<String, Object> map = new HashMap<String, Object>();
		mAsyncHttpHelper.get(context, GlobalConfig.BASE_URL + "me/index", map,
				new JsonHttpResponseHandler() {
					// Failures are ignored, so the views keep whatever the last refresh showed.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						System.out.println(response.toString());
						try {
							// Only a true "success" goes on. "data" is a JSON string parsed into
							// its own object; a parse error, or a "data" that isn't a JSON object,
							// falls to the catch below and leaves the views unchanged.
							if (response.optBoolean("success")) {
								JSONObject json = new JSONObject(
										response.optString("data"));
								// Profile fields are saved first, so other screens and the next
								// refresh (the username comes from getName) read the new values.
								sharePreferenceUtil.setName(json
										.optString("username"));
								sharePreferenceUtil.setBirthday(json
										.optString("birthday"));
								sharePreferenceUtil.setSex(json
										.optString("sex"));
								sharePreferenceUtil.setMobile(json
										.optString("mobile"));
								sharePreferenceUtil.setIsSetPassword(json
										.optBoolean("isSetPassword"));
							    sharePreferenceUtil.setAvatarUrl(json
									.optString("avatarUrl"));
								luckMoneyCount = json
										.optString("luckMoneyCount");
								
								// While the first-gift flag is set, the icon replaces the count.
								// Once the flag is cleared by opening the red-packets screen, a
								// count such as "3" shows as "3个" in grey, and "0" hides the hint.
								if (sharePreferenceUtil.getisFirstSendRedPackets()) {
									red_packets_hint_icon.setVisibility(View.VISIBLE);
									red_packets_hint.setVisibility(View.GONE);
								} else {
									red_packets_hint_icon.setVisibility(View.GONE);
									if (!luckMoneyCount.equals("0")) {
										red_packets_hint.setText(new StringBuilder(String.valueOf(luckMoneyCount)).append("个").toString());
										red_packets_hint.setVisibility(View.VISIBLE);
										red_packets_hint.setTextColor(Color.parseColor("#9B9B9B"));
									} else {
										red_packets_hint.setVisibility(View.GONE);
									}
								}
							
								ImageLoader.getInstance().displayImage(
										json.optString("avatarUrl"),
										touxiang,
										ImageLoaderConfig
												.getInitConfigOptions(R.drawable.touxiang));
								// org.json's optString returns "" for a missing key, so a badge
								// shows only for a non-empty count other than "0". Example: "2"
								// shows "2", while "0" or an absent field hides the badge.
								if (json.optString("orderNumWaitToPay") != null
										&& !json.optString("orderNumWaitToPay")
												.equals("")
										&& !json.optString("orderNumWaitToPay")
												.equals("0")) {
									to_be_paid_num.setVisibility(View.VISIBLE);
									to_be_paid_num.setText(json
											.optString("orderNumWaitToPay"));
								} else {
									to_be_paid_num.setVisibility(View.GONE);
								}
								if (json.optString("orderNumWaitToConsume") != null
										&& !json.optString(
												"orderNumWaitToConsume")
												.equals("")
										&& !json.optString(
												"orderNumWaitToConsume")
												.equals("0")) {
									to_be_play_num.setVisibility(View.VISIBLE);
									to_be_play_num.setText(json
											.optString("orderNumWaitToConsume"));
								} else {
									to_be_play_num.setVisibility(View.GONE);
								}
								// prompt once per session to set a password if none is set
								if (!sharePreferenceUtil.getIsSetPassword() && !GlobalConfig.ISHINT) {
									Bundle bundle = new Bundle();
									bundle.putString("mobilephone", sharePreferenceUtil.getMobile());
									bundle.putString("type", "loginSet");
									startActivity(SetPasswordActivity.class,bundle);
									GlobalConfig.ISHINT = true;
								}
							}
							
							APPLogger.i("MyFragment===", response.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 0 is the one every login launch in widgetClick uses, and only a RESULT_OK return
		// counts as a login. While the first-gift flag is still set, the dialog shows the gift's
		// title, subhead and price, taken from the cached login data; the price is turned into a
		// string first.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			if (sharePreferenceUtil.getisFirstSendRedPackets()) {
				RedPacketsDialog.show(mContext, CacheManager.getUserLogin().getLuckyActivity().getTitle(), CacheManager.getUserLogin().getLuckyActivity().getSubhead(),new StringBuilder(String.valueOf(CacheManager.getUserLogin().getLuckyActivity().getPrice())).toString());
			}
		} 
	}

}
