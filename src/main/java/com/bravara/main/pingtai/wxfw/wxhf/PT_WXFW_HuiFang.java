/*
 * Shows a paged, pull-to-refresh list for the logged-in user, filtered by a state segment that
 * three tabs set to "all", "0" or "1". The request URL is built as host + url_basic + userID + "/"
 * + state + "/", and the page number is added at request time. A worker thread fetches and parses
 * one page into list_more, then messages myHandler. The handler runs runnable1 to replace the list
 * or runnable2 to append to it, both on the main thread. The fields list, list_more, page and url
 * are shared between those threads. Tapping a row with an InfoID opens WXFW_Detail.
 */
package com.bravara.main.pingtai.wxfw.wxhf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.main.pingtai.wxfw.WXFW_Detail;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;
import com.bravara.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PT_WXFW_HuiFang extends Activity implements XListView.IXListViewListener {
    private TextView tv_all;
    private TextView tv_dxy;
    private TextView tv_dpg;
    private TextView tv_title;
    private ImageView iv_back;
    private ImageView search;


    private EditText editText;

    private XListView listview;
    private AdapterWXFW_HuiFang adapter;

    private LinearLayout loading1;
    private LinearLayout none_data;

    private SharedPreferences sp;

    private String userID;
    private String UserName;
    private String url_basic = "/rspwcf/RspService/wghflist/";

    private String url;

    private String yuming;

    private String InfoID;

    /**
     * Pages start at 1. A resume, a refresh or a tab change resets page to 1, and onLoadMore
     * increments it.
     */
    private int page = 1;

    /**
     * list is the adapter's backing list and is changed only on the main thread, while list_more
     * is replaced by the worker threads with the latest parsed page.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> list_more = new ArrayList<Map<String, String>>();

    private String updatetime;

    private Handler mHandler;

    private Context context;

    @Override
    protected void onResume() {
        // Every return to this screen reloads page 1. On first launch this runs right after the
        // load in onCreate, so two first-page requests are sent.
        page = 1;
        repairedlist();
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.pingtai_wxfw_huifang);

        // The user id and name come from the "passwordFile" preferences. If no "id" has been
        // stored, the id falls back to "hh".
        sp = this.getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
        userID = sp.getString("id", "hh");
        UserName = sp.getString("UserName", "");
        yuming = "http://hq-service.example";

        // state is already "0" here, because field initializers run before onCreate. With id "hh",
        // page 1 is requested at host + "/rspwcf/RspService/wghflist/hh/0/1".
        url = yuming + url_basic + userID + "/" + state + "/";
        System.out.println(url);
        setupView();
        // The user name is appended to the title text from the layout, for example "Title-Name".
        tv_title.setText(tv_title.getText() + "-" + UserName);
        addlistener();
        repairedlist();
    }

    private void setupView() {

        iv_back = (ImageView) findViewById(R.id.pingtai_wxfw_huifang_back);
        listview = (XListView) findViewById(R.id.pingtai_wxfw_huifang_listview);
        tv_all = (TextView) findViewById(R.id.pingtai_wxfw_huifang_all);
        tv_dxy = (TextView) findViewById(R.id.pingtai_wxfw_huifang_dxy);
        tv_dpg = (TextView) findViewById(R.id.pingtai_wxfw_huifang_dpg);
        tv_title = (TextView) findViewById(R.id.pingtai_wxfw_huifang_title);
        editText = (EditText) findViewById(R.id.pingtai_wxfw_huifang_ett);
        search = (ImageView) findViewById(R.id.pingtai_wxfw_huifang_search);
        // Pull-up loading is turned on, and this activity receives the onRefresh and onLoadMore
        // callbacks.
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);

        none_data = (LinearLayout) findViewById(R.id.none_data);
        loading1 = (LinearLayout) findViewById(R.id.loading1);
        // The list stays hidden behind the loading view until runnable1 decides between the list
        // and the no-data view.
        listview.setVisibility(View.GONE);
        loading1.setVisibility(View.VISIBLE);

    }

    private void addlistener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PT_WXFW_HuiFang.this.finish();
            }
        });
        // Each tab fills its own background, shows white text and outlines the other two in blue.
        // It then clears the rows, sets state, resets page and rebuilds url before reloading.
        tv_all.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listview.setVisibility(View.GONE);
                loading1.setVisibility(View.VISIBLE);
                tv_all.setBackgroundResource(R.drawable.shape_bg_shaixuan_left1);
                tv_all.setTextColor(0xffffffff);
                tv_dxy.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
                tv_dxy.setTextColor(getResources().getColor(R.color.bg_blue));
                tv_dpg.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
                tv_dpg.setTextColor(getResources().getColor(R.color.bg_blue));
                list.clear();
                state = "all";
                page = 1;
                url = yuming + url_basic + userID + "/" + state + "/";
                repairedlist();
            }
        });

        tv_dxy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listview.setVisibility(View.GONE);
                loading1.setVisibility(View.VISIBLE);
                tv_all.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
                tv_all.setTextColor(getResources().getColor(R.color.bg_blue));
                tv_dxy.setBackgroundResource(R.drawable.shape_bg_shaixuan_center1);
                tv_dxy.setTextColor(0xffffffff);
                tv_dpg.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
                tv_dpg.setTextColor(getResources().getColor(R.color.bg_blue));
                list.clear();
                state = "0";
                page = 1;
                url = yuming + url_basic + userID + "/" + state + "/";
                repairedlist();
            }
        });
        tv_dpg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listview.setVisibility(View.GONE);
                loading1.setVisibility(View.VISIBLE);
                tv_all.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
                tv_all.setTextColor(getResources().getColor(R.color.bg_blue));
                tv_dxy.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
                tv_dxy.setTextColor(getResources().getColor(R.color.bg_blue));
                tv_dpg.setBackgroundResource(R.drawable.shape_bg_shaixuan_right1);
                tv_dpg.setTextColor(0xffffffff);
                list.clear();
                state = "1";
                page = 1;
                url = yuming + url_basic + userID + "/" + state + "/";
                repairedlist();
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // The cast requires every row to be a HashMap. Rows without an "InfoID" key are
                // ignored.
                HashMap<String, String> map = (HashMap<String, String>) listview.getAdapter().getItem(position);

                if (map != null && map.containsKey("InfoID")) {

                    InfoID = map.get("InfoID");

                    Intent intent = new Intent(PT_WXFW_HuiFang.this, WXFW_Detail.class);
                    intent.putExtra("InfoID", InfoID);
                    // The detail screen always receives the fixed extras state "sl" and flag_from
                    // "5" from this list.
                    intent.putExtra("state", "sl");
                    intent.putExtra("flag_from", "5");

                    startActivity(intent);

                }

            }


        });

    }

    String state = "0";

    /**
     * The network call runs on a new thread, because Android forbids network access on the main
     * thread. url and page are read when the thread runs, so a change made before then is used.
     */
    private void repairedlist() {
        new Thread(new Runnable() {

            @Override
            public void run() {

                String result = HttpUtil.sendGet(url + page);
                System.out.println("地址：" + url + page);
                System.out.println("获取全部：" + result);
                try {
                    // If parsing throws, list_more is emptied, so the no-data view is shown.
                    list_more = ParseUtil.getInfoList2(result);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    list_more = new ArrayList<Map<String, String>>();
                }
                Message msg = new Message();
                // The "done1" tag tells the handler to replace the list rather than append to it.
                msg.obj = "done1";
                myHandler.sendMessage(msg);

            }
        }).start();

    }

    private void repairedlist_more() {
        new Thread(new Runnable() {

            @Override
            public void run() {

                // This path is the same as repairedlist except for the "done2" tag, which makes
                // the handler append the page.
                String result = HttpUtil.sendGet(url + page);
                try {
                    list_more = ParseUtil.getInfoList2(result);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    list_more = new ArrayList<Map<String, String>>();
                }
                Message msg = new Message();
                msg.obj = "done2";
                myHandler.sendMessage(msg);

            }
        }).start();

    }


    // Hands the background load results over to the UI thread
    private Handler myHandler = new Handler() {
        // post queues the runnable on this handler's looper, which is the main thread's, so the
        // views are touched only there.
        public void handleMessage(Message msg) {
            if (msg.obj.equals("done1")) {
                myHandler.post(runnable1);

            }
            if (msg.obj.equals("done2")) {
                myHandler.post(runnable2);
            }
        }
    };

    Runnable runnable1 = new Runnable() {

        @Override
        public void run() {

            // A fresh load drops the old rows and builds a new adapter over the same list object.
            list.clear();

            if (list_more != null) {
                list.addAll(list_more);
                adapter = new AdapterWXFW_HuiFang(getApplicationContext(), list);
                listview.setAdapter(adapter);

                onLoad();
                loading1.setVisibility(View.GONE);

                // An empty first page shows the no-data view in place of the list.
                if (list_more.size() > 0) {
                    none_data.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                } else {
                    none_data.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                }
            }


        }
    };

    Runnable runnable2 = new Runnable() {

        @Override
        public void run() {

            // Appending relies on the adapter already set by an earlier runnable1 run. An empty
            // page adds no rows, but page stays incremented, so the next pull-up asks for the page
            // after it.
            if (list_more != null) {
                list.addAll(list_more);
                adapter.notifyDataSetChanged();
                onLoad();
            }


        }
    };

    private void onLoad() {

        // The pattern "hh" gives a 12-hour clock with no AM/PM marker, so 14:05:09 is shown as
        // 02:05:09.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = sDateFormat.format(curDate);

        // Both the header and footer indicators are stopped, whichever gesture started the load.
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime(str);
    }

    @Override
    public void onRefresh() {

        page = 1;
        repairedlist();


    }

    @Override
    public void onLoadMore() {
        // After page 1, the next request ends in "/2".
        page = page + 1;
        repairedlist_more();
    }

    /**
     * Returns true only when an active network exists and reports itself as available, and false
     * when none is active.
     */
    private boolean isOpenNetwork() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager.getActiveNetworkInfo() != null) {
            return connManager.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }
}
