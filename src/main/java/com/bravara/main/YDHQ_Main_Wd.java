/*
 * Fragment for the user-centre tab. It reads the login flag and profile fields from the private
 * "passwordFile" preferences and shows either a logged-in panel with name, type, phone and avatar
 * or a not-logged-in panel. For a logged-in user with an MID, it fetches per-module counters from
 * the server; otherwise it sets every counter to zero. Clicks open the login screen when logged
 * out, or a module screen with filter extras when logged in. Pull-to-refresh and logout both start
 * GetDataTask, which waits, then reruns the same read-prefs, show-profile, load-counts sequence.
 */
package com.bravara.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.example.fragmenttabhost_njlg.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravara.denglu.DengLu;
import com.bravara.main.dating.essc.YDHQ_ESSC;
import com.bravara.main.dating.fwjd.YDHQ_FWJD;
import com.bravara.main.dating.swzl.YDHQ_SWZL;
import com.bravara.main.wode.WoDe_BaoXiu;
import com.bravara.main.wode.WoDe_Collection;
import com.bravara.main.wode.WoDe_FaTie;
import com.bravara.main.wode.msg.WoDe_Msgs;
import com.bravara.utils.ToastUtil;
import com.bravara.view.CircleImageView;

import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class YDHQ_Main_Wd extends Fragment implements View.OnClickListener {

	/**
	 * civ_wode_photo is clickable in the not-logged-in panel; civ_wode_photo_logined only receives
	 * the downloaded avatar and has no click listener.
	 */
	private CircleImageView civ_wode_photo,
			civ_wode_photo_logined;// 用户头像
	private PullToRefreshScrollView sv_ydhq_wode_main;// 用户中心主面板
	private LinearLayout ll_wdft, ll_wdgt, ll_wdsc, ll_baoxiu, ll_dingcan,
			ll_essc, ll_swzl, ll_wdft_ts, ll_wdft_zx, ll_wdft_jy, ll_wdft_by,
			ll_wdbx_dsl, ll_wdbx_dwg, ll_wdbx_dpj, ll_wdbx_yhf, ll_wddc_dsl,
			ll_wddc_dps, ll_wddc_dsh, ll_wddc_dpj, ll_wdessc_all,
			ll_wdessc_cs, ll_wdessc_qg, ll_wdswzl_all, ll_wdswzl_sw,
			ll_wdswzl_zl, ll_logined, ll_notlogin, ll_wode_xiaoxi;
	private TextView tv_click2login, tv_wode_name, tv_wode_userType,
			tv_wode_phone, tv_wode_ziliao, tv_wode_msg_count, tv_wdft_ts,
			tv_wdft_zx, tv_wdft_jy, tv_wdft_by, tv_wdbx_dsl, tv_wdbx_dwg,
			tv_wdbx_dpj, tv_wdbx_yhf, tv_wddc_dsl, tv_wddc_dps, tv_wddc_dsh,
			tv_wddc_dpj, tv_wdessc_all, tv_wdessc_cs, tv_wdessc_qg,
			tv_wdswzl_all, tv_wdswzl_sw, tv_wdswzl_zl, tv_wode_logout;
	/**
	 * loginState is re-read by initArgs on every reload, while the other four are filled only by
	 * loadPersonelInfo when loginState is "true". After logout they keep the last user's values,
	 * but nothing displays them or sends them in a request.
	 */
	private String loginState, name, phone, type, mid;
	private SharedPreferences sp;
	private DisplayImageOptions options;

	public void onAttach(Activity activity) {
		super.onAttach(activity);
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All three placeholder states (loading, empty URI, failure) use the same default avatar.
		// RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, which halves the memory each
		// cached avatar bitmap takes.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.wode_touxiang)
				.showImageForEmptyUri(R.drawable.wode_touxiang)
				.showImageOnFail(R.drawable.wode_touxiang).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void onResume() {
		super.onResume();
		// Runs each time the fragment returns to the foreground, so a login flag written to the
		// preferences while another screen was open is picked up here. Order matters: initArgs
		// sets loginState, loadPersonelInfo sets mid from it, and loadNetData needs both.
		initArgs();
		loadPersonelInfo();
		loadNetData();
	};

	private void loadPersonelInfo() {
		// Only the exact string "true" counts as logged in. Logout removes the key, so getString
		// falls back to "" and this branch shows the not-logged-in panel.
		if (loginState != null && loginState.equals("true")) {
			name = sp.getString("name", "");
			mid = sp.getString("MID", "");
			type = sp.getString("UserType", "");
			phone = sp.getString("Mobile", "");
			this.tv_wode_name.setText(name);
			this.tv_wode_userType.setText(type);
			this.tv_wode_phone.setText(phone);
			ll_logined.setVisibility(View.VISIBLE);
			ll_notlogin.setVisibility(View.GONE);
			// The avatar URL is keyed by the stored MID. For example, MID "1024" gives
			// ".../UserAvatar/1024_big.jpg", and the loader falls back to the default drawable
			// from onCreate if the download fails.
			String url_head= "http://campus-services.example/pc/UserAvatar/" + mid
					+ "_big.jpg";
			ImageLoader.getInstance()
					.displayImage(url_head,
							this.civ_wode_photo_logined, options);
		} else {
			ll_notlogin.setVisibility(View.VISIBLE);
			ll_logined.setVisibility(View.GONE);
		}
	}

	public View onCreateView(android.view.LayoutInflater inflater,
			android.view.ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.ydhq_wode, null);
		// initArgs must run before initView's fields are used by loadPersonelInfo, and initView
		// must run before both loaders, because they write into the TextViews it looks up.
		initArgs();
		initView(v);
		loadPersonelInfo();
		loadNetData();
		addListener();

		return v;
	};

	private void initArgs() {
		// Preferences are re-opened on every call rather than held from attach time. This is why
		// getActivity() must be non-null whenever initArgs runs; GetDataTask checks for this
		// before calling it.
		sp = getActivity().getSharedPreferences("passwordFile",
				Context.MODE_PRIVATE);
		loginState = sp.getString("loginState", "");
	}

	private void loadNetData() {
		// A request is made only when the user is logged in and an MID was found. A logged-in
		// state with an empty MID zeroes the counters instead of calling the server with a bare
		// URL.
		if (loginState != null && loginState.equals("true")) {
			if (mid != null && !mid.equals("")) {
				getCounts();
			} else {
				defaultCount();
			}
		} else {
			defaultCount();
		}
	}

	private void getCounts() {
		AsyncHttpClient client = new AsyncHttpClient();
		// GET request whose path ends with the MID. The response is expected to be a JSON object
		// with an "errcode" string plus optional counter fields.
		String url = "http://campus-services.example/dshwcf/DshApp/GetMyCount/" + mid;
		client.get(url, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				JSONObject obj;
				try {
					obj = new JSONObject(result);
					// getString throws JSONException when "errcode" is absent. That exception is
					// caught below, and the counters keep whatever text they had before.
					String errcode = obj.getString("errcode");
					if (errcode != null && errcode.equals("0")) {
						// Each field is applied only when present and non-null, so missing keys
						// leave the previous value on screen. For example,
						// {"errcode":"0","msgcount":"3","ft_01":"5"} shows the badge with "3",
						// sets tv_wdft_ts to "5", and leaves every other counter unchanged.
						if (!obj.isNull("msgcount")) {
							String msgs = obj.getString("msgcount");
							// The badge is hidden for the exact string "0" and shown with the
							// server text otherwise.
							if (!msgs.equals("0")) {
								tv_wode_msg_count.setVisibility(View.VISIBLE);
								tv_wode_msg_count.setText(msgs);
							} else {
								tv_wode_msg_count.setVisibility(View.GONE);
							}
						}
						// The post counters map ft_01 to ts, ft_03 to zx, ft_02 to jy and ft_04 to
						// by. This is the same code-to-view pairing enterModule uses for the
						// "fwlx" extra, so a counter and the list it opens share one code.
						if (!obj.isNull("ft_01"))
							tv_wdft_ts.setText(obj.getString("ft_01"));
						if (!obj.isNull("ft_03"))
							tv_wdft_zx.setText(obj.getString("ft_03"));
						if (!obj.isNull("ft_02"))
							tv_wdft_jy.setText(obj.getString("ft_02"));
						if (!obj.isNull("ft_04"))
							tv_wdft_by.setText(obj.getString("ft_04"));
						if (!obj.isNull("bx_dsl"))
							tv_wdbx_dsl.setText(obj.getString("bx_dsl"));
						if (!obj.isNull("bx_dwg"))
							tv_wdbx_dwg.setText(obj.getString("bx_dwg"));
						if (!obj.isNull("bx_dpj"))
							tv_wdbx_dpj.setText(obj.getString("bx_dpj"));
						// The server key is bx_dhf, but it fills the yhf counter, which matches
						// the "yhf" state extra sent when that row is clicked.
						if (!obj.isNull("bx_dhf"))
							tv_wdbx_yhf.setText(obj.getString("bx_dhf"));
						if (!obj.isNull("dc_dsl"))
							tv_wddc_dsl.setText(obj.getString("dc_dsl"));
						if (!obj.isNull("dc_dps"))
							tv_wddc_dps.setText(obj.getString("dc_dps"));
						if (!obj.isNull("dc_dsh"))
							tv_wddc_dsh.setText(obj.getString("dc_dsh"));
						if (!obj.isNull("dc_dpj"))
							tv_wddc_dpj.setText(obj.getString("dc_dpj"));
						if (!obj.isNull("Market_all"))
							tv_wdessc_all.setText(obj.getString("Market_all"));
						if (!obj.isNull("Market_Sale"))
							tv_wdessc_cs.setText(obj.getString("Market_Sale"));
						if (!obj.isNull("Market_Buy"))
							tv_wdessc_qg.setText(obj.getString("Market_Buy"));
						if (!obj.isNull("Lostget_all"))
							tv_wdswzl_all.setText(obj.getString("Lostget_all"));
						if (!obj.isNull("Lostget_Lost"))
							tv_wdswzl_sw.setText(obj.getString("Lostget_Lost"));
						if (!obj.isNull("Lostget_get"))
							tv_wdswzl_zl.setText(obj.getString("Lostget_get"));
					} else {
						// Any errcode other than "0" resets all counters, the same as the
						// logged-out case.
						defaultCount();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Network or HTTP failure only shows a toast. The counters are not reset, so
				// figures from the previous load stay visible.
				ToastUtil.show(getActivity(),
						"获取数据失败，请检查网络");
			}
		});
	}

	/**
	 * Resets every counter to "0" and hides the message badge.
	 */
	private void defaultCount() {
		// Shared by the logged-out path, the missing-MID path and a non-zero errcode. After a
		// logout, the refresh therefore replaces the previous user's figures with zeros.
		tv_wdft_ts.setText("0");
		tv_wdft_zx.setText("0");
		tv_wdft_jy.setText("0");
		tv_wdft_by.setText("0");
		tv_wdbx_dsl.setText("0");
		tv_wdbx_dwg.setText("0");
		tv_wdbx_dpj.setText("0");
		tv_wdbx_yhf.setText("0");
		tv_wddc_dsl.setText("0");
		tv_wddc_dps.setText("0");
		tv_wddc_dsh.setText("0");
		tv_wddc_dpj.setText("0");
		tv_wdessc_all.setText("0");
		tv_wdessc_cs.setText("0");
		tv_wdessc_qg.setText("0");
		tv_wdswzl_all.setText("0");
		tv_wdswzl_sw.setText("0");
		tv_wdswzl_zl.setText("0");
		tv_wode_msg_count.setVisibility(View.GONE);
	}

	private void addListener() {
		sv_ydhq_wode_main.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A pull starts a 2000 ms background wait, after which GetDataTask ends the
				// refresh animation and reloads profile and counters. The data itself is fetched
				// asynchronously by getCounts, not inside the task.
				new YDHQ_Main_Wd.GetDataTask(2000).execute();
			}
		});

		// Every registered view goes through onClick, which first checks loginState before
		// dispatching by view id in enterModule.
		civ_wode_photo.setOnClickListener(this);
		tv_click2login.setOnClickListener(this);
		tv_wode_ziliao.setOnClickListener(this);
		ll_wode_xiaoxi.setOnClickListener(this);
		tv_wode_logout.setOnClickListener(this);

		ll_wdft.setOnClickListener(this);
		ll_wdft_ts.setOnClickListener(this);
		ll_wdft_zx.setOnClickListener(this);
		ll_wdft_jy.setOnClickListener(this);
		ll_wdft_by.setOnClickListener(this);

		ll_wdgt.setOnClickListener(this);
		ll_wdsc.setOnClickListener(this);

		ll_baoxiu.setOnClickListener(this);
		ll_wdbx_dsl.setOnClickListener(this);
		ll_wdbx_dwg.setOnClickListener(this);
		ll_wdbx_dpj.setOnClickListener(this);
		ll_wdbx_yhf.setOnClickListener(this);

		ll_dingcan.setOnClickListener(this);
		ll_wddc_dsl.setOnClickListener(this);
		ll_wddc_dps.setOnClickListener(this);
		ll_wddc_dsh.setOnClickListener(this);
		ll_wddc_dpj.setOnClickListener(this);

		ll_essc.setOnClickListener(this);
		ll_wdessc_all.setOnClickListener(this);
		ll_wdessc_cs.setOnClickListener(this);
		ll_wdessc_qg.setOnClickListener(this);

		ll_swzl.setOnClickListener(this);
		ll_wdswzl_all.setOnClickListener(this);
		ll_wdswzl_sw.setOnClickListener(this);
		ll_wdswzl_zl.setOnClickListener(this);

	}

	private void initView(View v) {
		sv_ydhq_wode_main = (PullToRefreshScrollView) v
				.findViewById(R.id.sv_ydhq_wode_main);

		ll_logined = (LinearLayout) v.findViewById(R.id.ll_logined);
		ll_notlogin = (LinearLayout) v.findViewById(R.id.ll_notlogin);
		civ_wode_photo = (CircleImageView) v.findViewById(R.id.civ_wode_photo);
		civ_wode_photo_logined = (CircleImageView) v
				.findViewById(R.id.civ_wode_photo_logined);
		tv_click2login = (TextView) v.findViewById(R.id.tv_click2login);
		tv_wode_name = (TextView) v.findViewById(R.id.tv_wode_name);
		tv_wode_userType = (TextView) v.findViewById(R.id.tv_wode_userType);
		tv_wode_phone = (TextView) v.findViewById(R.id.tv_wode_phone);
		tv_wode_msg_count = (TextView) v.findViewById(R.id.tv_wode_msg_count);
		tv_wode_ziliao = (TextView) v.findViewById(R.id.tv_wode_ziliao);
		ll_wode_xiaoxi = (LinearLayout) v.findViewById(R.id.ll_wode_xiaoxi);
		tv_wode_logout = (TextView) v.findViewById(R.id.tv_wode_logout);

		ll_wdft = (LinearLayout) v.findViewById(R.id.ll_wdft);
		ll_wdft_ts = (LinearLayout) v.findViewById(R.id.ll_wdft_ts);
		ll_wdft_zx = (LinearLayout) v.findViewById(R.id.ll_wdft_zx);
		ll_wdft_jy = (LinearLayout) v.findViewById(R.id.ll_wdft_jy);
		ll_wdft_by = (LinearLayout) v.findViewById(R.id.ll_wdft_by);
		tv_wdft_ts = (TextView) v.findViewById(R.id.tv_wdft_ts);
		tv_wdft_zx = (TextView) v.findViewById(R.id.tv_wdft_zx);
		tv_wdft_jy = (TextView) v.findViewById(R.id.tv_wdft_jy);
		tv_wdft_by = (TextView) v.findViewById(R.id.tv_wdft_by);

		ll_wdgt = (LinearLayout) v.findViewById(R.id.ll_wdgt);
		ll_wdsc = (LinearLayout) v.findViewById(R.id.ll_wdsc);

		ll_baoxiu = (LinearLayout) v.findViewById(R.id.ll_baoxiu);
		ll_wdbx_dsl = (LinearLayout) v.findViewById(R.id.ll_wdbx_dsl);
		ll_wdbx_dwg = (LinearLayout) v.findViewById(R.id.ll_wdbx_dwg);
		ll_wdbx_dpj = (LinearLayout) v.findViewById(R.id.ll_wdbx_dpj);
		ll_wdbx_yhf = (LinearLayout) v.findViewById(R.id.ll_wdbx_yhf);
		tv_wdbx_dsl = (TextView) v.findViewById(R.id.tv_wdbx_dsl);
		tv_wdbx_dwg = (TextView) v.findViewById(R.id.tv_wdbx_dwg);
		tv_wdbx_dpj = (TextView) v.findViewById(R.id.tv_wdbx_dpj);
		tv_wdbx_yhf = (TextView) v.findViewById(R.id.tv_wdbx_yhf);

		ll_dingcan = (LinearLayout) v.findViewById(R.id.ll_dingcan);
		ll_wddc_dsl = (LinearLayout) v.findViewById(R.id.ll_wddc_dsl);
		ll_wddc_dps = (LinearLayout) v.findViewById(R.id.ll_wddc_dps);
		ll_wddc_dsh = (LinearLayout) v.findViewById(R.id.ll_wddc_dsh);
		ll_wddc_dpj = (LinearLayout) v.findViewById(R.id.ll_wddc_dpj);
		tv_wddc_dsl = (TextView) v.findViewById(R.id.tv_wddc_dsl);
		tv_wddc_dps = (TextView) v.findViewById(R.id.tv_wddc_dps);
		tv_wddc_dsh = (TextView) v.findViewById(R.id.tv_wddc_dsh);
		tv_wddc_dpj = (TextView) v.findViewById(R.id.tv_wddc_dpj);

		ll_essc = (LinearLayout) v.findViewById(R.id.ll_essc);
		ll_wdessc_all = (LinearLayout) v.findViewById(R.id.ll_wdessc_all);
		ll_wdessc_cs = (LinearLayout) v.findViewById(R.id.ll_wdessc_cs);
		ll_wdessc_qg = (LinearLayout) v.findViewById(R.id.ll_wdessc_qg);
		tv_wdessc_all = (TextView) v.findViewById(R.id.tv_wdessc_all);
		tv_wdessc_cs = (TextView) v.findViewById(R.id.tv_wdessc_cs);
		tv_wdessc_qg = (TextView) v.findViewById(R.id.tv_wdessc_qg);

		ll_swzl = (LinearLayout) v.findViewById(R.id.ll_swzl);
		ll_wdswzl_all = (LinearLayout) v.findViewById(R.id.ll_wdswzl_all);
		ll_wdswzl_sw = (LinearLayout) v.findViewById(R.id.ll_wdswzl_sw);
		ll_wdswzl_zl = (LinearLayout) v.findViewById(R.id.ll_wdswzl_zl);
		tv_wdswzl_all = (TextView) v.findViewById(R.id.tv_wdswzl_all);
		tv_wdswzl_sw = (TextView) v.findViewById(R.id.tv_wdswzl_sw);
		tv_wdswzl_zl = (TextView) v.findViewById(R.id.tv_wdswzl_zl);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// loginState is the value read at the last initArgs call. When it is not "true", every
		// click opens the login screen regardless of which view was tapped.
		if (loginState.equals("true")) {
			enterModule(v.getId(), intent);
		} else {
			intent.setClass(getActivity(), DengLu.class);
			startActivity(intent);
		}

	}

	/**
	 * Dispatches on the clicked view's id. Most module entries put "isMine"=true so the target
	 * screen shows the current user's items, and sub-rows add a filter extra: "fwlx" codes 01 to
	 * 04 for posts, "state" for repairs, "csORqg" for the market, and "swORzl" for lost-and-found.
	 */
	private void enterModule(int id, Intent intent) {
		switch (id) {
		case R.id.civ_wode_photo:
			intent.setClass(getActivity(), YDHQ_Personel.class);
			startActivity(intent);
			break;
		case R.id.tv_click2login:
			intent.setClass(getActivity(), DengLu.class);
			startActivity(intent);
			break;
		case R.id.tv_wode_ziliao:
			intent.setClass(getActivity(), YDHQ_Personel.class);
			startActivity(intent);
			break;
		case R.id.ll_wode_xiaoxi:
			intent.setClass(getActivity(), WoDe_Msgs.class);
			getActivity().startActivity(intent);
			break;
		case R.id.tv_wode_logout:
			// 提示对话框
			new AlertDialog.Builder(getActivity())
					.setTitle("温馨提示")
					.setMessage("确定退出登录？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialogInterface, int i) {
									// Only the loginState key is removed; name, MID and the other
									// profile keys stay in the preferences. That is enough because
									// every read of them is guarded by loginState being "true".
									SharedPreferences.Editor editor = sp.edit();
									editor.remove("loginState");
									editor.commit();
									// 极光推送清除alias别名
									JPushInterface.setAlias(getActivity(), "",
											new TagAliasCallback() {
												public void gotResult(
														int code, String alias,
														Set<String> tags) {
												}
											});
									// A shorter 500 ms wait than pull-to-refresh, then the same
									// reload path. Since the flag is now gone, it switches to the
									// not-logged-in panel and zeroes the counters.
									new YDHQ_Main_Wd.GetDataTask(500)
											.execute();
								}
							}).setNegativeButton("取消", null).show();
			break;
		case R.id.ll_wdft:
			intent.putExtra("isMine", true);
			intent.setClass(getActivity(), YDHQ_FWJD.class);
			startActivity(intent);
			break;
		case R.id.ll_wdft_ts:
			intent.putExtra("isMine", true);
			intent.putExtra("fwlx", "01");
			intent.setClass(getActivity(), YDHQ_FWJD.class);
			startActivity(intent);
			break;
		case R.id.ll_wdft_zx:
			intent.putExtra("isMine", true);
			intent.putExtra("fwlx", "03");
			intent.setClass(getActivity(), YDHQ_FWJD.class);
			startActivity(intent);
			break;
		case R.id.ll_wdft_jy:
			intent.putExtra("isMine", true);
			intent.putExtra("fwlx", "02");
			intent.setClass(getActivity(), YDHQ_FWJD.class);
			startActivity(intent);
			break;
		case R.id.ll_wdft_by:
			intent.putExtra("isMine", true);
			intent.putExtra("fwlx", "04");
			intent.setClass(getActivity(), YDHQ_FWJD.class);
			startActivity(intent);
			break;
		case R.id.ll_wdgt:
			intent.setClass(getActivity(), WoDe_FaTie.class);
			startActivity(intent);
			break;
		case R.id.ll_wdsc:
			intent.setClass(getActivity(), WoDe_Collection.class);
			startActivity(intent);
			break;
		case R.id.ll_baoxiu:
			intent.setClass(getActivity(), WoDe_BaoXiu.class);
			startActivity(intent);
			break;
		case R.id.ll_wdbx_dsl:
			intent.putExtra("state", "dsl");
			intent.setClass(getActivity(), WoDe_BaoXiu.class);
			startActivity(intent);
			break;
		case R.id.ll_wdbx_dwg:
			intent.putExtra("state", "dwg");
			intent.setClass(getActivity(), WoDe_BaoXiu.class);
			startActivity(intent);
			break;
		case R.id.ll_wdbx_dpj:
			intent.putExtra("state", "dpj");
			intent.setClass(getActivity(), WoDe_BaoXiu.class);
			startActivity(intent);
			break;
		case R.id.ll_wdbx_yhf:
			intent.putExtra("state", "yhf");
			intent.setClass(getActivity(), WoDe_BaoXiu.class);
			startActivity(intent);
			break;
		case R.id.ll_dingcan:
			// The five ordering entries only show a toast and open no screen.
			ToastUtil.show(getActivity(), "我的订餐。。。");
			break;
		case R.id.ll_wddc_dsl:
			ToastUtil.show(getActivity(), "我的订餐。。。");
			break;
		case R.id.ll_wddc_dps:
			ToastUtil.show(getActivity(), "我的订餐。。。");
			break;
		case R.id.ll_wddc_dsh:
			ToastUtil.show(getActivity(), "我的订餐。。。");
			break;
		case R.id.ll_wddc_dpj:
			ToastUtil.show(getActivity(), "我的订餐。。。");
			break;
		case R.id.ll_essc:
			intent.putExtra("isMine", true);
			intent.setClass(getActivity(), YDHQ_ESSC.class);
			startActivity(intent);
			break;
		case R.id.ll_wdessc_all:
			intent.putExtra("isMine", true);
			intent.setClass(getActivity(), YDHQ_ESSC.class);
			startActivity(intent);
			break;
		case R.id.ll_wdessc_cs:
			intent.putExtra("isMine", true);
			intent.putExtra("csORqg", "cs");
			intent.setClass(getActivity(), YDHQ_ESSC.class);
			startActivity(intent);
			break;
		case R.id.ll_wdessc_qg:
			intent.putExtra("isMine", true);
			intent.putExtra("csORqg", "qg");
			intent.setClass(getActivity(), YDHQ_ESSC.class);
			startActivity(intent);
			break;
		// The parent row and the "all" row both send just "isMine", so the list opens with no
		// sw/zl filter, the same as the market's parent and "all" rows.
		case R.id.ll_swzl:
			intent.putExtra("isMine", true);
			intent.setClass(getActivity(), YDHQ_SWZL.class);
			startActivity(intent);
			break;
		case R.id.ll_wdswzl_all:
			intent.putExtra("isMine", true);
			intent.setClass(getActivity(), YDHQ_SWZL.class);
			startActivity(intent);
			break;
		case R.id.ll_wdswzl_sw:
			intent.putExtra("isMine", true);
			intent.putExtra("swORzl", "sw");
			intent.setClass(getActivity(), YDHQ_SWZL.class);
			startActivity(intent);
			break;
		case R.id.ll_wdswzl_zl:
			intent.putExtra("isMine", true);
			intent.putExtra("swORzl", "zl");
			intent.setClass(getActivity(), YDHQ_SWZL.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * A delay-only task: doInBackground sleeps for sleepTime milliseconds and returns null, and
	 * all real work happens on the main thread in onPostExecute.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		long sleepTime = 0;

		public GetDataTask(long sleepTime) {
			this.sleepTime = sleepTime;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// An interrupt simply ends the wait early; the reload in onPostExecute still runs.
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// The refresh indicator is closed before the activity check, so it stops even if the
			// fragment has been detached during the wait.
			YDHQ_Main_Wd.this.sv_ydhq_wode_main.onRefreshComplete();
			super.onPostExecute(result);
			// When the fragment is no longer attached, getActivity() is null, and initArgs would
			// fail to open the preferences. The reload is skipped in that case.
			if (getActivity() == null) {
				return;
			}
			initArgs();
			loadPersonelInfo();
			loadNetData();
		}
	}

}
