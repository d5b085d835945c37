/*
 * A ViewPager that keeps the whole gesture for itself once touched and reports a tap separately
 * from a swipe. In both cases it still hands the event to ViewPager, so paging and the tap
 * callback can happen in the same gesture.
 */
package com.bravara.main.dating;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 嵌在列表或 ScrollView 里的轮播图：自己处理左右滑动，轻点时回调 onSingleTouch
 */
public class ChildViewPager extends ViewPager {

	/** 移动超过这个距离（像素）就不算轻点 */
	private static final float TOUCH_SLOP = 10;

	private OnSingleTouchListener onSingleTouchListener;
	private float downX;
	private float downY;

	public ChildViewPager(Context context) {
		super(context);
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			// Stops the enclosing list or scroll view from intercepting the rest of this gesture,
			// so horizontal swipes stay with the pager.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
			// Both axes must move less than 10 px. For example, 4 px right and 12 px down is not a
			// tap.
			if (Math.abs(event.getX() - downX) < TOUCH_SLOP && Math.abs(event.getY() - downY) < TOUCH_SLOP
					&& onSingleTouchListener != null) {
				onSingleTouchListener.onSingleTouch();
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	public interface OnSingleTouchListener {
		public void onSingleTouch();
	}
}
