/*
 * Collects free-text feedback and posts it to BASE_URL + "feedback" as a "content" field. The
 * publish button is enabled and white only while the text box holds text, and is otherwise
 * disabled and grey. A TextWatcher keeps that state current, and a one-shot Timer opens the soft
 * keyboard 500 ms after setup. On publish, the trimmed text must be at least 7 characters long. A
 * loading dialog covers the request: a successful reply shows the server message and closes the
 * screen, while a failure shows a "submit failed" dialog.
 */
package com.elvirix.ticket.ui;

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
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elvirix.ticket.R;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.dialog.LoadingProgressDialog;
import com.elvirix.ticket.dialog.OneButtonDialog;
import com.elvirix.ticket.ui.scenic.SwipeBackActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 意见反馈界面
 */
public class FeedbackActivity extends SwipeBackActivity implements View.OnClickListener {
	private ImageView back_btn;
	private TextView publish_btn;
	private EditText suggest_edittext;
	private AndroidAsyncHttpHelper mAsyncHttpHelper = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initWidget();
	}

	public void initWidget() {
		mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		back_btn = (ImageView) findViewById(R.id.back_btn);
		suggest_edittext = (EditText) findViewById(R.id.suggest_edittext);
		publish_btn = (TextView) findViewById(R.id.publish_btn);
		// Sets the button's starting state from whatever text the box holds when the layout is
		// inflated, before any typing happens.
		if (!suggest_edittext.getText().toString().equals("")) {
			publish_btn.setEnabled(true);
			publish_btn.setTextColor(Color.parseColor("#ffffff"));
		} else {
			publish_btn.setEnabled(false);
			publish_btn.setTextColor(Color.parseColor("#BCBCBC"));
		}
		// The task runs once, 500 ms later, on the Timer's own background thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Cancelling inside run stops the Timer's thread after its single task, so it does
				// not linger.
				timer.cancel();
				InputMethodManager inputManager = (InputMethodManager) suggest_edittext.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(suggest_edittext, 0);
			}

		}, 500);
		suggest_edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

				// This check uses the raw text, so spaces alone still enable the button. The
				// trimmed-length check in onClick catches that case: for example, "  abc  "
				// enables the button, but its trimmed length of 3 triggers the toast.
				if (!suggest_edittext.getText().toString().equals("")) {
					publish_btn.setEnabled(true);
					publish_btn.setTextColor(Color.parseColor("#ffffff"));
				} else {
					publish_btn.setEnabled(false);
					publish_btn.setTextColor(Color.parseColor("#BCBCBC"));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		back_btn.setOnClickListener(this);
		publish_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 点击事件
		case R.id.back_btn:
			finish();
			break;
		case R.id.publish_btn:
			// Example: "abcdefg" trims to length 7 and is sent, while "abcdef" (length 6) only
			// shows the toast.
			if (suggest_edittext.getText().toString().trim().length() < 7) {
				Toast.makeText(this, "内容至少7个字", Toast.LENGTH_SHORT).show();
			} else {
				sendFeedback();
			}
			break;
		}
	}

	/**
	 * 提交意见反馈信息
	 */
	private void sendFeedback() {
		Map<String, Object> map = new HashMap<String, Object>();
		// The untrimmed text is sent, so surrounding spaces reach the server.
		map.put("content", suggest_edittext.getText().toString());
		// The loading dialog opens before the request starts, and every callback path below
		// dismisses it.
		LoadingProgressDialog.show(this, "正在提交数据");
		mAsyncHttpHelper.post(this, GlobalConfig.BASE_URL + "feedback", map, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, JSONObject arg2) {
				try {
					// Only a true "success" closes the screen. Otherwise the server message is
					// shown and the user can edit and retry.
					if (arg2.optBoolean("success")) {
						Toast.makeText(FeedbackActivity.this, arg2.optString("message"), Toast.LENGTH_SHORT).show();
						LoadingProgressDialog.dismissDialog();
						FeedbackActivity.this.finish();
					} else {
						Toast.makeText(FeedbackActivity.this, arg2.optString("message"), Toast.LENGTH_SHORT).show();
						LoadingProgressDialog.dismissDialog();
					}
				} catch (Exception e) {
					// An exception while handling the reply is treated like a failed submission:
					// the dialog is dismissed and the failure dialog is shown.
					e.printStackTrace();
					LoadingProgressDialog.dismissDialog();
					OneButtonDialog dialog=new OneButtonDialog(FeedbackActivity.this , R.style.mystyle, R.layout.onebuttondialog, "数据提交失败", "确定");
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				LoadingProgressDialog.dismissDialog();
				OneButtonDialog dialog=new OneButtonDialog(FeedbackActivity.this , R.style.mystyle, R.layout.onebuttondialog, "数据提交失败", "确定");
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// The JSON failure variant forwards to the string variant. String.valueOf gives
				// "null" for a null body, so both paths end in the same failure dialog.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});

	};

	// Activity界面统计
	protected void onResume() {
		// Reports the screen's start of visibility to the analytics service, and onPause below
		// reports its end.
		super.onResume();
		StatService.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
