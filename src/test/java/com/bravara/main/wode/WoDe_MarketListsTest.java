/*
 * Checks the Mine lists of the logged-in user's own market items and lost-and-found items. Each
 * test waits for the rows to load, taps one, and checks that the matching detail screen is started
 * with the item's ID. Rows are counted through YDHQ_ESSCTest.rows.
 */
package com.bravara.main.wode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.bravara.TestSupport;
import com.bravara.main.dating.essc.ErShouShiChang_XX;
import com.bravara.main.dating.essc.YDHQ_ESSCTest;
import com.bravara.main.dating.swzl.ShiWuZhaoLing_XX;
import com.bravara.view.XListView;
import com.example.fragmenttabhost_njlg.R;

/** the Mine lists of the user's own market and lost-and-found items */
@RunWith(RobolectricTestRunner.class)
public class WoDe_MarketListsTest {

	/**
	 * JUnit creates a new instance for each test, so this field holds the current test's
	 * application.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
		TestSupport.loginAs(app, "1001", "zhangsan", "张三", "student");
	}

	@Test
	public void listsTheUsersMarketItemsAndOpensOne() throws Exception {
		WoDe_ErShouShiChang a = Robolectric.buildActivity(WoDe_ErShouShiChang.class,
				new Intent(app, WoDe_ErShouShiChang.class)).setup().get();
		// The title is fixed text, so it is checked before the rows have loaded.
		assertEquals("我的出售求购", ((TextView) a.findViewById(R.id.wode_baoxiu_title)).getText().toString());
		final XListView lv = (XListView) a.findViewById(R.id.wode_baoxiu_listview);
		// The rows load asynchronously, so the test polls until all five are present.
		TestSupport.waitFor(() -> YDHQ_ESSCTest.rows(lv).size() == 5);
		assertEquals("篮球", YDHQ_ESSCTest.rows(lv).get(0).get("title"));
		// List position 1 is tapped, and the started intent must carry ID 111.
		lv.performItemClick(null, 1, 0);
		Intent item = shadowOf(a).getNextStartedActivity();
		assertEquals(ErShouShiChang_XX.class.getName(), item.getComponent().getClassName());
		assertEquals("111", item.getStringExtra("ID"));
	}

	@Test
	public void listsTheUsersLostAndFoundItemsAndOpensOne() throws Exception {
		WoDe_ShiWuZhaoLing a = Robolectric.buildActivity(WoDe_ShiWuZhaoLing.class,
				new Intent(app, WoDe_ShiWuZhaoLing.class)).setup().get();
		final XListView lv = (XListView) a.findViewById(R.id.wode_baoxiu_listview);
		// The rows load asynchronously, so the test waits for both before tapping.
		TestSupport.waitFor(() -> YDHQ_ESSCTest.rows(lv).size() == 2);
		// List position 2 is tapped, and the started intent must carry ID 501.
		lv.performItemClick(null, 2, 0);
		Intent item = shadowOf(a).getNextStartedActivity();
		assertEquals(ShiWuZhaoLing_XX.class.getName(), item.getComponent().getClassName());
		assertEquals("501", item.getStringExtra("ID"));
	}
}
