/*
 * Supplies a list view with one row per map in the list, showing the values under SName, Factory,
 * Sgg, Qty and CMoney in five text views. A row view is inflated only when no recycled view is
 * offered. Its holder, kept in the view's tag, lets later calls skip the findViewById lookups.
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
 * 报修记录材料的Adapter
 */
public class CLAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater = null;
	/**
	 * Held by reference, so after the caller changes it, notifyDataSetChanged is needed before the
	 * view sees the new rows.
	 */
	private List<Map<String, String>> list;
	
	public CLAdapter(Context context,List<Map<String, String>> list) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
		// toString runs here, so a null list throws at construction.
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
		// The id is the position itself, so a row's id shifts when earlier rows are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		// Every element must be a HashMap; any other Map type throws ClassCastException here.
		HashMap<String, String> map = (HashMap<String, String>) list
				.get(position);
		Log.i("dev------", map.toString());
		viewHolder vh = null;
		if (view == null) {
			// Inflated from the parent's context with a null root.
			view = LayoutInflater.from(arg2.getContext()).inflate(
					R.layout.wgxx_check_gs_item, null);
			vh = new viewHolder();
			vh.tv_materialName = (TextView) view.findViewById(R.id.wode_baoxiu_check_wgxx_materialName);
			vh.tv_manufacturers = (TextView) view.findViewById(R.id.wode_baoxiu_check_wgxx_manufacturers);
			vh.tv_typecl = (TextView) view.findViewById(R.id.wode_baoxiu_check_wgxx_typecl);
			vh.tv_numbercl = (TextView) view.findViewById(R.id.wode_baoxiu_check_wgxx_numbercl);
			vh.tv_moneycl = (TextView) view.findViewById(R.id.wode_baoxiu_check_wgxx_moneycl);
			view.setTag(vh);
		}else {
			// A recycled view already carries the holder set at inflation, so its five text views
			// are reused.
			vh= (viewHolder) view.getTag();
		}
			// A missing key gives null, and toString then throws, so every map needs all five
			// keys.
			vh.tv_materialName.setText(map.get("SName").toString());
			vh.tv_manufacturers.setText(map.get("Factory").toString());
			vh.tv_typecl.setText(map.get("Sgg").toString());
			vh.tv_numbercl.setText(map.get("Qty").toString());
			vh.tv_moneycl.setText(map.get("CMoney").toString());

		return view;
	}

	class viewHolder {
		private TextView tv_materialName;
		private TextView tv_manufacturers;
		private TextView tv_typecl;
		private TextView tv_numbercl;
		private TextView tv_moneycl;
	}

}
