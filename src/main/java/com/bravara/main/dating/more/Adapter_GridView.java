/*
 * Supplies grid cells that pair a caption with a round image, one cell per caption string. With
 * the flag "fwdt", the first five cells use bundled drawables and later cells load images from URL
 * strings through Universal Image Loader; any other flag uses bundled drawables for every cell.
 * The caption array sets the count, so the icon arrays must cover it.
 */
package com.bravara.main.dating.more;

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

public class Adapter_GridView extends BaseAdapter{
	
	private LayoutInflater inflater;
	private String[] strs;
	private String[] icons_unfixed;
	private Integer[] icons_fixed;
	private String flag = "";
	
	private Context context;
	
	private DisplayImageOptions options;
	
	public Adapter_GridView(){
		
	}
	
	public Adapter_GridView(Context context, String[] strs, Integer[] icons_fixed, String[] icons_unfixed, String flag){
		this.context = context;
		this.strs = strs;
		this.flag = flag;
		this.icons_fixed = icons_fixed;
		this.icons_unfixed = icons_unfixed;
		inflater = LayoutInflater.from(context);
		
		// The same placeholder drawable is shown while loading, for an empty URI and on failure;
		// images are cached in memory and on disk, and RGB_565 uses two bytes per pixel instead of
		// four.
		options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.dating_xyfw)
					.showImageForEmptyUri(R.drawable.dating_xyfw)
					.showImageOnFail(R.drawable.dating_xyfw)
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// The count follows the captions only, so each icon array has to be at least as long as
		// the range it serves.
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
		
		String btname = strs[position];
		
		ViewHolder holder = null;
		// Views are inflated only when no recycled view is offered; recycled cells reuse the
		// holder stored in their tag and skip the findViewById lookups.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.ydhq_main_dt_more_gvitem, parent, false);
			holder.item_tv = (TextView)convertView.findViewById(R.id.tv_dt_more_item);
			holder.item_iv = (CircleImageView)convertView.findViewById(R.id.iv_dt_more_gvitem);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.item_tv.setText(btname);
		
		if(flag.equals("fwdt")){
			// Positions below five use bundled icons, and later ones map to URL index position -
			// 5: position 7 loads icons_unfixed[2].
			if(position<5){
				holder.item_iv.setImageResource(icons_fixed[position]);
			}else{
				ImageLoader.getInstance().displayImage(icons_unfixed[position-5], holder.item_iv, options);
			}
		}else{
			// Other flags index the bundled icons directly by position, so icons_fixed must be as
			// long as strs.
			holder.item_iv.setImageResource(icons_fixed[position]);
		}
		
		return convertView;
	}
	
	public class ViewHolder{
		private TextView item_tv;
		private CircleImageView item_iv;
	}

}
