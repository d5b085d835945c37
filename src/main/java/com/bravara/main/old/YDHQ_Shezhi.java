/*
 * Shows a settings screen that reads the stored name from the "passwordFile" preferences into a
 * label and, when a non-empty photo file exists on external storage, shows it through
 * Bitmapshap.getyuanbimap. The activity is its own click listener for four rows and a back icon,
 * and findViewById must run before the preferences are read because onCreate writes into tv_name
 * right after. Row clicks open other screens, while the logout row wipes the preferences file,
 * resets the push alias and closes the activity. The name and photo are read only once, in
 * onCreate, so changes made on screens opened from here are not shown on return.
 */
package com.bravara.main.old;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.denglu.Setting;
import com.bravara.main.YDHQ_Personel;
import com.bravara.main.more.AboutActivity;
import com.bravara.utils.Bitmapshap;

import java.io.File;
import java.util.Set;

public class YDHQ_Shezhi extends Activity implements OnClickListener {

	private LinearLayout ll_personal, ll_setting, ll_about, ll_finish;
	private TextView tv_name;
	private ImageView touxiang,iv_back;
	private Intent intent;
	/**
	 * The same preferences file is read in onCreate and written by the logout branch of onClick;
	 * mode 0 keeps it private to the app.
	 */
	private SharedPreferences sp;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ydhq_shezhi);
		findViewById();
		/******************************************* 获取SP管理数据 **********************************************/
		sp = getSharedPreferences("passwordFile", 0);
		// A missing key gives "", so only the literal stored text "null" is swapped for an empty
		// label; every other value, including "", is shown as it is.
		name = sp.getString("name", "");

		if (!name.equals("null")) {
			tv_name.setText(name);
		} else {
			tv_name.setText("");
		}
		// 显示头像
		myimage();
	}

	/**
	 * A private no-argument overload, separate from Activity.findViewById(int) which it calls; it
	 * binds the views and registers this activity as the listener for every clickable row.
	 */
	private void findViewById() {
		ll_personal = (LinearLayout) findViewById(R.id.ydhq_setting_personal);
		ll_setting = (LinearLayout) findViewById(R.id.ydhq_setting_set);
		ll_about = (LinearLayout) findViewById(R.id.ydhq_setting_abaot);
		ll_finish = (LinearLayout) findViewById(R.id.ydhq_setting_zxdl);
		tv_name = (TextView) findViewById(R.id.ydhq_setting_personal_name);
		touxiang = (ImageView) findViewById(R.id.ydhq_setting_touxiang);
		iv_back = (ImageView) findViewById(R.id.ydhq_setting_back);
		iv_back.setOnClickListener(this);

		ll_personal.setOnClickListener(this);
		ll_setting.setOnClickListener(this);
		ll_about.setOnClickListener(this);
		ll_finish.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	private void myimage() {
		File f = new File(Environment.getExternalStorageDirectory()
				+ "/ydhq/upload/persenphoto.jpeg");
		// Checking both existence and a non-zero length means a missing or empty file leaves the
		// layout's own default avatar in place.
		if (f.exists() && f.length() != 0) {
			Bitmap bitmap = BitmapFactory.decodeFile(Environment
					.getExternalStorageDirectory()
					+ "/ydhq/upload/persenphoto.jpeg");
			// 显示图片
			touxiang.setImageBitmap(Bitmapshap.getyuanbimap(bitmap));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ydhq_setting_personal:
			intent = new Intent(YDHQ_Shezhi.this, YDHQ_Personel.class);
			// State "2": opened from settings; the personal page shows the same either way.
			intent.putExtra("state", "2");
			startActivity(intent);
			break;
		case R.id.ydhq_setting_set:
			intent = new Intent(YDHQ_Shezhi.this, Setting.class);
			startActivity(intent);
			break;
		case R.id.ydhq_setting_abaot:
			intent = new Intent(YDHQ_Shezhi.this, AboutActivity.class);
			startActivity(intent);
			break;
		// Logout: the blanking puts and then clear() go into one commit, and clear() runs first at
		// commit, so the file keeps only the blanks and loginState "flase", which counts as logged out.
		case R.id.ydhq_setting_zxdl:
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("loginState", "flase");
			editor.putString("id", "");
			editor.putString("name", "");
			editor.putString("time", "");
			editor.putString("username", "");
			editor.putString("password", "");
			editor.putString("nm", "");
			editor.putString("type", "");
			editor.putString("Mobile", "");
			editor.clear();
			editor.commit();
			// The alias is set to an empty string and the callback ignores its result code, so a
			// failed reset is neither retried nor reported.
			JPushInterface.setAlias(getApplicationContext(),"", new TagAliasCallback() {
				 @Override public void gotResult(int arg0, String arg1, Set<String> arg2) {
					 }});
			// Closing here returns to the screen that launched this one, which must reread the
			// preferences itself to show the logged-out state.
			finish();
			break;
		case R.id.ydhq_setting_back:
			finish();
			break;
		default:
			break;
		}

	}

}
