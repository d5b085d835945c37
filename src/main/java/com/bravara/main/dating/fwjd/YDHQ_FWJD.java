/*
 * Shows a paged, filterable list of posts loaded from a remote service, with drop-down filters for
 * type, project and sort order plus a free-text search box. Any filter or search change resets
 * page to 1 and calls getNetData, which builds a path URL from the shared fields mid, fwlx, fwxm,
 * find, page and sort, then fetches and parses it on a worker thread. The result is posted to the
 * main thread, where runnable1 replaces the list. Pulling up calls onLoadMore, which raises page,
 * and sspbaseinfolist_more appends the next page through runnable2. requestSeq ties each reply to
 * the request that made it, so replies overtaken by a newer query are dropped.
 */
package com.bravara.main.dating.fwjd;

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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.bravara.view.PopMenu;
import com.bravara.view.XListView;
import com.bravara.view.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance serves as the listener for list refresh, row clicks, widget clicks and text
 * changes, so onTextChanged runs for the search box and for all three filter labels alike.
 */
@SuppressLint("HandlerLeak")
public class YDHQ_FWJD extends Activity implements IXListViewListener,OnItemClickListener,OnClickListener, TextWatcher{

	private TextView tv_title;
	private ImageButton hw_ibback;
	private ImageView fwjd_add;

	// 搜索相关
	private EditText et_search_fwjd;
	private ImageView et_search_cansel_fwjd;

	// 筛选界面相关
	private LinearLayout ll_shaixuan_fwjd_fwlx,ll_shaixuan_fwjd_fwxm,ll_shaixuan_fwjd_mrpx;
	private TextView tv_shaixuan_fwjd_fwlx,tv_shaixuan_fwjd_fwxm,tv_shaixuan_fwjd_mrpx;
	private ImageView iv_jt_shaixuan_fwjd_fwlx,iv_jt_shaixuan_fwjd_fwxm,iv_jt_shaixuan_fwjd_mrpx;

	/**
	 * Parallel to strs_fwlx_key: the label at index i is shown for the key at index i, so both
	 * arrays must keep the same length and order.
	 */
	private String[] strs_fwlx = new String[] { "全部", "投诉", "建议", "咨询", "表扬" };
	private String[] strs_fwlx_key = new String[] { "itsoftall", "01", "02", "03", "04" };

	/**
	 * Filled only when the project list request succeeds; index 0 is the local all entry, and the
	 * server's projects start at index 1.
	 */
	private String[] strs_fwxm;
	private String[] strs_fwxm_key;

	private String[] strs_mrpx = new String[]{"发帖时间","阅读数","跟帖数","点赞数"};
	/**
	 * The chosen key is sent as the last URL segment to set the list order.
	 */
	private String[] strs_mrpx_key = new String[]{"Btime","ReadCount","ReplyCount","Priase"};

	private PopMenu popupMenu_fwlx, popupMenu_fwxm, popupMenu_mrpx;

	/**
	 * One-based page number: reset to 1 for every new query, raised by onLoadMore, and lowered
	 * again if a next page fails to parse.
	 */
	private int page = 1;
	/**
	 * Raised by each getNetData call; a reply is applied only if this value has not moved since
	 * its request began.
	 */
	private int requestSeq;

	private XListView listview;
	private String url;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Holds the most recently parsed page until runnable1 or runnable2 copies it into list, which
	 * backs the adapter.
	 */
	private List<Map<String, String>> list_more = new ArrayList<Map<String, String>>();
	private String InfoID,Title,BuserName;


	// SharedPreferences
	private SharedPreferences sp;

	private String mid;// 用户编号
	private String fwlx; // 服务类型
	private String fwxm; // 服务项目
	private String loginState;
	private String MID;// 登录用户id
	/**
	 * Search text, or itsoftall while the search box is empty.
	 */
	private String find;
	private String sort;// 列表排序方式

