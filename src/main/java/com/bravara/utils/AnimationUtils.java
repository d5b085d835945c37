/*
 * Gives an ImageView a pressed look by darkening it with a gray multiply filter while a finger is
 * down.
 */
package com.bravara.utils;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 控件的触摸效果
 */
public class AnimationUtils {

	/**
	 * 按下时图片变暗，松开恢复
	 * @param clickable 是否同时设为可点击
	 */
	public static void addTouchDrak(final ImageView view, boolean clickable) {
		view.setClickable(clickable);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					view.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					view.clearColorFilter();
				}
				// Returning false leaves the touch unconsumed, so the view's own click handling
				// still receives it.
				return false;
			}
		});
	}
}
