/*
 * Binds a list of string maps to the rows of a list view, one row per map, for a list of work
 * orders. getView inflates the row layout only when no recycled view is given and caches its five
 * TextViews in a viewHolder stored as the view's tag. It then fills the title, serial, state,
 * person name and area from fixed keys. The state is shown in brackets and coloured by matching
 * three exact values, with a gray resource colour for any other value.
 */
package com.bravara.main.pingtai.wxfw.wxsl;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterWXFW_ShouLi extends BaseAdapter {
	 private LayoutInflater mInflater = null; 
	 private Context context;
	 /**
	  * Rows are kept by reference, not copied, so changes the caller makes to this list are read
	  * on the next getCount or getView.
	  */
	 private List<Map<String,String>> list;
	 
		public AdapterWXFW_ShouLi(Context c,List<Map<String,String>> list) {
			
			this.context = c;
			mInflater = LayoutInflater.from(c);
			this.list=list;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}
	
		public Map<String,String> getItem(int position) {
			return list.get(position);
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The cast needs every element to be a HashMap, or a ClassCastException is thrown.
			// Every key read below calls toString, so a row missing any of the five keys throws a
			// NullPointerException.
			HashMap<String,String> item =(HashMap<String,String>) list.get(position);
			viewHolder vh;
			// A null convertView means there is no recycled row, so the layout is inflated and its
			// views are looked up once. Otherwise the cached holder is reused.
			if (convertView == null) {
				
				convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.ydhq_main_dt_wxfw_item, null);
				
			    vh = new viewHolder();
			    vh.tv_title=(TextView) convertView.findViewById(R.id.pingtai_wxfw_item_bt);
				vh.tv_sj=(TextView) convertView.findViewById(R.id.pingtai_wxfw_item_sj);
				vh.tv_state=(TextView) convertView.findViewById(R.id.pingtai_wxfw_item_state);
				vh.tv_dept=(TextView) convertView.findViewById(R.id.pingtai_wxfw_item_dept);
				vh.tv_project=(TextView) convertView.findViewById(R.id.pingtai_wxfw_item_project);
			 
			 convertView.setTag(vh);
			}

			else {

			 vh = (viewHolder) convertView.getTag();

			}
			//标题
			vh.tv_title.setText(item.get("Bcontent").toString());
			//时间
			vh.tv_sj.setText(item.get("Bserial").toString());
			//状态
			String zt=item.get("Bstate").toString();
			vh.tv_state.setText("["+zt+"]");
			// The colour is set in every branch because a recycled row would otherwise keep the
			// previous row's colour. For example, "待受理" is shown as "[待受理]" in red, and an
			// unmatched state gets gray_A9.
			if(zt.equals("待受理"))
				vh.tv_state.setTextColor(Color.RED);
			else if(zt.equals("已完工"))
				vh.tv_state.setTextColor(Color.GREEN);
			else if(zt.equals("待完工"))
				vh.tv_state.setTextColor(Color.rgb(153, 102, 51));
			else
				vh.tv_state.setTextColor(context.getResources().getColor(R.color.gray_A9));
			//执行单位
			vh.tv_dept.setText(item.get("AcceptPersonName").toString());
			//项目
			vh.tv_project.setText(item.get("Area_Name").toString());
			
			return convertView;
		}
		
		/**
		 * Holds the row's views so that getView skips findViewById on reused rows.
		 */
		class viewHolder {
			TextView tv_title;
			TextView tv_sj;// 时间
			TextView tv_state;
			TextView tv_dept;
			TextView tv_project;
			
		}
		

}
