/*
 * Runs a form screen for posting a buy or sell listing to a campus market service, but only for a
 * user whose saved login state is "true". The category list is fetched at start into parallel
 * arrays and picked through dialogs. Picture paths arrive by broadcast from ImagesSelectActivity
 * and build up in picurl and local_pics. Submit validates the fields, posts JSON on a worker
 * thread through postData, and shows the result on the main thread through myHandler and
 * runnable1, which read the static msg that postData sets.
 */
package com.bravara.main.dating.essc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.denglu.DengLu;
import com.bravara.utils.StringUtils;
import com.bravara.utils.ToastUtil;
import com.bravara.view.MenuGridView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import references.image_pickup.imageloader.ImagesSelectActivity;

public class WY_CSQG extends Activity implements View.OnClickListener {

	private EditText et_type;
	private EditText et_lb;
	private EditText et_project;
	private EditText et_count;
	private EditText et_adress;

	private EditText et_linkman;
	private EditText et_tel;
	private EditText et_qq;
	private EditText et_email;
	private EditText et_description;
	private EditText et_price;

	private ImageView btn_back;
	private Button btn_submit;
	private ImageButton btn_pic;

	private String UPDATE = "updateTime";
	private final static int SSPTYPE_DIALOG = 1;
	private static final int SSPLB_DIALOG = 2;
	/**
	 * Holds the raw body of the last successful post. It is static so the static postData can
	 * write it and runnable1 can read it.
	 */
	private static String msg = "";
	private ProgressDialog progressDialog;
	private BroadcastReceiver broadcastReceiver;
	/**
	 * Comma-joined remote addresses of all uploaded pictures, sent as imglink. It stays null until
	 * the first upload broadcast.
	 */
	private String picurl;
	private String csORqg;
	private String lb;
	/* 上传图片 */
	private LinearLayout ll_images_container;
	private MenuGridView gv_uploaded;
	private AdapterLocalPic adapterLocalPic;
	private SharedPreferences sp;
	private String userID;
	private String url_submit;

	List<String> list = new ArrayList<String>();
	private int MarketType;
	private String Mobile;

	private String yuming;

	private String loginState;
	private String userName;

