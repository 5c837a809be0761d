/*
 * Builds a scrollable price calendar by hand inside ll_content: a header and week rows for each
 * month from the sale start to the sale end. The price list becomes a date-to-price map. Each day
 * cell looks up its own yyyy-MM-dd string in that map, and a cell that finds a price is made
 * clickable and returns its date and price. The same formatter builds the map lookups and the
 * cells, so the list's dates only match when written in that pattern.
 */
package com.elvirix.ticket.ui.scenic;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.scenic.CalenderPrice;
import com.elvirix.ticket.common.base.BaseActivity;
import com.elvirix.ticket.common.utils.AppUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 门票价格日历：按月列出 startAt 到 endAt 的每一天，有价格的日子可选，
 * 选中后以 resultCode 1001 带回 "date"(yyyy-MM-dd) 和 "price"
 */
public class SelectPriceCalendarActivity extends BaseActivity<SelectPriceCalendarActivity> {

	private ImageView iv_back_selectdate;
	private LinearLayout ll_content;
	private ArrayList<CalenderPrice> priceList;
	/** 日期 -> 当天价格 */
	private Map<String, String> prices = new HashMap<String, String>();
	/**
	 * A single shared formatter, used for parsing the bounds and for formatting every cell's date
	 * key.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The list comes from the intent extra "price" and is read before the layout is set, so
		// initWidget can use it.
		priceList = (ArrayList<CalenderPrice>) getIntent().getSerializableExtra("price");
		setContentView(R.layout.activity_select_date);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initWidget() {
		iv_back_selectdate = (ImageView) findViewById(R.id.iv_back_selectdate);
		iv_back_selectdate.setOnClickListener(this);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		// If two entries share a date, the later one's price is kept.
		for (CalenderPrice p : priceList) {
			prices.put(p.getDate(), p.getPrice());
		}
		// 售卖期没给时用价格表的首尾日期
		Calendar start = getCalendar(getIntent().getStringExtra("startAt"), priceList.get(0).getDate());
		Calendar end = getCalendar(getIntent().getStringExtra("endAt"), priceList.get(priceList.size() - 1).getDate());
		// Both bounds are moved to the 1st so the loop compares whole months. For example, a start
		// on the 20th of one month and an end on the 3rd of the next give two months.
		start.set(Calendar.DAY_OF_MONTH, 1);
		end.set(Calendar.DAY_OF_MONTH, 1);
		// not-after includes the end month itself. addMonth works on a clone, so only this loop
		// advances start.
		while (!start.after(end)) {
			addMonth(start);
			start.add(Calendar.MONTH, 1);
		}
	}

	/**
	 * Returns date parsed with the formatter. Any failure, including a null string, falls back to
	 * other, and if that fails too the calendar keeps the current time from getInstance.
	 */
	private Calendar getCalendar(String date, String other) {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(sdf.parse(date));
		} catch (Exception e) {
			try {
				c.setTime(sdf.parse(other));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
		return c;
	}

	/**
	 * 一个月：月份标题加按周排的日子（周日开头）
	 */
	private void addMonth(Calendar month) {
		View head = LayoutInflater.from(mContext).inflate(R.layout.date_pick_head, ll_content, false);
		((TextView) head.findViewById(R.id.tv_cal_year)).setText(month.get(Calendar.YEAR) + "年");
		((TextView) head.findViewById(R.id.tv_cal_month)).setText((month.get(Calendar.MONTH) + 1) + "月");
		ll_content.addView(head);
		Calendar day = (Calendar) month.clone();
		// Blank cells before day 1, counted from Sunday, which DAY_OF_WEEK gives as 1. A month
		// starting on a Wednesday (4) gets 3 blanks.
		int offset = day.get(Calendar.DAY_OF_WEEK) - 1;
		int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
		LinearLayout week = null;
		// The loop runs past the last day until i is a multiple of 7, so the final week is padded.
		// With offset 3 and 30 days, 33 cells become 35 and make five full rows.
		for (int i = 0; i < offset + days || i % 7 != 0; i++) {
			if (i % 7 == 0) {
				week = new LinearLayout(mContext);
				ll_content.addView(week);
			}
			if (i < offset || i >= offset + days) {
				// A blank cell has width 0 and weight 1, like a day cell, so all seven columns
				// share the row's width equally.
				week.addView(new View(mContext), new LinearLayout.LayoutParams(0, 1, 1));
			} else {
				// Only the clone is changed, so the caller's month calendar stays on the 1st.
				day.set(Calendar.DAY_OF_MONTH, i - offset + 1);
				week.addView(getDayView(sdf.format(day.getTime()), i - offset + 1));
			}
		}
	}

	private View getDayView(final String date, int dayOfMonth) {
		LinearLayout cell = new LinearLayout(mContext);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER);
		// Each day cell is 52dp high and takes an equal share of the row's width.
		cell.setLayoutParams(new LinearLayout.LayoutParams(0, AppUtil.dip2px(mContext, 52), 1));
		TextView tv_day = new TextView(mContext);
		tv_day.setText(dayOfMonth + "");
		tv_day.setTextSize(15);
		TextView tv_price = new TextView(mContext);
		tv_price.setTextSize(11);
		cell.addView(tv_day);
		cell.addView(tv_price);
		// A null result means the date has no entry in the price list.
		final String price = prices.get(date);
		if (price == null) {
			// 不可订
			tv_day.setTextColor(getResources().getColor(R.color.calendar_color_gray));
		} else {
			tv_day.setTextColor(getResources().getColor(R.color.calendar_color_black));
			// The price string is shown as given, after a yuan sign.
			tv_price.setText("¥" + price);
			tv_price.setTextColor(getResources().getColor(R.color.calendar_color_orange));
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent data = new Intent();
					data.putExtra("date", date);
					data.putExtra("price", price);
					setResult(1001, data);
					finish();
				}
			});
		}
		return cell;
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_selectdate:
			finish();
			break;
		default:
			break;
		}
	}
}
