/*
 * Tests the reporter's rating screen for finished order R7003. A full rating is submitted, then
 * the order's log is read from the server and the awaiting-rating list of WoDe_BaoXiu is checked.
 * A second rating of the same order must end in 提交失败 with the screen left open. A submission with
 * no stars must fail the same way. setUp resets the server, logs in the reporter and stores a
 * nickname.
 */
package com.bravara.main.wode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.Scanner;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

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
public class WoDe_PingJiaTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
		Context app = RuntimeEnvironment.getApplication();
		TestSupport.loginAs(app, "1001", "zhangsan", "张三", "student");
		// The nickname goes into the same passwordFile preferences as the login. commit writes it
		// synchronously, so it is stored before any screen is built.
		app.getSharedPreferences("passwordFile", Context.MODE_PRIVATE).edit().putString("NickName", "小张").commit();
	}

	private WoDe_PingJia open(String infoId) throws Exception {
		// as WXFW_Detail starts it for the reporter of a finished order
		Intent in = new Intent().putExtra("InfoID", infoId).putExtra("tp", "2");
		final WoDe_PingJia pj = Robolectric.buildActivity(WoDe_PingJia.class, in).setup().get();
		// The screen counts as ready once the first criterion label shows 服务态度.
		TestSupport.waitFor(() -> "服务态度".equals(((TextView) pj.findViewById(R.id.wode_baoxiu_pingjia_huifang_e1)).getText().toString()));
		return pj;
	}

	/** The reporter rates a finished order: it leaves "awaiting rating" and can't be rated twice. */
	@Test
	public void ratingAFinishedOrderMovesItOutOfAwaitingRating() throws Exception {
		final WoDe_PingJia pj = open("R7003");
		assertEquals("维修评价", ((TextView) pj.findViewById(R.id.wode_baoxiu_pingjia_huifang_title)).getText().toString());
		((RatingBar) pj.findViewById(R.id.wode_baoxiu_pingjia_huifang_fwtd)).setRating(5);
		((RatingBar) pj.findViewById(R.id.wode_baoxiu_pingjia_huifang_wxsd)).setRating(4);
		((RatingBar) pj.findViewById(R.id.wode_baoxiu_pingjia_huifang_wxzl)).setRating(3);
		// The level label follows the ratings set above and must read 非常满意 before anything is
		// submitted.
		assertEquals("非常满意", ((TextView) pj.findViewById(R.id.wode_baoxiu_pingjia_huifang_fwlevel)).getText().toString());
		((EditText) pj.findViewById(R.id.wode_baoxiu_pingjia_huifang_content)).setText("修得很干净");
		pj.findViewById(R.id.wode_baoxiu_pingjia_huifang_submit).performClick();
		TestSupport.waitFor(() -> pj.isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// the order's log has the rating with its note
		String log = new Scanner(new URL("http://repair.example/rspwcf/RspService/showrepairlog/R7003").openStream(), "UTF-8")
				.useDelimiter("\\A").next();
		// The \A delimiter makes Scanner return the whole response as one string. The log must
		// hold the level text and the note.
		assertTrue(log.contains("服务态度：非常满意") && log.contains("修得很干净"));

		// My repairs: the order has left "awaiting rating"
		Intent dpj = new Intent().putExtra("state", "dpj");
		final WoDe_BaoXiu list = Robolectric.buildActivity(WoDe_BaoXiu.class, dpj).setup().get();
		// The hidden loading view marks the end of loading. A null or empty adapter then passes
		// the loop, since only R7003's absence is checked.
		TestSupport.waitFor(() -> !list.findViewById(R.id.loading1).isShown());
		ListAdapter rows = ((ListView) list.findViewById(R.id.wode_baoxiu_listview)).getAdapter();
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			// Rows are compared by their string form, so the id is found in any field of a row.
			assertFalse(String.valueOf(rows.getItem(i)).contains("R7003"));
		}

		// A new screen for the same order, opened after the first rating was saved.
		final WoDe_PingJia again = open("R7003");
		((RatingBar) again.findViewById(R.id.wode_baoxiu_pingjia_huifang_fwtd)).setRating(1);
		again.findViewById(R.id.wode_baoxiu_pingjia_huifang_submit).performClick();
		TestSupport.waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}

	/** Submitting without any star is refused and the screen stays. */
	@Test
	public void submittingWithoutStarsFails() throws Exception {
		final WoDe_PingJia pj = open("R7003");
		// Submitted with every bar left untouched.
		pj.findViewById(R.id.wode_baoxiu_pingjia_huifang_submit).performClick();
		TestSupport.waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pj.isFinishing());
	}
}
