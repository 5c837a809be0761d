/*
 * Renders service tags as text cells of a nested GridView, drawing each tag's title in its own
 * color with a border of that same color. The rows built by ChaodizhekouAdapter and
 * JingcaituijianAdapter create one of these per item.
 */
package com.elvirix.ticket.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.ServiceTags;

import java.util.List;

public class HomeServiceTagsAdapter extends BaseAdapter {

	private Context context;
	private List<ServiceTags> list;
	private LayoutInflater inflater;

	public HomeServiceTagsAdapter(Context context, List<ServiceTags> list) {
		super();
		this.context = context;
		this.list = list;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
			view = inflater.inflate(R.layout.homelist_gridview_item, null);

			holder = new ProductHolder();

			holder.servicetags = (TextView) view
					.findViewById(R.id.servicetags);
			view.setTag(holder);

		} else {
			holder = (ProductHolder) view.getTag();
		}
		ServiceTags servicetags = list.get(position);
		holder.servicetags.setText(servicetags.getTitle());
		// Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
		// getColor16 must return a form such as "#RRGGBB".
		holder.servicetags.setTextColor(Color.parseColor(servicetags.getColor16()));
		// mutate gives this view its own drawable state, so changing the stroke does not recolor
		// other cells sharing the background resource. The cast requires that background to be a
		// GradientDrawable, and the stroke drawn is 3 pixels wide.
		GradientDrawable mGrad = (GradientDrawable)holder.servicetags.getBackground().mutate();
		mGrad.setStroke(3,Color.parseColor(servicetags.getColor16())); 

		return view;
	}

	class ProductHolder {
		TextView servicetags;
	}
}
