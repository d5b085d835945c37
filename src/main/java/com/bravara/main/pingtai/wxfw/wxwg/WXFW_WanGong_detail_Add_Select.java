/*
 * Lets the user pick one item from a server list filtered by project category and search text, and
 * returns that item to the calling activity. onCreate takes the starting category from the intent,
 * loads the category names for a dropdown in the background, then fetches the list. Typing,
 * choosing a category, pull-to-refresh and pull-up each fetch the list again on a worker thread.
 * Replies come back to the main thread through myHandler, where a request sequence number lets
 * only the newest reply replace the list. Tapping a row that has a Project_Serial packs its fields
 * into a WXFW_Stuff extra named pro and finishes with result code 1.
 */
package com.bravara.main.pingtai.wxfw.wxwg;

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
import com.bravara.bean.WXFW_Stuff;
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

@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class WXFW_WanGong_detail_Add_Select extends Activity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener, View.OnClickListener,TextWatcher {

	private XListView listview;
	private ImageButton hw_ibback;
	private SharedPreferences sp;
	// Backs the adapter; runnable1 clears it and refills it from list_increment on every
	// successful fetch.
	private List<Map<String, String>> list_total = new ArrayList<Map<String, String>>();
	// Holds the most recent parsed reply; it is left unchanged when a reply fails to parse, so the
	// list is rebuilt from the previous data.
	private List<Map<String, String>> list_increment = new ArrayList<Map<String, String>>();
	private AdapterStuffSelect adapter;
	private String MID;
	private String projectID;// 维修预案ID
	private String url;// 访问网络地址
	private String url_type;// 项目类别
	private EditText et_search_essc;// 搜索输入
	private TextView tv_bt_search;// 搜索按钮
	private ImageView et_search_cansel;
	private String findval;
	private LinearLayout ll_shaixuan_lx;
	private TextView tv_shaixuan_lx;
	private PopMenu popupMenu_lx;
	private String[] strs_lx;
	private String[] strs_lx_key;
	private ImageView iv_jt_shaixuan_lx;// 箭头
	private String csORqg;
	// Incremented on the main thread by each getData call and compared in the posted callback, so
	// a slower, older reply is dropped.
	private int requestSeq;// 最新请求序号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pingtai_wxfw_wangong_detail_add_select);
		// initArgs must run first: it sets url_type for initProjectTypeData and creates
		// popupMenu_lx, which addListener wires; addListener needs the views found by initView.
		initArgs();
		initProjectTypeData();
		initView();
		addListener();
		getData();
	}

	private void initArgs() {
		sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		MID = sp.getString("id", "");
		findval = "all";
		projectID = getIntent().getStringExtra("Project_Serial");
		url_type = "http://hqfw.example/rspwcf/RspService/getProject/1";// 项目类别
		url = "http://hqfw.example/rspwcf/RspService/stufflist/";
		popupMenu_lx = new PopMenu(WXFW_WanGong_detail_Add_Select.this,
				new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// Undoes what onClick does when the dropdown opens: it restores the down
						// arrow and full window opacity.
						iv_jt_shaixuan_lx.setImageBitmap(BitmapFactory
								.decodeResource(getResources(),
										R.drawable.jtdown));
						WindowManager.LayoutParams lp = getWindow()
								.getAttributes();
						lp.alpha = 1f;
						getWindow().setAttributes(lp);
					}
				});
	}

	// 主线程
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages are routed by a string tag in msg.obj, so every message sent here needs a
			// non-null obj.
			if (msg.obj.equals("done1")) {
				myHandler.post(runnable1);
			}
			if (msg.obj.equals("done2")) {
				myHandler.post(runnable2);
			}
			if(msg.obj.equals("done11")){
				myHandler.post(runnable11);
			}
		}
	};

	// runnable1
	Runnable runnable1 = new Runnable() {
		@Override
		public void run() {
			list_total.clear();
			if (list_increment != null) {
				list_total.addAll(list_increment);
				adapter = new AdapterStuffSelect(
						WXFW_WanGong_detail_Add_Select.this, list_total);
				listview.setAdapter(adapter);
				onLoad();
			}
		}
	};

	Runnable runnable11 = new Runnable() {
		@Override
		public void run() {
			ToastUtil.show(WXFW_WanGong_detail_Add_Select.this, "请检查网络!");
			onLoad();
		}
	};

	// runnable2
	Runnable runnable2 = new Runnable() {
		@Override
		public void run() {
			// Appends rather than replaces, and needs adapter to have been created by runnable1
			// first.
			if (list_increment != null) {
				list_total.addAll(list_increment);
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}
	};

	private void addListener() {
		// 初始化
		listview.setPullLoadEnable(true);
		listview.setOnItemClickListener(this);
		listview.setXListViewListener(this);
		hw_ibback.setOnClickListener(this);
		et_search_essc.setOnClickListener(this);
		et_search_cansel.setOnClickListener(this);
		ll_shaixuan_lx.setOnClickListener(this);
		popupMenu_lx.setOnItemClickListener(popmenu_lx_ItemClickListener); // 项目类别
		et_search_essc.addTextChangedListener(this);
		// Setting this label's text when a category is picked also fires onTextChanged, which
		// calls getData a second time; requestSeq keeps only the last reply.
		tv_shaixuan_lx.addTextChangedListener(this);
	}

	// 筛选弹出框
	AdapterView.OnItemClickListener popmenu_lx_ItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// strs_lx_key and strs_lx are filled at the same index, so the tapped position gives
			// both the category key and its label.
			projectID = strs_lx_key[position];
			tv_shaixuan_lx.setText(strs_lx[position]);
			popupMenu_lx.dismiss();
			getData();
		}
	};

	private void initView() {
		listview = (XListView) findViewById(R.id.listview_essc);
		hw_ibback = (ImageButton) findViewById(R.id.pingtai_wxfw_wangong_detail_add_select_back);
		et_search_essc = (EditText) findViewById(R.id.et_search_essc);
		tv_bt_search = (TextView) findViewById(R.id.tv_bt_search);
		et_search_cansel = (ImageView) findViewById(R.id.et_search_cansel);
		ll_shaixuan_lx = (LinearLayout) findViewById(R.id.ll_shaixuan_lx);
		tv_shaixuan_lx = (TextView) findViewById(R.id.tv_shaixuan_lx);
		iv_jt_shaixuan_lx = (ImageView) findViewById(R.id.iv_jt_shaixuan_lx);
	}

	// 获取数据
	private void getData() {
		// The query and category are copied now, so edits made while the request is running don't
		// change which list this reply is for.
		final int seq = ++requestSeq;
		final String query = findval;
		final String pid = projectID;
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (isOpenNetwork()) {
					// For category 12 and search text "a b", this builds url + "12/a%20b"; with no
					// search text the segment is "all".
					String temp = url + pid + "/" + Uri.encode(query);
					System.out.println("维修项目列表地址：" + temp);
					String result = HttpUtil.sendGet(temp);
					System.out.println("维修项目列表：" + result);
					List<Map<String, String>> parsed = null;
					try {
						parsed = ParseUtil.parseJsonstrToList(result,
								null);
					} catch (Exception e) {
						e.printStackTrace();
					}
					final List<Map<String, String>> fresh = parsed;
					myHandler.post(new Runnable() {
						@Override
						public void run() {
							// Only the latest request updates the list.
							if (seq != requestSeq) {
								return;
							}
							// A failed request or bad JSON leaves fresh null, yet done1 is still
							// sent so the refresh indicators stop.
							if (fresh != null) {
								list_increment = fresh;
							}
							Message msg = new Message();
							msg.obj = "done1";
							myHandler.sendMessage(msg);
						}
					});
				}else{
					try {
						// The offline path waits 3 seconds and does not check requestSeq, so each
						// offline call shows its own toast.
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

	// 列表点击触发
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		@SuppressWarnings("unchecked")
		HashMap<String, String> map = (HashMap<String, String>) listview
				.getAdapter().getItem(position);
		// Rows without a Project_Serial are ignored and the screen stays open.
		if (map != null && map.containsKey("Project_Serial")) {
			WXFW_Stuff stuff = new WXFW_Stuff();
			stuff.setProject_Serial(map.get("Project_Serial"));
			stuff.setSdw(map.get("Sdw"));
			stuff.setSgg(map.get("Sgg"));
			stuff.setSname(map.get("SName"));
			stuff.setSprice(map.get("Sprice"));
			stuff.setSID(map.get("SID"));
			Intent data = new Intent();
			data.putExtra("pro", stuff);
			setResult(1, data);
			finish();
		}
	}

	// 下拉刷新调用
	@Override
	public void onRefresh() {
		// Both refresh and load-more fetch the same query again and replace the whole list through
		// runnable1.
		getData();
	}

	// 上拉加载
	@Override
	public void onLoadMore() {
		getData();
	}

	// 数据更新、刷新完成
	private void onLoad() {
		// hh gives the hour on a 12-hour clock.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = sDateFormat.format(curDate);
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(str);
	}

	// 判断网络
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns false when there is no active network at all.
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pingtai_wxfw_wangong_detail_add_select_back:
			finish();
			break;
		case R.id.ll_shaixuan_lx:
			popupMenu_lx.showAsDropDown(v);
			// Dims the activity behind the dropdown; the dismiss listener set in initArgs brings
			// it back to full opacity.
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.3f;
			getWindow().setAttributes(lp);
			iv_jt_shaixuan_lx.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.jtup));
			break;
		// 搜索
		case R.id.tv_bt_search:
			findval = et_search_essc.getText().toString();
			// An empty search is sent as "all", the same value initArgs starts with.
			if (findval.equals("")) {
				findval = "all";
			}
			getData();
			break;
		// 搜索清空
		case R.id.et_search_cansel:
			// Clearing the text fires onTextChanged, which hides this icon and fetches again with
			// "all".
			et_search_essc.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * 下载所有的项目类型
	 */
	private void initProjectTypeData() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url_type, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				System.out.println("维修项目类别列表：" + result);
				try {
					JSONArray array = new JSONArray(result);
					// Both arrays are sized to the reply, so a popup position maps straight to a
					// key.
					strs_lx = new String[array.length()];
					strs_lx_key = new String[array.length()];
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						strs_lx[i] = StringUtils.avoidJsonNotContainArg(obj,
								"Project_Name");
						strs_lx_key[i] = StringUtils.avoidJsonNotContainArg(obj,
								"Project_Serial");
					}
					// If the request fails or parsing throws, no items are added and the dropdown
					// stays empty.
					popupMenu_lx.addItems(strs_lx);// 项目类别
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}
		});
	}

	@Override
	public void afterTextChanged(Editable Editable) {
	System.out.println(Editable);
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
		System.out.println(arg0);
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// Runs on every keystroke, so each change starts a new request; an empty box hides the
		// clear icon and searches for "all".
		findval = et_search_essc.getText().toString();
		if(findval.equals("")){
			et_search_cansel.setVisibility(View.INVISIBLE);
			findval = "all";
		}else{
			et_search_cansel.setVisibility(View.VISIBLE);
		}
		getData();
	}
}
