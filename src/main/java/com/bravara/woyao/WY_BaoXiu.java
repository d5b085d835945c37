/*
 * Collects a repair request and sends it as one JSON POST. The area and project pickers
 * (AreaListActivity, ProjectListActivity) report back through broadcasts, which the
 * registerPickers receiver copies into fields. Up to two gallery images return through
 * onActivityResult into pics. submit validates and reads the form on the main thread, then a
 * worker thread adds the Base64 photos, calls postData, which leaves the reply in the static msg,
 * and messages myHandler so that runnable1 reads msg on the main thread. Nothing is set up unless
 * the stored loginState is "true".
 */
package com.bravara.woyao;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.denglu.DengLu;
import com.bravara.utils.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我要报修：区域（AreaListActivity）、维修项目（ProjectListActivity，同时带出维修部门）、详细地址、
 * 电话、内容和最多两张图片，提交后生成一张待受理的报修单
 */
public class WY_BaoXiu extends Activity {

	/**
	 * Request codes for pickImage. onActivityResult maps PIC_1 to pics[0] and iv_img1, and PIC_2
	 * to pics[1] and iv_img2.
	 */
	private static final int PIC_1 = 1;
	private static final int PIC_2 = 2;

	private ImageView iv_back;
	private TextView tv_area; // 报修区域
	private ImageView bt_address;
	private EditText et_adress; // 详细地址
	private TextView tv_project; // 维修项目
	private TextView tv_department; // 维修部门
	private TextView tv_chargeType; // 收费类型
	private EditText et_tel;
	private EditText et_description;
	private ImageView iv_img1;
	private ImageView iv_img2;
	private Button btn_submit;

	private SharedPreferences sp;
	private String loginState;
	private String userID;
	private String userName;
	private String Mobile;
	private BroadcastReceiver broadcastReceiver;

	// 两个选择界面广播回来的内容
	private String area_no_small = "";
	/**
	 * Starts empty so submit can test it before any project is picked; it is the only picker value
	 * submit requires, so area_no_small may still be empty when sent.
	 */
	private String project_no_small = "";
	private String Dept_Name = "";
	private String Dept_Serial = "";
	private String Person_Name = "";
	private String Person_Mobile = "";
	private String IsSF = "";

	/**
	 * One slot per image view. A null slot is skipped when photos are encoded, so picking only the
	 * second image sends a one-element array.
	 */
	private Bitmap[] pics = new Bitmap[2];
	private String url_submit;
	/**
	 * Reply buffer shared across threads: the worker clears it, postData sets it to the body of a
	 * 200 reply, and runnable1 reads it. Without a 200 reply it stays empty and counts as failure.
	 */
	private static String msg = "";

