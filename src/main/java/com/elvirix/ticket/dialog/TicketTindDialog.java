/*
 * Shows a full-width list of three ticket categories anchored to the top of the window, and
 * returns the category the user taps. onCreate builds the list and reads the index of the row to
 * highlight from the "position" extra. initWidget passes both to the MyAdapter inner adapter. A
 * tap sends the label back under "data" with result code 101 and closes the screen.
 */
package com.elvirix.ticket.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TicketTindDialog extends BaseActivity<TicketTindDialog> {

	private ListView listview;//列表
	private List<String> list;//列表
	/**
	 * Index of the row to highlight; it is 0 when the caller sends no "position" extra, so the
	 * first row is marked by default.
	 */
	private int position;//选中的位置
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ticket_tind_dialog);
		Window window = this.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.TOP);
		window.setWindowAnimations(R.style.myMenuStyle);
		position = getIntent().getIntExtra("position", 0);
		list = new ArrayList<String>();
		list.add("景点门票");
		list.add("机票");
		list.add("电影票");
		// list and position are filled before this call; initWidget reads both when it builds the
		// adapter.
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initWidget() {
		listview = (ListView) findViewById(R.id.ticket_tind_lv_list);
		listview.setAdapter(new MyAdapter(TicketTindDialog.this, list,position));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The callback's position parameter hides the field and is the tapped row, so
				// tapping index 1 returns 机票 whichever row was highlighted.
				Intent it = new Intent();
				it.putExtra("data", list.get(position));
				TicketTindDialog.this.setResult(101, it);
				TicketTindDialog.this.finish();
			}
		});
	}

	@Override
	public void widgetClick(View v) {

	}
	// 适配器
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private List<String> list;
		/**
		 * Row index to mark as selected, copied from the activity's field at construction.
		 */
		private int position;

		public MyAdapter(Context c, List<String> list, int position) {
			this.context = c;
			this.list = list;
			this.position = position;
			inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;

			// Rows are recycled: a view is inflated, and its two child views are cached in a
			// Holder tag, only when none is passed in.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.ticket_tind_list_item,
						null);
				holder = new Holder();
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.ticket_tind_list_item_tv);
				holder.ticket_tind_iv_check = (ImageView) convertView
						.findViewById(R.id.ticket_tind_iv_check);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Both branches set icon visibility and text colour, so a recycled view that was
			// highlighted before is reset. For example, with position 2 only 电影票 shows the check
			// icon and red text.
			if (position == this.position) {
				holder.ticket_tind_iv_check.setVisibility(View.VISIBLE);
				holder.tv_title.setTextColor(Color.parseColor("#F34B4A"));
			} else {
				holder.ticket_tind_iv_check.setVisibility(View.GONE);
				holder.tv_title.setTextColor(Color.parseColor("#666666"));
			}
			holder.tv_title.setText(list.get(position));
			return convertView;
		}

		public final class Holder {
			TextView tv_title;
			ImageView ticket_tind_iv_check;

		}
	}
}
