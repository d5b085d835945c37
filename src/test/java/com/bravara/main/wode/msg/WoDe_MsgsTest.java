/*
 * Tests the message list and message detail for student 1001, whose list pages from ten to twelve
 * messages, and for worker 3001, who has none. The list loads ten per page. onLoadMore and
 * onRefresh are called directly on the activity rather than through list gestures.
 */
package com.bravara.main.wode.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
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
public class WoDe_MsgsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "1001", "zhangsan", "张三", "student");
	}

	/**
	 * Counts data rows only, by unwrapping the header and footer wrapper. It returns -1 before any
	 * adapter is set, so a wait for 0 cannot pass before the first load.
	 */
	private static int rows(XListView list) {
		ListAdapter a = list.getAdapter();
		return a == null ? -1 : ((HeaderViewListAdapter) a).getWrappedAdapter().getCount();
	}

	/** The list pages by timestmp; opening an unread message shows it and marks it read. */
	@Test
	public void listsPagesAndOpensAMessageWhichIsThenRead() throws Exception {
		WoDe_Msgs msgs = Robolectric.buildActivity(WoDe_Msgs.class).setup().get();
		final XListView list = (XListView) msgs.findViewById(R.id.wode_msgs_listview);
		TestSupport.waitFor(() -> rows(list) == 10);
		@SuppressWarnings("unchecked")
		Map<String, String> newest = (Map<String, String>) list.getAdapter().getItem(1);
		assertEquals("M12", newest.get("ID"));
		assertEquals("0", newest.get("state"));

		msgs.onLoadMore();
		// The second page adds the remaining two.
		TestSupport.waitFor(() -> rows(list) == 12);

		View row = list.getAdapter().getView(1, null, list);
		// Clicking the first data row opens the newest message and passes its ID.
		list.performItemClick(row, 1, 1);
		Intent open = shadowOf(msgs).getNextStartedActivity();
		assertEquals(WoDe_Msg_XX.class.getName(), open.getComponent().getClassName());
		assertEquals("M12", open.getStringExtra("ID"));

		WoDe_Msg_XX detail = Robolectric.buildActivity(WoDe_Msg_XX.class, open).setup().get();
		final TextView text = (TextView) detail.findViewById(R.id.wode_msg_xx_msg);
		// The detail loads the message text from the server; opening it is what later shows it as
		// read.
		TestSupport.waitFor(() -> text.getText().toString().contains("第12条通知"));

		msgs.onRefresh();
		// Refresh returns to the first page of ten, where the opened message now has state 1.
		TestSupport.waitFor(() -> rows(list) == 10 && "1".equals(((Map<?, ?>) list.getAdapter().getItem(1)).get("state")));
		assertTrue(row.findViewById(R.id.msg_item_iv).getVisibility() == View.GONE);
	}

	/** A user without messages gets an empty list; asking it for more leaves it empty. */
	@Test
	public void loadMoreOnAnEmptyListKeepsItEmpty() throws Exception {
		// Logging in again replaces the student set up before the test.
		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "3001", "wangwu", "王五", "worker");
		WoDe_Msgs msgs = Robolectric.buildActivity(WoDe_Msgs.class).setup().get();
		final XListView list = (XListView) msgs.findViewById(R.id.wode_msgs_listview);
		TestSupport.waitFor(() -> rows(list) == 0);
		msgs.onLoadMore();
		// settle is used rather than waitFor, since the expected count is the one already there.
		TestSupport.settle(300);
		assertEquals(0, rows(list));
	}
}
