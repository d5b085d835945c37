/*
 * Renders work-order maps as rows showing Bcontent, Bserial, AcceptPersonName, Area_Name and an
 * optional formatted qdrq date. getView inflates a row only when no recycled view is given and
 * keeps its five text views in a holder set as the tag. On every call it rewrites all five fields
 * from the map at that position. The list is shared by reference with the caller, who adds rows
 * and then notifies this adapter.
 */
package com.bravara.main.pingtai.wxfw.wxwg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.utils.DateFormatUtils;
import com.bravara.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterWXFW_WanGong extends BaseAdapter{

	private Context context;
	private List<Map<String, String>> list;
	private LayoutInflater mInflater = null;
	
	public AdapterWXFW_WanGong(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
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
		return position;
	}

	/**
	 * Caches one row's five text views so reused rows avoid findViewById on every bind.
	 */
	class viewHolder{
		TextView tv_title;
		TextView tv_sj;
		TextView tv_dept;
		TextView tv_state;
		TextView tv_project;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		viewHolder holder;

		HashMap<String, String> map = (HashMap<String, String>) list.get(position);
		
		if (convertView == null) {

			// Inflates with the parent's context; the row's text views are looked up once here and
			// reused after that.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ydhq_main_dt_wxfw_qiandao_item, null);

			holder = new viewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.pingtai_wxfw_qiandao_item_bt);
			holder.tv_sj = (TextView) convertView.findViewById(R.id.pingtai_wxfw_qiandao_item_sj);
			holder.tv_dept = (TextView) convertView.findViewById(R.id.pingtai_wxfw_qiandao_item_dept);
			holder.tv_state = (TextView) convertView.findViewById(R.id.pingtai_wxfw_qiandao_item_state);
			holder.tv_project =(TextView) convertView.findViewById(R.id.pingtai_wxfw_qiandao_item_project);
		

			convertView.setTag(holder);

		} else {
			holder = (viewHolder) convertView.getTag();
		}
		
		// Bcontent, Bserial, AcceptPersonName and Area_Name must be present, because toString() on
		// a missing key throws NullPointerException.
		holder.tv_title.setText(map.get("Bcontent").toString());
		holder.tv_sj.setText(map.get("Bserial").toString());
		// qdrq is optional. The else branch clears the text, so a recycled row does not keep the
		// date of the row it showed before.
		if(map.containsKey("qdrq")){
			// The raw value passes through StringUtils.avoidNULL and then
			// DateFormatUtils.formatDate2yyMMddHHss before display.
			holder.tv_state.setText(DateFormatUtils.formatDate2yyMMddHHss(StringUtils.avoidNULL(map.get("qdrq").toString())));
		}else{
			holder.tv_state.setText("");
		}
		holder.tv_dept.setText(map.get("AcceptPersonName").toString());
		holder.tv_project.setText(map.get("Area_Name").toString());
		
		return convertView;
	
	}

}
