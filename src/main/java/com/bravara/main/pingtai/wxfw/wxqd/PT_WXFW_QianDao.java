/*
 * Shows a paged list of records fetched with HTTP GET, filtered by a state tab and ordered by a
 * sort key. Each load runs on a new thread that stores the parsed page in list_more, then sends
 * "done1" or "done2" to a main-thread Handler. That Handler posts runnable1, which replaces the
 * list and the adapter, or runnable2, which appends to the list and notifies the adapter. Filter
 * tabs, pull-to-refresh, the sort popup and onResume all set page back to 1 before reloading.
 * Tapping a row opens the detail screen.
 */
package com.bravara.main.pingtai.wxfw.wxqd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.bravara.utils.StringUtils;
import com.bravara.view.XListView;
import com.bravara.view.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PT_WXFW_QianDao extends Activity implements IXListViewListener {

	private LinearLayout loading1;
	private LinearLayout none_data;
	private ImageView iv_back;
	private ImageView iv_set;
	private XListView listview;
	private TextView tv_all;
	private TextView tv_dxy;
	private TextView tv_dpg;
	private TextView tv_title;

	private String url;
	/**
	 * The full request is yuming + url_basic + userID + "/" + state + "/" + page + "/" + sort. For
	 * example, userID "42", state "0", page 2 and sort "sj" give ".../wgQdList/42/0/2/sj".
	 */
	private String url_basic = "/rspwcf/RspService/wgQdList/";
	private String yuming;
	private String userID;
	private String UserName;
	private String InfoID;
	private AdapterWXFW_Qiandao adapter;
	private SharedPreferences sp;
	/**
	 * One-based page counter. onLoadMore increments it; refresh, filter tabs, the sort popup and
	 * onResume set it back to 1.
	 */
	private int page = 1;
	/**
	 * Backing list of the adapter. It is changed only on the main thread by the two runnables and
	 * by the filter tabs.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Holds the most recently fetched page. It is written by a worker thread and read by a
	 * runnable only after the matching message arrives.
	 */
	private List<Map<String, String>> list_more = new ArrayList<Map<String, String>>();
	private PopupWindow popupWindow;
	private String sort;

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.obj.equals("done1")) {
				myHandler.post(runnable1);
			}
			if (msg.obj.equals("done2")) {
				myHandler.post(runnable2);
			}
		}
	};
	/**
	 * Starts at "0", the value the tv_dxy tab sets. The tabs switch it between "all", "0" and "1".
	 */
	String state = "0";

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the URL from the current state, so returning to this screen reloads the first
		// page under the filter already chosen.
		page = 1;
		url = this.yuming + this.url_basic + this.userID + "/" + this.state
				+ "/";
		repairedlist();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.pingtai_wxfw_qiandao);

		// The user id, the saved sort key and the user name come from the "passwordFile"
		// preferences.
		sp = this.getSharedPreferences("passwordFile", MODE_PRIVATE);
		userID = this.sp.getString("id", "hh");
		sort = this.sp.getString("wxqd_sort", "");
		UserName = this.sp.getString("UserName", "");
		yuming = "http://repair.example";
		url = this.yuming + this.url_basic + this.userID + "/" + this.state
				+ "/";
		System.out.println(url);

		this.setupView();
		// Appends "-" and the user name to the title text from the layout.
		tv_title.setText(tv_title.getText()+"-"+UserName);
		this.addlistener();
		this.repairedlist();
	}

	private void setupView() {
		this.iv_back = (ImageView) this
				.findViewById(R.id.pingtai_wxfw_qiandao_back);
		this.iv_set = (ImageView) this
				.findViewById(R.id.pingtai_wxfw_qiandao_setting);
		this.listview = (XListView) this
				.findViewById(R.id.pingtai_wxfw_qiandao_listview);
		this.tv_all = (TextView) this
				.findViewById(R.id.pingtai_wxfw_qiandao_all);
		this.tv_dxy = (TextView) this
				.findViewById(R.id.pingtai_wxfw_qiandao_dxy);
		this.tv_dpg = (TextView) this
				.findViewById(R.id.pingtai_wxfw_qiandao_dpg);
		this.tv_title = (TextView) this
				.findViewById(R.id.pingtai_wxfw_qiandao_title);
		
		this.listview.setPullLoadEnable(true);
		// Registers the activity so the XListView calls onRefresh on pull-down and onLoadMore on
		// pull-up.
		this.listview.setXListViewListener(this);

		none_data = (LinearLayout) this.findViewById(R.id.none_data);
		loading1 = (LinearLayout) this.findViewById(R.id.loading1);
		// The loading view stays visible and the list stays hidden until runnable1 decides between
		// the list and none_data.
		loading1.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
	}

	private void addlistener() {
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PT_WXFW_QianDao.this.finish();
			}
		});
		iv_set.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});
		// Each filter tab uses the same steps. It gives the chosen tab the "1" drawable with white
		// text and the others the "0" drawable with blue text. Then it clears the list, sets
		// state, resets page to 1, rebuilds the URL and reloads.
		tv_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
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
			public void onClick(View v) {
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
			public void onClick(View v) {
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
		// Tapping the empty-state view retries the load with the current URL and page.
		none_data.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				none_data.setVisibility(View.GONE);
				loading1.setVisibility(View.VISIBLE);
				repairedlist();
			}
		});
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Only rows whose map contains "InfoID" open the detail screen. FID and isqd are
				// passed through avoidNULL before they go into the intent.
				HashMap<String, String> map = (HashMap<String, String>) listview
						.getAdapter().getItem(position);
				if (map != null && map.containsKey("InfoID")) {
					InfoID = map.get("InfoID");
					Intent intent = new Intent(PT_WXFW_QianDao.this,
							WXFW_Detail.class);
					intent.putExtra("InfoID", InfoID);
					intent.putExtra("state", "sl");
					intent.putExtra("flag_from", "2");
					intent.putExtra("FID", StringUtils.avoidNULL(map.get("FID")));
					intent.putExtra("isqd", StringUtils.avoidNULL(map.get("isqd")));
					startActivity(intent);
				}

			}
		});
	}

	private void repairedlist() {
		// Any sort value other than "sj", "ly" or "xm", including null or the empty default from
		// preferences, becomes "sj". For example, a stored "" is sent as "/sj".
		if (sort == null
				|| (!sort.equals("sj") && !sort.equals("ly") && !sort
						.equals("xm"))) {
			sort = "sj";
		}
		new Thread(new Runnable() {
			public void run() {
				// The blocking GET runs here, off the main thread.
				String result = HttpUtil.sendGet(url + page + "/" + sort);
				System.out.println("地址：" + url + page);
				System.out.println("获取全部：" + result);
				try {
					// On a parse exception list_more is emptied, so the handler shows none_data.
					list_more = ParseUtil.getInfoList2(result);
				} catch (Exception e) {
					list_more = new ArrayList<Map<String, String>>();
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.obj = "done1";
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Does not normalise sort. It relies on the repairedlist call in onCreate, which has already
	 * replaced any invalid value before pull-up can fire.
	 */
	private void repairedlist_more() {
		new Thread(new Runnable() {
			public void run() {
				String result = HttpUtil.sendGet(url + page + "/" + sort);
				try {
					list_more = ParseUtil.getInfoList2(result);
				} catch (Exception e) {
					list_more = new ArrayList<Map<String, String>>();
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.obj = "done2";
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	Runnable runnable1 = new Runnable() {
		@Override
		public void run() {
			// Clears the list and fills it from list_more, then builds a new adapter on each full
			// load. When list_more is null, nothing changes, so the loading view stays as it was.
			list.clear();
			if (list_more != null) {
				list.addAll(list_more);
				adapter = new AdapterWXFW_Qiandao(getApplicationContext(), list);
				listview.setAdapter(adapter);
				onLoad();
				loading1.setVisibility(View.GONE);
				// An empty page shows none_data in place of the list.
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
			// Appends to the same list object the adapter holds, so notifyDataSetChanged is
			// enough. It uses the adapter that runnable1 created. An empty page adds nothing but
			// still stops the footer animation through onLoad.
			if (list_more != null) {
				list.addAll(list_more);
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}
	};

	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		// Builds the time label shown as the last refresh time, using the current clock.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = sDateFormat.format(curDate);
		// Stops both the header and the footer animations, whichever of them started this load.
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(str);
	}

	@Override
	public void onRefresh() {
		page = 1;
		repairedlist();
	}

	@Override
	public void onLoadMore() {
		// The counter moves forward before the fetch. For example, page 1 becomes 2 and the
		// request ends in "/2/" + sort.
		page = page + 1;
		repairedlist_more();
	}

	@SuppressLint("InlinedApi")
	private void showPopupWindow() {
		// Reads the saved sort key again so the popup marks the current choice.
		sp = getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
		String wxqd_sort = sp.getString("wxqd_sort", "");

		ListView lv = new ListView(this);
		lv.setDivider(getResources().getDrawable(R.color.gray3));
		lv.setDividerHeight(1);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				// The key comes from the row's TextView bound to the "key" column; an empty key
				// falls back to "sj".
				TextView tv_key = (TextView) v
						.findViewById(R.id.wxsl_sort_key);
				String key = tv_key.getText().toString();

				if (key == null || key.equals("")) {
					key = "sj";
				}

				Editor editor = sp.edit();
				editor.putString("wxqd_sort", key);
				editor.commit();
				// The choice is saved to preferences and applied to the running screen, and the
				// reload starts again from page 1.
				sort = key;
				page = 1;
				repairedlist();
				popupWindow.dismiss();
			}
		});
		lv.setAdapter(new SimpleAdapter(PT_WXFW_QianDao.this,
				getSortData(wxqd_sort), R.layout.pt_wxsl_sort_item,
				new String[] { "img", "name", "key" }, new int[] {
						R.id.wxsl_sort_flag, R.id.wxsl_sort_name,
						R.id.wxsl_sort_key }));
		popupWindow = new PopupWindow(this);
		// With a background, focus and outside touch enabled, a tap outside the popup dismisses
		// it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(lv);
		popupWindow.setWidth(WindowManager.LayoutParams.FILL_PARENT);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popuStyle);
		popupWindow.showAtLocation(iv_set, Gravity.BOTTOM, 0, 0);
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		// Dims the activity window to 0.3 while the popup is shown; the dismiss listener sets it
		// back to 1.0.
		wl.alpha = 0.3f;
		getWindow().setAttributes(wl);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams wl = getWindow().getAttributes();
				wl.alpha = 1.0f;
				getWindow().setAttributes(wl);
			}
		});
		popupWindow.update();
	}

	/**
	 * Builds the three sort rows in a fixed order: sj, ly, xm. The row matching flag gets img_area
	 * and the other two get img_area2. For example, "ly" gives iv1 = img_area2, iv2 = img_area and
	 * iv3 = iv1. A null or unknown flag marks the first row, the same as "sj".
	 */
	private List<Map<String, Object>> getSortData(String flag) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

		int iv1 = 0;
		int iv2 = 0;
		int iv3 = 0;

		if (flag != null && flag.equals("sj")) {
			iv1 = R.drawable.img_area;
			iv2 = R.drawable.img_area2;
			iv3 = iv2;
		} else if (flag != null && flag.equals("ly")) {
			iv1 = R.drawable.img_area2;
			iv2 = R.drawable.img_area;
			iv3 = iv1;
		} else if (flag != null && flag.equals("xm")) {
			iv1 = R.drawable.img_area2;
			iv2 = R.drawable.img_area2;
			iv3 = R.drawable.img_area;
		} else {
			iv1 = R.drawable.img_area;
			iv2 = R.drawable.img_area2;
			iv3 = iv2;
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
