/*
 * Lists refund reasons as text rows and marks at most one of them with a check image. The chosen
 * index is held in the field position, and getView compares each row against it, so a new choice
 * shows only after the list is refreshed.
 */
package com.elvirix.ticket.adapter.scenic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvirix.ticket.R;

import java.util.List;

/**
 * 退款原因列表，选中的一行显示勾。
 */
public class RefundReasonAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;
	private LayoutInflater inflater;
	/** 选中的原因，-1 为未选 */
	private int position = -1;

	public RefundReasonAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/** 不刷新，调用者随后 notifyDataSetChanged */
	public void setPosition(int position) {
		// Any value outside 0 to count minus 1, such as -1, leaves every check hidden.
		this.position = position;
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
			convertView = inflater.inflate(R.layout.refund_reason_item, null);
			holder = new ProductHolder();
			holder.reason = (TextView) convertView.findViewById(R.id.reason);
			holder.check = (ImageView) convertView.findViewById(R.id.check);
			convertView.setTag(holder);
		} else {
			holder = (ProductHolder) convertView.getTag();
		}
		holder.reason.setText(list.get(position));
		// Compares the field, not the parameter of the same name; INVISIBLE rather than GONE keeps
		// the check's space in the row's layout.
		if (this.position == position) {
			holder.check.setVisibility(View.VISIBLE);
		} else {
			holder.check.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	public final class ProductHolder {
		TextView reason;
		ImageView check;
	}

}
