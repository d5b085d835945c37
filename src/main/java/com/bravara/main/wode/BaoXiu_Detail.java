/*
 * Shows one repair request, chosen by the "InfoID" intent extra, with its progress log and up to
 * two photos. onCreate builds three endpoint URLs from a fixed host and the ID, then starts three
 * background threads that fetch the record, the log and the photo list as JSON. Each thread
 * appends to this activity's parallel ArrayLists and sends a "doneN" string to myHandler, which
 * posts the matching runnable to the main thread to fill the views. The log becomes a list of maps
 * shown through BaoXiuAdapter, and the popup actions check LogState to pick the next screen.
 * Tapping a photo downloads it on another thread, and runnable5 then opens the image viewer
 * according to downloadResult.
 */
package com.bravara.main.wode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.main.pingtai.wxfw.wxwg.WGXX_Check;
import com.bravara.utils.HttpDownloader;
import com.bravara.utils.ImageActivty;
import com.bravara.utils.ToastUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 报修详情界面
 */
public class BaoXiu_Detail extends Activity {
	/**
	 * Full endpoint URLs, set in onCreate as host plus the matching *_basic path plus InfoID.
	 */
	private String url;
	private String urllog;
	private String urlpic;
	/**
	 * Static because the static getBitmapFromServer also prefixes image paths with this host; it
	 * is set in onCreate, before any fetch thread starts.
	 */
	private static String yuming;
	private String url_basic = "/rspwcf/RspService/getRepairbyID/";
	private String urllog_basic = "/rspwcf/RspService/showrepairlog/";
	private String urlpic_basic = "/rspwcf/RspService/getRepairPhotobyID/";
	private TextView tv_content; // 报修内容
	private TextView tv_dept; // 报修部门
	private String InfoID; // 传递过来的报修信息ID
	private PopupWindow popupWindow; // 操作弹出框
	private ImageView image1; // 附件图片1
	private ImageView image2; // 附件图片2
	private SharedPreferences sp;
	private String type;
	/**
	 * Set by the download thread from HttpDownloader.downFile; the starting value -2 matches no
	 * branch in runnable5, so it would do nothing.
	 */
	private int downloadResult = -2;
	// 从平台获取的数据
	private ArrayList<String> Bcontent = new ArrayList<String>();// 报修内容
	private ArrayList<String> BstateTime = new ArrayList<String>();// 提交日期
	private ArrayList<String> Project_Name = new ArrayList<String>();// 报修项目名称
	private ArrayList<String> Area_Name = new ArrayList<String>();// 报修部门名称
	private ArrayList<String> Mobile = new ArrayList<String>();// 手机号码
	// 服务器解析出来的日志信息
	private ArrayList<String> LogDesc = new ArrayList<String>();// 日志描述
	private ArrayList<String> LogState = new ArrayList<String>();// 日志状态
	private ArrayList<String> LogTime = new ArrayList<String>();// 日志日期
	private ArrayList<String> ID = new ArrayList<String>();// 日志编号
	/**
	 * imagename is the fourth "/"-separated segment of the tapped photo's PhotoURL and is used as
	 * both the saved file name and the name passed to ImageActivty.
	 */
	private String[] photoPathParts;
	String imagename;
	/**
	 * Parallel per-photo lists from the photo endpoint; pic holds the decoded bitmap for the same
	 * index and may hold null where decoding failed.
	 */
	private ArrayList<String> PhotoURL = new ArrayList<String>();// 图片地址
	private ArrayList<String> PhotoType = new ArrayList<String>();// 图片类型
	private ArrayList<String> StateID = new ArrayList<String>();// 流程号
	private ArrayList<String> ID_pic = new ArrayList<String>(); // 在服务器上面的编号
	private ArrayList<Bitmap> pic = new ArrayList<Bitmap>(); // 图片
	
