/*
 * Tests the post management screen PT_FWJD_TZGL, which lists blocked and deleted posts and
 * replies, each prefixed with its kind and state. A row is unblocked through PT_FWJD_TZGL_ITEM and
 * its unblock button. Opening the list again then checks that only that row is gone, once for a
 * main post and once for a reply.
 */
package com.bravara.main.pingtai.fwjd.tzgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.TextView;

import com.bravara.TestSupport;
import com.bravara.view.XListView;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class PT_FWJD_TZGLTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "2001", "lisi", "李四", "manager");
	}

	/** the Platform tab starts it with no extras; answers the rows' texts once loaded */
	private static XListView open(List<PT_FWJD_TZGL> opened) throws Exception {
		PT_FWJD_TZGL a = Robolectric.buildActivity(PT_FWJD_TZGL.class, new Intent()).setup().get();
		opened.add(a);
		final XListView list = (XListView) a.findViewById(R.id.jyxc_listview_tzgl);
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		return list;
	}

	private static List<String> texts(XListView list) {
		List<String> texts = new ArrayList<String>();
		// Header and footer views are skipped, so index i in the result maps back to adapter
		// position i plus the header count.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.jyxc_item_bt)).getText().toString());
		}
		return texts;
	}

	/** opens the row with the text and unblocks it */
	private static PT_FWJD_TZGL_ITEM unblock(PT_FWJD_TZGL a, XListView list, String text) throws Exception {
		// The text must be present; its index is shifted by the header count to get the adapter
		// position to click.
		int pos = list.getHeaderViewsCount() + texts(list).indexOf(text);
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		Intent sent = shadowOf(a).getNextStartedActivity();
		PT_FWJD_TZGL_ITEM item = Robolectric.buildActivity(PT_FWJD_TZGL_ITEM.class, sent).setup().get();
		item.findViewById(R.id.tv_fwjd_edit_qxpb).performClick();
		// Unblocking completes asynchronously; its success toast marks the end.
		TestSupport.waitFor(() -> "取消屏蔽成功".equals(ShadowToast.getTextOfLatestToast()));
		return item;
	}

	@Test
	public void listsBlockedAndDeletedPostsAndUnblocksOne() throws Exception {
		List<PT_FWJD_TZGL> opened = new ArrayList<PT_FWJD_TZGL>();
		XListView list = open(opened);
		List<String> texts = texts(list);
		// Passing the whole list as the message shows every row if this check fails.
		assertTrue(texts.toString(), texts.contains("[主贴][已屏蔽]广告帖"));
		assertTrue(texts.contains("[主贴][已删除]重复的报修帖"));
		assertTrue(texts.contains("[跟贴][已屏蔽]灌水回复"));

		PT_FWJD_TZGL_ITEM item = unblock(opened.get(0), list, "[主贴][已屏蔽]广告帖");
		// The item page shows the content as 【主贴】 followed by the title, not in the list's
		// bracketed prefix form.
		assertEquals("【主贴】 广告帖", ((TextView) item.findViewById(R.id.fwjd_tzgl_content)).getText().toString());
		// A second screen is opened to read the list as it stands after the change.
		assertFalse(texts(open(opened)).contains("[主贴][已屏蔽]广告帖"));
	}

	@Test
	public void unblocksAReplyAsAReply() throws Exception {
		List<PT_FWJD_TZGL> opened = new ArrayList<PT_FWJD_TZGL>();
		XListView list = open(opened);
		unblock(opened.get(0), list, "[跟贴][已屏蔽]灌水回复");
		List<String> after = texts(open(opened));
		assertFalse(after.contains("[跟贴][已屏蔽]灌水回复"));
		// Only the reply is affected; the blocked main post is still listed.
		assertTrue(after.contains("[主贴][已屏蔽]广告帖"));
	}
}
