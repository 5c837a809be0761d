/*
 * Binds a list of Theme beans to rows showing an icon, a title and a description, reusing row
 * views through a ProductHolder stored as each view's tag. Icons load through the ImageLoader
 * singleton, using display options from ImageLoaderConfig.
 */
package com.elvirix.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.Theme;
import com.elvirix.ticket.config.ImageLoaderConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ThemeAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference to the caller's list, so changes to it appear after notifyDataSetChanged.
     */
    private List<Theme> list;

    private LayoutInflater inflater;

    public ThemeAdapter(Context c, List<Theme> dataList) {
        this.context = c;
        this.list = dataList;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns the position itself rather than the Theme; callers must keep their own list to get
     * the bean.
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
            convertView = inflater.inflate(R.layout.theme_list_item, null);
            holder = new ProductHolder();

            holder.icon = (ImageView) convertView.findViewById(R.id.icon);

            holder.theme_title = (TextView) convertView.findViewById(R.id.theme_title);
            holder.theme_info = (TextView) convertView.findViewById(R.id.theme_info);


            convertView.setTag(holder);

        } else {
            // A recycled row reuses its holder, and every field is overwritten below, so no
            // earlier theme's content remains.
            holder = (ProductHolder) convertView.getTag();
        }

        final Theme theme = list.get(position);
        // displayImage loads asynchronously and binds the result to this ImageView; list_item_pic
        // is passed to build the display options.
        ImageLoader.getInstance().displayImage(theme.getIcon(), holder.icon,
                ImageLoaderConfig.getInitConfigOptions(R.drawable.list_item_pic));
        holder.theme_title.setText(theme.getName());
        holder.theme_info.setText(theme.getDescription());

        return convertView;
    }


    class ProductHolder {
        ImageView icon;
        TextView theme_title;
        TextView theme_info;
    }

}
