/*
 * Loads one page of attendance rows for Job_KaoQingActivity on a background thread. execute takes
 * a base URL, a page number and a mode flag; the page is appended as a path segment, so base
 * ".../list" with page "2" requests ".../list/2". onPostExecute closes the progress dialog, parses
 * the reply and sends the rows to accpt, onRefreshaccpt or onLoadMoreaccpt.
 */
package com.bravara.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bravara.main.pingtai.kqpt.Job_KaoQingActivity;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;
import com.bravara.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 考勤信息
 */
public class Job_KaoQingAsyncTask extends AsyncTask<String, String, String> {
	private ProgressDialog dialog;
	private Context context;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private XListView listView;
	private String page;
	private String bz;

	private Job_KaoQingActivity activity;

	public Job_KaoQingAsyncTask(Context context, XListView listView) {
		this.context = context;
		this.listView = listView;
		// The context must be a Job_KaoQingActivity, or the cast throws ClassCastException.
		activity = (Job_KaoQingActivity) context;
	}

	@Override
	protected void onPreExecute() {
		dialog = ProgressDialog.show(context, null, "正在加载你的车源信息......");
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... url) {
		String result = null;
		try {
			page = url[1];
			bz = url[2];
			Log.d("debug", "这是第" + page + "页");
			result = HttpUtil.sendGet(url[0] + "/" + page);
		} catch (Exception e) {
			System.out.println("出现异常" + e.getMessage());
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// The dialog is closed before parsing, so it goes away even if parsing or a callback
		// throws.
		dialog.cancel();
		try {
			list = ParseUtil.getInfoList2(result);
			// The "frist" flag selects accpt; without it, page "1" goes to onRefreshaccpt and
			// every later page to onLoadMoreaccpt.
			if (!bz.equals("frist")) {
				if (page.equals("1")) {
					activity.onRefreshaccpt(list);
				} else {
					activity.onLoadMoreaccpt(list);
				}
			} else {
				activity.accpt(list);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
