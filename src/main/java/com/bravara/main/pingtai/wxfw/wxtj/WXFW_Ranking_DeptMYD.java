/*
 * Shows a ranking of units, fetched as a JSON array from the repair service for either the year or
 * the month period. onCreate and each period tap set the volatile url and call Ranking. Ranking
 * runs GetJsonObject on a new thread, which parses the reply into four parallel column lists
 * guarded by listLock and then messages myHandler. On the main thread the handler posts runnable1.
 * That runnable zips the columns into row maps through CongFuWuQiDuQu and installs a fresh
 * BaoXiuAdapter over them.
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
 * 单位满意度排名
 *
 */
public class WXFW_Ranking_DeptMYD extends Activity {
	private ImageView iv_back;
	private ListView bxListView;
	private BaoXiuAdapter baoXiuAdapter;
	/**
	 * Row maps rebuilt by runnable1 on each refresh; BaoXiuAdapter reads this field, so it is
	 * assigned before the adapter is attached.
	 */
	private List<Map<String, Object>> bxData;
	private TextView tv_month;
	private TextView tv_year;
	
	private TextView tv_title;
	private LinearLayout ll_titele1;
	private LinearLayout ll_titele2;
	private LinearLayout ll_titele3;
	
	//由服务器端数据源获取的各列数据
	private ArrayList<String> AcceptDeptName=new ArrayList<String>();
	/**
	 * The four lists are parallel: index i of each belongs to the same row. They are only replaced
	 * together under listLock, so they keep equal length.
	 */
	private ArrayList<String> gzl=new ArrayList<String>();
	/**
	 * Holds each row's SumEScore value despite its name; getView shows it in tv_wxf.
	 */
	private ArrayList<String> Answertime=new ArrayList<String>();
	/**
	 * Holds each row's EScore value; getView shows it in tv_ycsl.
	 */
	private ArrayList<String> AcceptTime=new ArrayList<String>();
	
	//定义报修系统服务器端数据的URL的末尾结构部分 
			private String url_basic = "/rspwcf/RspService/dwmydtj/";//方法名
			//定义报修系统服务器端数据下载的URL
			private volatile String url,yuming;
			//保护四个列数据列表的锁
			private final Object listLock=new Object();
			
