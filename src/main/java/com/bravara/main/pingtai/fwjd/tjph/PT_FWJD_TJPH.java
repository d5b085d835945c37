/*
 * Menu screen with a back arrow and two rows: the first row opens TJPH_DWHFXLPM and the second
 * opens TJPH_DWMYDPM. onCreate sets the layout, then setupView looks up the views, then
 * addlistener attaches the click handlers to them.
 */
package com.bravara.main.pingtai.fwjd.tjph;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.fragmenttabhost_njlg.R;

public class PT_FWJD_TJPH extends Activity {

	private LinearLayout ll_fwjd_tjphdataStatistics,ll_fwjd_tjphdataRanking;
	private ImageView iv_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_fwjd_tjph);
		
		setupView();
		
		addlistener();
		
	}

	private void setupView() {
		ll_fwjd_tjphdataStatistics=(LinearLayout) findViewById(R.id.pingtai_fwjd_tjphdataStatistics);
		ll_fwjd_tjphdataRanking=(LinearLayout) findViewById(R.id.pingtai_fwjd_tjphdataRanking);
		
		iv_back=(ImageView) findViewById(R.id.pingtai_fwjd_tjphback);
		
		
		
		
	}
	/**
	 * Has to run after setupView, because the listeners are set on the views that setupView looks
	 * up.
	 */
	private void addlistener() {
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes only this screen, which returns to the activity that started it.
				finish();
			}
		});
		
		ll_fwjd_tjphdataStatistics.setOnClickListener(new OnClickListener() {
				
			@Override
			public void onClick(View v) {
				Intent intent_dataStatistics=new Intent(PT_FWJD_TJPH.this,TJPH_DWHFXLPM.class);
				startActivity(intent_dataStatistics);
				
			}
		});
		ll_fwjd_tjphdataRanking.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent_dataRanking=new Intent(PT_FWJD_TJPH.this,TJPH_DWMYDPM.class);
				startActivity(intent_dataRanking);
				
			}
		});
	}

}