	private AdapterFWJD adapter;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ydhq_main_fwjd);
		// The project request only starts here; its menu items arrive later. initView must run
		// before initArgs, which writes to views, and initArgs before addListener, so its label
		// change does not fire onTextChanged and start a second load.
		initFwxmData();
		initView();
		initArgs();
		popupMenu_fwlx = new PopMenu(YDHQ_FWJD.this,
				new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						iv_jt_shaixuan_fwjd_fwlx.setImageBitmap(BitmapFactory
								.decodeResource(getResources(), R.drawable.jtdown));
						WindowManager.LayoutParams lp = getWindow().getAttributes();
						lp.alpha = 1f;
						getWindow().setAttributes(lp);
					}
				});
		popupMenu_fwxm = new PopMenu(YDHQ_FWJD.this,
				new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						iv_jt_shaixuan_fwjd_fwxm.setImageBitmap(BitmapFactory
								.decodeResource(getResources(), R.drawable.jtdown));
						WindowManager.LayoutParams lp = getWindow().getAttributes();
						lp.alpha = 1f;
						getWindow().setAttributes(lp);
					}
				});
		popupMenu_mrpx = new PopMenu(YDHQ_FWJD.this,
				new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						iv_jt_shaixuan_fwjd_mrpx.setImageBitmap(BitmapFactory
								.decodeResource(getResources(), R.drawable.jtdown));
						WindowManager.LayoutParams lp = getWindow().getAttributes();
						lp.alpha = 1f;
						getWindow().setAttributes(lp);
					}
				});

		// The project menu gets its items only when the project list response arrives.
		popupMenu_fwlx.addItems(strs_fwlx);
		popupMenu_mrpx.addItems(strs_mrpx);

		url =  "http://service.example/sspwcf/SspService/GetSSPList";

		// First load, made with the defaults or intent values set by initArgs.
		getNetData();

		addListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initArgs() {
		sp = getSharedPreferences("passwordFile", 0);
		loginState = sp.getString("loginState", "");
		find = "itsoftall";
		fwxm = "itsoftall";
		fwlx = "itsoftall";

		mid = "itsoftall";
		page = 1;
		sort = "Btime";

		// An fwlx extra preselects the type filter; its label is found by matching the key, and an
		// unknown key still filters while leaving the label unchanged.
		String fwlxExtra = getIntent().getStringExtra("fwlx");
		if(fwlxExtra != null && !fwlxExtra.equals("")){
			fwlx = fwlxExtra;
			for (int i = 0; i < strs_fwlx_key.length; i++) {
				if(fwlx.equals(strs_fwlx_key[i])){
					tv_shaixuan_fwjd_fwlx.setText(strs_fwlx[i]);
					break;
				}
			}
		}
		// With isMine set, mid becomes the stored MID, so the request is limited to that user;
		// otherwise it stays itsoftall.
		if(getIntent().getBooleanExtra("isMine", false)){
			mid = sp.getString("MID", "");
			tv_title.setText("我的发帖");
		}
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.fwjd_tvtitle);
		hw_ibback = (ImageButton) findViewById(R.id.fwjd_ibback);
		fwjd_add = (ImageView) findViewById(R.id.fwjd_add);
		et_search_fwjd = (EditText) findViewById(R.id.et_search_fwjd);
		et_search_cansel_fwjd = (ImageView) findViewById(R.id.et_search_cansel_fwjd);

		ll_shaixuan_fwjd_fwlx = (LinearLayout) findViewById(R.id.ll_shaixuan_fwjd_fwlx);
		ll_shaixuan_fwjd_fwxm = (LinearLayout) findViewById(R.id.ll_shaixuan_fwjd_fwxm);
		ll_shaixuan_fwjd_mrpx = (LinearLayout) findViewById(R.id.ll_shaixuan_fwjd_mrpx);

		tv_shaixuan_fwjd_fwlx = (TextView) findViewById(R.id.tv_shaixuan_fwjd_fwlx);
		tv_shaixuan_fwjd_fwxm = (TextView) findViewById(R.id.tv_shaixuan_fwjd_fwxm);
		tv_shaixuan_fwjd_mrpx = (TextView) findViewById(R.id.tv_shaixuan_fwjd_mrpx);

		iv_jt_shaixuan_fwjd_fwlx = (ImageView) findViewById(R.id.iv_jt_shaixuan_fwjd_fwlx);
		iv_jt_shaixuan_fwjd_fwxm = (ImageView) findViewById(R.id.iv_jt_shaixuan_fwjd_fwxm);
		iv_jt_shaixuan_fwjd_mrpx = (ImageView) findViewById(R.id.iv_jt_shaixuan_fwjd_mrpx);

		listview = (XListView) findViewById(R.id.jyxc_listview);
	}

	private void addListener() {
		hw_ibback.setOnClickListener(this);
		fwjd_add.setOnClickListener(this);
		ll_shaixuan_fwjd_fwlx.setOnClickListener(this);
		ll_shaixuan_fwjd_fwxm.setOnClickListener(this);
		ll_shaixuan_fwjd_mrpx.setOnClickListener(this);

		popupMenu_fwlx.setOnItemClickListener(popmenu_fwlx_ItemClickListener);
		popupMenu_fwxm.setOnItemClickListener(popmenu_fwxm_ItemClickListener);
		popupMenu_mrpx.setOnItemClickListener(popmenu_mrpx_ItemClickListener);

		listview.setPullLoadEnable(true);
		listview.setOnItemClickListener(this);
		listview.setXListViewListener(this);
		tv_shaixuan_fwjd_fwlx.addTextChangedListener(this);
		tv_shaixuan_fwjd_fwxm.addTextChangedListener(this);
		tv_shaixuan_fwjd_mrpx.addTextChangedListener(this);
		et_search_fwjd.addTextChangedListener(this);
		et_search_cansel_fwjd.setOnClickListener(this);
	}

	
	private void initFwxmData() {
		AsyncHttpClient client = new AsyncHttpClient();
		// The response is expected to be a JSON array of objects carrying Project_Name and
		// Project_Serial.
		client.get("http://service.example/sspwcf/SspService/projectlist/0", new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				System.out.println("服务项目列表："+result);
				try {
					JSONArray array = new JSONArray(result);
					// One slot larger than the response for the local all entry; for example,
					// three projects give arrays of length 4, with projects at indexes 1 to 3.
					strs_fwxm = new String[array.length()+1];
					strs_fwxm_key = new String[array.length()+1];
					
					strs_fwxm[0] = "全部";
					strs_fwxm_key[0] = "itsoftall";
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						strs_fwxm[i+1] = StringUtils.avoidJsonNotContainArg(obj, "Project_Name");
						strs_fwxm_key[i+1] = StringUtils.avoidJsonNotContainArg(obj, "Project_Serial");
					}
					
					// If the request fails or the body does not parse, nothing is added and the
					// project menu stays empty.
					popupMenu_fwxm.addItems(strs_fwxm);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				
			}
		});
	}
	/** 发送请求，获取列表数据 */
	private void getNetData() {
		// Captured before the thread starts, so the posted callback can tell whether a newer query
		// has begun since.
		final int seq = ++requestSeq;
		new Thread(new Runnable() {
			public void run() {
				if(isOpenNetwork()){
					// With all defaults the path ends in
					// /itsoftall/itsoftall/itsoftall/itsoftall/1/Btime; only the search text is
					// encoded, as it is the only free-text segment.
					String result = HttpUtil.sendGet(url + "/" + mid + "/" + fwlx
							+ "/" + fwxm + "/" + Uri.encode(find) + "/" + page + "/" + sort);
					List<Map<String, String>> parsed = null;
					try {
						// On a parse exception, list_more is emptied, and runnable1 still runs so
						// the UI finishes refreshing.
						parsed = ParseUtil.getInfoList2(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
					final List<Map<String, String>> data = parsed;
					myHandler.post(new Runnable() {
						public void run() {
							// Only the response to the latest request is shown.
							if (seq != requestSeq) {
								return;
							}
							list_more = data != null ? data : new ArrayList<Map<String, String>>();
							runnable1.run();
						}
					});
				}else{
					// With no network, the worker waits three seconds, then sends done11 so the
					// main thread shows a toast and stops the refresh indicator.
					try {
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

	/** 发送请求，获取下页列表 */
	private void sspbaseinfolist_more() {
		// Reads requestSeq without raising it, so a page load is discarded if any new query starts
		// while it runs.
		final int seq = requestSeq;
		new Thread(new Runnable() {
			public void run() {
				String result = HttpUtil.sendGet(url + "/" + mid + "/" + fwlx
						+ "/" + fwxm + "/" + Uri.encode(find) + "/" + page + "/" + sort);
				List<Map<String, String>> parsed = null;
				try {
					parsed = ParseUtil
							.getInfoList2(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final List<Map<String, String>> data = parsed;
				myHandler.post(new Runnable() {
					public void run() {
						// A page fetched for filters that have since changed is not appended.
						if (seq != requestSeq) {
							return;
						}
						// A page that fails to parse is undone: page goes from 3 back to 2, so the
						// next pull asks for page 3 again.
						if (data == null) {
							page--;
							YDHQ_FWJD.this.onLoad();
							return;
						}
						list_more = data;
						runnable2.run();
					}
				});
			}
		}).start();
	}

	// 创建刷新handler
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Only done11 is handled; it comes from the offline branch of getNetData.
			if(msg.obj.equals("done11")){
				myHandler.post(runnable11);
			}
		}

	};
	// 将UI操作放在runnable中统一来处理
	Runnable runnable1 = new Runnable() {
		public void run() {
			// Replaces the rows and sets a new adapter, which also resets the list to its first
			// row.
			list.clear();
			if (list_more != null) {
				list.addAll(list_more);
				adapter = new AdapterFWJD(YDHQ_FWJD.this,
						list,"2");
				listview.setAdapter(adapter);
				YDHQ_FWJD.this.onLoad();
			}
		}

	};
	// 将UI操作放在runnable中统一来处理
	Runnable runnable11 = new Runnable() {
		public void run() {
			ToastUtil.show(YDHQ_FWJD.this, "请检查网络！");
			YDHQ_FWJD.this.onLoad();
		}

	};
	Runnable runnable2 = new Runnable() {
		public void run() {
			// Appends to the adapter made by runnable1, so a page can only be added after a first
			// load has succeeded.
			if (list != null) {
				list.addAll(list_more);
				adapter.notifyDataSetChanged();
				YDHQ_FWJD.this.onLoad();
			}
		}
	};

	OnItemClickListener popmenu_fwlx_ItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes both parallel arrays, so the key and label picked stay in step.
			fwlx = strs_fwlx_key[position];
			// The label change also fires onTextChanged, which reloads page 1 as well, with the
			// type already set.
			tv_shaixuan_fwjd_fwlx.setText(strs_fwlx[position]);
			popupMenu_fwlx.dismiss();
			page = 1;
			getNetData();
		}
	};

	OnItemClickListener popmenu_fwxm_ItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// These arrays exist here, because the project menu only has items once initFwxmData
			// has filled them.
			fwxm = strs_fwxm_key[position];
			tv_shaixuan_fwjd_fwxm.setText(strs_fwxm[position]);
			popupMenu_fwxm.dismiss();
			page = 1;
			getNetData();
		}
	};

	OnItemClickListener popmenu_mrpx_ItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
		                        long id) {
			sort = strs_mrpx_key[position];
			tv_shaixuan_fwjd_mrpx.setText(strs_mrpx[position]);
			popupMenu_mrpx.dismiss();
			page = 1;
			getNetData();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows that are null or have no InfoID are ignored, so only post rows open the reply
		// screen.
		HashMap<String, String> map = (HashMap<String, String>) listview.getAdapter().getItem(position);
		if (map == null) {
			return ;
		} else if (!map.containsKey("InfoID")) {
			return ;
		}
		InfoID = map.get("InfoID");
		Title = map.get("Title");
		BuserName = map.get("BuserName");
		Intent intent = new Intent(YDHQ_FWJD.this, FWJD_Reply.class);
		intent.putExtra("InfoID", InfoID);
		intent.putExtra("Title", Title);
		intent.putExtra("BuserName", BuserName);
		// Fixed marker sent to the reply screen along with the post's id, title and poster.
		intent.putExtra("jmbz", "dtfwjdlb");
		startActivity(intent);
	}

	// 用于刷新和加载的方法
	@Override
	public void onRefresh() {
		// Pull-down starts again at page 1 and replaces the list.
		page = 1;
		getNetData();
	}

	@Override
	public void onLoadMore() {
		// When offline, page is left unchanged, so the same page is asked for on the next try.
		if (!isOpenNetwork()) {
			myHandler.post(runnable11);
			return;
		}
		page++;
		sspbaseinfolist_more();
	}

	/**
	 * Stops both the refresh and load-more indicators, whichever of them was running, and stamps
	 * the current time on the header.
	 */
	private void onLoad() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = sDateFormat.format(curDate);

		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(str);
	}

	/** 判断网络是否打开 */
	private boolean isOpenNetwork() {
		// Counts as online only when an active network exists and reports itself available.
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fwjd_ibback:
				finish();
				break;
			case R.id.fwjd_add:
				Intent intent = new Intent();
				// The shown type label is passed to the add screen, with the all label sent as an
				// empty string.
				String type = tv_shaixuan_fwjd_fwlx.getText().toString();
				if(type == null || type.equals("全部")){
					type = "";
				}
				intent.putExtra("fwjdType",type);
				intent.setClass(this,FWJD_Add.class);
				startActivity(intent);
				break;
			case R.id.et_search_cansel_fwjd:
				et_search_fwjd.setText("");
				break;
			case  R.id.ll_shaixuan_fwjd_fwlx:
				popupMenu_fwlx.showAsDropDown(v);
				// Dims the window to 0.3 alpha; each menu's dismiss listener brings it back to 1
				// and turns the arrow down again.
				showGrayBg();
				iv_jt_shaixuan_fwjd_fwlx.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.jtup));
				break;
			case R.id.ll_shaixuan_fwjd_fwxm:
				popupMenu_fwxm.showAsDropDown(v);
				showGrayBg();
				iv_jt_shaixuan_fwjd_fwxm.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.jtup));
				break;
			case R.id.ll_shaixuan_fwjd_mrpx:
				popupMenu_mrpx.showAsDropDown(v);
				showGrayBg();
				iv_jt_shaixuan_fwjd_mrpx.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.jtup));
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
		// Reads the search box whatever widget changed, so changing a filter label also reloads
		// with the current search text; clearing the box hides the clear icon and searches for
		// itsoftall.
		find = et_search_fwjd.getText().toString();
		if (find.equals("")) {
			et_search_cansel_fwjd.setVisibility(View.INVISIBLE);
			find = "itsoftall";
		} else {
			et_search_cansel_fwjd.setVisibility(View.VISIBLE);
		}
		page = 1;
		getNetData();
	}
	private void showGrayBg() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Kept until a popup's dismiss listener sets alpha back to 1.
		lp.alpha = 0.3f;
		getWindow().setAttributes(lp);
	}

}
