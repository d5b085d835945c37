/*
 * A View subclass whose only member is the constructor that XML layout inflation calls.
 */
package com.example.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮选择控件；滚轮监听接口里的参数类型
 */
public class WheelView extends View {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
