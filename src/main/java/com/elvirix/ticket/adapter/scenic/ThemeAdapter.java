/*
 * Shows a list of themes, each row holding an icon loaded through the ImageLoader singleton plus a
 * title and a description. The row layout is inflated only when no recycled view is given. Its
 * three views are cached in a ProductHolder tag, so later calls only rebind data from the Theme at
 * that position. The list is kept by reference, and its contents decide the row count.
 */
package com.elvirix.ticket.adapter.scenic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.scenic.Theme;
import com.elvirix.ticket.config.ImageLoaderConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ThemeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Theme> list;
    private Context context;

    public ThemeAdapter(Context context, List<Theme> list) {
        this.context = context;
        this.list = list;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Theme; a caller that needs the Theme must read it from its
        // own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ProductHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.theme_list_item, null);

            holder = new ProductHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.theme_title = (TextView) convertView.findViewById(R.id.theme_title);
            holder.theme_info = (TextView) convertView.findViewById(R.id.theme_info);

            convertView.setTag(holder);
        } else {
            holder = (ProductHolder) convertView.getTag();
        }

        Theme obj = list.get(position);
        // Loader options built from the list_item_pic drawable are passed in, and the image URL
        // comes from getIcon.
        ImageLoader.getInstance().displayImage(obj.getIcon(), holder.icon, ImageLoaderConfig.getInitConfigOptions(R.drawable.list_item_pic));
        holder.theme_title.setText(obj.getName());
        holder.theme_info.setText(obj.getDescription());

        return convertView;
    }

    /**
     * Holds only view references, filled once per inflated row.
     */
    class ProductHolder {
        ImageView icon;
        TextView theme_title;
        TextView theme_info;
    }

}
