/*
 * Transfers a repair record to another department. The department is chosen in
 * WXFW_Accept_Detail_ZD_Select, started for a result, and its reply fills the four Dept fields,
 * while the reason box shows the OK button only while it holds text. OK checks that the reason has
 * at least three characters, then posts one JSON object with the record, user, reason and
 * department through AsyncHttpClient. The page closes only when the reply reads ok.
 */
package com.bravara.main.pingtai.wxfw.wxsl;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 转单
 */
public class WXFW_Accept_Detail_ZD extends Activity implements View.OnClickListener, TextWatcher {

	private ImageView iv_back;
	private TextView iv_ok; // 标题栏确定按钮

	private EditText et_reason; // 转单原因
	private TextView tv_select; // 所要转入的部门

	private SharedPreferences sp;
	private String InfoID; // 报修记录编号
	private String UserName; // 用户名

	private String url_submit; // 转单请求地址

	/**
	 * These four stay null until a department comes back from the selection screen, and keep the
	 * last choice when a later selection is cancelled.
	 */
	private String Dept_Name; // 部门名称
	private String Dept_Person; // 部门联系人
	private String Dept_Serial; // 部门编号
	private String Person_Mobile; // 部门联系电话

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_wxfw_accept_detail_zd);

		// initView must run before addListener, which attaches listeners to the views it looks up.
		initView();
		initArgs();
		addListener();

	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.pingtai_wxfw_accept_detail_zd_back);
		iv_ok = (TextView) findViewById(R.id.pingtai_wxfw_accept_detail_zd_ok);
		et_reason = (EditText) findViewById(R.id.pingtai_wxfw_accept_detail_zd_reason);
		tv_select = (TextView) findViewById(R.id.pingtai_wxfw_accept_detail_zd_select);

	}

	private void initArgs() {
		sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		UserName = sp.getString("UserName", "");

		InfoID = getIntent().getStringExtra("InfoID"); // 接收activity的传递的报修编号

		url_submit = "http://service.example/rspwcf/RspService/sl";
	}

	private void addListener() {
		iv_back.setOnClickListener(this);
		iv_ok.setOnClickListener(this);
		et_reason.addTextChangedListener(this);
		tv_select.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// One handler serves the three clickable views, told apart by their ids.
		switch (v.getId()) {
		case R.id.pingtai_wxfw_accept_detail_zd_back:
			this.finish();
			break;
		case R.id.pingtai_wxfw_accept_detail_zd_ok:
			submit();
			break;
		case R.id.pingtai_wxfw_accept_detail_zd_select:

			Intent intent = new Intent();
			intent.setClass(this, WXFW_Accept_Detail_ZD_Select.class);
			// Request code 1 is passed, but onActivityResult checks only the result code.
			startActivityForResult(intent, 1);
			break;

		default:
			break;
		}
	}

	// 接收从查询部门界面返回的信息
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The selection screen must return result code 1 with a Bundle under select_result; any
		// other code, such as a cancelled return, leaves the previous department in place.
		if (resultCode == 1) { // resultCode为回传的标记
			Bundle bundle = data.getBundleExtra("select_result"); // 取出Bundle
			Dept_Name = bundle.getString("Dept_Name");
			Dept_Person = bundle.getString("Dept_Person");
			Dept_Serial = bundle.getString("Dept_Serial");
			Person_Mobile = bundle.getString("Person_Mobile");
			tv_select.setText(Dept_Name + "-" + Dept_Person); // 将转单部门信息显示到TextView上

		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every edit, so deleting all text hides the OK button again; a reason of only
		// spaces still shows it.
		if (!s.toString().equals("")) {
			iv_ok.setVisibility(View.VISIBLE); // 显示确定按钮，进行提交
		} else {
			iv_ok.setVisibility(View.GONE);
		}

	}

	private void submit() {
		// 检测提交数据
		String reason = et_reason.getText().toString(); // 转单原因

		// length counts characters, so "ab" shows the toast while "abc" is sent.
		if (reason.length() >= 3) {
			submit_act(reason);
		} else {
			ToastUtil.show(this, "转单原因不少于3个字符");
		}

	}

	/**
	 * The only checked exception in the try comes from the StringEntity constructor; network
	 * failures arrive in onFailure instead.
	 */
	private void submit_act(String reason) {
		try {
			// 定制http流
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Accept", "application/json");
			client.addHeader("Content-type", "application/json");

			Map<String, String> map = new HashMap<String, String>();
			map.put("InfoID", InfoID);
			map.put("UserName", UserName);
			map.put("zdyy", reason); // 转单原因
			map.put("sltype", "转单"); // 业务类型
			// The department fields stay null until a department is chosen; JSONObject(Map) sends
			// them as JSON null then, and the server refuses a transfer without a department.
			map.put("Person_Mobile", Person_Mobile); // 办理人员联系电话
			map.put("Dept_Name", Dept_Name); // 办理部门名称
			map.put("Dept_Person", Dept_Person); // 办理人
			map.put("Dept_Serial", Dept_Serial); // 部门代码

			JSONObject jsonObject = new JSONObject(map);
			HttpEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
			String contentType = "application/json;charset=utf-8";
			// The handler is created on the main thread, so its callbacks run there and may show
			// toasts and finish the activity.
			client.post(this, url_submit, entity, contentType, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					if (statusCode == 200) {
						// All double quotes are removed before comparing, so both a JSON string
						// reply "ok" and a bare ok count as success.
						String result = new String(responseBody).replace("\"", "");
						if (result.equals("ok")) {
							ToastUtil.show(WXFW_Accept_Detail_ZD.this, "转单成功");
							WXFW_Accept_Detail_ZD.this.finish();
						} else {
							ToastUtil.show(WXFW_Accept_Detail_ZD.this, "转单失败，请查看原因");
						}

					} else {
						// Reached for a 2xx status other than 200, which the library also passes
						// to onSuccess.
						ToastUtil.show(WXFW_Accept_Detail_ZD.this, "转单失败，请查看原因");
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// Called for failed connections and error statuses; the page stays open so the
					// user can submit again.
					ToastUtil.show(WXFW_Accept_Detail_ZD.this, "转单失败，请查看异常");
				}

			});

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
