package com.elvirix.ticket.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The A-Z bar of the air city list; the touched letter shows in the air pages' red.
 */
public class MyAirLetterListView extends MyLetterListView {

	public interface OnTouchingLetterChangedListener extends MyLetterListView.OnTouchingLetterChangedListener {
	}

	public MyAirLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		chooseColor = 0xFFF2473F;
	}
}
