/*
 * Builds a scrolling calendar of six months from the current month. It marks today, past days, the
 * preselected date and any known lowest price for each day. onCreate reads the extras and indexes
 * the price list by date string. initView adds one block per month through addMonth, which creates
 * a cell for each day with getDayView. Tapping a selectable day returns its year, month and day as
 * the activity result and closes the screen.
 */
package com.elvirix.ticket.ui.air;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.air.AirCalendarInfo;
import com.elvirix.ticket.common.utils.AppUtil;
import com.elvirix.ticket.ui.scenic.SwipeBackActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 机票选择出发日期
 * canlendarType 0：机票首页，返回 resultCode 500；1：航班列表，带低价日历 listCalendar，返回 501。
 * 返回 selectYear、selectMonth（从0起）、selectDay
 */
public class AirSelectDateActivity extends SwipeBackActivity implements View.OnClickListener {

	/** 从本月起显示的月数 */
	private static final int MONTHS = 6;

	private Context mContext;
	private ImageView ivBack;
	private LinearLayout llContent;
	private int canlendarType = 0;
	// 当前已选的日期
	private Calendar selectCalendar;
	// 日期 -> 当天最低价
	private Map<String, String> prices = new HashMap<String, String>();
	private Calendar today;
	/**
	 * Price keys must use this same yyyy-MM-dd form, or no price is shown for that day.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_air_select_date);
		mContext = this;
		Intent intent = getIntent();
		canlendarType = intent.getIntExtra("canlendarType", 0);
		// Null when no date was passed, in which case no cell is highlighted.
		selectCalendar = (Calendar) intent.getSerializableExtra("selectcalendar");
		List<AirCalendarInfo> listCalendar = (List<AirCalendarInfo>) intent.getSerializableExtra("listCalendar");
		// Without a list the map stays empty and cells show no price. A repeated date keeps the
		// last price put.
		if (listCalendar != null) {
			for (AirCalendarInfo info : listCalendar) {
				prices.put(info.getDate(), info.getPrice());
			}
		}
		initView();
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_back_air_selectdate);
		ivBack.setOnClickListener(this);
		llContent = (LinearLayout) findViewById(R.id.ll_content_air_selectdate);
		today = Calendar.getInstance();
		Calendar month = Calendar.getInstance();
		// Starting on the first keeps adding one month from drifting (the 31st would shift to a
		// shorter month's end). It also gives addMonth the weekday of each month's first day.
		month.set(Calendar.DAY_OF_MONTH, 1);
		for (int i = 0; i < MONTHS; i++) {
			addMonth(month);
			month.add(Calendar.MONTH, 1);
		}
	}

	/**
	 * 一个月：月份标题加按周排的日子（周日开头）
	 */
	private void addMonth(Calendar month) {
		View head = LayoutInflater.from(mContext).inflate(R.layout.date_pick_head, llContent, false);
		((TextView) head.findViewById(R.id.tv_cal_year)).setText(month.get(Calendar.YEAR) + "年");
		((TextView) head.findViewById(R.id.tv_cal_month)).setText((month.get(Calendar.MONTH) + 1) + "月");
		llContent.addView(head);
		// Cloned so setting days here leaves the caller's month on the 1st for its next increment.
		Calendar day = (Calendar) month.clone();
		// Number of blank cells before the 1st: a Sunday start gives 0, a Saturday start gives 6.
		int offset = day.get(Calendar.DAY_OF_WEEK) - 1;
		int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
		LinearLayout week = null;
		// Runs until all days are placed and the last row is full. A 31-day month starting on a
		// Wednesday has offset 3, so 34 cells are needed. The loop stops at 35, giving five rows
		// with one trailing blank.
		for (int i = 0; i < offset + days || i % 7 != 0; i++) {
			if (i % 7 == 0) {
				week = new LinearLayout(mContext);
				llContent.addView(week);
			}
			if (i < offset || i >= offset + days) {
				// Blank cells take the same weight as day cells, so the columns line up across
				// rows.
				week.addView(new View(mContext), new LinearLayout.LayoutParams(0, 1, 1));
			} else {
				day.set(Calendar.DAY_OF_MONTH, i - offset + 1);
				// Each cell gets its own copy because its click listener keeps the date after day
				// moves on.
				week.addView(getDayView((Calendar) day.clone()));
			}
		}
	}

	private View getDayView(final Calendar day) {
		LinearLayout cell = new LinearLayout(mContext);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER);
		cell.setLayoutParams(new LinearLayout.LayoutParams(0, AppUtil.dip2px(mContext, 52), 1));
		TextView tvDay = new TextView(mContext);
		tvDay.setText(day.get(Calendar.DAY_OF_MONTH) + "");
		tvDay.setTextSize(15);
		TextView tvPrice = new TextView(mContext);
		tvPrice.setTextSize(11);
		cell.addView(tvDay);
		cell.addView(tvPrice);
		if (isSameDay(day, today)) {
			tvDay.setText("今天");
		}
		String price = prices.get(sdf.format(day.getTime()));
		if (price != null) {
			tvPrice.setText("¥" + price);
		}
		// before compares exact instants, and today holds the current time, so an earlier hour of
		// today would count as before; the isSameDay check keeps today selectable. Past days
		// return before a listener is set, so tapping them does nothing.
		if (day.before(today) && !isSameDay(day, today)) {
			// 今天以前不可选
			tvDay.setTextColor(getResources().getColor(R.color.calendar_color_gray));
			return cell;
		}
		if (selectCalendar != null && isSameDay(day, selectCalendar)) {
			cell.setBackgroundResource(R.drawable.calendar_red_bg);
			tvDay.setTextColor(getResources().getColor(R.color.calendar_color_white));
			tvPrice.setTextColor(getResources().getColor(R.color.calendar_color_white));
		} else {
			tvDay.setTextColor(getResources().getColor(R.color.calendar_color_black));
			tvPrice.setTextColor(getResources().getColor(R.color.calendar_color_orange));
		}
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("selectYear", day.get(Calendar.YEAR));
				data.putExtra("selectMonth", day.get(Calendar.MONTH));
				data.putExtra("selectDay", day.get(Calendar.DAY_OF_MONTH));
				// Type 0 gives result code 500 and any other type gives 501. The month is sent
				// zero-based, as Calendar gives it.
				setResult(canlendarType == 0 ? 500 : 501, data);
				finish();
			}
		});
		return cell;
	}

	private boolean isSameDay(Calendar a, Calendar b) {
		// Comparing year and day of year ignores the time of day.
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_air_selectdate:
			finish();
			break;
		default:
			break;
		}
	}
}
