/*
 * Checks sign-in and sign-out on the phone check screen. With no login yet and no known location,
 * the first image flips to the confirm page, which shows the time and "未获取到位置"; confirming gives a
 * failure toast. A worker then logs in and the location manager gets a last known GPS fix. The
 * second image's page shows the fix as "latitude,longitude", and confirming succeeds and flips
 * back.
 */
package com.bravara.woyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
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
	public void checksInOnlyWhenLoggedInAtTheDevicesPlace() throws Exception {
		// This first pass runs before loginAs is called anywhere in this test.
		WY_PhoneCheck check = Robolectric.buildActivity(WY_PhoneCheck.class).setup().get();
		ViewFlipper pages = (ViewFlipper) check.findViewById(R.id.woyao_phonecheck_viewFlipper1);
		check.findViewById(R.id.woyao_phonecheck_time_image1).performClick();
		// Child 1 of the flipper is the confirm page; child 0 is the start page, which a success
		// returns to.
		assertEquals(1, pages.getDisplayedChild());
		assertTrue(((TextView) check.findViewById(R.id.woyao_phonecheck_map_infowindow_time)).getText().toString().startsWith("签到时间："));
		assertEquals("未获取到位置", ((TextView) check.findViewById(R.id.woyao_phonecheck_map_infowindow_location)).getText().toString());
		check.findViewById(R.id.woyao_phonecheck_map_infowindow_queding).performClick();
		TestSupport.waitFor(() -> "签到失败！".equals(ShadowToast.getTextOfLatestToast()));

		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "3001", "wangwu", "王五", "worker");
		// the device knows where it is
		Location here = new Location(LocationManager.GPS_PROVIDER);
		// Latitude 31.25 and longitude 121.5 are later shown as "31.25,121.5", latitude first,
		// joined by a comma.
		here.setLatitude(31.25);
		here.setLongitude(121.5);
		// The fix is set before the second screen is built, so the new screen can read it; the
		// first screen had none.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		check = Robolectric.buildActivity(WY_PhoneCheck.class).setup().get();
		pages = (ViewFlipper) check.findViewById(R.id.woyao_phonecheck_viewFlipper1);
		check.findViewById(R.id.woyao_phonecheck_time_image2).performClick();
		assertEquals("31.25,121.5", ((TextView) check.findViewById(R.id.woyao_phonecheck_map_infowindow_location)).getText().toString());
		check.findViewById(R.id.woyao_phonecheck_map_infowindow_queding).performClick();
		TestSupport.waitFor(() -> "签退成功！".equals(ShadowToast.getTextOfLatestToast()));
		// After a successful sign-out the flipper is back on page 0.
		assertEquals(0, pages.getDisplayedChild());
	}
}
