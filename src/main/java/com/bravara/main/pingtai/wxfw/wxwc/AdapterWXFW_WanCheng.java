/*
 * Adapter for a list of repair orders. Each row shows Bcontent as title, Bserial, AcceptPersonName
 * and Area_Name, plus a formatted WgwcTime only for orders whose map has a qdrq key. Each row view
 * is inflated once, when convertView is null, and is then reused through viewHolder, with every
 * field rewritten on each call.
 */
package com.bravara.main.pingtai.wxfw.wxwc;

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

/**
 * 适配器
 */
public class AdapterWXFW_WanCheng extends BaseAdapter {
	// 定义成员变量
	private Context context;
	private List<Map<String, String>> list;
	private LayoutInflater mInflater = null;

	public AdapterWXFW_WanCheng(Context context, List<Map<String, String>> list) {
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
		viewHolder holder = null;
		// Entries must be HashMap instances, or this cast throws ClassCastException.
		HashMap<String, String> hashMap = (HashMap<String, String>) list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ydhq_main_dt_wxfw_qiandao_item, null);
			holder = new viewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.pingtai_wxfw_qiandao_item_bt);
			holder.tv_sj = (TextView) convertView.findViewById(R.id.pingtai_wxfw_qiandao_item_sj);
			holder.tv_dept = (TextView) convertView.findViewById(R.id.pingtai_wxfw_qiandao_item_dept);
			holder.tv_state = (TextView) convertView.findViewById(R.id.pingtai_wxfw_qiandao_item_state);
			holder.tv_project = (TextView) convertView.findViewById(R.id.pingtai_wxfw_qiandao_item_project);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}

		// toString on a missing key throws NullPointerException, so Bcontent, Bserial,
		// AcceptPersonName and Area_Name must all be present in every map.
		holder.tv_title.setText(hashMap.get("Bcontent").toString());
		holder.tv_sj.setText(hashMap.get("Bserial").toString());

		// 签到时间为空，说明没有签到
		if (hashMap.containsKey("qdrq")) {
			// The check above tests only whether the qdrq key is present, not its value; the text
			// shown comes from WgwcTime after it passes through avoidNULL and
			// formatDate2yyMMddHHss.
			holder.tv_state.setText(DateFormatUtils.formatDate2yyMMddHHss(StringUtils.avoidNULL(hashMap.get("WgwcTime"))));
		} else {
			// Cleared explicitly so a recycled row does not keep the previous order's time.
			holder.tv_state.setText("");
		}

		holder.tv_dept.setText(hashMap.get("AcceptPersonName").toString());
		holder.tv_project.setText(hashMap.get("Area_Name").toString());
		return convertView;
	}

	class viewHolder {
		TextView tv_title;
		TextView tv_sj;
		TextView tv_dept;
		TextView tv_state;
		TextView tv_project;
	}
}
