/*
 * Shows one news article. It marks the item's ID as read in NewsDao, then a background thread
 * fetches the article JSON from the "url" extra and builds an HTML fragment from its title, time,
 * editor, clicks and Description. The worker stores the fragment in htmlString and sends a "done"
 * message; myHandler then posts runnable1, which wraps the fragment in a page and loads it into
 * the WebView on the main thread. When the network check fails no message is sent and the page
 * stays blank.
 */
package com.bravara.main.dating.xwtz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.galdeno.dao.NewsDao;
import com.bravara.utils.DateFormatUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

@SuppressLint("HandlerLeak") 
public class MyWebView extends Activity implements View.OnClickListener{
	WebView myWebView;
	WebSettings  settings;
	ImageView fanhui;
	NewsDao dao;
	TextView textView;
	/**
	 * Filled from the intent in onCreate: urlString is the JSON endpoint, text the title bar text,
	 * ID the read marker; htmlString is written by the worker thread and read by runnable1.
	 */
	String urlString, htmlString,text,ID;
	/**
	 * Created during field initialization on the main thread, so handleMessage and the runnables
	 * it posts run there.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only the "done" marker leads to rendering; msg.obj must not be null or equals
			// throws.
			if (msg.obj.equals("done")) {
				myHandler.post(runnable1); // 把runnable对象放到主线程中
			}
		}
	};
	Runnable runnable1 = new Runnable() {
		@Override
		public void run() {
			// htmlString is still null when the first fetch failed before the fragment was built,
			// so a toast replaces the page.
			if (htmlString == null) {
				Toast.makeText(MyWebView.this, "加载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// Wraps the fragment in a whole page whose img rule sets width to 80% and height to
			// auto, keeping each picture's proportions.
			String ncHtml  =  "<html><head>"+ "<style>"+  "img{width:80%; height:auto}"+
					"</style>"
					+"</head><body>"+htmlString+"</body></html>";
			// A null base URL loads the markup as data; UTF-8 keeps Chinese text intact.
			myWebView.loadDataWithBaseURL(null, ncHtml, "text/html", "UTF-8", null);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview);
		myWebView = (WebView) this.findViewById(R.id.mywebview);
		fanhui = (ImageView) this.findViewById(R.id.webview_fanhui);
		textView = (TextView) this.findViewById(R.id.webview_title);
		
		dao=new NewsDao(this);
		
		Intent intent=this.getIntent();//获取传过来的intent对象
		urlString = intent.getStringExtra("url");
		text =  intent.getStringExtra("name");
		ID = intent.getStringExtra("ID");
		// 标记为已读，新闻列表据此把标题置灰
		if (ID != null) {
			dao.save(ID);
		}
		
		textView.setText(text);

		// 获得该Activity里面的WebSettings实例    
		settings = myWebView.getSettings();
		settings.setDefaultTextEncodingName("utf-8"); //设置打开网页的编码  
		//允许JavaScript自动打开窗口  
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 单列布局  
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Pictures that the article references over the network are allowed to load.
		settings.setBlockNetworkImage(false);

		fanhui.setOnClickListener(this);
		
		WebViewClient myWebViewClient = new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Toast.makeText(view.getContext(), "正在载入...", Toast.LENGTH_SHORT).show();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Picture currentPic = view.capturePicture();
				int w = currentPic.getWidth();
				int h = currentPic.getHeight();

				// The product is 0 when either side is 0, such as 720 by 0, and then the default
				// finish handling is skipped.
				if (w * h != 0) {
					// 如果不为空
					// normal page.
					super.onPageFinished(view, url);
				} 
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

		};
		
		
		// The fetch runs off the main thread because Android throws NetworkOnMainThreadException
		// for HTTP on the main thread.
		Runnable childRunable = new Runnable() {
			@Override
			public void run() {
				if (isOpenNetwork()) {
					htmlString = getJsonObject();
					Message msg = new Message();
					msg.obj = "done";   // 是要给主线程传一个标记,这样才好对应执行什么操作
					myHandler.sendMessage(msg);
				}
			}
		};
		// The client is set and the cache cleared after the thread starts; the reply is still
		// handled only after onCreate returns, since the main thread is busy until then.
		new Thread(childRunable).start();
		
		myWebView.setWebViewClient(myWebViewClient);
		myWebView.clearCache(true);
	}

	/**
	 * Reads the whole response line by line, which drops line breaks, parses it as JSON and builds
	 * the header and body markup. Any exception, such as a body that is not JSON or a missing key,
	 * is printed and leaves htmlString as it was; the value is returned and also assigned by the
	 * caller.
	 */
	private String getJsonObject(){
		// 创建HttpClient对象  
		HttpClient client = new DefaultHttpClient();
		StringBuilder builder = new StringBuilder();
		// 用于GET方式发送客户端连接请求
		HttpGet get = new HttpGet(urlString);
		HttpResponse response;
		try {   // 客户端使用GET方式执行请求,获取服务器端返回的响应
			response = client.execute(get);
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent())); 
			//存放网页每一行源码 
			String line = reader.readLine();             
			//将读取的每行源码写到builder 
			while(line != null){               
				builder.append(line); 
				line = reader.readLine(); 
			}      
			System.out.println("新闻详情："+builder.toString());
			
			JSONObject jsonObject = new JSONObject(builder.toString());
			// getString throws JSONException when a key is absent, which ends the build before
			// htmlString is set.
			String Description =  jsonObject.getString("Description");
			String Author =  jsonObject.getString("Editor");
			String Title =  jsonObject.getString("title");
			String UpdateTime =  jsonObject.getString("UpdateTime");
			
			UpdateTime = DateFormatUtils.formatDate2yyMMddHHss(UpdateTime);
			String Clicks =  jsonObject.getString("Clicks");
			
			// Values are placed into the markup as they are, so HTML tags inside Description
			// render as markup.
			htmlString = "<p style='text-align:center;font-weight:bold;font-size:18px'>"+Title+"</p>"+
				     "<div style='text-align:center;color:#333;font-size:14px;background-color: #F0F0F0;margin: 0 auto;height: 33px;line-height: 33px;'>"+
				        "<span style='margin:0px 8px;'>"+"时间:"+UpdateTime+"</span>"+
						"<span style='margin:0px 8px;'>"+"作者:"+Author+"</span>"+
				    	"<span style='margin:0px 8px;'>"+"浏览:"+Clicks+"次"+"</span>"+
				     "</div>"+
					"<p>"+Description+"</p>";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return htmlString;
	}

	
	/**
	 * True only when an active network exists and reports itself available.
	 */
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.webview_fanhui:
			finish();
			break;
		default:
			break;
		}
	}
	
}
