/*
 * Shows a per-project repair statistics table. onCreate builds the request URL, binds the views
 * and starts tjwxxm, which on a worker thread fetches a JSON array with GetJsonObject and fills
 * eight parallel string lists, one entry per field per object. When the fetch ends, a message to
 * myHandler on the main thread posts runnable1, which turns the lists into row maps via
 * CongFuWuQiDuQu and attaches a BaoXiuAdapter. The adapter reads bxData, so it is created only
 * after bxData is assigned. If no network is available at start, no message is sent and the list
 * never gets an adapter.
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

/**
 * 类功能：维修项目统计
 */

public class WXFW_Statistics_Project extends Activity {
	private ImageView iv_back;
	private TextView statistics_title;
	private ListView bxListView;
	/**
	 * Full request address, built in onCreate from yuming and url_basic; GetJsonObject reads it,
	 * so it must be set before tjwxxm runs.
	 */
	private String url;
	private String url_basic = "/rspwcf/RspService/tjwxxm/year/0";
	private String yuming;

	// 服务器端取值
	private ArrayList<String> Project_Serial = new ArrayList<String>();
	/**
	 * These lists and Project_Serial above are parallel lists filled by GetJsonObject in object
	 * order, so index i in each holds a field of the same JSON object; they are only ever appended
	 * to.
	 */
	private ArrayList<String> Project_Name = new ArrayList<String>();
	private ArrayList<String> gzl = new ArrayList<String>();
	private ArrayList<String> wxf = new ArrayList<String>();

	private ArrayList<String> ycsl = new ArrayList<String>();
	private ArrayList<String> ycwxf = new ArrayList<String>();
	private ArrayList<String> wcwxf = new ArrayList<String>();
	private ArrayList<String> wcsl = new ArrayList<String>();

