/*
 * Shows the network photos of an item, one per row. The image address is taken from each map's
 * PicID entry and loaded by the shared ImageLoader into a reused row view.
 */
package com.bravara.main.dating.essc;

import java.util.List;
import java.util.Map;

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
 * 物品照片集合适配器：每行一张网络图片，图片地址为 piclist 各项的 PicID
 */
public class AdapterPIC extends BaseAdapter {

	private List<Map<String, String>> list;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;

	/**
	 * The list is kept by reference, so changes to it need notifyDataSetChanged.
	 */
	public AdapterPIC(Context context, List<Map<String, String>> list) {
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
		// The default picture covers loading, a missing or empty PicID, and failure. Memory and
		// disk caching avoid downloading again when rows scroll back into view.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.essc_default_pic)
				.showImageForEmptyUri(R.drawable.essc_default_pic)
				.showImageOnFail(R.drawable.essc_default_pic)
				.cacheInMemory(true)
				.cacheOnDisk(true)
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
		ImageView iv;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.pics_item, null);
		}
		// No view holder is kept, so the ImageView is looked up on every call.
		iv = (ImageView) convertView.findViewById(R.id.iv_pic_item);
		// The PicID value is passed unchanged as the image address; a map without it falls back to
		// the default picture.
		ImageLoader.getInstance().displayImage(list.get(position).get("PicID"), iv, options);
		return convertView;
	}
}
