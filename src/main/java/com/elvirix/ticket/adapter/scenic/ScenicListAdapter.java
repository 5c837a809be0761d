/*
 * Paged list of scenic spots. Each row shows a cover image, name, subtitle, colored tag chips,
 * price, category, level and one extra badge. Pages arrive through setDate, which either replaces
 * or extends the internal list and then notifies the ListView. getView reuses rows through a
 * ProductHolder tag and rebuilds the tag chips on every bind. destroy stops the image loader.
 */
package com.elvirix.ticket.adapter.scenic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.scenic.Label;
import com.elvirix.ticket.bean.scenic.Scenic;
import com.elvirix.ticket.common.view.RoundImageView;
import com.elvirix.ticket.common.view.TagsWrapView;
import com.elvirix.ticket.config.ImageLoaderConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ScenicListAdapter extends BaseAdapter {
    /**
     * Starts empty, so getCount is 0 until setDate is first called.
     */
    private List<Scenic> list = new ArrayList<Scenic>();
    private LayoutInflater inflater;

    private Context context;
    protected ImageLoader imageLoader;

    public ScenicListAdapter(Context context) {
        this.context = context;

        inflater = (LayoutInflater) (context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * num 1 means a first page: the stored list is swapped for the caller's list, kept by
     * reference. Any other num appends; a 10-item page 1 followed by a 10-item page 2 gives 20
     * rows.
     */
    public void setDate(List<Scenic> list, int num) {
        if (num == 1) {
            this.list.clear();
            this.list = list;
        } else {
            this.list.addAll(list);
        }

        notifyDataSetChanged();
    }
    /**
     * Returns the live list, not a copy; changes made to it show only after notifyDataSetChanged.
     */
    public List<Scenic> getListData(){
        return list;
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

    public View getView(int position, View convertView, ViewGroup parent) {
        final ProductHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.scenic_list_item,
                    null);
            holder = new ProductHolder();

            holder.iv_sceic = (RoundImageView) convertView.findViewById(R.id.iv_sceic);
            holder.tv_productname = (TextView) convertView.findViewById(R.id.tv_productname);
            holder.tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
            holder.view_wordwrap = (TagsWrapView) convertView.findViewById(R.id.view_wordwrap);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_category = (TextView) convertView.findViewById(R.id.tv_category);
            holder.tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);
            holder.tv_extra = (TextView) convertView.findViewById(R.id.tv_extra);
            convertView.setTag(holder);
        } else {
            holder = (ProductHolder) convertView.getTag();
        }
        Scenic scenic = list.get(position);
        // Loader options built from the list_item_pic drawable are passed in for the cover.
        imageLoader.displayImage(scenic.getCover(), holder.iv_sceic, ImageLoaderConfig.getInitConfigOptions(R.drawable.list_item_pic));
        holder.tv_productname.setText(scenic.getName());
        holder.tv_intro.setText(scenic.getSubhead());

        List<Label> tags = scenic.getLabels();
        // Chips from the row's previous use are removed first; otherwise a recycled row would keep
        // growing with old tags.
        holder.view_wordwrap.removeAllViews();
        if (tags != null && tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                TextView text = (TextView) inflater.inflate(R.layout.home_tags_item, null);
                // getColor16 must be a string Color.parseColor accepts, such as "#RRGGBB", or
                // parseColor throws IllegalArgumentException.
                text.setTextColor(Color.parseColor(tags.get(i).getColor16()));
                // mutate gives this chip its own drawable state, so changing its stroke does not
                // alter other chips inflated from the same background.
                GradientDrawable mGrad = (GradientDrawable) text.getBackground().mutate();
                // The stroke is 2 pixels wide and uses the tag's own color.
                mGrad.setStroke(2, Color.parseColor(tags.get(i).getColor16()));

                text.setText(tags.get(i).getTitle());
                holder.view_wordwrap.addView(text);
            }
            holder.view_wordwrap.setVisibility(View.VISIBLE);
        } else {
            holder.view_wordwrap.setVisibility(View.GONE);
        }
        holder.tv_price.setText(scenic.getMinPrice());
        holder.tv_category.setText(scenic.getSubject());
        holder.tv_grade.setText(scenic.getLevel());

        // Only one extra badge is shown, chosen in this order. A non-null sale count leaves the
        // text blank. Next, a discount shows, for example, "8.5折" on the discount background.
        // Next, a distance shows as plain text. Otherwise the text is blank.
        if(scenic.getSaleCount()!=null){
            holder.tv_extra.setText("");
            holder.tv_extra.setTextColor(Color.parseColor("#8B8B8B"));
            holder.tv_extra.setBackgroundResource(android.R.color.transparent);
        }else if(scenic.getDiscount()!=null){
            holder.tv_extra.setText(scenic.getDiscount() + "折");
            holder.tv_extra.setTextColor(Color.parseColor("#FFFFFF"));
            holder.tv_extra.setBackgroundResource(R.drawable.zhekou_bg_icon);
        }else if(scenic.getDistance()!=null){
            holder.tv_extra.setText(scenic.getDistance());
            holder.tv_extra.setTextColor(Color.parseColor("#8B8B8B"));
            holder.tv_extra.setBackgroundResource(android.R.color.transparent);
        }else{
            holder.tv_extra.setText("");
            holder.tv_extra.setBackgroundResource(android.R.color.transparent);
        }

        return convertView;
    }

    public final class ProductHolder {
        RoundImageView iv_sceic;
        TextView tv_productname;
        TextView tv_intro;
        TagsWrapView view_wordwrap;
        TextView tv_price;
        TextView tv_category;
        TextView tv_grade;
        TextView tv_extra;
    }

    /**
     * Stops the running display tasks of the ImageLoader instance, which is the shared singleton
     * returned by getInstance.
     */
    public void destroy(){
        if(imageLoader!=null){
            imageLoader.stop();
        }
    }
}
