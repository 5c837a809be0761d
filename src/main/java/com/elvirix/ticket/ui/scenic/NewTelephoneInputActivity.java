/*
 * Lets the user enter a new phone number, checks its format, asks the server to send a
 * verification code to it, and on success opens NewTelephoneValidateActivity with that number.
 * initWidget finds the views and keeps the delete icon and next button in step with the field's
 * text. widgetClick routes taps, and getIdentifyingCode makes the request. A loading dialog is
 * shown for the request and dismissed on both success and failure. The static instance is set in
 * initWidget so another screen can reach and close this one.
 */
package com.elvirix.ticket.ui.scenic;

import android.content.Context;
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
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 更换手机号中间一步：输入新手机号，发送验证码（type 5）后进入 NewTelephoneValidateActivity。
 * 新号码保存后由 NewTelephoneValidateActivity 通过 instance 关闭。
 */
public class NewTelephoneInputActivity extends BaseActivity<NewTelephoneInputActivity> {

	/**
	 * Set to the latest created screen in initWidget and never cleared in this class.
	 */
	public static NewTelephoneInputActivity instance = null;
	private Context context;
	private ImageView back_btn;
	private EditText telephone_edittext;
	private ImageView delete_img;
	private TextView next_btn;

	private AndroidAsyncHttpHelper mAsyncHttpHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate because initWidget's findViewById lookups need
		// the views to exist whenever they run.
		setContentView(R.layout.activity_newtelephone);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initWidget() {
		instance = this;
		context = this;
		mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		back_btn = (ImageView) findViewById(R.id.back_btn);
		telephone_edittext = (EditText) findViewById(R.id.telephone_edittext);
		delete_img = (ImageView) findViewById(R.id.delete_img);
		next_btn = (TextView) findViewById(R.id.next_btn);

		// Called once before any typing, so the icon and button match the field's starting text
		// rather than the layout defaults.
		setDrawable();
		back_btn.setOnClickListener(this);
		delete_img.setOnClickListener(this);
		next_btn.setOnClickListener(this);

		telephone_edittext.addTextChangedListener(new TextWatcher() {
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

	// 有内容才显示删除图标，下一步才可用
	private void setDrawable() {
		// Only the raw length is checked here: an empty field hides the icon and disables next,
		// and a single character such as "1" enables it. The number's format is checked only when
		// next is tapped.
		if (telephone_edittext.getText().length() < 1) {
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
			telephone_edittext.setText("");
			break;
		case R.id.next_btn:
			// The soft keyboard is hidden through the edit text's window token before the number
			// is checked.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(telephone_edittext.getWindowToken(), 0);
			// Trimmed so surrounding spaces don't fail the format check. A field holding only
			// spaces enables the button in setDrawable but ends here with the toast.
			String mobile = telephone_edittext.getText().toString().trim();
			if (!AppUtil.isMobileNO(mobile)) {
				showShortToast("请输入正确的手机号");
			} else {
				getIdentifyingCode(mobile);
			}
			break;
		default:
			break;
		}
	}

	// 向新号码发送验证码，成功后进入验证页
	private void getIdentifyingCode(final String mobilephone) {
		// Sent as the query parameters of a GET to BASE_URL + "mobileCode".
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", mobilephone);
		map.put("type", "5");
		LoadingProgressDialog.show(context, "正在提交数据");
		mAsyncHttpHelper.get(this, GlobalConfig.BASE_URL + "mobileCode", map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LoadingProgressDialog.dismissDialog();
				// The server's message is shown whatever the outcome. A missing "success" reads as
				// false through optBoolean, so the screen stays put.
				showShortToast(response.optString("message"));
				if (response.optBoolean("success")) {
					Bundle bundle = new Bundle();
					// The validate screen receives the trimmed number under the key "mobilephone".
					bundle.putString("mobilephone", mobilephone);
					startIntent(NewTelephoneValidateActivity.class, bundle, false);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Forwards the JSON-body failure to the string overload with a null body, so both
				// kinds of failure dismiss the loader and show the same dialog.
				onFailure(statusCode, headers, (String) null, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LoadingProgressDialog.dismissDialog();
				OneButtonDialog dialog = new OneButtonDialog(context, R.style.mystyle, R.layout.onebuttondialog,
						"数据提交失败", "确定");
				// The user must press the dialog's button; a tap outside does not close it.
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		});
	}
}
