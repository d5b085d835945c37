/*
 * Menu screen for repair-service rankings and statistics: a back button plus eight tappable
 * panels. Each panel starts its own screen through an explicit Intent that carries no extras, and
 * back simply finishes this activity.
 */
package com.bravara.main.pingtai.wxfw.wxtj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.fragmenttabhost_njlg.R;

/**
 * 平台-维修服务-统计排名界面
 */

public class PT_WXFW_Ranking extends Activity {

	private ImageView iv_back;
	/**
	 * Four ranking panels and four statistics panels are bound in setupView, and each one gets a
	 * click handler in addlistener, so a layout missing any of these ids fails with a
	 * NullPointerException at setOnClickListener.
	 */
	private LinearLayout ll_ranking_work, ll_ranking_personal, ll_ranking_area,
			ll_ranking_project, ll_statistics_work, ll_statistics_personal,
			ll_statistics_area, ll_statistics_project;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The title bar is removed before super.onCreate and setContentView, because a feature
		// must be requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pingtai_wxfw_ranking);
		// setupView must run first, because addlistener sets handlers on the views it finds.
		setupView();
		addlistener();

	}

	private void setupView() {

		ll_ranking_work = (LinearLayout) findViewById(R.id.pingtai_wxfw_ranking_work);
		ll_ranking_personal = (LinearLayout) findViewById(R.id.pingtai_wxfw_ranking_personal);
		ll_ranking_area = (LinearLayout) findViewById(R.id.pingtai_wxfw_ranking_area);
		ll_ranking_project = (LinearLayout) findViewById(R.id.pingtai_wxfw_ranking_project);
		iv_back = (ImageView) findViewById(R.id.pingtai_wxfw_ranking_back);

		ll_statistics_work = (LinearLayout) findViewById(R.id.pingtai_wxfw_statistics_work);
		ll_statistics_personal = (LinearLayout) findViewById(R.id.pingtai_wxfw_statistics_personal);
		ll_statistics_area = (LinearLayout) findViewById(R.id.pingtai_wxfw_statistics_area);
		ll_statistics_project = (LinearLayout) findViewById(R.id.pingtai_wxfw_statistics_project);

	}

	private void addlistener() {

		// Finishing returns to whichever screen opened this menu.
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The target starts on top of this activity, which stays on the back stack, so pressing
		// back there returns to this menu.
		ll_ranking_work.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PT_WXFW_Ranking.this,
						WXFW_Ranking_Dept.class);
				startActivity(intent);
			}
		});

		ll_ranking_personal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PT_WXFW_Ranking.this,
						WXFW_Ranking_Personal.class);
				startActivity(intent);
			}
		});

		// The area panel opens WXFW_Ranking_DeptMYD and, below, the project panel opens
		// WXFW_Ranking_PersonalMYD; the target is set by these classes, not by the panel names.
		ll_ranking_area.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PT_WXFW_Ranking.this,
						WXFW_Ranking_DeptMYD.class);
				startActivity(intent);
			}
		});

		ll_ranking_project.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PT_WXFW_Ranking.this,
						WXFW_Ranking_PersonalMYD.class);
				startActivity(intent);
			}
		});

		// The statistics panels open WXFW_Statistics_Dept, _Personal, _Area and _Project in that
		// order.
		ll_statistics_work.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PT_WXFW_Ranking.this,
						WXFW_Statistics_Dept.class);
				startActivity(intent);
			}
		});

		ll_statistics_personal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PT_WXFW_Ranking.this,
						WXFW_Statistics_Personal.class);
				startActivity(intent);
			}
		});

		ll_statistics_area.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(PT_WXFW_Ranking.this,
						WXFW_Statistics_Area.class);
				startActivity(intent);
			}
		});

		ll_statistics_project.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(PT_WXFW_Ranking.this,
						WXFW_Statistics_Project.class);
				startActivity(intent);
			}
		});

	}

}
