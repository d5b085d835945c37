/*
 * Collects a typed pause reason for one record and posts it to a fixed server endpoint as JSON.
 * onCreate binds the views, reads the stored user name and the record's InfoID from the launching
 * intent, and attaches the listeners. Typing shows the submit button once the field is non-empty
 * and hides it when cleared. Tapping submit sends the request only if the reason has at least
 * three characters. A reply body reading ok, once quotes are stripped, shows a success toast and
 * closes the screen; any other reply or a failure only shows a toast.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
 * 暂停详情界面，提交暂停原因
 */

public class WXFW_Accept_Detail_ZT extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {

	private ImageView iv_back;
	private TextView iv_ok;
	private ListView lv_reasons;
	private EditText et_reason;
	private String url_submit;
	/**
	 * Set in initArgs from the InfoID extra of the launching intent and sent as the InfoID field
	 * of the request body.
	 */
	private String InfoID;
	private SharedPreferences sp;
	/**
	 * Read from the passwordFile preferences; it is an empty string when no UserName was stored.
	 */
	private String UserName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 无title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// super.onCreate and setContentView come after requestWindowFeature because a window
		// feature has to be requested before any content is added.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_wxfw_accept_detail_zt);

		// Views must be found before addListener attaches handlers to them; initArgs only fills
		// fields that submit reads later.
		initView();
		initArgs();
		addListener();
	}
	
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.pingtai_wxfw_accept_detail_zt_back);
		iv_ok = (TextView) findViewById(R.id.pingtai_wxfw_accept_detail_zt_ok);
		et_reason = (EditText) findViewById(R.id.pingtai_wxfw_accept_detail_zt_reason);
	}
	
	private void initArgs() {
		sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		UserName = sp.getString("UserName", "");
		Intent intent = getIntent();
		InfoID = intent.getStringExtra("InfoID");
		url_submit = "http://repair-service.example/rspwcf/RspService/sl";
	}
	
	private void addListener() {
		iv_back.setOnClickListener(this);
		iv_ok.setOnClickListener(this);
		et_reason.addTextChangedListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String temp = ((String)((HashMap<String, Object>)lv_reasons.getAdapter().getItem(position)).get("BReson")).toString();
		et_reason.setText(temp);
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches by view id, since this one listener serves both the back and the submit view.
		switch (v.getId()) {
		// 返回
		case R.id.pingtai_wxfw_accept_detail_zt_back:
			finish();
			break;
		// 提交理由
		case R.id.pingtai_wxfw_accept_detail_zt_ok:
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交暂停理由
	 */
	private void submit() {
		String reason = et_reason.getText().toString();
		// The length counts UTF-16 chars, so a 2-character reason only shows a toast and sends
		// nothing, while a 3-character reason is posted.
		if(reason.length() >= 3) {
			submit_act(reason);
		} else {
			ToastUtil.show(this, "暂停原因不少于3个字符");
		}
	}

	/**
	 * 网络提交暂停
	 * 
	 * @param reason 暂停原因
	 */
	private void submit_act(String reason) {
		// The only checked exception here comes from building the StringEntity.
		try {
			AsyncHttpClient clientTemp = new AsyncHttpClient();

			clientTemp.addHeader("Accept", "application/json");
			clientTemp.addHeader("Content-type", "application/json");
			// The body is a flat JSON object of four strings; sltype is fixed, so every request
			// from this screen is a pause request.
			Map<String, String> map = new HashMap<String, String>();
			map.put("InfoID", InfoID);
			map.put("UserName", UserName);
			map.put("ztyy", reason);
			map.put("sltype", "暂停");
			JSONObject jsonObject = new JSONObject(map);
			// Encoding the body as UTF-8, matching the declared charset, keeps non-ASCII reason
			// text intact.
			HttpEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
			String type = "application/json;charset=utf-8";
			clientTemp.post(WXFW_Accept_Detail_ZT.this,
					url_submit, entity,
					type, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode,
								Header[] arg1, byte[] arg2) {
							if (statusCode == 200) {
								// The body is decoded with the platform default charset and all
								// quotes are removed, so a JSON string reply "ok" compares equal
								// to ok.
								String result = new String(arg2).replace("\"", "");
								if(result.equals("ok")) {
									ToastUtil.show(WXFW_Accept_Detail_ZT.this, "暂停成功");
									finish();
								} else {
									ToastUtil.show(WXFW_Accept_Detail_ZT.this, "暂停失败，请查看原因");
								}
							} else {
								ToastUtil.show(WXFW_Accept_Detail_ZT.this, "暂停失败，请查看原因");
							}
						}
						
						@Override
						public void onFailure(int statusCode,
								Header[] arg1, byte[] arg2, Throwable arg3) {
							// In this library, connection errors and non-2xx responses arrive here
							// rather than in onSuccess.
							ToastUtil.show(WXFW_Accept_Detail_ZT.this, "暂停失败，请查看异常");
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void afterTextChanged(Editable text) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any character makes the submit button visible and an empty field hides it; the button's
		// visibility before the first edit comes from the layout.
		if (!s.toString().equals("")) {
			iv_ok.setVisibility(View.VISIBLE);
		} else {
			iv_ok.setVisibility(View.GONE);
		}
	}
}
