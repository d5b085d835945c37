/*
 * Shows a paged, pull-to-refresh list of records fetched from a web service for the user whose MID
 * is read from the "passwordFile" preferences, and lets the user narrow the list with one of four
 * filters picked from a drop-down popup. Each network call runs on a new background thread that
 * stores its parsed result in a shared field (list_more or list_state) and then sends a "done1" to
 * "done4" message. myHandler maps each message to a Runnable that moves that field into the UI on
 * the main thread. The filter buttons set flag before the popup opens, and a popup tap uses flag
 * to rebuild url, reset page to 1 and reload. Tapping a record opens FWJD_Reply with its InfoID,
 * Title and BuserName.
 */
package com.bravara.main.pingtai.fwjd.fwsl;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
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

public class PT_FWJD_FWSL extends Activity implements XListView.IXListViewListener{
	
	private String url;//请求网址
	private String url_state;//请求网址
	/**
	 * Path prefix of every list URL; MID and the filter segments are appended after it, and the
	 * fetch methods add page at the very end.
	 */
	private String url_basic="/sspwcf/SspService/getNotAcceptSsp/";//根网址
	
	private SharedPreferences sp;
	private String MID;
	
	private String yuming;//网站域名
	private AdapterFWJD adapter;//服务结点适配器
	
	private ListView statelistView;//服务类型列表
	private PopupWindow popupWindow;//服务类型popupWindow
	
