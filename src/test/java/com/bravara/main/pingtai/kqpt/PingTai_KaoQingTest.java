/*
 * Tests the attendance calendar PingTai_KaoQing and the record pages it leads to. The first test
 * checks that the month header follows the previous-month button and taps on day cells. A cell of
 * the next month only turns the page, while tapping the 15th marks that day and starts
 * Job_KaoQingActivity. The second test checks that the records list holds five rows and that a
 * popup choice sets the filter label. It then checks that a record opens Job_KaoQing_df, where a
 * dialog choice sets the result.
 */
package com.bravara.main.pingtai.kqpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.bravara.view.XListView;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class PingTai_KaoQingTest {

	/**
	 * Child 0 of KCalendar is skipped, so row 0 here is its second child, and each row's children
	 * are the seven day columns.
	 */
	private static TextView day(KCalendar calendar, int row, int col) {
		return (TextView) ((ViewGroup) calendar.getChildAt(row + 1)).getChildAt(col);
	}

	@Test
	public void calendarMovesBetweenMonthsAndATappedDayOpensTheRecords() throws Exception {
		PingTai_KaoQing screen = Robolectric.buildActivity(PingTai_KaoQing.class).setup().get();
		TextView month = (TextView) screen.findViewById(R.id.popupwindow_calendar_month);
		KCalendar calendar = (KCalendar) screen.findViewById(R.id.popupwindow_calendar);
		Calendar now = Calendar.getInstance();
		// Calendar months are 0-based, so March has MONTH 2 and the header must end in 3月.
		assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", month.getText().toString());

		screen.findViewById(R.id.popupwindow_calendar_last_month).performClick();
		// now moves along with the screen; Calendar.add also carries into the year, so going back
		// from January gives December of the year before.
		now.add(Calendar.MONTH, -1);
		assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", month.getText().toString());

		// the last cell always belongs to the next month: tapping it only turns the page
		day(calendar, 5, 6).performClick();
		now.add(Calendar.MONTH, 1);
		assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", month.getText().toString());
		// null means the tap started no activity.
		assertNull(shadowOf(screen).getNextStartedActivity());

		// the 15th (third or fourth row): marked, and the records open
		TextView fifteenth = null;
		// The 15th sits in row 2 or 3 depending on the weekday the month starts on; if both held a
		// 15, the last one found would be kept.
		for (int row = 2; row <= 3; row++) {
			for (int col = 0; col < 7; col++) {
				if ("15".equals(day(calendar, row, col).getText().toString())) {
					fifteenth = day(calendar, row, col);
				}
			}
		}
		fifteenth.performClick();
		// Dates are keyed as zero-padded yyyy-MM-dd, so month 3 gives a key ending in "-03-15".
		String date = String.format("%04d-%02d-15", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
		// The tapped day's background resource becomes the focused drawable.
		assertEquals(R.drawable.calendar_date_focused, calendar.getCalendarDayBgColor(date));
		assertEquals(Job_KaoQingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void recordsOpenTheirCheckPageWhereAResultIsPicked() throws Exception {
		Job_KaoQingActivity records = Robolectric.buildActivity(Job_KaoQingActivity.class).setup().get();
		XListView list = (XListView) records.findViewById(R.id.pingtai_jobkaoqing_listview);
		// Subtracting 2 leaves out XListView's header and footer, which leaves five records.
		assertEquals(5, list.getAdapter().getCount() - 2);
		TextView theme = (TextView) records.findViewById(R.id.pingtai_jobkaoqing_theme);
		theme.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Tapping this popup choice makes the theme label take on its text.
		popup.getContentView().findViewById(R.id.pingtai_jobkaoqing_ppwindow_tv3).performClick();
		assertEquals("未审核", theme.getText().toString());

		// Position 1 is handed straight to the item listener, which starts the check page.
		list.performItemClick(null, 1, 0);
		Intent open = shadowOf(records).getNextStartedActivity();
		Job_KaoQing_df check = Robolectric.buildActivity(Job_KaoQing_df.class, open).setup().get();
		check.findViewById(R.id.pingtai_jobkaoqing_df_hdjgrl).performClick();
		AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
		// clickOnItem runs the dialog's item listener for entry 1, which writes 正常 into the result
		// field.
		shadowOf(choices).clickOnItem(1);
		assertEquals("正常", ((TextView) check.findViewById(R.id.pingtai_jobkaoqing_df_hdjg)).getText().toString());
	}
}
