/*
 * Shows a ranked statistics table for one of three groupings, chosen by the "flag" intent extra,
 * over a period picked by four tabs. onCreate turns the flag into a title, a column label, the
 * JSON key of the label column and an endpoint path. Ranking then starts a background thread that
 * fetches a JSON array from that path plus a period suffix, converts each element into a string
 * map, appends a totals row and posts the list to the main thread. A "done1" message queued after
 * that post runs runnable1, which installs a fresh adapter or shows the empty view. Each tab click
 * clears the shown rows, rebuilds url and fetches again.
 */
package com.bravara.main.pingtai.fwjd.fltj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class FLTJ_Common extends Activity {
	private String yuming;
	private String url;
	/**
	 * Default path; setupView replaces it when the flag matches, and every url is built from it
	 * plus a period suffix.
	 */
	private String url_basic="/sspwcf/SspService/lbtj/";
	private ImageView iv_back;
	private LinearLayout none_data;
	private TextView tv_year,tv_month,tv_week,tv_today,tv_title,lx_dw_xm;
	private ListView bxListView;
	private BaoXiuAdapter baoXiuAdapter;
	/**
	 * Rows shown by the list; only reassigned on the main thread, and null until the first posted
	 * result, so a first load that posts nothing shows the empty view.
	 */
	private List<Map<String, String>> bxData;
	private String flag;
	private int zsl=0,zhf=0,zpjgf=0;
	/**
	 * JSON field read for the label column; stays "" when the flag is missing or not one of the
	 * three known values.
	 */
	private String key="";
	/**
	 * Created with the activity, so it runs on the main thread; the worker posts the data runnable
	 * before sending "done1", so the queue applies the new rows first, and runnable1, posted from
	 * here, runs after both.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.obj.equals("done1")){
				myHandler.post(runnable1);
			}
		}
	};	
	/**
	 * A new adapter is set on every fetch; bxData that is null or empty shows none_data instead,
	 * e.g. after a tab click cleared the list and the request then failed before posting rows.
	 */
	Runnable runnable1 = new Runnable() {
		public void run() {
			if(bxData != null && bxData.size() > 0) {		
				bxListView.setVisibility(View.VISIBLE);
				none_data.setVisibility(View.GONE);
				baoXiuAdapter = new BaoXiuAdapter();
				bxListView.setAdapter(baoXiuAdapter);
				bxListView.setDividerHeight(0);
			}else{
				bxListView.setVisibility(View.GONE);
				none_data.setVisibility(View.VISIBLE);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_fwjd_fltj_conmon);
		yuming="http://service.example";
		setupView();
		// Must come after setupView, which sets url_basic; with flag "dw" this is the dwtj path
		// followed by "year".
		url=yuming+url_basic+"year";
		addlistener();
		Ranking();
	}

	private void setupView() {
		iv_back=(ImageView) findViewById(R.id.pingtai_fwjd_ranking_type_back);
		bxListView=(ListView) findViewById(R.id.pingtai_fwjd_ranking_type_listview);
		none_data=(LinearLayout) findViewById(R.id.none_data);
		tv_year=(TextView) findViewById(R.id.pingtai_fwjd_ranking_type_year);
		tv_month=(TextView) findViewById(R.id.pingtai_fwjd_ranking_type_month);
		tv_week=(TextView) findViewById(R.id.pingtai_fwjd_ranking_type_week);
		tv_today=(TextView) findViewById(R.id.pingtai_fwjd_ranking_type_today);
		tv_title=(TextView) findViewById(R.id.pingtai_fwjd_ranking_type_title);
		lx_dw_xm=(TextView) findViewById(R.id.lx_dw_xm);
		Intent intent=getIntent();
		flag=intent.getStringExtra("flag");
		// A missing or unknown flag leaves the layout's title and label, the lbtj path and an
		// empty key.
		if(flag!=null){
			if(flag.equals("lb")){
				tv_title.setText("类别统计");
				lx_dw_xm.setText("类型");
				key="TypeName";
				url_basic="/sspwcf/SspService/lbtj/";
			}else if(flag.equals("dw")){
				tv_title.setText("单位统计");
				lx_dw_xm.setText("部门");
				key="AcceptDeptName";
				url_basic="/sspwcf/SspService/dwtj/";
			}else if(flag.equals("xm")){
				tv_title.setText("项目统计");
				lx_dw_xm.setText("项目");
				key="Project_Name";
				url_basic="/sspwcf/SspService/xmtj/";
			}
		}

	}	


	private void addlistener() {
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				FLTJ_Common.this.finish();
			}
		});		
		// Each tab highlights itself, greys the other three, empties the current rows so the
		// previous period's data is not shown while loading, then refetches.
		tv_today.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_year.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
				tv_year.setTextColor(getResources().getColor(R.color.gray3));
				tv_month.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_month.setTextColor(getResources().getColor(R.color.gray3));
				tv_week.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_week.setTextColor(getResources().getColor(R.color.gray3));
				tv_today.setBackgroundResource(R.drawable.shape_bg_shaixuan_right1);
				tv_today.setTextColor(Color.WHITE);
				if(bxData!=null){
					bxData.clear();
					if(baoXiuAdapter!=null){
						baoXiuAdapter.notifyDataSetChanged();
					}
				}
				// The totals are counted per fetch; the fields are zeroed here as well.
				zsl=zhf=zpjgf=0;
				// The worker thread reads this field when it runs, so it fetches whichever period
				// was selected last.
				url=yuming+url_basic+"today";
				Ranking();
			}
		});	
		// Same steps as the today tab, with the centre highlight and the "week" suffix.
		tv_week.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_year.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
				tv_year.setTextColor(getResources().getColor(R.color.gray3));
				tv_month.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_month.setTextColor(getResources().getColor(R.color.gray3));
				tv_week.setBackgroundResource(R.drawable.shape_bg_shaixuan_center1);
				tv_week.setTextColor(Color.WHITE);
				tv_today.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
				tv_today.setTextColor(getResources().getColor(R.color.gray3));
				if(bxData!=null){
					bxData.clear();
					if(baoXiuAdapter!=null){
						baoXiuAdapter.notifyDataSetChanged();
					}
				}
				zsl=zhf=zpjgf=0;
				url=yuming+url_basic+"week";
				Ranking();		
			}
		});	
		// Same steps, with the "month" suffix.
		tv_month.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_year.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
				tv_year.setTextColor(getResources().getColor(R.color.gray3));
				tv_month.setBackgroundResource(R.drawable.shape_bg_shaixuan_center1);
				tv_month.setTextColor(Color.WHITE);
				tv_week.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_week.setTextColor(getResources().getColor(R.color.gray3));
				tv_today.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
				tv_today.setTextColor(getResources().getColor(R.color.gray3));
				if(bxData!=null){
					bxData.clear();
					if(baoXiuAdapter!=null){
						baoXiuAdapter.notifyDataSetChanged();
					}
				}
				zsl=zhf=zpjgf=0;
				url=yuming+url_basic+"month";
				Ranking();
			}
		});	
		// Same steps, with the "year" suffix that onCreate also uses for the first load.
		tv_year.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_year.setBackgroundResource(R.drawable.shape_bg_shaixuan_left1);
				tv_year.setTextColor(Color.WHITE);
				tv_month.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_month.setTextColor(getResources().getColor(R.color.gray3));
				tv_week.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_week.setTextColor(getResources().getColor(R.color.gray3));
				tv_today.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
				tv_today.setTextColor(getResources().getColor(R.color.gray3));
				if(bxData!=null){
					bxData.clear();
					if(baoXiuAdapter!=null){
						baoXiuAdapter.notifyDataSetChanged();
					}
				}
				zsl=zhf=zpjgf=0;
				url=yuming+url_basic+"year";
				Ranking();
			}
		});	
	}
	/**
	 * With no available network the thread ends at once: no message is sent, so the list keeps its
	 * current, possibly cleared, state and none_data stays hidden.
	 */
	private void Ranking() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				if(isOpenNetwork()) {
					GetJsonObject();
					Message msg=new Message();
					msg.obj="done1";
					// Sent once GetJsonObject returns, whether or not it managed to post rows, so
					// runnable1 runs after every fetch attempt made while online.
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Runs on the worker thread: GETs url, joins the response lines into one string, parses it as
	 * a JSON array and builds a new row list.
	 */
	private void GetJsonObject() {
		HttpClient httpClient = new DefaultHttpClient();
		StringBuilder builder=new StringBuilder();
		HttpGet httpGetRequest = new HttpGet(url);
		try {
			HttpResponse resp = httpClient.execute(httpGetRequest);
			BufferedReader in = new BufferedReader(new InputStreamReader(resp.getEntity().getContent()));
			String line = in.readLine();
			while (line != null){
				builder.append(line);
				line = in.readLine();
			}
			Log.i("json_str", builder.toString());
			JSONArray array = new JSONArray(builder.toString());
			// The list is filled apart from bxData and handed over on the main thread, so the
			// running adapter never sees its size change unannounced.
			final List<Map<String, String>> data = new ArrayList<Map<String, String>>();
			// Period totals, kept in locals and written into the appended totals row.
			int tsl=0,thf=0,tpjgf=0;
			try {

				for(int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					Map<String, String> listItem = new HashMap<String, String>();

					// Every field is copied as a string, so each row map holds sl, hf, pjhf and
					// the label field among any others.
					Iterator<?> iter = object.keys();  
					while(iter.hasNext()){  
						String key = (String) iter.next();  
						String value = object.get(key).toString();
						listItem.put(key, value);  
					}

					// getInt throws when a field is missing or not numeric; the inner catch then
					// ends the loop before the totals row is added, but the rows already built are
					// still posted.
					tsl+=object.getInt("sl");
					thf+=object.getInt("hf");
					tpjgf+=object.getInt("pjhf");
					
					// 1-based rank shown in the first column.
					listItem.put("index", String.valueOf(i+1));
					data.add(listItem);
				}
				//添加总计数据
				Map<String, String> listItem = new HashMap<String, String>();
				listItem.put("index", "合计");
				// key here is the activity field (the loop's local key is out of scope), so the
				// totals row has a blank label; e.g. rows with sl 2, 5 and 3 give a totals sl of
				// "10".
				listItem.put(key, "");
				listItem.put("sl", tsl+"");
				listItem.put("hf", thf+"");
				listItem.put("pjhf", tpjgf+"");
				data.add(listItem);
			} catch(Exception e) {
				e.printStackTrace();
			}
			// Also reached after an inner exception; a failure in the request, the read or the
			// array parse skips this post and leaves bxData as it was.
			myHandler.post(new Runnable() {
				public void run() {
					bxData = data;
					if(baoXiuAdapter != null) {
						baoXiuAdapter.notifyDataSetChanged();
					}
				}
			});
		} catch(Exception e){
			e.printStackTrace();
		}		
	}


	/**
	 * True only when an active network exists and reports itself available.
	 */
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}
	/**
	 * Reads bxData and key live, so every row must contain index, the label key, sl, hf and pjhf
	 * for getView to fill it.
	 */
	private class BaoXiuAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return bxData.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the row map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates and caches the five text views only for new rows; recycled rows reuse the
			// holder stored as the view's tag.
			if(convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pingtai_fwjd_fltj_conmon_item, null);
				holder = new ViewHolder();

				holder.fltj_xh = (TextView) convertView.findViewById(R.id.fltj_xh);
				holder.fltj_lx = (TextView) convertView.findViewById(R.id.fltj_lx);
				holder.fltj_sl = (TextView) convertView.findViewById(R.id.fltj_sl);
				holder.fltj_hfsl = (TextView) convertView.findViewById(R.id.fltj_hfsl);
				holder.fltj_pjgfhf = (TextView) convertView.findViewById(R.id.fltj_pjgfhf);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String index=bxData.get(position).get("index").toString();
			holder.fltj_xh.setText(index);
			String type=bxData.get(position).get(key).toString();
			holder.fltj_lx.setText(type);
			holder.fltj_sl.setText(bxData.get(position).get("sl").toString());
			holder.fltj_hfsl.setText(bxData.get(position).get("hf").toString());
			holder.fltj_pjgfhf.setText(bxData.get(position).get("pjhf").toString());
            //设置类别颜色
			if(type!=null){
				if(type.equals("投诉")){
					holder.fltj_lx.setTextColor(Color.rgb(108, 211, 84));
				}
				if(type.equals("咨询")){
					holder.fltj_lx.setTextColor(Color.rgb(25, 180, 178));
				}
				if(type.equals("建议")){
					holder.fltj_lx.setTextColor(Color.rgb(184, 192, 47));
				}
				if(type.equals("表扬")){
					holder.fltj_lx.setTextColor(Color.rgb(222, 62, 62));
				}
			}
			//设置合计字体变大
			if(index!=null&&index.equals("合计")){
				holder.fltj_xh.setTextSize(16f);
				holder.fltj_lx.setTextSize(16f);
				holder.fltj_sl.setTextSize(16f);
				holder.fltj_hfsl.setTextSize(16f);
				holder.fltj_pjgfhf.setTextSize(16f);
			}
			else{
				holder.fltj_xh.setTextSize(14f);
				holder.fltj_lx.setTextSize(14f);
				holder.fltj_sl.setTextSize(14f);
				holder.fltj_hfsl.setTextSize(14f);
				holder.fltj_pjgfhf.setTextSize(14f);
			}
			return convertView;
		}
	}
	/**
	 * Holds the five column views of one list row, attached to it as its tag.
	 */
	class ViewHolder {
		TextView fltj_xh;
		TextView fltj_lx;
		TextView fltj_sl;
		TextView fltj_hfsl;
		TextView fltj_pjgfhf;	
	}
}