			/**
			 * Created with the no-argument constructor while the activity is built on the main
			 * thread, so it is bound to the main looper and handleMessage runs there.
			 */
			private Handler myHandler=new Handler(){
				//收到"done1"后在主线程刷新列表

				public void handleMessage(Message msg) {
					if (msg.obj.equals("done1")) {
						// Posting to the same handler runs runnable1 on the main thread after the
						// current message, where touching bxListView is allowed.
						myHandler.post(runnable1);
					}
				}
			};
			Runnable runnable1=new Runnable() {
				public void run() {
					//将AcceptDeptName,gzl,AcceptTime,Answertime整理为列表数据
					bxData=CongFuWuQiDuQu();
					 
				//给listView的Item填充值
					baoXiuAdapter=new BaoXiuAdapter();
					// A new adapter is made on every refresh instead of notifying the old one, so
					// the list always reads the bxData just assigned.
					bxListView.setAdapter(baoXiuAdapter);
					bxListView.setDividerHeight(0);
					}
			};
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去除掉表题标栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_wxfw_ranking_dept);
		yuming="http://repair.example";
		// The screen starts on the year period; the month and year button backgrounds are only
		// changed when tapped.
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
		tv_title.setText("单位满意度排名");
		// Of the three header rows looked up, only the second is shown for this ranking.
		ll_titele1.setVisibility(View.GONE);
		ll_titele2.setVisibility(View.VISIBLE);
		ll_titele3.setVisibility(View.GONE);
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
				// Clearing under listLock keeps CongFuWuQiDuQu from reading half-cleared lists; if
				// the new fetch then fails, the lists stay empty.
				synchronized (listLock) {
					AcceptDeptName.clear();
					AcceptTime.clear();
					Answertime.clear();
					gzl.clear();
				}
				// Assigned after the clear, so a reply still in flight for the old period sees a
				// different url and is dropped.
				url=yuming+url_basic+"month/0";
				Ranking();
			}
		});
		tv_year.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_year.setBackgroundResource(R.drawable.btn_pm);
				tv_month.setBackgroundColor(Color.TRANSPARENT);
				synchronized (listLock) {
					AcceptDeptName.clear();
					AcceptTime.clear();
					Answertime.clear();
					gzl.clear();
				}
				url=yuming+url_basic+"year/0";
				Ranking();
			}
		});
	}
	
	//在子线程中访问网络，网络可用时调用GetJsonObject()获取数据，
		//之后发送消息"done1"
		private void Ranking() {
			// The request runs off the main thread because Android forbids network calls on it.
			// Two quick taps start two threads; only the one whose URL is still current fills the lists.
			new Thread(new Runnable(){
				public void run() {
					// With no active network no message is sent, so the list keeps showing the
					// rows already in bxData.
					if(isOpenNetwork()){ 
						GetJsonObject(); 
						// The message is sent even when GetJsonObject failed, so the list is
						// rebuilt from the rows currently held in the lists.
						Message message=new Message();
						message.obj="done1";
						myHandler.sendMessage(message);
					}
				}
			}).start();
		}
		
		//将各列数据组合为列表项
		private List<Map<String, Object>> CongFuWuQiDuQu() {
			List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
			synchronized (listLock) {
					// The loop is bounded by AcceptDeptName; since the four lists are swapped
					// together, the other three have the same length.
					for (int i = 0; i < AcceptDeptName.size(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("gzl",gzl.get(i));
						map.put("AcceptDeptName",AcceptDeptName.get(i));
						map.put("AcceptTime", AcceptTime.get(i));
						map.put("Answertime", Answertime.get(i));
						listItem.add(map);
					}
			}
			return listItem;
		}

		//从服务器端获取Json格式数据，并且转化成对应的ArrayList类型数据形式进行处理
		private void GetJsonObject() {
			HttpClient httpClient = new DefaultHttpClient(); // 生成HttpClient实例
			StringBuilder builder = new StringBuilder(); //生成字符串类型变量保存从服务器端下载下来的字符串
			// Snapshot of url taken before the request; compared later to decide whether this
			// reply is still wanted.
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

				// A body that is not a JSON array throws here and leaves the shared lists
				// untouched.
				JSONArray jsons= new JSONArray(builder.toString());
				// Parsing into local lists first means a failure partway through the array leaves
				// the shared lists unchanged.
				ArrayList<String> newGzl=new ArrayList<String>();
				ArrayList<String> newDeptName=new ArrayList<String>();
				ArrayList<String> newAcceptTime=new ArrayList<String>();
				ArrayList<String> newAnswertime=new ArrayList<String>();

				for(int i=0;i<jsons.length();i++){
					JSONObject jsonElement=jsons.getJSONObject(i);
					// All four values of a row are added in sequence; if a key is missing,
					// getString throws partway and the whole response is discarded.
					newGzl.add(jsonElement.getString("gzl"));
					newDeptName.add(jsonElement.getString("AcceptDeptName"));
					newAcceptTime.add(jsonElement.getString("EScore"));
					newAnswertime.add(jsonElement.getString("SumEScore"));
					System.out.println(newDeptName.get(i));
				}
				synchronized (listLock) {
					// Example: tap month, then year; if the month thread finishes last, its
					// requestUrl ends "month/0" while url ends "year/0", so its rows are
					// discarded.
					if (requestUrl.equals(url)) {
						gzl.clear();
						gzl.addAll(newGzl);
						AcceptDeptName.clear();
						AcceptDeptName.addAll(newDeptName);
						AcceptTime.clear();
						AcceptTime.addAll(newAcceptTime);
						Answertime.clear();
						Answertime.addAll(newAnswertime);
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
					// Returns whether the active network is available; a null network was already
					// handled above.
					return connManager.getActiveNetworkInfo().isAvailable();
				}

				return false;
			}

			// --------------------适配器---------------------//
			private class BaoXiuAdapter extends BaseAdapter {

				@Override
				public int getCount() {
					// runnable1 assigns bxData before attaching this adapter, so it is non-null
					// here.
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
					// Row views are inflated once; recycled views carry their ViewHolder in the
					// tag, which skips the findViewById lookups.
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

					// tv_wxf shows the SumEScore value, and tv_ycsl below shows the EScore value.
					viewHolder.tv_wxf.setText(bxData.get(position).get("Answertime").toString());
					viewHolder.tv_gzl.setText(bxData.get(position).get("gzl").toString());
					viewHolder.tv_deptName.setText(bxData.get(position).get("AcceptDeptName").toString());
					viewHolder.tv_ycsl.setText(bxData.get(position).get("AcceptTime").toString());

					return convertView;

				}

			}

			/**
			 * Caches the four TextViews of one row view so recycled rows can be rebound directly.
			 */
			class ViewHolder {
		
				TextView tv_deptName,tv_gzl,tv_wxf,tv_ycsl;

			}
		
	
}
