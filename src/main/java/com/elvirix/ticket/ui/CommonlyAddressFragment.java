/*
 * Loads the user's saved mailing addresses from the server each time the fragment resumes and
 * shows them in a list. Tapping a row opens MailingAddressActivity with type 1 and the chosen
 * AirAddressinfo, while the add row opens it with type 0. The server response fills listAddress,
 * and the same list feeds both the adapter and the row-click lookup, so row positions line up with
 * entries. An empty result shows a toast, hides the list and its divider, and a handler cancels
 * the toast after one second.
 */
package com.elvirix.ticket.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.AddressAdapter;
import com.elvirix.ticket.bean.air.AirAddressinfo;
import com.elvirix.ticket.common.base.BaseFragment;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.view.MyListView;
import com.elvirix.ticket.config.GlobalConfig;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class CommonlyAddressFragment extends BaseFragment {

	private Context mContext;
	private RelativeLayout add_address_rl;
	private View address_line;
	private MyListView lvAddress;
	private Toast toast;
	private List<AirAddressinfo> listAddress = new ArrayList<AirAddressinfo>();
	private AddressAdapter adapter;

	/**
	 * The context is kept for building intents, toasts and the adapter. The row click also casts
	 * it to Activity, so it must be an Activity.
	 */
	public CommonlyAddressFragment(Context mContext) {
		super(mContext);
		this.mContext = mContext;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.commonly_address_fragment, null);
		findViewById();
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume makes the list reflect any changes made in
		// MailingAddressActivity once the user comes back.
		getData();
		StatService.onResume(this);
	}

	@Override
	protected void findViewById() {
		add_address_rl = (RelativeLayout) findViewById(R.id.add_address_rl);
		add_address_rl.setOnClickListener(this);
		address_line = (View) findViewById(R.id.address_line);
		lvAddress = (MyListView) findViewById(R.id.lv_passenger_commoninfo);
		lvAddress.setFocusable(false);
		lvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// position indexes listAddress, the same list instance passed to the adapter, so
				// the clicked row and the entry match.
				AirAddressinfo airAddressinfo = listAddress.get(position);
				Intent intent = new Intent(mContext, MailingAddressActivity.class);
				// The address travels as an intent extra, so AirAddressinfo must be Serializable
				// or Parcelable for this putExtra overload to compile.
				intent.putExtra("address", airAddressinfo);
				intent.putExtra("type", 1);
				// 功能描述:点击一个列表传值到下一个页面
				mContext.startActivity(intent);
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
		case R.id.add_address_rl:
			Intent intent = new Intent();
			// Type 0 marks a new address, whereas the row click passes type 1 together with an
			// existing address. Unlike the row click, this launch sets no slide animation.
			intent.putExtra("type", 0);
			intent.setClass(mContext, MailingAddressActivity.class);
			startActivity(intent);
			break;
		}
	}

	private void getData() {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		// The empty map sends the request with no query parameters.
		Map<String, Object> map = new HashMap<String, Object>();
		mAsyncHttpHelper.get(mContext, GlobalConfig.AIR_SHOW_ADDRESS, map, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Gson gsonGet = new Gson();
				JSONArray data = response.optJSONArray("data");
				// optJSONArray returns null when "data" is missing or is not an array, so that
				// case also takes the empty branch.
				if (data == null || data.length() == 0 || data.toString().equals("[]")) {
					toast = Toast.makeText(mContext, "获取联系人为空", Toast.LENGTH_SHORT);
					toast.show();
					// Posts message 1 with a 1000 ms delay. The handler cancels whichever toast
					// the field holds at that moment, whatever the message code.
					mHandler.sendEmptyMessageDelayed(1, 1000);
					address_line.setVisibility(View.GONE);
					lvAddress.setVisibility(View.GONE);
				} else {
					try {
						// Clearing first keeps repeated resumes from appending duplicate entries.
						listAddress.clear();
						for (int i = 0; i < data.length(); i++) {
							// Each element is turned back into a JSON string and parsed with Gson
							// into an AirAddressinfo.
							AirAddressinfo addressinfo = gsonGet.fromJson(data.getString(i), AirAddressinfo.class);
							listAddress.add(addressinfo);
						}
						adapter = new AddressAdapter(mContext, listAddress);
						lvAddress.setAdapter(adapter);
						address_line.setVisibility(View.VISIBLE);
						lvAddress.setVisibility(View.VISIBLE);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}

			// A failed request changes nothing, so the list keeps whatever it last showed.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

			}

		});
	}

	/**
	 * The handler is created with the fragment, on the thread that builds it, and its only job is
	 * to hide the empty-list toast.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			toast.cancel();
		}
	};

}
