/*
 * Fills home-page group rows with an icon loaded by the Universal Image Loader and a name in a
 * fixed grey. When the list is empty, getCount reports five rows and getView skips binding, so
 * five placeholder rows appear exactly as inflated.
 */
package com.elvirix.ticket.adapter.scenic;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.scenic.Groups;
import com.elvirix.ticket.config.ImageLoaderConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeGroupAdapter extends BaseAdapter {

	private Context context;
	private List<Groups> list;
	private LayoutInflater inflater;

	public HomeGroupAdapter(Context context, List<Groups> list) {
		this.context = context;
		this.list = list;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// An empty list yields five placeholder rows: 0 items gives 5, while 3 items gives 3.
		return list.size() > 0 ? list.size() : 5;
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
		// Views are looked up once per inflated row and reused from the tag afterwards.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.home_group_item,
					null);
			holder = new ProductHolder();
			holder.group_icon = (ImageView) convertView
					.findViewById(R.id.group_icon);
			holder.group_title = (TextView) convertView
					.findViewById(R.id.group_title);
			convertView.setTag(holder);
		} else {
			holder = (ProductHolder) convertView.getTag();
		}
		// Placeholder rows skip binding, because list.get would throw on an empty list.
		if(list != null && list.size() > 0){
			Groups group = list.get(position);
			ImageLoader.getInstance().displayImage(group.getIcon(),
					holder.group_icon,
					ImageLoaderConfig.getInitConfigOptions(R.drawable.home_subject_normal_icon));
			holder.group_title.setText(group.getName());
			// The text colour is set on every bind along with the text.
			holder.group_title.setTextColor(Color.parseColor("#666666"));
		}

		return convertView;
	}

	/**
	 * Per-row view cache stored as the row's tag.
	 */
	class ProductHolder {
		ImageView group_icon;
		TextView group_title;
	}

}
