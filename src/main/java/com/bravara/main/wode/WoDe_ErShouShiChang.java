/*
 * Lists the signed-in user's second-hand market sale and wanted posts with pull-to-refresh and
 * paging, and opens a post's detail screen on tap. A worker thread fetches url plus the page
 * number, parses the reply into list_more and sends "done1" or "done2". The main-thread handler
 * then posts runnable1 to replace the rows with a fresh adapter, or runnable2 to append them. When
 * the stored login state is not "true", it opens the login screen and finishes instead.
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
import com.bravara.main.dating.essc.AdapterESSC;
import com.bravara.main.dating.essc.ErShouShiChang_XX;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;
import com.bravara.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 内容摘要：我的出售求购<br/>
 *
 */
public class WoDe_ErShouShiChang extends Activity implements XListView.IXListViewListener {
	private  TextView tv_title;//标题
	private ImageView iv_back;//返回
	private XListView listview;//ListView
	private Context context;
	private String ID,loginState,userID,updatetime;//商品ID
	/**
	 * url_basic plus userID and a trailing slash forms url, to which each request appends the
	 * page, e.g. ".../Mygetmarketlist/<userID>/2" for page 2.
	 */
	private String yuming,url_basic="/dshwcf/DshService/Mygetmarketlist/";
	private String url="";
	private int page=1;
	private AdapterESSC adapter;
	private SharedPreferences sp;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> list_more = new ArrayList<Map<String, String>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wode_baoxiu);
		//判断登录状态
		sp=getSharedPreferences("passwordFile",Context.MODE_PRIVATE);
		loginState=sp.getString("loginState", "hh");
		System.out.println(loginState+"dddddddddddddd??");
		// The user ID here is read from the "id" key and defaults to "hh" when absent.
		userID=sp.getString("id", "hh");
		yuming="http://campus-service.example";
		if(loginState.equals("true")){
			url=yuming+url_basic+userID+"/";//获取我的出售求购的网址
			System.out.println(url);
			// The fetch can start before setupView because runnable1 runs only from the
			// main-thread message queue, after onCreate has returned and the views are bound.
			myrepairedlist();
			setupView();
			addListenter(); 
			tv_title.setText("我的出售求购");
		}
		else {
			Intent intent=new Intent(WoDe_ErShouShiChang.this,DengLu.class);
			startActivity(intent);
			finish();
			Toast.makeText(WoDe_ErShouShiChang.this, "请先登录!", Toast.LENGTH_LONG).show();
		} 
	}

	/**
	* 描述：搜索数据
	*/
	public void myrepairedlist() {
		new Thread(new Runnable() {
			@Override
			public void run() {
					 String url_all=url+page;
					 String result= HttpUtil.sendGet(url_all);
					 try {
						 // On a parse failure list_more is emptied, so no old rows are shown again.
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
	
	public void myrepairedlist_more() {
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
						// Returns page to its value before onLoadMore's increment, so the next
						// pull retries the same page.
						page--;
					}
					 Message msg = new Message();
					 msg.obj="done2";
					 myHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	* 描述：初始化控件
	*/
	private void setupView() {
		iv_back=(ImageView)findViewById(R.id.wode_baoxiu_back);
		listview=(XListView)findViewById(R.id.wode_baoxiu_listview);
		tv_title=(TextView)findViewById(R.id.wode_baoxiu_title);
		listview.setPullLoadEnable(true);//设置能加载下一页
		listview.setXListViewListener(this);
	}

	/**
	* 描述：添加监听器
	*/
	private void addListenter() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				HashMap<String, String> map=(HashMap<String, String>)listview.getAdapter().getItem(position);
				// The row's "ID" value is passed as the "ID" extra to the detail screen.
				ID=map.get("ID");
				Intent intent=new Intent(WoDe_ErShouShiChang.this,ErShouShiChang_XX.class);
				intent.putExtra("ID", ID);
				System.out.println(ID);
				startActivity(intent);
			}
		});
	}

	
	
	//显示更新时间
	private void onLoad() {
		SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		Date date=new Date(System.currentTimeMillis());
		String date2=sDateFormat.format(date);
		// Stops whichever indicator started the load and stamps the list with the current time.
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(date2);
	}

	@Override
	public void onRefresh() {
		//加载最新的数据
		page=1;
		// With page set to 1, myrepairedlist's "done1" result replaces the list instead of
		// appending.
		myrepairedlist();
	}
	@Override
	public void onLoadMore() {
		//加载更多的数据
		page++;
		// page was incremented first so url+page requests the next page; a parse failure rolls it
		// back.
		myrepairedlist_more();
		
	}

	//判断网络是否可用
		private boolean isOpenNetwork() {  
			 ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
			// 获取运行的网络信息  
			if(connManager.getActiveNetworkInfo() != null){  
			   return connManager.getActiveNetworkInfo().isAvailable();
			}else{ 
				return false;
			} 
		}   
		
		
	/**
	 * 接收子线程传回的消息,进行更改UI操作
	 */
	private Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {
			// The worker threads send only these marker strings, so all view changes happen here
			// on the main thread.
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
			// The list is cleared before the null check; on a parse failure list_more is an empty
			// list, so the screen ends up empty.
			list.clear();
			if(list_more != null){
				list.addAll(list_more);
				adapter=new AdapterESSC(WoDe_ErShouShiChang.this,list,"2");
				listview.setAdapter(adapter);
				onLoad();
			}
		}
	};
	Runnable runnable2 =new Runnable(){
		@Override
		public void run() {
			if(list_more != null){
				// Appends to the list the current adapter already holds, so notifying is enough;
				// adapter must already exist from an earlier runnable1.
				list.addAll(list_more);
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}
	};
}
