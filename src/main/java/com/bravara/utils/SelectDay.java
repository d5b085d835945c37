package com.bravara.utils;

import android.app.Activity;
import android.os.Handler;
import android.widget.PopupWindow;

public class SelectDay extends PopupWindow {

	public Handler myHandler;

	public SelectDay(Activity context) {
		super(context);
	}
}
