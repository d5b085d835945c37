package com.bravara.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.main.dating.fwjd.FWJD_Reply;
import com.bravara.main.dating.xwtz.MyWebView;
import com.bravara.main.pingtai.wxfw.WXFW_Detail;
import com.bravara.utils.ParseUtil;
import com.bravara.utils.StringUtils;
import com.bravara.utils.ToastUtil;
import com.bravara.utils.UpdateManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class YDHQ_Main extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener {
	private RadioGroup radioGroup;
	private RadioButton rb_dt, rb_wd, rb_pt, rb_gd;
	private Drawable draw_dt, draw_wd, draw_pt, draw_gd, draw_dian;
	private FragmentManager fm;
	private YDHQ_Main_Dt dating;
	private YDHQ_Main_Wd wode;
	private YDHQ_Main_Pt pingtai;
	private YDHQ_Main_More more;
	private Fragment fragment_content;
	private SharedPreferences sp;
	private String loginState;
	private String MID;
	private String url_fwjd;
	private String url_wxfw;
	private int pingtai_msg;
	private String flag;
	private static int FOOT_SIZE = 42;
	private UpdateManager mUpdateManager;
	private String result;
	private Double serverVersion = 1.0;
	private String burl = "";
	String localVersion = "1.0";

	/**
	 * onResume also follows onRestart, so returning to this screen re-reads login state and
	 * requests the counts again.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		initArgs();
		getNetData();
	}

	@Override
	protected void onResume() {
		// Also runs after onCreate, so preferences changed on other screens, such as login or
		// logout, are picked up each time the screen becomes visible.
		super.onResume();
		initArgs();
		getNetData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ydhq_main);
		JpushJump();
		fm = getSupportFragmentManager();
		initArgs();
		initView();
		getNetData();
		addListener();
	}

	// 由推送通知启动时，按flag跳转到对应页面
	private void JpushJump() {
		Intent intent = new Intent();
		// Only an intent whose flags equal exactly this value is treated as a notification launch.
		// The same flags are copied onto the forwarded intent. "rsp-sl" is matched with contains,
		// the others with equals.
		if (getIntent().getFlags() == 335544320) {
			flag = getIntent().getStringExtra("flag");
			intent.setFlags(335544320);
			if (flag != null && flag.equals("news")) {// 通知跳转
				intent.setClass(YDHQ_Main.this, MyWebView.class);
				intent.putExtra("url", getIntent().getStringExtra("url"));
				intent.putExtra("name", getIntent().getStringExtra("name"));
			} else if (flag != null && flag.equals("ssp-sl")) {
				intent.setClass(YDHQ_Main.this, FWJD_Reply.class);
				intent.putExtra("InfoID", getIntent().getStringExtra("InfoID"));
			} else if (flag != null && flag.contains("rsp-sl")) {
				intent.setClass(YDHQ_Main.this, WXFW_Detail.class);
				intent.putExtra("InfoID", getIntent().getStringExtra("InfoID"));
				intent.putExtra("flag_from", getIntent()
						.getStringExtra("flag_from"));
			}
			startActivity(intent);
		}

	}

	private void initArgs() {
		sp = getSharedPreferences("passwordFile", Activity.MODE_PRIVATE);
		loginState = sp.getString("loginState", "");
		MID = sp.getString("MID", "");
	}

	private void initView() {
		dating = new YDHQ_Main_Dt();
		switchContent(null, dating);
		radioGroup = (RadioGroup) findViewById(R.id.ydhq_main_tab_menu);
		rb_dt = (RadioButton) findViewById(R.id.rb_dt);
		rb_wd = (RadioButton) findViewById(R.id.rb_wd);
		rb_pt = (RadioButton) findViewById(R.id.rb_pt);
		rb_gd = (RadioButton) findViewById(R.id.rb_gd);

		draw_dian = this.getResources().getDrawable(R.drawable.dian);
		// Places a 15x15 px dot, from -60 to -45 and from -55 to -40, up and to the left of the
		// slot where it is attached as the right drawable.
		draw_dian.setBounds(-60, -55, -45, -40);

		draw_dt = this.getResources().getDrawable(
				R.drawable.tab_dating_selector);
		// setCompoundDrawables draws nothing unless bounds are set, so each tab icon is given a
		// 42x42 px box.
		draw_dt.setBounds(0, 0, FOOT_SIZE, FOOT_SIZE);
		rb_dt.setCompoundDrawables(null, draw_dt, null, null);

		draw_wd = this.getResources().getDrawable(R.drawable.tab_wode_selector);
		draw_wd.setBounds(0, 0, FOOT_SIZE, FOOT_SIZE);
		rb_wd.setCompoundDrawables(null, draw_wd, null, null);

		draw_pt = this.getResources().getDrawable(
				R.drawable.tab_pingtai_selector);
		draw_pt.setBounds(0, 0, FOOT_SIZE, FOOT_SIZE);
		rb_pt.setCompoundDrawables(null, draw_pt, null, null);

		draw_gd = this.getResources().getDrawable(
				R.drawable.tab_gengduo_selector);
		draw_gd.setBounds(0, 0, FOOT_SIZE, FOOT_SIZE);
		rb_gd.setCompoundDrawables(null, draw_gd, null, null);
	}

	private void getNetData() {
		AsyncHttpClient client = new AsyncHttpClient();

		if (loginState != null && loginState.equals("true")) {

			url_fwjd = "http://logistics.example/sspwcf/SspService/getNotAcceptCount/"
					+ MID;
			url_wxfw = "http://logistics.example/rspwcf/RspService/getslcount/sl/"
					+ MID;
			isWoDeHasNews(client);
			// Reset before the two count requests are issued. Both callbacks add into it on the
			// main thread, so whichever answers second shows the total. For example, 2 and 3 give
			// 5.
			pingtai_msg = 0;

			// 待受理报修单数量
			getFWJDNotAccept(client);
			getWXFWNotAccept(client);

		} else {
			// Logged out: remove any dots left from an earlier logged-in pass.
			rb_wd.setCompoundDrawables(null, draw_wd, null, null);
			rb_pt.setCompoundDrawables(null, draw_pt, null, null);
		}

		getLocationVersion();
		getSeVersion(client);

	}

	private void isWoDeHasNews(AsyncHttpClient client) {

		// 获取“我的”——通知消息的数量
		String url = "http://logistics.example/dshwcf/DshApp/GetMyCount/"
				+ MID;
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				String result = new String(body);
				JSONObject obj = null;
					try {
						obj = new JSONObject(result);
						String errcode = obj.getString("errcode");
						// Only errcode "0" counts as a valid answer. Anything else clears the dot.
						if (errcode != null && errcode.equals("0")) {
								String msgcount = StringUtils.avoidJsonNotContainArg(obj, "msgcount");
								if (!msgcount.equals("0")) {
									rb_wd.setCompoundDrawables(null, draw_wd,
											draw_dian, null);
								} else {
									rb_wd.setCompoundDrawables(null, draw_wd,
											null, null);
								}
						} else {
							rb_wd.setCompoundDrawables(null, draw_wd, null,
									null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body,
					Throwable error) {
				rb_wd.setCompoundDrawables(null, draw_wd, null, null);
			}
		});

	}

	private void getFWJDNotAccept(AsyncHttpClient client) {
		client.get(url_fwjd, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				String result = new String(body);
				System.out.println("未受理帖子数量：" + result);
				// The response body is expected to be a plain integer. Only positive counts are
				// added.
				if (Integer.parseInt(result) > 0) {
					pingtai_msg = pingtai_msg + Integer.parseInt(result);
				}

				if (pingtai_msg > 0) {
					rb_pt.setCompoundDrawables(null, draw_pt, draw_dian, null);
				} else {
					rb_pt.setCompoundDrawables(null, draw_pt, null, null);

				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body,
					Throwable error) {
				rb_pt.setCompoundDrawables(null, draw_pt, null, null);
			}
		});

	}

	private void getWXFWNotAccept(AsyncHttpClient client) {
		client.get(url_wxfw, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				String result = new String(body);
				System.out.println("未受理维修单数量：" + result);
				if (Integer.parseInt(result) > 0) {
					pingtai_msg = pingtai_msg + Integer.parseInt(result);
				}

				if (pingtai_msg > 0) {
					rb_pt.setCompoundDrawables(null, draw_pt, draw_dian, null);
				} else {
					rb_pt.setCompoundDrawables(null, draw_pt, null, null);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body,
					Throwable error) {
				rb_pt.setCompoundDrawables(null, draw_pt, null, null);
				ToastUtil.show(YDHQ_Main.this, "获取未受理报修单数量失败，请检查网络");
			}
		});
	}

	private void addListener() {
		// 监听RadioGroup选择改变的事件
		radioGroup.setOnCheckedChangeListener(this);
	}

	// 监听RadioGroup选择改变的事件
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each tab fragment is created on first selection and reused after that.
		switch (checkedId) {
		// 当选中“大厅”
		case R.id.rb_dt:
			if (dating == null) {
				dating = new YDHQ_Main_Dt();
			}
			switchContent(fragment_content, dating);
			break;
		// 当选中“我的”
		case R.id.rb_wd:
			if (wode == null) {
				wode = new YDHQ_Main_Wd();
			}
			switchContent(fragment_content, wode);
			break;
		// 当选中“平台”
		case R.id.rb_pt:
			if (pingtai == null) {
				pingtai = new YDHQ_Main_Pt();
			}
			switchContent(fragment_content, pingtai);
			break;
		// 当选中“更多”
		case R.id.rb_gd:
			if (more == null) {
				more = new YDHQ_Main_More();
			}
			switchContent(fragment_content, more);
			break;
		}
	}

	/**
	 * Fragments are hidden and shown instead of replaced, so each keeps its state. Switching to
	 * the current fragment does nothing. from is null only on the first call from initView. After
	 * that fragment_content is always set, so hide(from) has a fragment to hide.
	 */
	public void switchContent(Fragment from, Fragment to) {
		if (fragment_content != to) {
			fragment_content = to;
			FragmentTransaction transaction = fm.beginTransaction();
			if (!to.isAdded()) {
				if (from != null) {
					transaction.hide(from).add(R.id.ydhq_main_content, to)
							.commit();
				} else {
					transaction.add(R.id.ydhq_main_content, to).commit();
				}
			} else {
				transaction.hide(from).show(to).commit();
			}
		}
	}

	// 检查版本
	private void getLocationVersion() {
		try {
			PackageManager manager = this.getApplicationContext()
					.getPackageManager();
			PackageInfo packageInfo = manager.getPackageInfo(this
					.getPackageName(), 0);
			localVersion = packageInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void getSeVersion(AsyncHttpClient client) {
		burl = "http://logistics.example/dshwcf/DshService/GetAppurl";// 服务器
		client.get(burl, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body,
					Throwable error) {
				ToastUtil.show(YDHQ_Main.this, "");

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				// Stored in the field, then parsed the same way as in Setting. Parse failures are
				// logged and no update prompt appears.
				result = new String(body);
				List<Map<String, String>> list2 = new ArrayList<Map<String, String>>();
				try {
					list2 = ParseUtil.getInfoList2(result);
					serverVersion = Double.parseDouble(list2.get(0).get(
							"appversion"));
					burl = list2.get(0).get("appurl");

					// Compared as doubles, e.g. local "1.2" against server 1.3 starts the update
					// flow.
					if (Double.parseDouble(localVersion) < serverVersion) {
						mUpdateManager = new UpdateManager(YDHQ_Main.this, burl);
						mUpdateManager.checkUpdateInfo();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});

	}

}
