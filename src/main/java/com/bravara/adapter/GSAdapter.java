/*
 * Supplies a list view with one row per map, filling five text views from WorkerName, Sname, Sgg,
 * Qty and CMoney. A new row is inflated only when the list view offers no view to recycle. A
 * holder stored as the view's tag carries the looked-up text views to later calls.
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
 * 报修记录工时的Adapter
 */
public class GSAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater = null;
	/**
	 * Kept as the caller's own list; row count and order follow it, once notifyDataSetChanged is
	 * called.
	 */
	private List<Map<String, String>> list;

	public GSAdapter(Context context,List<Map<String, String>> list) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
		// list.toString() means a null list fails in the constructor.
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
		// Position doubles as id, so ids are not stable across insertions.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		// Elements must be HashMap instances or this cast throws.
		HashMap<String, String> map = (HashMap<String, String>) list
				.get(position);
		Log.i("dev------", map.toString());
		viewHolder vh = null;
		// With no view to recycle, the layout is inflated and each text view found once; the tag
		// then hands them back on reuse.
		if (view == null) {
			view = LayoutInflater.from(arg2.getContext()).inflate(
					R.layout.wgxx_check_cl_item, null);
			vh = new viewHolder();
			vh.tv_maintainer = (TextView) view.findViewById(R.id.wode_baoxiu_check_wgxx_maintainer);
			vh.tv_projectTime = (TextView) view.findViewById(R.id.wode_baoxiu_check_wgxx_projectTime);
			vh.tv_type = (TextView) view.findViewById(R.id.wode_baoxiu_check_wgxx_type);
			vh.tv_number = (TextView) view.findViewById(R.id.wode_baoxiu_check_wgxx_number);
			vh.tv_money = (TextView) view.findViewById(R.id.wode_baoxiu_check_wgxx_money);
			view.setTag(vh);
		}else {
			vh= (viewHolder) view.getTag();
		}
			// Keys are case-sensitive: this map uses Sname, not SName. A missing key makes
			// toString throw.
			vh.tv_maintainer.setText(map.get("WorkerName").toString());
			vh.tv_projectTime.setText(map.get("Sname").toString());
			vh.tv_type.setText(map.get("Sgg").toString());
			vh.tv_number.setText(map.get("Qty").toString());
			vh.tv_money.setText(map.get("CMoney").toString());

		return view;
	}

	class viewHolder {
		private TextView tv_maintainer;
		private TextView tv_projectTime;
		private TextView tv_type;
		private TextView tv_number;
		private TextView tv_money;
	}

}
