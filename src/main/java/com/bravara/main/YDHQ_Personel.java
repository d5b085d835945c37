/*
 * Shows the profile saved at login and handles logout. onCreate binds the views and copies the
 * stored name, nickname, type, phone and login time into text fields. It then loads the avatar by
 * the stored MID through the shared ImageLoader. Logout asks for confirmation, removes only the
 * login flag, clears the push alias and closes the screen.
 */
package com.bravara.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.example.fragmenttabhost_njlg.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravara.view.CircleImageView;

import java.util.Set;

/**
 * 个人资料：显示登录时保存的用户信息（头像、姓名、昵称、类型、手机、登录时间），可退出登录。
 * 各页头像（大厅、我的、平台、更多）和旧设置页的“个人中心”都打开这里。
 */
public class YDHQ_Personel extends Activity implements View.OnClickListener {

	private ImageView iv_back;
	private CircleImageView user_pic;
	private TextView tv_name, tv_nickname, tv_type, tv_mobile, tv_time;
	private Button btn_exit;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requesting no title must happen before setContentView, or the window throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.person_info_main);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		user_pic = (CircleImageView) findViewById(R.id.user_pic);
		tv_name = (TextView) findViewById(R.id.person_name);
		tv_nickname = (TextView) findViewById(R.id.nickname);
		tv_type = (TextView) findViewById(R.id.person_type);
		tv_mobile = (TextView) findViewById(R.id.moble);
		tv_time = (TextView) findViewById(R.id.txttime);
		btn_exit = (Button) findViewById(R.id.exitBtn);
		iv_back.setOnClickListener(this);
		btn_exit.setOnClickListener(this);

		// The same passwordFile preferences are written at login and read by other screens. A key
		// that was never saved shows as an empty field.
		sp = getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
		tv_name.setText(sp.getString("UserName", ""));
		tv_nickname.setText(sp.getString("NickName", ""));
		tv_type.setText(sp.getString("UserType", ""));
		tv_mobile.setText(sp.getString("Mobile", ""));
		tv_time.setText(sp.getString("time", ""));
		// The default avatar stands in while loading, for an empty address and on failure. RGB_565
		// uses two bytes per pixel instead of four.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.wode_touxiang)
				.showImageForEmptyUri(R.drawable.wode_touxiang)
				.showImageOnFail(R.drawable.wode_touxiang).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// The avatar address is keyed by the stored MID, so it changes with the logged-in user.
		ImageLoader.getInstance().displayImage(
				"http://campus-services.example/pc/UserAvatar/" + sp.getString("MID", "") + "_big.jpg",
				user_pic, options);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.exitBtn:
			new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("确定退出登录？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int i) {
							// 与“我的”页退出一致：只去掉登录状态，并清除极光推送别名
							sp.edit().remove("loginState").commit();
							// Setting an empty alias clears the push alias for this device. The
							// result callback is deliberately empty.
							JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
								public void gotResult(int code, String alias, Set<String> tags) {
								}
							});
							// Closing returns to whichever screen opened the profile.
							finish();
						}
					}).setNegativeButton("取消", null).show();
			break;
		default:
			break;
		}
	}
}
