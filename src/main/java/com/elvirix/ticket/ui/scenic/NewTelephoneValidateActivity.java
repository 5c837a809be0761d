/*
 * Confirms a new phone number by SMS code as the last step of changing it. The new number is read
 * from the launching Intent and shown, and the 60-second resend countdown starts at once. The
 * submit button is enabled only while the code field holds text. In widgetClick, get_code asks for
 * another code and restarts the countdown, and submit sends the number and code with a PUT. On
 * success the number is saved to preferences, and this screen and the two earlier ones are
 * finished through their static instance fields. Back, by button or key, asks for confirmation
 * before leaving.
 */
package com.elvirix.ticket.ui.scenic;

import android.content.Context;
import android.content.Intent;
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
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class NewTelephoneValidateActivity extends BaseActivity<NewTelephoneValidateActivity> {

	private Context context;
	private ImageView back_btn;
	private TextView info_text;
	private EditText mobilephone_code_edittext;
	private ImageView delete_img;
	private TextView get_code;
	private TextView submit_btn;
	
	private String mobilephone;
	private TimeCount time ;
	
	private AndroidAsyncHttpHelper mAsyncHttpHelper = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_newtelephone_validate);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void initWidget() {
		context = this;
		mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// The launching Intent must carry extras with a "mobilephone" entry. That value is shown
		// here and sent in both requests.
		mobilephone = bundle.getString("mobilephone");
		
		back_btn = (ImageView) findViewById(R.id.back_btn);
		info_text = (TextView) findViewById(R.id.info_text);
		mobilephone_code_edittext = (EditText) findViewById(R.id.mobilephone_code_edittext);
		delete_img = (ImageView) findViewById(R.id.delete_img);
		get_code = (TextView) findViewById(R.id.get_code);
		submit_btn = (TextView) findViewById(R.id.submit_btn);
		
		
		info_text.setText("动态码已发送至您的新手机号码 \n" + mobilephone);
		setDrawable();
		// This is the same enable-and-colour rule the text watcher applies, run once for the
		// starting content: white and enabled with text, grey #BCBCBC and disabled when empty.
		if (!mobilephone_code_edittext.getText().toString().equals("")) {
			submit_btn.setEnabled(true);
			submit_btn.setTextColor(Color.parseColor("#ffffff"));
		} else {
			submit_btn.setEnabled(false);
			submit_btn.setTextColor(Color.parseColor("#BCBCBC"));
		}
		
		// Waits 500 ms before asking for the soft keyboard on the code field. The timer cancels
		// itself after its single run, so it runs only once.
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
		
		// Unlike the old-number step, the countdown starts right away because the text above
		// already says a code was sent. With 60000 ms and a 1000 ms interval the label counts down
		// about once a second until onFinish re-enables it.
		time = new TimeCount(60000, 1000);
		time.start();
		
		delete_img.setOnClickListener(this);
		get_code.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		
		// afterTextChanged runs on every edit, including the empty setText from delete_img. It
		// keeps the clear icon and the submit button in step with the field.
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
	 * Shows the clear icon only when the field has at least one character, so an empty field has
	 * nothing to clear.
	 */
	private void setDrawable() {
		if (mobilephone_code_edittext.getText().length() < 1) {
			delete_img.setVisibility(View.GONE);
		} else {
			delete_img.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// The activity is passed as the dialog's listener, so what its two buttons do is
			// handled outside this method.
			CustomDialog dialog = new CustomDialog(this, R.style.mystyle, R.layout.exitsigndialog, 
					"验证码短信可能略有延迟，确定返回并重新开始？", this, "继续等待", "返回");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			break;
		case R.id.delete_img:
			mobilephone_code_edittext.setText("");
			break;
		case R.id.get_code:
			getIdentifyingCode();
			// Each tick disables get_code, so this branch normally runs only after onFinish has
			// enabled it again, and start begins a fresh 60 seconds.
			time.start();
			break;
		case R.id.submit_btn:
			checkIdentifyingCode();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the screen stays open until the user picks a
		// dialog button.
		if (keyCode == event.KEYCODE_BACK) {
			CustomDialog dialog = new CustomDialog(this, R.style.mystyle, R.layout.exitsigndialog, 
					"验证码短信可能略有延迟，确定返回并重新开始？", this, "继续等待", "返回");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	// 获取验证码
	private void getIdentifyingCode() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", mobilephone);
		// Uses the same mobileCode endpoint as the old-number step, but with the new number and a
		// different type value.
		map.put("type", "5");

		LoadingProgressDialog.show(context, "正在提交数据");
		// The loading dialog shown just above is dismissed on every path: success, server-side
		// rejection, exception while handling, and failure.
		mAsyncHttpHelper.get(this, GlobalConfig.BASE_URL + "mobileCode", map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// Whether or not success is true, the server's message is toasted. The failure
					// dialog appears only when handling throws or the request fails.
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
				// A JSON error body is turned into a string with String.valueOf, so a null body
				// becomes "null", and the string overload then shows the same failure dialog.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}
	// 短信验证
	private void checkIdentifyingCode() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", mobilephone);
		map.put("mobileCode", mobilephone_code_edittext.getText().toString());

		LoadingProgressDialog.show(context, "正在提交数据");
		// A PUT to me/account/mobile with the number and the typed code.
		mAsyncHttpHelper.put(this, GlobalConfig.BASE_URL + "me/account/mobile", map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if (response.optBoolean("success")) {
						LoadingProgressDialog.dismissDialog();
						showShortToast(response.optString("message"));
						// The new number is stored first. Then the old-number and new-number-input
						// screens are finished, and this one last, so the user lands behind the
						// whole flow.
						sharePreferenceUtil.setMobile(mobilephone);
						OldTelephoneValidateActivity.instance.finish();
						NewTelephoneInputActivity.instance.finish();
						finish();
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
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}
	/**
	 * A countdown that drives the get_code label and whether it can be tapped. It reaches get_code
	 * and context from the enclosing activity.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			get_code.setText("获取动态码");
			get_code.setEnabled(true);
			get_code.setTextColor(context.getResources().getColor(R.color.getcode_normal));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			get_code.setEnabled(false);
			get_code.setTextColor(context.getResources().getColor(R.color.getcode_unenable));
			// Integer division drops the fraction, so 45300 ms left shows as 45.
			get_code.setText("重新发送(" + millisUntilFinished / 1000 + ")");
		}
	}
	
}
