/*
 * Shows a ranked list of project names with their read counts, fetched as a JSON array from an
 * endpoint whose last path segment picks the period: 01 for year (also the first load), 02 for
 * month, 03 for week and 04 for today. Each tab tap highlights that tab, clears the shared lists,
 * sets url and calls Ranking, which starts a worker thread that runs GetJsonObject. The worker
 * refills Project_Name and ReadCount under a lock on Project_Name, then messages myHandler. Its
 * runnable1 copies the lists into bxData on the UI thread and installs a fresh BaoXiuAdapter.
 */
package com.bravara.main.pingtai.fwjd.fltj;

import android.app.Activity;
import android.content.Context;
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
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class PT_FWJD_Ranking_Type extends Activity 
{
	private ImageView iv_back;
	private ListView bxListView;
	private TextView tv_year,tv_month,tv_week,tv_today,tv_title;
	private BaoXiuAdapter baoXiuAdapter;
	private List<Map<String,Object>> bxData;
	private String url;
	private String yuming;
	private String url_basic="/sspwcf/SspService/sspfwlxlistbyid/";
	private ArrayList<String> Project_Name=new ArrayList<String>();//工作量类别
	private ArrayList<String > ReadCount=new ArrayList<String>();//总推荐量
	/**
	 * Ranking increments this on the UI thread, and each worker compares its captured id against
	 * it so that only the newest request writes the lists; volatile lets the worker see the latest
	 * value.
	 */
	private volatile int fetchId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_fwjd_fltj_conmon);
		
		yuming="http://hqfw.example";//这里的url地址
		
		
		url=yuming+url_basic+"01";
		
		
		setupView();
		addlistener();
		// setupView must run first, since addlistener attaches to the views it finds.
		Ranking();
	}
	private void setupView(){
		iv_back=(ImageView) findViewById(R.id.pingtai_fwjd_ranking_type_back);
		bxListView=(ListView) findViewById(R.id.pingtai_fwjd_ranking_type_listview);
		
		tv_year=(TextView) findViewById(R.id.pingtai_fwjd_ranking_type_year);//年
		tv_month=(TextView) findViewById(R.id.pingtai_fwjd_ranking_type_month);
		tv_week=(TextView) findViewById(R.id.pingtai_fwjd_ranking_type_week);
		tv_today=(TextView) findViewById(R.id.pingtai_fwjd_ranking_type_today);
		tv_title=(TextView) findViewById(R.id.pingtai_fwjd_ranking_type_title);
	}

	private void addlistener(){
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_today.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the tapped tab gets the btn_pm drawable, and the other three are reset to
				// one plain color, so one tab looks selected.
				tv_month.setBackgroundColor(000000000);
				tv_year.setBackgroundColor(000000000);
				tv_week.setBackgroundColor(000000000);
				tv_today.setBackgroundResource(R.drawable.btn_pm);
				// Lists are cleared on the UI thread before the fetch thread appends; the fetch
				// thread clears them again under the same lock before appending, and only for the
				// latest tap.
				synchronized (Project_Name) {
					Project_Name.clear();
					ReadCount.clear();
				}
				// The worker reads url later, inside GetJsonObject, so it must be set before
				// Ranking starts that thread.
				url=yuming+url_basic+"04";
				Ranking();
			}
		});
		tv_week.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_year.setBackgroundColor(000000000);
				tv_month.setBackgroundColor(000000000);
				tv_week.setBackgroundResource(R.drawable.btn_pm);
				tv_today.setBackgroundColor(000000000);
				synchronized (Project_Name) {
					Project_Name.clear();
					ReadCount.clear();
				}
				url=yuming+url_basic+"03";
				Ranking();
			}
		});
		tv_month.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_year.setBackgroundColor(000000000);
				tv_month.setBackgroundResource(R.drawable.btn_pm);
				tv_week.setBackgroundColor(000000000);
				tv_today.setBackgroundColor(000000000);
				synchronized (Project_Name) {
					Project_Name.clear();
					ReadCount.clear();
				}
				url=yuming+url_basic+"02";
				Ranking();
			}
		});
		tv_year.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_year.setBackgroundResource(R.drawable.btn_pm);
				tv_month.setBackgroundColor(000000000);
				tv_week.setBackgroundColor(000000000);
				tv_today.setBackgroundColor(000000000);
				synchronized (Project_Name) {
					Project_Name.clear();
					ReadCount.clear();
				}
				url=yuming+url_basic+"01";
				Ranking();
			}
		});
	}
	private void Ranking()
	{
		// Example: the first load takes id 1, then tapping week and month gives ids 2 and 3; if
		// the week response lands last, its 2 no longer equals fetchId 3 and it is dropped.
		final int id=++fetchId;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// With no network nothing is fetched or posted, so the list keeps its previous
				// bxData.
				if(isOpenNetwork()){
					GetJsonObject(id);
					Message msg=new Message();
					msg.obj="done1";
					// This is sent even when the fetch was stale or failed; the UI then rebuilds
					// from whatever the lists hold.
					myHandler.sendMessage(msg);
				}
				
			}
		}).start();
	}
	/**
	 * It is created while the Activity is built on the main thread, so messages are handled there,
	 * and runnable1 is posted back through the same handler rather than run inline.
	 */
	private Handler myHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.obj.equals("done1")) {
				myHandler.post(runnable1);
			}
		};
	};
	Runnable runnable1=new Runnable() {//UI线程全场执行，更新ui
		
		@Override
		public void run() {
			// A new list and a new adapter are made on each refresh, so the adapter reads a bxData
			// snapshot that the worker never writes.
			bxData=CongFuWuQiDuQu();
			baoXiuAdapter=new BaoXiuAdapter();
			bxListView.setAdapter(baoXiuAdapter);
			bxListView.setDividerHeight(0);
		}
	};
	private List<Map<String,Object>> CongFuWuQiDuQu(){//由已下载的数据组装列表项
		List<Map<String,Object>> listItem =new ArrayList<Map<String,Object>>();
		synchronized (Project_Name) {
			// Entry i of both lists becomes one row map, under the same lock the worker holds for
			// its whole refill, so a half-refilled list is never read.
			for (int i = 0; i < Project_Name.size(); i++) {
				HashMap<String, Object> map=new HashMap<String, Object>();
				map.put("Project_Name", Project_Name.get(i));
				map.put("ReadCount", ReadCount.get(i));
				listItem.add(map);
			}
		}
		return listItem;
	}
	/**
	 * Refills Project_Name and ReadCount, unless a later tap has started another request. Runs on a
	 * worker thread.
	 */
	private void GetJsonObject(int id){
		HttpClient httpClient=new DefaultHttpClient();
		StringBuilder builder=new StringBuilder();
		HttpGet httpGet=new HttpGet(url);
		try {
			HttpResponse httpResponse=httpClient.execute(httpGet);
			// Lines are joined without their line breaks, and the result must parse as a JSON
			// array; any I/O or parse error here, before the lock, goes to the catch and leaves
			// the lists as they were.
			BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
			String line=bufferedReader.readLine();
			while (line!=null) {
				builder.append(line);
				line=bufferedReader.readLine();
			}
			Log.i("json_str", builder.toString());
			JSONArray jsonArray=new JSONArray(builder.toString());	
			synchronized (Project_Name) {
				// The check and the refill sit under one lock shared with the tap handlers' clear,
				// so a tap made during the refill waits and clears only after it.
				if(id!=fetchId){
					return;
				}
				Project_Name.clear();
				ReadCount.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject=jsonArray.getJSONObject(i);
					Project_Name.add(jsonObject.getString("Project_Name"));
					ReadCount.add(jsonObject.getString("ReadCount"));
					System.out.println(Project_Name.get(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private boolean isOpenNetwork() {  
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
        if(connManager.getActiveNetworkInfo() != null) {  
            return connManager.getActiveNetworkInfo().isAvailable();  
        }     
        return false;  
    }
	
	/**
	 * getCount reads bxData, which runnable1 assigns before it sets the adapter, so bxData is
	 * non-null whenever this adapter is in use.
	 */
	private class BaoXiuAdapter extends BaseAdapter{

		@Override
		public int getCount() {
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
			// The rank, project and reads go in the first three columns of the statistics row.
			if (convertView==null) {
				// A recycled row keeps its ViewHolder in the tag, so the findViewById lookups
				// happen only when a row is first inflated.
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pingtai_fwjd_fltj_conmon_item, null);
				holder = new ViewHolder();
				holder.tv_deptName = (TextView) convertView.findViewById(R.id.fltj_xh);
				holder.tv_gzl = (TextView) convertView.findViewById(R.id.fltj_lx);
				holder.tv_wxf = (TextView) convertView.findViewById(R.id.fltj_sl);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.tv_wxf.setText(bxData.get(position).get("ReadCount").toString());
			holder.tv_gzl.setText(bxData.get(position).get("Project_Name").toString());
			// The rank is the position plus one, so the first row shows 1, and rows follow the
			// order of the server's array.
			holder.tv_deptName.setText(String.valueOf(position+1));
			return convertView;
		}
		
	}
	class ViewHolder{
		 TextView tv_deptName,tv_wxf,tv_gzl,tv_ycsl;
	}
}
