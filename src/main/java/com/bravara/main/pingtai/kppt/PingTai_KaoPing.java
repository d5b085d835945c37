/*
 * Shows a pull-to-refresh list of evaluation rows with filter buttons for date, role, department
 * and type, and opens the detail screen when a row is tapped. At start-up the list is filled from
 * getSampleData through accpt, which copies rows into list2 and binds a new JobReviewAdapter to
 * it. The filter buttons open dialogs through showDialog. The multi-choice dialogs write their
 * checks into the boolean arrays, and the date picker writes year, month and day and then updates
 * the time label. getDate fetches rows on a worker thread and hands the response to runnable2 on
 * the UI thread, which parses it and calls accpt.
 */
package com.bravara.main.pingtai.kppt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

/**
 * 功  能：平台考评主界面 
 */
public class PingTai_KaoPing extends Activity implements View.OnClickListener,
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private Button jole, department, type;
	private TextView time;
	private XListView listview;
	private ImageView back;
	private String url;
	/**
	 * The date used by the picker and the label. The month is zero-based as in Calendar, so the
	 * label adds one.
	 */
	private int year, month, day;
	Intent intent;
	private String result;
	private Map<String, String> map;
	private ProgressDialog dialog;
	/**
	 * Page counter, which onRefresh resets to 1.
	 */
	private int page = 1;
	private List<String> list = new ArrayList<String>();
	/**
	 * Rows backing the adapter. accpt and onRefreshaccpt replace its contents, and onLoadMoreaccpt
	 * appends to it.
	 */
	private List<Map<String, String>> list2 = new ArrayList<Map<String, String>>();
	/**
	 * Holds the sample rows built by getSampleData, and later the rows parsed in runnable2.
	 */
	private List<Map<String, String>> list3 = new ArrayList<Map<String, String>>();
	private JobReviewAdapter adapter;
	private String timestr;
	private String idstr;

	/**
	 * Ids passed to showDialog and switched on in onCreateDialog, so each must be distinct.
	 */
	private static final int DATE_DIALOG = 1;
	private static final int ROLE_DIALOG = 2;
	private static final int DEPARTMENT_DIALOG = 3;
	private static final int TYPE_DIALOG = 4;
	/**
	 * The check state of the role, department and type choice dialogs, one array each, as long as
	 * its list.
	 */
	boolean[] selected = new boolean[3];
	boolean[] depSelected = new boolean[3];
	boolean[] typeSelected = new boolean[2];
	/**
	 * Labels for the three multi-choice dialogs. Each index matches the same index in selected,
	 * depSelected or typeSelected.
	 */
	String[] rolestr = new String[] { "王老五", "李小二", "孙小三" };
	String[] departmentstr = new String[] { "销售部", "人事部", "技术部" };
	String[] typestr = new String[]{"未考评","已考评"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.pingtai_kaoping);
		// Views must be looked up before accpt runs, because accpt calls setAdapter on listview.
		getViewById();
		// Fills the list with the five sample rows from getSampleData() at start-up; no network call
		// runs here.
		accpt(getSampleData());

	}

	private void getViewById() {

		back = (ImageView) findViewById(R.id.pingtai_kaoping_back);
		time = (TextView) findViewById(R.id.pingtai_kaoping_time);

		jole = (Button) findViewById(R.id.pingtai_kaoping_role);
		department = (Button) findViewById(R.id.pingtai_kaoping_department);
		listview = (XListView) findViewById(R.id.pingtai_kaoping_listview);
		type = (Button) findViewById(R.id.pingtai_kaoping_type);
		
		back.setOnClickListener(this);
		time.setOnClickListener(this);
		jole.setOnClickListener(this);
		department.setOnClickListener(this);
		type.setOnClickListener(this);
		
		listview.setPullLoadEnable(true);
		listview.setOnItemClickListener(this);
		listview.setXListViewListener(this);
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pingtai_kaoping_time:
			// onCreateDialog builds the date dialog from year, month and day, so they are set to
			// today before showDialog. showDialog calls onCreateDialog only the first time for an
			// id and reuses that dialog afterwards.
			final Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
			showDialog(DATE_DIALOG);
			break;
		case R.id.pingtai_kaoping_back:
			finish();
			break;
		case R.id.pingtai_kaoping_department:
			showDialog(DEPARTMENT_DIALOG);
			break;
		case R.id.pingtai_kaoping_role:
			showDialog(ROLE_DIALOG);
			break;
		case R.id.pingtai_kaoping_type:
			showDialog(TYPE_DIALOG);
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// An unknown id leaves this null, and showDialog then shows nothing.
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG:// 显示日期时间控件
			dialog = new DatePickerDialog(this, mSetDateListener,
					year, month, day);
			break;
		case ROLE_DIALOG:// 显示角色控件
			AlertDialog.Builder rolbuilder = new AlertDialog.Builder(this);
			rolbuilder.setTitle("请选择角色");
			rolbuilder.setIcon(R.drawable.ic_dialog_info);
			
			DialogInterface.OnMultiChoiceClickListener rolListener = new DialogInterface.OnMultiChoiceClickListener() {
				public void onClick(DialogInterface dialogInterface, int which,
						boolean isChecked) {
					// which is the index of the tapped item in rolestr, so selected must be at
					// least as long as rolestr.
					selected[which] = isChecked;
				}
			};
			
			// The selected array supplies the initial checks, so earlier choices appear checked
			// when the dialog opens.
			rolbuilder.setMultiChoiceItems(rolestr, selected, rolListener);
			
			DialogInterface.OnClickListener rolbtnListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int which) {
					// Both buttons share this listener, so OK and Cancel run the same loop. Each
					// checked label is added with a leading space, so checking items 0 and 2 gives
					// a space, label 0, a space, then label 2. The string stays local to this
					// method.
					String selectedStr = "";
					for (int i = 0; i < selected.length; i++ ) {
						if (selected[i]) {
							selectedStr += " " + rolestr[i];
						}
				    }
				}
			};
			
			rolbuilder.setPositiveButton("确定", rolbtnListener);
			rolbuilder.setNegativeButton("取消", rolbtnListener);
			dialog=rolbuilder.create();
			break;
		case DEPARTMENT_DIALOG:// 显示部门控件
			AlertDialog.Builder depbuilder = new AlertDialog.Builder(this);
			depbuilder.setTitle("请选择部门");
			depbuilder.setIcon(R.drawable.ic_dialog_info);
			
			DialogInterface.OnMultiChoiceClickListener depListener = new DialogInterface.OnMultiChoiceClickListener() {
				public void onClick(DialogInterface dialogInterface, int which,
						boolean isChecked) {
					depSelected[which] = isChecked;
				}
			};
			
			depbuilder.setMultiChoiceItems(departmentstr, depSelected, depListener);
			
			DialogInterface.OnClickListener depbtnListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int which) {
					String selectedStr = "";
					for (int i = 0; i < depSelected.length; i++ ) {
						if (depSelected[i]) {
							selectedStr += " " + departmentstr[i];
						}
				    }
				}
			};
			
			depbuilder.setPositiveButton("确定", depbtnListener);
			depbuilder.setNegativeButton("取消", depbtnListener);
			dialog=depbuilder.create();
			break;
		case TYPE_DIALOG:
			AlertDialog.Builder typebuilder = new AlertDialog.Builder(this);
			typebuilder.setTitle("请选择类型");
			typebuilder.setIcon(R.drawable.ic_dialog_info);
			
			DialogInterface.OnMultiChoiceClickListener typeListener = new DialogInterface.OnMultiChoiceClickListener() {
				public void onClick(DialogInterface dialogInterface, int which,
						boolean isChecked) {
					typeSelected[which] = isChecked;
				}
			};
			
			typebuilder.setMultiChoiceItems(typestr, typeSelected, typeListener);
			
			DialogInterface.OnClickListener typebtnListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int which) {
					String selectedStr = "";
					for (int i = 0; i < typeSelected.length; i++ ) {
						if (typeSelected[i]) {
							selectedStr += " " + typestr[i];
						}
				    }
				}
			};
			
			typebuilder.setPositiveButton("确定", typebtnListener);
			typebuilder.setNegativeButton("取消", typebtnListener);
			dialog=typebuilder.create();
			break;
		}

		return dialog;

	}

	private DatePickerDialog.OnDateSetListener mSetDateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int myear, int monthOfYear,
				int dayOfMonth) {
			// DatePicker reports a zero-based month, which is stored as is and shifted only for
			// display.
			year = myear;
			month = monthOfYear;
			day = dayOfMonth;
			updateDisplay();
		}
	};

	/**
	 * Writes year-month-day with no zero padding. A picker month of 2 shows as 3, and day 5 shows
	 * as 5.
	 */
	private void updateDisplay() {
		// 控件时间
		this.time.setText(new StringBuilder().append(year).append("-")
				.append(month + 1).append("-").append(day));
	}

	// item点击事件（跳转页面）
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// No row data is put into the intent, so the detail screen opens without the tapped
		// position.
		intent = new Intent(this, PingTai_KaoPing_content.class);
		startActivity(intent);

	}

	@Override
	public void onRefresh() {
		// A refresh starts again from the first page.
		page = 1;
		url = "http//";
	}

	@Override
	public void onLoadMore() {
		url = "http//";

	}

	public void accpt(List<Map<String, String>> ls) {
		if (null != ls) {
			list2.clear();
			list2.addAll(ls);
			// A new adapter is built for each replacement. onLoadMoreaccpt relies on this having
			// run once before it calls notifyDataSetChanged.
			adapter = new JobReviewAdapter(this, list2);
			listview.setAdapter(adapter);
		}
	}

	// 刷新结束后的数据
	public void onRefreshaccpt(List<Map<String, String>> ls) {
		if (null != ls) {
			list2.clear();
			list2.addAll(ls);
			Log.i("ls", ls.toString());
			adapter = new JobReviewAdapter(this, list2);
			listview.setAdapter(adapter);
			// onLoad stops both the refresh and the load-more states and stamps the current time.
			onLoad();
		}
	}

	// 加载结束后的数据
	public void onLoadMoreaccpt(List<Map<String, String>> ls) {
		if (null != ls) {
			list2.addAll(ls);
			// Appends to the same list2 that the current adapter holds, so notifying it is enough.
			// The adapter must already exist from accpt or onRefreshaccpt.
			adapter.notifyDataSetChanged();
			onLoad();
		}
	}

	private void onLoad() {
		// hh is the 12-hour field, so 15:04 formats as 03:04.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = sDateFormat.format(curDate);

		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(str);
		Log.i("======", "onLoad");
	}

	public void getDate() {
		// Shown on the UI thread before the request starts. runnable2 cancels it.
		dialog = ProgressDialog.show(PingTai_KaoPing.this, null,
				"加载中...");
		timestr = time.getText().toString();

		// The GET runs off the UI thread. result is written here and read in runnable2 only after
		// runOnUiThread posts it.
		new Thread(new Runnable() {
			public void run() {
				url = "";
				result = HttpUtil.sendGet(url);
				runOnUiThread(runnable2);
			}
		}).start();
	}

	/**
	 * Runs on the UI thread after getDate: it closes the progress dialog and rebuilds the
	 * list from result.
	 */
	Runnable runnable2 = new Runnable() {
		public void run() {
			try {
				// Cancelled first, so the spinner closes whether parsing succeeds or throws. Any
				// exception is only logged.
				dialog.cancel();
				if (result != null) {

					// ParseUtil turns the response into row maps, and accpt then replaces the list
					// with them.
					list3 = ParseUtil.getInfoList2(result);
					accpt(list3);
				} else {
					ToastUtil.show(PingTai_KaoPing.this, "获取的内容为空");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private Map<String, String> map2;
	
	private List<Map<String, String>> getSampleData() {
		// One map is created and the same object is added five times, so all five rows share their
		// values. list3 grows by five on every call.
		map2 = new HashMap<String, String>();
		for (int i = 0; i != 5; i++) {
			map2.put("name", "刘亦菲");
			map2.put("kpgrade", "A");
			list3.add(map2);
		}
		return list3;

	}

}
