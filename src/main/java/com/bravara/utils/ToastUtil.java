/*
 * Shows a short toast and skips it silently when the context is null.
 */
package com.bravara.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	/** 显示短提示；界面已关闭（context 为 null）时不显示 */
	public static void show(Context context, String text) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
