/*
 * Shows three inflated pages in a ViewPager, with a row of dots that follows the selected page.
 * Tapping the text on the last page clears the first-launch flag and opens MainActivity.
 */
package com.elvirix.ticket.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvirix.ticket.R;
import com.elvirix.ticket.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：第一次打开时的三页介绍，最后一页进入主界面
 */
public class GuideActivity extends BaseActivity<GuideActivity> {

	private ViewPager viewpager;
	private LinearLayout ll;
	private List<View> views = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view comes before super.onCreate, so the views exist if the base class looks
		// them up while it is creating.
		setContentView(R.layout.activity_guide);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initWidget() {
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		ll = (LinearLayout) findViewById(R.id.ll);
		LayoutInflater inflater = LayoutInflater.from(this);
		views.add(inflater.inflate(R.layout.what_new_one, null));
		views.add(inflater.inflate(R.layout.what_new_two, null));
		views.add(inflater.inflate(R.layout.what_new_three, null));
		// Only the last page gets a click target; views.get(2) relies on exactly three pages being
		// added above.
		views.get(2).findViewById(R.id.guide_three_text).setOnClickListener(this);
		// One dot per page, so adding a page also adds a dot; the padding is in raw pixels.
		for (int i = 0; i < views.size(); i++) {
			ImageView dot = new ImageView(this);
			dot.setPadding(8, 0, 8, 0);
			ll.addView(dot);
		}
		// Lights the first dot by hand, since the page listener is attached only after the adapter
		// shows page 0.
		selectDot(0);
		viewpager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Pages are created once and reused: each is added when the pager needs it and
				// removed in destroyItem, so a view is never in the container twice.
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(views.get(position));
			}
		});
		viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
	}

	private void selectDot(int position) {
		for (int i = 0; i < ll.getChildCount(); i++) {
			((ImageView) ll.getChildAt(i)).setImageResource(i == position ? R.drawable.guide_dot_select
					: R.drawable.guide_dot_normal);
		}
	}

	@Override
	public void widgetClick(View v) {
		if (v.getId() == R.id.guide_three_text) {
			sharePreferenceUtil.setIsFirst(false);
			startIntent(MainActivity.class, null, true);
		}
	}
}
