/*
 * A screen where the user types a reason and submits it to close (关闭) a work order. onCreate finds
 * the views, reads the stored user name and the InfoID intent extra, and attaches the click and
 * text listeners. No reason list is fetched. The OK button is visible only while the field has
 * text, and OK requires at least three characters. It then posts a JSON body with gbyy and sltype
 * set to 关闭, and finishes the screen when the server replies "ok".
 */
package com.bravara.main.pingtai.wxfw.wxsl;

import android.app.Activity;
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

//报修受理工单--关闭
public class WXFW_Accept_Detail_GB extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {
	private SharedPreferences sp;
	private String url_submit;
	private String InfoID;
	private String UserName;

	private ImageView iv_back;
	private TextView iv_ok;
	private EditText et_reason;
	private ListView lv_reasons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_wxfw_accept_detail_gb);
		initView();
		initArgs();
		// The screen starts idle and does no network work until OK is tapped.
		addListener();
	}

	/**
	 * 找控件
	 */
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.pingtai_wxfw_accept_detail_gb_back);
		iv_ok = (TextView) findViewById(R.id.pingtai_wxfw_accept_detail_gb_ok);
		et_reason = (EditText) findViewById(R.id.pingtai_wxfw_accept_detail_gb_reason);
	}

	/**
	 * 基础数据
	 */
	private void initArgs() {
		//获取数据
		sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		// An empty string is sent as UserName when none is stored.
		UserName = sp.getString("UserName", "");
		//上个页面传递来的
		InfoID=getIntent().getStringExtra("InfoID");
		
		// The same endpoint as rejection. The sltype field selects the action on the server.
		url_submit="http://repair.example/rspwcf/RspService/sl";
	}

	/**
	 * 设置监听
	 */
	private void addListener() {
		iv_back.setOnClickListener(this);
		iv_ok.setOnClickListener(this);
		// Only click and text listeners are attached here. The item-click handler below is not
		// registered in this method.
		et_reason.addTextChangedListener(this);
	}

	/**
	 * 原因列表item点击事件
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		HashMap<String, String> reasonmap = (HashMap<String, String>) lv_reasons.getAdapter().getItem(arg2);
		String item = reasonmap.get("BReson").toString();
		et_reason.setText(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pingtai_wxfw_accept_detail_gb_back:
			finish();
			break;
		case R.id.pingtai_wxfw_accept_detail_gb_ok:
			submit();
			break;
		}
	}
	
	/**
	 * 提交数据
	 */
	private void submit(){
		String reason=et_reason.getText().toString();
		// For example, "abc" is submitted and "ab" only shows the toast. Spaces count toward the
		// length.
		if(reason.length()<3)
			ToastUtil.show(WXFW_Accept_Detail_GB.this, "关闭原因不少于3个字符");
		else
			submit_act(reason);
	}
	
	private void submit_act(String reason){
		try {
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Accept", "application/json");
			client.addHeader("Content-type", "application/json");
			
			// The body keys are InfoID, UserName, gbyy (the reason) and sltype.
			Map<String,String> map=new HashMap<>();
			map.put("InfoID", InfoID);
			map.put("UserName", UserName);
			map.put("gbyy", reason);
			map.put("sltype", "关闭");
			
			JSONObject jsonObject = new JSONObject(map);
			
			// The checked UnsupportedEncodingException from the UTF-8 constructor is caught at the
			// end and only printed.
			HttpEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");  
			String contentType = "application/json;charset=utf-8";  
			
			client.post(WXFW_Accept_Detail_GB.this, url_submit, entity, contentType, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// Any 2xx status other than 200 falls through to the failure toast.
					if(statusCode==200){
						// Strips the quotes from a JSON string reply, so "\"ok\"" matches ok. Only
						// an exact ok finishes the screen.
						String result=new String(responseBody).replace("\"", "");
						if (result.equals("ok")) {
							ToastUtil.show(WXFW_Accept_Detail_GB.this, "关闭成功");
							finish();
						}else
							ToastUtil.show(WXFW_Accept_Detail_GB.this, "关闭失败，请查看原因");
					}else
						ToastUtil.show(WXFW_Accept_Detail_GB.this, "关闭失败，请查看原因");
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// Covers network errors and non-2xx statuses. The screen stays open so the
					// user can retry.
					ToastUtil.show(WXFW_Accept_Detail_GB.this, "关闭失败，请查看异常");
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		
	}

	@Override
	public void onTextChanged(CharSequence reason, int arg1, int arg2, int arg3) {
		// The button returns as soon as any character is typed and hides again when the field is
		// cleared.
		if(!reason.toString().equals(""))
			iv_ok.setVisibility(View.VISIBLE);
		else
			iv_ok.setVisibility(View.GONE);
	}
}
