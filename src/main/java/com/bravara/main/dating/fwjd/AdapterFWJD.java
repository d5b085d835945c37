/*
 * Binds each map in a list of string maps to a ListView row, showing its title, read and reply
 * counts, author, formatted time and a colored type label. A view holder stored as the row's tag
 * lets recycled rows skip the view lookups. The flag given at construction decides for every row
 * whether the content text is shown.
 */
package com.bravara.main.dating.fwjd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.utils.DateFormatUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ListView的适配器
 */
@SuppressLint("SimpleDateFormat")
public class AdapterFWJD extends BaseAdapter {
	
	private LayoutInflater mInflater = null;
	/**
	 * Any value other than "0" makes getView show each row's Bcontent text, while "0" hides that
	 * view entirely; the flag must not be null because equals is called on it.
	 */
	private String flag = "0";
	
	private Context context;
	private List<Map<String, String>> list;
	
	public AdapterFWJD(Context context, List<Map<String, String>> list,String flag){
	    this.context = context;
	    
	    this.mInflater = LayoutInflater.from (context);

	    this.list = list;
	    this.flag = flag;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Map<String, String> getItem (int position) {
		return list.get(position);
	}

	@Override
	public long getItemId (int position) {
		return position;
	}
	/**
	 * Caches the row's TextViews so a recycled row is not searched again with findViewById.
	 */
	class viewHolder{
		private TextView Title,nr,TypeName,ReadCount,ReplyCount,BuserName,Btime;
		
	}
	
    
	@Override
	public View getView (int position, View convertView, ViewGroup parent) {
		viewHolder vh;
		// Each list element must really be a HashMap, or this cast throws ClassCastException.
		HashMap<String, String> map = (HashMap<String, String>) list.get(position);
		// Only a newly inflated row looks its views up; a recycled row reuses the holder kept in
		// its tag.
		if(convertView==null){
		    vh = new viewHolder();
		    convertView = mInflater.inflate (R.layout.ydhq_main_dt_fwjd_item, null);
		    vh.Title = (TextView)convertView.findViewById(R.id.jyxc_item_bt);
		    vh.nr = (TextView)convertView.findViewById(R.id.jyxc_item_nr);
		    vh.TypeName = (TextView)convertView.findViewById(R.id.jyxc_item_type);
		    vh.ReadCount = (TextView)convertView.findViewById(R.id.jyxc_item_dj);
		    vh.ReplyCount = (TextView)convertView.findViewById(R.id.jyxc_item_sl);
		    vh.BuserName = (TextView)convertView.findViewById(R.id.jyxc_item_ftr);
		    vh.Btime = (TextView)convertView.findViewById(R.id.jyxc_item_sj);
		    convertView.setTag(vh);
		}else{
		    vh = (viewHolder) convertView.getTag();
		}
		vh.Title.setText(map.get("Title"));
		if(flag.equals("0")){
		    vh.nr.setVisibility(View.GONE);
		}else{
		    vh.nr.setVisibility(View.VISIBLE);
		    vh.nr.setText(map.get("Bcontent"));
		}

		vh.ReadCount.setText(map.get("ReadCount"));
		vh.ReplyCount.setText(map.get("ReplyCount"));
		vh.BuserName.setText(map.get("BuserName"));
		vh.Btime.setText(DateFormatUtils.formatDate2yyMMddHHss(map.get("Btime")));
		String type = map.get("TypeName");
		
		// A trimmed name equal to one of four values picks its text color; any other name leaves
		// the view's current color, which on a recycled row is whatever its previous item set.
		if(type != null){
		    type = type.trim();
		    if(type.equals("投诉")){
			vh.TypeName.setTextColor(Color.rgb(108,211,84));
		    }
		    if(type.equals("咨询")){
			vh.TypeName.setTextColor(Color.rgb(25,180,178));
		    }
		    if(type.equals("建议")){
			vh.TypeName.setTextColor(Color.rgb(184,192,47));
		    }
		    if(type.equals("表扬")){
			vh.TypeName.setTextColor(Color.rgb(222,62,62));
		    }
		}
		// The trimmed name is shown, or empty text when the map has no TypeName entry.
		vh.TypeName.setText(type);
		return convertView;
	}
}
