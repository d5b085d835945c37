/*
 * Lists the signed-in user's repair work orders in a pull-to-refresh list, filtered by three tabs,
 * and opens a detail screen on tap. Each load runs HttpUtil.sendGet on a new thread and parses the
 * result into list_more. It then sends "done1" for a fresh page or "done2" for the next page to
 * myHandler. The handler posts runnable1 or runnable2 on the main thread, which copy list_more
 * into list and update the adapter. url holds the host, url_basic, user id and tab state, and the
 * page number is appended at request time. runnable1 must create the adapter before runnable2 can
 * run.
 */
package com.bravara.main.pingtai.wxfw.wxwg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.main.pingtai.wxfw.WXFW_Detail;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;
import com.bravara.view.XListView;
import com.bravara.view.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 维修服务--维修服务--完工确认界面
 */
public class PT_WXFW_WanGong extends Activity implements IXListViewListener{
	
	private ImageView iv_back;
	private XListView listview;
	private LinearLayout loading1, none_data;
	private AdapterWXFW_WanGong adapter;
	private String userID, UserName;
	private SharedPreferences sp;
	
	/**
	 * Reset to 1 by resume, refresh, retry-free tab changes and onCreate's first load, and
	 * advanced by load-more.
	 */
	private int page = 1;
	/**
	 * list is what the adapter shows. list_more holds only the latest parsed page, written on a
	 * worker thread and read later on the main thread.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> list_more = new ArrayList<Map<String, String>>();
	private String url, InfoID;
	private String url_basic = "/rspwcf/RspService/wxwglist/";
	private TextView tv_all,tv_dxy,tv_dpg,tv_title;
	/**
	 * Created on the main thread, so handleMessage and the posted runnables run there. msg.obj
	 * must be non-null, since equals is called on it.
	 */
	@SuppressLint("HandlerLeak") private Handler myHandler = new Handler(){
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
	  * Filter segment of the URL: "0" at start and for tv_dxy, "1" for tv_dpg, "all" for tv_all.
	  */
	 String state="0";
	@Override
	protected void onResume() {
		// Reloads page 1 each time the screen returns to the foreground, which also happens right
		// after onCreate.
		page = 1;
		repairedlist();
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);// 一开始隐藏软键盘
		setContentView(R.layout.pingtai_wxfw_wangong);
		
		sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		// Falls back to "hh" when no id is stored, and that value then goes into the URL path.
		userID = sp.getString("id", "hh");
		UserName = sp.getString("UserName", "");
		yuming = "http://repair.example";
		// With id 42 and state "0", url ends in "/rspwcf/RspService/wxwglist/42/0/", and the first
		// request appends page 1 to give ".../42/0/1".
		url = yuming + url_basic + userID + "/"+state+"/";
		System.out.println(url);
		setupView();
		// Appends the stored user name to the layout's title text.
		tv_title.setText(tv_title.getText()+"-"+UserName);
		addlistener();
		repairedlist();
	}

	private void setupView() {
		iv_back = (ImageView) findViewById(R.id.pingtai_wxfw_wangong_back);
		listview = (XListView) findViewById(R.id.pingtai_wxfw_wangong_listview);
		tv_all=(TextView) findViewById(R.id.pingtai_wxfw_wangong_all);
		tv_dxy=(TextView) findViewById(R.id.pingtai_wxfw_wangong_dxy);
		tv_dpg=(TextView) findViewById(R.id.pingtai_wxfw_wangong_dpg);
		tv_title=(TextView) findViewById(R.id.pingtai_wxfw_wangong_title);
		// Enables pull-up loading; this activity receives onRefresh and onLoadMore.
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		none_data = (LinearLayout)findViewById(R.id.none_data);
		loading1 = (LinearLayout) findViewById(R.id.loading1);
		// The loading view stays up until runnable1 hides it.
		loading1.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
	}

