/*
 * Shows city search results as one text row per City, using the city's name. getItem and getItemId
 * both return the position, so a click handler has to index into the same list to get the City.
 */
package com.elvirix.ticket.adapter.scenic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.scenic.City;

import java.util.List;

/**
 * 城市搜索结果列表。持有调用者的列表，调用者改完后 notifyDataSetChanged。
 */
public class ResultListAdapter extends BaseAdapter {

	private Context context;
	private List<City> list;
	private LayoutInflater inflater;

	public ResultListAdapter(Context context, List<City> list) {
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
			// Inflated only when no recycled row exists; the holder in the tag saves looking up
			// the name view again on reuse.
			convertView = inflater.inflate(R.layout.resultcity_list_item, null);
			holder = new ProductHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ProductHolder) convertView.getTag();
		}
		// Uses getName here, while CityHotAdapter shows the title of the same type.
		holder.name.setText(list.get(position).getName());
		return convertView;
	}

	public final class ProductHolder {
		TextView name;
	}

}
