/*
 * Shows a per-worker ranking of workload and efficiency, fetched as a JSON array for the year or
 * month period. onCreate and each period tap set url and call Ranking, whose worker thread runs
 * GetJsonObject and then messages myHandler. The handler posts runnable1 on the main thread, which
 * turns the three column lists into row maps and installs a new BaoXiuAdapter. The AcceptDeptName
 * list object serves as the lock for all three lists and for url changes. GetJsonObject clears and
 * refills the lists in place while holding that lock.
 */
package com.bravara.main.pingtai.wxfw.wxtj;

import android.app.Activity;
import android.content.Context;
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
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工作量及效率个人排名
 *
 */
public class WXFW_Ranking_Personal extends Activity {
	private ImageView iv_back;
	private ListView bxListView;
	private BaoXiuAdapter baoXiuAdapter;
	private List<Map<String, Object>> bxData;
	private TextView tv_month;
	private TextView tv_year;
	
	private TextView tv_title;
	private LinearLayout ll_titele1;
	private LinearLayout ll_titele2;
	private LinearLayout ll_titele3;
	private LinearLayout ll_titele4;
	
	//由服务器端数据源获取的各列数据
	private ArrayList<String> AcceptDeptName=new ArrayList<String>();
	/**
	 * Parallel column lists: index i of each is one row. AcceptDeptName holds each worker's
	 * WorkerName, and the list object itself is the lock for all three.
	 */
	private ArrayList<String> gzl=new ArrayList<String>();
	/**
	 * Holds each row's FinishedTime value; getView shows it in tv_ycsl.
	 */
	private ArrayList<String> AcceptTime=new ArrayList<String>();
	
	//定义报修系统服务器端数据的URL的末尾结构部分 
	private String url_basic = "/rspwcf/RspService/grxltj/";//方法名
			//定义报修系统服务器端数据下载的URL
	private volatile String url,yuming;
			
