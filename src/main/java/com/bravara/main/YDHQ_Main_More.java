/*
 * Settings tab fragment. It shows the user's avatar, the app version and whether push binding
 * succeeded, all read from SharedPreferences, and routes taps on its entries. loadPersonelInfo
 * sets the loginState field. onClick later reads that field to decide whether the avatar opens the
 * personal page or the login screen. The avatar and push status are refreshed in onCreateView and
 * again in onResume, and the avatar is also refreshed when the fragment is shown after being
 * hidden, so changes made on other screens appear on return.
 */
package com.bravara.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravara.denglu.DengLu;
import com.bravara.main.more.AboutActivity;
import com.bravara.utils.ToastUtil;
import com.bravara.view.CircleImageView;

public class YDHQ_Main_More extends Fragment implements View.OnClickListener {
	private CircleImageView civ_more_tx;
	private TextView tv_more_gy;
	private TextView tv_more_dqbb;
	private TextView tv_more_qchc;
	private TextView tv_more_jmfg;
	private TextView tv_more_cjwt;
	private TextView tv_more_yjfk;
	private SharedPreferences sp;
	private String mid;// 用户id
	private String localVersion; // 当前版本
	private String loginState; // 登录状态
	private TextView tv_more_jpush;
	private SharedPreferences sp_jpush;
	/**
	 * Push-binding flags copied from the "Jpush" preferences on each getJpushState call; both must
	 * be true for binding to count as successful.
	 */
	private boolean tagIsSuccess;
	private boolean aliasIsSuccess;

	private DisplayImageOptions options; // 初始化sdk参数

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	// 初始化sdk：显示图片的一些设置
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every placeholder case (loading, empty URI, failure) uses the same default avatar, so a
		// logged-out user, whose URI is "", sees that drawable. RGB_565 stores 2 bytes per pixel
		// instead of 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.touxiang) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.touxiang)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.touxiang) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片以如何的编码方式显示
				.build();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 个人信息：头像
		loadPersonelInfo();
		// Push flags are re-read on resume because they may have changed while another screen was
		// in front.
		getJpushState();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// 标签页切换只隐藏/显示本页，显示时重新读取登录状态
		if (!hidden) {
			loadPersonelInfo();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.ydhq_more, null);
		// initView must run first, because every following call writes to the views it looks up.
		initView(v);
		// 个人信息：头像
		loadPersonelInfo();
		// 加载当前版本
		getAPPVersion();
		// 极光推送服务是否绑定成功
		getJpushState();
		addListener();
		return v;
	}

	/**
	 * 推送服务的获取失败时，显示重新绑定的选项
	 */
	private void getJpushState() {
		// Mode 0 is MODE_PRIVATE. Missing keys default to false, so a fresh install shows the
		// failure text.
		sp_jpush = getActivity().getSharedPreferences("Jpush", 0);
		tagIsSuccess = sp_jpush.getBoolean("tagIsSuccess", false);
		aliasIsSuccess = sp_jpush.getBoolean("aliasIsSuccess", false);

		System.out.println("极光推送结果---------->>>>");
		System.out.println("tagIsSuccess===" + tagIsSuccess);
		System.out.println("aliasIsSuccess===" + aliasIsSuccess);
		// Example: tag true and alias false takes the else branch, showing the rebind text and
		// attaching the click listener.
		if (tagIsSuccess && aliasIsSuccess) {
			// 绑定推送服务成功
			tv_more_jpush.setText("已成功绑定推送服务");
		} else {
			// 绑定推送服务失败
			tv_more_jpush.setText("推送服务绑定失败，点击重新绑定");
			// The push status view gets a listener only here, in the failure branch; addListener
			// does not register it.
			tv_more_jpush.setOnClickListener(this);
		}
	}

	/**
	 * 加载头像
	 */
	private void loadPersonelInfo() {
		sp = getActivity().getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
		// 登录状态：true/false
		loginState = sp.getString("loginState", "");
		// The login state is stored as the string "true". Any other value, including the default
		// "", is treated as logged out.
		if (loginState != null && loginState.equals("true")) {
			// 已登录用户
			mid = sp.getString("MID", "");// 用户id
			// 头像
			String url_head = "http://campus.example/pc/UserAvatar/" + mid + "_big.jpg";
			// The avatar file name is derived from the user id, e.g. MID "42" requests
			// ".../42_big.jpg" with the shared display options.
			ImageLoader.getInstance().displayImage(url_head, civ_more_tx, options);
		} else {
			// 没有登录
			ImageLoader.getInstance().displayImage("", civ_more_tx, options);
		}
	}

	// 获取APP版本信息
	private void getAPPVersion() {
		try {
			PackageInfo packageInfo = getActivity().getApplicationContext().getPackageManager()
					.getPackageInfo(getActivity().getPackageName(), 0);
			localVersion = packageInfo.versionName;
			// Example: versionName "1.2" is displayed as "V1.2". If the lookup throws, the view
			// keeps its layout text.
			tv_more_dqbb.setText("V" + localVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void addListener() {
		civ_more_tx.setOnClickListener(this);
		tv_more_gy.setOnClickListener(this);
		tv_more_dqbb.setOnClickListener(this);
		tv_more_qchc.setOnClickListener(this);
		tv_more_jmfg.setOnClickListener(this);
		tv_more_cjwt.setOnClickListener(this);
		tv_more_yjfk.setOnClickListener(this);
	}

	private void initView(View v) {
		civ_more_tx = (CircleImageView) v.findViewById(R.id.civ_more_tx);

		tv_more_gy = (TextView) v.findViewById(R.id.tv_more_gy);
		tv_more_dqbb = (TextView) v.findViewById(R.id.tv_more_dqbb);
		tv_more_qchc = (TextView) v.findViewById(R.id.tv_more_qchc);
		tv_more_jmfg = (TextView) v.findViewById(R.id.tv_more_jmfg);
		tv_more_cjwt = (TextView) v.findViewById(R.id.tv_more_cjwt);
		tv_more_yjfk = (TextView) v.findViewById(R.id.tv_more_yjfk);

		tv_more_jpush = (TextView) v.findViewById(R.id.tv_more_jpush);
	}

	@Override
	public void onClick(View v) {
		// One Intent is created per click, and only its target class is set in each branch.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.civ_more_tx:
			// Uses the loginState captured by the last loadPersonelInfo call, not a fresh read.
			if (loginState.equals("true")) {
				intent.setClass(getActivity(), YDHQ_Personel.class);
				startActivity(intent);
			} else {
				intent.setClass(getActivity(), DengLu.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_more_gy: // 关于
			intent.setClass(getActivity(), AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_more_qchc: // 清除缓存
			// The confirm listener only dismisses the dialog. Passing null for the negative button
			// lets the dialog close itself on cancel.
			new AlertDialog.Builder(getActivity()).setMessage("确定要清除缓存记录吗？").setTitle("温馨提示")
					.setIcon(R.drawable.ic_dialog_info)
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setNegativeButton("取消", null).show();
			break;
		case R.id.tv_more_jmfg: // 界面风格
			// These three entries only show a toast and open no screen.
			ToastUtil.show(getActivity(), "界面风格。。。");
			break;
		case R.id.tv_more_cjwt: // 常见问题
			ToastUtil.show(getActivity(), "常见问题。。。");
			break;
		case R.id.tv_more_yjfk: // 意见反馈
			ToastUtil.show(getActivity(), "意见反馈。。。");
			break;

		default:
			break;
		}
	}
}
