/*
 * Screen for writing an advice note with a theme and content. The submit button copies both texts
 * into fields; submit() posts the id, theme and content as a UTF-8 JSON body on a worker thread.
 * It then messages myHandler, which posts runnable1 to close the progress dialog and report the
 * outcome. Only a reply of exactly "true" counts as success and closes the screen.
 */
package com.bravara.woyao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class WY_JobReview_JobAdvise extends Activity implements
		View.OnClickListener {
	private Button back;
	private Button submit;
	private TextView name;
	private EditText theme;
	private EditText content;
	private String url;
	private String result;
	/**
	 * Sent as the id key of the JSON body.
	 */
	private String id;
	private String namestr;
	private String themestr;
	private String contentstr;
	private ProgressDialog dialog;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.woyao_jobreview_content_jobyj);
		getViewById();
		name.setText("张三");
	}

	private void getViewById() {
		back = (Button) findViewById(R.id.woyao_jobreview_content_jobyj_back);
		submit = (Button) findViewById(R.id.woyao_jobreview_content_jobyj_submit);
		name = (TextView) findViewById(R.id.woyao_jobreview_content_jobyj_name);
		theme = (EditText) findViewById(R.id.woyao_jobreview_content_jobyj_theme);
		content = (EditText) findViewById(R.id.woyao_jobreview_content_jobyj_content);

		back.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.woyao_jobreview_content_jobyj_back:
			this.finish();
			break;
		case R.id.woyao_jobreview_content_jobyj_submit:
			// Captures both texts into fields, which submit() later puts into the JSON body.
			themestr = theme.getText().toString();
			contentstr = content.getText().toString();
			break;
		default:
			break;
		}
	}

	private void submit() {
		dialog = ProgressDialog.show(WY_JobReview_JobAdvise.this, null,
				"加载中...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				url = "";
				Map<String, String> map = new LinkedHashMap<String, String>();
				map.put("id", id);
				map.put("theme", themestr);
				map.put("content", contentstr);
				JSONObject jsonObject = new JSONObject(map);
				StringEntity entity;
				try {
					// If UTF-8 encoding throws, the exception is printed, result keeps its earlier
					// value and the message below is still sent.
					entity = new StringEntity(jsonObject.toString(), "UTF-8");
					result = HttpUtil.sendPost(url, entity);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Sent after every attempt, so the progress dialog is closed whether the post
				// worked or not.
				Message msg = new Message();
				msg.obj = "done";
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
			// The handler is created with the activity on the main thread, so the posted runnable1
			// runs there.
			if (msg.obj.equals("done")) {
				myHandler.post(runnable1);
			}
		}
	};

	// 请求完成后在主线程中更新UI
	Runnable runnable1 = new Runnable() {
		@Override
		public void run() {
			dialog.cancel();
			// Comparing from the constant side keeps a null result on the failure branch.
			if ("true".equals(result)) {
				ToastUtil.show(WY_JobReview_JobAdvise.this, "发送成功！！！");
				finish();
			} else {
				ToastUtil.show(WY_JobReview_JobAdvise.this, "发送失败！！！");
			}
		}
	};
}
