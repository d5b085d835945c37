/*
 * Tests the repair order query screen PT_WXFW_DataQuery. It loads 10 orders with InfoID "107"
 * first, then loads more on demand. It narrows the list by state, department and project through
 * popup filters, and by search text. It opens an order in WXFW_Detail and starts WY_BaoXiu from
 * its add button. The static helpers read the adapter wrapped inside the list's
 * HeaderViewListAdapter, so their positions leave out header and footer views.
 */
package com.bravara.main.pingtai.wxfw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bravara.TestSupport;
import com.bravara.view.XListView;
import com.bravara.woyao.WY_BaoXiu;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class PT_WXFW_DataQueryTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
	}

	static ListAdapter rows(ListView lv) {
		// The cast assumes the list has wrapped its adapter in a HeaderViewListAdapter, as
		// ListView does once header or footer views are present.
		return lv.getAdapter() == null ? null : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	static int count(ListView lv) {
		// Returns -1 while no adapter is set, so waits on a count keep polling instead of failing.
		return rows(lv) == null ? -1 : rows(lv).getCount();
	}

	@SuppressWarnings("unchecked")
	static String infoId(ListView lv, int i) {
		return ((Map<String, String>) rows(lv).getItem(i)).get("InfoID");
	}

	/** opens a filter tab and picks a row of its popup, filled from the server's list */
	private static void pick(PT_WXFW_DataQuery q, int tab, final int size, int row) throws Exception {
		q.findViewById(tab).performClick();
		final ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pingtai_wxfw_dataquery_cz_listview);
		// size is the popup's full entry count, so the wait also makes sure the list fetched from
		// the server is complete before the row is tapped.
		TestSupport.waitFor(() -> popup.getAdapter() != null && popup.getAdapter().getCount() == size);
		shadowOf(popup).performItemClick(row);
	}

	@SuppressWarnings("unchecked")
	static boolean all(ListView lv, String key, String part) {
		for (int i = 0; i < rows(lv).getCount(); i++) {
			// A row passes when its value contains part as a substring; an empty list passes too.
			if (!((Map<String, String>) rows(lv).getItem(i)).get(key).contains(part)) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void listsAllOrdersPagesFiltersSearchesAndOpensOne() throws Exception {
		PT_WXFW_DataQuery q = Robolectric.buildActivity(PT_WXFW_DataQuery.class).setup().get();
		final XListView lv = (XListView) q.findViewById(R.id.pingtai_wxfw_dataquery_listview);
		TestSupport.waitFor(() -> count(lv) == 10);
		assertEquals("107", infoId(lv, 0));
		// onLoadMore adds the next page; "107" still at row 0 shows the rows were added after the
		// first page, not in place of it.
		q.onLoadMore();
		TestSupport.waitFor(() -> count(lv) > 10);
		assertEquals("107", infoId(lv, 0));

		pick(q, R.id.pingtai_wxfw_dataquery_state, 9, 1); // 待派工
		// After each pick, the wait checks both the first InfoID and that every row matches the
		// picked value.
		TestSupport.waitFor(() -> count(lv) >= 1 && infoId(lv, 0).equals("102") && all(lv, "Bstate", "待派工"));
		pick(q, R.id.pingtai_wxfw_dataquery_dept, 2, 1); // 物业服务中心 (02)
		TestSupport.waitFor(() -> count(lv) >= 1 && infoId(lv, 0).equals("107") && all(lv, "AcceptDept", "02"));
		pick(q, R.id.pingtai_wxfw_dataquery_project, 2, 1); // 门窗家具 and its small projects
		// The project filter also takes in its small projects, so the check only needs 门窗家具 to be
		// part of each Project_Name.
		TestSupport.waitFor(() -> count(lv) >= 3 && all(lv, "Project_Name", "门窗家具"));

		((EditText) q.findViewById(R.id.pingtai_wxfw_dataquery_ett)).setText("门锁打不开");
		TestSupport.waitFor(() -> count(lv) == 1 && infoId(lv, 0).equals("103"));
		shadowOf(lv).performItemClick(1); // row 0 is the pull-down header
		Intent detail = shadowOf(q).getNextStartedActivity();
		assertEquals(WXFW_Detail.class.getName(), detail.getComponent().getClassName());
		assertEquals("103", detail.getStringExtra("InfoID"));

		q.findViewById(R.id.wlbx_add).performClick();
		assertEquals(WY_BaoXiu.class.getName(), shadowOf(q).getNextStartedActivity().getComponent().getClassName());
	}
}