	private BaoXiuAdapter baoXiuAdapter;
	/**
	 * Built from the log lists in runnable2; stays null until then, which the popup loops check
	 * before reading it.
	 */
	private List<Map<String, Object>> logData;
	private ListView listView;
	private TextView tv_project; // 项目名称
	private TextView tv_tel;// 联系电话
	private TextView tv_time; // 提交时间
	private TextView tv_logtime; // 日志时间
	private TextView tv_logcontent; // 日志描述
	private ImageView iv_back; // 返回按钮
	private ImageView iv_cz; // 操作按钮
	// http方式访问时的返回的消息
	private Handler myHandler = new Handler() {
		// Created on the main thread, so these runnables run on the UI thread and may touch views.
		// A message is handled only after onCreate returns, by which point setupView has already
		// found every view.
		@Override
		public void handleMessage(Message msg) {
			// Each marker string from a worker thread selects one runnable, which is posted to the
			// same queue rather than run here.
			if (msg.obj.equals("done1")) {
				myHandler.post(runnable1);
			}
			if (msg.obj.equals("done2")) {
				myHandler.post(runnable2);
			}
			if (msg.obj.equals("done3")) {
				myHandler.post(runnable3);
			}
			if (msg.obj.equals("done5")) {
				myHandler.post(runnable5);
			}
		}
	};

