/*
 * Lists help-center articles as an accordion in which at most one row is expanded: the one whose
 * index equals the stored position. Each bind sets the title, Base64-decodes the content and
 * renders it as HTML. It then shows or hides the body and bottom line and picks the arrow drawable
 * depending on whether the row matches. setPosition only stores the index, so the rows need a
 * redraw (for example notifyDataSetChanged) before the change shows.
 */
package com.elvirix.ticket.adapter.scenic;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.scenic.HelpCenterDetail;
import com.elvirix.ticket.common.utils.Base64Coder;

import java.util.List;

public class HelpCenterDetailAdapter extends BaseAdapter{

	private Context context;
	private List<HelpCenterDetail> list;
	private LayoutInflater inflater;

	public HelpCenterDetailAdapter(Context context, List<HelpCenterDetail> list) {
		this.context = context;
		this.list = list;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * -1 matches no row index, so every row starts collapsed.
	 */
	private int position = -1 ;
	

	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the HelpCenterDetail item.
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
			convertView = inflater.inflate(R.layout.helpcenter_detail_item, null);
			holder = new ProductHolder();
			
			holder.tv_label = (TextView) convertView.findViewById(R.id.tv_label);
			holder.iv_right = (ImageView) convertView.findViewById(R.id.iv_right);
			holder.detail_content = (TextView) convertView.findViewById(R.id.detail_content);
			holder.bottom_line = convertView.findViewById(R.id.bottom_line);
			
			convertView.setTag(holder);
		} else {
			holder = (ProductHolder) convertView.getTag();
		}
		HelpCenterDetail model = list.get(position);
		holder.tv_label.setText(model.getTitle());
		// The content is decoded and parsed on every bind, even for collapsed rows.
		holder.detail_content.setText(Html.fromHtml(Base64Coder.decodeString(model.getContent())));
		// getPosition() is needed here because the parameter named position shadows the field.
		if(getPosition() == position){
			holder.iv_right.setImageDrawable(context.getResources().getDrawable(R.drawable.gray_down));
			holder.bottom_line.setVisibility(View.VISIBLE);
			holder.detail_content.setVisibility(View.VISIBLE);
			
		}else{
			holder.iv_right.setImageDrawable(context.getResources().getDrawable(R.drawable.gray_up));
			holder.detail_content.setVisibility(View.GONE);
			holder.bottom_line.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * Per-row view cache stored as the row's tag.
	 */
	public final class ProductHolder {
		TextView tv_label;
		TextView detail_content;
		ImageView iv_right;
		View bottom_line;
	}

}
