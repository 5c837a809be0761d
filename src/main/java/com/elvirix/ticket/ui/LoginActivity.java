/*
 * Drives a two-tab login screen. initWidget binds the header, positions the underline and builds
 * the ViewPager, whose two pages hold the account form and the SMS-code form; every click goes
 * through widgetClick. Both forms end in login, which posts to user/login; on success saveUser
 * writes the reply to the preferences and CacheManager, then goOn picks where to go.
 * getIdentifyingCode requests the SMS code while TimeCount locks the get-code button for a minute.
 * The page listener keeps the tab colours and the sliding underline in step with the current page.
 */
package com.elvirix.ticket.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.UserLogin;
import com.elvirix.ticket.common.base.BaseActivity;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.AppUtil;
import com.elvirix.ticket.common.utils.MD5Util;
import com.elvirix.ticket.config.CacheManager;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.dialog.LoadingProgressDialog;
import com.elvirix.ticket.dialog.OneButtonDialog;
import com.elvirix.ticket.ui.air.AirOrderEditActivity;
import com.elvirix.ticket.ui.air.AirOrderListActivity;
import com.elvirix.ticket.ui.scenic.OrderEditActivity;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录页：账号密码登录和手机动态码登录两个页卡。登录成功后保存用户信息，返回 RESULT_OK；
 * 带 flag 进来的（fromdetail、airOrderEdit、fromairorderlist）接着打开原来要去的页面。
 */
public class LoginActivity extends BaseActivity<LoginActivity> {

	/**
	 * Holds this activity for the dialogs, colours and timer callbacks that need a Context from
	 * inside inner classes.
	 */
	private Context context;
	private ImageView back_btn;
	private TextView register_btn;
	private TextView elvirix_account;
	private TextView mobilephone_dynamic_code;
	private ImageView img_bottom_line;
	private ViewPager viewPager;

	// 账号登录
	private EditText user_name_edittext;
	private ImageView delete_img;
	private EditText pwd_edittext;
	private ImageView delete_img1;
	private TextView login_btn;
	private TextView forget_pwd;

	// 动态码登录
	private EditText mobilephone_edittext;
	private ImageView delete_img2;
	private EditText code_edittext;
	private ImageView delete_img3;
	private TextView get_code;
	private TextView login_btn1;

	private TimeCount time;
	private AndroidAsyncHttpHelper mAsyncHttpHelper = null;

	/**
	 * Left margin in pixels that centres the underline under the first tab; set by initBottomLine.
	 */
	int offset;
	int bmpW;// 粗线宽度
	/**
	 * Page the underline currently sits under; onPageSelected animates from it to the new page and
	 * then updates it.
	 */
	int currIndex = 0;// 当前页卡编号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views already exist if the base class
		// looks them up while it is creating.
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initWidget() {
		context = this;
		mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();

		back_btn = (ImageView) findViewById(R.id.back_btn);
		register_btn = (TextView) findViewById(R.id.register_btn);
		elvirix_account = (TextView) findViewById(R.id.elvirix_account);
		mobilephone_dynamic_code = (TextView) findViewById(R.id.mobilephone_dynamic_code);
		elvirix_account.setTextColor(getResources().getColor(R.color.login_tab_text_select));
		mobilephone_dynamic_code.setTextColor(getResources().getColor(R.color.login_tab_text_normal));

		// initBottomLine must run before initViewPager: the page listener created there reads
		// offset and bmpW once, when it is constructed.
		initBottomLine();
		initViewPager();

		// 60,000 ms in 1,000 ms ticks, so the get-code button stays locked for about a minute
		// after each request.
		time = new TimeCount(60000, 1000);
		// 修改密码后重新登录时带入手机号
		String mobile = getIntent().getStringExtra("mobile");
		// Filling the field here fires the watcher set up in initViewPager, so the delete icon
		// shows for the pre-filled number.
		if (mobile != null) {
			user_name_edittext.setText(mobile);
		}

		back_btn.setOnClickListener(this);
		register_btn.setOnClickListener(this);
		elvirix_account.setOnClickListener(this);
		mobilephone_dynamic_code.setOnClickListener(this);
	}

