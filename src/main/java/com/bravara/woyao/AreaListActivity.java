/*
 * Lets the user pick a big area and then a small area inside it, both loaded from the server as
 * JSON arrays. onCreate starts a background fetch of the big areas. When it finishes, the handler
 * binds the left list and starts a fetch of the small areas for the first big area, which in turn
 * binds the right list. Tapping a big area refetches its small areas. Tapping a small area stores
 * the combined name and the small serial in the "Area" preferences, broadcasts them and closes the
 * screen. The field lists are filled on worker threads and read on the main thread after a handler
 * message.
 */
package com.bravara.woyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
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

public class AreaListActivity extends Activity {

	private TextView tv_areaName;
	private TextView tv_areaName_s;
	private String area_name;
	private Button btn_confirm;
	private ImageView iv_back;
	private SharedPreferences sp;
	private String yuming;
	private String urlbasic = "/rspwcf/RspService/GetAreaList/";
	private String url = "";
	private String area_no;
	private String area_no_small;
	/**
	 * Area_Name, Area_SF and Area_Serial are parallel lists: index i of each comes from the same
	 * JSON object of the big-area response, and a left-list row position indexes them directly.
	 */
	private ArrayList<String> Area_Name = new ArrayList<String>();
	private ArrayList<String> Area_SF = new ArrayList<String>();
	private ArrayList<String> Area_Serial = new ArrayList<String>();
	/**
	 * Small-area counterparts of the lists above, written only on the main thread: either cleared
	 * by a big-area tap or replaced by the copy step at the end of GetJsonObjectDish.
	 */
	private ArrayList<String> Area_Name_Small = new ArrayList<String>();
	private ArrayList<String> Area_SF_Small = new ArrayList<String>();
	private ArrayList<String> Area_Serial_Small = new ArrayList<String>();
	private String url_dish = "";
	private mAdapter mAdapter;
	private UpAdapter upAdapter;
	/**
	 * areaTypeData backs the left list and areaData the right one; the runnables rebuild each as a
	 * fresh list of maps, so an adapter reflects the field lists only as they were at that
	 * rebuild.
	 */
	private List<Map<String, Object>> areaData;
	private List<Map<String, Object>> areaTypeData;
	ListView lv_left;
	ListView lv_right;

	/**
	 * Messages come from the worker threads: "done" after the big list loads and "done2" after a
	 * small list loads; each one posts the matching runnable onto the main-thread queue.
	 */
	private Handler myHandler = new Handler() {
		// 继承Handler,复写handleMessage方法,该方法运行在主线程中
		@Override
		public void handleMessage(Message msg) {
			// 接收消息,更新UI
			if (msg.obj.equals("done")) {
				myHandler.post(runnable1);
			}
			if (msg.obj.equals("done2")) {
				myHandler.post(runnable2);
			}

		}
	};
	Runnable runnable1 = new Runnable() {

		@Override
		public void run() {
			// 更新UI
			areaTypeData = CongFuWuQiDuQu();
			// A new adapter is created on every load, so it reads the freshly built areaTypeData.
			mAdapter = new mAdapter();
			lv_left.setAdapter(mAdapter);
			lv_left.setDividerHeight(0);
			// Preselects the first big area: its name goes into the label and its serial into
			// area_no and url_dish.
			if (!Area_Name.isEmpty()) {
				tv_areaName.setText(Area_Name.get(0).toString());
				area_no = Area_Serial.get(0).toString();
				url_dish = yuming + urlbasic + area_no;
			}
			// The small-area list is only requested after the big areas are bound. It asks for the
			// first big area returned, or for the initial "01" serial when there is none.
			AreaList_Small();
		}
	};	
	/**
	 * Rebuilds areaData from the small lists and sets a new adapter. It runs directly after a
	 * big-area tap, when the lists are empty, which blanks the right list. It runs again through
	 * "done2" once the fetch has copied its results.
	 */
	Runnable runnable2 = new Runnable() {

		@Override
		public void run() {
			// 更新UI
			areaData = CongFuWuQiDuQuDish();
			upAdapter = new UpAdapter();
			lv_right.setAdapter(upAdapter);
			lv_right.setDividerHeight(0);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.woyao_baoxiu_arealist);
		yuming = "http://repair.example"; // 配置服务器域名
		// The trailing "q" is sent as the area serial to request the big-area list; url_dish uses
		// "01" until the big areas arrive.
		url = yuming + urlbasic + "q";
		System.err.println(url);
		url_dish = yuming + urlbasic + "01";
		AreaList_Big(); // 服务器取出大区
		setupView();
		addlistener();
	}

