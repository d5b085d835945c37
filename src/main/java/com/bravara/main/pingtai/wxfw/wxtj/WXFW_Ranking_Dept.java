/*
 * Shows a department ranking fetched from a server as a JSON array, for either the year or the
 * month period. Ranking starts a worker thread that runs GetJsonObject to fill four parallel
 * lists, then sends a done1 message. The main-thread handler then runs runnable1, which copies the
 * lists into row maps through CongFuWuQiDuQu and installs a new adapter. The year tab is the
 * default, and the two tabs clear the lists, switch url and reload. url is volatile, and the four
 * lists plus url writes are guarded by the lock on AcceptDeptName, so a reply for a period no
 * longer selected is dropped.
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
import android.widget.LinearLayout;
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

/**
 * 维修服务-统计排名-单位效率排名 界面
 */

public class WXFW_Ranking_Dept extends Activity {
	private ImageView iv_back;
	private LinearLayout ll_titele1, ll_titele2, ll_titele3;
	private ListView bxListView;
	/**
	 * Row snapshot built on the main thread and read by the adapter; each load replaces it whole
	 * instead of changing it in place.
	 */
	private List<Map<String, Object>> bxData;
	private BaoXiuAdapter baoXiuAdapter;
	private TextView tv_month, tv_year, tv_title;
	private String yuming;
	/**
	 * Written by the tab handlers on the main thread and read by the worker thread, hence
	 * volatile.
	 */
	private volatile String url;
	private String url_basic = "/rspwcf/RspService/dwxltj/";//服务地址
	/**
	 * Parallel columns where index i in all four lists is one row; AcceptDeptName also serves as
	 * the lock for all four lists and for url changes.
	 */
	private ArrayList<String> AcceptDeptName = new ArrayList<String>();
	private ArrayList<String> gzl = new ArrayList<String>();
	private ArrayList<String> Answertime = new ArrayList<String>();
	private ArrayList<String> AcceptTime = new ArrayList<String>();
	
	/**
	 * Created during construction on the main thread, so handleMessage and the runnable it posts
	 * both run there and may touch views.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj.equals("done1")) {
				myHandler.post(runnable1);
			}
		}
	};
	
	Runnable runnable1 = new Runnable() {
		public void run() {
			// A new adapter is built on every load rather than notifying the existing one.
			bxData = CongFuWuQiDuQu();
			baoXiuAdapter = new BaoXiuAdapter();
			bxListView.setAdapter(baoXiuAdapter);
			//去除列表每行白线
			bxListView.setDividerHeight(0);
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		// 无title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_wxfw_ranking_dept);
		
		//取域名
		yuming = "http://repair-service.example";
		//默认按年
		url = yuming+url_basic+"year/0";
		// Views must exist before listeners are attached and before the first load's handler
		// callback calls setAdapter.
		setupView();
		addlistener();
		Ranking();
	}

	private void setupView() {
		iv_back = (ImageView) findViewById(R.id.pingtai_wxfw_ranking_dept_back);
		bxListView = (ListView) findViewById(R.id.pingtai_wxfw_ranking_dept_listview);
		tv_year = (TextView) findViewById(R.id.pingtai_wxfw_ranking_dept_year);
		tv_month = (TextView) findViewById(R.id.pingtai_wxfw_ranking_dept_month);
		tv_title = (TextView) findViewById(R.id.pingtai_wxfw_ranking_dept_title);
		ll_titele1 = ((LinearLayout) findViewById(R.id.pingtai_wxfw_ranking_dept_title1));
		ll_titele2 = (LinearLayout) findViewById(R.id.pingtai_wxfw_ranking_dept_title2);
		ll_titele3 = (LinearLayout) findViewById(R.id.pingtai_wxfw_ranking_dept_title3);
		tv_title.setText("单位效率排名");
		// Only the first header row applies to this ranking; the other two stay hidden.
		ll_titele1.setVisibility(View.VISIBLE);
		ll_titele2.setVisibility(View.GONE);
		ll_titele3.setVisibility(View.GONE);

	}

	private void addlistener() {
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		// 按月排名
		tv_month.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Highlights the tapped tab and clears the other one with color 0, which is
				// transparent.
				tv_month.setBackgroundResource(R.drawable.btn_pm);
				tv_year.setBackgroundColor(0);
				// The lists are cleared before reloading, so a failed load shows no rows.
				synchronized (AcceptDeptName) {
					AcceptDeptName.clear();
					AcceptTime.clear();
					Answertime.clear();
					gzl.clear();
					// Changing url inside the lock makes any request still running for the old
					// period fail its staleness check and discard its reply.
					url = yuming+url_basic+"month/0";
				}
				// This starts another thread without waiting for an earlier one, so two requests
				// can overlap.
				Ranking();
			}
		});
		
		tv_year.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_year.setBackgroundResource(R.drawable.btn_pm);
				tv_month.setBackgroundColor(0);
				synchronized (AcceptDeptName) {
					AcceptDeptName.clear();
					AcceptTime.clear();
					Answertime.clear();
					gzl.clear();
					url = yuming+url_basic+"year/0";
				}
				Ranking();
			}
		});
	}
	
	/**
	 * 取数据
	 */
	private void Ranking() {
		new Thread(new Runnable() {
			public void run() {
				// When offline, nothing is fetched and no message is sent, so the rows on screen
				// stay as they were.
				if (isOpenNetwork()) {
					GetJsonObject();
					// The message is sent even when GetJsonObject failed or discarded its reply,
					// so the list is rebuilt from whatever the lists hold at that moment.
					Message msg = new Message();
					msg.obj = "done1";
					myHandler.sendMessage(msg);
				}
			};
		}).start();
	}
	
