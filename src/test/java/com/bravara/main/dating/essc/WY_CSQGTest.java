/*
 * Tests the form WY_CSQG for posting second-hand sale or wanted items, from the list YDHQ_ESSC
 * through to the posted item's detail. A successful post logs in, writes a PNG to the public
 * Pictures folder, and opens the form from the list's add button. It then picks that picture twice
 * through ImagesSelectActivity and submits. Finally it reopens the list and ErShouShiChang_XX to
 * find the new item with both pictures. The second test checks the refusals: no login, an empty
 * description, and a sale without pictures.
 */
package com.bravara.main.dating.essc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bravara.TestSupport;
import com.bravara.denglu.DengLu;
import com.bravara.view.MenuGridView;
import com.bravara.view.MenuListView;
import com.bravara.view.XListView;
import com.example.fragmenttabhost_njlg.R;

import references.image_pickup.imageloader.ImagesSelectActivity;

@RunWith(RobolectricTestRunner.class)
public class WY_CSQGTest {

	/**
	 * The Robolectric application, used as the Context for intents and for loginAs.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
	}

	private static void text(WY_CSQG a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** a picture in the device's Pictures folder */
	public static void pictureOnDevice() throws Exception {
		// mkdirs comes first because the Pictures folder may not exist yet in the test file
		// system; the PNG written is 40 by 30 pixels.
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "guitar.png"));
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void postsAnItemWithAPictureAndItAppearsInTheList() throws Exception {
		TestSupport.loginAs(app, "1001", "zhangsan", "张三", "student");
		pictureOnDevice();
		YDHQ_ESSC list = Robolectric.buildActivity(YDHQ_ESSC.class,
				new Intent(app, YDHQ_ESSC.class).putExtra("csORqg", "cs")).setup().get();
		((TextView) list.findViewById(R.id.tv_shaixuan_lb)).setText("电子产品");
		// The add button is expected to carry the list's mode and its category text into the
		// form's intent, as the two asserts below check.
		list.findViewById(R.id.essc_add).performClick();
		Intent post = shadowOf(list).getNextStartedActivity();
		WY_CSQG a = Robolectric.buildActivity(WY_CSQG.class, post).setup().get();
		assertEquals("出售", ((EditText) a.findViewById(R.id.woyao_csqg_type)).getText().toString());
		assertEquals("电子产品", ((EditText) a.findViewById(R.id.woyao_csqg_lb)).getText().toString());

		// pictures picked in two rounds are all saved with the post
		final MenuGridView uploaded = (MenuGridView) a.findViewById(R.id.gv_uploaded);
		// Both picker rounds pick the same first picture; the second waits for a count of 2, so
		// each pick must add a picture rather than replace one.
		pickPicture(a, R.id.woyao_csqg_pic, () -> uploaded.getAdapter() != null && uploaded.getAdapter().getCount() == 1);
		pickPicture(a, R.id.woyao_csqg_pic, () -> uploaded.getAdapter().getCount() == 2);

		text(a, R.id.woyao_csqg_project, "九成新吉他");
		text(a, R.id.woyao_csqg_price, "300");
		text(a, R.id.woyao_csqg_count, "1");
		text(a, R.id.woyao_csqg_description, "民谣吉他，附琴包。");
		a.findViewById(R.id.woyao_csqg_submit).performClick();
		// Submission does not complete within the click, so the success toast is awaited before
		// checking that the form finished.
		TestSupport.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());

		YDHQ_ESSC again = Robolectric.buildActivity(YDHQ_ESSC.class,
				new Intent(app, YDHQ_ESSC.class).putExtra("csORqg", "cs")).setup().get();
		final XListView lv = (XListView) again.findViewById(R.id.listview_essc);
		// A freshly built list loads again from the server, so the new post must appear; row 0 is
		// expected to be that post.
		TestSupport.waitFor(() -> YDHQ_ESSCTest.rows(lv).size() > 0);
		List<Map<String, String>> rows = YDHQ_ESSCTest.rows(lv);
		assertEquals("九成新吉他", rows.get(0).get("title"));
		// The category text chosen on the list is expected to be stored as TypeID 01.
		assertEquals("01", rows.get(0).get("TypeID"));
		// The saved picture URL is an absolute http address rather than the local file path.
		assertTrue(rows.get(0).get("apppic").startsWith("http://"));
		ErShouShiChang_XX detail = Robolectric.buildActivity(ErShouShiChang_XX.class,
				new Intent(app, ErShouShiChang_XX.class).putExtra("ID", rows.get(0).get("ID"))).setup().get();
		final MenuListView pics = (MenuListView) detail.findViewById(R.id.lv_essc_pics);
		TestSupport.waitFor(() -> pics.getAdapter() != null && pics.getAdapter().getCount() == 2);
	}

	/** one round of the picker on the form: picks the device's first picture, which is uploaded */
	public static void pickPicture(Activity form, int button, BooleanSupplier shown) throws Exception {
		form.findViewById(button).performClick();
		// The picker is built from the intent the form's button started; item 0 is its first
		// listed picture, which pictureOnDevice is expected to have provided.
		ImagesSelectActivity picker = Robolectric.buildActivity(ImagesSelectActivity.class,
				shadowOf(form).getNextStartedActivity()).setup().get();
		((GridView) picker.findViewById(R.id.id_gridView)).performItemClick(null, 0, 0);
		picker.findViewById(R.id.tv_pickup_ok).performClick();
		// The caller's condition decides when the upload has shown up in the form.
		TestSupport.waitFor(shown);
	}

	@Test
	public void refusesAnEmptyDescriptionOrASaleWithoutPictureAndSendsLoggedOutUsersToLogin() throws Exception {
		// One intent is reused: without a login the form sends the user to DengLu and finishes,
		// and after loginAs the same intent opens the form.
		Intent post = new Intent(app, WY_CSQG.class).putExtra("csORqg", "求购").putExtra("lb", "");
		WY_CSQG out = Robolectric.buildActivity(WY_CSQG.class, post).setup().get();
		assertEquals(DengLu.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
		assertTrue(out.isFinishing());

		TestSupport.loginAs(app, "1001", "zhangsan", "张三", "student");
		WY_CSQG a = Robolectric.buildActivity(WY_CSQG.class, post).setup().get();
		text(a, R.id.woyao_csqg_project, "求购台灯");
		a.findViewById(R.id.woyao_csqg_submit).performClick();
		// With a title but no description, the check fails at once on the click, with no wait
		// needed.
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
		// Settling for a while shows that nothing was submitted afterwards, since the form stays
		// open.
		TestSupport.settle(300);
		assertTrue(!a.isFinishing());

		// a sale needs a picture: the post stops at the picture check
		WY_CSQG sale = Robolectric.buildActivity(WY_CSQG.class,
				new Intent(app, WY_CSQG.class).putExtra("csORqg", "出售").putExtra("lb", "电子产品")).setup().get();
		text(sale, R.id.woyao_csqg_project, "九成新吉他");
		text(sale, R.id.woyao_csqg_description, "民谣吉他，附琴包。");
		sale.findViewById(R.id.woyao_csqg_submit).performClick();
		TestSupport.settle(300);
		assertEquals("请上传商品图片", ShadowToast.getTextOfLatestToast());
		assertTrue(!sale.isFinishing());
	}
}
