/*
 * Login screen that prefills the saved account and avatar, fetches hint texts, and on submit sends
 * the account and password to the login service. On success it stores the returned user fields in
 * the "passwordFile" preferences, posts a message that fetches the profile mobile number,
 * registers the user id as a push alias, and closes. The alias registration retries through a
 * counter shared with its callback and records the outcome in the "Jpush" preferences. onCreate
 * must call initArgs before initView, because the view setup reads the saved MID, username and
 * image options.
 */
package com.bravara.denglu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap.Config;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.example.fragmenttabhost_njlg.R;
import com.example.jpushdemo.ExampleUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravara.bean.User;
import com.bravara.utils.StringUtils;
import com.bravara.utils.ToastUtil;
import com.bravara.view.CircleImageView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录核心代码
 *
 */
public class DengLu extends Activity implements OnClickListener {

	private ImageView quxiao;
	private Button denglu;
	private EditText mima;
	private EditText zhanghao;
	private CircleImageView civ_head;// 头像
	private TextView login_hint;// 登录提示文本

	private String username;
	private String password;
	/**
	 * Loaded from preferences at start, then overwritten by the login reply. The profile request
	 * and the alias retries both read the current value from here.
	 */
	private String MID;

	/**
	 * Holds the "passwordFile" preferences. They are read at start for the prefill and written
	 * after login with the user fields and the mobile number.
	 */
	private SharedPreferences sp;
	private SharedPreferences sp_jupsh;
	private Editor editor_jpush;

