/*
 * Turns a list of string maps into ListView rows, one row per map, in list order. getView inflates
 * the row layout only when it gets no view to reuse, keeps that row's four TextViews in a
 * ViewHolder stored as the view's tag, and then fills them from the map at the given position on
 * every call. The adapter holds the caller's list itself, so getCount and getView always read its
 * current contents.
 */
package com.bravara.adapter;

import java.util.List;
import java.util.Map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.utils.StringUtils;

/**
 * 单位回复效率排名的行：名次、单位、回复次数、回复时间。Each row needs the keys AcceptDeptName,
 * ReplyCount and ReplyTime; the rank counts from 1, so rows keep the order the server sorted.
 */
public class ReplyAdapter extends BaseAdapter {

	/**
	 * The caller's list, not a copy; a null list makes getCount throw.
	 */
	private List<Map<String, String>> list;

	public ReplyAdapter(Context context, List<Map<String, String>> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change when rows move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Row views are reused. The holder saves the four findViewById lookups on every
		// recycled row.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pingtai_fwjd_tjph_common_item, null);
			holder = new ViewHolder();
			holder.tjph_xh = (TextView) convertView.findViewById(R.id.tjph_xh);
			holder.tjph_fwdw = (TextView) convertView.findViewById(R.id.tjph_fwdw);
			holder.tjph_hfcs = (TextView) convertView.findViewById(R.id.tjph_hfcs);
			holder.tjph_hfsj = (TextView) convertView.findViewById(R.id.tjph_hfsj);
			convertView.setTag(holder);
		} else {
			// A reused view always carries the holder set when it was first inflated, so the cast
			// holds.
			holder = (ViewHolder) convertView.getTag();
		}
		// Position 0 shows "1" and position 9 shows "10".
		holder.tjph_xh.setText(new StringBuilder().append(position + 1).toString());
		// A missing key gives null from Map.get, and the value goes through StringUtils.avoidNULL
		// before it reaches setText.
		holder.tjph_fwdw.setText(StringUtils.avoidNULL(list.get(position).get("AcceptDeptName")));
		holder.tjph_hfcs.setText(StringUtils.avoidNULL(list.get(position).get("ReplyCount")));
		holder.tjph_hfsj.setText(StringUtils.avoidNULL(list.get(position).get("ReplyTime")));
		return convertView;
	}

	class ViewHolder {
		TextView tjph_xh;
		TextView tjph_fwdw;
		TextView tjph_hfcs;
		TextView tjph_hfsj;
	}
}