	/*********************** 初始化粗线 ************************/
	public void initBottomLine() {
		img_bottom_line = (ImageView) findViewById(R.id.img_bottom_line);
		// Read from the layout params before any measuring, so the layout must give the underline
		// a fixed pixel width.
		bmpW = img_bottom_line.getLayoutParams().width;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each tab is half the screen, and the line is centred in the first half. Example: a 1080
		// px screen and a 200 px line give (540 - 200) / 2 = 170.
		offset = (dm.widthPixels / 2 - bmpW) / 2;
		// 粗线放在第一个页卡下方居中
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img_bottom_line.getLayoutParams();
		lp.leftMargin = offset;
		img_bottom_line.setLayoutParams(lp);
	}

	/*********************** 初始化viewPager ************************/
	public void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		LayoutInflater inflater = getLayoutInflater();
		// Both pages are inflated up front and their fields bound at once, so widgetClick and the
		// watchers can use them whichever page is showing.
		View view1 = inflater.inflate(R.layout.layout_account_login, null);
		View view2 = inflater.inflate(R.layout.layout_mobilephone_dynamiccode_login, null);

		user_name_edittext = (EditText) view1.findViewById(R.id.user_name_edittext);
		delete_img = (ImageView) view1.findViewById(R.id.delete_img);
		pwd_edittext = (EditText) view1.findViewById(R.id.pwd_edittext);
		delete_img1 = (ImageView) view1.findViewById(R.id.delete_img1);
		login_btn = (TextView) view1.findViewById(R.id.login_btn);
		forget_pwd = (TextView) view1.findViewById(R.id.forget_pwd);

		mobilephone_edittext = (EditText) view2.findViewById(R.id.mobilephone_edittext);
		delete_img2 = (ImageView) view2.findViewById(R.id.delete_img2);
		code_edittext = (EditText) view2.findViewById(R.id.code_edittext);
		delete_img3 = (ImageView) view2.findViewById(R.id.delete_img3);
		get_code = (TextView) view2.findViewById(R.id.get_code);
		login_btn1 = (TextView) view2.findViewById(R.id.login_btn1);

		// 输入框有内容时才显示删除图标
		watch(user_name_edittext, delete_img);
		watch(pwd_edittext, delete_img1);
		watch(mobilephone_edittext, delete_img2);
		watch(code_edittext, delete_img3);

		login_btn.setOnClickListener(this);
		forget_pwd.setOnClickListener(this);
		get_code.setOnClickListener(this);
		login_btn1.setOnClickListener(this);

