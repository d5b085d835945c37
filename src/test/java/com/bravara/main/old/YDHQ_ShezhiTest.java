/*
 * Checks the settings screen YDHQ_Shezhi for a logged-in student. The screen shows the user's
 * name, and its personal, setting and about entries start YDHQ_Personel, Setting and
 * AboutActivity. The logout entry finishes the screen and leaves no login state, name or MID in
 * the "passwordFile" preferences.
 */
package com.bravara.main.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.bravara.TestSupport;
import com.bravara.denglu.Setting;
import com.bravara.main.YDHQ_Personel;
import com.bravara.main.more.AboutActivity;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class YDHQ_ShezhiTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
		// The name on the screen comes from this login, and the logout check needs stored login
		// values to see them cleared.
		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "1001", "zhangsan", "张三", "student");
	}

	/** Shows the name, opens the personal page, Setting and About, and logs out. */
	@Test
	public void opensItsPagesAndLogsOut() {
		YDHQ_Shezhi sz = Robolectric.buildActivity(YDHQ_Shezhi.class).setup().get();
		assertEquals("张三", ((TextView) sz.findViewById(R.id.ydhq_setting_personal_name)).getText().toString());
		sz.findViewById(R.id.ydhq_setting_personal).performClick();
		// Each intent is taken off the queue as it is checked, so every later check sees only the
		// start caused by its own click.
		assertEquals(YDHQ_Personel.class.getName(), shadowOf(sz).getNextStartedActivity().getComponent().getClassName());
		sz.findViewById(R.id.ydhq_setting_set).performClick();
		assertEquals(Setting.class.getName(), shadowOf(sz).getNextStartedActivity().getComponent().getClassName());
		sz.findViewById(R.id.ydhq_setting_abaot).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(sz).getNextStartedActivity().getComponent().getClassName());

		sz.findViewById(R.id.ydhq_setting_zxdl).performClick();
		assertTrue(sz.isFinishing());
		// Logout is judged by three keys: loginState must not be "true", and name and MID must be
		// empty; a missing key also reads as empty here, since that is the default.
		SharedPreferences sp = sz.getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
		assertFalse("true".equals(sp.getString("loginState", "")));
		assertEquals("", sp.getString("name", ""));
		assertEquals("", sp.getString("MID", ""));
	}
}
