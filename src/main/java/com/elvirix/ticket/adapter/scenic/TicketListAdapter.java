/*
 * Lists the tickets of one scenic spot's detail, one category per adapter, chosen by flag: 0 is
 * single, 1 is package, 2 is union tickets and any other value shows none. getCount and getView
 * read the same list. Each row shows a name, a price, a market price and colored tag chips.
 * Tapping the booking area opens login, carrying the ticket id, when no token is stored, and opens
 * order entry otherwise. Tapping the notice opens the purchase notice with the id and price.
 */
package com.elvirix.ticket.adapter.scenic;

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
import com.elvirix.ticket.bean.scenic.Label;
import com.elvirix.ticket.bean.scenic.ScenicDetail;
import com.elvirix.ticket.bean.scenic.SingleTickets;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.elvirix.ticket.common.view.TagsWrapView;
import com.elvirix.ticket.ui.LoginActivity;
import com.elvirix.ticket.ui.scenic.OrderEditActivity;
import com.elvirix.ticket.ui.scenic.TicketBuyNoticeActivity;

import java.util.List;

public class TicketListAdapter extends BaseAdapter {
    private ScenicDetail detail;
    /**
     * Only 0, 1 and 2 produce rows; any other value makes getCount return 0, so getView is never
     * asked for a row.
     */
    private int flag = 0;
    private LayoutInflater inflater;

    private Context context;

    public TicketListAdapter(Context context, ScenicDetail detail, int flag) {
        this.context = context;

        inflater = (LayoutInflater) (context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.detail = detail;
        this.flag = flag;
    }

    public int getCount() {
        if (flag == 0) {
            return detail.getSingleTickets().size();
        } else if (flag == 1) {
            return detail.getPackageTickets().size();
        } else if (flag == 2) {
            return detail.getUnionTickets().size();
        } else {
            return 0;
        }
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
            convertView = inflater.inflate(R.layout.ticket_listview_item,
                    null);
            holder = new ProductHolder();
            holder.yuding_ll = (LinearLayout) convertView.findViewById(R.id.yuding_ll);
            holder.tv_buy_notice = (TextView) convertView.findViewById(R.id.tv_buy_notice);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.view_wordwrap = (TagsWrapView) convertView.findViewById(R.id.view_wordwrap);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_market_price = (TextView) convertView.findViewById(R.id.tv_market_price);
            convertView.setTag(holder);
        } else {
            holder = (ProductHolder) convertView.getTag();
        }
        // Stays null only for a flag outside 0 to 2, and getCount already gives no rows in that
        // case.
        SingleTickets ticket = null;

        if (flag == 0) {
            ticket = detail.getSingleTickets().get(position);
        } else if (flag == 1) {
            ticket = detail.getPackageTickets().get(position);
        } else if (flag == 2) {
            ticket = detail.getUnionTickets().get(position);
        }

        holder.tv_title.setText(ticket.getName());
        // Prices are shown as given, prefixed with the yen sign, so "68" becomes "￥68".
        holder.tv_price.setText("￥" + ticket.getPrice());
        holder.tv_market_price.setText("￥" + ticket.getMarketPrice());

        List<Label> tags = ticket.getTags();
        // A recycled row must drop its old chips before new ones are added.
        holder.view_wordwrap.removeAllViews();
        if (tags != null && tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                TextView text = (TextView) inflater.inflate(R.layout.home_tags_item, null);
                text.setTextColor(Color.parseColor(tags.get(i).getColor16()));
                // mutate keeps the stroke color change on this chip's own drawable state, not on
                // other chips from the same background.
                GradientDrawable mGrad = (GradientDrawable) text.getBackground().mutate();
                mGrad.setStroke(2, Color.parseColor(tags.get(i).getColor16()));
                text.setText(tags.get(i).getTitle());
                holder.view_wordwrap.addView(text);
            }
            holder.view_wordwrap.setVisibility(View.VISIBLE);
        } else {
            holder.view_wordwrap.setVisibility(View.GONE);
        }

        // Captured as final locals so each listener keeps this row's ticket. The listeners are
        // replaced on every bind, so a recycled row never opens the ticket it showed before.
        final String id = ticket.getId();
        final String price = ticket.getPrice();
        holder.yuding_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A new SharePreferenceUtil is created on each tap, so the token is read at tap
                // time, not at bind time.
                SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(
                        context);
                // An empty token counts as not logged in; the login screen then receives
                // "fromdetail" and the ticket id.
                if (sharePreferenceUtil.getToken().equals("")) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("flag", "fromdetail");
                    intent.putExtra("ticketid", id);

                    context.startActivity(intent);
                } else {
                    // After starting order entry, the screen slides in with the push_left
                    // animations. That step casts the context to Activity, so any other Context
                    // throws ClassCastException on this path.
                    Intent intent = new Intent(context, OrderEditActivity.class);
                    intent.putExtra("id", id);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });

        holder.tv_buy_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The price is passed along with the id, and no login check applies on this path.
                Intent intent = new Intent(context, TicketBuyNoticeActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("price", price);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Caches the row's six child views so they are looked up once per inflated row.
     */
    public final class ProductHolder {
        LinearLayout yuding_ll;
        TextView tv_buy_notice;
        TextView tv_title;
        TagsWrapView view_wordwrap;
        TextView tv_price;
        TextView tv_market_price;
    }

}
