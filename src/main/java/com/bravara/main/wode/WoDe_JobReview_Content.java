/*
 * Displays one work-review entry. The time, plan text and completion text come from the launching
 * Intent's extras "time", "jhstr" and "wcstr", while the name and grade fields get fixed text. The
 * back image closes the screen.
 */
package com.bravara.main.wode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;

public class WoDe_JobReview_Content extends Activity implements
        OnClickListener {
    private ImageView back;
    private TextView title;
    private EditText jobjh;
    private EditText jobwcqk;
    private TextView name;
    private TextView dj;
    private String time;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wode_jobreview_content);
        // The plan and completion fields are EditTexts, so the soft keyboard is kept hidden when
        // the screen opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Views must be looked up before the extras can be written into them.
        getViewById();
        intent = getIntent();
        time = intent.getStringExtra("time");
        title.setText(time);
        jobjh.setText(intent.getStringExtra("jhstr"));
        jobwcqk.setText(intent.getStringExtra("wcstr"));
        name.setText("刘亦菲");
        dj.setText("A");
    }

    private void getViewById() {
        back = (ImageView) findViewById(R.id.wode_jobreview_content_back);
        title = (TextView) findViewById(R.id.wode_jobreview_content_title);
        jobjh = (EditText) findViewById(R.id.wode_jobreview_content_jobjh);
        jobwcqk = (EditText) findViewById(R.id.wode_jobreview_content_jobwcqk);
        name = (TextView) findViewById(R.id.wode_jobreview_content_name);
        dj = (TextView) findViewById(R.id.wode_jobreview_content_dj);
        // Only the back image is registered, so it is the only id onClick acts on.
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.wode_jobreview_content_back:
            finish();
            break;
        default:
            break;
        }
    }
}
