/*
 * Checks the worker's job review list, which holds its five sample entries as soon as setup
 * returns. Tapping one opens WoDe_JobReview_Content with that entry's title and text.
 */
package com.bravara.main.wode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.bravara.TestSupport;
import com.bravara.view.XListView;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class WoDe_JobReviewTest {

	@Test
	public void listsTheSampleReviewsOnceAndOpensOne() throws Exception {
		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "3001", "wangwu", "王五", "worker");
		WoDe_JobReview reviews = Robolectric.buildActivity(WoDe_JobReview.class).setup().get();
		XListView list = (XListView) reviews.findViewById(R.id.WoDe_WorkRecord_listview);
		assertEquals("我的工作考评", ((TextView) reviews.findViewById(R.id.WoDe_WorkRecord_tv)).getText().toString());
		// The adapter holds two items besides the reviews, so 2 is subtracted. No wait is used,
		// because the entries are present right after setup.
		assertEquals(5, list.getAdapter().getCount() - 2);

		// performItemClick takes a list position, which counts the non-review items placed before
		// the rows.
		list.performItemClick(null, 3, 0);
		Intent open = shadowOf(reviews).getNextStartedActivity();
		WoDe_JobReview_Content review = Robolectric.buildActivity(WoDe_JobReview_Content.class, open).setup().get();
		assertEquals("2014-9-5", ((TextView) review.findViewById(R.id.wode_jobreview_content_title)).getText().toString());
		assertEquals("今天我干了好多的活啊。。。。。", ((EditText) review.findViewById(R.id.wode_jobreview_content_jobjh)).getText().toString());
	}
}
