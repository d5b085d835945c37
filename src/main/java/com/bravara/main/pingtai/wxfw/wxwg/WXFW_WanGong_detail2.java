/*
 * Shows the completion record of one repair job, lets the user edit four fee fields and pick a
 * charge type, and posts the result back to the service. onCreate binds views, reads the user name
 * and job id, fetches the stored fees with an async GET that fills the fields, and attaches the
 * listeners. On submit, a worker thread sends a JSON body with a blocking POST and stores the
 * reply in the static msg. The thread then messages myHandler, which runs runnable1 on the main
 * thread to close the dialog, report the outcome and, on success, end the activity with result
 * code 10.
 */
package com.bravara.main.pingtai.wxfw.wxwg;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.utils.StringUtils;
import com.bravara.utils.ToastUtil;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.Header;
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
 * 维修完工信息补录
 */
public class WXFW_WanGong_detail2 extends Activity {

    private TextView
            tv_wc,  // 无偿
            tv_yc,  // 有偿
            tv_jz  // 记账
            ;

    private ImageView iv_back; // 返回

    private Button btn_submit; // 提交

    private TextView tv_title; // 标题

    /**
     * Editable fee fields, filled by getNetData from the server and read back into the matching
     * strings by getPageValue just before a submit.
     */
    private EditText
            et_gsf, et_glf, et_clf, et_wxf
            ;

    private static final int SSPTYPE_DIALOG = 1;
    /**
     * Private preferences store the user name is read from; the submit body sends it as BuserName.
     */
    private SharedPreferences sp;

    /**
     * These strings are written on the main thread and then read by the submit worker thread, so
     * getPageValue must run before that thread starts.
     */
    private String
            sflx, //收费类型
            url_wginfo, // 完工信息地址
            url_submit, // 提交地址
    // 全局参数
    InfoID, UserName // 用户名
            , Gsf
            , Glf // 管理费
            , Clf // 材料费
            , wxf
            ;

    /**
     * Created when a submit starts and dismissed in runnable1, so runnable1 relies on it being
     * non-null, which holds because only the submit path posts the message that schedules it.
     */
    private ProgressDialog progressDialog = null;
    // handler
    private static String msg = "";

