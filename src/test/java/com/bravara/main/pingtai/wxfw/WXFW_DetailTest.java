/*
 * Tests the repair order detail screen WXFW_Detail, which is opened by InfoID with an optional
 * flag_from while a student user is logged in. One test checks the fields, the log, and the photo
 * viewer hand-off. Another checks that evaluation opens only for a completed order. The last
 * checks that an order deleted on the server still opens, with nothing filled in.
 */
package com.bravara.main.pingtai.wxfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravara.TestSupport;
import com.bravara.main.dating.essc.ImagePagerActivity;
import com.bravara.main.wode.WoDe_PingJia;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class WXFW_DetailTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
		// Every test runs with this student user already logged in.
		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "1001", "zhangsan", "张三", "student");
	}

	static WXFW_Detail open(String infoId, String flagFrom) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXFW_Detail.class).putExtra("InfoID", infoId);
		// A null flagFrom leaves the extra out entirely; the pending-order test opens the screen
		// that way.
		if (flagFrom != null) {
			intent.putExtra("flag_from", flagFrom);
		}
		return Robolectric.buildActivity(WXFW_Detail.class, intent).setup().get();
	}

	static String text(WXFW_Detail d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheOrderItsLogAndPhotos() throws Exception {
		// the Hall's latest repairs open the detail with flag_from 0
		final WXFW_Detail d = open("101", "0");
		final ListView log = (ListView) d.findViewById(R.id.pingtai_wxfw_accept_detail_listview);
		// The content, the log and the photos arrive separately, so all three are awaited; the
		// second image becomes visible only once two photo URLs have come.
		TestSupport.waitFor(() -> text(d, R.id.pingtai_wxfw_accept_detail_content).length() > 0 && log.getAdapter() != null
				&& d.findViewById(R.id.pingtai_wxfw_accept_detail_img2).getVisibility() == View.VISIBLE);
		assertEquals("宿舍卫生间水管漏水", text(d, R.id.pingtai_wxfw_accept_detail_content));
		assertEquals("水电维修/水管漏水", text(d, R.id.pingtai_wxfw_accept_detail_project));
		assertEquals("东区1号楼305室", text(d, R.id.pingtai_wxfw_accept_detail_dept));
		assertEquals("单号：BX20261201101", text(d, R.id.pingtai_wxfw_accept_detail_serial));
		assertEquals(1, log.getAdapter().getCount());
		View row = log.getAdapter().getView(0, null, log);
		assertEquals("报修", ((TextView) row.findViewById(R.id.wode_baoxiu_detail_item_logstate)).getText().toString());

		// Clicking the second image opens the viewer at index 1, with every photo URL passed in
		// order.
		d.findViewById(R.id.pingtai_wxfw_accept_detail_img2).performClick();
		Intent viewer = shadowOf(d).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(1, viewer.getIntExtra("image_index", -1));
		assertArrayEquals(new String[] { "http://repair.example/rsp/bx/101_1.png", "http://repair.example/rsp/bx/101_2.png" },
				viewer.getStringArrayExtra("image_urls"));
	}

	@Test
	public void theReporterMayEvaluateOnlyACompletedOrder() throws Exception {
		final WXFW_Detail pending = open("101", null);
		TestSupport.waitFor(() -> pending.findViewById(R.id.pingtai_wxfw_accept_detail_cz).getVisibility() == View.VISIBLE);
		// Order 101 is not finished, so the click only shows a toast and starts nothing.
		pending.findViewById(R.id.pingtai_wxfw_accept_detail_cz).performClick();
		assertEquals("亲，当前报修单还未完工或者您已评价", ShadowToast.getTextOfLatestToast());

		final WXFW_Detail done = open("104", "0");
		TestSupport.waitFor(() -> done.findViewById(R.id.pingtai_wxfw_accept_detail_cz).getVisibility() == View.VISIBLE);
		// Order 104 is complete, so the click starts the rating screen with tp 2 and the order's
		// InfoID.
		done.findViewById(R.id.pingtai_wxfw_accept_detail_cz).performClick();
		Intent rate = shadowOf(done).getNextStartedActivity();
		assertEquals(WoDe_PingJia.class.getName(), rate.getComponent().getClassName());
		assertEquals("2", rate.getStringExtra("tp"));
		assertEquals("104", rate.getStringExtra("InfoID"));
	}

	@Test
	public void opensAnOrderDeletedMeanwhileWithoutCrashing() throws Exception {
		// the repair centre deletes order 101 before its reporter opens it from a notice
		RepairWorkCalls.post("/rspwcf/RspService/sl", "{\"InfoID\":\"101\",\"UserName\":\"李四\",\"sltype\":\"删除\"}");
		final WXFW_Detail d = open("101", "0");
		final ListView log = (ListView) d.findViewById(R.id.pingtai_wxfw_accept_detail_listview);
		TestSupport.waitFor(() -> log.getAdapter() != null);
		// After the adapter appears, extra time lets any late reply arrive; the fields must still
		// be empty and the action button hidden.
		TestSupport.settle(300);
		assertEquals("", text(d, R.id.pingtai_wxfw_accept_detail_content));
		assertEquals(0, log.getAdapter().getCount());
		assertFalse(d.findViewById(R.id.pingtai_wxfw_accept_detail_cz).getVisibility() == View.VISIBLE);
	}
}
