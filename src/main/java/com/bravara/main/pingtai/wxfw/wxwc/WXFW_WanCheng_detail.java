/*
 * Shows the repair items recorded for one repair order, lets the user add or edit them, and then
 * submits the order as completed. Each onResume reloads the rows on a background thread through
 * HttpUtil and ParseUtil, and myHandler copies them into the list that AdapterProject displays.
 * Adding or editing opens WXFW_WanCheng_detail_Add with the order's FID and Project_Serial, so the
 * next onResume shows the change. Submitting posts InfoID, FID and the stored user name as JSON,
 * and closes this screen only when the reply is the quoted string ok.
 */
package com.bravara.main.pingtai.wxfw.wxwc;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;
import com.example.fragmenttabhost_njlg.R;

/*
 * 维修完成详情：报修单的维修项目（工时）列表，添加、编辑维修项目，提交完成
 */
public class WXFW_WanCheng_detail extends Activity {

	private ImageView iv_back;
	private TextView tv_title, tv_Bserial, tv_add;
	private ListView lv_projects;
	private Button btn_submit;

	private SharedPreferences sp;
	private String UserName;
	private String InfoID, Bserial, Project_Serial, FID;
	private String url_list, url_submit;

	/**
	 * Backing list shared with the adapter. Only the main-thread handler changes it, clearing and
	 * refilling it in place so the adapter keeps the same reference.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private AdapterProject adapter;
	private ProgressDialog progressDialog = null;
	private String msg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because requesting a window feature throws once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_wxfw_completed_detail);
		initArgs();
		setupView();
		addlistener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 添加页面保存后直接关闭（不回传结果），回到本页时重新读取维修项目
		getProjects();
	}

	private void initArgs() {
		// The name stored under "UserName" is sent later as BuserName, and it is the empty string
		// when nothing was stored.
		sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		UserName = sp.getString("UserName", "");
		InfoID = getIntent().getStringExtra("InfoID");
		Bserial = getIntent().getStringExtra("Bserial");
		Project_Serial = getIntent().getStringExtra("Project_Serial");
		FID = getIntent().getStringExtra("FID");
		// The list address ends with the order id taken from the intent.
		url_list = "http://service.example/rspwcf/RspService/showrepairwgGs/" + InfoID;
		url_submit = "http://service.example/rspwcf/RspService/wgwc";
	}

	private void setupView() {
		iv_back = (ImageView) findViewById(R.id.pingtai_wxfw_completed_detail_back);
		tv_title = (TextView) findViewById(R.id.pingtai_wxfw_completed_detail_title);
		tv_Bserial = (TextView) findViewById(R.id.pingtai_wxfw_completed_detail_Bserial);
		tv_add = (TextView) findViewById(R.id.pingtai_wxfw_completed_detail_project_add);
		lv_projects = (ListView) findViewById(R.id.pingtai_wxfw_completed_detail_projects);
		btn_submit = (Button) findViewById(R.id.pingtai_wxfw_completed_detail_submit);

		tv_title.setText("维修完成");
		tv_Bserial.setText(Bserial);
		adapter = new AdapterProject(this, list);
		lv_projects.setAdapter(adapter);
	}

	private void addlistener() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 添加维修项目
		tv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WXFW_WanCheng_detail.this, WXFW_WanCheng_detail_Add.class);
				intent.putExtra("addORedit", "add");
				intent.putExtra("FID", FID);
				intent.putExtra("Project_Serial", Project_Serial);
				startActivity(intent);
			}
		});

		// 编辑维修项目
		lv_projects.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each key below is copied from the tapped row as is, so a key missing from the
				// row reaches the add screen as a null extra.
				Map<String, String> map = adapter.getItem(position);
				Intent intent = new Intent(WXFW_WanCheng_detail.this, WXFW_WanCheng_detail_Add.class);
				intent.putExtra("addORedit", "edit");
				intent.putExtra("FID", FID);
				intent.putExtra("Project_Serial", Project_Serial);
				String[] keys = { "ID", "WID", "Sname", "Sgg", "Sdw", "Sprice", "Sscore", "Qty", "CMoney", "SumScore" };
				for (String key : keys) {
					intent.putExtra(key, map.get(key));
				}
				startActivity(intent);
			}
		});

		// 提交：维修完成
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request starts only after the user confirms, and cancel just closes the
				// dialog.
				new AlertDialog.Builder(WXFW_WanCheng_detail.this).setTitle("提示")
						.setMessage("确定维修已完成吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								submit();
							}
						}).setNegativeButton("取消", null).show();
			}
		});
	}

	private void getProjects() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = HttpUtil.sendGet(url_list);
				// Stays null when parsing throws, which the handler treats as keeping the rows
				// already shown.
				List<Map<String, String>> rows = null;
				try {
					rows = ParseUtil.getInfoList2(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message m = new Message();
				m.what = 1;
				m.obj = rows;
				// The list may only be touched on the main thread, so the rows travel back through
				// myHandler with what = 1.
				myHandler.sendMessage(m);
			}
		}).start();
	}

	private void submit() {
		// Blocks repeat taps while the request runs, and the handler re-enables the button when
		// any reply arrives.
		btn_submit.setClickable(false);
		progressDialog = ProgressDialog.show(this, "", "正在处理，请稍后...", true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The body is these three fields as one JSON object, sent as UTF-8 text.
				Map<Object, Object> map = new LinkedHashMap<Object, Object>();
				map.put("InfoID", InfoID);
				map.put("FID", FID);
				map.put("BuserName", UserName);
				String result = null;
				try {
					result = HttpUtil.sendPost(url_submit, new StringEntity(new JSONObject(map).toString(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Message m = new Message();
				m.what = 2;
				// HttpUtil gives null on failure, and that is turned into "" so the handler's
				// equals check reports failure instead of throwing.
				m.obj = result == null ? "" : result;
				myHandler.sendMessage(m);
			}
		}).start();
	}

	private Handler myHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message m) {
			// what = 1 carries a parsed row list or null, and what = 2 carries the submit reply
			// string.
			if (m.what == 1) {
				if (m.obj != null) {
					list.clear();
					list.addAll((List<Map<String, String>>) m.obj);
					adapter.notifyDataSetChanged();
				}
			} else if (m.what == 2) {
				msg = (String) m.obj;
				progressDialog.dismiss();
				btn_submit.setClickable(true);
				// Success means the body is exactly "ok" with its double quotes, as a JSON string
				// literal, and any other body, including an empty one, counts as failure.
				if (msg.equals("\"ok\"")) {
					Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
}
