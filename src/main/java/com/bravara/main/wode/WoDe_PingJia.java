/*
 * Shows a rating form for one repair record (InfoID from the launching Intent) and submits the
 * user's scores and text as JSON. onCreate reads the stored user fields, builds both URLs, wires
 * the views and starts a background GET whose reply fills the criterion labels and the five level
 * texts. Each rating bar turns a whole-star rating into one of those level texts and a score
 * string. Submit posts the JSON on a worker thread through postData, which leaves the reply in the
 * shared static msg. Worker threads only send a "done1" or "done2" tag to myHandler, which runs
 * runnable1 or runnable2 on the main thread to touch views.
 */
package com.bravara.main.wode;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class WoDe_PingJia extends Activity{

	private ImageView btn_back;
	private Button btn_submit,btn_cancel;
	private RatingBar rb_fwtd,rb_wxsd,rb_wxzl;
	private TextView tv_fwtd,tv_wxsd,tv_wxzl;
	private EditText et_content;
	private SharedPreferences sp;
	/**
	 * MID, UserName and type come from the "passwordFile" preferences and default to empty; InfoID
	 * and tp come from the Intent; url is the save endpoint under yuming.
	 */
	private String MID,Nickname,type,UserName,yuming,InfoID,url;//网址
	/**
	 * The "0" default is always overwritten in onCreate by the Intent extra, which is null when
	 * the extra is absent.
	 */
	private String tp="0";
	private String urlsys;
	private String url_basic="/rspwcf/RspService/Savehfpj";
	private String urlsys_basic="/rspwcf//RspService/getRepairSetSys";
	/**
	 * Static and shared by every instance; postData clears it first and keeps the reply only on
	 * HTTP 200, so a failed post is never reported with an earlier reply.
	 */
	private static String msg="";
	/**
	 * Written by the worker thread in GetJsonObjectLog and read on the main thread, by runnable2
	 * and by the rating listeners.
	 */
	private String E1,E2,E3,EM1,EM2,EM3,V1,V2,V3,V4,V5;
	/**
	 * Messages carry only a string tag in obj; each tag posts the matching runnable back onto this
	 * same main-thread queue.
	 */
	private Handler myHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.obj.equals("done1")){
				myHandler.post(runnable1);
			}
			if(msg.obj.equals("done2")){
				myHandler.post(runnable2);
			}
		}
	};
	/**
	 * Copies the three criterion names and their three descriptions parsed by GetJsonObjectLog
	 * into the six label views.
	 */
	Runnable runnable2 = new Runnable() {
		@Override
		public void run() {
			tv_e1.setText(E1);
			tv_e2.setText(E2);
			tv_e3.setText(E3);
			tv_em1.setText(EM1);
			tv_em2.setText(EM2);
			tv_em3.setText(EM3);
	}
	};
	/**
	 * Reads the static msg, not a handler message; the reply body is a JSON string literal, so
	 * success is the text "ok" with its quotes, and anything else, including the empty value left
	 * by a failed post, shows the failure toast and keeps the form open.
	 */
	Runnable runnable1 = new Runnable() {
		@Override
		public void run() {
		if(msg.equals("\"ok\"")){
			Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
			finish();
		}else{
			Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
		}
	}
	};

	private TextView tv_e1;

	private TextView tv_e2;

	private TextView tv_e3;

	private TextView tv_em1;

	private TextView tv_em2;

	private TextView tv_em3;

	private TextView tv_title;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wode_baoxiu_pingjia_huifang);
		
		sp=getSharedPreferences("passwordFile", MODE_PRIVATE);
		MID=sp.getString("MID", "");
		Nickname=sp.getString("NickName", "");
		UserName=sp.getString("UserName", "");
		type=sp.getString("type", "");
		yuming="http://campus-service.example";
		InfoID=getIntent().getStringExtra("InfoID");
		// "1" and "2" choose the title in setupView; the same value is also sent as the "tp" field
		// on submit.
		tp=getIntent().getStringExtra("tp");
		url=yuming+url_basic;
		urlsys=yuming+urlsys_basic;
		System.out.println(InfoID);
        // setupView must run before addListenter, because the listeners are attached to the views
        // it looks up.
        setupView();
        addListenter();
        getRepairSetSys();
	}
	
	/**
	 * Sends "done2" only when a network is available; otherwise the labels keep their layout text
	 * and V1–V5 stay null.
	 */
	private void getRepairSetSys() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(isOpenNetwork()) {
					GetJsonObjectLog();
					Message msg=new Message();
					msg.obj="done2";
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/*
	 * UI组件的初始化
	 */
	private void setupView(){
		
		rb_fwtd=(RatingBar) findViewById(R.id.wode_baoxiu_pingjia_huifang_fwtd);
		rb_wxsd=(RatingBar) findViewById(R.id.wode_baoxiu_pingjia_huifang_wxsd);
		rb_wxzl=(RatingBar) findViewById(R.id.wode_baoxiu_pingjia_huifang_wxzl);
		tv_fwtd=(TextView) findViewById(R.id.wode_baoxiu_pingjia_huifang_fwlevel);
		tv_wxsd=(TextView) findViewById(R.id.wode_baoxiu_pingjia_huifang_wxlevel);
		tv_wxzl=(TextView) findViewById(R.id.wode_baoxiu_pingjia_huifang_wxzllevel);
		btn_cancel=(Button) findViewById(R.id.wode_baoxiu_pingjia_huifang_cancel);
		btn_back=(ImageView) findViewById(R.id.wode_baoxiu_pingjia_huifang_back);
		btn_submit=(Button) findViewById(R.id.wode_baoxiu_pingjia_huifang_submit);
		et_content=(EditText) findViewById(R.id.wode_baoxiu_pingjia_huifang_content);
		tv_e1=(TextView) findViewById(R.id.wode_baoxiu_pingjia_huifang_e1);
		tv_e2=(TextView) findViewById(R.id.wode_baoxiu_pingjia_huifang_e2);
		tv_e3=(TextView) findViewById(R.id.wode_baoxiu_pingjia_huifang_e3);
		tv_em1=(TextView) findViewById(R.id.wode_baoxiu_pingjia_huifang_em1);
		tv_em2=(TextView) findViewById(R.id.wode_baoxiu_pingjia_huifang_em2);
		tv_em3=(TextView) findViewById(R.id.wode_baoxiu_pingjia_huifang_em3);
		tv_title=(TextView) findViewById(R.id.wode_baoxiu_pingjia_huifang_title);
		if (tp!=null&&tp.equals("1")) {
			tv_title.setText("维修回访");
		}else if(tp!=null&&tp.equals("2")){
			tv_title.setText("维修评价");
		}
	}
	
	/**
	 * Each stays null until its rating bar reports a whole-star rating, and is read by the submit
	 * thread.
	 */
	private String count_fwtd,count_wxsd,count_wxzl;
	
	/*
	 * 事件监听
	 */
	private void addListenter(){
		
		//后退键
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//提交数据
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read here on the main thread, before the worker starts, so the
				// worker never touches the view.
				final String content = et_content.getText().toString();
				new Thread(new Runnable() {
					@Override
					public void run() {
						Map<String,Object> map=new LinkedHashMap<String,Object>();
						map.put("InfoID", InfoID);
						map.put("MID",MID);
						map.put("tp", tp);
						map.put("Bcontent", content);
						// The "Nickname" key carries the stored UserName value.
						map.put("Nickname", UserName);
						map.put("E1", count_fwtd);
						map.put("E2", count_wxsd);
						map.put("E3", count_wxzl);
						map.put("UserType", type);
						
						JSONObject jsonObject=new JSONObject(map);
						System.out.println(jsonObject);
						// postData blocks until the reply or an error; "done1" is sent in every
						// case, and runnable1 decides the outcome from msg.
						WoDe_PingJia.postData(url, jsonObject);
						Message msg=new Message();
						msg.obj="done1";
						myHandler.sendMessage(msg);
					}
				}).start(); 
				
			} 
		});
		//满意度评分
		rb_fwtd.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				
				// The score is stars × 20; for example, 3.0 shows V3 and stores "60". A rating
				// that is not a whole number matches no branch, so the label and score keep their
				// earlier values.
				float num=rb_fwtd.getRating();
				if(num==1){
					tv_fwtd.setText(V1);
					count_fwtd="20";
				} 
				if(num==2){
					tv_fwtd.setText(V2);
					count_fwtd="40";
				}
				if(num==3){
					tv_fwtd.setText(V3);
					count_fwtd="60";
				}
				if(num==4){
					tv_fwtd.setText(V4);
					count_fwtd="80";
				}
				if(num==5){
					tv_fwtd.setText(V5);
					count_fwtd="100";
				}
			}
		});
		// Same 1–5 to V1–V5 and "20"–"100" mapping, applied to the second bar.
		rb_wxsd.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				float num=rb_wxsd.getRating();
				if(num==1){
					tv_wxsd.setText(V1);
					count_wxsd="20";
				}
				if(num==2){
					tv_wxsd.setText(V2);
					count_wxsd="40";
				}
				if(num==3){
					tv_wxsd.setText(V3);
					count_wxsd="60";
				}
				if(num==4){
					tv_wxsd.setText(V4);
					count_wxsd="80";
				}
				if(num==5){
					tv_wxsd.setText(V5);
					count_wxsd="100";
				}
			}
		}); 
		// Same mapping again, for the third bar.
		rb_wxzl.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				float num=rb_wxzl.getRating();
				if(num==1){
					tv_wxzl.setText(V1);
					count_wxzl="20";
				}
				if(num==2){
					tv_wxzl.setText(V2);
					count_wxzl="40";
				}
				if(num==3){
					tv_wxzl.setText(V3);
					count_wxzl="60";
				}
				if(num==4){
					tv_wxzl.setText(V4);
					count_wxzl="80";
				}
				if(num==5){
					tv_wxzl.setText(V5);
					count_wxzl="100";
				}
			}
		});
	}
	
	/*
	 * 以JSON提交数据, 成功时把响应保存到msg
	 */
	public static String postData(String posturl,JSONObject json){
		        // Stays null on any non-200 status or I/O error, and msg is then left empty.
		        String strResult = null;
		        msg = "";
		        try {
					/** 发送数据的通道 */

					HttpParams parms = new BasicHttpParams();
					parms.setParameter("charset", "UTF-8");
		            DefaultHttpClient httpclient = new DefaultHttpClient(parms); 

		            /** 设置请求地址 */
		            HttpPost httppost = new HttpPost(posturl);
		            System.out.println(posturl);
		            // The JSON text is encoded as UTF-8 bytes, and application/json is set both as
		            // a request header and as the entity's content type.
		            httppost.addHeader("Content-Type", "application/json;charset=utf-8");
		            Log.i("post_data","");
		            StringEntity s = new StringEntity(json.toString(), "UTF-8");
		            s.setContentType("application/json");
		            httppost.setEntity(s);
		            System.out.println("vvvvvvvvvvvvvvvvvvvvvvvvvv");
		            /** 发送数据 */
		            HttpResponse response = httpclient.execute(httppost);
		            	System.out.println(response.getStatusLine().getReasonPhrase());
		            	System.out.println(response.getStatusLine().getStatusCode());
		            /** 得到响应码 */
		            if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
		                strResult = EntityUtils.toString(response.getEntity()); 
		                System.out.println(strResult);
		                msg=strResult;
		                System.out.println(msg);
		            }
		        } catch (ClientProtocolException e) {
		            e.printStackTrace();
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		              return strResult;         
	   }
	
	
	/**
	 * 
	 * 获取评价项目名称和评分等级文字
	 */
	private void GetJsonObjectLog() {
		// Runs on the worker thread from getRepairSetSys. Any failure, such as a network error,
		// unparsable JSON or a missing key (getString throws), is caught and printed, and fields
		// after the failing one keep their previous values.
		HttpClient client = new DefaultHttpClient();
		StringBuilder builder = new StringBuilder();
		HttpGet get = new HttpGet(urlsys);
		
			try {
				HttpResponse response = client.execute(get);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				// Lines are joined without separators before JSON parsing.
				for (String s = reader.readLine(); s != null; s = reader.readLine()) {
					builder.append(s);
				}
				Log.i("json_str", builder.toString());
				JSONObject jsonObject = new JSONObject(builder.toString());
				E1=jsonObject.getString("E1");
				E2=jsonObject.getString("E2");
				E3=jsonObject.getString("E3");
				EM1=jsonObject.getString("EM1");
				EM2=jsonObject.getString("EM2");
				EM3=jsonObject.getString("EM3");
				V1=jsonObject.getString("V1");
				V2=jsonObject.getString("V2");
				V3=jsonObject.getString("V3");
				V4=jsonObject.getString("V4");
				V5=jsonObject.getString("V5");
				System.out.println(EM1);

			} catch (Exception e) {
				e.printStackTrace();
			}
		
	}
	
	
	/**
	 * 检查网络是否可用
	 */
	private boolean isOpenNetwork() {
		// Returns false when there is no active network, and otherwise reports whether that
		// network is available.
		ConnectivityManager connManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}
}
