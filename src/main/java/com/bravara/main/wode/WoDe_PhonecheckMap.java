/*
 * Opens the attendance-location screen from locationsource_activity and wires its back icon to
 * close it. Nothing else is loaded or drawn.
 */
package com.bravara.main.wode;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.example.fragmenttabhost_njlg.R;

/**
 * 考勤地点：应用里没有地图服务，地图区域（phonecheckMap_map）只是一块空白视图
 */
public class WoDe_PhonecheckMap extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Placed before setContentView, which the title-bar request requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.locationsource_activity);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
