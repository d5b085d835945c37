/*
 * Drives the DengLu login screen against the test server. setUp reseeds the server, clears
 * JPushInterface.alias and starts YDHQ_Main logged out. It then taps the avatar, asserts that the
 * tap opens DengLu, builds DengLu from that same intent and keeps its passwordFile prefs. logIn
 * types into the account and password fields and clicks the button. One test checks the prefs keys
 * a seeded login writes and the push alias; the other checks that empty fields and a wrong
 * password leave prefs and alias untouched.
 */
package com.bravara.denglu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import com.bravara.TestSupport;
import com.bravara.main.YDHQ_Main;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class DengLuTest {

	private DengLu login;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
		// Cleared so an alias left by an earlier test cannot satisfy or break the alias checks.
		JPushInterface.alias = null;
		// a logged-out user taps the Hall's avatar
		YDHQ_Main main = Robolectric.buildActivity(YDHQ_Main.class).setup().get();
		main.findViewById(R.id.dt_tx).performClick();
		Intent toLogin = shadowOf(main).getNextStartedActivity();
		assertEquals(DengLu.class.getName(), toLogin.getComponent().getClassName());
		login = Robolectric.buildActivity(DengLu.class, toLogin).setup().get();
		prefs = login.getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
	}

	private void logIn(String account, String password) {
		((EditText) login.findViewById(R.id.denglu_zhanghao2)).setText(account);
		((EditText) login.findViewById(R.id.denglu_mima2)).setText(password);
		login.findViewById(R.id.denglu_button).performClick();
	}

	@Test
	public void seededAccountLogsIn() throws Exception {
		final TextView hint = (TextView) login.findViewById(R.id.login_hint);
		TestSupport.waitFor(() -> hint.getText().toString().equals("请使用校园统一身份认证账号登录"));
		logIn("zhangsan", "123456");
		// Mobile is part of the wait, so the prefs asserts below run only after it has been
		// stored.
		TestSupport.waitFor(() -> login.isFinishing() && "13800000001".equals(prefs.getString("Mobile", null)));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("true", prefs.getString("loginState", ""));
		assertEquals("1001", prefs.getString("MID", ""));
		assertEquals("1001", prefs.getString("id", ""));
		assertEquals("zhangsan", prefs.getString("ManageID", ""));
		assertEquals("张三", prefs.getString("UserName", ""));
		assertEquals("张三", prefs.getString("name", ""));
		assertEquals("张三", prefs.getString("username", ""));
		assertEquals("student", prefs.getString("UserType", ""));
		assertEquals("student", prefs.getString("type", ""));
		assertEquals("小张", prefs.getString("NickName", ""));
		assertEquals("小张", prefs.getString("nickname", ""));
		assertEquals("S1001", prefs.getString("SystemID", ""));
		// Only the format of the stored login time is checked, because its value depends on the
		// clock.
		assertTrue(prefs.getString("time", "").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// the push alias is the MID
		TestSupport.waitFor(() -> login.getSharedPreferences("Jpush", Context.MODE_PRIVATE).getBoolean("aliasIsSuccess", false));
		assertEquals("1001", JPushInterface.alias);
	}

	@Test
	public void emptyFieldOrWrongPasswordStaysLoggedOut() throws Exception {
		// Empty fields are rejected at once; their toasts are read without waiting.
		logIn("", "123456");
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		logIn("zhangsan", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		logIn("zhangsan", "654321");
		final Button button = (Button) login.findViewById(R.id.denglu_button);
		TestSupport.waitFor(() -> "用户名或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
		// After a wrong password the button shows its idle label again and is clickable, and the
		// screen stays open.
		assertEquals("登录", button.getText().toString());
		assertTrue(button.isClickable());
		assertFalse(login.isFinishing());
		assertNull(prefs.getString("loginState", null));
		assertNull(JPushInterface.alias);
	}
}
