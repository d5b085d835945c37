package com.bravara.main.pingtai.fwjd.fwsl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.ListView;

import com.bravara.TestSupport;
import com.bravara.main.dating.fwjd.FWJD_Reply;
import com.bravara.main.pingtai.fwjd.Seeds;
import com.bravara.view.XListView;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class PT_FWJD_FWSLTest {

	private PT_FWJD_FWSL a;
	private XListView list;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
		// lisi, a staff member of department "01"
		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "2001", "lisi", "李四", "manager");
		// the Platform tab starts it with no extras
		a = Robolectric.buildActivity(PT_FWJD_FWSL.class, new Intent()).setup().get();
		list = (XListView) a.findViewById(R.id.pingtai_fwjd_sl_listview);
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, String>> rows() {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			rows.add((Map<String, String>) list.getAdapter().getItem(i));
		}
		return rows;
	}

	private List<String> ids() {
		List<String> ids = new ArrayList<String>();
		for (Map<String, String> row : rows()) {
			ids.add(row.get("InfoID"));
		}
		return ids;
	}

	/** opens a filter tab and picks the entry of its popup list that shows the label */
	private void pick(int tab, String label) throws Exception {
		a.findViewById(tab).performClick();
		final ListView popup = (ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pingtai_wxfw_dataquery_cz_listview);
		TestSupport.waitFor(() -> popup.getAdapter() != null && popup.getAdapter().getCount() > 0);
		for (int i = 0; i < popup.getAdapter().getCount(); i++) {
			if (label.equals(popup.getAdapter().getItem(i))) {
				final Object before = list.getAdapter();
				popup.performItemClick(popup.getAdapter().getView(i, null, popup), i, i);
				TestSupport.waitFor(() -> list.getAdapter() != before);
				return;
			}
		}
		throw new AssertionError("no " + label);
	}

	@Test
	public void listsThePostsNotYetAcceptedAndOpensOne() throws Exception {
		int expected = 0;
		for (JSONObject p : Seeds.shownPosts()) {
			if (!p.optString("IsCheck").equals("2")) {
				expected++;
			}
		}
		final int shown = Math.min(expected, 10);
		TestSupport.waitFor(() -> rows().size() == shown);
		assertTrue(ids().contains("501"));
		assertTrue(!ids().contains("504") && !ids().contains("505"));
		for (int i = 1; i < shown; i++) {
			assertTrue(rows().get(i - 1).get("Btime").compareTo(rows().get(i).get("Btime")) >= 0);
		}
		int pos = list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		Intent reply = shadowOf(a).getNextStartedActivity();
		assertEquals(FWJD_Reply.class.getName(), reply.getComponent().getClassName());
		assertEquals(rows().get(0).get("InfoID"), reply.getStringExtra("InfoID"));
	}

	@Test
	public void eachFilterNarrowsTheList() throws Exception {
		TestSupport.waitFor(() -> rows().size() > 0);
		pick(R.id.pingtai_fwjd_sl_all, "咨询");
		assertTrue(ids().contains("502"));
		for (Map<String, String> row : rows()) {
			assertEquals("03", row.get("TypeNo"));
		}
		pick(R.id.pingtai_fwjd_sl_state, "已回复");
		assertTrue(ids().contains("504"));
		for (Map<String, String> row : rows()) {
			assertEquals("2", row.get("IsCheck"));
		}
		pick(R.id.pingtai_fwjd_sl_dept, "饮食服务中心");
		assertTrue(ids().contains("503"));
		for (Map<String, String> row : rows()) {
			assertEquals("02", row.get("AcceptDept"));
		}
		pick(R.id.pingtai_fwjd_sl_project, "餐饮服务");
		assertTrue(ids().contains("503"));
		for (Map<String, String> row : rows()) {
			assertEquals("P02", row.get("PID"));
		}
	}
}
