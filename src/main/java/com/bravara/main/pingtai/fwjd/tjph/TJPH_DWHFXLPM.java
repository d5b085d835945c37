/*
 * Shows a ranked list for today, this week, this month or this year, starting with year, and shows
 * a no-data panel when there are no rows. Tapping a period tab restyles the four tabs as a
 * segmented control, clears the current rows, rebuilds url and calls Ranking. Ranking runs
 * GetJsonObject on a new thread: it performs the HTTP GET itself, joins the body into one string
 * and parses it into bxData. The worker then sends "done1" to myHandler, whose runnable1 picks
 * between the list and none_data on the main thread.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.adapter.ReplyAdapter;
import com.bravara.utils.ParseUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class TJPH_DWHFXLPM extends Activity{
	
	private ImageView iv_back;
	private TextView tv_year,tv_month,tv_week,tv_today;
	private String url_basic="/sspwcf/SspService/dwxlpm/";
	private String url;
	private LinearLayout none_data;
	private String yuming;
	private ReplyAdapter baoXiuAdapter;
	private ListView bxListView;
	/**
	 * Stays null until the first successful parse, and is replaced by each later successful parse.
	 */
	private List<Map<String, String>> bxData ;
	/**
	 * Created during construction, so it is bound to the main thread; only "done1" messages
	 * trigger runnable1.
	 */
	private Handler myHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.obj.equals("done1")) {
				myHandler.post(runnable1);
			}
		};
	};
	
     /**
      * Shows the list only when bxData holds at least one row. A null result (no successful parse
      * yet) or an empty one hides the list and shows none_data instead.
      */
     Runnable runnable1 = new Runnable() {
		
		@Override
		public void run() {
			if(bxData!=null&&bxData.size()>0){
				bxListView.setVisibility(View.VISIBLE);
				none_data.setVisibility(View.GONE);
				baoXiuAdapter=new ReplyAdapter(TJPH_DWHFXLPM.this, bxData);
				bxListView.setAdapter(baoXiuAdapter);
				bxListView.setDividerHeight(0);
			}else{
				bxListView.setVisibility(View.GONE);
				none_data.setVisibility(View.VISIBLE);
			}
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_fwjd_tjph_common);
		yuming="http://portal.example";
		setupView();
		// Set after setupView and before Ranking, because Ranking's thread reads url.
		url=yuming+url_basic+"year";
		addlistener();
		Ranking();
	}
	private void setupView() {
		iv_back=(ImageView) findViewById(R.id.pingtai_fwjd_tjph_com_back);
		bxListView=(ListView) findViewById(R.id.pingtai_fwjd_tjph_com_listview);
		none_data = (LinearLayout) findViewById(R.id.none_data);
		
		tv_year=(TextView) findViewById(R.id.pingtai_fwjd_tjph_com_year);
		tv_month=(TextView) findViewById(R.id.pingtai_fwjd_tjph_com_month);
		tv_week=(TextView) findViewById(R.id.pingtai_fwjd_tjph_com_week);
		tv_today=(TextView) findViewById(R.id.pingtai_fwjd_tjph_com_today);
		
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
				// Drawables come in pairs whose suffix 1 marks the selected tab and 0 the rest:
				// left for year, center for month and week, right for today. The selected tab gets
				// white text and the others gray3.
				tv_year.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
				tv_year.setTextColor(getResources().getColor(R.color.gray3));
				
				tv_month.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_month.setTextColor(getResources().getColor(R.color.gray3));
				
				tv_week.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_week.setTextColor(getResources().getColor(R.color.gray3));
				
				tv_today.setBackgroundResource(R.drawable.shape_bg_shaixuan_right1);
				tv_today.setTextColor(Color.WHITE);
				// bxData can still be null if no response has been parsed yet, so it is checked
				// before clear().
				if(bxData!=null){
					bxData.clear();
					if(baoXiuAdapter!=null){
						baoXiuAdapter.notifyDataSetChanged();
					}
				}
				
				url=yuming+url_basic+"today";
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
				
				// Week is the second center segment, so it takes center1 while month drops back to
				// center0.
				tv_week.setBackgroundResource(R.drawable.shape_bg_shaixuan_center1);
				tv_week.setTextColor(Color.WHITE);
				
				
				tv_today.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
				tv_today.setTextColor(getResources().getColor(R.color.gray3));
				
				if(bxData!=null){
					bxData.clear();
					if(baoXiuAdapter!=null){
						baoXiuAdapter.notifyDataSetChanged();
					}
				}
				
				url=yuming+url_basic+"week";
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
				
				if(bxData!=null){
					bxData.clear();
					if(baoXiuAdapter!=null){
						baoXiuAdapter.notifyDataSetChanged();
					}
				}
				
				url=yuming+url_basic+"month";
				Ranking();	
				
				
			}
		});
		tv_year.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Year is the leftmost segment, so only it uses the left drawables.
				tv_year.setBackgroundResource(R.drawable.shape_bg_shaixuan_left1);
				tv_year.setTextColor(Color.WHITE);
				
				tv_month.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_month.setTextColor(getResources().getColor(R.color.gray3));
				
				tv_week.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_week.setTextColor(getResources().getColor(R.color.gray3));
				
				tv_today.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
				tv_today.setTextColor(getResources().getColor(R.color.gray3));
				
				if(bxData!=null){
					bxData.clear();
					if(baoXiuAdapter!=null){
						baoXiuAdapter.notifyDataSetChanged();
					}
				}
				
				url=yuming+url_basic+"year";
				Ranking();
				
			}
			
		});
		
	}
		/**
		 * The message is sent even when GetJsonObject caught an error. bxData then keeps its
		 * earlier value, which is empty after a tab click, so none_data is shown.
		 */
		private void Ranking(){
			new Thread(new Runnable() {
				@Override
				public void run() {
					if(isOpenNetwork()){
						GetJsonObject();
						Message msg=new Message();
						msg.obj="done1";
						myHandler.sendMessage(msg);
					}
				}
			}).start();
		}
		/**
		 * Runs on the worker thread and uses the current url. It stores its result in bxData
		 * rather than returning it.
		 */
		private void GetJsonObject() {
			HttpClient httpClient=new DefaultHttpClient();
			StringBuilder sb = new StringBuilder();
			HttpGet httpGet=new HttpGet(url);
			try{
				HttpResponse httpResponse=httpClient.execute(httpGet);
					BufferedReader bufferedReader = new BufferedReader( 
				    new InputStreamReader( httpResponse.getEntity().getContent() ) ); 
				    // readLine strips line endings, so a body sent over two lines such as
				    // "[{...}," and "{...}]" is joined into one string with no newline between
				    // them.
				    String readLine = bufferedReader.readLine(); 
				    while ( readLine != null) { 
				        sb.append(readLine);
				        readLine = bufferedReader.readLine(); 
				        } 
				    String json_str = sb.toString();
				    // Logs the whole response body under the tag "json_str".
				    Log.i("json_str",json_str);
					
					try {
						// If only the parse fails, bxData keeps its previous value, because the
						// inner catch swallows the error.
						bxData=ParseUtil.parseJsonstrToList(json_str,null);
					} catch (Exception e) {
						e.printStackTrace();
					}
			}catch(Exception e){
				e.printStackTrace();
			}
			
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
