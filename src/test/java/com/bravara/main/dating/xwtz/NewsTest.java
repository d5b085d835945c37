/*
 * Robolectric tests for the news column screen YDHQ_Main_dt_xwtz, which each test starts with a
 * TypeNo and TypeName intent against freshly seeded server data. The helpers `rows` and `row` turn
 * adapter positions into news rows by skipping the XListView's header and footer views. The tests
 * cover paging and refresh, searching with an empty-result retry, narrowing by sub-column through
 * a popup, and opening an item so that it is greyed as read in a later list.
 */
package com.bravara.main.dating.xwtz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravara.TestSupport;
import com.bravara.main.dating.ChildViewPager;
import com.bravara.view.XListView;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Before
	public void setUp() throws Exception {
		// Every test starts from the same seeded data, which the fixed counts below (10, 12, 6, 3)
		// rely on.
		TestSupport.freshServer();
	}

	/** as the Hall's news "more" and module cell 0 start it */
	private YDHQ_Main_dt_xwtz open(String typeNo, String typeName) {
		// TypeName ends up as the screen's title, as the title assertion in the first test checks.
		Intent intent = new Intent().putExtra("TypeNo", typeNo).putExtra("TypeName", typeName);
		// setup() runs the activity through create, start and resume, so its first load has begun
		// when this returns.
		return Robolectric.buildActivity(YDHQ_Main_dt_xwtz.class, intent).setup().get();
	}

	/** the news rows the list shows, without its headers and footer */
	private static int rows(XListView list) {
		ListAdapter a = list.getAdapter();
		// The adapter count includes header and footer views, so they are subtracted: with one
		// header and one footer, a count of 12 gives 10 rows. A null adapter counts as zero, so
		// waitFor conditions can be polled before anything has loaded.
		return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> row(XListView list, int i) {
		// Adding the header count makes i = 0 the first news row; callers keep i below rows(list),
		// because footers are not checked here.
		return (Map<String, String>) list.getAdapter().getItem(list.getHeaderViewsCount() + i);
	}

	@Test
	public void columnListsNewestFirstWithCarouselAndPagesOn() throws Exception {
		YDHQ_Main_dt_xwtz a = open("01", "新闻通知");
		final XListView list = (XListView) a.findViewById(R.id.hqdt_listview);
		// Loading is asynchronous, so the test waits for the first page of 10, whose first row is
		// the newest item.
		TestSupport.waitFor(() -> rows(list) == 10);
		assertEquals("新学期宿舍分配完成", row(list, 0).get("title"));
		assertEquals("新闻通知", ((TextView) a.findViewById(R.id.tv_ydhq_main_dt_xwtz_title)).getText().toString());
		final ChildViewPager pager = (ChildViewPager) a.findViewById(R.id.adv_pager);
		// The carousel gets its adapter separately from the list, here with 2 pages.
		TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
		// the carousel keeps its 160dp though its layout is inflated without a parent
		assertEquals(160 * a.getResources().getDisplayMetrics().density, pager.getHeight(), 1);

		// The seeded column has 12 items, so loading more appends the last 2 and index 11 holds
		// the oldest.
		a.onLoadMore();
		TestSupport.waitFor(() -> rows(list) == 12);
		assertEquals("后勤服务中心召开年度工作会议", row(list, 11).get("title"));
		// A refresh replaces the rows with page one rather than appending, so the count drops back
		// to 10.
		a.onRefresh();
		TestSupport.waitFor(() -> rows(list) == 10);
	}

	@Test
	public void searchStartsOverAndAnEmptyResultOffersRetry() throws Exception {
		YDHQ_Main_dt_xwtz a = open("01", "新闻通知");
		final XListView list = (XListView) a.findViewById(R.id.hqdt_listview);
		TestSupport.waitFor(() -> rows(list) == 10);
		// The second page is loaded first, so the search below must discard it and start again
		// from page one.
		a.onLoadMore();
		TestSupport.waitFor(() -> rows(list) == 12);

		// the newest item matches, so it is found only from the first page
		((EditText) a.findViewById(R.id.et_search_xwtz)).setText("宿舍");
		TestSupport.waitFor(() -> rows(list) == 1);
		assertEquals("新学期宿舍分配完成", row(list, 0).get("title"));

		((EditText) a.findViewById(R.id.et_search_xwtz)).setText("校 车");
		final View none = a.findViewById(R.id.none_data);
		TestSupport.waitFor(() -> none.getVisibility() == View.VISIBLE);
		((EditText) a.findViewById(R.id.et_search_xwtz)).setText("");
		none.performClick();
		TestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE && rows(list) == 10);
	}

	@Test
	public void subColumnPopupNarrowsTheList() throws Exception {
		YDHQ_Main_dt_xwtz a = open("01", "新闻通知");
		final XListView list = (XListView) a.findViewById(R.id.hqdt_listview);
		TestSupport.waitFor(() -> rows(list) == 10);
		final View area = a.findViewById(R.id.canting_ll_shoolarea);
		// until the sub-columns have come, a click only says there are none
		TestSupport.waitFor(() -> {
			// The click is repeated on every poll; the wait ends on the first click that leaves a
			// popup window behind.
			area.performClick();
			return shadowOf(a.getApplication()).getLatestPopupWindow() != null;
		});
		PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
		ListView subs = (ListView) popup.getContentView();
		assertEquals(2, subs.getAdapter().getCount());
		// Position 1 picks the second of the two sub-columns; the list then shows only its 6
		// items, each with the same CFrom.
		subs.performItemClick(subs.getAdapter().getView(1, null, subs), 1, 1);
		TestSupport.waitFor(() -> rows(list) == 6);
		for (int i = 0; i < 6; i++) {
			assertTrue(row(list, i).get("CFrom").equals("宣传科"));
		}
		// After narrowing, the title is the column name, a hyphen, then the sub-column name.
		assertEquals("新闻通知-服务动态", ((TextView) a.findViewById(R.id.tv_ydhq_main_dt_xwtz_title)).getText().toString());
	}

	@Test
	public void openingAnItemShowsItAndMarksItReadAcrossRestarts() throws Exception {
		YDHQ_Main_dt_xwtz a = open("02", "通知公告");
		final XListView list = (XListView) a.findViewById(R.id.hqdt_listview);
		TestSupport.waitFor(() -> rows(list) == 3);
		// pos is the adapter position of the first news row, just past the headers.
		int pos = list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		// Robolectric only records the started intent, so the test builds the detail activity from
		// it by hand.
		Intent sent = shadowOf(a).getNextStartedActivity();
		assertEquals(MyWebView.class.getName(), sent.getComponent().getClassName());

		MyWebView detail = Robolectric.buildActivity(MyWebView.class, sent).setup().get();
		final WebView web = (WebView) detail.findViewById(R.id.mywebview);
		// The detail HTML arrives asynchronously through loadDataWithBaseURL, so the test waits
		// until a load has been recorded.
		TestSupport.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		// Passing html as the message prints the whole page if a check fails; the view count is
		// part of the rendered text.
		assertTrue(html, html.contains("关于停电检修的通知") && html.contains("请各位师生周知") && html.contains("浏览:8次"));

		// a new list (as after a restart) greys the read item only
		YDHQ_Main_dt_xwtz again = open("02", "通知公告");
		final XListView list2 = (XListView) again.findViewById(R.id.hqdt_listview);
		TestSupport.waitFor(() -> rows(list2) == 3);
		// Both rows are built fresh with no convertView, so their colours come only from the
		// stored read state and not from recycled views.
		int read = ((TextView) list2.getAdapter().getView(pos, null, list2).findViewById(R.id.xinwen_biaoti)).getCurrentTextColor();
		int unread = ((TextView) list2.getAdapter().getView(pos + 1, null, list2).findViewById(R.id.xinwen_biaoti)).getCurrentTextColor();
		assertEquals(a.getResources().getColor(R.color.gray4), read);
		assertEquals(a.getResources().getColor(R.color.gray666), unread);
		// a read title is drawn lighter than an unread one
		assertTrue(Color.luminance(read) > Color.luminance(unread));
	}
}
