/*
 * Tests recording the repair items of a completed order. The order goes from the completion list
 * to WXFW_Detail with flag 3, then to the item list WXFW_WanCheng_detail, then to the add screen
 * and its catalogue picker. Robolectric does not pass results between activities built separately,
 * so the picker's result is handed back by hand. The tests check the amounts derived from
 * quantity, unit price and score, the stored items after submitting, that editing keeps an item's
 * unit, and that a quantity typed as a lone point does not crash.
 */
package com.bravara.main.pingtai.wxfw.wxwc;

import static com.bravara.main.pingtai.wxfw.wxqd.PT_WXFW_QianDaoTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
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

/** Repair items of a completion: WXFW_Detail (flag 3) opens this screen for an order. */
@RunWith(RobolectricTestRunner.class)
public class WXFW_WanCheng_detailTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
		// An unstarted activity serves only as a Context to log in as the worker before each test.
		TestSupport.loginAs(Robolectric.buildActivity(PT_WXFW_WanCheng.class).get(), "3001", "wangwu", "王五", "worker");
	}

	private WXFW_WanCheng_detail open(String infoId, String fid) throws Exception {
		// Bserial and Project_Serial are the same in every test; only the order's InfoID and
		// dispatch FID vary.
		Intent intent = new Intent().putExtra("InfoID", infoId).putExtra("Bserial", "BX")
				.putExtra("Project_Serial", "01").putExtra("FID", fid);
		return Robolectric.buildActivity(WXFW_WanCheng_detail.class, intent).setup().get();
	}

	@Test
	public void addsAnItemFromTheCatalogueAndCompletesTheOrder() throws Exception {
		// the Platform tab's completion list, not yet completed: the order's page opens the items
		PT_WXFW_WanCheng screen = Robolectric.buildActivity(PT_WXFW_WanCheng.class).setup().get();
		final XListView orders = (XListView) screen.findViewById(R.id.pingtai_wxfw_wancheng_listview);
		// shown comes from the sign-in test and returns row indices, so the header count is added
		// before clicking.
		TestSupport.waitFor(() -> shown(orders).contains("9002"));
		orders.performItemClick(null, orders.getHeaderViewsCount() + shown(orders).indexOf("9002"), 0);
		Intent toPage = shadowOf(screen).getNextStartedActivity();
		// The completion list opens the order page with flag_from 3, and on that page the action
		// button leads to the item list.
		assertEquals("3", toPage.getStringExtra("flag_from"));
		WXFW_Detail page = Robolectric.buildActivity(WXFW_Detail.class, toPage).setup().get();
		final View cz = page.findViewById(R.id.pingtai_wxfw_accept_detail_cz);
		TestSupport.waitFor(() -> cz.getVisibility() == View.VISIBLE);
		cz.performClick();
		Intent toDetail = shadowOf(page).getNextStartedActivity();
		assertEquals("8002", toDetail.getStringExtra("FID"));
		WXFW_WanCheng_detail detail = Robolectric.buildActivity(WXFW_WanCheng_detail.class, toDetail).setup().get();
		detail.findViewById(R.id.pingtai_wxfw_completed_detail_project_add).performClick();
		Intent toAdd = shadowOf(detail).getNextStartedActivity();
		WXFW_WanCheng_detail_Add add = Robolectric.buildActivity(WXFW_WanCheng_detail_Add.class, toAdd).setup().get();

		add.findViewById(R.id.pingtai_wxfw_completed_detail_add_name).performClick();
		Intent toSelect = shadowOf(add).getNextStartedActivity();
		WXFW_WanCheng_detail_Add_Select select = Robolectric.buildActivity(WXFW_WanCheng_detail_Add_Select.class, toSelect).setup().get();
		final XListView catalogue = (XListView) select.findViewById(R.id.listview_essc);
		// The catalogue loads asynchronously; the test waits until more than two positions are
		// present, which includes any header and footer.
		TestSupport.waitFor(() -> catalogue.getAdapter() != null && catalogue.getAdapter().getCount() > 2);
		int row = catalogue.getHeaderViewsCount(); // 更换灯管, 15 元/根, 1.5 分
		catalogue.performItemClick(null, row, 0);
		// The picker's result code and intent are delivered to the add screen together with the
		// intent that started the picker, as if the picker had finished.
		shadowOf(add).receiveResult(toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

		((EditText) add.findViewById(R.id.pingtai_wxfw_completed_detail_add_sl)).setText("3");
		assertEquals("45.0", ((EditText) add.findViewById(R.id.pingtai_wxfw_completed_detail_add_je)).getText().toString());
		assertEquals("4.5", ((EditText) add.findViewById(R.id.pingtai_wxfw_completed_detail_add_gsf)).getText().toString());
		add.findViewById(R.id.pingtai_wxfw_completed_detail_add_submit).performClick();
		TestSupport.waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));

		// Reopening the item list reloads it from the server, so the one row proves that the item
		// was stored.
		detail = open("9002", "8002");
		final ListView shown = (ListView) detail.findViewById(R.id.pingtai_wxfw_completed_detail_projects);
		TestSupport.waitFor(() -> shown.getCount() == 1);
		// The list is measured and laid out to a fixed size before a row is built from its
		// adapter.
		shown.measure(0, 0);
		shown.layout(0, 0, 480, 800);
		TextView sum = (TextView) shown.getAdapter().getView(0, null, shown).findViewById(R.id.pingtai_wxfw_completed_detail_item_sum);
		// The stored amount appears here as a whole number with its unit, while the add screen
		// showed 45.0.
		assertEquals("45元", sum.getText().toString());

		detail.findViewById(R.id.pingtai_wxfw_completed_detail_submit).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final WXFW_WanCheng_detail done = detail;
		// After the confirmed submit the screen finishes itself; the server's completed-order
		// query for worker 3001 then includes 9002.
		TestSupport.waitFor(() -> done.isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(RepairWorkCalls.get("/rspwcf/RspService/wgwclist/3001/1/1/sj").contains("\"InfoID\":\"9002\""));
	}

	@Test
	public void editingKeepsTheItemsUnit() throws Exception {
		WXFW_WanCheng_detail detail = open("9003", "8003");
		final ListView items = (ListView) detail.findViewById(R.id.pingtai_wxfw_completed_detail_projects);
		TestSupport.waitFor(() -> items.getCount() == 1); // 更换门锁 30 元/把 × 1
		// The item list has no headers, so position 0 is the single stored item, which opens the
		// add screen in edit mode.
		items.performItemClick(null, 0, 0);
		WXFW_WanCheng_detail_Add edit = Robolectric.buildActivity(WXFW_WanCheng_detail_Add.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals("把", ((EditText) edit.findViewById(R.id.pingtai_wxfw_completed_detail_add_dw)).getText().toString());

		((EditText) edit.findViewById(R.id.pingtai_wxfw_completed_detail_add_sl)).setText("2");
		edit.findViewById(R.id.pingtai_wxfw_completed_detail_add_submit).performClick();
		TestSupport.waitFor(() -> "编辑成功".equals(ShadowToast.getTextOfLatestToast()));
		String stored = RepairWorkCalls.get("/rspwcf/RspService/showrepairwgGs/9003");
		// The quantity changes from 1 to 2 at 30 each, so the stored money is 60 while the unit
		// stays as it was.
		assertTrue(stored, stored.contains("\"Sdw\":\"把\"") && stored.contains("\"CMoney\":\"60\"") && stored.contains("\"SumScore\":\"4\""));
	}

	@Test
	public void aQuantityStartingWithAPointDoesNotCrash() throws Exception {
		// The add screen is opened directly in add mode, without the item list or the picker.
		Intent intent = new Intent().putExtra("addORedit", "add").putExtra("FID", "8002").putExtra("Project_Serial", "01");
		WXFW_WanCheng_detail_Add add = Robolectric.buildActivity(WXFW_WanCheng_detail_Add.class, intent).setup().get();
		((EditText) add.findViewById(R.id.pingtai_wxfw_completed_detail_add_dj)).setText("15");
		EditText sl = (EditText) add.findViewById(R.id.pingtai_wxfw_completed_detail_add_sl);
		// Typing "." and then "5" leaves ".5" in the field; the intermediate "." must be handled,
		// and 15 × 0.5 gives 7.5.
		sl.setText(".");
		sl.append("5");
		assertEquals("7.5", ((EditText) add.findViewById(R.id.pingtai_wxfw_completed_detail_add_je)).getText().toString());
	}
}
