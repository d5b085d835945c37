/*
 * Shows the workers of one service category and lets the user dispatch a repair record to one or
 * more of them, each with an optional minute estimate. A background thread fetches the worker list
 * into workers and signals myHandler with "done". On the main thread the adapter is then built,
 * which sizes the shared checks and times arrays to the list. Row checkboxes write into checks and
 * times and toggle the title-bar OK button. OK shows a confirmation whose positive button starts
 * wg_submit, the static msg carries the server reply back, and "done2" lets runnable2 decide
 * between finishing and staying.
 */
package com.bravara.main.pingtai.wxfw.wxsl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.bean.RSP_Worker;
import com.bravara.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 派工
 */
public class WXFW_Accept_Detail_PG extends Activity {

	private ListView lv_left;
	private ImageView iv_back; // 标题栏返回
	private TextView pingtai_wxfw_accept_detail_pg_ok; // 标题栏确定

	/**
	 * Filled once by GetJsonObject on a worker thread; its order fixes the indexes used by checks,
	 * times and the list rows.
	 */
	private ArrayList<RSP_Worker> workers = new ArrayList<RSP_Worker>();
	/**
	 * Created only after the list has loaded, so checks and times stay null until then.
	 */
	private mAdapter mAdapter_2;

	private SharedPreferences sp;
	private String UserName; // 用户名
	private String AcceptDept; // 服务大类编号
	private String InfoID; // 报修记录编号

	private String yuming;// 域名地址
	private String url; // 工人地址
	/**
	 * Joined with the category number in initArgs, e.g. category 12 gives a path ending in
	 * getRepair_Dept_Worker/12.
	 */
	private String url_basic = "/rspwcf/RspService/getRepair_Dept_Worker/";

	private String urlpg;// 派工提交地址
	private String urlpg_basic = "/rspwcf/RspService/Repair_SlPg";