		List<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		viewPager.setAdapter(new MyViewPageAdapter(views));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void watch(final EditText edittext, final ImageView delete) {
		// Starts hidden because the fields begin empty; the same click handler clears the matching
		// field in widgetClick.
		delete.setVisibility(View.GONE);
		delete.setOnClickListener(this);
		edittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including setText from code, so clearing a field also
				// hides its icon.
				delete.setVisibility(s.length() < 1 ? View.GONE : View.VISIBLE);
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.register_btn:
			startIntent(RegisterActivity.class, null, false);
			break;
		case R.id.forget_pwd:
			startIntent(FindPasswordSteponeActivity.class, null, false);
			break;
		// Tapping a tab title only moves the pager; the colours and the underline change in
		// onPageSelected.
		case R.id.elvirix_account:
			viewPager.setCurrentItem(0);
			break;
		case R.id.mobilephone_dynamic_code:
			viewPager.setCurrentItem(1);
			break;
		case R.id.delete_img:
			user_name_edittext.setText("");
			break;
		case R.id.delete_img1:
			pwd_edittext.setText("");
			break;
		case R.id.delete_img2:
			mobilephone_edittext.setText("");
			break;
		case R.id.delete_img3:
			code_edittext.setText("");
			break;
		case R.id.login_btn:
			hideKeyboard(pwd_edittext);
			// The account is trimmed before the empty check and before sending; the password is
			// not, so spaces in a password are kept.
			if (user_name_edittext.getText().toString().trim().equals("")) {
				showShortToast("请输入手机号");
			} else if (pwd_edittext.getText().toString().equals("")) {
				showShortToast("请输入密码");
			} else {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("loginName", user_name_edittext.getText().toString().trim());
				// The password is sent as its MD5Util hash, not as typed text.
				map.put("password", MD5Util.MD5(pwd_edittext.getText().toString()));
				login(map);
			}
			break;
		case R.id.get_code:
			// The number must pass AppUtil.isMobileNO. The timer starts as soon as the request is
			// sent, whatever the server later answers.
			if (!AppUtil.isMobileNO(mobilephone_edittext.getText().toString().trim())) {
				showShortToast("请输入正确的手机号");
			} else {
				getIdentifyingCode();
				time.start();
			}
			break;
		case R.id.login_btn1:
			hideKeyboard(code_edittext);
			// The number is checked again at login, separately from the get-code check, so a
			// number edited after requesting the code is still validated.
			if (!AppUtil.isMobileNO(mobilephone_edittext.getText().toString().trim())) {
				showShortToast("请输入正确的手机号");
			} else if (code_edittext.getText().toString().trim().equals("")) {
				showShortToast("请输入动态码");
			} else {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("mobile", mobilephone_edittext.getText().toString().trim());
				map.put("mobileCode", code_edittext.getText().toString().trim());
				login(map);
			}
			break;
		default:
			break;
		}
	}

	private void hideKeyboard(EditText edittext) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
	}

	// 获取动态码
	private void getIdentifyingCode() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", mobilephone_edittext.getText().toString().trim());
		// 登录用的短信类型
		map.put("type", "2");
		// Shown before the request and closed in every callback path; dismissDialog closes the
		// latest loading dialog shown.
		LoadingProgressDialog.show(context, "正在提交数据");
		mAsyncHttpHelper.get(this, GlobalConfig.BASE_URL + "mobileCode", map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LoadingProgressDialog.dismissDialog();
				// The server's message is shown whatever it says; no success flag is checked for
				// the code request.
				showShortToast(response.optString("message"));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LoadingProgressDialog.dismissDialog();
				showErrorDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// The JSON error body is turned into a string and handed to the other overload, so
				// both kinds of failure close the loading dialog and show the same error.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}

	// 登录：账号密码 {loginName, password} 或手机动态码 {mobile, mobileCode}
	private void login(Map<String, Object> map) {
		LoadingProgressDialog.show(context, "正在登录");
		mAsyncHttpHelper.post(this, GlobalConfig.BASE_URL + "user/login", map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// Dismissed first inside the try, so an exception from saveUser or goOn still
					// leaves no spinner behind the error dialog, and a missing data object ends
					// there too.
					LoadingProgressDialog.dismissDialog();
					// A reply with success false keeps the user on the form and only shows the
					// server's message.
					if (response.optBoolean("success")) {
						saveUser(response.optJSONObject("data"));
						showShortToast(response.optString("message"));
						goOn();
					} else {
						showShortToast(response.optString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					showErrorDialog();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LoadingProgressDialog.dismissDialog();
				showErrorDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}

	/** 保存登录返回的用户信息 */
	private void saveUser(JSONObject data) {
		// Fields missing from the data object are stored as empty strings or false, the defaults
		// of optString and optBoolean.
		sharePreferenceUtil.setToken(data.optString("token"));
		sharePreferenceUtil.setEndTime(data.optString("endTime"));
		sharePreferenceUtil.setId(data.optString("id"));
		sharePreferenceUtil.setName(data.optString("username"));
		sharePreferenceUtil.setLoginName(data.optString("loginName"));
		sharePreferenceUtil.setMobile(data.optString("mobile"));
		sharePreferenceUtil.setSex(data.optString("sex"));
		sharePreferenceUtil.setBirthday(data.optString("birthday"));
		sharePreferenceUtil.setAvatarUrl(data.optString("avatarUrl"));
		sharePreferenceUtil.setIsSetPassword(data.optBoolean("isSetPassword"));
		sharePreferenceUtil.setUserMoney(data.optString("money"));
		sharePreferenceUtil.setTypeId(data.optString("typeId"));
		sharePreferenceUtil.setEmail(data.optString("email"));
		sharePreferenceUtil.setLoginCount(data.optString("loginCount"));
		// Device time of this login in milliseconds, stored beside the server's endTime.
		sharePreferenceUtil.setLocalTime(System.currentTimeMillis());
		// 首次登录送红包：回到"我的"时弹出红包框
		sharePreferenceUtil.setIsFirstSendRedPackets(data.optBoolean("isFirstLogin"));
		// The same JSON is also parsed by Gson into UserLogin, so the cache and the preferences
		// come from one reply.
		CacheManager.setUserLogin(new Gson().fromJson(data.toString(), UserLogin.class));
	}

	/** 返回调用页；带 flag 的继续打开原来要去的页面 */
	private void goOn() {
		// A missing or unknown flag opens nothing further and just returns RESULT_OK to the
		// caller.
		String flag = getIntent().getStringExtra("flag");
		if ("fromdetail".equals(flag)) {
			Intent intent = new Intent(this, OrderEditActivity.class);
			// The ticket id arrives as the extra ticketid and is passed on under the key id.
			intent.putExtra("id", getIntent().getStringExtra("ticketid"));
			startActivity(intent);
		} else if ("airOrderEdit".equals(flag)) {
			Intent intent = new Intent(this, AirOrderEditActivity.class);
			// Every extra of this intent, flag included, is copied to the order form.
			intent.putExtras(getIntent());
			startActivity(intent);
		} else if ("fromairorderlist".equals(flag)) {
			startActivity(new Intent(this, AirOrderListActivity.class));
		}
		// Runs in every branch after any next screen is started, so login closes and the caller
		// still receives RESULT_OK.
		setResult(RESULT_OK);
		finish();
	}

	private void showErrorDialog() {
		OneButtonDialog dialog = new OneButtonDialog(context, R.style.mystyle, R.layout.onebuttondialog, "数据提交失败", "确定");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer keeps its callbacks from touching get_code after the screen is
		// gone.
		time.cancel();
		super.onDestroy();
	}

	class MyViewPageAdapter extends PagerAdapter {
		private List<View> listViews;

		MyViewPageAdapter(List<View> listViews) {
			this.listViews = listViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(listViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same view objects are added and removed again as the pager needs them; the list
			// keeps them alive between uses.
			container.addView(listViews.get(position), 0);
			return listViews.get(position);
		}

		@Override
		public int getCount() {
			return listViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	// 页卡切换监听
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * One tab width, which equals half the screen: 170 * 2 + 200 = 540 on a 1080 px screen.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

		public void onPageSelected(int arg0) {
			// Going from page 0 to 1 with one = 540 slides the line from x 0 to 540, and back from
			// 540 to 0; the layout margin never changes, so the shift lives only in the animation.
			Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);
			currIndex = arg0;
			elvirix_account.setTextColor(getResources().getColor(
					arg0 == 0 ? R.color.login_tab_text_select : R.color.login_tab_text_normal));
			mobilephone_dynamic_code.setTextColor(getResources().getColor(
					arg0 == 1 ? R.color.login_tab_text_select : R.color.login_tab_text_normal));
			animation.setFillAfter(true);// 图片停在动画结束位置
			animation.setDuration(300);
			img_bottom_line.startAnimation(animation);
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}
	}

	// 计时器
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the label, colour and enabled state once the minute is over.
			get_code.setText("获取动态码");
			get_code.setEnabled(true);
			get_code.setTextColor(context.getResources().getColor(R.color.getcode_normal));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			get_code.setEnabled(false);
			get_code.setTextColor(context.getResources().getColor(R.color.getcode_unenable));
			// The division truncates, so 59,400 ms left shows 59 in the brackets.
			get_code.setText("重新发送(" + millisUntilFinished / 1000 + ")");
		}
	}
}
