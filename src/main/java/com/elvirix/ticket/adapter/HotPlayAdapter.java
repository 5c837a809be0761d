/*
 * Binds HotPlayInfo items to rows of item_lv_hotplay_home, showing picture, title, subtitle, tag
 * title and price. The ImageLoader singleton fetches each picture into its row, and a ViewHolder
 * in the row's tag lets recycled rows skip the view lookups.
 */
package com.elvirix.ticket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.HotPlayInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 去哪儿玩的适配器
 * 
 */
public class HotPlayAdapter extends BaseAdapter {

	private Context mContext;
	private List<HotPlayInfo> list;
	/**
	 * Taken from ImageLoader.getInstance(), so every instance of this adapter uses the same
	 * loader.
	 */
	protected ImageLoader imageLoader;

	public HotPlayAdapter(Context mContext, List<HotPlayInfo> list) {
		super();
		this.mContext = mContext;
		this.list = list;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_lv_hotplay_home,
					null);
			holder = new ViewHolder();
			holder.ivPic = (ImageView) convertView
					.findViewById(R.id.iv_pic_item_hotplay);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_name_item_hotplay);
			holder.tvDesc = (TextView) convertView
					.findViewById(R.id.tv_desc_item_hotplay);
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.tv_price_item_hotplay);
			holder.tvClassify = (TextView) convertView
					.findViewById(R.id.tv_classify_item_hotplay);
			holder.rlPrice = (RelativeLayout) convertView
					.findViewById(R.id.rl_price_item_hotplay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HotPlayInfo hotPlayInfo = list.get(position);
		// getTag must not return null for any item, since its title is read below.
		HotPlayInfo.TagInfo tag = hotPlayInfo.getTag();
		// displayImage runs on every bind, so a recycled ImageView is pointed at the new row's
		// picture.
		imageLoader.displayImage(hotPlayInfo.getPic(), holder.ivPic);
		holder.tvName.setText(hotPlayInfo.getTitle());
		holder.tvDesc.setText(hotPlayInfo.getSubTitle());
		holder.tvClassify.setText(tag.getTitle());
		holder.tvPrice.setText(hotPlayInfo.getPrice());
		// The price text must parse as a number or this throws NumberFormatException. A price of
		// "0" or "0.00" hides the whole price block, while "128" shows it.
		if (Double.parseDouble(hotPlayInfo.getPrice()) == 0) {
			holder.rlPrice.setVisibility(View.INVISIBLE);
		} else {
			// 复用的视图可能之前被隐藏
			holder.rlPrice.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		private TextView tvPrice, tvName, tvClassify, tvDesc;
		private ImageView ivPic;
		private RelativeLayout rlPrice;
	}

}
