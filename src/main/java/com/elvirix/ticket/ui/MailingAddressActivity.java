/*
 * Collects a recipient name, phone, region and street address and saves them to the server. The
 * save either creates a new address or changes the AirAddressinfo passed in the intent. initView
 * picks the mode from the "type" extra and fills the form in edit mode. onClick validates the form
 * and calls req to save, or asks for confirmation and then calls reqDelete. Both requests share
 * loadingDialog and close the screen only when the response reports success.
 */
package com.elvirix.ticket.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.air.AirAddressinfo;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.AppUtil;
import com.elvirix.ticket.common.utils.InternetUtil;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.dialog.DeleteTicketPeopleDialog;
import com.elvirix.ticket.dialog.LoadingProgressDialog;
import com.elvirix.ticket.ui.scenic.SwipeBackActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 添加/编辑收件地址。extra "type" 0：添加；1：编辑，另带 "address"(AirAddressinfo)。
 * 保存或删除后关闭，列表页在 onResume 里重新加载
 */
public class MailingAddressActivity extends SwipeBackActivity implements View.OnClickListener {

	private Context mContext;
	private LoadingProgressDialog loadingDialog;
	// 编辑的地址，添加时为null
	private AirAddressinfo address = null;
	private ImageView ivBack;
	private TextView tvTitle;
	private TextView tvDel;
	private EditText etName;
	private EditText etPhone;
	// 所在地区：省 市 区，用空格隔开
	private EditText etRegion;
	private EditText etAddress;
	private LinearLayout llConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mailing_address);
		mContext = this;
		initView();
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_back_addaddress);
		tvTitle = (TextView) findViewById(R.id.tv_title_add_address);
		tvDel = (TextView) findViewById(R.id.tv_delete_add_address);
		etName = (EditText) findViewById(R.id.et_name_add_address);
		etPhone = (EditText) findViewById(R.id.et_phone_add_address);
		etRegion = (EditText) findViewById(R.id.region);
		etAddress = (EditText) findViewById(R.id.et_address_add_address);
		llConfirm = (LinearLayout) findViewById(R.id.llayout_confirm_add_address);
		ivBack.setOnClickListener(this);
		tvDel.setOnClickListener(this);
		llConfirm.setOnClickListener(this);

		Intent intent = getIntent();
		// Any type other than 1, including a missing extra, opens the add form. In edit mode the
		// region is rebuilt by joining province, city and area with single spaces, the same form
		// that req splits again.
		if (intent.getIntExtra("type", 0) == 1) {
			tvTitle.setText("编辑收件地址");
			address = (AirAddressinfo) intent.getSerializableExtra("address");
			etName.setText(address.getName());
			etPhone.setText(address.getTel());
			etRegion.setText((address.getProvince() + " " + address.getCity() + " " + address.getArea()).trim());
			etAddress.setText(address.getAddress());
			tvDel.setVisibility(View.VISIBLE);
		} else {
			tvTitle.setText("添加收件地址");
			tvDel.setVisibility(View.GONE);
		}
	}

	/**
	 * 添加POST到 me/addresses，编辑PUT到 me/addresses/{addressId}
	 */
	private void req() {
		loadingDialog = LoadingProgressDialog.show(this, "提交中...", false);
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", etName.getText().toString().trim());
		// Spaces are removed from the phone, the same form that onClick checked with isMobileNO,
		// so "138 0000 0000" is sent as "13800000000".
		map.put("tel", etPhone.getText().toString().replace(" ", ""));
		// 地区按空格拆成省、市、区，区可含多段
		String[] region = etRegion.getText().toString().trim().split("\\s+", 3);
		map.put("province", region[0]);
		map.put("city", region.length > 1 ? region[1] : "");
		map.put("area", region.length > 2 ? region[2] : "");
		map.put("address", etAddress.getText().toString().trim());
		JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// The server message is shown whatever the outcome. Only a success flag closes the
				// screen; otherwise the form stays open for correction.
				Toast.makeText(mContext, response.optString("message"), Toast.LENGTH_SHORT).show();
				if (response.optBoolean("success")) {
					finish();
				}
				loadingDialog.dismiss();
				APPLogger.i("返回的数据：", response.toString());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
				loadingDialog.dismiss();
				APPLogger.i("err", responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
				loadingDialog.dismiss();
				APPLogger.i("err", String.valueOf(errorResponse));
			}
		};
		// The mode chosen in initView decides the verb. An existing address is updated at its own
		// id, and a new one is posted to the collection URL.
		if (address != null) {
			mAsyncHttpHelper.put(this, GlobalConfig.AIR_BASE_TEST + "me/addresses/" + address.getAddressId(), map, handler);
		} else {
			mAsyncHttpHelper.post(this, GlobalConfig.AIR_SHOW_ADDRESS, map, handler);
		}
	}

	/**
	 * 删除收件地址
	 */
	private void reqDelete() {
		loadingDialog = LoadingProgressDialog.show(this, "提交中...", false);
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		// Reachable only from the delete button, which initView shows only in edit mode, after it
		// has read address from the intent.
		mAsyncHttpHelper.delete(this, GlobalConfig.AIR_BASE_TEST + "me/addresses/" + address.getAddressId(), map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Toast.makeText(mContext, response.optString("message"), Toast.LENGTH_SHORT).show();
				if (response.optBoolean("success")) {
					finish();
				}
				loadingDialog.dismiss();
				APPLogger.i("返回的数据：", response.toString());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
				loadingDialog.dismiss();
				APPLogger.i("err", responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
				loadingDialog.dismiss();
				APPLogger.i("err", String.valueOf(errorResponse));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_addaddress:
			finish();
			break;
		case R.id.tv_delete_add_address:
			DeleteTicketPeopleDialog.Builder builder = new DeleteTicketPeopleDialog.Builder(this);
			builder.setMessage("确定要删除该地址？");
			// The delete request runs only after the user confirms and a network connection is
			// found; otherwise nothing is sent.
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (InternetUtil.isNetWorking(mContext)) {
						reqDelete();
					}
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
		case R.id.llayout_confirm_add_address:
			// Checks run in order and stop at the first failure with a toast. req is reached only
			// when all four fields pass and the network check succeeds.
			if (etName.getText().toString().trim().length() == 0) {
				Toast.makeText(mContext, "收件人不能为空！", Toast.LENGTH_SHORT).show();
			} else if (!AppUtil.isMobileNO(etPhone.getText().toString().replace(" ", ""))) {
				Toast.makeText(mContext, "手机格式不正确！", Toast.LENGTH_SHORT).show();
			} else if (etRegion.getText().toString().trim().length() == 0) {
				Toast.makeText(mContext, "所在地区不能为空！", Toast.LENGTH_SHORT).show();
			} else if (etAddress.getText().toString().trim().length() == 0) {
				Toast.makeText(mContext, "详细地址不能为空！", Toast.LENGTH_SHORT).show();
			} else if (InternetUtil.isNetWorking(mContext)) {
				req();
			}
			break;
		default:
			break;
		}
	}
}
