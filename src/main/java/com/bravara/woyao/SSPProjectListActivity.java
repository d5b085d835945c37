/*
 * Shows a two-pane picker of service projects, with categories on the left and subcategories on
 * the right, and broadcasts the chosen pair together with its repair department. Each server
 * request runs on its own thread, fills lists, then sends a string-keyed message; myHandler turns
 * "done", "done2" and "done3" into runnable1, runnable2 and runnable3 on the main thread, and
 * these rebuild the adapters or send the result. Loading the categories starts a subcategory fetch
 * for the first category. Tapping a category fetches its subcategories, and tapping a subcategory
 * fetches its department; a found department, or the confirm button, ends the activity.
 * Subcategory and department results replace the shared lists only if the URL they were fetched
 * from is still the current one.
 */
package com.bravara.woyao;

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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

public class SSPProjectListActivity extends Activity {
	ListView lv_left;
	ListView lv_right;
	/**
	 * Rows built from Project_Name and Project_Serial for the left list; stays null until
	 * runnable1 runs, so mAdapter must not be created before then.
	 */
	private List<Map<String, Object>> projectTypeData;
	private List<Map<String, Object>> projectData;
	private mAdapter mAdapter;
	private UpAdapter upAdapter;

	/**
	 * Starts at 0 because runnable1 preselects the first category; mAdapter reads it so recycled
	 * rows redraw the highlight correctly.
	 */
	private int left_selected_position = 0;

	private TextView tv_title;
	private ImageView iv_back;
	private String yuming;
	private String url;
	private String url_RD;
	/**
	 * The category serial is appended to this path, so "0" asks for the top-level categories and
	 * any other serial asks for that category's subcategories.
	 */
	private String url_basic = "/sspwcf/SspService/projectlist/";
	private String url_RD_basic = "/sspwcf/SspService/getSspDept/";
	private Button btn_confirm;
	private TextView tv_projectName;
	private TextView tv_projectName_s;
	private String project_name;
	private String project_no;
	private String project_no_small;
	private String url_dish;

	// 存储大类的名字
	private ArrayList<String> Project_Name = new ArrayList<String>();
	// 存储大类的编号
	private ArrayList<String> Project_Serial = new ArrayList<String>();

	// 存储小类的名字
	private ArrayList<String> Project_Name_Small = new ArrayList<String>();
	// 存储小类的id
	private ArrayList<String> Project_Serial_Small = new ArrayList<String>();

	// 存储维修部门
	private ArrayList<String> Dept_Name = new ArrayList<String>();

	// 消息处理器
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// equals is called on msg.obj, so every message sent here must carry a non-null obj;
			// all three senders set a String.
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

	// 刷新界面，在这里刷新的是大类
	Runnable runnable1 = new Runnable() {
		@Override
		public void run() {
			// 初始化数据
			projectTypeData = CongFuWuQiDuQu();
			mAdapter = new mAdapter();
			lv_left.setAdapter(mAdapter);
			lv_left.setDividerHeight(0);
			// An empty list (no network answer or a parse failure) leaves both panes blank and
			// starts no subcategory fetch.
			if (Project_Name.isEmpty()) {
				return;
			}

			// 初始化设置大类界面
			tv_projectName.setText(Project_Name.get(0).toString());
			project_no = Project_Serial.get(0).toString();
			// For example, a first category with serial "3" produces yuming + url_basic + "3",
			// which ProjectList_Small then requests.
			url_dish = yuming + url_basic + project_no;
			// 设置小类的项目名
			ProjectList_Small();

		}
	};

	// 刷新小类的runnable
	Runnable runnable2 = new Runnable() {
		@Override
		public void run() {
			// 初始化数据
			projectData = CongFuWuQiDuQuDish();
			// 设置适配器
			upAdapter = new UpAdapter();
			lv_right.setAdapter(upAdapter);
		}
	};

