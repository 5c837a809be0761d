/*
 * Lists the tickets of one category from a ScenicDetail, with flag choosing single, package or
 * union tickets, all held as SingleTickets beans. Each row shows the name, price, market price and
 * up to two coloured tags. Each row also wires two click targets: the booking area leads to
 * sign-in or to order entry depending on the stored token, and the buy-notice text opens the
 * purchase notice for that ticket. getCount and getView branch on the same flag, so positions
 * index the same list.
 */
package com.elvirix.ticket.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.ScenicDetail;
import com.elvirix.ticket.bean.SingleTickets;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.elvirix.ticket.ui.LoginActivity;
import com.elvirix.ticket.ui.OrderEditActivity;
import com.elvirix.ticket.ui.TicketBuyNoticeActivity;

public class TicketListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Read on every getCount and getView call, so the adapter shows the detail's current ticket
	 * lists.
	 */
	private ScenicDetail detail;
	private int flag=0;//0单票 1套票 2联票
	public TicketListAdapter(Context c,ScenicDetail detail,int flag) {
		this.context = c;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		this.detail=detail;
		this.flag=flag;
	}

	

	@Override
	public int getCount() {
		// A flag outside 0 to 2 yields no rows, so getView, which has no branch for such flags, is
		// never called for it.
		if(flag==0){
			return detail.getSingleTickets().size();
		}
		else if(flag==1){
			return detail.getPackageTickets().size();
		}else if(flag==2){
			return detail.getUnionTickets().size();
		}
		else{
			return 0;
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
			convertView = inflater.inflate(R.layout.ticket_listview_item, null);
			holder = new ProductHolder();
			holder.yuding_ll = (LinearLayout) convertView.findViewById(R.id.yuding_ll);
			holder.tv_buy_notice = (TextView) convertView.findViewById(R.id.tv_buy_notice);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_yuyue = (TextView) convertView.findViewById(R.id.tv_yuyue);
			holder.tv_suishitui = (TextView) convertView.findViewById(R.id.tv_suishitui);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_market_price = (TextView) convertView.findViewById(R.id.tv_market_price);
			
			convertView.setTag(holder);
			
		} else {
			holder = (ProductHolder) convertView.getTag();
		}
				
		// Stays null only for a flag outside 0 to 2, which getCount already reduces to zero rows.
		SingleTickets  ticket=null;
		if(flag==0){
			ticket =detail.getSingleTickets().get(position);
		}else if(flag==1){
			ticket =detail.getPackageTickets().get(position);
		}else if(flag==2){
			ticket =detail.getUnionTickets().get(position);
		}
		
		holder.tv_title.setText(ticket.getName());
		// Prices are shown as the bean returns them, prefixed with the yuan sign, with no rounding
		// or formatting.
		holder.tv_price.setText("￥"+ticket.getPrice());
		holder.tv_market_price.setText("￥"+ticket.getMarketPrice());

		// If a tag colour string fails to parse, the stack trace is printed and the rest of the
		// block is skipped. The tag views then keep whatever text and visibility they last had.
		try {
			if(ticket.getTags()==null||ticket.getTags().size()==0){
				holder.tv_yuyue.setVisibility(View.GONE);
				holder.tv_suishitui.setVisibility(View.GONE);
			}
			else if(ticket.getTags().size()==1){
				holder.tv_yuyue.setText(ticket.getTags().get(0).getTitle());
				holder.tv_yuyue.setTextColor(Color.parseColor(ticket.getTags().get(0).getColor16()));
				// mutate() keeps the stroke change private to this view's background. The cast
				// requires the tag background to be a GradientDrawable.
				GradientDrawable mGrad = (GradientDrawable) holder.tv_yuyue.getBackground().mutate();
				mGrad.setStroke(3, Color.parseColor(ticket.getTags().get(0).getColor16()));//色彩,边框厚度
				holder.tv_yuyue.setVisibility(View.VISIBLE);
				holder.tv_suishitui.setVisibility(View.GONE);
			}
			else if(ticket.getTags().size()>=2){
				holder.tv_yuyue.setText(ticket.getTags().get(0).getTitle());
				holder.tv_yuyue.setTextColor(Color.parseColor(ticket.getTags().get(0).getColor16()));
				GradientDrawable mGrad = (GradientDrawable) holder.tv_yuyue.getBackground().mutate();
				mGrad.setStroke(3, Color.parseColor(ticket.getTags().get(0).getColor16()));//色彩,边框厚度
				holder.tv_yuyue.setVisibility(View.VISIBLE);
				holder.tv_suishitui.setText(ticket.getTags().get(1).getTitle());
				holder.tv_suishitui.setTextColor(Color.parseColor(ticket.getTags().get(1).getColor16()));
				GradientDrawable mGrad1 = (GradientDrawable) holder.tv_suishitui.getBackground().mutate();
				mGrad1.setStroke(3, Color.parseColor(ticket.getTags().get(1).getColor16()));//色彩,边框厚度
				holder.tv_suishitui.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		// Copied into finals because the anonymous listeners below read them after getView
		// returns. Both listeners are reassigned on every call, so a recycled row never acts on
		// the previous ticket.
		final  String id=ticket.getId();
		final  String price=ticket.getPrice();
		holder.yuding_ll.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// The token is read at click time, so a sign-in after the row was bound is picked
				// up. An empty token opens LoginActivity with flag "fromdetail" and the ticket id.
				// Otherwise OrderEditActivity receives the id, and the cast to Activity for the
				// slide transition requires the adapter to be built with an Activity context.
				SharePreferenceUtil sharePreferenceUtil=new SharePreferenceUtil(context);
				String token=sharePreferenceUtil.getToken();
				if(token.equals("")){
					Intent intent = new Intent(context,LoginActivity.class);
                    intent.putExtra("flag", "fromdetail");
                    intent.putExtra("ticketid", id);
                    context.startActivity(intent);    
				}
				else{
					Intent intent = new Intent(context,OrderEditActivity.class);
					intent.putExtra("id",id);
					context.startActivity(intent);
					((Activity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
		
		holder.tv_buy_notice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes both the ticket id and the displayed price string as extras.
				Intent intent = new Intent(context,TicketBuyNoticeActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("price", price);
				context.startActivity(intent);
			}
		});


		return convertView;
	}

	/**
	 * Caches the row's child views, including the booking area that receives the click listener.
	 */
	public final class ProductHolder {
		TextView tv_title;
		TextView tv_yuyue;	
		TextView tv_suishitui;
		TextView tv_price;
		TextView tv_market_price;	
		TextView tv_buy_notice;	
		LinearLayout yuding_ll;
	}

}
