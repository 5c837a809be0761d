/*
 * Lists saved search entries as single text rows showing each entry's content. It reads the
 * caller's list on every call, so edits show up after notifyDataSetChanged, and getItem returns
 * the position rather than the entry.
 */
package com.elvirix.ticket.adapter.scenic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.scenic.SearchAutoData;

import java.util.List;

/**
 * 搜索页的历史搜索词列表。
 */
public class SearchAutoAdapter extends BaseAdapter {

	private Context context;
	private List<SearchAutoData> list;
	private LayoutInflater inflater;

	public SearchAutoAdapter(Context context, List<SearchAutoData> list) {
		this.context = context;
		this.list = list;
		// Fetched once and reused for every row.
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
			// A row is inflated only when there is no recycled one; the holder stored in the tag
			// keeps the content view ready for reuse.
			convertView = inflater.inflate(R.layout.auto_seach_list_item, null);
			holder = new ProductHolder();
			holder.history_item_content = (TextView) convertView
					.findViewById(R.id.history_item_content);
			convertView.setTag(holder);
		} else {
			holder = (ProductHolder) convertView.getTag();
		}
		holder.history_item_content.setText(list.get(position).getContent());
		return convertView;
	}

	public final class ProductHolder {
		TextView history_item_content;
	}

}
