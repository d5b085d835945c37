/*
 * Checks the department statistics screen against the seeded server data for two periods, this
 * year and today. The test builds the menu activity, taps its statistics tile and builds the
 * activity from the captured intent. It then compares the list with counts that expected()
 * computes from the same seed rows. check() waits for the list to load before comparing it, and it
 * is called again after the today tab is tapped. Because the same ListView is reused, the second
 * check depends on the count-based wait to see the reloaded rows.
 */
package com.bravara.main.pingtai.fwjd.fltj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravara.TestSupport;
import com.bravara.main.pingtai.fwjd.Seeds;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class PT_FWJD_FLTJTest {

	@Before
	public void setUp() throws Exception {
		// Each test starts from a freshly seeded server, so the counts computed from Seeds match
		// what the app fetches.
		TestSupport.freshServer();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** per department: {posts, replies} made in the period whose times start with prefix, today's post too */
	private static Map<String, int[]> expected(String prefix) throws Exception {
		// Maps a department name to {posts, replies}. Departments with no post in the period get
		// no entry, so they are expected not to appear as rows.
		Map<String, int[]> out = new HashMap<String, int[]>();
		// Seeds.answeredToday() adds one post and one reply for this department. Any seeded posts
		// found below add to this starting {1, 1} rather than replacing it.
		out.put("后勤维修中心", new int[] { 1, 1 });
		for (JSONObject p : Seeds.rows("ssp")) {
			// The prefix matches by the start of Btime. For example, "2026" keeps every post from
			// that year, and "2026-11-03" keeps only that day's posts. Deleted posts never count.
			if (p.optString("isDel").equals("1") || !p.optString("Btime").startsWith(prefix)) {
				continue;
			}
			int[] n = out.get(p.optString("AcceptDeptName"));
			if (n == null) {
				n = new int[2];
				out.put(p.optString("AcceptDeptName"), n);
			}
			n[0]++;
			// Each post counts every undeleted reply that carries its InfoID, so replies follow
			// their post into the same period.
			for (JSONObject r : Seeds.rows("ssp_reply")) {
				if (r.optString("InfoID").equals(p.optString("InfoID")) && !r.optString("isDel").equals("1")) {
					n[1]++;
				}
			}
		}
		return out;
	}

	/** checks the shown rows against the seeds: every department, then the total row */
	private static void check(final ListView list, String prefix) throws Exception {
		final Map<String, int[]> expected = expected(prefix);
		// The adapter holds one row per department plus a final total row. Waiting for exactly
		// that count also waits out the reload after a tab tap.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == expected.size() + 1);
		int posts = 0, replies = 0;
		for (int i = 0; i < expected.size(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// The row is looked up by its department name, so rows may come in any order. Only the
			// serial number must run 1, 2, 3.
			int[] n = expected.get(text(row, R.id.fltj_lx));
			assertEquals(String.valueOf(i + 1), text(row, R.id.fltj_xh));
			assertEquals(String.valueOf(n[0]), text(row, R.id.fltj_sl));
			assertEquals(String.valueOf(n[1]), text(row, R.id.fltj_hfsl));
			posts += n[0];
			replies += n[1];
		}
		// The total row comes after the last department and must equal the sums of the rows above
		// it.
		View total = list.getAdapter().getView(expected.size(), null, list);
		assertEquals("合计", text(total, R.id.fltj_xh));
		assertEquals(String.valueOf(posts), text(total, R.id.fltj_sl));
		assertEquals(String.valueOf(replies), text(total, R.id.fltj_hfsl));
	}

	@Test
	public void departmentStatisticsForThisYearAndToday() throws Exception {
		Seeds.answeredToday();
		// the Platform tab starts the menu with no extras
		PT_FWJD_FLTJ menu = Robolectric.buildActivity(PT_FWJD_FLTJ.class, new Intent()).setup().get();
		menu.findViewById(R.id.pingtai_fwjd_fltjdataStatistics).performClick();
		Intent sent = shadowOf(menu).getNextStartedActivity();
		assertEquals("dw", sent.getStringExtra("flag"));
		FLTJ_Common a = Robolectric.buildActivity(FLTJ_Common.class, sent).setup().get();
		assertEquals("单位统计", ((TextView) a.findViewById(R.id.pingtai_fwjd_ranking_type_title)).getText().toString());
		ListView list = (ListView) a.findViewById(R.id.pingtai_fwjd_ranking_type_listview);
		check(list, new SimpleDateFormat("yyyy").format(new Date()));

		a.findViewById(R.id.pingtai_fwjd_ranking_type_today).performClick();
		check(list, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		TextView year = (TextView) a.findViewById(R.id.pingtai_fwjd_ranking_type_year);
		// After today is chosen, the year tab shows the gray3 colour.
		assertEquals(a.getResources().getColor(R.color.gray3), year.getCurrentTextColor());
	}
}
