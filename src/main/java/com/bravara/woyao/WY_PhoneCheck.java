/*
 * Records a sign-in or sign-out with time, coordinates and a note, posted as JSON through
 * HttpUtil.sendPost. The ViewFlipper has two pages. Either clock button sets kqlx, stamps the
 * current time, fills the location from place() and flips to page 1. On page 1, confirm reads
 * those labels back and cancel flips to page 0. A worker thread posts the record with the stored
 * id and keeps the reply in result. Its "done" message makes myHandler run runnable1 on the main
 * thread, which closes the progress dialog and, on "true", clears the note and returns to page 0.
 */
package com.bravara.woyao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.main.wode.WoDe_PhoneCheck;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 我要手机考勤：第一页是时钟和“签到”“签退”，点一个后翻到位置页，确认时间、位置和备注后提交。
 * 应用里没有地图服务，位置页只有一块空白地图区域；位置取设备最后一次定位的坐标（纬度,经度），
 * 没有定位或无权读取时记为“未获取到位置”。
 */
public class WY_PhoneCheck extends Activity implements View.OnClickListener {
	private ViewFlipper flipper;
	private TextView location, time;
	private EditText beizhu;
	private ProgressDialog dialog;
	private String id, kqlx, timestr, locationstr, bzstr;
	private String result;
	private String url;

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
			// The toast is kqlx followed by success or failure text. On failure, page 1 stays up
			// with its time and note, so the user can confirm again.
			if (result != null && result.equals("true")) {
				ToastUtil.show(WY_PhoneCheck.this, kqlx + "成功！");
				beizhu.setText("");
				flipper.setDisplayedChild(0);
			} else {
				ToastUtil.show(WY_PhoneCheck.this, kqlx + "失败！");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.woyao_phonecheck);
		SharedPreferences sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		id = sp.getString("id", null);
		flipper = (ViewFlipper) findViewById(R.id.woyao_phonecheck_viewFlipper1);
		location = (TextView) findViewById(R.id.woyao_phonecheck_map_infowindow_location);
		time = (TextView) findViewById(R.id.woyao_phonecheck_map_infowindow_time);
		beizhu = (EditText) findViewById(R.id.woyao_phonecheck_map_infowindow_location_beizhu);
		findViewById(R.id.woyao_phonecheck_back).setOnClickListener(this);
		findViewById(R.id.woyao_phonecheck_image).setOnClickListener(this);
		findViewById(R.id.woyao_phonecheck_time_image1).setOnClickListener(this);
		findViewById(R.id.woyao_phonecheck_time_image2).setOnClickListener(this);
		findViewById(R.id.woyao_phonecheck_map_infowindow_quxiao).setOnClickListener(this);
		findViewById(R.id.woyao_phonecheck_map_infowindow_queding).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.woyao_phonecheck_back:
			finish();
			break;
		case R.id.woyao_phonecheck_image:// 考勤记录
			startActivity(new Intent(this, WoDe_PhoneCheck.class));
			break;
		case R.id.woyao_phonecheck_time_image1:
		case R.id.woyao_phonecheck_time_image2:
			// The pressed view decides the type: image1 gives 签到 and image2 gives 签退. The label is
			// then built as kqlx, then 时间：, then the timestamp.
			kqlx = v.getId() == R.id.woyao_phonecheck_time_image1 ? "签到" : "签退";
			time.setText(kqlx + "时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			location.setText(place());
			flipper.setDisplayedChild(1);
			break;
		case R.id.woyao_phonecheck_map_infowindow_quxiao:
			flipper.setDisplayedChild(0);
			break;
		case R.id.woyao_phonecheck_map_infowindow_queding:
			// Cuts the prefix written when the clock button was pressed: kqlx.length() + 3 is 5
			// for either type, which leaves just the yyyy-MM-dd HH:mm:ss stamp. The time sent is
			// therefore the moment of that press, not of confirming.
			timestr = time.getText().toString().substring(kqlx.length() + 3);
			locationstr = location.getText().toString();
			bzstr = beizhu.getText().toString();
			url = "http://m.campus.example/oawcf/PhoneCheck/save";
			dialog = ProgressDialog.show(this, null, "正在提交...");
			new Thread(new Runnable() {
				public void run() {
					try {
						Map<String, String> map = new LinkedHashMap<String, String>();
						map.put("id", id);
						map.put("kqlx", kqlx);
						map.put("time", timestr);
						map.put("location", locationstr);
						map.put("bz", bzstr);
						StringEntity entity = new StringEntity(new JSONObject(map).toString(), "UTF-8");
						result = HttpUtil.sendPost(url, entity);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// Sent after the catch, so an encoding failure still closes the dialog and
					// reports failure.
					Message msg = new Message();
					msg.obj = "done";
					myHandler.sendMessage(msg);
				}
			}).start();
			break;
		}
	}

	private String place() {
		// Takes the first enabled provider that has a cached fix, in the order getProviders
		// returns them. No new fix is requested, so the position can be old.
		try {
			LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
			for (String provider : manager.getProviders(true)) {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null) {
					// Written as latitude,longitude using the doubles' default text.
					return last.getLatitude() + "," + last.getLongitude();
				}
			}
		} catch (SecurityException e) {
			// Without location permission the lookup throws SecurityException and falls through to
			// the fixed text.
			e.printStackTrace();
		}
		return "未获取到位置";
	}
}
