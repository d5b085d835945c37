/*
 * Stand-in for the image cache library the app used (com.hu.cache, not to be had here): it hands
 * each call on to Universal Image Loader, which the app already uses and configures.
 */
package com.hu.cache;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageLoader {

	private final DisplayImageOptions options;

	public ImageLoader(Context context) {
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	/** 显示网络图片 */
	public void DisplayImage(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
