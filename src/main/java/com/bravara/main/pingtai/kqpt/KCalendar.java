/*
 * Builds a month grid from plain TextViews in code: a header row and 42 day cells whose click
 * listeners capture their row and column. showCalendar fills the parallel dates array with each
 * cell's date and sets text and colour. It then lets showBgColors apply backgrounds from
 * dayBgColors, whose keys are normalized to match the dates entries. Both background changes and
 * month changes repaint through showBgColors, so backgrounds follow dates rather than cells.
 */
package com.bravara.main.pingtai.kqpt;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 月历：一行星期名，下面 6 行 × 7 列的日期（含上月末和下月初的几天，灰色显示）。
 * 月份从 1 开始；日期字符串的格式为 "yyyy-MM-dd"。可以给某天设背景，点某天时回调
 * OnCalendarClickListener，切换月份（lastMonth / nextMonth）时回调 OnCalendarDateChangedListener。
 */
public class KCalendar extends LinearLayout {

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int ROWS = 6;
	private static final int COLS = 7;

	/**
	 * calendarMonth is 1-based, unlike Calendar.MONTH; showCalendar converts with month - 1.
	 */
	private int calendarYear;
	private int calendarMonth;
	/**
	 * cells and dates share indices: dates[r][c] is the date shown by cells[r][c], and both are
	 * rewritten on every showCalendar.
	 */
	private final TextView[][] cells = new TextView[ROWS][COLS];
	private final String[][] dates = new String[ROWS][COLS];
	/** 设了背景的日期 → 背景图资源 */
	private final Map<String, Integer> dayBgColors = new HashMap<String, Integer>();
	private OnCalendarClickListener onCalendarClickListener;
	private OnCalendarDateChangedListener onCalendarDateChangedListener;

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LinearLayout week = new LinearLayout(context);
		for (int col = 0; col < COLS; col++) {
			TextView name = cell(context);
			name.setText(WEEK[col]);
			name.setTextColor(Color.GRAY);
			week.addView(name);
		}
		addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		for (int row = 0; row < ROWS; row++) {
			LinearLayout line = new LinearLayout(context);
			for (int col = 0; col < COLS; col++) {
				final int r = row;
				final int c = col;
				TextView day = cell(context);
				// r and c are copied into finals so each listener keeps its own cell. It reads
				// dates at click time, so it reports the date currently shown, including grey days
				// of neighbouring months.
				day.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (onCalendarClickListener != null) {
							onCalendarClickListener.onCalendarClick(r, c, dates[r][c]);
						}
					}
				});
				cells[row][col] = day;
				line.addView(day);
			}
			addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		// Opens on the current month; Calendar.MONTH is 0-based, hence the + 1.
		Calendar today = Calendar.getInstance();
		showCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
	}

	private TextView cell(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 12, 0, 12);
		// Width 0 with weight 1 makes all seven cells in a row share its width equally.
		tv.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return tv;
	}

	public int getCalendarYear() {
		return calendarYear;
	}

	/** 当前显示的月份，1 到 12 */
	public int getCalendarMonth() {
		return calendarMonth;
	}

	/** 显示某年某月（月份从 1 开始） */
	public void showCalendar(int year, int month) {
		calendarYear = year;
		calendarMonth = month;
		Calendar c = Calendar.getInstance();
		// Clearing drops the current time and other fields, so only the date set next counts.
		c.clear();
		c.set(year, month - 1, 1);
		// 从第一行的星期日开始
		c.add(Calendar.DATE, -(c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLS; col++) {
				dates[row][col] = String.format("%04d-%02d-%02d", c.get(Calendar.YEAR),
						c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
				TextView day = cells[row][col];
				day.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
				// Days outside the requested month are shown light grey.
				day.setTextColor(c.get(Calendar.MONTH) + 1 == month ? Color.BLACK : Color.LTGRAY);
				// Adding one day rolls over month and year ends; for example, 2014-12-31 becomes
				// 2015-01-01.
				c.add(Calendar.DATE, 1);
			}
		}
		// Runs after every redraw, so a new month drops the old backgrounds and shows any set for
		// its own dates.
		showBgColors();
	}

	/** 给某天（"yyyy-MM-dd"）设背景图 */
	public void setCalendarDayBgColor(String date, int drawableId) {
		// Setting the same date again replaces its drawable. A date outside the shown month is
		// kept and appears once that month is displayed.
		dayBgColors.put(normalize(date), drawableId);
		showBgColors();
	}

	public void removeAllBgColor() {
		dayBgColors.clear();
		showBgColors();
	}

	/** 背景图资源，没设过为 0 */
	public int getCalendarDayBgColor(String date) {
		Integer res = dayBgColors.get(normalize(date));
		// A date never set, or one cleared by removeAllBgColor, gives 0.
		return res == null ? 0 : res;
	}

	public void lastMonth() {
		// January steps back to December of the previous year; nextMonth mirrors this at December.
		if (calendarMonth == 1) {
			showCalendar(calendarYear - 1, 12);
		} else {
			showCalendar(calendarYear, calendarMonth - 1);
		}
		// The listener fires only from lastMonth and nextMonth, after the grid is redrawn. A
		// direct showCalendar call does not notify it.
		dateChanged();
	}

	public void nextMonth() {
		if (calendarMonth == 12) {
			showCalendar(calendarYear + 1, 1);
		} else {
			showCalendar(calendarYear, calendarMonth + 1);
		}
		dateChanged();
	}

	private void dateChanged() {
		if (onCalendarDateChangedListener != null) {
			onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
		}
	}

	private void showBgColors() {
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLS; col++) {
				// dates entries are already in the padded format, so they match normalized keys
				// directly.
				Integer res = dayBgColors.get(dates[row][col]);
				if (res != null) {
					cells[row][col].setBackgroundResource(res);
				} else {
					// Cells without an entry are reset to transparent, otherwise a cell would keep
					// a background from the previous month.
					cells[row][col].setBackgroundColor(Color.TRANSPARENT);
				}
			}
		}
	}

	/** "2014-4-5" 与 "2014-04-05" 视为同一天 */
	private static String normalize(String date) {
		// Expects three dash-separated numbers. Fewer parts throw ArrayIndexOutOfBoundsException,
		// non-numbers throw NumberFormatException, and null throws NullPointerException.
		String[] p = date.split("-");
		return String.format("%04d-%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]),
				Integer.parseInt(p[2]));
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		this.onCalendarClickListener = listener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		this.onCalendarDateChangedListener = listener;
	}

	public interface OnCalendarClickListener {
		/** dateFormat 为 "yyyy-MM-dd" */
		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		/** month 从 1 开始 */
		void onCalendarDateChanged(int year, int month);
	}
}
