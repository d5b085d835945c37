/*
 * Checks the attendance record list, which holds five entries right after setup. It switches the
 * list's theme to the popup's second option, then opens a record's map screen.
 */
package com.bravara.main.wode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.bravara.view.XListView;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class WoDe_PhoneCheckTest {

	@Test
	public void listsTheRecordsSwitchesToAbnormalAndOpensThePlace() throws Exception {
		WoDe_PhoneCheck checks = Robolectric.buildActivity(WoDe_PhoneCheck.class).setup().get();
		XListView list = (XListView) checks.findViewById(R.id.WoDe_PhoneCheck_listview);
		// Two adapter items are not records, so they are subtracted. No wait is needed, because
		// the records are present once setup returns.
		assertEquals(5, list.getAdapter().getCount() - 2);

		TextView theme = (TextView) checks.findViewById(R.id.WoDe_PhoneCheck_theme);
		theme.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.WoDe_PhoneCheck_ppwindow_tv2).performClick();
		// The popup's second option changes the theme text to 异常考勤.
		assertEquals("异常考勤", theme.getText().toString());

		list.performItemClick(null, 1, 0);
		Intent open = shadowOf(checks).getNextStartedActivity();
		WoDe_PhonecheckMap place = Robolectric.buildActivity(WoDe_PhonecheckMap.class, open).setup().get();
		// Only the map view's presence is checked; the place itself is not.
		assertNotNull(place.findViewById(R.id.phonecheckMap_map));
	}
}
