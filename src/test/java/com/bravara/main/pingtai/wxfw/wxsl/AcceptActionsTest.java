/*
 * Checks each action on the accept menu of the order detail page against the server's stored order
 * and its latest log entry. Every test starts from a fresh server with a manager logged in. The
 * helpers from AcceptTestSupport open an order's detail page, pick a menu item, catch the next
 * activity and read the stored records. Actions that open their own screen are driven through that
 * screen. Actions that only confirm are finished with confirm().
 */
package com.bravara.main.pingtai.wxfw.wxsl;

import static com.bravara.main.pingtai.wxfw.wxsl.AcceptTestSupport.RS;
import static com.bravara.main.pingtai.wxfw.wxsl.AcceptTestSupport.detail;
import static com.bravara.main.pingtai.wxfw.wxsl.AcceptTestSupport.lastLog;
import static com.bravara.main.pingtai.wxfw.wxsl.AcceptTestSupport.menu;
import static com.bravara.main.pingtai.wxfw.wxsl.AcceptTestSupport.next;
import static com.bravara.main.pingtai.wxfw.wxsl.AcceptTestSupport.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravara.TestSupport;
import com.bravara.main.pingtai.wxfw.WXFW_Detail;
import com.bravara.utils.HttpUtil;
import com.example.fragmenttabhost_njlg.R;

