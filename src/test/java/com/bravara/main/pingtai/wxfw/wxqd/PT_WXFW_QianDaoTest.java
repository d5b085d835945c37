/*
 * Checks the on-site sign-in screen for a logged-in worker. The tests cover its tabs, its
 * server-side sort by building, and the path from an order to the detail page, where signing in is
 * stored. shown() and byBuilding() read the Map items behind the list. Every wait compares
 * InfoIDs, so the checks hold whatever order the rows come in. The screen is built once without
 * setup so that a context exists for loginAs. It is then rebuilt with setup so that its first load
 * runs as that worker.
 */
package com.bravara.main.pingtai.wxfw.wxqd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bravara.TestSupport;
import com.bravara.main.pingtai.wxfw.WXFW_Detail;
import com.bravara.view.XListView;
import com.example.fragmenttabhost_njlg.R;

/** Sign in on site: the Platform tab opens the worker's dispatched orders. */
@RunWith(RobolectricTestRunner.class)
public class PT_WXFW_QianDaoTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
	}

	/** the InfoIDs of the rows shown */
	@SuppressWarnings("unchecked")
	public static List<String> shown(XListView list) {
		// Null items are skipped, and each other item is read as a Map keyed by column name.
		List<String> ids = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item != null) {
				ids.add(((Map<String, String>) item).get("InfoID"));
			}
		}
		return ids;
	}

	/** whether the rows shown are in the order of their buildings */
	@SuppressWarnings("unchecked")
	private static boolean byBuilding(XListView list) {
		List<String> areas = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item != null) {
				areas.add(((Map<String, String>) item).get("Area_Name"));
			}
		}
		List<String> sorted = new ArrayList<String>(areas);
		Collections.sort(sorted);
		// More than two rows are required, so a short list never passes as sorted by chance. The
		// areas must already be in ascending order as the server returned them.
		return areas.size() > 2 && sorted.equals(areas);
	}

	@Test
	public void listsTheWorkersOrdersByTabAndOpensOneToSignIn() throws Exception {
		PT_WXFW_QianDao screen = Robolectric.buildActivity(PT_WXFW_QianDao.class).get();
		// loginAs needs a context before the screen exists, so an activity without setup provides
		// one.
		TestSupport.loginAs(screen, "3001", "wangwu", "王五", "worker");
		screen = Robolectric.buildActivity(PT_WXFW_QianDao.class).setup().get();
		final XListView list = (XListView) screen.findViewById(R.id.pingtai_wxfw_qiandao_listview);
		// first tab: not yet signed in
		TestSupport.waitFor(() -> shown(list).contains("9001"));
		assertFalse(shown(list).contains("9002"));

		// signed in: the row shows the sign-in time
		screen.findViewById(R.id.pingtai_wxfw_qiandao_dpg).performClick();
		TestSupport.waitFor(() -> shown(list).contains("9002"));
		assertFalse(shown(list).contains("9001"));
		TextView all = (TextView) screen.findViewById(R.id.pingtai_wxfw_qiandao_all);
		// The all tab is asserted to show bg_blue here, while the signed-in tab is the one chosen.
		assertEquals(screen.getResources().getColor(R.color.bg_blue), all.getCurrentTextColor());
		// Adapter positions include the header views, so the header count is added to the index
		// among the shown rows.
		TextView time = (TextView) list.getAdapter().getView(list.getHeaderViewsCount() + shown(list).indexOf("9002"), null, list).findViewById(R.id.pingtai_wxfw_qiandao_item_state);
		// The state column shows the sign-in time in yy-MM-dd HH:mm form.
		assertEquals("26-11-03 10:00", time.getText().toString());

		// every order, sorted by building (the server sorts)
		screen.findViewById(R.id.pingtai_wxfw_qiandao_all).performClick();
		TestSupport.waitFor(() -> shown(list).contains("9001") && shown(list).contains("9002"));
		// Before a sort is chosen, the server's default order is not by building.
		assertFalse(byBuilding(list));
		screen.findViewById(R.id.pingtai_wxfw_qiandao_setting).performClick();
		// The sort menu is a popup whose content view is a ListView. Item 1 sorts by building.
		ListView sorts = (ListView) shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
		sorts.performItemClick(sorts.getAdapter().getView(1, null, sorts), 1, 1); // 按楼宇排序
		TestSupport.waitFor(() -> byBuilding(list));
		// The chosen sort is kept under wxqd_sort in the passwordFile preferences as "ly".
		assertEquals("ly", screen.getSharedPreferences("passwordFile", 0).getString("wxqd_sort", ""));

		screen.findViewById(R.id.pingtai_wxfw_qiandao_dxy).performClick();
		TestSupport.waitFor(() -> shown(list).contains("9001"));
		list.performItemClick(null, list.getHeaderViewsCount() + shown(list).indexOf("9001"), 0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(WXFW_Detail.class.getName(), detail.getComponent().getClassName());
		// The detail page gets flag_from "2" for sign-in and the order's FID.
		assertEquals("2", detail.getStringExtra("flag_from"));
		assertEquals("8001", detail.getStringExtra("FID"));

		// the order's page: sign in, which is stored, and the page then says so
		WXFW_Detail page = Robolectric.buildActivity(WXFW_Detail.class, detail).setup().get();
		final TextView title = (TextView) page.findViewById(R.id.pingtai_wxfw_accept_detail_title);
		final TextView reportedAt = (TextView) page.findViewById(R.id.pingtai_wxfw_accept_detail_time);
		// the title and the report time come with two different replies
		TestSupport.waitFor(() -> "我要签到".equals(title.getText().toString()) && reportedAt.length() > 0);
		String reported = reportedAt.getText().toString();
		page.findViewById(R.id.pingtai_wxfw_accept_detail_cz).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
		// Building the page again reloads it from the server, which proves the sign-in was stored.
		page = Robolectric.buildActivity(WXFW_Detail.class, detail).setup().get();
		final TextView again = (TextView) page.findViewById(R.id.pingtai_wxfw_accept_detail_title);
		final TextView reportedAgain = (TextView) page.findViewById(R.id.pingtai_wxfw_accept_detail_time);
		TestSupport.waitFor(() -> "我已签到".equals(again.getText().toString()) && reportedAgain.length() > 0);
		// the report time stays the report time
		assertEquals(reported, reportedAgain.getText().toString());
	}

	@Test
	public void sortingAfterLoadingMoreShowsTheFirstPage() throws Exception {
		PT_WXFW_QianDao screen = Robolectric.buildActivity(PT_WXFW_QianDao.class).get();
		TestSupport.loginAs(screen, "3001", "wangwu", "王五", "worker");
		screen = Robolectric.buildActivity(PT_WXFW_QianDao.class).setup().get();
		final XListView list = (XListView) screen.findViewById(R.id.pingtai_wxfw_qiandao_listview);
		TestSupport.waitFor(() -> shown(list).contains("9001"));
		// settle lets the first page finish before load more is called. Load more finds no second
		// page.
		TestSupport.settle(300);
		screen.onLoadMore(); // there is no second page
		TestSupport.settle(300);
		final Object before = list.getAdapter();
		screen.findViewById(R.id.pingtai_wxfw_qiandao_setting).performClick();
		ListView sorts = (ListView) shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
		sorts.performItemClick(sorts.getAdapter().getView(1, null, sorts), 1, 1); // 按楼宇排序
		// Choosing a sort after loading more must swap in a new adapter that starts again from the
		// first page, which still holds order 9001.
		TestSupport.waitFor(() -> list.getAdapter() != before);
		assertTrue(shown(list).contains("9001"));
	}
}
