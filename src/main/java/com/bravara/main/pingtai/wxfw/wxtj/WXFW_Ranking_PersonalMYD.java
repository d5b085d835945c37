/*
 * Shows a ranking of workers downloaded as a JSON array, and lets the user switch between a yearly
 * and a monthly view. onCreate points url at the yearly data and calls Ranking. Ranking runs
 * GetJsonObject on a background thread, which fills four parallel lists, then sends "done1" to
 * myHandler. The handler posts runnable1 on the main thread, and runnable1 copies the lists into
 * bxData and attaches a new BaoXiuAdapter. The month and year tabs clear the lists, swap url and
 * call Ranking again. The lists are cleared, filled and read only while holding AcceptDeptName's
 * lock, because the download thread and the UI thread share them.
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

public class WXFW_Ranking_PersonalMYD extends Activity {
	private String url;
	/**
	 * Path appended to yuming; onCreate and the tab listeners add "year/0" or "month/0" to choose
	 * the period.
	 */
	private String url_basic="/rspwcf/RspService/grmydtj/";
	private String yuming;
	private ListView bxListView;	
	private List<Map<String, Object>> bxData;
	/**
	 * Filled per JSON record: AcceptDeptName holds WorkerName, AcceptTime holds EScore, Answertime
	 * holds SumEScore and gzl holds gzl, so index i in all four is one worker; this list's monitor
	 * also guards the other three and writes to url.
	 */
	private   ArrayList<String> AcceptDeptName=new ArrayList<String>();
	private   ArrayList<String> gzl=new ArrayList<String>();
	private   ArrayList<String> Answertime=new ArrayList<String>();
	private   ArrayList<String> AcceptTime=new ArrayList<String>();
	private ImageView iv_back;
	private TextView tv_month;
	private TextView tv_year;
	private TextView tv_title;
	private LinearLayout ll_titele1;
	private LinearLayout ll_titele2;
	private LinearLayout ll_titele3;
	private BaoXiuAdapter baoXiuAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_wxfw_ranking_dept);
		yuming="http://campus-services.example";
		// The screen starts on the yearly view.
		url=yuming+url_basic+"year/0";
		setupView();
		addlistener();
		Ranking();
	}

	private void setupView() {
		iv_back=(ImageView) findViewById(R.id.pingtai_wxfw_ranking_dept_back);
		bxListView = (ListView)findViewById(R.id.pingtai_wxfw_ranking_dept_listview);
		tv_year=(TextView) findViewById(R.id.pingtai_wxfw_ranking_dept_year);
		tv_month=(TextView) findViewById(R.id.pingtai_wxfw_ranking_dept_month);
		tv_title=(TextView) findViewById(R.id.pingtai_wxfw_ranking_dept_title);
		ll_titele1=(LinearLayout) findViewById(R.id.pingtai_wxfw_ranking_dept_title1);
		ll_titele2=(LinearLayout) findViewById(R.id.pingtai_wxfw_ranking_dept_title2);
		ll_titele3=(LinearLayout) findViewById(R.id.pingtai_wxfw_ranking_dept_title3);
		tv_title.setText("个人满意度排名");
		// Only the third header row stays visible on this screen.
		ll_titele1.setVisibility(View.GONE);
		ll_titele2.setVisibility(View.GONE);
		ll_titele3.setVisibility(View.VISIBLE);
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
				// Color 0 is fully transparent ARGB, so only the tapped tab keeps the highlight.
				tv_year.setBackgroundColor(0);
				// Resetting the lists and url under the lock keeps a running download from
				// interleaving with the reset; GetJsonObject then drops that download's rows
				// because url has changed.
				synchronized (AcceptDeptName) {
					AcceptDeptName.clear();
					AcceptTime.clear();
					Answertime.clear();
					gzl.clear();	
				    url=yuming+url_basic+"month/0";
				}
				Ranking();
			}
		});
		tv_year.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_year.setBackgroundResource(R.drawable.btn_pm);
				tv_month.setBackgroundColor(0);
				synchronized (AcceptDeptName) {
					AcceptDeptName.clear();
					AcceptTime.clear();
					Answertime.clear();
					gzl.clear();	
					url=yuming+url_basic+"year/0";
				}
				Ranking();
			}
		});
	}
    /**
     * Created with the Activity on the main thread, so handleMessage and runnable1 run where views
     * may be touched.
     */
    private Handler myHandler = new Handler(){
		public void handleMessage(Message msg){
			if(msg.obj.equals("done1")){
				myHandler.post(runnable1);
			}
		}
	};
	private void Ranking(){
		new Thread(new Runnable() {
			public void run() {
				// Without a network nothing is fetched and no message is sent, so the rows already
				// on screen stay as they were.
				if (isOpenNetwork()) {
					GetJsonObject();
					Message msg = new Message();
					msg.obj = "done1";
					// Sent even when GetJsonObject caught an exception, so the list is rebuilt
					// from whatever the lists hold at that moment.
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	Runnable runnable1=new Runnable() {		
		@Override
		public void run() {
			// bxData is a separate copy, so clearing the lists changes no visible row until
			// runnable1 runs again.
			bxData = CongFuWuQiDuQu();
			baoXiuAdapter = new BaoXiuAdapter();
			bxListView.setAdapter(baoXiuAdapter);
			bxListView.setDividerHeight(0);
		} 
	};
	
	private List<Map<String, Object>> CongFuWuQiDuQu() {
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		// The lock keeps a download from resizing the lists partway through the copy.
		synchronized (AcceptDeptName) {
			for (int i = 0; i < AcceptDeptName.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("gzl", gzl.get(i));
				map.put("AcceptDeptName", AcceptDeptName.get(i));
				map.put("AcceptTime", AcceptTime.get(i));
				map.put("Answertime", Answertime.get(i));
				listItem.add(map);
			}
		}
		return listItem;
	}
	
	private class BaoXiuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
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
				ViewHolder holder = null;
				// A row is inflated only when no recycled view is offered; the ViewHolder saves
				// the four view lookups on reuse.
				if (convertView == null) {
					convertView = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.pingtai_wxfw_ranking_dept_item, null);
					
					holder = new ViewHolder();
					holder.tv_deptName=(TextView)convertView.findViewById(R.id.pingtai_wxfw_ranking_dept_item_deptName);
					holder.tv_gzl=(TextView)convertView.findViewById(R.id.pingtai_wxfw_ranking_dept_item_gzl);
					holder.tv_wxf=(TextView)convertView.findViewById(R.id.pingtai_wxfw_ranking_dept_item_wxf);
					holder.tv_ycsl=(TextView)convertView.findViewById(R.id.pingtai_wxfw_ranking_dept_item_ycsl);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Column mapping: tv_wxf shows SumEScore, tv_gzl shows gzl, tv_deptName shows
				// WorkerName and tv_ycsl shows EScore.
				holder.tv_wxf.setText(bxData.get(position).get("Answertime")
						.toString());
				holder.tv_gzl.setText(bxData.get(position).get("gzl")
						.toString());
				holder.tv_deptName.setText(bxData.get(position).get("AcceptDeptName").toString());
				holder.tv_ycsl.setText(bxData.get(position).get("AcceptTime").toString());
			
			
			return convertView;
		}
	}

	class ViewHolder {
		TextView tv_deptName;
		TextView tv_gzl;
		TextView tv_wxf;
		TextView tv_ycsl;

	}
	
	//获取json解析后的数组
		private void GetJsonObject() {
			HttpClient client = new DefaultHttpClient();
			StringBuilder builder = new StringBuilder();
			// url is captured once so the request and the staleness check below use the same
			// value.
			String requestUrl = url;
			HttpGet myget = new HttpGet(requestUrl);
			try {
				HttpResponse response = client.execute(myget);
				BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				
				// readLine drops line breaks and the lines are joined without separators, which
				// leaves the JSON text intact.
				for(String s = br.readLine();s!=null;s=br.readLine()){
					builder.append(s);
				}
				Log.i("json_str",builder.toString());
				JSONArray array = new JSONArray(builder.toString());
				synchronized (AcceptDeptName) {
					// Example: the user taps month while the year request is still running; url is
					// now ".../month/0" but requestUrl is ".../year/0", so the yearly rows are
					// discarded instead of mixing into the monthly lists.
					if (requestUrl.equals(url)) {
						AcceptDeptName.clear();
						AcceptTime.clear();
						Answertime.clear();
						gzl.clear();
						for(int i=0;i<array.length();i++){
							JSONObject dataObject = array.getJSONObject(i);
							// All four fields are read before any add, so a missing key throws
							// JSONException before a list grows, and the lists stay the same
							// length; rows from earlier records are kept.
							String g = dataObject.getString("gzl");
							String workerName = dataObject.getString("WorkerName");
							String eScore = dataObject.getString("EScore");
							String sumEScore = dataObject.getString("SumEScore");
							gzl.add(g);
							AcceptDeptName.add(workerName);
							AcceptTime.add(eScore);
							Answertime.add(sumEScore);
							System.out.println(AcceptDeptName.get(i));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 判断网络是否已打开
		private boolean isOpenNetwork() {

			// getActiveNetworkInfo returns null when there is no default network, and that case
			// yields false.
			ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connManager.getActiveNetworkInfo() != null) {

				return connManager.getActiveNetworkInfo().isAvailable();

			}

			return false;

		}

}
