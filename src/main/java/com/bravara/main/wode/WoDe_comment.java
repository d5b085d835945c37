/*
 * Lists the comments attached to one item and lets the user add a comment to it. onCreate takes
 * the item's InfoID from the intent and the user's MID and nickname from preferences, then starts
 * a background fetch whose JSON rows fill nine parallel lists. The worker threads touch no views:
 * they send "done2" after a fetch or "done1" after a submit to myHandler, which posts runnable2 to
 * rebuild the comment rows or runnable1 to report the submit. A reported success clears all nine
 * lists and fetches again.
 */
package com.bravara.main.wode;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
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
import org.json.JSONObject;

public class WoDe_comment extends Activity

{

	private ImageView iv_back;
	private Button btn_submit;
	private EditText et_content;
	private TextView tv_plts;
	private String MID, Nickname, type, infoID, yuming;
	private String url_basic = "/rspwcf/RspService/getCommentList/";
	private String url = "";
	private String url_submitBasic = "/rspwcf/RspService/SubmitComment";
	private String url_submit;

	// 在评论列表时，提交评论
	private static String msg = "";

	// 存储获取的json字段
	private ArrayList<String> CID = new ArrayList<String>();
	/**
	 * Like CID above, this and the lists below get one entry per comment, added together, so index
	 * i names the same comment in each.
	 */
	private ArrayList<String> CommentDes = new ArrayList<String>();
	private ArrayList<String> CommentTime = new ArrayList<String>();
	private ArrayList<String> InfoID = new ArrayList<String>();
	private ArrayList<String> State = new ArrayList<String>();
	private ArrayList<String> StatePerson = new ArrayList<String>();
	private ArrayList<String> StateTime = new ArrayList<String>();
	private ArrayList<String> UserName = new ArrayList<String>();
	private ArrayList<String> UserID = new ArrayList<String>();