	private XListView listview;
	private TextView tv_state,tv_all,tv_dept,tv_project;
	private ImageView iv_back;
	private String updatetime;//更新时间
	/**
	 * A 1-based page number appended to url on each fetch; refresh and filter changes reset it to
	 * 1, and onLoadMore raises it.
	 */
	private int page=1;//加载第1页
	private Handler mHandler;
	/**
	 * The rows bound to the list adapter; list_more holds only the last fetched page, and
	 * list_state holds the rows of the current filter popup.
	 */
	private List<Map<String,String>> list=new ArrayList<Map<String,String>>();
	private List<Map<String,String>> list_more=new ArrayList<Map<String,String>>();
	private List<Map<String,String>> list_state=new ArrayList<Map<String,String>>();
	private String[] stateitem;//预约类型
	/**
	 * 1 means type, 2 department, 3 project and 4 state; the Runnables and the popup's item click
	 * both read it to decide which keys and URL form to use.
	 */
	private int flag;//记录选择哪个按钮操作服务类型
	private String InfoID;//公告编号
	private String Title;//公告标题
	private String BuserName;//公告作者
	/**
	 * Created on the main thread with that thread's looper, so the posted Runnables touch views on
	 * the UI thread even though the messages come from worker threads.
	 */
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.obj.equals("done1")){//刷新最新数据（每次要清空list）
				myHandler.post(runnable1);
			}
			if(msg.obj.equals("done2")){//加载更多的数据，来自上拉加载
				myHandler.post(runnable2);
			}
			if(msg.obj.equals("done3")){//服务类型点击后的数据
				myHandler.post(runnable3);
			}
			if(msg.obj.equals("done4")){//状态点击后的数据
				myHandler.post(runnable4);
			}
		}
	};
	private String[] stateitem2={"\u672a\u5ba1\u6838","\u5f85\u56de\u590d","\u5df2\u56de\u590d"};//状态
	/**
	 * Holds the server code for the stateitem2 label at the same index; the popup click indexes it
	 * by the tapped row, so both arrays must keep the same order and length.
	 */
	private String[] stateitem3={"0","1","2"};//状态
	Runnable runnable1=new Runnable(){
		@Override
		public void run() {
			list.clear();
			// list_more is reassigned by the worker thread; if parsing threw, it is empty.
			if(list_more!=null){
				list.addAll(list_more);
				// A fresh adapter is bound on each refresh instead of notifying the old one, so
				// the rebuilt list replaces whatever was shown.
				adapter=new AdapterFWJD(PT_FWJD_FWSL.this,list,"1");
				listview.setAdapter(adapter);
				onLoad();
			}
		}
	};
	Runnable runnable2=new Runnable(){
		@Override
		public void run() {
			// Appends to the adapter that runnable1 created, so a refresh must have finished
			// before a load-more result can be shown.
			if(list_more!=null){
				list.addAll(list_more);
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}
	};
	Runnable runnable3=new Runnable(){
		@Override
		public void run() {
			// The label key follows flag: Type_Name, Dept_Name or Project_Name. Rows stay in
			// list_state order, so popup row i matches list_state entry i at click time.
			stateitem=new String[list_state.size()];
			if(flag==1){
				for(int i=0;i<list_state.size();i++){
					stateitem[i]=list_state.get(i).get("Type_Name");
				}
			}
			if(flag==2){
				for(int i=0;i<list_state.size();i++){
					stateitem[i]=list_state.get(i).get("Dept_Name");
				}
			}
			if(flag==3){
				for(int i=0;i<list_state.size();i++){
					stateitem[i]=list_state.get(i).get("Project_Name");
				}
			}
			//声明适配器
			ArrayAdapter<String> adapter=new ArrayAdapter<String>(PT_FWJD_FWSL.this,android.R.layout.simple_list_item_1,stateitem); 
		    //使用适配器
			statelistView.setAdapter(adapter);
		}
	};
	/**
	 * Shows the fixed state labels with no request. statelistView is already set here, because the
	 * click handler calls showPopupWindow before returning and the main thread cannot handle this
	 * message until then.
	 */
	Runnable runnable4=new Runnable(){
		@Override
		public void run() {
			//声明适配器
			ArrayAdapter<String> adapter=new ArrayAdapter<String>(PT_FWJD_FWSL.this,android.R.layout.simple_list_item_1,stateitem2); 
		    //使用适配器
			statelistView.setAdapter(adapter);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this call stays above it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_fwjd_sl);
		//获取MID
		sp=getSharedPreferences("passwordFile",MODE_PRIVATE);
		MID=sp.getString("MID", "");
		yuming="http://hqfw.example";
		// The trailing slash lets page be appended directly; with MID "42" the first request path
		// is /sspwcf/SspService/getNotAcceptSsp/42/1.
		url=yuming+url_basic+MID+"/";
		// Starting the fetch before setupView works because runnable1 can only run on the main
		// thread after onCreate returns, when listview is already found.
		repairedlist();
		setupView();
		addlistener();
		mHandler = new Handler();
	}
	/**
     * 初始化视图
     */
	private void setupView(){
		iv_back=(ImageView)findViewById(R.id.pingtai_fwjd_sl_back);
		listview=(XListView)findViewById(R.id.pingtai_fwjd_sl_listview);
		tv_all=(TextView)findViewById(R.id.pingtai_fwjd_sl_all);
		tv_state=(TextView)findViewById(R.id.pingtai_fwjd_sl_state);
		tv_dept=(TextView)findViewById(R.id.pingtai_fwjd_sl_dept);
		tv_project=(TextView)findViewById(R.id.pingtai_fwjd_sl_project);
		listview.setPullLoadEnable(true);//允许上啦加载
	    listview.setXListViewListener(this);//监听xlistview
	}
	/**
     * 设置监听
     */
	private void addlistener(){
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int postion, long id) {
				// Only rows carrying InfoID open the reply screen; taps on other rows do nothing.
				HashMap<String, String> item=(HashMap<String, String>)listview.getAdapter().getItem(postion);  
				if(item!=null&&item.containsKey("InfoID")){
					InfoID=item.get("InfoID");
					Title=item.get("Title");
					BuserName=item.get("BuserName");
					Intent intent=new Intent(PT_FWJD_FWSL.this,FWJD_Reply.class);
					intent.putExtra("InfoID",InfoID);//公告编号
					intent.putExtra("Title",Title);//公告标题
					intent.putExtra("BuserName", BuserName);//公告作者
					startActivity(intent);
				}
			}
		});
		tv_state.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				tv_state.setBackgroundResource(R.drawable.btn_pm);
				tv_all.setBackgroundColor(0);
				tv_dept.setBackgroundColor(0);
				tv_project.setBackgroundColor(0);
				list_state.clear();
				// GetState2 makes no request, so this popup always lists the three fixed states.
				flag=4;
				GetState2();
				tv_all.getTop();
				int x=getWindowManager().getDefaultDisplay().getWidth();
				// The popup spans the full screen width and two thirds of its height; on a
				// 1080x1920 display it is 1080 by 1280.
				int y=getWindowManager().getDefaultDisplay().getHeight()*2/3;
				showPopupWindow(x,y);
			}
		});
		tv_all.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				tv_all.setBackgroundResource(R.drawable.btn_pm);
				tv_state.setBackgroundColor(0);
				tv_dept.setBackgroundColor(0);
				tv_project.setBackgroundColor(0);
				list_state.clear();
				flag=1;
				// Each filter button sets its own options URL before GetState reads it on the
				// worker thread.
				url_state=yuming+"/sspwcf/SspService/getSSPtypeList";
				GetState();
				tv_all.getTop();
				int x=getWindowManager().getDefaultDisplay().getWidth();
				int y=getWindowManager().getDefaultDisplay().getHeight()*2/3;
				showPopupWindow(x,y);
			}
		});
		tv_dept.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				tv_dept.setBackgroundResource(R.drawable.btn_pm);
				tv_state.setBackgroundColor(0);
				tv_all.setBackgroundColor(0);
				tv_project.setBackgroundColor(0);
				list_state.clear();
				flag=2;
				url_state=yuming+"/sspwcf/SspService/getSspDeptAll";
				GetState();
				tv_state.getTop();
				int x=getWindowManager().getDefaultDisplay().getWidth();
				int y=getWindowManager().getDefaultDisplay().getHeight()*2/3;
				showPopupWindow(x,y);
			}
		});
		tv_project.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				tv_project.setBackgroundResource(R.drawable.btn_pm);
				tv_state.setBackgroundColor(0);
				tv_dept.setBackgroundColor(0);
				tv_all.setBackgroundColor(0);
				list_state.clear();
				flag=3;
				url_state=yuming+"/sspwcf/SspService/projectlist/0";
				GetState();
				tv_state.getTop();
				int x=getWindowManager().getDefaultDisplay().getWidth();
				int y=getWindowManager().getDefaultDisplay().getHeight()*2/3;
				showPopupWindow(x,y);
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * 请求网址，批量取值（list里面放map）
	 * 公告列表，更新时间为本地时间
	 */
	private void repairedlist(){
		new Thread(new Runnable(){
			@Override
			public void run() {
				//发送请求
				String result=HttpUtil.sendGet(url+page);
				try {
					//解析接收到的JSON数据
					list_more=ParseUtil.getInfoList2(result);
				} catch (Exception e) {
					e.printStackTrace();
					list_more=new ArrayList<Map<String,String>>();
				}
				Message msg=new Message();
				msg.obj="done1";
				myHandler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * 请求网址，批量取值（list里面放map）
	 * 公告列表，加载更多数据
	 */
	private void repairedlist_more(){
		new Thread(new Runnable(){
			@Override
			public void run() {
				String result=HttpUtil.sendGet(url+page);
				try {
					list_more=ParseUtil.getInfoList2(result);
				} catch (Exception e) {
					e.printStackTrace();
					list_more=new ArrayList<Map<String,String>>();
					page-=1;
				}
				Message msg=new Message();
				msg.obj="done2";
				myHandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 获取筛选列表
	 */
	private void GetState(){
		new Thread(new Runnable(){
			@Override
			public void run() {
				// If parsing throws, list_state stays the list the click handler just cleared, so
				// runnable3 builds an empty popup.
				String result=HttpUtil.sendGet(url_state);
				try {
					list_state=ParseUtil.getInfoList2(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg=new Message();
				msg.obj="done3";
				myHandler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * 显示状态列表
	 */
	private void GetState2(){
		// Sends done4 through the same handler path as the fetched filters, even though there is
		// no data to load.
		new Thread(new Runnable(){
			@Override
			public void run() {
				Message msg=new Message();
				msg.obj="done4";
				myHandler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * 判断网络是否连接
	 */
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// Returns true only when an active network exists and reports itself available; with no
		// active network it returns false.
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}
	/**
	 * 停止刷新，设置刷新时间
	 */
	private void onLoad() {
		// hh is a 12-hour hour with no AM/PM marker, so 14:05 appears as 02:05.
		SimpleDateFormat sDateFormat    =   new    SimpleDateFormat("yyyy-MM-dd hh:mm:ss");       
		Date curDate = new Date(System.currentTimeMillis());
		String str    =    sDateFormat.format(curDate);  
		// Both indicators are stopped, so one method serves the refresh and load-more paths alike.
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(str);
	}

	@Override
	public void onRefresh() {
		// Only page is reset; url keeps any active filter, so a pull-down reloads the filtered
		// first page.
		page=1;
		repairedlist();
	}

	@Override
	public void onLoadMore() {
		// page advances before the request; a failed load steps it back so that page is fetched again.
		page+=1;
		repairedlist_more();
	}
	//显示popupwindow
	public void showPopupWindow(int x,int y) {  
	    // A new PopupWindow and ListView are made on each call, and statelistView is pointed at
	    // the new list for runnable3 and runnable4 to fill.
	    LayoutInflater layoutInflater =  
	            (LayoutInflater)PT_FWJD_FWSL.this.getSystemService(LAYOUT_INFLATER_SERVICE);  
	          //获取自定义布局的视图 
	    LinearLayout popupView = (LinearLayout) layoutInflater.inflate(R.layout.pingtai_wxfw_dataquery_cz, null); 
	   
	    statelistView=(ListView)popupView.findViewById(R.id.pingtai_wxfw_dataquery_cz_listview);
	    //创建PopupWindow实例  
	    popupWindow = new PopupWindow(this);

	    //x:宽度 y:高度
	    popupWindow.setBackgroundDrawable(new BitmapDrawable());
	    popupWindow.setWidth(x);
	    popupWindow.setHeight(y);
	    //点击popu以外区域弹窗消失
	    popupWindow.setOutsideTouchable(true);
	    popupWindow.setFocusable(true);  
	    popupWindow.setContentView(popupView);  
	    popupWindow.setAnimationStyle(R.style.anim_popup_zhankai);  
	    // Anchored below the view with id pingtai_fwjd_sl_cz, so the list opens under the filter
	    // bar.
	    popupWindow.showAsDropDown(PT_FWJD_FWSL.this.findViewById(R.id.pingtai_fwjd_sl_cz));  
	    
	    // Reads flag when the row is tapped, so the URL form matches the button that opened this
	    // popup.
	    statelistView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v,int postion, long id) {
				//改变url网址，并且清空list，初始化page
				if(flag==1){//服务类型
					// The chosen type's code goes in the segment after MID; page is appended
					// after the trailing slash.
					list.clear();
					page=1;
					// With MID "42" and Type_Serial "5", page 1 requests
					// /sspwcf/SspService/getNotAcceptSsp/42/5/all/all/all/1.
					url=yuming+url_basic+MID+"/"+list_state.get(postion).get("Type_Serial")+"/all/all/all/";
					repairedlist();
					popupWindow.dismiss();
				}
				if(flag==2){//服务结点
					list.clear();
					page=1;
					// The chosen department's Dept_Serial is placed in the fourth path segment
					// after url_basic (MID first); page is then appended after the trailing slash.
					url=yuming+url_basic+MID+"/all/all/"+list_state.get(postion).get("Dept_Serial")+"/all/";
					repairedlist();
					popupWindow.dismiss();
				}
				if(flag==3){//服务项目
					list.clear();
					page=1;
					// The project serial goes in the fifth segment, with MID first; with MID "42"
					// and serial "P", page 1 requests .../42/all/all/all/P/1.
					url=yuming+url_basic+MID+"/all/all/all/"+list_state.get(postion).get("Project_Serial")+"/";
					repairedlist();
					popupWindow.dismiss();
				}
				if(flag==4){//状态
					list.clear();
					page=1;
					// Tapping the second state row uses stateitem3[1], "1", which gives
					// .../42/all/1/all/all/ before page is added.
					url=yuming+url_basic+MID+"/all/"+stateitem3[postion]+"/all/all/";
					repairedlist();
					popupWindow.dismiss();
				}
				// The adapter is notified after list.clear() so the old rows vanish at once rather
				// than staying until the new fetch lands.
				if (adapter != null) adapter.notifyDataSetChanged();
			}});
	}

}
