/*
 * Loads one page of work record rows for the WoDe_WorkRecord screen on a background thread.
 * execute takes the full request URL, a page number and a mode flag; unlike the attendance task
 * the URL is sent unchanged, so any paging must already be in it, and the page value only steers
 * the callback. onPostExecute closes the progress dialog, parses the body and calls accpt,
 * onRefreshaccpt or onLoadMoreaccpt.
 */
package com.bravara.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bravara.main.wode.WoDe_WorkRecord;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;
import com.bravara.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WorkRecordAsyncTask extends AsyncTask<String, String, String> {
    private ProgressDialog dialog;
    private Context context;
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private XListView listView;
    private String page;
    private String bz;

    private WoDe_WorkRecord activity;

    public WorkRecordAsyncTask(Context context, XListView listView) {
        this.context = context;
        this.listView = listView;
        // The context must be a WoDe_WorkRecord, or this cast throws ClassCastException.
        activity = (WoDe_WorkRecord) context;
    }

    @Override
    protected void onPreExecute() {
        dialog = ProgressDialog.show(context, null, "正在加载你的信息！！！");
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
            // bz "frist" marks the first load; otherwise page "1" calls onRefreshaccpt and any
            // other page onLoadMoreaccpt.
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
