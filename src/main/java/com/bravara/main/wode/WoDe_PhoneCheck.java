/*
 * Lists attendance records in a pull-to-refresh list filled from fixed sample data, each with a
 * time, a status line and sign-in/sign-out text. Tapping the title opens a popup with two choices;
 * each sets the title to the all-records or the abnormal-records label and closes the popup.
 * Tapping a row opens WoDe_PhonecheckMap. Refresh and load-more only reset page and url, while
 * onRefreshaccpt and onLoadMoreaccpt replace or append rows and stop the list's indicators.
 */
package com.bravara.main.wode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.adapter.PhoneCheckAdapter;
import com.bravara.view.XListView;
import com.bravara.view.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WoDe_PhoneCheck extends Activity implements OnClickListener,
		IXListViewListener, OnItemClickListener {
	Intent intent;
	private TextView theme;
	private ImageView back;
	/**
	 * Rebuilt by showPopupWindow on every title tap.
	 */
	private PopupWindow popupwindow;
	private LinearLayout linearlayout;
	private TextView tv1;
	private TextView tv2;
	private XListView listview;
	private PhoneCheckAdapter adapter;
	private String url;
	private HashMap<String, String> map;
	private int page = 1;
	private int bz = -1;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wode_phonecheck);

		getViewById();
		accpt(getSampleData());
	}

	private void getViewById() {
		theme = (TextView) findViewById(R.id.WoDe_PhoneCheck_theme);
		back = (ImageView) findViewById(R.id.WoDe_PhoneCheck_back);
		listview = (XListView) findViewById(R.id.WoDe_PhoneCheck_listview);
		// The title, the back image and the popup labels all share this activity's onClick, which
		// dispatches by view id.
		theme.setOnClickListener(this);
		back.setOnClickListener(this);
		listview.setPullLoadEnable(true);
		listview.setOnItemClickListener(this);
		listview.setXListViewListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.WoDe_PhoneCheck_theme:
			int y = theme.getTop();
			// y is twice the title's bottom edge; x is a quarter of the display width, so the
			// half-width popup sits centred: on a 1080-pixel display x is 270 and the popup spans
			// 270 to 810.
			y = theme.getBottom() * 2;
			int x = getWindowManager().getDefaultDisplay().getWidth() / 4;
			showPopupWindow(x, y);
			break;
		// Both popup choices only change the title text and dismiss the popup; the list rows stay
		// as they are.
		case R.id.WoDe_PhoneCheck_ppwindow_tv1:
			theme.setText("全部考勤");
			popupwindow.dismiss();
			break;
		case R.id.WoDe_PhoneCheck_ppwindow_tv2:
			theme.setText("异常考勤");
			popupwindow.dismiss();
			break;
		case R.id.WoDe_PhoneCheck_back:
			this.finish();
			break;
		default:
			break;
		}

	}

	public void showPopupWindow(int x, int y) {
		linearlayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.wode_phonecheck_ppwindow, null);
		tv1 = (TextView) linearlayout
				.findViewById(R.id.WoDe_PhoneCheck_ppwindow_tv1);
		tv2 = (TextView) linearlayout
				.findViewById(R.id.WoDe_PhoneCheck_ppwindow_tv2);
		popupwindow = new PopupWindow(this);
		// The background drawable, together with outside-touchable and focusable, lets a touch
		// outside the popup or the back key dismiss it.
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		popupwindow
				.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 2);
		// Fixed height of 180 pixels, regardless of screen density.
		popupwindow.setHeight(180);
		popupwindow.setOutsideTouchable(true);
		popupwindow.setFocusable(true);
		popupwindow.setContentView(linearlayout);
		// The top bar view only supplies the window; with Gravity TOP|LEFT, x and y are offsets
		// from the window's top-left corner.
		popupwindow.showAtLocation(
				(View) findViewById(R.id.WoDe_PhoneCheck_top1), Gravity.TOP | Gravity.LEFT, x, y);
		// Listeners go on the freshly inflated labels so their clicks reach the popup cases in
		// onClick.
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Every row opens the same map screen, and no row data is passed to it.
		intent = new Intent(WoDe_PhoneCheck.this, WoDe_PhonecheckMap.class);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		page = 1;
		url = "http//";
	}

	@Override
	public void onLoadMore() {
		url = "http//";
	}

	public void accpt(List<Map<String, String>> ls) {
		// Null input is ignored; otherwise rows are appended and a fresh adapter is set on the
		// list.
		if (ls != null) {
			list.addAll(ls);
			adapter = new PhoneCheckAdapter(this, list);
			listview.setAdapter(adapter);
		}
	}

	public void onRefreshaccpt(List<Map<String, String>> ls) {
		if (ls != null) {
			list.clear();
			list.addAll(ls);
			Log.i("ls", ls.toString());
			adapter = new PhoneCheckAdapter(this, list);
			listview.setAdapter(adapter);
			onLoad();
		}
	}

	public void onLoadMoreaccpt(List<Map<String, String>> ls) {

		if (ls != null) {
			list.addAll(ls);
			// Only notifies, so it needs the adapter set earlier by accpt or onRefreshaccpt.
			adapter.notifyDataSetChanged();
			onLoad();
		}
	}

	private void onLoad() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = sDateFormat.format(curDate);
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(str);
		Log.i("======", "onLoad");
	}

	// 静态数据
	private List<Map<String, String>> getSampleData() {
		// Builds five rows under the keys time, phonecheckcontent and qdqt.
		List<Map<String, String>> ls = new ArrayList<Map<String, String>>();
		map = new HashMap<String, String>();
		for (int i = 0; i != 5; i++) {
			map.put("time", "2014-9-5");
			map.put("phonecheckcontent", "上班迟到，下班早退");
			map.put("qdqt", "签到15:07 签退15:18");
			ls.add(map);
		}
		return ls;
	}
}
