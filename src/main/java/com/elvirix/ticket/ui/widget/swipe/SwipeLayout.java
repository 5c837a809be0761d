/*
 * Slides the surface with a single offset, which is applied as a translation of the surface and
 * bottom views. onInterceptTouchEvent leaves touches to the children until the finger moves past
 * the touch slop along the drag axis. From then on onTouchEvent moves the surface, keeping the
 * offset between closed and fully open. On release, settle animates to the open or closed position
 * and tells the listeners. onLayout pins the bottom view to the drag edge and reapplies the
 * offset.
 */
package com.elvirix.ticket.ui.widget.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.elvirix.ticket.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list row that slides open: the first child is the bottom view (the buttons), the last child
 * the surface (the row itself). Dragging the surface away from drag_edge (default right) reveals
 * the bottom view, which either lies still under the surface (show_mode lay_down) or is pulled in
 * with it (pull_out, the default). Let go past half the bottom view, the row opens; otherwise it
 * closes.
 */
public class SwipeLayout extends FrameLayout {
	/**
	 * The drag_edge attribute's value is compared against these values.
	 */
	private static final int EDGE_LEFT = 0, EDGE_RIGHT = 1, EDGE_TOP = 2, EDGE_BOTTOM = 3;
	private static final int MODE_LAY_DOWN = 0;
	private int dragEdge;
	private int showMode;
	private List<SwipeListener> listeners = new ArrayList<SwipeListener>();
	/** Surface offset along the drag axis, between 0 and the bottom view's size (signed by edge). */
	private int offset;
	/**
	 * The offset when the current drag began. A move sets the offset to this plus the finger's
	 * travel since then.
	 */
	private int startOffset;
	private float downX, downY;
	private boolean dragging;
	private int touchSlop;
	private VelocityTracker velocityTracker;
	private ValueAnimator settleAnimator;

	public interface SwipeListener {
		void onClose(SwipeLayout layout);

		void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

		void onOpen(SwipeLayout layout);

		void onHandRelease(SwipeLayout layout, float xvel, float yvel);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeLayout);
		dragEdge = a.getInt(R.styleable.SwipeLayout_drag_edge, EDGE_RIGHT);
		// A default of 1 means pull-out. applyOffset treats every value other than MODE_LAY_DOWN
		// as pull-out.
		showMode = a.getInt(R.styleable.SwipeLayout_show_mode, 1);
		a.recycle();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void addSwipeListener(SwipeListener l) {
		listeners.add(l);
	}

	/** Slides the row shut. */
	public void close() {
		// An already shut row starts no animation and fires no onClose.
		if (offset != 0) {
			settle(0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// 底层按钮贴在拖出的那一边
		View bottomView = getChildAt(0);
		int w = bottomView.getMeasuredWidth(), h = bottomView.getMeasuredHeight();
		// The right edge puts the bottom view at the right of the layout and the bottom edge puts
		// it at the bottom; left and top edges keep it at 0.
		int l = dragEdge == EDGE_RIGHT ? getWidth() - w : 0;
		int t = dragEdge == EDGE_BOTTOM ? getHeight() - h : 0;
		bottomView.layout(l, t, l + w, t + h);
		// Reapplies the translation after each layout, so an open row stays open when it is laid
		// out again.
		applyOffset();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			startOffset = offset;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			checkDrag(ev);
			break;
		}
		// Children get taps until a drag starts. After that, this layout takes the rest of the
		// gesture through onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The tracker is created on the first event of a gesture and recycled on up or cancel.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Claims the down so the later moves come here even when no child took the touch.
			return true;
		case MotionEvent.ACTION_MOVE:
			checkDrag(ev);
			if (dragging) {
				float delta = horizontal() ? ev.getX() - downX : ev.getY() - downY;
				int range = range();
				int newOffset = (int) (startOffset + delta);
				// 只能往拖出的方向拉，最多拉出底层的宽（高）
				offset = range < 0 ? Math.max(range, Math.min(0, newOffset)) : Math.min(range, Math.max(0, newOffset));
				applyOffset();
				for (SwipeListener l : listeners) {
					// Reports the offset on the axis in use and 0 on the other axis.
					l.onUpdate(this, horizontal() ? offset : 0, horizontal() ? 0 : offset);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Units of 1000 give velocities in pixels per second.
			velocityTracker.computeCurrentVelocity(1000);
			if (dragging) {
				for (SwipeListener l : listeners) {
					l.onHandRelease(this, velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
				}
				// Opens past half the range. With a range of -300, an offset of -160 (160 > 150)
				// opens to -300, and -140 closes to 0.
				settle(Math.abs(offset) > Math.abs(range()) / 2 ? range() : 0);
			}
			dragging = false;
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return true;
	}

	private boolean horizontal() {
		return dragEdge == EDGE_LEFT || dragEdge == EDGE_RIGHT;
	}

	/** The open offset: the bottom view's size, negative when the surface moves left or up. */
	private int range() {
		View bottomView = getChildAt(0);
		// The size is taken from the laid-out width or height, so it is 0 before the first layout.
		int size = horizontal() ? bottomView.getWidth() : bottomView.getHeight();
		return dragEdge == EDGE_RIGHT || dragEdge == EDGE_BOTTOM ? -size : size;
	}

	private void checkDrag(MotionEvent ev) {
		if (dragging) {
			return;
		}
		float dx = Math.abs(ev.getX() - downX), dy = Math.abs(ev.getY() - downY);
		// A drag needs travel beyond the slop on its own axis that is also larger than the travel
		// on the other axis. A mostly vertical move on a horizontal row is left to the parent.
		dragging = horizontal() ? dx > touchSlop && dx > dy : dy > touchSlop && dy > dx;
		if (dragging) {
			// A running settle is cancelled so the finger takes over from wherever the surface is
			// now.
			if (settleAnimator != null) {
				settleAnimator.cancel();
			}
			// The baseline is reset to the current position, so the surface does not jump by the
			// slop distance.
			startOffset = offset;
			downX = ev.getX();
			downY = ev.getY();
			// Stops the parent, such as a list, from taking the gesture while the row is dragged.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	private void applyOffset() {
		View surface = getChildAt(getChildCount() - 1);
		View bottomView = getChildAt(0);
		// pull_out：底层从边外跟着表层进来
		int bottomOffset = showMode == MODE_LAY_DOWN ? 0 : offset - range();
		if (horizontal()) {
			surface.setTranslationX(offset);
			bottomView.setTranslationX(bottomOffset);
		} else {
			surface.setTranslationY(offset);
			bottomView.setTranslationY(bottomOffset);
		}
	}

	private void settle(final int target) {
		if (settleAnimator != null) {
			settleAnimator.cancel();
		}
		// Animates from the current offset, so a settle started mid-drag continues from the
		// finger's position.
		ValueAnimator animator = ValueAnimator.ofInt(offset, target);
		settleAnimator = animator;
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				offset = (Integer) animation.getAnimatedValue();
				applyOffset();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			// Each animator has its own flag, so an animation cancelled by a newer settle or a
			// drag fires neither onOpen nor onClose.
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The field is cleared only if it still holds this animator, since a newer settle
				// may already have replaced it.
				if (settleAnimator == animation) {
					settleAnimator = null;
				}
				if (cancelled) {
					return;
				}
				// Iterates over a copy, so a listener can add listeners during the callback
				// without breaking the loop.
				for (SwipeListener l : new ArrayList<SwipeListener>(listeners)) {
					if (target == 0) {
						l.onClose(SwipeLayout.this);
					} else {
						l.onOpen(SwipeLayout.this);
					}
				}
			}
		});
		animator.start();
	}
}
