package com.bravara.main.pingtai.wxfw.wxhf;

import static com.bravara.main.pingtai.wxfw.wxqd.PT_WXFW_QianDaoTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

import com.bravara.TestSupport;
import com.bravara.view.XListView;
import com.example.fragmenttabhost_njlg.R;

/** Follow-up visits: the Platform tab opens the department's completed orders. */
@RunWith(RobolectricTestRunner.class)
public class PT_WXFW_HuiFangTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
	}

	@Test
	public void listsOrdersToVisitAndVisitedOnesAndOpensOneForTheVisit() throws Exception {
		TestSupport.loginAs(Robolectric.buildActivity(PT_WXFW_HuiFang.class).get(), "2001", "lisi", "李四", "manager");
		PT_WXFW_HuiFang screen = Robolectric.buildActivity(PT_WXFW_HuiFang.class).setup().get();
		final XListView list = (XListView) screen.findViewById(R.id.pingtai_wxfw_huifang_listview);
		// not yet visited: completed orders of the manager's department (not 9002, of another one)
		TestSupport.waitFor(() -> shown(list).contains("9003"));
		assertFalse(shown(list).contains("9004"));
		assertFalse(shown(list).contains("9002"));

		screen.findViewById(R.id.pingtai_wxfw_huifang_dpg).performClick();
		TestSupport.waitFor(() -> shown(list).contains("9004"));
		assertFalse(shown(list).contains("9003"));

		screen.findViewById(R.id.pingtai_wxfw_huifang_dxy).performClick();
		TestSupport.waitFor(() -> shown(list).contains("9003"));
		list.performItemClick(null, list.getHeaderViewsCount() + shown(list).indexOf("9003"), 0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals("9003", detail.getStringExtra("InfoID"));
		assertEquals("5", detail.getStringExtra("flag_from"));
	}
}
