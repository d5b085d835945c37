/*
 * Follows the help icon on a supervision post into the service guide list YDHQ_FWZN. It checks
 * that the list title names the supervision kind and that two entries load. It then opens the
 * second entry and checks that YDHQ_FWZN_INFO shows its title and loads its HTML body into a
 * WebView.
 */
package com.bravara.main.fwzn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravara.TestSupport;
import com.bravara.main.dating.fwjd.FWJD_Reply;
import com.bravara.view.XListView;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class ServiceGuideTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
	}

	@Test
	public void listsTheGuideOfItsKindAndOpensAnEntry() throws Exception {
		// from a post's help icon
		FWJD_Reply post = Robolectric.buildActivity(FWJD_Reply.class, new Intent().putExtra("InfoID", "1")).setup().get();
		post.findViewById(R.id.iv_fwjd_reply_help).performClick();
		YDHQ_FWZN a = Robolectric.buildActivity(YDHQ_FWZN.class, shadowOf(post).getNextStartedActivity()).setup().get();
		assertEquals("服务指南(服务监督)", ((TextView) a.findViewById(R.id.fwzn_tvtitle)).getText().toString());
		final XListView list = (XListView) a.findViewById(R.id.lv_fwzn);
		// The adapter count includes XListView's header and footer views, so two entries means 2
		// plus those counts.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + list.getHeaderViewsCount() + list.getFooterViewsCount());
		// Adding the header count turns entry index 1, the second entry, into an adapter position.
		int pos = list.getHeaderViewsCount() + 1;
		// The row view is built from the adapter so its title can be read before it is clicked.
		View row = list.getAdapter().getView(pos, null, list);
		assertEquals("帖子受理与回复时限", ((TextView) row.findViewById(R.id.tv_fwzn_item_bt)).getText().toString());
		list.performItemClick(row, pos, pos);

		Intent sent = shadowOf(a).getNextStartedActivity();
		YDHQ_FWZN_INFO info = Robolectric.buildActivity(YDHQ_FWZN_INFO.class, sent).setup().get();
		assertEquals("帖子受理与回复时限", ((TextView) info.findViewById(R.id.fwjd_info_tvtitle)).getText().toString());
		WebView web = (WebView) info.findViewById(R.id.wv_fwjd_info);
		// Robolectric does not render the page, so the body is checked through the data last
		// passed to loadDataWithBaseURL.
		assertEquals("<p>相关部门在两个工作日内受理并回复帖子。</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
	}
}
