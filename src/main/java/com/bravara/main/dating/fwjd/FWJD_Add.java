/*
 * Collects a service-supervision post and sends it as one JSON request. onCreate first checks the
 * login flag; without it, the screen opens login and closes. Otherwise it pre-fills the phone and
 * registers a receiver for the project picker's PROJECT_ACTION broadcast, which fills the project,
 * small-item number and department. Each image slot opens a picker whose request code is the slot
 * index, and onActivityResult stores the decoded bitmap in that slot. submit maps the type label
 * to its key, validates, encodes the pictures and posts; only an ok reply closes the screen.
 */
package com.bravara.main.dating.fwjd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.denglu.DengLu;
import com.bravara.main.fwzn.YDHQ_FWZN;
import com.bravara.utils.ToastUtil;
import com.bravara.woyao.SSPProjectListActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我要发帖（服务监督）：类型、标题、服务项目（SSPProjectListActivity 广播 PROJECT_ACTION 带回项目和受理部门）、
 * 电话、内容、最多两张图片
 */
public class FWJD_Add extends Activity implements OnClickListener {

	/**
	 * The two arrays are parallel: the label at index i is sent as the key at index i. For
	 * example, 建议 at index 1 is sent as 02.
	 */
	private String[] strs_fwlx = new String[] { "投诉", "建议", "咨询", "表扬" };
	private String[] strs_fwlx_key = new String[] { "01", "02", "03", "04" };

	private ImageView iv_back, iv_help, iv_img1, iv_img2;
	private TextView tv_type, tv_project, tv_department;
	private EditText et_title, et_tel, et_description;
	private Button btn_submit;
	private ProgressDialog progressDialog;

