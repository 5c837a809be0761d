/*
 * Implements the SMS-code step of sign-up for the mobile number passed in the launching intent's
 * "mobilephone" extra, which must be present. A 60-second TimeCount starts as soon as the widgets
 * are set up and keeps the resend button disabled while it runs. Each resend click calls
 * getIdentifyingCode and restarts the countdown. A TextWatcher keeps the delete icon and the Next
 * button in step with whether the code field is empty. Next posts the number and code to the
 * "user" endpoint and, on success, opens SetPasswordActivity with type "registerSet". The back
 * button and the hardware back key both show the same confirmation dialog instead of leaving
 * directly.
 */
package com.elvirix.ticket.ui.scenic;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.common.base.BaseActivity;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.dialog.CustomDialog;
import com.elvirix.ticket.dialog.LoadingProgressDialog;
import com.elvirix.ticket.dialog.OneButtonDialog;
import com.elvirix.ticket.ui.SetPasswordActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class GetCodeActivity extends BaseActivity<GetCodeActivity> {
	/** 返回键 **/
	private ImageView back_btn;
	/** 删除图标 **/
	private ImageView delete_img;
	/** 获取验证码 **/
	private TextView get_code;
	/** 下一步 **/
	private TextView next_btn;
	/** 手机验证码编辑框 **/
	private EditText mobilephone_code_edittext;
	private Context context;
	/**
	 * Static, so it is shared by every instance of this activity and refers to whichever one last
	 * ran initWidget.
	 */
	public static GetCodeActivity instance = null;
	private AndroidAsyncHttpHelper mAsyncHttpHelper = null;
	/** 手机号码 **/
	private String mobilephone;
	/**
	 * Countdown driving the resend button; started in initWidget and started again on each
	 * get_code click.
	 */
	private TimeCount time;

	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so any view lookups made during the base
		// class's creation already find these widgets.
		setContentView(R.layout.activity_getcode);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 一些初始化
	 */
	public void initWidget() {
		instance = this;
		context = this;
		mAsyncHttpHelper = AndroidAsyncHttpHelper
				.getInstance();
		/** 手机号码 **/
		mobilephone = getIntent().getExtras().getString("mobilephone");
		/** 找到相应的控件 **/
		back_btn = (ImageView) findViewById(R.id.back_btn);
		mobilephone_code_edittext = (EditText) findViewById(R.id.mobilephone_code_edittext);
		delete_img = (ImageView) findViewById(R.id.delete_img);
		next_btn = (TextView) findViewById(R.id.next_btn);
		get_code = (TextView) findViewById(R.id.get_code);
		/** 构造CountDownTimer对象 **/
		time = new TimeCount(60000, 1000);
		// The countdown begins the moment the screen opens, so get_code stays disabled for the
		// first 60 seconds, ticking once per 1000 ms.
		time.start();
		setDrawable();

		/**
		 * 判断是否为空为空不可用否则可用
		 */
		if (!mobilephone_code_edittext.getText().toString().equals("")) {
			// The starting state of Next follows the same rule the TextWatcher applies later:
			// enabled and white only when the field holds text, otherwise disabled and grey.
			next_btn.setEnabled(true);
			next_btn.setTextColor(Color.parseColor("#ffffff"));
		} else {
			next_btn.setEnabled(false);
			next_btn.setTextColor(Color.parseColor("#BCBCBC"));
		}

		/** 设置监听 **/
		back_btn.setOnClickListener(this);
		delete_img.setOnClickListener(this);
		next_btn.setOnClickListener(this);
		get_code.setOnClickListener(this);
		/** 定时显示输入手机验证码的键盘 **/
		final Timer timer = new Timer();
		// One-shot delayed task that raises the soft keyboard for the code field 500 ms after
		// setup; it runs on the Timer's own background thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) mobilephone_code_edittext
						.getContext().getSystemService(INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mobilephone_code_edittext, 0);
				// Cancelling after the single run ends the Timer's thread, since no further tasks
				// are scheduled on it.
				timer.cancel();
			}
		}, 500);

		/** 验证码框的监听 **/
		mobilephone_code_edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so typing, pasting and the delete icon's clear all
				// refresh both the icon and the Next button.
				setDrawable();
				if (!mobilephone_code_edittext.getText().toString()
						.equals("")) {
					next_btn.setEnabled(true);
					next_btn.setTextColor(Color.parseColor("#ffffff"));
				} else {
					next_btn.setEnabled(false);
					next_btn.setTextColor(Color.parseColor("#BCBCBC"));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
	}

	/**
	 * 根据输入框是否为空设置删除按钮图标
	 */
	private void setDrawable() {
		/** 内容为空时不显示图标 **/
		if (mobilephone_code_edittext.getText().length() < 1) {
			// GONE also frees the icon's layout space, unlike INVISIBLE.
			delete_img.setVisibility(View.GONE);
		} else {
			/** 否则显示 **/
			delete_img.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 设置各控件的点击事件处理
	 */
	@Override
	public void widgetClick(View v) {
		InputMethodManager imm;
		switch (v.getId()) {
		case R.id.back_btn:
			// The activity is passed as the dialog's listener, so the dialog's two button clicks
			// are routed back through this activity; nothing is closed here.
			CustomDialog dialog = new CustomDialog(this,
					R.style.mystyle, R.layout.exitsigndialog,
						"验证码短信可能略有延迟，确定返回并重新开始？",
						this,"继续等待", "返回");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			break;
		/** 删除按钮 **/	
		case R.id.delete_img:
			// Clearing the text fires the TextWatcher, which hides this icon and disables Next.
			mobilephone_code_edittext.setText("");
			break;
		/** 下一步 **/	
		case R.id.next_btn:
			imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// The keyboard is hidden before the request so the loading dialog and result are not
			// covered.
			imm.hideSoftInputFromWindow(mobilephone_code_edittext.getWindowToken(), 0);
			register();
			break;
		/** 获取验证码 **/	
		case R.id.get_code:
			getIdentifyingCode();
			// Restarting resets the 60-second wait; onTick disables get_code again, so another
			// click cannot arrive until onFinish re-enables it.
			time.start();
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getIdentifyingCode() {
		Map<String, Object> map = new HashMap<String, Object>();
		// The request carries the stored number with type "1" and is sent as a GET to BASE_URL +
		// "mobileCode".
		map.put("mobile", mobilephone);
		map.put("type", "1");
		// Every response path below dismisses this dialog, whether success, server refusal, parse
		// exception or network failure.
		LoadingProgressDialog.show(context, "正在提交数据");
		mAsyncHttpHelper.get(this, GlobalConfig.BASE_URL
				+ "mobileCode", map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// optBoolean yields false when "success" is absent, so a reply without it is
					// handled like a refusal; the server's message is shown in both branches.
					if (response.optBoolean("success")) {
						LoadingProgressDialog.dismissDialog();
						showShortToast(response.optString("message"));
					} else {
						showShortToast(response.optString("message"));
						LoadingProgressDialog.dismissDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
					LoadingProgressDialog.dismissDialog();
					OneButtonDialog dialog = new OneButtonDialog(
							context, R.style.mystyle,
							R.layout.onebuttondialog, "数据提交失败","确定");
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LoadingProgressDialog.dismissDialog();
				OneButtonDialog dialog = new OneButtonDialog(
						context, R.style.mystyle,
						R.layout.onebuttondialog, "数据提交失败","确定");
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// JSON error bodies are forwarded to the string overload; String.valueOf turns a
				// null body into "null". Both failure kinds therefore show the same dialog.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}
	
	/**
	 * 下一步
	 */
	private void register() {
		/** 上送的参数 **/
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", mobilephone);
		// The code is sent exactly as typed, with no trimming.
		map.put("mobileCode", mobilephone_code_edittext.getText().toString());
		/** 提交数据 **/
		LoadingProgressDialog.show(context, "正在提交数据");
		mAsyncHttpHelper.post(this, GlobalConfig.BASE_URL
				+ "user", map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// Only a true "success" flag moves on to SetPasswordActivity; otherwise the
					// user stays here with the server's message and can edit the code.
					if (response.optBoolean("success")) {
						//表示验证码正确，可进行下一步注册
						showShortToast(response.optString("message"));
						LoadingProgressDialog.dismissDialog();
						//表示从获取验证码界面进入的，需进入设置密码界面
						Bundle bundle = new Bundle();
						bundle.putString("mobilephone", mobilephone);
						bundle.putString("type", "registerSet");
						startIntent(SetPasswordActivity.class, bundle, false);
					} else {
						showShortToast(response.optString("message"));
						LoadingProgressDialog.dismissDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
					LoadingProgressDialog.dismissDialog();
					OneButtonDialog dialog = new OneButtonDialog(
							context, R.style.mystyle,
							R.layout.onebuttondialog, "数据提交失败","确定");
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LoadingProgressDialog.dismissDialog();
				OneButtonDialog dialog = new OneButtonDialog(
						context, R.style.mystyle,
						R.layout.onebuttondialog, "数据提交失败","确定");
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}
	/**
	 * Inner (non-static) class, so it can update this activity's get_code button and read colours
	 * through context.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			get_code.setText("获取验证码");
			get_code.setEnabled(true);
			// When the wait ends, the label, enabled state and normal colour are restored so a new
			// code can be requested.
			get_code.setTextColor(context.getResources().getColor(R.color.getcode_normal));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			get_code.setEnabled(false);
			get_code.setTextColor(context.getResources().getColor(R.color.getcode_unenable));
			// Integer division truncates the remaining time, so 59,500 ms left displays as
			// 重新发送(59), and the label counts down once per second.
			get_code.setText("重新发送(" + millisUntilFinished / 1000 + ")");
		}
	}
	/**
	 * 返回键的监听 弹出对话框
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key by returning true keeps the activity open until the user answers
		// the dialog; all other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CustomDialog dialog = new CustomDialog(this, R.style.mystyle,
					R.layout.exitsigndialog,
						"验证码短信可能略有延迟，确定返回并重新开始？",
						this,"继续等待", "返回");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
