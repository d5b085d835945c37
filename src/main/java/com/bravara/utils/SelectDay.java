/*
 * Builds a popup with year, month and day wheels whose day range follows the chosen year and
 * month. Changing the year or month wheel calls setDayRange, which sets the day wheel's maximum
 * from Calendar. The today button resets all three wheels, cancel closes the popup, and confirm
 * sends the three values to myHandler before closing.
 */
package com.bravara.utils;

import java.util.Calendar;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.example.fragmenttabhost_njlg.R;

/**
 * 选择日期的弹出窗口（年、月、日三个滚轮）。点“确定”后向 myHandler 发送一条消息，
 * 其 Bundle 里有字符串 "nian"、"yue"、"ri"（不补零）；myHandler 由调用者设置。
 */
public class SelectDay extends PopupWindow {

	/**
	 * Set by the caller after construction. When it is left null, confirm just closes the popup.
	 */
	public Handler myHandler;
	private NumberPicker year, month, day;

	public SelectDay(Activity context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.gzkp_xzrq, null);
		year = (NumberPicker) view.findViewById(R.id.year);
		month = (NumberPicker) view.findViewById(R.id.month);
		day = (NumberPicker) view.findViewById(R.id.day);
		Calendar c = Calendar.getInstance();
		// Years run from 2000 through next year.
		year.setMinValue(2000);
		year.setMaxValue(c.get(Calendar.YEAR) + 1);
		month.setMinValue(1);
		month.setMaxValue(12);
		day.setMinValue(1);
		// The day wheel gets no listener, since changing the day never changes the valid range.
		NumberPicker.OnValueChangeListener changed = new NumberPicker.OnValueChangeListener() {
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				setDayRange();
			}
		};
		year.setOnValueChangedListener(changed);
		month.setOnValueChangedListener(changed);
		setToday();
		view.findViewById(R.id.kprq_quxiao).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		view.findViewById(R.id.kprq_jiri).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setToday();
			}
		});
		view.findViewById(R.id.kprq_queding).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bd = new Bundle();
				bd.putString("nian", String.valueOf(year.getValue()));
				bd.putString("yue", String.valueOf(month.getValue()));
				bd.putString("ri", String.valueOf(day.getValue()));
				// The message carries no what code, so receivers read only the Bundle.
				Message msg = new Message();
				msg.setData(bd);
				if (myHandler != null) {
					myHandler.sendMessage(msg);
				}
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	/** 把三个滚轮设为今天 */
	private void setToday() {
		Calendar c = Calendar.getInstance();
		year.setValue(c.get(Calendar.YEAR));
		month.setValue(c.get(Calendar.MONTH) + 1);
		// The range must be set before the day, because the picker clamps a value above its
		// maximum. For example, a 31 would be cut down if the range were still 30.
		setDayRange();
		day.setValue(c.get(Calendar.DAY_OF_MONTH));
	}

	/** 日的范围随年、月变化 */
	private void setDayRange() {
		Calendar c = Calendar.getInstance();
		// Clearing drops the current time fields, so only the year, month and day 1 below define
		// the date.
		c.clear();
		// Day 1 of the chosen month gives that month's real length: February 2024 yields 29 and
		// February 2023 yields 28.
		c.set(year.getValue(), month.getValue() - 1, 1);
		day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}
}
