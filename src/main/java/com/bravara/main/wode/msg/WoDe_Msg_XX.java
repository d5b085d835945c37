/*
 * Shows the full text of one message. It reads the message ID and state passed in the intent,
 * requests the detail from the message-info endpoint with both in the path, and puts the reply's
 * "msg" field into the text view. The request is sent only when a network is available, and
 * failures or unparseable replies only print to the console, leaving the text empty. The back
 * image closes the screen.
 */
package com.bravara.main.wode.msg;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.utils.Constants;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <pre>
 * 我的消息详情界面
 */
public class WoDe_Msg_XX extends Activity implements View.OnClickListener {

	TextView tv_msg;
	private String ID;
	private String state;
	ImageView wode_msgs_xx_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before content is set, so this stays ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wode_msg_xx);
		
		initView();
		// Views and arguments must both be ready before getNetData, since the URL uses ID and
		// state and the reply writes into tv_msg.
		initArgs();
		getNetData();
		addLisenter();
		
	}
	
	/**
	 * 初始化变量
	 */
	private void initArgs() {
		ID = getIntent().getStringExtra("ID");
		state = getIntent().getStringExtra("state");
	}

	public void initView() {
		wode_msgs_xx_back = (ImageView) findViewById(R.id.wode_msgs_xx_back);
		tv_msg = (TextView) findViewById(R.id.wode_msg_xx_msg);
	}
	
	private void addLisenter() {
		wode_msgs_xx_back.setOnClickListener(this);
		
	}

	public void getNetData() {
		if(isOpenNetwork()){
			AsyncHttpClient client = new AsyncHttpClient();
			// Example: ID "12" and state "0" request WODE_MSG_INFO + "/12/0"; a missing extra is
			// concatenated as "null".
			client.get(Constants.WODE_MSG_INFO + "/" + ID + "/" + state, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] response) {
					// Decodes the body with the platform's default charset.
					String result = new String(response);
					System.out.println("访问消息的结果：" + result);
					
					try {
						JSONObject obj = new JSONObject(result);
						// A reply without a "msg" field throws JSONException, which is caught
						// below, so the text stays unchanged.
						tv_msg.setText(obj.getString("msg"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] errorResponse, Throwable e) {
					System.out.println("访问失败");
				}
			});
		}
		
		
	}
	
	/**
	 * 判断网络是否连接正常
	 * 
	 * @return 如果网络连接正常，返回true，反之，返回false
	 */
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, so that case counts as
		// offline.
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wode_msgs_xx_back:
			this.finish();
			break;
		default:
			break;
		}
	}
}
