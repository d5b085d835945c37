/*
 * Shows the user's work-review entries in a pull-to-refresh list and opens WoDe_JobReview_Content
 * with the tapped entry's time, plan and completion text. onCreate reads the user id and name from
 * the "passwordFile" preferences, finds the views, then passes getSampleData to accpt, which
 * appends the rows and sets a new adapter. onRefreshaccpt replaces the rows and onLoadMoreaccpt
 * appends them, and both end in onLoad to stop the list's indicators. A date-picker path writes a
 * chosen date into the title as year-month-day.
 */
package com.bravara.main.wode;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.adapter.JobReviewAdapter;
import com.bravara.view.XListView;
import com.bravara.view.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists work-review entries; for now the list is filled from fixed sample data in getSampleData, and
 * refresh or load-more only set a placeholder url without fetching.
 */
public class WoDe_JobReview extends Activity implements OnClickListener,
		IXListViewListener, OnItemClickListener {
	Intent intent;
	private String name;
	private ImageView back;
	private TextView theme;
	private String time;
	private XListView listview;
	private JobReviewAdapter adapter;
	private int page = 1;
	private String url = null;
	private HashMap<String, String> map;
	private int bz = -1;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private String result;
	private String id;
	private String rzid;
	private SharedPreferences sp;
	private String jhstr;
	private String wcstr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wode_workrecord);

		sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		id = sp.getString("id", null);
		name = sp.getString("name", null);

		getViewById();
		theme.setText("我的工作考评");
		accpt(getSampleData());
	}

	private void getViewById() {
		back = (ImageView) findViewById(R.id.WoDe_WorkRecord_back);
		theme = (TextView) findViewById(R.id.WoDe_WorkRecord_tv);
		back.setOnClickListener(this);
		listview = (XListView) findViewById(R.id.WoDe_WorkRecord_listview);
		listview.setPullLoadEnable(true);
		listview.setOnItemClickListener(this);
		listview.setXListViewListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.WoDe_WorkRecord_tv:
			// Seeds the dialog with today's date before showDialog leads to onCreateDialog.
			final Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
			showDialog(DATE_DIALOG);
			break;
		case R.id.WoDe_WorkRecord_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DATE_DIALOG = 1;
	private int year;
	/**
	 * Month is held zero-based, as Calendar and DatePicker supply it.
	 */
	private int month;
	private int day;

	// 监听日期
	private DatePickerDialog.OnDateSetListener mSetDateListener = new DatePickerDialog.OnDateSetListener() {
		// Stores the picked date, then rewrites the title from it.
		public void onDateSet(DatePicker view, int myear, int monthOfYear,
				int dayOfMonth) {
			year = myear;
			month = monthOfYear;
			day = dayOfMonth;
			updateDisplay();
		}
	};

	/**
	 * The Activity calls this only the first time an id is shown and then reuses that dialog, so
	 * its starting date is the one set on the first open; any other id yields null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG:
			dialog = new DatePickerDialog(this, mSetDateListener, year, month,
					day);
			break;
		default:
			break;
		}
		return dialog;
	}

	// 更新日期
	private void updateDisplay() {
		// Adds 1 to the zero-based month, so a month value of 8 is shown as 9; single-digit parts
		// are not zero-padded.
		theme.setText(new StringBuilder().append(year).append("-")
				.append((month + 1)).append("-").append(day));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the row map through the list's adapter; the three values go out under the same
		// keys that the content screen reads.
		map = (HashMap<String, String>) listview.getAdapter().getItem(position);
		time = map.get("time");
		jhstr = map.get("jhstr");
		wcstr = map.get("wcstr");
		intent = new Intent(WoDe_JobReview.this, WoDe_JobReview_Content.class);
		intent.putExtra("time", time);
		intent.putExtra("jhstr", jhstr);
		intent.putExtra("wcstr", wcstr);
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
			adapter = new JobReviewAdapter(this, list);
			listview.setAdapter(adapter);
		}
	}

	public void onRefreshaccpt(List<Map<String, String>> ls) {
		if (ls != null) {
			// Clears before adding, so a refresh replaces every row rather than adding to them.
			list.clear();
			list.addAll(ls);
			Log.i("ls", ls.toString());
			adapter = new JobReviewAdapter(this, list);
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
		// 12-hour hour field with no AM/PM marker.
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
		// Builds five rows under the keys time, jhstr, wcstr, name and kpgrade; onItemClick reads
		// the first three.
		List<Map<String, String>> ls = new ArrayList<Map<String, String>>();
		map = new HashMap<String, String>();
		for (int i = 0; i != 5; i++) {
			map.put("time", "2014-9-5");
			map.put("jhstr", "今天我干了好多的活啊。。。。。");
			map.put("wcstr", "今天的活我都干完了，好厉害啊。。。。");
			map.put("name", "刘亦菲");
			map.put("kpgrade", "A");
			ls.add(map);
		}
		return ls;
	}
}
