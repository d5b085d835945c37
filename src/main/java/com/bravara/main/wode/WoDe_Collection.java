/*
 * Shows the signed-in user's collected posts in a pull-to-refresh list, and lets two tabs switch
 * the same list to the user's own posts or replies. A worker thread fetches one page by appending
 * the page number to the current url, parses the reply into list_more and sends a marker message.
 * The handler then posts runnable1, which replaces the rows with a new adapter, or runnable2,
 * which appends them. url, page and list_more are shared by the click handlers, the worker threads
 * and these main-thread runnables.
 */
package com.bravara.main.wode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.bravara.main.dating.fwjd.AdapterFWJD;
import com.bravara.main.dating.fwjd.FWJD_Reply;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;
import com.bravara.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
//我的收藏
public class WoDe_Collection extends Activity implements XListView.IXListViewListener{
	private ImageView iv_back;//返回
	private TextView tv_title,tv_wdft,tv_wdgt;//发帖跟帖
	private AdapterFWJD adapter;
	// Both come from the "passwordFile" preferences and default to "hh" when the keys are absent.
	private String loginState,userID;//登录状态,userID
	private String url_lxid,yuming,url;
	private int page=1;
	private SharedPreferences sp;
	// list backs the adapter and is changed only on the main thread; list_more holds the last
	// fetched page and is replaced by a worker thread before each message is sent.
	private List<Map<String, String>> list=new ArrayList<Map<String, String>>();
	private List<Map<String, String>> list_more = new ArrayList<Map<String, String>>();
	private XListView listview;
	private String InfoID,Title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wode_fatie);
		//判断登录状态
		sp=getSharedPreferences("passwordFile",Context.MODE_PRIVATE);  
		loginState=sp.getString("loginState", "hh");
		userID=sp.getString("MID", "hh");
		 yuming="http://campus-service.example";
		 url_lxid="gt";
		 // Any value other than "true", including the "hh" default, sends the user to the login
		 // screen instead.
		 if(loginState.equals("true")){
			// url ends in a slash so the page number can be appended, giving
			// ".../mycollectlist/<userID>/1" for the first page.
			url=yuming+"/sspwcf/SspService/mycollectlist/"+userID+"/";//获取我的收藏的网址
			// Views must be bound before a fetch result reaches runnable1, which uses listview.
			setupView();
			addListener();
			mysspinfolist();
			System.out.println(url);
		}
		else {
			Intent intent=new Intent(WoDe_Collection.this,DengLu.class);
			startActivity(intent);
			finish();
			Toast.makeText(WoDe_Collection.this, "请先登录!", Toast.LENGTH_LONG).show();
		} 
	}
	//初始化控件
	private void setupView() {
		iv_back=(ImageView)findViewById(R.id.wode_fatie_back);
		tv_title=(TextView)findViewById(R.id.wode_fatie_title);
		tv_wdft=(TextView)findViewById(R.id.wode_fatie_wdft);
		tv_wdgt=(TextView)findViewById(R.id.wode_fatie_wdgt);
		listview=(XListView)findViewById(R.id.wode_fatie_listview);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		tv_title.setText("我的收藏");
	}
	/**
	 * 监听器
	 * */
	private void addListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_wdft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_title.setText("我的发帖");
				tv_wdgt.setBackgroundColor(0);
				tv_wdft.setBackgroundResource(R.drawable.btn_pm);
				// Clearing and notifying first empties the screen while the new tab's first page
				// is loading.
				list.clear();
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				// "ft" or "gt" selects the list type in the path, e.g.
				// ".../mysspinfolist/<userID>/all/ft/1" for the first page.
				url_lxid="ft";
				page=1;
				url=yuming+"/sspwcf/SspService/mysspinfolist/"+userID+"/all/"+url_lxid+"/";
				mysspinfolist();
			}
		});
		tv_wdgt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_title.setText("我的跟帖");
				tv_wdgt.setBackgroundResource(R.drawable.btn_pm);
				tv_wdft.setBackgroundColor(0);
				list.clear();
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				url_lxid="gt";
				page=1;
				url=yuming+"/sspwcf/SspService/mysspinfolist/"+userID+"/all/"+url_lxid+"/";
				mysspinfolist();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 HashMap<String, String> map=(HashMap<String, String>)listview.getAdapter().getItem(position);
				 // Rows without an "InfoID" key are ignored, so tapping them opens nothing.
				 if(map != null && map.containsKey("InfoID")){
					 	InfoID=map.get("InfoID");
					 	Title=map.get("Title");
					    Intent intent=new Intent(WoDe_Collection.this,FWJD_Reply.class);
					    intent.putExtra("InfoID", InfoID);
					    intent.putExtra("Title", Title);
					    startActivity(intent);
				 }
			}
		});
	}
	/**
	 * 获取
	 * */
	private void mysspinfolist() {
		new Thread(new Runnable() {
			@Override
			public void run() {
					 // url and page are read when the thread runs, so a tab switch or refresh made
					 // before then changes which request is sent.
					 String url_all=url+page;  //URL在另一个地方更改
					 String result= HttpUtil.sendGet(url_all);
					 try {
						 // If parsing throws, list_more is emptied, so no old rows are shown again.
						 list_more=ParseUtil.getInfoList2(result);
					} catch (Exception e) {
						e.printStackTrace();
						list_more=new ArrayList<Map<String, String>>();
					}
					 Message msg = new Message();
					 msg.obj="done1";
					 myHandler.sendMessage(msg);
			}
		}).start();
	}
	
	private void mysspinfolist_more() {
		new Thread(new Runnable() {
			@Override
			public void run() {
					 String url_all=url+page;
					 String result= HttpUtil.sendGet(url_all);
					 try {
						 list_more=ParseUtil.getInfoList2(result);
					} catch (Exception e) {
						e.printStackTrace();
						list_more=new ArrayList<Map<String, String>>();
						// Undoes the increment from onLoadMore so the next pull asks for the same
						// page again: page 2 becomes 3 and falls back to 2 on a parse failure.
						page--;
					}
					 Message msg = new Message();
					 msg.obj="done2";
					 myHandler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 *显示更新时间
	 * */
	private void onLoad() {
		// Reached after either a refresh or a load-more, so both indicators are stopped and the
		// current time is shown.
		SimpleDateFormat sDateFormat    =   new    SimpleDateFormat("yyyy-MM-dd hh:mm:ss");       
		Date date    =   new    Date(System.currentTimeMillis());
		String   date2    =    sDateFormat.format(date);
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(date2);
	}
	@Override
	public void onRefresh() {
		//加载最新的数据
		    page=1;
			// With page reset to 1, the "done1" result makes runnable1 replace the whole list
			// rather than append.
			mysspinfolist();
	}
	@Override
	public void onLoadMore() {
		//加载更多的数据
		page++;
		mysspinfolist_more();
	}
	private Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Worker threads cannot touch views, so they only send a marker string, and this
			// handler on the main thread posts the matching runnable there.
			if(msg.obj.equals("done1")){
				myHandler.post(runnable1);
			}
			if(msg.obj.equals("done2")){
				myHandler.post(runnable2);
			}
		}
	};
	
	Runnable runnable1 =new Runnable(){
		@Override
		public void run() {
			list.clear();
			if(list_more != null){
				list.addAll(list_more);
				// A new adapter is built for each first page, so the list re-renders from the top.
				adapter=new AdapterFWJD(WoDe_Collection.this,list,"0");
				listview.setAdapter(adapter);
				onLoad();
			}
		}
	};
	Runnable runnable2 =new Runnable(){
		@Override
		public void run() {
			if(list_more != null){
				list.addAll(list_more);
				// Relies on runnable1 having already set adapter, as only runnable1 creates one.
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}
	};
}
