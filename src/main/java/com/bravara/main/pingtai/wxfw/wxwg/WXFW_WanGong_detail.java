/*
 * Shows the materials recorded for one repair order, lets the user add or edit them, and then
 * hands over to a fee-entry screen to finish. Each onResume reloads the material rows on a
 * background thread, and myHandler refills the list that AdapterStuff displays. Add and edit open
 * WXFW_WanGong_detail_Add with InfoID and Project_Serial. The submit button starts
 * WXFW_WanGong_detail2 for a result, and this screen closes itself only when that screen returns
 * the matching result.
 */
package com.bravara.main.pingtai.wxfw.wxwg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;


import android.app.Activity;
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

import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;
import com.example.fragmenttabhost_njlg.R;

/*
 * 维修完工详情：报修单的维修材料列表，添加、编辑材料，提交后补录完工费用
 */
public class WXFW_WanGong_detail extends Activity {

	private ImageView iv_back;
	private TextView tv_title, tv_Bserial, tv_add;
	private ListView lv_projects;
	private Button btn_submit;

	private SharedPreferences sp;
	private String UserName;
	private String InfoID, Bserial, Project_Serial, FID, IsAccount;
	private String url_list;

	/**
	 * Backing list shared with the adapter, cleared and refilled in place on the main thread only.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private AdapterStuff adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because requesting a window feature throws once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_wxfw_wangong_detail);
		initArgs();
		setupView();
		addlistener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 添加页面保存后直接关闭（不回传结果），回到本页时重新读取材料
		getProjects();
	}

	private void initArgs() {
		sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		// The stored user name, or the empty string when nothing was saved under "UserName".
		UserName = sp.getString("UserName", "");
		InfoID = getIntent().getStringExtra("InfoID");
		Bserial = getIntent().getStringExtra("Bserial");
		Project_Serial = getIntent().getStringExtra("Project_Serial");
		FID = getIntent().getStringExtra("FID");
		IsAccount = getIntent().getStringExtra("IsAccount");
		// Material rows are fetched by the order id from the intent.
		url_list = "http://service.example/rspwcf/RspService/showrepairwgWxcl/" + InfoID;
	}

	private void setupView() {
		iv_back = (ImageView) findViewById(R.id.pingtai_wxfw_wangong_detail_back);
		tv_title = (TextView) findViewById(R.id.pingtai_wxfw_wangong_detail_title);
		tv_Bserial = (TextView) findViewById(R.id.pingtai_wxfw_wangong_detail_Bserial);
		tv_add = (TextView) findViewById(R.id.pingtai_wxfw_wangong_detail_project_add);
		lv_projects = (ListView) findViewById(R.id.pingtai_wxfw_wangong_detail_projects);
		btn_submit = (Button) findViewById(R.id.pingtai_wxfw_wangong_detail_submit);

		tv_title.setText("维修完工");
		tv_Bserial.setText(Bserial);
		adapter = new AdapterStuff(this, list);
		lv_projects.setAdapter(adapter);
	}

	private void addlistener() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 添加材料（材料按报修单记录，添加页把 InfoID 作为 FID 提交）
		tv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WXFW_WanGong_detail.this, WXFW_WanGong_detail_Add.class);
				intent.putExtra("addORedit", "add");
				intent.putExtra("InfoID", InfoID);
				intent.putExtra("Project_Serial", Project_Serial);
				startActivity(intent);
			}
		});

		// 编辑材料
		lv_projects.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each key below is copied from the tapped row as is, so a key missing from the
				// row is passed on as a null extra.
				Map<String, String> map = adapter.getItem(position);
				Intent intent = new Intent(WXFW_WanGong_detail.this, WXFW_WanGong_detail_Add.class);
				intent.putExtra("addORedit", "edit");
				intent.putExtra("InfoID", InfoID);
				intent.putExtra("Project_Serial", Project_Serial);
				String[] keys = { "ID", "SID", "SName", "Sgg", "Sdw", "Sprice", "Factory", "Qty", "CMoney" };
				for (String key : keys) {
					intent.putExtra(key, map.get(key));
				}
				startActivity(intent);
			}
		});

		// 提交：补录完工费用（工时费、材料费、管理费，收费类型）
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only InfoID is handed to the fee screen.
				Intent intent = new Intent(WXFW_WanGong_detail.this, WXFW_WanGong_detail2.class);
				intent.putExtra("InfoID", InfoID);
				startActivityForResult(intent, 10);
			}
		});
	}

	/**
	 * Any other outcome, such as leaving the fee screen with back, keeps this screen open for more
	 * edits.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 费用提交成功（resultCode 10）后完工结束
		if (requestCode == 10 && resultCode == 10) {
			finish();
		}
	}

	private void getProjects() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = HttpUtil.sendGet(url_list);
				// Stays null when parsing throws, so the handler keeps the current rows.
				List<Map<String, String>> rows = null;
				try {
					rows = ParseUtil.getInfoList2(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message m = new Message();
				m.what = 1;
				m.obj = rows;
				myHandler.sendMessage(m);
			}
		}).start();
	}

	private Handler myHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message m) {
			if (m.what == 1) {
				// A null payload, from a failed request or parse, leaves the rows already shown.
				if (m.obj != null) {
					list.clear();
					list.addAll((List<Map<String, String>>) m.obj);
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
}
