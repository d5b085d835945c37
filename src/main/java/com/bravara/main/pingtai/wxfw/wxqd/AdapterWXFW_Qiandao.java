/*
 * Binds a list of string maps to rows of a single item layout, setting five text views per row
 * from fixed keys. getView inflates a row only when no recycled view is passed in, and it keeps
 * the five TextView lookups in a holder stored in the view's tag. The list is held by reference,
 * so a caller that changes it and then calls notifyDataSetChanged sees the change on the next
 * redraw.
 */
package com.bravara.main.pingtai.wxfw.wxqd;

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

public class AdapterWXFW_Qiandao extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private Context context;
	/**
	 * Shared with the caller, not copied; getCount and getItem read it live.
	 */
	private List<Map<String, String>> list;

	public AdapterWXFW_Qiandao(Context context, List<Map<String, String>> list) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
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
		// The id is the position itself; no value from the map is used.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder = null;
		HashMap<String, String> map = (HashMap<String, String>) list
				.get(position);

		// A row is inflated and its views looked up only here; a recycled row reuses the holder
		// kept in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.ydhq_main_dt_wxfw_qiandao_item, null);
			holder = new viewHolder();
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.pingtai_wxfw_qiandao_item_bt);
			holder.tv_sj = (TextView) convertView
					.findViewById(R.id.pingtai_wxfw_qiandao_item_sj);
			holder.tv_dept = (TextView) convertView
					.findViewById(R.id.pingtai_wxfw_qiandao_item_dept);
			holder.tv_state = (TextView) convertView
					.findViewById(R.id.pingtai_wxfw_qiandao_item_state);
			holder.tv_project = (TextView) convertView
					.findViewById(R.id.pingtai_wxfw_qiandao_item_project);

			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}

		holder.tv_title
				.setText(map.get("Bcontent").toString());
		holder.tv_sj.setText(map.get("Bserial").toString());

		String update_state = "";
		// The "qdrq" key is optional. When it is present, its value is passed through avoidNULL
		// and reformatted. When it is absent, the text is set to empty so that a recycled row does
		// not keep the previous row's date.
		if (map.containsKey("qdrq")) {
			update_state = DateFormatUtils.formatDate2yyMMddHHss(StringUtils
					.avoidNULL(map.get("qdrq")));
			holder.tv_state.setText(update_state);
		} else {
			holder.tv_state.setText("");
		}

		holder.tv_dept
				.setText(map.get("AcceptPersonName").toString());
		holder.tv_project
				.setText(map.get("Area_Name").toString());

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
