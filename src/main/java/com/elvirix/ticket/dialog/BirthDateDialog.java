package com.elvirix.ticket.dialog;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.wheel.adapter.WheelViewAdapter;
import com.elvirix.ticket.wheel.view.OnWheelChangedListener;
import com.elvirix.ticket.wheel.view.WheelView;

import java.util.Calendar;

/**
 * Year/month/day wheels for picking a birth date, from 1900 to this year. Confirm hands the date
 * to the listener as "1985", "08", "08" (month and day with two digits) and closes the dialog.
 */
public class BirthDateDialog extends Dialog implements View.OnClickListener {

	private static final int START_YEAR = 1900;

	public interface PriorityListener {
		void refreshPriorityUI(String year, String month, String day);
	}

	private Context context;
	private PriorityListener listener;
	private int curYear, curMonth, curDay;
	private int width;
	private String title;

	private WheelView year, month, day;

	/**
	 * month is 1-12. width is the dialog's width in pixels; the height follows the wheels, so
	 * height is not needed.
	 */
	public BirthDateDialog(Context context, PriorityListener listener,
			int curYear, int curMonth, int curDay, int width, int height,
			String title) {
		super(context, R.style.mystyle);
		this.context = context;
		this.listener = listener;
		this.curYear = curYear;
		this.curMonth = curMonth;
		this.curDay = curDay;
		this.width = width;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_select_wheel);
		getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

		TextView title_text = (TextView) findViewById(R.id.title);
		title_text.setText(title);
		findViewById(R.id.wheel_btn_confirm).setOnClickListener(this);
		findViewById(R.id.wheel_cancel).setOnClickListener(this);

		year = (WheelView) findViewById(R.id.year);
		month = (WheelView) findViewById(R.id.month);
		day = (WheelView) findViewById(R.id.day);

		int endYear = Calendar.getInstance().get(Calendar.YEAR);
		year.setViewAdapter(new NumberAdapter(START_YEAR, endYear, "年"));
		year.setVisibleItems(5);
		year.setCurrentItem(curYear - START_YEAR);

		month.setViewAdapter(new NumberAdapter(1, 12, "月"));
		month.setVisibleItems(5);
		month.setCyclic(true);
		month.setCurrentItem(curMonth - 1);

		day.setVisibleItems(5);
		day.setCyclic(true);
		updateDays();
		day.setCurrentItem(curDay - 1);

		// The number of days follows the chosen year and month.
		OnWheelChangedListener changedListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		year.addChangingListener(changedListener);
		month.addChangingListener(changedListener);
	}

	/**
	 * Sets the day wheel to the length of the chosen month, keeping the chosen day when it still
	 * exists (31 becomes 30 in a 30-day month).
	 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(START_YEAR + year.getCurrentItem(), month.getCurrentItem(), 1);
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int selected = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setViewAdapter(new NumberAdapter(1, maxDays, "日"));
		day.setCurrentItem(selected - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.wheel_btn_confirm :
				listener.refreshPriorityUI(
						String.valueOf(START_YEAR + year.getCurrentItem()),
						String.format("%02d", month.getCurrentItem() + 1),
						String.format("%02d", day.getCurrentItem() + 1));
				dismiss();
				break;
			case R.id.wheel_cancel :
				dismiss();
				break;
			default :
				break;
		}
	}

	/**
	 * Numbers from minValue to maxValue, each followed by label ("1985年").
	 */
	private class NumberAdapter implements WheelViewAdapter {
		private int minValue, maxValue;
		private String label;

		NumberAdapter(int minValue, int maxValue, String label) {
			this.minValue = minValue;
			this.maxValue = maxValue;
			this.label = label;
		}

		@Override
		public int getItemsCount() {
			return maxValue - minValue + 1;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			TextView textView = makeTextView(cachedView);
			textView.setText((minValue + index) + label);
			return textView;
		}

		@Override
		public View getEmptyItem(View cachedView, ViewGroup parent) {
			TextView textView = makeTextView(cachedView);
			textView.setText("");
			return textView;
		}

		private TextView makeTextView(View cachedView) {
			if (cachedView instanceof TextView) {
				return (TextView) cachedView;
			}
			int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(18);
			textView.setTextColor(Color.parseColor("#333333"));
			textView.setPadding(0, padding, 0, padding);
			return textView;
		}

		// The numbers never change (a new adapter is set instead), so there is nothing to tell
		// observers.
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
		}
	}
}
