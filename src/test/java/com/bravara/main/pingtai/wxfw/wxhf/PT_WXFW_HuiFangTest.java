/*
 * Drives the follow-up visit queue as a manager. It checks which of the seeded orders 9002 to 9004
 * each tab lists, then opens 9003 and records a visit through the rating screen. Finally it checks
 * that the same order answers a second visit with a message instead of a new form. The server data
 * is reset before the test, so every state asserted here starts from that data.
 */
package com.bravara.main.pingtai.wxfw.wxhf;

import static com.bravara.main.pingtai.wxfw.wxqd.PT_WXFW_QianDaoTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import com.bravara.main.pingtai.wxfw.WXFW_Detail;
import com.bravara.main.wode.WoDe_PingJia;

import com.bravara.TestSupport;
import com.bravara.view.XListView;
import com.example.fragmenttabhost_njlg.R;

/** Follow-up visits: the Platform tab opens the department's completed orders. */
@RunWith(RobolectricTestRunner.class)
public class PT_WXFW_HuiFangTest {

	@Before
	public void setUp() throws Exception {
		// The assertions below depend on the orders' starting states, so the server is reset
		// before each test.
		TestSupport.freshServer();
	}

	@Test
	public void listsOrdersToVisitAndVisitedOnesAndOpensOneForTheVisit() throws Exception {
		// Logging in must happen before the screen under test is built. A bare activity that is
		// never set up serves only as the Context for the login.
		TestSupport.loginAs(Robolectric.buildActivity(PT_WXFW_HuiFang.class).get(), "2001", "lisi", "李四", "manager");
		PT_WXFW_HuiFang screen = Robolectric.buildActivity(PT_WXFW_HuiFang.class).setup().get();
		final XListView list = (XListView) screen.findViewById(R.id.pingtai_wxfw_huifang_listview);
		// not yet visited: completed orders of the manager's department (not 9002, of another one)
		TestSupport.waitFor(() -> shown(list).contains("9003"));
		// The list loads asynchronously, so absences are checked only after 9003 has appeared.
		// Checking them earlier would pass on a still-empty list.
		assertFalse(shown(list).contains("9004"));
		assertFalse(shown(list).contains("9002"));

		// The other tab lists 9004 in place of 9003, so the two tabs split the same department's
		// completed orders.
		screen.findViewById(R.id.pingtai_wxfw_huifang_dpg).performClick();
		TestSupport.waitFor(() -> shown(list).contains("9004"));
		assertFalse(shown(list).contains("9003"));

		// Switching back reloads 9003, and the test waits for it before its row is tapped.
		screen.findViewById(R.id.pingtai_wxfw_huifang_dxy).performClick();
		TestSupport.waitFor(() -> shown(list).contains("9003"));
		// ListView positions count header views first, so the header count is added to the row's
		// index in the shown text to get the position performItemClick expects.
		list.performItemClick(null, list.getHeaderViewsCount() + shown(list).indexOf("9003"), 0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals("9003", detail.getStringExtra("InfoID"));
		// The detail page below is built from this same intent, so it receives the order id and
		// flag_from "5".
		assertEquals("5", detail.getStringExtra("flag_from"));

		// the order's page opens the visit's rating; the saved visit moves the order to state 6
		WXFW_Detail page = Robolectric.buildActivity(WXFW_Detail.class, detail).setup().get();
		final View cz = page.findViewById(R.id.pingtai_wxfw_accept_detail_cz);
		TestSupport.waitFor(() -> cz.getVisibility() == View.VISIBLE);
		// After the button becomes visible, a short settle lets work still pending on the page run
		// before the tap.
		TestSupport.settle(300);
		cz.performClick();
		Intent toVisit = shadowOf(page).getNextStartedActivity();
		// The visit opens WoDe_PingJia with tp "1"; the reporter's own rating in WoDe_PingJiaTest
		// uses "2".
		assertEquals("1", toVisit.getStringExtra("tp"));
		final WoDe_PingJia visit = Robolectric.buildActivity(WoDe_PingJia.class, toVisit).setup().get();
		((RatingBar) visit.findViewById(R.id.wode_baoxiu_pingjia_huifang_fwtd)).setRating(5);
		((RatingBar) visit.findViewById(R.id.wode_baoxiu_pingjia_huifang_wxsd)).setRating(4);
		((RatingBar) visit.findViewById(R.id.wode_baoxiu_pingjia_huifang_wxzl)).setRating(5);
		visit.findViewById(R.id.wode_baoxiu_pingjia_huifang_submit).performClick();
		// Saving is asynchronous, and the rating screen finishing is the sign that the submission
		// went through.
		TestSupport.waitFor(() -> visit.isFinishing());

		// A fresh page is built from the same intent, so the order is loaded again with its new
		// state instead of the old page's data.
		page = Robolectric.buildActivity(WXFW_Detail.class, detail).setup().get();
		final View again = page.findViewById(R.id.pingtai_wxfw_accept_detail_cz);
		TestSupport.waitFor(() -> again.getVisibility() == View.VISIBLE);
		TestSupport.settle(300);
		again.performClick();
		// When no dialog exists, result is null and the assertion message prints "null". A visited
		// order must answer the tap with a dialog whose message starts with 回访.
		final String result = ShadowAlertDialog.getLatestAlertDialog() == null ? null : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(String.valueOf(result), result != null && result.startsWith("回访"));
	}
}
