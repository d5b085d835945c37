/*
 * Shows a list of per-worker statistics fetched from a fixed HTTP endpoint. tjdwgzl fetches on a
 * background thread only when a network is active; GetJsonObject parses a JSON array into nine
 * parallel string lists, and a "done1" message to myHandler brings control back to the main
 * thread. There runnable1 turns the lists into row maps via CongFuWuQiDuQu and installs a
 * BaoXiuAdapter, whose getView binds eight map values to TextViews cached in a ViewHolder.
 */
package com.bravara.main.pingtai.wxfw.wxtj;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class WXFW_Statistics_Personal extends Activity {

	private ImageView iv_back;
	private ListView bxListView;
	private BaoXiuAdapter baoXiuAdapter;
	private List<Map<String,Object>> bxData;
	private String url_basic = "/rspwcf/RspService/tjgrgzl/year/0/0";
	private String url;
	private String yuming;
	
	/**
	 * Parallel lists indexed by the position of the object in the JSON array; GetJsonObject
	 * appends to them in a fixed order ending with gzl.
	 */
	private ArrayList<String> WorkerID = new ArrayList<String>();
	private ArrayList<String> AcceptDeptName = new ArrayList<String>();
	private ArrayList<String> WorkerName =new ArrayList<String>();
	private ArrayList<String> gzl = new ArrayList<String>();
	private ArrayList<String> wxf = new ArrayList<String>();
	private ArrayList<String> ycsl = new ArrayList<String>();
	private ArrayList<String> ycwxf = new ArrayList<String>();
	private ArrayList<String> wcwxf = new ArrayList<String>();
	private ArrayList<String> wcsl = new ArrayList<String>();
	
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is always the "done1" string set by the worker; the post delays the update
			// to a later turn of the main looper.
			if (msg.obj.equals("done1")) {
				myHandler.post(runnable1);
			}
		}
	};

	/**
	 * Runs on the main thread after the fetch; assigning bxData first matters because the adapter
	 * reads it from getCount and getView.
	 */
	Runnable runnable1 = new Runnable() {
		public void run() {
			bxData = CongFuWuQiDuQu();
			baoXiuAdapter = new BaoXiuAdapter();
			bxListView.setAdapter(baoXiuAdapter);
		}
	};
	/**
	 * 生命周期
	 * 
	 * */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_wxfw_statistics_personal);
		yuming = "http://service.example";
		url = yuming + url_basic;
		setupView();
		addlistener();
		
		// Returns at once; the ListView has no adapter until the background fetch posts back.
		tjdwgzl();
		
	}
	/**
	 * 初始化控件
	 * */
	private void setupView(){
		iv_back = (ImageView) findViewById(R.id.pingtai_wxfw_statistics_personal_back);
		bxListView = (ListView) findViewById(R.id.pingtai_wxfw_statistics_personal_listview);
	}
	/**
	 * 设置监听
	 * */
	private void addlistener(){
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	/**
	 * If isOpenNetwork is false the thread ends silently and the screen stays empty; if it is true
	 * the done message is sent whether or not the fetch succeeded.
	 */
	private void tjdwgzl() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				if (isOpenNetwork()) {

					GetJsonObject();
					Message msg = new Message();
					msg.obj = "done1";
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 把从服务器获取的数据放到列表
	 * */

	private List<Map<String,Object>> CongFuWuQiDuQu() {
		// Each row map is keyed by the JSON field names, which are the keys getView later reads;
		// every key is put for every row, so those lookups are not null.
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		// Iterates by gzl size, the list filled last for each element, so every other list has at
		// least that many entries.
		for (int i = 0; i < gzl.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("WorkerID", WorkerID.get(i));
			map.put("WorkerName", WorkerName.get(i));
			map.put("AcceptDeptName", AcceptDeptName.get(i));
			map.put("gzl", gzl.get(i));
			map.put("ycsl", ycsl.get(i));
			map.put("ycwxf", ycwxf.get(i));
			map.put("wcwxf", wcwxf.get(i));
			map.put("wcsl", wcsl.get(i));
			map.put("wxf", wxf.get(i));
			listItem.add(map);
		}
		return listItem;
	}
	/**
	 * 获取json数据
	 * */
	private void GetJsonObject() {
		HttpClient httpclient = new DefaultHttpClient();
		String json_str = "";
		StringBuilder builder = new StringBuilder();
		HttpGet request = new HttpGet(url);
		String temp;
		try {

			HttpResponse response = httpclient.execute(request);

			BufferedReader br = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			temp = br.readLine();
			while (temp != null) {
				builder.append(temp);
				temp = br.readLine();
			}
			Log.i("json_str", builder.toString());
			json_str = builder.toString();
			// The body must be a top-level JSON array; any other shape throws here, leaving every
			// list empty.
			JSONArray jsonArray = new JSONArray(json_str);
			for (int i = 0; i < jsonArray.length(); ++i) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// Appends happen in this order, so if getString throws on a missing key, the lists
				// before the failing one hold an extra entry that the gzl-bounded loop skips.
				WorkerName.add(jsonObject.getString("WorkerName"));
				AcceptDeptName.add(jsonObject.getString("AcceptDeptName"));
				WorkerID.add(jsonObject.getString("WorkerID"));
				wxf.add(jsonObject.getString("wxf"));
				ycsl.add(jsonObject.getString("ycsl"));
				ycwxf.add(jsonObject.getString("ycwxf"));
				wcwxf.add(jsonObject.getString("wcwxf"));
				wcsl.add(jsonObject.getString("wcsl"));
				gzl.add(jsonObject.getString("gzl"));
				
				
				System.out.println(WorkerName.get(i));
			}

		} catch (Exception e) {
			// All failures end here with only a stack trace; the rows parsed so far still reach
			// the list.
			e.printStackTrace();
		}
	}
	/**
	 * 判断网络是否连接
	 * */
	private boolean isOpenNetwork() {
		// Returns false when there is no active network; otherwise reports whether that network is
		// available.
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}

		return false;
	}

	/**
	 * Depends on bxData already being set, so it is only created inside runnable1.
	 */
	private class BaoXiuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One list row per row map built by CongFuWuQiDuQu.
			return bxData.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Inflates without a parent, then looks up the TextViews once and stores them in the
			// view's tag for reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.pingtai_wxfw_statistics_personal_item, null);

				holder = new ViewHolder();
				

				holder.tv_dwmc=(TextView) convertView
						.findViewById(R.id.pingtai_wxfw_statistics_personal_item_dwmc);
				holder.tv_wxg=(TextView) convertView
						.findViewById(R.id.pingtai_wxfw_statistics_personal_item_wxg);
				holder.tv_gzzl=(TextView) convertView
						.findViewById(R.id.pingtai_wxfw_statistics_personal_item_gzzl);
				holder.tv_gsfze=(TextView) convertView
						.findViewById(R.id.pingtai_wxfw_statistics_personal_item_gsfze);
				holder.tv_yc=(TextView) convertView
						.findViewById(R.id.pingtai_wxfw_statistics_personal_item_yc);
				holder.tv_ycgsf=(TextView) convertView
						.findViewById(R.id.pingtai_wxfw_statistics_personal_item_ycgsf);
				holder.tv_wc=(TextView) convertView
						.findViewById(R.id.pingtai_wxfw_statistics_personal_item_wc);
				holder.tv_wcgsf=(TextView) convertView
						.findViewById(R.id.pingtai_wxfw_statistics_personal_item_wcgsf);
				holder.tv_mx=(TextView) convertView
						.findViewById(R.id.pingtai_wxfw_statistics_personal_item_mx);

				

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Alternate row backgrounds, also for recycled views
			if (position % 2 == 0) {
				convertView.setBackgroundResource(R.color.gray_bg);
			} else {
				convertView.setBackgroundResource(R.color.transparent);
			}
			// Every field is set on each call, so a recycled view never keeps text from the
			// position it showed before.
			holder.tv_dwmc.setText(bxData.get(position).get("AcceptDeptName").toString());
			holder.tv_wxg.setText(bxData.get(position).get("WorkerName").toString());
			holder.tv_gzzl.setText(bxData.get(position).get("gzl").toString());
			holder.tv_gsfze.setText(bxData.get(position).get("wxf").toString());
			holder.tv_yc.setText(bxData.get(position).get("ycsl").toString());
			holder.tv_ycgsf.setText(bxData.get(position).get("ycwxf").toString());
			holder.tv_wc.setText(bxData.get(position).get("wcsl").toString());
			holder.tv_wcgsf.setText(bxData.get(position).get("wcwxf").toString());
			
			return convertView;
		}

	}

	/**
	 * Caches the TextViews of one row so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tv_dwmc;
		TextView tv_gzzl;
		TextView tv_gsfze;
		TextView tv_yc;
		TextView tv_ycgsf;
		TextView tv_wc;
		TextView tv_wcgsf;
		TextView tv_mx;
		TextView tv_wxg;

	}
}
