/*
 * Checks the More tab of YDHQ_Main and the update check run at start, under Robolectric. The first
 * test seeds the Jpush preferences and opens the tab. It then reads the tab's labels, the
 * clear-cache dialog, and the About activity built from the intent the tab started. The second
 * test compares a start with the package's own version against one with a lowered versionName.
 */
package com.bravara.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.bravara.TestSupport;
import com.bravara.main.more.AboutActivity;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class YDHQ_Main_MoreTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Version, push state from "Jpush", the clear-cache dialog and About. */
	@Test
	public void showsVersionPushStateCacheDialogAndAbout() throws Exception {
		// Both tagIsSuccess and aliasIsSuccess are committed as true before the activity is built,
		// so the push label is read in the bound state.
		RuntimeEnvironment.getApplication().getSharedPreferences("Jpush", Context.MODE_PRIVATE).edit()
				.putBoolean("tagIsSuccess", true).putBoolean("aliasIsSuccess", true).commit();
		YDHQ_Main main = Robolectric.buildActivity(YDHQ_Main.class).setup().get();
		main.findViewById(R.id.rb_gd).performClick();
		TestSupport.settle(200);
		assertEquals("V1.0", text(main, R.id.tv_more_dqbb));
		assertEquals("已成功绑定推送服务", text(main, R.id.tv_more_jpush));

		main.findViewById(R.id.tv_more_qchc).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要清除缓存记录吗？", shadowOf(dialog).getMessage().toString());
		// The dialog is only dismissed; neither of its buttons is pressed.
		dialog.dismiss();

		main.findViewById(R.id.tv_more_gy).performClick();
		// About is built from the intent the tab's click started, so it receives whatever extras
		// that click set.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		assertEquals("V1.0", text(about, R.id.about_version));
	}

	/** At start: no dialog while GetAppurl's version is the app's; the update dialog for an older app. */
	@Test
	public void startOffersTheUpdateOnlyToAnOlderApp() throws Exception {
		Robolectric.buildActivity(YDHQ_Main.class).setup();
		// A fixed 1500 ms settle gives the version request time to answer; no dialog afterwards
		// means no update was offered.
		TestSupport.settle(1500);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);

		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// Lowering the installed versionName to 0.9 makes the app older than the version GetAppurl
		// returns, and the update dialog is expected to follow.
		shadowOf(pm).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9";
		Robolectric.buildActivity(YDHQ_Main.class).setup();
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("发现新版本，是否下载更新？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
