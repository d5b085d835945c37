/*
 * Tests the form that posts found and lost items. The first test opens the form from the found tab
 * of YDHQ_SWZL, so the type arrives preset. It fills the fields, adds two pictures in two rounds
 * and submits. It then checks that a freshly built tab screen lists the new post first under the
 * logged-in user's name, and that the post's detail shows both pictures. The second test opens the
 * form with no extras and checks that a submit without a type shows a prompt and leaves the screen
 * open.
 */
package com.bravara.main.dating.swzl;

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
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bravara.TestSupport;
import com.bravara.main.dating.essc.WY_CSQGTest;
import com.bravara.main.dating.essc.YDHQ_ESSCTest;
import com.bravara.view.MenuListView;
import com.bravara.view.XListView;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class WY_SWZLTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
		// The post takes this login's display name, which the list check further down expects
		// under UserName.
		TestSupport.loginAs(app, "3001", "wangwu", "王五", "worker");
	}

	/**
	 * Sets the text of the EditText with the given id on the form; the cast fails if that id is
	 * some other kind of view.
	 */
	private static void text(WY_SWZL a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	@Test
	public void postsAFoundItemAndItAppearsInTheFoundTab() throws Exception {
		// The "zl" extra selects the found tab, and its add button passes that choice to the form,
		// which is why the type field reads 招领.
		YDHQ_SWZL tabs = Robolectric.buildActivity(YDHQ_SWZL.class,
				new Intent(app, YDHQ_SWZL.class).putExtra("swORzl", "zl")).setup().get();
		tabs.findViewById(R.id.swzl_add).performClick();
		// The intent the tab screen started is used to build WY_SWZL, so the form receives the
		// same extras.
		final WY_SWZL a = Robolectric.buildActivity(WY_SWZL.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
		assertEquals("招领", ((EditText) a.findViewById(R.id.woyao_swzl_type)).getText().toString());
		text(a, R.id.woyao_swzl_project, "捡到一把雨伞");
		text(a, R.id.woyao_swzl_adress, "图书馆一楼");
		text(a, R.id.woyao_swzl_description, "红色折叠伞，请到图书馆前台认领。");
		// pictures picked in two rounds are all saved with the post
		WY_CSQGTest.pictureOnDevice();
		// Looked up once before the picks, so the second wait polls this same preview view.
		final View second = a.findViewById(R.id.woyao_swzl_img2);
		// Each round waits for the next preview slot to turn visible: img1 after the first pick,
		// img2 after the second, so the two rounds add separate pictures.
		WY_CSQGTest.pickPicture(a, R.id.woyao_swzl_pic, () -> a.findViewById(R.id.woyao_swzl_img1).getVisibility() == View.VISIBLE);
		WY_CSQGTest.pickPicture(a, R.id.woyao_swzl_pic, () -> second.getVisibility() == View.VISIBLE);
		a.findViewById(R.id.woyao_swzl_submit).performClick();
		// Submission is awaited through its success toast; isFinishing then shows the form closed
		// itself.
		TestSupport.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());

		YDHQ_SWZL again = Robolectric.buildActivity(YDHQ_SWZL.class,
				new Intent(app, YDHQ_SWZL.class).putExtra("swORzl", "zl")).setup().get();
		final XListView zl = (XListView) again.findViewById(R.id.listview_swzl_zl);
		// A new tab screen reloads the found list; four rows is one more than the three the hall
		// test expects from the data alone, and row 0 must be the new post.
		TestSupport.waitFor(() -> YDHQ_ESSCTest.rows(zl).size() == 4);
		assertEquals("捡到一把雨伞", YDHQ_ESSCTest.rows(zl).get(0).get("title"));
		assertEquals("王五", YDHQ_ESSCTest.rows(zl).get(0).get("UserName"));
		ShiWuZhaoLing_XX detail = Robolectric.buildActivity(ShiWuZhaoLing_XX.class,
				new Intent(app, ShiWuZhaoLing_XX.class).putExtra("ID", YDHQ_ESSCTest.rows(zl).get(0).get("ID"))).setup().get();
		final MenuListView pics = (MenuListView) detail.findViewById(R.id.lv_swzl_pics);
		// Two entries in the detail's picture list show that both rounds were saved, not only the
		// last one.
		TestSupport.waitFor(() -> pics.getAdapter() != null && pics.getAdapter().getCount() == 2);
	}

	@Test
	public void refusesAPostWithoutAType() throws Exception {
		// as YDHQ_WoYao starts it, with no preset type
		WY_SWZL a = Robolectric.buildActivity(WY_SWZL.class, new Intent(app, WY_SWZL.class)).setup().get();
		// Only the description is filled, so the type is still empty when submit is pressed.
		text(a, R.id.woyao_swzl_description, "黑色钱包");
		a.findViewById(R.id.woyao_swzl_submit).performClick();
		assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}
}
