/*
 * Platform tab fragment. It shows the user's avatar, badge counts of unaccepted items for two
 * service modules, and a grid of entries that open module screens. initArgs loads sp and
 * loginState, and loadPersonelInfo and getNetData both depend on them, so all three are called in
 * that order in onCreateView and again in onResume. When logged in, getNetData builds two per-user
 * URLs and sends two asynchronous GETs through one AsyncHttpClient. The callbacks parse each
 * response body as an integer and show or hide the matching badge. Every click first checks
 * loginState: logged-out users go to the login screen whatever they tapped, and logged-in users
 * are routed by view id in enterModule.
 */
package com.bravara.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravara.denglu.DengLu;
import com.bravara.main.dating.fwjd.YDHQ_FWJD;
import com.bravara.main.pingtai.fwjd.fltj.PT_FWJD_FLTJ;
import com.bravara.main.pingtai.fwjd.fwsl.PT_FWJD_FWSL;
import com.bravara.main.pingtai.fwjd.tjph.PT_FWJD_TJPH;
import com.bravara.main.pingtai.fwjd.tzgl.PT_FWJD_TZGL;
import com.bravara.main.pingtai.wxfw.PT_WXFW_DataQuery;
import com.bravara.main.pingtai.wxfw.wxhf.PT_WXFW_HuiFang;
import com.bravara.main.pingtai.wxfw.wxqd.PT_WXFW_QianDao;
import com.bravara.main.pingtai.wxfw.wxsl.PT_WXFW_WXSL;
import com.bravara.main.pingtai.wxfw.wxtj.PT_WXFW_Ranking;
import com.bravara.main.pingtai.wxfw.wxwc.PT_WXFW_WanCheng;
import com.bravara.main.pingtai.wxfw.wxwg.PT_WXFW_WanGong;
import com.bravara.utils.ToastUtil;
import com.bravara.view.CircleImageView;

import org.apache.http.Header;

public class YDHQ_Main_Pt extends Fragment implements View.OnClickListener {
	// 个人信息
	private CircleImageView civ_pingtai_tx;
	// 个人信息
	private SharedPreferences sp;
	private String mid;// id
	private String loginState; // 登录状态
	// 网络请求地址
	private String url_fwjd;
	private String url_wxfw;
	// 服务受理
	private TextView jd;
	private TextView jd_fwsl;
	/**
	 * Badge that is visible only while the last successful response held a count above zero.
	 */
	private TextView tv_fwsl_count; // 服务受理首页提示数字
	private TextView jd_zxft;
	private TextView jd_rmft;
	private TextView jd_djph;
	private TextView jd_dwxl;
	private TextView jd_fwlx;
	// 维修服务
	private TextView wx;
	private TextView wx_wxsl;
	private TextView tv_wxsl_count; // 维修首页提示数字
	private TextView wx_wxwg;
	private TextView wx_wxpm;
	private TextView wx_wxtj;
	private TextView wx_sjcx;
	private TextView wx_set;
	// 订餐服务
	private TextView dc;
	private TextView dc_dcgl;
	private TextView dc_ctdl;
	private TextView dc_cp;

