/*
 * Adds, edits or deletes one repair-project line of a completed work record by posting it as JSON
 * to a save service. onCreate binds the views, then initArgs reads the launching intent,
 * prefilling the form and showing the delete button in edit mode, then addlistener wires the
 * clicks. Submit and delete copy the form text into the string fields through getPageValue and
 * call postData on a worker thread. postData leaves the response body in the static msg, and the
 * handler then runs runnable1 on the main thread, which reports success or failure and re-enables
 * the buttons. Tapping the name field opens a selection screen whose result fills the project
 * fields and WID.
 */
package com.bravara.main.pingtai.wxfw.wxwc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.bean.WXFW_Project;
import com.bravara.utils.StringUtils;
import com.bravara.utils.ToastUtil;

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
import org.json.JSONObject;

/**
 * Form screen for one project line; the form is read on submit or delete and sent to a single
 * endpoint.
 */
public class WXFW_WanCheng_detail_Add extends Activity {
	
	private ImageView iv_back;
	private Button btn_submit;
	private TextView iv_del,tv_title;
	private EditText et_name,et_gg,et_dw,et_dj,et_fz,et_sl,et_je,et_gsf;
	
	private ProgressDialog progressDialog = null;//进度 Dialog
	

	// 访问地址URL
	private String url_submit;
	
	/**
	 * Holds "add" or "edit" from the intent. initArgs calls equals on it, so the launching intent
	 * must supply this extra.
	 */
	private String addORedit;
	
	private SharedPreferences sp;
	private String UserName;
	
