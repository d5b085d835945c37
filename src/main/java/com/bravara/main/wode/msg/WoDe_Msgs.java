/*
 * Shows the signed-in user's messages in a pull-to-refresh list, paged by a timestamp. Login state
 * and member id come from the "passwordFile" preferences, and without a "true" login state the
 * screen opens the login screen and closes. Every load goes through getNetData, whose three flags
 * select first load, pull-down refresh or load-more. First load and refresh replace the list
 * contents and set a new adapter, while load-more appends the rows after a cursor taken from the
 * last row. Tapping a row hides its unread marker and opens the detail screen with the row's ID
 * and state.
 */
package com.bravara.main.wode.msg;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.denglu.DengLu;
import com.bravara.utils.Constants;
import com.bravara.utils.ParseUtil;
import com.bravara.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class WoDe_Msgs extends Activity implements XListView.IXListViewListener,AdapterView.OnItemClickListener {

	private ImageView iv_back;
	private XListView listview;
	private AdapterMsg adapterMsg;
	private SharedPreferences sp;
	private String loginState;
	private String mid;
	private String timestamp;
	private List<Map<String, String>> list; 
	private List<Map<String, String>> list_more = new ArrayList<Map<String, String>>();
	/**
	 * Mode of the latest request, kept in fields because the asynchronous reply reads them later;
	 * a newer call overwrites them before an older reply arrives.
	 */
	private boolean isFirstLoad;
	private boolean isXiaLa;
	private boolean isShangTui;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wode_msgs);
		
		initArgs();
		// loginState is "" when it was never stored, which counts as logged out.
		if(loginState.equals("true")){
			initView();
			getNetData(true, false, false);
			addListener();
		}else{
			//跳转到登陆界面
			Intent intent = new Intent(this, DengLu.class);
			this.startActivity(intent);
			this.finish();
			Toast.makeText(this,"请先登录!", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 加载消息列表：首次加载、下拉刷新或上推加载更多
	 */
	private void getNetData(boolean isFirstLoad2, boolean isXiaLa2,
			boolean isShangTui2) {
		this.isFirstLoad = isFirstLoad2;
		this.isXiaLa = isXiaLa2;
		this.isShangTui = isShangTui2;
		
		if(isFirstLoad){
			// Timestamp "1" asks for the first page; first load also creates the list object that
			// the adapter will share.
			timestamp = "1";
			list = new ArrayList<Map<String,String>>();
		}
		if(isXiaLa){
			timestamp = "1";
		}
		if(isShangTui){
			if(list.isEmpty()){
				listview.stopLoadMore();
				return;
			}
			// Paging continues from the "timestmp" field of the last row; an empty list stops
			// here, and a missing field puts "null" into the URL.
			timestamp = list.get(list.size()-1).get("timestmp");
		}
		
		AsyncHttpClient client = new AsyncHttpClient();
		// Example: mid "A7" and timestamp "1" request WODE_MSG_LIST + "/A7/1".
		client.get(Constants.WODE_MSG_LIST + "/" + mid + "/" + timestamp, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				
				String result = new String(response);
				System.out.println("我的消息列表：" + result);
				try {
					JSONObject obj = new JSONObject(result);
					String errcode = obj.getString("errcode");
					// Any errcode other than "0", a parse error or a failed request leaves the
					// list untouched and skips onLoad.
					if(errcode != null && errcode.equals("0")){
						String datalist = obj.getString("datalist");
						list_more = ParseUtil.parseJsonstrToList(datalist, null);
						
						if(isFirstLoad || isXiaLa){
							if(list_more != null){
								// The list is cleared and refilled in place, so the field keeps
								// pointing at the object the new adapter wraps.
								list.clear();
								list.addAll(list_more);
								adapterMsg = new AdapterMsg(WoDe_Msgs.this, list);
								listview.setAdapter(adapterMsg);
								onLoad();
							}
						}
						if(isShangTui){
							if(list_more != null){
								list.addAll(list_more);
								// Appending needs adapterMsg from an earlier first load or
								// refresh, because that adapter holds this same list object.
								adapterMsg.notifyDataSetChanged();
								onLoad();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
				
			}
		});
	}

	/**
	 * 读取本地存储的相关变量
	 */
	private void initArgs() {
		sp =getSharedPreferences("passwordFile", 0);
		loginState = sp.getString("loginState", "");
		mid  = sp.getString("MID", "");
		// Same starting cursor as a first load.
		timestamp = "1";
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.wode_msgs_back);
		listview = (XListView) findViewById(R.id.wode_msgs_listview);
	}

	private void addListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				WoDe_Msgs.this.finish();
			}
		});
		
		listview.setOnItemClickListener(this);
		listview.setPullLoadEnable(true);
		// onRefresh and onLoadMore from this listener map onto getNetData's refresh and load-more
		// modes.
		listview.setXListViewListener(this);
	}
	
	private void onLoad() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = sDateFormat.format(curDate);
		// Both indicators are stopped whatever the mode, because this screen never knows which one
		// is running.
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(str);
	}


	@Override
	public void onRefresh() {
		getNetData(false, true, false);
	}

	@Override
	public void onLoadMore() {
		getNetData(false, false, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View item, int positon,
			long id) {
		
		HashMap<String, String> map = (HashMap<String, String>) listview.getAdapter().getItem(positon);
		// Rows whose item is null or has no "ID" are ignored.
		if(map != null && map.containsKey("ID")){
			
			View view = item;
			// This changes only the visible row, not the row's "state" value, which the adapter
			// reads whenever it rebinds that row.
			view.findViewById(R.id.msg_item_iv).setVisibility(View.GONE);
			
			Intent intent = new Intent();
			//设置点击消息详情的对应ID
			intent.setClass(this, WoDe_Msg_XX.class);
			intent.putExtra("ID", map.get("ID"));
			// The detail screen puts ID and state into its request path.
			intent.putExtra("state", map.get("state"));
			
			this.startActivity(intent);
		}
		
	}
}
