/*
 * Checks work logs against the server. openLogs starts the log list and waits for a given number
 * of data rows. rowText reads one field of a row through the adapter. The first test pages back a
 * week with onLoadMore, opens a log, edits its completion text and reopens the list to see the
 * edit stored. The second test submits a log from the WY_JobRecord form and finds it as this
 * week's only row, with the form's time.
 */
package com.bravara.main.wode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.bravara.TestSupport;
import com.bravara.view.XListView;
import com.bravara.woyao.WY_JobRecord;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class WorkRecordTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
	}

	/**
	 * The activity comes back through a one-element array because the method already returns the
	 * list, and callers need the activity too, to call onLoadMore and read the intents it starts.
	 */
	private XListView openLogs(WoDe_WorkRecord[] screen, final int rows) throws Exception {
		screen[0] = Robolectric.buildActivity(WoDe_WorkRecord.class).setup().get();
		final XListView list = (XListView) screen[0].findViewById(R.id.WoDe_WorkRecord_listview);
		// The adapter count minus 2 is compared with rows, so the adapter's two extra positions
		// are not counted as data rows.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - 2 == rows);
		return list;
	}

	private String rowText(XListView list, int row, int id) {
		ListAdapter a = list.getAdapter();
		// Data row n is built from adapter position n + 1, past the first extra position; for
		// example, row 1 comes from position 2.
		return ((TextView) a.getView(row + 1, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void listsThisWeekPagesBackAWeekAndSavesAnEditedLog() throws Exception {
		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "3001", "wangwu", "王五", "worker");
		WoDe_WorkRecord[] screen = new WoDe_WorkRecord[1];
		final XListView list = openLogs(screen, 1);
		assertEquals("检修二号楼水管", rowText(list, 0, R.id.wode_workrecord_item_workcontent));

		// onLoadMore is called directly rather than by scrolling; paging back a week takes the
		// list from 1 to 3 data rows.
		screen[0].onLoadMore();
		TestSupport.waitFor(() -> list.getAdapter().getCount() - 2 == 3);
		assertEquals("更换图书馆灯管", rowText(list, 1, R.id.wode_workrecord_item_workcontent));

		// Position 2 is data row 1, the log checked just above, so the started content screen must
		// show that row's time.
		list.performItemClick(null, 2, 0);
		Intent open = shadowOf(screen[0]).getNextStartedActivity();
		WorkRecord_Content log = Robolectric.buildActivity(WorkRecord_Content.class, open).setup().get();
		assertEquals(rowText(list, 1, R.id.wode_workrecord_item_time),
				((TextView) log.findViewById(R.id.wode_workrecord_content_time)).getText().toString());
		((EditText) log.findViewById(R.id.wode_workrecord_content_jobwcqk)).setText("四楼也已换好");
		log.findViewById(R.id.wode_workrecord_content_submit).performClick();
		TestSupport.waitFor(() -> "修改日志成功！".equals(ShadowToast.getTextOfLatestToast()));

		// A fresh list, paged back again, shows the edited text only if the server stored it,
		// since the old adapter is not reused.
		XListView again = openLogs(screen, 1);
		screen[0].onLoadMore();
		TestSupport.waitFor(() -> again.getAdapter().getCount() - 2 == 3);
		assertEquals("四楼也已换好", rowText(again, 1, R.id.wode_workrecord_item_workwancheng));
	}

	@Test
	public void writesTodaysLog() throws Exception {
		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "1001", "zhangsan", "张三", "student");
		WY_JobRecord form = Robolectric.buildActivity(WY_JobRecord.class).setup().get();
		((EditText) form.findViewById(R.id.woyao_jobrecord_jobjh)).setText("整理实验室");
		((EditText) form.findViewById(R.id.woyao_jobrecord_jobwcqk)).setText("已整理一半");
		form.findViewById(R.id.woyao_jobrecord_submit).performClick();
		TestSupport.waitFor(() -> "提交日志成功！".equals(ShadowToast.getTextOfLatestToast()));

		// The activity array is thrown away here; only the rows are checked.
		XListView list = openLogs(new WoDe_WorkRecord[1], 1);
		assertEquals("整理实验室", rowText(list, 0, R.id.wode_workrecord_item_workcontent));
		assertEquals(((TextView) form.findViewById(R.id.woyao_jobrecord_time)).getText().toString(),
				rowText(list, 0, R.id.wode_workrecord_item_time));
	}
}
