/*
 * Form screen for adding, editing or deleting one material line that belongs to a repair
 * completion record. onCreate binds the views, reads the intent extras and attaches the listeners.
 * In edit mode the extras prefill the form. Tapping the name field opens a material picker, and
 * onActivityResult copies the chosen item into the form. Submit and delete both read the fields
 * through getPageValue, build a JSON body and post it from a worker thread through postData, which
 * leaves the reply in the static msg. A "done1" message to myHandler then runs runnable1 on the
 * main thread to report the outcome through option.
 */
package com.bravara.main.pingtai.wxfw.wxwg;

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
import com.bravara.bean.WXFW_Stuff;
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

public class WXFW_WanGong_detail_Add extends Activity {
	private SharedPreferences sp;
	private String UserName;
	private String ID;
	private String FID;//维修完工信息ID
	private String Project_Serial;//传给材料选择界面的编号
	private String url_submit;
	/**
	 * Only "add" clears ID before a submit, and only "edit" prefills the form. initArgs calls
	 * equals on this value, so the launching intent must supply the extra.
	 */
	private String addORedit; //add,edit,
	private EditText et_name,et_gg,et_dw,et_dj,et_cj,et_sl,et_je;//区分名字叫SName
	private Button btn_submit;
	private ImageView iv_back;
	private TextView iv_del, tv_title;
	/**
	 * Set either from the edit extras or from the picker result. It is sent with both submit and
	 * delete.
	 */
	private String SID;//物资ID
	private ProgressDialog progressDialog= null ;//使用 ProgressDialog 显示进度
	/**
	 * Shared between threads: postData writes it on a worker thread and runnable1 reads it on the
	 * main thread. Because it is static, it holds only the latest request's reply.
	 */
	private static String msg="";//服务器返回的结果
	 //以下参数提交到服务器
	private String SName;
	private String Sgg;
	private String Sdw;
	private String Sprice;
	private String Factory;
	private String Qty;//数量
	/**
	 * setupView must run before initArgs, because initArgs writes the edit-mode values into the
	 * EditText fields.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_wxfw_wangong_detail_add);
		setupView();
		initArgs();
		addlistener();	
		
	}
	private void initArgs() {
		sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		UserName = sp.getString("UserName", "");
		
		FID = getIntent().getStringExtra("InfoID");//从上级界面获取
		addORedit = getIntent().getStringExtra("addORedit");//add表示添加，其他表示编辑
		
		// The delete button becomes visible only here, so deleting is possible only for an
		// existing line that has an ID.
		if (addORedit.equals("edit")) {
			//编辑时显示已有信息
			ID = getIntent().getStringExtra("ID");
			SID = getIntent().getStringExtra("SID");
			et_name.setText(getIntent().getStringExtra("SName"));
			et_gg.setText(getIntent().getStringExtra("Sgg"));
			et_dw.setText(getIntent().getStringExtra("Sdw"));
			et_dj.setText(getIntent().getStringExtra("Sprice"));
			et_cj.setText(getIntent().getStringExtra("Factory"));
			et_sl.setText(getIntent().getStringExtra("Qty"));
			et_je.setText(getIntent().getStringExtra("CMoney"));
			iv_del.setVisibility(View.VISIBLE);
		}

		Project_Serial = getIntent().getStringExtra("Project_Serial");	
		
		url_submit = "http://service.example/rspwcf/RspService/savewgcl";
	}
	private void setupView() {
		iv_back = (ImageView) findViewById(R.id.pingtai_wxfw_wangong_detail_add_back);
		btn_submit = (Button) findViewById(R.id.pingtai_wxfw_wangong_detail_add_submit);
		iv_del = (TextView) findViewById(R.id.pingtai_wxfw_wangong_detail_add_del);
		tv_title = (TextView) findViewById(R.id.pingtai_wxfw_wangong_detail_add_title);
		et_name = (EditText) findViewById(R.id.pingtai_wxfw_wangong_detail_add_name);
		et_gg = (EditText) findViewById(R.id.pingtai_wxfw_wangong_detail_add_gg);
		et_dw = (EditText) findViewById(R.id.pingtai_wxfw_wangong_detail_add_dw);
		et_dj = (EditText) findViewById(R.id.pingtai_wxfw_wangong_detail_add_dj);
		et_cj = (EditText) findViewById(R.id.pingtai_wxfw_wangong_detail_add_fz);
		et_sl= (EditText) findViewById(R.id.pingtai_wxfw_wangong_detail_add_sl);
		et_je = (EditText) findViewById(R.id.pingtai_wxfw_wangong_detail_add_je);
		
	}
	private void addlistener() {
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WXFW_WanGong_detail_Add.this.finish();
			}
		});
		//删除
		iv_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(WXFW_WanGong_detail_Add.this);
				builder.setMessage("确定要删除吗？");
	            builder.setTitle("警告");
	            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						del_act();
						dialog.dismiss();
					}
				});
	            builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	            builder.create().show();
			}
		});
		// 选择辅料
		et_name.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("Project_Serial", Project_Serial);
				intent.setClass(WXFW_WanGong_detail_Add.this,WXFW_WanGong_detail_Add_Select.class);
				WXFW_WanGong_detail_Add.this.startActivityForResult(intent,1);
			}
		});
		//数量 计算金额
		et_sl.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only quantity edits recompute the amount, so changing the unit price alone
				// leaves the amount stale. For example, quantity "3" and price "2.5" give "7.5",
				// while "2" and "3" give "6.0", because a Double is concatenated to a String.
				// Non-numeric input leaves the amount unchanged.
				if (s != null && !s.equals("")) {
					String a = et_sl.getText().toString();// 数量
					String b = et_dj.getText().toString();// 单价
					if (!a.equals("") && !b.equals("")) {
						try {
							Double sl = Double.valueOf(a);
							Double dj = Double.valueOf(b);
							Double sum = sl * dj;
							et_je.setText(sum + "");
						} catch (NumberFormatException e) {
							// 输入不是有效数字时不计算金额
						}

					}
				} else
					et_je.setText("0");// 数量中没有数据
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		//提交
		btn_submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getPageValue();
				// The name is checked before the quantity, so the user sees at most one prompt per
				// tap.
				if (SName.equals("")) {
					ToastUtil.show(WXFW_WanGong_detail_Add.this, "请选择维修材料");
				} else if(Qty.equals("")) {
					ToastUtil.show(WXFW_WanGong_detail_Add.this, "请填写数量");
				} else {
					// Blocks repeat taps while the request runs. runnable1 re-enables the button
					// whether the request succeeds or fails.
					btn_submit.setClickable(false);// 设置点击按钮不可用			
					progressDialog = ProgressDialog.show(WXFW_WanGong_detail_Add.this, "","正在处理，请稍后...", true);
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Set on the worker thread before posting. runnable1 later reads it to
							// build the success or failure toast.
							option="编辑";
							// 将要提交的参数转成JSONObject
							Map<Object, Object> map = new LinkedHashMap<Object, Object>();			
							// In add mode an empty ID is sent, even if an ID was passed in. Any
							// other mode value keeps the existing ID.
							if (addORedit != null && addORedit.equals("add")) {
								ID ="";//如果是添加，ID为空
								option="添加";
							}
							map.put("ID", ID);//本提交信息的唯一编号																				
							//以上部分为前一个界面完成传递
							map.put("FID", FID);							
							map.put("SName", SName);
							map.put("SID", SID);
							map.put("Sgg", Sgg);
							map.put("Sdw", Sdw);
							map.put("Sprice", Sprice);							
							map.put("Factory", Factory);							
							map.put("Qty", Qty);//数量
							
							final JSONObject jsonObject = new JSONObject(map);
							System.out.println("完成提交参数：" + jsonObject.toString());
							// 上传内容 提交服务器
							postData(url_submit, jsonObject);
							// The handler only reacts to "done1", and it reacts in the same way
							// for both submit and delete.
							Message msg = new Message();
							msg.obj = "done1";
							myHandler.sendMessage(msg);
						}
					}).start();				
				}
			}
		});
	}	

/**
 * Starts a delete for the current line. It runs the same confirm, progress and handler path as
 * submit, with option set to the delete label.
 */
private void del_act() {		
	iv_del.setClickable(false);// 设置点击按钮不可用	
	progressDialog = ProgressDialog.show(WXFW_WanGong_detail_Add.this, "","正在处理，请稍后...", true);
	new Thread(new Runnable() {
		@Override
		public void run() {
			option="删除";
			// The current form values are read here on the worker thread, then sent along with the
			// delete.
			getPageValue();			
			// 将要提交的参数转成JSONObject
			Map<Object, Object> map = new LinkedHashMap<Object, Object>();
			map.put("ID", ID);
			// The delete reuses the save URL. It differs from a save only in this fixed SName
			// value, which replaces the material name.
			map.put("SName", "itsoft-del");//封装的删除字段
			
			map.put("FID", FID);
			map.put("SID", SID);
			map.put("Sgg", Sgg);
			map.put("Sdw", Sdw);
			map.put("Sprice", Sprice);			
			map.put("Factory", Factory);	
			map.put("Qty", Qty);			
		
			final JSONObject jsonObject = new JSONObject(map);
			System.out.println("删除传递的参数：" + jsonObject);		 	 		 		
			postData(url_submit, jsonObject);				
			Message msg = new Message();
			msg.obj = "done1";
			myHandler.sendMessage(msg);
		}
	}).start();
	}
	// 取得页面的值
	private void getPageValue() {
		SName = et_name.getText().toString();
		Sgg = et_gg.getText().toString();
		Sdw = et_dw.getText().toString();
		Sprice = et_dj.getText().toString();
		Factory = et_cj.getText().toString();
		Qty = et_sl.getText().toString();
	}

