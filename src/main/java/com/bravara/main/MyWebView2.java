/*
 * Shows a web page on a title-less screen: the intent's "url" extra is loaded into the WebView and
 * its "TypeName" extra becomes the header text, while the back image closes the activity.
 */
package com.bravara.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.galdeno.dao.NewsDao;

@SuppressLint("HandlerLeak")
public class MyWebView2 extends Activity implements View.OnClickListener {
	WebView myWebView;
	ImageView fanhui;
	WebSettings settings;
	String text;
	TextView textView;
	String urlString;
	NewsDao dao;
	String ID;
	String htmlString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview);
		myWebView = (WebView) findViewById(R.id.mywebview);
		fanhui = (ImageView) findViewById(R.id.webview_fanhui);
		textView = (TextView) findViewById(R.id.webview_title);
		/* 获取页面地址和标题*/
		Intent intent = getIntent();
		// Both extras are read without checks and are null when the caller omits them.
		urlString = intent.getStringExtra("url");
		text = intent.getStringExtra("TypeName");
		textView.setText(text);

		settings = myWebView.getSettings();
		// Pages that declare no charset are decoded as UTF-8, single-column layout reflows content
		// to the screen width, and images are fetched from the network.
		settings.setDefaultTextEncodingName("utf-8");
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setBlockNetworkImage(false);
		fanhui.setOnClickListener(this);
		// 网络加载
		myWebView.loadUrl(urlString);
	}

	/**
	 * Returns true only when an active network exists and reports itself available; with no active
	 * network it returns false.
	 */
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}

		return false;
	}

	/**
	 * Only the back image is matched; any other view registered to this listener falls through
	 * with no action.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.webview_fanhui:
			finish();
			break;
		}

	}

}
