/*
 * Settings screen with a back button, a clear-cache confirmation dialog and a check-for-update
 * row. A tap on the update row reads the installed version name, then a worker thread fetches the
 * server's app info into the shared result field and messages the main-thread handler, which runs
 * the parsing runnable; a higher server version hands its download address to UpdateManager.
 */
package com.bravara.denglu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;
import com.bravara.utils.UpdateManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Setting extends Activity {
	private ImageView back;
	private LinearLayout qchc;
	private LinearLayout jcgx;
	private UpdateManager mUpdateManager;
	/**
	 * Overwritten by getLocationVersion with the package's versionName; kept as text and parsed as
	 * a double only when compared.
	 */
	String localVersion = "1.0";
	private Double serverVersion = 1.0;
	private String burl="";
	private String result;
	/**
	 * Runs on the main thread through myHandler after getSeVersion has filled result. It uses the
	 * first parsed entry's appversion and appurl, so local "1.2" against server 1.3 opens the
	 * update prompt, while equal versions do nothing. An empty list, a missing key or a
	 * non-numeric version throws and is only logged.
	 */
	Runnable runnable = new Runnable() {

		public void run() {
			List<Map<String, String>> list2 = new ArrayList<Map<String, String>>();
			try {
				list2 = ParseUtil.getInfoList2(result);
				serverVersion = Double.parseDouble(list2.get(0).get("appversion"));
				burl = list2.get(0).get("appurl");

				if (Double.parseDouble(localVersion) < serverVersion) {
					mUpdateManager = new UpdateManager(Setting.this,burl);
					mUpdateManager.checkUpdateInfo();
				}

			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	};
	private Handler myHandler = new Handler() {

		// Only the "done" message from getSeVersion starts the parse.
		public void handleMessage(Message msg) {
			if (msg.obj.equals("done")) {
				myHandler.post(runnable);
			}
		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);
		init();
		getLocationVersion();
		back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();

			}
		});
		qchc.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog();

			}
		});
		jcgx.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Refreshes the local version first so runnable compares against the installed
				// value.
				getLocationVersion();
				getSeVersion();

			}
		});
	}

	private void getLocationVersion() {
		try {
			PackageManager manager = this.getApplicationContext()
					.getPackageManager();
			PackageInfo packageInfo = manager.getPackageInfo(this
					.getPackageName(), 0);
			// On NameNotFoundException the earlier value, initially "1.0", stays.
			localVersion = packageInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void getSeVersion() {

		// The network call runs off the main thread; the reply travels back through the shared
		// result field, and the message only signals completion.
		new Thread(new Runnable() {

			public void run() {
				
				// burl holds the request address here and is replaced by the parsed download
				// address in runnable.
				burl = "http://logistics.example/dshwcf/DshService/GetAppurl";
				result = HttpUtil.sendGet(burl);
				Message msg = new Message();
				msg.obj = "done";
				myHandler.sendMessage(msg);

			}
		}).start();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.setting_back);
		qchc = (LinearLayout) findViewById(R.id.setting_qchc);
		jcgx = (LinearLayout) findViewById(R.id.setting_jcgx);
	}

	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
		builder.setMessage("确定要清除缓存记录吗？");
		builder.setTitle("提示");
		builder.setIcon(R.drawable.ic_dialog_info);
		// Both buttons only dismiss the dialog.
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.show();
	}
}
