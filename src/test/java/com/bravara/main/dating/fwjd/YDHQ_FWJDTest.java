/*
 * Checks the post list YDHQ_FWJD: the type filter set by an fwlx extra, paging by ten, the isMine
 * view and the search box. rows() counts the adapter's Map items and skips nulls, which are taken
 * here as the header and footer. It can also count only the rows whose key equals a value. The
 * tests wait on these counts because the list fills after setup.
 */
package com.bravara.main.dating.fwjd;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bravara.TestSupport;
import com.bravara.view.XListView;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class YDHQ_FWJDTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
	}

	static XListView list(YDHQ_FWJD a) {
		return (XListView) a.findViewById(R.id.jyxc_listview);
	}

	/** the post rows shown (the header and footer aside) */
	@SuppressWarnings("unchecked")
	static int rows(YDHQ_FWJD a, String key, String value) {
		ListAdapter adapter = list(a).getAdapter();
		int n = 0;
		// A missing adapter counts as zero rows, so waits keep polling.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Map<String, String> row = (Map<String, String>) adapter.getItem(i);
			// A null key counts every non-null row; otherwise value must be non-null, since equals
			// is called on it.
			if (row != null && (key == null || value.equals(row.get(key)))) {
				n++;
			}
		}
		return n;
	}

	/** The Hall's complaint counter opens the list with fwlx 01: only complaints; all posts page on by ten. */
	@Test
	public void hallCounterListsOneTypeAndPagesOn() throws Exception {
		Intent intent = new Intent().putExtra("fwlx", "01");
		YDHQ_FWJD a = Robolectric.buildActivity(YDHQ_FWJD.class, intent).setup().get();
		TestSupport.waitFor(() -> rows(a, null, null) > 0);
		assertEquals("投诉", ((TextView) a.findViewById(R.id.tv_shaixuan_fwjd_fwlx)).getText().toString());
		// Every shown row must carry TypeName 投诉, the name the filter label shows for fwlx 01.
		assertEquals(rows(a, null, null), rows(a, "TypeName", "投诉"));

		YDHQ_FWJD all = Robolectric.buildActivity(YDHQ_FWJD.class).setup().get();
		// Without extras the first page holds exactly ten rows, and onLoadMore must add more
		// beyond those.
		TestSupport.waitFor(() -> rows(all, null, null) == 10);
		all.onLoadMore();
		TestSupport.waitFor(() -> rows(all, null, null) > 10);
	}

	/** Mine (isMine) shows only the user's posts; the search box narrows them. */
	@Test
	public void mineShowsOwnPostsAndSearches() throws Exception {
		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "1001", "zhangsan", "张三", "student");
		YDHQ_FWJD a = Robolectric.buildActivity(YDHQ_FWJD.class, new Intent().putExtra("isMine", true)).setup().get();
		TestSupport.waitFor(() -> rows(a, null, null) > 1);
		assertEquals("我的发帖", ((TextView) a.findViewById(R.id.fwjd_tvtitle)).getText().toString());
		// Every row of the isMine list must carry the logged-in user's display name.
		assertEquals(rows(a, null, null), rows(a, "BuserName", "张三"));

		((EditText) a.findViewById(R.id.et_search_fwjd)).setText("WiFi");
		// Typing in the search box alone triggers the narrowing; no search button is pressed.
		TestSupport.waitFor(() -> rows(a, null, null) == 1);
		assertEquals(1, rows(a, "Title", "宿舍WiFi信号差"));
	}
}