	// 适配器
	private BaoXiuAdapter baoXiuAdapter;
	private List<Map<String, Object>> bxData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, since Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_wxfw_statistics_dept);
		yuming = "http://repair-portal.example";
		url = yuming + url_basic;

		setupView();
		addlistener();
		tjwxxm();
	}

	private void setupView() {
		iv_back = (ImageView) findViewById(R.id.pingtai_wxfw_statistics_dept_back);
		statistics_title = (TextView) findViewById(R.id.statistics_title);
		bxListView = (ListView) findViewById(R.id.pingtai_wxfw_statistics_dept_listview);
		statistics_title.setText("维修项目统计");
	}

	private void addlistener() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WXFW_Statistics_Project.this.finish();
			}
		});
	}

	// 统计维修项目
	private void tjwxxm() {
		// The HTTP call runs off the main thread, where Android does not allow network access; the
		// UI work is handed back through myHandler.
		new Thread(new Runnable() {
			public void run() {
				if (isOpenNetwork()) {
					GetJsonObject();
					// Because GetJsonObject catches its own errors, this is also reached after a
					// failed fetch, and the screen then shows only the rows read in full, possibly
					// none.
					Message msg = new Message();
					msg.obj = "done1";
					myHandler.sendMessage(msg);

				}
			}
		}).start();
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage and the
	 * posted runnable1 both run on the UI thread, where bxListView may be touched.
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
			// bxData is assigned before the adapter exists because getCount and getView read it
			// directly.
			bxData = CongFuWuQiDuQu();
			baoXiuAdapter = new BaoXiuAdapter();
			bxListView.setAdapter(baoXiuAdapter);
		}
	};

	/**
	 * wcsl, the list filled last for each row, sets the row count, so every other list has at
	 * least that many entries.
	 */
	private List<Map<String, Object>> CongFuWuQiDuQu() {
		// Each row map uses the same keys that getView reads back; Project_Serial is stored but
		// not displayed. Example: if the second of two objects lacks wxf, then gzl, Project_Name
		// and Project_Serial hold two entries, wxf and wcsl hold one, and one row results.
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < wcsl.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("Project_Serial", Project_Serial.get(i));
			map.put("gzl", gzl.get(i));
			map.put("Project_Name", Project_Name.get(i));
			map.put("wxf", wxf.get(i));

			map.put("ycsl", ycsl.get(i));
			map.put("ycwxf", ycwxf.get(i));
			map.put("wcwxf", wcwxf.get(i));
			map.put("wcsl", wcsl.get(i));
			listItem.add(map);
		}
		return listItem;
	}

	// 访问网络Json文件
	private void GetJsonObject() {
		HttpClient httpClient = new DefaultHttpClient();
		StringBuilder json_str = new StringBuilder();
		HttpGet httpGet = new HttpGet(url);

		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			BufferedReader br = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
			String line = br.readLine();
			while (line != null) {
				json_str.append(line);
				line = br.readLine();
			}
			Log.i("json_str", json_str.toString());
			JSONArray jsonArray = new JSONArray(json_str.toString());
			// The catch is outside this loop, so the first failing object stops parsing and every
			// later object is skipped too; Project_Serial.get(i) below is valid because each
			// earlier object was added in full.
			for (int i = 0; i < jsonArray.length(); i++) {
				// A missing key throws part-way through an object, so that row never reaches wcsl,
				// which is filled last, and is not shown.
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				gzl.add(jsonObject.getString("gzl"));
				Project_Name.add(jsonObject.getString("Project_Name"));
				Project_Serial.add(jsonObject.getString("Project_Serial"));
				wxf.add(jsonObject.getString("wxf"));

				ycsl.add(jsonObject.getString("ycsl"));
				ycwxf.add(jsonObject.getString("ycwxf"));
				wcwxf.add(jsonObject.getString("wcwxf"));
				wcsl.add(jsonObject.getString("wcsl"));

				System.out.println(Project_Serial.get(i));
			}
		} catch (Exception e) {
			// Network, read and parse errors all end here; the lists keep whatever was added
			// before the failure.
			e.printStackTrace();
		}
	}

	/**
	 * Caches one row's TextViews in the row view's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tv_deptName;
		TextView tv_gzl;
		TextView tv_wxf;
		TextView tv_ycsl;
		TextView tv_ycwxf;
		TextView tv_mx;
		TextView tv_wcsl;
		TextView tv_wcwxf;
	}

	// 判断网络是否开启，返回boolean 类型
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, which counts as
		// offline.
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}

		return false;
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
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pingtai_wxfw_statistics_dept_item, null);
				// 根据position的奇偶，设置该行的背景
				if (position % 2 == 0) {
					convertView.setBackgroundResource(R.color.gray_bg);
				} else {
					convertView.setBackgroundResource(R.color.transparent);
				}
				holder = new ViewHolder();
				holder.tv_deptName = (TextView) convertView.findViewById(R.id.pingtai_wxfw_statistics_dept_item_deptName);
				holder.tv_gzl = (TextView) convertView.findViewById(R.id.pingtai_wxfw_statistics_dept_item_gzl);
				holder.tv_wxf = (TextView) convertView.findViewById(R.id.pingtai_wxfw_statistics_dept_item_wxf);
				holder.tv_ycsl = (TextView) convertView.findViewById(R.id.pingtai_wxfw_statistics_dept_item_ycsl);
				holder.tv_ycwxf = (TextView) convertView.findViewById(R.id.pingtai_wxfw_statistics_dept_item_ycwcf);
				holder.tv_wcsl = (TextView) convertView.findViewById(R.id.pingtai_wxfw_statistics_dept_item_wcsl);
				holder.tv_wcwxf = (TextView) convertView.findViewById(R.id.pingtai_wxfw_statistics_dept_item_wcwxf);
				holder.tv_mx = (TextView) convertView.findViewById(R.id.pingtai_wxfw_statistics_dept_item_mx);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every field is set on each call, since a recycled view still holds the previous
			// row's text; toString would throw on a missing key, but CongFuWuQiDuQu puts all eight
			// keys in every map.
			holder.tv_wxf.setText(bxData.get(position).get("wxf").toString());
			holder.tv_gzl.setText(bxData.get(position).get("gzl").toString());
			holder.tv_deptName.setText(bxData.get(position).get("Project_Name").toString());

			holder.tv_ycsl.setText(bxData.get(position).get("ycsl").toString());
			holder.tv_ycwxf.setText(bxData.get(position).get("ycwxf").toString());
			holder.tv_wcsl.setText(bxData.get(position).get("wcsl").toString());
			holder.tv_wcwxf.setText(bxData.get(position).get("wcwxf").toString());

			return convertView;
		}
	}
}
