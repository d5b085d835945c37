/*
 * Shows a paged, filterable list of repair records for the signed-in user, fetched from a web
 * service, along with a badge count from a separate count endpoint. onCreate reads the user ID and
 * saved sort key from SharedPreferences, builds the list URL from the current state filter and
 * starts both requests. Each list fetch runs on a background thread that stores parsed rows in
 * list_more and sends "done1" (replace) or "done2" (append) to myHandler. The handler then runs
 * runnable1 or runnable2 on the main thread to update the adapter. Filter tabs, pull-to-refresh,
 * load-more, the sort popup and a return from the detail screen each reset or advance page and
 * start a new fetch.
 */
package com.bravara.main.pingtai.wxfw.wxsl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.main.pingtai.wxfw.WXFW_Detail;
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

import org.apache.http.Header;

/**
 * Implements IXListViewListener so that the list's pull-down and pull-up gestures call onRefresh
 * and onLoadMore.
 */
public class PT_WXFW_WXSL extends Activity implements XListView.IXListViewListener {

	private ImageView iv_back;
	private ImageView iv_set;
	private XListView listview;
	private LinearLayout none_data;
	private LinearLayout loading1;
	private AdapterWXFW_ShouLi adapter;
	private String InfoID;
	private TextView pingtai_wxsl_count;
	private TextView tv_all, tv_dxy, tv_dpg, tv_yzt, tv_ygb;

	private SharedPreferences sp;

	/**
	 * The list URL is yuming + url_basic + state + "/" + userID + "/", and each request appends
	 * page and sort. For example, state "1", user "42", page 2 and sort "ly" give
	 * .../mgrepairedlist/1/42/2/ly.
	 */
	private String url_basic = "/rspwcf/RspService/mgrepairedlist/";
	private String yuming;
	private String url;
	/**
	 * One-based page number sent with each request. It is reset to 1 on every full reload and
	 * incremented only by onLoadMore.
	 */
	private int page = 1;
	/**
	 * list backs the adapter and is changed by the runnables on the main thread and by the tab
	 * handlers. list_more is replaced on the worker thread with the rows from each response.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> list_more = new ArrayList<Map<String, String>>();
	private String userID;
	/**
	 * Sent as the last path segment. repairedlist turns any value other than "sj", "ly" or "xm"
	 * into "sj" before a request.
	 */
	private String sort;

	private PopupWindow popupWindow;

	/**
	 * Created with the activity on the main thread, so the posted runnables touch views on that
	 * thread. It dispatches on msg.obj, and a message whose obj matches neither string does
	 * nothing.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj.equals("done1")) {
				myHandler.post(runnable1);
			}
			if (msg.obj.equals("done2")) {
				myHandler.post(runnable2);
			}
		}
	};

	/**
	 * Filter segment of the URL. It starts as "sl", which is also what tv_all sets, and the other
	 * tabs set "1", "2", "S" or "C".
	 */
	String state = "sl";

	Runnable runnable1 = new Runnable() {

		@Override
		public void run() {
			// Replaces all rows with the first page and builds a new adapter, so the list starts
			// again from the top. It then stops the pull indicators, hides the loading view and
			// shows the empty view if the page has no rows.
			list.clear();
			if (list_more != null) {
				list.addAll(list_more);
				adapter = new AdapterWXFW_ShouLi(getApplicationContext(), list);
				listview.setAdapter(adapter);
				onLoad();
				loading1.setVisibility(View.GONE);
				if (list_more.size() > 0) {
					none_data.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
				} else {
					none_data.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
				}
			}
		}

	};

	Runnable runnable2 = new Runnable() {

		@Override
		public void run() {
			// Appends the next page to the existing rows and reuses the current adapter, so rows
			// already shown stay in place.
			if (list_more != null) {
				list.addAll(list_more);
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}
	};

	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Code 10 is the one used when the detail screen is opened. On return the first page and
		// the badge count are reloaded whatever the result code is.
		case 10:
			page = 1;
			repairedlist();
			AsyncHttpClient client = new AsyncHttpClient();
			getWXFWNotAccept(client);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView, so the title bar is removed
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.pingtai_wxfw_accept);

		sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		userID = sp.getString("MID", "");
		sort = sp.getString("wxsl_sort", "");

