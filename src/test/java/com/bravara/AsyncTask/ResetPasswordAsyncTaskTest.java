/*
 * Checks ResetPasswordAsyncTask against the test server, which TestSupport.freshServer reseeds
 * before each test. change runs the task for user 1001 and waits for either result toast. loginMid
 * then calls the login endpoint directly and reads MID from its JSON reply, so the test observes
 * the stored password rather than the task's own report. In the seed data, zhangsan logs in with
 * 123456 as MID 1001.
 */
package com.bravara.AsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.bravara.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordAsyncTaskTest {

	private static final String PATH = "http://logistics-service.example/pc/loginwcf/resetpsw";

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
		ShadowToast.reset();
	}

	private static String loginMid(String account, String password) throws Exception {
		InputStream in = new URL("http://logistics-service.example/pc/loginwcf/login/" + account + "/" + password).openStream();
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return new JSONObject(body).getString("MID");
	}

	private static void change(String oldpsw, String newpsw) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		new ResetPasswordAsyncTask(app, "1001", oldpsw, newpsw).execute(PATH);
		// Waiting on either toast lets a failed change end the wait too, which is why toasts are
		// reset before the second change.
		TestSupport.waitFor(() -> ShadowToast.showedToast("提交成功") || ShadowToast.showedToast("提交失败"));
	}

	/** The old password must match; then login takes the new one and no longer the old. */
	@Test
	public void changesThePasswordOnlyWithTheRightOldOne() throws Exception {
		// A wrong old password must be refused and leave 123456 working.
		change("654321", "111111");
		assertTrue(ShadowToast.showedToast("提交失败"));
		assertEquals("1001", loginMid("zhangsan", "123456"));

		ShadowToast.reset();
		change("123456", "654321");
		assertTrue(ShadowToast.showedToast("提交成功"));
		assertEquals("1001", loginMid("zhangsan", "654321"));
		assertEquals("0", loginMid("zhangsan", "123456"));
	}
}
