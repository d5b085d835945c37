/*
 * Supplies a list view with one row per map, and each row is the inflated layout left as it is.
 * getView logs the map but writes none of its values into the row. The list decides only how many
 * rows appear.
 */
package com.bravara.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 平台服务接受详情
 */
public class StateAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater = null;
	/**
	 * Its size sets the row count; its contents only reach the log.
	 */
	private List<Map<String, String>> list;
	public StateAdapter(Context context,List<Map<String, String>> list) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
		// toString fails on a null list.
		Log.i("dev......", list.toString());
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
		// The position serves as id.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		// Each element must be a HashMap, or this cast throws.
		HashMap<String, String> map = (HashMap<String, String>) list.get(position);
		Log.i("dev------", map.toString());
		viewHolder vh = null;
		// A new view gets a fresh holder in its tag; a recycled view just returns its tag.
		if (v == null) {
			vh = new viewHolder();
			v = mInflater.inflate(R.layout.pingtai_wxfw_accept_detail_pg_item, null);
			v.setTag(vh);
		}else {
			vh= (viewHolder) v.getTag();
		}
		// Returned as inflated, so every row looks the same whatever the map holds.
		return v;
	}

	class viewHolder {
		private TextView Title;
	}

}
