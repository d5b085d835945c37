/*
 * Adapter that lists items with a 1-based number, the Sname value as title and the CMoney value
 * followed by 元, reusing row views through viewHolder.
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
public class AdapterProject extends BaseAdapter {
	// 定义成员变量
	private Context context;
	/**
	 * Held by reference, not copied, so the caller's later changes show after
	 * notifyDataSetChanged.
	 */
	private List<Map<String, String>> list;
	private LayoutInflater mInflater = null;

	public AdapterProject(Context context, List<Map<String, String>> list) {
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
		// Each list entry must be a HashMap, or this cast throws ClassCastException.
		HashMap<String, String> hashMap = (HashMap<String, String>) list.get(position);
		if (convertView == null) {
			holder = new viewHolder();
			convertView = mInflater.inflate(R.layout.pingtai_wxfw_completed_detail_item, null);
			holder.i = (TextView) convertView.findViewById(R.id.pingtai_wxfw_completed_detail_item_i);
			holder.bt = (TextView) convertView.findViewById(R.id.pingtai_wxfw_completed_detail_item_title);
			holder.sum = (TextView) convertView.findViewById(R.id.pingtai_wxfw_completed_detail_item_sum);
			convertView.setTag(holder);
		} else {
			// A recycled row reuses the TextViews cached in its tag; all three are rewritten
			// below, so no old text remains.
			holder = (viewHolder) convertView.getTag();
		}
		// Position is 0-based, so the first row shows 1.
		holder.i.setText((position + 1) + "");
		holder.bt.setText(hashMap.get("Sname"));
		// String concatenation turns a missing CMoney into the text null元.
		holder.sum.setText(hashMap.get("CMoney")+"元");
		return convertView;
	}

	class viewHolder {
		private TextView i;
		private TextView bt;
		private TextView sum;
	}
}
