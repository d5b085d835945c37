/*
 * Robolectric tests of the second-hand market list YDHQ_ESSC: the "cs" entry, loading more,
 * searching, the category and price filters and the user's own items. rows reads what an XListView
 * shows and other test classes use it; open builds the activity with an Intent, and pick chooses
 * an entry from one of the filter popups. The fixed row counts depend on TestSupport.freshServer
 * running before each test.
 */
package com.bravara.main.dating.essc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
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
import android.widget.TextView;

import com.bravara.TestSupport;
import com.bravara.view.XListView;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class YDHQ_ESSCTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
	}

	/** the rows an XListView shows (without its header and footer) */
	@SuppressWarnings("unchecked")
	public static List<Map<String, String>> rows(XListView lv) {
		// Gives an empty list while no adapter is set, so waitFor can poll before the first load.
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		ListAdapter a = lv.getAdapter();
		if (a != null) {
			// XListView wraps the real adapter in a HeaderViewListAdapter for its header and
			// footer; any other adapter would make this cast throw.
			ListAdapter inner = ((HeaderViewListAdapter) a).getWrappedAdapter();
			for (int i = 0; i < inner.getCount(); i++) {
				rows.add((Map<String, String>) inner.getItem(i));
			}
		}
		return rows;
	}

	static YDHQ_ESSC open(Intent intent) {
		return Robolectric.buildActivity(YDHQ_ESSC.class, intent).setup().get();
	}

	@Test
	public void hallOpensTheForSaleListAndPagesOlderItems() throws Exception {
		// the Hall's 出售 entry
		YDHQ_ESSC a = open(new Intent(RuntimeEnvironment.getApplication(), YDHQ_ESSC.class).putExtra("csORqg", "cs"));
		final XListView lv = (XListView) a.findViewById(R.id.listview_essc);
		// The "cs" entry shows 9 rows against 10 for the unfiltered list, and every row has
		// MarketType "0".
		TestSupport.waitFor(() -> rows(lv).size() == 9);
		List<Map<String, String>> first = rows(lv);
		for (Map<String, String> row : first) {
			assertEquals("0", row.get("MarketType"));
		}
		assertEquals("二手手机", first.get(0).get("title"));
		// a row opens the item
		lv.performItemClick(null, 1, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ErShouShiChang_XX.class.getName(), next.getComponent().getClassName());
		assertEquals(first.get(0).get("ID"), next.getStringExtra("ID"));
	}

	@Test
	public void loadMoreAppendsTheNextOlderPage() throws Exception {
		YDHQ_ESSC a = open(new Intent(RuntimeEnvironment.getApplication(), YDHQ_ESSC.class));
		final XListView lv = (XListView) a.findViewById(R.id.listview_essc);
		TestSupport.waitFor(() -> rows(lv).size() == 10);
		// Called directly instead of scrolling; going from 10 to 12 rows means the next page adds
		// two older items at the end.
		a.onLoadMore();
		TestSupport.waitFor(() -> rows(lv).size() == 12);
		assertEquals("九成新笔记本电脑", rows(lv).get(11).get("title"));
	}

	@Test
	public void searchAfterLoadMoreStartsFromTheNewest() throws Exception {
		YDHQ_ESSC a = open(new Intent(RuntimeEnvironment.getApplication(), YDHQ_ESSC.class));
		final XListView lv = (XListView) a.findViewById(R.id.listview_essc);
		TestSupport.waitFor(() -> rows(lv).size() == 10);
		a.onLoadMore();
		TestSupport.waitFor(() -> rows(lv).size() == 12);
		// A search with empty text goes back to page 1 and replaces the 12 rows with the newest
		// 10.
		a.findViewById(R.id.tv_bt_search).performClick();
		TestSupport.waitFor(() -> rows(lv).size() == 10);
		assertEquals("二手手机", rows(lv).get(0).get("title"));
	}

	/** picks an entry of the filter menu that a click on the filter bar opens */
	static void pick(YDHQ_ESSC a, int bar, final int position) throws Exception {
		a.findViewById(bar).performClick();
		final ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.listView);
		// The menu fills asynchronously, so the click waits until the entry at position exists.
		TestSupport.waitFor(() -> menu.getAdapter().getCount() > position);
		menu.performItemClick(null, position, position);
	}

	@Test
	public void filtersByCategoryAndPriceBand() throws Exception {
		YDHQ_ESSC a = open(new Intent(RuntimeEnvironment.getApplication(), YDHQ_ESSC.class));
		final XListView lv = (XListView) a.findViewById(R.id.listview_essc);
		TestSupport.waitFor(() -> rows(lv).size() == 10);
		pick(a, R.id.ll_shaixuan_lb, 0);// 电子产品
		assertEquals("电子产品", ((TextView) a.findViewById(R.id.tv_shaixuan_lb)).getText().toString());
		TestSupport.waitFor(() -> rows(lv).size() == 4);
		// The price filter narrows the category filter rather than replacing it: 4 rows become 2,
		// each with TypeID "01" and a price of at least 1000.
		pick(a, R.id.ll_shaixuan_jg, 6);// 1000元以上
		TestSupport.waitFor(() -> rows(lv).size() == 2);
		for (Map<String, String> row : rows(lv)) {
			assertEquals("01", row.get("TypeID"));
			assertTrue(Double.parseDouble(row.get("Price")) >= 1000);
		}
	}

	@Test
	public void mineTabShowsOnlyTheUsersItemsAndSearchNarrowsThem() throws Exception {
		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "1001", "zhangsan", "张三", "student");
		YDHQ_ESSC a = open(new Intent(RuntimeEnvironment.getApplication(), YDHQ_ESSC.class).putExtra("isMine", true));
		final XListView lv = (XListView) a.findViewById(R.id.listview_essc);
		TestSupport.waitFor(() -> rows(lv).size() == 5);
		for (Map<String, String> row : rows(lv)) {
			assertEquals("张三", row.get("UserName"));
		}
		((EditText) a.findViewById(R.id.et_search_essc)).setText("真题");
		TestSupport.waitFor(() -> rows(lv).size() == 1);
		assertTrue(rows(lv).get(0).get("title").contains("真题"));
	}
}