	/**
	 * If no network is active, the thread ends without a message, so the left list is never bound
	 * and the small fetch never starts.
	 */
	public void AreaList_Big() {
		// 开启新的线程-->处理耗时操作
		new Thread(new Runnable() {
			@Override
			public void run() { // 该方法运行在子线程中
				boolean netState = isOpenNetwork(); // 网络状态
				if (netState) {
					GetJsonObject();
					Message msg = new Message(); // 发送消息
					msg.obj = "done";
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	// 查询服务器 --大区
	private List<Map<String, Object>> CongFuWuQiDuQu() {
		// Builds one map per big area with the keys Area_Name, Area_SF and Area_Serial; on an
		// empty response it returns an empty list and the left list shows no rows.
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < Area_Name.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("Area_Name", Area_Name.get(i));
			map.put("Area_SF", Area_SF.get(i));
			map.put("Area_Serial", Area_Serial.get(i));
			listItem.add(map);
		}
		return listItem;
	}
	public void AreaList_Small() {
		// 开启新的线程-->处理耗时操作
		new Thread(new Runnable() {
			@Override
			public void run() { // 该方法运行在子线程中
				boolean netState = isOpenNetwork(); // 网络状态
				if (netState) {
					GetJsonObjectDish();
					Message msg = new Message(); // 发送消息
					msg.obj = "done2";
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	
	// 查询服务器 --小区
	private List<Map<String, Object>> CongFuWuQiDuQuDish() {
		// Same shape as the big-area maps but with the _Small keys; the right-list click reads
		// Area_Name_Small and Area_Serial_Small back out of these maps.
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < Area_Serial_Small.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("Area_Serial_Small", Area_Serial_Small.get(i));
			map.put("Area_Name_Small", Area_Name_Small.get(i));
			map.put("Area_SF_Small", Area_SF_Small.get(i));
			listItem.add(map);
		}
		return listItem;
	}
	
	
	private void setupView() {
		lv_left = (ListView) findViewById(R.id.woyao_baoxiu_arealist_left);
		lv_right = (ListView) findViewById(R.id.woyao_baoxiu_arealist_right);
		tv_areaName = (TextView) findViewById(R.id.woyao_baoxiu_arealist_name);
		tv_areaName_s = (TextView) findViewById(R.id.woyao_baoxiu_arealist_name_s);
		btn_confirm = (Button) findViewById(R.id.woyao_baoxiu_arealist_confirm);
		iv_back = (ImageView) findViewById(R.id.woyao_baoxiu_arealist_back);
	}

	private void addlistener() {
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_left.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The previous small choice belongs to the old big area, so its label is emptied.
				tv_areaName_s.setText("");
				// Walks the rows currently attached to the list: the tapped row gets a white
				// background and a visible line, and every other attached row gets a transparent
				// background and a hidden line.
				for (int i = 0; i < lv_left.getChildCount(); i++) {
					if (i == position) {
						TextView tv_title = (TextView) view
								.findViewById(R.id.tv_item);
						ImageView iv_line = (ImageView) view
								.findViewById(R.id.img_line);
						iv_line.setVisibility(view.VISIBLE);
						tv_title.setBackgroundColor(Color.WHITE);
					} else {
						TextView tv_title = (TextView) lv_left.getChildAt(i)
								.findViewById(R.id.tv_item);
						ImageView iv_line = (ImageView) lv_left.getChildAt(i)
								.findViewById(R.id.img_line);
						tv_title.setBackgroundColor(Color.TRANSPARENT);
						iv_line.setVisibility(view.GONE);
					}
				}
				String ID_Type = Area_Serial.get(position);
				tv_areaName.setText(Area_Name.get(position).toString());
	        	area_no = Area_Serial.get(position).toString(); 
	        	url_dish = yuming + urlbasic + ID_Type; // 小区列表地址
	    		//加载小区服务列表
	    		Area_Name_Small.clear();
	    		Area_SF_Small.clear();
	    		Area_Serial_Small.clear();
	    		// The small lists were just cleared, so this rebinds the right list as empty at
	    		// once, and AreaList_Small then refills it. Because url_dish changed above, an
	    		// older fetch still in flight fails the check in GetJsonObjectDish and does not
	    		// overwrite the lists.
	    		runnable2.run();
	        	AreaList_Small();
			}
		});
		lv_right.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String area_small=areaData.get(position).get("Area_Name_Small").toString();
				tv_areaName_s.setText(area_small);
				area_no_small = areaData.get(position).get("Area_Serial_Small").toString();
				String area_big=tv_areaName.getText().toString();
				// The big-area label and the small name are joined with no separator, e.g. "A1"
				// and "B2" give "A1B2".
				area_name=area_big+area_small;
				sp = getSharedPreferences("Area",Context.MODE_PRIVATE);
				Editor editor = sp.edit();
				editor.putString("area_name", area_name);
				// The small-area serial is saved under the key "area_no" but sent in the broadcast
				// as "area_no_small".
				editor.putString("area_no", area_no_small);
				editor.commit();
				// Receivers of the "AREA_ACTION" broadcast get the same two values that were just
				// saved; the screen then closes.
				Intent intent = new Intent("AREA_ACTION");
				intent.putExtra("area_name", area_name);
				intent.putExtra("area_no_small",area_no_small);
				sendBroadcast(intent);
				finish();
			}
		});
	}

	/**
	 * Runs on the worker thread from AreaList_Big. It reads the whole response body into one
	 * string, parses it as a JSON array and appends each object's three fields to the big-area
	 * lists. Any failure (network, a body that is not an array, a missing key) is printed and
	 * swallowed, leaving whatever was appended before it, and the caller still sends "done".
	 */
	private void GetJsonObject() { // 获取服务器 网络数据流
		HttpClient client = new DefaultHttpClient();
		StringBuilder builder = new StringBuilder();
		HttpGet urlget = new HttpGet(url); // 服务器地址
		// 发送请求并且获得响应
		try {
			HttpResponse response = client.execute(urlget);
			BufferedReader readIn = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			// 读到JSON串并存放到builder
			String line = readIn.readLine(); // 读到line中
			while (line != null) { // 循环读取
				builder.append(line);
				line = readIn.readLine();
			}
			Log.i("json_str", builder.toString());
			JSONArray message = new JSONArray(builder.toString()); // 为JSON制定串解析
			for (int i = 0; i < message.length(); i++) {
				JSONObject items = message.getJSONObject(i); // 取出数组中的第i个对象
				Area_Name.add(items.getString("Area_Name"));
				Area_SF.add(items.getString("Area_SF"));
				Area_Serial.add(items.getString("Area_Serial"));
				System.out.println(Area_Name.get(i));
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}
	
	private void GetJsonObjectDish() { // 获取服务器 网络数据流
		// The URL is captured once so the result can later be compared with the big area chosen at
		// the moment the result arrives.
		final String requestUrl = url_dish;
		// Results go into local lists rather than the fields, so the worker thread never writes to
		// lists the main thread may be reading.
		final ArrayList<String> names = new ArrayList<String>();
		final ArrayList<String> sfs = new ArrayList<String>();
		final ArrayList<String> serials = new ArrayList<String>();
		HttpClient client = new DefaultHttpClient();
		StringBuilder builder = new StringBuilder();
		HttpGet urlget = new HttpGet(requestUrl); // 服务器地址
		// 发送请求并且获得响应
		try {
			HttpResponse response = client.execute(urlget);
			BufferedReader readIn = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			// 读到JSON串并存放到builder
			String line = readIn.readLine(); // 读到line中
			while (line != null) { // 循环读取
				builder.append(line);
				line = readIn.readLine();
			}
			Log.i("json_str", builder.toString());
			JSONArray message = new JSONArray(builder.toString()); // 为JSON制定串解析
			for (int i = 0; i < message.length(); i++) {
				JSONObject items = message.getJSONObject(i); // 取出数组中的第i个对象

				names.add(items.getString("Area_Name"));
				sfs.add(items.getString("Area_SF"));
				serials.add(items.getString("Area_Serial"));
				// names.get(i) is item i because the local lists start empty for each fetch.
				System.out.println(names.get(i));
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The results are copied into the small lists on the main thread, and only if no other
		// area has been chosen since this fetch started.
		myHandler.post(new Runnable() {
			@Override
			public void run() {
				// This runnable is posted before the thread sends "done2", so on the main queue
				// the copy runs before runnable2 rebuilds areaData from the lists.
				if (requestUrl.equals(url_dish)) {
					Area_Name_Small.clear();
					Area_SF_Small.clear();
					Area_Serial_Small.clear();
					Area_Name_Small.addAll(names);
					Area_SF_Small.addAll(sfs);
					Area_Serial_Small.addAll(serials);
				}
			}
		});

	}

	/**
	 * Returns false when there is no active network; otherwise it returns whether that network
	 * reports itself available.
	 */
	private boolean isOpenNetwork() { // 是否打开链接
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;

	}
	/**
	 * Caches the row views of the left list so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		TextView tv_title;
		ImageView iv_line;
	}
	private class mAdapter extends BaseAdapter {
		public int getCount() {
			return areaTypeData.size();
		}

		/**
		 * Both the item and the id are just the position; the click listeners look data up by
		 * position instead.
		 */
		public Object getItem(int position) {// 返回选项
			return position;
		}

		public long getItemId(int position) {// 返回选项
			return position; // ID
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				LayoutInflater _LayoutInflater = LayoutInflater.from(parent
						.getContext());
				// 收获其中的界面
				convertView = _LayoutInflater.inflate(R.layout.arealist_left,
						null);
				holder = new ViewHolder();
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_item);
				holder.iv_line = (ImageView) convertView
						.findViewById(R.id.img_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 设定标签 与控件之间的 交互
			holder.tv_title.setText(areaTypeData.get(position).get("Area_Name")
					.toString());
			// Only row 0 is styled here, matching the first big area that runnable1 preselects;
			// other rows keep whatever styling their view already has.
			if (position==0){
				holder.tv_title.setBackgroundColor(Color.WHITE);
				holder.iv_line.setVisibility(View.VISIBLE);
			}
			return convertView;

		}
	}
	
	class Holder {
		TextView tv_name;
	}
	
	/**
	 * Adapter for the right list, showing the Area_Name_Small value of each map in areaData.
	 */
	private class UpAdapter extends BaseAdapter {
		public int getCount() {
			return areaData.size();
		}

		public Object getItem(int position) {// 返回选项
			return position;
		}

		public long getItemId(int position) {// 返回选项
			return position; // ID
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				LayoutInflater _LayoutInflater = LayoutInflater.from(parent
						.getContext());
				// 收获其中的界面
				convertView = _LayoutInflater
						.inflate(R.layout.listview2_item, null);
				holder = new Holder();
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.list_contect1);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// 设定标签 与控件之间的 交互
			holder.tv_name.setText(areaData.get(position).get("Area_Name_Small")
					.toString());
			System.out.println(areaData.get(position).get("Area_Name_Small")
					.toString());
			return convertView;

		}
	}

}
