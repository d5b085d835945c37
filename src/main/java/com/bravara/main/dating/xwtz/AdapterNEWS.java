/*
 * Feeds a list view with news rows, one per map in the supplied list, each read by the keys ID,
 * title, CFrom, UpdateTime, Clicks and apppic. The constructor loads from NewsDao the ids of items
 * already opened. getView checks each row's ID against those ids to gray the title, reformats the
 * time, and hands the picture URL to the shared ImageLoader. The read ids are taken only once, so
 * ids saved after the adapter is built change no colors until a new adapter is made.
 */
package com.bravara.main.dating.xwtz;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galdeno.dao.NewsDao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterNEWS extends BaseAdapter {
	/**
	 * Rows shown by the adapter, held by reference, so the owner's later changes show after
	 * notifyDataSetChanged.
	 */
	private List<Map<String, String>> list;
	private Context context;
	DisplayImageOptions options;
	/**
	 * Ids of news items already opened, read from NewsDao only in the constructor; a title whose
	 * ID appears here is drawn gray.
	 */
	List<String> list_biaoji;
	NewsDao dao;
	private boolean isShowPic;
	private LayoutInflater mInflater = null;
	/**
	 * Match marker set by the loop in getView and put back to 0 after a gray title is drawn, so
	 * each call starts with 0.
	 */
	int flag = 0;
	private SimpleDateFormat sdf = null;

	public AdapterNEWS(Context context, List<Map<String, String>> list, boolean isShowPic) {
		this.context = context;
		this.isShowPic=isShowPic;
		mInflater = LayoutInflater.from(context);
		this.list = list;
		// One placeholder picture covers loading, an empty URI and a failure; images are cached in
		// memory and on disk and decoded as RGB_565, two bytes per pixel instead of four for
		// ARGB_8888.
		options =
				new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.xinwen_default_pic) // resource
						.showImageForEmptyUri(R.drawable.xinwen_default_pic) // resource or drawable
						.showImageOnFail(R.drawable.xinwen_default_pic) // resource or drawable
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.bitmapConfig(Bitmap.Config.RGB_565)// 设置最低配置
						.build();
		dao=new NewsDao(context);
		list_biaoji = dao.findNewsList();
		// Used both to parse and to reformat UpdateTime, so a value that parses comes back in the
		// same pattern.
		sdf = new SimpleDateFormat("yy-MM-dd HH:ss");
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The cast requires each row to be a HashMap; any other Map type throws ClassCastException
		// here.
		HashMap<String, String> map = (HashMap<String, String>) list.get(position);

		com.bravara.main.dating.xwtz.AdapterNEWS.viewHolder viewHolder = null;
		// Inflate and look up child views only for a new row; a recycled row gets its holder back
		// from the tag.
		if (convertView == null) {
			convertView =
					LayoutInflater.from(parent.getContext()).inflate(
							R.layout.ydhq_main_dt_xwgg_item, null);
			viewHolder = new com.bravara.main.dating.xwtz.AdapterNEWS.viewHolder();
			viewHolder.tv_Title = (TextView) convertView.findViewById(R.id.xinwen_biaoti);
			viewHolder.tv_Author = (TextView) convertView.findViewById(R.id.xinwen_text_zuozhe);
			viewHolder.tv_UpdateTime = (TextView) convertView.findViewById(R.id.xinwen_text_shijain);
			viewHolder.tv_Clicks = (TextView) convertView.findViewById(R.id.xinwen_text_llcs);
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.xinwen_pic);
			viewHolder.xinwen_text_text =(LinearLayout) convertView.findViewById(R.id.xinwen_text_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (com.bravara.main.dating.xwtz.AdapterNEWS.viewHolder) convertView.getTag();
		}

		// isShowPic decides whether the xinwen_text_text block is shown or removed from the layout
		// (GONE).
		if(isShowPic){
			viewHolder.xinwen_text_text.setVisibility(View.VISIBLE);
		}else {
			viewHolder.xinwen_text_text.setVisibility(View.GONE);
		}
		String id = map.get("ID");

		// Linear scan of the read ids that skips null entries. For example, with read ids [3, 7]
		// and row ID 7 the loop stops at index 1 and the title turns gray4, while row ID 5 stays
		// gray666.
		for (int i = 0;i<list_biaoji.size();i++){
			String id_temp = list_biaoji.get(i);
			if (id_temp!=null && id_temp.equals(id)) {
				flag = 1;
				break;
			}
		}
		if (flag==1) {
			viewHolder.tv_Title.setTextColor(context.getResources().getColor(R.color.gray4));
			flag = 0;
		}else {
			viewHolder.tv_Title.setTextColor(context.getResources().getColor(R.color.gray666));
		}
		// toString on title, CFrom and Clicks throws NullPointerException when the row lacks that
		// key.
		viewHolder.tv_Title.setText(map.get("title").toString());
		viewHolder.tv_Author.setText(map.get("CFrom").toString());
		
		// On ParseException the time view keeps its old text, which for a recycled row is the time
		// of the row shown there before.
		try {
			Date updateTime = sdf.parse(map.get("UpdateTime"));
			viewHolder.tv_UpdateTime.setText(sdf.format(updateTime));
		} catch (ParseException e) {
			e.printStackTrace();
		} 
		
		// Clicks is shown with the 次 suffix, so "25" becomes "25次".
		viewHolder.tv_Clicks.setText(map.get("Clicks").toString()+"次");
		String	apppic = map.get("apppic").trim();
		//加载图片
		ImageLoader.getInstance().displayImage(apppic, viewHolder.iv, options);
		return convertView;
	}

	/**
	 * Holds a row's child views in the row's tag, so findViewById runs once per inflated row.
	 */
	class viewHolder {
		TextView tv_Title,tv_Author,tv_UpdateTime,tv_Clicks;
		ImageView iv;
		LinearLayout xinwen_text_text;
	}

}
