/*
 * Tests the older supervision menu PT_FWJD by tapping its tiles and checking the screens they
 * start: a list ordered by clicks and two rankings. Expected values come from Seeds. For the click
 * list it is the highest ReadCount among shown posts. For the rankings it is the set of accepting
 * departments among this year's undeleted posts, and each project's ReadCount total over those
 * same posts.
 */
package com.bravara.main.pingtai.fwjd.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravara.TestSupport;
import com.bravara.main.pingtai.fwjd.Seeds;
import com.bravara.main.pingtai.fwjd.fltj.PT_FWJD_Ranking_Type;
import com.bravara.view.XListView;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class PT_FWJDTest {

	private PT_FWJD menu;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
		// nothing in the app starts the old menu; a host would start it with no extras
		menu = Robolectric.buildActivity(PT_FWJD.class, new Intent()).setup().get();
	}

	/** taps a tile and opens the screen it starts */
	private Activity open(int tile, Class<? extends Activity> expected) {
		menu.findViewById(tile).performClick();
		Intent sent = shadowOf(menu).getNextStartedActivity();
		assertEquals(expected.getName(), sent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, sent).setup().get();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void mostClickedPostsComeFirst() throws Exception {
		final XListView list = (XListView) open(R.id.pingtai_fwjd_completed, PT_FWJD_Click.class).findViewById(R.id.pingtai_fwjd_click_listview);
		// Waits until at least one data row has loaded besides XListView's header and footer.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// Starts at 0, so a post with no ReadCount, which optInt reads as 0, never raises the
		// maximum.
		int most = 0;
		for (JSONObject p : Seeds.shownPosts()) {
			most = Math.max(most, p.optInt("ReadCount"));
		}
		@SuppressWarnings("unchecked")
		Map<String, String> first = (Map<String, String>) list.getAdapter().getItem(list.getHeaderViewsCount());
		// Only the count is compared, so if several posts share the top ReadCount, any of them may
		// come first.
		assertEquals(String.valueOf(most), first.get("ReadCount"));
	}

	@Test
	public void theRankingsOpenAndShowTheirRows() throws Exception {
		final ListView replies = (ListView) open(R.id.pingtai_fwjd_dataStatistics, PT_FWJD_Ranking_Reply.class)
				.findViewById(R.id.pingtai_fwjd_tjph_com_listview);
		Map<String, Integer> reads = new HashMap<String, Integer>();
		Set<String> depts = new HashSet<String>();
		for (JSONObject p : Seeds.rows("ssp")) {
			// Unlike shownPosts, this keeps blocked posts and drops only deleted ones and those
			// whose Btime does not start with the current year.
			if (!p.optString("isDel").equals("1") && Seeds.thisYear(p.optString("Btime"))) {
				depts.add(p.optString("AcceptDeptName"));
				Integer n = reads.get(p.optString("Project_Name"));
				// Adds ReadCount per project name; for example, two posts of one project with 3
				// and 5 reads give 8.
				reads.put(p.optString("Project_Name"), (n == null ? 0 : n) + p.optInt("ReadCount"));
			}
		}
		final int deptCount = depts.size();
		// One reply-ranking row is expected per distinct department; only membership is checked,
		// not order.
		TestSupport.waitFor(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == deptCount);
		for (int i = 0; i < deptCount; i++) {
			assertTrue(depts.contains(text(replies.getAdapter().getView(i, null, replies), R.id.tjph_fwdw)));
		}

		final ListView types = (ListView) open(R.id.pingtai_fwjd_dataRanking, PT_FWJD_Ranking_Type.class)
				.findViewById(R.id.pingtai_fwjd_ranking_type_listview);
		final int projects = reads.size();
		TestSupport.waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == projects);
		for (int i = 0; i < projects; i++) {
			View row = types.getAdapter().getView(i, null, types);
			// Each row shows its 1-based rank in fltj_xh. Its count in fltj_sl must equal the
			// reads summed for the project named in fltj_lx.
			assertEquals(String.valueOf(i + 1), text(row, R.id.fltj_xh));
			assertEquals(String.valueOf(reads.get(text(row, R.id.fltj_lx))), text(row, R.id.fltj_sl));
		}
	}
}
