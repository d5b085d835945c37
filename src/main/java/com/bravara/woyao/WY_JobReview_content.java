/*
 * Detail screen for one review entry, opened with id, name and time extras. After onCreate fills
 * in the name and date, getDate fetches the entry on a worker thread. The reply is parsed into a
 * map whose kpdj, jhnr, jhtime, wcqk and wctime values fill the text views. The six grade buttons
 * only set kpdjstr, and TiJiao posts the id, the date text and that grade as JSON. Both requests
 * share the result field and one handler, which tells them apart by the "done1" and "done2"
 * markers.
 */
package com.bravara.woyao;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;
import com.bravara.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class WY_JobReview_content extends Activity implements View.OnClickListener {
	private ImageView back;
	private TextView kpdj;
	private TextView name;
	private TextView time;
	private TextView jhnr;
	private TextView jhtime;
	private TextView wcqk;
	private TextView wctime;
	private Button gzrj;
	private Button gztj;
	private Button kpdj_r;
	private Button kpdj_o;
	private Button kpdj_d;
	private Button kpdj_c;
	private Button kpdj_b;
	private Button kpdj_a;
	/**
	 * Last grade letter tapped, R through A; it stays null until a grade button is pressed.
	 */
	private String kpdjstr;
	private int year;
	private int month;
	private int day;
	private static final int DATE_DIALOG = 1;
	private String id;
	private String timestr;
	/**
	 * Replaced by the parsed reply in runnable2.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private ProgressDialog dialog;
	/**
	 * Written by whichever worker finished last; both runnables read it.
	 */
	String result;
	String url;
	String getdateurl;
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.woyao_jobreview_content);
		getViewById();
		intent = getIntent();
		// The id and time must be set before getDate, because the info request path is built from
		// them.
		id = intent.getStringExtra("id");
		name.setText(intent.getStringExtra("name"));
		// This label's text is the date that getDate and TiJiao both read.
		time.setText(intent.getStringExtra("time"));
		getDate();
	}

	private void getViewById() {
		back = (ImageView) findViewById(R.id.woyao_jobreview_content_back);
		kpdj = (TextView) findViewById(R.id.woyao_jobreview_content_kpdj);
		name = (TextView) findViewById(R.id.woyao_jobreview_content_name);
		time = (TextView) findViewById(R.id.woyao_jobreview_content_date);
		jhnr = (TextView) findViewById(R.id.woyao_jobreview_content_jhnr);
		jhtime = (TextView) findViewById(R.id.woyao_jobreview_content__jhsj);
		wcqk = (TextView) findViewById(R.id.woyao_jobreview_content_wcqk);
		wctime = (TextView) findViewById(R.id.woyao_jobreview_content_wcsj);
		kpdj_r = (Button) findViewById(R.id.woyao_jobreview_content_kpjg0);
		kpdj_o = (Button) findViewById(R.id.woyao_jobreview_content_kpjg1);
		kpdj_d = (Button) findViewById(R.id.woyao_jobreview_content_kpjg2);
		kpdj_c = (Button) findViewById(R.id.woyao_jobreview_content_kpjg3);
		kpdj_b = (Button) findViewById(R.id.woyao_jobreview_content_kpjg4);
		kpdj_a = (Button) findViewById(R.id.woyao_jobreview_content_kpjg5);
		back.setOnClickListener(this);
		time.setOnClickListener(this);
		kpdj_r.setOnClickListener(this);
		kpdj_o.setOnClickListener(this);
		kpdj_d.setOnClickListener(this);
		kpdj_c.setOnClickListener(this);
		kpdj_b.setOnClickListener(this);
		kpdj_a.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.woyao_jobreview_content_back:
			this.finish();
			break;
		case R.id.woyao_jobreview_content_date:
			// Activity-managed dialogs are created once per id, so these values seed the picker
			// only on its first opening.
			final Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
			showDialog(DATE_DIALOG);
			break;
		case R.id.woyao_jobreview_content_kpjg0:
			// Each grade button stores one letter, and tapping another one replaces the earlier
			// choice.
			kpdjstr = "R";
			break;
		case R.id.woyao_jobreview_content_kpjg1:
			kpdjstr = "O";
			break;
		case R.id.woyao_jobreview_content_kpjg2:
			kpdjstr = "D";
			break;
		case R.id.woyao_jobreview_content_kpjg3:
			kpdjstr = "C";
			break;
		case R.id.woyao_jobreview_content_kpjg4:
			kpdjstr = "B";
			break;
		case R.id.woyao_jobreview_content_kpjg5:
			kpdjstr = "A";
			break;
		default:
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The id is ignored, so every request gets a date picker seeded from the current year,
		// month and day.
		return new DatePickerDialog(this, mSetDateListener, year, month,
				day);
	}

	private DatePickerDialog.OnDateSetListener mSetDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int myear, int monthOfYear,
				int dayOfMonth) {
			year = myear;
			month = monthOfYear;
			day = dayOfMonth;
			// Only the label changes; the entry is not fetched again, but TiJiao sends the new
			// text.
			updateDisplay();
		}
	};

	private void updateDisplay() {
		time.setText(new StringBuilder().append(year).append("-")
				.append(month + 1).append("-").append(day));
	}

	public void TiJiao() {
		dialog = ProgressDialog.show(WY_JobReview_content.this, null,
				"加载中...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				url = "";
				Map<String, String> map = new LinkedHashMap<String, String>();
				// Reads the label from the worker thread and gets its text at that moment, as set
				// by onCreate or by the picker.
				timestr = time.getText().toString();
				map.put("id", id);
				map.put("time", timestr);
				map.put("kpdj", kpdjstr);
				JSONObject jsonObject = new JSONObject(map);
				StringEntity entity;
				try {
					entity = new StringEntity(jsonObject.toString(), "UTF-8");
					result = HttpUtil.sendPost(url, entity);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Sent even when encoding failed, so the dialog still closes; in that case result
				// holds whatever the previous request left in it.
				Message msg = new Message();
				msg.obj = "done1";
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	public void getDate() {
		dialog = ProgressDialog.show(WY_JobReview_content.this, null,
				"加载中...");
		getdateurl = "http://m.school.example/oawcf/WorkKp/info/";
		// Read on the UI thread before the worker starts, so the path uses the date exactly as
		// onCreate set it.
		timestr = time.getText().toString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The path is .../info/<id>/<date text>.
				result = HttpUtil.sendGet(getdateurl + id + "/" + timestr);
				Message msg = new Message();
				msg.obj = "done2";
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	Handler myHandler = new Handler() {

		/**
		 * 等待子线程完成然后去执行myHandler.post()中的自定线程
		 */
		@Override
		public void handleMessage(Message msg) {
			// The "done1" marker comes from TiJiao and leads to runnable1; the "done2" marker
			// comes from getDate and leads to runnable2.
			if (msg.obj.equals("done1")) {
				myHandler.post(runnable1);
			}
			if (msg.obj.equals("done2")) {
				myHandler.post(runnable2);
			}
		}
	};

	// 请求完成后在主线程中更新UI
	Runnable runnable1 = new Runnable() {
		@Override
		public void run() {
			dialog.cancel();
			// Only the exact text "true" counts as success, and that closes the screen.
			if ("true".equals(result)) {
				ToastUtil.show(WY_JobReview_content.this, "考评成功！！！");
				finish();
			} else {
				ToastUtil.show(WY_JobReview_content.this, "考评失败！！！");
			}
		}
	};
	Runnable runnable2 = new Runnable() {

		@Override
		public void run() {
			try {
				dialog.cancel();
				if (result != null) {
					// A JSONException from parsing is caught below and skips all five setText
					// calls; the dialog has already been cancelled by then.
					map = ParseUtil.getInfoMap(result);
					kpdj.setText(map.get("kpdj"));
					jhnr.setText(map.get("jhnr"));
					jhtime.setText(map.get("jhtime"));
					wcqk.setText(map.get("wcqk"));
					wctime.setText(map.get("wctime"));
				} else {
					ToastUtil.show(WY_JobReview_content.this, "获取的内容为空");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
