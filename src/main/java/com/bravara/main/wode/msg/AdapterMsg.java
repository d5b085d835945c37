/*
 * Binds a list of string maps to rows of a message list: each row shows the map's "msg" text, its
 * "Msgtime" value reformatted through DateFormatUtils, and an unread marker. Row views are
 * inflated once and reused, with their child views cached in a holder stored as the view's tag.
 */
package com.bravara.main.wode.msg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.utils.DateFormatUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的消息列表的适配器
 */
public class AdapterMsg extends BaseAdapter {
	
	//声明类变量
	private LayoutInflater mInflater = null;
	private List<Map<String, String>> list; 
	private Context context;
	
	public AdapterMsg(Context context, List<Map<String, String>> list) {
		this.context = context;
        this.mInflater = LayoutInflater.from( context);     
        this.list = list;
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
		
		// Each element must be a HashMap, or this cast throws.
		HashMap<String, String> map = (HashMap<String, String>) list.get(position);
		
		viewHolder vh;
		// A recycled row already carries its holder as its tag, so findViewById runs only when a
		// new row is inflated.
		if(convertView == null){
			vh = new viewHolder();
			convertView = mInflater.inflate(R.layout.wode_msgs_item, null);
			vh.msg = (TextView) convertView.findViewById(R.id.msg_item_title);
			vh.Msgtime = (TextView) convertView.findViewById(R.id.msg_item_time);
			vh.iv = (ImageView) convertView.findViewById(R.id.msg_item_iv);
			
			convertView.setTag(vh);
		}else{
			vh = (viewHolder) convertView.getTag();
		}
		vh.msg.setText(map.get("msg"));
		// A time that fails to parse shows as an empty string rather than as the raw text.
		vh.Msgtime.setText(DateFormatUtils.formatDate2yyMMddHHss(map.get("Msgtime")));
		
		// 状态为0表示未读，显示未读标记
		String state = map.get("state");
		// Any other state, including a missing one, hides the marker, so a reused row never keeps
		// the previous row's marker.
		if(state != null && state.equals("0")) {
			vh.iv.setVisibility(View.VISIBLE);
		} else {
			vh.iv.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * Caches the three child views of one row so that a reused row skips its lookups.
	 */
	class viewHolder {
		private TextView msg,Msgtime;
		private ImageView iv;
	}
}
