/*
 * Shows a list of card records fetched from a web service for a chosen date range. onCreate fills
 * the start and end fields with the same day one month ago and today, reads username and leixing
 * from the Intent, and calls HuoQu. HuoQu runs GetJsonObject on a worker thread, which parses a
 * JSON array and posts a Runnable that refills the parallel lists je, sj, zd and sh on the main
 * thread. It then sends "done" to myHandler, which posts runnable3 to rebuild data and a new
 * adapter. Both posts go through the same main-thread Handler in order, so the lists are filled
 * before runnable3 reads them.
 */
package com.bravara.main.wode;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.utils.MyListView;
import com.bravara.utils.SelectDay;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class XiaoYuanKa_XFJL extends Activity{
	private listViewAdapter adapter;
	ImageView fanhui;
	ImageView sousuo;
	MyListView listView;
	EditText kaishishijian;
	EditText jieshushijian;
	String username;
	String leixing;
	String nagekuang="";
	TextView title;
	String url="";
	String fenye;
	String jilushu;
	Date sdate;
	String sdate2;
	/**
	 * je, sj, zd and sh are parallel: index i in each comes from the i-th JSON object, and
	 * CongFuWuQiDuQu reads all four up to sj.size(), so they must stay the same length.
	 */
	ArrayList<String> je=new ArrayList<String>();
	ArrayList<String> sj=new ArrayList<String>();
	ArrayList<String> zd=new ArrayList<String>();
	ArrayList<String> sh=new ArrayList<String>();
	private List<Map<String, Object>> data;
	TextView jine;
	TextView xiaofeishijian;
	TextView zhongduan;
	TextView shanghu;
	/**
	 * Only "done" triggers a rebuild, and it is sent even when GetJsonObject caught an exception
	 * and left the lists unchanged.
	 */
	Handler myHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.obj.equals("done")){
				myHandler.post(runnable3);
			}
		}
	};
	
	/**
	 * Together with the touch listener below, this keeps the soft keyboard from opening on the
	 * date fields, which are filled only through the SelectDay picker.
	 */
	private View.OnFocusChangeListener focus_listener_noIM = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus){
				hideIM(v);
			}
		}
	};
	
	private View.OnTouchListener touch_listener_noIM = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false leaves the event unconsumed, so the click listener that opens the
			// picker still fires.
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				hideIM(v);
			}
			return false;
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wode_xyk_xfjl);
		ZhaoDaoKongJian();
		TianJiaJianTing();
		this.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN 
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		kaishishijian.setOnFocusChangeListener(focus_listener_noIM);
		kaishishijian.setOnTouchListener(touch_listener_noIM);	
		jieshushijian.setOnFocusChangeListener(focus_listener_noIM);
		jieshushijian.setOnTouchListener(touch_listener_noIM);
		sdate = new Date(System.currentTimeMillis());
		// Both fields use yyyy-MM-dd, and the start is set one calendar month before today.
		SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");
		sdate2 = sdformat.format(sdate);
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, -1);
 		String kssj=sdformat.format(calendar.getTime());
		kaishishijian.setText(kssj);
		jieshushijian.setText(sdate2);
		selectDay=new SelectDay(this);
		selectDay.myHandler=new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				Bundle bd=msg.getData();
				String sj1=bd.getString("nian");
				String sj2=bd.getString("yue");
				String sj3=bd.getString("ri");
				System.out.println(sj1+sj2+sj3);
				// Pads a one-digit month or day, for example "3" becomes "03", so shijian always
				// has two-digit month and day parts.
				if(sj2.length()<2){
					sj2=addZeroForNum(sj2, 2);
				}
				if(sj3.length()<2){
					sj3=addZeroForNum(sj3, 2);
				}
				shijian=sj1+"-"+sj2+"-"+sj3;
				System.out.println(shijian);
				// nagekuang is set by the click listener of whichever field opened the picker, and
				// it decides which field receives the picked date.
				if(nagekuang.equals("kssj")){
					selectDay.myHandler.post(runnable1);
				}
				else if(nagekuang.equals("jssj")){
					selectDay.myHandler.post(runnable2);
				}
			}
		};
		username=getIntent().getStringExtra("username");
		leixing=getIntent().getStringExtra("leixing");
		// leixing also goes into the request path, and GetJsonObject treats "-1" differently.
		if(leixing.equals("1")){
			title.setText("充值记录");
		}
		// These hold the range actually sent. They are copied here because runnable1 and runnable2
		// update them only after a pick.
		shijian1=kaishishijian.getText().toString();
		shijian2=jieshushijian.getText().toString();
		// Fixed values placed in the request path after the two dates.
		fenye="0";
		jilushu="2000";
		HuoQu();
	}
	
	/**
	 * Prepends "0" until the length reaches strLength: ("7", 2) gives "07", and ("12", 2) returns
	 * "12" unchanged.
	 */
	public static String addZeroForNum(String str, int strLength)
	{
		int strLen = str.length();
		if (strLen < strLength)
		{
			while (strLen < strLength)
			{
				StringBuffer sb = new StringBuffer();
				sb.append("0").append(str);
				str = sb.toString();
				strLen = str.length();
			}
		}

		return str;
	}
	
	private void hideIM(View edt) {
		try {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder windowToken = edt.getWindowToken();
			// The token is null when the view is not attached to a window. Any failure is logged,
			// not thrown.
			if (windowToken != null) {
				im.hideSoftInputFromWindow(windowToken, 0);
			}
		} catch (Exception e) {
			Log.e("HideInputMethod", "failed:"+e.getMessage());
		}		
	}
	
	public void HuoQu(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// With no active network nothing is sent, so the list keeps showing its current
				// adapter.
				if(isOpenNetwork()){
					GetJsonObject();
					System.out.println("fffffffffff"+je);
					Message msg=new Message();
					msg.obj="done";
					myHandler.sendMessage(msg);
				}
			}
		}).start();
		
	}
	
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
		return connManager.getActiveNetworkInfo() != null ? connManager.getActiveNetworkInfo().isAvailable():false;  
	}
	public void ZhaoDaoKongJian(){
		title=(TextView)findViewById(R.id.xyk_xfjl_title);
		fanhui=(ImageView)findViewById(R.id.xyk_xfjl_fh);
		sousuo=(ImageView)findViewById(R.id.xyk_xfjl_ss);
		kaishishijian=(EditText)findViewById(R.id.xyk_xfjl_kssj);
		jieshushijian=(EditText)findViewById(R.id.xyk_xfjl_jssj);
		listView=(MyListView)findViewById(R.id.xyk_xfjl_listview);
	}
	
	
	/**
	 * Builds one map per record under the keys sj, je, zd and sh, which getView reads back.
	 */
	private List<Map<String, Object>> CongFuWuQiDuQu() {
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < sj.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("sj", sj.get(i));
			map.put("je", je.get(i));
			map.put("zd", zd.get(i));
			map.put("sh", sh.get(i));
			listItem.add(map);
		}
		return listItem;
	}
	
	private class listViewAdapter extends BaseAdapter {
		/**
		 * count is taken from data once, at construction, which is why runnable3 creates a new
		 * adapter on each refresh rather than reusing this one.
		 */
		int count=data.size();
		public listViewAdapter() {
		}
		public int getCount() {
			return count;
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
			// Inflates a fresh row on every call without reusing convertView. The looked-up
			// TextViews are stored in the activity's fields.
			View view = LayoutInflater.from(XiaoYuanKa_XFJL.this).inflate(R.layout.wode_xyk_xfjl_item,null);
			xiaofeishijian=(TextView)view.findViewById(R.id.xyk_xfjl_item_sj);
			jine=(TextView)view.findViewById(R.id.xyk_xfjl_item_je);
			zhongduan=(TextView)view.findViewById(R.id.xyk_xfjl_item_zd);
			shanghu=(TextView)view.findViewById(R.id.xyk_xfjl_item_sh);
			xiaofeishijian.setText(data.get(position).get("sj").toString());
			jine.setText(data.get(position).get("je").toString());
			zhongduan.setText(data.get(position).get("zd").toString());
			shanghu.setText(data.get(position).get("sh").toString());
			System.out.println(jine.getText().toString());
			return view;
		}
	}
	
	private void GetJsonObject(){
		  // Built from the current shijian1 and shijian2 at request time, so picked dates take
		  // effect on the next search.
		  url="http://m.school.example/oawcf/SmartCard/queryTrans/"+username+"/"+leixing+"/"+shijian1+"/"+shijian2+"/"+fenye+"/"+jilushu;
		  System.out.println(url);
		  HttpClient client = new DefaultHttpClient();
		  StringBuilder builder = new StringBuilder();
		  HttpGet get = new HttpGet(url);	  
		try{
		  HttpResponse response = client.execute(get);
		  // Joins the body's lines with no separator. The result must parse as a JSON array.
		  BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));  
		  String s = reader.readLine();

		  while(s != null){
			  builder.append(s);
			  s = reader.readLine();
		  }
		  Log.i("json_str", builder.toString());
		  JSONArray jsonArray = new JSONArray(builder.toString());
		  final ArrayList<String> je1=new ArrayList<String>();
		  final ArrayList<String> sj1=new ArrayList<String>();
		  final ArrayList<String> zd1=new ArrayList<String>();
		  final ArrayList<String> sh1=new ArrayList<String>();
		  // A missing key makes getString throw, and the catch then drops the whole batch because
		  // the posting below is skipped.
		  for (int i=0;i<jsonArray.length();i++) {
			  JSONObject jsonObject = jsonArray.getJSONObject(i);
			  je1.add(jsonObject.getString("smtTransMoney"));
			  sj1.add(jsonObject.getString("smtDealDateTimeTxt"));
			  zd1.add(jsonObject.getString("machineId"));
			  // For leixing "-1", only the text after the first 12 characters of smtOrgName is
			  // kept. A shorter value throws and drops the batch.
			  if(leixing.equals("-1")){
					String r=jsonObject.getString("smtOrgName").substring(12);
					sh1.add(r);
			 	}
			 else{sh1.add(jsonObject.getString("smtOrgName"));}
			}
		  // The worker fills local lists first and hands them over in one main-thread step,
		  // because the adapter reads the shared lists on that thread.
		  myHandler.post(new Runnable() {
			  @Override
			  public void run() {
				  je.clear();
				  sj.clear();
				  zd.clear();
				  sh.clear();
				  je.addAll(je1);
				  sj.addAll(sj1);
				  zd.addAll(zd1);
				  sh.addAll(sh1);
			  }
		  });
	      }catch(Exception e){
	    	  e.printStackTrace();
	      }
	    }
	
		public void TianJiaJianTing(){
			fanhui.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					XiaoYuanKa_XFJL.this.finish();
				}
			});
			sousuo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						// The lists are cleared before the request. If the network is off, no
						// "done" arrives and the list view keeps its old adapter.
						je.clear();
						sj.clear();
						zd.clear();
						sh.clear();
					HuoQu();
				}
			});
			kaishishijian.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					nagekuang="kssj";
					selectDay.showAtLocation((View) findViewById(R.id.xyk_xfjl_main), Gravity.BOTTOM, 0, 0);
				}
			});
			jieshushijian.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					nagekuang="jssj";
					selectDay.showAtLocation((View) findViewById(R.id.xyk_xfjl_main), Gravity.BOTTOM, 0, 0);
				}
			});
		}
		/**
		 * shijian holds the last picked date. shijian1 and shijian2 are the start and end sent in
		 * the request.
		 */
		String shijian;
		String shijian1;
		String shijian2;
		Runnable runnable1=new Runnable(){

			@Override
			public void run() {
				System.out.println(shijian);
				kaishishijian.setText(shijian);
				shijian1=kaishishijian.getText().toString();
			}
			
		};
		Runnable runnable2=new Runnable(){

			@Override
			public void run() {
				jieshushijian.setText(shijian);
				shijian2=jieshushijian.getText().toString();
			}
			
		};
		/**
		 * Runs on the main thread after GetJsonObject's posted update, turning the lists into data
		 * and attaching a new adapter.
		 */
		Runnable runnable3=new Runnable(){

			@Override
			public void run() {
				data=CongFuWuQiDuQu();
				adapter=new listViewAdapter();
				listView.setAdapter(adapter);
				
			}
		};
		/**
		 * Created in onCreate before any field click can reach showAtLocation.
		 */
		SelectDay selectDay;
}
