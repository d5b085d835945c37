/*
 * Tests the manager's accept queue. It waits for the three seeded orders and the badge, then
 * checks the state filter tabs and the sort popup. It then opens an order, pauses it through the
 * detail's menu and WXFW_Accept_Detail_ZT, and checks that the queue changes only once the
 * detail's result is delivered on return. The activity controller is kept so the queue can be
 * stopped and restarted as it would be behind another screen.
 */
package com.bravara.main.pingtai.wxfw.wxsl;

import static com.bravara.main.pingtai.wxfw.wxsl.AcceptTestSupport.detail;
import static com.bravara.main.pingtai.wxfw.wxsl.AcceptTestSupport.menu;
import static com.bravara.main.pingtai.wxfw.wxsl.AcceptTestSupport.next;
import static com.bravara.main.pingtai.wxfw.wxsl.AcceptTestSupport.row;
import static com.bravara.main.pingtai.wxfw.wxsl.AcceptTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravara.TestSupport;
import com.bravara.main.pingtai.wxfw.WXFW_Detail;
import com.bravara.view.XListView;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class PT_WXFW_WXSLTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
		// The login is stored on the application context before any screen is built.
		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "2001", "lisi", "李四", "manager");
	}

	@Test
	public void queueFiltersSortsAndShowsAnActionWhenTheManagerComesBack() throws Exception {
		// The controller is kept so the queue's lifecycle can be driven later: it is paused and
		// stopped while the detail is open, and restarted when it comes back.
		ActivityController<PT_WXFW_WXSL> controller = Robolectric.buildActivity(PT_WXFW_WXSL.class).setup();
		final PT_WXFW_WXSL q = controller.get();
		final XListView lv = (XListView) q.findViewById(R.id.pingtai_wxfw_accept_listview);
		final TextView badge = (TextView) q.findViewById(R.id.pingtai_wxsl_count);
		// Loading is asynchronous, so the badge count and the first row are checked only once all
		// three rows and the badge are present.
		TestSupport.waitFor(() -> rows(lv) != null && rows(lv).getCount() == 3 && badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());
		assertEquals("105", row(lv, 0, "InfoID"));

		q.findViewById(R.id.pingtai_wxfw_accept_ygb).performClick(); // 已关闭
		// Each filter reloads the list, and waiting on both the count and the id keeps the stale
		// list from passing.
		TestSupport.waitFor(() -> rows(lv).getCount() == 1 && row(lv, 0, "InfoID").equals("106"));
		q.findViewById(R.id.pingtai_wxfw_accept_dxy).performClick(); // 待响应
		TestSupport.waitFor(() -> rows(lv).getCount() == 1 && row(lv, 0, "InfoID").equals("101"));
		q.findViewById(R.id.pingtai_wxfw_accept_all).performClick();
		TestSupport.waitFor(() -> rows(lv).getCount() == 3);

		q.findViewById(R.id.pingtai_wxfw_accept_setting).performClick();
		// The sort menu is the latest popup, and its content view is the ListView of sort options.
		ListView sorts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The popup first gets a short settle to lay out on its own; the list is measured and laid
		// out at 480 pixels wide only if it still has no child rows for the click.
		TestSupport.settle(50);
		if (sorts.getChildCount() == 0) { // the popup's window has not laid it out
			sorts.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
			sorts.layout(0, 0, 480, sorts.getMeasuredHeight());
		}
		shadowOf(sorts).performItemClick(1); // 按楼宇排序
		// Sorting by building puts 101 first and 102 last among the three rows.
		TestSupport.waitFor(() -> row(lv, 0, "InfoID").equals("101") && row(lv, 2, "InfoID").equals("102"));

		// the row opens the detail in accept mode; pausing goes through WXFW_Accept_Detail_ZT
		shadowOf(lv).performItemClick(1);
		// The queue opens the detail with flag_from "1", the value
		// AcceptTestSupport.detail(String) also uses for accept mode.
		Intent open = shadowOf(q).getNextStartedActivity();
		assertEquals("1", open.getStringExtra("flag_from"));
		// Pausing and stopping the queue matches it going to the background while the detail is in
		// front, so the later restart and resume follow a real return.
		controller.pause().stop();
		WXFW_Detail d = detail(open);
		// Entry 4 of the menu leads to the pause screen, and the detail finishes as it starts that
		// screen.
		menu(d, 4);
		assertTrue(d.isFinishing());
		final WXFW_Accept_Detail_ZT zt = next(d, WXFW_Accept_Detail_ZT.class);
		((EditText) zt.findViewById(R.id.pingtai_wxfw_accept_detail_zt_reason)).setText("等待配件到货");
		zt.findViewById(R.id.pingtai_wxfw_accept_detail_zt_ok).performClick();
		// Submitting the reason is asynchronous, so the test waits for the pause screen to finish
		// before checking the toast.
		TestSupport.waitFor(() -> zt.isFinishing());
		assertEquals("暂停成功", ShadowToast.getTextOfLatestToast());

		// as on Android, the detail's result reaches the queue only when it comes back in front
		controller.restart().start();
		// The result is delivered between start and resume, the point at which Android calls
		// onActivityResult. It needs the original request intent plus the code and data the detail
		// set before finishing.
		shadowOf(q).receiveResult(open, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		controller.resume();
		// The badge had counted one order; once 101 is paused, the badge hides and the row shows
		// 已暂停, which proves the queue reloaded after the result.
		TestSupport.waitFor(() -> badge.getVisibility() == View.GONE && row(lv, 0, "Bstate").equals("已暂停"));
		assertEquals("101", row(lv, 0, "InfoID"));
	}
}
