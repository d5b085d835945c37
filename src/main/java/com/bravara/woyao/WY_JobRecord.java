/*
 * Sends one work-log entry for a date as a JSON POST through HttpUtil.sendPost. The date label
 * starts as today in yyyy-MM-dd. Tapping it sets year, month and day from the clock and opens the
 * DatePickerDialog from onCreateDialog, whose callback rewrites the label. Submit reads the three
 * fields on the main thread, then a worker thread posts them with the stored id and keeps the
 * reply in result. Its "done" message makes myHandler run runnable1 on the main thread, which
 * closes the progress dialog and finishes on a "true" reply.
 */
package com.bravara.woyao;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 我要写工作日志：某天的工作计划和完成情况（默认今天，点日期可改），提交后存为登录者那天的日志
 */
public class WY_JobRecord extends Activity implements View.OnClickListener {
	private ImageView back;
	private TextView submit, time;
	private EditText jobjh, jobwcqk;
	private ProgressDialog dialog;
	private String id, timestr, jhstr, wcstr;
	private String result;
	private String url;
	private int year, month, day;
	private static final int DATE_DIALOG = 1;

	/**
	 * Created on the main thread, so runnable1 can dismiss the dialog and show toasts.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj.equals("done")) {
				myHandler.post(runnable1);
			}
		}
	};
	Runnable runnable1 = new Runnable() {
		public void run() {
			dialog.cancel();
			// Only the exact reply "true" is success. A null result, left when the send never
			// assigned it, or any other text keeps the screen open for a retry.
			if (result != null && result.equals("true")) {
				ToastUtil.show(WY_JobRecord.this, "提交日志成功！");
				finish();
			} else {
				ToastUtil.show(WY_JobRecord.this, "提交日志失败！");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.woyao_jobrecord);
		SharedPreferences sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		id = sp.getString("id", null);
		back = (ImageView) findViewById(R.id.woyao_jobrecord_back);
		submit = (TextView) findViewById(R.id.woyao_jobrecord_submit);
		time = (TextView) findViewById(R.id.woyao_jobrecord_time);
		jobjh = (EditText) findViewById(R.id.woyao_jobrecord_jobjh);
		jobwcqk = (EditText) findViewById(R.id.woyao_jobrecord_jobwcqk);
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
		time.setOnClickListener(this);
		time.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.woyao_jobrecord_back:
			finish();
			break;
		case R.id.woyao_jobrecord_time:
			final Calendar c = Calendar.getInstance();
			// These values are read only by onCreateDialog, which showDialog calls the first time
			// this id is shown, so they set the picker's starting date on that first open.
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
			showDialog(DATE_DIALOG);
			break;
		case R.id.woyao_jobrecord_submit:
			timestr = time.getText().toString();
			jhstr = jobjh.getText().toString();
			wcstr = jobwcqk.getText().toString();
			// Either text is enough; only both empty blocks the submit. The date is never empty
			// because it starts as today.
			if (jhstr.length() == 0 && wcstr.length() == 0) {
				ToastUtil.show(this, "请填写工作计划或完成情况");
				break;
			}
			url = "http://m.campus.example/oawcf/WorkLog/save";
			dialog = ProgressDialog.show(this, null, "正在提交...");
			new Thread(new Runnable() {
				public void run() {
					try {
						Map<String, String> map = new LinkedHashMap<String, String>();
						map.put("id", id);
						map.put("jhstr", jhstr);
						map.put("wcstr", wcstr);
						map.put("date", timestr);
						JSONObject jsonObject = new JSONObject(map);
						StringEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
						result = HttpUtil.sendPost(url, entity);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// Sent after the catch too, so an encoding failure still closes the dialog and
					// reports failure.
					Message msg = new Message();
					msg.obj = "done";
					myHandler.sendMessage(msg);
				}
			}).start();
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int myear, int monthOfYear, int dayOfMonth) {
				Calendar c = Calendar.getInstance();
				// monthOfYear is zero-based like Calendar.MONTH, so it goes into set unchanged,
				// and the format prints it one higher, e.g. 4 becomes 05.
				c.set(myear, monthOfYear, dayOfMonth);
				time.setText(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
			}
		}, year, month, day);
	}
}
