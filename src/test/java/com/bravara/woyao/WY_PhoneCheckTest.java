package com.bravara.woyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.ViewFlipper;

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
public class WY_PhoneCheckTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
	}

	@Test
	public void checksInOnlyWhenLoggedIn() throws Exception {
		WY_PhoneCheck check = Robolectric.buildActivity(WY_PhoneCheck.class).setup().get();
		ViewFlipper pages = (ViewFlipper) check.findViewById(R.id.woyao_phonecheck_viewFlipper1);
		check.findViewById(R.id.woyao_phonecheck_time_image1).performClick();
		assertEquals(1, pages.getDisplayedChild());
		assertTrue(((TextView) check.findViewById(R.id.woyao_phonecheck_map_infowindow_time)).getText().toString().startsWith("签到时间："));
		check.findViewById(R.id.woyao_phonecheck_map_infowindow_queding).performClick();
		TestSupport.waitFor(() -> "签到失败！".equals(ShadowToast.getTextOfLatestToast()));

		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "3001", "wangwu", "王五", "worker");
		check = Robolectric.buildActivity(WY_PhoneCheck.class).setup().get();
		pages = (ViewFlipper) check.findViewById(R.id.woyao_phonecheck_viewFlipper1);
		check.findViewById(R.id.woyao_phonecheck_time_image2).performClick();
		check.findViewById(R.id.woyao_phonecheck_map_infowindow_queding).performClick();
		TestSupport.waitFor(() -> "签退成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, pages.getDisplayedChild());
	}
}
