/*
 * Lets the user edit a post's text: the post id and current text come from the launching Intent
 * and fill the editor. Submitting sends the edited text to a remote service by HTTP GET, with the
 * id and encoded text as path segments. If the reply is "ok", it shows a toast and closes the
 * screen; back closes without sending.
 */
package com.bravara.main.dating.fwjd;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.utils.ToastUtil;

import org.apache.http.Header;

/*
 * 编辑帖子
 * 
 */
public class FWJD_Edit extends Activity implements OnClickListener{
	private ImageButton ibBack;
	private TextView tvSubmit;
	private EditText etContent;

	private String content,url;
	private String cid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fwjd_edit);
		init();
	}
	//初始化界面
	private void init() {
		ibBack=(ImageButton) findViewById(R.id.fwjd_edit_ibback);
		tvSubmit=(TextView) findViewById(R.id.tv_fwjd_edit_ok);
		etContent=(EditText) findViewById(R.id.fwjd_edit_content);
		
		Intent intent=getIntent();
		cid = intent.getStringExtra("cid");
		content = intent.getStringExtra("content");
		
		etContent.setText(content);
		ibBack.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fwjd_edit_ibback:
			finish();
			break;
		case R.id.tv_fwjd_edit_ok:
			submit();
			break;
		}
	}
	
	private void submit() {
		content=etContent.getText().toString();
		// Uri.encode escapes slashes and spaces, so "a/b c" becomes "a%2Fb%20c" and the text stays
		// one path segment.
		url = "http://campus-service.example/sspwcf/SspService/editContent/"+cid+"/"+Uri.encode(content)+"/hf";
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				String result = new String(responseBody);
				// Strips quotes so a reply of "ok" in quotes compares equal to ok.
				result = result.replace("\"", "");
				System.out.println("编辑帖子的结果："+result);
				// Any other reply leaves the screen open with no message.
				if(result!=null&&result.equals("ok")){
					ToastUtil.show(FWJD_Edit.this, "修改成功");
					finish();
				}
			}
		});
	}
	
}
