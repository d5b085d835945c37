/*
 * Shows the repair-service menu screen and turns each tapped panel into the launch of a separate
 * activity. onCreate inflates the layout, setupView looks up the panels and the back arrow into
 * fields, and addlistener then attaches one click listener per control. The back arrow closes the
 * screen, and each other listener starts its target activity with a plain explicit Intent that
 * carries no extras.
 */
package com.bravara.main.pingtai.wxfw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.main.pingtai.wxfw.wxsl.PT_WXFW_WXSL;
import com.bravara.main.pingtai.wxfw.wxtj.PT_WXFW_Ranking;
import com.bravara.main.pingtai.wxfw.wxwc.PT_WXFW_WanCheng;

public class PT_WXFW extends Activity {
	
	private LinearLayout ll_wxfw_dataQuery;		//数据查询
	private LinearLayout ll_wxfw_accept;		//报修受理
	private LinearLayout ll_wxfw_completed;		//维修完成
	private LinearLayout ll_wxfw_dataStatistics;//数据统计
	private LinearLayout ll_wxfw_dataAnalysis;	//数据分析
	private LinearLayout ll_wxfw_dataRanking;	//数据排名
	private ImageView iv_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before setContentView, because Android refuses feature
		// requests once content has been added to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_wxfw);
		
		// setupView must run before addlistener, because the listeners are attached to the fields
		// it fills; in the reverse order those fields would still be null and the first
		// setOnClickListener call would throw.
		setupView();
		addlistener();
	}
	
	/**
	 * Binds each field to its view in the pingtai_wxfw layout; the casts assume those ids are
	 * LinearLayouts and an ImageView there, or a ClassCastException is raised.
	 */
	private void setupView(){
		ll_wxfw_dataQuery = (LinearLayout) findViewById(R.id.pingtai_wxfw_dataQuery);
		ll_wxfw_accept = (LinearLayout) findViewById(R.id.pingtai_wxfw_accept);
		ll_wxfw_completed = (LinearLayout) findViewById(R.id.pingtai_wxfw_completed);
		ll_wxfw_dataStatistics = (LinearLayout) findViewById(R.id.pingtai_wxfw_dataStatistics);
		ll_wxfw_dataAnalysis = (LinearLayout) findViewById(R.id.pingtai_wxfw_dataAnalysis);
		ll_wxfw_dataRanking = (LinearLayout) findViewById(R.id.pingtai_wxfw_dataRanking);
		iv_back = (ImageView) findViewById(R.id.pingtai_wxfw_back);
	}
	
	private void addlistener(){
		//返回键
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing else is started here, so finishing returns to the previous activity on
				// the back stack.
				finish();
			}
		});
		//数据查询
		ll_wxfw_dataQuery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PT_WXFW.this, PT_WXFW_DataQuery.class);
				startActivity(intent);
			}
		});
		//报修受理
		ll_wxfw_accept.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PT_WXFW.this, PT_WXFW_WXSL.class);
				startActivity(intent);
			}
		});
		//维修完成
		ll_wxfw_completed.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PT_WXFW.this, PT_WXFW_WanCheng.class);
				startActivity(intent);
			}
		});
		//数据统计
		ll_wxfw_dataStatistics.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PT_WXFW.this, PT_WXFW_Statistics.class);
				startActivity(intent);
			}
		});
		//数据排名
		ll_wxfw_dataRanking.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PT_WXFW.this, PT_WXFW_Ranking.class);
				startActivity(intent);
			}
		});
	}
}
