/*
 * Edits one work-log entry: onCreate fills the date title and the two text fields from the intent
 * extras, and the submit button passes the edited texts to HttpUtil.sendPost on a worker thread. A
 * progress dialog covers the request; the worker stores the reply in result and sends "done" to
 * myHandler, whose runnable1 closes the dialog and picks the success text only when result is
 * exactly true.
 */
package com.bravara.main.wode;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class WorkRecord_Content extends Activity implements View.OnClickListener{
	private ImageView back;
	private TextView submit,title;
	private EditText jobjh,jobwcqk; 
	Intent intent;
	private ProgressDialog dialog=null;
	private String time,jhstr,wcstr,rizhiId;
	private String result;
	private String url;
	Handler myHandler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			// The handler was created on the main thread, so posting runnable1 here lets it touch
			// the dialog and show toasts.
			if(msg.obj.equals("done")){
				myHandler.post(runnable1);
			}
		}
	};
	Runnable runnable1=new Runnable(){
		public void run(){
			dialog.cancel();
			if(result!=null&&result.equals("true")){
				ToastUtil.show(WorkRecord_Content.this, "修改日志成功！");
			}else{
				ToastUtil.show(WorkRecord_Content.this, "修改日志失败！");
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); // 隐藏软键盘
		setContentView(R.layout.wode_workrecord_content);
		getViewById();
		intent=getIntent();
		time=intent.getStringExtra("time");
		rizhiId=intent.getStringExtra("rizhiId");
		title.setText(time);
		jobjh.setText(intent.getStringExtra("jhstr"));
		jobwcqk.setText(intent.getStringExtra("wcstr"));
	}

	private void getViewById() {
		back=(ImageView)findViewById(R.id.wode_workrecord_content_back);
		submit=(TextView)findViewById(R.id.wode_workrecord_content_submit);
		title=(TextView)findViewById(R.id.wode_workrecord_content_time);
		jobjh=(EditText)findViewById(R.id.wode_workrecord_content_jobjh);
		jobwcqk=(EditText)findViewById(R.id.wode_workrecord_content_jobwcqk);
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wode_workrecord_content_back:
			finish();
			break;
		case R.id.wode_workrecord_content_submit:
			// Fields are read on the main thread before the worker starts; the date is the title
			// text, that is the time extra passed in.
			time=title.getText().toString();
			jhstr=jobjh.getText().toString();
			wcstr=jobwcqk.getText().toString();
			url="http://m.campus.example/oawcf/WorkLog/save";
			dialog=ProgressDialog.show(WorkRecord_Content.this, null, "正在提交...");
			new Thread(new Runnable(){

				@Override
				public void run() {
					try{
						Map<String,String> map=new LinkedHashMap<String, String>();
						// rizhiId comes unchanged from the extra, so it identifies the entry that
						// was tapped in the list.
						map.put("rizhiId", rizhiId);
						map.put("jhstr", jhstr);
						map.put("wcstr", wcstr);
						map.put("date", time);
						JSONObject jsonObject=new JSONObject(map);
						// The body is sent as UTF-8. The checked encoding exception comes from this
						// constructor.
						StringEntity entity =new StringEntity(jsonObject.toString(), "UTF-8");
						// result is written on the worker and read by runnable1; the done message
						// sent after it orders the two.
						result=HttpUtil.sendPost(url, entity);
						Message msg=new Message();
						msg.obj="done";
						myHandler.sendMessage(msg);
					}catch (UnsupportedEncodingException e) {
		                e.printStackTrace();
		            }
				}
			}).start();
			break;
		}
	}
}
