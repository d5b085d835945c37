/*
 * Robolectric tests of the FWJD_Add post form. They cover the redirect when logged out, the type
 * taken from a fwjdType extra, the SSPProjectListActivity picker that fills project and
 * department, the empty-title refusal, a picture attached through a faked picker result, and a
 * submit checked three ways: a list search, the photo list and the lxtj complaint count.
 * complaints reads that count, and http requests go through FWJD_ReplyTest.
 */
package com.bravara.main.dating.fwjd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravara.TestSupport;
import com.bravara.denglu.DengLu;
import com.bravara.view.XListView;
import com.bravara.woyao.SSPProjectListActivity;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class FWJD_AddTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
	}

	@Test
	public void loggedOutGoesToLogin() {
		// No login: the form starts DengLu and finishes.
		FWJD_Add a = Robolectric.buildActivity(FWJD_Add.class, new Intent().putExtra("jmbz", "wyjm")).setup().get();
		assertEquals(DengLu.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	/** From an unfiltered list the form keeps its type hint until a type is chosen. */
	@Test
	public void unfilteredListLeavesTheTypeToChoose() {
		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "1001", "zhangsan", "张三", "student");
		YDHQ_FWJD list = Robolectric.buildActivity(YDHQ_FWJD.class).setup().get();
		list.findViewById(R.id.fwjd_add).performClick();
		// The form gets the exact Intent the list started, so it sees only the extras the list
		// puts in.
		FWJD_Add a = Robolectric.buildActivity(FWJD_Add.class, shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("", ((TextView) a.findViewById(R.id.woyao_fwjd_type)).getText().toString());
	}

	/**
	 * From the list's add with fwjdType: the project picker fills project and department, an
	 * empty title is refused, then the post and its picture are stored: the list finds it and
	 * lxtj counts it.
	 */
	@Test
	public void postsWithProjectFromPicker() throws Exception {
		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "1001", "zhangsan", "张三", "student");
		// The count is read before posting, so the check after posting expects exactly one more.
		int complaints = complaints();
		FWJD_Add a = Robolectric.buildActivity(FWJD_Add.class, new Intent().putExtra("fwjdType", "投诉")).setup().get();
		assertEquals("投诉", ((TextView) a.findViewById(R.id.woyao_fwjd_type)).getText().toString());

		a.findViewById(R.id.woyao_fwjd_project).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(SSPProjectListActivity.class.getName(), pick.getComponent().getClassName());
		SSPProjectListActivity p = Robolectric.buildActivity(SSPProjectListActivity.class, pick).setup().get();
		ListView small = (ListView) p.findViewById(R.id.woyao_baoxiu_arealist_right);
		// Waits for the two small items in the right-hand list, then picks the second one.
		TestSupport.waitFor(() -> small.getChildCount() == 2);
		small.performItemClick(small.getChildAt(1), 1, 1);
		TextView dept = (TextView) a.findViewById(R.id.woyao_fwjd_department);
		// The department is filled asynchronously after the pick, so this waits instead of
		// asserting.
		TestSupport.waitFor(() -> dept.getText().toString().equals("后勤维修中心"));
		assertEquals("维修服务/门窗维修", ((TextView) a.findViewById(R.id.woyao_fwjd_project)).getText().toString());
		assertTrue(p.isFinishing());

		a.findViewById(R.id.woyao_fwjd_img1).performClick();
		Uri photo = Uri.parse("content://media/photo/1");
		shadowOf(a.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
		// The registered stream answers with three bytes for the URI, and receiveResult returns it
		// to the form as if the user had picked that photo.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));

		((EditText) a.findViewById(R.id.woyao_fwjd_description)).setText("宿舍窗户关不上");
		a.findViewById(R.id.woyao_fwjd_submit).performClick();
		// The description is set and the title is empty, so the submit is refused with this toast.
		assertEquals("标题和内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.woyao_fwjd_title)).setText("h6new");
		a.findViewById(R.id.woyao_fwjd_submit).performClick();
		TestSupport.waitFor(() -> "发帖成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());

		YDHQ_FWJD list = Robolectric.buildActivity(YDHQ_FWJD.class).setup().get();
		((EditText) list.findViewById(R.id.et_search_fwjd)).setText("h6new");
		XListView lv = (XListView) list.findViewById(R.id.jyxc_listview);
		// Three entries are the header, the one matching post and the footer, which is why
		// getItem(1) is the post.
		TestSupport.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		@SuppressWarnings("unchecked")
		Map<String, String> post = (Map<String, String>) lv.getAdapter().getItem(1);
		assertEquals("投诉", post.get("TypeName"));
		// Exactly one photo stored for the new post.
		assertEquals(1, new JSONArray(FWJD_ReplyTest.http("GET", "http://campus-services.example/sspwcf/SspService/getPhotoList/" + post.get("InfoID"), null)).length());
		assertEquals(complaints + 1, complaints());
	}

	static int complaints() throws Exception {
		return new JSONObject(FWJD_ReplyTest.http("GET", "http://hq-service.example/sspwcf/SspService/lxtj", null)).getInt("tousu");
	}

	/** Confirm pressed before the department lookup answers waits for that answer. */
	@Test
	public void confirmBeforeTheDepartmentArrivesWaitsForIt() throws Exception {
		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "1001", "zhangsan", "张三", "student");
		FWJD_Add a = Robolectric.buildActivity(FWJD_Add.class, new Intent().putExtra("fwjdType", "投诉")).setup().get();
		a.findViewById(R.id.woyao_fwjd_project).performClick();
		SSPProjectListActivity p = Robolectric.buildActivity(SSPProjectListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView small = (ListView) p.findViewById(R.id.woyao_baoxiu_arealist_right);
		TestSupport.waitFor(() -> small.getChildCount() == 2);
		small.performItemClick(small.getChildAt(1), 1, 1);
		// Confirm is pressed straight after the pick, and the form must still end up with the
		// department.
		p.findViewById(R.id.woyao_baoxiu_arealist_confirm).performClick();
		TextView dept = (TextView) a.findViewById(R.id.woyao_fwjd_department);
		TestSupport.waitFor(() -> dept.getText().toString().equals("后勤维修中心"));
		assertEquals("维修服务/门窗维修", ((TextView) a.findViewById(R.id.woyao_fwjd_project)).getText().toString());
		assertTrue(p.isFinishing());
	}
}