	/**
	 * Built while the activity is constructed on the main thread, so its messages and the posted
	 * runnable1 run there and may touch views.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj.equals("done1")) {
				myHandler.post(runnable1);
			}
		}
	};

	Runnable runnable1 = new Runnable() {
		@Override
		public void run() {
			// Quotes are stripped first, so both a JSON string reply of ok with its quotes and a
			// bare ok count as success. Anything else, the empty msg included, is failure.
			if (msg != null && msg.replace("\"", "").equals("ok")) {
				Toast.makeText(getApplicationContext(), "报修成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "报修失败", Toast.LENGTH_SHORT).show();
				// submit disabled the button; only failure enables it again, because success
				// closes the screen.
				btn_submit.setEnabled(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.woyao_baoxiu);
		sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		// A missing key falls back to "hh", which is not "true", so a device with no stored login
		// is sent to DengLu.
		loginState = sp.getString("loginState", "hh");
		userID = sp.getString("id", "");
		userName = sp.getString("UserName", "");
		Mobile = sp.getString("Mobile", "");
		url_submit = "http://repair.example/rspwcf/RspService/SaveRepair";
		if (loginState.equals("true")) {
			setupView();
			addListener();
			registerPickers();
		} else {
			// Views, listeners and the receiver are skipped on this path, which is why onDestroy
			// checks broadcastReceiver for null.
			Intent intent = new Intent(WY_BaoXiu.this, DengLu.class);
			startActivity(intent);
			this.finish();
			Toast.makeText(WY_BaoXiu.this, "请先登录!", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
	}

	private void setupView() {
		iv_back = (ImageView) findViewById(R.id.woyao_baoxiu_back);
		tv_area = (TextView) findViewById(R.id.woyao_baoxiu_arealist);
		bt_address = (ImageView) findViewById(R.id.bt_bx_address);
		et_adress = (EditText) findViewById(R.id.woyao_baoxiu_adress);
		tv_project = (TextView) findViewById(R.id.woyao_baoxiu_project);
		tv_department = (TextView) findViewById(R.id.woyao_baoxiu_department);
		tv_chargeType = (TextView) findViewById(R.id.woyao_baoxiu_chargeType);
		et_tel = (EditText) findViewById(R.id.woyao_baoxiu_tel);
		et_description = (EditText) findViewById(R.id.woyao_baoxiu_description);
		iv_img1 = (ImageView) findViewById(R.id.woyao_baoxiu_img1);
		iv_img2 = (ImageView) findViewById(R.id.woyao_baoxiu_img2);
		btn_submit = (Button) findViewById(R.id.woyao_baoxiu_submit);
		et_tel.setText(Mobile);
	}

	/**
	 * 区域、项目选择界面用广播把结果传回来
	 */
	private void registerPickers() {
		// Each broadcast carries one action, so at most one branch runs. PROJECT_ACTION also fills
		// the department, contact person and charge flag that submit sends.
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				String action = i.getAction();
				if (action.equals("AREA_ACTION")) {
					tv_area.setText(i.getStringExtra("area_name"));
					area_no_small = i.getStringExtra("area_no_small");
				}
				if (action.equals("PROJECT_ACTION")) {
					tv_project.setText(i.getStringExtra("project_name"));
					project_no_small = i.getStringExtra("project_no_small");
					Dept_Name = i.getStringExtra("Dept_Name");
					Dept_Serial = i.getStringExtra("Dept_Serial");
					Person_Name = i.getStringExtra("Person_Name");
					Person_Mobile = i.getStringExtra("Person_Mobile");
					IsSF = i.getStringExtra("IsSF");
					tv_department.setText(Dept_Name);
					String[] sflx = getResources().getStringArray(R.array.wxfw_sflxType);
					// An IsSF of "1" shows entry 1 of wxfw_sflxType; any other value, null
					// included, shows entry 0. The shown text is what submit sends as SfType.
					tv_chargeType.setText("1".equals(IsSF) ? sflx[1] : sflx[0]);
				}
			}
		};
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("AREA_ACTION");
		iFilter.addAction("PROJECT_ACTION");
		// From API 33 the receiver is registered as not exported, so broadcasts from other apps
		// are not delivered to it; older versions use the two-argument call.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(broadcastReceiver, iFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, iFilter);
		}
	}

	private void addListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Both the area text and the address button open the area picker. Its choice arrives
		// through the receiver, not through onActivityResult.
		View.OnClickListener areaListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WY_BaoXiu.this, AreaListActivity.class));
			}
		};
		tv_area.setOnClickListener(areaListener);
		bt_address.setOnClickListener(areaListener);
		tv_project.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WY_BaoXiu.this, ProjectListActivity.class));
			}
		});
		iv_img1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickImage(PIC_1);
			}
		});
		iv_img2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickImage(PIC_2);
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void pickImage(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty pick returns here and keeps whatever image the slot already held.
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Bitmap bitmap = loadBitmap(data.getData());
		if (bitmap == null) {
			ToastUtil.show(this, "图片读取失败");
			return;
		}
		if (requestCode == PIC_1) {
			pics[0] = bitmap;
			iv_img1.setImageBitmap(bitmap);
		} else if (requestCode == PIC_2) {
			pics[1] = bitmap;
			iv_img2.setImageBitmap(bitmap);
		}
	}

	/** 读出所选图片，长边缩到 800 像素以内 */
	private Bitmap loadBitmap(Uri uri) {
		try {
			InputStream is = getContentResolver().openInputStream(uri);
			Bitmap bm = BitmapFactory.decodeStream(is);
			is.close();
			if (bm == null) {
				return null;
			}
			// Scales both sides by 800/max in integer maths, keeping the aspect ratio: a 3000x2000
			// image becomes 800x533, while an 800x600 image is kept as decoded.
			int max = Math.max(bm.getWidth(), bm.getHeight());
			if (max > 800) {
				bm = Bitmap.createScaledBitmap(bm, bm.getWidth() * 800 / max, bm.getHeight() * 800 / max, true);
			}
			return bm;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private void submit() {
		final String Bcontent = et_description.getText().toString().trim();
		// The project is checked before the content. The content is trimmed, so whitespace alone
		// counts as empty. Area, address and phone are sent unchecked.
		if (project_no_small.equals("")) {
			ToastUtil.show(WY_BaoXiu.this, "请选择维修项目");
			return;
		} else if (Bcontent.equals("")) {
			ToastUtil.show(WY_BaoXiu.this, "请填写报修内容");
			return;
		}
		// Final so the worker thread can add Photos after the text fields have been read on the
		// main thread.
		final Map<Object, Object> map = new LinkedHashMap<Object, Object>();
		map.put("BuserID", userID);
		map.put("BuserName", userName);
		map.put("Area_Name", tv_area.getText().toString());
		map.put("Area_Serial", area_no_small);
		map.put("Baddress", et_adress.getText().toString());
		map.put("Mobile", et_tel.getText().toString());
		map.put("Project_Name", tv_project.getText().toString());
		map.put("Project_Serial", project_no_small);
		map.put("AcceptDept", Dept_Serial);
		map.put("AcceptDeptName", Dept_Name);
		map.put("AcceptPersonName", Person_Name);
		map.put("AcceptPersonMobile", Person_Mobile);
		map.put("IsSF", IsSF);
		map.put("SfType", tv_chargeType.getText().toString());
		map.put("Bcontent", Bcontent);
		// Disabled before the thread starts, so a second tap cannot send the same report twice.
		btn_submit.setEnabled(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Cleared on each attempt so a reply left from an earlier submit is not read as
				// this one's result.
				msg = "";
				JSONArray photos = new JSONArray();
				for (Bitmap pic : pics) {
					if (pic != null) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						// Each image is sent as JPEG at quality 80, Base64 without line breaks, in
						// slot order.
						pic.compress(Bitmap.CompressFormat.JPEG, 80, out);
						photos.put(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
					}
				}
				map.put("Photos", photos);
				JSONObject jsonObject = new JSONObject(map);
				// The returned body is ignored; runnable1 decides from msg, which postData wrote.
				postData(url_submit, jsonObject);
				Message message = new Message();
				message.obj = "done1";
				myHandler.sendMessage(message);
			}
		}).start();
	}

	/*
	 * Json的字符串 发送
	 */
	public static String postData(String posturl, JSONObject jsonObject) {
		// Posts the JSON as a UTF-8 body and returns the reply text only for status 200. Other
		// statuses and protocol or IO errors return null and leave msg unchanged.
		String strResult = null;
		try {
			HttpParams parms = new BasicHttpParams();
			parms.setParameter("charset", "UTF-8");
			DefaultHttpClient httpclient = new DefaultHttpClient(parms);
			HttpPost httppost = new HttpPost(posturl);
			httppost.addHeader("Content-Type", "application/json;charset=utf-8");
			StringEntity s = new StringEntity(jsonObject.toString(), "UTF-8");
			s.setContentType("application/json");
			httppost.setEntity(s);
			HttpResponse httpResponse = httpclient.execute(httppost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				msg = strResult;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strResult;
	}
}