	/**
	 * 用于处理异步更新ui线程
	 */
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only the submit thread sends "done1", so this runs once per completed post, whether
			// or not it succeeded.
			if (msg.obj.equals("done1")) {
				myHandler.post(runnable1);
			}
		}
	};
	private ArrayList<String> local_pics = new ArrayList<String>();
	/**
	 * Holds the category names in the same order as strs_lb_key, so index i of both arrays
	 * describes one category. It stays null until the category request succeeds.
	 */
	private String[] strs_lb;
	private String[] strs_lb_key;
	Runnable runnable1 = new Runnable() {

		@Override
		public void run() {
			// Success needs the response body to be exactly the quoted text "0". A non-200 status
			// or an exception leaves msg empty, which shows the failure toast and keeps the screen
			// open.
			if (msg.equals("\"0\"")) {
				Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.woyao_csqg);
		// The receiver is registered before the login check, so onDestroy always has a registered
		// receiver to remove, even when the screen finishes at once.
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				String action = i.getAction();

				if (action.equals("aaaa")) {
					progressDialog = ProgressDialog.show(WY_CSQG.this, null, "正在上传...");
				}
				if (action.equals("ImagesSelectActivityUploadSuccess")) {
					// 多次选图时追加本次上传的地址
					picurl = (picurl == null || picurl.equals("") ? "" : picurl + ",") + i.getStringExtra("picurl");
					ArrayList<String> temp = i.getStringArrayListExtra("local_pics");
					// Local paths build up across selections so the grid shows every picked image.
					// Their count is sent back as imgCount on the next pick.
					local_pics.addAll(temp);
					for (int j = 0; j < local_pics.size(); j++) {

						adapterLocalPic = new AdapterLocalPic(WY_CSQG.this, local_pics);
						gv_uploaded.setAdapter(adapterLocalPic);
					}

					progressDialog.dismiss();
				}
			}
		};
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("aaaa");// 准备上传
		iFilter.addAction("ImagesSelectActivityUploadSuccess");// 上传成功过
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, iFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, iFilter);
		}
		sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		loginState = sp.getString("loginState", "hh");
		userID = sp.getString("id", "");
		userName = sp.getString("username", "");
		Mobile = sp.getString("Mobile", "");

		yuming = "http://campus-service.example";

		Intent intent = getIntent();
		csORqg = intent.getStringExtra("csORqg");
		lb = intent.getStringExtra("lb");
		// When not logged in, setupView never runs and the view fields stay null. The activity
		// finishes right after starting the login screen.
		if (loginState.equals("true")) {
			setupView();
			addListener();
			getData();
		} else {
			Intent intent2 = new Intent(WY_CSQG.this, DengLu.class);
			startActivity(intent2);
			this.finish();
			Toast.makeText(WY_CSQG.this, "请先登录!", Toast.LENGTH_LONG).show();
		}

	}

	private void getData() {
		initMarketTypeData();
	}

	private void initMarketTypeData() {
		AsyncHttpClient client = new AsyncHttpClient();
		// Runs in the background. On failure nothing is stored, so strs_lb stays null, and the
		// category field's click handler uses that to ask again.
		client.get("http://campus-service.example/dshwcf/DshApp/GetMarketType", new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] data) {
				String result = new String(data);
				System.out.println("二手市场类别列表：" + result);
				try {
					// A body that is not a JSON array throws before the arrays are filled, and
					// strs_lb stays null.
					JSONArray array = new JSONArray(result);
					strs_lb = new String[array.length()];
					strs_lb_key = new String[array.length()];
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						strs_lb[i] = StringUtils.avoidJsonNotContainArg(obj, "TypeName");
						strs_lb_key[i] = StringUtils.avoidJsonNotContainArg(obj, "TypeID");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

			}
		});

	}

	private void setupView() {

		this.et_type = (EditText) findViewById(R.id.woyao_csqg_type);
		this.et_lb = (EditText) findViewById(R.id.woyao_csqg_lb);
		this.et_project = (EditText) findViewById(R.id.woyao_csqg_project);
		this.et_count = (EditText) findViewById(R.id.woyao_csqg_count);
		this.et_price = (EditText) findViewById(R.id.woyao_csqg_price);
		this.et_adress = (EditText) findViewById(R.id.woyao_csqg_adress);
		this.et_linkman = (EditText) findViewById(R.id.woyao_csqg_linkman);
		this.et_tel = (EditText) findViewById(R.id.woyao_csqg_tel);
		this.et_qq = (EditText) findViewById(R.id.woyao_csqg_qq);
		this.et_email = (EditText) findViewById(R.id.woyao_csqg_email);
		this.et_description = (EditText) findViewById(R.id.woyao_csqg_description);
		this.btn_back = (ImageView) findViewById(R.id.woyao_csqg_back);
		this.btn_submit = (Button) findViewById(R.id.woyao_csqg_submit);
		this.btn_pic = (ImageButton) findViewById(R.id.woyao_csqg_pic);
		// Prefills the phone number saved at login. It can still be edited before submit.
		et_tel.setText(Mobile);
		ll_images_container = (LinearLayout) findViewById(R.id.ll_images_container);
		gv_uploaded = (MenuGridView) findViewById(R.id.gv_uploaded);
		// Values passed in by the caller preset the type and category, so the user does not have
		// to pick them again.
		if (csORqg != null && !"".equals(csORqg)) {
			et_type.setText(csORqg);
		}
		if (lb != null && !"".equals(lb)) {
			et_lb.setText(lb);
		}
	}

	private void addListener() {
		et_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(SSPTYPE_DIALOG);
			}
		});
		et_lb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guards the category dialog until the list has loaded. Each tap while it is still
				// null starts another request.
				if (strs_lb == null) {
					ToastUtil.show(WY_CSQG.this, "正在加载类别，请稍后");
					initMarketTypeData();
					return;
				}
				showDialog(SSPLB_DIALOG);
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Tells the picker how many images are already chosen.
				if (local_pics != null && local_pics.size() > 0) {
					intent.putExtra("imgCount", local_pics.size());
				} else {
					intent.putExtra("imgCount", 0);
				}
				intent.setClass(WY_CSQG.this, ImagesSelectActivity.class);
				startActivity(intent);
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				url_submit = yuming + "/dshwcf/DshApp/SaveMarketinfo";
				java.sql.Date date = new java.sql.Date(System.currentTimeMillis());
				SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String loginTime = sdformat.format(date);

				String Mobile = et_tel.getText().toString();
				String Bcontent = et_description.getText().toString();
				String TypeName = et_type.getText().toString();
				String Adress = et_adress.getText().toString();
				String Price = et_price.getText().toString();
				String QQ = et_qq.getText().toString();
				String Email = et_email.getText().toString();
				String Title = et_project.getText().toString();
				String Quantity = et_count.getText().toString();
				String Linkman = et_linkman.getText().toString();
				// Only the exact text "出售" counts as type 0. Any other text, including an empty
				// field, becomes 1.
				if (et_type.getText().toString().equals("出售")) {
					MarketType = 0;
				} else {
					MarketType = 1;
				}

				// A picture is required only for type 0, and this check runs before the empty-type
				// and empty-content checks.
				if (MarketType == 0 && (picurl == null || picurl.equals(""))) {
					ToastUtil.show(WY_CSQG.this, "请上传商品图片");
					return;
				}

				if (TypeName.equals("")) {
					ToastUtil.show(WY_CSQG.this, "请选择服务类型");
					return;
				} else if (Bcontent.equals("")) {
					ToastUtil.show(WY_CSQG.this, "请填写内容");
					return;
				} else {
					// The network post cannot run on the main thread, so it runs here. The UI
					// result is handed back through myHandler after postData returns.
					new Thread(new Runnable() {
						@Override
						public void run() {
							Map<Object, Object> map = new LinkedHashMap<Object, Object>();

							map.put("MarketType", MarketType + "");
							map.put("Mobile", Mobile);
							map.put("Title", Title);
							map.put("Linkman", Linkman);
							map.put("Description", Bcontent);
							map.put("Address", Adress);
							map.put("MID", userID);
							map.put("Price", Price);
							// The chosen category name from et_lb is sent under TypeName. The
							// et_type text only decides MarketType.
							map.put("TypeName", et_lb.getText().toString());
							map.put("Quantity", Quantity);
							map.put("UserName", userName);
							map.put("QQ", QQ);
							map.put("Email", Email);
							map.put("imglink", picurl);
							JSONObject jsonObject = new JSONObject(map);
							System.out.println(jsonObject);
							// The return value is ignored. The result reaches runnable1 only
							// through the static msg.
							postData(url_submit, jsonObject);
							Message msg = new Message();
							msg.obj = "done1";
							myHandler.sendMessage(msg);
						}
					}).start();
				}
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case SSPTYPE_DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择服务类别");
			builder.setSingleChoiceItems(R.array.csqgType, 0, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String[] types = getResources().getStringArray(R.array.csqgType);
					// Reads the same array resource that filled the list, so which maps straight
					// to the label shown.
					et_type.setText(types[which]);
					dialog.dismiss();
				}
			});
			dialog = builder.create();
			break;

		case SSPLB_DIALOG:
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			builder2.setTitle("选择产品类别");
			builder2.setSingleChoiceItems(strs_lb, 0, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only the name is shown. The matching key in strs_lb_key at the same index is
					// not used here.
					et_lb.setText(strs_lb[which]);
					dialog.dismiss();
				}
			});
			dialog = builder2.create();
			break;
		}

		return dialog;
	}

	/*
	 * Json的字符串 发送
	 */
	public static String postData(String posturl, JSONObject jsonObject) {
		String strResult = null;
		// Clears the last result first, so an earlier success cannot make a failed post look
		// successful.
		msg = "";
		try {
			// 1.创建HttpParams以用来设置HTTP参数
			HttpParams parms = new BasicHttpParams();
			parms.setParameter("charset", "UTF-8");
			// 2.创建HttpClient对象
			DefaultHttpClient httpclient = new DefaultHttpClient(parms);
			// 3.创建HttpPost对象,传递一个地址参数
			HttpPost httppost = new HttpPost(posturl);
			httppost.addHeader(HTTP.CONTENT_TYPE, "application/json;charset=utf-8");
			// 4.向服务器发送数据,接收参数字符串转换成utf8
			StringEntity s = new StringEntity(jsonObject.toString(), "UTF-8");
			s.setContentType("application/json");

			httppost.setEntity(s);

			// 5.发送数据并接收响应
			HttpResponse httpResponse = httpclient.execute(httppost);
			// 6.判断是否发送成功
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 7.将服务器响应的数据转换成字符串
				strResult = EntityUtils.toString(httpResponse.getEntity());
				System.out.println(strResult);
				msg = strResult;
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strResult;

	}

	@Override
	protected void onDestroy() {
		// Removes the receiver registered in onCreate, so broadcasts stop reaching this finished
		// screen.
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}
}
