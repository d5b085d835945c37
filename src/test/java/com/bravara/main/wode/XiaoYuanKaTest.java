/*
 * Tests the campus card screens as student 1001. It covers the card summary, the report-lost form
 * with a wrong and then a right password, the spending records over a date range picked in a
 * popup, and report-lost while offline. Each screen is built from the intent the previous one
 * started, and server replies are awaited by polling with TestSupport.waitFor.
 */
package com.bravara.main.wode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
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
public class XiaoYuanKaTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "1001", "zhangsan", "张三", "student");
	}

	/**
	 * Returns only once the card number has loaded, so callers can read the other fields at once.
	 */
	private XiaoYuanKa openCard() throws Exception {
		final XiaoYuanKa card = Robolectric.buildActivity(XiaoYuanKa.class).setup().get();
		TestSupport.waitFor(() -> "20140001".equals(((TextView) card.findViewById(R.id.xyk_kh)).getText().toString()));
		return card;
	}

	@Test
	public void showsTheCardAndReportsItLostOnlyWithItsPassword() throws Exception {
		XiaoYuanKa card = openCard();
		assertEquals("56.80", ((TextView) card.findViewById(R.id.xyk_kye)).getText().toString());
		assertEquals("张三", ((TextView) card.findViewById(R.id.xyk_xm)).getText().toString());
		assertEquals("我要挂失", ((TextView) card.findViewById(R.id.xyk_guashi)).getText().toString());

		card.findViewById(R.id.xyk_rl3).performClick();
		Intent toLost = shadowOf(card).getNextStartedActivity();
		// With the card state known, the form opens with action guashi and the card number already
		// filled in.
		assertEquals("guashi", toLost.getStringExtra("action"));
		XiaoYuanKa_GuaShi lost = Robolectric.buildActivity(XiaoYuanKa_GuaShi.class, toLost).setup().get();
		assertEquals("20140001", ((EditText) lost.findViewById(R.id.xyk_gs_kh)).getText().toString());

		((EditText) lost.findViewById(R.id.xyk_gs_mm)).setText("000000");
		// A wrong password is refused with a failure toast, and the form stays open for another
		// try.
		lost.findViewById(R.id.xyk_gs_tj).performClick();
		TestSupport.waitFor(() -> "挂失失败！".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) lost.findViewById(R.id.xyk_gs_mm)).setText("888888");
		lost.findViewById(R.id.xyk_gs_tj).performClick();
		TestSupport.waitFor(() -> "挂失成功！".equals(ShadowToast.getTextOfLatestToast()));
		// On success, the form starts the card screen again.
		assertEquals(XiaoYuanKa.class.getName(), shadowOf(lost).getNextStartedActivity().getComponent().getClassName());

		// A fresh card screen is opened so the new state is read back from the server, not from
		// the old screen.
		XiaoYuanKa again = openCard();
		assertEquals("挂失", ((TextView) again.findViewById(R.id.xyk_kzt)).getText().toString());
		assertEquals("我要解挂", ((TextView) again.findViewById(R.id.xyk_guashi)).getText().toString());
	}

	@Test
	public void listsSpendingOfThePickedPeriod() throws Exception {
		XiaoYuanKa card = openCard();
		card.findViewById(R.id.xyk_rl2).performClick();
		Intent toRecords = shadowOf(card).getNextStartedActivity();
		final XiaoYuanKa_XFJL records = Robolectric.buildActivity(XiaoYuanKa_XFJL.class, toRecords).setup().get();
		final ListView list = (ListView) records.findViewById(R.id.xyk_xfjl_listview);
		// the last month: two meals and a shower, the merchant without its 12-character prefix
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("浴室", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.xyk_xfjl_item_sh)).getText().toString());

		// start one year earlier, picked in the date popup, then search
		records.findViewById(R.id.xyk_xfjl_kssj).performClick();
		// selectDay is the records screen's date popup, and its year picker is reached through the
		// popup's content view.
		NumberPicker year = (NumberPicker) records.selectDay.getContentView().findViewById(R.id.year);
		// Moving the start back a year widens the range, so the search below finds three records
		// instead of two.
		year.setValue(year.getValue() - 1);
		records.selectDay.getContentView().findViewById(R.id.kprq_queding).performClick();
		// settle gives the popup's confirm time to take effect before the search reads the start
		// date.
		TestSupport.settle(100);
		records.findViewById(R.id.xyk_xfjl_ss).performClick();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
	}

	/** Offline the card's state is unknown; report-lost still opens the form. */
	@Test
	public void opensTheLossFormWhileOffline() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the card state never loads, so the lost form must open without
		// it.
		shadowOf(cm).setActiveNetworkInfo(null);
		XiaoYuanKa card = Robolectric.buildActivity(XiaoYuanKa.class).setup().get();
		card.findViewById(R.id.xyk_rl3).performClick();
		Intent toLost = shadowOf(card).getNextStartedActivity();
		// Without a known state no action extra is passed, yet the form still opens titled for
		// reporting a loss.
		assertEquals(null, toLost.getStringExtra("action"));
		XiaoYuanKa_GuaShi lost = Robolectric.buildActivity(XiaoYuanKa_GuaShi.class, toLost).setup().get();
		assertEquals("我要挂失", ((TextView) lost.findViewById(R.id.xyk_gs_title)).getText().toString());
		// submitting with the state unknown sends nothing and ends no thread with an exception
		final Throwable[] crash = new Throwable[1];
		// The default handler is swapped to catch exceptions on any thread the submit starts. It
		// is restored in finally so later tests keep the usual one.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
		try {
			((EditText) lost.findViewById(R.id.xyk_gs_mm)).setText("888888");
			lost.findViewById(R.id.xyk_gs_tj).performClick();
			TestSupport.settle(300);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		// A null here means no thread ended with an exception during the 300 ms settle.
		assertEquals(null, crash[0]);
	}
}
