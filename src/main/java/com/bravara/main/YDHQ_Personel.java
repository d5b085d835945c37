package com.bravara.main;

import android.app.Activity;
import android.os.Bundle;

import com.example.fragmenttabhost_njlg.R;

public class YDHQ_Personel extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_info_main);
	}
}
