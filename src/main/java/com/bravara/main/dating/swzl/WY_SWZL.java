/*
 * Form for posting a lost or found notice. onCreate reads the login from the "passwordFile"
 * preferences and sends a user who is not logged in to DengLu. Otherwise it registers a receiver
 * for the picture picker's broadcasts: "aaaa" opens a progress dialog, and an upload success adds
 * the uploaded addresses and local paths before showPics redraws the previews. Submit checks the
 * type and the description, then posts a JSON map from a background thread through
 * WY_CSQG.postData. The reply goes into msg, and myHandler, on the main thread, toasts the result
 * and closes the form on success.
 */
package com.bravara.main.dating.swzl;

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
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravara.denglu.DengLu;
import com.bravara.main.dating.essc.WY_CSQG;
import com.bravara.utils.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import references.image_pickup.imageloader.ImagesSelectActivity;

/**
 * 发布失物招领信息（仿 WY_CSQG）：类型（报失/招领）、物品、地点、联系人、电话、描述和图片
 */
public class WY_SWZL extends Activity {

	private EditText et_type;
	private EditText et_project;
	private EditText et_adress;
	private EditText et_linkman;
	private EditText et_tel;
	private EditText et_description;
	private ImageView btn_back;
	private Button btn_submit;
	private ImageButton btn_pic;
	private TextView tv_pic_more;
	private ImageView[] iv_imgs;
	private TextView[] tv_uploads;

