package com.bravara.main.dating.swzl;

import android.app.Activity;
import android.os.Bundle;

import com.example.fragmenttabhost_njlg.R;

public class YDHQ_SWZL extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ydhq_main_dt_swzl);
	}
}
