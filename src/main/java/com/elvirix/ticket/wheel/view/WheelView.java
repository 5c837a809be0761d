/*
 * Draws a detached LinearLayout of item views, built by buildItems around currentItem, shifted by
 * scrollingOffset so the current item sits in the middle band. Touches go through a
 * GestureDetector: drags call doScroll directly, and flings run a Scroller that scrollRunnable
 * steps each frame. doScroll changes currentItem each time the offset passes half an item and
 * keeps the remainder. When movement ends, justify scrolls the remainder away. Adapter changes,
 * visible-count changes and cyclic changes drop the cached item height and rebuild the rows.
 */
package com.elvirix.ticket.wheel.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.elvirix.ticket.R;
import com.elvirix.ticket.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel picker: the adapter's items in a vertical column, visibleItems of them in sight, the
 * current one in the middle band. Dragging or flinging turns the wheel, which then settles on the
 * nearest item; a cyclic wheel runs round from the last item to the first. Listeners hear item
 * changes, the start and end of scrolling, and taps on items.
 */
public class WheelView extends View {
	private static final int DEF_VISIBLE_ITEMS = 5;
	/** Edge fades over the items, top and bottom. */
	private static final int[] SHADOWS_COLORS = { 0xEEF2F2F2, 0x00F2F2F2 };
	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private boolean isCyclic = false;
	/**
	 * Cached height of one item, where 0 means not measured yet. invalidateWheel resets it to 0.
	 */
	private int itemHeight = 0;
	/** Pixels the items are moved down from their resting place while scrolling. */
	private int scrollingOffset;
	/**
	 * True from onScrollingStarted until onScrollingFinished, so each of them fires once per
	 * scroll.
	 */
	private boolean isScrollingPerformed;
	/**
	 * Marks itemsLayout as stale. It is set when the item or the data changes, and cleared by
	 * buildItems.
	 */
	private boolean itemsDirty = true;
	/** Holds the item views around the current one; drawn, never attached. */
	private LinearLayout itemsLayout;
	private Drawable centerDrawable;
	private GradientDrawable topShadow, bottomShadow;
	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * The Scroller's y from the previous frame, used to turn its absolute position into per-frame
	 * deltas.
	 */
	private int lastScrollY;
	/**
	 * True during the snap-back scroll, so scrollRunnable finishes after it instead of justifying
	 * again.
	 */
	private boolean justifying;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidateWheel();
		}

		@Override
		public void onInvalidated() {
			invalidateWheel();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		setBackgroundResource(R.drawable.wheel_bg);
		centerDrawable = getResources().getDrawable(R.drawable.wheel_val);
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_COLORS);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any fling or snap in progress.
				scroller.forceFinished(true);
				removeCallbacks(scrollRunnable);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is the old y minus the new y, so it is negated: a finger moving down
				// gives a positive delta and moves the items down.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				// The fling starts at y 0, so the per-frame delta is measured from 0.
				lastScrollY = 0;
				// Cleared so that scrollRunnable snaps to an item once the fling ends.
				justifying = false;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				postOnAnimation(scrollRunnable);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// 点中的是中间往上（下）第几项
				int delta = Math.round((e.getY() - getHeight() / 2f) / getItemHeight());
				int item = currentItem + delta;
				int count = viewAdapter.getItemsCount();
				if (isCyclic && count > 0) {
					// Wraps negative values too: with 10 items, -1 becomes 9. On a non-cyclic
					// wheel a tap outside 0..count-1 notifies no one.
					item = (item % count + count) % count;
				}
				if (item >= 0 && item < count) {
					for (OnWheelClickedListener l : clickingListeners) {
						l.onItemClicked(WheelView.this, item);
					}
				}
				return true;
			}
		});
	}

	/** Runs a fling or the settling scroll frame by frame. */
	private final Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			// Returns false once the scroll is over, so control falls to the snap-or-finish step
			// below.
			if (scroller.computeScrollOffset()) {
				int y = scroller.getCurrY();
				doScroll(y - lastScrollY);
				lastScrollY = y;
				if (!scroller.isFinished()) {
					postOnAnimation(this);
					return;
				}
			}
			// After a fling that left a partial offset, a snap runs. After the snap, or when
			// nothing is left over, the offset is zeroed and the scroll listeners hear the end.
			if (!justifying && scrollingOffset != 0) {
				justify();
			} else {
				scrollingOffset = 0;
				invalidate();
				finishScrolling();
			}
		}
	};

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		// The old adapter is unregistered so its data changes stop redrawing this wheel.
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		invalidateWheel();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		invalidateWheel();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidateWheel();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Shows the given item in the middle; out of range it wraps on a cyclic wheel, else is ignored. */
	public void setCurrentItem(int index) {
		// Any partial scroll is dropped. changeItem notifies listeners only when the index
		// actually changes.
		scrollingOffset = 0;
		changeItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private void changeItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Example with 5 items: 7 becomes 2 and -1 becomes 4.
			index = (index % count + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// Marks the rows for rebuild around the new item at the next draw.
			itemsDirty = true;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, currentItem);
			}
		}
	}

	private void invalidateWheel() {
		itemHeight = 0;
		itemsDirty = true;
		requestLayout();
		invalidate();
	}

	private int getItemHeight() {
		if (itemHeight == 0 && viewAdapter != null && viewAdapter.getItemsCount() > 0) {
			// Measures the current item, or the last item if the current index is past the end,
			// with unspecified specs so it takes its natural height.
			View item = viewAdapter.getItem(Math.min(currentItem, viewAdapter.getItemsCount() - 1), null, itemsLayout);
			item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = item.getMeasuredHeight();
		}
		// The fallback of view height divided by visibleItems is not cached, and is used when the
		// adapter is empty or the item measures 0.
		return itemHeight > 0 ? itemHeight : getHeight() / visibleItems;
	}

	/** Fills itemsLayout with the current item and the ones above and below it. */
	private void buildItems(int widthSpec) {
		itemsLayout.removeAllViews();
		// With 5 visible items, half is 3, so 7 rows are built from current-3 to current+3. That
		// gives one extra row at each end for rows that are partly scrolled into view.
		int half = visibleItems / 2 + 1;
		int count = viewAdapter.getItemsCount();
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			int index = isCyclic && count > 0 ? (i % count + count) % count : i;
			// On a non-cyclic wheel, positions past either end get the adapter's empty item, or a
			// blank View if it returns null.
			View view = index >= 0 && index < count ? viewAdapter.getItem(index, null, itemsLayout)
					: viewAdapter.getEmptyItem(null, itemsLayout);
			if (view == null) {
				view = new View(getContext());
			}
			itemsLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getItemHeight()));
		}
		// An unspecified height lets the column be as tall as the sum of its rows.
		itemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
		itemsDirty = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (viewAdapter == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// Builds the rows once to learn their width from the parent's spec. The rows are then
		// marked dirty so onDraw rebuilds them at the exact final width.
		buildItems(widthMeasureSpec);
		itemsDirty = true;
		setMeasuredDimension(resolveSize(itemsLayout.getMeasuredWidth(), widthMeasureSpec),
				resolveSize(getItemHeight() * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getItemHeight();
		int center = getHeight() / 2;
		// The highlight band is one item tall, centred vertically.
		centerDrawable.setBounds(0, center - h / 2, getWidth(), center + h / 2);
		centerDrawable.draw(canvas);
		if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
			if (itemsDirty) {
				buildItems(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY));
			}
			canvas.save();
			// 当前项（第 half 个）的中线对准控件中线
			int half = visibleItems / 2 + 1;
			// Example: h 50, center 125, half 3 gives a shift of 125 - 150 - 25 = -50. Row 3, at
			// 150..200, then lands at 100..150, with its middle on 125, before scrollingOffset is
			// added.
			canvas.translate(0, center - half * h - h / 2 + scrollingOffset);
			itemsLayout.draw(canvas);
			canvas.restore();
		}
		// Each fade covers the wheel's height divided by visibleItems, one item's band when the
		// items fill the wheel.
		topShadow.setBounds(0, 0, getWidth(), getHeight() / visibleItems);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, getHeight() - getHeight() / visibleItems, getWidth(), getHeight());
		bottomShadow.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are still consumed when the wheel is disabled or empty, so they do not reach
		// views below it.
		if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestureDetector.onTouchEvent(event);
		// A drag lifted without a fling is snapped here. After a fling, the Scroller is still
		// running and scrollRunnable snaps when it ends.
		if (event.getAction() == MotionEvent.ACTION_UP && isScrollingPerformed && scroller.isFinished()) {
			justify();
		}
		return true;
	}

	/**
	 * Moves the items by delta pixels (down is positive). Past half an item the next item becomes
	 * current; a wheel that is not cyclic stops half an item beyond its ends.
	 */
	private void doScroll(int delta) {
		int h = getItemHeight();
		int count = viewAdapter.getItemsCount();
		scrollingOffset += delta;
		// Rounds the offset to whole items, away from zero at the half. With h 50: 30 gives
		// (30+25)/50 = 1, 20 gives 45/50 = 0, and -30 gives -55/50 = -1 through Java's truncation
		// toward zero.
		int steps = (scrollingOffset + (scrollingOffset > 0 ? h / 2 : -h / 2)) / h;
		// A positive offset moves the items down, which brings earlier items to the middle, hence
		// the subtraction.
		int pos = currentItem - steps;
		if (!isCyclic) {
			// On a non-cyclic wheel, steps is cut back so the position stays within 0..count-1.
			if (pos < 0) {
				steps = currentItem;
				pos = 0;
			} else if (pos >= count) {
				steps = currentItem - count + 1;
				pos = count - 1;
			}
		}
		// The leftover is kept so the drawing does not jump. An offset of 30 with one step leaves
		// 30 - 50 = -20.
		int offset = scrollingOffset - steps * h;
		if (!isCyclic) {
			// At an end the leftover is clamped. With h 50 on item 0, dragging far down leaves an
			// offset of at most 25.
			offset = Math.max(-h / 2, Math.min(h / 2, offset));
		}
		changeItem(pos);
		scrollingOffset = offset;
		invalidate();
	}

	/** Scrolls the rest of the way back onto the nearest item. */
	private void justify() {
		justifying = true;
		lastScrollY = 0;
		scroller.forceFinished(true);
		// Scrolls the opposite of the remaining offset over 200ms. An offset of -20 scrolls by
		// +20, applied frame by frame through doScroll.
		scroller.startScroll(0, 0, 0, -scrollingOffset, 200);
		postOnAnimation(scrollRunnable);
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		// Cleared so the next fling or drag ends with a snap again.
		justifying = false;
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingFinished(this);
			}
		}
	}
}