	// 将JSON数据传至服务器
	public  static String postData(String posturl, JSONObject jsonObject) {
		String strResult = null;
		// Resetting msg first means a failed or non-200 request cannot leave an earlier "ok" in
		// place for runnable1 to report.
		msg = "";// 清除上一次请求的结果
		try {
			HttpParams parms = new BasicHttpParams();
			parms.setParameter("charset", "UTF-8");
			DefaultHttpClient httpclient = new DefaultHttpClient(parms);
			HttpPost httppost = new HttpPost(posturl);
			System.out.println(posturl);
			httppost.addHeader("Content-Type","application/json;charset=utf-8");
			Log.i("datapost", jsonObject.toString());
			StringEntity s = new StringEntity(jsonObject.toString(),"UTF-8");
			s.setContentType("application/json");
			httppost.setEntity(s); // 设置请求参数
			// 请求http post
			HttpResponse response = httpclient.execute(httppost);
			System.out.println(response.getStatusLine().getReasonPhrase());
			System.out.println(response.getStatusLine().getStatusCode());
			// 若状态码为200，判断请求和响应成功。
			if (response.getStatusLine().getStatusCode() == 200) {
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
	
	// 显示处理结果，并完成界面的反馈。
	Runnable runnable1 = new Runnable() {
		@Override
		public void run() {
			if (msg.equals("\"ok\"")) {	
					  progressDialog.dismiss();   //这个处理也需要进行dialog中止
	            	  Toast.makeText(getApplicationContext(), option+"成功",Toast.LENGTH_SHORT).show();		
	            	  finish();
			} else {
				 progressDialog.dismiss();   //这个处理也需要进行dialog中止
	            Toast.makeText(getApplicationContext(), option+"失败", Toast.LENGTH_SHORT).show();			
			}
			btn_submit.setClickable(true);
			iv_del.setClickable(true);
		}
	};
	//当前操作名称，用于提示
		private String option="";
		/**
		 * Created as a field while the activity is built on the main thread, so handleMessage and
		 * the posted runnable1 both run on the UI thread and may touch views.
		 */
		private Handler myHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.obj.equals("done1")) {
					myHandler.post(runnable1);
				}
			}

		};
		//用于辅料的选择
		@Override
		protected void onActivityResult(int requestCode, int resultCode,Intent data) {// 接收选择界面返回的辅料
			// Only result code 1 is handled, and that result must carry a WXFW_Stuff under "pro".
			// Backing out with any other code changes nothing. The quantity and amount fields are
			// not touched here.
			switch (resultCode) {
			case 1:
				WXFW_Stuff stuff = (WXFW_Stuff) data.getSerializableExtra("pro");
				et_name.setText(stuff.getSname());
				et_gg.setText(stuff.getSgg());
				et_dw.setText(stuff.getSdw());
				et_dj.setText(stuff.getSprice());
				et_cj.setText(stuff.getFactory());
				// Keeps the chosen item's ID for the next submit, replacing any SID that came from
				// the edit extras.
				SID = stuff.getSID(); // 辅料ID
				break;
			}
		}
}
