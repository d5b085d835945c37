/*
 * Binds a list of string maps to list rows, each showing a title, author, update time and click
 * count, plus a remote image when flag is "2". getView inflates one of two layouts on first use,
 * caches the child views in a viewHolder tag, and reuses them for recycled rows. Images go through
 * the shared ImageLoader with memory and disk caching, and a default picture is shown while
 * loading, for empty links and on failure.
 */
package com.bravara.main.dating.swzl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class AdapterSWZL extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> list;
	private LayoutInflater mInflater = null;
	private DisplayImageOptions options;
	/**
	 * One pattern is used both to parse the incoming UpdateTime string and to format it back, so
	 * the shown time is the stored text normalised to this pattern.
	 */
	private SimpleDateFormat sdf = null;
	private String flag;//1:列表一  2：列表二
	
	public AdapterSWZL(Context context, List<Map<String, String>> list,String flag) {
		this.context = context;
		this.flag = flag;
		mInflater = LayoutInflater.from(context);
		this.list = list;
		sdf = new SimpleDateFormat("yy-MM-dd HH:ss");
		//显示图片
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.essc_default_pic)
		.showImageForEmptyUri(R.drawable.essc_default_pic)
		.showImageOnFail(R.drawable.essc_default_pic)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public int getCount() {

		return list.size();
	}

	public Map<String, String> getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	/**
	 * Rows must be HashMap instances because of the cast below. The holder fields that get filled
	 * depend on flag: for "1" iv stays null, which is why the image step runs only for "2".
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, String> map = (HashMap<String, String>) list.get(position);
		viewHolder vh;
		if (convertView == null) {
			vh = new viewHolder();
			
			// The layout is chosen only when a row view is first created, so one adapter must keep
			// a single flag for recycled views to match.
			if (flag != null && flag.equals("1")) {
				convertView = mInflater.inflate(R.layout.ydhq_main_dt_essc_item, null);
			}else if (flag != null && flag.equals("2")) {
				convertView = mInflater.inflate(R.layout.ydhq_main_essc_item, null);//带图片的列表项
				vh.iv = (ImageView) convertView.findViewById(R.id.iv_essc);
			}
			
			vh.Title = (TextView) convertView.findViewById(R.id.essc_item_title);
			vh.UpdateTime = (TextView) convertView.findViewById(R.id.essc_item_time);
			vh.Clicks = (TextView) convertView.findViewById(R.id.essc_item_visitors);
			vh.UserName = (TextView) convertView.findViewById(R.id.essc_item_zz);
			
			convertView.setTag(vh);
		} else {
			vh = (viewHolder) convertView.getTag();

		}
		if (flag != null && flag.equals("2")) {
			String imglink = map.get("imglink");
			// A null link shows the empty-link image, so a recycled row does not keep its last image.
			if (imglink != null) {
				ImageLoader.getInstance().displayImage(imglink.trim(), vh.iv, options);//加载图片
			} else {
				ImageLoader.getInstance().displayImage(null, vh.iv, options);
			}
		}
		vh.Title.setText(map.get("title"));
		vh.UserName.setText(map.get("UserName"));
		try {
			// If the time does not parse, the exception is logged and the time view keeps the text
			// it had before.
			Date date = sdf.parse(map.get("UpdateTime"));
			vh.UpdateTime.setText(sdf.format(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The click count is shown with 次 appended, e.g. "12" becomes "12次".
		vh.Clicks.setText(new StringBuilder().append(map.get("Clicks")).append("次").toString());//访问量

		return convertView;
	}

	class viewHolder {
		private TextView Title;//标题
		private TextView UpdateTime;//时间
		private TextView Clicks;//访问量
		private TextView UserName;//作者
		private ImageView iv;
	}

}
