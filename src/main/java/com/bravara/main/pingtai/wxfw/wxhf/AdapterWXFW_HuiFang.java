/*
 * Binds a list of string maps to rows of the item layout, one map per row. getView reuses a
 * recycled row when one is given, and reaches its five text views through the viewHolder kept in
 * the row's tag. Each row shows five fields from its map, and the date field is optional.
 */
package com.bravara.main.pingtai.wxfw.wxhf;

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

public class AdapterWXFW_HuiFang extends BaseAdapter {

    private LayoutInflater mInflater = null;
    private List<Map<String, String>> list = null;
    private Context context = null;

    /**
     * The list is kept by reference, so changes the caller makes to it appear after
     * notifyDataSetChanged.
     */
    public AdapterWXFW_HuiFang(Context context, List<Map<String, String>> list) {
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
        // The position doubles as the id, so ids follow row order rather than the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each element has to be a HashMap and not just any Map, or this cast throws
        // ClassCastException.
        HashMap<String, String> hashmap = (HashMap<String, String>) list.get(position);
        viewHolder holder;
        // A new row is inflated only when no recycled view is offered, and its holder is stored in
        // the tag so later calls skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ydhq_main_dt_wxfw_qiandao_item,
                    null);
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

        // The keys Bcontent, Bserial, AcceptPersonName and Area_Name must each hold a non-null
        // value, because toString is called on them directly.
        holder.tv_title.setText(hashmap.get("Bcontent").toString());
        holder.tv_sj.setText(hashmap.get("Bserial").toString());
        // qdrq is the only optional key. When it is absent, the state text is set to empty so a
        // recycled row does not keep an earlier row's date.
        if (hashmap.containsKey("qdrq")) {
            holder.tv_state.setText(
                    DateFormatUtils.formatDate2yyMMddHHss(StringUtils.avoidNULL(hashmap.get("qdrq").toString())));
        } else {
            holder.tv_state.setText("");
        }
        holder.tv_dept.setText(hashmap.get("AcceptPersonName").toString());
        holder.tv_project.setText(hashmap.get("Area_Name").toString());
        return convertView;
    }

    class viewHolder {

        TextView tv_title;
        TextView tv_sj;
        TextView tv_state;
        TextView tv_dept;
        TextView tv_project;
    }
}
