/*
 * Lets the user pick a department in a left list and a person from that department in a right
 * list, then either return that choice to the caller or post a 转单 request for InfoID. On start a
 * background thread downloads the departments into parallel lists. myHandler then fills the left
 * list on the main thread, selects the first department and fetches its people for the right list,
 * and each department tap repeats that people fetch. Tapping a person ends the screen with the
 * choice as its result. The confirm button posts the choice, BuserName and a required reason as
 * JSON, and the reply comes back through the static msg field.
 */
package com.bravara.main.pingtai.wxfw.wxsl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class WXFW_Accept_Detail_ZD_Select extends Activity {
	
	ListView lv_left;
	ListView lv_right;
	/**
	 * Rows for the left list, one map per department with keys Dept_Name, Dept_Serial and Dept_No,
	 * rebuilt from the Dept_* lists by CongFuWuQiDuQu.
	 */
	private List<Map<String, Object>> deptData;
	/**
	 * Rows for the right list, one map per person, rebuilt from the Person_* lists by
	 * CongFuWuQiDuQuDish.
	 */
	private List<Map<String, Object>> personData;
	private UpAdapter upAdapter;
	private mAdapter mAdapter;
	/**
	 * Serial of the department currently selected; set by the first-department auto-select and by
	 * each left-list tap, and sent by the confirm button.
	 */
	private String dept_serial;
	/**
	 * Mobile of the tapped person; stays null until a person row is tapped.
	 */
	private String person_mobile;
	private SharedPreferences sp;
	private String BuserName;
	private String InfoID;
	private TextView tv_deptName;
	private TextView tv_personName;
	private Button btn_confirm;
	private EditText et_zdyy;
	private ImageView iv_back;
	
	/**
	 * Parallel lists where index i of each one describes the same department. They are filled on
	 * the download thread and never cleared, so they only grow.
	 */
	private ArrayList<String> Dept_Name = new ArrayList<String>();
	private ArrayList<String> Dept_Serial = new ArrayList<String>();
	private ArrayList<String> Dept_No = new ArrayList<String>();
	/**
	 * Parallel lists for the people of the selected department; the main thread replaces their
	 * contents as a whole.
	 */
	private ArrayList<String> Person_ID = new ArrayList<String>();
	private ArrayList<String> Person_Name = new ArrayList<String>();
	private ArrayList<String> Person_Mobile = new ArrayList<String>();
	
	
	private String url;
	private String url_basic = "/rspwcf/RspService/getRepair_Dept/abc";
	
	/**
	 * People URL, made by appending a department serial to url_dish_basic, e.g. serial 12 gives
	 * yuming + url_dish_basic + "12". GetJsonObjectDish also compares it to drop replies for a
	 * department no longer selected.
	 */
	private String url_dish;
	private String url_dish_basic = "/rspwcf/RspService/getRepair_Dept_Personbydept/";
	
	private String urlzd;
	private String urlzd_basic = "/rspwcf/RspService/sl";
	
	/**
	 * Body of the last 200 reply from postData, shared by all instances because it is static;
	 * runnable3 reads it. The local Message variables named msg in this class shadow it.
	 */
	private static String msg = "";

	private String area_name;

	private String yuming;
	
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_wxfw_accept_detail_zd_select);
		BuserName = getIntent().getStringExtra("BuserName");
		InfoID = getIntent().getStringExtra("InfoID");
		
		// The three endpoints all hang off this base.
		yuming = "http://service.example";
		url = yuming + url_basic;
		url_dish = yuming + url_dish_basic;
		urlzd = yuming + urlzd_basic;
		// The fetch starts before the views are looked up. Its result is handled by a message that
		// the main thread only processes after onCreate returns, so lv_left and tv_deptName are
		// set by then.
		DeptList();
		setupView();
		addlistener();
	}
	
	// 框架列表
	public void DeptList() {
		new Thread(new Runnable() {
			public void run() {
				// With no usable network nothing is sent, so the left list never gets an adapter.
				if (isOpenNetwork()) {
				    GetJsonObject();
					
					// Sent even when the download or parsing failed; runnable1 then shows whatever
					// entries were parsed, possibly none.
					Message msg = new Message();
					msg.obj = "done";
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	// 加载列表
	private void GetJsonObject() {
		HttpClient client = new DefaultHttpClient();
		StringBuilder builder = new StringBuilder();
		HttpGet get = new HttpGet(url);
		try {
			HttpResponse response = client.execute(get);
			// The body is joined line by line without separators, then parsed as a JSON array of
			// department objects.
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			String s = reader.readLine();
			while (s != null) {
				builder.append(s);
				s = reader.readLine();
			}
			Log.i("json_str", builder.toString());
			JSONArray jsonArray = new JSONArray(builder.toString());
			// getString throws when an object lacks one of the keys, which ends the loop but keeps
			// the entries already appended.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Dept_Name.add(jsonObject.getString("Dept_Name"));
				Dept_Serial.add(jsonObject.getString("Dept_Serial"));
				Dept_No.add(jsonObject.getString("Dept_No"));
				System.out.println(Dept_Name.get(i));
			}
		} catch (Exception e) {
			// Network and JSON errors are only printed; DeptList still reports done.
			e.printStackTrace();
		}
	}
	
	public void PersonList() {
		new Thread(new Runnable() {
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
			
	private void GetJsonObjectDish() {
		// Snapshot of the URL when the fetch starts; the main thread compares it again to tell
		// whether the user has switched departments meanwhile.
		final String requestUrl = url_dish;
		// Results go into these local lists first, so the shared Person_* lists are written only
		// on the main thread.
		final ArrayList<String> ids = new ArrayList<String>();
		final ArrayList<String> names = new ArrayList<String>();
		final ArrayList<String> mobiles = new ArrayList<String>();
		HttpClient client = new DefaultHttpClient();
		StringBuilder builder = new StringBuilder();
		HttpGet get = new HttpGet(requestUrl);
		try {
			HttpResponse response = client.execute(get);
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			String s = reader.readLine();
			while (s != null) {
				builder.append(s);
				s = reader.readLine();
			}
			Log.i("json_str", builder.toString());
			JSONArray jsonArray = new JSONArray(builder.toString());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ids.add(jsonObject.getString("Person_ID"));
				names.add(jsonObject.getString("Person_Name"));
				mobiles.add(jsonObject.getString("Person_Mobile"));
				System.out.println(ids.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The people are copied into the lists on the main thread, and only if no other department
		// has been chosen since this fetch started.
		myHandler.post(new Runnable() {
			// This runnable is queued before PersonList sends done2, and handleMessage only posts
			// runnable2 after that, so the copy lands before runnable2 rebuilds personData.
			public void run() {
				if (requestUrl.equals(url_dish)) {
					Person_ID.clear();
					Person_Name.clear();
					Person_Mobile.clear();
					Person_ID.addAll(ids);
					Person_Name.addAll(names);
					Person_Mobile.addAll(mobiles);
				}
			}
		});
	}	
		
	/**
	 * Created in a field initializer on the main thread, so it runs on the main looper. Each
	 * message only posts the matching runnable, one more hop through the queue. obj must be one of
	 * the three strings the worker threads set.
	 */
	private Handler myHandler = new Handler() {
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
	 * Builds the left list from the downloaded departments, then selects the first one and starts
	 * fetching its people. For example, a first serial of 7 makes url_dish end in 7.
	 */
	Runnable runnable1 = new Runnable() {
		public void run() {
			deptData = CongFuWuQiDuQu();
			mAdapter = new mAdapter();
			lv_left.setAdapter(mAdapter);
			lv_left.setDividerHeight(0);
			// nothing loaded, no first department to select
			if (Dept_Name.isEmpty()) {
				return;
			}
			tv_deptName.setText((Dept_Name.get(0)).toString());
			dept_serial = (Dept_Serial.get(0)).toString();
			url_dish = yuming + url_dish_basic + dept_serial;
			PersonList();
		}
	};

	/**
	 * Rebuilds the right list from the Person_* lists. An empty list gives an empty view, which
	 * the department tap relies on to clear the list at once.
	 */
	Runnable runnable2 = new Runnable() {
		public void run() {
			personData = CongFuWuQiDuQuDish();
			upAdapter = new UpAdapter();
			lv_right.setAdapter(upAdapter);
			lv_right.setDividerHeight(0);
		}
	};
	
	Runnable runnable3 = new Runnable(){
		public void run() {
			// Success only when the reply body is exactly the JSON string literal ok, quotes
			// included. An empty msg, left by a failed or non-200 post, shows the failure toast.
			if(msg.equals("\"ok\"")){
				Toast.makeText(getApplicationContext(),"转单成功",Toast.LENGTH_SHORT).show();
				// On success this opens PT_WXFW_WXSL for the same InfoID and closes this screen.
				Intent intent=new Intent(WXFW_Accept_Detail_ZD_Select.this,PT_WXFW_WXSL.class);
				intent.putExtra("InfoID", InfoID);
				startActivity(intent);
				WXFW_Accept_Detail_ZD_Select.this.finish();				
			}
			else{
				Toast.makeText(getApplicationContext(),"转单失败",Toast.LENGTH_SHORT).show();
			}
		}
	};

	// 适配list_left
	private class mAdapter extends BaseAdapter {

		/**
		 * Reads deptData, so deptData must be set before this adapter is attached, as runnable1
		 * does.
		 */
		public int getCount() {
			return deptData.size();
		}

		/**
		 * Returns the position, not the row map; the click handlers look data up by index in the
		 * parallel lists instead.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no view is offered for reuse, and its child views are
			// cached in a ViewHolder tag.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				convertView = inflater.inflate(R.layout.arealist_left, null);
				holder = new ViewHolder();
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_item);
				holder.iv_line = (ImageView) convertView.findViewById(R.id.img_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_title.setText(deptData.get(position).get("Dept_Name").toString());

			// Row 0 is drawn highlighted to match the first department that runnable1 selects.
			if (position == 0) {
				holder.tv_title.setBackgroundColor(Color.WHITE);
				holder.iv_line.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

	}

	// 适配第二个
	private class UpAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return personData.size();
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
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				convertView = inflater.inflate(R.layout.listview2_item, null);
				holder = new Holder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.list_contect1);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// personData must hold Person_Name for every row; CongFuWuQiDuQuDish always puts that
			// key.
			holder.tv_name.setText(personData.get(position).get("Person_Name").toString());
			System.out.println(personData.get(position).get("Person_Name").toString());
			return convertView;
		}
	}

	// 大范围list赋值
	private List<Map<String, Object>> CongFuWuQiDuQu() {
		// Zips the parallel department lists into one map per index, taking the count from
		// Dept_No.
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < Dept_No.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("Dept_Name", Dept_Name.get(i));
			map.put("Dept_Serial", Dept_Serial.get(i));
			map.put("Dept_No", Dept_No.get(i));
			listItem.add(map);
		}
		return listItem;
	}
	
	// 小范围list赋值
	private List<Map<String, Object>> CongFuWuQiDuQuDish() {
		// Same as for departments, taking the count from Person_Mobile; called on the main thread
		// after the lists are replaced.
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < Person_Mobile.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("Person_Mobile", Person_Mobile.get(i));
			map.put("Person_ID", Person_ID.get(i));
			map.put("Person_Name", Person_Name.get(i));
			listItem.add(map);
		}
		return listItem;
	}

	// 初始化控件
	private void setupView() {
		// Must run before addlistener, which attaches listeners to these views.
		lv_left = (ListView) findViewById(R.id.pingtai_wxfw_accept_detail_zd_left);
		lv_right = (ListView) findViewById(R.id.pingtai_wxfw_accept_detail_zd_right);
		tv_deptName = (TextView) this.findViewById(R.id.pingtai_wxfw_accept_detail_zd_name);
		tv_personName = (TextView) this.findViewById(R.id.pingtai_wxfw_accept_detail_zd_name_s);
		btn_confirm = (Button) this.findViewById(R.id.pingtai_wxfw_accept_detail_zd_confirm);
		et_zdyy = (EditText) this.findViewById(R.id.pingtai_wxfw_accept_detail_zd_zdyy);
		iv_back = (ImageView) this.findViewById(R.id.pingtai_wxfw_accept_detail_zd_select_back);
	}

	class ViewHolder {
		TextView tv_title;
		ImageView iv_line;
	}

	class Holder {
		TextView tv_name;

	}

	// 各种监听
	private void addlistener() {
		// The back arrow closes the screen without setting a result.
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WXFW_Accept_Detail_ZD_Select.this.finish();
			}
		});

		// 大范围条目点击监听器
		lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// arg2 is the tapped position and arg1 its row view. The chosen person is cleared
			// because it belonged to the previous department.
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				tv_personName.setText("");
				// Highlights the tapped row and resets every other child to transparent with its
				// line hidden; getChildCount covers only rows currently on screen.
				for (int i = 0; i < lv_left.getChildCount(); i++) {
					if (i == arg2) {
						TextView tv_title = (TextView) arg1.findViewById(R.id.tv_item);
						ImageView iv_line = (ImageView) arg1.findViewById(R.id.img_line);
						iv_line.setVisibility(View.VISIBLE);
						tv_title.setBackgroundColor(Color.WHITE);
					} else {
						TextView tv_title = (TextView) lv_left.getChildAt(i).findViewById(R.id.tv_item);
						ImageView iv_line = (ImageView) lv_left.getChildAt(i).findViewById(R.id.img_line);
						tv_title.setBackgroundColor(0x00000000);
						iv_line.setVisibility(View.GONE);
					}
				}
				String ID_Type = Dept_Serial.get(arg2);
				tv_deptName.setText((Dept_Name.get(arg2)).toString());
				dept_serial = (Dept_Serial.get(arg2)).toString();
				// Changing url_dish also makes any people fetch still running for the previous
				// department discard its result.
				url_dish = yuming + url_dish_basic+ ID_Type;
				
				// The lists are emptied and runnable2 runs directly on this main thread, so the
				// right list clears at once while the new fetch runs.
				Person_ID.clear();
				Person_Name.clear();
				Person_Mobile.clear();
				runnable2.run();
				PersonList();
			}
		});
		
		// 小范围条目点击监听器
		lv_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				
				// arg2 indexes the Person_* lists directly, which matches the rows because
				// personData was built from them in the same order.
				String person_name = Person_Name.get(arg2).toString();
				tv_personName.setText(person_name);
				person_mobile = (Person_Mobile.get(arg2)).toString();
				String dept_name = tv_deptName.getText().toString();
				
				Bundle bundle = new Bundle();
				bundle.putString("Dept_Name", dept_name);
				bundle.putString("Dept_Person", person_name);
				
				bundle.putString("Dept_Serial", dept_serial);
				bundle.putString("Person_Mobile", person_mobile);
				
				Intent intent = new Intent();
				intent.putExtra("select_result", bundle);
				// The department, person, serial and mobile go back under select_result with
				// result code 1, and the screen closes.
				WXFW_Accept_Detail_ZD_Select.this.setResult(1, intent);
				WXFW_Accept_Detail_ZD_Select.this.finish();
			}
		});
		
		// 确定按钮监听
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String dept_name = tv_deptName.getText().toString();
				final String person_name = tv_personName.getText().toString();

				final String zdyy = et_zdyy.getText().toString();
				// An empty reason only shows a toast and nothing is sent.
				if(zdyy.equals("")){
					Toast.makeText(WXFW_Accept_Detail_ZD_Select.this, "请填写转单原因，亲",Toast.LENGTH_SHORT).show();
				}else{
					// LinkedHashMap keeps the keys in insertion order. dept_serial and
					// person_mobile are read when the worker thread runs, not when the button is
					// pressed.
					final Map<String, Object> map = new LinkedHashMap<String, Object>();
					new Thread(new Runnable() {
						public void run() {
							map.put("Dept_Name", dept_name);
							map.put("Dept_Person", person_name);
							map.put("Dept_Serial", dept_serial);					
							map.put("InfoID", InfoID);
							map.put("Person_Mobile", person_mobile);
							map.put("UserName", BuserName);
							// The worker fields and the other reason fields are sent empty, and
							// sltype marks the request as 转单.
							map.put("Worker_ID", "");
							map.put("Worker_Name", "");
							map.put("bhyy", "");
							map.put("sltype", "转单");
							map.put("zdyy", zdyy);
							map.put("ztyy", "");
					
							JSONObject jsonObject = new JSONObject(map);
							System.out.println(jsonObject);
							postData(urlzd,jsonObject);

							// done3 is sent whatever postData returned; runnable3 judges success
							// from the static msg.
							Message msg = new Message();
							msg.obj = "done3";
							myHandler.sendMessage(msg);
						}
					}).start();
					}
				}
			});
	}
	
	//post数据
	public static String postData(String posturl,JSONObject jsonObject)
	{
		// Sends the JSON as a POST body and returns the reply text for a 200 status, otherwise
		// null. msg is cleared first, so any other status or a caught failure leaves it empty.
		msg = "";
		String strResult = null;
		try {			
			HttpParams parms = new BasicHttpParams();
		    parms.setParameter("charset", HTTP.UTF_8);
		    DefaultHttpClient httpclient = new DefaultHttpClient(parms);
		    
		    HttpPost httppost = new HttpPost(posturl);  
		    System.out.println(posturl);
		    httppost.addHeader("Content-Type","application/json;charset=utf-8");
		    Log.i("lifeweeker", "");
		    
		    // The JSON text is encoded as UTF-8 and labelled application/json both by the header
		    // and by the entity.
		    StringEntity s= new StringEntity(jsonObject.toString(),HTTP.UTF_8);
		    s.setContentType("application/json");	
		    httppost.setEntity(s);
		    System.out.println("vvvvvvvvvvvvvvvvvvvvvvvvvv");
		    HttpResponse response = httpclient.execute(httppost);
		    
		    System.out.println(response.getStatusLine().getReasonPhrase());
		    System.out.println(response.getStatusLine().getStatusCode());
		    // Only a 200 reply has its body read and stored in msg.
		    if(response.getStatusLine().getStatusCode() == 200)
		    {
		    	
			    strResult = EntityUtils.toString(response.getEntity());
			    System.out.println(strResult);
			    msg = strResult;
				 System.out.println(msg);
		    }		    
		} catch (ClientProtocolException e) {			
			// Protocol and I/O errors are printed and the method returns null with msg still
			// empty.
			e.printStackTrace();
		}		 	
		catch (IOException e) {			
			e.printStackTrace();
		}				
		return strResult;
	}
	
	// 判断网络连接情况处理方法
	private boolean isOpenNetwork() {
		// Returns false when there is no active network, otherwise whether that network reports
		// itself available.
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}

		return false;
	}
}
