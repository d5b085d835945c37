/*
 * Shows a list of repair projects fetched from a web service and returns a tapped one to the
 * calling activity. onCreate reads the starting category from the launching intent, loads the
 * category names into a popup menu asynchronously, wires the views, then runs the first list
 * query. Each change of category or search text, each refresh and each load-more calls getData,
 * which fetches on a worker thread and hands the parsed rows back through myHandler to the UI
 * thread. A sequence number guarded by seqLock lets only the most recently issued request replace
 * the shown list.
 */
package com.bravara.main.pingtai.wxfw.wxwc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.bean.WXFW_Project;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;
import com.bravara.utils.StringUtils;
import com.bravara.utils.ToastUtil;
import com.bravara.view.PopMenu;
import com.bravara.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 维修项目选择页
 */
@SuppressLint({"HandlerLeak", "SimpleDateFormat" })
public class WXFW_WanCheng_detail_Add_Select extends Activity 
									implements 
									XListView.IXListViewListener,
									AdapterView.OnItemClickListener,
									View.OnClickListener,
									TextWatcher{

	private XListView listview;//数据展示
	private ImageButton hw_ibback;
	
	private EditText et_search_essc;//搜索输入框
	private TextView tv_bt_search;//搜索按钮
	private ImageView et_search_cansel;//取消搜索按钮
	
	private LinearLayout ll_shaixuan_lx;//类型筛选--按钮
	private TextView tv_shaixuan_lx;//类型筛选--文本内容
	private ImageView iv_jt_shaixuan_lx;//类型筛选--箭头
	
	// Rows backing the adapter, rebuilt on the UI thread from list_increment after each accepted
	// response.
	private List<Map<String,String>> list_total = new ArrayList<Map<String,String>>();
	// Latest parsed response, written by a worker thread under seqLock and read on the UI thread
	// by the runnables, which check it for null before use.
	private List<Map<String,String>> list_increment = new ArrayList<Map<String,String>>();
	private AdapterProjectSelect adapter;
	
	private String MID;//用户账号id
	private String findval;//查询条件，为空时取all
	// Category id sent as the first path segment of the list query; replaced when a popup category
	// is chosen.
	private String projectID;//维修项目ID
	private String url_type;
	private String url;
	
	private String csORqg;
	
	private final Object seqLock = new Object();
	// Incremented once per getData call; a worker whose number no longer matches has been
	// superseded and discards its result.
	private int requestSeq;//最新请求序号
	
	private SharedPreferences sp;

	//项目类别
	private PopMenu popupMenu_lx;//筛选功能 类别
	// Category names and their Project_Serial keys, filled as parallel arrays so index i of one
	// matches index i of the other; both stay null until the category request succeeds.
	private String[] strs_lx;
	private String[] strs_lx_key;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pingtai_wxfw_completed_detail_add_select);
		
		// initArgs must run before addListener because it creates popupMenu_lx, and initView must
		// too because it looks up the views that addListener registers on.
		initArgs();
		initProjectTypeData();//项目类别数据
		initView();
		addListener();
		getData();
	}
	
	private void initArgs() {
		sp=getSharedPreferences("passwordFile", 0);
		MID=sp.getString("id", "");
		
		findval = "all";
		// The caller's Project_Serial extra picks the category for the first query.
		projectID = getIntent().getStringExtra("Project_Serial");
		
		url_type = "http://service.example/rspwcf/RspService/getProject/1";//项目类别
		url = "http://service.example/rspwcf/RspService/workinglist/";//类别下项目
		
		
		//维修项目类型
		popupMenu_lx = new PopMenu(this, new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Undoes the dimming and up-arrow that onClick sets when it opens the popup.
				iv_jt_shaixuan_lx.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.jtdown));
				WindowManager.LayoutParams lp =getWindow().getAttributes();    
				lp.alpha = 1f;    
				getWindow().setAttributes(lp);
			}
		});
		
		
	}
	//项目类别数据
	private void initProjectTypeData() {
		AsyncHttpClient client=new AsyncHttpClient();
		// Runs asynchronously, so the popup stays empty until the response arrives; a failed
		// request or unparsable body leaves it empty and both arrays null.
		client.get(url_type,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess( int arg0, Header[] arg1, byte[] _body) {
				String result=new String(_body);
				System.out.println("维修项目类别列表："+result);
				try {
					JSONArray ja = new JSONArray(result);
					strs_lx = new String[ja.length()];
					strs_lx_key = new String[ja.length()];
					
					for(int i=0;i<ja.length();i++){
						JSONObject jo = ja.optJSONObject(i);
						strs_lx[i] = StringUtils.avoidJsonNotContainArg(jo,"Project_Name");
						strs_lx_key[i] =  StringUtils.avoidJsonNotContainArg(jo,"Project_Serial");
						
					}
					popupMenu_lx.addItems(strs_lx);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				
			
			}
		});
	}

	private void addListener() {
		listview.setPullLoadEnable(true); //允许上拉加载更多
		listview.setOnItemClickListener(this);
		listview.setXListViewListener(this);
		
		hw_ibback.setOnClickListener(this);
		et_search_essc.setOnClickListener(this);
		et_search_cansel.setOnClickListener(this);
		tv_bt_search.setOnClickListener(this);//搜索按钮
		ll_shaixuan_lx.setOnClickListener(this);//类型筛选--按钮
		popupMenu_lx.setOnItemClickListener(popmenu_lx_ItemClickListener);
		
		et_search_essc.addTextChangedListener(this);//文本监听
		tv_shaixuan_lx.addTextChangedListener(this);//文本监听
	
	}
	private void initView() {
		
		listview = (XListView) findViewById(R.id.listview_essc);
		hw_ibback = (ImageButton) findViewById(R.id.pingtai_wxfw_completed_detail_add_select_back);
		et_search_essc = (EditText)findViewById(R.id.et_search_essc);
		tv_bt_search = (TextView) findViewById(R.id.tv_bt_search);
		et_search_cansel = (ImageView) findViewById(R.id.et_search_cansel);
		ll_shaixuan_lx = (LinearLayout) findViewById(R.id.ll_shaixuan_lx);//类型筛选按钮
		tv_shaixuan_lx = (TextView) findViewById(R.id.tv_shaixuan_lx);//类型筛选文本
		iv_jt_shaixuan_lx = (ImageView) findViewById(R.id.iv_jt_shaixuan_lx);//类型筛选箭头
		
	}
	//在子线程中请求项目列表
	private void getData() {
		final int seq;
		synchronized (seqLock) {
			// The number is taken on the calling thread under the lock, so requests get distinct,
			// increasing numbers in the order they are issued.
			seq = ++requestSeq;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				if(isOpenNetwork()) {//如果处于网络链接状态
					// Uri.encode percent-encodes the term so spaces or slashes stay inside one
					// path segment; for category 7 and term "a b" the URL ends in 7/a%20b.
					String temp = url + projectID + "/" + Uri.encode(findval);
					System.out.println("维修项目列表地址："+temp);
					String result = HttpUtil.sendGet(temp);
					System.out.println("维修项目列表："+result);
					try {
						List<Map<String,String>> parsed = ParseUtil.parseJsonstrToList(result, null);
						// Comparing and assigning under one lock means a newer getData cannot bump
						// requestSeq between them; a stale worker returns without sending any
						// message.
						synchronized (seqLock) {
							if (seq != requestSeq) {
								return;
							}
							list_increment = parsed;
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
					
					// Sent even when parsing threw, in which case runnable1 shows whatever
					// list_increment already held.
					Message msg = new Message();
					msg.obj = "done1";
					myHandler.sendMessage(msg);
						
				}else {//如果网络有问题，延时3s后提示
					try {
						// The loading indicator is stopped only after this delay, when runnable11
						// calls onLoad.
						Thread.sleep(3*1000);
					}catch (InterruptedException e) {
						e.printStackTrace();
					}

					Message msg = new Message();
					msg.obj = "done11";
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	Handler myHandler = new Handler(){

		// 重写消息处理函数
		public void handleMessage(Message msg) {
			// Payloads are matched by string, and each tag posts one runnable back onto this
			// handler's thread.
			if(msg.obj.equals("done1")){
				myHandler.post(runnable1);
			}
			if(msg.obj.equals("done2")){
				myHandler.post(runnable2);
			}
			if(msg.obj.equals("done11")){
				
				myHandler.post(runnable11);
			}
		}

	};
	
	Runnable runnable1 = new Runnable(){
		@Override
		public void run() {
			// Replaces the whole list rather than appending, so refresh and load-more both show
			// only the latest query's rows. If list_increment is null the list is emptied but the
			// adapter and loading indicators are left as they were.
			list_total.clear();
			if (list_increment != null) {
				list_total.addAll(list_increment);
				adapter = new AdapterProjectSelect(WXFW_WanCheng_detail_Add_Select.this,list_total);
				listview.setAdapter(adapter);
				onLoad();
			}
		}
	};
	
	Runnable runnable2 = new Runnable(){
		@Override
		public void run() {
			// Appends to the existing list, so it needs the adapter that only runnable1 creates.
			if (list_increment != null) {
				list_total.addAll(list_increment);
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}
	};
	
	Runnable runnable11 = new Runnable(){
		@Override
		public void run() {
			ToastUtil.show(WXFW_WanCheng_detail_Add_Select.this, "请检查网络!");
			onLoad();
		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 选中的项目作为结果返回
		HashMap<String, String> item = (HashMap<String, String>) listview.getAdapter().getItem(position);
		// Rows without Project_Serial are ignored and the page stays open; a chosen row is copied
		// into a WXFW_Project and returned with result code 1.
		if(item!= null){
			if (item.containsKey("Project_Serial")) {
				WXFW_Project pro = new WXFW_Project();
				pro.setProject_Serial(item.get("Project_Serial"));
				pro.setSdw(item.get("Sdw"));
				pro.setSgg(item.get("Sgg"));
				pro.setSname(item.get("Sname"));
				pro.setSprice(item.get("Sprice"));
				pro.setSscore(item.get("Sscore"));
				pro.setWID(item.get("WID"));
				
				Intent data = new Intent();  
				data.putExtra("pro", pro);  
		        setResult(1, data);
		        finish();
			}	
		}	
	}

	@Override
	public void onRefresh() {
		getData();
	}

	@Override
	public void onLoadMore() {
		// Load-more reruns the same query through getData, and runnable1 then replaces the list.
		getData();
	}

	private void onLoad() {// 加载操作，获取当前时间
		// hh is the 12-hour field, so 14:05:09 is shown as 02:05:09.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = sDateFormat.format(curDate);// 将获取的时间对象转化为yyyy-MM-dd hh:mm:ss形式的字符串

		// 告知控件刷新完毕了
		listview.stopRefresh();
		listview.stopLoadMore();
		// 设置更新时间
		listview.setRefreshTime(str);
	}
	
	/**
	 * 判断网络是否连接
	 * @return
	 */
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection at all.
		if(connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pingtai_wxfw_completed_detail_add_select_back:
			this.finish();
			break;
		case R.id.ll_shaixuan_lx://筛选--类别
			// Opening the popup dims the window to 0.3 alpha and flips the arrow up; the popup's
			// dismiss listener restores both.
			popupMenu_lx.showAsDropDown(v);//showAsDropDown v向正下方
			
			WindowManager.LayoutParams lp =getWindow().getAttributes();    
	        lp.alpha = 0.3f;    
	        getWindow().setAttributes(lp);
			iv_jt_shaixuan_lx.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.jtup));
			
			break;
		
		
		case R.id.et_search_cansel://消除搜索文字
			// Clearing the text fires onTextChanged, which resets findval to all, hides this icon
			// and reloads.
			et_search_essc.setText("");
			break;
		case R.id.tv_bt_search://搜索
			// Re-reads the box, so this repeats the query onTextChanged already issued for the
			// current text.
			findval = et_search_essc.getText().toString();
			if(findval.equals("")){
				findval="all";
			}
			getData();
			break;
		}
	}
	
	AdapterView.OnItemClickListener popmenu_lx_ItemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			
			// Setting this text fires onTextChanged as well, so selecting a category triggers a
			// second getData on top of the one below.
			// Changing the category keeps the current findval, so the search term still filters
			// the new category.
			projectID = strs_lx_key[position];
			// strs_lx_key is indexed by the same position as strs_lx, since the popup items were
			// added from strs_lx in order.
			tv_shaixuan_lx.setText(strs_lx[position]);

			popupMenu_lx.dismiss();
			
			// With the request fired by setText, two queries go out back to back; the first is
			// dropped if its response returns after this one was issued.
			getData();
		}

	};

	@Override
	public void afterTextChanged(Editable s) {
		System.out.println(s);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		System.out.println(s);
	}

	

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs for both the search box and the category label, yet always reads the search box, so
		// a category change reissues the current term. Each keystroke issues a request: typing
		// "ab" sends one for a, then one for ab, and the a result is dropped if it returns after
		// the ab request was issued.
		findval = et_search_essc.getText().toString();
		if(findval.equals("")){
			et_search_cansel.setVisibility(View.INVISIBLE);
			findval="all";
		}else{
			et_search_cansel.setVisibility(View.VISIBLE);
		}
		getData();
	}
}
