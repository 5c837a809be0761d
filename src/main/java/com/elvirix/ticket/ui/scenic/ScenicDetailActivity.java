/*
 * Shows one attraction's details: the id from the launching intent is used to fetch ticket data,
 * which fills the header (image, title, picture count) and both pages of a two-page pager (tickets
 * and introduction). The pager's height is set by hand from the measured height of the current
 * page, so the enclosing FixedHeaderScrollView can scroll the whole screen. Swiping between pages
 * stays off until setFinishLoad is called. Tabs and swipes both go through the pager, and
 * onPageSelected keeps the tab colours, underline and height in step with the selected page.
 */
package com.elvirix.ticket.ui.scenic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.scenic.ScenicDetail;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.view.FixedHeaderScrollView;
import com.elvirix.ticket.common.view.MyBaseViewPager;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.config.ImageLoaderConfig;
import com.elvirix.ticket.ui.scenic.fragment.ScenicIntroduceFragment;
import com.elvirix.ticket.ui.scenic.fragment.TicketFragment;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ScenicDetailActivity extends FragmentActivity implements View.OnClickListener {
	private String id;
	private Context context;
	private ImageView back_btn, iv_header;
	private TextView tv_scenic_title, tv_title, tv_header_weather, tv_page_sum, tv_tab0, tv_tab1;
	private ImageView img_bottom_line, img_bottom_line_right;
	private MyBaseViewPager viewPager;

	private Fragment fragment0,fragment1;

	private LinearLayout ll_header;
	private FixedHeaderScrollView scrollView;
	private ScenicDetail detail;
	/**
	 * Index of the selected page, set in onPageSelected; setFinishLoad reads it to decide whether
	 * page 1 needs resizing.
	 */
	private int currIndex = 0;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	/**
	 * Starts false, so initView turns swiping off; only setFinishLoad turns it back on.
	 */
	private boolean isFinishLoad = false; // 是否加载完成

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_scenic_detail);
		id = getIntent().getStringExtra("id");
		// Passing null instead of savedInstanceState means no saved fragment state is restored, so
		// the pager always starts from the two fragments created in initView.
		super.onCreate(null);
		
		context = this;
		initView();
		// Runs after initView because the response callback writes into the views and fragments
		// that initView creates.
		reqData();
	}

	private void initView() {
		scrollView = (FixedHeaderScrollView) findViewById(R.id.fixedHeaderScrollView);
		scrollView.setHeaderView(findViewById(R.id.ll_header));

		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		iv_header = (ImageView) findViewById(R.id.iv_header);
		iv_header.setOnClickListener(this);
		tv_scenic_title = (TextView) findViewById(R.id.tv_scenic_title);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_header_weather = (TextView) findViewById(R.id.tv_header_weather);
		tv_page_sum = (TextView) findViewById(R.id.tv_page_sum);
		img_bottom_line = (ImageView) findViewById(R.id.img_bottom_line);
		img_bottom_line_right = (ImageView) findViewById(R.id.img_bottom_line_right);

		tv_tab0 = (TextView) findViewById(R.id.tv_tab0);
		tv_tab0.setOnClickListener(this);
		tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
		tv_tab1.setOnClickListener(this);

		viewPager = (MyBaseViewPager) findViewById(R.id.viewPager);
		fragment0 = new TicketFragment(this);
		fragment1 = new ScenicIntroduceFragment(this);
		// List order sets page order: index 0 is the ticket page and index 1 the introduction,
		// which the tabs, casts and currIndex checks all assume.
		fragmentList.add(fragment0);
		fragmentList.add(fragment1);
		viewPager.setAdapter(new MyViewPageAdapter(getSupportFragmentManager(), fragmentList));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setScrollable(isFinishLoad);
	}

	/**
	 * 动态计算viewPager高度
	 */
	public void resetViewPagerHeight(int position) {
		// getChildAt reads the pager's child views by index; a null child, meaning nothing is laid
		// out yet, leaves the height unchanged.
		View temp = viewPager.getChildAt(position);
		View child = temp;
		if (child != null) {
			// 通知该View重新Measure它的高和宽
			child.measure(0, 0);

			int h = child.getMeasuredHeight(); // 获取fragment view的measure
												// 的高
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
			// Adds 100 px of slack: a page that measures 800 px makes the pager 900 px tall.
			params.height = h + 100;
			viewPager.setLayoutParams(params);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.iv_header:
			// The gallery opens only when at least one thumbnail exists; before the request
			// returns, detail is null and taps do nothing.
			if (detail != null && detail.getThumbnails() != null && detail.getThumbnails().size() > 0) {
				Intent intent = new Intent(this, ScenicImageListActivity.class);
				intent.putStringArrayListExtra("urls", (ArrayList<String>) detail.getThumbnails());
				intent.putStringArrayListExtra("bigUrls", (ArrayList<String>) detail.getPictures());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			break;
		case R.id.tv_tab0:
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv_tab1:
			viewPager.setCurrentItem(1);
			break;

		default:
			break;
		}
	}

	/**
	 * 获取景区数据
	 */
	private void reqData() {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		// Builds BASE_URL + "attractions/" + id + "/tickets"; the empty map means no query
		// parameters are sent.
		String url = GlobalConfig.BASE_URL + "attractions/" + id + "/tickets";

		final Map<String, Object> map = new HashMap<String, Object>();
		mAsyncHttpHelper.get(this, url, map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				int sum = 0;
				System.out.println("景区数据" + response.toString());
				try {
					// Only code 10000 fills the screen; any other code shows the server's message
					// as a toast.
					if (response.optInt("code") == 10000) {
						Gson gson = new Gson();
						detail = gson.fromJson(response.optString("data"), ScenicDetail.class);
						System.out.println("detail" + detail);
						String url = detail.getIcon();
						ImageLoader.getInstance().displayImage(url, iv_header,
								ImageLoaderConfig.getInitConfigOptions(R.drawable.home_ad_normal));

						// sum stays 0 when the list is null, so the label reads "0张" instead of
						// failing.
						if (detail.getThumbnails() != null) {
							sum = detail.getThumbnails().size();
						}
						tv_page_sum.setText(sum + "张");
						tv_title.setText(detail.getTitle());
						tv_scenic_title.setText(detail.getTitle());
						
						((TicketFragment) fragment0).initData(detail);
						((ScenicIntroduceFragment) fragment1).initData(detail);
						// Page 0 is resized right after its data arrives because it is the page
						// shown first.
						resetViewPagerHeight(0);

					} else {
						Toast.makeText(context, response.optString("message"), 2000).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				APPLogger.i("景区详情返回的数据：", response.toString());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				APPLogger.i("err", responseString);
				Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Forwards JSON failures to the string handler; String.valueOf turns a null
				// errorResponse into "null", so both failure paths log and toast the same way.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}

		});
	}


	/**
	 * Serves pages straight from the list it is given, so the count and order follow fragmentList.
	 */
	class MyViewPageAdapter extends FragmentPagerAdapter {
		List<Fragment> listViews;

		MyViewPageAdapter(FragmentManager fm, List<Fragment> listViews) {
			super(fm);
			this.listViews = listViews;
		}

		@Override
		public int getCount() {
			return listViews.size();
		}

		@Override
		public Fragment getItem(int position) {
			return listViews.get(position);
		}
	}

	/**
	 * 修改天气
	 */
	public void updateWeather(String info) {
		tv_header_weather.setText(info);
	}

	/**
	 * Turns swiping on; if the user is already on page 1, that page is measured again, since its
	 * content may have grown once loading finished.
	 */
	public void setFinishLoad() {
		isFinishLoad = true;
		viewPager.setScrollable(isFinishLoad);
		if (currIndex == 1) {
			resetViewPagerHeight(1);
		}

	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		// 页面选择事件处理
		@Override
		public void onPageSelected(int position) {
			// Resizes before recording currIndex, so the height follows the newly selected page.
			resetViewPagerHeight(position);
			scrollView.resetView();
			currIndex = position; // 当前页索引值
			// Page 0 highlights the left tab and underline; any other position highlights the
			// right ones.
			if (currIndex == 0) {
				tv_tab0.setTextColor(context.getResources().getColor(R.color.login_tab_text_select));
				tv_tab1.setTextColor(context.getResources().getColor(R.color.login_tab_text_normal));
				img_bottom_line.setVisibility(View.VISIBLE);
				img_bottom_line_right.setVisibility(View.INVISIBLE);
			} else {
				tv_tab1.setTextColor(context.getResources().getColor(R.color.login_tab_text_select));
				tv_tab0.setTextColor(context.getResources().getColor(R.color.login_tab_text_normal));
				img_bottom_line.setVisibility(View.INVISIBLE);
				img_bottom_line_right.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// StatService.onResume here pairs with StatService.onPause in onPause, so the statistics
		// SDK sees when the page is visible.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
