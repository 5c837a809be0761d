/*
 * Lists one group of filter options from a Condition as selectable text chips, with flag choosing
 * the group: 0, 1 and 2 pick the distance, level and price lists, and any other value picks the
 * subject list. getCount and getView branch on flag the same way, so each row position indexes the
 * same list. Each row shows the option name and is drawn selected (red text, selected background)
 * or plain (grey text, plain background) from the bean's isSelect flag. A selection change
 * therefore appears only once the rows are drawn again.
 */
package com.elvirix.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.Condition;
import com.elvirix.ticket.bean.Distance;
import com.elvirix.ticket.bean.Level;
import com.elvirix.ticket.bean.Price;
import com.elvirix.ticket.bean.Subject;

/**
 * dialog条件适配器
 *
 */
public class ScenicListDialogConditionAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private Condition condition=null;
	/**
	 * The layout resource inflated for each row. It must contain a TextView with id tv_label,
	 * which getView looks up.
	 */
	private int layoutId;
	/**
	 * Fixed at construction, so one adapter instance always shows the same option group.
	 */
	private int flag=0;

	public ScenicListDialogConditionAdapter(Context context,int layoutId,Condition condition,int flag) {
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		this.layoutId=layoutId;
		this.condition=condition;
		this.flag=flag;
	}

	@Override
	public int getCount() {
		// Reads the chosen list's size on every call, so options added to or removed from the
		// Condition appear after notifyDataSetChanged.
		if(flag==0){//距离
			return condition.getDistance().size();
		}else if(flag==1){//星级
			return condition.getLevel().size();
		}else if(flag==2){//价格
			return condition.getPrice().size();
		}else {
			return condition.getSubject().size();
		}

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
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, null);
			holder = new ProductHolder();
			holder.tv_label = (TextView) convertView.findViewById(R.id.tv_label);
			convertView.setTag(holder);
		} else {
			holder = (ProductHolder) convertView.getTag();
		}
		// Both the background and the text colour are set in every branch because a recycled row
		// may still carry the other state. The colours are ARGB: 0xffff0000 is opaque red and
		// 0xff888888 is opaque grey.
		if(flag==0){//距离
			Distance distance=condition.getDistance().get(position);
			holder.tv_label.setText(distance.getName());
			if(distance.isSelect()){
				holder.tv_label.setBackgroundResource(R.drawable.textview_selected_bg);
				holder.tv_label.setTextColor(0xffff0000);
			}
			else{
				holder.tv_label.setBackgroundResource(R.drawable.textview_bg);
				holder.tv_label.setTextColor(0xff888888);
			}
		}else if(flag==1){//星级
			Level level=condition.getLevel().get(position);
			holder.tv_label.setText(level.getName());	
			if(level.isSelect()){
				holder.tv_label.setBackgroundResource(R.drawable.textview_selected_bg);
				holder.tv_label.setTextColor(0xffff0000);
			}
			else{
				holder.tv_label.setBackgroundResource(R.drawable.textview_bg);
				holder.tv_label.setTextColor(0xff888888);
			}
		}else if(flag==2){//价格
			Price price=condition.getPrice().get(position);
			holder.tv_label.setText(price.getName());
			if(price.isSelect()){
				holder.tv_label.setBackgroundResource(R.drawable.textview_selected_bg);
				holder.tv_label.setTextColor(0xffff0000);
			}
			else{
				holder.tv_label.setBackgroundResource(R.drawable.textview_bg);
				holder.tv_label.setTextColor(0xff888888);
			}
		}else {
			Subject subject=condition.getSubject().get(position);
			holder.tv_label.setText(subject.getName());	
			if(subject.isSelect()){
				holder.tv_label.setBackgroundResource(R.drawable.textview_selected_bg);
				holder.tv_label.setTextColor(0xffff0000);
			}
			else{
				holder.tv_label.setBackgroundResource(R.drawable.textview_bg);
				holder.tv_label.setTextColor(0xff888888);
			}
		}

		return convertView;
	}

	public final class ProductHolder {
		TextView tv_label;	
	}

}
