/*
 * Opens the lost-and-found detail screen for ID "501" under Robolectric. It checks the title,
 * heading and place texts, then checks that tapping a photo starts ImagePagerActivity with one
 * image URL. Last, it checks that the message button starts an SMS intent to the owner's number.
 */
package com.bravara.main.dating.swzl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.TextView;

import com.bravara.TestSupport;
import com.bravara.main.dating.essc.ImagePagerActivity;
import com.bravara.view.MenuListView;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class ShiWuZhaoLing_XXTest {

	@Before
	public void setUp() throws Exception {
		// The texts and phone number asserted below depend on the data present after
		// TestSupport.freshServer.
		TestSupport.freshServer();
	}

	@Test
	public void showsTheLostItemWithItsPhotoAndTextsTheOwner() throws Exception {
		final ShiWuZhaoLing_XX a = Robolectric.buildActivity(ShiWuZhaoLing_XX.class,
				new Intent(RuntimeEnvironment.getApplication(), ShiWuZhaoLing_XX.class).putExtra("ID", "501")).setup().get();
		final MenuListView pics = (MenuListView) a.findViewById(R.id.lv_swzl_pics);
		// The text asserts run only after this wait, once the photo list has an adapter.
		TestSupport.waitFor(() -> pics.getAdapter() != null);
		assertEquals("丢失校园卡", ((TextView) a.findViewById(R.id.swzl_xx_bt)).getText().toString());
		assertEquals("报失详情", ((TextView) a.findViewById(R.id.tv_swzl_title)).getText().toString());
		assertEquals("第一食堂", ((TextView) a.findViewById(R.id.swzl_xx_dz)).getText().toString());

		// A null view with position 0 and id 0 is enough to fire the item listener for the first
		// photo.
		pics.performItemClick(null, 0, 0);
		// The viewer start is polled for rather than read at once, so a start that follows the tap
		// later is still caught.
		TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent viewer = shadowOf(a).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(1, viewer.getStringArrayExtra("image_urls").length);

		// getNextStartedActivity removes what it returns, so with the viewer intent already taken
		// this reads the SMS intent.
		a.findViewById(R.id.swzl_xx_msg).performClick();
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800000001", sms.getDataString());
	}
}