	/**
	 * Allocated together with times in the mAdapter constructor, one slot per worker, so an index
	 * into either array is a row position.
	 */
	private boolean[] checks; // 设置选项选中状态，索引顺序与listview中项目顺序一致
	/**
	 * An empty string means no estimate was entered; wg_submit turns it into "0" before sending
	 * and keeps that value in the array.
	 */
	private String times[]; // 用来存放预估工时

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_wxfw_accept_detail_pg);

		lv_left = (ListView) findViewById(R.id.pingtai_wxfw_accept_detail_pg_listview);
		iv_back = (ImageView) findViewById(R.id.pingtai_wxfw_accept_detail_pg_back);
		pingtai_wxfw_accept_detail_pg_ok = (TextView) findViewById(R.id.pingtai_wxfw_accept_detail_pg_ok);

		// initArgs must run first because AreaList_Big reads url, which is only built there;
		// AreaList_Big returns at once since loading happens on its own thread.
		initArgs();
		AreaList_Big();
		addlistener();
	}

	/**
	 * 初始化参数
	 */
	private void initArgs() {
		sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		UserName = sp.getString("UserName", "");

		AcceptDept = getIntent().getStringExtra("AcceptDept"); // 接收Activity传递的服务大类编号
		InfoID = getIntent().getStringExtra("InfoID"); // 接收activity的传递的报修编号

		yuming = "http://service.example";
		// Without an AcceptDept extra, string concatenation appends the text null to the path.
		url = yuming + url_basic + AcceptDept;
		urlpg = yuming + urlpg_basic;
	}

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage and the
	 * runnables it posts to the same queue run where views may be touched.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj.equals("done")) { // 加载工人列表完成
				myHandler.post(runnable1);

			}
			if (msg.obj.equals("done2")) { // 派工反馈回来了
				myHandler.post(runnable2);
			}
		}
	};

	Runnable runnable1 = new Runnable() {
		@Override
		public void run() {
			// A new adapter resets every check and estimate, since its constructor reallocates
			// checks and times.
			mAdapter_2 = new mAdapter();
			lv_left.setAdapter(mAdapter_2);
		}
	};

	Runnable runnable2 = new Runnable() {
		@Override
		public void run() {
			// The server reply is compared with its JSON quotes kept, so only the exact body "ok"
			// in double quotes counts as success.
			if (msg.equals("\"ok\"")) { // 只有当提交处理成功才结束本页面
				Toast.makeText(getApplicationContext(), "派工成功", Toast.LENGTH_SHORT).show();
				WXFW_Accept_Detail_PG.this.finish();
			} else {
				Toast.makeText(getApplicationContext(), "派工失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	//反馈回来的信息
	private static String msg = "";

	// 读取工人数据
	public void AreaList_Big() {
		// Network and JSON work stay off the main thread; when no network is available no message
		// is sent, so no adapter is ever set and the list stays empty.
		new Thread(new Runnable() {
			public void run() {
				if (isOpenNetwork()) {
					GetJsonObject();
					// Sent even when GetJsonObject caught an error, so the adapter is built from
					// however many workers were added before it.
					Message msg = new Message();
					msg.obj = "done";
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	private void addlistener() {
		// 标题栏返回按钮，点击返回前一页面
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				WXFW_Accept_Detail_PG.this.finish();
			}
		});

		//确定派工,跳出提示窗口，确定派工之后将所选工人信息以及预估工时反馈给后台服务器
		pingtai_wxfw_accept_detail_pg_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Builds the confirmation text; for a worker A with 30 entered and a worker B with
				// none it grows to 【A30min】、【B】、 and the step below drops the trailing separator.
				String pgs = "";
				for (int i = 0; i < checks.length; i++) {
					if (checks[i]) {
						pgs += "【";
						pgs += workers.get(i).getWorke_Name(); //选中工人的名字
						if (!times[i].equals("")) { //要是没有填写预估工时就只显示工人的名字，不然还要显示预估工时
							pgs += times[i] + "min";
						}
						pgs += "】、";
					}

				}
				// lastIndexOf finds the separator after the final bracket, so only that one is
				// cut.
				pgs = pgs.substring(0, pgs.lastIndexOf("、"));

				AlertDialog.Builder builder = new AlertDialog.Builder(WXFW_Accept_Detail_PG.this);
				builder.setMessage("确定要指派" + pgs + "吗？");

				builder.setTitle("派工确认");
				builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The submit thread is started before the dialog closes; its result
						// arrives later through myHandler.
						wg_submit();
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();

			}
		});

	}

	/**
	 * 提交
	 */
	private void wg_submit() {

		// 派工之前判断时间是否为空，为空则赋值为0
		new Thread(new Runnable() {
			@SuppressWarnings("static-access")
			public void run() {
				// postData sets msg only on a 200 reply, so clearing it here makes a failed or
				// non-200 request reach runnable2 as an empty reply.
				msg = ""; // 上一次派工的反馈不能算作这一次的
				// 将多个人的派工信息存储到一个列表中
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				// One map per checked worker, in list order, each carrying the record number,
				// user, worker id and name, and the estimate.
				for (int i = 0; i < checks.length; i++) {
					if (checks[i]) {
						Map<String, String> map = new LinkedHashMap<String, String>();
						map.put("InfoID", InfoID); //报修记录编号
						map.put("UserName", UserName); //用户名
						map.put("Worker_ID", workers.get(i).getWorker_ID()); //工人ID
						map.put("Worker_Name", workers.get(i).getWorke_Name()); //工人姓名
						//给工时赋值
						if(times[i]==null||times[i].equals("")){
							times[i]="0";
						}
						map.put("yjwgsj", times[i]);
						list.add(map);
					}
				}

				try {
					// 新建一个JSONArray对象，将多个人的派工信息转换成JSONArray
					JSONArray jsonArray = new JSONArray(list);
					System.out.println("派工传递的参数："+jsonArray);
					// The result is ignored here; the outcome reaches the UI only through the
					// static msg, which is cleared above for each submission.
					postData(urlpg, jsonArray);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent even when the JSON step or the POST fails, so runnable2 then judges the
				// empty msg.
				Message msg = new Message();
				msg.obj = "done2";
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Static so it needs no instance; it writes the shared static msg as well as returning the
	 * body, and returns null when the status is not 200 or the request throws, leaving msg
	 * untouched in those cases.
	 */
	public static String postData(String posturl, JSONArray jsonArray) {
		String strResult = null;
		try {
			HttpParams parms = new BasicHttpParams();
			parms.setParameter("charset", "UTF-8");// 设置请求参数的Charset =UTF-8
			DefaultHttpClient httpclient = new DefaultHttpClient(parms);
			HttpPost httppost = new HttpPost(posturl);
			
			System.out.println(posturl);
			httppost.addHeader("Content-Type", "application/json;charset=utf-8");
			Log.i("lifeweeker", "");
			StringEntity s = new StringEntity(jsonArray.toString(), "UTF-8");
			s.setContentType("application/json"); // 设置请求参数为Json
			httppost.setEntity(s);
			HttpResponse response = httpclient.execute(httppost);
			// Only a 200 reply is read; any other status leaves strResult null.
			if (response.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(response.getEntity());
				System.out.println(strResult);
				msg=strResult;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return strResult;
	}

	//从服务器端获取数据
	private void GetJsonObject() {
		// Reads the whole body line by line into one string; line breaks are not kept.
		HttpClient client = new DefaultHttpClient();
		StringBuilder builder = new StringBuilder();
		HttpGet get = new HttpGet(url);
		
		System.out.println("加载工人列表的地址："+url);
		try {
			HttpResponse response = client.execute(get);
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			String s = reader.readLine();
			while (s != null) {
				builder.append(s);
				s = reader.readLine();
			}
			Log.i("json_str", builder.toString());
			// 要是获取到的数据不是json,下面代码会抛出异常
			JSONArray jsonArray = new JSONArray(builder.toString());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i); // 遍历数组
				RSP_Worker worker = new RSP_Worker();
				worker.setWorker_ID(StringUtils.avoidJsonNotContainArg(jsonObject, "Worker_ID"));
				worker.setWorke_Name(StringUtils.avoidJsonNotContainArg(jsonObject, "Worke_Name"));
				worker.setWork_Type(StringUtils.avoidJsonNotContainArg(jsonObject, "Work_Type"));
				worker.setWorker_State(StringUtils.avoidJsonNotContainArg(jsonObject, "Worker_State"));
				worker.setRepair_Progress(StringUtils.avoidJsonNotContainArg(jsonObject, "Repair_Progress"));
				// Job time starts empty for every worker; estimates are held in times, not in the
				// worker.
				worker.setJob_time("");
				workers.add(worker);
			}
		} catch (Exception e) {
			// Any failure, including a body that is not an array, ends the load and keeps the
			// workers added before it.
			e.printStackTrace(); // 出现异常，可能由于所选服务大类暂时无工人数据返回空值或者获取到的数据根本不是json
		}
	}

	/**
	 * 检查网络连接
	 */
	private boolean isOpenNetwork() {
		// Returns false when there is no active network; otherwise it reports whether that network
		// is available.
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;

	}

	/**
	 * Binds each worker to a row and owns the selection state: checks and times are indexed by row
	 * position, and every checkbox change also updates the OK button.
	 */
	private class mAdapter extends BaseAdapter {

		public mAdapter() {
			super();
			/**
			 * 设置选项选中状态，索引顺序与listview中项目顺序一致,预估工时表示为空串
			 */
			checks = new boolean[workers.size()];
			times = new String[workers.size()];
			for (int i = 0; i < times.length; i++) {
				times[i] = "";
			}

		}

		@Override
		public int getCount() {
			return workers.size();
		}

		@Override
		public RSP_Worker getItem(int position) {
			return workers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder h;
			final int pos = position;
			// Rows are recycled: a view is inflated only when none is passed in, and its child
			// views are cached in a ViewHolder tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.pingtai_wxfw_accept_detail_pg_item, null);
				h = new ViewHolder();
				h.cb_pick = (CheckBox) convertView.findViewById(R.id.pingtai_wxfw_accept_detail_pg_item_pick);
				h.tv_type = (TextView) convertView.findViewById(R.id.pingtai_wxfw_accept_detail_pg_item_jobtype);
				h.et_time = (EditText) convertView.findViewById(R.id.pingtai_wxfw_accept_detail_pg_item_time);
				h.pb_bar = (ProgressBar) convertView.findViewById(R.id.pingtai_wxfw_accept_detail_pg_item_progress);
				h.tv_status = (TextView) convertView.findViewById(R.id.pingtai_wxfw_accept_detail_pg_item_status);
				convertView.setTag(h);
			} else {
				h = (ViewHolder) convertView.getTag();
			}
			h.cb_pick.setText(getItem(pos).getWorke_Name()); // 工人名称
			h.tv_type.setText(getItem(pos).getWork_Type()); // 职位
			h.tv_status.setText(getItem(pos).getWorker_State()); // 状态
			// The state text 忙碌 is shown red; any other value, null included, is shown green.
			if (getItem(pos).getWorker_State() != null && getItem(pos).getWorker_State().equals("忙碌")) {
				h.tv_status.setTextColor(Color.RED);
			} else {
				h.tv_status.setTextColor(Color.GREEN);
			}
			
			//设置进度条展示
			String progress=getItem(pos).getRepair_Progress();
			
			System.out.println("进度条的值："+progress);
			if(progress!=null&&!progress.equals("")){
				// The progress string is read as a fraction, e.g. 0.35 becomes 35 on the bar; an
				// empty or null value leaves the bar unchanged.
				Double percent=Double.parseDouble(progress)*100;
				h.pb_bar.setProgress(percent.intValue());
			}
			

			// 设置勾选状态,监听选择了那些个条目
			h.cb_pick.setOnCheckedChangeListener(null);
			// The listener was removed before restoring the state because a recycled view still
			// carries the listener of its former position, which would otherwise write that old
			// position's checks entry and could open its dialog.
			h.cb_pick.setChecked(checks[pos]);
			h.cb_pick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean checked) {
					// pos is final and captured, so the change lands on this row's worker.
					checks[pos] = checked;
					if (checked) { // 勾选

						// 添加对话框，输入预估工时
						if (times[pos] == null || times[pos].equals("")) {
							 // The estimate dialog opens only when this worker has no estimate
							 // yet; it has only a positive button, so dismissing it keeps the
							 // worker checked with an empty estimate.
							 final EditText editText = new EditText(WXFW_Accept_Detail_PG.this);
							 editText.setInputType(InputType.TYPE_CLASS_NUMBER);
							 editText.setBackgroundResource(R.drawable.shape_search);
							 editText.setHint("如果不能预估工时，可以不输入");
							 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							 lp.setMargins(10, 10, 10, 10);
							 editText.setLayoutParams(lp);
							
							 AlertDialog.Builder builder=new AlertDialog.Builder(WXFW_Accept_Detail_PG.this);
								builder.setTitle("请预估【"+getItem(pos).getWorke_Name()+"】完工所需工时，单位(min)")
								.setView(editText)
								.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Stored as typed; the number input type limits it to
										// digits, and an empty entry counts as no estimate.
										times[pos] = editText.getText().toString();
									}
								}).show();
						}

					} else {
						// Unchecking clears the estimate, so checking the same worker again opens
						// the dialog anew.
						if (!times[pos].equals("")) {
							times[pos] = "";
						}
					}

					// Scans for any checked worker: the OK button is shown when one is found and
					// hidden when none is, e.g. unchecking the last checked worker hides it.
					int index = -1;
					for (int i = 0; i < checks.length; i++) {
						if (checks[i]) {
							index = i;
							// 只要有一个被选中，就把确定按钮显示
							pingtai_wxfw_accept_detail_pg_ok.setVisibility(View.VISIBLE);
							break;
						}
					}

					if (index < 0) {
						pingtai_wxfw_accept_detail_pg_ok.setVisibility(View.GONE);
					}

				}
			});

			// The state was already set before the listener above, so this does not fire it.
			h.cb_pick.setChecked(checks[pos]); // 初始化CheckBox选中状态，若不加，当拉动滚动条，listV重新调用getView时，重用的view对象因为无法记忆CheckBox到底是否选中而使状态重置
			
			// Shows the estimate stored for this position, empty when none was entered.
			h.et_time.setText(times[pos]);
			
			return convertView;
		}

	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		CheckBox cb_pick; //工人选择状态
		EditText et_time; //预估工时
		ProgressBar pb_bar; //显示工人处理维修的进度
		TextView tv_status; //工人状态
		TextView tv_type; //工人的岗位，比如维修
		
	}

}
