/*
 * A screen where the user picks or types a reason and submits it to reject (驳回) a work order.
 * onCreate finds the views, reads the stored user name and the InfoID intent extra, attaches
 * listeners, and then fetches the reason list. The fetched JSON is parsed into maps and shown
 * through the inner MyAdapter. Tapping a row copies its BReson value into the edit field. Typing
 * shows or hides the OK button. OK checks that the reason has at least three characters, then
 * posts a JSON body, and the screen closes when the reply is "ok".
 */
package com.bravara.main.pingtai.wxfw.wxsl;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.utils.ParseUtil;
import com.bravara.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

//报修受理工单--驳回
public class WXFW_Accept_Detail_BH extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {
	private SharedPreferences sp;
	private String url_getReasons,url_submit;
	private String InfoID;
	private String UserName;

	private ImageView iv_back;
	private TextView iv_ok;
	private TextView tv_title;
	private EditText et_reason;
	private ListView lv_reasons;
	/**
	 * Replaced as a whole on a successful fetch. MyAdapter reads this field on every call, so it
	 * always sees the current list.
	 */
	private List<Map<String, String>> reasons = new ArrayList<Map<String, String>>();
	private MyAdapter myAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_wxfw_accept_detail_bh);
		// initView must run before addListener, which attaches listeners to the views it finds.
		// initArgs must run before getNetData, because it sets the URL that the fetch uses.
		initView();
		initArgs();
		addListener();
		getNetData();
	}

	/**
	 * 找控件
	 */
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.pingtai_wxfw_accept_detail_bh_back);
		iv_ok = (TextView) findViewById(R.id.pingtai_wxfw_accept_detail_bh_ok);
		tv_title=(TextView)findViewById(R.id.pingtai_wxfw_accept_detail_bh_title);
		et_reason = (EditText) findViewById(R.id.pingtai_wxfw_accept_detail_bh_reason);
		lv_reasons = (ListView) findViewById(R.id.pingtai_wxfw_accept_detail_bh_lv);
		if("http://repair.example".equals("http://campus.example"))
			tv_title.setText("另转");
	}

	/**
	 * 基础数据
	 */
	private void initArgs() {
		//获取数据
		sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		// Falls back to an empty user name when none is stored.
		UserName = sp.getString("UserName", "");
		//上个页面传递来的
		InfoID=getIntent().getStringExtra("InfoID");
		
		url_getReasons="http://repair.example/rspwcf/RspService/getRepair_RejectList";//获取reasons的url
		url_submit="http://repair.example/rspwcf/RspService/sl";
	}

	/**
	 * 设置监听
	 */
	private void addListener() {
		iv_back.setOnClickListener(this);
		iv_ok.setOnClickListener(this);
		lv_reasons.setOnItemClickListener(this);
		et_reason.addTextChangedListener(this);
	}

	/**
	 * 联网开始拿数据
	 */
	private void getNetData() {
		AsyncHttpClient client = new AsyncHttpClient();

		client.get(url_getReasons, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				System.out.println("驳回原因列表："+result);
				try {
					// If parsing throws, reasons keeps its old contents and no adapter is set, so
					// the list stays blank with no toast. Only onFailure tells the user about a
					// failed fetch.
					reasons = ParseUtil.parseJsonstrToList(result, null);
					myAdapter = new MyAdapter();
					lv_reasons.setAdapter(myAdapter);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtil.show(WXFW_Accept_Detail_BH.this, "获取驳回列表失败");
			}
		});

	}
	/**
	 * 原因列表item点击事件
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Reads the map that MyAdapter.getItem returns, so the cast needs each parsed row to be a
		// HashMap. Setting the text then fires onTextChanged, which shows the OK button.
		HashMap<String, String> reasonmap = (HashMap<String, String>) lv_reasons.getAdapter().getItem(arg2);
		String item = reasonmap.get("BReson").toString();
		et_reason.setText(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pingtai_wxfw_accept_detail_bh_back:
			finish();
			break;
		case R.id.pingtai_wxfw_accept_detail_bh_ok:
			submit();
			break;
		}
	}
	
	/**
	 * 提交数据
	 */
	private void submit(){
		String reason=et_reason.getText().toString();
		// length counts UTF-16 characters, spaces included. For example, "ab" shows the toast and
		// "ab " is submitted.
		if(reason.length()<3)
			ToastUtil.show(WXFW_Accept_Detail_BH.this, "驳回原因不少于3个字符");
		else
			submit_act(reason);
	}
	
	private void submit_act(String reason){
		try {
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Accept", "application/json");
			client.addHeader("Content-type", "application/json");
			
			// The body becomes a JSON object with the InfoID, UserName, bhyy (the reason) and
			// sltype keys. The server endpoint is shared with the close screen and tells the two
			// actions apart by sltype.
			Map<String,String> map=new HashMap<>();
			map.put("InfoID", InfoID);
			map.put("UserName", UserName);
			map.put("bhyy", reason);
			map.put("sltype", "驳回");
			
			JSONObject jsonObject = new JSONObject(map);
			
			// The UTF-8 StringEntity constructor declares UnsupportedEncodingException, which is
			// caught below and only printed.
			HttpEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");  
			String contentType = "application/json;charset=utf-8";  
			
			client.post(WXFW_Accept_Detail_BH.this, url_submit, entity, contentType, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// The handler routes every 2xx status to onSuccess, so a status such as 204
					// still lands in the failure toast below.
					if(statusCode==200){
						// The server replies with a JSON string. For example, "\"ok\"" becomes ok
						// once the quotes are removed, and any other text counts as failure.
						String result=new String(responseBody).replace("\"", "");
						if (result.equals("ok")) {
							ToastUtil.show(WXFW_Accept_Detail_BH.this, "驳回成功");
							finish();
						}else
							ToastUtil.show(WXFW_Accept_Detail_BH.this, "驳回失败，请查看原因");
					}else
						ToastUtil.show(WXFW_Accept_Detail_BH.this, "驳回失败，请查看原因");
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// Reached on network errors and on non-2xx statuses.
					ToastUtil.show(WXFW_Accept_Detail_BH.this, "驳回失败，请查看异常");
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
		// Only hides the button for an empty field. The three-character rule is checked in submit.
		if(!reason.toString().equals(""))
			iv_ok.setVisibility(View.VISIBLE);
		else
			iv_ok.setVisibility(View.GONE);
	}
	
	/**
	 * Reads the outer reasons field directly, so a new list is shown only through the new adapter
	 * set after each fetch.
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return reasons.size();
		}

		@Override
		public Map<String, String> getItem(int arg0) {
			return reasons.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(WXFW_Accept_Detail_BH.this).inflate(R.layout.pingtai_wxfw_accept_detail_bh_item, null);
				vh.tv_reason = (TextView) convertView.findViewById(R.id.pingtai_wxfw_accept_detail_bh_item_reason);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Each row shows the BReson value. A row without that key throws a
			// NullPointerException.
			Map<String, String> item = getItem(position);
			String reason = item.get("BReson").toString();
			System.out.println("原因item："+reason);
			vh.tv_reason.setText(reason);

			return convertView;
		}

	}

	/**
	 * Caches the single reason TextView of a recycled row.
	 */
	public class ViewHolder {
		TextView tv_reason;

	}

}
