/*
 * Sends a password change request as a JSON POST on a background thread and reports the outcome
 * with a toast. The constructor captures the user id and both passwords; doInBackground passes
 * them to sendPost, which maps the server's reply to 1 for success and 0 otherwise, and
 * onPostExecute shows a success or failure message.
 */
package com.bravara.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.bravara.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class ResetPasswordAsyncTask extends AsyncTask<String, String, Integer> {

    private Context context;
    private ProgressDialog dialog = null;
    private String result;

    /**
     * Starts at 3 so that, if sendPost throws, doInBackground still returns a code other than 1
     * and the failure toast appears.
     */
    int resultcode = 3;
    private String userid;
    private String oldpsw;
    private String newpsw;

    public ResetPasswordAsyncTask(Context context, String userid2, String oldpassword, String newpsw) {
        this.context = context;
        this.userid=userid2;
        this.oldpsw=oldpassword;
        this.newpsw=newpsw;
    }

    protected void onPreExecute(Integer result) {
        dialog = ProgressDialog.show(context, "", "正在提交中. 请等待...", true);
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... Url) {
        try {
            resultcode = sendPost(Url[0], userid, oldpsw, newpsw);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultcode;

    }

    @Override
    protected void onPostExecute(Integer resultcode) {
        if (resultcode == 1) {
            Toast.makeText(context, "提交成功", 1).show();
        } else {
            Toast.makeText(context, "提交失败", 1).show();
        }
    }

    private int sendPost(String url,String userid,String oldpsw,String newpsw) throws Exception {
        Map<String, Object> map = new HashMap<String, Object>();
        // userid must parse as an integer; otherwise parseInt throws NumberFormatException, which
        // doInBackground catches.
        map.put("UserId",Integer.parseInt(userid));
        map.put("oldpsw", oldpsw);
        map.put("newpsw", newpsw);
        Log.i("mapent", "UserId=" + userid);
        JSONObject parameter = new JSONObject(map);
        // 执行Post操作
        StringEntity entity = new StringEntity(parameter.toString());
        String result = HttpUtil.sendPost(url, entity);
        // Only a body that is exactly "true" counts as success; a null or any other body gives 0.
        if (result != null && result.equals("true")) {
            return 1;
        } else {
            return 0;
        }
    }
}
