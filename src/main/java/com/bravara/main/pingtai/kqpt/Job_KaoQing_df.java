/*
 * Shows one attendance record for checking and lets the user pick a check result and type an
 * opinion. Background threads fetch or post data through HttpUtil, store the reply in the shared
 * result field and send a Handler message whose text picks the follow-up. "done1" makes runnable1
 * parse result and fill the views, and "done2" makes runnable2 return to the attendance list when
 * the reply is exactly "true" or show a toast otherwise. The result picker opens from the hdjg row
 * as a list dialog.
 */
package com.bravara.main.pingtai.kqpt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;
import com.bravara.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤核对提交页面
 */
public class Job_KaoQing_df extends Activity implements View.OnClickListener {

	// 1.声明对象--------------------
	private TextView time, location, bz, hdjg, title,kqjg;
	private EditText idea;// 核对意见
	private ImageView back;// 返回按钮
	private Button submit;// 提交按钮
	private Intent intent; // 跳转界面意图调用
	/**
	 * Starts empty so runnable1 still has a map to read if parsing fails on the first reply.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private RelativeLayout hdjgrl;
	private String result;
	private String url;
    private String shstatues;
	/**
	 * Created while the activity is constructed on the main thread, so both runnables it posts run
	 * on the UI thread and may touch views.
	 */
	private Handler myhandler = new Handler() {
		// 接受消息
		public void handleMessage(Message msg) {
			// Only the two strings sent by getinfomation and submitinfo are handled; any other
			// message is ignored.
			if (msg.obj.equals("done1")) {
				myhandler.post(runnable1);
			}else if (msg.obj.equals("done2")) {
				myhandler.post(runnable2);
			}
		}
	};
	// 解析服务器返回的数据并更新UI界面
	Runnable runnable1 = new Runnable() {

		@Override
		public void run() {
			try {
				// If result is not valid JSON, the exception is printed and the previous map is
				// kept, so the views get that map's values or null.
				map = ParseUtil.getInfoMap(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			kqjg.setText(map.get("kqjg"));
			time.setText(map.get("time"));
			location.setText(map.get("location"));
			bz.setText(map.get("bz"));
			// The check result and opinion are only overwritten when the reply has them, and an
			// opinion from the server also makes the text field read-only through TYPE_NULL.
			if (map.get("hdjg") != null) {
				hdjg.setText(map.get("hdjg"));
			}
			if (map.get("idea") != null) {
				idea.setText(map.get("idea"));
				idea.setInputType(InputType.TYPE_NULL);
			}
		}
	};
	Runnable runnable2 = new Runnable() {
		@Override
		public void run() {
			// Only the exact text "true" counts as success; a null result or any other reply shows
			// the toast.
			if (result != null&&result.equals("true")) {
				intent = new Intent(Job_KaoQing_df.this,Job_KaoQingActivity.class);
				startActivity(intent);
				}else{
					ToastUtil.show(Job_KaoQing_df.this, "提交失败，请重新提交..");
				}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pingtai_job_kaoqing_df);
		getViewById();
		title.setText("刘亦菲"+"10月24日");
	}

	// 2.OnClickListener的注册
	protected void getViewById() {
		back = (ImageView) findViewById(R.id.pingtai_jobkaoqing_df_back);
		submit = (Button) findViewById(R.id.pingtai_jobkaoqing_df_submit);
		title = (TextView) findViewById(R.id.pingtai_jobkaoqing_df_titile);
		kqjg = (TextView) findViewById(R.id.pingtai_jobkaoqing_df_kqjg);
		time = (TextView) findViewById(R.id.pingtai_jobkaoqing_df_qdsj);
		location = (TextView) findViewById(R.id.pingtai_jobkaoqing_df_kqwz);
		bz = (TextView) findViewById(R.id.pingtai_jobkaoqing_df_bz);
		hdjg = (TextView) findViewById(R.id.pingtai_jobkaoqing_df_hdjg);
		idea = (EditText) findViewById(R.id.pingtai_jobkaoqing_df_hdyj);
		hdjgrl = (RelativeLayout) findViewById(R.id.pingtai_jobkaoqing_df_hdjgrl);		
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
		hdjgrl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pingtai_jobkaoqing_df_back:
			finish();
			break;
		//核对结果事件
		case R.id.pingtai_jobkaoqing_df_hdjgrl:
			// The array is final so the dialog callback can read it; which is the tapped index
			// into s, so for example 1 sets the result to 正常.
			final String[] s = { "迟到", "正常", "请假", "早退" };
			AlertDialog ad = new AlertDialog.Builder(this)
			.setTitle("核对结果信息选项").setIcon(R.drawable.ic_dialog_info)
			.setItems(s, new DialogInterface.OnClickListener() {
		
			public void onClick(DialogInterface dialog, int which) {
				// 设置结果
				hdjg.setText(s[which]);
				dialog.dismiss();
			}
			}).create();
			ad.show();
			break;		
		}
	}

	
	/**
	 * 向服务器请求考勤信息
	 */
	private void getinfomation() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				url = "";
				// Runs on its own thread so the network call stays off the UI thread; result is
				// written here and read by runnable1 after the done1 message.
				result = HttpUtil.sendGet(url);
				myhandler.obtainMessage(0, "done1").sendToTarget();
			}
		}).start();
	}

	/**
	 * 传递信息给服务器的方法
	 */
	private void submitinfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				url = "";
				Map<String, String> mapent = new HashMap<String, String>();
				mapent.put("hdjg", hdjg.getText().toString());
				mapent.put("idea", idea.getText().toString());
				mapent.put("name", "name");
				mapent.put("time", "time");
				// The four entries become one JSON object sent as a UTF-8 body; if encoding fails,
				// result keeps its old value but done2 is still sent.
				JSONObject jsonObject = new JSONObject(mapent);
				try {
					StringEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
					result = HttpUtil.sendPost(url, entity);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				myhandler.obtainMessage(0, "done2").sendToTarget();
			}
		}).start();
	}
}
