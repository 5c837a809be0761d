/*
 * Lists reasons as numbered rows of the jieshao_item layout. Each row shows a label with its
 * 1-based number, plus the feature name and feature description of the Reason at that position.
 * Rows are recycled through a view holder kept in each view's tag, so every field is rebound on
 * each call.
 */
package com.elvirix.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.Reason;

import java.util.List;

public class IntroduceAdapter extends BaseAdapter {

	private Context context;
	private List<Reason> list;
	private LayoutInflater inflater;

	public IntroduceAdapter(Context context, List<Reason> list) {
		super();
		this.context = context;
		this.list = list;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int positon) {
		return positon;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ProductHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.jieshao_item, null);

			holder = new ProductHolder();

			holder.liyou_str = (TextView) view.findViewById(R.id.liyou_str);
			holder.liyou_title = (TextView) view.findViewById(R.id.liyou_title);
			holder.liyou_content = (TextView) view.findViewById(R.id.liyou_content);
			view.setTag(holder);

		} else {
			holder = (ProductHolder) view.getTag();
		}
		
		Reason reason = list.get(position);
		// The number is the position plus one, so the first row reads 理由1 and the fourth reads
		// 理由4.
		holder.liyou_str.setText("理由"+(position+1));
		holder.liyou_title.setText(reason.getFeatureName());
		holder.liyou_content.setText(reason.getFeatureDesc());

		return view;
	}

	class ProductHolder {
		TextView liyou_str;
		TextView liyou_title;
		TextView liyou_content;
	}
}
