/*
 * Shows the details of one second-hand market posting, chosen by the ID extra. onCreate binds the
 * views, builds the detail address from that ID and starts an asynchronous request. Its success
 * callback parses marketinfo into a map and piclist into a list, then sends a "done" message to
 * myHandler, which posts runnable1 to fill the views. The call and message buttons read the phone
 * number back from the displayed text. Tapping a photo row makes a second request for the photo
 * IDs and then opens ImagePagerActivity at the tapped index.
 */
package com.bravara.main.dating.essc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.utils.DateFormatUtils;
import com.bravara.utils.ParseUtil;
import com.bravara.view.MenuListView;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ErShouShiChang_XX extends Activity implements OnClickListener,
		OnItemClickListener {

	ImageView essc_ibback;
	TextView essc_xx_lx;// 类型：出售/求购
	TextView essc_xx_bt;// 标题
	TextView essc_xx_fbsj;// 发布时间
	TextView essc_xx_clicks;// 浏览量
	TextView essc_xx_price;// 价格
	private WebView essc_xx_nr;// 内容
	TextView essc_xx_linkman;// 联系人
	TextView essc_xx_dh;// 电话
	private Button essc_xx_call;// 拨打电话
	private Button essc_xx_msg;// 发送短信
	TextView essc_xx_author;// 作者
	TextView essc_xx_qq;// qq
	TextView essc_xx_email;// Email
	TextView essc_xx_dz;// 地址
	MenuListView lv_pics;// 物品照片集合

	private String url;
	private String ID;
	private Map<String, String> marketinfo;// 二手市场详情
	private List<Map<String, String>> piclist;// 图片集合
	private AdapterPIC picAdapter;// 图片集合适配器

	/**
	 * Receives the message from the request callback and posts runnable1 to the same looper; every
	 * message that getNetData sends carries the string "done".
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj.equals("done")) {
				myHandler.post(runnable1);
			}
		}
	};

	/**
	 * Copies each marketinfo entry into its view once the detail request has been parsed.
	 */
	Runnable runnable1 = new Runnable() {
		@Override
		public void run() {
			System.out.println(marketinfo);
			System.out.println(piclist);
			// 请求失败或返回错误时没有详情数据
			if (marketinfo == null) {
				return;
			}
			// 类型MarketType [0出售，1求购]
			String MarketType = marketinfo.get("MarketType");
			// A MarketType other than "0" or "1" leaves the type label as the layout set it.
			if (MarketType != null && MarketType.equals("0")) {
				essc_xx_lx.setText("【出售】");
			} else if (MarketType != null && MarketType.equals("1")) {
				essc_xx_lx.setText("【求购】");
			}
			// 标题
			String title = marketinfo.get("title");
			essc_xx_bt.setText(title);
			// 发布时间
			String UpdateTime = marketinfo.get("UpdateTime");
			essc_xx_fbsj.setText("发布时间："
					+ DateFormatUtils.formatDate2yyMMddHHss(UpdateTime));
			// 浏览量
			String Clicks = marketinfo.get("Clicks");
			essc_xx_clicks.setText("浏览量：" + Clicks);
			// 价格
			String Price = marketinfo.get("Price");
			// The price is shown as received with the yuan suffix added, so "120" becomes "120元".
			essc_xx_price.setText(Price + "元");
			// 内容
			String Description = marketinfo.get("Description");
			// The description is loaded as HTML, so any markup in it is rendered by the WebView
			// rather than shown as text.
			essc_xx_nr.loadDataWithBaseURL(null, "物品描述：" + Description, "text/html",
					"utf-8", null);
			// 联系人
			String Linkman = marketinfo.get("Linkman");
			essc_xx_linkman.setText(Linkman);
			// 电话
			String Mobile = marketinfo.get("Mobile");
			essc_xx_dh.setText(Mobile);
			// QQ
			String QQ = marketinfo.get("QQ");
			essc_xx_qq.setText(QQ);
			// Email
			String Email = marketinfo.get("Email");
			essc_xx_email.setText(Email);
			// 地址
			String Address = marketinfo.get("Address");
			essc_xx_dz.setText(Address);
			// 作者
			String UserName = marketinfo.get("UserName");
			essc_xx_author.setText(UserName);
			// piclist集合 >>> 物品照片集合
			if (piclist != null && piclist.size() > 0) {
				picAdapter = new AdapterPIC(ErShouShiChang_XX.this, piclist);
				lv_pics.setAdapter(picAdapter);
			}

		}
	};

	// (start)实现图片查看器
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	/**
	 * These two keys carry the tapped index and the photo ID array to ImagePagerActivity.
	 */
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	/**
	 * position holds the last tapped row so the asynchronous callback can read it after
	 * onItemClick returns; pics is rebuilt on every photo request.
	 */
	private int position;
	private String[] pics;
	// (end)//实现图片查看器

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// 去掉Activity上面的标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before any content is set, which is why it comes ahead
		// of setContentView.
		setContentView(R.layout.essc_xx);

		// 获得控件
		getKongJian();
		// ID
		this.ID = getIntent().getStringExtra("ID");
		// URL
		this.url = "http://campus-service.example/dshwcf/DshApp/GetMarketInfo/"
				+ ID;
		// 获取网络上的数据
		getNetData();
		// 添加监听
		addLisenter();

	}

	/**
	 * 获得控件
	 */
	public void getKongJian() {
		this.essc_ibback = (ImageView) findViewById(R.id.essc_ibback);
		this.essc_xx_lx = (TextView) findViewById(R.id.essc_xx_lx);
		this.essc_xx_bt = (TextView) findViewById(R.id.essc_xx_bt);// 标题
		this.essc_xx_fbsj = (TextView) findViewById(R.id.essc_xx_fbsj);// 发布时间
		this.essc_xx_clicks = (TextView) findViewById(R.id.essc_xx_clicks);// 浏览量
		this.essc_xx_price = (TextView) findViewById(R.id.essc_xx_price);// 价格
		this.essc_xx_nr = (WebView) findViewById(R.id.essc_xx_nr);// 内容
		this.essc_xx_linkman = (TextView) findViewById(R.id.essc_xx_linkman);// 联系人
		this.essc_xx_dh = (TextView) findViewById(R.id.essc_xx_dh);
		this.essc_xx_call = (Button) findViewById(R.id.essc_xx_call);// 拔打电话
		this.essc_xx_msg = (Button) findViewById(R.id.essc_xx_msg);// 发送短信
		this.essc_xx_author = (TextView) findViewById(R.id.essc_xx_author);// 作者
		this.essc_xx_qq = (TextView) findViewById(R.id.essc_xx_qq);// qq
		this.essc_xx_email = (TextView) findViewById(R.id.essc_xx_email);// Email
		this.essc_xx_dz = (TextView) findViewById(R.id.essc_xx_dz);// 地址
		this.lv_pics = (MenuListView) findViewById(R.id.lv_essc_pics);// 物品照片集合
	}

	/**
	 * 添加监听
	 */
	private void addLisenter() {
		this.essc_ibback.setOnClickListener(this);
		this.essc_xx_call.setOnClickListener(this);
		this.essc_xx_msg.setOnClickListener(this);
		this.lv_pics.setOnItemClickListener(ErShouShiChang_XX.this);
	}

	/**
	 * 获取网络上的数据
	 */
	public void getNetData() {
		// With no active network the request is never made, no "done" message is sent, and the
		// views keep their layout contents.
		if (isOpenNetwork()) {
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(url, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String result = new String(arg2);
					System.out.println("二手市场详情：" + result);
					try {
						JSONObject obj = new JSONObject(result);
						String errcode = obj.getString("errcode");
						// Only an errcode of "0" fills marketinfo and piclist; any other code or a
						// parse exception leaves them unset, which runnable1 treats as no data.
						if (errcode != null && errcode.equals("0")) {
							// marketinfo +++++++++++++++++++++++++++++++++++++++
							String marketinfo = obj.getString("marketinfo");
							ErShouShiChang_XX.this.marketinfo = ParseUtil
									.parseJsonstrToMap(marketinfo);
							// piclist ++++++++++++++++++++++++++++++++++++++++++
							String piclist = obj.getString("piclist");
							ErShouShiChang_XX.this.piclist = ParseUtil
									.parseJsonstrToList(piclist, null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The message is sent whether or not parsing succeeded, so runnable1 runs
					// after every successful response.
					Message msg = new Message();
					msg.obj = "done";
					myHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					// A failed request only logs, so no message reaches myHandler and runnable1
					// does not run for it.
					System.out.println("访问失败");
				}
			});
		}
	}

	/**
	 * 判断网络是否打开
	 * 
	 * @return
	 */
	private boolean isOpenNetwork() {
		// Returns true only when an active network exists and reports itself available; with no
		// active network it returns false straight away.
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}

	/**
	 * 按钮的点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.essc_ibback:// 返回
			finish();
			break;
		case R.id.essc_xx_call:// 拔打电话
			// The number is read back from essc_xx_dh, so it is whatever runnable1 displayed;
			// ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
			String Mobile1 = this.essc_xx_dh.getText().toString();
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:" + Mobile1);
			intent.setData(data);
			startActivity(intent);
			break;
		case R.id.essc_xx_msg:// 发短信
			String Mobile2 = this.essc_xx_dh.getText().toString();
			// The smsto scheme opens a messaging app addressed to the same displayed number.
			Intent it = new Intent(Intent.ACTION_SENDTO,
					Uri.parse("smsto:" + Mobile2));
			startActivity(it);
			break;

		default:
			break;
		}
	}

	/**
	 * 点击物品照片集合的item得到图片视图
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Kept in the field so the response callback can pass it on as the starting index.
		this.position = position;
		// 获取照片要用“ID”而不是“PicID”
		String ID = this.marketinfo.get("ID");
		String url = "http://campus-service.example/dshwcf/DshApp/GetMarketPic/"
				+ ID;
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				System.out.println("获取的图片地址集合：" + result);
				try {
					JSONObject obj = new JSONObject(result);
					String errcode = obj.getString("errcode");
					if (errcode != null && errcode.equals("0")) {
						// rows --------------------------------------------
						String rows = obj.getString("rows");
						// rows sets the array size while the loop walks the piclist entries and
						// fills pics from index 0; for example, rows "3" with three entries yields
						// three PicID values.
						int length = Integer.parseInt(rows);
						pics = new String[length];
						// piclist -----------------------------------------
						String piclist = obj.getString("piclist");
						JSONArray array = new JSONArray(piclist);
						int i3 = 0;
						for (int i = 0; i < array.length(); i++) {
							pics[i3] = array.optJSONObject(i).getString("PicID");
							i3++;
						}
						Intent intent = new Intent();
						// The tapped row index picks the starting photo, and pics holds PicID
						// values rather than full addresses.
						intent.putExtra(EXTRA_IMAGE_INDEX, ErShouShiChang_XX.this.position);
						intent.putExtra(EXTRA_IMAGE_URLS, pics);
						intent.setClass(ErShouShiChang_XX.this,
								ImagePagerActivity.class);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// A failed photo request only logs, and no viewer opens.
				System.out.println("访问失败");

			}
		});
	}
}
