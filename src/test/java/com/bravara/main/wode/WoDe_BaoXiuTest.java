/*
 * Checks the Mine tab's repair list for a logged-in student. It covers paging, switching state
 * tabs and opening an order. ids() reads the wrapped adapter, so header and footer views are never
 * counted. The test waits on the visible ids after each step, because every step reloads from the
 * server.
 */
package com.bravara.main.wode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.bravara.TestSupport;
import com.bravara.main.pingtai.wxfw.WXFW_Detail;
import com.bravara.view.XListView;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class WoDe_BaoXiuTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "1001", "zhangsan", "张三", "student");
	}

	/** the InfoIDs the list shows, or null before it has an adapter */
	private static List<String> ids(XListView list) {
		ListAdapter a = list.getAdapter();
		if (a == null) {
			// Null means no load has finished yet, which keeps the waits from reading an empty
			// list as loaded.
			return null;
		}
		ListAdapter rows = ((HeaderViewListAdapter) a).getWrappedAdapter();
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			ids.add(((Map<?, ?>) rows.getItem(i)).get("InfoID").toString());
		}
		return ids;
	}

	/** From the Mine tab's "follow-up done" counter: pages, switches tabs and opens an order. */
	@Test
	public void listsTheUsersOrdersByStatePagesAndOpensOne() throws Exception {
		// The "state" extra picks the tab to start on, here the follow-up-done list.
		Intent in = new Intent().putExtra("state", "yhf");
		WoDe_BaoXiu bx = Robolectric.buildActivity(WoDe_BaoXiu.class, in).setup().get();
		final XListView list = (XListView) bx.findViewById(R.id.wode_baoxiu_listview);
		// The first page holds ten orders.
		TestSupport.waitFor(() -> ids(list) != null && ids(list).size() == 10);
		assertTrue(ids(list).contains("R7110"));
		// Loading more appends the next page, so the earlier rows stay and R7100 is added.
		bx.onLoadMore();
		TestSupport.waitFor(() -> ids(list).size() > 10);
		assertTrue(ids(list).contains("R7100"));

		bx.findViewById(R.id.wode_baoxiu_dsl).performClick();
		TestSupport.waitFor(() -> ids(list) != null && ids(list).contains("R7001"));
		// The awaiting tab drops the replied orders and shows only its own.
		assertTrue(!ids(list).contains("R7100") && !ids(list).contains("R7002"));
		TextView replied = (TextView) bx.findViewById(R.id.wode_baoxiu_yhf);
		// The tab not chosen shows the gray3 colour.
		assertEquals(bx.getResources().getColor(R.color.gray3), replied.getCurrentTextColor());

		// The wrapped index is shifted by one to skip the list's header position.
		int pos = ids(list).indexOf("R7001") + 1;
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		Intent open = shadowOf(bx).getNextStartedActivity();
		assertEquals(WXFW_Detail.class.getName(), open.getComponent().getClassName());
		assertEquals("R7001", open.getStringExtra("InfoID"));
	}
}
