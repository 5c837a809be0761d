/*
 * setData, setHomeData and setAirData all pass to setViews, which stores the items and listener,
 * puts a click handler on each view, builds one dot per item and installs the adapter.
 * onPageSelected maps a page to an item index and records which page to land on.
 * onPageScrollStateChanged then jumps there without animation once scrolling stops. A Handler
 * loop, started by setWheel and ended in onDestroy, advances one page per run. setCycle must be
 * called before the data, and onCreateView must have run first, since setViews uses the pager and
 * the dot layout.
 */
package com.elvirix.ticket.common.view;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.CarouselInfo;
import com.elvirix.ticket.bean.air.AirCarousel;
import com.elvirix.ticket.bean.scenic.Carousel;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner fragment: image views over a ViewPager with a dot per item, turning by itself every
 * setTime milliseconds. Callers pass n + 2 views for n items (the last item's view first, the
 * first item's view last). While cycling all n + 2 are pages and the ends jump to their twins, so
 * the banner loops; otherwise only the n middle views are pages. A tap on a page reports the item
 * shown to the listener.
 */
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener {
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * The items behind the middle views; the click handler reads entry itemPosition and casts it
	 * to the type its listener expects.
	 */
	private List<?> infos;
	/** One of ImageCycleViewListener, HomeListener, AirListener. */
	private Object listener;
	private ImageView[] indicators = new ImageView[0];
	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private ViewPagerAdapter adapter = new ViewPagerAdapter();
	private Handler handler = new Handler();
	/**
	 * Turning interval in ms; because each run posts again with the current value, setTime takes
	 * effect from the next post.
	 */
	private int time = 5000;
	/** Page to settle on once a scroll ends (an end page jumps to its twin). */
	private int currentPosition = 0;
	/** Index of the shown item in infos. */
	private int itemPosition = 0;
	/**
	 * True while a finger drags, which makes the wheel skip its turn.
	 */
	private boolean isScrolling = false;
	private boolean isCycle = false;
	private boolean isWheel = false;
	/**
	 * Set whenever a scroll settles. The wheel turns only when more than time - 500 ms have passed
	 * since then, so with 5000 ms a page a finger left 3 s ago is not turned. The 500 ms margin
	 * still lets the wheel's own turn, which settles a few hundred ms after it starts, be followed
	 * by the next one.
	 */
	private long releaseTime = 0;

	/** 景区首页轮播的点击 */
	public interface ImageCycleViewListener {
		void onImageClick(Carousel info, int position, View imageView);
	}

	/** 首页轮播的点击 */
	public interface HomeListener {
		void onImageClick(CarouselInfo info, int position, View imageView);
	}

	/** 机票首页轮播的点击 */
	public interface AirListener {
		void onImageClick(AirCarousel info, int position, View imageView);
	}

	private final Runnable wheelRunnable = new Runnable() {
		@Override
		public void run() {
			// 手指刚离开时不翻，等下一轮
			if (isWheel && !isScrolling && adapter.getCount() > 1
					&& System.currentTimeMillis() - releaseTime > time - 500) {
				// In cycle mode, a step from the last real page lands on the first item's twin,
				// which the idle handler swaps for page 1; without cycling, the modulo sends the
				// last page back to page 0.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount());
			}
			// Posts again whether or not it turned, so the loop lasts until setWheel(false) or
			// onDestroy.
			handler.postDelayed(this, time);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_cycle_viewpager_contet, null);
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		indicatorLayout = (LinearLayout) view.findViewById(R.id.layout_viewpager_indicator);
		// The fragment listens to its own pager.
		viewPager.setOnPageChangeListener(this);
		return view;
	}

	public void setData(List<ImageView> views, List<Carousel> list, ImageCycleViewListener listener) {
		setViews(views, list, listener);
	}

	public void setHomeData(List<ImageView> views, List<CarouselInfo> list, HomeListener listener) {
		setViews(views, list, listener);
	}

	public void setAirData(List<ImageView> views, List<AirCarousel> list, AirListener listener) {
		setViews(views, list, listener);
	}

	private void setViews(List<ImageView> views, List<?> list, Object listener) {
		this.infos = list;
		this.listener = listener;
		imageViews.clear();
		imageViews.addAll(views);
		for (ImageView imageView : imageViews) {
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onImageClick(v);
				}
			});
		}
		indicatorLayout.removeAllViews();
		// The two twins get no dot, so 5 views make 3 dots; with fewer than two views the array
		// size is negative and this throws.
		indicators = new ImageView[imageViews.size() - 2];
		for (int i = 0; i < indicators.length; i++) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_cycle_viewpager_indicator, null);
			indicators[i] = (ImageView) view.findViewById(R.id.image_indicator);
			indicatorLayout.addView(view);
		}
		viewPager.setAdapter(adapter);
		// In cycle mode the pager starts on page 1, the first real item, because page 0 is the
		// last item's twin.
		currentPosition = isCycle ? 1 : 0;
		viewPager.setCurrentItem(currentPosition);
		// Sets dot 0 and itemPosition 0 directly, which is the first item in either mode.
		setIndicator(0);
	}

	private void onImageClick(View v) {
		// Taps do nothing before data is set or when itemPosition is past the end of the items.
		if (infos == null || itemPosition >= infos.size()) {
			return;
		}
		Object info = infos.get(itemPosition);
		// The listener's type decides the cast, so each setter's list must match its own listener
		// type; a null or unmatched listener does nothing.
		if (listener instanceof ImageCycleViewListener) {
			((ImageCycleViewListener) listener).onImageClick((Carousel) info, itemPosition, v);
		} else if (listener instanceof HomeListener) {
			((HomeListener) listener).onImageClick((CarouselInfo) info, itemPosition, v);
		} else if (listener instanceof AirListener) {
			((AirListener) listener).onImageClick((AirCarousel) info, itemPosition, v);
		}
	}

	private void setIndicator(int position) {
		itemPosition = position;
		for (int i = 0; i < indicators.length; i++) {
			indicators[i].setImageResource(i == position ? R.drawable.home_ad_dot_select : R.drawable.dot);
		}
	}

	/** 是否循环，在设置数据前调用 */
	public void setCycle(boolean isCycle) {
		// This changes how pages map to views in getCount, instantiateItem, setViews and
		// onPageSelected, so data must be set after it for these to agree.
		this.isCycle = isCycle;
	}

	public boolean isCycle() {
		return isCycle;
	}

	/** 是否自动轮播 */
	public void setWheel(boolean isWheel) {
		this.isWheel = isWheel;
		// Removing the pending run first keeps repeated calls from starting a second loop.
		handler.removeCallbacks(wheelRunnable);
		if (isWheel) {
			handler.postDelayed(wheelRunnable, time);
		}
	}

	/** 轮播间隔，毫秒 */
	public void setTime(int time) {
		this.time = time;
	}

	/** 圆点居中显示（默认靠右） */
	public void setIndicatorCenter() {
		// The cast requires the dot layout's parent to be a FrameLayout, and indicatorLayout
		// exists only after onCreateView.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicatorLayout.getLayoutParams();
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		indicatorLayout.setLayoutParams(params);
	}

	@Override
	public void onPageSelected(int position) {
		currentPosition = position;
		if (isCycle) {
			// 两端的页是对面真实页的替身
			int max = imageViews.size() - 1;
			if (position == 0) {
				currentPosition = max - 1;
			} else if (position == max) {
				currentPosition = 1;
			}
			setIndicator(currentPosition - 1);
		} else {
			// Without cycling, pages and items share the same indices.
			setIndicator(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			isScrolling = true;
		} else if (state == ViewPager.SCROLL_STATE_IDLE) {
			// The time is stamped on every settle, whether a finger or the wheel moved the page.
			releaseTime = System.currentTimeMillis();
			// The jump has no animation, so swapping a twin for its real page is not seen; in
			// other cases currentPosition already equals the page and nothing moves.
			viewPager.setCurrentItem(currentPosition, false);
			isScrolling = false;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(wheelRunnable);
		super.onDestroy();
	}

	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Cycle mode shows every view; otherwise the two twins are left out.
			return isCycle ? imageViews.size() : imageViews.size() - 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Without cycling, page p shows view p + 1, which skips the leading twin.
			View v = imageViews.get(isCycle ? position : position + 1);
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
