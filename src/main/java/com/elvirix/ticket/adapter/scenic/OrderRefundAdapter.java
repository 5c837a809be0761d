/*
 * Displays one row per refund record, showing its time, quantity, handling fee and refunded
 * amount. The list passed to the constructor is kept, not copied, and is read on every getCount
 * and getView call.
 */
package com.elvirix.ticket.adapter.scenic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.scenic.RefundItems;

import java.util.List;

/**
 * Read-only adapter; it has no click handling and never reloads its list.
 */
public class OrderRefundAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<RefundItems> list;
	
	public OrderRefundAdapter(Context context,List<RefundItems> list){
		this.context=context;
		this.list=list;
		this.inflater= (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.order_refund_item, null);
			holder = new ProductHolder();
			holder.refund_time = (TextView) convertView.findViewById(R.id.refund_time);
			holder.refund_num = (TextView) convertView.findViewById(R.id.refund_num);
			holder.counter_fee = (TextView) convertView.findViewById(R.id.counter_fee);
			holder.refund_money = (TextView) convertView.findViewById(R.id.refund_money);
            convertView.setTag(holder);
		} else {
			holder = (ProductHolder)convertView.getTag();
		}
		
		RefundItems refundItems = list.get(position);
		holder.refund_time.setText(refundItems.getRefundTime());
		// Quantity gets an "x" prefix and both money values a "￥" prefix, so a quantity of 2 shows
		// as "x2".
		holder.refund_num.setText("x"+refundItems.getRefundNum());
		holder.counter_fee.setText("￥"+refundItems.getPoundagePrice());
		holder.refund_money.setText("￥"+refundItems.getRefundPrice());
		return convertView;
	}

	/**
	 * Caches one row's four text views; it is stored as the row's tag when the row is inflated.
	 */
	class ProductHolder {
		TextView refund_time;
		TextView refund_num;
		TextView counter_fee;
		TextView refund_money;
    }
}