			/**
			 * Built on the main thread with the no-argument constructor, so handleMessage runs on
			 * the main looper.
			 */
			private Handler myHandler=new Handler(){
				//收到"done1"后在主线程刷新列表

				public void handleMessage(Message msg) {
					if (msg.obj.equals("done1")) {
						// Re-posting runs runnable1 on the main thread after this message, where
						// the ListView may be touched.
						myHandler.post(runnable1);
					}
				}
			};
			Runnable runnable1=new Runnable() {
				public void run() {
					//将AcceptDeptName,gzl,AcceptTime整理为列表数据
					bxData=CongFuWuQiDuQu();
					 
				//给listView的Item填充值
					baoXiuAdapter=new BaoXiuAdapter();
					// A fresh adapter on every refresh makes the list read the bxData just built.
					bxListView.setAdapter(baoXiuAdapter);
					bxListView.setDividerHeight(0);
					}
			};
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去除掉表题标栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Uses the unit-ranking layout; setupView picks the header row for this screen.
		setContentView(R.layout.pingtai_wxfw_ranking_dept);
		yuming="http://repair.example";
		// The first load is for the year period.
		url=yuming+url_basic+"year/0";
		setupView();
		addlistener();
		Ranking();
	}

	private void setupView() {
		iv_back = (ImageView) findViewById(R.id.pingtai_wxfw_ranking_dept_back);
		bxListView = (ListView) findViewById(R.id.pingtai_wxfw_ranking_dept_listview);
		tv_month = (TextView) findViewById(R.id.pingtai_wxfw_ranking_dept_month);
		tv_year = (TextView) findViewById(R.id.pingtai_wxfw_ranking_dept_year);
		tv_title = (TextView) findViewById(R.id.pingtai_wxfw_ranking_dept_title);
		ll_titele1 = (LinearLayout) findViewById(R.id.pingtai_wxfw_ranking_dept_title1);
		ll_titele2 = (LinearLayout) findViewById(R.id.pingtai_wxfw_ranking_dept_title2);
		ll_titele3 = (LinearLayout) findViewById(R.id.pingtai_wxfw_ranking_dept_title3);
		ll_titele4 = (LinearLayout) findViewById(R.id.pingtai_wxfw_ranking_dept_title4);
		tv_title.setText("个人效率排名");
		ll_titele1.setVisibility(View.GONE);
		ll_titele2.setVisibility(View.GONE);
		ll_titele3.setVisibility(View.GONE);
		// Only the fourth header row is visible, matching the three columns this ranking fills.
		ll_titele4.setVisibility(View.VISIBLE);
	}

	private void addlistener() {
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_month.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_month.setBackgroundResource(R.drawable.btn_pm);
				tv_year.setBackgroundColor(Color.TRANSPARENT);
				// The column lists are cleared before refetching, so a failed load shows no rows.
				synchronized (AcceptDeptName) {
					AcceptDeptName.clear();
					AcceptTime.clear();
					gzl.clear();
					// url is set inside the same lock as the clear, so a worker checking url under
					// the lock sees the new period and the cleared lists together.
					url=yuming+url_basic+"month/0";
				}
				Ranking();
			}
		});
		tv_year.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_year.setBackgroundResource(R.drawable.btn_pm);
				tv_month.setBackgroundColor(Color.TRANSPARENT);
				synchronized (AcceptDeptName) {
					AcceptDeptName.clear();
					AcceptTime.clear();
					gzl.clear();
					url=yuming+url_basic+"year/0";
				}
				Ranking();
			}
		});
	}
	
	//在子线程中访问网络，网络可用时调用GetJsonObject()获取数据，
		//之后发送消息"done1"
		private void Ranking() {
			// The network call runs on a worker thread because it is not allowed on the main
			// thread. Of overlapping taps, only the reply for the period still selected is kept.
			new Thread(new Runnable(){
				public void run() {
					if(isOpenNetwork()){ 
						// done1 is still sent when GetJsonObject returns early for a stale url or
						// fails, so the list is rebuilt from whatever the lists hold.
						GetJsonObject(); 
						Message message=new Message();
						message.obj="done1";
						myHandler.sendMessage(message);
					}
				}
			}).start();
		}
		
		//将各列数据组合为列表项
		private List<Map<String, Object>> CongFuWuQiDuQu() {
			// Row count follows AcceptTime, the list filled last, so gzl and AcceptDeptName are at
			// least as long.
			List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
			synchronized (AcceptDeptName) {
					for (int i = 0; i < AcceptTime.size(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("gzl",gzl.get(i));
						map.put("AcceptDeptName",AcceptDeptName.get(i));
						map.put("AcceptTime", AcceptTime.get(i));
						listItem.add(map);
					}
			}
			return listItem;
		}

		//从服务器端获取Json格式数据，并且转化成对应的ArrayList类型数据形式进行处理
		private void GetJsonObject() {
			HttpClient httpClient = new DefaultHttpClient(); // 生成HttpClient实例
			StringBuilder builder = new StringBuilder(); //生成字符串类型变量保存从服务器端下载下来的字符串
			// Snapshot of url before the request, checked under the lock once the reply is parsed.
			String requestUrl = url;
			HttpGet get = new HttpGet(requestUrl);
			try {
				HttpResponse httpResponse = httpClient.execute(get);

					//获得返回的数据
				BufferedReader reader = new BufferedReader(
				new InputStreamReader(httpResponse.getEntity().getContent())); //从网络连接中读取文件内容             
				//逐行读取，直到readLine返回null
				for(String line=reader.readLine();line!=null;line=reader.readLine()){
					builder.append(line);
				}
				Log.i("json_str", builder.toString());	        				

				// Parsing happens before taking the lock; a body that is not a JSON array throws
				// and the lists are left as they were.
				JSONArray jsons= new JSONArray(builder.toString());

				synchronized (AcceptDeptName) {
					// Example: tap month, then year; a late month reply has requestUrl ending
					// "month/0" but url ending "year/0", so it returns without touching the lists.
					if (!requestUrl.equals(url)) {
						return;
					}
					// Clearing and refilling inside one lock means CongFuWuQiDuQu never sees a mix
					// of old and new rows.
					AcceptDeptName.clear();
					AcceptTime.clear();
					gzl.clear();
					for(int i=0;i<jsons.length();i++){
						JSONObject jsonElement=jsons.getJSONObject(i);
						gzl.add(jsonElement.getString("gzl"));
						// The worker name is stored in AcceptDeptName, which getView shows in
						// tv_deptName.
						AcceptDeptName.add(jsonElement.getString("WorkerName"));
						// A missing key throws after earlier adds in the same row, so that row never
						// reaches AcceptTime, which is filled last, and is not shown.
						AcceptTime.add(jsonElement.getString("FinishedTime"));
						System.out.println(AcceptDeptName.get(i));
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// 判断网络是否可用，如果不可用或不能连接的话返回false
			private boolean isOpenNetwork() {
				ConnectivityManager connManager=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

				if (connManager.getActiveNetworkInfo() != null) {
					// Returns whether the active network is available; a null network falls
					// through to false.
					return connManager.getActiveNetworkInfo().isAvailable();
				}

				return false;
			}

			// --------------------适配器---------------------//
			private class BaoXiuAdapter extends BaseAdapter {

				@Override
				public int getCount() {
					// bxData is assigned by runnable1 before this adapter is attached, so it is
					// non-null here.
					return bxData.size();
				}

				@Override
				public Object getItem(int position) {
					// Returns the position itself, not the row map.
					return position;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) { 
					ViewHolder viewHolder = null;
					// Inflates a row view only when none is recycled; recycled views carry their
					// ViewHolder in the tag.
					if (convertView == null) { 
						convertView = LayoutInflater.from(parent.getContext())
								.inflate(R.layout.pingtai_wxfw_ranking_dept_item , null);
						viewHolder = new ViewHolder();
						viewHolder.tv_deptName = (TextView) convertView
								.findViewById(R.id.pingtai_wxfw_ranking_dept_item_deptName);
						viewHolder.tv_gzl = (TextView) convertView
								.findViewById(R.id.pingtai_wxfw_ranking_dept_item_gzl);
						viewHolder.tv_wxf = (TextView) convertView
								.findViewById(R.id.pingtai_wxfw_ranking_dept_item_wxf);
						viewHolder.tv_ycsl = (TextView) convertView
								.findViewById(R.id.pingtai_wxfw_ranking_dept_item_ycsl);
						convertView.setTag(viewHolder);
					} else {
				
						viewHolder = (ViewHolder) convertView.getTag(); //复用已有的viewholder
					}

					// This ranking has three values per row, so the fourth TextView is hidden on
					// every bind.
					viewHolder.tv_wxf.setVisibility(View.GONE);
					viewHolder.tv_gzl.setText(bxData.get(position).get("gzl").toString());
					viewHolder.tv_deptName.setText(bxData.get(position).get("AcceptDeptName").toString());
					viewHolder.tv_ycsl.setText(bxData.get(position).get("AcceptTime").toString());

					return convertView;

				}

			}

			/**
			 * Caches one row's TextViews; tv_wxf exists only to be hidden in this screen.
			 */
			class ViewHolder {
		
				TextView tv_deptName,tv_gzl,tv_wxf,tv_ycsl;

			}
		
	
}
