/*
 * Shows one image file from external storage full screen and closes when the image is tapped.
 */
package com.bravara.utils;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.example.fragmenttabhost_njlg.R;

/**
 * 查看下载到SD卡 /ydhq/bxxq/ 下的图片（extra "imagename" 为文件名），点击图片返回
 */
public class ImageActivty extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Placed before setContentView, which the title-bar request requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.img_preview);
		ImageView iv = (ImageView) findViewById(R.id.img_preview_iv);
		String imagename = getIntent().getStringExtra("imagename");
		// decodeFile gives null for a missing or undecodable file, which leaves the ImageView
		// empty instead of failing.
		iv.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
				+ "/ydhq/bxxq/" + imagename));
		iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
