/*
 * Adapter for a selection list in which each row shows the Sname, Sdw and Sgg values and the
 * Sprice value followed by 元, reusing row views through viewHolder; unlike the detail list it
 * shows no row numbers.
 */
package com.bravara.main.pingtai.wxfw.wxwc;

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

/**
 * 适配器
 */
public class AdapterProjectSelect extends BaseAdapter {
	// 定义成员变量
	private Context context;
	/**
	 * Held by reference, so the caller's later changes to it appear after notifyDataSetChanged.
	 */
	private List<Map<String, String>> list;
	private LayoutInflater mInflater = null;

	public AdapterProjectSelect(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context); // LayoutInflater来加载布局
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();// 获得list的大小
	}
	@Override
	public Map<String, String> getItem(int position) {
		// Returns the row map itself, so callers get the same keys the row displays.
		return list.get(position);// 获得指定行的值
	}
	@Override
	public long getItemId(int position) {
		return position;// 返回当前的索引值
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 定义实例化的view以及引用类
		viewHolder holder = null;
		// Entries must be HashMap instances, or this cast throws ClassCastException.
		HashMap<String, String> hashMap = (HashMap<String, String>) list.get(position);
		if (convertView == null) {
			holder = new viewHolder();
			convertView = mInflater.inflate(R.layout.pingtai_wxfw_completed_detail_add_select_item, null);
			holder.bt = (TextView) convertView.findViewById(R.id.pingtai_wxfw_completed_detail_add_select_item_title);
			holder.dw = (TextView) convertView.findViewById(R.id.pingtai_wxfw_completed_detail_add_select_item_dw);
			holder.gg = (TextView) convertView.findViewById(R.id.pingtai_wxfw_completed_detail_add_select_item_gg);
			holder.dj = (TextView) convertView.findViewById(R.id.pingtai_wxfw_completed_detail_add_select_item_dj);
			convertView.setTag(holder);
		}else{
			// Reused rows keep their cached TextViews; all four are set below, replacing any
			// previous row's text.
			holder = (viewHolder) convertView.getTag();
		}
		holder.bt.setText(hashMap.get("Sname"));
		holder.dw.setText(hashMap.get("Sdw"));
		holder.gg.setText(hashMap.get("Sgg"));
		// A missing Sprice key prints as null元 through string concatenation.
		holder.dj.setText(hashMap.get("Sprice")+"元");
		return convertView;
	}

	class viewHolder {
		private TextView bt;
		private TextView dw;
		private TextView gg;
		private TextView dj;
	}
}