	/**
	 * Snapshots of the form text taken by getPageValue, read by the worker threads when they build
	 * the request map.
	 */
	private String Sname,Sgg,Sdw,Sprice,Sscore,Qty;
	/**
	 * ID names the existing line and is blanked for add; WID comes from the intent in edit mode or
	 * from the selection result; Project_Serial is only forwarded to the selection screen.
	 */
	private String ID,WID,FID,Project_Serial;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, so it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pingtai_wxfw_completed_detail_add);
		// setupView must run before initArgs, because initArgs writes into the EditTexts and
		// iv_del.
		setupView();
		initArgs();
		addlistener();
	}
	
	private void initArgs(){
		sp=getSharedPreferences("passwordFile", MODE_PRIVATE);
		UserName=sp.getString("UserName", "");
		
		FID = getIntent().getStringExtra("FID");
		
		addORedit = getIntent().getStringExtra("addORedit");

		// CMoney and SumScore only prefill the total fields; neither is ever put into a request
		// map.
		if(addORedit.equals("edit")){
			
			ID = getIntent().getStringExtra("ID");
			WID = getIntent().getStringExtra("WID");
			et_name.setText(getIntent().getStringExtra("Sname"));
			et_gg.setText(getIntent().getStringExtra("Sgg"));
			et_dw.setText(getIntent().getStringExtra("Sdw"));
			et_dj.setText(getIntent().getStringExtra("Sprice"));
			et_fz.setText(getIntent().getStringExtra("Sscore"));
			et_sl.setText(getIntent().getStringExtra("Qty"));
			et_je.setText(getIntent().getStringExtra("CMoney"));
			et_gsf.setText(getIntent().getStringExtra("SumScore"));
			iv_del.setVisibility(View.VISIBLE);
		}
		
		Project_Serial = getIntent().getStringExtra("Project_Serial");
		
		url_submit = "http://service.example/rspwcf/RspService/savewggs";
	}
	
	private void setupView(){
		iv_back = (ImageView) this.findViewById(R.id.pingtai_wxfw_completed_detail_add_back);
		btn_submit = (Button) this.findViewById(R.id.pingtai_wxfw_completed_detail_add_submit);
		iv_del = (TextView) this.findViewById(R.id.pingtai_wxfw_completed_detail_add_del);
		tv_title = (TextView) this.findViewById(R.id.pingtai_wxfw_completed_detail_add_title);
		
		
		
		et_name = (EditText) this.findViewById(R.id.pingtai_wxfw_completed_detail_add_name);
		et_gg = (EditText) this.findViewById(R.id.pingtai_wxfw_completed_detail_add_gg);
		et_dw = (EditText) this.findViewById(R.id.pingtai_wxfw_completed_detail_add_dw);
		et_dj = (EditText) this.findViewById(R.id.pingtai_wxfw_completed_detail_add_dj);
		et_fz = (EditText) this.findViewById(R.id.pingtai_wxfw_completed_detail_add_fz);
		et_sl = (EditText) this.findViewById(R.id.pingtai_wxfw_completed_detail_add_sl);
		et_je = (EditText) this.findViewById(R.id.pingtai_wxfw_completed_detail_add_je);
		et_gsf = (EditText) this.findViewById(R.id.pingtai_wxfw_completed_detail_add_gsf);
		
		tv_title.setText("维修项目管理");
	}
	
	private void addlistener(){
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		iv_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					AlertDialog.Builder builder= new AlertDialog.Builder(WXFW_WanCheng_detail_Add.this); 
					builder.setMessage("确定要删除吗？"); 
					builder.setTitle("警告"); 
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
							public void onClick(DialogInterface dialog, int which) { 
									del_act();
					
									dialog.dismiss(); 
						} 
					}); 
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() { 
								public void onClick(DialogInterface dialog, int which) { 
									dialog.dismiss(); 
								} 
							}); 
					builder.create().show();
			}
		});
		
		// Launches the selection screen with request code 1; onActivityResult matches on the
		// result code instead.
		et_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("Project_Serial", Project_Serial);
				intent.setClass(WXFW_WanCheng_detail_Add.this, WXFW_WanCheng_detail_Add_Select.class);
				startActivityForResult(intent, 1);
			}
		});
		
		// Totals follow quantity edits only; changing price or score afterwards leaves et_je and
		// et_gsf unchanged until quantity is edited again.
		et_sl.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty quantity resets both totals to "0".
				if(s==null || s.equals("")){
					et_je.setText("0");
					et_gsf.setText("0");
				}else{
					String cl = et_sl.getText().toString();
					String cdj = et_dj.getText().toString();
					String cfz = et_fz.getText().toString();
					// Each total is recomputed only when both of its operands are present. For
					// example, quantity 3 at price 2.5 gives 7.5 in et_je.
					try {
						if(!cl.equals("") && !cdj.equals("")){
							Double cl_v = Double.valueOf(cl);
							Double cdj_v = Double.valueOf(cdj);
							Double cje = cl_v*cdj_v;
							// String concatenation of a Double always shows a decimal part, e.g.
							// quantity 2 at price 3 shows "6.0".
							et_je.setText(""+cje);
						}
						if(!cl.equals("") && !cfz.equals("")){
							Double cl_v = Double.valueOf(cl);
							Double cfz_v = Double.valueOf(cfz);
							Double cgsf = cl_v*cfz_v;
							et_gsf.setText(""+cgsf);
						}
					} catch (NumberFormatException e) {
						// Incomplete or non-numeric input leaves the totals as they are.
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				getPageValue();
				
				// Only the project name and the quantity are required; every other field may be
				// sent blank.
				if (Sname.equals("")) {
					ToastUtil.show(WXFW_WanCheng_detail_Add.this,"请选择维修项目");
				} 
				else if (Qty.equals("")) {
					ToastUtil.show(WXFW_WanCheng_detail_Add.this,"请填写数量");
				} else {
				
					// The button stays disabled until runnable1 re-enables it, which stops a
					// second submit while one is in flight.
					btn_submit.setClickable(false);
					progressDialog = ProgressDialog.show(WXFW_WanCheng_detail_Add.this, "", "正在处理，请稍后...", true);//显示 Dialog
					
					
					new Thread(new Runnable() {
						@Override
						public void run() {
							// option is the verb shown in the result toast ("编辑" edit, "添加" add,
							// "删除" delete), so it must be set before the handler message goes out.
							option="编辑";
							
							Map<Object, Object> map = new LinkedHashMap<Object, Object>();
							
							if(addORedit!=null&&addORedit.equals("add")){
								// Add mode sends an empty ID, whatever an earlier edit may have
								// left in the field.
								ID = "";
								option="添加";
							}
							
							map.put("ID", ID);
							map.put("FID", FID);
							map.put("Sname", StringUtils.avoidNULL(Sname));
							map.put("WID", StringUtils.avoidNULL(WID));
							map.put("Sgg", StringUtils.avoidNULL(Sgg));
							map.put("Sdw", StringUtils.avoidNULL(Sdw));
							map.put("Sprice", StringUtils.avoidNULL(Sprice));
							map.put("Sscore", StringUtils.avoidNULL(Sscore));
							map.put("Qty", StringUtils.avoidNULL(Qty));
							
							JSONObject jsonObject = new JSONObject(map);
							
							
							
							System.out.println("完成提交参数："+jsonObject.toString());
							postData(url_submit, jsonObject);
							
							// The message is sent whatever postData returned; a failed request
							// leaves msg empty, so runnable1 reports failure.
							Message m = new Message();
							m.obj = "done1";
							myHandler.sendMessage(m);
						}
					}).start();
					
				}
			}
		});
	}
	
	/**
	 * Runs only after the confirmation dialog. It posts to the same endpoint as submit, with the
	 * fixed Sname value "itsoft-del" in place of the name and the other fields read from the form.
	 */
	private void del_act(){
		iv_del.setClickable(false);
		progressDialog = ProgressDialog.show(this, "", "正在处理，请稍后...", true);//显示 Dialog
							
			
		new Thread(new Runnable() {
			@Override
			public void run() {
				option = "删除";
				getPageValue();
							
				Map<Object, Object> map = new LinkedHashMap<Object, Object>();
				
				map.put("ID", ID);
				map.put("Sname","itsoft-del");
				map.put("FID", FID);
				map.put("WID", WID);
				map.put("Sgg", Sgg);
				map.put("Sdw", Sdw);
				map.put("Sprice", Sprice);
				map.put("Sscore", Sscore);
				map.put("Qty", Qty);
				
				JSONObject jsonObject = new JSONObject(map);
				
				postData(url_submit, jsonObject);
				
				
				
				Message m = new Message();
				m.obj = "done1";
				myHandler.sendMessage(m);
			}
		}).start();
	}
	/**
	 * Written by the worker threads and read by runnable1 on the main thread to label the toast.
	 */
	private String option = "";
	

	private void getPageValue() {//获取页面提交的数据(输入的数据)
		Sname = et_name.getText().toString();
		
		Sgg = et_gg.getText().toString();
		
		Sdw = et_dw.getText().toString();
		Sprice = et_dj.getText().toString();
		
		Sscore = et_fz.getText().toString();
		Qty = et_sl.getText().toString();
	}
	
	/**
	 * Body of the last HTTP 200 response; postData empties it at the start of each call, so it
	 * stays "" on a non-200 status or an I/O error.
	 */
	private static String msg = "";
	
	/**
	 * Returns the response body on status 200 and null otherwise; errors are printed rather than
	 * thrown, so callers always continue to the handler message.
	 */
	public static String postData(String posturl, JSONObject jsonObject) {// 以JSON作为请求体POST到posturl
		String strResult = null;
		// 清除上一次请求的结果
		msg = "";
		
		try {
			
			HttpParams parms = new BasicHttpParams();
			parms.setParameter("charset", "UTF-8");
			DefaultHttpClient httpclient = new DefaultHttpClient(parms);
			HttpPost httppost = new HttpPost(posturl);
			System.out.println(posturl);
			httppost.addHeader("Content-Type", "application/json;charset=utf-8");
			Log.i("wxfw", jsonObject.toString());
			StringEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
			entity.setContentType("application/json");
			
			httppost.setEntity(entity);
			
			HttpResponse response = httpclient.execute(httppost);
			
			System.out.println(response.getStatusLine().getReasonPhrase());
			System.out.println(response.getStatusLine().getStatusCode());
			// Any status other than 200 leaves strResult null and msg empty.
			if (response.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(response.getEntity());
				System.out.println(strResult);
				msg = strResult;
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
     * Created as an instance field, so it binds to the thread that builds the activity and
     * handleMessage runs there; it then posts runnable1 to the same queue.
     */
    private Handler myHandler = new Handler() {//异步消息处理
		public void handleMessage(Message msg) {
			if (msg.obj.equals("done1")) {//提交完成
				myHandler.post(runnable1); //在主线程显示结果
			}
		}
	};

	Runnable runnable1 = new Runnable() {//根据提交结果更新界面
		@Override
		public void run() {

			// Success needs the body to be exactly the JSON string literal, quotes included; "ok"
			// with no quotes or any other text counts as failure.
			if (msg.equals("\"ok\"")) {
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), option+"成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), option+"失败", Toast.LENGTH_SHORT).show();
			}

			btn_submit.setClickable(true);
			iv_del.setClickable(true);
		}

	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Case 1 reads the "pro" extra from data, so the selection screen has to return result
		// code 1 with that extra set.
		switch (resultCode) {
		case 1:
			WXFW_Project p = (WXFW_Project)(data.getSerializableExtra("pro"));
			
			et_name.setText(p.getSname());
			et_gg.setText(p.getSgg());
			et_dw.setText(p.getSdw());
			et_dj.setText(p.getSprice());
			et_fz.setText(p.getSscore());
			
			// WID is kept only in this field, not in the form, so the next submit sends the chosen
			// project's WID.
			WID = p.getWID();
			break;

		default:
			break;
		}
	}
}
