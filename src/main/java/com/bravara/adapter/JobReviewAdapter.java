/*
 * Supplies a list view with one two-column row per map, filled from the name and kpgrade entries.
 * Rows are inflated through the inflater made in the constructor and are recycled. A holder in
 * each view's tag carries its two text views.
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
 * 我要的作业评定
 */
public class JobReviewAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater = null;
	/**
	 * Used by reference; row count follows its current size once notifyDataSetChanged runs.
	 */
	private List<Map<String, String>> list;
	public JobReviewAdapter(Context context,List<Map<String, String>> list) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
		// A null list throws here because of toString.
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
		// Ids equal positions and move when rows shift.
		return position;
	}

	/**
	 * Binds the reviewed person's name and the grade kpgrade from the row's map.
	 */
	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		// A list element that is not a HashMap throws ClassCastException.
		HashMap<String, String> map = (HashMap<String, String>) list.get(position);
		viewHolder vh = null;
		// Only a fresh view needs inflating and lookups; a recycled one returns its holder from
		// the tag.
		if (v == null) {
			vh = new viewHolder();
			v = mInflater.inflate(R.layout.woyao_jobreview_item, null);
			vh.name = (TextView) v.findViewById(R.id.woyao_jobreview_item_name);
			vh.kpgrade = (TextView) v.findViewById(R.id.woyao_jobreview_item_dengji);
			v.setTag(vh);
		}else {
			vh= (viewHolder) v.getTag();
		}
		// A missing key passes null, which the text view shows as empty, instead of throwing.
		vh.name.setText(map.get("name"));
		vh.kpgrade.setText(map.get("kpgrade"));
		return v;
	}

	class viewHolder {
		private TextView name;
		private TextView kpgrade;
	}

}
