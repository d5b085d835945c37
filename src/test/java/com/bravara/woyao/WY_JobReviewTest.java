/*
 * Logs in as a manager and opens the review list, waiting for its two reviews. It reads the second
 * review's grade, then clicks the first review. It opens the started detail screen and checks the
 * worker's name, the plan text and the grade.
 */
package com.bravara.woyao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.bravara.TestSupport;
import com.bravara.view.XListView;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class WY_JobReviewTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "2001", "lisi", "李四", "manager");
	}

	@Test
	public void listsTheReviewsTheManagerGaveAndOpensOne() throws Exception {
		WY_JobReview reviews = Robolectric.buildActivity(WY_JobReview.class).setup().get();
		final XListView list = (XListView) reviews.findViewById(R.id.woyao_jobReview_listview);
		// The count minus 2 leaves out the list's two extra positions, so 2 means two reviews.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - 2 == 2);
		// Data starts at position 1, so position 2 is the second review, graded B.
		TextView grade = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.woyao_jobreview_item_dengji);
		assertEquals("B", grade.getText().toString());

		// Position 1 is the first review; its detail shows grade A, unlike the second review's B.
		list.performItemClick(null, 1, 0);
		Intent open = shadowOf(reviews).getNextStartedActivity();
		final WY_JobReview_content review = Robolectric.buildActivity(WY_JobReview_content.class, open).setup().get();
		assertEquals("王五", ((TextView) review.findViewById(R.id.woyao_jobreview_content_name)).getText().toString());
		// The name is already shown after setup, while the plan text arrives later and has to be
		// waited for.
		TestSupport.waitFor(() -> "检修二号楼水管".equals(((TextView) review.findViewById(R.id.woyao_jobreview_content_jhnr)).getText().toString()));
		assertEquals("A", ((TextView) review.findViewById(R.id.woyao_jobreview_content_kpdj)).getText().toString());
	}
}