	/**
	 * The three fetches run at once and may finish in any order, because each one fills its own
	 * lists and updates its own views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wode_baoxiu_detail);
		sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		// Read by the remind action in the popup; an empty default means the manager-only branch
		// is skipped.
		type=sp.getString("type", "");
		// 服务器地址..............
		yuming = "http://repair-service.example";// 学校外网
		InfoID = getIntent().getStringExtra("InfoID");
		System.out.println(InfoID);
		url = yuming + url_basic + InfoID;
		urllog = yuming + urllog_basic + InfoID;
		urlpic = yuming + urlpic_basic + InfoID;
		System.out.println(url);
		getRepairbyID();
		showrepairlog();
		getRepairPhotobyID();
		setupView();
		addListenter();
	}

	/**
	 * With no active network no message is sent and the detail fields keep their layout values.
	 * Once the network check passes, done1 is sent even if the request or parsing failed, because
	 * GetJsonObject catches every exception.
	 */
	public void getRepairbyID() {

		new Thread(new Runnable() {
			public void run() {
				if (isOpenNetwork()) {
					// 通过网络地址获取数据并解析
					GetJsonObject();
					Message msg = new Message();
					msg.obj = "done1";
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 传递InfoID之后，返回该报修相关的的报修进度日志（showrepairlogUsing InfoID）
	 */
	public void showrepairlog() {

		// Same pattern as getRepairbyID, but fills the log lists and signals done2 so runnable2
		// builds the log list.
		new Thread(new Runnable() {
			public void run() {
				if (isOpenNetwork()) {
					// 通过网络地址获取数据并解析
					GetJsonObjectLog();
					Message msg = new Message();
					msg.obj = "done2";
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	Runnable runnable1 = new Runnable() {
		public void run() {
			// Mobile is appended last in GetJsonObject, so a non-empty Mobile means all five
			// earlier adds succeeded and index 0 exists in each list.
			if (Mobile.isEmpty()) {
				return;
			}
			tv_content.setText(Bcontent.get(0).toString());
			tv_project.setText(Project_Name.get(0).toString());
			tv_time.setText(BstateTime.get(0).toString());
			tv_dept.setText(Area_Name.get(0).toString());
			tv_tel.setText(Mobile.get(0).toString());
		}
	};
	
	Runnable runnable2 = new Runnable() {
		public void run() {
	// A new adapter is created each time, bound to the logData just rebuilt from the lists.
	logData = CongFuWuQiDuQu();
	baoXiuAdapter = new BaoXiuAdapter();
	listView.setAdapter(baoXiuAdapter);
	listView.setDividerHeight(0);
	}
};	
	/**
	 * 把服务器返回的日志信息整理成列表数据
	 */
	private List<Map<String, Object>> CongFuWuQiDuQu() {
		// One map per log entry, with keys matching what BaoXiuAdapter.getView reads; for example,
		// three entries in ID give three maps, and an empty log gives an empty list and an empty
		// ListView.
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < ID.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ID", ID.get(i)); // 日志编号
			map.put("LogDesc", LogDesc.get(i));// 日志描述
			map.put("LogState", LogState.get(i));// 日志状态
			map.put("LogTime", LogTime.get(i));// 日志时间
			listItem.add(map);
		}
		return listItem;
	}

	/**
	 * 初始化所有
	 */
	private void setupView() {
		// Must run before any handler message is processed, since the runnables and listeners use
		// these fields without null checks.
		tv_project = (TextView) findViewById(R.id.wode_baoxiu_detail_project);
		tv_content = (TextView) findViewById(R.id.wode_baoxiu_detail_content);
		tv_time = (TextView) findViewById(R.id.wode_baoxiu_detail_time);
		tv_dept = (TextView) findViewById(R.id.wode_baoxiu_detail_dept);
		tv_tel = (TextView) findViewById(R.id.wode_baoxiu_detail_tel);
		listView = (ListView) findViewById(R.id.wode_baoxiu_detail_listview);
		tv_logtime = (TextView) findViewById(R.id.wode_baoxiu_detail_logtime);
		tv_logcontent = (TextView) findViewById(R.id.wode_baoxiu_detail_logdesc);
		iv_back = (ImageView) findViewById(R.id.wode_baoxiu_detail_back);
		iv_cz = (ImageView) findViewById(R.id.wode_baoxiu_detail_cz);
		image1 = (ImageView) findViewById(R.id.wode_baoxiu_detail_image1);
		image2 = (ImageView) findViewById(R.id.wode_baoxiu_detail_image2);
	}

	/**
	 * 添加监听
	 */
	private void addListenter() {
		// 操作按钮
		iv_cz.setOnClickListener(new OnClickListener() {

			// The popup opens under the action button; the x here is a quarter of the display
			// width, for example 270 for a 1080-pixel screen.
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				int y = iv_cz.getTop();
				y = iv_cz.getBottom() * 3 / 2;
				int x = getWindowManager().getDefaultDisplay().getWidth() / 4;
				showPopupWindow(x, y);

			}
		});

		tv_logcontent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the rating screen with tp "2", the same extras the popup's rate action
				// sends.
				Intent intent = new Intent(BaoXiu_Detail.this,
						WoDe_PingJia.class);
				intent.putExtra("InfoID", InfoID);
				intent.putExtra("tp", "2");
				startActivity(intent);

			}
		});

		// 返回按钮
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 图片1点击事件，下载后跳转到图片查看页面
		image1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// image1 only becomes visible in runnable3 after at least one photo was loaded, so
				// index 0 exists when it can be tapped. The name is the fourth path segment, for
				// example "x.jpg" from "a/b/c/x.jpg".
				String imgUrl = yuming + "/rsp/" + PhotoURL.get(0);
				if (PhotoURL.get(0) != null) {
					photoPathParts = PhotoURL.get(0).split("/");
					imagename = photoPathParts[3];
				}
				downimage(imgUrl);
			}
		});
		// 图片2点击事件，下载后跳转到图片查看页面
		image2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Same as image1 but for the second photo; image2 is only shown when exactly two
				// photo URLs were parsed.
				String imgUrl = yuming + "/rsp/" + PhotoURL.get(1);
				if (PhotoURL.get(1) != null) {
					photoPathParts = PhotoURL.get(1).split("/");
					imagename = photoPathParts[3];
				}
				downimage(imgUrl);
			}
		});
	}

	/**
	 * 显示popupWindow
	 */
	public void showPopupWindow(int x, int y) {
		// 获取自定义布局文件
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.wode_baoxiu_cz, null);
		// The popup's three actions are taken from the inflated wode_baoxiu_cz layout and wired on
		// each call, because a new PopupWindow is built every time the button is tapped.
		TextView tv_commnet = (TextView) layout
				.findViewById(R.id.wode_baoxiu_detail_comment);
		TextView tv_pingjia = (TextView) layout
				.findViewById(R.id.wode_baoxiu_detail_pingjia);
		TextView tv_tixing = (TextView) layout
				.findViewById(R.id.wode_baoxiu_detail_tixing);
		popupWindow = new PopupWindow(this);
		// A background drawable together with outside-touchable and focusable lets a tap outside
		// the popup or the back key dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow
				.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 3);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);

		popupWindow.showAsDropDown(findViewById(R.id.wode_baoxiu_detail_cz));
		tv_pingjia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Relies on logData having one map per LogState entry, since both come from the
				// same lists. The intent is started inside the loop, once for each entry whose
				// state is "5" or "6".
				for (int i = 0; logData != null && i < logData.size(); i++) {
					if (LogState.get(i).equals("5")
							|| LogState.get(i).equals("6")) {
						Intent intent = new Intent(BaoXiu_Detail.this,
								WoDe_PingJia.class);
						intent.putExtra("InfoID", InfoID);
						intent.putExtra("tp", "2");
						startActivity(intent);
					}
				}
			}
		});
		tv_commnet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(BaoXiu_Detail.this,
						WoDe_comment.class);
				intent.putExtra("InfoID", InfoID);
				startActivity(intent);

			}
		});
		// Only a user whose stored type is "manager" can open the rating screen here, with tp "1",
		// and only when the log holds a state "5" entry; everyone else sees a toast.
		tv_tixing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type.equals("manager")) {
					for (int i = 0; logData != null && i < logData.size(); i++) {
						if (LogState.get(i).equals("5")
								&& !LogState.get(i).equals("6")) {
							Intent intent = new Intent(BaoXiu_Detail.this,
									WoDe_PingJia.class);
							intent.putExtra("InfoID", InfoID);
							intent.putExtra("tp", "1");
							startActivity(intent);
						}
					}
				}
				else {
					Toast.makeText(BaoXiu_Detail.this, "请系统管理员进行评价", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 利用HttpClient以Get方式来获取JsonObject
	 */
	private void GetJsonObject() {
		// Blocking request, run only from the getRepairbyID thread. The body is read line by line
		// and joined without line breaks before JSON parsing. Any network or JSON error, such as a
		// missing key, is printed and swallowed, leaving the lists partly filled.
		HttpClient client = new DefaultHttpClient();
		StringBuilder builder = new StringBuilder();
		HttpGet myget = new HttpGet(url);
		HttpResponse response;
		try {
			response = client.execute(myget);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			String s = reader.readLine();
			while (s != null) {
				builder.append(s);
				s = reader.readLine();
			}
			Log.i("json_str", builder.toString());
			JSONObject my_JsonO = new JSONObject(builder.toString());
			BstateTime.add(my_JsonO.getString("BstateTime"));
			Project_Name.add(my_JsonO.getString("Project_Name"));
			Bcontent.add(my_JsonO.getString("Bcontent"));
			Area_Name.add(my_JsonO.getString("Area_Name"));
			Mobile.add(my_JsonO.getString("Mobile"));
			System.out.println(Bcontent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects a JSON array whose elements each carry ID, LogDesc, LogState and LogTime strings;
	 * the values are appended to the four log lists in that order.
	 */
	private void GetJsonObjectLog() {
		HttpClient client = new DefaultHttpClient();
		StringBuilder builder = new StringBuilder();
		HttpGet myget = new HttpGet(urllog);
		HttpResponse response;
		try {
			response = client.execute(myget);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			String s = reader.readLine();
			while (s != null) {
				builder.append(s);
				s = reader.readLine();
			}
			Log.i("json_str", builder.toString());
			JSONArray my_JsonA = new JSONArray(builder.toString());

			for (int i = 0; i < my_JsonA.length(); i++) {
				JSONObject items = my_JsonA.getJSONObject(i);
				ID.add(items.getString("ID"));
				LogDesc.add(items.getString("LogDesc"));
				LogState.add(items.getString("LogState"));
				LogTime.add(items.getString("LogTime"));
				System.out.println(LogDesc.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 以Get方式从平台获取JsonArray
	 */
	private void getRepairPhotobyID() {
		// Signals done3 only after GetJsonObjectPic has fetched every bitmap, so runnable3 sees
		// the full pic list.
		new Thread(new Runnable() {
			public void run() {
				if (isOpenNetwork()) {
					// 通过网络地址获取数据并解析
					GetJsonObjectPic();
					Message msg = new Message();
					msg.obj = "done3";
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 利用HttpClient以Get方式来获取JsonArray
	 */
	private void GetJsonObjectPic() {

		// Each photo's bitmap is downloaded one after another on this background thread while the
		// JSON array is walked, so the photo count decides how long it runs.
		StringBuilder builder_pic = new StringBuilder();
		HttpClient client_pic = new DefaultHttpClient();
		HttpGet myget_pic = new HttpGet(urlpic);
		HttpResponse response;
		try {
			response = client_pic.execute(myget_pic);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			String s = reader.readLine();
			while (s != null) {
				builder_pic.append(s);
				s = reader.readLine();
			}
			Log.i("json_str", builder_pic.toString());
			JSONArray my_JsonA_pic = new JSONArray(builder_pic.toString());

			for (int i = 0; i < my_JsonA_pic.length(); i++) {
				JSONObject items_pic = my_JsonA_pic.getJSONObject(i);
				ID_pic.add(items_pic.getString("ID"));
				PhotoURL.add(items_pic.getString("PhotoURL"));
				PhotoType.add(items_pic.getString("PhotoType"));
				StateID.add(items_pic.getString("StateID"));
				pic.add(getBitmapFromServer(items_pic.getString("PhotoURL")));
				System.out.println(PhotoURL.get(i) + "HHHHHHHHHHHHHHHH");
				System.out.println(pic.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only counts of exactly one or two photo URLs change the views; zero or more than two leave
	 * both image views as the layout set them. pic.get(1) assumes both bitmaps were added, which
	 * holds when the loop finished for both entries.
	 */
	Runnable runnable3 = new Runnable() {
		public void run() {
			if (PhotoURL.size() != 0 && PhotoURL.size() == 1
					&& pic.size() != 0) {
				image1.setVisibility(View.VISIBLE);
				image1.setImageBitmap(pic.get(0));
			}
			if (PhotoURL.size() != 0 && PhotoURL.size() == 2
					&& pic.size() != 0) {
				image1.setVisibility(View.VISIBLE);
				image2.setVisibility(View.VISIBLE);
				image1.setImageBitmap(pic.get(0));
				image2.setImageBitmap(pic.get(1));
			}
		}
	};

	/**
	 * Joins the host, "/rsp/" and the relative path, and decodes the response body. Returns null
	 * when the request throws or when BitmapFactory cannot decode the stream.
	 */
	public static Bitmap getBitmapFromServer(String imagePath) {
		String imgUrl = yuming + "/rsp/" + imagePath;
		System.out.println(imgUrl);
		HttpGet httpGet;
		Bitmap bitmap = null;
		httpGet = new HttpGet(imgUrl);
		HttpClient httpClient = new DefaultHttpClient();
		InputStream is;
		try {
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
			System.out.println("图片流：" + is);
			bitmap = BitmapFactory.decodeStream(is);
			System.out.println("为什么没有图片" + bitmap);
			is.close();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (bitmap != null) {
			System.out.println(bitmap.getWidth());
			System.out.println(bitmap.getHeight());
		}
		System.out.println(bitmap);
		return bitmap;
	}

	/**
	 * Scales each axis on its own, so the aspect ratio can change; for example 200x100 to 100x100
	 * gives scaleWidth 0.5 and scaleHeight 1.0. The final true turns on bitmap filtering.
	 */
	public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		// 获得图片的宽高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				true);
		return newbm;
	}

	/**
	 * Loads the URL in a WebView built here and shows it inside an AlertDialog; SINGLE_COLUMN fits
	 * the content to the view width, and the positive button only closes the dialog.
	 */
	private void showInfo(int labelId, String imgUrl) {
		// 创建一个WebView
		WebView img = new WebView(this);
		// 获取WebSettings对象,用于配置WebView
		WebSettings webSettings = img.getSettings();
		// 设置WebView的布局算法为SINGLE_COLUMN
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		img.setHorizontalScrollBarEnabled(false);// 水平不显示小方块
		img.setVerticalScrollBarEnabled(false); // 垂直不显示小方块
		img.loadUrl(imgUrl);
		new AlertDialog.Builder(this)
				// 创建一个AlertDialog.Builder对象
				.setView(img) // 为指定AlertDialog设置视图
				.setTitle("详情") // 为指定AlertDialog设置标题
				// 为指定AlertDialog添加一个普通按钮
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * 下载图片
	 * 
	 * @param str 图片地址
	 */
	private void downimage(final String str) {
		// Runs off the main thread because the download blocks. The app folder is created first,
		// then the file is saved under "/ydhq/bxxq/" using the imagename set by the tap handler,
		// and the result code is stored for runnable5.
		new Thread(new Runnable() {

			public void run() {
				Log.i("图片路径..", str);
				HttpDownloader httpDownloader = new HttpDownloader();
				File Appdir= new File(Environment.getExternalStorageDirectory(),"/ydhq");
				if(!Appdir.exists()){
					Appdir.mkdirs();
				}
				downloadResult = httpDownloader.downFile(str, "/ydhq/bxxq/", imagename);
				Message msg = new Message();
				msg.obj = "done5";
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Result codes 0 and 1 both open ImageActivty with the saved file name, -1 shows a failure
	 * toast, and any other value does nothing.
	 */
	Runnable runnable5 = new Runnable() {
		public void run() {
			Log.i("图片路径..", imagename);
			if (downloadResult == 0) {
				Intent intent = new Intent(BaoXiu_Detail.this,
						ImageActivty.class);
				intent.putExtra("imagename", imagename);
				startActivity(intent);
			} else if (downloadResult == 1) {
				Intent intent = new Intent(BaoXiu_Detail.this,
						ImageActivty.class);
				intent.putExtra("imagename", imagename);
				startActivity(intent);
			} else if (downloadResult == -1) {
				ToastUtil.show(BaoXiu_Detail.this, "加载图片失败！");
			}
		}
	};
	/**
	 * Returns false when there is no active network, which makes every fetch thread exit without
	 * sending its message.
	 */
	private boolean isOpenNetwork() {
		ConnectivityManager conManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conManager.getActiveNetworkInfo() != null) {
			return conManager.getActiveNetworkInfo().isAvailable();
		}

		return false;
	}


	/**
	 * 报修日志列表的适配器
	 */
	private class BaoXiuAdapter extends BaseAdapter {

		/**
		 * Only created in runnable2 after logData is assigned, so logData is never null here.
		 */
		@Override
		public int getCount() {
			return logData.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Uses the ViewHolder pattern: a new row is inflated and its views cached in the tag only
		 * when convertView is null, and recycled rows reuse them.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder vh;

			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.wode_baoxiu_detail_item, null);
				vh = new ViewHolder();
				vh.ll = (LinearLayout) convertView
						.findViewById(R.id.wode_baoxiu_detail_item_ll);
				vh.tv_title = (TextView) convertView
						.findViewById(R.id.wode_baoxiu_detail_item_logdesc);
				vh.tv_sj = (TextView) convertView
						.findViewById(R.id.wode_baoxiu_detail_item_logtime);
				vh.tv_state = (TextView) convertView
						.findViewById(R.id.wode_baoxiu_detail_item_logstate);
				vh.tv_check = (TextView) convertView
						.findViewById(R.id.wode_baoxiu_detail_item_check);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Recycled rows keep their earlier state, so each listed LogState code sets both the
			// label and the visibility of the completion link again.
			vh.ll.setVisibility(View.VISIBLE);

			vh.tv_title.setText(logData.get(position).get("LogDesc")
					.toString());
			vh.tv_sj.setText(logData.get(position).get("LogTime").toString());

			// LogState codes map to labels: 0 报修, 1 审核, 2 响应, 3 派工, 4 维修中, 5 完工, 6 回访, B 驳回, S 暂停,
			// Z 评价.
			if (logData.get(position).get("LogState").toString().equals("0")) {
				vh.tv_state.setText("报修");
				vh.tv_check.setVisibility(View.GONE);
			}
			if (logData.get(position).get("LogState").toString().equals("1")) {
				vh.tv_state.setText("审核");
				vh.tv_check.setVisibility(View.GONE);
			}
			if (logData.get(position).get("LogState").toString().equals("2")) {
				vh.tv_state.setText("响应");
				vh.tv_check.setVisibility(View.GONE);
			}
			if (logData.get(position).get("LogState").toString().equals("3")) {
				vh.tv_state.setText("派工");
				vh.tv_check.setVisibility(View.GONE);
			}
			if (logData.get(position).get("LogState").toString().equals("4")) {
				vh.tv_state.setText("维修中");
				vh.tv_check.setVisibility(View.GONE);
			}
			// Only state "5" shows the "完工信息" link, which opens WGXX_Check for this repair's
			// InfoID.
			if (logData.get(position).get("LogState").toString().equals("5")) {
				vh.tv_state.setText("完工");
				vh.tv_check.setVisibility(View.VISIBLE);
				vh.tv_check.setText("完工信息");
				vh.tv_check.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(BaoXiu_Detail.this,
								WGXX_Check.class);
						intent.putExtra("InfoID", InfoID);
						startActivity(intent);
					}
				});
			}
			if (logData.get(position).get("LogState").toString().equals("6")) {
				vh.tv_state.setText("回访");
				vh.tv_check.setVisibility(View.GONE);
			}
			if (logData.get(position).get("LogState").toString().equals("B")) {
				vh.tv_state.setText("驳回");
				vh.tv_check.setVisibility(View.GONE);
			}
			if (logData.get(position).get("LogState").toString().equals("S")) {
				vh.tv_state.setText("暂停");
				vh.tv_check.setVisibility(View.GONE);
			}
			if (logData.get(position).get("LogState").toString().equals("Z")) {
				vh.tv_state.setText("评价");
				vh.tv_check.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * Holds the row's views so getView calls findViewById only once per inflated row.
	 */
	class ViewHolder {
		LinearLayout ll;
		TextView tv_title; // 标题
		TextView tv_sj; // 时间
		TextView tv_state; // 状态
		TextView tv_check; // 完工信息查询
	}
}
