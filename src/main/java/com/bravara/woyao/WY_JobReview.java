/*
 * Shows a list of job review entries for the user id stored in the preferences, with a date label
 * and role and department pickers above it. onCreate builds a list request from the stored id and
 * the date label's text and hands it, with the list view, to a background task. Results come back
 * through accpt, onRefreshaccpt or onLoadMoreaccpt, which refill or extend list2 behind the
 * adapter. Tapping a row opens the detail screen, passing that row's kpid, name and riqi values as
 * extras.
 */
package com.bravara.woyao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.AsyncTask.JobReviewAsyncTask;
import com.bravara.adapter.JobReviewAdapter;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;
import com.bravara.utils.ToastUtil;
import com.bravara.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WY_JobReview extends Activity implements View.OnClickListener,
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private ImageView back;
	private TextView time;
	private Button jole;
	private Button department;
	/**
	 * Date that seeds the picker and is shown in the label; month is kept 0-based as Calendar
	 * gives it, which is why updateDisplay adds 1.
	 */
	private int year;
	private int month;
	private int day;
	private static final int DATE_DIALOG = 1;
	private static final int ROLE_DIALOG = 2;
	private static final int DEPARTMENT_DIALOG = 3;
	private XListView listview;
	private JobReviewAdapter adapter;
	private ProgressDialog dialog;
	private String url;
	private String userid;
	private String idstr;
	private String timestr;
	private String result;
	/**
	 * Page number passed to the list task as text; onRefresh puts it back to 1.
	 */
	private int page = 1;
	/**
	 * Row map from the most recent item click.
	 */
	private Map<String, String> map;
	private Map<String, String> map2;
	private List<String> list = new ArrayList<String>();
	/**
	 * Backing list given to each new JobReviewAdapter; accpt and onRefreshaccpt replace its
	 * contents, while onLoadMoreaccpt appends to it.
	 */
	private List<Map<String, String>> list2 = new ArrayList<Map<String, String>>();
	/**
	 * Filled from the parsed reply in runnable2 and also by getSampleData.
	 */
	private List<Map<String, String>> list3 = new ArrayList<Map<String, String>>();
	/**
	 * Shared by both the role and the department dialogs, so boxes checked in one also start
	 * checked in the other. Its length of 3 is more than either item array holds, so each OK
	 * button reads only as many entries as its own list has.
	 */
	boolean[] selected = new boolean[3];
	/**
	 * Holds one item, so the role dialog can only ever change selected[0].
	 */
	String[] rolestr = new String[] { "集团中心主任" };
	String[] departmentstr = new String[] { "开发部", "中心领导" };
	Intent intent;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.woyao_jobreview);
		getViewById();
		// The user id comes from the private preferences file; when no id is stored, the default
		// is put into the request path as it is.
		sp = this.getSharedPreferences("passwordFile", MODE_PRIVATE);

		// 获取sp中userid
		userid = sp.getString("id", "");
		// At this point the label holds only the text set by the layout, because no date has been
		// picked yet.
		timestr = time.getText().toString();
		url = "http://m.school.example/oawcf/WorkKp/list/" + userid + "/"
				+ timestr + "/all/all";
		// The task receives this activity and the list view; its three arguments are the URL, the
		// page number as text and a marker string.
		JobReviewAsyncTask jobReviewasynctask = new JobReviewAsyncTask(this,
				listview);
		jobReviewasynctask.execute(url, page + "", "frist");
	}

	private void getViewById() {
		back = (ImageView) findViewById(R.id.woyao_jobreview_back);
		time = (TextView) findViewById(R.id.woyao_jobreview_time);
		jole = (Button) findViewById(R.id.woyao_jobreview_role);
		department = (Button) findViewById(R.id.woyao_jobreview_department);
		listview = (XListView) findViewById(R.id.woyao_jobReview_listview);
		back.setOnClickListener(this);
		time.setOnClickListener(this);
		jole.setOnClickListener(this);
		department.setOnClickListener(this);

		// Turns on the pull-up footer so that onLoadMore can fire; this activity also receives the
		// pull-down and pull-up callbacks.
		listview.setPullLoadEnable(true);
		listview.setOnItemClickListener(this);
		listview.setXListViewListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.woyao_jobreview_back:
			this.finish();
			break;
		case R.id.woyao_jobreview_time:
			// Activity-managed dialogs are created only once per id, so these values seed the
			// picker on the first showDialog only; later openings reuse that same dialog.
			final Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
			showDialog(DATE_DIALOG);
			break;
		case R.id.woyao_jobreview_role:
			showDialog(ROLE_DIALOG);
			break;
		case R.id.woyao_jobreview_department:
			showDialog(DEPARTMENT_DIALOG);
			break;
		default:
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG:
			dialog = new DatePickerDialog(this, mSetDateListener, year, month,
					day);
			break;
		case ROLE_DIALOG:
			AlertDialog.Builder rolbuilder = new AlertDialog.Builder(this);

			rolbuilder.setTitle("请选择角色");

			rolbuilder.setIcon(R.drawable.ic_dialog_info);
			// OnMultiChoiceClickListener中的selected是一个boolean数组
			DialogInterface.OnMultiChoiceClickListener rolListener = new DialogInterface.OnMultiChoiceClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which,
						boolean isChecked) {
					// The which index runs over rolestr, so here it can only be 0.
					selected[which] = isChecked;
				}
			};
			// Passing the shared array makes its current values the initial check states.
			rolbuilder.setMultiChoiceItems(rolestr, selected, rolListener);

			DialogInterface.OnClickListener rolbtnListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					String selectedStr = "";
					for (int i = 0; i < rolestr.length; i++) {
						if (selected[i] == true) {
							selectedStr += (" " + rolestr[i]);
						}
					}
				}
			};
			rolbuilder.setPositiveButton("确定", rolbtnListener);
			rolbuilder.setNegativeButton("取消", rolbtnListener);
			dialog = rolbuilder.create();
			break;
		case DEPARTMENT_DIALOG:
			AlertDialog.Builder depbuilder = new AlertDialog.Builder(this);

			depbuilder.setTitle("请选择部门");

			depbuilder.setIcon(R.drawable.ic_dialog_info);

			DialogInterface.OnMultiChoiceClickListener depListener = new DialogInterface.OnMultiChoiceClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which,
						boolean isChecked) {
					// The which index here is 0 or 1, one for each department.
					selected[which] = isChecked;
				}
			};
			// The department list opens with whatever the role dialog left in the shared flags.
			depbuilder.setMultiChoiceItems(departmentstr, selected, depListener);

			// 按钮的监听器
			DialogInterface.OnClickListener depbtnListener = new DialogInterface.OnClickListener() {
				// 点击哪个按钮式所触发的事件
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					String selectedStr = "";
					// Runs over all three flags while departmentstr has only two entries;
					// selected[2] is set by neither dialog and stays false, so departmentstr[2] is
					// never read.
					for (int i = 0; i < selected.length; i++) {
						if (selected[i] == true) {
							selectedStr += (" " + departmentstr[i]);
						}
					}
				}
			};
			// 设置积极(确定)按钮

			depbuilder.setPositiveButton("确定", depbtnListener);
			// 设置消极(取消)按钮
			depbuilder.setNegativeButton("取消", depbtnListener);

			dialog = depbuilder.create();
			break;
		}
		return dialog;
	}

	private DatePickerDialog.OnDateSetListener mSetDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int myear, int monthOfYear,
				int dayOfMonth) {
			// Picking a date only stores it and rewrites the label; no request is sent here.
			year = myear;
			month = monthOfYear;
			day = dayOfMonth;
			updateDisplay();
		}
	};

	/**
	 * Month is stored 0-based and nothing is zero-padded, so month index 2 and day 5 end up as
	 * "-3-5".
	 */
	private void updateDisplay() {
		time.setText(new StringBuilder().append(year).append("-")
				.append(month + 1).append("-").append(day));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows are maps, and their kpid, name and riqi values become the id, name and time extras
		// that the detail screen reads in its onCreate.
		map = (Map<String, String>) listview.getAdapter().getItem(position);
		if (map == null) {
			return;
		}
		intent = new Intent(WY_JobReview.this, WY_JobReview_content.class);
		intent.putExtra("id", map.get("kpid"));
		intent.putExtra("name", map.get("name"));
		intent.putExtra("time", map.get("riqi"));
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// Only resets page and url; no request starts here, and the list changes only once
		// onRefreshaccpt is called.
		page = 1;
		url = "http//";
	}

	@Override
	public void onLoadMore() {
		// Changes url only; page keeps its current value.
		url = "http//";
	}

	/**
	 * Replaces every row and sets a fresh adapter; a null list leaves the screen untouched. Unlike
	 * the other two callbacks, it does not stop the pull indicators.
	 */
	public void accpt(List<Map<String, String>> ls) {
		if (ls != null) {
			list2.clear();
			list2.addAll(ls);
			adapter = new JobReviewAdapter(this, list2);
			listview.setAdapter(adapter);
		}
	}

	/**
	 * Same as accpt, but it also stops both pull indicators and stamps the refresh time.
	 */
	public void onRefreshaccpt(List<Map<String, String>> ls) {
		if (ls != null) {
			list2.clear();
			list2.addAll(ls);
			Log.i("ls", ls.toString());
			adapter = new JobReviewAdapter(this, list2);
			listview.setAdapter(adapter);
			onLoad();
		}
	}

	public void onLoadMoreaccpt(List<Map<String, String>> ls) {
		if (ls != null) {
			// Appends to the list the current adapter already holds, so accpt or onRefreshaccpt
			// must have set adapter before this runs.
			list2.addAll(ls);
			adapter.notifyDataSetChanged();
			onLoad();
		}
	}

	private void onLoad() {
		// The hh pattern is the 12-hour field with no AM/PM marker, so 14:05 is shown as 02:05.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = sDateFormat.format(curDate);

		// Stops both the pull-down and the pull-up indicators, whichever one started the load.
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(str);
		Log.i("======", "onLoad");
	}

	public void getDate() {
		// A progress dialog shows while a plain thread fetches the data; runnable2 then runs on
		// the UI thread to cancel the dialog and apply the reply.
		dialog = ProgressDialog.show(WY_JobReview.this, null, "加载中...");
		timestr = time.getText().toString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				url = "";
				// The result field is written on the worker thread and read by runnable2 after
				// runOnUiThread hands control back.
				result = HttpUtil.sendGet(url);
				runOnUiThread(runnable2);
			}
		}).start();

	}

	Runnable runnable2 = new Runnable() {

		@Override
		public void run() {
			try {
				dialog.cancel();
				if (result != null) {
					// Any exception from parsing or from accpt is caught and printed, and the
					// dialog has already been cancelled by then.
					list3 = ParseUtil.getInfoList2(result);
					accpt(list3);
				} else {
					ToastUtil.show(WY_JobReview.this, "获取的内容为空");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 生成list
	private List<Map<String, String>> getSampleData() {
		// One map object is added five times, so all five rows share it, and a change to any one
		// row shows in every row.
		map2 = new HashMap<String, String>();
		for (int i = 0; i != 5; i++) {
			map2.put("name", "张三");
			map2.put("kpgrade", "A");
			list3.add(map2);
		}
		return list3;
	}
}
