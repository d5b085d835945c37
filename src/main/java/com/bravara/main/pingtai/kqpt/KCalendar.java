package com.bravara.main.pingtai.kqpt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class KCalendar extends LinearLayout {

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getCalendarYear() {
		return 0;
	}

	public int getCalendarMonth() {
		return 0;
	}

	public void showCalendar(int year, int month) {
	}

	public void setCalendarDayBgColor(String date, int drawableId) {
	}

	public void removeAllBgColor() {
	}

	public void lastMonth() {
	}

	public void nextMonth() {
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
	}

	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}
}
