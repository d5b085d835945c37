/*
 * Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5, which is 5.
 */
package com.bravara.main.dating.fwjd.titlepopup;

import android.content.Context;

public class Util {

	/** dp 转像素 */
	public static int dip2px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
