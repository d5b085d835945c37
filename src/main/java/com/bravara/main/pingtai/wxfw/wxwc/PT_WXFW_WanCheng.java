/*
 * Shows a paged list of records for the signed-in user, fetched over HTTP and filtered by a state
 * tab and a sort key. Each request runs on a worker thread that parses the reply into list_more.
 * The thread then sends the handler a "done1" (replace) or "done2" (append) message, and the
 * handler runs the matching runnable on the main thread to update list, the adapter and the empty
 * and loading views. The fields url, page, state and sort are shared by the tabs, the
 * pull-to-refresh and load-more callbacks and the sort popup, and each request reads them when it
 * is sent. The chosen sort key is kept in SharedPreferences, so it is still there when the screen
 * is opened again.
 */
package com.bravara.main.pingtai.wxfw.wxwc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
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
import com.bravara.main.pingtai.wxfw.WXFW_Detail;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;
import com.bravara.view.XListView;
import com.bravara.view.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the XListView listener, so the pull-down and pull-up gestures call onRefresh and
 * onLoadMore below.
 */
public class PT_WXFW_WanCheng extends Activity implements IXListViewListener {

	private ImageView iv_back;
	private ImageView iv_set;
	private XListView listview;
	private TextView tv_all;
	private TextView tv_dxy;
	private TextView tv_dpg;
	private LinearLayout none_data;
	private LinearLayout loading1;
	private TextView tv_title;
	/**
	 * Rebuilt on every "done1" over list; "done2" only notifies it, so an earlier replace must
	 * already have created it.
	 */
	private AdapterWXFW_WanCheng adapter;
	private String InfoID;
	private SharedPreferences sp;
	// 弹出窗口
	private PopupWindow popupWindow;
	// 按类型排序
	private String sort;
	private String url_basic = "/rspwcf/RspService/wgwclist/";
	private String yuming;
	/**
	 * Holds everything up to the state segment; page and sort are appended at each request, so
	 * they can change without rebuilding it.
	 */
	private String url;
	/**
	 * 1-based page number, reset to 1 by every full reload and raised by load-more.
	 */
	private int page = 1;
	/**
	 * Rows bound to the adapter; only the runnables and the tab clicks change it, all on the main
	 * thread.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Latest parsed page, written by the worker thread and read by the runnables once the message
	 * arrives; an exception in parsing leaves an empty list here, not null.
	 */
	private List<Map<String, String>> list_more = new ArrayList<Map<String, String>>();

