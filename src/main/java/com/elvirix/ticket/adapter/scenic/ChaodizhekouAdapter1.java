/*
 * Binds the same Onsale offers to the chaodizhekou_scenicspot_item_one layout, showing cover
 * image, title, note, sale price, subject and the discount with a suffix. It recycles rows through
 * a holder kept as the view tag and loads the cover with the Universal Image Loader singleton. No
 * service tags are drawn.
 */
package com.elvirix.ticket.adapter.scenic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.scenic.Onsale;
import com.elvirix.ticket.config.ImageLoaderConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChaodizhekouAdapter1 extends BaseAdapter {

	private Context context;
	private List<Onsale> list;
	private LayoutInflater inflater;

	public ChaodizhekouAdapter1(Context context, List<Onsale> list) {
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
		// Views are looked up once per inflated row and reused from the tag afterwards.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.chaodizhekou_scenicspot_item_one,
					null);
			holder = new ProductHolder();
			// The image view uses the logo_pic id, while the text views use the ids specific to
			// this layout.
			holder.ivPic = (ImageView) convertView
					.findViewById(R.id.logo_pic);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_name_item2_scenic_home);
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.tv_price_item2_scenic_home);
			holder.tvDiscount = (TextView) convertView
					.findViewById(R.id.tv_flag_item2_scenic_home);
			holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc_item2_scenic_home);
			holder.llContent = (LinearLayout) convertView.findViewById(R.id.ll_content_discount_item_scenic_home);
			holder.tvSubject = (TextView) convertView.findViewById(R.id.tv_subjiet_item2_scenic_home);
			convertView.setTag(holder);
		} else {
			holder = (ProductHolder) convertView.getTag();
		}
		Onsale newTicket = list.get(position);
		// The list_item_pic drawable is shown while the cover loads.
		ImageLoader.getInstance().displayImage(newTicket.getCover(),
				holder.ivPic,
				ImageLoaderConfig.getInitConfigOptions(R.drawable.list_item_pic));
		holder.tvName.setText(newTicket.getTitle());
		holder.tvDesc.setText(newTicket.getNote());
		// The sale price is shown as the model's string, with no formatting.
		holder.tvPrice.setText(newTicket.getSalePrice());
		holder.tvSubject.setText(newTicket.getSubject());
		// With a discount of 7, the row shows "7" followed by the suffix character.
		holder.tvDiscount.setText(new StringBuilder(String.valueOf(newTicket.getDiscount()))
				.append("折").toString());
		
		newTicket.getServiceTags();

		return convertView;
	}

	/**
	 * Per-row view cache. Every field except llContent is filled and written on each bind.
	 */
	class ProductHolder {
		/**
		 * 图标
		 */
		private ImageView ivPic;
		/**
		 * 名称
		 */
		private TextView tvName;
		/**
		 * 描述
		 */
		private TextView tvDesc;
		/**
		 * 价格
		 */
		private TextView tvPrice;
		/**
		 * 打折
		 */
		private LinearLayout llContent;
		/**
		 * 打折
		 */
		private TextView tvDiscount;
		/**
		 * 分类
		 */
		private TextView tvSubject;

	}

}
