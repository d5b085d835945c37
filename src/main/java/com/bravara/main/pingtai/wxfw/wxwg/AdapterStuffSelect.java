/*
 * Renders a list of string maps as selectable rows, showing SName, Sdw, Sgg and Sprice with a 元
 * suffix. getView inflates a row layout only when no recycled view is given. It caches that row's
 * four text views in a holder kept in the view tag, then fills them from the map at the position.
 * The list is held by reference, so the caller's changes appear once the list view redraws.
 */
package com.bravara.main.pingtai.wxfw.wxwg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterStuffSelect extends BaseAdapter {
	
	private Context context;
	private List<Map<String, String>> list;
	private LayoutInflater mInflater = null;

	public AdapterStuffSelect(Context context, List<Map<String, String>> list) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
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
	
	/**
	 * Holds one row's four text views so recycled rows reuse them without new lookups.
	 */
	class viewHolder {
		private TextView bt;
		private TextView dw;
		private TextView gg;
		private TextView dj;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder = null;
		// Each entry must be a HashMap, since the cast throws for other Map types.
		HashMap<String, String> map = (HashMap<String, String>) list
				.get(position);
		if (convertView == null) {
			holder = new viewHolder();
			convertView = mInflater.inflate(R.layout.pingtai_wxfw_completed_detail_add_select_item, null);
			holder.bt = (TextView) convertView.findViewById(R.id.pingtai_wxfw_completed_detail_add_select_item_title);
			holder.dw = (TextView) convertView.findViewById(R.id.pingtai_wxfw_completed_detail_add_select_item_dw);
			holder.gg = (TextView) convertView.findViewById(R.id.pingtai_wxfw_completed_detail_add_select_item_gg);
			holder.dj = (TextView) convertView.findViewById(R.id.pingtai_wxfw_completed_detail_add_select_item_dj);

			convertView.setTag(holder);

		} else {
			holder = (viewHolder) convertView.getTag();
		}

		// A missing key yields null, and TextView shows null as empty text, so absent fields leave
		// that view blank.
		holder.bt.setText(map.get("SName"));
		holder.dw.setText(map.get("Sdw"));
		holder.gg.setText(map.get("Sgg"));
		// The price string is shown with 元 appended, e.g. Sprice "12.5" becomes "12.5元".
		holder.dj.setText(map.get("Sprice")+"元");
		
		return convertView;
	}

}
