/*
 * Lists lost-item posts fetched from a web service, with pull-to-refresh, load-more paging,
 * keyword search and a mode that shows only the logged-in user's posts. Each load runs
 * HttpUtil.sendGet on a new thread, parses the JSON into list_increment, and sends a tagged
 * message to myHandler. The handler then posts a runnable that replaces or extends list_total and
 * stops the list's indicators. Request parameters live in shared fields (timestamp, findval, lx,
 * mid) that the UI callbacks set before calling getData or getMoreData, and requestSeq lets only
 * the newest request publish its result.
 */
package com.bravara.main.dating.swzl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;
import com.bravara.utils.ToastUtil;
import com.bravara.utils.WangLuo;
import com.bravara.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class Fragment_ShiWu extends Fragment implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener, View.OnClickListener,TextWatcher {

	private XListView listview_swzl_sw;//失物
	private EditText et_search_sw;//搜索框
	private ImageView et_search_cansel_sw;
	private TextView tv_bt_search_sw;
	// list_total is the list the adapter wraps; list_increment holds the last fetched batch,
	// handed from a worker thread to the handler.
	private List<Map<String, String>> list_total = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> list_increment = new ArrayList<Map<String, String>>();
	private AdapterSWZL adapter;
	private SharedPreferences sp;
	private String loginState = "";// 是否登录
	private String MID = "";// 登录者的id
	private boolean networkState = false;
	private Bundle bundle ;
	private String url;
	private String timestamp;
	private String lx;
	private String mid;
	private String findval;
	private boolean isMine;
	// Raised by each getData call; a worker publishes only if the value still matches the one it
	// captured, so an older reply cannot overwrite a newer one.
	private volatile int requestSeq;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.ydhq_main_dt_swzl_shiwu, null);
		DisplayMetrics dm = new DisplayMetrics();
		// 获取屏幕密度
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		/****获取登录状态和登录者的id***/
		sp = getActivity().getSharedPreferences("passwordFile", Activity.MODE_PRIVATE);
		loginState = sp.getString("loginState", "");
		System.out.println(loginState);
		MID = sp.getString("id", "");
		
		/********判断是否联网*******/
		networkState = WangLuo.detect(getActivity());
		
		/*****初始化请求数据数据***/
		url = "http://campus-service.example/dshwcf/DshApp/GetLostgetList/";
		timestamp = "1";
		lx = "0";
		// "itsoftall" is the value sent for mid and findval when no user or keyword filter
		// applies; search and typing restore it when the box is empty.
		mid = "itsoftall";
		findval= "itsoftall";
		
		/******读取传来的参数，只看自己发布的时按登录者id查询********/
		bundle = getArguments();
		// The fragment must be created with arguments; when isMine is true, the query's mid is the
		// logged-in id read from the preferences.
		isMine = bundle.getBoolean("isMine");
		if (isMine) {
			mid = MID;
		}
		
		getKongJian(v);
		
		/**获取数据**/
		getData();
		
		addListener();
		return v;
	}

	private void getKongJian(View v) {
		et_search_sw = (EditText) v.findViewById(R.id.et_search_sw);//搜索框
		tv_bt_search_sw = (TextView) v.findViewById(R.id.tv_bt_search_sw);//搜索按钮
		et_search_cansel_sw = (ImageView) v.findViewById(R.id.et_search_cansel_sw);//取消搜索框中的字符
		listview_swzl_sw = (XListView) v.findViewById(R.id.listview_swzl_sw);//列表
	}

	private void addListener() {
		
		listview_swzl_sw.setPullLoadEnable(true);
		

		listview_swzl_sw.setOnItemClickListener(this);

		listview_swzl_sw.setXListViewListener(this);
		
		et_search_sw.setOnClickListener(this);
		et_search_cansel_sw.setOnClickListener(this);
		tv_bt_search_sw.setOnClickListener(this);
		et_search_sw.addTextChangedListener(this);
	}

	private void getData() {
		
		final int seq = ++requestSeq;
		new Thread(new Runnable() {
			public void run() {
				if (isOpenNetwork()) {
					// The path is url, then timestamp, the URL-encoded keyword, lx and mid,
					// separated by slashes; e.g. a first page with no filter ends in
					// 1/itsoftall/0/itsoftall.
					String temp = url + timestamp + "/" + Uri.encode(findval) + "/" + lx + "/" + mid;
					String result = HttpUtil.sendGet(temp);
					List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
					try {
						JSONObject obj = new JSONObject(result);
						String errcode = obj.getString("errcode");
						if (errcode != null && errcode.equals("0")) {
							String data = obj.getString("datalist");
							// On a non-zero errcode or any exception an empty batch is shown;
							// the reply is dropped if a newer request was started.
							rows = ParseUtil.parseJsonstrToList(data, null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (seq != requestSeq) {
						return;
					}
					list_increment = rows;
					Message msg = new Message();
					msg.obj = "done1";
					myHandler.sendMessage(msg);

				} else {

					try {
						// Without a network the thread waits 3 seconds before reporting, so the
						// failure toast and the stop of the refresh indicator come after that
						// pause.
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.obj = "done11";
					myHandler.sendMessage(msg);
				}
			}
		}).start();

	}

	private void getMoreData() {
		// Captures requestSeq without raising it, so a load-more reply is dropped if a refresh or
		// search starts meanwhile, while two load-mores in a row both publish.
		final int seq = requestSeq;
		networkState = isOpenNetwork();
		new Thread(new Runnable() {
			public void run() {
				// Uses the network state checked when load-more was requested; when false the
				// "done11" message stops the load-more footer.
				if (networkState) {

					String result = HttpUtil.sendGet(url + timestamp + "/" + Uri.encode(findval) + "/" + lx + "/" + mid);
					List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
					try {
						JSONObject obj = new JSONObject(result);
						String errcode = obj.getString("errcode");
						if (errcode != null && errcode.equals("0")) {
							String data = obj.getString("datalist");
							rows = ParseUtil.parseJsonstrToList(data, null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (seq != requestSeq) {
						return;
					}
					list_increment = rows;
					Message msg = new Message();
					msg.obj = "done2";
					myHandler.sendMessage(msg);

				} else {
					Message msg = new Message();
					msg.obj = "done11";
					myHandler.sendMessage(msg);
				}
			}
		}).start();

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		HashMap<String, String> map = (HashMap<String, String>) listview_swzl_sw.getAdapter().getItem(position);
		if (map != null && map.containsKey("ID")) {
			String ID = map.get("ID");
			Intent intent = new Intent();
			intent.setClass(getActivity(), ShiWuZhaoLing_XX.class);
			intent.putExtra("ID", ID);
			startActivity(intent);
		}
	}
	
	@Override
	public void onRefresh() {
		timestamp = "1";
		getData();
	}

	@Override
	public void onLoadMore() {
		// Paging uses the timestmp value of the last loaded row as the next request's timestamp;
		// with an empty list, timestamp keeps its current value.
		int i = list_total.size() - 1;
		if (i >= 0) {
			timestamp = list_total.get(i).get("timestmp").toString();// 将时间戳进行读出，并将其赋值全部变量
		}
		getMoreData();
	}

	/**
	 * 加载完成处理
	 */
	private void onLoad() {
		// Stops both the refresh and load-more indicators and shows the current time as the last
		// refresh time.
		listview_swzl_sw.stopRefresh();
		listview_swzl_sw.stopLoadMore();
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String nowTime = sDateFormat.format(curDate);
		listview_swzl_sw.setRefreshTime(nowTime);
	}
	
	/* 判断网络是否开启 */
	private boolean isOpenNetwork() {
		boolean netWorkState = false;
		ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network counts as offline.
		netWorkState = connManager.getActiveNetworkInfo() != null ? connManager.getActiveNetworkInfo().isAvailable() : false;
		return netWorkState;

	}

	// Bound to the looper of the thread that creates the fragment, normally the main thread; each
	// message tag selects one runnable, which is posted rather than run directly.
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj.equals("done1")) {
				myHandler.post(runnable1);
			}
			if (msg.obj.equals("done2")) {
				myHandler.post(runnable2);
			}

			if (msg.obj.equals("done11")) {
				myHandler.post(runnable11);
			}
		}
	};

	Runnable runnable11 = new Runnable() {
		@Override
		public void run() {

			// The fragment may be detached by the time the reply arrives, so nothing is shown
			// then.
			if (getActivity() == null) {
				return;
			}
			ToastUtil.show(getActivity(), "请检查网络!");
			onLoad();

		}
	};

	Runnable runnable1 = new Runnable() {
		@Override
		public void run() {

			if (getActivity() == null) {
				return;
			}
			// A first page or a search replaces the whole list and sets a new adapter over
			// list_total, which is why later load-more batches only need notifyDataSetChanged.
			list_total.clear();
			if (list_increment != null) {
				list_total.addAll(list_increment);
				adapter = new AdapterSWZL(getActivity(), list_total,"2");
				listview_swzl_sw.setAdapter(adapter);
				onLoad();
			}
		}
	};

	Runnable runnable2 = new Runnable() {
		@Override
		public void run() {

			// Appends to the same list object the current adapter holds, so notifying it redraws
			// the rows with the added ones.
			if (list_increment != null) {
				list_total.addAll(list_increment);
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clearing the text also fires onTextChanged, which resets the keyword and reloads the
		// first page.
		case R.id.et_search_cansel_sw://清除文本框内容
			et_search_sw.setText("");
			break;
		case R.id.tv_bt_search_sw:
			// The search button repeats for the current text what onTextChanged has already done,
			// reloading the first page.
			findval = et_search_sw.getText().toString();
			if (findval.equals("")) {
				findval = "itsoftall";
			}
			timestamp = "1";
			getData();
			break;
		}
	}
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
		// Every keystroke starts a new request thread; only the reply to the newest request is
		// shown.
		findval = et_search_sw.getText().toString();
		// An empty box hides the clear icon and sends the no-filter keyword.
		if (findval.equals("")) {
			et_search_cansel_sw.setVisibility(View.INVISIBLE);//隐藏
			findval = "itsoftall";
		}else {
			et_search_cansel_sw.setVisibility(View.VISIBLE);//显示
		}
		timestamp = "1";
		getData();
	}
	
}