	// 获取维修部门的runnable
	Runnable runnable3 = new Runnable() {
		@Override
		public void run() {
			String project_big = tv_projectName.getText().toString();
			String project_small = tv_projectName_s.getText().toString();
			project_name = project_big + "/" + project_small;
			// An empty list means the department request or its JSON parse failed, or the answer
			// was for an earlier subcategory. An empty name is treated the same way.
			if (Dept_Name.isEmpty() || Dept_Name.get(0).equals("")) {
				Toast.makeText(SSPProjectListActivity.this, "自动解析失败", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Receivers read "project_name" as "category/subcategory", for example "A/B", plus
				// the subcategory serial and the department name.
				Intent intent = new Intent("PROJECT_ACTION");
				intent.putExtra("project_name", project_name);
				intent.putExtra("project_no_small", project_no_small);
				intent.putExtra("Dept_Name", Dept_Name.get(0));
				sendBroadcast(intent);
				finish();
			}

		}
	};

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		// Must run before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.woyao_baoxiu_arealist);
		yuming = "http://repair-service.example";
		url = yuming + url_basic + "0";

		// 获取大类数据
		ProjectList_Big();

		// 初始化视图
		setupView();
		addlistener();
	}

	// 从服务器获取项目大类数据
	public void ProjectList_Big() {
		// Network I/O runs off the main thread, and results come back only through myHandler.
		new Thread(new Runnable() {
			public void run() {
				// When no network is available, no message is sent and the screen stays empty with
				// no feedback.
				if (isOpenNetwork()) {
					GetJsonObject();// 获取网络数据，解析json
					Message msg = new Message();
					msg.obj = "done";
					myHandler.sendMessage(msg);// 发送消息
				}
			}
		}).start();
	}

