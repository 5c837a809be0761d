/*
 * Lists second-level help categories as one text row per SonCategory, showing its name. getItem
 * and getItemId both return the position, so a click handler gets an index and has to look the
 * entry up in the same list.
 */
package com.elvirix.ticket.adapter.scenic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.scenic.SonCategory;

import java.util.List;

/**
 * 帮助中心展开后的二级分类，点击由 HelpCenterLabelFirstAdapter 处理。
 */
public class HelpCenterLabelSecondAdapter extends BaseAdapter {

	private Context context;
	private List<SonCategory> list;
	private LayoutInflater inflater;

	public HelpCenterLabelSecondAdapter(Context context, List<SonCategory> list) {
		this.context = context;
		this.list = list;
		// Fetched once here and reused to inflate every row.
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			// Rows are inflated with no parent; the holder kept in the tag lets a recycled row
			// skip the findViewById lookup.
			convertView = inflater.inflate(R.layout.helpcenter_labelsecond_item, null);
			holder = new ProductHolder();
			holder.tv_label = (TextView) convertView.findViewById(R.id.tv_label);
			convertView.setTag(holder);
		} else {
			holder = (ProductHolder) convertView.getTag();
		}
		holder.tv_label.setText(list.get(position).getName());
		return convertView;
	}

	public final class ProductHolder {
		TextView tv_label;
	}

}
