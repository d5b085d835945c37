/*
 * Shows a screen that ranks units by a count fetched from a web service, for a year, month, week
 * or today period chosen by four tabs. Each tab restyles the tabs, clears the shown rows, sets the
 * request URL and calls Ranking, which fetches and parses JSON on a worker thread. Results come
 * back through myHandler: the parsed list is posted first, then a "done1" message makes runnable1
 * build the adapter or show the empty view. bxData, baoXiuAdapter and url are the state shared
 * between these steps.
 */
package com.bravara.main.pingtai.fwjd.tjph;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.utils.ParseUtil;
import com.bravara.utils.StringUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class TJPH_DWMYDPM extends Activity {

	private ImageView iv_back;
	private ListView bxListView;
	private LinearLayout none_data;

	private TextView tv_title, tv_year, tv_month, tv_week, tv_today,
			pingtai_fwjd_tjph_com_hfcs, pingtai_fwjd_tjph_com_hfsj;

	/**
	 * Rows parsed from the last response, each a map of field name to text; it is assigned only
	 * inside a runnable posted to myHandler, so it changes on the main thread.
	 */
	private List<Map<String, String>> bxData;
	/**
	 * Built afresh by runnable1 only when bxData has rows, so it stays null until the first
	 * non-empty result arrives.
	 */
	private BaoXiuAdapter baoXiuAdapter;
	private String yuming;
	/**
	 * url is the full address for the current period, built from yuming, this path and one of
	 * "year", "month", "week" or "today"; GetJsonObject reads it when the worker thread runs.
	 */
	private String url_basic = "/sspwcf/SspService/dwmydpm/", url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_fwjd_tjph_common);
		yuming = "http://portal.example";
		setupView();
		// The screen opens on the year period, which matches the tab styling of the layout as
		// loaded.
		url = yuming + url_basic + "year";
		addlistener();
		// Ranking runs after the listeners are attached, so a tap during the first fetch simply
		// starts another fetch for a new period.
		Ranking();
	}

	private void setupView() {
		iv_back = (ImageView) findViewById(R.id.pingtai_fwjd_tjph_com_back);
		bxListView = (ListView) findViewById(R.id.pingtai_fwjd_tjph_com_listview);
		none_data = (LinearLayout) findViewById(R.id.none_data);

		tv_title = (TextView) findViewById(R.id.pingtai_fwjd_tjph_com_title);
		tv_year = (TextView) findViewById(R.id.pingtai_fwjd_tjph_com_year);
		tv_month = (TextView) findViewById(R.id.pingtai_fwjd_tjph_com_month);
		tv_week = (TextView) findViewById(R.id.pingtai_fwjd_tjph_com_week);
		tv_today = (TextView) findViewById(R.id.pingtai_fwjd_tjph_com_today);
		pingtai_fwjd_tjph_com_hfcs = (TextView) findViewById(R.id.pingtai_fwjd_tjph_com_hfcs);
		pingtai_fwjd_tjph_com_hfsj = (TextView) findViewById(R.id.pingtai_fwjd_tjph_com_hfsj);

		// The first count column is hidden both here and in every row, leaving rank, unit name and
		// the single count under the header set on the next lines.
		pingtai_fwjd_tjph_com_hfcs.setVisibility(View.GONE);
		tv_title.setText("单位满意度排名");
		pingtai_fwjd_tjph_com_hfsj.setText("获赞次数");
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
				tv_year.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
				tv_year.setTextColor(getResources().getColor(R.color.gray3));
				tv_month.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_month.setTextColor(getResources().getColor(R.color.gray3));
				tv_week.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_week.setTextColor(getResources().getColor(R.color.gray3));
				tv_today.setBackgroundResource(R.drawable.shape_bg_shaixuan_right1);
				tv_today.setTextColor(Color.WHITE);
				// The old rows are emptied in place and the adapter told, so the list goes blank
				// while the new period loads; with no data or no adapter yet, there is nothing to
				// clear.
				if (bxData != null) {
					bxData.clear();
					if (baoXiuAdapter != null) {
						baoXiuAdapter.notifyDataSetChanged();
					}
				}
				url = yuming + url_basic + "today";
				Ranking();

			}
		});

		tv_week.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_year.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
				tv_year.setTextColor(getResources().getColor(R.color.gray3));
				tv_month.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_month.setTextColor(getResources().getColor(R.color.gray3));
				tv_week.setBackgroundResource(R.drawable.shape_bg_shaixuan_center1);
				tv_week.setTextColor(Color.WHITE);
				tv_today.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
				tv_today.setTextColor(getResources().getColor(R.color.gray3));
				if (bxData != null) {
					bxData.clear();
					if (baoXiuAdapter != null) {
						baoXiuAdapter.notifyDataSetChanged();
					}
				}
				url = yuming + url_basic + "week";
				Ranking();

			}
		});

		tv_month.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_year.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
				tv_year.setTextColor(getResources().getColor(R.color.gray3));
				tv_month.setBackgroundResource(R.drawable.shape_bg_shaixuan_center1);
				tv_month.setTextColor(Color.WHITE);
				tv_week.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_week.setTextColor(getResources().getColor(R.color.gray3));
				tv_today.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
				tv_today.setTextColor(getResources().getColor(R.color.gray3));
				if (bxData != null) {
					bxData.clear();
					if (baoXiuAdapter != null) {
						baoXiuAdapter.notifyDataSetChanged();
					}
				}
				url = yuming + url_basic + "month";
				Ranking();

			}
		});
		tv_year.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_year.setBackgroundResource(R.drawable.shape_bg_shaixuan_left1);
				tv_year.setTextColor(Color.WHITE);
				tv_month.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_month.setTextColor(getResources().getColor(R.color.gray3));
				tv_week.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_week.setTextColor(getResources().getColor(R.color.gray3));
				tv_today.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
				tv_today.setTextColor(getResources().getColor(R.color.gray3));
				if (bxData != null) {
					bxData.clear();
					if (baoXiuAdapter != null) {
						baoXiuAdapter.notifyDataSetChanged();
					}
				}
				url = yuming + url_basic + "year";
				Ranking();

			}
		});

	}

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only "done1" messages are acted on; runnable1 is posted rather than run here, so it
			// is queued behind anything already waiting on the main thread.
			if (msg.obj.equals("done1")) {
				myHandler.post(runnable1);
			}
		}
	};

	Runnable runnable1 = new Runnable() {
		@Override
		public void run() {
			// Runs after the parsed list has been handed over: a list with rows gets a new
			// adapter, while a null or empty list, for example after a failed request, shows the
			// none_data view instead.
			if (bxData != null && bxData.size() > 0) {
				bxListView.setVisibility(View.VISIBLE);
				none_data.setVisibility(View.GONE);
				baoXiuAdapter = new BaoXiuAdapter();
				bxListView.setAdapter(baoXiuAdapter);
				bxListView.setDividerHeight(0);
			} else {
				bxListView.setVisibility(View.GONE);
				none_data.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * 下载数据
	 */
	private void Ranking() {
		// The network work runs off the main thread; no message is sent when isOpenNetwork is
		// false, so the list keeps whatever it showed, already blank if a tab was tapped.
		new Thread(new Runnable() {

			public void run() {
				if (isOpenNetwork()) {
					GetJsonObject();

					// GetJsonObject posts its hand-over runnable before this message is sent, so
					// on the main queue bxData is set first and "done1" is handled after, letting
					// runnable1 see the new rows. A failed request still sends "done1", and
					// runnable1 then checks the unchanged bxData.
					Message msg = new Message();
					msg.obj = "done1";
					myHandler.sendMessage(msg);
				}
			}

		}).start();
	}

	/**
	 * 获取json数据
	 */
	private void GetJsonObject() {
		HttpClient client;
		HttpResponse response;
		BufferedReader reader;
		String rowLine;
		StringBuilder rowBuffer = new StringBuilder();
		HttpGet request;
		client = new DefaultHttpClient();
		request = new HttpGet(url);
		try {
			response = client.execute(request);
			reader = new BufferedReader(new InputStreamReader(response
					.getEntity().getContent()));
			// The body is read line by line and joined without line breaks, which leaves JSON text
			// intact.
			rowLine = reader.readLine();
			while (rowLine != null) {
				rowBuffer.append(rowLine);
				rowLine = reader.readLine();
			}
			Log.i("json_str", rowBuffer.toString());
			try {
				// A parse failure is caught here and bxData is left as it was, so "done1" still
				// follows.
				final List<Map<String, String>> data = ParseUtil.parseJsonstrToList(
						rowBuffer.toString(), null);
				// The new list is handed over on the main thread, where the adapter reads bxData.
				myHandler.post(new Runnable() {
					public void run() {
						bxData = data;
						if (baoXiuAdapter != null) {
							baoXiuAdapter.notifyDataSetChanged();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 检查网络是否连接
	 */
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns false when the system reports no active network; otherwise the result is whether
		// that network is available.
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}

	private class BaoXiuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Only set on the list once bxData has rows, and it reads the field on every call, so
			// a later replacement of bxData is picked up on the next refresh.
			return bxData.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// New rows are inflated once and their views stored in a ViewHolder tag; recycled
				// rows reuse those views, so every field below is set again for each position.
				convertView = (LayoutInflater.from(parent.getContext()))
						.inflate(R.layout.pingtai_fwjd_tjph_common_item, null);
				holder = new ViewHolder();
				holder.tjph_xh = (TextView) convertView
						.findViewById(R.id.tjph_xh);
				holder.tjph_fwdw = (TextView) convertView
						.findViewById(R.id.tjph_fwdw);
				holder.tjph_hfcs = (TextView) convertView
						.findViewById(R.id.tjph_hfcs);
				holder.tjph_hfsj = (TextView) convertView
						.findViewById(R.id.tjph_hfsj);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The rank shown is the list position plus one, so the first row reads "1"; the order
			// is the order of the server's response.
			holder.tjph_xh.setText((position + 1) + "");
			// The unit name comes from the "AcceptDeptName" field and the count from "sl", each
			// passed through StringUtils.avoidNULL before display.
			holder.tjph_fwdw.setText(StringUtils.avoidNULL(bxData.get(position)
					.get("AcceptDeptName").toString()));
			holder.tjph_hfcs.setVisibility(View.GONE);
			holder.tjph_hfsj.setText(StringUtils.avoidNULL(bxData.get(position)
					.get("sl").toString()));

			return convertView;
		}
	}

	/**
	 * Holds one row's views so that getView does not look them up again when a row is recycled.
	 */
	class ViewHolder {
		TextView tjph_xh, tjph_fwdw, tjph_hfcs, tjph_hfsj;
	}
}
