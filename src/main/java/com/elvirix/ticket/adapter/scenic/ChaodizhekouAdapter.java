/*
 * Binds discounted scenic-spot offers (Onsale) to list rows that show a cover image, several text
 * fields, the discount with a suffix, and a wrap of coloured service tags. Rows are recycled
 * through a ProductHolder kept as the view tag. The Universal Image Loader singleton loads the
 * cover asynchronously and shows a placeholder drawable in the meantime. Every bind clears the tag
 * views and rebuilds them from the offer's ServiceTags list.
 */
package com.elvirix.ticket.adapter.scenic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.scenic.Onsale;
import com.elvirix.ticket.bean.scenic.ServiceTags;
import com.elvirix.ticket.common.view.RoundImageView;
import com.elvirix.ticket.common.view.TagsWrapView;
import com.elvirix.ticket.config.ImageLoaderConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChaodizhekouAdapter extends BaseAdapter {

	private Context context;
	private List<Onsale> list;
	private LayoutInflater inflater;

	public ChaodizhekouAdapter(Context context, List<Onsale> list) {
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
		// Returns the position itself, not the Onsale item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductHolder holder = null;
		// The layout is inflated and its views looked up only for a new row; recycled rows reuse
		// the holder from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.chaodizhekou_scenicspot_item,
					null);
			holder = new ProductHolder();
			holder.logo_pic = (RoundImageView) convertView
					.findViewById(R.id.logo_pic);
			holder.productname = (TextView) convertView
					.findViewById(R.id.productname);
			holder.intro = (TextView) convertView.findViewById(R.id.intro);
			holder.category = (TextView) convertView.findViewById(R.id.category);
			holder.grade = (TextView) convertView.findViewById(R.id.grade);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.zhekou = (TextView) convertView.findViewById(R.id.zhekou);
			holder.view_wordwrap = (TagsWrapView) convertView
					.findViewById(R.id.view_wordwrap);
			convertView.setTag(holder);
		} else {
			holder = (ProductHolder) convertView.getTag();
		}
		Onsale newTicket = list.get(position);
		// The options show list_item_pic while the cover URL loads or when it cannot be shown.
		ImageLoader.getInstance().displayImage(newTicket.getCover(),
				holder.logo_pic,
				ImageLoaderConfig.getInitConfigOptions(R.drawable.list_item_pic));
		holder.productname.setText(newTicket.getTitle());
		holder.intro.setText(newTicket.getNote());
		holder.category.setText(newTicket.getSubject());
		holder.grade.setText(newTicket.getLevel());
		holder.price.setText(newTicket.getSalePrice());
		// The discount goes through String.valueOf, so a value of 8.5 displays as "8.5" followed
		// by the suffix character.
		holder.zhekou.setText(new StringBuilder(String.valueOf(newTicket.getDiscount()))
				.append("折").toString());
		
		List<ServiceTags> tags = newTicket.getServiceTags();
		// Clears the tags from the row's previous item; without this, tags would pile up as rows
		// are recycled.
		holder.view_wordwrap.removeAllViews();
		if(tags != null && tags.size() > 0){
			for(int i = 0 ; i < tags.size() ; i++){
				// Each tag gets a fresh TextView from home_tags_item. Its background is cast to
				// GradientDrawable, so that layout's background must be a shape drawable.
				TextView tv = (TextView) inflater.inflate(R.layout.home_tags_item, null);
				// Color.parseColor throws IllegalArgumentException when getColor16 is not a colour
				// string such as "#RRGGBB".
				tv.setTextColor(Color.parseColor(tags.get(i).getColor16()));
				// mutate() gives this view its own drawable state, so setting the stroke does not
				// recolour other tags inflated from the same resource.
				GradientDrawable mGrad = (GradientDrawable)tv.getBackground().mutate();
				// The stroke is 2 pixels wide and matches the text colour.
				mGrad.setStroke(2, Color.parseColor(tags.get(i).getColor16())); //设置边框宽度和颜色
				tv.setText(tags.get(i).getTitle());
				holder.view_wordwrap.addView(tv);
			}
			holder.view_wordwrap.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Per-row view cache stored as the row's tag.
	 */
	class ProductHolder {
		RoundImageView logo_pic;
		TextView productname;
		TextView intro;
		TextView category;
		TextView grade;
		TextView price;
		TextView zhekou;
		TagsWrapView view_wordwrap;
	}

}
