/*
 * Supplies a list view with one row per map, showing time, phonecheckcontent and qdqt in three
 * text views. Rows are inflated from its own layout but located by the same view ids as the phone
 * check rows. Views are recycled through a holder kept in each view's tag.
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
 * 平台考勤Adapter
 */
public class PingTaikqAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater = null;
	/**
	 * Stored by reference; notifyDataSetChanged is needed after the caller edits it.
	 */
	private List<Map<String, String>> list;
	public PingTaikqAdapter(Context context,List<Map<String, String>> list) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
		// A null list throws on toString.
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
		// Ids track positions, so they change if rows move.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		// A non-HashMap element throws on this cast.
		HashMap<String, String> map = (HashMap<String, String>) list.get(position);
		viewHolder vh = null;
		if (v == null) {
			vh = new viewHolder();
			v = mInflater.inflate(R.layout.pingtai_jobkaoqing_item, null);
			// These ids must exist in this layout; otherwise findViewById returns null and the
			// setText calls below throw.
			vh.time = (TextView) v.findViewById(R.id.wode_phonecheck_item_time);
			vh.phonecheckcontent = (TextView) v.findViewById(R.id.wode_phonecheck_item_content);
			vh.qdqt = (TextView) v.findViewById(R.id.wode_phonecheck_item_qdqt);
			v.setTag(vh);
		}else {
			vh= (viewHolder) v.getTag();
		}
		// Absent keys yield null and show as empty text.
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
