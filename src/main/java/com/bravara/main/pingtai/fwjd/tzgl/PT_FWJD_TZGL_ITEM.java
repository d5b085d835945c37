/*
 * An Android screen that shows a post's title, labelled as a main post or a reply, and on tapping
 * the submit view asks the server to lift the block on that item. onCreate reads InfoID, Baddress
 * and Title from the launching intent and wires both views to onClick, which either closes the
 * screen or calls submit. submit posts a JSON body built from InfoID and Baddress, and the async
 * response callbacks report the outcome with a toast.
 */
package com.bravara.main.pingtai.fwjd.tzgl;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 取消屏蔽
 */
public class PT_FWJD_TZGL_ITEM extends Activity implements View.OnClickListener {
	private ImageButton ibBack;
	private TextView tvSubmit;
	private EditText etContent;

	private String InfoID;
	private String Baddress;
	private String content;
	private String url;
	private String cid;
	private TextView fwjd_tzgl_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.fwjd_tzgl_info);

		ibBack = (ImageButton) this.findViewById(R.id.fwjd_edit_ibback);
		tvSubmit = (TextView) this.findViewById(R.id.tv_fwjd_edit_qxpb);
		fwjd_tzgl_content = (TextView) this
				.findViewById(R.id.fwjd_tzgl_content);
		InfoID = this.getIntent().getStringExtra("InfoID");
		Baddress = this.getIntent().getStringExtra("Baddress");
		// Only the codes "lz" and "hf" set a label, so any other value leaves the layout's own
		// text in place.
		if (Baddress.equals("lz")) {
			fwjd_tzgl_content.setText("【主贴】 "
					+ this.getIntent().getStringExtra("Title"));
		}
		if (Baddress.equals("hf")) {
			fwjd_tzgl_content.setText("【跟贴】 "
					+ this.getIntent().getStringExtra("Title"));
		}
		ibBack.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fwjd_edit_ibback:// 返回
			finish();
			break;

		case R.id.tv_fwjd_edit_qxpb:// 解除屏蔽
			submit();
			break;
		}
	}

	private void submit() {
		try {
			AsyncHttpClient asy = new AsyncHttpClient();

			asy.addHeader("Accept", "application/json");
			asy.addHeader("Content-type", "application/json");
			HashMap<String, String> signMap = new HashMap<String, String>();
			signMap.put("id", InfoID);
			signMap.put("typetitle", "取消屏蔽");
			// Baddress is forwarded unchanged as sltype, so the server gets the same code that
			// chose the label.
			signMap.put("sltype", Baddress);

			// The map becomes a flat object with three string keys, for example
			// {"id":"12","typetitle":"取消屏蔽","sltype":"lz"}.
			JSONObject jsonObject = new JSONObject(signMap);
			System.out.println("取消屏蔽传递参数为：" + signMap);
			url = "http://service.example/sspwcf/SspService/sl";
			// The UTF-8 entity keeps the Chinese typetitle intact, and the handler runs later,
			// after submit has returned.
			asy.post(this, url, new StringEntity(jsonObject.toString(),
					"UTF-8"), "application/json;charset=utf-8",
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							System.out.println("arg0=" + arg0);
							if (arg0 == 200) {
								String rec = new String(arg2);
								System.out.println("取消屏蔽结果为：" + rec);
								// A 200 reply with an empty body shows no toast at all.
								if (rec != null && !rec.equals("")) {
									// Stripping every double quote lets a JSON string literal "ok"
									// count as success.
									if (rec.replace("\"", "").equals("ok")) {
										ToastUtil.show(
												PT_FWJD_TZGL_ITEM.this,
												"取消屏蔽成功");
									} else {
										ToastUtil.show(
												PT_FWJD_TZGL_ITEM.this,
												"取消屏蔽失败！");
									}
								}
							} else {
								ToastUtil.show(PT_FWJD_TZGL_ITEM.this,
										"取消屏蔽失败！");
							}

						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							System.out.println("取消屏蔽失败！");
							ToastUtil.show(PT_FWJD_TZGL_ITEM.this, "取消屏蔽失败！");
						}
					});

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}
}
