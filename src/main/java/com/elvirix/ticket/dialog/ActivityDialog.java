/*
 * The picker runs as a screen-wide window anchored to the bottom. It reads the incoming index and
 * list, then marks one grid cell. The select field links everything: the grid's item clicks and
 * the reset button write it, and the adapter reads it to pick each cell's colors. Confirm, a touch
 * outside and Back all leave through back. Only confirm returns the marked choice; the other two
 * return the index that came in.
 */
package com.elvirix.ticket.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.scenic.Activitys;
import com.elvirix.ticket.common.base.BaseActivity;

import java.util.List;

/**
 * Bottom-sheet picker for one activity filter. It receives "indexs" (-1 = "不限") and a "list" of
 * Activitys, and returns the chosen index under "indexs" with result code 104. Grid position 0 is
 * "不限", so positions are one ahead of list indexes.
 */
public class ActivityDialog extends BaseActivity<ActivityDialog> {

	/**
	 * Defaults to -1 when the extra is missing. It is never changed afterwards, so the cancel
	 * paths hand back exactly what was sent.
	 */
	private int indexs = -1;
	private List<Activitys> list;

	/** Grid position currently marked. */
	private int select;

	private LinearLayout pop_layout;
	private GridView activity_dialog_gv;
	private TextView activity_dialog_confirm, activity_dialog_reset;
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_dialog);
		Window window = getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.myMenuStyle);
		indexs = getIntent().getIntExtra("indexs", -1);
		// list may be null; the adapter then shows only the "不限" cell.
		list = (List<Activitys>) getIntent().getSerializableExtra("list");
		// Converts a list index into a grid position: -1 becomes 0 ("不限"), and 2 becomes 3.
		select = indexs + 1;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initWidget() {
		// Clickable so touches on the panel never reach onTouchEvent, which closes the screen.
		pop_layout = (LinearLayout) findViewById(R.id.pop_layout);
		pop_layout.setOnClickListener(this);

		activity_dialog_confirm = (TextView) findViewById(R.id.activity_dialog_confirm);
		activity_dialog_confirm.setOnClickListener(this);

		activity_dialog_reset = (TextView) findViewById(R.id.activity_dialog_reset);
		activity_dialog_reset.setOnClickListener(this);

		activity_dialog_gv = (GridView) findViewById(R.id.activity_dialog_gv);
		adapter = new MyAdapter(mContext);
		activity_dialog_gv.setAdapter(adapter);
		activity_dialog_gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A tap only moves the mark; nothing is returned until confirm.
				select = arg2;
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
			case R.id.activity_dialog_confirm :
				// Turns the grid position back into a list index: position 0 gives -1 and position
				// 3 gives 2.
				back(select - 1);
				break;
			case R.id.activity_dialog_reset :
				// Reset marks "不限" but keeps the picker open.
				select = 0;
				adapter.notifyDataSetChanged();
				break;
			default :
				break;
		}
	}

	private class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The extra 1 is the leading "不限" cell.
			return list != null ? list.size() + 1 : 1;
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View paramView, ViewGroup paramViewGroup) {
			TextView tv_label;
			if (paramView == null) {
				paramView = inflater.inflate(R.layout.gridview_item, null);
				tv_label = (TextView) paramView.findViewById(R.id.tv_label);
				paramView.setTag(tv_label);
			} else {
				tv_label = (TextView) paramView.getTag();
			}
			tv_label.setText(position == 0 ? "不限" : list.get(position - 1).getName());
			// notifyDataSetChanged redraws every cell, so only the cell at select is drawn red on
			// the selected background.
			if (position == select) {
				tv_label.setBackgroundResource(R.drawable.textview_selected_bg);
				tv_label.setTextColor(Color.RED);
			} else {
				tv_label.setBackgroundResource(R.drawable.textview_bg);
				tv_label.setTextColor(Color.GRAY);
			}
			return paramView;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch outside returns the index received, unchanged.
		back(indexs);
		return true;
	}

	private void back(int data1) {
		Intent data = new Intent();
		data.putExtra("indexs", data1);
		// Every exit uses code 104, so a caller tells a cancel apart only by indexs matching what
		// it sent.
		setResult(104, data);
		finish();
		// Called after finish so that this screen's closing uses the dialog exit animation.
		overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back(indexs);
		}
		// Every key, Back included, reports itself as unhandled.
		return false;
	}
}
