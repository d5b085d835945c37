/*
 * Shows a paged, pull-to-refresh list of posts fetched for the MID stored in shared preferences,
 * and opens a detail screen when a row is tapped. Fetches run on plain threads. Each thread writes
 * its parsed rows into the shared field list_more and then sends a string token to myHandler. The
 * handler posts the matching runnable on the main thread: "done1" replaces the list and builds a
 * new adapter, "done2" appends to the list, and "done11" shows a network toast. All three paths
 * stop the list's refresh and load-more indicators.
 */
package com.bravara.main.pingtai.fwjd.tzgl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;
import com.bravara.utils.ToastUtil;
import com.bravara.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class PT_FWJD_TZGL extends Activity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher {
	private ImageButton hw_ibback;
	private ImageView iv_jt_shaixuan_fwjd_fwlx;// 服务类型箭头
	private ImageView iv_jt_shaixuan_fwjd_fwxm;// 服务项目箭头
	private ImageView iv_jt_shaixuan_fwjd_mrpx;// 默认排序箭头
	private EditText et_search_fwjd;
	private ImageView et_search_cansel_fwjd;
	private ImageView fwjd_add;
	private XListView listview;
	private AdapterTzgl adapter;
	private String find;
	private String Title;
	private String InfoID;
	private String Bstate;
	private String BuserName;
	private String lx;
	private String loginState;// 登陆状态

	private String mid;
	/**
	 * The last path segment of each request. It is reset to 1 on refresh and raised by one on
	 * load-more.
	 */
	private int page = 1;// 页数

	private SharedPreferences sp;// 用户登录信息存储
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private String url;
	private TextView tv_title;
	private String MID;
	/**
	 * Written by the worker threads and read by the runnables on the main thread. Each fetch
	 * replaces it with a new list rather than filling it.
	 */
	private List<Map<String, String>> list_more = new ArrayList<Map<String, String>>();

	/**
	 * The handler is created while the activity is constructed on the main thread, so the
	 * runnables it posts run there and may touch views.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message must carry a non-null obj, because equals is called on it.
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
	Runnable runnable1 = new Runnable() {

		@Override
		public void run() {
			// The refresh path clears the list, then copies the new page in. The new adapter wraps
			// this same list object, so later appends in runnable2 appear through
			// notifyDataSetChanged.
			list.clear();
			if (list_more != null) {
				list.addAll(list_more);
				adapter = new AdapterTzgl(PT_FWJD_TZGL.this, list, "2");
				listview.setAdapter(adapter);
				onLoad();
			}
		}
	};
	Runnable runnable11 = new Runnable() {
		@Override
		public void run() {
			ToastUtil.show(PT_FWJD_TZGL.this, "请检查网络！");
			onLoad();

		}
	};
	Runnable runnable2 = new Runnable() {

		@Override
		public void run() {
			if (list != null) {
				// Appends the next page to the end of the shown rows. It uses the adapter built by
				// runnable1.
				list.addAll(list_more);
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.ydhq_tieziguanli);

		// The order matters: views first, then url, page and find, which getNetData reads, and
		// only then the fetch and the listeners.
		initView();
		initArgs();
		getNetData();
		addListener();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initArgs() {
		// A missing "MID" leaves an empty segment in the URL.
		sp = this.getSharedPreferences("passwordFile", Activity.MODE_PRIVATE);
		loginState = sp.getString("loginState", "");
		page = 1;
		find = "all";
		lx = "all";
		mid = sp.getString("MID", "");
		// Requests append find, "/all/" and the page, so with find "all" and page 2 the path ends
		// in "sl/all/all/2".
		url = "http://service.example/sspwcf/SspService/promanagerlist/" + mid
				+ "/sl/";
	}

	private void initView() {
		hw_ibback = (ImageButton) this.findViewById(R.id.fwjd_tzgl_ibback);
		et_search_fwjd = (EditText) this
				.findViewById(R.id.et_search_fwjd_tzgl);
		et_search_cansel_fwjd = (ImageView) this
				.findViewById(R.id.et_search_cansel_fwjd_tzgl);

		listview = (XListView) this.findViewById(R.id.jyxc_listview_tzgl);
	}

	private void addListener() {

		hw_ibback.setOnClickListener(this);

		listview.setPullLoadEnable(true);
		listview.setOnItemClickListener(this);
		listview.setXListViewListener(this);
	}

	/** 获得网络数据 **/
	private void getNetData() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// With no usable network, the thread waits 3 seconds, then posts "done11" so the
				// toast shows and the indicators stop.
				if (isOpenNetwork()) {
					String strResult = HttpUtil.sendGet(url + find + "/" + "all"
							+ "/" + page);
					System.out.println("帖子管理：" + strResult);
					try {
						// A parse failure yields an empty list, so runnable1 still clears the
						// screen and stops the indicators.
						list_more = ParseUtil.getInfoList2(strResult);
					} catch (Exception e) {
						e.printStackTrace();
						list_more = new ArrayList<Map<String, String>>();
					}

					Message m = new Message();
					m.obj = "done1";
					myHandler.sendMessage(m);
				} else {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message m = new Message();
					m.obj = "done11";
					myHandler.sendMessage(m);
				}
			}
		}).start();

	}

	private void sspbaseinfolist_more() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Unlike getNetData, this fetch does no connectivity check and always posts
				// "done2".
				String strResult = HttpUtil.sendGet(url + find + "/" + "all"
						+ "/" + page);
				try {
					list_more = ParseUtil.getInfoList2(strResult);
				} catch (Exception e) {
					e.printStackTrace();
					list_more = new ArrayList<Map<String, String>>();
				}
				Message m = new Message();
				m.obj = "done2";
				myHandler.sendMessage(m);
			}
		}).start();
	}

	private void onLoad() {
		// Formats the current time as the refresh timestamp shown in the list header.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String currentTime = sDateFormat.format(curDate);
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(currentTime);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The row map comes through the list view's own adapter and must be a HashMap. Rows
		// without "InfoID" are ignored.
		HashMap<String, String> map = (HashMap<String, String>) listview
				.getAdapter().getItem(position);

		if (map != null) {
			if (map.containsKey("InfoID")) {
				InfoID = map.get("InfoID");
				Title = map.get("Title");
				String Baddress = map.get("Baddress");
				String isDel = map.get("isDel");
				String bState = map.get("Bstate");

				// Only InfoID, Title, Baddress and BuserName are passed to the detail screen.
				Intent intent = new Intent(PT_FWJD_TZGL.this,
						PT_FWJD_TZGL_ITEM.class);
				intent.putExtra("InfoID", InfoID);
				intent.putExtra("Title", Title);
				intent.putExtra("Baddress", Baddress);
				intent.putExtra("BuserName", BuserName);
				startActivity(intent);
			}
		}

	}

	// 刷新
	@Override
	public void onRefresh() {
		// Starting again from page 1 goes through getNetData, whose "done1" replaces the whole
		// list.
		page = 1;
		getNetData();
	}

	// 加载
	@Override
	public void onLoadMore() {
		// The page is raised before the fetch, so the request asks for the next page; for example,
		// page 1 becomes 2.
		page++;
		sspbaseinfolist_more();
	}

	// 判断网络
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no connection, and that case counts as
		// offline.
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled, and it closes the screen.
		switch (v.getId()) {
		case R.id.fwjd_tzgl_ibback:// 返回键
			finish();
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
		System.out.println(s);
		// On every text change, all three filter arrows are reset to the down-arrow drawable.
		iv_jt_shaixuan_fwjd_fwlx.setImageBitmap(BitmapFactory.decodeResource(
				getResources(), R.drawable.jtdown));
		iv_jt_shaixuan_fwjd_fwxm.setImageBitmap(BitmapFactory.decodeResource(
				getResources(), R.drawable.jtdown));
		iv_jt_shaixuan_fwjd_mrpx.setImageBitmap(BitmapFactory.decodeResource(
				getResources(), R.drawable.jtdown));
	}
}
