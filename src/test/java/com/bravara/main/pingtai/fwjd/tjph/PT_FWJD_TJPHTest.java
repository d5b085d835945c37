/*
 * Checks the ranking screens that order departments by official replies and by praises, for this
 * year and for today. open() drives the menu to start a ranking, builds whichever activity class
 * the captured intent names, and can tap a period tab. figure() then verifies that the serial
 * numbers and the descending order hold before it returns one department's value. The first test
 * computes its expected totals from the seed rows. The second test cuts the network and checks
 * that the old rows are cleared.
 */
package com.bravara.main.pingtai.fwjd.tjph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravara.TestSupport;
import com.bravara.main.pingtai.fwjd.Seeds;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class PT_FWJD_TJPHTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** opens a ranking from the menu and answers its rows once loaded (the period tab, if any, tapped first) */
	private static ListView open(int tile, int tab) throws Exception {
		// The menu is built from an empty intent, just as the Platform tab starts it.
		PT_FWJD_TJPH menu = Robolectric.buildActivity(PT_FWJD_TJPH.class, new Intent()).setup().get();
		menu.findViewById(tile).performClick();
		Intent sent = shadowOf(menu).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(sent.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(type, sent).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.pingtai_fwjd_tjph_com_listview);
		// Waits for the first load, which is the default year period.
		TestSupport.waitFor(() -> list.getAdapter() != null);
		if (tab != 0) {
			// Keeps the year adapter so the wait below can tell that a new adapter has replaced it
			// for the tapped period.
			final Object year = list.getAdapter();
			a.findViewById(tab).performClick();
			TestSupport.waitFor(() -> list.getAdapter() != year);
		}
		return list;
	}

	/** the figure in column id of the row for the department, checking that the rows descend by it */
	private static int figure(ListView list, int id, String dept) {
		// Stays -1 when no row names the department, which no count of 0 or more can match.
		int found = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(String.valueOf(i + 1), text(row, R.id.tjph_xh));
			if (i > 0) {
				// Each row's figure is at most the one above it, so equal figures may sit side by
				// side. The column must hold plain integer text.
				assertTrue(Integer.parseInt(text(list.getAdapter().getView(i - 1, null, list), id)) >= Integer.parseInt(text(row, id)));
			}
			if (text(row, R.id.tjph_fwdw).equals(dept)) {
				found = Integer.parseInt(text(row, id));
			}
		}
		return found;
	}

	@Test
	public void departmentsByOfficialRepliesAndByPraisesThisYearAndToday() throws Exception {
		Seeds.answeredToday();
		// today's answered post and the praise of its answer
		int replies = 1, praises = 1;
		for (JSONObject p : Seeds.rows("ssp")) {
			// Only undeleted posts of department "01" from this year count. "01" is the department
			// shown as 后勤维修中心.
			if (p.optString("AcceptDept").equals("01") && !p.optString("isDel").equals("1") && Seeds.thisYear(p.optString("Btime"))) {
				for (JSONObject praise : Seeds.rows("ssp_praise")) {
					// A praise of type "lz" is matched to a post by InfoID.
					praises += praise.optString("Type").equals("lz") && praise.optString("ID").equals(p.optString("InfoID")) ? 1 : 0;
				}
				for (JSONObject r : Seeds.rows("ssp_reply")) {
					// Only undeleted replies with Officialreply "0" count as official replies.
					if (r.optString("InfoID").equals(p.optString("InfoID")) && r.optString("Officialreply").equals("0") && !r.optString("isDel").equals("1")) {
						replies++;
						for (JSONObject praise : Seeds.rows("ssp_praise")) {
							// A praise of type "hf" is matched to a reply by its CID, and only for
							// the replies counted above.
							praises += praise.optString("Type").equals("hf") && praise.optString("ID").equals(r.optString("CID")) ? 1 : 0;
						}
					}
				}
			}
		}
		assertEquals(replies, figure(open(R.id.pingtai_fwjd_tjphdataStatistics, 0), R.id.tjph_hfcs, "后勤维修中心"));
		assertEquals(praises, figure(open(R.id.pingtai_fwjd_tjphdataRanking, 0), R.id.tjph_hfsj, "后勤维修中心"));

		ListView today = open(R.id.pingtai_fwjd_tjphdataStatistics, R.id.pingtai_fwjd_tjph_com_today);
		// For today, only the department that answered today has a row.
		assertEquals(1, today.getAdapter().getCount());
		View row = today.getAdapter().getView(0, null, today);
		assertEquals("后勤维修中心", text(row, R.id.tjph_fwdw));
		assertEquals("1", text(row, R.id.tjph_hfcs));
		// The reply-speed column reads "0.0小时" in the statistics view for today's answered post.
		assertEquals("0.0小时", text(row, R.id.tjph_hfsj));
		ListView ranked = open(R.id.pingtai_fwjd_tjphdataRanking, R.id.pingtai_fwjd_tjph_com_today);
		assertEquals(1, figure(ranked, R.id.tjph_hfsj, "后勤维修中心"));
		// the tabs not chosen keep the layout's text colour
		TextView year = (TextView) ((Activity) ranked.getContext()).findViewById(R.id.pingtai_fwjd_tjph_com_year);
		assertEquals(year.getResources().getColor(R.color.gray3), year.getCurrentTextColor());
	}

	@Test
	public void aPeriodTappedWithoutNetworkNoLongerShowsTheLastPeriodsRows() throws Exception {
		Seeds.answeredToday();
		ListView list = open(R.id.pingtai_fwjd_tjphdataStatistics, 0);
		// settle gives the list time to lay out its child views, which getChildCount counts.
		TestSupport.settle(200);
		assertTrue(list.getChildCount() > 0);
		Activity a = (Activity) list.getContext();
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		a.findViewById(R.id.pingtai_fwjd_tjph_com_week).performClick();
		TestSupport.settle(200);
		assertEquals(0, list.getChildCount());
	}
}
