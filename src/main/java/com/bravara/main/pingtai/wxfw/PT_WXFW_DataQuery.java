/*
 * Lists repair orders page by page from an HTTP service and lets the user narrow them by search
 * text or by one state, department or project picked from a popup. Every query is a URL of the
 * form base/proc/dept/project/text/ followed by the page number. repairedlist replaces the list
 * with one page and repairedlist_more appends the next; both fetch on a worker thread and apply
 * results on the main thread through myHandler, where the shared reqSeq counter drops responses
 * that a newer full load has overtaken. GetState fills list_state for the popup, and a choice
 * there rebuilds url and reloads.
 */
package com.bravara.main.pingtai.wxfw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.adapter.StateAdapter;
import com.bravara.main.pingtai.wxfw.wxsl.AdapterWXFW_ShouLi;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;
import com.bravara.view.XListView;
import com.bravara.view.XListView.IXListViewListener;
import com.bravara.woyao.WY_BaoXiu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PT_WXFW_DataQuery extends Activity implements IXListViewListener{
	
	/**
	 * 1-based page number appended to url; every full reload sets it to 1, and each load-more
	 * raises it by one.
	 */
	private int page = 1;		//查询页
	private int reqSeq;		//latest full-load request number, used on the main thread only
	private String InfoID;		//订单号
	/**
	 * Search segment of the URL: the encoded search text, or "all" when the box is empty.
	 */
	private String find = "all";
	private EditText editText;
	private TextView tv_all;		//查询全部
	private TextView tv_state;		//查询各种状态
	private TextView tv_dept;		//查询各个部门
	private TextView tv_project;	//查询各个维修项目
	private ImageView iv_back;
	private ImageView wlbx_add;
	private ImageView search;
	private ListView statelistView;//状态PopupWindow listview
	private PopupWindow popupWindow;//PopupWindow
	private String url;
	private String url_state;
	private String yuming;
	private String[] stateitem;		//状态标识
	
	private XListView listview;
	private AdapterWXFW_ShouLi adapter;//XListView适配器
	private StateAdapter stateAdapter;	//状态栏适配器
	
	/**
	 * The adapter shows this same list object throughout, so clearing it and notifying the adapter
	 * empties the screen at once.
	 */
	private List<Map<String,String>> list = new ArrayList<Map<String,String>>();
	/**
	 * Page most recently received, moved into list by runnable1 or appended by runnable2.
	 */
	private List<Map<String,String>> list_more = new ArrayList<Map<String,String>>();
	/**
	 * Popup rows from GetState; each map supplies a display name and the serial or value used in
	 * the URL, chosen by flag.
	 */
	private List<Map<String, String>> list_state = new ArrayList<Map<String,String>>();//状态
	private Handler mHandler;
	private String updatetime; // 更新时间
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题 
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//隐藏软键盘
		setContentView(R.layout.pingtai_wxfw_dataquery);
		
		yuming = "http://repair-service.example";
		
		// url_basic is already set here although declared below, because field initializers run
		// when the activity is constructed, before onCreate; the first load is unfiltered,
		// all/0/0/all/ plus page 1.
		url = yuming + url_basic + "all/0/0/" + find + "/";		
		// The result is applied through the main-thread queue, so it cannot run until onCreate has
		// returned and setupView has bound listview.
		repairedlist();//获得订单号信息	
		setupView();
		addlistener();
		mHandler = new Handler();
	}
	private String url_basic = "/rspwcf/RspService/newRepairlist/";
	private void setupView(){
		iv_back = (ImageView) findViewById(R.id.pingtai_wxfw_dataquery_back);//返回键
		wlbx_add = (ImageView) findViewById(R.id.wlbx_add);//创建新订单
		listview = (XListView) findViewById(R.id.pingtai_wxfw_dataquery_listview);//listview
		tv_all = (TextView) findViewById(R.id.pingtai_wxfw_dataquery_all);//全部
		tv_state = (TextView) findViewById(R.id.pingtai_wxfw_dataquery_state);//状态标识
		tv_dept = (TextView) findViewById(R.id.pingtai_wxfw_dataquery_dept);//部门
		tv_project = (TextView) findViewById(R.id.pingtai_wxfw_dataquery_project);//维修项目
		editText = (EditText) findViewById(R.id.pingtai_wxfw_dataquery_ett);//查询框
		search = (ImageView) findViewById(R.id.pingtai_wxfw_dataquery_search);//查询
		// Enables pull-up paging; this activity receives the XListView's onRefresh and onLoadMore
		// callbacks.
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
	}
	
	private void addlistener(){
		//listview列表点击事件
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// Rows that give null or lack an InfoID key are ignored; any other row opens the
				// detail screen for that order with state "cx".
				HashMap<String, String> map = (HashMap<String, String>) listview.getAdapter().getItem(position);
				if (map != null && map.containsKey("InfoID")) {
					InfoID = map.get("InfoID");
					Intent intent = new Intent(PT_WXFW_DataQuery.this, WXFW_Detail.class);
					intent.putExtra("InfoID", InfoID);
					intent.putExtra("state", "cx");
					startActivity(intent);
				}
			}
		});
		
		//查询全部
		tv_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_all.setBackgroundResource(R.drawable.btn_pm);
				tv_state.setBackgroundColor(Color.TRANSPARENT);
				tv_dept.setBackgroundColor(Color.TRANSPARENT);
				tv_project.setBackgroundColor(Color.TRANSPARENT);
				// Emptying the shared list and notifying the adapter makes the old rows vanish
				// before the new page arrives.
				list.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				getFindVal();
				// All three filter segments go back to all/0/0, keeping only the search text.
				url = yuming + url_basic + "all/0/0/" + find + "/";
				page = 1;
				repairedlist();
			}
		});
		
		//查询各种状态标识
		tv_state.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_state.setBackgroundResource(R.drawable.btn_pm);
				tv_all.setBackgroundColor(Color.TRANSPARENT);
				tv_dept.setBackgroundColor(Color.TRANSPARENT);
				tv_project.setBackgroundColor(Color.TRANSPARENT);
				list_state.clear();
				// flag tells runnable3 and the popup's item handler which keys to read: 1 state, 2
				// department, 3 project.
				flag = 1;
				url_state = yuming + "/rspwcf/RspService/getRepair_Set_Proc";
				// GetState returns at once; its rows reach the popup through runnable3, which runs
				// only after this handler has returned, so showPopupWindow below has already set
				// statelistView by then.
				GetState();

				int yOffset = tv_state.getTop();
				int xOffset = getWindowManager().getDefaultDisplay().getWidth();
				// The popup takes the full display width and two thirds of its height, e.g. 1280
				// px on a display 1920 px high.
				int yDialogHeight = getWindowManager().getDefaultDisplay().getHeight() * 2/3;
				
				showPopupWindow(xOffset, yDialogHeight);
			}
		});
		
		//查询各个维修部门
		tv_dept.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_dept.setBackgroundResource(R.drawable.btn_pm);
				tv_state.setBackgroundColor(Color.TRANSPARENT);
				tv_all.setBackgroundColor(Color.TRANSPARENT);
				tv_project.setBackgroundColor(Color.TRANSPARENT);
				list_state.clear();
				flag = 2;
				url_state = yuming + "/rspwcf/RspService/getRepair_DeptAll";
				GetState();
				
				int yOffset = tv_state.getTop();
				int xOffset = getWindowManager().getDefaultDisplay().getWidth();
				int yDialogHeight = getWindowManager().getDefaultDisplay().getHeight() * 2/3;
				
				showPopupWindow(xOffset, yDialogHeight);			
			}
		});
		
		//查询各个维修项目
		tv_project.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_project.setBackgroundResource(R.drawable.btn_pm);
				tv_state.setBackgroundColor(Color.TRANSPARENT);
				tv_dept.setBackgroundColor(Color.TRANSPARENT);
				tv_all.setBackgroundColor(Color.TRANSPARENT);
				list_state.clear();
				flag = 3;
				url_state = yuming + "/rspwcf/RspService/getProject/" + 1;
				GetState();
				
				int yOffset = tv_state.getTop();
				int xOffset = getWindowManager().getDefaultDisplay().getWidth();
				int yDialogHeight = getWindowManager().getDefaultDisplay().getHeight() * 2/3;
				
				showPopupWindow(xOffset, yDialogHeight);
			}
		});
		
		//返回键
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		/**
		 * 创建新的订单
		 */
		wlbx_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent (getApplicationContext(), WY_BaoXiu.class);
				startActivity(intent);
			}
		});
			
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Each keystroke starts a new page-1 request with all filters reset; reqSeq lets
				// only the latest response reach the list.
				getFindVal();
				url = yuming + url_basic + "all/0/0/" + find + "/";
				page = 1;
				repairedlist();
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}
	
	/**
	 * 查询值
	 */
	private void getFindVal(){
		// Uri.encode turns the text into a single path segment, e.g. "a b" becomes "a%20b".
		find = Uri.encode(editText.getText().toString());
		if (find.equals("")) {
			find = "all";
		}
	}
	/**
	 * 查询报修信息
	 */
	private void repairedlist(){
		// Pre-incrementing marks this as the newest full load, so any response still pending from
		// an earlier load, including load-more ones, is discarded.
		final int seq = ++reqSeq;
		// The URL is captured now, so later changes to url or page cannot alter this request.
		final String reqUrl = url + page;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result=HttpUtil.sendGet(reqUrl);
				List<Map<String,String>> parsed = null;
				try {
					// If parsing fails, the list is still reloaded below, empty.
					parsed = ParseUtil.getInfoList2(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final List<Map<String,String>> got = parsed;
				// The result is applied on the main thread, and only if no newer request has
				// started since, so an older response cannot replace a newer one.
				myHandler.post(new Runnable() {
					@Override
					public void run() {
						if (seq != reqSeq) {
							return;
						}
						// A failed parse becomes an empty list, so the screen still clears and the
						// refresh indicator stops.
						list_more = got != null ? got : new ArrayList<Map<String,String>>();
						runnable1.run();
					}
				});
			}
		}).start(); 
	}
	/**
	 * 查询报修信息 继续刷新
	 */
	private void repairedlist_more(){
		// reqSeq is read but not raised: a full load started after this call discards this result,
		// while another load-more does not.
		final int seq = reqSeq;
		final String reqUrl = url + page;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result=HttpUtil.sendGet(reqUrl);
				List<Map<String,String>> parsed = null;
				try {
					parsed = ParseUtil.getInfoList2(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final List<Map<String,String>> got = parsed;
				myHandler.post(new Runnable() {
					@Override
					public void run() {
						if (seq != reqSeq) {
							return;
						}
						if (got == null) {
							// The page was not loaded, so the next pull asks for it again.
							page--;
							// onLoad still runs so that the load-more footer stops.
							onLoad();
							return;
						}
						list_more = got;
						// runnable2 appends to list and notifies the adapter that runnable1
						// created on an earlier full load.
						runnable2.run();
					}
				});
			}
		}).start(); 
	}
	
	/**
	 * 状态标识
	 */
	private void GetState(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = HttpUtil.sendGet(url_state);
				try {
					// list_state is replaced from the worker thread; if parsing throws, it keeps
					// the list the click handler cleared, and the popup shows no rows.
					list_state = ParseUtil.getInfoList2(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.obj = "done3";
				myHandler.sendMessage(msg);
			}
		}).start();
	}
	
	
	/**
	 * Created as a field while the activity is built on the main thread, so its messages and
	 * posted runnables run there; every list and view update in this class goes through it.
	 */
	private Handler myHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			// GetState's message carries "done3"; matching it queues runnable3, which fills the
			// popup.
			if (msg.obj.equals("done3")) {
				myHandler.post(runnable3);
			}
		};
	};
	
	Runnable runnable1=new Runnable() {
		@Override
		public void run() {
			//清空适配器，防止数据重复加载
			list.clear();
			if(list_more != null){
				list.addAll(list_more);
				// Each full load builds a new adapter over the refilled list; runnable2 later
				// notifies this one.
				adapter = new AdapterWXFW_ShouLi(PT_WXFW_DataQuery.this, list);
				listview.setAdapter(adapter);
				onLoad();				
			}
		}
	};
	
	Runnable runnable2 = new Runnable() {
		@Override
		public void run() {
			if (list_more != null) {
				list.addAll(list_more);
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}
	};
	Runnable runnable3 = new Runnable() {
		@Override
		public void run() {
			// The array is sized to list_state, and flag picks the key that names each row, e.g.
			// Dept_Name for departments.
			stateitem = new String[list_state.size()];
			if (flag == 1) {
				for (int i = 0; i < list_state.size(); i++) {
					stateitem[i] = list_state.get(i).get("StateName");
				}
			}
			if (flag == 2) {
				for (int i = 0; i < list_state.size(); i++) {
					stateitem[i] = list_state.get(i).get("Dept_Name");
				}
			}
			if (flag == 3) {
				for (int i = 0; i < list_state.size(); i++) {
					stateitem[i] = list_state.get(i).get("Project_Name");
				}
			}
			// statelistView is the list inside the popup shown most recently.
			statelistView.setAdapter(new ArrayAdapter<String>(PT_WXFW_DataQuery.this, android.R.layout.simple_list_item_1, stateitem));
		}
	};
	
	/**
	 * 判断网络连接
	 */
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without an active network the result is false; otherwise it is that network's
		// availability.
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}

		return false;
	}
	
	/**
	 * 以下则是关于XListview控件的一系列操作
	 */
	private void onLoad() {
		// hh is SimpleDateFormat's 12-hour field and the pattern has no AM/PM marker, so 14:05:09
		// is shown as 02:05:09.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = sDateFormat.format(curDate);
		// Stopping both header and footer lets one method end either a refresh or a load-more.
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(str);// 设置刷新文本信息

	}

	/**
	 * 刷新页面时调用
	 */
	@Override
	public void onRefresh() {
		page = 1;
		// url is not rebuilt here, so the refresh reloads page 1 of the current url, which already
		// holds the active filter and search text.
		find = editText.getText().toString();
		repairedlist();
		
	}

	/**
	 * 继续加载时调用
	 */
	@Override
	public void onLoadMore() {
		// Raising page before the request makes the URL name the next page; repairedlist_more
		// lowers it again if loading fails.
		page++;
		repairedlist_more();
	}
	
	/****************************PopupWindow Method**************************************/
	private int flag;
	/**
	 * x and y become the popup width and height; each call inflates a fresh layout and creates a
	 * new PopupWindow.
	 */
	public void showPopupWindow(int x, int y) {
		
		LinearLayout parent = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pingtai_wxfw_dataquery_cz, null);
		statelistView = (ListView) parent.findViewById(R.id.pingtai_wxfw_dataquery_cz_listview);
		
		popupWindow = new PopupWindow(PT_WXFW_DataQuery.this);
		// A background drawable is set so that, with outside touch enabled, a tap outside the
		// popup dismisses it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(x);
		popupWindow.setHeight(y);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(parent);
		popupWindow.setAnimationStyle(R.style.anim_popup_zhankai);
		// The popup drops below the pingtai_wxfw_dataquery_cz view rather than below the tapped
		// tab.
		popupWindow.showAsDropDown(findViewById(R.id.pingtai_wxfw_dataquery_cz));
		
		statelistView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The search text is kept, while the chosen item fills one filter segment and the
				// other two are reset.
				getFindVal();
				//按状态查询
				if (flag == 1) {
					list.clear();
					page = 1;
					url = yuming + url_basic + list_state.get(position).get("ProcValue") + "/0/0/" + find + "/";
					repairedlist();
					popupWindow.dismiss();
				}
				//按部门查询
				if (flag == 2) {
					list.clear();
					page = 1;
					// E.g. department serial 12 with an empty search box gives
					// .../newRepairlist/all/12/0/all/ followed by page 1.
					url = yuming + url_basic + "all/" + list_state.get(position).get("Dept_Serial") + "/0/" + find + "/";
					repairedlist();
					popupWindow.dismiss();
				}
				//按维修项目查询
				if (flag == 3) {
					list.clear();
					page = 1;
					url = yuming + url_basic + "all/0/" + list_state.get(position).get("Project_Serial") + "/" + find + "/";
					repairedlist();
					popupWindow.dismiss();
				}
				// Notifying after the clear shows an empty list while the new request is running.
				if (adapter != null) adapter.notifyDataSetChanged();
			}
		});
		
	}
}
