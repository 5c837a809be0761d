/*
 * Lists contacts on the order form as a single-choice list. isSelectNumber holds the position of
 * the chosen row and starts at 0, so the first contact is chosen by default. Tapping a row's right
 * area stores that position and redraws the list, and getIsMsnSelectNumber lets the caller read
 * the choice. Setting isNeetCard to "yes" adds the ID card line to each row.
 */
package com.elvirix.ticket.adapter.scenic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.scenic.TickerOwner;

import java.util.ArrayList;
import java.util.List;

/**
 * 提交订单页 联系人选择列表适配器
 * 
 */
public class TicketOwnerListForOrderAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<TickerOwner> list = new ArrayList<TickerOwner>();
	/**
	 * Holds a position, not a count. It stays 0 until a row is tapped, so with an empty list it
	 * still reads 0, which is not a valid index.
	 */
	private int isSelectNumber = 0;
	private String isNeetCard;

	public int getIsMsnSelectNumber() {
		return isSelectNumber;
	}

	public TicketOwnerListForOrderAdapter(Context context,
			List<TickerOwner> list, String isNeetCard) {
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
		this.isNeetCard = isNeetCard;
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ProductHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.ticket_owner_for_order_listview_item, null);

			holder = new ProductHolder();
			holder.llayout_right = (LinearLayout) convertView
					.findViewById(R.id.llayout_right);
			holder.iv_selcet = (ImageView) convertView
					.findViewById(R.id.iv_selcet);
			holder.tv_0 = (TextView) convertView.findViewById(R.id.tv_0);
			holder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
			convertView.setTag(holder);

		} else {

			holder = (ProductHolder) convertView.getTag();
		}
		TickerOwner owner = list.get(position);

		// Only one position can match, so at most one row shows the selected icon.
		if (isSelectNumber == position) {
			holder.iv_selcet.setBackgroundResource(R.drawable.msn_select_icon);
		} else {
			holder.iv_selcet.setBackgroundResource(R.drawable.msn_icon);
		}

		// String.valueOf turns a null name into the text "null", and StringBuilder.append does the
		// same for a null mobile.
		holder.tv_0.setText(new StringBuilder(String.valueOf(owner.getName())).append(" ")
				.append(owner.getMobile()).toString());
		// Any value other than "yes" hides the ID line, and equals needs a non-null isNeetCard.
		if (isNeetCard.equals("yes")) {
			holder.tv_1.setText("身份证 " + owner.getIdCard());
		} else {
			holder.tv_1.setVisibility(View.GONE);
		}

		holder.llayout_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is final, so the listener, created anew on each bind, stores the row
				// this view currently shows.
				isSelectNumber = position;
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	public final class ProductHolder {

		LinearLayout llayout_right;
		ImageView iv_selcet;
		TextView tv_0;
		TextView tv_1;
	}

}
