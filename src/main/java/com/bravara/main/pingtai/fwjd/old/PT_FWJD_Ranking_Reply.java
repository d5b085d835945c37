/*
 * Shows a ranked list fetched from the server for one of four periods (today, week, month or
 * year), starting with year. Each period tab highlights itself, empties the current rows, rebuilds
 * url from yuming, url_basic and the period word, and calls Ranking. Ranking runs the GET and
 * parse on a new thread, stores the rows in list, then sends a "done1" message to myHandler. The
 * handler posts runnable1, which wraps list in a new ReplyAdapter on the main thread. The url and
 * list fields are shared by the click handlers, the worker thread and runnable1.
 */
package com.bravara.main.pingtai.fwjd.old;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.adapter.ReplyAdapter;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PT_FWJD_Ranking_Reply extends Activity{
	
	private ImageView iv_back;
	private TextView tv_today,tv_week,tv_month,tv_year;
	private String yuming;
	/**
	 * Path prefix; one of "today", "week", "month" or "year" is appended to it to form url.
	 */
	private String url_basic="/sspwcf/SspService/ssphfxllist/";
	/**
	 * Written by onCreate and by each tab click just before Ranking, and read by the worker thread
	 * when the request starts.
	 */
	private String url;
	private TextView tv_title;
	private ListView bxListView;
	private ReplyAdapter adapter;
	/**
	 * Ranking replaces this reference with the parse result rather than filling it, so the adapter
	 * built earlier still points at the old, cleared list.
	 */
	private List<Map<String,String>> list=new ArrayList<Map<String,String>>();
	/**
	 * Built while the activity is constructed, so it runs on the main thread's looper; it reacts
	 * only to messages whose obj equals "done1".
	 */
	private Handler myHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.obj.equals("done1")) {
				myHandler.post(runnable1);
			}
		};
	};
     /**
      * Runs on the main thread. It builds a new adapter each time, because list may be a different
      * object than the one the previous adapter holds.
      */
     Runnable runnable1 = new Runnable() {
		
		@Override
		public void run() {
			System.out.println(list.toString()+"dddddddddddddd");
			adapter=new ReplyAdapter(PT_FWJD_Ranking_Reply.this, list);
			bxListView.setAdapter(adapter);
			bxListView.setDividerHeight(0);
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because window features can't be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_fwjd_tjph_common);
		yuming="http://portal.example";
		// Year is the default period; url is set before Ranking reads it.
		url=yuming+url_basic+"year";
		setupView();
		addlistener();
		Ranking();
	}
	private void setupView() {
		iv_back=(ImageView) findViewById(R.id.pingtai_fwjd_tjph_com_back);
		bxListView=(ListView) findViewById(R.id.pingtai_fwjd_tjph_com_listview);
		tv_year=(TextView) findViewById(R.id.pingtai_fwjd_tjph_com_year);
		tv_month=(TextView) findViewById(R.id.pingtai_fwjd_tjph_com_month);
		tv_week=(TextView) findViewById(R.id.pingtai_fwjd_tjph_com_week);
		tv_today=(TextView) findViewById(R.id.pingtai_fwjd_tjph_com_today);
		tv_title=(TextView) findViewById(R.id.pingtai_fwjd_tjph_com_title);
	}
	private void addlistener() {
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		tv_today.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Colour 0 is transparent, which clears the other tabs so only the tapped one
				// shows btn_pm.
				tv_month.setBackgroundColor(0);
				tv_year.setBackgroundColor(0);
				tv_week.setBackgroundColor(0);
				tv_today.setBackgroundResource(R.drawable.btn_pm);
				// Empties the screen at once while the new request runs; adapter is still null
				// until the first response has been shown.
				list.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				url=yuming+url_basic+"today";
				Ranking();
			}
		});
		tv_week.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_year.setBackgroundColor(0);
				tv_month.setBackgroundColor(0);
				tv_week.setBackgroundResource(R.drawable.btn_pm);
				
				tv_today.setBackgroundColor(0);
				list.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				url=yuming+url_basic+"week";
				Ranking();
				
				
			}
		});
		tv_month.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_year.setBackgroundColor(0);
				tv_month.setBackgroundResource(R.drawable.btn_pm);
				tv_week.setBackgroundColor(0);
				tv_today.setBackgroundColor(0);
				list.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				url=yuming+url_basic+"month";
				Ranking();
			}
		});
		tv_year.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_year.setBackgroundResource(R.drawable.btn_pm);
				tv_month.setBackgroundColor(0);
				tv_week.setBackgroundColor(0);
				tv_today.setBackgroundColor(0);
				list.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				url=yuming+url_basic+"year";
				Ranking();
			}
			
		});
		
	}
	private void Ranking(){
				new Thread(new Runnable() {
					@Override
					public void run() {
						// With no usable network no message is sent, so the list stays as it is
						// (empty after a tab click).
						if(isOpenNetwork()){
							String result=HttpUtil.sendGet(url);
							try {
								// If parsing throws, list keeps its previous contents, and the
								// message is still sent below, so the adapter is rebuilt over
								// them.
								list=ParseUtil.getInfoList2(result);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							Message msg=new Message();
							msg.obj="done1";
							myHandler.sendMessage(msg);
						}
					}
				}).start();

		
	}
	/**
	 * Returns false when there is no active network; otherwise returns that network's
	 * isAvailable().
	 */
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}
}
