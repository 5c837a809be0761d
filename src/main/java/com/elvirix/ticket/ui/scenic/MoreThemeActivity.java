/*
 * Shows every scenic theme as a list and opens the scenic list for the tapped theme. On creation
 * it sends a parameterless GET to BASE_URL + "subjects", parses the reply with Gson into ThemeList
 * and binds its data to a ThemeAdapter. The circular spinner is replaced by the scroll view only
 * after a reply with a true "success" flag. A tap starts ScenicListActivity with the theme's id as
 * "subjectId" and the stored scenic city id as "cityId". Page visits are reported through Baidu
 * StatService in onResume and onPause.
 */
package com.elvirix.ticket.ui.scenic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.scenic.ThemeAdapter;
import com.elvirix.ticket.bean.scenic.Theme;
import com.elvirix.ticket.bean.scenic.ThemeList;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.elvirix.ticket.common.view.CircularProgress;
import com.elvirix.ticket.common.view.MyListView;
import com.elvirix.ticket.common.view.ReboundScrollView;
import com.elvirix.ticket.config.GlobalConfig;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*更多主题*/
public class MoreThemeActivity extends SwipeBackActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/** 返回键 **/
	private ImageView back_btn;
	private Context context;
	/** 主题 **/
	private MyListView theme_list;
	/** 主题Bean **/
	private ThemeList themeList;
	private AndroidAsyncHttpHelper mAsyncHttpHelper = null;
	/** 主题 **/
	private List<Theme> theme = new ArrayList<Theme>();
	/** 主题adapter **/
	private ThemeAdapter ThemeAdapter = null;
	/** 滑动布局 **/
	private ReboundScrollView scrollview;
	/** 共享参数 **/
	private SharePreferenceUtil sharePreferenceUtil = null;
	/** 圆形进度条 **/
	private CircularProgress loading;

	/**
	 * Unlike screens that set the layout before super.onCreate, this one calls initWidget itself
	 * after the layout is set.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_theme);
		initWidget();
	}

	/** 一些初始化 **/
	public void initWidget() {
		context = this;
		sharePreferenceUtil = new SharePreferenceUtil(context);
		mAsyncHttpHelper = AndroidAsyncHttpHelper
				.getInstance();
		/** 找到相应的控件 **/
		back_btn = (ImageView) findViewById(R.id.back_btn);
		scrollview = (ReboundScrollView) findViewById(R.id.scrollview);
		theme_list = (MyListView) findViewById(R.id.theme_list);
		loading = (CircularProgress) findViewById(R.id.loading);
		/** 防止第一个被选中 **/
		theme_list.setFocusable(false);
		/** 设置监听 **/
		back_btn.setOnClickListener(this);
		// Items can only be tapped once the adapter is set, because before that the list has no
		// rows.
		theme_list.setOnItemClickListener(this);
		/** 得到所有主题 **/
		getAllTheme();
	}

	/**
	 * 各按钮的监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 返回 **/
		case R.id.back_btn:
			finish();
			break;
		}
	}
	/*主题list的item点击事件监听，点击后进入相应的景点列表*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, ScenicListActivity.class);
		// The position indexes the theme field, which holds the same list handed to the adapter,
		// so row and theme stay aligned.
		intent.putExtra("subjectId", theme.get(position).getId());
		// The city id is read from shared preferences at tap time, so a city changed elsewhere is
		// used for the next tap.
		intent.putExtra("cityId", sharePreferenceUtil.getScenicCityId());
		startActivity(intent);
	}
	
	/*得到所有主题*/
	private void getAllTheme() {
		/** 上送的参数 **/
		Map<String, Object> map = new HashMap<String, Object>();
		mAsyncHttpHelper.get(context, GlobalConfig.BASE_URL
				+ "subjects", map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				/** 解析 response **/
				System.out.println("response.toString()------------------->"
						+ response.toString());
				try {
					// A false or missing "success" flag changes nothing, so the spinner keeps
					// showing.
					if (response.optBoolean("success")) {
						Gson gson = new Gson();
						// Gson maps the whole response object onto ThemeList by field name; its
						// data list becomes both the adapter's source and the click lookup list.
						themeList = gson.fromJson(response.toString(),
								ThemeList.class);
						theme = themeList.getData();
						ThemeAdapter = new ThemeAdapter(context, theme);
						theme_list.setAdapter(ThemeAdapter);
						/**
						 * 显示滑动界面布局，隐藏圆形加载进度条
						 */
						scrollview.setVisibility(View.VISIBLE);
						loading.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					// Any parse or binding exception is only printed, leaving the spinner in
					// place.
					e.printStackTrace();
				}
			}

			// Network failures are ignored: no message is shown and the spinner stays visible.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
			}
		});
	}
	/**
	 * 百度统计
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// StatService.onResume here and StatService.onPause below are called in matching lifecycle
		// methods so each visit is measured from resume to pause.
		StatService.onResume(this);
	}

	/**
	 * 百度统计
	 */
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
