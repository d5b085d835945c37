/*
 * Lets the user edit a piece of text passed in the "info" extra and hand it back. The confirm
 * button returns the text under the same "info" key with result code 5, while the back image
 * closes without setting a result. The confirm button is shown only while the text is non-empty,
 * kept current through the TextWatcher callbacks.
 */
package com.bravara.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;

/**
 * 进行编辑操作的类
 */
public class CommonEdit extends Activity implements View.OnClickListener,TextWatcher {

	private ImageView iv_back;
	private TextView iv_ok;
	private EditText et_reason;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.commonedit);
		
		initView();
		addListener();
	}
	
	/**
	 * 初始化界面 
	 */
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.commonedit_back);
		iv_ok = (TextView) findViewById(R.id.commonedit_ok);
		et_reason = (EditText) findViewById(R.id.commonedit_reason);
		
		String info = this.getIntent().getStringExtra("info");
		// A missing extra leaves the field empty.
		et_reason.setText(info);
	}
	
	/**
	 * 添加事件
	 */
	private void addListener() {
		iv_back.setOnClickListener(this);
		iv_ok.setOnClickListener(this);
		//监听编辑框内容的变化
		et_reason.addTextChangedListener(this);
		// The info extra was set before the listener, so the button starts from that text.
		onTextChanged(et_reason.getText(), 0, 0, et_reason.length());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commonedit_back:
			// No result is set on this path, so the caller receives RESULT_CANCELED.
			this.finish();
			break;
		case R.id.commonedit_ok:
			String reason = et_reason.getText().toString();
			//返回编辑内容
			Intent intent = new Intent();
			intent.putExtra("info", reason);
			// Callers must check for result code 5, not RESULT_OK, to read the edited text back.
			this.setResult(5, intent);
			this.finish();
			break;
		default:
			break;
		}
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Example: deleting the last character gives length 0 and hides the button; typing one
		// character shows it again.
		if(s.length() != 0){
			iv_ok.setVisibility(View.VISIBLE);
		}else{
			iv_ok.setVisibility(View.GONE);
		}
		
	}

}
