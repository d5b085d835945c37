/*
 * Lists service guide entries for the type given by the "lx" extra, fetched with HttpUtil from
 * GetSiteServiceList/{lx} on a background thread. The worker parses the JSON datalist into
 * list_more when errcode is "0", then signals myHandler with "done1"; when offline it sends
 * "done11" after a 3 second pause. On the main thread runnable1 copies list_more into list and
 * sets a new AdapterFWZN, runnable11 shows a network toast, and both end in onLoad, which stops
 * the XListView indicators and stamps the refresh time. Pull to refresh repeats the fetch; tapping
 * an entry opens YDHQ_FWZN_INFO.
 */
package com.bravara.main.fwzn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;
import com.bravara.utils.StringUtils;
import com.bravara.utils.ToastUtil;
import com.bravara.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class YDHQ_FWZN extends Activity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener, View.OnClickListener {
	private ImageButton ibback;
	private TextView tv_title;
	private XListView listview;
	private AdapterFWZN adapter;

	// Rows bound to the adapter; runnable1 clears and refills it in place.
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	// Rows from the latest fetch, replaced by the worker only when errcode is "0"; otherwise the
	// earlier rows remain and runnable1 shows them again.
	private List<Map<String, String>> list_more = new ArrayList<Map<String, String>>();

	private String url;
	private String lx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ydhq_main_fwzn);
		// initView must run first because initArgs writes the title view; getNetData needs url and
		// lx, which initArgs sets.
		initView();
		initArgs();
		getNetData();
		addListener();
	}

	private void initArgs() {
		/**
		 * 服务指南：GetSiteServiceList/{lx} LX:
		 * 字符类型，参数可输入"ssp" 或 "rsp"，以区分不同的服务类型。
		 */
		url = "http://hqfw.example/dshwcf/DshApp/GetSiteServiceList";
		lx = this.getIntent().getStringExtra("lx");
		// Only "ssp" and "rsp" set a title; any other value, or none, keeps the layout's own
		// title.
		if (lx != null && lx.equals("ssp")) {
			tv_title.setText("服务指南(服务监督)");
		} else if (lx != null && lx.equals("rsp")) {
			tv_title.setText("服务指南(网络报修)");
		}
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.fwzn_tvtitle);
		ibback = (ImageButton) findViewById(R.id.fwzn_ibback);
		listview = (XListView) findViewById(R.id.lv_fwzn);
	}

	private void addListener() {
		ibback.setOnClickListener(this);
		// Pull-up loading is enabled, and onLoadMore only stops the indicators.
		listview.setPullLoadEnable(true);
		listview.setOnItemClickListener(YDHQ_FWZN.this);
		listview.setXListViewListener(YDHQ_FWZN.this);
	}

	private void getNetData() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (isOpenNetwork()) {
					// The service type becomes the last path segment, so lx "ssp" requests
					// GetSiteServiceList/ssp.
					String result = HttpUtil.sendGet(url + "/" + lx);
					System.out.println("服务指南列表：" + result);
					try {
						JSONObject obj = new JSONObject(result);
						String errcode = StringUtils.avoidJsonNotContainArg(
								obj, "errcode");
						if (errcode != null && errcode.equals("0")) {
							list_more = ParseUtil
									.parseJsonstrToList(
											StringUtils.avoidJsonNotContainArg(
													obj, "datalist"), null);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					// "done1" is sent even after a failed parse, so the list is rebuilt from
					// whatever list_more holds.
					Message msg = new Message();
					msg.obj = "done1"; // 是要给主线程传一个标记,这样才好对应执行什么操作
					myHandler.sendMessage(msg);
				} else {
					// When offline the worker waits 3000 ms before signalling, so the toast and
					// the stop of the refresh indicator come 3 seconds later.
					try {
						Thread.sleep(3000);// 线程暂停3秒，单位毫秒
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.obj = "done11"; // 是要给主线程传一个标记,这样才好对应执行什么操作
					myHandler.sendMessage(msg);
				}
			}

		};
		new Thread(runnable).start();
	}

	// Dispatches on the msg.obj marker: "done1" shows fresh rows, "done2" appends, "done11"
	// reports no network; each posts its runnable on the main thread.
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj.equals("done1")) {
				myHandler.post(runnable1); // 把runnable对象放到主线程中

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
			list.clear();
			// When list_more is null the list is left empty and onLoad is skipped, so the refresh
			// indicator keeps running.
			if (list_more != null) {
				list.addAll(list_more);
				// Each refresh sets a new adapter instead of notifying the old one.
				adapter = new AdapterFWZN(YDHQ_FWZN.this, list);
				listview.setAdapter(adapter);
				onLoad();
			}
		}
	};
	Runnable runnable11 = new Runnable() {
		@Override
		public void run() {
			ToastUtil.show(YDHQ_FWZN.this, "请检查网络！");
			onLoad();
		}
	};
	// Appends list_more to the current rows; adapter is set only by runnable1, so that must have
	// run first.
	Runnable runnable2 = new Runnable() {
		@Override
		public void run() {
			if (list != null) {
				list.addAll(list_more);
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}
	};

	private void onLoad() {
		// hh is the 12-hour clock, so 15:30 shows as 03:30 with no AM or PM mark.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = sDateFormat.format(curDate);
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(str);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		HashMap<String, String> map = (HashMap<String, String>) listview
				.getAdapter().getItem(position);
		// Only rows with an SName key open the detail page, which gets SName as its title and
		// InfoContent as the HTML it shows.
		if (map != null && map.containsKey("SName")) {
			Intent intent = new Intent();
			intent.setClass(this, YDHQ_FWZN_INFO.class);
			intent.putExtra("SName", map.get("SName"));
			intent.putExtra("InfoContent", map.get("InfoContent"));
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		getNetData();
	}

	@Override
	public void onLoadMore() {
		onLoad();
	}

	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fwzn_ibback:
			finish();
			break;
		default:
			break;
		}
	}
}
