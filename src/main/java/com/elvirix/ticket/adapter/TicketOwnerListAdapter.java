/*
 * Binds a caller-supplied list of ticket owners to rows that show a selection icon, name, ID card
 * and mobile number. Selection state is stored on each TickerOwner object, so the caller's list
 * sees every toggle. Tapping a row's left area selects or deselects that owner, up to
 * isNeedSelectMax owners. Each toggle is followed by a call to updateFlag on the hosting activity
 * and a redraw. Tapping the right area opens EditTicketOwnerActivity for that owner. The context
 * must be a SelectTicketOwnerActivity, or the casts in the click handler throw ClassCastException.
 */
package com.elvirix.ticket.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.TickerOwner;
import com.elvirix.ticket.ui.EditTicketOwnerActivity;
import com.elvirix.ticket.ui.SelectTicketOwnerActivity;

import java.util.ArrayList;
import java.util.List;

public class TicketOwnerListAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater inflater;
	private List<TickerOwner>list = new ArrayList<TickerOwner>();
	/**
	 * Only isAbleSelectNumber writes this count, and it recounts from scratch each time, so it is
	 * stale between calls.
	 */
	private int isSelectNumber = 0;//已选人
	/**
	 * Upper limit on how many owners may be selected at once; a value of 0 or less blocks every
	 * new selection.
	 */
	private int isNeedSelectMax;//需要选人数

	
	@SuppressWarnings("static-access")
	public TicketOwnerListAdapter(Context context,List<TickerOwner>list,int isNeedSelectMax)
	{
		this.context = context;
		inflater = (LayoutInflater)this.context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
		this.isNeedSelectMax = isNeedSelectMax;
	}
	
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		// Returns the position rather than the owner, so a caller that needs the record must index
		// the list itself.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	
	/**
	 * Inflates a row only when there is no recycled view. Otherwise it reuses the holder stored in
	 * the view's tag, and then rebinds every field and listener for the current position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		ProductHolder viewHolder = null;
		if(null == convertView)
		{	
			convertView = inflater.inflate(R.layout.ticket_owner_listview_item, null);
			viewHolder = new ProductHolder();
			
			viewHolder.llayout_left = (LinearLayout)convertView.findViewById(R.id.llayout_left);
			viewHolder.llayout_right = (LinearLayout)convertView.findViewById(R.id.llayout_right);
			viewHolder.iv_selcet  = (ImageView)convertView.findViewById(R.id.iv_selcet);
			viewHolder.tv_idCard  = (TextView)convertView.findViewById(R.id.tv_idCard);
			viewHolder.tv_phone  = (TextView)convertView.findViewById(R.id.tv_phone);
			viewHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			
			
			convertView.setTag(viewHolder);
			
		}
		else
		{
			viewHolder = (ProductHolder)convertView.getTag();
		}
		
		final TickerOwner owner = list.get(position);
		
		// Both branches set the icon, because a recycled row may still show the previous owner's
		// state.
		if(owner.getIsSelect())
		{
			viewHolder.iv_selcet.setBackgroundResource(R.drawable.select_green);
		}
		else
		{
			viewHolder.iv_selcet.setBackgroundResource(R.drawable.no_select_gray);
		}
		
		viewHolder.tv_idCard.setText("身份证 " + owner.getIdCard());
		viewHolder.tv_name.setText(owner.getName());
		viewHolder.tv_phone.setText("手机号 "+owner.getMobile());
		
		// The listeners are replaced on every bind, so a recycled row acts on the owner now shown
		// instead of the one it first held.
		viewHolder.llayout_right.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
					Intent intent = new Intent(context,EditTicketOwnerActivity.class);
					intent.putExtra("tickerOwner", owner);
					context.startActivity(intent);
				  
			}
		});
		
		
		viewHolder.llayout_left.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Deselecting is always allowed; the limit is checked only when adding a
				// selection.
				if(owner.getIsSelect())
				{
					owner.setIsSelect(false);
					((SelectTicketOwnerActivity) context).updateFlag();
				}
				else
				{
					// Counts before setting the flag. With a limit of 2 and two owners already
					// selected, 2 < 2 is false, so the toast is shown and nothing changes.
					if(isAbleSelectNumber())
					{
					   owner.setIsSelect(true);
					   
					   ((SelectTicketOwnerActivity) context).updateFlag();
					}
					else
					{
						 Toast.makeText(context, "取票人已达到上限,请取消已选的再选择!", Toast.LENGTH_SHORT).show();
					}
				}
				
				// Redraws every row so the icons match the flags, even when the selection was
				// refused.
				notifyDataSetChanged();
			}
			
		});
		
		return convertView;
	}
	
	/**
	 * 是否能选取更多的人
	 */
	private boolean isAbleSelectNumber()
	{
		// Counting from 0 over the whole list keeps the total correct after owners are toggled or
		// the list is changed.
		isSelectNumber = 0;
		for(int i=0;i<list.size();i++)
		{
			if(list.get(i).getIsSelect())
			{
				isSelectNumber++;
			}
		}
		
		return isSelectNumber < isNeedSelectMax;
	}

	/**
	 * Caches the row's child views so getView does not call findViewById again for recycled rows.
	 */
	public final class ProductHolder 
	{
		LinearLayout llayout_left,llayout_right;
		ImageView iv_selcet;
		TextView tv_idCard,tv_phone,tv_name;
	}
	
}
