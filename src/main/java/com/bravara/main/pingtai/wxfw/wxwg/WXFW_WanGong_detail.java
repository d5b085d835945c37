package com.bravara.main.pingtai.wxfw.wxwg;

import android.app.Activity;
import android.os.Bundle;

import com.example.fragmenttabhost_njlg.R;

public class WXFW_WanGong_detail extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_wxfw_wangong_detail);
	}
}
