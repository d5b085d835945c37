/*
 * Shows a paged list fetched over HTTP from the ssphotlist address, with pull-to-refresh and
 * load-more. A worker thread fetches url plus page, parses it into list_more and signals myHandler
 * with "done1" for a first page or "done2" for a further one. On the main thread runnable1 rebinds
 * the list to a new adapter, while runnable2 appends and notifies the existing one. A row tap
 * opens FWJD_Reply for that row.
 */
package com.bravara.main.pingtai.fwjd.old;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.main.dating.fwjd.AdapterFWJD;
import com.bravara.main.dating.fwjd.FWJD_Reply;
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

public class PT_FWJD_Hot extends Activity implements IXListViewListener{
	private String yuming;
	/**
	 * url ends in "all/" and page is appended per request, e.g. page 2 gives .../ssphotlist/all/2.
	 */
	private String url,url_basic="/sspwcf/SspService/ssphotlist/",url_more;	// 请求数据的url地址
	private String InfoID,Title,BuserName;
	private XListView listview;	//下拉刷新控件
	private ImageView iv_back;	//返回按钮
	private int page=1;
	private String updatetime;
	private Handler mHandler;
	private AdapterFWJD  adapter;
	/**
	 * Backing list of the adapter; kept as one instance so appends show up after
	 * notifyDataSetChanged.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String,String>>();	 //存放返回的数据
	/**
	 * Last page parsed by a worker thread, handed to the main thread through the runnables.
	 */
	private List<Map<String, String>> list_more = new ArrayList<Map<String,String>>();	 //存放返回的数据
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_fwjd_accept);
		
		yuming="http://campus-services.example";
		url=yuming+url_basic+"all/";
		System.out.println(url);
		
		
		// Safe to call before setupView because myHandler, created with the activity on the main
		// thread, only delivers the result after onCreate has returned.
		repairedlist();	// 初始化数据
		
		setupView();	//对控件初始化
		addlistener();	//对控件设置监听事件
		
		mHandler = new Handler();
	}
	
	private void setupView() {
		iv_back=(ImageView)findViewById(R.id.pingtai_fwjd_accept_back);
		listview=(XListView)findViewById(R.id.pingtai_fwjd_accept_listview);
		// Turns on the load-more footer; this activity receives onRefresh and onLoadMore as the
		// list's listener.
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
	}
	
	private void addlistener() {
		listview.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// The item is the row map from ParseUtil; InfoID, Title and BuserName go to the
				// reply screen along with state "cx".
				HashMap<String, String> map=(HashMap<String, String>) listview.getAdapter().getItem(position);
				InfoID=map.get("InfoID");
				Title=map.get("Title");
				BuserName=map.get("BuserName");
				
				Intent intent=new Intent(PT_FWJD_Hot.this,FWJD_Reply.class);
				intent.putExtra("InfoID", InfoID);
				intent.putExtra("Title", Title);
				intent.putExtra("BuserName", BuserName);
				intent.putExtra("state", "cx");
				startActivity(intent);
			}
			
		});
		iv_back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void repairedlist() {
		// 开启一个子线程
		new Thread(new Runnable(){
			@Override
			public void run() {
				// 访问http获取数据
				String result = HttpUtil.sendGet(url+page);
				try {
					// If parsing throws, list_more is emptied, and "done1" is still sent.
					list_more = ParseUtil.getInfoList2(result);
				} catch (Exception e) {
					e.printStackTrace();
					list_more = new ArrayList<Map<String, String>>();
				}
				Message msg=new Message();
				msg.obj="done1";
				myHandler.sendMessage(msg);
			}			

		}).start();
		
	}
	
	// 判断是否需要更新数据
		private Handler myHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Each signal is turned into a post of the matching runnable on the same
				// main-thread handler.
				if(msg.obj.equals("done1")){
					myHandler.post(runnable1);
				}	
				if(msg.obj.equals("done2")){
					myHandler.post(runnable2);
				}	
			}		
		};
		Runnable runnable1=new Runnable() {
			
			@Override
			public void run() {
				// Replaces rows rather than adding, so a refresh after several pages shows just
				// page 1 again.
				list.clear();
				if(list_more!=null){
					list.addAll(list_more);
					adapter=new AdapterFWJD(PT_FWJD_Hot.this, list, "1");
					listview.setAdapter(adapter);
					onLoad();
				}
			}
		};
		Runnable runnable2 = new Runnable() {
			@Override
			public void run() {
				//成功
				if(list_more!=null){
					// Relies on adapter set by runnable1; e.g. 10 shown rows plus 10 new ones give
					// 20.
					list.addAll(list_more);
					adapter.notifyDataSetChanged();
					onLoad();
				}
			}
		};
		// 判断网络是否可用
		private boolean isOpenNetwork(){
			ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			return connManager.getActiveNetworkInfo() != null ? connManager.getActiveNetworkInfo().isAvailable() : false;
		}

		// 加载更多时访问的网络请求，在子线程中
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
					}
					Message msg=new Message();
					msg.obj="done2";
					myHandler.sendMessage(msg);
				}

			}).start();
		}
		
		
		/**
		 * 停止刷新
		 */
		private void onLoad() {
			SimpleDateFormat   sDateFormat   =   new   SimpleDateFormat("yyyy-MM-dd hh:mm:ss");       
			Date   curDate   =   new   Date(System.currentTimeMillis());//获取当前时间        
			String   str   =   sDateFormat.format(curDate);  
			// Ends whichever load is running, then stamps the current time as the refresh time.
			listview.stopRefresh();
			listview.stopLoadMore();
			listview.setRefreshTime(str);
		}
		
		@Override
		public void onRefresh() {
			page=1;
			repairedlist();
		}

		@Override
		public void onLoadMore() {
			// Raised before fetching, so each load-more asks for the page after the last one
			// shown.
			page++;
			repairedlist_more();
		}

	
}
