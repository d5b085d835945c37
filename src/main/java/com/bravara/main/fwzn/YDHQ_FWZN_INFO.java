/*
 * Shows one service guide entry: the SName extra becomes the title and the InfoContent extra is
 * loaded as HTML into a single-column WebView, with no fetch of its own. The back button finishes
 * the activity.
 */
package com.bravara.main.fwzn;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;

public class YDHQ_FWZN_INFO extends Activity implements View.OnClickListener {
	private ImageButton ibback;
	private TextView tv_title;
	private	WebView wv_fwjd_info;
	WebSettings  settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ydhq_main_fwzn_info);
		// initView must run first, as initArgs and addListener use the views it looks up.
		initView();
		initArgs();
		addListener();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.fwjd_info_tvtitle);
		wv_fwjd_info =(WebView) findViewById(R.id.wv_fwjd_info);
		ibback = (ImageButton) findViewById(R.id.fwjd_info_ibback);
	}

	private void initArgs() {
		String SName = this.getIntent().getStringExtra("SName");
		tv_title.setText(SName);

		String InfoContent = this.getIntent().getStringExtra("InfoContent");
		// 获得该Activity里面的WebSettings实例    
		settings = wv_fwjd_info.getSettings();    
		settings.setDefaultTextEncodingName("utf-8"); //设置打开网页的编码  

		//允许JavaScript自动打开窗口  
		settings.setJavaScriptCanOpenWindowsAutomatically(true);    
		// 单列布局  
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);    
		// Pictures that the passed markup references over the network are allowed to load.
		settings.setBlockNetworkImage(false);
		// A null base URL with text/html and UTF-8 renders the intent's markup directly as data.
		wv_fwjd_info.loadDataWithBaseURL(null, InfoContent, "text/html", "UTF-8", null);

	}

	private void addListener() {
		ibback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fwjd_info_ibback:
			finish();
			break;
		default:
			break;
		}
	}
}
