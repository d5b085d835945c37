/*
 * Menu screen whose back image closes it and whose three entries each open FLTJ_Common with a
 * different "flag" extra: "lb" for categories, "dw" for departments and "xm" for projects. Each
 * value selects the title, column label, JSON key and endpoint path that FLTJ_Common uses.
 */
package com.bravara.main.pingtai.fwjd.fltj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.fragmenttabhost_njlg.R;

public class PT_FWJD_FLTJ extends Activity {

	private LinearLayout ll_fwjd_fltjcompleted,ll_fwjd_fltjdataStatistics,ll_fwjd_fltjdataRanking;
	private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_fwjd_fltj);
		setupView();
		addlistener();
	}

	private void setupView() {
		ll_fwjd_fltjcompleted=(LinearLayout)findViewById(R.id.pingtai_fwjd_fltjcompleted);
		ll_fwjd_fltjdataStatistics=(LinearLayout)findViewById(R.id.pingtai_fwjd_fltjdataStatistics);
		ll_fwjd_fltjdataRanking=(LinearLayout)findViewById(R.id.pingtai_fwjd_fltjdataRanking);
		iv_back=(ImageView) findViewById(R.id.pingtai_fwjd_fltjback);
	}	

	private void addlistener() {
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				PT_FWJD_FLTJ.this.finish();
			}
		});		
        //完成量统计
		ll_fwjd_fltjcompleted.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			
				// The extra must be one of the three values FLTJ_Common.setupView checks; any
				// other value leaves that screen on the default lbtj path with an empty key.
				Intent intent=new Intent(PT_FWJD_FLTJ.this,FLTJ_Common.class);
				intent.putExtra("flag", "lb");
				startActivity(intent);
			}
		});	
		  //数据统计
		ll_fwjd_fltjdataStatistics.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(PT_FWJD_FLTJ.this,FLTJ_Common.class);
				// "dw" selects the department grouping and its dwtj endpoint.
				intent.putExtra("flag", "dw");
				startActivity(intent);
			}
		});	
		 //完成量排名
		ll_fwjd_fltjdataRanking.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(PT_FWJD_FLTJ.this,FLTJ_Common.class);
				// "xm" selects the project grouping and its xmtj endpoint.
				intent.putExtra("flag", "xm");
				startActivity(intent);
			}
		});	
	}
}
