/*
 * Feeds a grid-like view with one cell per entry of strs, each showing a label and a round icon.
 * getCount and getItem both read strs, so strs fixes the number of cells, and icons is read by the
 * same position. icons2 supplies image addresses only for the cells at positions 5 and 6. The
 * constructor builds the image-loading options once, and getView reuses recycled cells through a
 * ViewHolder kept in the view's tag.
 */
package com.bravara.main.dating;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravara.view.CircleImageView;

public class Adapter_GV_Moduel extends BaseAdapter{

	private String[] strs;
	private Integer[] icons;
	private String[] icons2;
	private LayoutInflater inflater=null;
	private Context context=null;
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	
    /**
     * 构造方法
     */
    public Adapter_GV_Moduel(){
    	
    }
	
	/**
	 * icons must cover every position other than 5 and 6, and icons2 needs two entries once strs
	 * has seven or more items.
	 */
	public Adapter_GV_Moduel(Context context, String[] strs, Integer[] icons, String[] icons2) {
		super();
		this.context = context;
		this.strs = strs;
		this.icons = icons;
		this.icons2 = icons2;
		inflater=LayoutInflater.from(context);
		
		//初始化options参数
		options=new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)//设置图片在下载期间显示的图片   
				.showImageForEmptyUri(R.drawable.dating_bmfw)//设置图片Uri为空或是错误的时候显示的图片   
				.showImageOnFail(R.drawable.dating_bmfw)  //设置图片加载/解码过程中错误时候显示的图片   
				.cacheInMemory(true)//设置下载的图片是否缓存在内存中  
				.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中  
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();//构建完成  				
	}

	@Override
	public int getCount() {
		return strs.length;
	}

	@Override
	public Object getItem(int position) {
		return strs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder=null;
		String btname = strs[position];
		// A null convertView means there is no recycled cell, so one is inflated and its two child
		// views are cached in the tag; later calls then skip findViewById.
		if(convertView==null){
			viewholder=new ViewHolder();
			convertView=inflater.inflate(R.layout.hwmain_item_layout, parent,false);
			viewholder.hwmain_item_tv=(TextView) convertView.findViewById(R.id.hwmain_item_tv);
			viewholder.hwmain_item_iv=(CircleImageView) convertView.findViewById(R.id.hwmain_item_iv);
			convertView.setTag(viewholder);
		}else{
			viewholder=(ViewHolder) convertView.getTag();
		}
		viewholder.hwmain_item_tv.setText(btname);
		if(position==5 || position==6){// 第5、6项的图标从网络加载
			// Position 5 reads icons2[0] and position 6 reads icons2[1]; the loader shows the stub
			// while loading and the fallback drawable for an empty address or a failed load.
			ImageLoader.getInstance().displayImage(icons2[position-5], viewholder.hwmain_item_iv, options);
		}else{
			viewholder.hwmain_item_iv.setImageResource(icons[position]);
		}
		
		return convertView;
	}
	
	public class ViewHolder{
		private TextView hwmain_item_tv;
		private CircleImageView hwmain_item_iv;
	}

}
