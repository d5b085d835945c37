/*
 * Fetches one user's card record from a web service and shows it, with rows that open the record
 * lists and the lock or unlock screen. HuoQu runs GetJsonObject on a worker thread, which fills
 * the string fields. It then sends a "done" message to myHandler, whose runnable copies those
 * fields into the views on the main thread and picks the label and action for rl3. ZhaoDaoKongJian
 * must run before TianJiaJianTing and before the runnable, since both use the views it finds.
 */
package com.bravara.main.wode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * @function:一卡通界面
 */
public class XiaoYuanKa extends Activity{
	private SharedPreferences sp;
	private String username,url,action;
	private TextView xingming,kayue,zhuangtai,zhuceriqi,shixiaoriqi,shangcishuaka,kahao,guanshi;
	private ImageView fanhui;
	private LinearLayout rl1,rl2,rl3;
	private String y_e,zt,zcrq,scsk,kh,sxrq,xm;
	/**
	 * Built during construction on the main thread, so handleMessage and the runnable it posts
	 * both run there, which keeps every view update off the worker thread.
	 */
	private Handler myHandler = new Handler() {  
        public void handleMessage(Message msg) {   
             if(msg.obj.equals("done")){
            	 myHandler.post(runnable);
             }
        }  
 	}; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wode_xyk);
		// getString returns null when a key is absent, so username and xm are null until some
		// other screen stores them.
		sp=getSharedPreferences("passwordFile", MODE_PRIVATE);   
	    username=sp.getString("username", null);
	    xm=sp.getString("name", null);
	    url="http://m.campus.example/oawcf/SmartCard/queryCard/"+username;
	    ZhaoDaoKongJian();
	    TianJiaJianTing();
	    HuoQu();
	}
	/**
	 * Nothing is sent when there is no network or sxrq is still null. sxrq is the last field
	 * GetJsonObject assigns, so a non-null value means every earlier getString succeeded.
	 */
	public void HuoQu(){
		new Thread(new Runnable(){
			public void run() {
				if(isOpenNetwork()){
					GetJsonObject();
					if(sxrq==null){
						return;
					}
					Message msg=new Message();
					msg.obj="done";
					myHandler.sendMessage(msg);	
				}
			}
		}).start();		
	}
	
	public void ZhaoDaoKongJian(){
		xingming=(TextView)findViewById(R.id.xyk_xm);
		fanhui=(ImageView)findViewById(R.id.xyk_fh);
		rl1=(LinearLayout)findViewById(R.id.xyk_rl1);
		rl2=(LinearLayout)findViewById(R.id.xyk_rl2);
		rl3=(LinearLayout)findViewById(R.id.xyk_rl3);
		kayue=(TextView)findViewById(R.id.xyk_kye);
		zhuangtai=(TextView)findViewById(R.id.xyk_kzt);
		zhuceriqi=(TextView)findViewById(R.id.xyk_zcsj);
		shixiaoriqi=(TextView)findViewById(R.id.xyk_sxsj);
		shangcishuaka=(TextView)findViewById(R.id.xyk_scsk);
		kahao=(TextView)findViewById(R.id.xyk_kh);
		guanshi=(TextView)findViewById(R.id.xyk_guashi);
	}
	public void TianJiaJianTing(){
		fanhui.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();				
			}
		});
		// XiaoYuanKa_XFJL gets the same username both times; only leixing differs, "1" here and
		// "-1" for rl2.
		rl1.setOnClickListener(new OnClickListener() {		//充值记录
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(XiaoYuanKa.this, XiaoYuanKa_XFJL.class);
				intent.putExtra("username", username);
				intent.putExtra("leixing", "1");
				startActivity(intent);
			}
		});
		rl2.setOnClickListener(new OnClickListener() {		//消费记录
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(XiaoYuanKa.this, XiaoYuanKa_XFJL.class);
				intent.putExtra("username", username);
				intent.putExtra("leixing", "-1");
				startActivity(intent);
			}
		});
		// Passes the label text, action and kh that the runnable and GetJsonObject set. On success
		// XiaoYuanKa_GuaShi starts a new XiaoYuanKa, which reloads the card data.
		rl3.setOnClickListener(new OnClickListener() {		//挂失或解挂
			public void onClick(View v) {
				XiaoYuanKa.this.finish();
				Intent intent = new Intent();
				intent.setClass(XiaoYuanKa.this, XiaoYuanKa_GuaShi.class);
				intent.putExtra("title", guanshi.getText().toString());
				intent.putExtra("action", action);
				intent.putExtra("kahao", kh);
				startActivity(intent);
			}
		});
	}
	/**
	 * Reads the whole body line by line, appending lines with nothing between them, and parses the
	 * result as one JSON object. Any exception, such as a network error or a missing key, is only
	 * printed, and every field after the failing one keeps its old value.
	 */
	private void GetJsonObject(){
        HttpClient httpClient = new DefaultHttpClient();  
	    StringBuilder json_str = new StringBuilder();
	    HttpGet requst = new HttpGet(url);  
	    try {  
	            HttpResponse response = httpClient.execute(requst);  
	            BufferedReader reader = new BufferedReader(  
	                    new InputStreamReader(response.getEntity().getContent()));
	            String tmp = reader.readLine();	               
	            while (tmp != null) {  
	                json_str.append(tmp).append("");  
	                tmp = reader.readLine();  
	            }  
	            Log.i("json_str",json_str.toString());
	            JSONObject jsonObject = new JSONObject(json_str.toString());  
	            y_e=jsonObject.getString("balance");
	            zt=jsonObject.getString("smtEndcodeTxt");
	            zcrq=jsonObject.getString("smtCarddateTxt");
	            scsk=jsonObject.getString("smtDealdatetimeTxt");
	            kh=jsonObject.getString("smtShowcardno");
	            sxrq=jsonObject.getString("smtValiditydateTxt");    
	        } catch (Exception e) {  
	            e.printStackTrace();
	        }
	}
    /**
     * Runs on the main thread after "done". A status of exactly "在用" gives action "guashi"; every
     * other status, including null, gives "jiegua".
     */
    Runnable runnable=new Runnable(){ 
        public void run() {  
			kahao.setText(kh);
			kayue.setText(y_e);
			zhuceriqi.setText(zcrq);
			shixiaoriqi.setText(sxrq);
			shangcishuaka.setText(scsk);
			zhuangtai.setText(zt);
			xingming.setText(xm);
			if ("在用".equals(zt)) {
				guanshi.setText("我要挂失");
				action="guashi";
			}else{
				guanshi.setText("我要解挂");
				action="jiegua";
			}
        }
    };
    /**
     * Returns false when there is no active network, so HuoQu skips the request entirely.
     */
    private boolean isOpenNetwork() {    
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);    
        if(connManager.getActiveNetworkInfo() != null) {    
            return connManager.getActiveNetworkInfo().isAvailable();    
        }   
        return false;   
    }	
}
