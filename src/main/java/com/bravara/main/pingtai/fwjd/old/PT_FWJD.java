/*
 * Menu screen whose rows each open another activity: tapping a LinearLayout starts the matching
 * list or ranking screen, and the back ImageView finishes this activity. onCreate inflates the
 * layout, then setupView looks up the views and addlistener attaches the click handlers, in that
 * order, because the handlers are set on fields that setupView fills.
 */
package com.bravara.main.pingtai.fwjd.old;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.main.pingtai.fwjd.fltj.PT_FWJD_Ranking_Type;
import com.bravara.main.pingtai.fwjd.fwsl.PT_FWJD_FWSL;

public class PT_FWJD extends Activity{
	private LinearLayout ll_fwjd_sl,ll_fwjd_dataQuery,
						ll_fwjd_accept,ll_fwjd_completed,
						ll_fwjd_dataStatistics,ll_fwjd_dataRanking,ll_fwjd_dataAnalysis;
	private ImageView iv_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requesting FEATURE_NO_TITLE has to happen before setContentView adds content, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_fwjd);
		
		// Must run before addlistener; otherwise the fields are still null when the listeners are
		// attached and setOnClickListener throws a NullPointerException.
		setupView();	//对控件初始化
		addlistener();	//对控件设置监听事件
		
	}
	private void setupView() {
		ll_fwjd_sl=(LinearLayout)findViewById(R.id.pingtai_fwjd_sl);
		ll_fwjd_dataQuery=(LinearLayout)findViewById(R.id.pingtai_fwjd_dataQuery);
		ll_fwjd_accept=(LinearLayout)findViewById(R.id.pingtai_fwjd_accept);
		ll_fwjd_completed=(LinearLayout)findViewById(R.id.pingtai_fwjd_completed);
		ll_fwjd_dataStatistics=(LinearLayout)findViewById(R.id.pingtai_fwjd_dataStatistics);
		ll_fwjd_dataRanking=(LinearLayout)findViewById(R.id.pingtai_fwjd_dataRanking);
		ll_fwjd_dataAnalysis=(LinearLayout)findViewById(R.id.pingtai_fwjd_dataAnalysis);
		iv_back=(ImageView)findViewById(R.id.pingtai_fwjd_back);
	}	
	
	
	/**
	 * Each listener builds an explicit Intent from this activity to one target class and starts it
	 * without extras, so this menu stays on the back stack and is shown again when the target
	 * finishes.
	 */
	private void addlistener() {
		iv_back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Closing this activity returns to whatever screen started it.
				finish();
			}
		});
		
		ll_fwjd_sl.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PT_FWJD.this,PT_FWJD_FWSL.class);
				startActivity(intent);
			}});
		
		ll_fwjd_dataQuery.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PT_FWJD.this,PT_FWJD_New.class);
				startActivity(intent);
			}});
		
		ll_fwjd_accept.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PT_FWJD.this,PT_FWJD_Hot.class);
				startActivity(intent);
			}});
		
		ll_fwjd_completed.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PT_FWJD.this,PT_FWJD_Click.class);
				startActivity(intent);
			}});
		
		ll_fwjd_dataStatistics.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PT_FWJD.this,PT_FWJD_Ranking_Reply.class);
				startActivity(intent);
			}});
		
		ll_fwjd_dataRanking.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PT_FWJD.this,PT_FWJD_Ranking_Type.class);
				startActivity(intent);
			}});
	}
	
}
