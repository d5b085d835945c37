/*
 * Shows a paged, searchable news list for the column passed in the intent, with pull-to-refresh,
 * load-more, a sub-column popup and, for column "01", an image carousel as the list header.
 * onCreate binds the views and reads the extras. It then starts separate fetches: the list through
 * getNetData, the popup rows through getPopData, and the carousel pictures through getPiclist.
 * List replies are parsed on worker threads and handed to the main thread through myHandler. Each
 * reply is dropped unless its sequence number still equals requestSeq, so a later search, refresh
 * or column switch wins over replies still in flight. runnable1 replaces the list contents,
 * runnable2 appends a page and runnable3 builds the carousel.
 */
package com.bravara.main.dating.xwtz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.hu.cache.ImageLoader;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.main.dating.ChildViewPager;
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

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新闻通知
 * 
 */

@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class YDHQ_Main_dt_xwtz extends Activity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher {
	private TextView tv_title;// 标题
	private LinearLayout ll_shoolarea;
	private XListView listview;
	private ImageButton hw_ibback;// 返回键
	private EditText et_search_xwtz;// 搜索框
	private ImageView et_search_cansel_xwtz;//删除按钮
	private LinearLayout ll_shaixuan;
	private LinearLayout none_data;// 无数据时
	private LinearLayout loading1;

	// Sent as the last path segment of the list and popup requests; showPopupWindow replaces it
	// with the chosen sub-column key, and the value "01" turns on the carousel in onCreate.
	private String TypeNo;// 栏目编号
	private String TypeName;// 栏目名称
	
	// Paging cursor sent with every list request: reset to "1" whenever the list starts over,
	// otherwise set by onLoadMore from the last row shown.
	private String timestamp;// 时间戳
	private String findval;// 检索关键词

	private AdapterNEWS adapter;

	private ChildViewPager viewPager;

	// Index of the carousel page last selected, kept by MyPageChangeListener and read by the
	// single-tap handler to pick the link; starts at 0 to match the first page.
	private int currentItem = 0;

	private ImageLoader mImageLoader;

	private List<ImageView> imageViews;
	private List<ImageView> dotImageViews;
	private int densityDPI, screenWidth, screenHeight;

	private ImageView iv_dot;
	private View layout2;
	private List<Map<String, String>> list_pic = new ArrayList<Map<String, String>>();// 图片的数据
	// This is the adapter's backing list, so runnable1 and runnable2 mutate it in place rather
	// than replacing it.
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();// 最终listview显示的数据
	private List<Map<String, String>> list_more = new ArrayList<Map<String, String>>();// ListView滚动时加载得到的数据

	private PopupWindow popupwindow;
	private int requestSeq = 0;// 最新请求的序号，只在主线程读写
	// Popup rows, each holding img, name and key; null until getPopData succeeds, which the area
	// click checks before showing the popup.
	private List<Map<String, Object>> childs;
	private String childTypeNo;

	// initView must run before initArgs, which writes the title into tv_title. In column "01",
	// jiazai_xml creates layout2 before it is added as the header, and this happens before
	// getNetData's reply sets any adapter. getPiclist's reply relies on mImageLoader and viewPager
	// being set in this branch.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ydhq_main_dt_xwtz);
		initView();
		initArgs();
		if (TypeNo != null && TypeNo.equals("01")) {
			isShowPic = true;
			ll_shaixuan.setVisibility(View.VISIBLE);
			mImageLoader = new ImageLoader(YDHQ_Main_dt_xwtz.this);
			DisplayMetrics metrics = new DisplayMetrics();
			densityDPI = getResources().getDisplayMetrics().densityDpi;
			screenWidth = getWindowManager().getDefaultDisplay().getWidth();
			screenHeight = getWindowManager().getDefaultDisplay().getHeight();
			jiazai_xml();
			listview.addHeaderView(layout2);
			getPiclist();
		}
		getNetData();
		getPopData();
		addListener();
	}
	

	
	// Fetches the sub-columns of TypeNo; AsyncHttpClient delivers the callbacks on the thread that
	// made the request, here the main thread, so views are touched directly.
	private void getPopData() {
		AsyncHttpClient client = new AsyncHttpClient();
		// 下面的这个是新闻的分类,弹框的选择
		String url_news = "http://hq-service.example/dshwcf/DshApp/GetNewsSub/" + TypeNo;
		client.get(url_news, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				System.out.println("pop的数据" + result);
				 try {
					// A fresh list is built for each reply; every entry starts with the unselected
					// icon, and its name and key fill the popup row's text views.
					childs = new ArrayList<Map<String,Object>>();
					 JSONArray array = new JSONArray(result);
					 for(int i =0;i<array.length();i++){
						 JSONObject obj = array.optJSONObject(i);
						 Map<String, Object> map = new HashMap<String, Object>();
						 map.put("img", R.drawable.img_area2);
						 map.put("name", StringUtils.avoidJsonNotContainArg(obj, "TypeName"));
						 map.put("key", StringUtils.avoidJsonNotContainArg(obj, "TypeNo"));
						 childs.add(map);
					 }
					 
					 // The area becomes clickable once the rows have been parsed.
					 ll_shoolarea.setClickable(true);
				 } catch (Exception e) {
					e.printStackTrace();
				 }
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// On failure childs keeps its old value, so while it is null the area click shows
				// the no-sub-column toast.
				System.out.println("获取pop数据失败，请检查网络");
			}
		});
	}

	/*
	 * 注册各控件的监听
	 */
	private void addListener() {
		hw_ibback.setOnClickListener(this);
		et_search_xwtz.setOnClickListener(this);
		et_search_cansel_xwtz.setOnClickListener(this);
		et_search_xwtz.addTextChangedListener(this);
		// Pull-down refresh (onRefresh) and bottom load-more (onLoadMore) both report to this
		// activity through setXListViewListener.
		listview.setPullLoadEnable(true);
		listview.setOnItemClickListener(this);
		listview.setXListViewListener(this);
		ll_shoolarea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(childs != null && childs.size() > 0){
					showPopupWindow();
				}else{
					ToastUtil.show(YDHQ_Main_dt_xwtz.this, "暂无下一级栏目");
				}
			}
		});
		// Tapping the empty-state view retries the list request and shows the loading view in its
		// place.
		none_data.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				none_data.setVisibility(View.GONE);
				loading1.setVisibility(View.VISIBLE);
				getNetData();
			}
		});
	}

	private void initArgs() {
		TypeNo = this.getIntent().getStringExtra("TypeNo");
		TypeName = this.getIntent().getStringExtra("TypeName");
		tv_title.setText(TypeName);
		
		// These defaults ask for the unfiltered first page; the keyword is the same fallback used
		// when the search box is cleared.
		timestamp = "1";// 时间戳
		findval = "itsoftnewsall";// 检索关键词
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_ydhq_main_dt_xwtz_title);
		ll_shoolarea = (LinearLayout) findViewById(R.id.canting_ll_shoolarea);
		
		listview = (XListView) findViewById(R.id.hqdt_listview);
		hw_ibback = (ImageButton) findViewById(R.id.hw_ibback);
		et_search_xwtz = (EditText) findViewById(R.id.et_search_xwtz);
		et_search_cansel_xwtz = (ImageView) findViewById(R.id.et_search_cansel_xwtz);
		ll_shaixuan = (LinearLayout) findViewById(R.id.ll_ydhq_main_dt_xwtz_shaixuan);
		none_data = (LinearLayout) findViewById(R.id.none_data);//无数据时显示
		loading1 = (LinearLayout) findViewById(R.id.loading1);
		
		// The list stays hidden behind the loading view until runnable1 chooses between the list
		// and the empty-state view.
		listview.setVisibility(View.GONE);
		loading1.setVisibility(View.VISIBLE);
	}

	// 请求地址
	private void getPiclist() {
		// Called for column "01" only. The done3 message is sent after the try block, so runnable3
		// runs even when errcode is not "0" or parsing fails; it then builds the carousel from
		// whatever list_pic held, which is empty on the first call.
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://hq-service.example/dshwcf/DshApp/getnewspic", new AsyncHttpResponseHandler() {
			public void onSuccess(int i, Header[] headers, byte[] data) {
				String result = new String(data);

				try {
					JSONObject object1 = new JSONObject(result);
					if (object1.getString("errcode").equals("0")) {
						String data2 = object1.getString("datalist");
						list_pic = ParseUtil.parseJsonstrToList(data2, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				Message msg = new Message();
				msg.obj = "done3";
				myHandler.sendMessage(msg);

			}

			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				System.out.println("请求失败");
			}
		});
	}

	// 请求地址
	public void getNetData() {
		// Pre-incrementing makes this the newest request, so replies to all earlier list requests,
		// including a pending HuoQu_more, are discarded. Example: typing "a" then "ab" issues seq
		// 1 and 2; if the reply for 1 arrives last, it sees requestSeq 2 and returns.
		final int seq = ++requestSeq;
		// findval comes from the search box and is placed in a path segment, hence Uri.encode.
		final String url = "http://hq-service.example/dshwcf/DshApp/GetNewsList/"
				+ timestamp + "/" + Uri.encode(findval) + "/" + TypeNo;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The GET and the parsing run on this worker thread; only the resulting list
				// crosses to the main thread.
				String result = HttpUtil.sendGet(url);
				System.out.println("地址为：" + url);
				List<Map<String, String>> data = null;
				try {
					JSONObject object2 = new JSONObject(result);
					if (object2.getString("errcode").equals("0")) {
						String data2 = object2.getString("datalist");
						data = ParseUtil.getInfoList2(data2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A null result (network error, bad JSON or non-zero errcode) leaves list_more as
				// it was, so runnable1 rebuilds the list from the last page that did arrive and
				// still hides the loading view.
				final List<Map<String, String>> parsed = data;
				myHandler.post(new Runnable() {
					@Override
					public void run() {
						if (seq != requestSeq) {
							return;
						}
						if (parsed != null) {
							list_more = parsed;
						}
						runnable1.run();
					}
				});
			}
		}).start();

	}

	// 请求地址
	private void HuoQu_more() {
		// Reads requestSeq without incrementing it. A page is therefore dropped if any getNetData
		// starts before it returns, but it never cancels a pending getNetData reply.
		final int seq = requestSeq;
		final String url = "http://hq-service.example/dshwcf/DshApp/GetNewsList/"
				+ timestamp + "/" + Uri.encode(findval) + "/" + TypeNo;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = HttpUtil.sendGet(url);
				List<Map<String, String>> data = null;
				try {
					JSONObject object2 = new JSONObject(result);
					if (object2.getString("errcode").equals("0")) {
						String data2 = object2.getString("datalist");
						data = ParseUtil.getInfoList2(data2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final List<Map<String, String>> parsed = data;
				myHandler.post(new Runnable() {
					@Override
					public void run() {
						if (seq != requestSeq) {
							return;
						}
						// On failure only the footer spinner is stopped; list and list_more keep
						// their rows.
						if (parsed == null) {
							onLoad();
							return;
						}
						list_more = parsed;
						runnable2.run();
					}
				});
			}
		}).start();
	}

	// Created during activity construction on the main thread, so its messages and posted
	// runnables run there; the worker threads in getNetData and HuoQu_more post to it.
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only the literal tag sent in this class arrives here; it dispatches a UI update onto
			// the main thread, since the network callbacks and worker threads must not touch views
			// directly.
			if (msg.obj.equals("done3")) {
				myHandler.post(runnable3);
			}
		}
	};
	// Passed to every AdapterNEWS built by runnable1; set to true in onCreate for column "01"
	// before any adapter exists.
	private boolean isShowPic = false;
	// Replaces the whole list: the shared list is cleared and refilled, a new adapter is set, both
	// spinners stop, and an empty page swaps in the empty-state view. Reached through getNetData
	// for first load, refresh, search and sub-column changes.
	Runnable runnable1 = new Runnable() {
		@Override
		public void run() {
			list.clear();
			if (list_more != null) {
				list.addAll(list_more);
				adapter = new AdapterNEWS(YDHQ_Main_dt_xwtz.this, list, isShowPic);
				listview.setAdapter(adapter);
				onLoad();
				loading1.setVisibility(View.GONE);
				if(list_more.size()>0){
					listview.setVisibility(View.VISIBLE);
					none_data.setVisibility(View.GONE);
				}else{
					listview.setVisibility(View.GONE);
					none_data.setVisibility(View.VISIBLE);
				}
				
			}
		}
	};
	// Appends the page to the list the current adapter already holds, so the scroll position is
	// kept; it needs runnable1 to have created adapter first.
	Runnable runnable2 = new Runnable() {
		@Override
		public void run() {
			if (list_more != null) {
				list.addAll(list_more);
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}

	};

	// Builds one ImageView per picture, loaded from PicURL, and one indicator dot per picture with
	// the first one marked. The dot container is emptied first so that a repeated run does not
	// stack dots.
	Runnable runnable3 = new Runnable() {
		@SuppressWarnings({ "deprecation" })
		public void run() {
			// 放入轮播动画
			imageViews = new ArrayList<ImageView>();
			// 初始化图片资源
			for (int i = 0; i < list_pic.size(); i++) {
				ImageView imageView = new ImageView(
						YDHQ_Main_dt_xwtz.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				mImageLoader.DisplayImage(list_pic.get(i).get("PicURL")
						.toString(), imageView, false);
				imageViews.add(imageView);
			}
			// 图片轮播点击事件
			viewPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
				@Override
				public void onSingleTouch() {
					// Pictures without a LinkURL do nothing when tapped; the others open the
					// detail page for that ID.
					String ID = list_pic.get(currentItem).get("LinkURL");
					if (ID != null && !ID.equals("")) {
						Intent intent = new Intent();
						intent.putExtra("url", "http://hq-service.example/dshwcf/DshApp/GetNewsInfo/" + ID);
						intent.putExtra("name", "新闻通知");
						intent.putExtra("ID", ID);
						intent.setClass(YDHQ_Main_dt_xwtz.this,
								MyWebView.class);
						startActivity(intent);
					}
				}
			});
			// The pager adapter serves imageViews and counts list_pic, both filled above, so it
			// has to be set after that loop.
			viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
			// 设置一个监听器，当ViewPager中的页面改变时被调用
			viewPager.setOnPageChangeListener(new MyPageChangeListener());
			/*************************** 添加小点的布局 *************************************/
			dotImageViews = new ArrayList<ImageView>();
			ViewGroup viewGroup = (ViewGroup) layout2
					.findViewById(R.id.viewGroup);
			viewGroup.removeAllViews();
			// 设置图片滚动指示点
			for (int i = 0; i < list_pic.size(); i++) {
				iv_dot = new ImageView(YDHQ_Main_dt_xwtz.this);
				// Dots are 10 by 10 with 5-pixel side margins; LayoutParams takes raw pixels, not
				// dp.
				LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(10, 10);
				params.setMargins(5, 0, 5, 0);
				iv_dot.setLayoutParams(params);
				iv_dot.setPadding(20, 0, 20, 0);
				dotImageViews.add(iv_dot);
				if (i == 0) {
					dotImageViews.get(i).setBackgroundResource(
							R.drawable.dot_selected);
				} else {
					dotImageViews.get(i).setBackgroundResource(
							R.drawable.dot_none);
				}
				viewGroup.addView(dotImageViews.get(i));
			}

		}
	};

	// Serves the pre-built imageViews by position. The page object returned is the view itself,
	// which is why isViewFromObject compares identity.
	private class MyAdapter extends PagerAdapter {

		// 已知的图片项总数
		@Override
		public int getCount() {
			return list_pic.size();
		}

		// 实例化View，并将其填充进ViewPager
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		/**
		 * 验证图片项的标识符
		 * 
		 * @param view
		 *            图片项的view
		 * @param obj
		 *            instantiateItem 中产生的对象
		 * @return View与对象是否对应
		 */
		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		/**
		 * 不保存状态
		 * 
		 * @return null
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		/**
		 * 恢复View的状态 implement
		 * 
		 * @param state
		 *            状态
		 * @param loader
		 *            载荷
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	// 页面切换监听，更新指示点
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;

		@Override
		// 当新的页面被选中时调用
		public void onPageSelected(int position) {
			// Every dot is first marked selected, then all but position are reset, leaving one
			// marked; e.g. position 2 of 4 marks only the third dot.
			currentItem = position;
			oldPosition = position;
			for (int i = 0; i < dotImageViews.size(); i++) {
				dotImageViews.get(i).setBackgroundResource(
						R.drawable.dot_selected);
				if (position != i) {
					dotImageViews.get(i).setBackgroundResource(
							R.drawable.dot_none);
				}
			}
		}

		@Override
		// 当页面在滑动的时候调用
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		// 当页面滑动状态改变时调用
		public void onPageScrollStateChanged(int arg0) {
		}

	}

	// Ends whichever of pull-refresh or load-more is running and stamps the current time as the
	// last refresh time; runnable1, runnable2 and the load-more failure path call it.
	private void onLoad() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = sDateFormat.format(curDate);
		listview.stopRefresh();
		listview.stopLoadMore();

		listview.setRefreshTime(str);
	}

	// Picks a carousel layout by an exact match of screen height, width and density; e.g. 1280x720
	// at 320 dpi uses viewpager5, and any size not listed falls back to viewpager. The sizes are
	// read in onCreate for the current orientation. Every layout needs adv_pager and viewGroup,
	// which are looked up later.
	public void jiazai_xml() {
		LayoutInflater inflater = getLayoutInflater();
		if ((screenHeight == 1280 && screenWidth == 800 && densityDPI == 160)) {
			layout2 = inflater.inflate(R.layout.viewpager2, null);
		} else if (screenHeight == 1024 && screenWidth == 600
				&& densityDPI == 160) {
			layout2 = inflater.inflate(R.layout.viewpager3, null);
		} else if (screenHeight == 854 && screenWidth == 480
				&& densityDPI == 160) {
			layout2 = inflater.inflate(R.layout.viewpager4, null);
		} else if (screenHeight == 800 && screenWidth == 480
				&& densityDPI == 160) {
			layout2 = inflater.inflate(R.layout.viewpager4, null);
		} else if (screenHeight == 1280 && screenWidth == 720
				&& densityDPI == 320) {
			layout2 = inflater.inflate(R.layout.viewpager5, null);
		} else if (screenHeight == 960 && screenWidth == 540
				&& densityDPI == 240) {
			layout2 = inflater.inflate(R.layout.viewpager5, null);
		} else {
			layout2 = inflater.inflate(R.layout.viewpager, null);
		}
		viewPager = (ChildViewPager) layout2.findViewById(R.id.adv_pager);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter returned may wrap AdapterNEWS with header rows, so position counts those
		// rows too. Rows whose item is null or has no ID are ignored, and the cast needs the items
		// to be HashMaps.
		HashMap<String, String> map = (HashMap<String, String>) listview
				.getAdapter().getItem(position);
		if (map != null&&map.containsKey("ID")) {
			String id2 = map.get("ID");
			
			TextView xinwen_biaoti = (TextView) view.findViewById(R.id.xinwen_biaoti); 
			// The tapped title is greyed in place at once; MyWebView stores the mark (NewsDao), so
			// a rebuilt adapter greys it too.
			xinwen_biaoti.setTextColor(getResources().getColor(R.color.gray4));

			Intent intent = new Intent();
			intent.putExtra("url", "http://hq-service.example/dshwcf/DshApp/GetNewsInfo/" + id2);
			intent.putExtra("name", "详情");
			intent.putExtra("ID", id2);
			intent.setClass(this, MyWebView.class);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		// Starting from the first page again makes getNetData rebuild the list through runnable1.
		timestamp = "1";
		getNetData();
	}

	@Override
	public void onLoadMore() {
		// The next page's cursor is the timestmp field of the last row shown; e.g. with 10 rows it
		// reads row 9. With no rows the cursor keeps its current value.
		int i = list.size() - 1;
		if (i > -1) {
			timestamp = list.get(i).get("timestmp");
		}
		HuoQu_more();
	}

	@Override
	public void onClick(View v) {
		// The search box is registered too but has no case here, so its taps have no effect in
		// this method.
		switch (v.getId()) {
		case R.id.hw_ibback:
			finish();
			break;
		case R.id.et_search_cansel_xwtz:
			// Clearing the text fires onTextChanged, which hides this button and reloads with the
			// default keyword.
			et_search_xwtz.setText("");
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Both before and after callbacks only log; the search itself runs in onTextChanged.
		System.out.println(s);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		System.out.println(s);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every keystroke starts a new request from the first page; an empty box falls back to the
		// "itsoftnewsall" keyword, which initArgs also uses as the default.
		timestamp = "1";
		findval = et_search_xwtz.getText().toString();
		if (findval.equals("")) {
			et_search_cansel_xwtz.setVisibility(View.INVISIBLE);
			findval = "itsoftnewsall";
		} else {
			et_search_cansel_xwtz.setVisibility(View.VISIBLE);
		}
		getNetData();
	}

	// Lists childs below the area bar. Choosing a row makes its key the new TypeNo, appends its
	// name to the title, moves the selected icon to that row and reloads from the first page. The
	// window is dimmed to 0.3 alpha while the popup is open and restored by the dismiss listener.
	private void showPopupWindow() {
		ListView lv = new ListView(this);
		lv.setDivider(getResources().getDrawable(R.color.gray3));
		lv.setDividerHeight(1);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The key is read back from the row's key text view, which SimpleAdapter bound
				// from the map's key entry.
				TextView tv_key = (TextView) v.findViewById(R.id.wxsl_sort_key);
				TextView tv_name = (TextView) v.findViewById(R.id.wxsl_sort_name);
				String key = tv_key.getText().toString();
				childTypeNo = key;
				TypeNo = childTypeNo;
				tv_title.setText(TypeName+"-"+tv_name.getText().toString());
				loading1.setVisibility(View.VISIBLE);
				timestamp = "1";
				getNetData();
				// Icons are changed in the shared childs maps, so the next adapter built from them
				// shows img_area on the chosen row.
				for(Map<String, Object> obj:childs){
					obj.put("img", R.drawable.img_area2);
				}
				childs.get(position).put("img", R.drawable.img_area);
				popupwindow.dismiss();
			}
		});
		lv.setAdapter(new SimpleAdapter(this, childs, R.layout.pt_wxsl_sort_item, new String[] {"img", "name","key" },
				new int[] { R.id.wxsl_sort_flag, R.id.wxsl_sort_name,R.id.wxsl_sort_key}));
		// The PopupWindow is created and configured once, then reused; its width is reset on each
		// show to match the area bar.
		if (popupwindow == null) {
			popupwindow = new PopupWindow(this);
			popupwindow.setBackgroundDrawable(new BitmapDrawable());
			popupwindow.setFocusable(true);
			popupwindow.setTouchable(true);
			popupwindow.setOutsideTouchable(true);
			popupwindow.setContentView(lv);
			popupwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			popupwindow.setAnimationStyle(R.style.anim_popup_zhankai);
		}
		popupwindow.setWidth(ll_shoolarea.getWidth());
		popupwindow.showAsDropDown(findViewById(R.id.canting_ll_shoolarea));
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		wl.alpha = 0.3f;
		this.getWindow().setAttributes(wl);
		popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams wl = getWindow().getAttributes();
				wl.alpha = 1f;
				getWindow().setAttributes(wl);
			}
		});
		popupwindow.update();
	}

	// Builds three fixed sort entries in the popup's img/name/key shape. flag picks which one
	// carries img_area: e.g. "ly" marks the second, and null or an unknown flag marks the first.
	private List<Map<String, Object>> getSortData(String flag) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		int iv1, iv2, iv3;
		if (flag != null && flag.equals("sj")) {
			iv1 = R.drawable.img_area;
			iv2 = iv3 = R.drawable.img_area2;
		} else if (flag != null && flag.equals("ly")) {
			iv2 = R.drawable.img_area;
			iv1 = iv3 = R.drawable.img_area2;
		} else if (flag != null && flag.equals("xm")) {
			iv3 = R.drawable.img_area;
			iv1 = iv2 = R.drawable.img_area2;
		} else {
			iv1 = R.drawable.img_area;
			iv2 = iv3 = R.drawable.img_area2;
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
