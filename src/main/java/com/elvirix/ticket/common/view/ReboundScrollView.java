/*
 * dispatchTouchEvent sees each gesture before the ScrollView does. At the top with a downward
 * pull, or at the bottom with an upward one, it shifts the first child by half the finger's travel
 * and keeps the event from the ScrollView. On release an animation brings the child back, and the
 * ScrollView is sent a cancel in place of the release.
 */
package com.elvirix.ticket.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView whose content can be pulled past the top or the bottom by half the finger's travel
 * and springs back when released.
 */
public class ReboundScrollView extends ScrollView {
	private static final float MOVE_FACTOR = 0.5f;
	private static final int ANIM_TIME = 300;
	private View contentView;
	private float startY;
	private boolean isMoved = false;

	public ReboundScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Without a child, contentView stays null and every touch goes straight to the ScrollView.
		if (getChildCount() > 0) {
			contentView = getChildAt(0);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (contentView == null) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getY() - startY;
			// At the bottom when the content fits within the view's height plus the scroll, as
			// with 1000 px of content in a 600 px view scrolled by 400.
			boolean pullDown = getScrollY() == 0 && deltaY > 0;
			boolean pullUp = contentView.getHeight() <= getHeight() + getScrollY() && deltaY < 0;
			if (pullDown || pullUp) {
				// A move of 80 px shifts the content by 40 px.
				contentView.setTranslationY(deltaY * MOVE_FACTOR);
				isMoved = true;
				return true;
			}
			// 不在顶部或底部时正常滚动，拉动从到达边界时算起
			if (isMoved) {
				contentView.setTranslationY(0);
				isMoved = false;
			}
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isMoved) {
				// 回弹
				contentView.animate().translationY(0).setDuration(ANIM_TIME);
				isMoved = false;
				// A copy is made so the incoming event stays unchanged, and recycle returns the
				// copy after use.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
