package com.bravara.main.dating.fwjd;

import android.app.Activity;
import android.os.Bundle;

import com.example.fragmenttabhost_njlg.R;

public class FWJD_Add extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.woyao_fwjd);
	}
}
