/*
 * Verifies the currently stored phone number by SMS before the user enters a new one. The stored
 * number is shown masked. No code is sent until get_code is tapped, and that tap also starts the
 * 60-second countdown and sets isGet. Submit hides the keyboard and checks the code with a GET to
 * mobileCode/checking. On success it opens NewTelephoneInputActivity and keeps itself open. The
 * new-number step later closes it through the static instance field. isGet decides whether leaving
 * needs a confirmation dialog.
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
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.dialog.CustomDialog;
import com.elvirix.ticket.dialog.LoadingProgressDialog;
import com.elvirix.ticket.dialog.OneButtonDialog;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class OldTelephoneValidateActivity extends BaseActivity<OldTelephoneValidateActivity> {

	/**
	 * Set in initWidget. NewTelephoneValidateActivity reads it to finish this screen once the
	 * number change succeeds.
	 */
	public static OldTelephoneValidateActivity instance = null;
	private Context context;
	private ImageView back_btn;
	private TextView info_text;
	private EditText mobilephone_code_edittext;
	private ImageView delete_img;
	private TextView get_code;
	private TextView submit_btn;
	
	private TimeCount time ;
	/**
	 * Set to true only when get_code is tapped. After that, back and the back button ask before
	 * leaving instead of finishing at once.
	 */
	private boolean isGet = false;
	
	private AndroidAsyncHttpHelper mAsyncHttpHelper = null;
	private SharePreferenceUtil sharePreferenceUtil = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_oldtelephone_validate);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void initWidget() {
		instance = this;
		mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		context = this;
		sharePreferenceUtil = new SharePreferenceUtil(context);
		
		// Created here but started only on a get_code tap, because this step sends no code by
		// itself.
		time = new TimeCount(60000, 1000);
		
		back_btn = (ImageView) findViewById(R.id.back_btn);
		info_text = (TextView) findViewById(R.id.info_text);
		mobilephone_code_edittext = (EditText) findViewById(R.id.mobilephone_code_edittext);
		delete_img = (ImageView) findViewById(R.id.delete_img);
		get_code = (TextView) findViewById(R.id.get_code);
		submit_btn = (TextView) findViewById(R.id.submit_btn);
		
		// Keeps the first three characters and everything from index 7 on, so a stored
		// "13812345678" shows as "138****5678". The stored number needs at least 7 characters for
		// substring(7, ...).
		String oldtelephone = sharePreferenceUtil.getMobile().substring(0, 3) + "****" 
				+ sharePreferenceUtil.getMobile().substring(7, sharePreferenceUtil.getMobile().length());
		
		info_text.setText("请验证您的旧手机号码\n" + oldtelephone);
		setDrawable();
		// Same enable-and-colour rule as the text watcher below, applied to the starting content.
		if (!mobilephone_code_edittext.getText().toString().equals("")) {
			submit_btn.setEnabled(true);
			submit_btn.setTextColor(Color.parseColor("#ffffff"));
		} else {
			submit_btn.setEnabled(false);
			submit_btn.setTextColor(Color.parseColor("#BCBCBC"));
		}

		// Requests the soft keyboard after 500 ms, and the timer then cancels itself after one
		// run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) 
						mobilephone_code_edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mobilephone_code_edittext, 0);
				timer.cancel();
			}
		}, 500);
		
		delete_img.setOnClickListener(this);
		get_code.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		
		// Runs after every edit, including clearing from delete_img. It keeps the clear icon and
		// the submit button matched to whether the field has text.
		mobilephone_code_edittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				setDrawable();
				if (!mobilephone_code_edittext.getText().toString().equals("")) {
					submit_btn.setEnabled(true);
					submit_btn.setTextColor(Color.parseColor("#ffffff"));
				} else {
					submit_btn.setEnabled(false);
					submit_btn.setTextColor(Color.parseColor("#BCBCBC"));
				}
			}
		});
	}
	/**
	 * Hides the clear icon when the field is empty and shows it otherwise.
	 */
	private void setDrawable() {
		if (mobilephone_code_edittext.getText().length() < 1) {
			delete_img.setVisibility(View.GONE);
		} else {
			delete_img.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With a code requested, the key is consumed and a dialog asks first. Without one,
		// finish() runs and the key still passes on to super.onKeyDown.
		if (keyCode == event.KEYCODE_BACK) {
			if (isGet) {
				CustomDialog dialog = new CustomDialog(this, R.style.mystyle, R.layout.exitsigndialog, 
						"验证码短信可能略有延迟，确定返回并重新开始？", this, "继续等待", "返回");
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// Same rule as the back key: confirm only after a code has been requested, otherwise
			// leave at once.
			if (isGet) {
				CustomDialog dialog = new CustomDialog(this, R.style.mystyle, R.layout.exitsigndialog, 
						"验证码短信可能略有延迟，确定返回并重新开始？", this, "继续等待", "返回");
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			} else {
				finish();
			}
			break;
		case R.id.delete_img:
			mobilephone_code_edittext.setText("");
			break;
		case R.id.get_code:
			// isGet is set before the request goes out, so the back confirmation applies even if
			// sending fails.
			isGet = true;
			getIdentifyingCode();
			time.start();
			break;
		case R.id.submit_btn:
			// Hides the keyboard opened at start before the code is checked.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mobilephone_code_edittext.getWindowToken(), 0);
			checkIdentifyingCode();
			break;
		default:
			break;
		}
	}
	// 获取验证码
	private void getIdentifyingCode() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", sharePreferenceUtil.getMobile());
		// Sends the stored number with this step's type value to the same mobileCode endpoint the
		// new-number step uses.
		map.put("type", "7");
		
		// The loading dialog is dismissed on every callback path below, as in
		// checkIdentifyingCode.
		LoadingProgressDialog.show(context, "正在提交数据");
		mAsyncHttpHelper.get(this, GlobalConfig.BASE_URL + "mobileCode", map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// The server's message is toasted whether or not success is true. The failure
					// dialog shows only on an exception or a failed request.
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
					OneButtonDialog dialog = new OneButtonDialog(context, R.style.mystyle, R.layout.onebuttondialog,
							"数据提交失败", "确定");
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LoadingProgressDialog.dismissDialog();
				OneButtonDialog dialog = new OneButtonDialog(context, R.style.mystyle, R.layout.onebuttondialog, "数据提交失败",
						"确定");
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Sends a JSON error body through String.valueOf (null becomes "null") to the
				// string overload, which shows the failure dialog.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}
	// 短信验证
	private void checkIdentifyingCode() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", sharePreferenceUtil.getMobile());
		map.put("mobileCode", mobilephone_code_edittext.getText().toString());
		
		LoadingProgressDialog.show(context, "正在提交数据");
		// This GET only checks the code against the stored number. The number itself is changed
		// later, in NewTelephoneValidateActivity.
		mAsyncHttpHelper.get(this, GlobalConfig.BASE_URL + "mobileCode/checking", map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if (response.optBoolean("success")) {
						LoadingProgressDialog.dismissDialog();
						showShortToast(response.optString("message"));
						// Opens the next step. This activity is not finished here, which is why it
						// exposes instance for the later screen to close.
						startIntent(NewTelephoneInputActivity.class,null, false);
					} else {
						showShortToast(response.optString("message"));
						LoadingProgressDialog.dismissDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
					LoadingProgressDialog.dismissDialog();
					OneButtonDialog dialog = new OneButtonDialog(context, R.style.mystyle, R.layout.onebuttondialog,
							"数据提交失败", "确定");
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LoadingProgressDialog.dismissDialog();
				OneButtonDialog dialog = new OneButtonDialog(context, R.style.mystyle, R.layout.onebuttondialog, "数据提交失败",
						"确定");
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Routes JSON failures to the same dismiss-and-dialog handling as string failures.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}
	/**
	 * Countdown for the get_code label. Its onFinish text differs from the new-number step's.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the label and re-enables tapping, so another code can be requested.
			get_code.setText("获取验证码");
			get_code.setEnabled(true);
			get_code.setTextColor(context.getResources().getColor(R.color.getcode_normal));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			get_code.setEnabled(false);
			get_code.setTextColor(context.getResources().getColor(R.color.getcode_unenable));
			// Whole seconds left, by integer division, so 12900 ms shows as 12.
			get_code.setText("重新发送(" + millisUntilFinished / 1000 + ")");
		}
	}
	
}
