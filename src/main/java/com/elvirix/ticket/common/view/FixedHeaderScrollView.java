package com.elvirix.ticket.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that pins a header view of its content (the tab bar) to its top once the content
 * is scrolled past the header's place, so the tabs stay in sight.
 */
public class FixedHeaderScrollView extends ScrollView {
	private View headerView;

	public FixedHeaderScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeaderView(View headerView) {
		this.headerView = headerView;
	}

	/**
	 * When the header is pinned, scrolls back to where it is pinned at its own place, so a page
	 * switched to shows from its start under the header.
	 */
	public void resetView() {
		if (headerView != null && getScrollY() > headerTop()) {
			scrollTo(0, headerTop());
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		pinHeader();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		pinHeader();
	}

	private void pinHeader() {
		if (headerView == null) {
			return;
		}
		float offset = Math.max(0, getScrollY() - headerTop());
		headerView.setTranslationY(offset);
		// 固定时画在后面的兄弟视图之上
		headerView.setTranslationZ(offset > 0 ? 1 : 0);
	}

	/** The header's top within the scrolled content. */
	private int headerTop() {
		int top = 0;
		for (View v = headerView; v != this && v != null; v = (View) v.getParent()) {
			top += v.getTop();
		}
		return top;
	}
}
