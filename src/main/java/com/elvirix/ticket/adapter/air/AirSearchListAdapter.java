/*
 * Lists flight search results as expandable rows: each AirPlaneInfo row shows times, airports with
 * terminals, the airline logo, discount, price and low seat counts, and embeds a MyListView fed by
 * a new AirHideAdapter for that flight's cabins. The expanded state lives in each AirPlaneInfo's
 * hide flag, so a header tap changes flags in the shared list, redraws, and reports to the
 * ItemStateChangeListener, which must be set through setOnItemStateChangeListener before any tap.
 * setData swaps the list and the date string passed down to the cabin adapters.
 */
package com.elvirix.ticket.adapter.air;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.air.AirPlaneInfo;
import com.elvirix.ticket.bean.air.AirSpaceInfo;
import com.elvirix.ticket.common.view.MyListView;
import com.elvirix.ticket.config.ImageLoaderConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class AirSearchListAdapter extends BaseAdapter {

	private Context mContext;
	private ImageLoader loader;
	private ArrayList<AirPlaneInfo> list;
	/**
	 * Date string handed to every AirHideAdapter; it starts as the constructor value and setData
	 * replaces it in yyyy-MM-dd form.
	 */
	private String time;
	/**
	 * Written onto each AirPlaneInfo as its row is bound in getView.
	 */
	private Calendar calendar;
	/**
	 * Package-private and null until setOnItemStateChangeListener; getView's tap handler calls it
	 * with the position and the new hide flag.
	 */
	ItemStateChangeListener mListener;
	public AirSearchListAdapter(Context context, ArrayList<AirPlaneInfo> list, String time) {
		super();
		this.mContext = context;
		this.list = list;
		this.time = time;
		loader = ImageLoader.getInstance();
	}
	
	/**
	 * Replaces the rows, the calendar and the date handed on with a cabin, then redraws. The
	 * calendar stays null until this is first called.
	 */
	public void setData(ArrayList<AirPlaneInfo> list,Calendar calendar){
		this.list=list;
		this.calendar = calendar;
		this.time = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
		notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (null == convertView) {
			convertView = View.inflate(mContext, R.layout.item_lv_airsearch, null);
			holder = new ViewHolder();
			holder.tvStart = (TextView) convertView.findViewById(R.id.tv_startat_item_airsearch);
			holder.tvEnd = (TextView) convertView.findViewById(R.id.tv_endat_item_airsearch);

			holder.tvLeft = (TextView) convertView.findViewById(R.id.tv_num_item_airsearch);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price_item_airsearch);
			holder.tvStop = (TextView) convertView.findViewById(R.id.tv_stop_item_airsearch);
			holder.tvStartAipPort = (TextView) convertView.findViewById(R.id.tv_start_airport_item_airsearch);
			holder.tvEndAipPort = (TextView) convertView.findViewById(R.id.tv_end_airport_item_airsearch);
			holder.tvDiscount = (TextView) convertView.findViewById(R.id.tv_discount_item_airsearch);
			
			holder.ivLogo = (ImageView) convertView.findViewById(R.id.iv_logo_item_airsearch);
			
			holder.tvAirName = (TextView) convertView.findViewById(R.id.tv_name_item_airsearch);
			holder.tvType = (TextView) convertView.findViewById(R.id.tv_type_item_airsearch);
			holder.tvRoom = (TextView) convertView.findViewById(R.id.tv_room_item_airsearch);
			holder.tvFanQuan= (TextView) convertView.findViewById(R.id.tv_fanquan_item_airsearch);
			
			
			holder.llShow = (LinearLayout) convertView.findViewById(R.id.ll_topcontent_item_airsearch);
			holder.ivShow = (ImageView) convertView.findViewById(R.id.iv_show_item_airsearch);
			holder.llHide = (LinearLayout) convertView.findViewById(R.id.ll_hide_item_airsearch);

			holder.lvAirList = (MyListView) convertView.findViewById(R.id.lv_hide_item_airsearch);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rows are recycled, so both the visibility and the arrow icon are set on every bind:
		// collapsed rows show the down arrow, expanded rows the up arrow.
		if(list.get(position).isHide()){
			holder.llHide.setVisibility(View.GONE);
			holder.ivShow.setImageResource(R.drawable.arr_white_solid_down);
		}else{
			holder.llHide.setVisibility(View.VISIBLE);
			holder.ivShow.setImageResource(R.drawable.arr_white_solid_up);
		}
		
		// A new listener is attached on each bind so it captures this call's position rather than
		// the one the recycled view last showed.
		holder.llShow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opening a row first collapses every row and then reopens this one, so after the
				// tap it is the only expanded row; tapping an expanded row only collapses it.
				if(list.get(position).isHide()){
					for(int i=0;i<list.size();i++){
						list.get(i).setHide(true);
					}
					list.get(position).setHide(false);
				}else{
					if(!list.get(position).isHide()){
						list.get(position).setHide(true);
					}
				}
				
				notifyDataSetChanged();
				// Reports the flag after the change: true when the tap collapsed the row, false
				// when it opened it.
				mListener.stateChange(position,list.get(position).isHide());
			}
		});
		AirPlaneInfo airPlaneInfo = list.get(position);

		loader.displayImage(airPlaneInfo.getAirlineLogo(), holder.ivLogo, ImageLoaderConfig.getInitConfigOptions(R.drawable.list_item_pic));
		
		// Stamps the flight with the adapter's calendar each time the row is bound, which is null
		// until setData has run.
		airPlaneInfo.setCalendar(calendar);
		
		holder.tvStart.setText(airPlaneInfo.getDepTime());
		holder.tvEnd.setText(airPlaneInfo.getFallTime());
		holder.tvStartAipPort.setText(airPlaneInfo.getDepAirport()+airPlaneInfo.getOrgJetquay());
		holder.tvEndAipPort.setText(airPlaneInfo.getFallAirport()+airPlaneInfo.getDstJetquay());
		holder.tvDiscount.setText(airPlaneInfo.getDiscount()+"折");
		holder.tvAirName.setText(airPlaneInfo.getAirline());
		holder.tvPrice.setText(airPlaneInfo.getPrice());
		holder.tvRoom.setText(airPlaneInfo.getAirType());
		holder.tvType.setText(airPlaneInfo.getFlightNo());
		
		//经停
		if(airPlaneInfo.getStopNum().equals("0")){
			// Only the exact string "0" counts as nonstop; any other value, such as "1", shows the
			// stop label.
			holder.tvStop.setVisibility(View.GONE);
		}else{
			holder.tvStop.setVisibility(View.VISIBLE);
		}
		
		System.out.println("我是外面的第"+position+"个，剩余-》"+airPlaneInfo.getNumber());
		
		//剩余机票
		if (!airPlaneInfo.getNumber().equals("")) {

			// An empty seat count hides the label; any other value is parsed as an integer.
			int ii = Integer.parseInt(airPlaneInfo.getNumber());
			
			// Only low stock is shown: a count of 3 displays "3张", while 10 or more hides the
			// label.
			if (ii < 10) {
				holder.tvLeft.setText(ii + "张");
				holder.tvLeft.setVisibility(View.VISIBLE);
			} else {
				holder.tvLeft.setVisibility(View.GONE);
			}
		} else {
			holder.tvLeft.setVisibility(View.GONE);
		}
		
		ArrayList<AirSpaceInfo> listSpace = list.get(position).getSpace();
		
		// A new AirHideAdapter is built on every bind, given this flight's cabins, the flight
		// itself and the current date string.
		AirHideAdapter adapter =  new AirHideAdapter(mContext, listSpace , airPlaneInfo,time);
		
		holder.lvAirList.setAdapter(adapter);
		return convertView;
	}

	class ViewHolder {

		private TextView tvStart;
		private TextView tvEnd;
		private TextView tvLeft;
		private TextView tvPrice;
		private TextView tvDiscount;
		private TextView tvStop;
		private TextView tvStartAipPort;
		private TextView tvEndAipPort;
		private ImageView ivLogo;
		private TextView tvAirName;
		private TextView tvType;
		private TextView tvRoom;
		private TextView tvFanQuan;
		
		private LinearLayout llShow;
		private ImageView ivShow;
		private LinearLayout llHide;
		private MyListView lvAirList;

	}
	
	
	public interface ItemStateChangeListener{
		void stateChange(int position,boolean isHide); 
	}
	 
	public  void setOnItemStateChangeListener(ItemStateChangeListener listener){
		this.mListener=listener;
	} 

}
