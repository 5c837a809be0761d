/*
 * Lets the user pick exactly the required number of ticket holders from a server-fetched list and
 * hands the chosen holders back to the caller. The caller supplies the required count, a contact
 * flag and the holders it already chose; each time the screen resumes, the list is fetched again,
 * earlier choices are marked in it, and the caller's selection is matched against the fresh data.
 * The adapter reports selection changes through getSelectNum. Confirm, back and the back key all
 * end the screen with result code 1000 and the selection under "list".
 */
package com.elvirix.ticket.ui.scenic;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.scenic.TicketOwnerListAdapter;
import com.elvirix.ticket.bean.scenic.TickerOwner;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.base.BaseActivity;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.dialog.LoadingProgressDialog;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择取票人界面
 * 
 */
public class SelectTicketOwnerActivity extends BaseActivity<SelectTicketOwnerActivity>
		implements TicketOwnerListAdapter.onSelectNumChangeListener {

	private ImageView back_btn;
	private RelativeLayout rlayout_button;
	private TextView tv_confirm, tv_number, tv_currnum, tv_flag;

	private PullToRefreshListView lv_list;
	private TicketOwnerListAdapter adapter;
	private List<TickerOwner> list = new ArrayList<TickerOwner>();
	// 已经在订单中选中的list
	private List<TickerOwner> isSelectList = new ArrayList<TickerOwner>();

	/**
	 * initWidget passes this and isOnlyOneContact to the adapter, so both must be read from the
	 * intent before it runs.
	 */
	private int isNeedSelectMax = 0; // 需要选择的数量
	private String isOnlyOneContact = null;// 是否只有一个联系人

	@Override
	protected void onCreate(Bundle arg0) {
		isNeedSelectMax = getIntent().getIntExtra("isNeedSelectMax", 0);
		isOnlyOneContact = getIntent().getStringExtra("isOnlyOneContact");
		isSelectList = (List<TickerOwner>) getIntent().getSerializableExtra("isSelectList");
		setContentView(R.layout.activity_select_ticket_owner);
		super.onCreate(arg0);
	}

	@Override
	public void initWidget() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		rlayout_button = (RelativeLayout) findViewById(R.id.rlayout_button);
		rlayout_button.setOnClickListener(this);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(this);
		// Confirm starts dimmed and is only brightened by getSelectNum once the count matches;
		// taps are still handled, and getSelectList does the real check.
		tv_confirm.setAlpha(0.3f);

		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_currnum = (TextView) findViewById(R.id.tv_currnum);
		tv_flag = (TextView) findViewById(R.id.tv_flag);
		lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
		// Pull-to-refresh is off; the list is loaded by req() from onResume instead.
		lv_list.setMode(PullToRefreshBase.Mode.DISABLED);
		adapter = new TicketOwnerListAdapter(this, list, isNeedSelectMax, isOnlyOneContact);
		lv_list.setAdapter(adapter);
		adapter.setOnSelectNumChangeListener(this);
	}

	@Override
	protected void onResume() {
		// 请求
		req();
		// Reloading on every resume also picks up holders added or changed in
		// EditTicketOwnerActivity after the user returns from it.
		super.onResume();
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// 返回已经选中的list
			Intent mIntent = new Intent();
			// The back path returns isSelectList as it stands, without reading the current
			// checkboxes.
			mIntent.putExtra("list", (Serializable) isSelectList);
			setResult(1000, mIntent);
			finish();
			break;
		case R.id.tv_confirm:
			// getSelectList rebuilds isSelectList even when it returns false, so a later back
			// press returns that partial selection.
			boolean temp = getSelectList();
			if (temp) {
				Intent mIntent2 = new Intent();
				mIntent2.putExtra("list", (Serializable) isSelectList);
				setResult(1000, mIntent2);
				finish();
			} else {
				Toast.makeText(mContext, "请正确选择取票人!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rlayout_button:
			Intent intent = new Intent();
			intent.setClass(this, EditTicketOwnerActivity.class);
			intent.putExtra("isOnlyOneContact", isOnlyOneContact);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/** 监听返回键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回已经选中的list
			Intent mIntent = new Intent();
			mIntent.putExtra("list", (Serializable) isSelectList);
			setResult(1000, mIntent);
			finish();
			// The back key is consumed here: the selection is returned and the screen finishes
			// instead of running the default back handling.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// 请求
	private void req() {
		LoadingProgressDialog.show(this, "正在请求数据");
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		mAsyncHttpHelper.get(this, GlobalConfig.GET_TICKET_OWNER_LIST_URL, map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

				try {
					String code = response.optString("code");
					// The list is rebuilt only when code is "10000"; otherwise the old rows stay,
					// but the adapter is still notified and the dialog dismissed.
					if (code.equals("10000")) {
						Gson gson = new Gson();

						list.clear();
						JSONArray array = response.optJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							TickerOwner temp = gson.fromJson(array.getString(i), TickerOwner.class);
							// A fetched holder starts selected if its id matches one the caller
							// passed in.
							for (int j = 0; j < isSelectList.size(); j++) {
								if (isSelectList.get(j).getId().equals(temp.getId())) {
									temp.setIsSelect(true);
									break;
								}
							}
							list.add(temp);
						}
						// Example: the caller chose ids A and C and the server returns A and B; A
						// is shown selected, C is dropped from isSelectList and A takes the
						// server's name, ID card and mobile.
						updateIsSelectList();
					}
					adapter.notifyDataSetChanged();
					lv_list.onRefreshComplete();
					LoadingProgressDialog.dismissDialog();

				} catch (Exception e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
					lv_list.onRefreshComplete();
					LoadingProgressDialog.dismissDialog();
				}
				APPLogger.i("返回的数据：", response.toString());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				APPLogger.i("err", responseString);
				lv_list.onRefreshComplete();
				LoadingProgressDialog.dismissDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// The JSON error body is turned into a string so both failure paths share one
				// handler.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});

	}

	public void updateFlag() {
	}

	// 获取所有已经选中的list
	private boolean getSelectList() {
		if (isSelectList != null) {
			isSelectList.clear();
		} else {
			isSelectList = new ArrayList<TickerOwner>();
		}
		for (int i = 0; i < list.size(); i++) {
			TickerOwner temp = list.get(i);
			if (temp.getIsSelect()) {
				isSelectList.add(temp);
			}
		}
		// Example: with isNeedSelectMax 2 and one row selected this returns false and confirm
		// shows a toast instead of finishing.
		return isSelectList.size() == isNeedSelectMax;
	}

	// 根据先前选中，检查并更改isSlectList
	private void updateIsSelectList() {
		// Walking backwards lets remove(i) run without shifting the entries still to be checked.
		for (int i = isSelectList.size() - 1; i >= 0; i--) {
			boolean isExist = false;
			TickerOwner temp = isSelectList.get(i);
			String tempId = temp.getId();
			for (int j = 0; j < list.size(); j++) {
				if (tempId.equals(list.get(j).getId())) {
					// 都存在，则使用新数据
					temp.setIdCard(list.get(j).getIdCard());
					temp.setName(list.get(j).getName());
					temp.setMobile(list.get(j).getMobile());
					isExist = true;
					break;
				}
			}
			if (!isExist) {
				// 不存在则删除
				isSelectList.remove(i);
			}
		}
	}

	/** 当选中数量发送变化时执行 */
	@Override
	public void getSelectNum(int num) {
		tv_number.setText(isNeedSelectMax + "");
		// The counter reads selected over required, e.g. "1/2".
		tv_currnum.setText(num + "/" + isNeedSelectMax);
		if (num == isNeedSelectMax) {
			tv_confirm.setAlpha(1.0f);
		} else {
			tv_confirm.setAlpha(0.3f);
		}
	}

}
