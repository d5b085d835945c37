/*
 * Supplies a list view with one work-record row per map, filling its date, plan, completion and
 * assessment fields from riqi, gzjh, gzwc and gzkp. The name given to the constructor appears in
 * every row. Rows are recycled with a holder in each view's tag.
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
 * 工作记录的Adapter
 */
public class WorkRecordAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater = null;
	/**
	 * Kept by reference; changes need notifyDataSetChanged to show.
	 */
	private List<Map<String, String>> list;
	/**
	 * One name shared by all rows, not read from the maps.
	 */
	String name;

	public WorkRecordAdapter(Context context,List<Map<String, String>> list,String name) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.name = name;
		// toString makes a null list throw at construction.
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
		// Ids are positions and change when rows shift.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		// Elements must be HashMaps or the cast throws.
		HashMap<String, String> map = (HashMap<String, String>) list.get(position);
		viewHolder vh = null;
		// Only new views are inflated and searched for their five text views; reused ones return
		// their holder from the tag.
		if (v == null) {
			vh = new viewHolder();
			v = mInflater.inflate(R.layout.wode_workrecord_item, null);
			vh.time = (TextView) v.findViewById(R.id.wode_workrecord_item_time);
			vh.name = (TextView) v.findViewById(R.id.wode_workrecord_item_name);
			vh.workcontent = (TextView) v.findViewById(R.id.wode_workrecord_item_workcontent);
			vh.workwancheng = (TextView) v.findViewById(R.id.wode_workrecord_item_workwancheng);
			vh.pingjia = (TextView) v.findViewById(R.id.wode_workrecord_item_pingjia);
			v.setTag(vh);
		}else {
			vh= (viewHolder) v.getTag();
		}
		// Missing keys give null, which shows as empty text, not an exception.
		vh.time.setText(map.get("riqi"));
		// Set on each bind, so a recycled view never keeps another value.
		vh.name.setText(name);
		vh.workcontent.setText(map.get("gzjh"));
		vh.workwancheng.setText(map.get("gzwc"));
		vh.pingjia.setText(map.get("gzkp"));
		return v;
	}

	class viewHolder {
		private TextView time;
		private TextView name;
		private TextView workcontent;
		private TextView workwancheng;
		private TextView pingjia;
	}

}
