/*
 * Turns a list of string maps into list rows that each show one title line, with bracketed labels
 * placed in front of the title. The labels are chosen from the map's "Baddress", "isDel" and
 * "Bstate" values. Rows are inflated from one layout and reused through a holder stored in each
 * view's tag.
 */
package com.bravara.main.pingtai.fwjd.tzgl;

import android.annotation.SuppressLint;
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

@SuppressLint("SimpleDateFormat")
public class AdapterTzgl extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater = null;
	private List<Map<String, String>> list;
	private String flag = "0";

	public AdapterTzgl(Context context, List<Map<String, String>> list, String flag) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View contertView, ViewGroup parent) {
		viewHolder viewholder;
		// Every element must really be a HashMap, or this cast throws ClassCastException.
		HashMap<String, String> hashmap = (HashMap<String, String>) list
				.get(position);
		// A null convertView means a fresh row, so it is inflated and the holder is attached. A
		// recycled row reuses its cached TextView.
		if (contertView == null) {
			viewholder = new viewHolder();
			contertView = mInflater.inflate(R.layout.ydhq_tzgl_item, null);
			viewholder.Title = (TextView) contertView
					.findViewById(R.id.jyxc_item_bt);
			contertView.setTag(viewholder);
		} else {
			viewholder = (viewHolder) contertView.getTag();
		}

		// "lz" gets the main-post label and "hf" the follow-up label. Deleted ("isDel" "1") wins
		// over blocked ("Bstate" "1"), so a map with both gives "[主贴][已删除]" plus the title. Any
		// other "Baddress" leaves the text untouched, so a recycled row keeps the title it showed
		// before. The keys must be present, because a null value throws here.
		if (hashmap.get("Baddress").equals("lz")) {
			if (hashmap.get("isDel").equals("1")) {
				viewholder.Title.setText("[主贴][已删除]" + hashmap.get("Title"));
			} else if (hashmap.get("Bstate").equals("1")) {
				viewholder.Title.setText("[主贴][已屏蔽]" + hashmap.get("Title"));
			} else {
				viewholder.Title.setText("[主贴]" + hashmap.get("Title"));
			}
		} else if (hashmap.get("Baddress").equals("hf")) {
			if (hashmap.get("isDel").equals("1")) {
				viewholder.Title.setText("[跟贴][已删除]" + hashmap.get("Title"));
			} else if (hashmap.get("Bstate").equals("1")) {
				viewholder.Title.setText("[跟贴][已屏蔽]" + hashmap.get("Title"));
			} else {
				viewholder.Title.setText("[跟贴]" + hashmap.get("Title"));
			}
		}

		return contertView;
	}

	/**
	 * Caches the title view so that findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	class viewHolder {
		private TextView Title;
	}
}
