/*
 * Hosts the lost and found tabs as two fragments in one container. It switches between them by
 * showing one and hiding the other rather than replacing, so each tab keeps its state. Fragments
 * are created on first selection, tagged sw and zl, and looked up by tag in onCreate so a
 * recreated activity reuses them. Checking a radio button in onCreate drives onCheckedChanged,
 * which builds the first tab. The add button passes the current tab to the publish screen.
 */
package com.bravara.main.dating.swzl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.fragmenttabhost_njlg.R;

/**
 * 失物招领：报失（Fragment_ShiWu）和招领（Fragment_ZhaoLing）两个标签页。
 * swORzl 为 "zl" 时打开招领页，否则打开报失页；isMine 为 true 时只看自己发布的。
 */
public class YDHQ_SWZL extends FragmentActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private ImageView swzl_ibback, swzl_add;
	private RadioGroup swzl_tab_menu;
	private RadioButton swzl_rb_bs, swzl_rb_zl;
	private Fragment fragment_sw, fragment_zl;
	private boolean isMine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ydhq_main_dt_swzl);
		swzl_ibback = (ImageView) findViewById(R.id.swzl_ibback);
		swzl_add = (ImageView) findViewById(R.id.swzl_add);
		swzl_tab_menu = (RadioGroup) findViewById(R.id.swzl_tab_menu);
		swzl_rb_bs = (RadioButton) findViewById(R.id.swzl_rb_bs);
		swzl_rb_zl = (RadioButton) findViewById(R.id.swzl_rb_zl);
		// Read before any tab is built, because newTab copies it into each fragment's arguments.
		isMine = getIntent().getBooleanExtra("isMine", false);
		// 重建界面时沿用已有的标签页
		fragment_sw = getSupportFragmentManager().findFragmentByTag("sw");
		fragment_zl = getSupportFragmentManager().findFragmentByTag("zl");

		swzl_ibback.setOnClickListener(this);
		swzl_add.setOnClickListener(this);
		// The listener must be set before setChecked below, or the initial check would build no
		// tab.
		swzl_tab_menu.setOnCheckedChangeListener(this);
		// Any other or missing value opens the lost-report tab.
		if ("zl".equals(getIntent().getStringExtra("swORzl"))) {
			swzl_rb_zl.setChecked(true);
		} else {
			swzl_rb_bs.setChecked(true);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (checkedId == R.id.swzl_rb_zl) {
			// Built once; later switches reuse this instance and only toggle visibility.
			if (fragment_zl == null) {
				fragment_zl = newTab(new Fragment_ZhaoLing());
				ft.add(R.id.swzl_container, fragment_zl, "zl");
			}
			ft.show(fragment_zl);
			// The other tab may not exist yet, so it is hidden only if present.
			if (fragment_sw != null) {
				ft.hide(fragment_sw);
			}
		} else {
			if (fragment_sw == null) {
				fragment_sw = newTab(new Fragment_ShiWu());
				ft.add(R.id.swzl_container, fragment_sw, "sw");
			}
			ft.show(fragment_sw);
			if (fragment_zl != null) {
				ft.hide(fragment_zl);
			}
		}
		// Adds, shows and hides are applied together in one commit.
		ft.commit();
	}

	/** 每个标签页都要带 isMine 参数 */
	private Fragment newTab(Fragment fragment) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isMine", isMine);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.swzl_ibback:
			finish();
			break;
		case R.id.swzl_add:
			// 发布失物招领信息
			Intent intent = new Intent(this, WY_SWZL.class);
			intent.putExtra("swORzl", swzl_rb_zl.isChecked() ? "zl" : "sw");
			startActivity(intent);
			break;
		}
	}
}
