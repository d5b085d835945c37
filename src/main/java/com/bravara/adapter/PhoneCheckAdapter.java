/*
 * Supplies a list view with one row per map, showing its time, phonecheckcontent and qdqt entries
 * in three text views. Row views come from the constructor's inflater and are recycled. A holder
 * in the view's tag skips repeated id lookups.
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
 * 手机考勤的Adapter
 */
public class PhoneCheckAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater = null;
	/**
	 * The caller's list itself, not a copy; later changes show after notifyDataSetChanged.
	 */
	private List<Map<String, String>> list;
	public PhoneCheckAdapter(Context context,List<Map<String, String>> list) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
		// toString makes a null list fail here.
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
		// The id is the position, not a field of the map.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		// Elements must be HashMaps for this cast to succeed.
		HashMap<String, String> map = (HashMap<String, String>) list.get(position);
		viewHolder vh = null;
		// Inflation and the three lookups happen only for a new view; reused views take the holder
		// from their tag.
		if (v == null) {
			vh = new viewHolder();
			v = mInflater.inflate(R.layout.wode_phonecheck_item, null);
			vh.time = (TextView) v.findViewById(R.id.wode_phonecheck_item_time);
			vh.phonecheckcontent = (TextView) v.findViewById(R.id.wode_phonecheck_item_content);
			vh.qdqt = (TextView) v.findViewById(R.id.wode_phonecheck_item_qdqt);
			v.setTag(vh);
		}else {
			vh= (viewHolder) v.getTag();
		}
		// get returns null for absent keys, and setText then shows an empty field.
		vh.time.setText(map.get("time"));
		vh.phonecheckcontent.setText(map.get("phonecheckcontent"));
		vh.qdqt.setText(map.get("qdqt"));
		return v;
	}

	class viewHolder {
		private TextView time;
		private TextView phonecheckcontent;
		private TextView qdqt;
	}

}
