/*
 * Downloads per-area statistics as a JSON array once, when the screen opens, and lists one row per
 * area. onCreate builds url from yuming and url_basic and calls tjjzwwx. tjjzwwx runs
 * GetJsonObject on a background thread to fill eight parallel lists, then sends "done1" to
 * myHandler. The handler posts runnable1 on the main thread; runnable1 turns the lists into bxData
 * maps through CongFuWuQiDuQu and attaches a new BaoXiuAdapter.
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

public class WXFW_Statistics_Area extends Activity {
	private String url;
	/**
	 * A full path with a fixed yearly period; nothing on this screen changes it.
	 */
	private String url_basic="/rspwcf/RspService/tjjzwwx/year/0";
	private String yuming;
	private ListView bxListView;
	private List<Map<String, Object>> bxData;
	/**
	 * Eight parallel lists: index i in each belongs to the same record, so none may be shorter than
	 * Area_Serial.
	 */
	private ArrayList<String> Area_Serial = new ArrayList<String>();
	private ArrayList<String> Area_Name = new ArrayList<String>();
	private ArrayList<String> gzl = new ArrayList<String>();
	private ArrayList<String> wxf = new ArrayList<String>();
	private ArrayList<String> ycsl = new ArrayList<String>();
	private ArrayList<String> ycwxf = new ArrayList<String>();
	private ArrayList<String> wcwxf = new ArrayList<String>();
	private ArrayList<String> wcsl = new ArrayList<String>();
	private ImageView iv_back;
	private BaoXiuAdapter baoXiuAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_wxfw_statistics_area);
		yuming="http://campus-services.example";
		url=yuming+url_basic;
		setupView();
		addlistener();
		//从服务器获取统计数据并显示
		tjjzwwx();
	}

	private void setupView() {
		iv_back=(ImageView) findViewById(R.id.pingtai_wxfw_statistics_area_back);
		bxListView = (ListView)findViewById(R.id.pingtai_wxfw_statistics_area_listview);
	}

	private void addlistener() {
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
    /**
     * Created with the Activity on the main thread, so runnable1 runs on the thread that owns the
     * views.
     */
    private Handler myHandler = new Handler(){
		public void handleMessage(Message msg){
			if(msg.obj.equals("done1")){
				myHandler.post(runnable1);
			}
		}
	};
	private void tjjzwwx(){
		new Thread(new Runnable() {
			public void run() {
				// Without a network no message is sent, and the list never gets an adapter.
				if (isOpenNetwork()) {
					GetJsonObject();
					Message msg = new Message();
					msg.obj = "done1";
					// Sent even after a caught failure in GetJsonObject, so whatever records were
					// parsed before it still get shown.
					myHandler.sendMessage(msg);
				}

				
			}
		}).start();
	}
	
	Runnable runnable1=new Runnable() {		
		@Override
		public void run() {
			// Builds the row maps and a fresh adapter each time the message arrives.
			bxData = CongFuWuQiDuQu();
			baoXiuAdapter = new BaoXiuAdapter();
			bxListView.setAdapter(baoXiuAdapter);
		} 
	};
	
	private List<Map<String, Object>> CongFuWuQiDuQu() {
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		// The loop is bounded by Area_Serial's size; this is safe because GetJsonObject appends to
		// Area_Serial last.
		for (int i = 0; i < Area_Serial.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			// These keys are the ones getView reads back.
			map.put("Area_Serial", Area_Serial.get(i));
			map.put("gzl", gzl.get(i));
			map.put("Area_Name", Area_Name.get(i));
			map.put("wxf", wxf.get(i));
			map.put("ycsl", ycsl.get(i));
			map.put("ycwxf", ycwxf.get(i));
			map.put("wcwxf", wcwxf.get(i));
			map.put("wcsl", wcsl.get(i));
			listItem.add(map);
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
				// A row is inflated only when no recycled view is offered; the ViewHolder caches
				// the view lookups for reuse.
				if (convertView == null) {
					convertView = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.pingtai_wxfw_statistics_dept_item, null);
					holder = new ViewHolder();
					holder.tv_deptName=(TextView)convertView.findViewById(R.id.pingtai_wxfw_statistics_dept_item_deptName);
					holder.tv_gzl=(TextView)convertView.findViewById(R.id.pingtai_wxfw_statistics_dept_item_gzl);
					holder.tv_wxf=(TextView)convertView.findViewById(R.id.pingtai_wxfw_statistics_dept_item_wxf);
					holder.tv_ycsl=(TextView)convertView.findViewById(R.id.pingtai_wxfw_statistics_dept_item_ycsl);
					holder.tv_ycwxf=(TextView)convertView.findViewById(R.id.pingtai_wxfw_statistics_dept_item_ycwcf);
					holder.tv_wcsl=(TextView)convertView.findViewById(R.id.pingtai_wxfw_statistics_dept_item_wcsl);
					holder.tv_wcwxf=(TextView)convertView.findViewById(R.id.pingtai_wxfw_statistics_dept_item_wcwxf);
					holder.tv_mx=(TextView)convertView.findViewById(R.id.pingtai_wxfw_statistics_dept_item_mx);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// 隔行背景色，复用的行也要按当前位置重新设置
				if(position%2==0){
					// Example: rows 0, 2 and 4 get gray_bg and rows 1, 3 and 5 get transparent;
					// without the else branch, a recycled gray view could appear at an odd
					// position.
					convertView.setBackgroundResource(R.color.gray_bg);
				}else{
					convertView.setBackgroundResource(R.color.transparent);
				}
				// Each TextView shows the field with the matching name; the name column shows
				// Area_Name.
				holder.tv_wxf.setText(bxData.get(position).get("wxf").toString());
				holder.tv_gzl.setText(bxData.get(position).get("gzl").toString());
				holder.tv_deptName.setText(bxData.get(position).get("Area_Name").toString());
				holder.tv_ycsl.setText(bxData.get(position).get("ycsl").toString());
				holder.tv_ycwxf.setText(bxData.get(position).get("ycwxf").toString());
				holder.tv_wcsl.setText(bxData.get(position).get("wcsl").toString());
				holder.tv_wcwxf.setText(bxData.get(position).get("wcwxf").toString());
			
			
			return convertView;
		}
	}

	class ViewHolder {
		TextView tv_deptName;
		TextView tv_gzl;
		TextView tv_wxf;
		TextView tv_ycsl;
		TextView tv_ycwxf;
		TextView tv_wcsl;
		TextView tv_wcwxf;
		TextView tv_mx;
	}
	
	//获取json解析后的数组
		private void GetJsonObject() {
			HttpClient client = new DefaultHttpClient();
			StringBuilder builder = new StringBuilder();
			// url is read when the request is built and is set once in onCreate.
			HttpGet myget = new HttpGet(url);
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
				// Rows are appended to the lists and never cleared; this screen fetches only once,
				// in onCreate.
				for(int i=0;i<array.length();i++){
					JSONObject dataObject = array.getJSONObject(i);
					gzl.add(dataObject.getString("gzl"));
					Area_Name.add(dataObject.getString("Area_Name"));
					wxf.add(dataObject.getString("wxf"));
					ycsl.add(dataObject.getString("ycsl"));
					ycwxf.add(dataObject.getString("ycwxf"));
					wcwxf.add(dataObject.getString("wcwxf"));
					wcsl.add(dataObject.getString("wcsl"));
					// Area_Serial is added after the other seven fields. Example: if record 2
					// lacks "wcsl", the first six lists hold 3 entries while wcsl and Area_Serial
					// hold 2, so CongFuWuQiDuQu reads only indices 0 and 1.
					Area_Serial.add(dataObject.getString("Area_Serial"));
					System.out.println(Area_Serial.get(i));
				}
			} catch (Exception e) {
				// The failure is only printed; records parsed before it stay in the lists.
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
