package com.elvirix.ticket.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wrapping row of service tags in scenic list rows and the order page: a WordWrapView with
 * tighter gaps.
 */
public class TagsWrapView extends WordWrapView {

	public TagsWrapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacing = (int) (4 * getResources().getDisplayMetrics().density);
	}
}
