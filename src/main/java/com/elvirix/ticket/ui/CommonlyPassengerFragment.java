/*
 * Fetches the user's frequent passengers from BASE_URL + "me/passengers" on every resume and shows
 * them in a list. The response replaces the list field wholesale, and both the adapter and the
 * row-click handler read that list. Tapping a row opens AddOrEditTravellerActivity in "edit" mode
 * with the passenger's id, name, mobile and idCard. The add row opens the same screen in "add"
 * mode, unless 20 passengers are loaded, in which case a one-button dialog explains the limit
 * instead.
 */
package com.elvirix.ticket.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.scenic.TicketPeopleAdapter;
import com.elvirix.ticket.bean.scenic.TickerOwner;
import com.elvirix.ticket.bean.scenic.TicketPeopleInfo;
import com.elvirix.ticket.common.base.BaseFragment;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.view.MyListView;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.dialog.OneButtonDialog;
import com.elvirix.ticket.ui.scenic.AddOrEditTravellerActivity;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class CommonlyPassengerFragment extends BaseFragment {

	private Context mContext;
	private RelativeLayout add_traveller_btn;
	private RelativeLayout add_lk;
	private RelativeLayout add_address_btn;
	private TicketPeopleInfo ticketPeopleInfo;
	private MyListView all_ticket_list;
	private MyListView all_address_list;
	private View ticket_line;
	private View address_line;
	private TicketPeopleAdapter ticketPeopleAdapter = null;
	private List<TickerOwner> list = new ArrayList<TickerOwner>();
	private AndroidAsyncHttpHelper mAsyncHttpHelper = null;
	private Intent intent = null;

	public CommonlyPassengerFragment(Context mContext) {
		super(mContext);
		this.mContext = mContext;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.layout_travellers_list, null);
		findViewById();
		return mView;

	}

	@Override
	protected void findViewById() {
		// The HTTP helper is fetched here because onCreateView runs before onResume, and
		// getTicketPeople relies on it being set by then.
		mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		add_traveller_btn = (RelativeLayout) findViewById(R.id.add_traveller_btn);
		ticket_line = (View) findViewById(R.id.ticket_line);
		all_ticket_list = (MyListView) findViewById(R.id.all_ticket_list);
		all_ticket_list.setFocusable(false);
		add_traveller_btn.setOnClickListener(this);
		add_lk = (RelativeLayout) findViewById(R.id.add_lk);
		add_lk.setOnClickListener(this);
		all_ticket_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the clicked position in list, the same instance handed to the adapter.
				// The passenger's fields are sent as separate extras, not as one object.
				intent = new Intent(mContext, AddOrEditTravellerActivity.class);
				intent.putExtra("traveller_type", "edit");
				intent.putExtra("id", list.get(arg2).getId());
				intent.putExtra("name", list.get(arg2).getName());
				intent.putExtra("mobile", list.get(arg2).getMobile());
				intent.putExtra("idCard", list.get(arg2).getIdCard());
				startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	@Override
	protected void init() {

	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		// 添加常用旅客
		case R.id.add_lk:
			// The null check covers a response whose data field parsed to null. When exactly 20
			// passengers are loaded, the limit dialog shows instead of the add screen.
			if (list != null && list.size() == 20) {
				OneButtonDialog dialog = new OneButtonDialog(mContext, R.style.mystyle, R.layout.onebuttondialog,
						"最多可添加20个常用旅客信息\n请删除不常用旅客信息", "确定");
				// Touches outside the dialog do not close it, so the user must press its single
				// button.
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			} else {
				intent = new Intent(mContext, AddOrEditTravellerActivity.class);
				intent.putExtra("traveller_type", "add");
				startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 获取顾客列表
	 */
	private void getTicketPeople() {
		Map<String, Object> map = new HashMap<String, Object>();
		mAsyncHttpHelper.get(mContext, GlobalConfig.BASE_URL + "me/passengers", map, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, JSONObject arg2) {
				try {
					// optBoolean yields false when "success" is absent, which routes that case to
					// the message toast.
					if (arg2.optBoolean("success")) {// 获取数据成功

						Gson gson = new Gson();
						// The whole response is parsed into TicketPeopleInfo, and list is then
						// replaced by its data, which may be null or empty.
						ticketPeopleInfo = gson.fromJson(arg2.toString(), TicketPeopleInfo.class);
						list = ticketPeopleInfo.getData();
						// An empty result hides the list and its divider but keeps any previous
						// adapter attached.
						if (list == null || list.size() <= 0) {
							all_ticket_list.setVisibility(View.GONE);
							ticket_line.setVisibility(View.GONE);
						} else {

							ticketPeopleAdapter = new TicketPeopleAdapter(mContext, list);
							all_ticket_list.setVisibility(View.VISIBLE);
							ticket_line.setVisibility(View.VISIBLE);
							all_ticket_list.setAdapter(ticketPeopleAdapter);
						}
					} else {
						// optString returns an empty string when "message" is absent, so the toast
						// may show no text.
						Toast.makeText(mContext, arg2.optString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Any exception while parsing or updating views is only logged, and the screen
					// keeps its previous state.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

			}

		});

	}

	@Override
	public void onResume() {
		// The request starts on every resume, so edits or additions made in
		// AddOrEditTravellerActivity appear on return.
		getTicketPeople();
		super.onResume();
		// 统计
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		// Paired with the StatService.onResume call so the analytics service sees this fragment's
		// visible period.
		super.onPause();
		// 统计
		StatService.onPause(this);
	}
}
