/*
 * Loads one page of review rows on a background thread and hands the parsed list to the owning
 * WY_JobReview screen. execute takes the URL, the page number and a mode flag; doInBackground
 * stores the last two before the GET, and onPostExecute closes the progress dialog, parses the
 * body and routes the rows.
 */
package com.bravara.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;
import com.bravara.view.XListView;
import com.bravara.woyao.WY_JobReview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 评论
 */
public class JobReviewAsyncTask extends AsyncTask<String, String, String> {
	private ProgressDialog dialog;
	private Context context;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private XListView listView;
	private String page;
	private String bz;

	private WY_JobReview activity;

	public JobReviewAsyncTask(Context context, XListView listView) {
		this.context = context;
		this.listView = listView;
		// The constructor context must be a WY_JobReview, or this cast throws ClassCastException.
		activity = (WY_JobReview) context;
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
			result = HttpUtil.sendGet(url[0]);
		} catch (Exception e) {
			System.out.println("出现异常" + e.getMessage());
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		dialog.cancel();
		try {
			list = ParseUtil.getInfoList2(result);
			// A bz of "frist" goes to accpt; otherwise page "1" calls onRefreshaccpt and any other
			// page, e.g. "3", calls onLoadMoreaccpt.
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
