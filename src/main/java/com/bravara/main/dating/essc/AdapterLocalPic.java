/*
 * Shows local image files in an AdapterView, one asynchronously loaded ImageView per item. Row
 * views are reused through convertView.
 */
package com.bravara.main.dating.essc;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.fragmenttabhost_njlg.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 已上传图片的本地预览：list 为手机上图片文件的路径
 */
public class AdapterLocalPic extends BaseAdapter {

	private ArrayList<String> list;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;

	public AdapterLocalPic(Context context, ArrayList<String> list) {
		// The list is kept by reference, so callers must call notifyDataSetChanged after changing
		// it.
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
		// Only memory caching is enabled, so a cache miss reads the file from the device again.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.essc_default_pic)
				.showImageOnFail(R.drawable.essc_default_pic)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation happens only for new rows; reused rows just get a new image request.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.pics_local_item, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_pic_local_item);
		ImageLoader.getInstance().displayImage("file://" + list.get(position), iv, options);
		return convertView;
	}
}
