/*
 * Lets the user pick a department and then a person in it, and sends a transfer request for the
 * item named by the "InfoID" intent extra. A background thread fetches the department list; its
 * "done" message reaches myHandler, which runs runnable1 to fill the left list and preselect the
 * first department. Picking a department fetches its people on another thread, and "done2" leads
 * to runnable2 filling the right list. Tapping a person posts the transfer JSON, and the confirm
 * button broadcasts the chosen names inside the app. Parallel name/serial lists shared between
 * threads carry the fetched data to the UI.
 */
package com.bravara.woyao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.utils.ToastUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class SSPDeptListActivity extends Activity {

	/**
	 * Adapter index of the highlighted department; mAdapter.getView reads it so recycled rows
	 * repaint correctly, and it starts at 0 to match runnable1 preselecting the first department.
	 */
	private int left_selected_position = 0;

	private mAdapter mAdapter;
	private UpAdapter upAdapter;
	ListView lv_left;
	ListView lv_right;
	private TextView tv_projectName;
	private TextView tv_projectName_s;
	private Button btn_confirm;
	private TextView tv_title;
	private ImageView iv_back;
	private String url;
	/**
	 * Written on the UI thread and read by the fetch thread, and it also marks the latest person
	 * request, so GetJsonObjectDish can drop answers to older ones.
	 */
	private volatile String url_dish;
	private String url_basic = "/sspwcf/SspService/getSspDeptAll";
	/**
	 * Ends with a slash because a department serial is appended as the last path segment.
	 */
	private String url_RD_basic = "/sspwcf/SspService/getPersonByDept/";
	private String project_no;

	private String project_no_small;// 项目ID
	private String project_name;

	private List<Map<String, Object>> deptData;
	private List<Map<String, Object>> projectData;
	private String url_RD;
	private String yuming;
	/**
	 * Project_Name and Project_Serial are parallel: index i in one belongs to index i in the
	 * other.
	 */
	private ArrayList<String> Project_Name = new ArrayList<String>();
	private ArrayList<String> Project_Serial = new ArrayList<String>();
	/**
	 * Parallel lists of person names and mobiles, both guarded by the monitor of
	 * Project_Name_Small.
	 */
	private ArrayList<String> Project_Name_Small = new ArrayList<String>();
	private ArrayList<String> Project_Serial_Small = new ArrayList<String>();
	/**
	 * Holds at most one entry, since the right-list click clears it before adding.
	 */
	private ArrayList<String> Dept_Name = new ArrayList<String>();
	private String InfoID;
	private String Dept_Person;
	private String Dept_name;
	private String Dept_Serial;
	private String Person_Mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, or Android refuses the window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.woyao_baoxiu_arealist);
		//服务器
		yuming="http://hq-service.example";
		url = yuming + url_basic;
		InfoID=getIntent().getStringExtra("InfoID");
		// The fetch may finish before setupView, but runnable1 runs through myHandler on the main
		// thread only after onCreate returns, so lv_left is set by then.
		ProjectList_Big();
		setupView();
		addlistener();
	}

	
	

	// 获取受理单位列表
	public void ProjectList_Big() {
		// Network work runs off the main thread; with no network no message is sent and the left
		// list never gets an adapter.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (isOpenNetwork()) {
					GetJsonObject();
					Message msg = new Message();
					msg.obj = "done";
					myHandler.sendMessage(msg);
				}
			}
		}).start();

	}

	/**
	 * Pairs each name with the serial at the same index, giving the rows that mAdapter shows.
	 */
	private List<Map<String, Object>> CongFuWuQiDuQu() {

		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < Project_Name.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("Project_Name", Project_Name.get(i));
			map.put("Project_Serial", Project_Serial.get(i));
			listItem.add(map);
		}

		return listItem;

	}

	// 获取所选单位的受理人列表
	public void ProjectList_Small() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (isOpenNetwork()) {
					GetJsonObjectDish();
					Message msg = new Message();
					msg.obj = "done2";
					myHandler.sendMessage(msg);
				}
			}
		}).start();

	}

	/**
	 * Copies under the lock so a fetch thread swapping the lists is never seen half done; the copy
	 * becomes projectData.
	 */
	private List<Map<String, Object>> CongFuWuQiDuQuDish() {

		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		synchronized (Project_Name_Small) {
			for (int i = 0; i < Project_Name_Small.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("Project_Serial_Small", Project_Serial_Small.get(i));
				map.put("Project_Name_Small", Project_Name_Small.get(i));
				listItem.add(map);
			}
		}

		return listItem;

	}

	private void setupView() {
		lv_left = (ListView) findViewById(R.id.woyao_baoxiu_arealist_left);
		lv_right = (ListView) findViewById(R.id.woyao_baoxiu_arealist_right);
		tv_projectName = (TextView) findViewById(R.id.woyao_baoxiu_arealist_name);
		tv_projectName_s = (TextView) findViewById(R.id.woyao_baoxiu_arealist_name_s);
		btn_confirm = (Button) findViewById(R.id.woyao_baoxiu_arealist_confirm);
		tv_title = (TextView) findViewById(R.id.woyao_baoxiu_arealist_title);
		iv_back = (ImageView) findViewById(R.id.woyao_baoxiu_arealist_back);
		tv_title.setText("服务监督-转单");
	}

	private void addlistener() {
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SSPDeptListActivity.this.finish();
			}
		});

		// 左侧的受理单位
		lv_left.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Clears the person chosen under the previous department, which also keeps the
				// confirm button blocked until a new person is picked.
				tv_projectName_s.setText("");
				left_selected_position = position;
				// Restyles the visible rows at once; rows drawn later take their style from
				// left_selected_position in mAdapter.getView.
				for (int i = 0; i < lv_left.getChildCount(); i++) {
					if (i == position) {
						TextView tv_title = (TextView) view
								.findViewById(R.id.tv_item);
						ImageView iv_line = (ImageView) view
								.findViewById(R.id.img_line);
						iv_line.setVisibility(View.VISIBLE);
						tv_title.setBackgroundColor(Color.WHITE);
					} else {
						TextView tv_title = (TextView) lv_left.getChildAt(i)
								.findViewById(R.id.tv_item);
						ImageView iv_line = (ImageView) lv_left.getChildAt(i)
								.findViewById(R.id.img_line);
						tv_title.setBackgroundColor(Color.TRANSPARENT);
						iv_line.setVisibility(View.GONE);
					}
				}
				String ID_Type = Project_Serial.get(position);
				tv_projectName.setText(Project_Name.get(position).toString());
				Dept_Serial=Project_Serial.get(position).toString();
				Dept_name=Project_Name.get(position).toString();
				// For a department serial "12" this gives yuming +
				// "/sspwcf/SspService/getPersonByDept/12".
				url_dish = yuming + url_RD_basic + ID_Type;
				// Cleared here on the UI thread before the fetch thread refills them, and the right
				// list is emptied at once, so no person of the old department can be picked.
				synchronized (Project_Name_Small) {
					Project_Name_Small.clear();
					Project_Serial_Small.clear();
				}
				runnable2.run();
				ProjectList_Small();
			}
		});

		// 右侧的受理人
		lv_right.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Name and mobile come from the same row of projectData, the snapshot the right
				// adapter shows, so they stay paired.
				Map<String, Object> row = projectData.get(position);
				String project_small = row.get("Project_Name_Small").toString();
				tv_projectName_s.setText(project_small);
				// Project_Serial_Small holds the person's mobile, filled from "Person_Mobile" in
				// GetJsonObjectDish.
				Person_Mobile=row.get("Project_Serial_Small").toString();
				Dept_Person=row.get("Project_Name_Small").toString();
				
				// The chosen person's department, which the confirm button sends on.
				Dept_Name.clear();
				Dept_Name.add(Dept_name);
				// 提交转单
				getRepariDept();

			}
		});

		// 确认选择并广播结果
		btn_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A non-empty tv_projectName_s is set only by a right-list click, which also puts
				// one entry in Dept_Name, so Dept_Name.get(0) below has an entry.
				String project_big = tv_projectName.getText().toString();
				String project_small = tv_projectName_s.getText().toString();
				// Department "A" with person "B" gives project_name "A/B".
				project_name = project_big + "/" + project_small;
				if (project_small.equals("")) {
					Toast.makeText(SSPDeptListActivity.this, "请选择小项",
							Toast.LENGTH_SHORT).show();
				} else {
						Intent intent = new Intent("PROJECT_ACTION");
						// Limits delivery of the broadcast to receivers in this app's package.
						intent.setPackage(getPackageName());
						intent.putExtra("project_name", project_name);
						intent.putExtra("project_no_small", project_no_small);
						String temp=Dept_Name.get(0);
						intent.putExtra("Dept_Name",temp);
						sendBroadcast(intent);
					SSPDeptListActivity.this.finish();
				}
			}
		});

	}

	/**
	 * With no network the transfer is not sent and nothing is shown.
	 */
	private void getRepariDept() {
		if (isOpenNetwork()) {
			submit_zhuandan();

		}
	}

	@SuppressWarnings({ "deprecation", "unused" })
	private void GetJsonObject() {
		// Reads the whole body into one string, expects a top-level JSON array of objects with
		// "Dept_Name" and "Dept_Serial", and appends each pair; any failure is only printed,
		// keeping whatever was added before it.
		HttpClient client = new DefaultHttpClient();
		StringBuilder builder = new StringBuilder();
		HttpGet get = new HttpGet(url);
		try {
			HttpResponse response = client.execute(get);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			for (String s = reader.readLine(); s != null; s = reader
					.readLine()) {
				builder.append(s);
			}
			System.out.println("受理单位：" + builder.toString());
			JSONArray jsonArray = new JSONArray(builder.toString());
			for (int i = 0; i < jsonArray.length(); i++) {
				org.json.JSONObject jsonObject = jsonArray.getJSONObject(i);
				Project_Name.add(jsonObject.getString("Dept_Name"));
				Project_Serial.add(jsonObject.getString("Dept_Serial"));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	private void GetJsonObjectDish() {
		HttpClient client = new DefaultHttpClient();
		StringBuilder builder = new StringBuilder();
		// Read once, so the check before publishing compares against the exact URL that was
		// requested.
		String requestUrl = url_dish;
		HttpGet get = new HttpGet(requestUrl);
		try {
			HttpResponse response = client.execute(get);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			for (String s = reader.readLine(); s != null; s = reader
					.readLine()) {
				builder.append(s);
			}
			System.out.println("受理人：" + builder.toString());
			JSONArray jsonArray = new JSONArray(builder.toString());
			// Parsed into local lists so the shared lists change only once the whole response is
			// read.
			ArrayList<String> names = new ArrayList<String>();
			ArrayList<String> mobiles = new ArrayList<String>();
			for (int i = 0; i < jsonArray.length(); i++) {
				org.json.JSONObject jsonObject = jsonArray.getJSONObject(i);
				names.add(jsonObject.getString("Person_Name"));
				mobiles.add(jsonObject.getString("Person_Mobile"));
				// Uses i as the index into the local lists filled by this fetch.
				System.out.println(names.get(i));

			}
			synchronized (Project_Name_Small) {
				// If the user picked department A and then B before A's answer came, url_dish now
				// ends in B's serial, so A's people are dropped; an answer for the same department
				// replaces rather than duplicates, because of the clear.
				if (requestUrl.equals(url_dish)) {
					Project_Name_Small.clear();
					Project_Serial_Small.clear();
					Project_Name_Small.addAll(names);
					Project_Serial_Small.addAll(mobiles);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Sends the current item id, department serial and name, person and mobile as one JSON object,
	 * together with the fixed "typetitle" and "sltype" values.
	 */
	private void submit_zhuandan() {
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			client.addHeader("Accept", "application/json");
			client.addHeader("Content-type", "application/json");
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", this.InfoID);
			map.put("typetitle", "转单");
			map.put("Dept_Serial", this.Dept_Serial);
			map.put("Dept_Name", this.Dept_name);
			map.put("Dept_Person", this.Dept_Person);
			map.put("Person_Mobile", this.Person_Mobile);
			map.put("sltype", "lz");

			JSONObject jsonObject = new JSONObject(map);
			System.out.println("转单传递参数为：" + map);
			// Posted asynchronously; the handler callbacks show toasts and may finish the
			// activity.
			client.post(SSPDeptListActivity.this,
					"http://hq-service.example/sspwcf/SspService/sl",
					new StringEntity(jsonObject.toString(), "UTF-8"),
					"application/json;" + "charset=utf-8",
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							System.out.println("arg0=" + statusCode);
							if (statusCode == 200) {
								String result = new String(responseBody);
								System.out.println("转单结果为：" + result);
								if (result != null && !result.equals("")) {
									// A body of "ok" wrapped in JSON quotes becomes ok after the
									// quotes are stripped; any other text with status 200 shows
									// nothing.
									String result1 = result.replace("\"", "");
									// 转单成功
									if (result1.equals("ok")) {
										ToastUtil.show(SSPDeptListActivity.this,
												"转单成功");
										SSPDeptListActivity.this.finish();
									}

								}

							} else {
								// Any status other than 200 reaching onSuccess is shown as a
								// failed transfer.
								ToastUtil.show(SSPDeptListActivity.this, "转单失败！");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							System.out.println("转单失败！");
							ToastUtil.show(SSPDeptListActivity.this, "转单失败！");
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created on the main thread, so its messages are handled on the UI thread, where the worker
	 * threads cannot touch views; each tag posts its runnable for a further pass through the
	 * queue.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj.equals("done")) {
				myHandler.post(runnable1);
			}
			if (msg.obj.equals("done2")) {
				myHandler.post(runnable2);
			}
			if (msg.obj.equals("done3")) {
				myHandler.post(runnable3);
			}
		}
	};
	/**
	 * Rebuilds deptData and a new left adapter from whatever GetJsonObject collected.
	 */
	Runnable runnable1 = new Runnable() {

		@Override
		public void run() {// 填充左侧单位列表并加载首个单位的受理人

			deptData = CongFuWuQiDuQu();
			mAdapter= new mAdapter();
			lv_left.setAdapter(mAdapter);
			lv_left.setDividerHeight(1);
			// Nothing to preselect when the department list came back empty or the fetch
			// failed.
			if (Project_Name.isEmpty()) {
				return;
			}
			tv_projectName.setText(Project_Name.get(0).toString());

			// The first department becomes the current one, mirroring a click on row 0 so the
			// right list is loaded without user input.
			project_no = Project_Serial.get(0).toString();
			Dept_Serial=Project_Serial.get(0).toString();
			Dept_name=Project_Name.get(0).toString();
			url_dish = yuming + url_RD_basic + project_no;
			ProjectList_Small();
		}
	};

	/**
	 * Also run directly by the left-list click to empty the right list at once; projectData is set
	 * before the adapter is attached, so UpAdapter.getCount sees a list.
	 */
	Runnable runnable2 = new Runnable() {

		@Override
		public void run() {// 填充右侧受理人列表

			projectData = CongFuWuQiDuQuDish();
			upAdapter = new UpAdapter();
			lv_right.setAdapter(upAdapter);

		}
	};
	/**
	 * Broadcasts like the confirm button, but needs one entry in Dept_Name and rejects an empty
	 * department name instead of an empty person.
	 */
	Runnable runnable3 = new Runnable() {

		@Override
		public void run() {
			String project_big = tv_projectName.getText().toString();
			String project_small = tv_projectName_s.getText().toString();
			project_name = project_big + "/" + project_small;
			String temp=Dept_Name.get(0);
			if(temp.equals("")){
				Toast.makeText(SSPDeptListActivity.this,
						"自动解析失败", Toast.LENGTH_SHORT).show();
				
			}else{
				Intent intent = new Intent("PROJECT_ACTION");
			intent.setPackage(getPackageName());
			intent.putExtra("project_name", project_name);
			intent.putExtra("project_no_small", project_no_small);
			intent.putExtra("Dept_Name",temp);
			sendBroadcast(intent);
			SSPDeptListActivity.this.finish();
			}
			
		}
	};

	/**
	 * 检测连网状态
	 */
	private boolean isOpenNetwork() {
		// Reports available only when there is an active network and it says it is available; with
		// no active network it returns false.
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}

		return false;
	}

	/**
	 * Caches the row's views in the view tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tv_title;
		ImageView iv_line;
	}

	class Holder {
		TextView tv_name;
	}

	/**
	 * mAdapter适配器
	 */
	private class mAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// deptData is set in runnable1 before this adapter is attached, so it is
			// non-null here.
			return deptData.size();
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		/**
		 * Recycled rows carry the old row's style, so the background and line are always reset
		 * from left_selected_position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(parent
						.getContext());
				convertView = inflater.inflate(R.layout.arealist_left, null);
				holder = new ViewHolder();

				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_item);
				holder.iv_line = (ImageView) convertView
						.findViewById(R.id.img_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_title.setText(deptData.get(position)
					.get("Project_Name").toString());

			// 判断左侧列表被选中的position
			if (position == left_selected_position) {

				holder.tv_title.setBackgroundColor(Color.WHITE);
				holder.iv_line.setVisibility(View.VISIBLE);

			} else {
				holder.tv_title.setBackgroundColor(Color.TRANSPARENT);
				holder.iv_line.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * Shows the person names of projectData, the snapshot taken by runnable2.
	 */
	private class UpAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return projectData.size();
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				convertView = inflater.inflate(R.layout.listview2_item, null);
				holder = new Holder();
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.list_contect1);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// Reads the same projectData rows that the right-list click uses, so the shown name
			// and the chosen person match.
			holder.tv_name.setText(projectData.get(position)
					.get("Project_Name_Small").toString());
			System.out.println(projectData.get(position).get("Project_Name_Small").toString());

			return convertView;

		}
	}
}