	private DisplayImageOptions options;
	/**
	 * Counts alias callbacks, never retries. With the check i <= 3, the first failure leaves i at
	 * 1 and retries, and so do 2 and 3. The fourth failure makes i 4 and records false, so there
	 * is one attempt plus at most three retries.
	 */
	private int i = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ydhq_login);

		// The order matters. initView needs the values initArgs loads, getNetData writes into
		// views initView found, and addListener needs the buttons.
		initArgs();
		initView();
		getNetData();
		addListener();
	}

	/**
	 * 变量的初始化
	 */
	private void initArgs() {
		sp = getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
		username = sp.getString("ManageID", "");
		this.MID = sp.getString("MID", "");
		System.out.println("登录账号：" + username);

		sp_jupsh = getSharedPreferences("Jpush", Context.MODE_PRIVATE);
		editor_jpush = sp_jupsh.edit();
		// The same placeholder image covers loading, an empty URI and a failed load. The avatar
		// therefore never shows blank.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.denglu0)
				.showImageForEmptyUri(R.drawable.denglu0)
				.showImageOnFail(R.drawable.denglu0).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Config.RGB_565).build();
	}

	private void addListener() {
		quxiao.setOnClickListener(this);
		denglu.setOnClickListener(this);
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		civ_head = (CircleImageView) findViewById(R.id.civ_head);
		zhanghao = (EditText) findViewById(R.id.denglu_zhanghao2);
		mima = (EditText) findViewById(R.id.denglu_mima2);
		denglu = (Button) findViewById(R.id.denglu_button);
		quxiao = (ImageView) findViewById(R.id.denglu_quxiao);
		login_hint = (TextView) findViewById(R.id.login_hint);

		// The avatar URL is built from the saved MID, so a first launch with no MID keeps the
		// layout's default image.
		if (MID != null && !MID.equals("")) {
			String url_head = "http://logistics-service.example/pc/UserAvatar/" + MID + "_big.jpg";
			ImageLoader.getInstance().displayImage(url_head, civ_head, options);
		}
		zhanghao.setText(username);
		// When an account is already filled in, focus jumps to the password field.
		if (username != null && !username.equals("")) {
			mima.requestFocus();
		}
	}

	/**
	 * 从网络获取数据
	 */
	private void getNetData() {
		/*
		 * 获取登陆页面的文本信息
		 */
		AsyncHttpClient client1 = new AsyncHttpClient();
		String url = "http://logistics-service.example/dshwcf/DshApp/GetAppSys";
		client1.get(url, null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				String json = new String(responseBody);
				System.out.println("获取APP配置参数：" + json);
				try {
					JSONObject job = new JSONObject(json);
					String loginHint = StringUtils.avoidJsonNotContainArg(job,
							"login_hint");
					// An empty value leaves the layout's own text or hint in place instead of
					// blanking it.
					if (!loginHint.equals("")) {
						login_hint.setText(loginHint);
					}
					String userHint = StringUtils.avoidJsonNotContainArg(job,
							"user_hint");
					if (!userHint.equals("")) {
						zhanghao.setHint(userHint);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				// A failed fetch only shows a toast. The screen stays usable with its default
				// texts.
				ToastUtil.show(DengLu.this, "获取配置信息失败,请检查网络");
			}
		});
	}

	/**
	 * Runs on the main thread. Message what 1 comes only from a successful login and starts the
	 * profile fetch.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					loadNetData();
					break;
			}
		}
	};

	private void loadNetData() {
		/*
		 * 获取个人信息
		 */
		AsyncHttpClient client2 = new AsyncHttpClient();
		// Reads the MID field at call time. The login reply assigns MID before it posts message 1,
		// so this request uses the newly returned id.
		client2.get("http://logistics-service.example/rspwcf/RspService/myinfo/" + MID,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						String result = new String(responseBody);
						System.out.println("个人资料：" + result);
						try {
							JSONObject object = new JSONObject(result);
							// Only "Mobile" is saved from the profile. A JSONException is printed
							// and nothing is written.
							Editor editor = sp.edit();
							editor.putString("Mobile",
									StringUtils.avoidJsonNotContainArg(object,
											"Mobile"));
							editor.commit();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						Toast.makeText(DengLu.this, "数据获取失败，请检查是否开启网络连接",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/** 点击事件处理 **/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.denglu_quxiao:
				finish();
				break;
			case R.id.denglu_button:
				username = zhanghao.getText().toString();
				password = mima.getText().toString();
				// The account is checked before the password, so with both empty only the account
				// prompt appears and focus goes to the account field.
				if (username.equals("")) {
					ToastUtil.show(this, "请输入账号");
					zhanghao.requestFocus();

				} else if (password.equals("")) {
					ToastUtil.show(this, "请输入密码");
					mima.requestFocus();

				} else {
					if (isOpenNetwork()) {
						login();
					} else {
						ToastUtil.show(this, "请检查网络是否可用！");
					}
				}
				break;
			default:
				break;
		}
	}

	private void login() {
		// The button is disabled for the whole request so repeated taps can't start parallel
		// logins. Every outcome below re-enables it.
		denglu.setText("登录中...");
		denglu.setClickable(false);

		AsyncHttpClient client = new AsyncHttpClient();
		// 账号和密码作为路径段，需编码
		client.get("http://logistics-service.example/pc/loginwcf/login/" + Uri.encode(username) + "/"
						+ Uri.encode(password), new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						String result = new String(responseBody);
						System.out.println("登录返回的信息：" + result);
						try {
							JSONObject obj = new JSONObject(result);
							// getString throws when "MID" is absent. The catch below then reports
							// a failure instead of a wrong password.
							MID = obj.getString("MID");
							// A null, empty or "0" MID counts as rejected credentials. Any other
							// value is a successful login.
							if (MID != null && !MID.equals("")
									&& !MID.equals("0")) {
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
								ToastUtil.show(DengLu.this, "登录成功");

								// MID is non-null here, so setAlias can call replace on it.
								setAlias(MID);

								User user = new User(StringUtils
										.avoidJsonNotContainArg(obj, "MID"),
										StringUtils.avoidJsonNotContainArg(obj,
												"ManageID"),
										StringUtils.avoidJsonNotContainArg(obj,
												"UserName"),
										StringUtils.avoidJsonNotContainArg(obj,
												"UserType"),
										StringUtils.avoidJsonNotContainArg(obj,
												"Nickname"),
										StringUtils.avoidJsonNotContainArg(obj,
												"Sex"),
										StringUtils.avoidJsonNotContainArg(obj,
												"Signature"),
										StringUtils.avoidJsonNotContainArg(obj,
												"SystemID"));

								Editor editor = sp.edit();
								// Several values go under two or three keys, for example the user
								// name under "UserName", "name" and "username". Reads with either
								// spelling return the same value.
								editor.putString("loginState", "true");
								editor.putString("MID", user.getMID());
								editor.putString("id", user.getMID());
								editor.putString("ManageID", user.getManageID());
								editor.putString("UserName", user.getUserName());
								editor.putString("name", user.getUserName());
								editor.putString("username", user.getUserName());
								editor.putString("UserType", user.getUserType());
								editor.putString("type", user.getUserType());
								editor.putString("NickName", user.getNickname());
								editor.putString("nickname", user.getNickname());
								editor.putString("Sex", user.getSex());
								editor.putString("Signature",
										user.getSignature());
								editor.putString("SystemID",
										user.getSystemID());

								Date date = new Date(System.currentTimeMillis());
								// The login time is kept as text in the pattern year-month-day
								// hour:minute:second.
								SimpleDateFormat sdformat = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								String LgTime = sdformat.format(date);
								editor.putString("time", LgTime);

								editor.commit();

								finish();
							} else {
								ToastUtil.show(DengLu.this, "用户名或密码错误！");
							}

							// This runs on both branches. After finish() the reset has no visible
							// effect, and after a rejection it lets the user try again.
							denglu.setText("登录");
							denglu.setClickable(true);
						} catch (JSONException e) {
							e.printStackTrace();// 打印JAVA错误信息方法
							ToastUtil.show(DengLu.this, "登录失败，请稍后重试");
							denglu.setText("登录");
							denglu.setClickable(true);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						ToastUtil.show(DengLu.this, "登录失败，请检查网络");
						denglu.setText("登录");
						denglu.setClickable(true);
					}
				});

	}

	/**
	 * 判断是否开启网络连接
	 */
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// With no active network the method returns false. Otherwise it reports whether that
		// network is available.
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}

	private static final int MSG_SET_ALIAS = 1001;

	/**
	 * Receives MSG_SET_ALIAS from setAlias and calls the push registration with the id in msg.obj.
	 * It passes null tags so only the alias is set.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_SET_ALIAS:
					JPushInterface.setAliasAndTags(
							getApplicationContext(), (String) msg.obj, null,
							mTagsCallback);
					break;
			}
		}
	};

	private void setAlias(String id) {
		// Hyphens are stripped before checks, so "a-b" becomes "ab". An id made only of hyphens
		// becomes empty and is rejected with a toast, so no registration is sent.
		id = id.replace("-", "");
		if (TextUtils.isEmpty(id)) {
			Toast.makeText(this, R.string.error_alias_empty,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// An id that fails ExampleUtil's check is dropped with a toast. In that case no callback
		// runs and the counter does not move.
		if (!ExampleUtil.isValidTagAndAlias(id)) {
			Toast.makeText(this, R.string.error_tag_gs_empty,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// 调用 Handler 来异步设置别名
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, id));
	}

	// 设置别名的回调
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
		String TAG = "Jpush";

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			i++;
			String logs;
			switch (code) {
				// Code 0 records success in the "Jpush" preferences.
				case 0:
					logs = "设置alis为:" + alias;
					Log.i(TAG, logs);
					editor_jpush.putBoolean("aliasIsSuccess", true);
					break;
				// Code 6002 follows the same retry path as other nonzero codes and differs only in
				// logging at info level. Each retry calls setAlias with the current MID.
				case 6002:
					logs = "设置alis失败！错误码：" + code;
					Log.i(TAG, logs);
					if (i <= 3) {
						setAlias(MID);
					} else {
						editor_jpush.putBoolean("aliasIsSuccess", false);
					}
					break;
				default:
					logs = "设置alis失败！错误码：" + code;
					Log.e(TAG, logs);
					if (i <= 3) {
						setAlias(MID);
					} else {
						editor_jpush.putBoolean("aliasIsSuccess", false);
					}
					break;
			}
			// This commits on every callback. When a retry was started, nothing was put, so the
			// stored flag keeps its previous value.
			editor_jpush.commit();
		}
	};
}
