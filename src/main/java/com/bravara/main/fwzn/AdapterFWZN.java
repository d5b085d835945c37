/*
 * Service-guide list adapter. A ViewHolder cached in each row's tag saves the title lookup when a
 * row is reused.
 */
package com.bravara.main.fwzn;

import java.util.List;
import java.util.Map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;

/**
 * 服务指南列表的适配器：每行显示条目标题 SName
 */
public class AdapterFWZN extends BaseAdapter {

	private List<Map<String, String>> list;
	private LayoutInflater inflater;

	public AdapterFWZN(Context context, List<Map<String, String>> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating against the parent without attaching lets the row's layout parameters from
			// XML take effect.
			convertView = inflater.inflate(R.layout.ydhq_main_fwzn_item, parent, false);
			holder = new ViewHolder();
			holder.tv_bt = (TextView) convertView.findViewById(R.id.tv_fwzn_item_bt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A row whose map has no SName entry gets empty text.
		holder.tv_bt.setText(list.get(position).get("SName"));
		return convertView;
	}

	class ViewHolder {
		TextView tv_bt;
	}
}
