/*
 * Sends a card number and password to one of two endpoints, chosen by the action extra: "guashi"
 * uses url1 and "jiegua" uses url2. TiJiao reads the inputs on the main thread, then calls
 * postData on a worker thread. postData leaves the parsed reply in the static jsonObject1 and
 * returns, and only then does the worker send "done" to myHandler. The handler's runnable checks
 * resultMessage on the main thread and shows a toast. On success it closes this screen and opens a
 * new XiaoYuanKa.
 */
package com.bravara.main.wode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function:一卡通挂失与解挂
 */
public class XiaoYuanKa_GuaShi extends Activity{
	TextView title;
	EditText kahao;
	EditText mima;
	Button tijiao;
	ImageView fanhui;
	String url1="";
	String url2="";
	String kh,mm;
	String kh1,action,message;
	/**
	 * Static, so all instances share it. postData writes it on the worker thread, and the runnable
	 * reads it only after the "done" message that follows.
	 */
	static JSONObject jsonObject1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wode_xyk_gs);
		title=(TextView)findViewById(R.id.xyk_gs_title);
		kahao=(EditText)findViewById(R.id.xyk_gs_kh);
		mima=(EditText)findViewById(R.id.xyk_gs_mm);
		tijiao=(Button)findViewById(R.id.xyk_gs_tj);
		fanhui=(ImageView)findViewById(R.id.xyk_gs_fh);
		tijiao.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TiJiao();
			}
		});
		fanhui.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});	
		// action sets the button label, the endpoint and the toasts. Any other value keeps the
		// default label, posts nothing, and the runnable then does nothing.
		action=getIntent().getStringExtra("action");
		System.out.println(action);
		if("guashi".equals(action)){
			tijiao.setText("挂  失");
		}else if("jiegua".equals(action)){
			tijiao.setText("解  挂");
		}
		title.setText(getIntent().getStringExtra("title"));
		// The card number is only prefilled and can be edited; TiJiao sends what the field holds,
		// not kh1.
		kh1=getIntent().getStringExtra("kahao");
		kahao.setText(kh1);
		url1="http://m.campus.example/oawcf/SmartCard/saveLockCard";
		url2="http://m.campus.example/oawcf/SmartCard/saveUnLockCard";
	}
	public void TiJiao(){
		// Both inputs are read here on the main thread, because the worker thread below must not
		// touch the views.
		kh=kahao.getText().toString();
		mm=mima.getText().toString();
		Map<String, String> map = new LinkedHashMap<String, String>();
		new Thread(new Runnable() {
			public void run() {
				// Body sent as a JSON object with keys UserID and pwd, for example
				// {"UserID":"123","pwd":"abc"}.
				Map<String, String> map = new LinkedHashMap<String, String>();
				map.put("UserID", kh);
				map.put("pwd", mm);
				JSONObject jsonObject = new JSONObject(map);
				if ("guashi".equals(action)) {	
					postData(url1, jsonObject);
				}
				else if ("jiegua".equals(action)) {
					postData(url2, jsonObject);
				}
				// Sent even when the post failed. jsonObject1 is then null, so the runnable shows
				// the failure toast.
				Message msg=new Message();
				msg.obj="done";
				myHandler.sendMessage(msg);
			}
		}).start();

	}
    Handler myHandler = new Handler() {  
         public void handleMessage(Message msg) {   
              if(msg.obj.equals("done")){
                  myHandler.post(runnable);  
              }
         }  
  	}; 
    Runnable runnable=new Runnable(){  
        public void run() {  
        	if("guashi".equals(action)){
    			try {
    				// jsonObject1 is null after a network error, a non-200 status or a body that
    				// is not JSON. A reply without resultMessage makes getString throw, and the
    				// catch prints it with no toast.
    				if(jsonObject1 != null && jsonObject1.getString("resultMessage").equals("成功")){
    					Toast.makeText(getApplicationContext(), "挂失成功！", Toast.LENGTH_SHORT).show();
    					// This screen is finished before a new XiaoYuanKa starts, so going back
    					// does not return here.
    					finish();
    					Intent intent=new Intent();
    					intent.setClass(XiaoYuanKa_GuaShi.this, XiaoYuanKa.class);
    					startActivity(intent);
    				}
    				else {
    					Toast.makeText(getApplicationContext(), "挂失失败！", Toast.LENGTH_SHORT).show();
    				}
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}  				
           	 }        	
    		else if("jiegua".equals(action)){
    			try {
    				if(jsonObject1 != null && jsonObject1.getString("resultMessage").equals("成功")){
    					Toast.makeText(getApplicationContext(), "解挂成功！", Toast.LENGTH_SHORT).show();
    					finish();
    					Intent intent=new Intent();
    					intent.setClass(XiaoYuanKa_GuaShi.this, XiaoYuanKa.class);
    					startActivity(intent);
    				}
    				else 
    					Toast.makeText(getApplicationContext(), "解挂失败！", Toast.LENGTH_SHORT).show();
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}  	  			
    		}
        }
    };
    
    /**
     * Clears jsonObject1 first, so a reply left from an earlier call is never read as this one's.
     * Posts the JSON as a UTF-8 body and returns the raw response text, or null when nothing was
     * read.
     */
    public static String postData(String posturl, JSONObject jsonObject) {  
        String strResult = null;  
        jsonObject1 = null;
        try {  
            HttpParams parms = new BasicHttpParams();  
            parms.setParameter("charset", "UTF-8");  
            DefaultHttpClient httpclient = new DefaultHttpClient(parms);  
            HttpPost httppost = new HttpPost(posturl);  
            System.out.println(posturl);  
            httppost.addHeader("Content-Type","application/json;charset=utf-8");  
            httppost.addHeader("User-Agent", "imgfornote");  
            StringEntity s = new StringEntity(jsonObject.toString(), "UTF-8");  
            s.setContentType("application/json");  
            httppost.setEntity(s);  
            System.out.println("vvvvvvvvvvvvvvvvvvvvvvvvvv");  
            HttpResponse response = httpclient.execute(httppost);  
            System.out.println(response.getStatusLine().getStatusCode());  
            // Any other status leaves both strResult and jsonObject1 null; the body is not read.
            if (response.getStatusLine().getStatusCode() == 200) {  
                strResult = EntityUtils.toString(response.getEntity());  
                System.out.println(strResult);  
                try {  
                   jsonObject1 = new JSONObject(strResult.toString());  
                } catch (JSONException e) {  
                    e.printStackTrace();  
                }  
            }  
  
        } catch (ClientProtocolException e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
        return strResult;  
    } 
}
