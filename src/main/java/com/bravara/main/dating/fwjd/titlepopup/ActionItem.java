/*
 * One popup menu entry. The icon is resolved from its resource id once, at construction, through
 * the given context's resources.
 */
package com.bravara.main.dating.fwjd.titlepopup;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 弹出菜单的一项：文字和图标
 */
public class ActionItem {

	public CharSequence mTitle;
	public Drawable mDrawable;

	public ActionItem(Context context, String title, int drawableId) {
		mTitle = title;
		mDrawable = context.getResources().getDrawable(drawableId);
	}
}
