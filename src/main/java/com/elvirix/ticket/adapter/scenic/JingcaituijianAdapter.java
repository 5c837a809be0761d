/*
 * Binds Recommend items to rows that show a cover image, title, note, subject, level, sale price
 * and a wrapped set of colored service tags. getView inflates jingcaituijian_scenicspot_item once
 * per row view, keeps its child views in a ProductHolder set as the view's tag, and uses them
 * again when the list hands back a recycled row. The cover goes to the shared ImageLoader, while
 * each service tag becomes a newly inflated home_tags_item TextView added to the TagsWrapView.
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
import com.elvirix.ticket.bean.scenic.Recommend;
import com.elvirix.ticket.bean.scenic.ServiceTags;
import com.elvirix.ticket.common.view.RoundImageView;
import com.elvirix.ticket.common.view.TagsWrapView;
import com.elvirix.ticket.config.ImageLoaderConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class JingcaituijianAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater inflater;
    private List<Recommend> list;
    /**
     * Comes from ImageLoader.getInstance, so every adapter that uses it shares one loader.
     */
    protected ImageLoader imageLoader;




    /**
     * Keeps the caller's list reference; the inflater comes from the context's system service and
     * is used for both rows and tags.
     */
    public JingcaituijianAdapter(Context context, List<Recommend> list) {
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.jingcaituijian_scenicspot_item, null);
            holder = new ProductHolder();

            holder.logo_pic = (RoundImageView) convertView.findViewById(R.id.logo_pic);
            holder.productname = (TextView) convertView.findViewById(R.id.productname);
            holder.intro = (TextView) convertView.findViewById(R.id.intro);
            holder.category = (TextView) convertView.findViewById(R.id.category);
            holder.grade = (TextView) convertView.findViewById(R.id.grade);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.view_wordwrap = (TagsWrapView) convertView.findViewById(R.id.view_wordwrap);
            convertView.setTag(holder);
        } else {
            holder = (ProductHolder) convertView.getTag();
        }
        // Every field below is rebound on each call, because a recycled row still shows the
        // previous item's values.
        final Recommend test = list.get(position);
        /**
         * 设置图片
         */
        imageLoader.displayImage(test.getCover(), holder.logo_pic, ImageLoaderConfig.getInitConfigOptions(R.drawable.list_item_pic));
        holder.productname.setText(test.getTitle());
        holder.intro.setText(test.getNote());
        holder.category.setText(test.getSubject());
        holder.grade.setText(test.getLevel());
        holder.price.setText(test.getSalePrice());

        List<ServiceTags> title = test.getServiceTags();
        // Clears the tags left from the row's previous item; without this a recycled row would
        // show the old tags followed by the new ones.
        holder.view_wordwrap.removeAllViews();

        if(title!=null && title.size()>0){
            for(int i=0;i<title.size();i++){
                // Each tag is inflated with no parent, so layout attributes on the layout's root
                // are ignored and the tag gets whatever params addView supplies.
                TextView  wordwrap = (TextView) inflater.inflate(R.layout.home_tags_item, null);
                // Color.parseColor accepts strings such as "#FF8800" and throws
                // IllegalArgumentException for anything it cannot parse, so getColor16 must return
                // that format.
                wordwrap.setTextColor(Color.parseColor(title.get(i).getColor16()));
                // mutate gives this tag its own drawable state; backgrounds loaded from the same
                // resource otherwise share state, and setting one stroke would recolor every tag.
                GradientDrawable mGrad = (GradientDrawable) wordwrap.getBackground().mutate();
                // The stroke width is 2 pixels, not scaled by screen density.
                mGrad.setStroke(2, Color.parseColor(title.get(i).getColor16())); //边框，与文字颜色一样
                wordwrap.setText(title.get(i).getTitle());
                holder.view_wordwrap.addView(wordwrap);
            }
            // The wrap view is made visible only here; the branch for no tags leaves its
            // visibility as it was.
            holder.view_wordwrap.setVisibility(View.VISIBLE);
        }else {
            return convertView;
        }
        return convertView;
    }

    class ProductHolder {
        RoundImageView logo_pic;
        TextView productname;
        TextView intro;
        TextView category;
        TextView grade;
        TextView price;
        TagsWrapView view_wordwrap;
    }
}
