/*
 * Robolectric tests of YDHQ_Main's "我的" tab. They log users in through TestSupport, open the main
 * activity and click its rows, and check the profile text, the counters, the activities each row
 * starts and what logging out resets. The helpers are answer, which reads a whole HTTP body, text,
 * which reads a view's text, and click, which clicks a view and returns the Intent it started.
 * Each test starts with TestSupport.freshServer, and the fixed counts asserted below rely on that.
 */
package com.bravara.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.bravara.TestSupport;
import com.bravara.denglu.DengLu;
import com.bravara.main.dating.essc.YDHQ_ESSC;
import com.bravara.main.wode.WoDe_BaoXiu;
import com.bravara.main.wode.msg.WoDe_Msg_XX;
import com.bravara.main.wode.msg.WoDe_Msgs;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class YDHQ_Main_WdTest {

	/**
	 * The preferences file the app reads its login state from, so tests can check logout directly.
	 */
	private SharedPreferences sp;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
		Context app = RuntimeEnvironment.getApplication();
		sp = app.getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
	}

	/**
	 * The "\A" delimiter makes Scanner return the whole stream as one token; an empty body makes
	 * next() throw NoSuchElementException.
	 */
	private static String answer(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}

	private static String text(YDHQ_Main main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * getNextStartedActivity returns null if the click started nothing, so callers that call
	 * getComponent then throw.
	 */
	private static Intent click(YDHQ_Main main, int id) {
		main.findViewById(id).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/** Logged in: the user, the counters from the stand-in, rows to their lists, then logout. */
	@Test
	public void showsTheUserAndCountersOpensListsAndLogsOut() throws Exception {
		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "1001", "zhangsan", "张三", "student");
		// The phone shown on the tab comes from this separate "Mobile" key.
		sp.edit().putString("Mobile", "13800000001").commit();
		ActivityController<YDHQ_Main> c = Robolectric.buildActivity(YDHQ_Main.class).setup();
		final YDHQ_Main main = c.get();
		main.findViewById(R.id.rb_gd).performClick(); // the More tab is made while logged in
		main.findViewById(R.id.rb_wd).performClick();
		// The counter view is looked up on every poll, because it may not exist until the tab has
		// been built.
		TestSupport.waitFor(() -> main.findViewById(R.id.tv_wode_msg_count) != null
				&& "2".equals(text(main, R.id.tv_wode_msg_count)));
		assertEquals("张三", text(main, R.id.tv_wode_name));
		assertEquals("student", text(main, R.id.tv_wode_userType));
		assertEquals("13800000001", text(main, R.id.tv_wode_phone));
		// the counter agrees with the orders the "follow-up done" list gives
		int yhf = 0;
		// The counter must equal the rows on pages 1 to 3 added together; the check that follows,
		// that this is above 10, keeps an empty list from matching a "0" counter.
		for (int page = 1; page <= 3; page++) {
			yhf += new JSONArray(answer("http://service.example/rspwcf/RspService/myrepairedlist/1001/yhf/" + page)).length();
		}
		assertTrue(yhf > 10);
		assertEquals(String.valueOf(yhf), text(main, R.id.tv_wdbx_yhf));

		assertEquals(YDHQ_Personel.class.getName(), click(main, R.id.tv_wode_ziliao).getComponent().getClassName());
		assertEquals(WoDe_Msgs.class.getName(), click(main, R.id.ll_wode_xiaoxi).getComponent().getClassName());
		Intent toYhf = click(main, R.id.ll_wdbx_yhf);
		assertEquals(WoDe_BaoXiu.class.getName(), toYhf.getComponent().getClassName());
		assertEquals("yhf", toYhf.getStringExtra("state"));
		Intent cs = click(main, R.id.ll_wdessc_cs);
		assertEquals(YDHQ_ESSC.class.getName(), cs.getComponent().getClassName());
		assertTrue(cs.getBooleanExtra("isMine", false));
		assertEquals("cs", cs.getStringExtra("csORqg"));

		// reading an unread message lowers the counter when the tab shows again
		Intent msg = new Intent().putExtra("ID", "M12").putExtra("state", "0");
		final WoDe_Msg_XX xx = Robolectric.buildActivity(WoDe_Msg_XX.class, msg).setup().get();
		TestSupport.waitFor(() -> ((TextView) xx.findViewById(R.id.wode_msg_xx_msg)).length() > 0);
		c.pause().resume();
		TestSupport.waitFor(() -> "1".equals(text(main, R.id.tv_wode_msg_count)));

		main.findViewById(R.id.tv_wode_logout).performClick();
		// Confirms the logout dialog, and idle then runs the work posted to the main looper before
		// the asserts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse("true".equals(sp.getString("loginState", "")));
		TestSupport.waitFor(() -> main.findViewById(R.id.ll_notlogin).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, main.findViewById(R.id.ll_logined).getVisibility());
		assertEquals("0", text(main, R.id.tv_wdbx_yhf));
		assertEquals(View.GONE, main.findViewById(R.id.tv_wode_msg_count).getVisibility());
		// the More tab, shown again, knows the user has logged out
		main.findViewById(R.id.rb_gd).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DengLu.class.getName(), click(main, R.id.civ_more_tx).getComponent().getClassName());

		// lisi's red dot on the Platform tab goes when he logs out and the launcher resumes
		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "2001", "lisi", "李四", "manager");
		c.pause().resume();
		final RadioButton pt = (RadioButton) main.findViewById(R.id.rb_pt);
		// Index 2 is the right-hand drawable, which is where the red dot appears; settle lets the
		// pending loads finish before lisi logs out.
		TestSupport.waitFor(() -> pt.getCompoundDrawables()[2] != null);
		TestSupport.settle(300);
		main.findViewById(R.id.rb_wd).performClick();
		main.findViewById(R.id.tv_wode_logout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		c.pause().resume();
		TestSupport.settle(300);
		// After the logout and a resume the dot has been removed.
		assertNull(pt.getCompoundDrawables()[2]);
	}

	/** Logging out and leaving at once: the page's delayed redraw finds the tab gone. */
	@Test
	public void logoutThenBackLeavesWithoutCrash() throws Exception {
		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "1001", "zhangsan", "张三", "student");
		ActivityController<YDHQ_Main> c = Robolectric.buildActivity(YDHQ_Main.class).setup();
		YDHQ_Main main = c.get();
		main.findViewById(R.id.rb_wd).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.tv_wode_logout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Leaving right after the confirm; the settle that follows lets the delayed redraw run
		// after destroy, and the test passes as long as nothing throws.
		main.onBackPressed();
		c.pause().stop().destroy();
		TestSupport.settle(1000);
		assertFalse("true".equals(sp.getString("loginState", "")));
	}

	/** Logged out, every row leads to the login screen. */
	@Test
	public void loggedOutRowsLeadToLogin() throws Exception {
		final YDHQ_Main main = Robolectric.buildActivity(YDHQ_Main.class).setup().get();
		main.findViewById(R.id.rb_wd).performClick();
		TestSupport.settle(200);
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_notlogin).getVisibility());
		// Each of these rows, clicked while logged out, must start DengLu.
		for (int id : new int[] { R.id.ll_wode_xiaoxi, R.id.ll_wdbx_dsl, R.id.ll_wdgt, R.id.ll_wdswzl_zl }) {
			assertEquals(DengLu.class.getName(), click(main, id).getComponent().getClassName());
		}
	}
}
