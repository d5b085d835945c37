/*
 * Lists the logged-in user's own lost-and-found posts in a pull-to-refresh, load-more XListView.
 * If the stored loginState is not "true", it opens DengLu and closes. Worker threads fetch a page
 * (the page number is appended to url), parse it into list_more and send "done1" to replace the
 * list or "done2" to append to it; myHandler applies either on the main thread. onRefresh resets
 * page to 1, and onLoadMore advances it. Tapping a row opens ShiWuZhaoLing_XX with that row's
 * "ID".
 */
package com.bravara.main.wode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.denglu.DengLu;
import com.bravara.main.dating.swzl.AdapterSWZL;
import com.bravara.main.dating.swzl.ShiWuZhaoLing_XX;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;
import com.bravara.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WoDe_ShiWuZhaoLing extends Activity implements XListView.IXListViewListener{

	private ImageView iv_back;
	private XListView listview;
	private SharedPreferences sp;
	/**
	 * loginState and userID default to "hh"; url becomes yuming + url_basic + userID + "/", so
	 * page 2 requests ".../Mygetlostlist/<userID>/2".
	 */
	private String userID,loginState,yuming,url="",ID;
	private AdapterSWZL adapter;
	private String url_basic="/dshwcf/DshService/Mygetlostlist/";
	private int page=1;
	private Context context;
	private TextView tv_title;
	private String updatetime;
	/**
	 * list backs the adapter; list_more holds the last fetched page, written by worker threads and
	 * read by the runnables.
	 */
	private List<Map<String,String>> list=new ArrayList<Map<String,String>>();
	private List<Map<String,String>> list_more=new ArrayList<Map<String,String>>();
	private Handler myHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.obj.equals("done1")){
				myHandler.post(runnable1);
			}
			if(msg.obj.equals("done2")){
				myHandler.post(runnable2);
			}
		}
	};
	
	/**
	 * Replaces the whole list with the fetched page and builds a new adapter each time.
	 */
	Runnable runnable1 = new Runnable() {

		@Override
		public void run() {
			list.clear();
			if (list_more != null) {
				list.addAll(list_more);
				adapter = new AdapterSWZL(WoDe_ShiWuZhaoLing.this, list, "2");
				listview.setAdapter(adapter);
				onLoad();
			}
		}
	};
	
	Runnable runnable2 = new Runnable() {

		@Override
		public void run() {
			if (list_more != null) {
				// Appends without removing duplicates; a failed fetch leaves list_more empty, so
				// nothing is added.
				list.addAll(list_more);
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}
	};


	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wode_baoxiu);
		sp=getSharedPreferences("passwordFile", MODE_PRIVATE);
		loginState=sp.getString("loginState", "hh");
		System.out.println(loginState+"dddddddddddddd??");
		userID=sp.getString("id", "hh");
		yuming="http://campus-service.example";
		if (loginState.equals("true")) {
			url=yuming+url_basic+userID+"/";
			System.out.println(url);
			// The fetch result reaches the handler only after onCreate returns, so listview and
			// tv_title are set up before runnable1 uses them.
			myrepairedlist();
			setupView();
			addListenter();
			tv_title.setText("我的失物招领");
		}else{
			Intent intent=new Intent(this,DengLu.class);
			startActivity(intent);
			finish();
			//跳转到登录界面并显示登录提醒
			Toast.makeText(this,"请先登录!",Toast.LENGTH_LONG).show();
		}
		
	}
	
	
	public void myrepairedlist(){
		new Thread(new Runnable() {	
			@Override
			public void run() {
				
				String result = HttpUtil.sendGet(url+page);
				try {
					// If parsing fails, list_more keeps its earlier contents, so runnable1 shows
					// those again.
					list_more = ParseUtil.getInfoList2(result);
				} catch (Exception e) {
						e.printStackTrace();
				}
				Message msg=new Message();
				msg.obj="done1";
				myHandler.sendMessage(msg);
			}
		}).start();
	
		}
	
public void myrepairedlist_more(){
	new Thread(new Runnable() {	
		@Override
		public void run() {
			
			String result = HttpUtil.sendGet(url+page);
			try {
				list_more = ParseUtil.getInfoList2(result);
			} catch (Exception e) {
					e.printStackTrace();
					// Reset to empty on failure, so runnable2 appends nothing.
					list_more = new ArrayList<Map<String,String>>();
			}
			Message msg=new Message();
			msg.obj="done2";
			myHandler.sendMessage(msg);
		}
	}).start();
	
		}
	
	

	/*
	 * UI组件的初始化
	 */
	private void setupView(){
		iv_back=(ImageView) findViewById(R.id.wode_baoxiu_back);
		listview=(XListView) findViewById(R.id.wode_baoxiu_listview);
		tv_title=(TextView) findViewById(R.id.wode_baoxiu_title);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
	}
	
	/*
	 * 事件监听
	 */
	private void addListenter(){
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,int position, long arg3) {
				@SuppressWarnings("rawtypes")
				HashMap map=(HashMap) listview.getAdapter().getItem(position);
				ID=(String) map.get("ID");
				Intent intent=new Intent(WoDe_ShiWuZhaoLing.this,ShiWuZhaoLing_XX.class);
				intent.putExtra("ID", ID);
				System.out.println(ID);
				startActivity(intent);
			}
		});
	}
private void onLoad() {
		
		// "hh" is a 12-hour clock with no AM/PM marker, so 14:05 shows as 02:05.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");    
		Date curDate =  new Date(System.currentTimeMillis());//获取当前时间     
		String str = sDateFormat.format(curDate);
		// Both stop calls run whichever load finished, which ends the refresh or load-more
		// indicator.
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(str);
		
	}
	

	@Override
	public void onRefresh() {
		page=1;
		myrepairedlist();
		
	}

	@Override
	public void onLoadMore() {
		// page is advanced before the fetch and is not rolled back if that fetch fails.
		page++;
		myrepairedlist_more();
		
	}
	
private boolean isOpenNetwork() {
		
		ConnectivityManager connManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns false when there is no active network.
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();

		}

		return false;
	}

}