	private DisplayImageOptions options; // 初始化sdk参数

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	// 初始化sdk：显示图片的一些设置
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		// 初始化两个参数：sp、loginState
		initArgs();
		loadPersonelInfo();
		getNetData();
	}

	/**
	 * 加载个人信息
	 */
	private void loadPersonelInfo() {
		// loginState is null only if initArgs has not run yet; otherwise it is the stored string,
		// and only "true" counts as logged in.
		if (loginState != null && loginState.equals("true")) {
			// 已登录用户
			mid = sp.getString("MID", "");// 用户id
			// 头像
			String url_head = "http://campus.example/pc/UserAvatar/" + mid + "_big.jpg";
			ImageLoader.getInstance().displayImage(url_head, civ_pingtai_tx, options);
		} else {
			// 没有登录
			civ_pingtai_tx.setImageResource(R.drawable.touxiang);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.ydhq_pingtai, null);
		// initView must precede initArgs' dependents, because loadPersonelInfo and getNetData
		// write to the looked-up views.
		initView(v);
		// 加载个人信息,初始化两个参数：sp、loginState
		initArgs();
		loadPersonelInfo();
		// 网络获取维修服务、服务解读数量，加载到首页
		getNetData();
		addListener();
		return v;
	}

	/**
	 * 初始化两个参数：sp、loginState
	 */
	private void initArgs() {
		// MODE_PRIVATE opens the same "passwordFile" store the settings tab reads.
		sp = this.getActivity().getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
		// 登录状态：true/false
		loginState = sp.getString("loginState", "");
	}

	private void addListener() {
		// 服务受理模块
		civ_pingtai_tx.setOnClickListener(this);
		jd.setOnClickListener(this);
		jd_fwsl.setOnClickListener(this);
		jd_zxft.setOnClickListener(this);
		jd_rmft.setOnClickListener(this);
		jd_djph.setOnClickListener(this);
		jd_dwxl.setOnClickListener(this);
		jd_fwlx.setOnClickListener(this);
		// 维修服务模块
		wx.setOnClickListener(this);
		wx_wxsl.setOnClickListener(this);
		wx_wxwg.setOnClickListener(this);
		wx_wxpm.setOnClickListener(this);
		wx_wxtj.setOnClickListener(this);
		wx_sjcx.setOnClickListener(this);
		wx_set.setOnClickListener(this);
		// 餐饮订餐
		dc.setOnClickListener(this);
		dc_dcgl.setOnClickListener(this);
		dc_ctdl.setOnClickListener(this);
		dc_cp.setOnClickListener(this);
	}

	private void initView(View v) {
		// 个人信息
		civ_pingtai_tx = (CircleImageView) v.findViewById(R.id.civ_pingtai_tx);

		// 服务受理模块
		jd = (TextView) v.findViewById(R.id.tv_pingtai_jd);
		jd_fwsl = (TextView) v.findViewById(R.id.tv_pingtai_jd_fwsl);
		tv_fwsl_count = (TextView) v.findViewById(R.id.pingtai_fwsl_count);
		jd_zxft = (TextView) v.findViewById(R.id.tv_pingtai_jd_zxft);
		jd_rmft = (TextView) v.findViewById(R.id.tv_pingtai_jd_rmft);
		jd_djph = (TextView) v.findViewById(R.id.tv_pingtai_jd_djph);
		// Some field names differ from their ids: jd_dwxl is bound to tv_pingtai_jd_dwhfxlpm,
		// jd_fwlx to tv_pingtai_jd_fwlxpm, dc_ctdl to tv_pingtai_dc_ctgl and dc_cp to
		// tv_pingtai_dc_cpgl. enterModule switches on these ids.
		jd_dwxl = (TextView) v.findViewById(R.id.tv_pingtai_jd_dwhfxlpm);
		jd_fwlx = (TextView) v.findViewById(R.id.tv_pingtai_jd_fwlxpm);

		// 维修服务模块
		wx = (TextView) v.findViewById(R.id.tv_pingtai_wx);
		wx_wxsl = (TextView) v.findViewById(R.id.tv_pingtai_wx_wxsl);
		tv_wxsl_count = (TextView) v.findViewById(R.id.pingtai_wxsl_count);
		wx_wxwg = (TextView) v.findViewById(R.id.tv_pingtai_wx_wxwg);
		wx_wxpm = (TextView) v.findViewById(R.id.tv_pingtai_wx_wxpm);
		wx_wxtj = (TextView) v.findViewById(R.id.tv_pingtai_wx_wxtj);
		wx_sjcx = (TextView) v.findViewById(R.id.tv_pingtai_wx_sjcx);
		wx_set = (TextView) v.findViewById(R.id.tv_pingtai_wx_set);

		// 餐饮订餐
		dc = (TextView) v.findViewById(R.id.tv_pingtai_dc);
		dc_dcgl = (TextView) v.findViewById(R.id.tv_pingtai_dc_dcgl);
		dc_ctdl = (TextView) v.findViewById(R.id.tv_pingtai_dc_ctgl);
		dc_cp = (TextView) v.findViewById(R.id.tv_pingtai_dc_cpgl);
	}

	/**
	 * 网络获取未受理帖子数量 并加载到首页
	 */
	private void getNetData() {
		if (loginState != null && loginState.equals("true")) {
			// 已登录用户
			mid = sp.getString("MID", "");// 用户id
			// 网络请求地址
			url_fwjd = "http://campus.example/sspwcf/SspService/getNotAcceptCount/" + mid;
			url_wxfw = "http://campus.example/rspwcf/RspService/getslcount/sl/" + mid;
			// Both requests share one client and run concurrently. Their callbacks may finish in
			// either order, but each touches only its own badge.
			AsyncHttpClient client = new AsyncHttpClient();
			// 服务解读中未受理数量
			getFWJDNotAccept(client);
			// 维修服务中未受理数量
			getWXFWNotAccept(client);
		} else {
			// 没有登录
			tv_fwsl_count.setVisibility(View.GONE);
			tv_wxsl_count.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取服务解读中未受理贴数量，并显示在首页
	 * 
	 * @param client
	 */
	private void getFWJDNotAccept(AsyncHttpClient client) {
		client.get(url_fwjd, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The body is decoded with the platform default charset and must be a bare decimal
				// integer for parseInt.
				String result = new String(responseBody);
				System.out.println("未受理帖子数量：" + result);
				// Example: a body of "3" shows the badge with text "3", while "0" hides it.
				if (Integer.parseInt(result) > 0) {
					tv_fwsl_count.setVisibility(View.VISIBLE);
					tv_fwsl_count.setText(result);
				} else {
					tv_fwsl_count.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// On failure only a toast is shown; the badge keeps whatever state it had before.
				ToastUtil.show(getActivity(), "获取未受理帖子数量失败，请检查网络");
			}
		});
	}

	/**
	 * 获取维修服务中未受理贴数量，并显示在首页
	 * 
	 * @param client
	 */
	private void getWXFWNotAccept(AsyncHttpClient client) {
		client.get(url_wxfw, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Same handling as the other count request, applied to the repair badge: a body of
				// "5" shows "5", and "0" hides the badge.
				String result = new String(responseBody);
				System.out.println("未受理维修单数量：" + result);
				if (Integer.parseInt(result) > 0) {
					tv_wxsl_count.setVisibility(View.VISIBLE);
					tv_wxsl_count.setText(result);
				} else {
					tv_wxsl_count.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// This request shows the same failure toast text as the other count request.
				ToastUtil.show(getActivity(), "获取未受理帖子数量失败，请检查网络");
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Logged-out users are sent to the login screen no matter which entry was tapped, so
		// enterModule only ever runs for logged-in users.
		if (loginState.equals("true")) {
			// 已登录用户
			enterModule(v.getId(), intent);
		} else {
			// 没有登录
			intent.setClass(getActivity(), DengLu.class);
			startActivity(intent);
		}
	}

	/**
	 * 跳转到指定模块
	 * 
	 * @param id
	 * @param intent
	 */
	private void enterModule(int id, Intent intent) {
		// Ids without a case fall to default and do nothing, so the reused Intent is simply
		// discarded.
		switch (id) {
		case R.id.civ_pingtai_tx: // 个人信息
			intent.setClass(getActivity(), YDHQ_Personel.class);
			startActivity(intent);
			break;

		case R.id.tv_pingtai_jd: // 服务解读
			intent.setClass(getActivity(), YDHQ_FWJD.class);
			startActivity(intent);
			break;
		case R.id.tv_pingtai_jd_fwsl: // 服务受理
			intent.setClass(getActivity(), PT_FWJD_FWSL.class);
			startActivity(intent);
			break;
		case R.id.tv_pingtai_jd_zxft: // 我的帖子
			intent.setClass(getActivity(), PT_FWJD_TZGL.class);
			startActivity(intent);
			break;
		case R.id.tv_pingtai_jd_rmft: // 服务受理量统计
			intent.setClass(getActivity(), PT_FWJD_FLTJ.class);
			startActivity(intent);

			break;
		case R.id.tv_pingtai_jd_djph: // 点击排行
			intent.setClass(getActivity(), PT_FWJD_TJPH.class);
			startActivity(intent);

			break;
		case R.id.tv_pingtai_jd_dwhfxlpm: // 单位回复数量
			// Both ranking entries in this group only show a toast; no activity is started.
			ToastUtil.show(getActivity(), "正在建设中。。。");
			break;
		case R.id.tv_pingtai_jd_fwlxpm: // 服务类型
			ToastUtil.show(getActivity(), "正在建设中。。。");
			break;

		case R.id.tv_pingtai_wx:// 维修服务
			// The repair module's entries each open a separate activity chosen by view id, not by
			// the label text.
			intent.setClass(getActivity(), PT_WXFW_DataQuery.class);
			startActivity(intent);
			break;
		case R.id.tv_pingtai_wx_wxsl: // 维修受理
			intent.setClass(getActivity(), PT_WXFW_WXSL.class);
			startActivity(intent);
			break;
		case R.id.tv_pingtai_wx_wxwg: // 维修网格
			intent.setClass(getActivity(), PT_WXFW_QianDao.class);
			startActivity(intent);
			break;
		case R.id.tv_pingtai_wx_wxpm: // 维修排名
			intent.setClass(getActivity(), PT_WXFW_WanCheng.class);
			startActivity(intent);
			break;
		case R.id.tv_pingtai_wx_wxtj: // 维修统计
			intent.setClass(getActivity(), PT_WXFW_WanGong.class);
			startActivity(intent);
			break;
		case R.id.tv_pingtai_wx_sjcx: // 时间查询
			intent.setClass(getActivity(), PT_WXFW_HuiFang.class);
			startActivity(intent);
			break;
		case R.id.tv_pingtai_wx_set: // 设置
			intent.setClass(getActivity(), PT_WXFW_Ranking.class);
			startActivity(intent);
			break;

		case R.id.tv_pingtai_dc: // 餐饮服务
			// All four catering entries only show a toast and open no screen.
			ToastUtil.show(getActivity(), "订餐平台。。。");
			break;
		case R.id.tv_pingtai_dc_dcgl: // 订餐管理
			ToastUtil.show(getActivity(), "订餐管理。。。");
			break;
		case R.id.tv_pingtai_dc_ctgl: // 餐厅管理
			ToastUtil.show(getActivity(), "餐厅管理。。。");
			break;
		case R.id.tv_pingtai_dc_cpgl: // 菜品管理
			ToastUtil.show(getActivity(), "菜品管理。。。");
			break;
		default:
			break;
		}
	}
}
