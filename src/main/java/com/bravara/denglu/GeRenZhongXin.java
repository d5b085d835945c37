package com.bravara.denglu;

import android.app.Activity;
import android.os.Bundle;

import com.example.fragmenttabhost_njlg.R;

public class GeRenZhongXin extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gerenzhongxin);
	}
}
