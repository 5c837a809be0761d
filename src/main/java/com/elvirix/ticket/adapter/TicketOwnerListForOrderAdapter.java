/*
 * Single-choice list of ticket owners. Each row shows the name with the mobile number, and the ID
 * card on a second line. isSelectNumber holds the position of the chosen row, which starts at 0,
 * so the first row is drawn as chosen before any tap. Tapping a row's right area moves the choice
 * there and redraws every row. The caller reads the chosen index through getIsMsnSelectNumber.
 */
package com.elvirix.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.TickerOwner;

import java.util.ArrayList;
import java.util.List;

public class TicketOwnerListForOrderAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater inflater;
	private List<TickerOwner>list = new ArrayList<TickerOwner>();
	/**
	 * Despite the name, this is a row index rather than a count. It is not checked against the
	 * list size, so with an empty list it stays 0.
	 */
	private int isSelectNumber = 0;//已选人

	
	@SuppressWarnings("static-access")
	public TicketOwnerListForOrderAdapter(Context context,List<TickerOwner>list)
	{
		this.context = context;
		inflater = (LayoutInflater)this.context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
	}
	
	
	/**
	 * Returns the index of the chosen row, or 0 if nothing has been tapped yet.
	 */
	public int getIsMsnSelectNumber() {
		return isSelectNumber;
	}



	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	
	public View getView(final int position, View convertView, ViewGroup parent) {

		ProductHolder viewHolder = null;
		if(null == convertView)
		{	
			convertView = inflater.inflate(R.layout.ticket_owner_for_order_listview_item, null);
			viewHolder = new ProductHolder();
			
			viewHolder.llayout_right = (LinearLayout)convertView.findViewById(R.id.llayout_right);
			viewHolder.iv_selcet  = (ImageView)convertView.findViewById(R.id.iv_selcet);
			viewHolder.tv_0 = (TextView)convertView.findViewById(R.id.tv_0);
			viewHolder.tv_1 = (TextView)convertView.findViewById(R.id.tv_1);
			
			
			
			convertView.setTag(viewHolder);
			
		}
		else
		{
			viewHolder = (ProductHolder)convertView.getTag();
		}
		
		TickerOwner owner = list.get(position);

		// Exactly one row matches the stored index, so a recycled row is switched back to the
		// unselected icon.
		if(isSelectNumber ==position ){
			viewHolder.iv_selcet.setBackgroundResource(R.drawable.msn_select_icon);
		}else{
			viewHolder.iv_selcet.setBackgroundResource(R.drawable.msn_icon);
		}

		viewHolder.tv_0.setText(owner.getName()+" "+owner.getMobile());
		viewHolder.tv_1.setText("身份证 "+owner.getIdCard());
		
		
		viewHolder.llayout_right.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Uses the position captured when this row was last bound; the listener is
				// replaced on each bind, so the value stays current for recycled rows.
				isSelectNumber = position;
				notifyDataSetChanged();
			}
		});
		
		
		return convertView;
	}
	

	public final class ProductHolder 
	{
		LinearLayout llayout_right;
		ImageView iv_selcet;
		TextView tv_0,tv_1;
	}
	
}