	/**
	 * Dialog id that the type field passes to showDialog, and the only id onCreateDialog answers.
	 */
	private static final int SWZLTYPE_DIALOG = 1;
	/**
	 * Written by the submit thread just before it sends "done1", then read by myHandler, so the
	 * handler always sees the reply to the latest submit.
	 */
	private String msg = "";
	private ProgressDialog progressDialog;
	private BroadcastReceiver broadcastReceiver;
	/**
	 * Comma-joined addresses from every upload so far; null until the first success, and sent as
	 * imglink.
	 */
	private String picurl;
	/**
	 * Local paths of all pictures picked so far, across every trip to the picker; its size goes to
	 * the picker as imgCount.
	 */
	private ArrayList<String> local_pics = new ArrayList<String>();
	private SharedPreferences sp;
	private String loginState;
	private String userID;
	private String userName;
	private String Mobile;
	private String url_submit = "http://campus-service.example/dshwcf/DshApp/SaveLostgetinfo";
	/**
	 * 0 when the type text equals the first entry of R.array.swzlType, 1 for anything else.
	 */
	private int MarketType;

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// "done1" is the only message the submit thread sends.
			if (message.obj.equals("done1")) {
				// Success only when the reply is the JSON string "0", quotes included; any other
				// reply, null included, counts as a failure.
				if (msg != null && msg.equals("\"0\"")) {
					Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.woyao_swzl);
		sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		// A missing key reads as "hh", and only the exact value "true" counts as logged in.
		loginState = sp.getString("loginState", "hh");
		userID = sp.getString("id", "");
		userName = sp.getString("username", "");
		Mobile = sp.getString("Mobile", "");
		// This branch returns before the receiver is registered, which is why onDestroy checks
		// broadcastReceiver for null.
		if (!loginState.equals("true")) {
			startActivity(new Intent(this, DengLu.class));
			finish();
			Toast.makeText(this, "请先登录!", Toast.LENGTH_LONG).show();
			return;
		}
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				String action = i.getAction();
				// The picker sends "aaaa" before it starts uploading, so the dialog opened here
				// stays up until the success broadcast arrives.
				if (action.equals("aaaa")) {
					progressDialog = ProgressDialog.show(WY_SWZL.this, null, "正在上传...");
				}
				if (action.equals("ImagesSelectActivityUploadSuccess")) {
					// 多次选图时追加本次上传的地址
					picurl = (picurl == null || picurl.equals("") ? "" : picurl + ",") + i.getStringExtra("picurl");
					// The broadcast must carry local_pics; getStringArrayListExtra returns null
					// when the extra is absent, and addAll throws on null.
					local_pics.addAll(i.getStringArrayListExtra("local_pics"));
					showPics();
					// A success broadcast that arrives without an earlier "aaaa" leaves
					// progressDialog null.
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}
			}
		};
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("aaaa");// 准备上传
		iFilter.addAction("ImagesSelectActivityUploadSuccess");// 上传成功
		// From API 33 the receiver is registered as not exported, so only broadcasts from inside
		// this app reach it; older releases take no flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, iFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, iFilter);
		}
		setupView();
		addListener();
	}

	private void setupView() {
		et_type = (EditText) findViewById(R.id.woyao_swzl_type);
		et_project = (EditText) findViewById(R.id.woyao_swzl_project);
		et_adress = (EditText) findViewById(R.id.woyao_swzl_adress);
		et_linkman = (EditText) findViewById(R.id.woyao_swzl_linkman);
		et_tel = (EditText) findViewById(R.id.woyao_swzl_tel);
		et_description = (EditText) findViewById(R.id.woyao_swzl_description);
		btn_back = (ImageView) findViewById(R.id.woyao_swzl_back);
		btn_submit = (Button) findViewById(R.id.woyao_swzl_submit);
		btn_pic = (ImageButton) findViewById(R.id.woyao_swzl_pic);
		tv_pic_more = (TextView) findViewById(R.id.woyao_swzl_pic_more);
		iv_imgs = new ImageView[] { (ImageView) findViewById(R.id.woyao_swzl_img1),
				(ImageView) findViewById(R.id.woyao_swzl_img2) };
		tv_uploads = new TextView[] { (TextView) findViewById(R.id.woyao_swzl_upload1),
				(TextView) findViewById(R.id.woyao_swzl_upload2) };
		// Contact name and phone start with the stored login values and can still be edited.
		et_tel.setText(Mobile);
		et_linkman.setText(userName);
		String[] types = getResources().getStringArray(R.array.swzlType);
		// "sw" picks the first type and "zl" the second; any other value, or none, leaves the type
		// empty, so the user must choose one before submitting.
		String swORzl = getIntent().getStringExtra("swORzl");
		if ("sw".equals(swORzl)) {
			et_type.setText(types[0]);
		} else if ("zl".equals(swORzl)) {
			et_type.setText(types[1]);
		}
		showPics();
	}

	/** 前两张图片显示预览，其余只计数 */
	private void showPics() {
		// Only iv_imgs.length (two) previews exist: picture i shows in slot i, and slots past the
		// number picked are hidden.
		for (int i = 0; i < iv_imgs.length; i++) {
			if (i < local_pics.size()) {
				iv_imgs[i].setVisibility(View.VISIBLE);
				tv_uploads[i].setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("file://" + local_pics.get(i), iv_imgs[i]);
			} else {
				iv_imgs[i].setVisibility(View.GONE);
				tv_uploads[i].setVisibility(View.GONE);
			}
		}
		// With 5 pictures this reads "共5张图片"; with 2 or fewer it is empty.
		tv_pic_more.setText(local_pics.size() > iv_imgs.length ? "共" + local_pics.size() + "张图片" : "");
	}

	private void addListener() {
		et_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(SWZLTYPE_DIALOG);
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
				Intent intent = new Intent(WY_SWZL.this, ImagesSelectActivity.class);
				// Tells the picker how many pictures are already chosen.
				intent.putExtra("imgCount", local_pics.size());
				startActivity(intent);
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String TypeName = et_type.getText().toString();
				String Bcontent = et_description.getText().toString();
				// Worked out before the empty check, so an empty type yields 1 here, but that
				// value is never sent because the check returns first.
				MarketType = TypeName.equals(getResources().getStringArray(R.array.swzlType)[0]) ? 0 : 1;
				// The type and the description are the only required fields, checked in that
				// order; the title, address, contact and phone may be empty.
				if (TypeName.equals("")) {
					ToastUtil.show(WY_SWZL.this, "请选择类型");
					return;
				} else if (Bcontent.equals("")) {
					ToastUtil.show(WY_SWZL.this, "请填写内容");
					return;
				}
				final Map<Object, Object> map = new LinkedHashMap<Object, Object>();
				map.put("MarketType", MarketType + "");
				map.put("Mobile", et_tel.getText().toString());
				map.put("Title", et_project.getText().toString());
				map.put("Linkman", et_linkman.getText().toString());
				map.put("Description", Bcontent);
				map.put("Address", et_adress.getText().toString());
				map.put("MID", userID);
				map.put("UserName", userName);
				map.put("imglink", picurl);
				// The post runs off the main thread, where Android forbids network I/O, and
				// myHandler brings the result back to the UI.
				new Thread(new Runnable() {
					@Override
					public void run() {
						msg = WY_CSQG.postData(url_submit, new JSONObject(map));
						Message message = new Message();
						message.obj = "done1";
						myHandler.sendMessage(message);
					}
				}).start();
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id != SWZLTYPE_DIALOG) {
			return null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择类型");
		// The first entry is always preselected, whatever the field already holds.
		builder.setSingleChoiceItems(R.array.swzlType, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes the same array the dialog lists, so the field gets exactly the
				// chosen text.
				et_type.setText(getResources().getStringArray(R.array.swzlType)[which]);
				dialog.dismiss();
			}
		});
		return builder.create();
	}

	@Override
	protected void onDestroy() {
		// broadcastReceiver is null when onCreate left early for a logged-out user, and
		// unregistering a receiver that was never registered would throw.
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
		super.onDestroy();
	}
}
