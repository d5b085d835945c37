/*
 * Tests the repair report form and its area and project pickers. A full report with area, project
 * and photo becomes a pending order on the stub server. An all-blank description is refused, a
 * logged-out user is sent to login, and the area picker clears its small areas as soon as the big
 * area changes. Picker activities are built from the intents the form starts, and their choices
 * reach the live form without receiveResult; the project also arrives through a PROJECT_ACTION
 * broadcast. Final checks query the server through HttpUtil.
 */
package com.bravara.woyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravara.TestSupport;
import com.bravara.denglu.DengLu;
import com.bravara.utils.HttpUtil;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class WY_BaoXiuTest {

	/**
	 * The application context, used for login, broadcasts, preferences and the content resolver.
	 */
	private Context app;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Reads a TextView's text by id, for the fields the pickers fill.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void reportWithPickedAreaProjectAndPhotoBecomesAPendingOrder() throws Exception {
		TestSupport.loginAs(app, "1001", "zhangsan", "张三", "student");
		final WY_BaoXiu form = Robolectric.buildActivity(WY_BaoXiu.class).setup().get();

		// area: 西区 / 图书馆
		form.findViewById(R.id.bt_bx_address).performClick();
		Intent next = shadowOf(form).getNextStartedActivity();
		AreaListActivity area = Robolectric.buildActivity(AreaListActivity.class, next).setup().get();
		final ListView bigAreas = (ListView) area.findViewById(R.id.woyao_baoxiu_arealist_left);
		final ListView smallAreas = (ListView) area.findViewById(R.id.woyao_baoxiu_arealist_right);
		// The right list first shows the two small areas of the first big area.
		TestSupport.waitFor(() -> smallAreas.getAdapter() != null && smallAreas.getAdapter().getCount() == 2);
		// Picking the second big area narrows the small areas to its single one.
		shadowOf(bigAreas).performItemClick(1);
		TestSupport.waitFor(() -> smallAreas.getAdapter().getCount() == 1);
		shadowOf(smallAreas).performItemClick(0);
		// The form shows the big and small names joined with no separator, and the picker then
		// finishes.
		TestSupport.waitFor(() -> text(form, R.id.woyao_baoxiu_arealist).equals("西区图书馆"));
		assertTrue(area.isFinishing());

		// project: 水电维修 / 灯具开关, which brings its department
		form.findViewById(R.id.woyao_baoxiu_project).performClick();
		ProjectListActivity project = Robolectric.buildActivity(ProjectListActivity.class,
				shadowOf(form).getNextStartedActivity()).setup().get();
		final ListView smallProjects = (ListView) project.findViewById(R.id.woyao_baoxiu_arealist_right);
		TestSupport.waitFor(() -> smallProjects.getAdapter() != null && smallProjects.getAdapter().getCount() == 2);
		// The second small project carries its department, so picking it also fills the department
		// and the charge type.
		shadowOf(smallProjects).performItemClick(1);
		TestSupport.waitFor(() -> text(form, R.id.woyao_baoxiu_department).equals("后勤维修中心"));
		assertEquals("水电维修/灯具开关", text(form, R.id.woyao_baoxiu_project));
		assertEquals("无偿", text(form, R.id.woyao_baoxiu_chargeType));

		// a photo from the picker
		form.findViewById(R.id.woyao_baoxiu_img1).performClick();
		Intent pick = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A 20 by 20 PNG is registered for this content URI, so the form can read an image from
		// the faked picker result.
		Uri uri = Uri.parse("content://media/external/images/1");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

		((EditText) form.findViewById(R.id.woyao_baoxiu_adress)).setText("三楼东侧");
		((EditText) form.findViewById(R.id.woyao_baoxiu_description)).setText("阅览室空调漏水");
		form.findViewById(R.id.woyao_baoxiu_submit).performClick();
		// The form finishes only after the server accepts the report.
		TestSupport.waitFor(() -> form.isFinishing());
		assertEquals("报修成功", ShadowToast.getTextOfLatestToast());

		// newest order, awaiting acceptance, in the manager's queue count
		JSONArray latest = new JSONArray(HttpUtil.sendGet("http://repair.example/rspwcf/RspService/newRepairlist/all/0/0/all/1"));
		// Page 1 lists the newest order first, so object 0 is the order just made.
		assertEquals("阅览室空调漏水", latest.getJSONObject(0).getString("Bcontent"));
		assertEquals("待受理", latest.getJSONObject(0).getString("Bstate"));
		assertEquals("西区图书馆", latest.getJSONObject(0).getString("Area_Name"));
		String id = latest.getJSONObject(0).getString("InfoID");
		// Orders waiting for 2001 go from 1 to 2; the empty-content test sees 1 when nothing is
		// sent.
		assertEquals("2", HttpUtil.sendGet("http://repair.example/rspwcf/RspService/getslcount/sl/2001"));
		assertEquals("0", new JSONArray(HttpUtil.sendGet("http://repair.example/rspwcf/RspService/showrepairlog/" + id))
				.getJSONObject(0).getString("LogState"));
		// The order's first log entry has state 0, and exactly one photo was stored with it.
		assertEquals(1, new JSONArray(HttpUtil.sendGet("http://repair.example/rspwcf/RspService/getRepairPhotobyID/" + id)).length());
	}

	@Test
	public void emptyContentIsRefused() throws Exception {
		TestSupport.loginAs(app, "1001", "zhangsan", "张三", "student");
		WY_BaoXiu form = Robolectric.buildActivity(WY_BaoXiu.class).setup().get();
		// The broadcast stands in for the project picker and is addressed to this package only.
		// settle lets the form's receiver take it before the submit.
		app.sendBroadcast(new Intent("PROJECT_ACTION").setPackage(app.getPackageName()).putExtra("project_name", "水电维修/水管漏水")
				.putExtra("project_no_small", "0101").putExtra("Dept_Name", "后勤维修中心").putExtra("Dept_Serial", "01")
				.putExtra("IsSF", "0").putExtra("Person_Name", "李四").putExtra("Person_Mobile", "13800000002"));
		TestSupport.settle(50);
		((EditText) form.findViewById(R.id.woyao_baoxiu_description)).setText("   ");
		form.findViewById(R.id.woyao_baoxiu_submit).performClick();
		TestSupport.settle(300);
		assertEquals("请填写报修内容", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		// The pending count stays at 1, so nothing was sent.
		assertEquals("1", HttpUtil.sendGet("http://repair.example/rspwcf/RspService/getslcount/sl/2001"));
	}

	@Test
	public void loggedOutUserIsSentToLogin() throws Exception {
		// With no loginAs here, the form finds no user.
		WY_BaoXiu form = Robolectric.buildActivity(WY_BaoXiu.class).setup().get();
		assertEquals(DengLu.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		assertTrue(form.isFinishing());
	}

	/** Choosing another big area drops the old small areas at once, so none is taken with the new big area. */
	@Test
	public void choosingAnotherBigAreaDropsTheOldSmallAreasAtOnce() throws Exception {
		AreaListActivity area = Robolectric.buildActivity(AreaListActivity.class).setup().get();
		ListView bigAreas = (ListView) area.findViewById(R.id.woyao_baoxiu_arealist_left);
		final ListView smallAreas = (ListView) area.findViewById(R.id.woyao_baoxiu_arealist_right);
		TestSupport.waitFor(() -> smallAreas.getAdapter() != null && smallAreas.getAdapter().getCount() == 2);
		shadowOf(bigAreas).performItemClick(1);
		// Checked at once, before the new small areas load, so a stale small area cannot be picked
		// with the new big area.
		assertEquals(0, smallAreas.getAdapter().getCount());
		TestSupport.waitFor(() -> smallAreas.getAdapter().getCount() == 1);
		shadowOf(smallAreas).performItemClick(0);
		// The pick is stored in the Area preferences as both name and number.
		assertEquals("西区图书馆", app.getSharedPreferences("Area", Context.MODE_PRIVATE).getString("area_name", null));
		assertEquals("0201", app.getSharedPreferences("Area", Context.MODE_PRIVATE).getString("area_no", null));
	}
}
