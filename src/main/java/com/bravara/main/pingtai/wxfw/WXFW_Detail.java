/*
 * Shows one repair order's details, its progress log and up to two photos, and offers one action
 * button whose meaning depends on the "flag_from" extra. Three worker threads fetch the detail,
 * log and photo JSON with blocking HTTP calls and fill parallel lists. Each then sends "done1" to
 * "done3" to myHandler, which posts runnable1 to runnable3 to write the views on the main thread.
 * Those runnables run only after onCreate returns, so setupView can safely come after the fetch
 * calls. Mode "1" also loads seven function rights that gate a popup grid of accept actions. The
 * other modes sign in, rate, or open follow-up screens, and most actions post JSON to the sl
 * service and close the screen on an "ok" reply.
 */
package com.bravara.main.pingtai.wxfw;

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
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.main.dating.essc.ImagePagerActivity;
import com.bravara.main.pingtai.wxfw.wxsl.WXFW_Accept_Detail_BH;
import com.bravara.main.pingtai.wxfw.wxsl.WXFW_Accept_Detail_GB;
import com.bravara.main.pingtai.wxfw.wxsl.WXFW_Accept_Detail_PG;
import com.bravara.main.pingtai.wxfw.wxsl.WXFW_Accept_Detail_ZD;
import com.bravara.main.pingtai.wxfw.wxsl.WXFW_Accept_Detail_ZT;
import com.bravara.main.pingtai.wxfw.wxwc.WXFW_WanCheng_detail;
import com.bravara.main.pingtai.wxfw.wxwg.WGXX_Check;
import com.bravara.main.pingtai.wxfw.wxwg.WXFW_WanGong_detail;
import com.bravara.main.wode.WoDe_PingJia;
import com.bravara.utils.AnimationUtils;
import com.bravara.utils.StringUtils;
import com.bravara.utils.ToastUtil;
import com.bravara.view.MenuListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 维修受理详情界面
 */
public class WXFW_Detail extends Activity {

	private static final int BH_DIALOG = 1;
	private String type;
	private String id;
	private String UserName;
	/**
	 * Holds the login data saved elsewhere; initArgs reads "type", "id" and "UserName" from it.
	 */
	private SharedPreferences sp;
	private TextView tv_title;
	private TextView tv_project;
	private TextView tv_content;
	private TextView tv_time;
	private TextView tv_dept;
	private TextView tv_tel;
	private PopupWindow popupWindow;
	private MenuListView listView;
	private BaoXiuAdapter baoXiuAdapter;
	/**
	 * Rows built by CongFuWuQiDuQu in runnable2 and read by BaoXiuAdapter; null until that
	 * runnable runs.
	 */
	private List<Map<String, Object>> logData;
	private TextView tv_logtime;
	private TextView tv_logcontent;
	private ImageView iv_back;
	private ImageView iv_cz;
	private ImageView iv_img1;
	private ImageView iv_img2;

	/**
	 * Static because the static getBitmapFromServer builds image URLs from it, so initArgs must
	 * run before any image is fetched.
	 */
	private static String yuming;
	private String url;
	private String huifang_result;
	private String urllog;
	private String urlpic;
	private String Bserial;
	private String InfoID;
	private String urlsl;
	/**
	 * Picks the toast label in runnable4: 1 gives "响应" and 2 gives "驳回"; only dialog_xy sets it,
	 * to 1.
	 */
	private int state;
	String imagename;
	private String State = "";
	// 选择的地址URL中没有InfoID变量
	private String url_basic = "/rspwcf/RspService/getRepairbyID/";
	/**
	 * Relative paths that initArgs joins to yuming, appending InfoID to the first three.
	 */
	private String urllog_basic = "/rspwcf/RspService/showrepairlog/";
	private String urlpic_basic = "/rspwcf/RspService/getRepairPhotobyID/";
	private String urlsl_basic = "/rspwcf/RspService/sl";

	private int downloadResult = -2;
	/**
	 * Detail lists filled by GetJsonObject with at most one entry each, so readers take index 0.
	 */
	private ArrayList<String> Bcontent = new ArrayList<String>();
	private ArrayList<String> BstateTime = new ArrayList<String>();
	private ArrayList<String> Project_Name = new ArrayList<String>();
	private ArrayList<String> AcceptDept = new ArrayList<String>();
	private ArrayList<String> AcceptDeptName = new ArrayList<String>();
	private ArrayList<String> AcceptPersonMobile = new ArrayList<String>();
	private ArrayList<String> AcceptPersonName = new ArrayList<String>();
	private ArrayList<String> Area_Name = new ArrayList<String>();
	private ArrayList<String> Baddress = new ArrayList<String>();
	private ArrayList<String> BuserName = new ArrayList<String>();
	private String BuserID;
	private ArrayList<String> Mobile = new ArrayList<String>();
	/**
	 * Log lists appended in step for each log object, so index i in each refers to the same entry.
	 */
	private ArrayList<String> LogDesc = new ArrayList<String>();
	private ArrayList<String> LogState = new ArrayList<String>();
	private ArrayList<String> LogTime = new ArrayList<String>();
	private ArrayList<String> ID = new ArrayList<String>();
	/**
	 * PhotoURL and pic grow together in GetJsonObjectPic, so pic.get(i) is the bitmap for
	 * PhotoURL.get(i).
	 */
	private ArrayList<String> PhotoURL = new ArrayList<String>();
	private ArrayList<String> PhotoType = new ArrayList<String>();
	private ArrayList<String> StateID = new ArrayList<String>();
	private String EType;
	private String Project_Serial;
	private String ispj;// 是否评价
	private String flag_from;// 来源页面标识
	private String IsAccount;

	/**
	 * Written by postData on a worker thread and read by runnable4 on the main thread to decide
	 * success.
	 */
	private static String msg = "";// 服务器返回的反馈信息,用来展示是申报成功还是失败
	private ArrayList<String> ID_pic = new ArrayList<String>();
	private ArrayList<Bitmap> pic = new ArrayList<Bitmap>();

	/**
	 * Indexed like names: slot 0 is 响应 and slot 6 is 删除, and MyAdapter picks the on or off icon
	 * per slot.
	 */
	private int[] images_on = new int[] { R.drawable.wxfw_sl_xy_on,
			R.drawable.wxfw_sl_pg_on, R.drawable.wxfw_sl_zhd_on,
			R.drawable.wxfw_sl_bh_on, R.drawable.wxfw_sl_zt_on,
			R.drawable.wxfw_sl_gb_on, R.drawable.wxfw_sl_shch_on };

