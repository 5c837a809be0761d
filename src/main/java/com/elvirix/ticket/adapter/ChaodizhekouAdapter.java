/*
 * Binds a list of Onsale items to rows of the chaodizhekou_scenicspot_item layout for an
 * AdapterView. getView inflates a row only when no recycled view is passed in. It caches the row's
 * child views in a ProductHolder stored as the view's tag, then fills every field from the item at
 * that position. That includes a cover image loaded through the shared ImageLoader and a nested
 * GridView of service tags served by a HomeServiceTagsAdapter.
 */
package com.elvirix.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.Onsale;
import com.elvirix.ticket.common.view.RoundImageView;
import com.elvirix.ticket.config.ImageLoaderConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChaodizhekouAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, so changes the caller makes to this list show up in getCount and getView
	 * once the view is refreshed.
	 */
	private List<Onsale> list;
	private LayoutInflater inflater;

	public ChaodizhekouAdapter(Context context, List<Onsale> list) {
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
		// Returns the boxed position rather than the Onsale element, so callers needing the data
		// must index the list themselves.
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
			view = inflater.inflate(R.layout.chaodizhekou_scenicspot_item,
					null);

			// The holder is created only with a fresh row and recycled rows get it back from the
			// tag, so findViewById runs once per inflated view.
			holder = new ProductHolder();

			holder.logo_pic = (RoundImageView) view
					.findViewById(R.id.logo_pic);
			holder.productname = (TextView) view.findViewById(R.id.productname);
			holder.intro = (TextView) view.findViewById(R.id.intro);
			holder.category = (TextView) view.findViewById(R.id.category);
			holder.grade = (TextView) view.findViewById(R.id.grade);
			holder.price = (TextView) view.findViewById(R.id.price);
			holder.zhekou = (TextView) view.findViewById(R.id.zhekou);
			holder.gridview = (GridView) view.findViewById(R.id.gridview);
			view.setTag(holder);

		} else {
			holder = (ProductHolder) view.getTag();
		}

		Onsale onsale = list.get(position);

		ImageLoader.getInstance().displayImage(onsale.getCover(),
				holder.logo_pic,
				ImageLoaderConfig.getInitConfigOptions(R.drawable.list_item_pic));

		holder.productname.setText(onsale.getTitle());
		holder.intro.setText(onsale.getNote());
		holder.category.setText(onsale.getSubject());
		holder.grade.setText(onsale.getLevel());
		holder.price.setText(onsale.getSalePrice());
		// The discount is concatenated with the 折 suffix, so a discount of 8.5 shows as "8.5折".
		holder.zhekou.setText(onsale.getDiscount() + "折");
		// Keeps the nested grid from taking focus away from the outer row.
		holder.gridview.setFocusable(false);
		holder.gridview.setStretchMode(GridView.NO_STRETCH);
		// One column per tag, so three service tags lay out as a single row of three unstretched
		// cells. A new tag adapter is set on each bind so a recycled row never keeps the previous
		// item's tags.
		holder.gridview.setNumColumns(onsale.getServiceTags().size());
		HomeServiceTagsAdapter adapter = new HomeServiceTagsAdapter(
				this.context, onsale.getServiceTags());
		holder.gridview.setAdapter(adapter);

		return view;
	}

	class ProductHolder {
		RoundImageView logo_pic;
		TextView productname;
		TextView intro;
		TextView category;
		TextView grade;
		TextView price;
		TextView zhekou;
		GridView gridview;
	}
}
