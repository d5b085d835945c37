/*
 * Shows a month calendar with previous and next arrows and opens the attendance list when a day of
 * the shown month is tapped. KCalendar reports a click as a date string, and the click handler
 * compares its month with the shown one to either flip the month or mark the day and start
 * Job_KaoQingActivity. The month header follows the date-changed listener.
 */
package com.bravara.main.pingtai.kqpt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;

/**
 * 考勤界面
 */
public class PingTai_KaoQing extends Activity {
	
	Intent intent;
	// 声明控件对象
	private ImageView back;//返回按钮
	Button popupwindow_calendar_bt_enter;
	RelativeLayout popupwindow_calendar_last_month,popupwindow_calendar_next_month;
	TextView popupwindow_calendar_month;
	KCalendar calendar;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pingtai_jobkaoqing_clander);
        back = (ImageView) findViewById(R.id.pingtai_jobkaoqing_back);
        popupwindow_calendar_month = (TextView)findViewById(R.id.popupwindow_calendar_month);
		calendar = (KCalendar)findViewById(R.id.popupwindow_calendar);
		popupwindow_calendar_last_month = (RelativeLayout)findViewById(R.id.popupwindow_calendar_last_month);
		popupwindow_calendar_next_month = (RelativeLayout)findViewById(R.id.popupwindow_calendar_next_month);
		
		// The header first shows the calendar's own year and month; the date branch below replaces
		// it with the month of a stored date.
		popupwindow_calendar_month.setText(calendar.getCalendarYear() + "年"
				+ calendar.getCalendarMonth() + "月");
		if(date!=null){
			// The year is the text before the first dash and the month is the text between the
			// first and last dash of a yyyy-MM-dd string.
			int years = Integer.parseInt(date.substring(0, date.indexOf("-")));				
			int month = Integer.parseInt(date.substring(date.indexOf("-")+1, date.lastIndexOf("-")));
			popupwindow_calendar_month.setText(years + "年" + month + "月");
			calendar.showCalendar(years, month);
			calendar.setCalendarDayBgColor(date, R.drawable.calendar_date_focused);	
		}
		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
			
			public void onCalendarClick(int row, int col, String dateFormat) {
				int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-")+1, dateFormat.lastIndexOf("-")));
				 
				// A tapped day from a neighbouring month flips the calendar instead of selecting
				// it: shown 3 and clicked 2 gives 1, so lastMonth; shown 1 and clicked 12 gives
				// -11, lastMonth across the year; shown 12 and clicked 1 gives 1 - 12 = -11 in the
				// second test, so nextMonth.
				if(calendar.getCalendarMonth()-month==1//跨年跳转
						||calendar.getCalendarMonth()-month==-11){
					calendar.lastMonth();

				}else if(month-calendar.getCalendarMonth()==1 
						||month-calendar.getCalendarMonth()==-11){
					calendar.nextMonth();
				}else{
				calendar.removeAllBgColor();
				calendar.setCalendarDayBgColor(dateFormat, R.drawable.calendar_date_focused);
				// The selected date is stored only for a day inside the shown month, and only such a
				// click opens the attendance list.
				date = dateFormat;//最后一起赋值
				intent = new Intent(PingTai_KaoQing.this,Job_KaoQingActivity.class);
				startActivity(intent);
				}
			}
		});
		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
			
			
			public void onCalendarDateChanged(int year, int month) {
				// Keeps the header text in step whenever KCalendar reports a new year and month.
				popupwindow_calendar_month.setText(year + "年" + month + "月");
				
			}
		});
		 
		popupwindow_calendar_last_month.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {

	
				calendar.lastMonth();
			}
		});
		
		popupwindow_calendar_next_month.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				calendar.nextMonth();
				
			}
		});
		
	//返回事件，
	back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Holds the selected day as a yyyy-MM-dd string; null means no day is marked when onCreate
	 * runs.
	 */
	String date = null;//设置默认选中的日期  格式为 “2014-04-05” 标准DATE格式  
}
