/*
 * Tests the lost-and-found hall YDHQ_SWZL, which has a found list and a lost list in separate
 * XListViews and shows one of them at a time. With "swORzl" set to "zl" it opens on the found
 * list, whose rows all have MarketType "1", and tapping a row starts ShiWuZhaoLing_XX with that
 * row's ID. The lost radio button swaps in the list with MarketType "0", after which the add
 * button starts WY_SWZL with "sw". With "isMine" set, it lists only the logged-in user's lost
 * items.
 */
package com.bravara.main.dating.swzl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.bravara.TestSupport;
import com.bravara.main.dating.essc.YDHQ_ESSCTest;
import com.bravara.view.XListView;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class YDHQ_SWZLTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
	}

	/**
	 * isShown is true only when the view and all its ancestors are visible, so this tells which
	 * tab list is on screen; a null view counts as hidden.
	 */
	private static boolean shown(View v) {
		return v != null && v.isShown();
	}

	@Test
	public void hallOpensTheFoundTabAndTheOtherTabListsLostItems() throws Exception {
		// the Hall's 招领 entry
		YDHQ_SWZL a = Robolectric.buildActivity(YDHQ_SWZL.class,
				new Intent(app, YDHQ_SWZL.class).putExtra("swORzl", "zl")).setup().get();
		final XListView zl = (XListView) a.findViewById(R.id.listview_swzl_zl);
		assertTrue(shown(zl));
		TestSupport.waitFor(() -> YDHQ_ESSCTest.rows(zl).size() == 3);
		for (Map<String, String> row : YDHQ_ESSCTest.rows(zl)) {
			assertEquals("1", row.get("MarketType"));
		}
		// Position 1 goes straight to the item listener; the expected ID "506" ties the test to
		// the row that position maps to.
		zl.performItemClick(null, 1, 0);
		Intent item = shadowOf(a).getNextStartedActivity();
		assertEquals(ShiWuZhaoLing_XX.class.getName(), item.getComponent().getClassName());
		assertEquals("506", item.getStringExtra("ID"));

		a.findViewById(R.id.swzl_rb_bs).performClick();
		// Gives the tab switch time to take effect before visibility is checked.
		TestSupport.settle(50);
		final XListView sw = (XListView) a.findViewById(R.id.listview_swzl_sw);
		assertTrue(shown(sw) && !shown(zl));
		TestSupport.waitFor(() -> YDHQ_ESSCTest.rows(sw).size() == 3);
		assertEquals("0", YDHQ_ESSCTest.rows(sw).get(0).get("MarketType"));

		a.findViewById(R.id.swzl_add).performClick();
		Intent add = shadowOf(a).getNextStartedActivity();
		assertEquals(WY_SWZL.class.getName(), add.getComponent().getClassName());
		// Pressed after the switch, the add button passes "sw", so the extra follows the current
		// tab and not the one the screen opened on.
		assertEquals("sw", add.getStringExtra("swORzl"));
	}

	@Test
	public void mineTabShowsOnlyTheUsersLostItems() throws Exception {
		// isMine lists only the logged-in user's items, so the single expected row depends on this
		// login.
		TestSupport.loginAs(app, "2001", "lisi", "李四", "manager");
		YDHQ_SWZL a = Robolectric.buildActivity(YDHQ_SWZL.class,
				new Intent(app, YDHQ_SWZL.class).putExtra("isMine", true)).setup().get();
		final XListView sw = (XListView) a.findViewById(R.id.listview_swzl_sw);
		TestSupport.waitFor(() -> YDHQ_ESSCTest.rows(sw).size() == 1);
		assertEquals("丢失蓝色水杯", YDHQ_ESSCTest.rows(sw).get(0).get("title"));
	}
}
