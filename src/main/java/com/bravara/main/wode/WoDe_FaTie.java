/*
 * Shows the logged-in user's own forum threads, switching between two list types with the two tab
 * labels and paging through them with pull-to-refresh and load-more. Each fetch runs
 * HttpUtil.sendGet on a new thread against url plus the page number and parses the reply with
 * ParseUtil.getInfoList2 into list_more. It then sends a "done1" or "done2" message to myHandler,
 * which posts runnable1 or runnable2 to rebuild or extend the shown list on the main thread. url,
 * page, list and list_more are shared by these steps, so url and page must be set before a fetch
 * starts; tapping a row opens FWJD_Reply for that thread.
 */
package com.bravara.main.wode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.denglu.DengLu;
import com.bravara.main.dating.fwjd.AdapterFWJD;
import com.bravara.main.dating.fwjd.FWJD_Reply;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;
import com.bravara.view.XListView;
import com.bravara.view.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class WoDe_FaTie extends Activity implements IXListViewListener
{

	private ImageView iv_back;
	private TextView tv_title;
	private TextView tv_wdft;
	private TextView tv_wdgt;
	private String yuming;
	// One-based page number appended directly to url; refresh and both tab handlers reset it to 1,
	// and onLoadMore increments it.
	private int page = 1;
	private String url;
	// List type as a path segment, "gt" or "ft", chosen by the two tab handlers.
	private String url_lxid;
	private String userID;
	private String loginState;
	private SharedPreferences sp;
	// The adapter is built over this list, so it is changed in place rather than replaced.
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	// Holds only the most recently parsed page; worker threads write it and the runnables read it.
	private List<Map<String, String>> list_more = new ArrayList<Map<String, String>>();
	private XListView listview;
	private AdapterFWJD adapter;
	private String InfoID;
	private String Title;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wode_fatie);

		sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		// Missing values default to "hh", so an absent login flag counts as logged out and sends
		// the user to the login screen.
		loginState = sp.getString("loginState", "hh");
		userID = sp.getString("id", "hh");

		yuming = "http://campus-service.example";
		url_lxid = "gt";

		if (loginState.equals("true"))
		{
			// url ends in "/" so the page number completes the path, e.g. page 1 requests
			// .../mysspinfolist/<userID>/all/gt/1.
			url = yuming + "/sspwcf/SspService/mysspinfolist/" + userID
					+ "/all/" + url_lxid + "/";
			// Views and listeners must exist before the first fetch, because its result is
			// delivered into listview.
			setupView();
			addListener();
			mysspinfolist();
			System.out.println(url);
		} else
		{
			// When not logged in, this opens the login screen and finishes, so no list is set up
			// or fetched.
			Intent intent = new Intent(WoDe_FaTie.this, DengLu.class);
			startActivity(intent);
			finish();
			Toast.makeText(WoDe_FaTie.this, "请先登录!", Toast.LENGTH_LONG).show();
		}

	}

	private void setupView()
	{
		iv_back = (ImageView) findViewById(R.id.wode_fatie_back);
		tv_title = (TextView) findViewById(R.id.wode_fatie_title);
		tv_wdft = (TextView) findViewById(R.id.wode_fatie_wdft);
		tv_wdgt = (TextView) findViewById(R.id.wode_fatie_wdgt);
		listview = (XListView) findViewById(R.id.wode_fatie_listview);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
	}

	private void addListener()
	{
		iv_back.setOnClickListener(new A_OL_Back());
		tv_wdft.setOnClickListener(new A_OL_myft());
		tv_wdgt.setOnClickListener(new A_OL_mygt());
		listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3)
					{
						@SuppressWarnings("unchecked")
						HashMap<String, String> map = (HashMap<String, String>) listview
								.getAdapter().getItem(position);
						// Row maps come from ParseUtil.getInfoList2, so the InfoID and Title keys
						// are the ones that parser produces.
						InfoID = map.get("InfoID");
						Title = map.get("Title");

						Intent intent = new Intent(WoDe_FaTie.this,
								FWJD_Reply.class);
						intent.putExtra("InfoID", InfoID);
						intent.putExtra("Title", Title);
						// Passes the marker jmbz set to "wdft" along with the thread id and title.
						intent.putExtra("jmbz", "wdft");
						startActivity(intent);

					}
				});

	}

	// Created as an activity field on the main thread, so it uses the main looper and the
	// runnables it posts may touch views.
	private Handler myHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// msg.obj carries a marker string: "done1" after a first-page fetch and "done2" after
			// a load-more fetch.
			if (msg.obj.equals("done1"))
			{
				myHandler.post(runnable1);
			}
			if (msg.obj.equals("done2"))
			{
				myHandler.post(runnable2);
			}
		}
	};

	Runnable runnable1 = new Runnable()
	{
		public void run()
		{
			// A first page or refresh replaces everything and builds a new adapter; if parsing
			// threw, list_more is empty, so the list is emptied.
			list.clear();
			if (list_more != null)
			{
				list.addAll(list_more);
				adapter = new AdapterFWJD(WoDe_FaTie.this, list, "0");
				listview.setAdapter(adapter);
				onLoad();
			}

		}
	};

	Runnable runnable2 = new Runnable()
	{
		public void run()
		{
			// Appends the new page and only notifies the adapter built by runnable1, so a
			// first-page load must have finished before load-more results arrive.
			if (list != null)
			{
				list.addAll(list_more);
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}
	};

	private class A_OL_Back implements OnClickListener
	{
		@Override
		public void onClick(View arg0)
		{
			finish();
		}
	}

	private class A_OL_myft implements OnClickListener
	{
		@Override
		public void onClick(View arg0)
		{
			tv_title.setText("我的发帖");
			// Highlights the pressed tab and clears the other tab's background.
			tv_wdgt.setBackgroundColor(0);
			tv_wdft.setBackgroundResource(R.drawable.btn_pm);
			// Clears the old rows at once so the previous type does not show while the new one
			// loads; adapter is still null until the first load completes.
			list.clear();
			if (adapter != null)
			{
				adapter.notifyDataSetChanged();
			}
			url_lxid = "ft";
			page = 1;
			url = yuming + "/sspwcf/SspService/mysspinfolist/" + userID
					+ "/all/" + url_lxid + "/";
			mysspinfolist();
		}
	}

	private class A_OL_mygt implements OnClickListener
	{
		@Override
		public void onClick(View arg0)
		{
			tv_title.setText("我的跟帖");
			tv_wdgt.setBackgroundResource(R.drawable.btn_pm);
			tv_wdft.setBackgroundColor(0);
			list.clear();
			if (adapter != null)
			{
				adapter.notifyDataSetChanged();
			}
			url_lxid = "gt";
			page = 1;
			url = yuming + "/sspwcf/SspService/mysspinfolist/" + userID
					+ "/all/" + url_lxid + "/";
			mysspinfolist();
		}
	}

	// 从网络获取信息,主线程无法访问网络
	private void mysspinfolist()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Runs off the main thread; on a parse exception list_more becomes an empty list,
				// so runnable1 still runs and stops the refresh indicator.
				String result = HttpUtil.sendGet(url + page);
				try
				{
					list_more = ParseUtil.getInfoList2(result);
				} catch (Exception e)
				{
					e.printStackTrace();
					list_more = new ArrayList<Map<String, String>>();
				}
				Message msg = new Message();
				msg.obj = "done1";
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	// 从网络获取信息,主线程无法访问网络
	private void mysspinfolist_more()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String result = HttpUtil.sendGet(url + page);
				try
				{
					list_more = ParseUtil.getInfoList2(result);
				} catch (Exception e)
				{
					e.printStackTrace();
					list_more = new ArrayList<Map<String, String>>();
					// A failed load-more undoes the increment from onLoadMore, so the same page is
					// asked for next time: page 2 becomes 3 on load-more, and a failure sets it
					// back to 2.
					page--;
				}
				Message msg = new Message();
				msg.obj = "done2";
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	private void onLoad()
	{
		// "hh" is the 12-hour hour with no AM/PM marker, so 15:05 is shown as 03:05.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = sDateFormat.format(curDate);
		// Both indicators are stopped because either a refresh or a load-more may have started the
		// fetch.
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(str);
	}

	@Override
	public void onRefresh()
	{
		// Restarts from page 1 and goes through runnable1, so the whole list is replaced.
		page = 1;
		mysspinfolist();
	}

	@Override
	public void onLoadMore()
	{
		page++;
		mysspinfolist_more();
	}
}