	private int[] images_off = new int[] { R.drawable.wxfw_sl_xy_off,
			R.drawable.wxfw_sl_pg_off, R.drawable.wxfw_sl_zhd_off,
			R.drawable.wxfw_sl_bh_off, R.drawable.wxfw_sl_zt_off,
			R.drawable.wxfw_sl_gb_off, R.drawable.wxfw_sl_shch_off };

	/**
	 * Every branch calls initArgs first, because the fetch methods need the URLs and InfoID that
	 * it sets.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pingtai_wxfw_accept_detail);
		flag_from = getIntent().getStringExtra("flag_from");
		// A missing extra is treated as mode "0", the requester's view of their own order.
		if (flag_from == null) {
			flag_from = "0";
		}
		if (flag_from.equals("0")) {
			initArgs();
			getRepairbyID();
			showrepairlog();
			getRepairPhotobyID();
			setupView();
			addListenter();
		} else if (flag_from.equals("1")) {
			// 享有哪几个功能的权限
			initArgs();
			getRepairbyID();
			showrepairlog();
			getRepairPhotobyID();
			// Fills opt_rights asynchronously; until the reply comes, every grid item counts as
			// not permitted.
			getFunctionsRight();
			setupView();
			tv_title.setText("维修受理");
			addListenter();
		} else if (flag_from.equals("2")) {
			initArgs();
			getIsQdAndFID();// 获取是否已签到，以及区分签到或者已签到
			getRepairbyID();
			showrepairlog();
			getRepairPhotobyID();
			setupView();
			addListenter();
		} else if (flag_from.equals("3")) {
			// {维修完成}
			initArgs();
			FID = getIntent().getStringExtra("FID");
			getRepairbyID();
			showrepairlog();
			getRepairPhotobyID();
			setupView();
			tv_title.setText("维修完成");
			addListenter();
		} else if (flag_from.equals("4")) {
			// {维修完工}
			initArgs();
			FID = getIntent().getStringExtra("FID");
			getRepairbyID();
			showrepairlog();
			getRepairPhotobyID();
			setupView();
			tv_title.setText("维修完工");
			addListenter();
		} else if (flag_from.equals("5")) {
			// {维修回访}
			initArgs();
			FID = getIntent().getStringExtra("FID");
			getRepairbyID();
			showrepairlog();
			getRepairPhotobyID();
			setupView();
			tv_title.setText("维修回访");
			addListenter();
		} else {
			// {维修评价}
			initArgs();
			getRepairbyID();
			showrepairlog();
			getRepairPhotobyID();
			setupView();
			tv_title.setText("维修评价");
			addListenter();
		}
	}

	/*
	 * 获取是否签到，以及区分签到或者已签到
	 */
	private String isqd;
	/**
	 * Set by initArgs from the extra and, in mode "2", replaced by the value in the wgxx reply;
	 * qiandao_act appends it to the sign-in URL.
	 */
	private String FID;

	/**
	 * Asks the server whether this user has signed in for the order and for the FID that later
	 * sign-in calls need. The callback runs on the main thread after onCreate has finished, so the
	 * views from setupView already exist even though this call comes before it.
	 */
	private void getIsQdAndFID() {
		AsyncHttpClient client = new AsyncHttpClient();
		System.out
				.println("获取地址FID和是否签到url："
						+ "http://repair.example/rspwcf/RspService/wgxx/"
						+ InfoID + "/" + id);
		client.get("http://repair.example/rspwcf/RspService/wgxx/" + InfoID
				+ "/" + id, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				System.out.println("获取的FID等信息：" + result);

				try {
					// In mode "2" runnable1 leaves the button alone, so this reply is the only
					// place the button is made visible.
					iv_cz.setVisibility(View.VISIBLE);
					JSONObject object = new JSONObject(result);
					FID = StringUtils.avoidJsonNotContainArg(object, "FID");
					isqd = StringUtils.avoidJsonNotContainArg(object, "isqd");
					// The title shows the sign-in state, and the click handler in addListenter
					// reads isqd again to decide between a toast and dialog_qiandao.
					if (isqd.equals("1")) {
						tv_title.setText("我已签到");
					} else {
						tv_title.setText("我要签到");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// On failure FID and isqd stay as they were.
				ToastUtil.show(WXFW_Detail.this, "请检查网络");
			}
		});
	}

	/**
	 * Reads the saved user fields and the intent's InfoID and FID, then builds the request URLs
	 * from them. For example, InfoID "57" gives a detail URL ending in "/getRepairbyID/57".
	 */
	private void initArgs() {
		sp = getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
		type = sp.getString("type", "");
		id = sp.getString("id", "");
		UserName = sp.getString("UserName", "");
		yuming = "http://repair.example";
		InfoID = getIntent().getStringExtra("InfoID");
		FID = getIntent().getStringExtra("FID");

		url = yuming + url_basic + InfoID;
		urllog = yuming + urllog_basic + InfoID;
		urlpic = yuming + urlpic_basic + InfoID;
		// The sl URL gets no InfoID suffix; the order id travels in the JSON body instead.
		urlsl = yuming + urlsl_basic;

		if (yuming.equals("http://hq.example")) {
			names_title[3] = "另转";
		}
	}

