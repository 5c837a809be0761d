/*
 * Shows top-level help-center categories as an accordion. Each row holds a nested MyListView of
 * its SonCategory children, filled by a HelpCenterLabelSecondAdapter. Only the row whose index
 * equals the stored position shows its child list and the down arrow. Tapping a child starts
 * HelpCenterDetailActivity with that child's name and id as extras. setPosition only stores the
 * index, so the rows have to be redrawn before the change shows.
 */
package com.elvirix.ticket.adapter.scenic;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.scenic.HelpCenter;
import com.elvirix.ticket.bean.scenic.SonCategory;
import com.elvirix.ticket.common.view.MyListView;
import com.elvirix.ticket.ui.HelpCenterDetailActivity;

import java.util.List;

public class HelpCenterLabelFirstAdapter extends BaseAdapter {

	private Context context;
	private List<HelpCenter> list;
	private LayoutInflater inflater;

	public HelpCenterLabelFirstAdapter(Context context, List<HelpCenter> list) {
		this.context = context;
		this.list = list;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * -1 matches no row, so every category starts collapsed.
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
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaced on every bind, so it always points at the child adapter of the row bound most
	 * recently.
	 */
	private HelpCenterLabelSecondAdapter adapter;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.helpcenter_labelfirst_item, null);
			holder = new ProductHolder();
			
			holder.tv_label = (TextView) convertView.findViewById(R.id.tv_label);
			holder.iv_right = (ImageView) convertView.findViewById(R.id.iv_right);
			// The nested list comes from the row layout; only the adapter and click listener
			// change per bind.
			holder.listview = (MyListView) convertView.findViewById(R.id.listview);
			
			
			convertView.setTag(holder);
		} else {
			holder = (ProductHolder) convertView.getTag();
		}
		final HelpCenter model = list.get(position);
		holder.tv_label.setText(model.getName());
		
		// A new child adapter on every bind ensures a recycled row's nested list shows this
		// category's children, not the previous one's.
		adapter = new HelpCenterLabelSecondAdapter(context, model.getSonCategory());
		holder.listview.setAdapter(adapter);
		
		// getPosition() is used because the parameter named position shadows the field.
		if(getPosition() == position){
				holder.iv_right.setImageDrawable(context.getResources().getDrawable(R.drawable.gray_down));
				holder.listview.setVisibility(View.VISIBLE);
		}else{
			holder.iv_right.setImageDrawable(context.getResources().getDrawable(R.drawable.gray_up));
			holder.listview.setVisibility(View.GONE);
		}
		
		
		
		// The listener is set again on each bind so that it captures this row's model. arg2
		// indexes the same SonCategory list that the child adapter was built from.
		holder.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				List<SonCategory> child = model.getSonCategory();
					Intent intent=new Intent(context, HelpCenterDetailActivity.class);
					intent.putExtra("name", child.get(arg2).getName());
					intent.putExtra("id", child.get(arg2).getId());
					context.startActivity(intent);
				
				
			}
		});
		
		
		return convertView;
	}

	/**
	 * Per-row view cache stored as the row's tag.
	 */
	public final class ProductHolder {
		TextView tv_label;
		MyListView listview;
		ImageView iv_right;
	}

}
