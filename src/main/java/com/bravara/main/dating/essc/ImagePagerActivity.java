/*
 * Full-screen image pager driven by its intent: the URL array comes from image_urls and the start
 * page from image_index. The inner PagerAdapter inflates one page per URL and starts an
 * ImageLoader request. That request's listener hides the page's progress bar when loading ends.
 * The adapter removes the page when the pager drops it. A page-change listener keeps the position
 * indicator in step with the shown page.
 */
package com.bravara.main.dating.essc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 图片查看器：全屏左右翻看 image_urls 中的图片，从第 image_index 张开始
 */
public class ImagePagerActivity extends Activity {

	/**
	 * Callers pass a String array under image_urls. A missing array opens an empty pager.
	 */
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";

	private ViewPager mPager;
	private TextView indicator;
	private String[] urls;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title request has to come before setContentView; here it also comes before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);

		urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
		if (urls == null) {
			// Replacing null with an empty array lets getCount and showIndicator use urls.length
			// without null checks.
			urls = new String[0];
		}
		int pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		// No loading placeholder is set because each page shows its own progress bar instead.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.essc_default_pic)
				.showImageOnFail(R.drawable.essc_default_pic)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		mPager = (ViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
		((TextView) findViewById(R.id.picbrowse_tvtitle)).setText("查看图片");
		findViewById(R.id.picbrowse_ibback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPager.setAdapter(new ImagePagerAdapter());
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// An out-of-range index is ignored and the pager stays on page 0. For example, index 5
		// with three images, or -1.
		if (pagerPosition >= 0 && pagerPosition < urls.length) {
			mPager.setCurrentItem(pagerPosition);
		}
		// Sets the indicator for the starting page, including page 0 and the empty case where no
		// page change happens.
		showIndicator(mPager.getCurrentItem());
	}

	private void showIndicator(int position) {
		// Positions are 0-based, so page index 2 of 5 shows 3/5. An empty list shows nothing.
		indicator.setText(urls.length == 0 ? "" : (position + 1) + "/" + urls.length);
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so comparing by identity is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page is inflated without attaching and then added explicitly, because the
			// adapter is responsible for adding it to the container.
			View page = LayoutInflater.from(ImagePagerActivity.this).inflate(
					R.layout.image_detail_fragment, container, false);
			ImageView image = (ImageView) page.findViewById(R.id.image);
			final ProgressBar loading = (ProgressBar) page.findViewById(R.id.loading);
			// The spinner is hidden on both success and failure. A failed load shows the default
			// picture from the options.
			ImageLoader.getInstance().displayImage(urls[position], image, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
							loading.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingFailed(String uri, View view, FailReason reason) {
							loading.setVisibility(View.GONE);
						}
					});
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Undoes the addView in instantiateItem for pages the pager no longer keeps.
			container.removeView((View) object);
		}
	}
}
