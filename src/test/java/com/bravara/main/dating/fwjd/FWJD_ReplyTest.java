/*
 * Robolectric tests of the FWJD_Reply detail page and the FWJD_Edit screen. They cover the photos
 * and replies, the ⋯ menu's praise, collect and delete, the time limit on deleting, staff replies
 * and transfer, posting, editing and deleting replies, and saving edited text. The helpers are
 * http, a plain request used by the other test classes as well, open, which waits for a post to
 * load, menu, which presses a popup button, and waitToast. Fixed ids and counts rely on
 * TestSupport.freshServer running before each test.
 */
package com.bravara.main.dating.fwjd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravara.TestSupport;
import com.bravara.main.dating.essc.ImagePagerActivity;
import com.bravara.woyao.SSPDeptListActivity;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class FWJD_ReplyTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
	}

	/**
	 * A body makes the request carry output; the whole response is read as one string, and an
	 * empty response gives "". A 4xx or 5xx status makes getInputStream throw.
	 */
	public static String http(String method, String url, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod(method);
		if (body != null) {
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		InputStream in = c.getInputStream();
		Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}

	static FWJD_Reply open(String infoId) throws Exception {
		FWJD_Reply a = Robolectric.buildActivity(FWJD_Reply.class, new Intent().putExtra("InfoID", infoId)).setup().get();
		// The page counts as loaded once the title is longer than two characters.
		TestSupport.waitFor(() -> text(a, R.id.tv_fwjd_reply_title).length() > 2);
		return a;
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** presses one of the ⋯ popup's three buttons */
	static void menu(Object owner, View anchor, int button) {
		anchor.performClick();
		// Reads the private field titlePopup by reflection from either the activity or the
		// AdapterGenTie; renaming that field breaks these helpers.
		PopupWindow popup = ReflectionHelpers.getField(owner, "titlePopup");
		popup.getContentView().findViewById(button).performClick();
	}

	static void waitToast(String text) throws Exception {
		TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The detail shows the post, its two photos (full screen on tap) and its replies. */
	@Test
	public void showsPostPhotosAndReplies() throws Exception {
		FWJD_Reply a = open("1");
		assertEquals("[投诉]宿舍楼热水供应不稳定", text(a, R.id.tv_fwjd_reply_title));
		assertEquals("张三", text(a, R.id.tv_fwjd_louzhu));
		ListView replies = (ListView) a.findViewById(R.id.lv_fwjd_reply_gt);
		// The second photo becomes visible only after the photos load, which may be after the
		// replies arrive.
		TestSupport.waitFor(() -> replies.getAdapter() != null && a.findViewById(R.id.iv_fwjd_reply_img2).getVisibility() == View.VISIBLE);
		assertEquals(1, replies.getAdapter().getCount());

		a.findViewById(R.id.iv_fwjd_reply_img2).performClick();
		Intent pager = shadowOf(a).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertArrayEquals(new String[] { "http://campus-services.example/ssp/ssp_1_a.png", "http://campus-services.example/ssp/ssp_1_b.png" },
				pager.getStringArrayExtra("image_urls"));
		// Index 1 is the second photo, the one tapped.
		assertEquals(1, pager.getIntExtra("image_index", 0));
		assertEquals(200, ((HttpURLConnection) new URL(pager.getStringArrayExtra("image_urls")[0]).openConnection()).getResponseCode());
	}

	/** The menu praises once and collects once; another user's post can't be deleted. */
	@Test
	public void menuPraisesCollectsAndRefusesOthersDelete() throws Exception {
		TestSupport.loginAs(app, "1001", "zhangsan", "张三", "student");
		FWJD_Reply a = open("4");
		View more = a.findViewById(R.id.iv_fwjd_reply_comment);
		menu(a, more, R.id.popu_dianzan);
		TestSupport.waitFor(() -> a.findViewById(R.id.tv_fwjd_reply_dzadd).getVisibility() == View.VISIBLE);
		// Lets the one-second "+1" effect finish before the praise count is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("赞 1", text(a, R.id.tv_fwjd_reply_dz_count));
		menu(a, more, R.id.popu_dianzan);
		waitToast("亲`您已点赞，不可重复点赞哦");

		menu(a, more, R.id.popu_collect);
		waitToast("收藏帖子成功");
		menu(a, more, R.id.popu_collect);
		waitToast("不可重复收藏");

		menu(a, more, R.id.popu_del);
		assertEquals("亲`你没有权限删除别人帖子哦", ShadowToast.getTextOfLatestToast());
	}

	/** The user's own post: deleted within getSetSys' delLimitmin (30), refused after it. */
	@Test
	public void deletesOwnPostOnlyWithinTheLimit() throws Exception {
		TestSupport.loginAs(app, "1001", "zhangsan", "张三", "student");
		// A new post made now falls inside the 30-minute delete window; its InfoID is then found
		// by searching for the title h6new.
		http("POST", "http://service.example/sspwcf/SspService/savebaseinfo",
				"{\"TypeNo\":\"03\",\"Title\":\"h6new\",\"Bcontent\":\"new post\",\"BuserID\":\"1001\",\"BuserName\":\"张三\"}");
		String id = new JSONArray(http("GET", "http://service.example/sspwcf/SspService/GetSSPList/1001/itsoftall/itsoftall/h6new/1/Btime", null))
				.getJSONObject(0).getString("InfoID");
		FWJD_Reply a = open(id);
		// The delete check uses the dellimitmin value stored in the preferences, so the test waits
		// until it reads "30".
		TestSupport.waitFor(() -> app.getSharedPreferences("passwordFile", 0).getString("dellimitmin", "").equals("30"));
		menu(a, a.findViewById(R.id.iv_fwjd_reply_comment), R.id.popu_del);
		waitToast("删帖成功");
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_already_del).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.sv_main).getVisibility());

		// Post 2 is older than 30 minutes, so deleting it is refused.
		FWJD_Reply old = open("2");
		menu(old, old.findViewById(R.id.iv_fwjd_reply_comment), R.id.popu_del);
		assertEquals("抱歉，30分钟之内可以删除", ShadowToast.getTextOfLatestToast());
	}

	/** Staff of the post's department reply officially and get 转单 (transfer), which opens the department list. */
	@Test
	public void staffRepliesOfficiallyAndTransfers() throws Exception {
		TestSupport.loginAs(app, "2001", "lisi", "李四", "manager");
		FWJD_Reply a = open("1");
		TestSupport.waitFor(() -> a.findViewById(R.id.tv_zhuandan).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.tv_reply_louzhu).performClick();
		TextView official = (TextView) a.findViewById(R.id.tv_reply_isofficial);
		// The left-hand drawable is set once the reply is marked official.
		TestSupport.waitFor(() -> official.getCompoundDrawables()[0] != null);
		a.findViewById(R.id.tv_zhuandan).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SSPDeptListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("InfoID"));

		TestSupport.loginAs(app, "1001", "zhangsan", "张三", "student");
		FWJD_Reply b = open("1");
		// Gives any asynchronous visibility change time to run, so the GONE check is not just
		// early.
		TestSupport.settle(500);
		assertEquals(View.GONE, b.findViewById(R.id.tv_zhuandan).getVisibility());
	}

	/**
	 * A reply of three characters or fewer is refused; a longer one is saved and listed first. Its
	 * row's menu then edits it (FWJD_Edit, shown on return) and deletes it; another user's reply
	 * is praised once.
	 */
	@Test
	public void repliesThenEditsPraisesAndDeletes() throws Exception {
		TestSupport.loginAs(app, "1001", "zhangsan", "张三", "student");
		ActivityController<FWJD_Reply> c = Robolectric.buildActivity(FWJD_Reply.class, new Intent().putExtra("InfoID", "1")).setup();
		FWJD_Reply a = c.get();
		ListView list = (ListView) a.findViewById(R.id.lv_fwjd_reply_gt);
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
		a.findViewById(R.id.tv_reply_louzhu).performClick();
		EditText et = (EditText) a.findViewById(R.id.et_reply);
		et.setText("好的呀");
		a.findViewById(R.id.tv_reply_ok).performClick();
		// "好的呀" is three characters, which is refused.
		assertEquals("回帖请输入3-600个字符哦", ShadowToast.getTextOfLatestToast());
		et.setText("11号楼也是这样");
		a.findViewById(R.id.tv_reply_ok).performClick();
		waitToast("恭喜亲`回帖成功");
		// The new reply goes to the top of the list.
		TestSupport.waitFor(() -> list.getChildCount() == 2);
		AdapterGenTie adapter = (AdapterGenTie) list.getAdapter();
		assertEquals("11号楼也是这样", adapter.getItem(0).getCommentDes());

		TestSupport.waitFor(() -> app.getSharedPreferences("passwordFile", 0).getString("editlimitmin", "").equals("30"));
		// On a reply row the popup's collect button starts the edit screen, with the reply's text
		// in the "content" extra.
		menu(adapter, list.getChildAt(0).findViewById(R.id.hf_comment), R.id.popu_collect);
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals("11号楼也是这样", edit.getStringExtra("content"));
		// The pause here and the resume below make the page load the edited reply again.
		c.pause();
		FWJD_Edit e = Robolectric.buildActivity(FWJD_Edit.class, edit).setup().get();
		((EditText) e.findViewById(R.id.fwjd_edit_content)).setText("fixed at 9pm");
		e.findViewById(R.id.tv_fwjd_edit_ok).performClick();
		waitToast("修改成功");
		c.resume();
		TestSupport.waitFor(() -> ((AdapterGenTie) list.getAdapter()).getItem(0).getCommentDes().equals("fixed at 9pm"));

		// The resume set a new adapter, so the rows are read from the fresh one.
		AdapterGenTie fresh = (AdapterGenTie) list.getAdapter();
		TestSupport.waitFor(() -> list.getChildCount() == 2);
		// Row 1 belongs to another user, so it can be praised only once.
		menu(fresh, list.getChildAt(1).findViewById(R.id.hf_comment), R.id.popu_dianzan);
		TestSupport.waitFor(() -> list.getChildAt(1).findViewById(R.id.tv_fwjd_reply_dzadd).getVisibility() == View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("赞 1", ((TextView) list.getChildAt(1).findViewById(R.id.jyxc_hf_item_praise)).getText().toString());
		menu(fresh, list.getChildAt(1).findViewById(R.id.hf_comment), R.id.popu_dianzan);
		waitToast("亲`您已点赞，不可重复点赞哦");

		menu(fresh, list.getChildAt(0).findViewById(R.id.hf_comment), R.id.popu_del);
		waitToast("删帖成功");
		assertEquals(1, fresh.getCount());
		// After deleting the user's own reply the server's GCount for post 1 is "1".
		assertEquals("1", new JSONObject(http("GET", "http://campus-services.example/sspwcf/SspService/getBaseModel/1/1001", null))
				.getString("GCount"));
	}

	/** An edited reply is saved as typed, slash and percent sign included. */
	@Test
	public void editSavesTextWithSlashAndPercent() throws Exception {
		TestSupport.loginAs(app, "3001", "wangwu", "王五", "worker");
		FWJD_Edit e = Robolectric.buildActivity(FWJD_Edit.class,
				new Intent().putExtra("cid", "101").putExtra("content", "同样的问题，11号楼也有。")).setup().get();
		((EditText) e.findViewById(R.id.fwjd_edit_content)).setText("11/12号楼热水只有50%的时间有");
		e.findViewById(R.id.tv_fwjd_edit_ok).performClick();
		waitToast("修改成功");
		// The exact text is compared, so any change to the slash or the percent sign on the way to
		// the server fails the test.
		JSONArray replies = new JSONArray(http("GET", "http://campus-services.example/sspwcf/SspService/getReplayList/1/3001/1", null));
		assertEquals("11/12号楼热水只有50%的时间有", replies.getJSONObject(0).getString("CommentDes"));
	}
}