	// 将已获取的项目大类数据整理成列表
	private List<Map<String, Object>> CongFuWuQiDuQu() {
		// Returns an empty list when nothing was loaded, giving the adapter a count of 0.
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < Project_Name.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("Project_Name", Project_Name.get(i));
			map.put("Project_Serial", Project_Serial.get(i));
			listItem.add(map);
		}
		return listItem;
	}

	// 从服务器获取项目小类数据
	public void ProjectList_Small() {
		new Thread(new Runnable() {
			public void run() {
				// Same pattern as ProjectList_Big, but it uses url_dish, which the caller sets
				// before starting the thread.
				if (isOpenNetwork()) {
					GetJsonObjectDish();// 获取网络数据，解析json
					Message msg = new Message();
					msg.obj = "done2";
					myHandler.sendMessage(msg);// 发送消息
				}
			}
		}).start();
	}

	// 将已获取的项目小类数据整理成列表
	private List<Map<String, Object>> CongFuWuQiDuQuDish() {
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < Project_Name_Small.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("Project_Serial_Small", Project_Serial_Small.get(i));
			map.put("Project_Name_Small", Project_Name_Small.get(i));
			listItem.add(map);
		}
		return listItem;
	}

	private void setupView() {
		lv_left = (ListView) findViewById(R.id.woyao_baoxiu_arealist_left);
		lv_right = (ListView) findViewById(R.id.woyao_baoxiu_arealist_right);
		// 用来显示项目名称的TextView
		tv_projectName = (TextView) findViewById(R.id.woyao_baoxiu_arealist_name);
		tv_projectName_s = (TextView) findViewById(R.id.woyao_baoxiu_arealist_name_s);

		btn_confirm = (Button) findViewById(R.id.woyao_baoxiu_arealist_confirm);
		tv_title = (TextView) findViewById(R.id.woyao_baoxiu_arealist_title);
		iv_back = (ImageView) findViewById(R.id.woyao_baoxiu_arealist_back);
		tv_title.setText("服务项目");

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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clearing the subcategory label makes the confirm button refuse until a new
				// subcategory is tapped.
				tv_projectName_s.setText("");
				// record the position which was selected
				left_selected_position = position;

				// when select the item in left,the item change the background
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

				// 点击每个大项，将大类对应的小类写入到项目小类
				String ID_Type = Project_Serial.get(position);
				tv_projectName.setText(Project_Name.get(position).toString());
				project_no = (Project_Serial.get(position).toString());
				// Changing url_dish here makes any subcategory answer still in flight for the
				// previous category fail the URL check and be dropped.
				url_dish = yuming + url_basic + ID_Type;
				// Old subcategory data is cleared before the new fetch, and the right adapter reads
				// these lists by the position the user taps.
				Project_Name_Small.clear();
				Project_Serial_Small.clear();
				projectData = CongFuWuQiDuQuDish();
				// The right pane is bound to the emptied lists, so it shows nothing while the new
				// fetch runs and a tap cannot index rows that no longer exist.
				lv_right.setAdapter(new UpAdapter());
				// 设置小类的项目名
				ProjectList_Small();

			}
		});

		lv_right.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The position indexes the current subcategory lists, which match the rows the
				// adapter drew from them.
				String project_name_s = Project_Name_Small.get(position)
						.toString();
				tv_projectName_s.setText(project_name_s);

				project_no_small = Project_Serial_Small.get(position)
						.toString();

				url_RD = yuming + url_RD_basic + project_no_small;
				System.out.println(url_RD);

				// 获取部门
				Dept_Name.clear();
				getRepariDept();

			}
		});

		// Once a subcategory has been chosen but the department list is still empty, a press does
		// nothing and shows no message.
		btn_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String project_big = tv_projectName.getText().toString();
				String project_small = tv_projectName_s.getText().toString();
				project_name = project_big + "/" + project_small;
				// An empty subcategory label is refused, and nothing is sent until the
				// department lookup has filled the list.
				if (project_small.equals("")) {
					Toast.makeText(SSPProjectListActivity.this, "请选择小项",
							Toast.LENGTH_SHORT).show();
				} else if (!Dept_Name.isEmpty()) {
					Intent intent = new Intent("PROJECT_ACTION");
					intent.putExtra("project_name", project_name);
					intent.putExtra("project_no_small", project_no_small);
					intent.putExtra("Dept_Name", Dept_Name.get(0));
					sendBroadcast(intent);
					finish();
				}

			}
		});
	}

	private void getRepariDept() {
		new Thread(new Runnable() {
			public void run() {
				if (isOpenNetwork()) {
					GetJsonObjectRD();// 获取网络数据，解析json
					Message msg = new Message();
					msg.obj = "done3";
					myHandler.sendMessage(msg);// 发送消息
				}
			}
		}).start();
	}

	// 服务器通讯
	private void GetJsonObject() {
		// Appends to the category lists instead of replacing them, so calling it twice would list
		// every category twice.
		HttpClient client = new DefaultHttpClient();
		StringBuilder builder = new StringBuilder();
		HttpGet request = new HttpGet(url);
		// 向服务器发送请求，并反馈信息。
		// 追加字符串，查看json字符串最后生成的样子

		try {
			HttpResponse response = client.execute(request);
			BufferedReader buffer = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			// Lines are joined with no separator; JSON parsing does not depend on line breaks.
			String s = buffer.readLine();
			while (s != null) {
				builder.append(s);
				s = buffer.readLine();
			}

			Log.i("json_str", builder.toString());

			// Expects a JSON array of objects, each with Project_Name and Project_Serial strings.
			JSONArray jsonArrayMy = new JSONArray(builder.toString());
			for (int i = 0; i < jsonArrayMy.length(); ++i) {
				JSONObject item = jsonArrayMy.getJSONObject(i);
				Project_Name.add(item.getString("Project_Name"));
				Project_Serial.add(item.getString("Project_Serial"));

				System.out.println(Project_Name.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 服务器通讯 获取项目小类数据
	private void GetJsonObjectDish() {
		// The URL is captured up front so the result can be matched against url_dish later, after
		// the user may have picked another category.
		final String requestUrl = url_dish;
		final ArrayList<String> names = new ArrayList<String>();
		final ArrayList<String> serials = new ArrayList<String>();
		HttpClient client = new DefaultHttpClient();
		StringBuilder builder = new StringBuilder();
		HttpGet request = new HttpGet(requestUrl);
		// 向服务器发送请求，并反馈信息。
		// 追加字符串，查看json字符串最后生成的样子

		try {
			HttpResponse response = client.execute(request);
			BufferedReader buffer = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			String s = buffer.readLine();
			while (s != null) {
				builder.append(s);
				s = buffer.readLine();
			}

			Log.i("json_str", builder.toString());

			JSONArray jsonArrayMy = new JSONArray(builder.toString());
			for (int i = 0; i < jsonArrayMy.length(); ++i) {
				JSONObject item = jsonArrayMy.getJSONObject(i);
				names.add(item.getString("Project_Name"));
				serials.add(item.getString("Project_Serial"));

				System.out.println(names.get(i));
			}
		} catch (Exception e) {
			// A failed request or parse still posts whatever was parsed, so the lists may come out
			// empty or partial.
			e.printStackTrace();
		}
		// Posted before ProjectList_Small sends "done2", so this assignment always runs before
		// runnable2 reads the lists.
		myHandler.post(new Runnable() {
			public void run() {
				// Example: the user taps category A, then B; A's answer arrives with a URL ending
				// in A's serial while url_dish ends in B's, so it is discarded.
				if (requestUrl.equals(url_dish)) {
					Project_Name_Small = names;
					Project_Serial_Small = serials;
				}
			}
		});
	}

	// 去寻找班组
	private void GetJsonObjectRD() {
		// Captured for the same staleness check as in GetJsonObjectDish, this time against url_RD.
		final String rdUrl = url_RD;
		final ArrayList<String> deptNames = new ArrayList<String>();
		HttpClient client = new DefaultHttpClient();
		StringBuilder builder = new StringBuilder();
		HttpGet request = new HttpGet(rdUrl);
		// 向服务器发送请求，并反馈信息。
		// 追加字符串，查看json字符串最后生成的样子

		try {
			HttpResponse response = client.execute(request);
			BufferedReader buffer = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			String s = buffer.readLine();
			while (s != null) {
				builder.append(s);
				s = buffer.readLine();
			}

			Log.i("json_str", builder.toString());

			// Expects a single JSON object; only its "name" field is kept.
			JSONObject jsonObject = new JSONObject(builder.toString());
			deptNames.add(jsonObject.getString("name"));
			System.out.println((deptNames.get(0)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		myHandler.post(new Runnable() {
			public void run() {
				// A stale answer leaves Dept_Name as cleared by the newer tap, so runnable3 for
				// the old request shows the failure toast and does not send the old department.
				if (rdUrl.equals(url_RD)) {
					Dept_Name = deptNames;
				}
			}
		});
	}

	/**
	 * Returns false when there is no active network at all; otherwise it returns whether that
	 * network reports itself available.
	 */
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}

	/**
	 * Caches the two views of a left-pane row so getView skips findViewById on recycled rows.
	 */
	class ViewHolder {
		TextView tv_title;
		ImageView iv_line;
	}

	// 大类
	private class mAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// projectTypeData is assigned in runnable1 before this adapter is created, so it is
			// non-null here.
			return projectTypeData.size();
		}

		@Override
		public Object getItem(int position) {
			// Both getItem and getItemId return the position itself; the row data is read straight
			// from projectTypeData.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// Rows are inflated only when the list has none to recycle; a recycled row brings its
			// holder with it through the view tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.arealist_left, null);
				holder = new ViewHolder();
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_item);
				holder.iv_line = (ImageView) convertView
						.findViewById(R.id.img_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_title.setText(projectTypeData.get(position)
					.get("Project_Name").toString());

			// Every row resets both the background and the line, because a recycled row may still
			// carry the previous highlight.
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
	 * Caches the single label of a right-pane row.
	 */
	class Holder {
		TextView tv_name;

	}

	// 小类
	private class UpAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// projectData is assigned just before this adapter is created.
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.listview2_item, null);
				holder = new Holder();

				holder.tv_name = (TextView) convertView
						.findViewById(R.id.list_contect1);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Reads the Project_Name_Small key that CongFuWuQiDuQuDish stores in each row map.
			holder.tv_name.setText(projectData.get(position)
					.get("Project_Name_Small").toString());
			System.out.println(projectData.get(position)
					.get("Project_Name_Small").toString());
			return convertView;
		}
	}

}