	private void addlistener() {
		
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
		tv_all.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Each tab marks itself selected with a filled background and white text, and
				// resets the other two to blue. It then clears the rows, rebuilds url with its
				// state and reloads page 1.
				loading1.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
				tv_all.setBackgroundResource(R.drawable.shape_bg_shaixuan_left1);
				tv_all.setTextColor(Color.WHITE);
				tv_dxy.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_dxy.setTextColor(getResources().getColor(R.color.bg_blue));
				tv_dpg.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
				tv_dpg.setTextColor(getResources().getColor(R.color.bg_blue));
				list.clear();
				state="all";
				page = 1;
				url = yuming + url_basic + userID + "/"+state+"/";
				repairedlist();
			}
			
		});

		tv_dxy.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				loading1.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
				tv_all.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
				tv_all.setTextColor(getResources().getColor(R.color.bg_blue));
				tv_dxy.setBackgroundResource(R.drawable.shape_bg_shaixuan_center1);
				tv_dxy.setTextColor(Color.WHITE);
				tv_dpg.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
				tv_dpg.setTextColor(getResources().getColor(R.color.bg_blue));
				list.clear();
				state="0";
				page = 1;
				url = yuming + url_basic + userID + "/"+state+"/";
				repairedlist();
			}
			
		});
		
		tv_dpg.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				loading1.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
				tv_all.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
				tv_all.setTextColor(getResources().getColor(R.color.bg_blue));
				tv_dxy.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_dxy.setTextColor(getResources().getColor(R.color.bg_blue));
				tv_dpg.setBackgroundResource(R.drawable.shape_bg_shaixuan_right1);
				tv_dpg.setTextColor(Color.WHITE);
				list.clear();
				state="1";
				page = 1;
				url = yuming + url_basic + userID + "/"+state+"/";
				repairedlist();
			}
			
		});
		// Retries with the current url and page after an empty or failed load.
		none_data.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				none_data.setVisibility(View.GONE);
				loading1.setVisibility(View.VISIBLE);
				repairedlist();
			}
		});
		listview.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) listview.getAdapter().getItem(position);// 通过点击位置，获取HashMap
				
				// Only rows that carry InfoID open the detail screen, which receives InfoID, FID
				// and the fixed extras state "sl" and flag_from "4".
				if(map != null && map.containsKey("InfoID")){
					
					InfoID = map.get("InfoID");//要传给下一页的参数
					
					Intent intent = new Intent(PT_WXFW_WanGong.this,WXFW_Detail.class);
					intent.putExtra("InfoID", InfoID);
					intent.putExtra("FID", map.get("FID"));
					intent.putExtra("state", "sl");
					intent.putExtra("flag_from", "4");
					startActivity(intent);
					
				}
				
				
			}
			
		});
	}
	
	/**
	 * Loads the current page on a background thread and posts "done1"; a failed parse empties
	 * list_more.
	 */
	private void repairedlist() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// The page number is appended as text, e.g. url ".../42/all/" with page 2 requests
				// ".../42/all/2".
				String result = HttpUtil.sendGet(url+page);
				System.out.println("地址："+url+page);
				System.out.println("获取全部："+result+"");
				try {
					// An empty result, from the parse or from the catch below, makes runnable1
					// show none_data instead of the list.
					list_more = ParseUtil.getInfoList2(result);
					
				} catch (Exception e) {
					e.printStackTrace();
					list_more = new ArrayList<Map<String, String>>();
				}
				
				// The message carries only a tag; the rows travel through the list_more field.
				Message msg = new Message();
				
				msg.obj = "done1";

				myHandler.sendMessage(msg);

			}
		}).start();
		
	}
	
	private void repairedlist_more() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = HttpUtil.sendGet(url+page);
				
				try {
					list_more = ParseUtil.getInfoList2(result);
					
				} catch (Exception e) {
					e.printStackTrace();
					list_more = new ArrayList<Map<String, String>>();
					// After page 2 has loaded, onLoadMore sets page to 3; if parsing fails, page
					// returns to 2, so the next pull requests 3 again.
					page--;
				}
				
				Message msg = new Message();
				
				msg.obj = "done2";

				myHandler.sendMessage(msg);

			}
		}).start();
		
	}
	
	Runnable runnable1 = new Runnable() {
		
		@Override
		public void run() {
			
			// Replaces the rows rather than appending, and builds a new adapter over the same list
			// each time.
			list.clear();
			
			if (list_more != null) {
			
					list.addAll(list_more);
						
				adapter = new AdapterWXFW_WanGong(
						getApplicationContext(), list);
				listview.setAdapter(adapter);
				onLoad();
				loading1.setVisibility(View.GONE);
				// The size of the new page decides whether the list or the no-data view is shown.
				if (list_more.size() > 0) {
					none_data.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
				} else {
					none_data.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
				}
			}

		}
	};

	Runnable runnable2 = new Runnable() {

		@Override
		public void run() {

			if (list_more != null) {

					// The adapter shares this list, so appending and notifying is enough; this
					// step needs the adapter that runnable1 created.
					list.addAll(list_more);
								
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}
	};
	
	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = sDateFormat.format(curDate);
		// Stops both the refresh and the load-more indicators, whichever one started this load.
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(str);
	}
	
	 private String yuming;
	@Override
	public void onRefresh() {
		// Pull-down refresh restarts from page 1, and runnable1 then replaces all rows.
		page = 1;
		repairedlist();
	}
	@Override
	public void onLoadMore() {
		// The page is advanced before the request; a failed load rolls it back.
		page++;
		repairedlist_more();
	}
	
}
