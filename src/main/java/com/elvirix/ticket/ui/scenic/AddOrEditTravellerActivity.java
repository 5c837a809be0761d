/*
 * Adds, edits or deletes a frequent traveller record on the server. onCreate sets id only when the
 * intent asks for edit mode. That one field then picks the title, whether the delete action
 * appears and whether req posts or puts, and reqDelete puts it in its URL. widgetClick clears
 * single fields, shows a help dialog, confirms deletion, or runs verify before req. Both requests
 * share loadingDialog and finish the screen only when the response code is "10000".
 */
package com.elvirix.ticket.ui.scenic;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.base.BaseActivity;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.AppUtil;
import com.elvirix.ticket.common.utils.InternetUtil;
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
 * 添加/编辑常用旅客。extra "traveller_type" 为 "add" 或 "edit"，编辑时另带 id、name、mobile、idCard。
 * 保存后关闭，列表页在 onResume 里重新加载
 */
public class AddOrEditTravellerActivity extends BaseActivity<AddOrEditTravellerActivity> {

	private ImageView back_btn, delete_img, delete_img1, delete_img2, problem_icon;
	private TextView title_str, delete, confirm_btn;
	private EditText name_str_edittext, telephone_edittext, documentnumber_edittext;
	private LoadingProgressDialog loadingDialog;
	// 编辑时旅客的id，添加时为null
	private String id = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if ("edit".equals(getIntent().getStringExtra("traveller_type"))) {
			id = getIntent().getStringExtra("id");
		}
		setContentView(R.layout.activity_addoredittravellers);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initWidget() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		title_str = (TextView) findViewById(R.id.title_str);
		delete = (TextView) findViewById(R.id.delete);
		name_str_edittext = (EditText) findViewById(R.id.name_str_edittext);
		telephone_edittext = (EditText) findViewById(R.id.telephone_edittext);
		documentnumber_edittext = (EditText) findViewById(R.id.documentnumber_edittext);
		delete_img = (ImageView) findViewById(R.id.delete_img);
		delete_img1 = (ImageView) findViewById(R.id.delete_img1);
		delete_img2 = (ImageView) findViewById(R.id.delete_img2);
		problem_icon = (ImageView) findViewById(R.id.problem_icon);
		confirm_btn = (TextView) findViewById(R.id.confirm_btn);
		back_btn.setOnClickListener(this);
		delete.setOnClickListener(this);
		delete_img.setOnClickListener(this);
		delete_img1.setOnClickListener(this);
		delete_img2.setOnClickListener(this);
		problem_icon.setOnClickListener(this);
		confirm_btn.setOnClickListener(this);

		// In edit mode the fields are filled from the intent before watch attaches its listeners.
		if (id != null) {
			title_str.setText("编辑常用旅客");
			name_str_edittext.setText(getIntent().getStringExtra("name"));
			telephone_edittext.setText(getIntent().getStringExtra("mobile"));
			documentnumber_edittext.setText(getIntent().getStringExtra("idCard"));
			delete.setVisibility(View.VISIBLE);
		} else {
			title_str.setText("添加常用旅客");
			delete.setVisibility(View.GONE);
		}
		// 有内容时才显示清空按钮
		watch(name_str_edittext, delete_img);
		watch(telephone_edittext, delete_img1);
		watch(documentnumber_edittext, delete_img2);
	}

	private void watch(final EditText editText, final ImageView deleteImg) {
		// Needed because text set before the watcher was attached never reaches afterTextChanged,
		// so prefilled fields would not get their icon updated.
		deleteImg.setVisibility(editText.getText().length() < 1 ? View.GONE : View.VISIBLE);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				deleteImg.setVisibility(s.length() < 1 ? View.GONE : View.VISIBLE);
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.delete_img:
			name_str_edittext.setText("");
			break;
		case R.id.delete_img1:
			telephone_edittext.setText("");
			break;
		case R.id.delete_img2:
			documentnumber_edittext.setText("");
			break;
		case R.id.problem_icon:
			// This hint dialog closes on an outside touch.
			CustomHintDialog dialog = new CustomHintDialog.Builder(mContext).create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			break;
		case R.id.delete:
			DeleteTicketPeopleDialog.Builder builder = new DeleteTicketPeopleDialog.Builder(this);
			builder.setMessage("确定要删除该旅客？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Deletion runs only after confirmation and a network check; without a
					// connection nothing is sent.
					if (InternetUtil.isNetWorking(mContext))
						reqDelete();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			break;
		case R.id.confirm_btn:
			// verify runs first and short-circuits, so the network check happens only for valid
			// input.
			if (verify() && InternetUtil.isNetWorking(mContext))
				req();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks name, phone and ID number in that order and stops at the first failure with a
	 * message, so one problem shows at a time. Values are only trimmed here, but req removes every
	 * space, so " 张 三 " passes as non-empty and is sent as "张三".
	 */
	private boolean verify() {
		if (name_str_edittext.getText().toString().trim().length() == 0) {
			showMessage("姓名不能为空");
			return false;
		}
		String phone = telephone_edittext.getText().toString().trim();
		if (phone.length() == 0) {
			showMessage("手机号不能为空");
			return false;
		} else if (!AppUtil.isMobileNO(phone)) {
			showMessage("手机格式不正确");
			return false;
		}
		String idCard = documentnumber_edittext.getText().toString().trim();
		if (idCard.length() == 0) {
			showMessage("身份证不能为空");
			return false;
		} else if (idCard.length() != 18) {
			showMessage("身份证格式不对");
			return false;
		}
		return true;
	}

	/**
	 * 添加用POST，编辑用PUT到 .../me/passengers/{id}
	 */
	private void req() {
		loadingDialog = LoadingProgressDialog.show(this, "提交中...", false);
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", name_str_edittext.getText().toString().replace(" ", ""));
		params.put("mobile", telephone_edittext.getText().toString().replace(" ", ""));
		params.put("idCard", documentnumber_edittext.getText().toString().replace(" ", ""));
		params.put("cardType", 1);
		JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// Success is judged by the string code "10000", not by the HTTP status. Any other
				// code shows the server message and keeps the form open.
				if (response.optString("code").equals("10000")) {
					showMessage(id != null ? "修改成功！" : "添加成功！");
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

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				loadingDialog.dismiss();
				APPLogger.i("err", String.valueOf(errorResponse));
			}
		};
		// Edit puts to the base URL with the id appended, and add posts to the base URL itself.
		if (id != null) {
			mAsyncHttpHelper.put(this, GlobalConfig.UPDATE_TICKET_OWNER_INFO_URL + id, params, handler);
		} else {
			mAsyncHttpHelper.post(this, GlobalConfig.UPDATE_TICKET_OWNER_INFO_URL, params, handler);
		}
	}

	private void reqDelete() {
		loadingDialog = LoadingProgressDialog.show(this, "提交中...", false);
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> params = new HashMap<String, Object>();
		// Reached only through the delete button, which initWidget shows only when id is non-null,
		// so the URL always ends in an id.
		mAsyncHttpHelper.delete(this, GlobalConfig.UPDATE_TICKET_OWNER_INFO_URL + id, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// Same success rule as req: code "10000" shows a confirmation and closes the
				// screen.
				if (response.optString("code").equals("10000")) {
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

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				loadingDialog.dismiss();
				APPLogger.i("err", String.valueOf(errorResponse));
			}
		});
	}
}
