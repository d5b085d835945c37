/*
 * Binds a list of string maps, one per listing, to list rows showing title, update time, price
 * with a 元 unit, view count and author. The constructor fixes a layout mode from flag, a date
 * pattern and shared image-loading options, and getView reuses rows through the viewHolder kept in
 * each row's tag. With flag "2" each row also gets a picture fetched through the global
 * ImageLoader.
 */
package com.bravara.main.dating.essc;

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
public class AdapterESSC extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private SimpleDateFormat sdf = null;// 设置时间格式
	private String flag;
	private Context context;
	private List<Map<String, String>> list;
	/**
	 * Built once in the constructor and shared by every row, so all images show the same
	 * placeholder drawable and use memory and disk caching with RGB_565 bitmaps.
	 */
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类

	public AdapterESSC(Context context, List<Map<String, String>> list,
			String flag) {
		this.context = context;
		this.flag = flag;
		this.mInflater = LayoutInflater.from(this.context);
		this.list = list;
		sdf = new SimpleDateFormat("yy-MM-dd HH:ss");

		// 初始化options参数
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.essc_default_pic)// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.essc_default_pic)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.essc_default_pic) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)
				// 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565).build();// 构建完成
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder vh = null;
		// Each list entry must really be a HashMap, or this cast throws ClassCastException.
		HashMap<String, String> map = (HashMap<String,String>)list.get(position);
		if (convertView == null) {
			vh = new viewHolder();
			// Flag "1" selects the text-only row layout and leaves vh.iv unset. Flag "2" selects
			// the layout with a picture and looks up its ImageView.
			if(flag!=null && flag.equals("1")){
				convertView = this.mInflater.inflate(R.layout.ydhq_main_dt_essc_item, null);
			}else if(flag!=null && flag.equals("2")){
				convertView = this.mInflater.inflate(R.layout.ydhq_main_essc_item, null);
				vh.iv = (ImageView) convertView.findViewById(R.id.iv_essc);
			}
			vh.Title = (TextView) convertView.findViewById(R.id.essc_item_title);//标题
			vh.UpdateTime = (TextView) convertView.findViewById(R.id.essc_item_time);//时间
			vh.Price = (TextView) convertView.findViewById(R.id.essc_item_price);//价格
			vh.Price_dw = (TextView) convertView.findViewById(R.id.essc_item_price_danwei);//价格单位
			vh.Clicks = (TextView) convertView.findViewById(R.id.essc_item_visitors);//浏览量
			vh.UserName = (TextView) convertView.findViewById(R.id.essc_item_zz);//作者
			// The holder is stored in the tag so a recycled row skips the findViewById lookups.
			convertView.setTag(vh);
		}else {
			vh = (viewHolder) convertView.getTag();
		}
		
		if(flag != null && flag.equals("2")){
			// Runs on every bind, even for recycled rows, so the ImageView is given the new row's
			// picture.
			ImageLoader.getInstance().displayImage(map.get("apppic").trim(), vh.iv, options);
		}
		vh.Title.setText(map.get("title"));// 标题
		try {
			// The time is parsed and then formatted back with the same pattern. On a parse failure
			// the stack trace is printed and the view keeps whatever text it already had.
			Date date = sdf.parse(map.get("UpdateTime"));// 时间
			vh.UpdateTime.setText(sdf.format(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		vh.Clicks.setText(map.get("Clicks")+"次");// 浏览量
		vh.UserName.setText(map.get("UserName"));// 作者
		// A price that is null, empty or the literal text "null" clears both the price and its
		// unit, so a recycled row never shows the previous row's price.
		if(map.get("Price") != null && !map.get("Price").equals("") && !map.get("Price").equals("null")){//价格
			vh.Price.setText(map.get("Price"));
			vh.Price_dw.setText("元");//价格单位
		}else{
			vh.Price.setText("");
			vh.Price_dw.setText("");
		}

		return convertView;
	}

	class viewHolder {
		private TextView Title;// 标题
		private TextView UpdateTime;// 时间
		private TextView Price;// 价格
		private TextView Price_dw;// 单位
		private TextView Clicks;// 浏览量
		private TextView UserName;// 作者
		private ImageView iv;//显示二手实物图片
	}
}
