/*
 * Fills a view of home-page groups, each row an icon loaded through ImageLoader with a default
 * drawable and a name in gray. While the list is empty it still reports five rows, which getView
 * inflates but leaves unbound, so five default cells show until data arrives.
 */
package com.elvirix.ticket.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.Groups;
import com.elvirix.ticket.config.ImageLoaderConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeGroupAdapter extends BaseAdapter {

	private Context context;
	private List<Groups> list;
	private LayoutInflater inflater;

	public HomeGroupAdapter(Context context, List<Groups> list) {
		super();
		this.context = context;
		this.list = list;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}
	
	/**
	 * Appends to the same list passed to the constructor and does not notify observers, so callers
	 * must call notifyDataSetChanged afterwards to redraw.
	 */
	public void updateList(List<Groups> list_datas){
		list.addAll(list_datas);
	}

	@Override
	public int getCount() {
		// An empty list gives 5 placeholder rows, while a list of 3 gives 3.
		return list.size()>0 ? list.size():5;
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
			view = inflater.inflate(R.layout.home_group_item, null);

			holder = new ProductHolder();
			
			holder.group_icon = (ImageView) view.findViewById(R.id.group_icon);
			holder.group_title = (TextView) view.findViewById(R.id.group_title);
			view.setTag(holder);

		} else {
			holder = (ProductHolder) view.getTag();
		}

		// Binding is skipped in the empty case, because the placeholder positions 0 to 4 have no
		// element to read.
		if(list!=null && list.size()>0){
			Groups groups = list.get(position);
			
			ImageLoader.getInstance().displayImage(groups.getIcon(),
					holder.group_icon,
					ImageLoaderConfig.getInitConfigOptions(R.drawable.home_subject_normal_icon));

			holder.group_title.setText(groups.getName());
			holder.group_title.setTextColor(Color.parseColor("#666666"));
		}
		
		return view;
	}
	
	class ProductHolder {
		ImageView group_icon;
		TextView group_title;
	}
}
