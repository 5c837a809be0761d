/*
 * While scrollable is false, both touch hooks return false without the ViewPager seeing the event,
 * so the pages never follow a finger.
 */
package com.elvirix.ticket.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off (setScrollable(false)); setCurrentItem still
 * turns the pages.
 */
public class MyBaseViewPager extends ViewPager {
	private boolean scrollable = true;

	public MyBaseViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The && short-circuits, so the superclass is not called at all while swiping is off.
		return scrollable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scrollable && super.onTouchEvent(ev);
	}
}
