/*
 * Checks Setting's update check against the test server. With the installed version name, the
 * check shows no dialog and no toast. After the shadow package info's versionName is lowered to
 * 0.9, the same click shows the download prompt.
 */
package com.bravara.denglu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.bravara.TestSupport;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
	}

	/** The check stays silent for the current app, and offers the update to an older app. */
	@Test
	public void checkOffersTheUpdateOnlyToAnOlderApp() throws Exception {
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		setting.findViewById(R.id.setting_jcgx).performClick();
		// settle rather than waitFor, because success here means nothing happens: the looper runs
		// for one second, then the absence of dialogs and toasts is asserted.
		TestSupport.settle(1000);
		assertEquals(null, ShadowDialog.getLatestDialog());
		assertEquals(0, ShadowToast.shownToastCount());

		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(pm).getInternalMutablePackageInfo(setting.getPackageName()).versionName = "0.9";
		setting.findViewById(R.id.setting_jcgx).performClick();
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("发现新版本，是否下载更新？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
