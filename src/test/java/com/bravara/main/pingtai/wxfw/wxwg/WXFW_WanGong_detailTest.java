/*
 * Drives a repair worker through completing order 9002 under Robolectric. It goes from the list of
 * orders to complete, through the order page, the materials screen, the add form and its catalogue
 * picker, to the fees screen, then reads back what the stub server stored. Each screen is built by
 * hand from the intent the previous one started, and results are handed back with receiveResult,
 * so the steps must run in this order. The other tests read the already accounted order 9003, and
 * check the add form's amount on a quantity typed as a lone point.
 */
package com.bravara.main.pingtai.wxfw.wxwg;

import static com.bravara.main.pingtai.wxfw.wxqd.PT_WXFW_QianDaoTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravara.TestSupport;
import com.bravara.main.pingtai.wxfw.RepairWorkCalls;
import com.bravara.main.pingtai.wxfw.WXFW_Detail;
import com.bravara.view.XListView;
import com.example.fragmenttabhost_njlg.R;

/** Materials and fees: WXFW_Detail (flag 4) opens this screen for an order not yet accounted. */
@RunWith(RobolectricTestRunner.class)
public class WXFW_WanGong_detailTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
		// A built but not yet created activity serves as the Context here.
		TestSupport.loginAs(Robolectric.buildActivity(PT_WXFW_WanGong.class).get(), "3001", "wangwu", "王五", "worker");
	}

	@Test
	public void addsAMaterialThenAccountsTheFees() throws Exception {
		// the Platform tab's list of orders to complete: the order's page opens the materials
		PT_WXFW_WanGong orders = Robolectric.buildActivity(PT_WXFW_WanGong.class).setup().get();
		final XListView list = (XListView) orders.findViewById(R.id.pingtai_wxfw_wangong_listview);
		// The list loads asynchronously, so the test polls until order 9002 is shown before
		// clicking it.
		TestSupport.waitFor(() -> shown(list).contains("9002"));
		// XListView counts its header rows in item positions, so the index of 9002 among the shown
		// rows is shifted by getHeaderViewsCount().
		list.performItemClick(null, list.getHeaderViewsCount() + shown(list).indexOf("9002"), 0);
		final Intent toPage = shadowOf(orders).getNextStartedActivity();
		assertEquals("4", toPage.getStringExtra("flag_from"));
		// While the order is unaccounted, the page's action opens the materials screen.
		Intent intent = pageAction(toPage);
		assertEquals(WXFW_WanGong_detail.class.getName(), intent.getComponent().getClassName());
		// The controller is kept so the screen can later be paused and resumed to reload its list.
		ActivityController<WXFW_WanGong_detail> screen = Robolectric.buildActivity(WXFW_WanGong_detail.class, intent).setup();
		WXFW_WanGong_detail detail = screen.get();
		detail.findViewById(R.id.pingtai_wxfw_wangong_detail_project_add).performClick();
		WXFW_WanGong_detail_Add add = Robolectric.buildActivity(WXFW_WanGong_detail_Add.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		add.findViewById(R.id.pingtai_wxfw_wangong_detail_add_name).performClick();
		// The request intent is kept because receiveResult needs it to route the picker's result
		// back to the form.
		Intent toSelect = shadowOf(add).getNextStartedActivity();
		WXFW_WanGong_detail_Add_Select select = Robolectric.buildActivity(WXFW_WanGong_detail_Add_Select.class, toSelect).setup().get();
		final XListView catalogue = (XListView) select.findViewById(R.id.listview_essc);
		// Waiting for more than two rows ensures the catalogue has loaded before its first data
		// row is clicked.
		TestSupport.waitFor(() -> catalogue.getAdapter() != null && catalogue.getAdapter().getCount() > 2);
		catalogue.performItemClick(null, catalogue.getHeaderViewsCount(), 0); // LED灯管 25 元/根
		// Activities built separately are not linked, so the picker's result code and intent are
		// passed to the form by hand.
		shadowOf(add).receiveResult(toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		((EditText) add.findViewById(R.id.pingtai_wxfw_wangong_detail_add_sl)).setText("2");
		add.findViewById(R.id.pingtai_wxfw_wangong_detail_add_submit).performClick();
		TestSupport.waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));

		// Pausing and resuming makes the materials screen reload, which is how it picks up the row
		// just added.
		screen.pause().resume();
		final ListView materials = (ListView) detail.findViewById(R.id.pingtai_wxfw_wangong_detail_projects);
		TestSupport.waitFor(() -> materials.getCount() == 1);
		// getView is called directly because the unattached ListView lays out no rows. The sum is
		// 25 × 2 = 50.
		TextView sum = (TextView) materials.getAdapter().getView(0, null, materials).findViewById(R.id.pingtai_wxfw_wangong_detail_item_sum);
		assertEquals("50元", sum.getText().toString());

		detail.findViewById(R.id.pingtai_wxfw_wangong_detail_submit).performClick();
		Intent toFees = shadowOf(detail).getNextStartedActivity();
		final WXFW_WanGong_detail2 fees = Robolectric.buildActivity(WXFW_WanGong_detail2.class, toFees).setup().get();
		final EditText clf = (EditText) fees.findViewById(R.id.pingtai_wxfw_wangong_detail2_clf);
		// The materials fee is prefilled from the materials total, 50, once it has loaded.
		TestSupport.waitFor(() -> clf.getText().toString().equals("50"));
		fees.findViewById(R.id.pingtai_wxfw_wangong_detail2_yc).performClick();
		((EditText) fees.findViewById(R.id.pingtai_wxfw_wangong_detail2_gsf)).setText("30");
		((EditText) fees.findViewById(R.id.pingtai_wxfw_wangong_detail2_glf)).setText("5");
		fees.findViewById(R.id.pingtai_wxfw_wangong_detail2_submit).performClick();
		// The fees screen finishes only after the save, so finishing is the signal to check the
		// toast.
		TestSupport.waitFor(() -> fees.isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		shadowOf(detail).receiveResult(toFees, shadowOf(fees).getResultCode(), null);
		assertTrue(detail.isFinishing());

		String stored = RepairWorkCalls.get("/rspwcf/RspService/getwgxx/9002");
		// The stored fee of 85 is the 50 for materials plus the 30 and 5 typed in. On failure, the
		// message shows the whole stored reply.
		assertTrue(stored, stored.contains("\"wxf\":\"85\"") && stored.contains("\"SfType\":\"有偿\""));
		// accounted: the order's page now opens the read-only completion info
		assertEquals(WGXX_Check.class.getName(), pageAction(toPage).getComponent().getClassName());
	}

	/** what the order's page opens for its action */
	private static Intent pageAction(Intent toPage) throws Exception {
		// A new order page is built on each call, so it reflects the order's current state. Its
		// action button stays hidden until the order has loaded.
		WXFW_Detail page = Robolectric.buildActivity(WXFW_Detail.class, toPage).setup().get();
		final View cz = page.findViewById(R.id.pingtai_wxfw_accept_detail_cz);
		TestSupport.waitFor(() -> cz.getVisibility() == View.VISIBLE);
		cz.performClick();
		return shadowOf(page).getNextStartedActivity();
	}

	@Test
	public void anAccountedOrderShowsItsHoursMaterialsAndPhotos() throws Exception {
		// WGXX_Check needs only InfoID. Order 9003 is already accounted.
		WGXX_Check check = Robolectric.buildActivity(WGXX_Check.class, new Intent().putExtra("InfoID", "9003")).setup().get();
		final ListView list = (ListView) check.findViewById(R.id.wode_baoxiu_check_wgxx_listview);
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getCount() == 1);
		View hours = list.getAdapter().getView(0, null, list);
		assertEquals("更换门锁", ((TextView) hours.findViewById(R.id.wode_baoxiu_check_wgxx_projectTime)).getText().toString());

		check.findViewById(R.id.wode_baoxiu_check_wgxx_cl).performClick();
		// Switching to materials replaces the list's adapter, so the wait checks the adapter's
		// class rather than a row count.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getClass().getSimpleName().equals("CLAdapter"));
		View material = list.getAdapter().getView(0, null, list);
		assertEquals("球形门锁", ((TextView) material.findViewById(R.id.wode_baoxiu_check_wgxx_materialName)).getText().toString());

		check.findViewById(R.id.wode_baoxiu_check_wgxx_pic).performClick();
		final View before = check.findViewById(R.id.wode_baoxiu_check_wgxx_img1);
		final View after = check.findViewById(R.id.wode_baoxiu_check_wgxx_img3);
		// Photos load asynchronously. For this order, the first and third slots become visible
		// while the second stays gone.
		TestSupport.waitFor(() -> before.getVisibility() == View.VISIBLE && after.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, check.findViewById(R.id.wode_baoxiu_check_wgxx_img2).getVisibility());
	}

	@Test
	public void aQuantityStartingWithAPointDoesNotCrash() throws Exception {
		Intent intent = new Intent().putExtra("addORedit", "add").putExtra("InfoID", "8002").putExtra("Project_Serial", "01");
		WXFW_WanGong_detail_Add add = Robolectric.buildActivity(WXFW_WanGong_detail_Add.class, intent).setup().get();
		((EditText) add.findViewById(R.id.pingtai_wxfw_wangong_detail_add_dj)).setText("25");
		EditText sl = (EditText) add.findViewById(R.id.pingtai_wxfw_wangong_detail_add_sl);
		// A lone point leaves the quantity unparsable until the 5 arrives, and the form must not
		// crash in between.
		sl.setText(".");
		sl.append("5");
		// The amount is recomputed as the quantity changes: 25 × 0.5 = 12.5.
		assertEquals("12.5", ((EditText) add.findViewById(R.id.pingtai_wxfw_wangong_detail_add_je)).getText().toString());
	}
}
