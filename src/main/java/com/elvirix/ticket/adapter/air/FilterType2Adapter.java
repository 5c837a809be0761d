/*
 * Shows one of three selectable filter lists (airlines, cabins or aircraft types) in a single list
 * view and switches between them by a type code. Each row shows the item's name and a checked or
 * unchecked icon taken from its isSelected flag. Only type 0 also shows a logo, loaded through the
 * ImageLoader singleton. setType and setFlag store a value and call notifyDataSetChanged so the
 * list redraws. The lists are held by reference and read at draw time, so selection changes made
 * elsewhere appear on the next redraw.
 */
package com.elvirix.ticket.adapter.air;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.air.AirLineInfo;
import com.elvirix.ticket.bean.air.AirTypeInfo;
import com.elvirix.ticket.bean.air.SpaceInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FilterType2Adapter extends BaseAdapter {
	int[] list;
	private Context mContext;
	private List<AirTypeInfo> listAirType;
	private List<AirLineInfo> listAirLine;
	private List<SpaceInfo> listAirSpace;
	/**
	 * 0 reads listAirLine, 1 listAirSpace and 2 listAirType; any other value gives an empty list.
	 */
	private int type=0;//0 航空公司  1 舱位 2 机型
	private ImageLoader loader;
	private int flag=0;
	public FilterType2Adapter(Context context, List<AirLineInfo> listAirLine,
			List<SpaceInfo> listAirSpace, List<AirTypeInfo> listAirType,int type) {
		super();
		this.mContext = context;
		this.listAirType = listAirType;
		this.listAirLine = listAirLine;
		this.listAirSpace = listAirSpace;
		this.type=type;
		loader = ImageLoader.getInstance();
	}
	public void setType(int type){
		this.type=type;
		notifyDataSetChanged();
	}
	public void setFlag(int flag){
		this.flag=flag;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Only the list for the current type is sized here and read in getView, so that list must
		// be non-null; the other two are never touched.
		if(type==0){
			return listAirLine.size();
		}else if(type==1){
			return listAirSpace.size();
		}else if(type==2){
			return listAirType.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Items cannot be fetched through the adapter; callers index the three lists directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		   ViewHolder holder;
		   
		   // A new row is inflated and its three child views are cached in a holder tag; recycled
		   // rows reuse that tag.
		   if(convertView==null){
		    
		   convertView=View.inflate(mContext, R.layout.item_lv_type2_filter, null);
		  
		 
		   
                 holder=new ViewHolder();

			   holder.ivLogo=(ImageView) convertView.findViewById(R.id.iv_logo_item_type2);
			   holder.tvName=(TextView) convertView.findViewById(R.id.tv_name_item_type2);
			   holder.ivFlag=(ImageView) convertView.findViewById(R.id.iv_check_item_type2);
		 
		  convertView.setTag(holder);
		  
		   }else{
		  
		   holder=(ViewHolder) convertView.getTag();
		   }
		   // Each branch sets the check icon and the logo visibility. A recycled row may last have
		   // shown another type: a row drawn as an airline with a visible logo gets the logo
		   // hidden when it is redrawn after setType(1).
		   if(type==0){//航空公司
			   if(listAirLine.get(position).isSelected()){
				   holder.ivFlag.setImageResource(R.drawable.icon_checked);
			   }else{
				   holder.ivFlag.setImageResource(R.drawable.icon_not_checked);
			   }
			   holder.tvName.setText(listAirLine.get(position).getName());
			   
			   // The logo string goes to ImageLoader, which fills ivLogo asynchronously; the view
			   // is then made visible in case a cabin or aircraft row had hidden it.
			   loader.displayImage(listAirLine.get(position).getLogo(), holder.ivLogo);
			   holder.ivLogo.setVisibility(View.VISIBLE);
		   }else if(type==1){
			   if(listAirSpace.get(position).isSelected()){
				   holder.ivFlag.setImageResource(R.drawable.icon_checked);
			   }else{
				   holder.ivFlag.setImageResource(R.drawable.icon_not_checked);
			   }
			   holder.tvName.setText(listAirSpace.get(position).getName());
			   holder.ivLogo.setVisibility(View.GONE);
		   }else if(type==2){
			   if(listAirType.get(position).isSelected()){
				   holder.ivFlag.setImageResource(R.drawable.icon_checked);
			   }else{
				   holder.ivFlag.setImageResource(R.drawable.icon_not_checked);
			   }
			   holder.tvName.setText(listAirType.get(position).getName());
			   holder.ivLogo.setVisibility(View.GONE);
		   }
		  
		   return convertView;
	}
	
	class ViewHolder{
		private ImageView ivLogo;
		private TextView tvName;
		private ImageView ivFlag;
		
	}

}
