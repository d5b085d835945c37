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

	/** the rows expected on the first page: the shown posts whose key has the value (IsCheck "!2": any but 2) */
	private static int expected(String key, String value) throws Exception {
		int n = 0;
		for (JSONObject p : Seeds.shownPosts()) {
			boolean accepted = p.optString("IsCheck").equals("2");
			if (key.equals("IsCheck") ? (value.equals("!2") ? !accepted : p.optString(key).equals(value))
					: !accepted && p.optString(key).equals(value)) {
				n++;
			}
		}
		return Math.min(n, 10);
	}

	/** opens a filter tab, picks the entry of its popup list that shows the label, and checks the rows */
	private void pick(int tab, String label, String key, String value) throws Exception {
		a.findViewById(tab).performClick();
		final ListView popup = (ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pingtai_wxfw_dataquery_cz_listview);
		TestSupport.waitFor(() -> popup.getAdapter() != null && popup.getAdapter().getCount() > 0);
		int i = 0;
		while (!label.equals(popup.getAdapter().getItem(i))) {
			i++;
		}
		final Object before = list.getAdapter();
		popup.performItemClick(popup.getAdapter().getView(i, null, popup), i, i);
		TestSupport.waitFor(() -> list.getAdapter() != before);
		assertEquals(expected(key, value), rows().size());
		for (Map<String, String> row : rows()) {
			assertEquals(value, row.get(key));
		}
	}

	@Test
	public void listsThePostsNotYetAcceptedAndOpensOne() throws Exception {
		final int shown = expected("IsCheck", "!2");
		TestSupport.waitFor(() -> rows().size() == shown);
		for (int i = 0; i < shown; i++) {
			assertTrue(!rows().get(i).get("IsCheck").equals("2"));
			assertTrue(i == 0 || rows().get(i - 1).get("Btime").compareTo(rows().get(i).get("Btime")) >= 0);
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
		pick(R.id.pingtai_fwjd_sl_all, "咨询", "TypeNo", "03");
		pick(R.id.pingtai_fwjd_sl_state, "已回复", "IsCheck", "2");
		pick(R.id.pingtai_fwjd_sl_dept, "饮食服务中心", "AcceptDept", "02");
		pick(R.id.pingtai_fwjd_sl_project, "餐饮服务", "PID", "P02");
	}
}