	/*
	 * 签到方法
	 */
	private void qiandao_act() {
		// Needs the FID from getIsQdAndFID, so sign-in is only offered in mode "2".
		String url_qiandao = yuming + "/rspwcf/RspService/wgQdSave/" + FID;
		System.out.println("签到的地址：" + url_qiandao);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url_qiandao, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				if (result != null) {
					// Quotes are stripped so that a JSON string reply "\"ok\"" and a bare ok both
					// count as success.
					if (result.replace("\"", "").equals("ok")) {
						ToastUtil.show(WXFW_Detail.this, "签到成功");
						// Closing on success means the caller's screen is shown again.
						finish();
					} else {
						ToastUtil.show(WXFW_Detail.this, "签到失败");
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastUtil.show(WXFW_Detail.this, "签到失败");
			}
		});
	}

	/**
	 * Built during construction on the main thread, so the runnables it posts also run on the main
	 * thread and may touch views.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The tag strings must match the ones the worker threads put in msg.obj.
			if (msg.obj.equals("done1"))
				myHandler.post(runnable1);
			if (msg.obj.equals("done2"))
				myHandler.post(runnable2);
			if (msg.obj.equals("done3"))
				myHandler.post(runnable3);
			if (msg.obj.equals("done4"))
				myHandler.post(runnable4);
		}
	};

	Runnable runnable1 = new Runnable() {
		@Override
		public void run() {
			// In mode "0" the action button appears only when the logged-in user id equals the
			// order's BuserID, so only the reporter gets to rate.
			if (flag_from.equals("0")) {
				if (id.equals(BuserID)) {
					iv_cz.setVisibility(View.VISIBLE);
				}
			} else if (flag_from.equals("1")) {
				// {维修受理}
				iv_cz.setVisibility(View.VISIBLE);
			} else if (flag_from.equals("2")) {

			} else if (flag_from.equals("3")) {
				// {维修完成}
				iv_cz.setVisibility(View.VISIBLE);
			} else if (flag_from.equals("4")) {
				// {维修完工}
				iv_cz.setVisibility(View.VISIBLE);
			} else if (flag_from.equals("5")) {
				// {维修回访}
				iv_cz.setVisibility(View.VISIBLE);
			} else {
				// {维修评价}
			}
			// GetJsonObject leaves these lists empty when the fetch or parsing fails, and this
			// return keeps get(0) from throwing; the fields then stay blank.
			if (Bcontent.isEmpty() || Project_Name.isEmpty()
					|| BstateTime.isEmpty() || Area_Name.isEmpty()
					|| Baddress.isEmpty()) {
				return;
			}
			tv_content.setText(Bcontent.get(0).toString());
			tv_project.setText(Project_Name.get(0).toString());
			tv_time.setText(BstateTime.get(0).toString());
			tv_dept.setText(Area_Name.get(0).toString() + Baddress.get(0));
			// Mobile is checked separately because it is the last detail field read, so it is the
			// first to be missing after a partial parse.
			if (Mobile.size() > 0) {
				tv_tel.setText(Mobile.get(0).toString());
			}
			pingtai_wxfw_accept_detail_serial.setText("单号：" + Bserial);
		}
	};

	Runnable runnable2 = new Runnable() {
		@Override
		public void run() {
			// Rebuilds the rows from the log lists and sets a new adapter; the divider is hidden
			// so the rows draw their own spacing.
			logData = CongFuWuQiDuQu();
			baoXiuAdapter = new BaoXiuAdapter();
			listView.setAdapter(baoXiuAdapter);
			listView.setDividerHeight(0);
		}
	};
	Runnable runnable3 = new Runnable() {
		@Override
		public void run() {
			// Only one or two photo URLs are shown. With three or more URLs neither branch matches
			// and both image views stay as they were.
			if (PhotoURL.size() == 1 && pic.size() != 0) {
				iv_img1.setVisibility(View.VISIBLE);
				iv_img1.setImageBitmap(pic.get(0));
			}
			if (PhotoURL.size() == 2 && pic.size() != 0) {
				iv_img1.setVisibility(View.VISIBLE);
				iv_img2.setVisibility(View.VISIBLE);
				iv_img1.setImageBitmap(pic.get(0));
				iv_img2.setImageBitmap(pic.get(1));
			}
		}
	};

	Runnable runnable4 = new Runnable() {
		@Override
		public void run() {
			// stateMsg stays null for any other state, and the toast text is built from whatever
			// it holds.
			String stateMsg = null;
			if (state == 1) {
				stateMsg = "响应";
			} else if (state == 2) {
				stateMsg = "驳回";
			}
			// postData stores the raw body, so the quotes of the JSON string have to be part of
			// the comparison here.
			if (msg.equals("\"ok\"")) {
				Toast.makeText(getApplicationContext(), stateMsg + "成功",
						Toast.LENGTH_SHORT).show();
				// Closing on success returns the user to the list they came from.
				WXFW_Detail.this.finish();
			} else {
				Toast.makeText(getApplicationContext(), stateMsg + "失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Runs GetJsonObject off the main thread; when no network is active it sends no message, so
	 * runnable1 never runs and the detail fields stay blank.
	 */
	public void getRepairbyID() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (isOpenNetwork()) {
					GetJsonObject();
					Message msg = new Message();
					msg.obj = "done1"; // 消息
					myHandler.sendMessage(msg);// 发送消息
				}
			}
		}).start();
	}

	/**
	 * Same pattern as getRepairbyID for the progress log, ending in runnable2.
	 */
	public void showrepairlog() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (isOpenNetwork()) {
					GetJsonObjectLog();
					Message msg = new Message();
					msg.obj = "done2"; // 消息
					myHandler.sendMessage(msg);// 发送消息
				}
			}
		}).start();
	}

	/**
	 * Same pattern for the photos; this thread also downloads every image before it sends "done3".
	 */
	private void getRepairPhotobyID() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (isOpenNetwork()) {
					GetJsonObjectPic();
					Message msg = new Message();
					msg.obj = "done3"; // 消息
					myHandler.sendMessage(msg);// 发送消息
				}
			}
		}).start();
	}

	/*
	 * 从服务器读取文件
	 */
	private List<Map<String, Object>> CongFuWuQiDuQu() {
		// Turns the parallel log lists into one map per row, the form BaoXiuAdapter reads.
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		// The loop is bounded by LogTime, the list appended last for each log object. If parsing
		// fails midway, ID may hold one more entry than LogTime, and this bound keeps every get(i)
		// in range.
		for (int i = 0; i < LogTime.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ID", ID.get(i));
			map.put("LogDesc", LogDesc.get(i));
			map.put("LogState", LogState.get(i));
			map.put("LogTime", LogTime.get(i));
			listItem.add(map);
		}
		return listItem;
	}

	/**
	 * Must run before any posted runnable or async callback uses these fields; onCreate returns
	 * before those run.
	 */
	private void setupView() {
		tv_title = (TextView) findViewById(R.id.pingtai_wxfw_accept_detail_title);
		tv_project = (TextView) findViewById(R.id.pingtai_wxfw_accept_detail_project);
		tv_content = (TextView) findViewById(R.id.pingtai_wxfw_accept_detail_content);
		tv_time = (TextView) findViewById(R.id.pingtai_wxfw_accept_detail_time);
		tv_dept = (TextView) findViewById(R.id.pingtai_wxfw_accept_detail_dept);
		tv_tel = (TextView) findViewById(R.id.pingtai_wxfw_accept_detail_tel);
		listView = (MenuListView) findViewById(R.id.pingtai_wxfw_accept_detail_listview);
		tv_logtime = (TextView) findViewById(R.id.pingtai_wxfw_accept_detail_logtime);
		tv_logcontent = (TextView) findViewById(R.id.pingtai_wxfw_accept_detail_logdesc);
		iv_back = (ImageView) findViewById(R.id.pingtai_wxfw_accept_detail_back);
		iv_cz = (ImageView) findViewById(R.id.pingtai_wxfw_accept_detail_cz);
		iv_img1 = (ImageView) findViewById(R.id.pingtai_wxfw_accept_detail_img1);
		iv_img2 = (ImageView) findViewById(R.id.pingtai_wxfw_accept_detail_img2);
		// Shows the order number that runnable1 fills with Bserial.
		pingtai_wxfw_accept_detail_serial = (TextView) findViewById(R.id.pingtai_wxfw_accept_detail_serial);
	}

	/**
	 * Wires the two photo taps, the action button and the back button. The action button's
	 * behaviour is decided by flag_from at click time, not at setup.
	 */
	private void addListenter() {
		AnimationUtils.addTouchDrak(iv_img1, true);
		iv_img1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The pager gets the full image URL, which is yuming plus "/rsp/" plus the stored
				// relative path.
				if (null != PhotoURL && PhotoURL.size() > 0) {
					String imgUrl = yuming + "/rsp/" + PhotoURL.get(0);
					Intent intent = new Intent();
					intent.putExtra(EXTRA_IMAGE_INDEX, 0);
					String[] pics = { imgUrl };
					intent.putExtra(EXTRA_IMAGE_URLS, pics);
					intent.setClass(WXFW_Detail.this, ImagePagerActivity.class);
					startActivity(intent);
				}
			}
		});
		AnimationUtils.addTouchDrak(iv_img2, true);
		iv_img2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the second image passes both URLs and index 1, so the pager opens on the
				// second image and can swipe back to the first.
				if (null != PhotoURL && PhotoURL.size() > 1) {
					String imgUrl0 = yuming + "/rsp/" + PhotoURL.get(0);
					String imgUrl1 = yuming + "/rsp/" + PhotoURL.get(1);
					Intent intent = new Intent();
					intent.putExtra(EXTRA_IMAGE_INDEX, 1);
					String[] pics = { imgUrl0, imgUrl1 };
					intent.putExtra(EXTRA_IMAGE_URLS, pics);
					intent.setClass(WXFW_Detail.this, ImagePagerActivity.class);
					startActivity(intent);
				}
			}
		});

		// All branches read fields filled by the async fetches, so the result depends on whether
		// those replies have already arrived.
		iv_cz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				try {
					if (flag_from.equals("0")) {
						// Per GetJsonObject, ispj "0" means not yet rated and EType "2" means
						// rating is not allowed. So only ispj "0" with an EType other than "2"
						// opens the rating screen.
						if (ispj != null && ispj.equals("0")) {
							if (EType != null && EType.equals("2")) {
								ToastUtil.show(WXFW_Detail.this, "亲，你已评价哦");
							} else {
								intent.putExtra("InfoID", InfoID);
								// 1:回访评价 2：BL评价
								intent.putExtra("tp", "2");
								intent.setClass(WXFW_Detail.this,
										WoDe_PingJia.class);
								startActivity(intent);
							}
						} else {
							ToastUtil.show(WXFW_Detail.this, "亲，当前报修单还未完工或者您已评价");
						}
					} else if (flag_from.equals("1")) {
						// {维修受理}
						showPopupWindow();
					} else if (flag_from.equals("2")) {
						// 签到
						if (isqd.equals("1")) {
							// isqd comes from the wgxx reply and is "1" when the user has already
							// signed in.
							ToastUtil.show(WXFW_Detail.this, "亲，您已签到哦");
						} else {
							dialog_qiandao();
						}

					} else if (flag_from.equals("3")) {
						// {维修完成}
						intent.putExtra("InfoID", InfoID);
						intent.putExtra("Bserial", Bserial);
						intent.putExtra("Project_Serial", Project_Serial);
						intent.putExtra("FID", FID);
						intent.setClass(WXFW_Detail.this,
								WXFW_WanCheng_detail.class);
						startActivity(intent);
						finish();
					} else if (flag_from.equals("4")) {
						// {维修完工}
						// IsAccount为1时直接进入账号审核
						if (IsAccount != null && IsAccount.equals("1")) {
							// An IsAccount of "1" skips the completion form and goes straight to
							// the account check screen, without finishing this one.
							intent.setClass(WXFW_Detail.this, WGXX_Check.class);
							intent.putExtra("InfoID", InfoID);
							startActivity(intent);
						} else {
							intent.putExtra("InfoID", InfoID);
							intent.putExtra("Bserial", Bserial);
							intent.putExtra("Project_Serial", Project_Serial);
							intent.putExtra("FID", FID);
							intent.putExtra("IsAccount", IsAccount);
							intent.setClass(WXFW_Detail.this,
									WXFW_WanGong_detail.class);
							startActivity(intent);
							finish();
						}
					} else if (flag_from.equals("5")) {
						// {维修回访}
						if (Bstate != null && Bstate.equals("6")) {
							// huifang_result holds the LogDesc of the last log row with state "6"
							// that BaoXiuAdapter has drawn, and it is shown once the order's
							// Bstate is "6".
							new AlertDialog.Builder(WXFW_Detail.this).setTitle("温馨提示")
									.setMessage(huifang_result)
									.setPositiveButton("确定", null).show();
						} else {
							intent.putExtra("InfoID", InfoID);
							// 1:回访评价 2：BL评价
							intent.putExtra("tp", "1");
							intent.setClass(WXFW_Detail.this,
									WoDe_PingJia.class);
							startActivity(intent);
							finish();
						}
					}
				} catch (Exception e) {
					// Any exception thrown in the branches above, for example from a field still
					// null because its fetch has not returned, is printed and the click does
					// nothing more.
					e.printStackTrace();
				}
			}
		});

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only closes this screen; worker threads that are already running still finish.
				WXFW_Detail.this.finish();
			}
		});
	}

	/**
	 * Confirms a respond-only action and then posts it through the blocking postData on a new
	 * thread.
	 */
	public void dialog_xy() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要只是响应，不派工吗？");
		builder.setTitle("响应");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// msg is cleared first so that a reply kept from an earlier post cannot make this
				// attempt look successful.
				msg = "";
				state = 1;
				new Thread(new Runnable() {
					@Override
					public void run() {
						// 运行在子线程中的方法体
						Map<String, Object> map = new LinkedHashMap<String, Object>();
						// Every get(0) assumes GetJsonObject has filled the accept lists; the menu
						// that leads here only opens after a click, by which time runnable1 has
						// normally run.
						map.put("Dept_Name", AcceptDeptName.get(0));
						map.put("Dept_Person", AcceptPersonName.get(0));
						map.put("Dept_Serial", AcceptDept.get(0));
						map.put("InfoID", InfoID);
						map.put("Person_Mobile", AcceptPersonMobile.get(0));
						map.put("UserName", UserName);
						map.put("sltype", "响应");
						JSONObject jsonObject = new JSONObject(map);
						System.out.println(jsonObject);
						// The reply is not checked here. postData stores it in msg, and runnable4
						// reads msg after "done4" arrives.
						postData(urlsl, jsonObject);
						Message msg = new Message();
						msg.obj = "done4"; // 消息
						myHandler.sendMessage(msg);// 发送消息
					}
				}).start();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/*
	 * 取消暂停
	 */
	public void dialog_cansal_zt() {
		// Unlike dialog_xy, this uses the async client, so the reply is handled in callbacks on
		// the main thread.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要取消暂停吗？");
		builder.setTitle("取消暂停");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 取消暂停
				try {
					AsyncHttpClient client = new AsyncHttpClient();
					client.addHeader("Accept", "application/json");
					client.addHeader("Content-type", "application/json");

					// The sl service tells the actions apart by "sltype"; here only the order id
					// and that type are sent.
					Map<String, String> map = new HashMap<String, String>();
					map.put("InfoID", InfoID);
					map.put("sltype", "取消暂停");

					JSONObject jsonObject = new JSONObject(map);
					HttpEntity entity = new StringEntity(
							jsonObject.toString(), "UTF-8");
					String contentType = "application/json;charset=utf-8";
					client.post(WXFW_Detail.this,
							"http://repair.example/rspwcf/RspService/sl",
							entity, contentType, new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									// Both a non-200 status and any body other than ok give the
									// same failure toast; onFailure has its own text for network
									// errors.
									if (statusCode == 200) {
										String result = new String(responseBody);
										if (result.replace("\"", "").equals(
												"ok")) {
											ToastUtil.show(WXFW_Detail.this,
													"取消暂停成功");
											finish();
										} else {
											ToastUtil.show(WXFW_Detail.this,
													"取消暂停失败，请查看原因");
										}
									} else {
										ToastUtil.show(WXFW_Detail.this,
												"取消暂停失败，请查看原因");
									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
									ToastUtil.show(WXFW_Detail.this,
											"取消暂停失败，请查看异常");
								}
							});
				} catch (UnsupportedEncodingException e1) {
					// StringEntity with an explicit charset declares this checked exception; if it
					// is thrown, no request is sent but the dialog still closes.
					e1.printStackTrace();
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/*
	 * 取消关闭
	 */
	public void dialog_cansal_gb() {
		// Same request and reply handling as dialog_cansal_zt, with sltype "取消关闭".
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要取消关闭吗？");
		builder.setTitle("取消关闭");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 取消关闭
				try {
					AsyncHttpClient client = new AsyncHttpClient();
					client.addHeader("Accept", "application/json");
					client.addHeader("Content-type", "application/json");

					Map<String, String> map = new HashMap<String, String>();
					map.put("InfoID", InfoID);
					map.put("sltype", "取消关闭");

					JSONObject jsonObject = new JSONObject(map);
					HttpEntity entity = new StringEntity(
							jsonObject.toString(), "UTF-8");
					String contentType = "application/json;charset=utf-8";
					client.post(WXFW_Detail.this,
							"http://repair.example/rspwcf/RspService/sl",
							entity, contentType, new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									if (statusCode == 200) {
										String result = new String(responseBody);
										if (result.replace("\"", "").equals(
												"ok")) {
											ToastUtil.show(WXFW_Detail.this,
													"取消关闭成功");
											finish();
											// These returns end the callback early; behaviour
											// matches the other dialogs, where the if/else already
											// ends it.
											return;
										} else {
											ToastUtil.show(WXFW_Detail.this,
													"取消关闭失败，请查看原因");
											return;
										}
									} else {
										ToastUtil.show(WXFW_Detail.this,
												"取消关闭失败，请查看原因");
									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
									ToastUtil.show(WXFW_Detail.this,
											"取消关闭失败，请查看异常");
								}
							});
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/*
	 * 删除
	 */
	public void dialog_del() {
		// Same request pattern with sltype "删除"; on success the screen closes.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要删除吗？");
		builder.setTitle("警告");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 删除操作
				try {
					AsyncHttpClient client = new AsyncHttpClient();
					client.addHeader("Accept", "application/json");
					client.addHeader("Content-type", "application/json");

					Map<String, String> map = new HashMap<String, String>();
					map.put("InfoID", InfoID);
					map.put("sltype", "删除");

					JSONObject jsonObject = new JSONObject(map);
					HttpEntity entity = new StringEntity(
							jsonObject.toString(), "UTF-8");
					String contentType = "application/json;charset=utf-8";
					client.post(WXFW_Detail.this,
							"http://repair.example/rspwcf/RspService/sl",
							entity, contentType, new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									if (statusCode == 200) {
										String result = new String(responseBody);
										if (result.replace("\"", "").equals(
												"ok")) {
											ToastUtil.show(WXFW_Detail.this,
													"删除成功");
											finish();
										} else {
											ToastUtil.show(WXFW_Detail.this,
													"删除失败，请查看原因");
										}
									} else {
										ToastUtil.show(WXFW_Detail.this,
												"删除失败，请查看原因");
									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
									ToastUtil.show(WXFW_Detail.this,
											"删除失败，请查看异常");
								}
							});
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/*
	 * 签到
	 */
	public void dialog_qiandao() {
		// Only asks for confirmation; qiandao_act does the request and closes the screen on
		// success.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要签到吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				qiandao_act();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Runs on the getRepairbyID worker thread and blocks on the HTTP call.
	 */
	private void GetJsonObject() {
		HttpClient httpClient = new DefaultHttpClient();
		StringBuilder builder = new StringBuilder();
		HttpGet get = new HttpGet(url);
		try {
			HttpResponse response = httpClient.execute(get);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			// Joins the lines with no separator, which is enough for JSON but drops line breaks
			// inside string values.
			for (String s = reader.readLine(); s != null; s = reader.readLine())
				builder.append(s);

			System.out.println("报修的详情为：" + builder.toString());
			JSONObject jsonObject = new JSONObject(builder.toString());
			// getString throws when a key is missing, so every list after the missing key stays
			// empty and the scalar fields below keep their old values.
			BstateTime.add(jsonObject.getString("BstateTime"));
			Project_Name.add(jsonObject.getString("Project_Name"));
			Bcontent.add(jsonObject.getString("Bcontent"));
			AcceptDept.add(jsonObject.getString("AcceptDept"));
			AcceptDeptName.add(jsonObject.getString("AcceptDeptName"));
			AcceptPersonMobile.add(jsonObject.getString("AcceptPersonMobile"));
			AcceptPersonName.add(jsonObject.getString("AcceptPersonName"));
			BuserName.add(jsonObject.getString("BuserName"));
			Area_Name.add(jsonObject.getString("Area_Name"));
			Baddress.add(jsonObject.getString("Baddress"));
			Mobile.add(jsonObject.getString("Mobile"));
			// 可评价 EType空或者1，不可评价 EType2
			EType = StringUtils.avoidJsonNotContainArg(jsonObject, "EType");
			// 是否评价，0 未评价 1 评价
			ispj = StringUtils.avoidJsonNotContainArg(jsonObject, "ispj");
			// 获取报修人ID
			BuserID = StringUtils.avoidJsonNotContainArg(jsonObject, "BuserID");
			// 报修单号
			Bserial = StringUtils.avoidJsonNotContainArg(jsonObject, "Bserial");

			// Project_Serial is only passed on to the completion screens in modes "3" and "4".
			Project_Serial = StringUtils.avoidJsonNotContainArg(jsonObject,
					"Project_Serial");
			// Bstate drives the menu: "1" still allows respond, "S" means paused, and "6" is
			// checked in mode "5" for the visit result.
			Bstate = StringUtils.avoidJsonNotContainArg(jsonObject, "Bstate");
			// IsShut "1" marks a closed order, which turns the close item into cancel-close.
			IsShut = StringUtils.avoidJsonNotContainArg(jsonObject, "IsShut");
			IsAccount = StringUtils.avoidJsonNotContainArg(jsonObject,
					"IsAccount");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the showrepairlog worker thread. Entries are appended, so a second call would
	 * duplicate the log; onCreate calls it once.
	 */
	private void GetJsonObjectLog() {
		HttpClient httpClient = new DefaultHttpClient();
		StringBuilder builder = new StringBuilder();
		HttpGet get = new HttpGet(urllog);
		try {
			HttpResponse response = httpClient.execute(get);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			for (String s = reader.readLine(); s != null; s = reader.readLine())
				builder.append(s);

			// The reply must be a JSON array; anything else throws, is printed, and leaves the log
			// lists empty.
			JSONArray jsonArray = new JSONArray(builder.toString());
			System.out.println("进度为：" + builder.toString());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ID.add(jsonObject.getString("ID"));
				LogDesc.add(jsonObject.getString("LogDesc"));
				LogState.add(jsonObject.getString("LogState"));
				LogTime.add(jsonObject.getString("LogTime"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the getRepairPhotobyID worker thread. For each photo object it stores the id, type
	 * and state, then downloads the image.
	 */
	private void GetJsonObjectPic() {

		HttpClient httpClient = new DefaultHttpClient();
		StringBuilder builder = new StringBuilder();
		HttpGet get = new HttpGet(urlpic);
		try {
			HttpResponse response = httpClient.execute(get);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			for (String s = reader.readLine(); s != null; s = reader.readLine())
				builder.append(s);

			JSONArray jsonArray = new JSONArray(builder.toString());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ID_pic.add(jsonObject.getString("ID"));
				PhotoType.add(jsonObject.getString("PhotoType"));
				StateID.add(jsonObject.getString("StateID"));

				// isNull skips JSON null, and the next check also skips the literal strings "null"
				// and "(null)", so only real paths reach PhotoURL.
				if (!jsonObject.isNull("PhotoURL")) {
					Object obj = jsonObject.get("PhotoURL");
					if (!obj.toString().equals("null")
							&& !obj.toString().equals("(null)")) {
						PhotoURL.add(jsonObject.getString("PhotoURL"));
						// Each image is fetched synchronously inside the loop, so "done3" waits
						// for every download.
						pic.add(getBitmapFromServer(jsonObject
								.getString("PhotoURL")));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns null when the request fails or the stream cannot be decoded; the null is still added
	 * to pic by GetJsonObjectPic.
	 */
	public static Bitmap getBitmapFromServer(String imagePath) {
		String imgUrl = yuming + "/rsp/" + imagePath;
		HttpGet get = new HttpGet(imgUrl);
		HttpClient client = new DefaultHttpClient();
		HttpResponse response = null;
		Bitmap pic = null;
		try {
			response = client.execute(get);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			pic = BitmapFactory.decodeStream(is);
			is.close();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return pic;
	}

	/**
	 * Scales each axis on its own, so the aspect ratio can change. For example, 200x100 resized to
	 * 100x100 gives scaleWidth 0.5 and scaleHeight 1.0.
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
	 * Posts the JSON body synchronously and returns the body only on status 200, also storing it
	 * in the static msg. On any other status or an I/O error it returns null and leaves msg
	 * unchanged.
	 */
	public static String postData(String posturl, JSONObject jsonObject) {
		// 建立HTTP Post连接
		HttpPost httppost;
		String strResult = null;
		try {
			HttpParams parms = new BasicHttpParams();
			parms.setParameter("charset", "UTF-8");
			DefaultHttpClient httpclient = new DefaultHttpClient(parms);
			httppost = new HttpPost(posturl);
			httppost.addHeader("Content-Type",
					"application/json;charset=utf-8");
			StringEntity s = new StringEntity(jsonObject.toString(), "UTF-8");
			s.setContentType("application/json");
			httppost.setEntity(s);
			HttpResponse response = httpclient.execute(httppost);
			// Only the 200 branch updates msg, which is why dialog_xy clears it before posting.
			if (response.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(response.getEntity());
				msg = strResult;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strResult;
	}

	/**
	 * Reports true only when there is an active network that reports itself available; no network
	 * gives false.
	 */
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}

	/**
	 * Needs logData set before it is attached; runnable2 builds logData first and then creates the
	 * adapter.
	 */
	private class BaoXiuAdapter extends BaseAdapter {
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

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse their ViewHolder, so only the text set below changes between
			// rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.wode_baoxiu_detail_item, null);
				holder = new ViewHolder();
				holder.ll = (LinearLayout) convertView
						.findViewById(R.id.wode_baoxiu_detail_item_ll);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.wode_baoxiu_detail_item_logdesc);
				holder.tv_sj = (TextView) convertView
						.findViewById(R.id.wode_baoxiu_detail_item_logtime);
				holder.tv_state = (TextView) convertView
						.findViewById(R.id.wode_baoxiu_detail_item_logstate);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.ll.setVisibility(View.VISIBLE);
			holder.tv_title.setText(logData.get(position).get("LogDesc")
					.toString());
			holder.tv_sj.setText(logData.get(position).get("LogTime")
					.toString());

			// Log state codes: 0 to 6 are the numbered stages, and the letters B, S and Z mean
			// rejected, paused and rated.
			if (logData.get(position).get("LogState").toString().equals("0")) {
				holder.tv_state.setText("报修");
			}
			if (logData.get(position).get("LogState").toString().equals("1")) {
				holder.tv_state.setText("审核");
			}
			if (logData.get(position).get("LogState").toString().equals("2")) {
				holder.tv_state.setText("响应");
			}
			if (logData.get(position).get("LogState").toString().equals("3")) {
				holder.tv_state.setText("派工");
			}
			if (logData.get(position).get("LogState").toString().equals("4")) {
				holder.tv_state.setText("维修中");
			}
			if (logData.get(position).get("LogState").toString().equals("5")) {
				holder.tv_state.setText("完工");
			}
			if (logData.get(position).get("LogState").toString().equals("6")) {
				holder.tv_state.setText("回访");
				// Drawing a state "6" row also stores its text, which mode "5" shows when Bstate
				// is "6".
				huifang_result = logData.get(position).get("LogDesc")
						.toString();
			}
			/*
			 * 日志状态为B时表示驳回
			 */
			if (logData.get(position).get("LogState").toString().equals("B")) {
				holder.tv_state.setText("驳回");
			}
			/*
			 * 日志状态为S时表示暂停
			 */
			if (logData.get(position).get("LogState").toString().equals("S")) {
				holder.tv_state.setText("暂停");
			}
			/*
			 * 日志状态为Z时表示评价
			 */
			if (logData.get(position).get("LogState").toString().equals("Z")) {
				holder.tv_state.setText("评价");
			}
			return convertView;
		}
	}

	/**
	 * Caches the views of one log row so getView does not repeat findViewById.
	 */
	class ViewHolder {
		LinearLayout ll;
		TextView tv_title;
		TextView tv_sj;
		TextView tv_state;
	}

	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	private String Bstate;

	/**
	 * 弹出自定义菜单。
	 */
	private void showPopupWindow() {
		// Inflates a new grid of the seven accept functions each time the menu is opened, with a
		// fresh MyAdapter.
		LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.pingtai_wxfw_accept_function_popmenu, null);
		GridView gv = (GridView) view.findViewById(R.id.gv_wlbx_functions);
		TextView tv_cansal = (TextView) view
				.findViewById(R.id.pingtai_wxfw_accept_function_popmenu_cansal);
		gv.setAdapter(new MyAdapter());
		tv_cansal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		// The popup itself is created and configured only once, on the first call.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(this);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setContentView(view);
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(R.style.popuStyle);
		}

		// 弹出菜单的展示位置。
		popupWindow.showAtLocation(iv_cz, Gravity.BOTTOM, 0, 0);
		// Dims the activity to half opacity while the menu is shown; the dismiss listener below
		// restores full opacity.
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		wl.alpha = 0.5f;
		getWindow().setAttributes(wl);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams wl = getWindow().getAttributes();
				wl.alpha = 1.0f;
				getWindow().setAttributes(wl);
			}
		});
		popupWindow.update();
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap counts only when the rights reply gave "yes" for that slot; a null slot
				// means the reply has not arrived or had no entry for that name.
				if (opt_rights[position] != null
						&& opt_rights[position].equals("yes")) {
					switch (position) {
					case 0:
						// {响应}
						if (Bstate != null && Bstate.equals("1")) {
							// Bstate "1" means the order has not been responded to yet; any other
							// state gives the already-responded toast.
							dialog_xy();
						} else {
							ToastUtil.show(WXFW_Detail.this, "亲，你已响应哦");
						}
						break;
					case 1:
						// {派工}
						if (AcceptDept.isEmpty()) {
							// Dispatch needs the accepting department from the detail reply, so
							// the tap is ignored until it has loaded.
							break;
						}
						Intent intent = new Intent(WXFW_Detail.this,
								WXFW_Accept_Detail_PG.class);
						intent.putExtra("AcceptDept", AcceptDept.get(0));
						intent.putExtra("InfoID", InfoID);
						startActivity(intent);
						finish();
						break;
					case 2:
						// {转单}
						Intent intent2 = new Intent(WXFW_Detail.this,
								WXFW_Accept_Detail_ZD.class);
						intent2.putExtra("InfoID", InfoID);
						startActivity(intent2);
						finish();
						break;
					case 3:
						// {驳回}
						Intent intent3 = new Intent();
						intent3.setClass(WXFW_Detail.this,
								WXFW_Accept_Detail_BH.class);
						intent3.putExtra("InfoID", InfoID);
						startActivity(intent3);
						finish();
						break;
					case 4:
						// {暂停}
						if (Bstate != null && Bstate.equals("S")) {
							// A paused order, Bstate "S", gets the cancel-pause dialog instead of
							// the pause screen.
							dialog_cansal_zt();
						} else {
							Intent intent4 = new Intent();
							intent4.setClass(WXFW_Detail.this,
									WXFW_Accept_Detail_ZT.class);
							intent4.putExtra("InfoID", InfoID);
							startActivity(intent4);
							finish();
						}
						break;
					case 5:
						// {关闭}
						if (IsShut != null && IsShut.equals("1")) {
							// A closed order, IsShut "1", gets the cancel-close dialog instead of
							// the close screen.
							dialog_cansal_gb();
						} else {
							Intent intent5 = new Intent();
							intent5.setClass(WXFW_Detail.this,
									WXFW_Accept_Detail_GB.class);
							intent5.putExtra("InfoID", InfoID);
							startActivity(intent5);
							finish();
						}

						break;
					case 6:
						// Delete asks for confirmation first, and dialog_del closes the screen on
						// success.
						dialog_del();
						break;
					default:
						break;
					}
				} else {
					ToastUtil.show(WXFW_Detail.this.getApplicationContext(),
							"亲，抱歉，您没有权限访问该模块");
				}

			}
		});

	}

	/**
	 * Draws the seven function cells by index, using opt_rights for the on or off icon and
	 * names_title for the label.
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public Object getItem(int position) {
			return names[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 vh;
			if (convertView == null) {
				vh = new ViewHolder2();
				convertView = LayoutInflater.from(WXFW_Detail.this).inflate(
						R.layout.pingtai_wxfw_accept_function_popmenu_item,
						null);
				vh.icon = (ImageView) convertView
						.findViewById(R.id.pingtai_wxfw_accept_function_popmenu_item_icon);
				vh.title = (TextView) convertView
						.findViewById(R.id.pingtai_wxfw_accept_function_popmenu_item_title);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder2) convertView.getTag();
			}
			if ("yes".equals(opt_rights[position])) {
				// 动态修改title文字
				if (names[position] == "响应") {
					// The respond icon stays on only while Bstate is "1"; otherwise the label
					// becomes "已响应" and the icon is greyed.
					if (Bstate != null && Bstate.equals("1")) {
						vh.icon.setImageResource(images_on[position]);
					} else {
						names_title[position] = "已响应";
						vh.icon.setImageResource(images_off[position]);
					}
				} else {
					vh.icon.setImageResource(images_on[position]);
				}
			} else {
				vh.icon.setImageResource(images_off[position]);
			}

			// These swaps run even without the right, so a paused or closed order always shows the
			// cancel label and icon.
			if (names[position] == "暂停" && Bstate != null
					&& Bstate.equals("S")) {
				names_title[position] = "取消暂停";
				vh.icon.setImageResource(R.drawable.wxfw_sl_qxzt);
			}
			if (names[position] == "关闭" && IsShut != null
					&& IsShut.equals("1")) {
				names_title[position] = "取消关闭";
				vh.icon.setImageResource(R.drawable.wxfw_sl_qxgb);
			}
			// 设置标题
			vh.title.setText(names_title[position]);
			return convertView;
		}
	}

	/**
	 * Caches the icon and title views of one grid cell.
	 */
	public class ViewHolder2 {
		ImageView icon;
		TextView title;
	}

	/*
	 * 受理功能菜单
	 */
	private String[] names = new String[] { "响应", "派工", "转单", "驳回", "暂停", "关闭",
			"删除" };
	/**
	 * Labels shown in the grid. Unlike names, these are changed at draw time, for example to
	 * "取消暂停" when Bstate is "S".
	 */
	private String[] names_title = new String[] { "响应", "派工", "转单", "驳回", "暂停",
			"关闭", "删除" };

	/**
	 * One slot per names entry; each is filled with the "id" value from the rights reply and
	 * counts as granted only when it equals "yes".
	 */
	private String[] opt_rights = new String[7];
	private String IsShut;
	private TextView pingtai_wxfw_accept_detail_serial;

	/*
	 * 根据返回的功能权限字段获取7个功能权限
	 */
	public void getFunctionsRight() {
		// Asks for this user's accept rights and maps each entry to a slot by its "name". For
		// example, {"name":"派工","id":"yes"} sets opt_rights[1] to "yes" and enables dispatch.
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(yuming + "/rspwcf/RspService/getRepair_SlRights/" + id,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						System.out.println("获取的所以功能权限：" + result);
						try {
							JSONArray array = new JSONArray(result);
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.optJSONObject(i);
								String name = StringUtils
										.avoidJsonNotContainArg(obj, "name");
								if (name.equals("响应")) {
									opt_rights[0] = StringUtils
											.avoidJsonNotContainArg(obj, "id");
								} else if (name.equals("派工")) {
									opt_rights[1] = StringUtils
											.avoidJsonNotContainArg(obj, "id");
								} else if (name.equals("转单")) {
									opt_rights[2] = StringUtils
											.avoidJsonNotContainArg(obj, "id");
								} else if (name.equals("驳回") || name.equals("另转")) {
									// Both "驳回" and "另转" go to slot 3, so either name grants the
									// fourth menu item.
									opt_rights[3] = StringUtils
											.avoidJsonNotContainArg(obj, "id");
								} else if (name.equals("暂停")) {
									opt_rights[4] = StringUtils
											.avoidJsonNotContainArg(obj, "id");
								} else if (name.equals("关闭")) {
									opt_rights[5] = StringUtils
											.avoidJsonNotContainArg(obj, "id");
								} else if (name.equals("删除")) {
									opt_rights[6] = StringUtils
											.avoidJsonNotContainArg(obj, "id");
								}
							}
							System.out.println("筛选后的7个功能权限为：");
							for (int i = 0; i < opt_rights.length; i++) {
								System.out.println(names[i] + "为："
										+ opt_rights[i]);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// On failure opt_rights stays all null, so every menu tap shows the
						// no-permission toast.
						ToastUtil.show(WXFW_Detail.this, "权限获取失败，请检查网络");
					}
				});
	}
}
