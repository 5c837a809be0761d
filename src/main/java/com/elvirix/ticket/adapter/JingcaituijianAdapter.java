/*
 * Binds Recommend items to rows of the jingcaituijian_scenicspot_item layout: cover image, title,
 * note, subject, level, sale price and a nested grid of service tags. getView inflates only when
 * no recycled view is passed and caches children in a ProductHolder held as the view's tag. It
 * rebinds every field on each call so recycled rows show the current item.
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
import com.elvirix.ticket.bean.Recommend;
import com.elvirix.ticket.common.view.RoundImageView;
import com.elvirix.ticket.config.ImageLoaderConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class JingcaituijianAdapter extends BaseAdapter {

	private Context context;
	private List<Recommend> list;
	private LayoutInflater inflater;
	/**
	 * Taken once from ImageLoader.getInstance in the constructor and reused for each row's cover.
	 */
	protected ImageLoader imageLoader;

	public JingcaituijianAdapter(Context context, List<Recommend> list) {
		super();
		this.context = context;
		this.list = list;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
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
			view = inflater.inflate(R.layout.jingcaituijian_scenicspot_item,
					null);

			holder = new ProductHolder();

			holder.logo_pic = (RoundImageView) view
					.findViewById(R.id.logo_pic);
			holder.productname = (TextView) view.findViewById(R.id.productname);
			holder.intro = (TextView) view.findViewById(R.id.intro);
			holder.category = (TextView) view.findViewById(R.id.category);
			holder.grade = (TextView) view.findViewById(R.id.grade);
			holder.price = (TextView) view.findViewById(R.id.price);
			holder.gridview = (GridView) view.findViewById(R.id.gridview);
			view.setTag(holder);
		} else {
			holder = (ProductHolder) view.getTag();
		}

		Recommend recommend = list.get(position);
		
		// Loads the cover into the round image view with options built by ImageLoaderConfig from
		// the list_item_pic drawable.
		imageLoader.displayImage(recommend.getCover(),
				holder.logo_pic,
				ImageLoaderConfig.getInitConfigOptions(R.drawable.list_item_pic));
		
		holder.productname.setText(recommend.getTitle());
		holder.intro.setText(recommend.getNote());
		holder.category.setText(recommend.getSubject());
		holder.grade.setText(recommend.getLevel());
		holder.price.setText(recommend.getSalePrice());
		// Keeps the nested grid from taking focus away from the outer row.
		holder.gridview.setFocusable(false);
		// Each tag cell is 180 pixels wide and keeps that width under NO_STRETCH. With one column
		// per tag all tags sit on one line, so four tags need 720 pixels.
		holder.gridview.setColumnWidth(180);
		holder.gridview.setStretchMode(GridView.NO_STRETCH);
		holder.gridview.setNumColumns(recommend.getServiceTags().size());
		// A fresh tag adapter on each bind replaces any tags left behind by a recycled row.
		HomeServiceTagsAdapter adapter = new HomeServiceTagsAdapter(
				this.context, recommend.getServiceTags());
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
		GridView gridview;
	}
}