/** The actions of the accept menu (WXFW_Detail with flag_from 1) and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class AcceptActionsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "2001", "lisi", "李四", "manager");
	}

	private static void confirm() {
		// Presses the positive button of the latest alert dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void respondOnlyWhileAwaitingResponseAndOnlyWithTheRight() throws Exception {
		final WXFW_Detail d = detail("101");
		menu(d, 0);
		confirm();
		// The page closes itself once the response succeeds, and this wait covers the network
		// round trip.
		TestSupport.waitFor(() -> d.isFinishing());
		assertEquals("响应成功", ShadowToast.getTextOfLatestToast());
		// Responding moves Bstate to "2" and writes a log entry with LogState "2".
		assertEquals("2", order("101").getString("Bstate"));
		assertEquals("2", lastLog("101").getString("LogState"));

		menu(detail("101"), 0);
		// A second response to the same order is refused with a toast.
		assertEquals("亲，你已响应哦", ShadowToast.getTextOfLatestToast());

		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "3001", "wangwu", "王五", "worker");
		// A worker has no right to respond, and the toast says so.
		menu(detail("106"), 0);
		assertEquals("亲，抱歉，您没有权限访问该模块", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dispatchAWorkerWithAnEstimateAndReportARefusal() throws Exception {
		WXFW_Detail d = detail("102");
		menu(d, 1);
		final WXFW_Accept_Detail_PG pg = next(d, WXFW_Accept_Detail_PG.class);
		final ListView workers = (ListView) pg.findViewById(R.id.pingtai_wxfw_accept_detail_pg_listview);
		// The picker lists two workers, and the first is shown as busy.
		TestSupport.waitFor(() -> workers.getChildCount() == 2);
		assertEquals("忙碌", ((TextView) workers.getChildAt(0).findViewById(R.id.pingtai_wxfw_accept_detail_pg_item_status))
				.getText().toString());
		workers.getChildAt(1).findViewById(R.id.pingtai_wxfw_accept_detail_pg_item_pick).performClick(); // 孙七
		AlertDialog estimate = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(estimate).getView()).setText("30");
		estimate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A short settle lets the estimate reach the worker row before OK is pressed.
		TestSupport.settle(20);
		pg.findViewById(R.id.pingtai_wxfw_accept_detail_pg_ok).performClick();
		assertEquals("确定要指派【孙七30min】吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		TestSupport.waitFor(() -> pg.isFinishing());
		assertEquals("派工成功", ShadowToast.getTextOfLatestToast());
		// Dispatching moves Bstate to "3".
		assertEquals("3", order("102").getString("Bstate"));
		assertEquals("派工：孙七（预计30分钟）", lastLog("102").getString("LogDesc"));

		// an order that is gone: the server fails, and the earlier success doesn't count
		final WXFW_Accept_Detail_PG gone = Robolectric.buildActivity(WXFW_Accept_Detail_PG.class,
				new Intent().putExtra("AcceptDept", "01").putExtra("InfoID", "999")).setup().get();
		final ListView list = (ListView) gone.findViewById(R.id.pingtai_wxfw_accept_detail_pg_listview);
		TestSupport.waitFor(() -> list.getChildCount() == 2);
		((CheckBox) list.getChildAt(0).findViewById(R.id.pingtai_wxfw_accept_detail_pg_item_pick)).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		gone.findViewById(R.id.pingtai_wxfw_accept_detail_pg_ok).performClick();
		confirm();
		TestSupport.waitFor(() -> "派工失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(gone.isFinishing());
	}

	@Test
	public void transferToAnotherDepartmentsPersonWithAReason() throws Exception {
		WXFW_Detail d = detail("101");
		menu(d, 2);
		final WXFW_Accept_Detail_ZD zd = next(d, WXFW_Accept_Detail_ZD.class);
		zd.findViewById(R.id.pingtai_wxfw_accept_detail_zd_select).performClick();
		IntentForResult pick = shadowOf(zd).getNextStartedActivityForResult();
		WXFW_Accept_Detail_ZD_Select select = Robolectric.buildActivity(WXFW_Accept_Detail_ZD_Select.class, pick.intent).setup()
				.get();
		final ListView depts = (ListView) select.findViewById(R.id.pingtai_wxfw_accept_detail_zd_left);
		final ListView persons = (ListView) select.findViewById(R.id.pingtai_wxfw_accept_detail_zd_right);
		// Waits for both lists. The people list first shows the initial department's two people.
		TestSupport.waitFor(() -> depts.getChildCount() == 2 && persons.getAdapter() != null && persons.getAdapter().getCount() == 2);
		shadowOf(depts).performItemClick(1); // 物业服务中心
		// the other department's people are gone at once, so none of them can be picked
		assertEquals(0, persons.getAdapter().getCount());
		TestSupport.waitFor(() -> persons.getAdapter().getCount() == 1);
		// Picking a person finishes the selector with a result. receiveResult hands that result
		// back to the transfer screen.
		shadowOf(persons).performItemClick(0);
		assertTrue(select.isFinishing());
		shadowOf(zd).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("物业服务中心-赵主任",
				((TextView) zd.findViewById(R.id.pingtai_wxfw_accept_detail_zd_select)).getText().toString());

		((EditText) zd.findViewById(R.id.pingtai_wxfw_accept_detail_zd_reason)).setText("不属于本中心");
		zd.findViewById(R.id.pingtai_wxfw_accept_detail_zd_ok).performClick();
		TestSupport.waitFor(() -> zd.isFinishing());
		assertEquals("转单成功", ShadowToast.getTextOfLatestToast());
		// The transfer moves the order to department "02" and its chosen person, with a log entry
		// of LogState "1".
		assertEquals("02", order("101").getString("AcceptDept"));
		assertEquals("赵主任", order("101").getString("AcceptPersonName"));
		assertEquals("1", lastLog("101").getString("LogState"));
		// After the transfer, the manager's count from getslcount is "0".
		assertEquals("0", HttpUtil.sendGet(RS + "getslcount/sl/2001"));
	}

	@Test
	public void rejectWithAPresetReasonButNotAShortOne() throws Exception {
		WXFW_Detail d = detail("101");
		menu(d, 3);
		final WXFW_Accept_Detail_BH bh = next(d, WXFW_Accept_Detail_BH.class);
		final ListView reasons = (ListView) bh.findViewById(R.id.pingtai_wxfw_accept_detail_bh_lv);
		TestSupport.waitFor(() -> reasons.getChildCount() == 3);
		EditText reason = (EditText) bh.findViewById(R.id.pingtai_wxfw_accept_detail_bh_reason);
		reason.setText("重复");
		bh.findViewById(R.id.pingtai_wxfw_accept_detail_bh_ok).performClick();
		// A two-character reason is refused on the client, because at least three characters are
		// required.
		assertEquals("驳回原因不少于3个字符", ShadowToast.getTextOfLatestToast());
		// The settle gives any request that was sent time to land, and Bstate must still be "1".
		TestSupport.settle(200);
		assertEquals("1", order("101").getString("Bstate"));

		// Tapping the third preset reason fills the reason field with its text.
		shadowOf(reasons).performItemClick(2);
		assertEquals("重复报修", reason.getText().toString());
		bh.findViewById(R.id.pingtai_wxfw_accept_detail_bh_ok).performClick();
		TestSupport.waitFor(() -> bh.isFinishing());
		assertEquals("驳回成功", ShadowToast.getTextOfLatestToast());
		// A rejected order takes Bstate "B", and the log records the reason.
		assertEquals("B", order("101").getString("Bstate"));
		assertEquals("驳回：重复报修", lastLog("101").getString("LogDesc"));
	}

	@Test
	public void closeAndReopen() throws Exception {
		WXFW_Detail d = detail("101");
		menu(d, 5);
		final WXFW_Accept_Detail_GB gb = next(d, WXFW_Accept_Detail_GB.class);
		((EditText) gb.findViewById(R.id.pingtai_wxfw_accept_detail_gb_reason)).setText("已电话处理");
		gb.findViewById(R.id.pingtai_wxfw_accept_detail_gb_ok).performClick();
		TestSupport.waitFor(() -> gb.isFinishing());
		assertEquals("1", order("101").getString("IsShut"));
		assertEquals("关闭：已电话处理", lastLog("101").getString("LogDesc"));

		final WXFW_Detail closed = detail("101");
		// Once the order is closed, the same menu item reopens it after a confirmation.
		menu(closed, 5); // now 取消关闭
		confirm();
		TestSupport.waitFor(() -> closed.isFinishing());
		assertEquals("取消关闭成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0", order("101").getString("IsShut"));
	}

	@Test
	public void resumeAPausedOrderAndDeleteOne() throws Exception {
		final WXFW_Detail paused = detail("105");
		// For a paused order, item 4 resumes it, and Bstate goes back to "2".
		menu(paused, 4); // 取消暂停
		confirm();
		TestSupport.waitFor(() -> paused.isFinishing());
		assertEquals("2", order("105").getString("Bstate"));

		final WXFW_Detail d = detail("102");
		menu(d, 6);
		confirm();
		TestSupport.waitFor(() -> d.isFinishing());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// A deleted order comes back as an object without InfoID.
		assertFalse(order("102").has("InfoID"));
		// The manager's list query no longer contains the deleted order's id.
		assertFalse(HttpUtil.sendGet(RS + "mgrepairedlist/sl/2001/1/sj").contains("\"102\""));
	}
}
