/*
 * Shows one evaluation record and lets the user pick a grade from six buttons and send it. The
 * grade buttons store a letter in kpdjstr. TiJiao posts id, time and that grade as JSON on a
 * worker thread, and getDate fetches the record the same way. Each worker stores the response in
 * result and sends a message to myHandler, which posts runnable1 after a submit and runnable2
 * after a fetch so they run on the UI thread. runnable1 checks the reply and closes the screen on
 * success, and runnable2 fills the text views from the parsed map.
 */
package com.bravara.main.pingtai.kppt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;
import com.bravara.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功  能：平台考评界面 
 */
public class PingTai_KaoPing_content extends Activity implements
		View.OnClickListener {
	private ImageView back;
	private TextView kpdj, name, jhnr, submit, time, jhtime, wcqk, wctime;
	private Button gztj, gzrj, kpdj_a, kpdj_b, kpdj_c, kpdj_d, kpdj_o, kpdj_r;
	private ProgressDialog dialog;
	/**
	 * result is shared. TiJiao and getDate both write it on a worker thread, and runnable1 and
	 * runnable2 read it.
	 */
	String url, getdateurl, result;
	private String id, timestr;

	/**
	 * Replaced by the parsed record in runnable2.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	Intent intent;
	/**
	 * The chosen grade letter. It stays null until a grade button is tapped, and TiJiao will not
	 * submit while it is null.
	 */
	private String kpdjstr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pingtai_kaoping_content);
		getViewById();

	}

	private void getViewById() {
		back = (ImageView) findViewById(R.id.pingtai_kaoping_content_back);
		kpdj = (TextView) findViewById(R.id.pingtai_kaoping_content_kpdj);
		name = (TextView) findViewById(R.id.pingtai_kaoping_content_name);
		time = (TextView) findViewById(R.id.pingtai_kaoping_content_time);

		jhnr = (TextView) findViewById(R.id.pingtai_kaoping_content_jhnr);
		jhtime = (TextView) findViewById(R.id.pingtai_kaoping_content_jhsj);

		wcqk = (TextView) findViewById(R.id.pingtai_kaoping_content_wcqk);
		wctime = (TextView) findViewById(R.id.pingtai_kaoping_content_wcsj);
		submit = (TextView) findViewById(R.id.pingtai_kaoping_content_submit);

		// The ids run from kpjg0 to kpjg5 while the letters run R, O, D, C, B, A, so kpjg5 is
		// grade A.
		kpdj_r = (Button) findViewById(R.id.pingtai_kaoping_content_kpjg0);
		kpdj_o = (Button) findViewById(R.id.pingtai_kaoping_content_kpjg1);
		kpdj_d = (Button) findViewById(R.id.pingtai_kaoping_content_kpjg2);
		kpdj_c = (Button) findViewById(R.id.pingtai_kaoping_content_kpjg3);
		kpdj_b = (Button) findViewById(R.id.pingtai_kaoping_content_kpjg4);
		kpdj_a = (Button) findViewById(R.id.pingtai_kaoping_content_kpjg5);

		back.setOnClickListener(this);
		kpdj_r.setOnClickListener(this);
		kpdj_o.setOnClickListener(this);
		kpdj_d.setOnClickListener(this);
		kpdj_c.setOnClickListener(this);
		kpdj_b.setOnClickListener(this);
		kpdj_a.setOnClickListener(this);

		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pingtai_kaoping_content_back:
			finish();
			break;

		case R.id.pingtai_kaoping_content_submit:

			break;
		case R.id.pingtai_kaoping_content_kpjg0:
			// Each grade tap overwrites kpdjstr, so only the last tap is sent.
			kpdjstr = "R";
			ToastUtil.show(PingTai_KaoPing_content.this, "考评打分修改为'R'");
			break;
		case R.id.pingtai_kaoping_content_kpjg1:
			kpdjstr = "O";

			ToastUtil.show(PingTai_KaoPing_content.this, "考评打分修改为'O'");
			break;
		case R.id.pingtai_kaoping_content_kpjg2:
			kpdjstr = "D";

			ToastUtil.show(PingTai_KaoPing_content.this, "考评打分修改为'D'");
			break;
		case R.id.pingtai_kaoping_content_kpjg3:
			kpdjstr = "C";

			ToastUtil.show(PingTai_KaoPing_content.this, "考评打分修改为'C'");
			break;
		case R.id.pingtai_kaoping_content_kpjg4:
			kpdjstr = "B";

			ToastUtil.show(PingTai_KaoPing_content.this, "考评打分修改为'B'");
			break;
		case R.id.pingtai_kaoping_content_kpjg5:
			kpdjstr = "A";

			ToastUtil.show(PingTai_KaoPing_content.this, "考评打分修改为'A'");
			break;

		default:
			break;
		}
	}

	/**
	 * Created as a field while the activity is built on the main thread, so it uses the main
	 * looper and the runnables it posts run on the UI thread.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages are told apart by their obj string. Every sender in this class sets obj,
			// because a message without one would throw here.
			if (msg.obj.equals("done1")) {
				myHandler.post(runnable1);

			}
			if (msg.obj.equals("done2")) {
				myHandler.post(runnable2);

			}
		}

	};

	public void TiJiao() {
		// Checked on the UI thread before any dialog or thread starts, so a missing grade returns
		// without making a request.
		if (kpdjstr == null) {
			ToastUtil.show(PingTai_KaoPing_content.this, "请先重新选择考评等级");
			return;
		}
		dialog = ProgressDialog.show(PingTai_KaoPing_content.this,
				null, "加载中...");
		timestr = time.getText().toString();

		new Thread(new Runnable() {
			public void run() {
				url = "";
				Map<String, String> map = new LinkedHashMap<String, String>();
				map.put("id", id);
				map.put("time", timestr);
				if (kpdjstr != null) {
					map.put("kpdj", kpdjstr);
				} else {
					ToastUtil.show(PingTai_KaoPing_content.this, "请先重新选择考评等级");
				}

				// The fields are wrapped in a JSONObject and sent as a UTF-8 string body.
				JSONObject jsonObject = new JSONObject(map);

				StringEntity entity;
				try {
					// Java guarantees UTF-8 support, so the catch is not expected to run. If it
					// did, result would keep its earlier value.
					entity = new StringEntity(jsonObject.toString(), "UTF-8");
					result = HttpUtil.sendPost(url, entity);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Sent even when the post failed, so runnable1 still runs and closes the dialog.
				Message msg = new Message();
				msg.obj = "done1";
				myHandler.sendMessage(msg);
			}
		}).start();
	}
	
	Runnable runnable1 = new Runnable() {
		public void run() {

			dialog.cancel();

			// Only the exact body "true" counts as success. A null result counts as failure.
			if ("true".equals(result)) {
				ToastUtil.show(PingTai_KaoPing_content.this, "修改成功！！！");
				// The screen closes only after a confirmed success.
				finish();
			} else {
				ToastUtil.show(PingTai_KaoPing_content.this, "修改失败！！！");
			}

		}

	};

	public void getDate() {
		dialog = ProgressDialog.show(PingTai_KaoPing_content.this,
				null, "加载中...");
		timestr = time.getText().toString();

		new Thread(new Runnable() {
			public void run() {
				getdateurl = "";
				// The id and time are appended right after the base URL with no separator. For
				// example, id "7" and time "x" give the base followed by "7x".
				result = HttpUtil.sendGet(getdateurl + id + timestr);
				Message msg = new Message();
				msg.obj = "done2";
				myHandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * This runs when getDate sends its "done2" message. Keys missing from the
	 * parsed map set the text to null.
	 */
	Runnable runnable2 = new Runnable() {
		public void run() {
			try {
				dialog.cancel();
				if (result != null) {
					
					// Parsing can throw a JSONException, which is caught below after the dialog
					// has already been cancelled.
					map = ParseUtil.getInfoMap(result);
					
					kpdj.setText(map.get("kpdj"));
					jhnr.setText(map.get("jhnr"));
					jhtime.setText(map.get("jhtime"));
					wcqk.setText(map.get("wcqk"));
					wctime.setText(map.get("wctime"));
				} else {
					ToastUtil.show(PingTai_KaoPing_content.this, "获取的内容为空");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

}
