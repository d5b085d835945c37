/*
 * Shows a searchable, filterable list of second-hand market posts fetched from a server, with
 * pull-to-refresh and load-more paging. The search text and three dropdown filters (category,
 * trade type, price) are stored as string keys and joined with a paging timestamp into the request
 * path. getData and getMoreData run the GET on a new thread and post a tagged Message to
 * myHandler, which runs runnable1 (replace the list), runnable2 (append) or runnable11 (network
 * toast) on the UI thread. requestSeq makes sure only the reply to the newest first-page request
 * updates the list, since each keystroke and each filter change starts a request.
 */
package com.bravara.main.dating.essc;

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
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;
import com.bravara.utils.StringUtils;
import com.bravara.utils.ToastUtil;
import com.bravara.utils.WangLuo;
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

@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class YDHQ_ESSC extends Activity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher {

	/**
	 * 搜索 、列表拉动模糊查询，类别查询，价格查询,
	 */
	private ImageButton hw_ibback;
	private EditText et_search_essc;
	private ImageView iv_jt_shaixuan_lb, iv_jt_shaixuan_lx, iv_jt_shaixuan_jg;
	private ImageView essc_add,et_search_cansel;
	private TextView tv_bt_search, tv_shaixuan_lb, tv_shaixuan_lx,
			tv_shaixuan_jg;
	// "1" asks for the newest rows; onLoadMore sets it to the last shown row's "timestmp" value to
	// fetch the next page, and every new search or filter sets it back to "1".
	private String timestamp;// 当前加载时间点
	// Each of these is one path segment of the list URL; "itsoftall" is sent when a filter is set
	// to 全部, and mid carries the user's stored id only when isMine is true.
	private String mid, findval, lx, lb, jg;
	private boolean networkState,isMine;
	private String url;// 列表数据连接
	private String MID;
	private String csORqg;// cs表示出售 qg表示求购
	private LinearLayout ll_shaixuan_lb, ll_shaixuan_lx, ll_shaixuan_jg;
	// Parallel arrays, label and key at the same index, filled by initMarketTypeData; both stay
	// null until that request succeeds.
	private String[] strs_lb,strs_lb_key;
	private String[] strs_lx = { "全部", "出售", "求购" };
	// Index-aligned with strs_lx, so picking position 1 (出售) sends "0" as lx.
	private String[] strs_lx_key = { "itsoftall", "0", "1" };// 二手市场交易类型键值
	private String[] strs_jg = { "全部", "100元以下", "100元-200元", "200元-300元",
			"300元-500元", "500元-1000元", "1000元以上" };
	// Index-aligned with strs_jg; for example 100元-200元 at position 2 sends "100T200", and the
	// open top range sends "1000".
	private String[] strs_jg_key = { "itsoftall", "0T100", "100T200", "200T300",
			"300T500", "500T1000", "1000" };
	private PopMenu popupMenu_lb,popupMenu_lx,popupMenu_jg;
	private SharedPreferences sp;

	private XListView listview;
	// This same list object is given to the adapter, so runnable1 clears and refills it and
	// runnable2 appends to it rather than replacing it.
	private List<Map<String, String>> list_total = new ArrayList<Map<String, String>>();// 填充列表的数据对象
	private List<Map<String, String>> list_increment = new ArrayList<Map<String, String>>();// 临时变量，用于增量的数据传输

	private AdapterESSC adapter;// 适配器
	// Incremented under the activity lock by each getData call; a reply only counts if it carries
	// the current value.
	private int requestSeq;// 最新一次首次加载请求的序号

	// **********联网操作监听*******************************//
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// arg1 holds the sequence number of the getData call that sent the message; a stale
			// "done1" or "err1" is dropped without touching the list or the refresh header.
			if (msg.obj.equals("done1") && msg.arg1 == requestSeq) {
				myHandler.post(runnable1);
			}
			if (msg.obj.equals("err1") && msg.arg1 == requestSeq) {
				onLoad();
				myHandler.post(runnable11);
			}
			// Load-more replies ("err2", "done2") and the no-network "done11" carry no sequence
			// number and are always handled.
			if (msg.obj.equals("err2")) {
				onLoad();
				myHandler.post(runnable11);
			}
			if (msg.obj.equals("done2")) {
				myHandler.post(runnable2);
			}
			if (msg.obj.equals("done11")) {
				onLoad();
				myHandler.post(runnable11);
			}
		};
	};
	/**
	 * 网络操作（首次加载数据）
	 */
	Runnable runnable1 = new Runnable() {

		@Override
		public void run() {
			// Clearing first makes a first-page load replace the list instead of appending to rows
			// from an older filter.
			list_total.clear();
			if (list_increment != null) {
				list_total.addAll(list_increment);

				// A new adapter is built for every first-page load; runnable2 relies on the
				// adapter set here when it calls notifyDataSetChanged.
				adapter = new AdapterESSC(YDHQ_ESSC.this, list_total, "2");
				listview.setAdapter(adapter);
				onLoad();
			}

		}
	};
	Runnable runnable11 = new Runnable() {

		@Override
		public void run() {

			ToastUtil.show(YDHQ_ESSC.this, "请检查网络!");

		}
	};
	/**
	 * 网络操作（增量）
	 */
	Runnable runnable2 = new Runnable() {

		@Override
		public void run() {
			// Appends the parsed page to list_total, which the adapter already shows, then stops
			// the load-more footer.
			if (list_increment != null) {
				list_total.addAll(list_increment);
				adapter.notifyDataSetChanged();
				onLoad();
			}

		}
	};

	/**
	 * 初始化
	 */

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ydhq_main_essc);
		
		initMarketTypeData();
		
		initView();
		// MID is the id stored in these preferences, or an empty string if none is stored.
		sp = getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
		MID = sp.getString("id", "");
		networkState = WangLuo.detect(this);
		url = "http://campus-services.example/dshwcf/DshApp/GetMarketList/";
		timestamp = "1";
		mid = "itsoftall";
		jg = "itsoftall";
		lb = "itsoftall";
		lx = "itsoftall";
		findval = "itsoftall";
		// "cs" preselects the sell filter (lx "0") and "qg" the buy filter (lx "1"); any other
		// value or no extra leaves the trade type at all.
		csORqg = getIntent().getStringExtra("csORqg");
		//哪个页面来到这里
		if (csORqg != null && csORqg.equals("cs")) {
			lx = "0";
			// The text watcher is not registered until addListener runs, so this setText does not
			// start an extra request.
			tv_shaixuan_lx.setText("出售");
		} else if (csORqg != null && csORqg.equals("qg")) {
			lx = "1";
			tv_shaixuan_lx.setText("求购");
		}
		// When true, the list is limited to the current user's posts by sending MID as the mid
		// segment.
		isMine = getIntent().getBooleanExtra("isMine", false);
		if(isMine){
			mid = MID;
		}
		// Each dismiss listener restores the down arrow and full window alpha, undoing what
		// onClick and showGrayBg set when the menu opened.
		popupMenu_lb = new PopMenu(this, new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				iv_jt_shaixuan_lb.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.jtdown));
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;

				getWindow().setAttributes(lp);
			}
		});
		
		popupMenu_lx = new PopMenu(this, new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				iv_jt_shaixuan_lx.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.jtdown));
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;

				getWindow().setAttributes(lp);
			}
		});
		
		popupMenu_jg = new PopMenu(this, new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				iv_jt_shaixuan_jg.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.jtdown));
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		
		// The category menu gets its items later, from initMarketTypeData, once the type list
		// arrives.
		popupMenu_lx.addItems(strs_lx);
		popupMenu_jg.addItems(strs_jg);
		addListener();
		// First request, made with the defaults above plus any preset from the intent.
		getData();
	}
	
	/**
	 * 初始化二手市场类别数据
	 */
	private void initMarketTypeData(){
		// Fetches the category names and keys; if the request fails, nothing is done and the
		// category menu stays empty.
		AsyncHttpClient client=new AsyncHttpClient();
		client.get("http://campus-services.example/dshwcf/DshApp/GetMarketType",
				new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result=new String(arg2);
				System.out.println("二手市场类别列表："+result);
				try {
					JSONArray array=new JSONArray(result);
					// Both arrays get the reply's length, so a name and its TypeID share an index
					// and position i in the menu maps to strs_lb_key[i].
					strs_lb=new String[array.length()];
					strs_lb_key=new String[array.length()];
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj=array.optJSONObject(i);
						strs_lb[i]=StringUtils
								.avoidJsonNotContainArg(obj, "TypeName");
						strs_lb_key[i]=StringUtils
								.avoidJsonNotContainArg(obj, "TypeID");
					}
					// Runs inside the try, so a reply that is not a JSON array leaves the menu
					// without items.
					popupMenu_lb.addItems(strs_lb);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 *给控件注册监听
	 */
	private void addListener() {
		listview.setPullLoadEnable(true);
		listview.setOnItemClickListener(this);
		listview.setXListViewListener(this);

		hw_ibback.setOnClickListener(this);
		essc_add.setOnClickListener(this);
		et_search_essc.setOnClickListener(this);
		et_search_cansel.setOnClickListener(this);
		tv_bt_search.setOnClickListener(this);
		ll_shaixuan_lb.setOnClickListener(this);
		ll_shaixuan_lx.setOnClickListener(this);
		ll_shaixuan_jg.setOnClickListener(this);
		popupMenu_lx.setOnItemClickListener(popmenu_lx_ItemClickListener);
		popupMenu_lb.setOnItemClickListener(popmenu_lb_ItemClickListener);
		popupMenu_jg.setOnItemClickListener(popmenu_jg_ItemClickListener);
		et_search_essc.addTextChangedListener(this);
		tv_shaixuan_lb.addTextChangedListener(this);
		tv_shaixuan_lx.addTextChangedListener(this);
		tv_shaixuan_jg.addTextChangedListener(this);
		
	}
	/**
	 * lb popmenu item click
	 */
	AdapterView.OnItemClickListener popmenu_lb_ItemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Setting this text also fires onTextChanged, which starts its own getData. A menu
			// pick therefore requests twice; the key is set first, so both ask for the same filter.
			lb = strs_lb_key[position];
			tv_shaixuan_lb.setText(strs_lb[position]);
			popupMenu_lb.dismiss();
			timestamp = "1";
			getData();
		}
	};
	
	/**
	 * lx popmenu item click
	 */
	AdapterView.OnItemClickListener popmenu_lx_ItemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			lx = strs_lx_key[position];
			// As with the category menu, this setText also fires onTextChanged, so one pick starts
			// two requests with the same filter.
			tv_shaixuan_lx.setText(strs_lx[position]);
			popupMenu_lx.dismiss();
			timestamp = "1";
			getData();
		}
	};
	/**
	 * jg popmenu item click
	 */
	AdapterView.OnItemClickListener popmenu_jg_ItemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			jg = strs_jg_key[position];
			tv_shaixuan_jg.setText(strs_jg[position]);
			popupMenu_jg.dismiss();
			timestamp = "1";
			getData();
		}
	};
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		essc_add = (ImageView) findViewById(R.id.essc_add);
		listview = (XListView) findViewById(R.id.listview_essc);
		hw_ibback = (ImageButton) findViewById(R.id.hw_ibback);
		et_search_essc = (EditText) findViewById(R.id.et_search_essc);
		tv_bt_search = (TextView) findViewById(R.id.tv_bt_search);
		et_search_cansel = (ImageView) findViewById(R.id.et_search_cansel);
		ll_shaixuan_lb = (LinearLayout) findViewById(R.id.ll_shaixuan_lb);
		ll_shaixuan_lx = (LinearLayout) findViewById(R.id.ll_shaixuan_lx);
		ll_shaixuan_jg = (LinearLayout) findViewById(R.id.ll_shaixuan_jg);
		tv_shaixuan_lb = (TextView) findViewById(R.id.tv_shaixuan_lb);
		tv_shaixuan_lx = (TextView) findViewById(R.id.tv_shaixuan_lx);
		tv_shaixuan_jg = (TextView) findViewById(R.id.tv_shaixuan_jg);
		iv_jt_shaixuan_lb = (ImageView) findViewById(R.id.iv_jt_shaixuan_lb);
		iv_jt_shaixuan_lx = (ImageView) findViewById(R.id.iv_jt_shaixuan_lx);
		iv_jt_shaixuan_jg = (ImageView) findViewById(R.id.iv_jt_shaixuan_jg);
	}

	/**
	 * 获取数据（无增量）
	 */

	private void getData() {
		// The counter is read and increased under the same lock the worker thread uses, so each
		// call gets its own number and a worker can tell whether a newer call has started since.
		final int seq;
		synchronized (this) {
			seq = ++requestSeq;
		}
		new Thread(new Runnable() {
			public void run() {
				// getData and getMoreData both re-check connectivity on each call.
				if (isOpenNetwork()) {

					// With default filters and the sell preset this builds the base url followed
					// by 1/itsoftall/0/itsoftall/itsoftall/itsoftall; only the search text is
					// URL-encoded, since the other segments come from fixed key tables or the
					// server.
					String temp = url + timestamp + "/" + Uri.encode(findval) + "/" + lx
							+ "/" + lb + "/" + jg + "/" + mid;

					String result = HttpUtil.sendGet(temp);

					boolean ok = false;
					JSONObject obj;
					try {
						obj = new JSONObject(result);
						String errcode = obj.getString("errcode");
						if (errcode != null && errcode.equals("0")) {
							String data = obj.getString("datalist");
							// If errcode is not "0" or parsing throws, "err1" is posted instead
							// and the list is left as it is.
							List<Map<String, String>> parsed = ParseUtil.parseJsonstrToList(data,
									null);
							synchronized (YDHQ_ESSC.this) {
								// Example: keystrokes give requests 5 and 6; if reply 5 arrives
								// after 6 was sent, it is parsed but not stored, so it cannot
								// overwrite the newer result.
								if (seq == requestSeq) {
									list_increment = parsed;
								}
							}
							ok = true;

						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					// On failure "err1" is posted instead of "done1"; both stop the refresh header.
					Message msg = new Message();
					msg.obj = ok ? "done1" : "err1";
					// Carries the sequence number to the handler, which checks it again on the UI
					// thread before showing anything.
					msg.arg1 = seq;
					myHandler.sendMessage(msg);
				} else {
					try {
						// With no network the thread waits three seconds before reporting, then
						// "done11" stops the refresh header and shows the network toast.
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
	 * 获取增量数据
	 */
	private void getMoreData() {
		// Unlike getData, no sequence number is used; whichever load-more reply arrives is
		// appended.
		new Thread(new Runnable() {
			public void run() {
				// With no network, or on a failed request, "err2" is posted so onLoad stops the
				// load-more footer.
				if (isOpenNetwork()) {

					String result = HttpUtil.sendGet(url + timestamp + "/"
							+ Uri.encode(findval) + "/" + lx + "/" + lb + "/" + jg + "/"
							+ mid);

					boolean ok = false;
					JSONObject obj;
					try {
						obj = new JSONObject(result);
						String errcode = obj.getString("errcode");
						if (errcode != null && errcode.equals("0")) {
							String data = obj.getString("datalist");
							// Replaces list_increment with the new page; runnable2 then appends it
							// to list_total.
							list_increment = ParseUtil.parseJsonstrToList(data,
									null);
							ok = true;

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.obj = ok ? "done2" : "err2";
					myHandler.sendMessage(msg);

				} else {
					Message msg = new Message();
					msg.obj = "err2";
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 界面控件监听
	 */

	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Looks up the row through the list view's adapter and opens the detail screen only when
		// the row has an "ID" entry.
		Map<String, String> map = (HashMap<String, String>) listview
				.getAdapter().getItem(arg2);
		if (map != null && map.containsKey("ID")) {
			String ID = map.get("ID");

			Intent intent = new Intent();
			intent.setClass(this, ErShouShiChang_XX.class);
			intent.putExtra("ID", ID);
			startActivity(intent);
		}
	}

	public void onRefresh() {
		timestamp = "1";
		getData();
	}

	public void onLoadMore() {
		// Example: with 20 rows shown, row 19's "timestmp" becomes the next request's timestamp;
		// with an empty list the timestamp is left as it was.
		int i = list_total.size() - 1;
		if (i >= 0) {
			// 获取列表中最后一条数据的时间戳
			timestamp = list_total.get(i).get("timestmp").toString();
		}
		getMoreData();
	}

	private void onLoad() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = sDateFormat.format(curDate);
		// Stops both the refresh header and the load-more footer, so every reply path can call it
		// whichever one is showing.
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(str);
	}

	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports a network only when an active network exists and it is available; otherwise
		// getData waits and reports "done11" and getMoreData reports "err2".
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}

		return false;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_shaixuan_lx:
			popupMenu_lx.showAsDropDown(v);
			showGrayBg();
			iv_jt_shaixuan_lx.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.jtup));
			break;
		case R.id.et_search_cansel:
			// Clearing the text fires onTextChanged, which hides this button, resets the search to
			// "itsoftall" and reloads the first page.
			et_search_essc.setText("");
			break;
		case R.id.hw_ibback:
			finish();
			break;
		case R.id.essc_add:
			// 发布交易信息
			Intent intent = new Intent();
			// The shown trade type and category are passed on to the posting screen; 全部 becomes an
			// empty string so nothing is preset there.
			String temp=tv_shaixuan_lx.getText().toString();
			if(temp==null||temp.equals("全部")){
				temp="";
			}
			String temp2=tv_shaixuan_lb.getText().toString();
			if(temp2==null||temp2.equals("全部")){
				temp2="";
			}
			intent.putExtra("csORqg", temp);
			intent.putExtra("lb", temp2);
			intent.setClass(this, WY_CSQG.class);
			startActivity(intent);

			break;
		case R.id.tv_bt_search:
			findval = et_search_essc.getText().toString();
			// Like onTextChanged, this path resets timestamp, so a search after paging starts
			// from the newest rows.
			if (findval.equals("")) {
				// An empty search box is sent as "itsoftall", the same key used for an unset
				// filter, so the path always has a non-empty search segment.
				findval = "itsoftall";
			}
			timestamp = "1";
			getData();
			break;
		case R.id.ll_shaixuan_lb:
			popupMenu_lb.showAsDropDown(v);
			showGrayBg();
			iv_jt_shaixuan_lb.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.jtup));
			break;
		case R.id.ll_shaixuan_jg:
			popupMenu_jg.showAsDropDown(v);
			showGrayBg();
			iv_jt_shaixuan_jg.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.jtup));
			break;
		}
	}

	/**
	 * 阴影效果
	 */
	private void showGrayBg() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the whole window while a filter menu is open; the menu's dismiss listener sets
		// alpha back to 1.
		lp.alpha = 0.3f;

		getWindow().setAttributes(lp);
	}

	public void afterTextChanged(Editable s) {
		System.out.println(s);
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		System.out.println(s);

	}

	/**
	 * 查询框或筛选条件内容改变时，自动进行查询
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		System.out.println(s);
		// This watcher is attached to the search box and all three filter labels, so any of them
		// changing closes the look of every open menu and reloads.
		iv_jt_shaixuan_lb.setImageBitmap(BitmapFactory.decodeResource(
				getResources(), R.drawable.jtdown));
		iv_jt_shaixuan_lx.setImageBitmap(BitmapFactory.decodeResource(
				getResources(), R.drawable.jtdown));
		iv_jt_shaixuan_jg.setImageBitmap(BitmapFactory.decodeResource(
				getResources(), R.drawable.jtdown));
		// Each keystroke resets paging to "1" and starts a new request thread. Replies can arrive
		// out of order; only the reply to the newest request is shown.
		findval = et_search_essc.getText().toString();
		// findval is always re-read from the search box, even when the change came from a filter
		// label, so the search text stays part of every filtered request.
		if (findval.equals("")) {
			et_search_cansel.setVisibility(View.INVISIBLE);
			findval = "itsoftall";
		} else {
			et_search_cansel.setVisibility(View.VISIBLE);
		}
		timestamp = "1";
		getData();

	}
}
