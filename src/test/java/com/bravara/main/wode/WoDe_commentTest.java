/*
 * Drives the order-comment screen under Robolectric. Before each test the server is reset, a
 * student is logged in, and a nickname is stored in the "passwordFile" preferences. The test opens
 * the screen for order R7003 and waits for its one existing comment. It then posts a new comment
 * and checks that the list grows by exactly one header-and-text pair under that nickname.
 */
package com.bravara.main.wode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.bravara.TestSupport;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class WoDe_commentTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
		Context app = RuntimeEnvironment.getApplication();
		TestSupport.loginAs(app, "1001", "zhangsan", "张三", "student");
		// The nickname is written after loginAs, so the posted comment's header starts with it
		// rather than with the real name.
		app.getSharedPreferences("passwordFile", Context.MODE_PRIVATE).edit().putString("NickName", "小张").commit();
	}

	/** Lists an order's comments and posts one under the user's nickname; each shows once. */
	@Test
	public void postsACommentThatShowsOnceUnderTheNickname() throws Exception {
		Intent in = new Intent().putExtra("InfoID", "R7003");
		WoDe_comment c = Robolectric.buildActivity(WoDe_comment.class, in).setup().get();
		final LinearLayout list = (LinearLayout) c.findViewById(R.id.wode_baoxiu_detail_pllb);
		// Each comment takes two children, a header then its text, so two children mean one
		// comment, and its text is at index 1.
		TestSupport.waitFor(() -> list.getChildCount() == 2);
		assertEquals("师傅来得很快", ((TextView) list.getChildAt(1)).getText().toString());

		((EditText) c.findViewById(R.id.wode_baoxiu_detail_plcontent)).setText("已经修好了，谢谢");
		c.findViewById(R.id.wode_baoxiu_detail_plSubmit).performClick();
		// Posting adds one more header-and-text pair: 2 + 2 = 4 children.
		TestSupport.waitFor(() -> list.getChildCount() == 4);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// Letting pending work run and counting again checks that the new comment is shown only
		// once.
		TestSupport.settle(300);
		assertEquals(4, list.getChildCount());
		assertTrue(((TextView) list.getChildAt(2)).getText().toString().startsWith("小张 发表于 "));
		assertEquals("已经修好了，谢谢", ((TextView) list.getChildAt(3)).getText().toString());
	}
}