		yuming = "http://repair.example";
		// Built with the initial state "sl", so the first load matches the tv_all tab.
		url = yuming + url_basic + state + "/" + userID + "/";
		setupView();
		addlistener();
		// Called after setupView and addlistener because the response callbacks write to views
		// that setupView looks up.
		getNetData();
	}

	private void getNetData() {
		AsyncHttpClient client = new AsyncHttpClient();
		getWXFWNotAccept(client);
		repairedlist();
	}

	private void getWXFWNotAccept(AsyncHttpClient client) {
		// loopj's handler delivers these callbacks on the thread that made the call, which is the
		// main thread here, so the badge can be updated directly.
		client.get("http://repair.example/rspwcf/RspService/getslcount/sl/" + userID, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				System.out.println("未受理维修单数量：" + result);
				// The badge is shown only for a positive count. A body of "0" hides it.
				if (Integer.parseInt(result) > 0) {
					pingtai_wxsl_count.setVisibility(View.VISIBLE);
					pingtai_wxsl_count.setText(result);
				} else {
					pingtai_wxsl_count.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtil.show(PT_WXFW_WXSL.this, "获取未受理帖子数量失败，请检查网络");
			}
		});
	}

	private void setupView() {
		iv_back = (ImageView) findViewById(R.id.pingtai_wxfw_accept_back);
		iv_set = (ImageView) findViewById(R.id.pingtai_wxfw_accept_setting);
		listview = (XListView) findViewById(R.id.pingtai_wxfw_accept_listview);
		tv_all = (TextView) findViewById(R.id.pingtai_wxfw_accept_all);
		pingtai_wxsl_count = (TextView) findViewById(R.id.pingtai_wxsl_count);
		tv_dxy = (TextView) findViewById(R.id.pingtai_wxfw_accept_dxy);
		tv_dpg = (TextView) findViewById(R.id.pingtai_wxfw_accept_dpg);
		tv_yzt = (TextView) findViewById(R.id.pingtai_wxfw_accept_yzt);
		tv_ygb = (TextView) findViewById(R.id.pingtai_wxfw_accept_ygb);
		// Enables the pull-up footer so that XListView calls onLoadMore.
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);

		none_data = (LinearLayout) findViewById(R.id.none_data);
		loading1 = (LinearLayout) findViewById(R.id.loading1);
		// The loading view stays visible and the list stays hidden until runnable1 handles the
		// first response.
		loading1.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
	}

	private void addlistener() {
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_set.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});
		tv_all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tab highlights itself, using the left, center or right shape, and resets
				// the other four. It then clears the rows, sets its state, rebuilds url from page
				// 1 and reloads.
				loading1.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
				tv_all.setBackgroundResource(R.drawable.shape_bg_shaixuan_left1);
				tv_all.setTextColor(Color.WHITE);
				tv_dxy.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_dxy.setTextColor(getResources().getColor(R.color.bg_blue));
				tv_dpg.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_dpg.setTextColor(getResources().getColor(R.color.bg_blue));
				tv_yzt.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_yzt.setTextColor(getResources().getColor(R.color.bg_blue));
				tv_ygb.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
				tv_ygb.setTextColor(getResources().getColor(R.color.bg_blue));

				// The old rows are dropped as soon as the tab is pressed, while the list is hidden
				// and the new page loads.
				list.clear();
				state = "sl";
				page = 1;
				url = yuming + url_basic + state + "/" + userID + "/";
				repairedlist();
			}
		});
		tv_dxy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same reset as tv_all, but with state "1".
				loading1.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
				tv_all.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
				tv_all.setTextColor(getResources().getColor(R.color.bg_blue));
				tv_dxy.setBackgroundResource(R.drawable.shape_bg_shaixuan_center1);
				tv_dxy.setTextColor(Color.WHITE);
				tv_dpg.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_dpg.setTextColor(getResources().getColor(R.color.bg_blue));
				tv_yzt.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_yzt.setTextColor(getResources().getColor(R.color.bg_blue));
				tv_ygb.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
				tv_ygb.setTextColor(getResources().getColor(R.color.bg_blue));

				list.clear();
				state = "1";
				page = 1;
				url = yuming + url_basic + state + "/" + userID + "/";
				repairedlist();
			}
		});
		tv_dpg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same reset as tv_all, but with state "2".
				loading1.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
				tv_all.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
				tv_all.setTextColor(getResources().getColor(R.color.bg_blue));
				tv_dxy.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_dxy.setTextColor(getResources().getColor(R.color.bg_blue));
				tv_dpg.setBackgroundResource(R.drawable.shape_bg_shaixuan_center1);
				tv_dpg.setTextColor(Color.WHITE);
				tv_yzt.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_yzt.setTextColor(getResources().getColor(R.color.bg_blue));
				tv_ygb.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
				tv_ygb.setTextColor(getResources().getColor(R.color.bg_blue));

				list.clear();
				state = "2";
				page = 1;
				url = yuming + url_basic + state + "/" + userID + "/";
				repairedlist();
			}
		});
		tv_yzt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same reset as tv_all, but with state "S".
				loading1.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
				tv_all.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
				tv_all.setTextColor(getResources().getColor(R.color.bg_blue));
				tv_dxy.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_dxy.setTextColor(getResources().getColor(R.color.bg_blue));
				tv_dpg.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_dpg.setTextColor(getResources().getColor(R.color.bg_blue));
				tv_yzt.setBackgroundResource(R.drawable.shape_bg_shaixuan_center1);
				tv_yzt.setTextColor(Color.WHITE);
				tv_ygb.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
				tv_ygb.setTextColor(getResources().getColor(R.color.bg_blue));

				list.clear();
				state = "S";
				page = 1;
				url = yuming + url_basic + state + "/" + userID + "/";
				repairedlist();
			}
		});
		tv_ygb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same reset as tv_all, but with state "C".
				loading1.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
				tv_all.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
				tv_all.setTextColor(getResources().getColor(R.color.bg_blue));
				tv_dxy.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_dxy.setTextColor(getResources().getColor(R.color.bg_blue));
				tv_dpg.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_dpg.setTextColor(getResources().getColor(R.color.bg_blue));
				tv_yzt.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_yzt.setTextColor(getResources().getColor(R.color.bg_blue));
				tv_ygb.setBackgroundResource(R.drawable.shape_bg_shaixuan_right1);
				tv_ygb.setTextColor(Color.WHITE);

				list.clear();
				state = "C";
				page = 1;
				url = yuming + url_basic + state + "/" + userID + "/";
				repairedlist();
			}
		});
		none_data.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the empty view retries with the current url, page and sort unchanged.
				none_data.setVisibility(View.GONE);
				loading1.setVisibility(View.VISIBLE);
				repairedlist();
			}
		});

		listview.setOnItemClickListener(new OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> map;
				// Rows are the maps produced by ParseUtil. A row without "InfoID" is ignored, and
				// other rows open the detail screen with request code 10 so that onActivityResult
				// reloads the list on return.
				map = (HashMap<String, String>) listview.getAdapter().getItem(position);
				if (map != null) {
					if (map.containsKey("InfoID")) {
						InfoID = map.get("InfoID");
						Intent intent = new Intent(PT_WXFW_WXSL.this, WXFW_Detail.class);
						intent.putExtra("InfoID", InfoID);
						intent.putExtra("state", "sl");
						intent.putExtra("flag_from", "1");
						startActivityForResult(intent, 10);
					}
				}
			}

		});

	}

	private void repairedlist() {
		// Also catches a value that came from preferences or the popup and is not a known key,
		// including the empty default.
		if (sort == null || (!sort.equals("sj") && !sort.equals("ly") && !sort.equals("xm"))) {
			sort = "sj";
		}
		// HttpUtil.sendGet returns the response body synchronously, so it runs off the main
		// thread, and the result reaches the views only through myHandler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The same url, page and sort fields are read here as the request is sent, so any
				// change made before the thread reaches this line is used.
				String result = HttpUtil.sendGet(url + page + "/" + sort);
				System.out.println("列表数据：" + result);
				try {
					// If parsing throws, list_more is emptied and "done1" is still
					// sent, so the loading view is always cleared.
					list_more = ParseUtil.parseJsonstrToList(result, null);
				} catch (Exception e) {
					e.printStackTrace();
					list_more = new ArrayList<Map<String, String>>();
				}

				// Hands off to the main thread, where runnable1 replaces the list and clears the
				// loading state.
				Message msg = new Message();
				msg.obj = "done1";
				myHandler.sendMessage(msg);
			}
		}).start();

	}

	private void repairedlist_more() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = HttpUtil.sendGet(url + page + "/" + sort);
				try {
					// Uses a different parser from the first-page load. Its rows are appended by
					// runnable2, and a parse failure appends nothing.
					list_more = ParseUtil.getInfoList2(result);
				} catch (Exception e) {
					e.printStackTrace();
					list_more = new ArrayList<Map<String, String>>();
				}

				Message msg = new Message();
				msg.obj = "done2";
				myHandler.sendMessage(msg);
			}
		}).start();

	}

	private void onLoad() {
		// "hh" is the 12-hour field with no AM/PM marker, so 14:05:09 is shown as 02:05:09.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = sDateFormat.format(curDate);
		// Both indicators are stopped because onLoad is shared by the refresh path (runnable1) and
		// the load-more path (runnable2).
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(str);
	}

	@Override
	public void onRefresh() {
		// A refresh always reloads the first page with the current state and sort.
		page = 1;
		repairedlist();
	}

	@Override
	public void onLoadMore() {
		// Incremented before the fetch so the request asks for the next page. For example, with
		// page 1 shown, this requests page 2 and runnable2 appends it.
		page++;
		repairedlist_more();
	}

	// 判断是否打开网络
	private boolean isOpenNetwork() {
		// Returns true only when an active network exists and reports itself available. With no
		// active network it returns false.
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}

		return false;
	}

	// 排序
	private void showPopupWindow() {
		// Preferences are read again so the popup marks the stored choice, which may have changed
		// since onCreate.
		sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		final String wxsl_sort = sp.getString("wxsl_sort", "");

		ListView lv = new ListView(PT_WXFW_WXSL.this);
		lv.setDivider(getResources().getDrawable(R.color.gray3));
		lv.setDividerHeight(1);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The key comes from the row's TextView bound to the "key" column. An empty key
				// falls back to "sj".
				TextView tv_key = (TextView) v.findViewById(R.id.wxsl_sort_key);
				String key = tv_key.getText().toString();
				if (key == null || key.equals("")) {
					key = "sj";
				}
				// The choice is saved first and sort is updated before reloading page 1, so this
				// request and later launches use the new order.
				Editor editor = sp.edit();
				editor.putString("wxsl_sort", key);
				editor.commit();
				sort = key;
				page = 1;
				repairedlist();
				// Dismissing the popup triggers the OnDismissListener below, which restores the
				// window alpha.
				popupWindow.dismiss();
			}
		});
		lv.setAdapter(
				new SimpleAdapter(this, getSortData(wxsl_sort), R.layout.pt_wxsl_sort_item, new String[] { "img", "name", "key" }, new int[] { R.id.wxsl_sort_flag, R.id.wxsl_sort_name, R.id.wxsl_sort_key }));
		popupWindow = new PopupWindow(this);
		// A background drawable is set because PopupWindow needs one to dismiss on outside touches
		// and the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(lv);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popuStyle);
		// iv_set only supplies the window token. The popup is anchored to the bottom of the window
		// at full width.
		popupWindow.showAtLocation(iv_set, Gravity.BOTTOM, 0, 0);
		// 设置window的透明度
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		// Dims the activity to 0.3 alpha while the popup is open. onDismiss sets it back to 1.
		wl.alpha = 0.3f;
		getWindow().setAttributes(wl);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// 重设window的透明度
				WindowManager.LayoutParams wl = getWindow().getAttributes();
				wl.alpha = 1f;
				getWindow().setAttributes(wl);
			}
		});
		popupWindow.update();
	}

	/**
	 * Builds three rows in the fixed order sj, ly, xm. The row whose key equals flag gets img_area
	 * and the others get img_area2. A null, empty or unknown flag marks "sj", which matches the
	 * fallback in repairedlist. For example, flag "ly" gives the second row img_area.
	 */
	private List<Map<String, Object>> getSortData(String flag) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		int iv1, iv2, iv3;
		if (flag == null || flag.equals("sj")) {
			iv1 = R.drawable.img_area;
			iv2 = R.drawable.img_area2;
			iv3 = R.drawable.img_area2;
		} else if (flag != null && flag.equals("ly")) {
			iv1 = R.drawable.img_area2;
			iv2 = R.drawable.img_area;
			iv3 = R.drawable.img_area2;
		} else if (flag != null && flag.equals("xm")) {
			iv1 = R.drawable.img_area2;
			iv2 = R.drawable.img_area2;
			iv3 = R.drawable.img_area;
		} else {
			iv1 = R.drawable.img_area;
			iv2 = R.drawable.img_area2;
			iv3 = R.drawable.img_area2;
		}
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("img", iv1);
		map1.put("name", "按报修时间排序");
		map1.put("key", "sj");
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("img", iv2);
		map2.put("name", "按楼宇排序");
		map2.put("key", "ly");
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("img", iv3);
		map3.put("name", "按项目排序");
		map3.put("key", "xm");
		data.add(map1);
		data.add(map2);
		data.add(map3);
		return data;
	}

}
