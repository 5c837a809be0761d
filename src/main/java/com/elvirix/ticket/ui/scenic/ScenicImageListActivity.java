/*
 * Shows the thumbnail URLs passed in the intent as a grid, and opens PictureViewActivity on the
 * tapped index. The large-image URLs are a separate list that is matched to the thumbnails only by
 * position. ImageAdapter reads the outer urls field directly, so both lists are taken from the
 * intent before the grid is built.
 */
package com.elvirix.ticket.ui.scenic;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.common.base.BaseActivity;
import com.elvirix.ticket.config.ImageLoaderConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 景区相册：extras "urls"（缩略图）与 "bigUrls"（大图），点一张进大图浏览
 */
public class ScenicImageListActivity extends BaseActivity<ScenicImageListActivity> {

	private ImageView back_btn;
	private GridView gv_images;
	private ArrayList<String> urls;
	private ArrayList<String> bigUrls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before setContentView and super.onCreate so the fields are set before initWidget
		// creates the adapter.
		urls = getIntent().getStringArrayListExtra("urls");
		bigUrls = getIntent().getStringArrayListExtra("bigUrls");
		setContentView(R.layout.activity_scenic_image_list);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initWidget() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		gv_images = (GridView) findViewById(R.id.gv_images);
		gv_images.setAdapter(new ImageAdapter());
		gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, PictureViewActivity.class);
				// The large-image list is passed under "urls" with the tapped position as its
				// index, so bigUrls must be in the same order as the thumbnails.
				intent.putStringArrayListExtra("urls", bigUrls);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Inner class that sizes the grid from urls and binds each cell's image from the same list.
	 */
	class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public Object getItem(int position) {
			return urls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is reused as it is, and only a new cell is inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.scenic_image_list_item, parent, false);
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
			// The image is rebound on every call, so a recycled cell shows the new position's
			// picture, with list_item_pic used as the placeholder.
			ImageLoader.getInstance().displayImage(urls.get(position), imageView,
					ImageLoaderConfig.getInitConfigOptions(R.drawable.list_item_pic));
			return convertView;
		}
	}
}