	/**
	 * Both come from the login preferences and are sent as BuserID and BuserName.
	 */
	private String MID, UserName;
	/**
	 * Set only by the PROJECT_ACTION broadcast. It stays empty if no project was picked, and is
	 * sent as SID either way.
	 */
	private String project_no_small = "";
	/**
	 * Slot 0 belongs to iv_img1 and slot 1 to iv_img2. An empty slot is null and is skipped on
	 * submit.
	 */
	private Bitmap[] pics = new Bitmap[2];
	private BroadcastReceiver broadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.woyao_fwjd);
		SharedPreferences sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		// Any value other than the string true, including a missing key, counts as logged out.
		if (!sp.getString("loginState", "").equals("true")) {
			startActivity(new Intent(this, DengLu.class));
			finish();
			Toast.makeText(this, "请先登录!", Toast.LENGTH_LONG).show();
			// Returning here leaves broadcastReceiver null, which is why onDestroy checks it
			// before unregistering.
			return;
		}
		MID = sp.getString("MID", "");
		UserName = sp.getString("UserName", "");
		setupView();
		// 列表筛选的类型只在是真实类型时带入，否则保留提示
		if (!typeKey(getIntent().getStringExtra("fwjdType")).equals("")) {
			tv_type.setText(getIntent().getStringExtra("fwjdType"));
		}
		// The saved phone number is only a default; the user can edit it before submitting.
		et_tel.setText(sp.getString("Mobile", ""));
		// 服务项目选择页选好小项后广播项目名、小项编号和受理部门
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				// Each broadcast overwrites all three values, so picking again replaces the
				// earlier project.
				tv_project.setText(i.getStringExtra("project_name"));
				project_no_small = i.getStringExtra("project_no_small");
				tv_department.setText(i.getStringExtra("Dept_Name"));
			}
		};
		IntentFilter filter = new IntentFilter("PROJECT_ACTION");
		// From API 33, a receiver registered in code must declare whether other apps may reach it.
		// RECEIVER_NOT_EXPORTED keeps their broadcasts out.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
		super.onDestroy();
	}

	private void setupView() {
		iv_back = (ImageView) findViewById(R.id.woyao_fwjd_back);
		iv_help = (ImageView) findViewById(R.id.iv_wyfwjd_help);
		tv_type = (TextView) findViewById(R.id.woyao_fwjd_type);
		et_title = (EditText) findViewById(R.id.woyao_fwjd_title);
		tv_project = (TextView) findViewById(R.id.woyao_fwjd_project);
		tv_department = (TextView) findViewById(R.id.woyao_fwjd_department);
		et_tel = (EditText) findViewById(R.id.woyao_fwjd_tel);
		et_description = (EditText) findViewById(R.id.woyao_fwjd_description);
		iv_img1 = (ImageView) findViewById(R.id.woyao_fwjd_img1);
		iv_img2 = (ImageView) findViewById(R.id.woyao_fwjd_img2);
		btn_submit = (Button) findViewById(R.id.woyao_fwjd_submit);
		iv_back.setOnClickListener(this);
		iv_help.setOnClickListener(this);
		tv_type.setOnClickListener(this);
		tv_project.setOnClickListener(this);
		iv_img1.setOnClickListener(this);
		iv_img2.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.woyao_fwjd_back:
			finish();
			break;
		// The help screen is opened with lx set to ssp.
		case R.id.iv_wyfwjd_help:// 办事指南
			Intent help = new Intent(this, YDHQ_FWZN.class);
			help.putExtra("lx", "ssp");
			startActivity(help);
			break;
		case R.id.woyao_fwjd_type:
			new AlertDialog.Builder(this).setTitle("服务类型")
					.setItems(strs_fwlx, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							tv_type.setText(strs_fwlx[which]);
						}
					}).show();
			break;
		case R.id.woyao_fwjd_project:
			// The picker answers by broadcast, not by activity result, so the receiver registered
			// in onCreate must still be alive when it replies.
			startActivity(new Intent(this, SSPProjectListActivity.class));
			break;
		case R.id.woyao_fwjd_img1:
			pickImage(0);
			break;
		case R.id.woyao_fwjd_img2:
			pickImage(1);
			break;
		case R.id.woyao_fwjd_submit:
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * The slot index doubles as the request code, so onActivityResult knows which slot to fill
	 * without extra state.
	 */
	private void pickImage(int index) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, index);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, or one that returns no URI, leaves the slot as it was.
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at a quarter of the width and height, one sixteenth of the pixels. For
			// example, a 4000×3000 photo becomes about 1000×750, which keeps memory and upload
			// size down.
			options.inSampleSize = 4;
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			// A stream the decoder cannot read gives null and leaves the slot unchanged. Any
			// exception while opening or decoding is only logged.
			if (bitmap != null) {
				pics[requestCode] = bitmap;
				(requestCode == 0 ? iv_img1 : iv_img2).setImageBitmap(bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Linear search over the labels. null or an unmatched label returns an empty string, which
	 * submit treats as no type chosen.
	 */
	private String typeKey(String label) {
		for (int i = 0; i < strs_fwlx.length; i++) {
			if (strs_fwlx[i].equals(label)) {
				return strs_fwlx_key[i];
			}
		}
		return "";
	}

	private void submit() {
		// The type is read back from the shown label, so the initial hint text maps to an empty
		// key and fails the first check.
		String type = typeKey(tv_type.getText().toString());
		String title = et_title.getText().toString().trim();
		String content = et_description.getText().toString().trim();
		if (type.equals("")) {
			ToastUtil.show(this, "请选择服务类型");
			return;
		}
		// Title and content are trimmed first, so whitespace-only input is rejected. Phone,
		// project and department are not checked.
		if (title.equals("") || content.equals("")) {
			ToastUtil.show(this, "标题和内容不能为空");
			return;
		}
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("TypeNo", type);
			map.put("Title", title);
			map.put("Bcontent", content);
			map.put("BuserID", MID);
			map.put("BuserName", UserName);
			map.put("Mobile", et_tel.getText().toString());
			map.put("Project_Name", tv_project.getText().toString());
			map.put("SID", project_no_small);
			map.put("AcceptDeptName", tv_department.getText().toString());
			List<String> images = new ArrayList<String>();
			// Pictures go out in slot order, skipping empty slots. For example, only slot 1 filled
			// gives a one-element array. Each is re-encoded as an 80-quality JPEG and Base64
			// without line breaks, so it fits in a single JSON string.
			for (Bitmap bitmap : pics) {
				if (bitmap != null) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
					images.add(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
				}
			}
			map.put("pics", new JSONArray(images));
			// The map becomes the JSON body, with pics as a nested array of strings.
			JSONObject jsonObject = new JSONObject(map);
			// The indeterminate dialog stays up until one of the two callbacks dismisses it.
			progressDialog = ProgressDialog.show(this, "请稍等...", "提交中...", true);
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(this, "http://service.example/sspwcf/SspService/savebaseinfo",
					new StringEntity(jsonObject.toString(), "UTF-8"),
					"application/json;charset=utf-8", new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							progressDialog.dismiss();
							// Double quotes are stripped first, so both ok and the JSON string
							// "ok" count as success. Any other reply keeps the form open for
							// another try.
							if (new String(responseBody).replace("\"", "").equals("ok")) {
								ToastUtil.show(FWJD_Add.this, "发帖成功");
								finish();
							} else {
								ToastUtil.show(FWJD_Add.this, "发帖失败！");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							progressDialog.dismiss();
							ToastUtil.show(FWJD_Add.this, "发帖失败！");
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
