/*
 * Fills a grid of type cells, each showing the icon from listImages and the label from listName at
 * the same position. The cell count comes from the image array alone, so listName must hold at
 * least as many entries or getView throws at the first missing index.
 */
package com.elvirix.ticket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvirix.ticket.R;

/**
 * 首页门票类型（门票、机票、电影、演出）的适配器
 * 
 */
public class TicketTypeAdapter extends BaseAdapter {

	private Context mContext;
	private int[] listImages;
	private String[] listName;

	public TicketTypeAdapter(Context mContext, int[] listImages,
			String[] listName) {
		super();
		this.mContext = mContext;
		this.listImages = listImages;
		this.listName = listName;
	}

	@Override
	public int getCount() {
		return listImages.length;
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
			// A new cell is inflated only when there is no recycled one; its holder goes into the
			// tag so later reuse skips findViewById.
			convertView = View.inflate(mContext, R.layout.item_gv_tickettype,
					null);
			holder = new ViewHolder();
			holder.ivPic = (ImageView) convertView
					.findViewById(R.id.iv_pic_item_type);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_name_item_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.ivPic.setImageResource(listImages[position]);
		holder.tvName.setText(listName[position]);
		return convertView;
	}

	class ViewHolder {
		private ImageView ivPic;
		private TextView tvName;
	}

}