	/**
	 * 将解析出的数据组装为列表
	 * @return List<Map<String, Object>>
	 */
	private List<Map<String, Object>> CongFuWuQiDuQu() {
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		// Looping by the size of Answertime, the list filled last, keeps i within the other three.
		synchronized (AcceptDeptName) {
			for (int i = 0; i < Answertime.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("gzl", gzl.get(i));
				map.put("AcceptDeptName", AcceptDeptName.get(i));
				map.put("AcceptTime", AcceptTime.get(i));
				map.put("Answertime", Answertime.get(i));
				listItem.add(map);
			}
		}
		return listItem;
	}
	
	/**
	 * 从服务器读取并解析JSON数组
	 */
	private void GetJsonObject() {
		HttpClient httpClient = new DefaultHttpClient();
		String json_str = "";
		StringBuilder sb = new StringBuilder();
		// url is read once so the request and the later check use the same value; if month is
		// tapped mid-request, url becomes month/0 while requestUrl is still year/0, and the reply
		// is dropped.
		String requestUrl = url;
		HttpGet httpGet = new HttpGet(requestUrl);
		HttpResponse httpResponse;
		try {
			httpResponse = httpClient.execute(httpGet);
			BufferedReader in = new BufferedReader(new InputStreamReader(
					httpResponse.getEntity().getContent())); // 按行得到数据
			// Lines are joined without separators, which does not change the parsed JSON; the
			// reader decodes with the platform default charset.
			String line = in.readLine();
			while (line != null) {
				sb.append(line);
				line = in.readLine();
			}
			json_str = sb.toString();
			Log.i("json_str", json_str);
			// 最外围是个数组
			JSONArray jsonArray = new JSONArray(json_str);
			// Only the reply for the period still selected replaces the lists.
			synchronized (AcceptDeptName) {
				if (!requestUrl.equals(url)) {
					return;
				}
				AcceptDeptName.clear();
				AcceptTime.clear();
				Answertime.clear();
				gzl.clear();
				// Each element must be an object holding the keys gzl, AcceptDeptName, AcceptTime
				// and Answertime.
				for (int i = 0; i < jsonArray.length(); i++) {
					// 取每一个对象
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// getString throws if any key is missing. That abandons the remaining elements
					// and can leave that row out of Answertime, which is filled last.
					gzl.add(jsonObject.getString("gzl"));
					AcceptDeptName.add(jsonObject.getString("AcceptDeptName"));
					AcceptTime.add(jsonObject.getString("AcceptTime"));
					Answertime.add(jsonObject.getString("Answertime"));
					System.out.println(AcceptDeptName.get(i));
				}
			}
		} catch (Exception e) {
			// Network and parse errors are only printed; the lists keep whatever they held when
			// the error struck.
			e.printStackTrace();
		}
	}
	
	/**
	 * 判断网络是否可用
	 */
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means there is no connection, so no request is attempted.
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}
	
	private class BaoXiuAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The row count comes from the snapshot, not from the live lists that the worker
			// thread rewrites.
			return bxData.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Only new rows are inflated and given a holder; recycled rows reuse the holder stored
			// in their tag.
			if (convertView == null) {
				convertView = (LayoutInflater.from(parent.getContext())).inflate(
						R.layout.pingtai_wxfw_ranking_dept_item, null);
				holder = new ViewHolder();
				holder.tv_deptName = (TextView) convertView
						.findViewById(R.id.pingtai_wxfw_ranking_dept_item_deptName);
				holder.tv_gzl = (TextView) convertView
						.findViewById(R.id.pingtai_wxfw_ranking_dept_item_gzl);
				holder.tv_wxf = (TextView) convertView
						.findViewById(R.id.pingtai_wxfw_ranking_dept_item_wxf);
				holder.tv_ycsl = (TextView) convertView
						.findViewById(R.id.pingtai_wxfw_ranking_dept_item_ycsl);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Answertime goes into the wxf view and AcceptTime into the ycsl view; the column
			// mapping comes from these calls, not from matching names.
			holder.tv_wxf.setText(bxData.get(position).get("Answertime")
					.toString());
			holder.tv_gzl.setText(bxData.get(position).get("gzl").toString());
			holder.tv_deptName.setText(bxData.get(position).get("AcceptDeptName")
					.toString());
			holder.tv_ycsl.setText(bxData.get(position).get("AcceptTime")
					.toString());
			
			return convertView;
		}
	}

	/**
	 * Caches a row's four TextViews so getView does not repeat findViewById on recycled rows.
	 */
	class ViewHolder {
		TextView tv_deptName;
		TextView tv_gzl;
		TextView tv_wxf;
		TextView tv_ycsl;
	}
}
