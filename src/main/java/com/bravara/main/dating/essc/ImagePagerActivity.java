package com.bravara.main.dating.essc;

import android.app.Activity;
import android.os.Bundle;

import com.example.fragmenttabhost_njlg.R;

public class ImagePagerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
	}
}
