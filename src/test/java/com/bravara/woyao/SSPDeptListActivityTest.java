/*
 * Checks the hand-over screen opened for post 2: the left list holds departments and the right one
 * people. The test picks the third department, waits for its single person, picks that person and
 * confirms. It then checks that the last broadcast names the department and "department/person",
 * that the success toast appears and the screen finishes, and that the server's post now records
 * the new department and person with IsCheck "1".
 */
package com.bravara.woyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bravara.TestSupport;
import com.bravara.main.dating.fwjd.FWJD_ReplyTest;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class SSPDeptListActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
	}

	/**
	 * 转单 from the detail (InfoID): a department, then a person, hands the post over; the
	 * confirm button, pressed meanwhile, sends on the chosen person's department.
	 */
	@Test
	public void handsPostToChosenDepartmentAndPerson() throws Exception {
		SSPDeptListActivity a = Robolectric.buildActivity(SSPDeptListActivity.class, new Intent().putExtra("InfoID", "2")).setup().get();
		ListView depts = (ListView) a.findViewById(R.id.woyao_baoxiu_arealist_left);
		ListView people = (ListView) a.findViewById(R.id.woyao_baoxiu_arealist_right);
		// Both lists must have loaded before any click, or getChildAt would return null for rows
		// not yet shown.
		TestSupport.waitFor(() -> depts.getChildCount() == 3 && people.getChildCount() == 2);
		// Index 2 is the third department. Its one person replaces the right list, and the name
		// check makes sure the row shown belongs to the new list.
		depts.performItemClick(depts.getChildAt(2), 2, 2);
		TestSupport.waitFor(() -> people.getChildCount() == 1
				&& ((TextView) people.getChildAt(0).findViewById(R.id.list_contect1)).getText().toString().equals("钱七"));
		people.performItemClick(people.getChildAt(0), 0, 0);
		// Confirm is pressed without waiting: the broadcast is checked at once, and the server
		// save afterwards through the toast.
		a.findViewById(R.id.woyao_baoxiu_arealist_confirm).performClick();
		// Only the newest broadcast is read, since the list can hold earlier ones sent by the same
		// application.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("物业管理中心", sent.get(sent.size() - 1).getStringExtra("Dept_Name"));
		assertEquals("物业管理中心/钱七", sent.get(sent.size() - 1).getStringExtra("project_name"));

		TestSupport.waitFor(() -> "转单成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());
		// The post is read back straight from the server over HTTP, so the check is against what
		// was stored, not what the screen shows.
		JSONObject post = new JSONObject(FWJD_ReplyTest.http("GET", "http://campus-services.example/sspwcf/SspService/getBaseModel/2/0", null));
		assertEquals("物业管理中心", post.getString("AcceptDeptName"));
		assertEquals("钱七", post.getString("AcceptPersonName"));
		assertEquals("1", post.getString("IsCheck"));
	}
}
