/*
 * Lays out an order's details as a list. The first row holds the order number and the travel date,
 * and each following row shows one pickup contact. getCount adds one row for the header and
 * getView subtracts one to get the contact index, so the two must change together.
 */
package com.elvirix.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.ContactForOrder;
import com.elvirix.ticket.bean.OrderPay;

public class TicketOrderDetailListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private OrderPay order;
	public TicketOrderDetailListAdapter(Context c,OrderPay order) {
		this.context = c;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		this.order=order;
	}

	

	@Override
	public int getCount() {
		// With two contacts this returns 3: row 0 is the header, and rows 1 and 2 show contacts 0
		// and 1. Null contacts give no rows at all, header included.
		if(order.getContacts() !=null){
			return order.getContacts().size()+1;
		}else{
			return 0;
		}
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
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.order_detail_ticketer_list_item, null);
			holder = new Holder();
			holder.tv_1_0 = (TextView) convertView.findViewById(R.id.tv_1_0);
			holder.tv_1_1 = (TextView) convertView.findViewById(R.id.tv_1_1);
			holder.tv_1_2= (TextView) convertView.findViewById(R.id.tv_1_2);
			holder.tv_2_0 = (TextView) convertView.findViewById(R.id.tv_2_0);
			holder.tv_2_1 = (TextView) convertView.findViewById(R.id.tv_2_1);

			convertView.setTag(holder);
			
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		if(position==0){//订单信息
			holder.tv_1_0.setText("订单号");
            holder.tv_1_1.setText(order.getOrderno());
            holder.tv_2_0.setText("出行日期");
            holder.tv_2_1.setText(order.getPlayUseTime());
            // tv_1_2 is hidden here and set in both contact branches, because rows are recycled
            // between the header and contacts.
            holder.tv_1_2.setVisibility(View.GONE);
		}
		else{//取票人信息
			ContactForOrder contact= order.getContacts().get(position-1);
			holder.tv_1_0.setText(contact.getContactName());	
			holder.tv_1_1.setText(contact.getContactMobile());
			holder.tv_2_0.setText("身份证");
			holder.tv_2_1.setText(contact.getContactCard());
			// equalsIgnoreCase means "true", "TRUE" or "True" all show the first-contact marker,
			// and any other value hides it.
			if(contact.getIsFirstContact().equalsIgnoreCase("true")){
				holder.tv_1_2.setVisibility(View.VISIBLE);
			}
			else{
				holder.tv_1_2.setVisibility(View.GONE);
			}
			
		}


		return convertView;
	}

	/**
	 * One holder type serves both the header row and the contact rows, which differ only in the
	 * text set and in tv_1_2's visibility.
	 */
	public final class Holder {

     TextView tv_1_0,tv_1_1,tv_1_2,tv_2_0,tv_2_1;

	}

}
