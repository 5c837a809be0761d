/*
 * Lets the user add a new ticket taker or edit and delete an existing one, depending on whether a
 * TickerOwner arrives in the launching intent. initWidget fills the form from that owner and shows
 * the delete button in edit mode. widgetClick sends confirm taps through verify and then req, and
 * delete taps through a confirmation dialog to reqDelete. req and reqDelete share the
 * loadingDialog field: each assigns it before its request, and the request callbacks dismiss it.
 * Both methods treat a response code of "10000" as success and close the screen.
 */
package com.elvirix.ticket.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.TickerOwner;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.base.BaseActivity;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.dialog.CustomHintDialog;
import com.elvirix.ticket.dialog.DeleteTicketPeopleDialog;
import com.elvirix.ticket.dialog.LoadingProgressDialog;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 编辑拿票人
 */
public class EditTicketOwnerActivity extends BaseActivity<EditTicketOwnerActivity> {

	private ImageView back_btn; // 返回

	private TextView tv_delete;
	private LinearLayout llayout_confirm, llayout_info;

	private EditText et_name, et_phone, et_idCard;

	/**
	 * Null when the intent has no "tickerOwner" extra, which puts the screen in add mode;
	 * otherwise req sends an update and reqDelete can build its URL from the owner's id.
	 */
	private TickerOwner owner = null;

	private LoadingProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The owner and layout are set before the base class's onCreate runs, so the extra is
		// already available to later setup.
		owner = (TickerOwner) getIntent().getSerializableExtra("tickerOwner");
		setContentView(R.layout.activity_ticket_owner_edit);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initWidget() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		tv_delete.setOnClickListener(this);
		llayout_confirm = (LinearLayout) findViewById(R.id.llayout_confirm);
		llayout_confirm.setOnClickListener(this);
		llayout_info = (LinearLayout) findViewById(R.id.llayout_info);
		llayout_info.setOnClickListener(this);

		et_name = (EditText) findViewById(R.id.et_name);

		et_phone = (EditText) findViewById(R.id.et_phone);

		et_idCard = (EditText) findViewById(R.id.et_idCard);

		// The delete button is made visible only here, so in add mode it stays as the layout
		// defines it.
		if (owner != null) {
			et_name.setText(owner.getName());
			et_phone.setText(owner.getMobile());
			et_idCard.setText(owner.getIdCard());
			tv_delete.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.tv_delete:

			// The request is sent only from the positive button, and the dialog is dismissed after
			// reqDelete starts its asynchronous call.
			DeleteTicketPeopleDialog.Builder customBuilder = new DeleteTicketPeopleDialog.Builder(this);
			customBuilder.setMessage("确定要删除该取票人？").setPositiveButton("确定",

			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					reqDelete();
					dialog.dismiss();

				}
			}).setNegativeButton("取消",

			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			customBuilder.create().show();

			break;
		case R.id.llayout_info:
			CustomHintDialog dialog = new CustomHintDialog.Builder(mContext).create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();

			break;
		case R.id.llayout_confirm:

			if (verify()) {
				req();
			}

			break;
		}

	}

	/**
	 * Checks the fields in order and stops at the first failure, showing one message for it. For
	 * example, an empty name with an empty phone only reports the name. An 18-character ID passes,
	 * but a 15-character ID fails the length check, and the content of the ID is not examined.
	 */
	private boolean verify() {

		if (et_name.getText() == null || et_name.getText().length() == 0) {
			showMessage("用户名不能为空");
			return false;
		} else if (et_phone.getText() == null || et_phone.getText().length() == 0) {
			showMessage("手机号不能为空");
			return false;
		} else if (et_idCard.getText() == null || et_idCard.getText().length() == 0) {
			showMessage("身份证不能为空");
			return false;
		} else if (et_idCard.getText().length() != 18) {// 判断身份证号长度是否正确
			showMessage("身份证格式不对");
			return false;
		} else {
			return true;

		}
	}

	/**
	 * Sends the form as a PUT to the update URL with the owner's id appended when editing, or as a
	 * POST to the bare URL when adding. cardType is always sent as 1.
	 */
	private void req() {

		loadingDialog = LoadingProgressDialog.show(EditTicketOwnerActivity.this, "提交中...", false);

		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", et_name.getText().toString());
		params.put("mobile", et_phone.getText().toString());
		params.put("idCard", et_idCard.getText().toString());
		params.put("cardType", 1);

		if (owner != null) {// 修改提交
			mAsyncHttpHelper.put(this, GlobalConfig.UPDATE_TICKET_OWNER_INFO_URL + owner.getId(), params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					// optString returns an empty string for a missing code, so a response without
					// "code" goes to the else branch and shows the server message, which may be
					// empty.
					if ((response.optString("code")).equals("10000")) {
						showMessage("修改成功！");
						finish();
					} else {
						showMessage(response.optString("message"));

					}

					loadingDialog.dismiss();
					APPLogger.i("返回的数据：", response.toString());
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// On transport or HTTP failure only the dialog is dismissed and the body
					// logged; the user gets no message and stays on the form.
					loadingDialog.dismiss();
					APPLogger.i("err", responseString);

				}
			});

		} else {// 新添加提交
			mAsyncHttpHelper.post(this, GlobalConfig.UPDATE_TICKET_OWNER_INFO_URL, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

					if ((response.optString("code")).equals("10000")) {
						showMessage("添加成功！");
						finish();
					} else {
						showMessage(response.optString("message"));

					}

					loadingDialog.dismiss();
					APPLogger.i("返回的数据：", response.toString());
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					loadingDialog.dismiss();
					APPLogger.i("err", responseString);

				}
			});
		}
	}

	/**
	 * Sends a DELETE with an empty parameter map to the update URL plus the owner's id, so it
	 * relies on owner being non-null.
	 */
	private void reqDelete() {

		loadingDialog = LoadingProgressDialog.show(EditTicketOwnerActivity.this, "提交中...", false);

		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> params = new HashMap<String, Object>();

		mAsyncHttpHelper.delete(this, GlobalConfig.UPDATE_TICKET_OWNER_INFO_URL + owner.getId(), params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if ((response.optString("code")).equals("10000")) {
					showMessage("删除成功！");
					finish();
				} else {
					showMessage(response.optString("message"));

				}

				loadingDialog.dismiss();
				APPLogger.i("返回的数据：", response.toString());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				loadingDialog.dismiss();
				APPLogger.i("err", responseString);

			}
		});
	}
}
