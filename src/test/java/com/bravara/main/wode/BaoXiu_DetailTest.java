/*
 * Tests the reporter's detail screen for order R7003. It waits for the three-step log and the
 * photo and checks the shown text. It then taps each entry the screen offers and checks which
 * activity starts, with which InfoID and tp. The photo tap is followed into ImageActivty, which
 * must hold a decoded bitmap, and setUp marks external storage as mounted for it.
 */
package com.bravara.main.wode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.bravara.TestSupport;
import com.bravara.main.pingtai.wxfw.wxwg.WGXX_Check;
import com.bravara.utils.ImageActivty;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class BaoXiu_DetailTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "1001", "zhangsan", "张三", "student");
		// the downloaded photo goes to the SD card
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Sums up the next started intent as class/InfoID/tp so one assert checks all three; a missing
	 * extra shows as null. getNextStartedActivity also removes the intent, so each call sees the
	 * next one.
	 */
	private static String started(BaoXiu_Detail d) {
		Intent next = shadowOf(d).getNextStartedActivity();
		return next.getComponent().getClassName() + "/" + next.getStringExtra("InfoID") + "/" + next.getStringExtra("tp");
	}

	/** Started with InfoID: the order, its log, its photo, and the comment, rating and completion pages. */
	@Test
	public void showsTheOrderAndOpensItsPages() throws Exception {
		Intent in = new Intent().putExtra("InfoID", "R7003");
		final BaoXiu_Detail d = Robolectric.buildActivity(BaoXiu_Detail.class, in).setup().get();
		final ListView log = (ListView) d.findViewById(R.id.wode_baoxiu_detail_listview);
		final ImageView photo = (ImageView) d.findViewById(R.id.wode_baoxiu_detail_image1);
		// The screen counts as ready only when the log has three rows and the photo is visible.
		TestSupport.waitFor(() -> log.getAdapter() != null && log.getAdapter().getCount() == 3
				&& photo.getVisibility() == View.VISIBLE);
		assertEquals("卫生间下水道堵塞", ((TextView) d.findViewById(R.id.wode_baoxiu_detail_content)).getText().toString());
		assertEquals("13800000001", ((TextView) d.findViewById(R.id.wode_baoxiu_detail_tel)).getText().toString());

		// the completed step (log state 5) offers the completion info
		View done = log.getAdapter().getView(2, null, log);
		// Row 2, the third and last log entry, is built off-screen through getView; its check link
		// must read 完工信息.
		TextView check = (TextView) done.findViewById(R.id.wode_baoxiu_detail_item_check);
		assertEquals("完工信息", check.getText().toString());
		check.performClick();
		// No tp is put on this intent, so the summary ends in null.
		assertEquals(WGXX_Check.class.getName() + "/R7003/null", started(d));

		// The function button opens a popup holding the comment and rating entries. Both are
		// tapped on that one popup without reopening it.
		d.findViewById(R.id.wode_baoxiu_detail_cz).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.wode_baoxiu_detail_comment).performClick();
		assertEquals(WoDe_comment.class.getName() + "/R7003/null", started(d));
		pop.getContentView().findViewById(R.id.wode_baoxiu_detail_pingjia).performClick();
		// The reporter's rating gets tp "2", the value WoDe_PingJiaTest also opens it with.
		assertEquals(WoDe_PingJia.class.getName() + "/R7003/2", started(d));

		photo.performClick();
		// The viewer may start some time after the click, so the intent is peeked at, which does
		// not consume it, until it exists.
		TestSupport.waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
		Intent view = shadowOf(d).getNextStartedActivity();
		assertEquals(ImageActivty.class.getName(), view.getComponent().getClassName());
		assertEquals("R7003_1.png", view.getStringExtra("imagename"));
		ImageActivty viewer = Robolectric.buildActivity(ImageActivty.class, view).setup().get();
		// A non-null bitmap shows the viewer decoded the image; the cast requires the view to hold
		// a BitmapDrawable.
		assertNotNull(((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.img_preview_iv)).getDrawable()).getBitmap());
	}
}
