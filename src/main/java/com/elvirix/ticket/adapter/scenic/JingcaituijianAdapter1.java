/*
 * Binds Recommend items to rows from jingcaituijian_scenicspot_item_one: a cover image, title, a
 * note cut to 18 characters, sale price, subject and a horizontal row of colored service tags. Row
 * views are built once, their children kept in a ProductHolder on the view's tag, and fetched
 * again when the list recycles the row. The tags go into a LinearLayout, so each tag gets explicit
 * wrap-content params, a right margin and padding, and the container is hidden when an item has no
 * tags.
 */
package com.elvirix.ticket.adapter.scenic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.scenic.Recommend;
import com.elvirix.ticket.bean.scenic.ServiceTags;
import com.elvirix.ticket.common.utils.ScreenUtil;
import com.elvirix.ticket.config.ImageLoaderConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class JingcaituijianAdapter1 extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Recommend> list;
	protected ImageLoader imageLoader;

	/**
	 * Keeps the caller's list itself; the context is also kept for the dip2px calls that size tag
	 * margins and padding.
	 */
	public JingcaituijianAdapter1(Context context, List<Recommend> list) {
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
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductHolder holder;
		// Null means a fresh row must be inflated; otherwise the view came from this adapter and
		// already holds its ProductHolder tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.jingcaituijian_scenicspot_item_one, null);
			holder = new ProductHolder();

			holder.ivPic = (ImageView) convertView
					.findViewById(R.id.logo_pic);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_name_item_scenic_home);
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.tv_price_item_scenic_home);
			holder.tvDesc = (TextView) convertView
					.findViewById(R.id.tv_desc_item_scenic_home);
			holder.llContent=(LinearLayout) convertView.findViewById(R.id.ll_content_item_scenic_home);
			holder.tvSubject = (TextView) convertView
					.findViewById(R.id.tv_subjiet_item_scenic_home);
			convertView.setTag(holder);
		} else {
			holder = (ProductHolder) convertView.getTag();
		}
		Recommend recommend = list.get(position);
		imageLoader.displayImage(recommend.getCover(), holder.ivPic,
				ImageLoaderConfig.getInitConfigOptions(R.drawable.list_item_pic));
		holder.tvName.setText(recommend.getTitle());
		// Notes longer than 18 characters are cut: a 25-character note shows its first 18
		// characters followed by "...", while one of exactly 18 is shown unchanged.
		if(recommend.getNote().length()>18){
			holder.tvDesc.setText(recommend.getNote().substring(0,18)+"...");
		}else{
			holder.tvDesc.setText(recommend.getNote());
		}
		holder.tvPrice.setText(recommend.getSalePrice());
		holder.tvSubject.setText(recommend.getSubject());
		List<ServiceTags> title = recommend.getServiceTags();
		// Empties the tag row first, because a recycled view still holds the previous item's tags.
		holder.llContent.removeAllViews();
		if (title != null && title.size() > 0) {
			for (int i = 0; i < title.size(); i++) {
				TextView wordwrap = (TextView) inflater.inflate(
						R.layout.home_tags_item, null);
				wordwrap.setTextColor(Color.parseColor(title.get(i)
						.getColor16()));
				// mutate separates this tag's background from the state shared by drawables loaded
				// from the same resource, so its stroke color does not spill onto other tags.
				GradientDrawable mGrad = (GradientDrawable) wordwrap
						.getBackground().mutate();
				mGrad.setStroke(2, Color.parseColor(title.get(i).getColor16())); // 边框，与文字颜色一样
				wordwrap.setText(title.get(i).getTitle());
				// Inflating with a null parent leaves the tag without LinearLayout params, so
				// wrap-content params are built here; the right margin, from dip2px for 10, spaces
				// the tags apart.
				LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				param.setMargins(0, 0, ScreenUtil.dip2px(context, 10),0);
				wordwrap.setLayoutParams(param);
				// The padding is the same on all four sides, from dip2px for 3.
				wordwrap.setPadding(ScreenUtil.dip2px(context, 3),
						ScreenUtil.dip2px(context, 3), ScreenUtil.dip2px(context, 3),
						ScreenUtil.dip2px(context, 3));
				holder.llContent.addView(wordwrap);
			}
			holder.llContent.setVisibility(View.VISIBLE);
		} else {
			// Hiding the row for an item without tags also undoes the VISIBLE set for an earlier
			// item shown in a recycled view.
			holder.llContent.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * The fields are private, but the adapter can still read them because ProductHolder is its
	 * inner class.
	 */
	class ProductHolder {
		private ImageView ivPic;
		private TextView tvName;
		private TextView tvPrice;
		private TextView tvDesc;
		private TextView tvSubject;
		private LinearLayout llContent;
	}
}
