/*
 * Shows a searchable, paged list of lost-and-found entries fetched from a remote service,
 * optionally narrowed to the signed-in user's own entries. Each fetch runs on a worker thread that
 * builds a URL from timestamp, findval, lx and mid, parses the "datalist" rows into
 * list_increment, and sends a tagged Message to myHandler, which runs the matching runnable on the
 * main thread. A refresh or search replaces the list and adapter, while load-more appends to
 * list_total. requestSeq tags every fetch so that results arriving after a newer refresh or search
 * are dropped.
 */
package com.bravara.main.dating.swzl;

import android.annotation.SuppressLint;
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
public class Fragment_ZhaoLing extends Fragment implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher {

	private EditText et_search_zl;
	private Bundle bundle;
	private boolean isMine;
	private String lx;
	private TextView tv_bt_search_zl;
	private String mid;
	private ImageView et_search_cansel_zl;
	private AdapterSWZL adapter;
	private XListView listview_swzl_zl;
	private String findval;
	private boolean networkState;
	// list_total holds every row on screen and is the adapter's backing list; list_increment holds
	// only the rows of the latest fetch, written by worker threads and read on the main thread.
	private List<Map<String, String>> list_total = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> list_increment = new ArrayList<Map<String, String>>();
	private String url;
	private String timestamp;
	// Bumped by each getData call; a worker keeps the value it started with and drops its rows if
	// the counter has moved on; volatile because worker threads read it.
	private volatile int requestSeq;
	// Maps the string tags "done1" (fresh list), "done2" (appended page) and "done11" (no network)
	// to their runnables; any other tag is ignored.
	Handler myHandler = new Handler() {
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

	Runnable runnable1 = new Runnable() {
		public void run() {

			// Replaces all rows and builds a new adapter, so after a refresh or new search the old
			// rows vanish and the list starts again from the top.
			list_total.clear();
			if (list_increment != null) {
				list_total.addAll(list_increment);
				adapter = new AdapterSWZL(getActivity(), list_total, "2");
				listview_swzl_zl.setAdapter(adapter);
				onLoad();
			}
		}
	};
	Runnable runnable11 = new Runnable() {
		public void run() {
			ToastUtil.show(getActivity(), "请检查网络!");
			// onLoad still runs here so the pull header and footer stop spinning even though no
			// data arrived.
			onLoad();
		}
	};
	private SharedPreferences sp;
	private String loginState;
	private String MID;

	Runnable runnable2 = new Runnable() {
		public void run() {
			if (list_increment != null) {
				// Relies on the adapter that runnable1 created; appending to list_total in place
				// lets notifyDataSetChanged show the new page below the existing rows.
				list_total.addAll(list_increment);
				adapter.notifyDataSetChanged();
				onLoad();
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getActivity().getSharedPreferences("passwordFile",
				Context.MODE_PRIVATE);
		// 得到登录状态
		loginState = sp.getString("loginState", "");
		System.out.println(loginState);
		// MID is empty when no id was stored at login.
		MID = sp.getString("id", "");

		networkState = WangLuo.detect(getActivity());
		url = "http://cyhqfw.jmu.edu.cn/dshwcf/DshApp/GetLostgetList/";
		// "1" asks for the first page; onLoadMore later swaps in the last row's timestmp as the
		// paging cursor.
		timestamp = "1";
		lx = "1";
		// "itsoftall" is sent for mid and findval when there is no user filter or no search term.
		mid = "itsoftall";
		findval = "itsoftall";
		bundle = getArguments();
		// The fragment must be created with an arguments Bundle; when its isMine flag is true, mid
		// becomes the stored user id, so only that user's entries are listed.
		isMine = bundle.getBoolean("isMine");
		if (isMine) {
			mid = MID;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.ydhq_main_dt_swzl_zhaoling, null);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// getKongJian must run first because the handler's runnables use listview_swzl_zl; the
		// text watcher is added last, so inflating does not start a second search.
		getKongJian(v);
		getData();
		addListener();
		return v;
	}

	private void getKongJian(View v) {
		et_search_zl = (EditText) v.findViewById(R.id.et_search_zl);
		tv_bt_search_zl = (TextView) v.findViewById(R.id.tv_bt_search_zl);
		et_search_cansel_zl = (ImageView) v
				.findViewById(R.id.et_search_cansel_zl);
		listview_swzl_zl = (XListView) v.findViewById(R.id.listview_swzl_zl);
	}

	private void addListener() {
		listview_swzl_zl.setPullLoadEnable(true);
		listview_swzl_zl.setOnItemClickListener(this);
		listview_swzl_zl.setXListViewListener(this);
		et_search_zl.setOnClickListener(this);
		et_search_cansel_zl.setOnClickListener(this);
		tv_bt_search_zl.setOnClickListener(this);
		et_search_zl.addTextChangedListener(this);
	}

	private void getData() {
		// Pre-increment claims a new sequence number, which also invalidates any fetch still in
		// flight.
		final int seq = ++requestSeq;
		new Thread(new Runnable() {
			public void run() {
				if (isOpenNetwork() == true) {
					String result = "";
					// With the defaults the path ends in 1/itsoftall/1/itsoftall; Uri.encode keeps
					// spaces or slashes in a search term from splitting the path segments.
					String temp = url + timestamp + "/" + Uri.encode(findval) + "/" + lx
							+ "/" + mid;
					result = HttpUtil.sendGet(temp);

					// Starts empty, so a failed request, bad JSON or non-zero errcode shows an
					// empty list rather than old rows.
					List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
					JSONObject obj;
					try {
						obj = new JSONObject(result);
						String errcode = obj.getString("errcode");
						if (errcode != null) {
							if (errcode.equals("0")) {
								String data = obj.getString("datalist");
								rows = ParseUtil.parseJsonstrToList(
										data, null);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Example: typing "a" then "ab" starts fetches 1 and 2; if fetch 1 finishes
					// last it sees requestSeq 2 and returns without posting.
					if (seq != requestSeq) {
						return;
					}
					list_increment = rows;
					Message msg = new Message();
					msg.obj = "done1";
					myHandler.sendMessage(msg);
				} else {
					try {
						// Offline, the refresh waits three seconds before reporting, so the pull
						// indicator stays visible that long.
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

	/**
	 * 获取数据
	 */
	private void getMoreData() {
		// Not incremented: a load-more never cancels a running refresh, but a refresh or search
		// started later discards this page.
		final int seq = requestSeq;
		new Thread(new Runnable() {
			public void run() {
				String result;
				networkState = isOpenNetwork();
				if (networkState) {
					result = HttpUtil.sendGet(url + timestamp + "/" + Uri.encode(findval)
							+ "/" + lx + "/" + mid);
					List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
					try {
						JSONObject obj = new JSONObject(result);
						String errcode = obj.getString("errcode");
						if (errcode != null) {
							if (errcode.equals("0")) {
								String data = obj.getString("datalist");
								rows = ParseUtil.parseJsonstrToList(
										data, null);
							}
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
					// Offline, a load-more reports at once, without the delay used by getData.
					Message msg = new Message();
					msg.obj = "done11";
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Items are taken as HashMaps; a row without an "ID" key opens nothing.
		@SuppressWarnings("unchecked")
		HashMap<String, String> map = (HashMap<String, String>) listview_swzl_zl
				.getAdapter().getItem(position);
		if (map != null) {
			if (map.containsKey("ID")) {
				String ID = map.get("ID");
				Intent intent = new Intent();
				intent.setClass(getActivity(), ShiWuZhaoLing_XX.class);
				intent.putExtra("ID", ID);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onRefresh() {
		// A refresh restarts paging from the first page.
		timestamp = "1";
		getData();
	}

	@Override
	public void onLoadMore() {
		// Example: with 10 rows shown, row 9's timestmp becomes the cursor; with no rows the
		// current timestamp is kept.
		int i = list_total.size() - 1;
		if (i >= 0) {
			timestamp = list_total.get(i).get("timestmp").toString();
		}
		getMoreData();
	}

	/**
	 * 刷新后ui界面相应变化
	 */
	private void onLoad() {
		// Called on the main thread after every fetch outcome to end both loading animations and
		// stamp the refresh time.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String formattedTime = sDateFormat.format(curDate);
		listview_swzl_zl.stopRefresh();
		listview_swzl_zl.stopLoadMore();
		listview_swzl_zl.setRefreshTime(formattedTime);
	}

	/**
	 * 判断网络状态
	 * 
	 * @return
	 */
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Treats a missing active network as offline; otherwise it defers to isAvailable.
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_bt_search_zl:
			findval = et_search_zl.getText().toString();
			if (findval.equals("")) {
				// An empty search box searches with the placeholder, which lists everything again.
				findval = "itsoftall";
			}
			timestamp = "1";
			getData();
			break;
		case R.id.et_search_cansel_zl:
			// 清除输入框
			et_search_zl.setText("");
			break;
		default:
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
		// Every keystroke starts a new first-page fetch; requestSeq ensures only the newest result
		// is shown.
		findval = et_search_zl.getText().toString();
		if (findval.equals("")) {
			et_search_cansel_zl.setVisibility(View.INVISIBLE);
			findval = "itsoftall";
		} else {
			et_search_cansel_zl.setVisibility(View.VISIBLE);
		}
		timestamp = "1";
		getData();
	}
}
