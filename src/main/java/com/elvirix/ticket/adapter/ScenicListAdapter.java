/*
 * Backs a paged list of scenic spots. setDate replaces or extends the backing list and refreshes
 * the list, and getView binds each Scenic to a recycled row. A row shows the cover image, name,
 * subtitle, up to two coloured labels, price, subject, level and distance. Row views are cached in
 * a ProductHolder stored as the view's tag, so recycled rows skip findViewById. Cover images go
 * through the ImageLoader taken in the constructor, and destroy() stops it when the list is no
 * longer needed.
 */
package com.elvirix.ticket.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.Scenic;
import com.elvirix.ticket.common.view.RoundImageView;
import com.elvirix.ticket.config.ImageLoaderConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ScenicListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Starts empty, so getCount returns 0 before the first setDate call.
	 */
	private List<Scenic> list = new ArrayList<Scenic>();
	protected ImageLoader imageLoader ;
	public ScenicListAdapter(Context context){
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=ImageLoader.getInstance();
	}
	/**
	 * Page 1 swaps in the caller's list object itself, so afterwards the adapter and the caller
	 * share one list. Any other page number appends the given elements to whatever list is held.
	 * For example, page 1 with 10 items and then page 2 with 10 items gives getCount 20.
	 * notifyDataSetChanged makes the ListView query getCount and getView again.
	 */
	public void setDate(List<Scenic> list,int page){
		if(page==1){
			this.list.clear();
			this.list=list;
		}
		else{
			this.list.addAll(list);
		}
		notifyDataSetChanged();
	}
	/**
	 * Returns the live backing list, not a copy. Callers that need the Scenic for a position look
	 * it up here, since getItem does not return it.
	 */
	public List<Scenic> getListData(){
		return list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the boxed position rather than the Scenic; callers index getListData() with it to
	 * get the bean.
	 */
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
			convertView = inflater.inflate(
					R.layout.scenic_list_item, null);
			holder = new ProductHolder();
			holder.iv_sceic = (RoundImageView) convertView.findViewById(R.id.iv_sceic);
			holder.tv_productname = (TextView) convertView.findViewById(R.id.tv_productname);
			holder.tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);		
			holder.tv_label0 = (TextView) convertView.findViewById(R.id.tv_label0);
			holder.tv_label1 = (TextView) convertView.findViewById(R.id.tv_label1);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_category = (TextView) convertView.findViewById(R.id.tv_category);
			holder.tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);
			holder.tv_juli = (TextView) convertView.findViewById(R.id.tv_juli);
			convertView.setTag(holder);
		} else {
			holder = (ProductHolder) convertView.getTag();
		}			
		final Scenic scenic=list.get(position);
		// Loading is asynchronous and binds to this row's RoundImageView; list_item_pic is passed
		// to ImageLoaderConfig to build the display options.
		imageLoader.displayImage(scenic.getCover(),
				 holder.iv_sceic,ImageLoaderConfig.getInitConfigOptions(R.drawable.list_item_pic));
		// Every field is set on each call because the row may be recycled from another Scenic and
		// would otherwise keep its old text.
		holder.tv_productname.setText(scenic.getName());
		holder.tv_intro.setText(scenic.getSubhead());		
		
		// At most two label views exist. With three or more labels only the first two are shown,
		// and the rest are not displayed.
		if(scenic.getLabels()==null ||scenic.getLabels().size()==0){
			// Both label views are hidden explicitly, because a recycled row may still show labels
			// from a previous item.
			holder.tv_label0.setVisibility(View.GONE);
			holder.tv_label1.setVisibility(View.GONE);
		}
		else if(scenic.getLabels().size()==1){
			holder.tv_label0.setText(scenic.getLabels().get(0).getTitle());	
			holder.tv_label0.setTextColor(Color.parseColor(scenic.getLabels().get(0).getColor16()));
			// mutate() gives this view its own drawable state, so changing the stroke does not
			// recolour other views sharing the same background resource. The cast requires the
			// label background to be a GradientDrawable, such as a shape resource.
			GradientDrawable mGrad = (GradientDrawable) holder.tv_label0.getBackground().mutate();
	        mGrad.setStroke(3, Color.parseColor(scenic.getLabels().get(0).getColor16()));//色彩,边框厚度
			holder.tv_label0.setVisibility(View.VISIBLE);
			// The second label is hidden here because a recycled row may have left it visible.
			holder.tv_label1.setVisibility(View.GONE);
		}
		else{
			holder.tv_label0.setText(scenic.getLabels().get(0).getTitle());	
			holder.tv_label0.setTextColor(Color.parseColor(scenic.getLabels().get(0).getColor16()));   
			GradientDrawable mGrad = (GradientDrawable) holder.tv_label0.getBackground().mutate();        
	        mGrad.setStroke(3, Color.parseColor(scenic.getLabels().get(0).getColor16()));//色彩,边框厚度
			holder.tv_label0.setVisibility(View.VISIBLE);
			holder.tv_label1.setText(scenic.getLabels().get(1).getTitle());	
			holder.tv_label1.setTextColor(Color.parseColor(scenic.getLabels().get(1).getColor16()));
			GradientDrawable mGrad1 = (GradientDrawable) holder.tv_label1.getBackground().mutate();
		    mGrad1.setStroke(3, Color.parseColor(scenic.getLabels().get(1).getColor16()));//色彩,边框厚度
			holder.tv_label1.setVisibility(View.VISIBLE);
		}
		// Price, subject, level and distance are shown exactly as the bean returns them, with no
		// formatting.
		holder.tv_price.setText(scenic.getMinPrice());
		holder.tv_category.setText(scenic.getSubject());
		holder.tv_grade.setText(scenic.getLevel());
		holder.tv_juli.setText(scenic.getDistance());	
		return convertView;
	}

	/**
	 * Caches the row's child views so that getView looks each one up once per inflated row.
	 */
	public final class ProductHolder {
		TextView tv_productname;
		TextView tv_intro;
		TextView tv_label0;
		TextView tv_label1;	
		RoundImageView iv_sceic;
		TextView tv_price;
		TextView tv_category;
		TextView tv_grade;
		TextView tv_juli;		
	}
	
	/**
	 * The field holds ImageLoader.getInstance(), a process-wide instance, so stop() halts its
	 * pending loads for every list using it, not just this one.
	 */
	public void destroy(){
		if(imageLoader!=null){
			imageLoader.stop();
		}
	}

}
