/* Stand-in written for this app from its callers, replacing the modified pull-to-refresh library that no registry serves. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Header or footer strip: a small ProgressBar and a label (plus an optional "last updated" line). */
class LoadingLayout extends LinearLayout implements ILoadingLayout {
    static final int PULL = 0, RELEASE = 1, REFRESHING = 2;

    private final ProgressBar progress;
    private final TextView label;
    private final TextView subLabel;
    private CharSequence pullLabel, releaseLabel, refreshingLabel;
    private int state = PULL;

    LoadingLayout(Context context, boolean start, int edgePadding) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL | (start ? Gravity.BOTTOM : Gravity.TOP));
        setPadding(0, start ? 0 : edgePadding, 0, start ? edgePadding : 0);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        LayoutParams plp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        plp.rightMargin = edgePadding / 2;
        plp.gravity = Gravity.CENTER_VERTICAL;
        addView(progress, plp);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        label = new TextView(context);
        subLabel = new TextView(context);
        subLabel.setTextSize(12);
        subLabel.setVisibility(GONE);
        texts.addView(label);
        texts.addView(subLabel);
        addView(texts);
        pullLabel = context.getString(start ? com.elvirix.ticket.R.string.pull_to_refresh_pull_label
                : com.elvirix.ticket.R.string.pull_to_refresh_from_bottom_pull_label);
        releaseLabel = context.getString(start ? com.elvirix.ticket.R.string.pull_to_refresh_release_label
                : com.elvirix.ticket.R.string.pull_to_refresh_from_bottom_release_label);
        refreshingLabel = context.getString(start ? com.elvirix.ticket.R.string.pull_to_refresh_refreshing_label
                : com.elvirix.ticket.R.string.pull_to_refresh_from_bottom_refreshing_label);
        setState(PULL);
    }

    void setState(int newState) {
        state = newState;
        CharSequence text = state == RELEASE ? releaseLabel : state == REFRESHING ? refreshingLabel : pullLabel;
        label.setText(text);
        progress.setVisibility(state == REFRESHING && !TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
    }

    @Override public void setPullLabel(CharSequence text) { pullLabel = text; setState(state); }

    @Override public void setReleaseLabel(CharSequence text) { releaseLabel = text; setState(state); }

    @Override public void setRefreshingLabel(CharSequence text) { refreshingLabel = text; setState(state); }

    @Override public void setLastUpdatedLabel(CharSequence text) {
        subLabel.setText(text);
        subLabel.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
