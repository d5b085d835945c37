/*
 * Checks the review screen, which works from built-in sample data and needs no server. The first
 * test opens a review and picks a grade. The second checks that the role and department choice
 * dialogs keep separate checked states.
 */
package com.bravara.main.pingtai.kppt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.bravara.view.XListView;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class PingTai_KaoPingTest {

	@Test
	public void listsTheSampleReviewsAndPicksAGrade() throws Exception {
		PingTai_KaoPing reviews = Robolectric.buildActivity(PingTai_KaoPing.class).setup().get();
		XListView list = (XListView) reviews.findViewById(R.id.pingtai_kaoping_listview);
		// Subtracts the two adapter positions that are not reviews, which leaves the five sample
		// reviews.
		assertEquals(5, list.getAdapter().getCount() - 2);
		// Position 1 holds the first review, not position 0.
		assertEquals("刘亦菲", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.woyao_jobreview_item_name)).getText().toString());

		// Clicking position 1 opens the first review's content activity, which is then built from
		// the captured intent.
		list.performItemClick(null, 1, 0);
		Intent open = shadowOf(reviews).getNextStartedActivity();
		PingTai_KaoPing_content review = Robolectric.buildActivity(PingTai_KaoPing_content.class, open).setup().get();
		review.findViewById(R.id.pingtai_kaoping_content_kpjg4).performClick();
		// The kpjg4 option sets the grade to 'B', and a toast confirms the change.
		assertEquals("考评打分修改为'B'", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRoleTickedIsNotTickedInTheDepartmentChoice() {
		PingTai_KaoPing reviews = Robolectric.buildActivity(PingTai_KaoPing.class).setup().get();
		reviews.findViewById(R.id.pingtai_kaoping_role).performClick();
		ListView roles = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// Idling the main looper lays out the dialog's list so that its first child exists to
		// click.
		ShadowLooper.idleMainLooper();
		roles.performItemClick(roles.getChildAt(0), 0, 0);
		assertTrue(roles.isItemChecked(0));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		reviews.findViewById(R.id.pingtai_kaoping_department).performClick();
		ListView departments = ShadowAlertDialog.getLatestAlertDialog().getListView();
		ShadowLooper.idleMainLooper();
		// The role ticked above must not show as ticked in the department dialog, so the two
		// choices do not share checked state.
		assertFalse(departments.isItemChecked(0));
	}
}
