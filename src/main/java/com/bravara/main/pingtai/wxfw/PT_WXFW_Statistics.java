/*
 * Shows a menu of four statistics entries and a back button, each opening its own statistics
 * screen. The views are found once in setupView and wired in addlistener. The work entry opens the
 * department screen, and the personal, area and project entries open their matching screens. Each
 * tap starts a new activity on top of this one.
 */
package com.bravara.main.pingtai.wxfw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.main.pingtai.wxfw.wxtj.WXFW_Statistics_Area;
import com.bravara.main.pingtai.wxfw.wxtj.WXFW_Statistics_Dept;
import com.bravara.main.pingtai.wxfw.wxtj.WXFW_Statistics_Personal;
import com.bravara.main.pingtai.wxfw.wxtj.WXFW_Statistics_Project;

public class PT_WXFW_Statistics extends Activity {

    private ImageView iv_back;
    private LinearLayout ll_statistics_work;
    private LinearLayout ll_statistics_personal;
    private LinearLayout ll_statistics_area;
    private LinearLayout ll_statistics_project;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is added, so this call comes
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pingtai_wxfw_statistics);
        // setupView has to run first, because addlistener attaches its listeners to the fields
        // filled here.
        setupView();
        addlistener();
    }

    private void setupView() {
        // Each findViewById result is cast, so each id has to name a LinearLayout (or an ImageView
        // for the back button) in the inflated layout.
        ll_statistics_work = (LinearLayout) findViewById(R.id.pingtai_wxfw_statistics_work);
        ll_statistics_personal = (LinearLayout) findViewById(R.id.pingtai_wxfw_statistics_personal);
        ll_statistics_area = (LinearLayout) findViewById(R.id.pingtai_wxfw_statistics_area);
        ll_statistics_project = (LinearLayout) findViewById(R.id.pingtai_wxfw_statistics_project);
        iv_back = (ImageView) findViewById(R.id.pingtai_wxfw_statistics_back);
    }

    private void addlistener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closing this activity returns to whichever screen started it, because the back
                // stack holds nothing else for this class.
                PT_WXFW_Statistics.this.finish();
            }
        });

        ll_statistics_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row field named for work opens the department statistics screen, not a class
                // named after work.
                Intent intent = new Intent(PT_WXFW_Statistics.this, WXFW_Statistics_Dept.class);
                startActivity(intent);
            }
        });
        ll_statistics_personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PT_WXFW_Statistics.this, WXFW_Statistics_Personal.class);
                startActivity(intent);
            }
        });
        ll_statistics_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PT_WXFW_Statistics.this, WXFW_Statistics_Area.class);
                startActivity(intent);
            }
        });
        ll_statistics_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PT_WXFW_Statistics.this, WXFW_Statistics_Project.class);
                startActivity(intent);
            }
        });
    }

}
