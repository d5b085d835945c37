/*
 * Shows one lost-and-found record picked in the list, whose id arrives as the "ID" Intent extra.
 * onCreate binds the views, then requests the record with AsyncHttpClient; the success callback
 * parses "marketinfo" into lostgetinfo and "piclist" into piclist, then sends "done" to myHandler,
 * whose runnable fills every view. The call and message buttons reuse the phone number already
 * shown on screen. Tapping a picture requests the record's full picture list and opens
 * ImagePagerActivity at the tapped position.
 */
package com.bravara.main.dating.swzl;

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
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.main.dating.essc.AdapterPIC;
import com.bravara.main.dating.essc.ImagePagerActivity;
import com.bravara.utils.DateFormatUtils;
import com.bravara.utils.ParseUtil;
import com.bravara.utils.StringUtils;
import com.bravara.view.MenuListView;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ShiWuZhaoLing_XX extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	ImageView swzl_ibback;
	TextView swzl_xx_lx;
	TextView swzl_xx_bt;
	TextView swzl_xx_fbsj;
	TextView swzl_xx_clicks;
	TextView swzl_xx_linkman; // 联系人
	TextView swzl_xx_dh; // 手机号

	private Button swzl_xx_call;
	private Button swzl_xx_msg;

	TextView swzl_xx_qq;
	TextView swzl_xx_email;
	TextView swzl_xx_dz;
	TextView swzl_xx_author;
	/**
	 * Rows for the picture list; null until a successful detail response is parsed.
	 */
	private List<Map<String, String>> piclist;
	private String url;
	/**
	 * Field map of the record; stays null if the request fails or errcode is not "0".
	 */
	private Map<String, String> lostgetinfo;
	private String ID;
	private WebView swzl_xx_nr;
	MenuListView lv_pics;
	private AdapterPIC picAdapter;

	TextView tv_swzl_title; // 中间部分，表名主题信息

	/**
	 * Extra keys under which the picture ids and start index are handed to ImagePagerActivity.
	 */
	public static final String EXTRA_IMAGE_URLS = "image_urls"; // 传递数据过来
	public static final String EXTRA_IMAGE_INDEX = "image_index"; // 传递数据过来
	/**
	 * Kept in a field because the picture request's callback runs after onItemClick has returned.
	 */
	private int position;

	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.obj.equals("done")) {
				myHandler.post(runnable1);
			}
		};
	};

	Runnable runnable1 = new Runnable() {
		public void run() {
			System.out.println(lostgetinfo);
			System.out.println(piclist);
			// Guards against a failed parse, since "done" is sent even then; the views keep their
			// layout defaults.
			if (lostgetinfo == null) {
				return;
			}
			String MarketType = lostgetinfo.get("MarketType");
			// "0" marks a lost report and "1" a found one; any other value leaves the label and
			// title unchanged.
			if (MarketType != null) {
				if (MarketType.equals("0")) {
					swzl_xx_lx.setText("【报失】");
					tv_swzl_title.setText("报失详情");
				} else if (MarketType != null && MarketType.equals("1")) {
					swzl_xx_lx.setText("【招领】");
					tv_swzl_title.setText("招领详情");
				}
			}
			// avoidNULL is used for fields that may be missing; the other fields are set as they
			// arrive.
			String title = StringUtils
					.avoidNULL(lostgetinfo.get("title"));
			swzl_xx_bt.setText(title);
			String UpdateTime = lostgetinfo.get("UpdateTime");
			swzl_xx_fbsj
					.setText("发布时间："
							+ DateFormatUtils.formatDate2yyMMddHHss(UpdateTime));
			String Clicks = lostgetinfo.get("Clicks");
			swzl_xx_clicks.setText("浏览量：" + Clicks);
			String Description = lostgetinfo.get("Description");
			// Description is loaded as HTML with no base URL, so markup in the text is rendered,
			// not shown literally.
			swzl_xx_nr.loadDataWithBaseURL(null, "物品描述：" + Description, "text/html",
					"utf-8", null);
			String Linkman = lostgetinfo.get("Linkman");
			swzl_xx_linkman.setText(Linkman);
			String Mobile = lostgetinfo.get("Mobile");
			swzl_xx_dh.setText(Mobile);
			String QQ = StringUtils
					.avoidNULL(lostgetinfo.get("QQ"));
			swzl_xx_qq.setText(QQ);
			String Email = StringUtils
					.avoidNULL(lostgetinfo.get("Email"));
			swzl_xx_email.setText(Email);
			String Address = StringUtils
					.avoidNULL(lostgetinfo.get("Address"));
			swzl_xx_dz.setText(Address);
			String UserName = lostgetinfo.get("UserName");
			swzl_xx_author.setText(UserName);

			// The picture list gets an adapter only when pictures exist, so it has no tappable
			// items before the record is loaded.
			if (piclist != null && piclist.size() > 0) {
				picAdapter = new AdapterPIC(ShiWuZhaoLing_XX.this, piclist);
				lv_pics.setAdapter(picAdapter);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView adds content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ydhq_main_dt_swzl_xx);
		getKongJian();
		Intent intent = getIntent();
		// The list screen puts the record's id under "ID"; it becomes the last path segment of the
		// detail URL.
		ID = intent.getStringExtra("ID");
		url = "http://cyhqfw.jmu.edu.cn/dshwcf/DshApp/GetLostgetInfo/" + ID;
		getNetData();
		addLisenter();
	}

	/**
	 * 加载控件
	 */
	public void getKongJian() {
		swzl_ibback = (ImageView) findViewById(R.id.swzl_ibback);
		tv_swzl_title = (TextView) findViewById(R.id.tv_swzl_title);
		swzl_xx_lx = (TextView) findViewById(R.id.swzl_xx_lx);
		swzl_xx_bt = (TextView) findViewById(R.id.swzl_xx_bt);
		swzl_xx_fbsj = (TextView) findViewById(R.id.swzl_xx_fbsj);
		swzl_xx_clicks = (TextView) findViewById(R.id.swzl_xx_clicks);
		swzl_xx_nr = (WebView) findViewById(R.id.swzl_xx_nr);
		swzl_xx_linkman = (TextView) findViewById(R.id.swzl_xx_linkman);
		swzl_xx_dh = (TextView) findViewById(R.id.swzl_xx_dh);
		swzl_xx_call = (Button) findViewById(R.id.swzl_xx_call);
		swzl_xx_msg = (Button) findViewById(R.id.swzl_xx_msg);
		swzl_xx_author = (TextView) findViewById(R.id.swzl_xx_author);
		swzl_xx_qq = (TextView) findViewById(R.id.swzl_xx_qq);
		swzl_xx_email = (TextView) findViewById(R.id.swzl_xx_email);
		swzl_xx_dz = (TextView) findViewById(R.id.swzl_xx_dz);
		lv_pics = (MenuListView) findViewById(R.id.lv_swzl_pics);
	}

	private void addLisenter() {
		swzl_ibback.setOnClickListener(this);
		swzl_xx_call.setOnClickListener(this);
		swzl_xx_msg.setOnClickListener(this);
		lv_pics.setOnItemClickListener(this);
	}

	/**
	 * 加载网络数据
	 */
	public void getNetData() {
		// With no network no request is made and no message is sent, so the screen keeps its
		// defaults.
		if (isOpenNetwork()) {
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(url, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String result = new String(responseBody);
					JSONObject obj;
					try {
						obj = new JSONObject(result);
						String errcode = obj.getString("errcode");
						if (errcode != null) {
							if (errcode.equals("0")) {
								String marketinfo = obj.getString("marketinfo");
								lostgetinfo = ParseUtil.parseJsonstrToMap(marketinfo);
								String mypiclist = obj.getString("piclist");
								piclist = ParseUtil.parseJsonstrToList(mypiclist,
										null);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();

					}
					// Sent whether or not parsing succeeded; runnable1 checks for a null
					// lostgetinfo.
					Message msg = new Message();
					msg.obj = "done";
					myHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					// A failed request only logs; there is no retry and the views stay empty.
					System.out.println("访问失败");
				}
			});
		}
	}

	/**
	 * 判断网络状态
	 * 
	 * @return
	 */
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.swzl_ibback:
			finish();
			break;
		case R.id.swzl_xx_call:
			// Reads the number from the shown text; ACTION_DIAL opens the dialer with it filled in
			// and does not place the call.
			String Mobile = swzl_xx_dh.getText().toString();
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:" + Mobile);
			intent.setData(data);
			startActivity(intent);
			break;
		case R.id.swzl_xx_msg:
			String Mobile2 = swzl_xx_dh.getText().toString();
			// The smsto: URI opens a messaging app addressed to the shown number.
			Intent intent2 = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
					+ Mobile2));
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		this.position = position;

		// lostgetinfo is set here because picture rows exist only after runnable1 has shown a
		// loaded record.
		String url = "http://cyhqfw.jmu.edu.cn/dshwcf/DshApp/GetMarketPic/"
				+ lostgetinfo.get("ID");

		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				JSONObject obj;
				try {
					obj = new JSONObject(result);
					String errcode = obj.getString("errcode");
					if (errcode != null) {
						if (errcode.equals("0")) {
							// The array size comes from "rows" and each element's PicID fills its
							// index; for example, rows 3 fills pics[0] to pics[2].
							int rows = Integer.parseInt(obj.getString("rows"));
							pics = new String[rows];
							String piclist = obj.getString("piclist");
							JSONArray array = new JSONArray(piclist);
							for (int i = 0; i < array.length(); i++) {
								pics[i] = array.optJSONObject(i)
										.getString("PicID");
							}

							Intent intent = new Intent();
							// 将图片索引及图片链接传到intent中
							intent.putExtra(
									ShiWuZhaoLing_XX.EXTRA_IMAGE_INDEX,
									ShiWuZhaoLing_XX.this.position);
							intent.putExtra(
									ShiWuZhaoLing_XX.EXTRA_IMAGE_URLS, pics);
							intent.setClass(ShiWuZhaoLing_XX.this,
									ImagePagerActivity.class);
							// 启动Activity
							startActivity(intent);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				System.out.println("访问失败");
			}
		});
	}

	/**
	 * Filled by the picture request's callback and passed whole to ImagePagerActivity.
	 */
	private String[] pics;
}
