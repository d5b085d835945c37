/*
 * Shows the stored user's work log as a pull-to-refresh list, one week per request. onCreate,
 * onRefresh and onLoadMore all follow the same path: set weekOffset, let HuoQuRiQi put that week's
 * Monday into monday2, build the request URL from the stored id and that Monday, and start a
 * WorkRecordAsyncTask on listview. The three accept methods take returned rows into the shared
 * list, and tapping a row opens WorkRecord_Content with that row's fields.
 */
package com.bravara.main.wode;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.AsyncTask.WorkRecordAsyncTask;
import com.bravara.adapter.WorkRecordAdapter;
import com.bravara.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WoDe_WorkRecord extends Activity implements View.OnClickListener, XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	private ImageView back;
	private XListView listview;
	private WorkRecordAdapter adapter;
	private SharedPreferences sp;
	private String id;//工号
	private String result;
	private String rzid;
	private String url;
	private String name;
	/**
	 * Page number sent as the task's second argument; onRefresh resets it to 1 and onLoadMore
	 * raises it before sending, so the first load-more sends 2.
	 */
	private int page = 1;
	private int bz = -1;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();//日志列表；
	private HashMap<String, String> map;
	String monday2;//调用方法，获取周一的日期；
	ArrayList<String> xingqi = new ArrayList<String>();
	ArrayList<String> riqi = new ArrayList<String>();//一周的日期；
	Intent intent;//页面跳转需要的intent
	private String time, jhstr, wcstr;
	/**
	 * Weeks back from the current week for the next request: 0 is this week, and each load-more
	 * adds one.
	 */
	int weekOffset = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wode_workrecord);
		sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		id = sp.getString("id", null);//获取工号，用来从网络上获取日志信息；
		name = sp.getString("name", null);
		getViewById();
		weekOffset = 0;
		HuoQuRiQi();
		url = "http://m.campus.example/oawcf/WorkLog/list/" + id + "/" + monday2;
		WorkRecordAsyncTask workRecordasynctask = new WorkRecordAsyncTask(
				WoDe_WorkRecord.this, listview);
		// The third argument is "frist" only here; refresh and load-more pass "notfrist".
		workRecordasynctask.execute(url, page + "", "frist");
	}

	private void getViewById() {
		back = (ImageView) findViewById(R.id.WoDe_WorkRecord_back);
		back.setOnClickListener(this);
		listview = (XListView) findViewById(R.id.WoDe_WorkRecord_listview);
		listview.setPullLoadEnable(true);
		listview.setOnItemClickListener(this);
		listview.setXListViewListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.WoDe_WorkRecord_back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows come straight from the adapter as maps. The keys "riqi", "gzjh" and "gzwc" must
		// match what the list task puts into each row.
		map = (HashMap<String, String>) listview.getAdapter().getItem(position);
		time = map.get("riqi");
		// rizhiId is sent back unchanged by WorkRecord_Content when the edited log is saved.
		rzid = map.get("rizhiId");
		jhstr = map.get("gzjh");
		wcstr = map.get("gzwc");
		intent = new Intent(WoDe_WorkRecord.this, WorkRecord_Content.class);
		intent.putExtra("time", time);
		intent.putExtra("jhstr", jhstr);
		intent.putExtra("wcstr", wcstr);
		intent.putExtra("rizhiId", rzid);
		startActivity(intent);
	}

	// 计算所选周周一到周日的日期
	public void HuoQuRiQi() {
		Calendar cal2 = Calendar.getInstance();
		// Weeks run Monday to Sunday, whatever the locale's first day.
		cal2.setFirstDayOfWeek(Calendar.MONDAY);
		// weekOffset 1 moves the date back 7 days, so a positive offset lands on an earlier week.
		cal2.add(Calendar.DATE, -weekOffset * 7);
		// Example: if today is a Wednesday and weekOffset is 2, the date moves back 14 days to a
		// Wednesday, and setting MONDAY then steps two days back to the Monday of that week, which
		// becomes monday2.
		cal2.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
		monday2 = df2.format(cal2.getTime());//获取周一的日期；
		System.out.println(monday2 + "gggggggggggggggggggggggggggggggggg");
		riqi.add(monday2);
		cal2.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
		riqi.add(df2.format(cal2.getTime()));
		cal2.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
		riqi.add(df2.format(cal2.getTime()));
		cal2.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
		riqi.add(df2.format(cal2.getTime()));
		cal2.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
		riqi.add(df2.format(cal2.getTime()));
		cal2.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
		riqi.add(df2.format(cal2.getTime()));
		// The week starts on Monday, so SUNDAY is the day that follows Saturday.
		cal2.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		riqi.add(df2.format(cal2.getTime()));
	}

	@Override
	public void onRefresh() {
		page = 1;
		weekOffset = 0;
		HuoQuRiQi();
		url = "http://m.campus.example/oawcf/WorkLog/list/" + id + "/" + monday2;
		WorkRecordAsyncTask workRecordasynctask = new WorkRecordAsyncTask(
				WoDe_WorkRecord.this, listview);
		workRecordasynctask.execute(url, page + "", "notfrist");
	}

	@Override
	public void onLoadMore() {
		// Load-more steps one week further back; the page number advances alongside it at the
		// execute call.
		weekOffset++;
		HuoQuRiQi();
		url = "http://m.campus.example/oawcf/WorkLog/list/" + id + "/" + monday2;
		WorkRecordAsyncTask workRecordasynctask = new WorkRecordAsyncTask(
				WoDe_WorkRecord.this, listview);
		workRecordasynctask.execute(url, ++page + "", "notfrist");
	}

	/**
	 * Appends the rows and installs a new adapter over the whole list; a null batch changes
	 * nothing.
	 */
	public void accpt(List<Map<String, String>> ls) {
		if (ls != null) {
			list.addAll(ls);
			adapter = new WorkRecordAdapter(this, list, name);
			listview.setAdapter(adapter);
		}
	}

	/**
	 * Replaces the list with the fresh batch and then stops the refresh indicator through onLoad;
	 * on null nothing is touched, including the indicator.
	 */
	public void onRefreshaccpt(List<Map<String, String>> ls) {
		if (ls != null) {
			list.clear();
			list.addAll(ls);
			Log.i("ls", ls.toString());
			adapter = new WorkRecordAdapter(this, list, name);
			listview.setAdapter(adapter);
			onLoad();
		}
	}

	/**
	 * Unlike the other two methods this one only notifies the existing adapter, so it relies on
	 * accpt or onRefreshaccpt having set adapter earlier.
	 */
	public void onLoadMoreaccpt(List<Map<String, String>> ls) {
		if (ls != null) {
			list.addAll(ls);
			adapter.notifyDataSetChanged();
			onLoad();
		}
	}

	/**
	 * Ends both the header refresh and the footer load-more animations and stamps the list with
	 * the current local time.
	 */
	private void onLoad() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = sDateFormat.format(curDate);
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(str);
		Log.i("======", "onLoad");
	}

	/**
	 * Puts the same map object into list five times, so all five rows share one set of values, and
	 * returns the activity's own list.
	 */
	private List<Map<String, String>> getSampleData() {
		map = new HashMap<String, String>();
		for (int i = 0; i != 5; i++) {
			map.put("time", "2014-9-5");
			map.put("jhstr", "今天我干了好多的活啊。。。。。");
			map.put("wcstr", "今天的活我都干完了，好厉害啊。。。。");
			list.add(map);
		}
		return list;
	}
}
