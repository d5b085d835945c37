/*
 * Checks that YDHQ_Personel shows the user stored in the passwordFile preferences and that its
 * exit button logs out only after confirmation. setUp logs a student in through
 * TestSupport.loginAs and adds the nickname, mobile and time entries. The test then reads these
 * back from the views and drives the confirmation dialog twice.
 */
package com.bravara.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.bravara.TestSupport;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class YDHQ_PersonelTest {

	/**
	 * The passwordFile preferences, which setUp writes and from which the test reads loginState.
	 */
	private SharedPreferences sp;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
		Context app = RuntimeEnvironment.getApplication();
		TestSupport.loginAs(app, "1001", "zhangsan", "张三", "student");
		sp = app.getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
		// the rest of what DengLu stores after a login
		sp.edit().putString("NickName", "小张").putString("Mobile", "13800000001")
				.putString("time", "2026-12-01 08:00:00").commit();
	}

	private static String text(YDHQ_Personel p, int id) {
		return ((TextView) p.findViewById(id)).getText().toString();
	}

	/** Shows what login stored; logging out after the dialog clears the login. */
	@Test
	public void showsTheStoredUserAndLogsOut() {
		YDHQ_Personel p = Robolectric.buildActivity(YDHQ_Personel.class).setup().get();
		assertEquals("张三", text(p, R.id.person_name));
		assertEquals("小张", text(p, R.id.nickname));
		assertEquals("student", text(p, R.id.person_type));
		assertEquals("13800000001", text(p, R.id.moble));
		assertEquals("2026-12-01 08:00:00", text(p, R.id.txttime));

		p.findViewById(R.id.exitBtn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs whatever the button's click posted before the state is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The negative button keeps the activity open and leaves loginState at true.
		assertFalse(p.isFinishing());
		assertEquals("true", sp.getString("loginState", ""));
		p.findViewById(R.id.exitBtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button finishes the activity, and loginState then reads empty, the same as
		// if it had never been stored.
		assertTrue(p.isFinishing());
		assertEquals("", sp.getString("loginState", ""));
	}
}
