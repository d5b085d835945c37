/*
 * Checks the statistics and ranking screens against figures derived from stored orders. setUp
 * completes order 9002 as paid work. The test then reads the department ranking for the month,
 * posts a rating and reads the satisfaction ranking, and finally reads the per-building fees. Each
 * screen is reached by clicking a menu entry and building the activity from the intent it started.
 * Rows are found by polling a list's adapter until a row with the wanted name, and count if given,
 * appears.
 */
package com.bravara.main.pingtai.wxfw.wxtj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
import com.bravara.main.pingtai.wxfw.RepairWorkCalls;
import com.example.fragmenttabhost_njlg.R;

/** Statistics and rankings: the Platform tab opens the menu; figures come from the stored orders. */
@RunWith(RobolectricTestRunner.class)
public class PT_WXFW_RankingTest {

	@Before
	public void setUp() throws Exception {
		// The completion below is posted after the reset, so it lands on the fresh data.
		TestSupport.freshServer();
		// 王五 completes order 9002 (物业服务中心, 图书馆; reported 08:00, dispatched 09:00) as paid work
		RepairWorkCalls.post("/rspwcf/RspService/wgwc",
				"{\"InfoID\":\"9002\",\"Gsf\":\"30\",\"Clf\":\"12.5\",\"gsbl\":\"\",\"clbl\":\"\",\"Glf\":\"0\",\"SfType\":\"有偿\",\"BuserName\":\"王五\"}");
	}

	/** the row of a list whose first column shows name (and whose work count is gzl, if given) */
	private static View row(final ListView list, int nameId, String name, int gzlId, String gzl) throws Exception {
		// A one-element array lets the lambda hand back the row it found, since the captured local
		// must be effectively final.
		final View[] found = new View[1];
		TestSupport.waitFor(() -> {
			// Rows are rebuilt with getView on each poll rather than read from the screen, so rows
			// that are not laid out are still checked. A null adapter only means loading has not
			// finished.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				View v = list.getAdapter().getView(i, null, list);
				if (name.equals(((TextView) v.findViewById(nameId)).getText().toString())
						&& (gzl == null || gzl.equals(((TextView) v.findViewById(gzlId)).getText().toString()))) {
					found[0] = v;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void ranksDepartmentsByThisMonthsWorkAndRatingsAndCountsTheYearsFeesPerBuilding() throws Exception {
		PT_WXFW_Ranking menu = Robolectric.buildActivity(PT_WXFW_Ranking.class).setup().get();
		menu.findViewById(R.id.pingtai_wxfw_ranking_work).performClick();
		Intent toRanking = shadowOf(menu).getNextStartedActivity();
		WXFW_Ranking_Dept ranking = Robolectric.buildActivity(WXFW_Ranking_Dept.class, toRanking).setup().get();
		ListView ranked = (ListView) ranking.findViewById(R.id.pingtai_wxfw_ranking_dept_listview);
		int name = R.id.pingtai_wxfw_ranking_dept_item_deptName, gzl = R.id.pingtai_wxfw_ranking_dept_item_gzl;
		// The yearly list is waited for first, so the month tab below replaces data that has
		// already loaded.
		row(ranked, name, "物业服务中心", gzl, null); // this year
		ranking.findViewById(R.id.pingtai_wxfw_ranking_dept_month).performClick();
		// For this month, the department must show one piece of work, the 9002 completed in setUp.
		View dept = row(ranked, name, "物业服务中心", gzl, "1");
		// 9002 was reported at 08:00 and dispatched at 09:00, so the ycsl column shows 1.0 hours.
		assertEquals("1.0", text(dept, R.id.pingtai_wxfw_ranking_dept_item_ycsl)); // hours to dispatch

		// the reporter rates it: the department's satisfaction is the mean of the ratings
		RepairWorkCalls.post("/rspwcf/RspService/Savehfpj",
				"{\"InfoID\":\"9002\",\"MID\":\"1001\",\"tp\":\"2\",\"E1\":\"100\",\"E2\":\"80\",\"E3\":\"60\"}");
		// The rating posted just above scored 100, 80 and 60, which the satisfaction screen opened
		// next must average.
		menu.findViewById(R.id.pingtai_wxfw_ranking_area).performClick();
		WXFW_Ranking_DeptMYD satisfaction = Robolectric.buildActivity(WXFW_Ranking_DeptMYD.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();
		// The satisfaction screen reuses the department ranking's list, name and count ids, so the
		// same row lookup works.
		ranked = (ListView) satisfaction.findViewById(R.id.pingtai_wxfw_ranking_dept_listview);
		row(ranked, name, "物业服务中心", gzl, null);
		satisfaction.findViewById(R.id.pingtai_wxfw_ranking_dept_month).performClick();
		dept = row(ranked, name, "物业服务中心", gzl, "1");
		// (100 + 80 + 60) / 3 = 80.0, shown in the same ycsl column that held hours in the work
		// ranking.
		assertEquals("80.0", text(dept, R.id.pingtai_wxfw_ranking_dept_item_ycsl));

		menu.findViewById(R.id.pingtai_wxfw_statistics_area).performClick();
		WXFW_Statistics_Area area = Robolectric.buildActivity(WXFW_Statistics_Area.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();
		View library = row((ListView) area.findViewById(R.id.pingtai_wxfw_statistics_area_listview),
				R.id.pingtai_wxfw_statistics_dept_item_deptName, "图书馆", R.id.pingtai_wxfw_statistics_dept_item_gzl, "1");
		// The library's fee adds setUp's Gsf 30, Clf 12.5 and Glf 0: 30 + 12.5 + 0 = 42.5.
		assertEquals("42.5", text(library, R.id.pingtai_wxfw_statistics_dept_item_wxf));
		assertEquals("1", text(library, R.id.pingtai_wxfw_statistics_dept_item_ycsl));
		assertEquals("0", text(library, R.id.pingtai_wxfw_statistics_dept_item_wcsl));
	}
}
