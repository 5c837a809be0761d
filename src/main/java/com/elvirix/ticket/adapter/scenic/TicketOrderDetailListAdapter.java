/*
 * Lists an order's summary and its contacts in one list. Row 0 shows the order number and travel
 * date. Each later row shows one contact of the order: its name, mobile, ID card line, and a
 * marker view shown only for the first contact. The isNeedIdCard string given at construction
 * decides, for every contact row, whether the ID card line is filled or blanked.
 */
package com.elvirix.ticket.adapter.scenic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.scenic.ContactForOrder;
import com.elvirix.ticket.bean.scenic.OrderPay;

/**
 * 订单详情联系人列表适配器类
 * 
 */
public class TicketOrderDetailListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private OrderPay order;
	private String isNeedIdCard;

	public TicketOrderDetailListAdapter(Context context,OrderPay order, String isNeedIdCard) {
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.order = order;
		this.isNeedIdCard = isNeedIdCard;
		
	}

	@Override
	public int getCount() {
		
		// One extra row is counted for the order header. Example: three contacts give four rows,
		// positions 0 to 3. A null contact list gives zero rows, so even the header is not shown.
		return order.getContacts() != null ? order.getContacts().size()+1  : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a contact, so callers get no data object from
		// here.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Views are inflated once and reused, and the holder kept in the tag saves repeated
		// lookups. A recycled row may come from either branch below, so each branch sets the
		// fields it depends on.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.order_detail_ticketer_list_item, null);
			holder = new Holder();
			holder.tv_1_0 = (TextView) convertView.findViewById(R.id.tv_1_0);
			holder.tv_1_1 = (TextView) convertView.findViewById(R.id.tv_1_1);
			holder.tv_1_2 = (TextView) convertView.findViewById(R.id.tv_1_2);
			holder.tv_2_0 = (TextView) convertView.findViewById(R.id.tv_2_0);
			holder.tv_2_1 = (TextView) convertView.findViewById(R.id.tv_2_1);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		
		if (position == 0) {
			holder.tv_1_0.setText("订单号");
			holder.tv_1_1.setText(order.getOrderno());
			holder.tv_2_0.setText("出行日期");
			holder.tv_2_1.setText(order.getPlayUseTime());
			// Hidden here because a recycled view may have shown it for the first contact.
			holder.tv_1_2.setVisibility(View.GONE);
			
		} else {
			// The position is shifted by one because row 0 is the header, so position 1 maps to
			// contact index 0.
			ContactForOrder contact = (ContactForOrder) order.getContacts().get(position-1);
				holder.tv_1_0.setText(contact.getContactName());
				holder.tv_1_1.setText(contact.getContactMobile());
				// Only the exact value "no" blanks the ID card line; any other value shows it, also none:
				// only the order form hands the confirm screen this value, the order list and detail do not.
				if ("no".equals(isNeedIdCard)) {
					holder.tv_2_0.setText("");
					holder.tv_2_1.setText("");
				} else {
					holder.tv_2_0.setText("身份证");
					holder.tv_2_1.setText(contact.getContactCard());
				}
			// The comparison ignores case, so "TRUE" or "True" also marks the first contact; any
			// other value hides the marker.
			if (contact.getIsFirstContact().equalsIgnoreCase("true")) {
				holder.tv_1_2.setVisibility(View.VISIBLE);
			} else {
				holder.tv_1_2.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	public final class Holder {
		TextView tv_1_0;
		TextView tv_1_1;
		TextView tv_1_2;
		TextView tv_2_0;
		TextView tv_2_1;
	}
}
