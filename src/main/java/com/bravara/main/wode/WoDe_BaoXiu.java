/*
 * Shows the logged-in user's repair requests for one of four states ("dsl", "dwg", "dpj", "yhf"),
 * fetched page by page from a web service into a pull-to-refresh list. Login flag and MID are read
 * from SharedPreferences, and a user who is not logged in is sent to DengLu instead. Each fetch
 * runs on a new thread that writes the shared field list_more and then messages myHandler, which
 * posts runnable1 to replace the list or runnable2 to append to it. The fields state, page and url
 * are shared by all fetches, and every tab click rebuilds url and resets page to 1 before
 * fetching.
 */
package com.bravara.main.wode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.denglu.DengLu;
import com.bravara.main.pingtai.wxfw.WXFW_Detail;
import com.bravara.main.pingtai.wxfw.wxsl.AdapterWXFW_ShouLi;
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
 * Implementing IXListViewListener lets the XListView call onRefresh on pull-down and onLoadMore on
 * pull-up, since setupView registers this activity as its listener.
 */
public class WoDe_BaoXiu extends Activity implements IXListViewListener{

	private ImageView iv_back;
	private TextView tv_dsl,tv_dwg,tv_dpj,tv_yhf;
	private XListView listview;
	private LinearLayout none_data,loading1;
	private AdapterWXFW_ShouLi adapter;
	/**
	 * Holds the InfoID of the last tapped row and is passed as an extra to WXFW_Detail.
	 */
	private String InfoID;
	private String updatetime;
	private String url_basic = "/rspwcf/RspService/myrepairedlist/";
	/**
	 * Base request path ending in "/" without a page number; each fetch appends the current page
	 * when its thread runs.
	 */
	private String url = "";
	private String state = "";
	/**
	 * One-based page index, set to 1 by onCreate, onRefresh and every tab click, and incremented
	 * by onLoadMore.
	 */
	private int page=1;
	/**
	 * Backing list of the adapter; runnable1 replaces its contents and runnable2 appends to it.
	 */
	private List<Map<String, String>> list=new ArrayList<Map<String,String>>();
	/**
	 * Latest parsed page, written on a worker thread and read on the main thread by the runnables;
	 * null means the request or parse failed.
	 */
	private List<Map<String, String>> list_more=new ArrayList<Map<String,String>>();
	private SharedPreferences sp;
	private String loginState;
	private String userID;
	private String yuming;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wode_baoxiu);
		sp = getSharedPreferences("passwordFile", 0);
		// Only the exact string "true" counts as logged in; "hh" is the default when the key is
		// absent.
		loginState = sp.getString("loginState", "hh");
		userID = sp.getString("MID","hh");
		yuming = "http://service.example";
		if (loginState.equals("true")) {
			setupView();
			addListenter();
			// A null or empty "state" extra falls back to "dsl".
			String temp = getIntent().getStringExtra("state");
			if(temp!=null&&!temp.equals("")){
				state = temp;
			}else{
				state = "dsl";
			}
			// The selected tab gets its "1" drawable and white text, and the others get their "0"
			// drawable and gray3. A state outside the four values highlights no tab, but it is
			// still used in the request.
			if(state.equals("dsl")){
				tv_dsl.setBackgroundResource(R.drawable.shape_bg_shaixuan_left1);
				tv_dsl.setTextColor(Color.WHITE);
				tv_dwg.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_dwg.setTextColor(getResources().getColor(R.color.gray3));
				tv_dpj.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_dpj.setTextColor(getResources().getColor(R.color.gray3));
				tv_yhf.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
				tv_yhf.setTextColor(getResources().getColor(R.color.gray3));
			}else if(state.equals("dwg")){
				tv_dsl.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
				tv_dsl.setTextColor(getResources().getColor(R.color.gray3));
				tv_dwg.setBackgroundResource(R.drawable.shape_bg_shaixuan_center1);
				tv_dwg.setTextColor(Color.WHITE);
				tv_dpj.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_dpj.setTextColor(getResources().getColor(R.color.gray3));
				tv_yhf.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
				tv_yhf.setTextColor(getResources().getColor(R.color.gray3));
			}else if(state.equals("dpj")){
				tv_dsl.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
				tv_dsl.setTextColor(getResources().getColor(R.color.gray3));
				tv_dwg.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_dwg.setTextColor(getResources().getColor(R.color.gray3));
				tv_dpj.setBackgroundResource(R.drawable.shape_bg_shaixuan_center1);
				tv_dpj.setTextColor(Color.WHITE);
				tv_yhf.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
				tv_yhf.setTextColor(getResources().getColor(R.color.gray3));
			}else if(state.equals("yhf")){
				tv_dsl.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
				tv_dsl.setTextColor(getResources().getColor(R.color.gray3));
				tv_dwg.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_dwg.setTextColor(getResources().getColor(R.color.gray3));
				tv_dpj.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_dpj.setTextColor(getResources().getColor(R.color.gray3));
				tv_yhf.setBackgroundResource(R.drawable.shape_bg_shaixuan_right1);
				tv_yhf.setTextColor(Color.WHITE);
			}
			page = 1;
			// 页码在请求时追加到地址末尾
			url = yuming+url_basic+userID+"/"+state+"/";
			myrepairedlist();
		} else {
			Intent intent = new Intent(this,DengLu.class);
			startActivity(intent);
			this.finish();
			Toast.makeText(this, "请先登录!", Toast.LENGTH_LONG).show();
		}
		
	}
	
	// 初始网页数据
	public void myrepairedlist() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Page is read when the thread runs, so with userID "42" and state "dwg" the
				// request goes to yuming + "/rspwcf/RspService/myrepairedlist/42/dwg/1".
				String url2 = url + page;
				String result = HttpUtil.sendGet(url2);
				try {
					// If parsing throws, list_more is null, and the "done" message is still sent.
					list_more = ParseUtil.getInfoList2(result);
				} catch (Exception e) {
					e.printStackTrace();
					list_more = null;
				}
				Message msg = new Message();
				// "done1" tells the handler to replace the list rather than append.
				msg.obj = "done1";
				myHandler.sendMessage(msg);
			}
		}).start();
	}
	
	// 更多网页数据
	public void myrepairedlist_more() {
		// Same fetch as myrepairedlist, but tagged "done2" so that the result is appended to the
		// current list.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url2 = url + page;
				String result = HttpUtil.sendGet(url2);
				try {
					list_more = ParseUtil.getInfoList2(result);
				} catch (Exception e) {
					e.printStackTrace();
					list_more = null;
				}
				Message msg = new Message();
				msg.obj = "done2";
				myHandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Created during construction on the main thread, so the posted runnables touch views on the
	 * UI thread.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj.equals("done1")) {// 网络连接完成,刷新数据
				myHandler.post(runnable1);
			}
			if (msg.obj.equals("done2")) {// 网络连接完成,更多数据
				myHandler.post(runnable2);
			}
		}
	};
	
	/**
	 * Rebuilds the adapter around the same list object, so runnable2 can later append to that list
	 * and notify.
	 */
	Runnable runnable1 = new Runnable() {
		// 刷新数据
		public void run() {
			// The list is cleared only when a result arrived. A null result keeps the backing
			// list as it is.
			loading1.setVisibility(View.GONE);
			if(list_more != null){
				list.clear();
				// An empty page shows none_data, which can be tapped to retry.
				if(list_more.size()==0){
					listview.setVisibility(View.GONE);
					none_data.setVisibility(View.VISIBLE);
				}else{
					none_data.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
				}
				list.addAll(list_more);
				adapter = new AdapterWXFW_ShouLi(getApplicationContext(), list);
				listview.setAdapter(adapter);
				onLoad();
			}else{
				// After a failure, none_data appears only when nothing is loaded. Tab clicks clear
				// the list first, so a failed tab switch shows it, while a failed refresh keeps
				// the old rows.
				if(list.isEmpty()){
					listview.setVisibility(View.GONE);
					none_data.setVisibility(View.VISIBLE);
				}
				onLoad();
			}
		}
	};
	
	/**
	 * Expects runnable1 to have set adapter, since it only notifies the existing one.
	 */
	Runnable runnable2 = new Runnable() {
		// 更多数据
		public void run() {
			// A null result leaves the list untouched and only stops the footer spinner.
			if(list_more!=null){
			list.addAll(list_more);
			adapter.notifyDataSetChanged();
			onLoad();
			}else{
				onLoad();
			}
		}
	};

	// 初始设置
	private void setupView() {
		iv_back = (ImageView)findViewById(R.id.wode_baoxiu_back);
		tv_dsl = (TextView)findViewById(R.id.wode_baoxiu_dsl);
		tv_dwg = (TextView)findViewById(R.id.wode_baoxiu_dwg);
		tv_dpj = (TextView)findViewById(R.id.wode_baoxiu_dpj);
		tv_yhf = (TextView)findViewById(R.id.wode_baoxiu_yhf);
		listview  = (XListView) findViewById(R.id.wode_baoxiu_listview);
		// Enables the pull-up footer so that onLoadMore can fire.
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		none_data = (LinearLayout)findViewById(R.id.none_data);
		loading1 = (LinearLayout)findViewById(R.id.loading1);
		// The spinner shows and the list stays hidden until runnable1 decides between the list and
		// none_data.
		loading1.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
	}
	
	// 添加监听器
	private void addListenter() {
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WoDe_BaoXiu.this.finish();
			}
		});
		
		// Each tab handler restyles the four tabs, clears the list so that old rows are not mixed
		// with the new state, and reloads page 1 for its state.
		tv_dsl.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				loading1.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
				tv_dsl.setBackgroundResource(R.drawable.shape_bg_shaixuan_left1);
				tv_dsl.setTextColor(Color.WHITE);
				tv_dwg.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_dwg.setTextColor(getResources().getColor(R.color.gray3));
				tv_dpj.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_dpj.setTextColor(getResources().getColor(R.color.gray3));
				tv_yhf.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
				tv_yhf.setTextColor(getResources().getColor(R.color.gray3));
				list.clear();
				state = "dsl";
				page = 1;
				url = yuming+url_basic+userID+"/"+state+"/";
				myrepairedlist();
			}
		});
		tv_dwg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				loading1.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
				tv_dsl.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
				tv_dsl.setTextColor(getResources().getColor(R.color.gray3));
				tv_dwg.setBackgroundResource(R.drawable.shape_bg_shaixuan_center1);
				tv_dwg.setTextColor(Color.WHITE);
				tv_dpj.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_dpj.setTextColor(getResources().getColor(R.color.gray3));
				tv_yhf.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
				tv_yhf.setTextColor(getResources().getColor(R.color.gray3));
				list.clear();
				state = "dwg";
				page = 1;
				url = yuming+url_basic+userID+"/"+state+"/";
				myrepairedlist();
			}
		});
		tv_dpj.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				loading1.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
				tv_dsl.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
				tv_dsl.setTextColor(getResources().getColor(R.color.gray3));
				tv_dwg.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_dwg.setTextColor(getResources().getColor(R.color.gray3));
				tv_dpj.setBackgroundResource(R.drawable.shape_bg_shaixuan_center1);
				tv_dpj.setTextColor(Color.WHITE);
				tv_yhf.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
				tv_yhf.setTextColor(getResources().getColor(R.color.gray3));
				list.clear();
				state = "dpj";
				page = 1;
				url = yuming+url_basic+userID+"/"+state+"/";
				myrepairedlist();
			}
		});
		tv_yhf.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				loading1.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
				tv_dsl.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
				tv_dsl.setTextColor(getResources().getColor(R.color.gray3));
				tv_dwg.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_dwg.setTextColor(getResources().getColor(R.color.gray3));
				tv_dpj.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_dpj.setTextColor(getResources().getColor(R.color.gray3));
				tv_yhf.setBackgroundResource(R.drawable.shape_bg_shaixuan_right1);
				tv_yhf.setTextColor(Color.WHITE);
				list.clear();
				state = "yhf";
				page = 1;
				url = yuming+url_basic+userID+"/"+state+"/";
				myrepairedlist();
			}
		});
		
		// Retries with the current url and page, replacing the list through runnable1.
		none_data.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				none_data.setVisibility(View.GONE);
				loading1.setVisibility(View.VISIBLE);
				myrepairedlist();
			}
		});
		
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// The item is cast to HashMap; a null item or one without "InfoID" is ignored, so
				// no detail screen opens.
				HashMap<String, String> map = (HashMap<String, String>) listview.getAdapter().getItem(position);
				if(map!=null && map.containsKey("InfoID")){
					InfoID = map.get("InfoID");
					Intent intent = new Intent(WoDe_BaoXiu.this,WXFW_Detail.class);
					intent.putExtra("InfoID", InfoID);
					System.out.println(InfoID);
					startActivity(intent);
				}
			}
		});
	}
	
	// 结束刷新和加载
	private void onLoad() {
		// "hh" is the 12-hour hour with no AM/PM marker, so 14:05:09 shows as 02:05:09.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = sDateFormat.format(curDate);
		// 停止更新加载和刷新操作
		listview.stopRefresh();
		listview.stopLoadMore();
		// 设置刷新完成后的上次刷新时间
		listview.setRefreshTime(str);
	}
	
	@Override
	public void onRefresh() {
		// Refresh restarts at page 1 and goes through runnable1, which replaces all rows with page
		// 1.
		page = 1;
		myrepairedlist();
	}
	
	@Override
	public void onLoadMore() {
		// Page is incremented before the fetch, so the first load-more after page 1 requests page
		// 2.
		page++;
		myrepairedlist_more();
	}
	
	/**
	 * 判断当前是否有网络连接
	 */
	private boolean isOpenNetwork() {
		// Returns true only when there is an active network and it reports itself available; with
		// no active network it returns false.
		ConnectivityManager connManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}
}
