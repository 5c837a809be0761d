/*
 * Shows help-center entries as collapsible rows. Each row shows its title, and only the row whose
 * index equals the stored position also shows its decoded content and bottom line with a down
 * arrow. The caller picks the expanded row with setPosition and must then refresh the list, since
 * getView reads the position on every bind.
 */
package com.elvirix.ticket.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.HelpCenterDetail;
import com.elvirix.ticket.common.utils.Base64Coder;

import java.util.List;

public class HelpCenterDetailAdapter extends BaseAdapter {

	private Context context;
	private List<HelpCenterDetail> list;
	private LayoutInflater inflater;
	/**
	 * Index of the expanded row; -1 matches no position, so every row starts collapsed.
	 */
	private int position = -1;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public HelpCenterDetailAdapter(Context context,
			List<HelpCenterDetail> list) {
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
			view = inflater.inflate(R.layout.helpcenter_detail_item, null);

			holder = new ProductHolder();

			holder.tv_label = (TextView) view.findViewById(R.id.tv_label);
			holder.iv_right = (ImageView) view.findViewById(R.id.iv_right);
			holder.detail_content = (TextView) view.findViewById(R.id.detail_content);
			holder.bottom_line = view.findViewById(R.id.bottom_line);
			view.setTag(holder);

		} else {
			holder = (ProductHolder) view.getTag();
		}

		HelpCenterDetail detail = list.get(position);
		holder.tv_label.setText(detail.getTitle());
		// Content goes through Base64Coder.decodeString and then Html.fromHtml, so the text view
		// shows the result as styled text rather than raw markup.
		holder.detail_content.setText(Html.fromHtml(Base64Coder.decodeString(detail.getContent())));

		// Both branches set the arrow and both visibilities, because a recycled row may still
		// carry the expanded or collapsed state of the item it showed before.
		if(getPosition() == position){
			holder.iv_right.setImageDrawable(context.getResources().getDrawable(
					R.drawable.gray_down));
			holder.bottom_line.setVisibility(View.VISIBLE);
			holder.detail_content.setVisibility(View.VISIBLE);
		}else{
			holder.iv_right.setImageDrawable(context.getResources().getDrawable(
					R.drawable.gray_up));
			holder.detail_content.setVisibility(View.GONE);
			holder.bottom_line.setVisibility(View.GONE);
		}

		return view;
	}

	public final class ProductHolder {
		TextView tv_label,detail_content;
		ImageView iv_right;
		View bottom_line;
	}
}
