/*
 * Full-screen image gallery that takes a list of image URLs and a start index as extras. Each URL
 * is shown in a zoomable TouchImageView inside a swipeable pager, and a "current/total" counter
 * follows the selected page. The inner adapter builds pages on demand, loads images through the
 * shared ImageLoader, and the pages animate with a zoom-out transformer while swiping. Tapping an
 * image closes the screen. Stopping the screen halts loading and recycles the bitmaps held in
 * bitmapMap.
 */
package com.elvirix.ticket.ui.scenic;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.common.base.BaseActivity;
import com.elvirix.ticket.common.view.ExtendedViewPager;
import com.elvirix.ticket.common.view.TouchImageView;
import com.elvirix.ticket.config.ImageLoaderConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictureViewActivity extends BaseActivity<PictureViewActivity> {
	private List<String> list = new ArrayList<String>();
	private TextView tv_count;
	private ImagePagerAdapter pageAdapter;
	/**
	 * Bitmaps keyed by page position. destroyItem and onStop recycle whatever entries this map
	 * holds.
	 */
	private HashMap<Integer, Bitmap> bitmapMap = new HashMap<Integer, Bitmap>();
	protected ImageLoader imageLoader;
	private ExtendedViewPager pager;
	/**
	 * Index of the first page to show, from the "position" extra (default 0). instantiateItem
	 * later overwrites it with the position of the last page built.
	 */
	private int count = 0;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras and the layout are in place before super.onCreate, because initWidget reads
		// count, list and the views.
		count = getIntent().getIntExtra("position", 0);
		list = getIntent().getStringArrayListExtra("urls");
		setContentView(R.layout.activity_picture_viewer);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initWidget() {
		tv_count = (TextView) findViewById(R.id.tv_count);
		// The counter is 1-based: starting at index 2 of five URLs shows "3/5".
		tv_count.setText((count + 1) + "/" + list.size());
		imageLoader = ImageLoader.getInstance();
		pager = (ExtendedViewPager) findViewById(R.id.pager);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				tv_count.setText((position + 1) + "/" + list.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		pageAdapter = new ImagePagerAdapter(list);
		pager.setAdapter(pageAdapter);
		pager.setCurrentItem(count);
		// 夹缝多宽
		pager.setPageMargin(20);
		pager.setPageTransformer(true, new ZoomOutPageTransformer());
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
		private static final float MIN_SCALE = 0.85f;
		private static final float MIN_ALPHA = 0.5f;

		@Override
		public void transformPage(View view, float position) {
			int pageWidth = view.getWidth();
			int pageHeight = view.getHeight();

			if (position < -1) { // [-Infinity,-1)
				view.setAlpha(0);
			} else if (position <= 1) { // [-1,1]
				float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
				float vertMargin = pageHeight * (1 - scaleFactor) / 2;
				float horzMargin = pageWidth * (1 - scaleFactor) / 2;
				// Pulls the shrunken page back toward the centre. With width 1000, height 1600 and
				// scale 0.9, horzMargin is 50 and vertMargin is 80. A page on the left then shifts
				// right by 50 - 40 = 10, and a page on the right shifts left by 10.
				if (position < 0) {
					view.setTranslationX(horzMargin - vertMargin / 2);
				} else {
					view.setTranslationX(-horzMargin + vertMargin / 2);
				}
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);
				view.setAlpha(MIN_ALPHA
						+ (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE)
						* (1 - MIN_ALPHA));
			} else { // (1,+Infinity]
				view.setAlpha(0);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		// Halts pending image loads first, then recycles each bitmap in bitmapMap that is non-null
		// and not already recycled.
		imageLoader.stop();
		if (bitmapMap!=null) {
			for(Map.Entry<Integer, Bitmap> entry: bitmapMap.entrySet()){
				Bitmap bitmap = entry.getValue();
				if(bitmap!=null&&!bitmap.isRecycled()){
					bitmap.recycle();
				}
			}
		}
		super.onStop();
	}

	private class ImagePagerAdapter extends PagerAdapter {
		private List<String> listImage;
		public Map<Integer, TouchImageView> views = new HashMap<Integer, TouchImageView>();

		public ImagePagerAdapter(List<String> listImage) {
			this.listImage = listImage;
		}

		@Override
		public int getCount() {
			return listImage.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
			// so all pages are destroyed and rebuilt.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			View imageView = (View) object;
			((ViewPager) container).removeView(imageView);
			// Forgets this page's view and recycles its bitmap, but only if bitmapMap has an entry
			// for this position.
			views.remove(position);
			if(bitmapMap.containsKey(position)){
				bitmap = bitmapMap.get(position);
				if(bitmap!=null&&!bitmap.isRecycled()){
					bitmap.recycle();
				}
			}
		}

		@Override
		public Object instantiateItem(View view, int position) {
			// The pager also builds neighbouring pages ahead of time, so count may end up pointing
			// at a preloaded neighbour rather than the visible page.
			count = position;
			TouchImageView imageView = null;
			String url = listImage.get(position);
			imageView = new TouchImageView(mContext);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			// The shared options show the given placeholder drawable until the URL has loaded.
			imageLoader.displayImage(url,
					imageView,ImageLoaderConfig.getInitConfigOptions(R.drawable.home_ad_normal));
			((ViewPager) view).addView(imageView, 0);
			return imageView;

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}
	}
}
