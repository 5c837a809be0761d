/*
 * The user types a mobile number, which is checked before a verification code of the type given by
 * codeType() is requested. On success the number is passed on to nextScreen(). setDrawable keeps
 * the clear icon and the next button in step with whether the field has text. keepInstance,
 * codeType and nextScreen are protected hooks that supply the values this flow uses.
 */
package com.elvirix.ticket.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.common.base.BaseActivity;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.AppUtil;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.dialog.LoadingProgressDialog;
import com.elvirix.ticket.dialog.OneButtonDialog;
import com.elvirix.ticket.ui.scenic.GetCodeActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册第一步：输入手机号，发送注册验证码（type 1）后进入 GetCodeActivity。
 * 设置密码成功后由 SetPasswordActivity 通过 instance 关闭。
 */
public class RegisterActivity extends BaseActivity<RegisterActivity> {

	/**
	 * Set by keepInstance in every initWidget call, so it holds the most recently set-up instance
	 * until replaced.
	 */
	public static RegisterActivity instance = null;
	private Context context;
	private ImageView back_btn;
	private EditText mobilephone_number;
	private ImageView delete_img;
	private TextView next_btn;
	private TextView protocol;

	private AndroidAsyncHttpHelper mAsyncHttpHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initWidget() {
		keepInstance();
		context = this;
		mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		back_btn = (ImageView) findViewById(R.id.back_btn);
		mobilephone_number = (EditText) findViewById(R.id.mobilephone_number);
		delete_img = (ImageView) findViewById(R.id.delete_img);
		next_btn = (TextView) findViewById(R.id.next_btn);
		protocol = (TextView) findViewById(R.id.protocol);

		// Run once before the watcher is attached, so an empty field starts with next disabled and
		// no clear icon.
		setDrawable();
		back_btn.setOnClickListener(this);
		delete_img.setOnClickListener(this);
		next_btn.setOnClickListener(this);
		protocol.setOnClickListener(this);

		mobilephone_number.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				setDrawable();
			}
		});
	}

	/** 让流程的最后一步能关闭这一页 */
	protected void keepInstance() {
		instance = this;
	}

	/** 验证码的用途：1 注册 */
	protected String codeType() {
		return "1";
	}

	/** 验证码发出后进入的页面 */
	protected Class<?> nextScreen() {
		return GetCodeActivity.class;
	}

	// 有内容才显示删除图标，下一步才可用
	private void setDrawable() {
		// Uses the untrimmed length, so a field holding only spaces counts as filled here.
		if (mobilephone_number.getText().length() < 1) {
			delete_img.setVisibility(View.GONE);
			next_btn.setEnabled(false);
			next_btn.setTextColor(Color.parseColor("#BCBCBC"));
		} else {
			delete_img.setVisibility(View.VISIBLE);
			next_btn.setEnabled(true);
			next_btn.setTextColor(Color.parseColor("#ffffff"));
		}
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.delete_img:
			mobilephone_number.setText("");
			break;
		case R.id.protocol:
			Intent intent = new Intent(this, AboutDetailActivity.class);
			intent.putExtra("name", "服务条款");
			intent.putExtra("flag", "serviceTerm");
			startActivity(intent);
			break;
		case R.id.next_btn:
			// The keyboard is closed whether or not the number passes the check.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mobilephone_number.getWindowToken(), 0);
			if (!AppUtil.isMobileNO(mobilephone_number.getText().toString().trim())) {
				showShortToast("请输入正确的手机号");
			} else {
				getIdentifyingCode();
			}
			break;
		default:
			break;
		}
	}

	// 获取验证码，成功后进入下一步
	private void getIdentifyingCode() {
		// Captured as final so the callback passes on the number that was sent, even if the field
		// is edited while the request is in flight.
		final String mobilephone = mobilephone_number.getText().toString().trim();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", mobilephone);
		map.put("type", codeType());
		// This dialog is closed through the static dismissDialog in each callback.
		LoadingProgressDialog.show(context, "正在提交数据");
		mAsyncHttpHelper.get(this, GlobalConfig.BASE_URL + "mobileCode", map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LoadingProgressDialog.dismissDialog();
				showShortToast(response.optString("message"));
				// The server message is always toasted. Only a success flag moves on, carrying the
				// number under "mobilephone" for the next screen.
				if (response.optBoolean("success")) {
					Bundle bundle = new Bundle();
					bundle.putString("mobilephone", mobilephone);
					startIntent(nextScreen(), bundle, false);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LoadingProgressDialog.dismissDialog();
				OneButtonDialog dialog = new OneButtonDialog(context, R.style.mystyle, R.layout.onebuttondialog,
						"数据提交失败", "确定");
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// JSON failures reuse the string handler; a null body becomes the text "null"
				// through String.valueOf.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}
}
