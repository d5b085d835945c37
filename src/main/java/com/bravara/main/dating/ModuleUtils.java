/*
 * Routes a Module to its page by its mode string, filling the caller's intent and starting that
 * activity.
 */
package com.bravara.main.dating;

import android.content.Context;
import android.content.Intent;

import com.bravara.main.MyWebView2;
import com.bravara.main.dating.xwtz.YDHQ_Main_dt_xwtz;

public class ModuleUtils {
	
	/**
	 * With a null mode nothing starts. List and single modes pass TypeNo and TypeName to the list
	 * page, HTML mode passes url and TypeName to the web view, and any other value returns the
	 * intent as given.
	 */
	public static Intent JumpToCommonPage(Intent intent,Module module,Context context){
		String mode = module.getMode();
		if(mode != null){
			if(mode.equals("列表模式")||mode.equals("单一模式")){
				intent.putExtra("TypeNo", module.getTypeNo());
				intent.putExtra("TypeName", module.getTypeName());
				intent.setClass(context, YDHQ_Main_dt_xwtz.class);
				context.startActivity(intent);
			}
			
			if(mode.equals("APP模式")){
			}
			
			if(mode.equals("HTML模式")){
				intent.putExtra("url", module.getHtmlurl());
				intent.putExtra("TypeName", module.getTypeName());
				intent.setClass(context, MyWebView2.class);
				context.startActivity(intent);
			}
		}
		return intent;
	}
	
}