	/**
	 * Created with the activity on the main thread, so its messages and posted runnables run
	 * there; msg.obj carries only the marker string.
	 */
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		// 重写消息处理函数
		public void handleMessage(Message msg) {
			// 判断是否是自己想要的数据
			if (msg.obj.equals("done1")) {
				// 在主线程中执行需要执行的代码
				myHandler.post(runnable1);
			}
			if (msg.obj.equals("done2")) {
				myHandler.post(runnable2);
			}
		}
	};

	/**
	 * Status segment of the url: it starts at "0", and the three tabs set it to "all", "0" or "1".
	 */
	String state = "0";

	/**
	 * Full replace: copies the fetched page into list, binds a fresh adapter and switches between
	 * the list and the empty view by its size. If list_more is null, nothing runs and the loading
	 * view stays shown.
	 */
	Runnable runnable1 = new Runnable() {
		public void run() {
			// 在runnable中得到数据
			list.clear();
			if (list_more != null) {
				list.addAll(list_more);
				adapter = new AdapterWXFW_WanCheng(getApplicationContext(),
						list);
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

	/**
	 * Load-more append: adds the new page after the rows already shown; an empty page adds nothing
	 * but still ends the footer spinner through onLoad.
	 */
	Runnable runnable2 = new Runnable() {
		public void run() {
			// 在runnable中得到数据
			if (list_more != null) {
				list.addAll(list_more);
				adapter.notifyDataSetChanged();
				onLoad();
			}

		}
	};

	private String userID;
	private String UserName;

	/**
	 * Also runs right after onCreate and again on return from the detail screen, reloading page 1
	 * with the current tab and sort.
	 */
	@Override
	protected void onResume() {
		page = 1;
		repairedlist();
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because the window rejects feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.pingtai_wxfw_wancheng);

		// 获取用户数据
		sp = this.getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
		// A missing id falls back to "hh", which then goes into the url.
		userID = sp.getString("id", "hh");
		UserName = sp.getString("UserName", "");// 用户名
		// Stored sort key; repairedlist replaces any value other than sj, ly or xm with sj.
		sort = sp.getString("wxwc_sort", "");

		yuming = "http://service.example";
		url = yuming + url_basic + userID + "/" + state + "/";

		System.out.println(url);

		setupView();
		// 标题
		tv_title.setText("维修完成-" + UserName);

		addlistener();

		repairedlist();

	}

	private void setupView() {
		iv_back = (ImageView) findViewById(R.id.pingtai_wxfw_wancheng_back);
		iv_set = (ImageView) findViewById(R.id.pingtai_wxfw_wancheng_setting);
		listview = (XListView) findViewById(R.id.pingtai_wxfw_wancheng_listview);
		tv_all = (TextView) findViewById(R.id.pingtai_wxfw_wancheng_all);
		tv_dxy = (TextView) findViewById(R.id.pingtai_wxfw_wancheng_dxy);
		tv_dpg = (TextView) findViewById(R.id.pingtai_wxfw_wancheng_dpg);
		tv_title = (TextView) findViewById(R.id.pingtai_wxfw_wancheng_title);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		none_data = (LinearLayout) findViewById(R.id.none_data);
		loading1 = (LinearLayout) findViewById(R.id.loading1);
		// The loading view stays up and the list stays hidden until the first "done1" result.
		loading1.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
	}

	private void addlistener() {
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		iv_set.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 显示弹出窗口
				showPopupWindow();
			}
		});

		tv_all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each tab shows the loading view, marks itself selected (filled background, white
				// text) and the other two blue, clears the rows, sets state, resets page and
				// rebuilds url before reloading.
				loading1.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);

				tv_all.setBackgroundResource(R.drawable.shape_bg_shaixuan_left1);
				tv_all.setTextColor(Color.WHITE);
				tv_dxy.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_dxy.setTextColor(getResources().getColor(R.color.bg_blue));
				tv_dpg.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
				tv_dpg.setTextColor(getResources().getColor(R.color.bg_blue));
				list.clear();
				state = "all";
				page = 1;
				url = yuming + url_basic + userID + "/" + state + "/";
				repairedlist();

			}
		});
		tv_dxy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loading1.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);

				tv_all.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
				tv_all.setTextColor(getResources().getColor(R.color.bg_blue));
				tv_dxy.setBackgroundResource(R.drawable.shape_bg_shaixuan_center1);
				tv_dxy.setTextColor(Color.WHITE);
				tv_dpg.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
				tv_dpg.setTextColor(getResources().getColor(R.color.bg_blue));
				list.clear();
				state = "0";
				page = 1;
				url = yuming + url_basic + userID + "/" + state + "/";
				repairedlist();

			}
		});
		tv_dpg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loading1.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);

				tv_all.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
				tv_all.setTextColor(getResources().getColor(R.color.bg_blue));
				tv_dxy.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_dxy.setTextColor(getResources().getColor(R.color.bg_blue));
				tv_dpg.setBackgroundResource(R.drawable.shape_bg_shaixuan_right1);
				tv_dpg.setTextColor(Color.WHITE);
				list.clear();
				state = "1";
				page = 1;
				url = yuming + url_basic + userID + "/" + state + "/";
				repairedlist();
			}
		});

		// 无数据时点击重新加载
		none_data.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Retries with the current url, page and sort; runnable1 then decides whether the
				// empty view comes back.
				none_data.setVisibility(View.GONE);
				loading1.setVisibility(View.VISIBLE);
				repairedlist();
			}
		});

		// ListView条目点击事件
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The clicked position is looked up in the list's own adapter; rows without an
				// InfoID key are ignored.
				HashMap<String, String> map = (HashMap<String, String>) listview
						.getAdapter().getItem(arg2);
				if (map != null && map.containsKey("InfoID")) {
					InfoID = map.get("InfoID");
					// 跳转
					Intent intent = new Intent(PT_WXFW_WanCheng.this,
							WXFW_Detail.class);
					intent.putExtra("InfoID", InfoID);
					intent.putExtra("FID", map.get("FID"));
					// state and flag_from are the same constants for every row opened from this
					// screen.
					intent.putExtra("state", "sl");
					intent.putExtra("flag_from", "3");
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 获取集合数据
	 */
	private void repairedlist() {
		// 排序方式无效时默认按报修时间排序
		if (sort == null || !(sort.equals("sj") || sort.equals("ly") || sort.equals("xm"))) {
			sort = "sj";
		}

		// Network and parsing run off the main thread; the views are only touched after the
		// message reaches the handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Whatever sendGet returns is passed to getInfoList2, and an exception there is
				// handled below.
				final String result = HttpUtil.sendGet(url + page + "/" + sort);
				System.out.println("地址：" + url + page);

				System.out.println("获取全部：" + result);
				try {
					// If parsing throws, list_more is emptied, so the "done1" handler below shows
					// an empty list.
					list_more = ParseUtil.getInfoList2(result);
				} catch (Exception e) {
					e.printStackTrace();
					list_more = new ArrayList<Map<String, String>>();
				}

				// Sent whether parsing worked or not, so a failed fetch still reaches runnable1.
				Message msg = new Message();
				// 获得操作成功的标识
				msg.obj = "done1";

				// 将消息存入到消息队列中
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 获取追加集合数据
	 */
	private void repairedlist_more() {
		// Same request as repairedlist, but for the page onLoadMore has already advanced; its
		// result is appended via "done2".
		new Thread(new Runnable() {

			@Override
			public void run() {
				final String result = HttpUtil.sendGet(url + page + "/" + sort);

				try {
					list_more = ParseUtil.getInfoList2(result);
				} catch (Exception e) {
					e.printStackTrace();
					list_more = new ArrayList<Map<String, String>>();
					page--;
				}

				Message msg = new Message();
				// 获得操作成功的标识
				msg.obj = "done2";

				// 将消息存入到消息队列中
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		// hh is the 12-hour field, so 14:05:09 shows as 02:05:09 with no AM/PM.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String time = sDateFormat.format(curDate);

		// Ends both the pull-down and the pull-up indicator, whichever one started the load.
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(time);
	}

	@Override
	public void onRefresh() {
		// Pull-down reload: returns to page 1 so that runnable1 replaces all rows.
		page = 1;
		repairedlist();
	}

	@Override
	public void onLoadMore() {
		// page is advanced before the request; a failed request rolls it back.
		page++;
		repairedlist_more();
	}

	/**
	 * 显示popupwindow
	 */
	@SuppressLint("InlinedApi")
	private void showPopupWindow() {

		sp = this.getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
		// The stored key picks which option is highlighted; the field sort was read from it at start.
		String wxwc_sort = sp.getString("wxwc_sort", "");

		// 自定义listview
		ListView lv = new ListView(this);
		// 设置分隔符
		lv.setDivider(this.getResources().getDrawable(R.color.gray3));
		lv.setDividerHeight(1);

		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The key comes from a text view in the row, filled from the "key" entry of
				// getSortData; an empty key falls back to sj.
				TextView tv_key = (TextView) v.findViewById(R.id.wxsl_sort_key);
				String key = tv_key.getText().toString();
				if (key == null || key.equals("")) {
					key = "sj";
				}

				SharedPreferences.Editor editor = sp.edit();
				editor.putString("wxwc_sort", key);
				// commit writes synchronously, so the key is stored before the reload starts; sort
				// is also set directly, since repairedlist reads the field and not the preference.
				editor.commit();

				sort = key;
				page = 1;
				repairedlist();
				popupWindow.dismiss();
			}
		});
		// 添加adapter
		lv.setAdapter(new SimpleAdapter(this, getSortData(wxwc_sort),
				R.layout.pt_wxsl_sort_item, new String[] { "img", "name",
						"key" },
				new int[] { R.id.wxsl_sort_flag, R.id.wxsl_sort_name,
						R.id.wxsl_sort_key }));

		popupWindow = new PopupWindow(this);

		// 允许在空白位置点击关闭popupwindow
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);// 设置可获取焦点
		popupWindow.setTouchable(true);// 设置可点击
		popupWindow.setOutsideTouchable(true);// 可点击空白区域

		popupWindow.setContentView(lv);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);

		// 设置动画
		popupWindow.setAnimationStyle(R.style.popuStyle);

		// 基于Activity的显示
		popupWindow.showAtLocation(iv_set, Gravity.BOTTOM, 0, 0);

		// 设置背景变暗
		WindowManager.LayoutParams wl = this.getWindow().getAttributes();
		// Dims the activity while the popup is open; the dismiss listener below restores alpha to
		// 1.0.
		wl.alpha = 0.3f;
		this.getWindow().setAttributes(wl);

		// 监听关闭后捕获
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// 恢复背景
				WindowManager.LayoutParams wl = PT_WXFW_WanCheng.this
						.getWindow().getAttributes();
				wl.alpha = 1.0f;
				PT_WXFW_WanCheng.this.getWindow().setAttributes(wl);
			}
		});

		popupWindow.update();
	}

	/**
	 * Builds the three popup rows in the fixed order sj, ly, xm; the row whose key equals flag
	 * gets img_area and the other two get img_area2, so flag "ly" marks only the second row. A
	 * null or unknown flag marks sj, matching the default in repairedlist.
	 */
	private List<Map<String, Object>> getSortData(String flag) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

		int imgSj; // 报修时间
		int imgLy; // 楼宇
		int imgXm; // 项目

		if (flag != null && flag.equals("sj")) {
			imgSj = R.drawable.img_area;
			imgXm = R.drawable.img_area2;
			imgLy = imgXm;
		} else if (flag != null && flag.equals("ly")) {
			imgLy = R.drawable.img_area;
			imgXm = R.drawable.img_area2;
			imgSj = imgXm;
		} else if (flag != null && flag.equals("xm")) {
			imgXm = R.drawable.img_area;
			imgLy = R.drawable.img_area2;
			imgSj = imgLy;
		} else {
			imgSj = R.drawable.img_area;
			imgXm = R.drawable.img_area2;
			imgLy = imgXm;
		}

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("img", imgSj);
		map1.put("name", "按报修时间排序");
		map1.put("key", "sj");

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("img", imgLy);
		map2.put("name", "按楼宇排序");
		map2.put("key", "ly");

		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("img", imgXm);
		map3.put("name", "按项目排序");
		map3.put("key", "xm");

		data.add(map1);
		data.add(map2);
		data.add(map3);

		return data;
	}

}
