/*
 * Builds one banner page by inflating view_banner and starting an asynchronous Universal Image
 * Loader request for the url.
 */
package com.elvirix.ticket.common.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.config.ImageLoaderConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Makes the image views of the carousel (CycleViewPager).
 */
public class ViewFactory {

	/**
	 * 获取一张轮播图：ImageView 加载 url 的图片，加载中显示默认广告图
	 */
	public static ImageView getImageView(Context context, String url) {
		// The cast requires the root of view_banner to be an ImageView.
		ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(
				R.layout.view_banner, null);
		// displayImage returns at once, so the view is returned before its image has arrived.
		ImageLoader.getInstance().displayImage(url, imageView,
				ImageLoaderConfig.getInitConfigOptions(R.drawable.home_ad_normal));
		return imageView;
	}
}
