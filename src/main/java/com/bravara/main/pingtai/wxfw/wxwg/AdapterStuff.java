/*
 * Renders a list of string maps as numbered rows, one row per map, showing a running number, the
 * SName value and the CMoney value with a 元 suffix. The list is held by reference, and getView
 * reuses row views through a holder stored as each view's tag.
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

public class AdapterStuff extends BaseAdapter {
	
	private Context context;
	private List<Map<String, String>> list;
	private LayoutInflater mInflater = null;

	public AdapterStuff(Context context, List<Map<String, String>> list) {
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
	 * Caches the three text views of one inflated row, so a recycled row skips the findViewById
	 * lookups.
	 */
	class viewHolder {
		private TextView i;
		private TextView bt;
		private TextView sum;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder = null;
		// Each entry must really be a HashMap, since this cast fails for any other Map type.
		HashMap<String, String> map = (HashMap<String, String>) list
				.get(position);
		if (convertView == null) {
			holder = new viewHolder();
			convertView = mInflater.inflate(R.layout.pingtai_wxfw_wangong_detail_item, null);
			holder.i = (TextView) convertView.findViewById(R.id.pingtai_wxfw_wangong_detail_item_i);
			holder.bt = (TextView) convertView.findViewById(R.id.pingtai_wxfw_wangong_detail_item_title);
			holder.sum = (TextView) convertView.findViewById(R.id.pingtai_wxfw_wangong_detail_item_sum);

			convertView.setTag(holder);

		} else {
			holder = (viewHolder) convertView.getTag();
		}

		// Rows count from 1, so position 0 shows "1". A missing CMoney key still shows "null元",
		// because string concatenation turns null into text.
		holder.i.setText((position+1)+"");
		holder.bt.setText(map.get("SName"));
		holder.sum.setText(map.get("CMoney")+"元");
		
		return convertView;
	}

}
