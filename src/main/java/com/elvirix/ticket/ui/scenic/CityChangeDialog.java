package com.elvirix.ticket.ui.scenic;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.config.GlobalConfig;

/**
 * Activity shown with a dialog layout that asks whether to switch to the city passed in the intent
 * extras.
 */
public class CityChangeDialog extends Activity implements View.OnClickListener {

	private TextView tv_message;
	private Button confirm_btn;// 确定按钮
	private Button cancel_btn;// 取消按钮

	private SharedPreferences preferences;
	private String location_city = "";
	private String cityId;
	private String message = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exitsigndialog);
		init();
		initData();
	}

	public void init() {
		tv_message = (TextView) findViewById(R.id.message);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
		cancel_btn = (Button) findViewById(R.id.cancel_btn);
	}

	private void initData() {
		// The preference file name and keys written below are where the chosen city is kept.
		preferences = this.getSharedPreferences("coolshowticket_sharedpreferences", Activity.MODE_PRIVATE);
		location_city = getIntent().getStringExtra("location_city");
		cityId = getIntent().getStringExtra("cityId");
		message = getIntent().getStringExtra("message");
		// A supplied message replaces the default prompt built from location_city.
		if (message==null) {
			tv_message.setText("系统定位到您在" + location_city + "，需要切换至" + location_city + "吗？");
		} else {
			tv_message.setText(message);
		}

		confirm_btn.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_btn:
			// The name and id are written as separate synchronous commits, to the app's city, the
			// scenic city and the air start city, as every other way of choosing the city does;
			// cancel writes nothing. The city picker below closes on resume and records them in its history.
			preferences.edit().putString("current_city", location_city).commit();
			preferences.edit().putString("current_city_id", cityId).commit();
			preferences.edit().putString("scenicCity", location_city).commit();
			preferences.edit().putString("scenicCityId", cityId).commit();
			preferences.edit().putString("startCity", location_city).commit();
			GlobalConfig.CITYSELECTCLOSE = true;
			finish();
			break;
		case R.id.cancel_btn:
			finish();
			break;
		}
	}

}
