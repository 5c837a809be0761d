/*
 * Fills home-page subject rows with an icon and the subject name, reusing the home_group_item
 * layout and its view ids. When the list is empty, getCount reports five rows and getView leaves
 * them unbound, so five placeholder rows appear exactly as inflated.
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
import com.elvirix.ticket.bean.scenic.Subjects;
import com.elvirix.ticket.config.ImageLoaderConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeSubjectAdapter extends BaseAdapter {

	private Context context;
	private List<Subjects> list;
	private LayoutInflater inflater;

	public HomeSubjectAdapter(Context context, List<Subjects> list) {
		this.context = context;
		this.list = list;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// An empty list gives 5 placeholder rows; 4 subjects give 4.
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
		// Placeholders are left unbound, since list.get would throw on an empty list.
		if(list != null && list.size() > 0){
			Subjects group = list.get(position);
			ImageLoader.getInstance().displayImage(group.getIcon(),
					holder.group_icon,
					ImageLoaderConfig.getInitConfigOptions(R.drawable.home_subject_normal_icon));
			// Shows getSubject_name in the view that the shared layout calls group_title.
			holder.group_title.setText(group.getSubject_name());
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
