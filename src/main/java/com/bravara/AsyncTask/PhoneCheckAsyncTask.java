/*
 * Loads one page of rows for the WoDe_PhoneCheck screen on a background thread and returns them
 * through that activity's callbacks. execute takes a base URL, a page number and a mode flag, and
 * the GET goes to the base URL with "/" and the page appended. onPreExecute opens a progress
 * dialog, doInBackground records page and bz before the request, and onPostExecute closes the
 * dialog, parses the body with ParseUtil.getInfoList2 and chooses the callback.
 */
package com.bravara.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bravara.main.wode.WoDe_PhoneCheck;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;
import com.bravara.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PhoneCheckAsyncTask extends AsyncTask<String, String, String> {
    private ProgressDialog dialog;
    private Context context;
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private XListView listView;
    private String page;
    private String bz;

    private WoDe_PhoneCheck activity;

    public PhoneCheckAsyncTask(Context context, XListView listView) {
        this.context = context;
        this.listView = listView;
        // The context must be a WoDe_PhoneCheck, or the cast throws ClassCastException.
        activity = (WoDe_PhoneCheck) context;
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
            // page and bz are read later on the UI thread by onPostExecute, so they are stored
            // here before the request runs.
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
        dialog.cancel();
        try {
            list = ParseUtil.getInfoList2(result);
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
            // A parse or callback exception is only printed, and no callback receives rows.
            e.printStackTrace();
        }
    }
}