    /**
     * Async GET whose callbacks arrive after onCreate returns, so the fee fields stay empty until
     * the reply comes and may be edited by the user before then.
     */
    private void getNetData() {
        AsyncHttpClient client = new AsyncHttpClient();
        System.out.println("维修完工信息地址：" + url_wginfo);
        client.get(url_wginfo, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                // The response bytes are decoded with the platform default charset.
                String result = new String(arg2);
                System.out.println("维修完工信息：" + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    // Each of the four keys is looked up through the StringUtils helper instead of
                    // obj.getString directly, so each field takes whatever that helper returns for
                    // its key.
                    et_gsf.setText(StringUtils.avoidJsonNotContainArg(obj, "Gsf"));
                    et_glf.setText(StringUtils.avoidJsonNotContainArg(obj, "Glf"));
                    et_clf.setText(StringUtils.avoidJsonNotContainArg(obj, "Clf"));
                    et_wxf.setText(StringUtils.avoidJsonNotContainArg(obj, "wxf"));
                } catch (JSONException e) {

                    // A body that is not a JSON object leaves the fields as they were, and no
                    // message is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // Any non-2xx status or network error ends here, leaving the fields empty but
                // still editable.
                ToastUtil.show(WXFW_WanGong_detail2.this, "获取完工信息失败，请检查网络");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pingtai_wxfw_wangong_detail2);
        // The views must be bound first because the GET callback writes into the EditTexts.
        setupView();
        // Must run before getNetData, which builds nothing itself and uses url_wginfo from here.
        initArgs();
        getNetData();
        addlistener();
    }

    private void initArgs() {
        sp = getSharedPreferences("passwordFile",
                Activity.MODE_PRIVATE);
        UserName = sp.getString("UserName", "");

        Intent intent = getIntent();
        InfoID = intent.getStringExtra("InfoID");


        // The job id is appended as a path segment, e.g. InfoID 123 gives .../getwgxx/123; if the
        // extra is missing the string ends in null.
        url_wginfo = "http://hqfw.example/rspwcf/RspService/getwgxx/" + InfoID;

        url_submit = "http://hqfw.example/rspwcf/RspService/wgwc";

        // Sets the same type the 无偿 tab shows as selected, so a submit without touching the tabs
        // sends 无偿.
        sflx = "无偿"; // 默认收费类型

    }

    private void setupView() {
        iv_back = (ImageView) findViewById(R.id.pingtai_wxfw_wangong_detail2_back);
        btn_submit = (Button) findViewById(R.id.pingtai_wxfw_wangong_detail2_submit);
        tv_title = (TextView) findViewById(R.id.pingtai_wxfw_wangong_detail2_title);
        tv_wc = (TextView) findViewById(R.id.pingtai_wxfw_wangong_detail2_wc);
        tv_yc = (TextView) findViewById(R.id.pingtai_wxfw_wangong_detail2_yc);
        tv_jz = (TextView) findViewById(R.id.pingtai_wxfw_wangong_detail2_jz);

        et_gsf = (EditText) findViewById(R.id.pingtai_wxfw_wangong_detail2_gsf);
        et_clf = (EditText) findViewById(R.id.pingtai_wxfw_wangong_detail2_clf);
        et_glf = (EditText) findViewById(R.id.pingtai_wxfw_wangong_detail2_glf);
        et_wxf = (EditText) findViewById(R.id.pingtai_wxfw_wangong_detail2_wxf);
    }

    private void addlistener() {
        // 返回按钮
        iv_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 按钮——无偿
        tv_wc.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tab handler sets sflx and restyles all three tabs, giving the pressed one
                // the filled drawable and white text and the other two the outline drawable and
                // blue text.
                sflx = "无偿";
                tv_wc.setBackgroundResource(R.drawable.shape_bg_shaixuan_left1);
                tv_wc.setTextColor(Color.WHITE);
                tv_yc.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
                tv_yc.setTextColor(getResources().getColor(R.color.bg_blue));
                tv_jz.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
                tv_jz.setTextColor(getResources().getColor(R.color.bg_blue));
            }
        });

        // 按钮——有偿
        tv_yc.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sflx = "有偿";
                tv_wc.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
                tv_wc.setTextColor(getResources().getColor(R.color.bg_blue));
                tv_yc.setBackgroundResource(R.drawable.shape_bg_shaixuan_center1);
                tv_yc.setTextColor(Color.WHITE);
                tv_jz.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
                tv_jz.setTextColor(getResources().getColor(R.color.bg_blue));
            }
        });

        // 按钮——记账
        tv_jz.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sflx = "记账";
                tv_wc.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
                tv_wc.setTextColor(getResources().getColor(R.color.bg_blue));
                tv_yc.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
                tv_yc.setTextColor(getResources().getColor(R.color.bg_blue));
                tv_jz.setBackgroundResource(R.drawable.shape_bg_shaixuan_right1);
                tv_jz.setTextColor(Color.WHITE);
            }
        });

        // 按钮— submit 提交
        btn_submit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getPageValue(); // 把关键参数取到全局
                if (sflx == null || sflx.equals("")) {
                    ToastUtil.show(WXFW_WanGong_detail2.this, "请选择收费类型");
                } else {
                    // Disabled so a second tap cannot start a parallel POST; runnable1 re-enables
                    // it on success or failure.
                    btn_submit.setClickable(false);
                    progressDialog = ProgressDialog.show(WXFW_WanGong_detail2.this, "", "正在处理，请稍后...", true);
                    // The POST runs on a separate thread because DefaultHttpClient.execute blocks.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {

                            // A LinkedHashMap keeps the keys in insertion order, so the JSON body
                            // lists them as written; gsbl and clbl always go out as empty strings.
                            Map<Object, Object> map = new LinkedHashMap<Object, Object>();
                            map.put("InfoID", InfoID);
                            map.put("Gsf", Gsf);
                            map.put("Clf", Clf);
                            map.put("gsbl", "");
                            map.put("clbl", "");
                            map.put("Glf", Glf);
                            map.put("SfType", sflx);
                            map.put("BuserName", UserName);

                            JSONObject jsonObject = new JSONObject(map);
                            System.out.println("完工提交参数：" + jsonObject.toString());
                            // 清除上一次提交的结果
                            WXFW_WanGong_detail2.msg = "";
                            postData(url_submit, jsonObject);
                            // The message is sent only after postData returns, so by the time
                            // runnable1 reads msg the POST has finished either way.
                            Message msg = new Message();
                            msg.obj = "done1";
                            myHandler.sendMessage(msg);
                        }
                    }).start();
                }
            }
        });
    }

    private void getPageValue() {


        // All four values are plain text copies of the fields, with no numeric check.
        Gsf = et_gsf.getText().toString();

        Clf = et_clf.getText().toString();

        Glf = et_glf.getText().toString();

        wxf = et_wxf.getText().toString();
    }

    /**
     * 向指定 URL 发送POST方法的请求
     *
     * @param posturl 发送请求的 URL
     * @return 所代表远程资源的响应结果
     */
    public static String postData(String posturl, JSONObject jsonObject) {
        // Stays null unless the status is 200, so callers get null for any other status or an I/O
        // error.
        String strResult = null;

        try {
            // 创建HttpParams以用来设置HTTP参数
            HttpParams parms = new BasicHttpParams();
            parms.setParameter("charset", "UTF-8");

            // 创建一个HTTP客户端,用来发送或接受消息
            DefaultHttpClient httpclient = new DefaultHttpClient(parms);

            // 用来连接服务器端代码
            HttpPost httppost = new HttpPost(posturl);

            System.out.println(posturl);

            // The Content-Type header and the entity type both declare JSON, and the body is
            // encoded as UTF-8 so the Chinese charge type survives.
            httppost.addHeader("Content-Type", "application/json;charset=utf-8");
            Log.i("lifeweeker", jsonObject.toString());
            StringEntity s = new StringEntity(jsonObject.toString(), "UTF-8");
            s.setContentType("application/json");
            httppost.setEntity(s);

            // 执行POST方法
            HttpResponse response = httpclient.execute(httppost);
            // 测试服务器端返回的statusLine，Entity信息

            System.out.println(response.getStatusLine().getReasonPhrase());// 得到返回信息的原因：是成功还是失败了
            System.out.println(response.getStatusLine().getStatusCode());
            int resCode = response.getStatusLine().getStatusCode();
            // 200
            if (resCode == 200) {
                strResult = EntityUtils.toString(response.getEntity());
                System.out.println(strResult);
                // The static msg is the channel to runnable1; a non-200 reply leaves it at the
                // empty string set before the call.
                msg = strResult;
                System.out.println(msg);  // 返回结果为  "ok"
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * Created during activity construction, so it is bound to the main looper and its callbacks
     * may touch views; the msg parameter here shadows the static field.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.obj.equals("done1")) {
                // Posting the runnable instead of calling it directly just adds one more trip
                // through the main queue.
                myHandler.post(runnable1);
            }
        }
    };

    Runnable runnable1 = new Runnable() {

        @Override
        public void run() {
            // The reply must be exactly the four characters "ok" with JSON quotes; a bare ok, an
            // empty msg from a failed POST, or any other text falls into the failure branch.
            if (msg.equals("\"ok\"")) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
                // Result code 10 tells the calling activity that the completion record was saved.
                setResult(10);
                finish();
            } else {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
            }
            btn_submit.setClickable(true);
        }
    };
}