	// 定义handler类对象，该对象通过线程定义的对象调用
	private Handler myHandler = new Handler() {
		// Runs on the thread that created the handler, the main thread here since it is built as
		// an instance field; posting the runnable queues it on that same thread.
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.obj.equals("done1")) {
				myHandler.post(runnable1);
			}
			if (msg.obj.equals("done2")) {
				myHandler.post(runnable2);
			}
		};
	};
	Runnable runnable2 = new Runnable() {
		public void run() {
			// With no comments nothing changes, so the no-comment hint stays visible and any
			// earlier rows remain.
			if (CommentDes.size() != 0) {
				// 有评论时隐藏提示没有评论的Textview
				tv_plts.setVisibility(View.GONE);

				// 设置评论列表布局
				LinearLayout llLayout = (LinearLayout) findViewById(R.id.wode_baoxiu_detail_pllb);
				llLayout.removeAllViews();
				for (int i = 0; i < CommentDes.size(); i++) {
					TextView tv_time = new TextView(getApplicationContext());
					tv_time.setText(UserName.get(i) + " 发表于 "
							+ CommentTime.get(i));
					tv_time.setTextColor(Color.BLACK);

					TextView tv_content = new TextView(getApplicationContext());
					tv_content.setText(CommentDes.get(i));
					tv_content.setTextColor(Color.BLACK);
					// Each comment adds a header line and a body line; the rows of an earlier
					// fetch were removed above.
					llLayout.addView(tv_time);
					llLayout.addView(tv_content);
				}
			}
		}
	};
	// 提交评论
	Runnable runnable1 = new Runnable() {
		public void run() {
			// The body must be exactly the JSON string ok, quotes included, for the submit to
			// count as accepted.
			if (msg.equals("\"ok\"")) {
				Toast.makeText(getApplicationContext(), "提交成功",
						Toast.LENGTH_SHORT).show();
				CID.clear();
				CommentDes.clear();
				CommentTime.clear();
				InfoID.clear();
				State.clear();
				StatePerson.clear();
				StateTime.clear();
				UserName.clear();
				UserID.clear();
				// The lists are emptied first because GetJsonObjectLog only appends; without the
				// clears the refetch would show every comment twice.
				getCommentList();
			} else {
				Toast.makeText(getApplicationContext(), "提交失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wode_baoxiu_comment);
		sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		MID = sp.getString("MID", "");
		Nickname = sp.getString("NickName", "");
		type = sp.getString("type", "");
		yuming = "http://service.campus.example";

		infoID = getIntent().getStringExtra("InfoID");
		System.out.println(infoID);
		url = yuming + url_basic + infoID;
		url_submit = yuming + url_submitBasic;
		System.out.println(url);
		// Calling this before setupView works because the fetch result reaches the views through
		// the main-thread handler, which runs only after onCreate has returned and the views are
		// looked up.
		getCommentList();
	    setupView();
		addListenter();
	}

	/**
	 * 提交评论数据
	 */
	public static String postData(String posturl, JSONObject jsonObject) {
		// Returns the body only for status 200 and null otherwise, including when the request
		// throws; the same body is also left in msg for runnable1.
		String strResult = null;
		msg = "";
		try
			{
			 HttpParams parms = new BasicHttpParams();
			    parms.setParameter("charset", "UTF-8");
			 DefaultHttpClient httpclient = new DefaultHttpClient(parms);
			  HttpPost httppost = new HttpPost(posturl);
			  System.out.println(posturl);
			  httppost.addHeader("Content-Type", "application/json;charset=utf-8");
			  Log.i("comment_post", "");
			  // The JSON is sent as UTF-8 text with a JSON content type; the Content-Type header
			  // added above also names the charset.
			  StringEntity s = new StringEntity(jsonObject.toString(), "UTF-8");
			  s.setContentType("application/json");
			  httppost.setEntity(s);
			  System.out.println("vvvvvvvvvvvvvvvvvvvvvvvvvv");
			  HttpResponse response = httpclient.execute(httppost);  
			  System.out.println(response.getStatusLine().getReasonPhrase());
			  System.out.println(response.getStatusLine().getStatusCode());
			  if (response.getStatusLine().getStatusCode() == 200)
			  {
				  strResult = EntityUtils.toString(response.getEntity());
				  System.out.println(strResult);
			       msg=strResult;
			       System.out.println(msg);
			  }
		}
		catch (ClientProtocolException e) {
		e.printStackTrace();
		}
		catch (IOException e) {
		e.printStackTrace();
		}
		return strResult;
	}
	

	private void getCommentList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// When no network is active the fetch and the done2 message are both skipped, so
				// the list is not redrawn.
				if (isOpenNetwork()) {
					GetJsonObjectLog();
					Message msg = new Message();
					msg.obj = "done2";
					myHandler.sendMessage(msg);// 给自己发送内容
				}
			}
		}).start();
	}

	/**
	 * 建立界面对象
	 */
	private void setupView() {
		btn_submit = (Button) findViewById(R.id.wode_baoxiu_detail_plSubmit);
		et_content = (EditText) findViewById(R.id.wode_baoxiu_detail_plcontent);
		tv_plts = (TextView) findViewById(R.id.wode_baoxiu_detail_plts);
		iv_back = (ImageView) findViewById(R.id.wode_baoxiu_detail_plback);
	}

	/**
	 * 添加监听器
	 */
	private void addListenter() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WoDe_comment.this.finish();
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read here, on the main thread, and handed to the worker as a final
				// copy.
				final String content = et_content.getText().toString();
				new Thread(new Runnable() {
					@Override
					public void run() {
						Map<String, Object> map = new LinkedHashMap<String, Object>();

						map.put("InfoID", infoID);
						map.put("MID", MID);
						// Keys tp, E1, E2, E3 and UserType are always sent empty; LinkedHashMap
						// keeps the entries in insertion order while they are built.
						map.put("tp", "");
						map.put("Bcontent", content);
						map.put("Nickname", Nickname);
						map.put("E1", "");
						map.put("E2", "");
						map.put("E3", "");
						map.put("UserType", "");
						JSONObject jsonObject = new JSONObject(map);
						System.out.println(jsonObject);
						postData(url_submit, jsonObject);
						// done1 is sent whether or not the post succeeded; runnable1 decides by
						// msg.
						Message msg = new Message();
						msg.obj = "done1";
						myHandler.sendMessage(msg);
					}
				}).start();
			}
		});
	}

	private void GetJsonObjectLog() {
		// 1.创建客户端对象
		HttpClient client = new DefaultHttpClient();
		// 2.创建请求对象
		StringBuilder builder = new StringBuilder();
		HttpGet get = new HttpGet(url);
		// 3.得到响应对象
		HttpResponse response;
		try {
			response = client.execute(get);
			// 获取返回的数据
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			String line = reader.readLine();
			while (line != null) {
				builder.append(line);
				line = reader.readLine();
			}
			Log.i("json_str", builder.toString());
			JSONArray jsonArray = new JSONArray(builder.toString());
			JSONObject jsonObject;
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = jsonArray.getJSONObject(i);
				// Each getString throws if its key is missing; all nine reads come before any add,
				// so a bad element stops the loop without leaving the lists at different lengths.
				String cid = jsonObject.getString("CID");
				String commentDes = jsonObject.getString("CommentDes");
				String commentTime = jsonObject.getString("CommentTime");
				String infoId = jsonObject.getString("InfoID");
				String state = jsonObject.getString("State");
				String statePerson = jsonObject.getString("StatePerson");
				String stateTime = jsonObject.getString("StateTime");
				String userName = jsonObject.getString("UserName");
				String userId = jsonObject.getString("UserID");
				CID.add(cid);
				CommentDes.add(commentDes);
				CommentTime.add(commentTime);
				InfoID.add(infoId);
				State.add(state);
				StatePerson.add(statePerson);
				StateTime.add(stateTime);
				UserName.add(userName);
				UserID.add(userId);
				System.out.println(CommentDes.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private SharedPreferences sp;

	/**
	 * 判断网络是否畅通
	 * 
	 * @return
	 */
	private boolean isOpenNetwork() {
		// Returns false when there is no active network, otherwise that network's availability.
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}


}
