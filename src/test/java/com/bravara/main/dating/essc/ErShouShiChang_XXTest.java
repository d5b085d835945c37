/*
 * Opens the second-hand item detail ErShouShiChang_XX for item ID 101 and checks its texts, its
 * photo list, the full-screen viewer it starts and the dial intent. The photo adapter is awaited
 * first, since the item data is not there right after setup. The viewer intent is then used to
 * build ImagePagerActivity directly.
 */
package com.bravara.main.dating.essc;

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
import com.bravara.view.MenuListView;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class ErShouShiChang_XXTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
	}

	@Test
	public void showsTheItemWithItsPhotosOpensOneFullScreenAndCallsTheSeller() throws Exception {
		// as YDHQ_ESSC opens a row
		final ErShouShiChang_XX a = Robolectric.buildActivity(ErShouShiChang_XX.class,
				new Intent(RuntimeEnvironment.getApplication(), ErShouShiChang_XX.class).putExtra("ID", "101")).setup().get();
		final MenuListView pics = (MenuListView) a.findViewById(R.id.lv_essc_pics);
		TestSupport.waitFor(() -> pics.getAdapter() != null);
		assertEquals("九成新笔记本电脑", ((TextView) a.findViewById(R.id.essc_xx_bt)).getText().toString());
		assertEquals("【出售】", ((TextView) a.findViewById(R.id.essc_xx_lx)).getText().toString());
		assertEquals("2800元", ((TextView) a.findViewById(R.id.essc_xx_price)).getText().toString());
		assertEquals(2, pics.getAdapter().getCount());

		// Clicks the second photo (position 1); the viewer intent is awaited rather than read at
		// once.
		pics.performItemClick(null, 1, 1);
		TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent viewer = shadowOf(a).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(2, viewer.getStringArrayExtra("image_urls").length);
		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, viewer).setup().get();
		// The indicator shows the one-based position over the total, so position 1 of two photos
		// reads 2/2.
		assertEquals("2/2", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());

		a.findViewById(R.id.essc_xx_call).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The call button only opens the dialer with the seller's number (ACTION_DIAL); it does
		// not place the call.
		assertEquals("tel:13800000001", dial.getDataString());
	}
}
