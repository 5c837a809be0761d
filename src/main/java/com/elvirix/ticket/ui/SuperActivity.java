/*
 * Debug settings screen that shows the current base URL and debug flag from GlobalConfig. It lets
 * the user store a new pair in preferences or reset both.
 */
package com.elvirix.ticket.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.common.base.BaseActivity;
import com.elvirix.ticket.config.GlobalConfig;

/**
 * 调试设置页面（域名与调试模式）
 *
 */
public class SuperActivity extends BaseActivity<SuperActivity> {

	// 标题栏
	private ImageView back_btn;

	private TextView tv_version_info;
	private TextView tv_yuming;
	private EditText et_yuming;
	private Button btn_submit;
	private Button btn_renew;
	private RadioGroup rd_flag;
	private RadioButton rbt_yes, rbt_no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_super);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initWidget() {

		back_btn = (ImageView) this.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);

		tv_version_info = (TextView) findViewById(R.id.tv_version_info);
		tv_yuming = (TextView) findViewById(R.id.tv_yuming);
		et_yuming = (EditText) findViewById(R.id.et_yuming);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		btn_renew = (Button) findViewById(R.id.btn_renew);
		btn_renew.setOnClickListener(this);
		rd_flag = (RadioGroup) findViewById(R.id.rd_flag);
		rbt_yes = (RadioButton) findViewById(R.id.rbt_yes);
		rbt_no = (RadioButton) findViewById(R.id.rbt_no);

		tv_version_info.setText("打包日期：2016/01/15 13:50");
		// Both the label and the editable field start from the URL now in use.
		tv_yuming.setText(GlobalConfig.BASE_URL);
		et_yuming.setText(GlobalConfig.BASE_URL);

		// The radio buttons start from the live GlobalConfig.ISDEBUG, not from stored preferences.
		if (GlobalConfig.ISDEBUG) {
			rbt_yes.setChecked(true);
		} else {
			rbt_no.setChecked(true);
		}
	}

	@Override
	public void widgetClick(View v) {

		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.btn_submit:
			// Saves only to preferences through the inherited sharePreferenceUtil and leaves
			// GlobalConfig unchanged here, matching the toast's request for a restart; the URL is
			// trimmed, so surrounding spaces are dropped.
			if (rbt_yes.isChecked()) {
				sharePreferenceUtil.setIsdebug(true);
			} else {
				sharePreferenceUtil.setIsdebug(false);
			}
			sharePreferenceUtil.setBaseURL(et_yuming.getText().toString()
					.trim());
			showShortToast("重启APP生效");
			this.finish();
			break;
		case R.id.btn_renew:
			// Reset stores debug off and an empty base URL, then closes like submit.
			sharePreferenceUtil.setIsdebug(false);
			sharePreferenceUtil.setBaseURL("");
			showShortToast("重启APP生效");
			this.finish();
			break;
		default:
			break;
		}
	}

}
