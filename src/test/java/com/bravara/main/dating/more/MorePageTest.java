/*
 * Checks the YDHQ_Main_DT_More module page. Fixed cells in its two grids either open screens or
 * show an under-construction toast, and cells added from the server open a news list or a web page
 * according to their mode. Clicks go through click(), which builds the cell view from the adapter
 * and passes the position as both position and id. Each started intent is read back through the
 * activity's shadow.
 */
package com.bravara.main.dating.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.bravara.TestSupport;
import com.bravara.main.MyWebView2;
import com.bravara.main.dating.fwjd.YDHQ_FWJD;
import com.bravara.main.dating.xwtz.YDHQ_Main_dt_xwtz;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class MorePageTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
	}

	private static void click(GridView grid, int position) {
		// Building the view from the adapter gives the click listener a real cell view instead of
		// null.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/** the Hall's module cell 7 starts it with no extras */
	private YDHQ_Main_DT_More open() {
		return Robolectric.buildActivity(YDHQ_Main_DT_More.class, new Intent()).setup().get();
	}

	@Test
	public void hallCellsOpenTheirScreensAndTheOthersAreUnderConstruction() throws Exception {
		YDHQ_Main_DT_More a = open();
		GridView hall = (GridView) a.findViewById(R.id.gv_ydhq_dating_more_fwdt);
		click(hall, 0);
		Intent news = shadowOf(a).getNextStartedActivity();
		assertEquals(YDHQ_Main_dt_xwtz.class.getName(), news.getComponent().getClassName());
		assertEquals("01", news.getStringExtra("TypeNo"));
		click(hall, 1);
		assertEquals(YDHQ_FWJD.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		click((GridView) a.findViewById(R.id.gv_ydhq_dating_more_gyfw), 2);
		assertEquals("正在建设中。。。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serverModulesOpenByTheirMode() throws Exception {
		YDHQ_Main_DT_More a = open();
		final GridView hall = (GridView) a.findViewById(R.id.gv_ydhq_dating_more_fwdt);
		// Server modules follow the fixed cells, so the wait is for more than five items, and the
		// search for them starts at index 5.
		TestSupport.waitFor(() -> hall.getAdapter().getCount() > 5);
		int list = -1, html = -1;
		for (int i = 5; i < hall.getAdapter().getCount(); i++) {
			String name = (String) hall.getAdapter().getItem(i);
			if (name.equals("通知公告")) {
				list = i;
			} else if (name.equals("校园地图")) {
				html = i;
			}
		}
		click(hall, list);
		Intent news = shadowOf(a).getNextStartedActivity();
		assertEquals(YDHQ_Main_dt_xwtz.class.getName(), news.getComponent().getClassName());
		// The list module opens the news screen with the server's TypeNo 02 and its name, unlike
		// the fixed first cell, which passes 01.
		assertEquals("02", news.getStringExtra("TypeNo"));
		assertEquals("通知公告", news.getStringExtra("TypeName"));

		click(hall, html);
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(MyWebView2.class.getName(), page.getComponent().getClassName());
		MyWebView2 web = Robolectric.buildActivity(MyWebView2.class, page).setup().get();
		assertEquals("校园地图", ((TextView) web.findViewById(R.id.webview_title)).getText().toString());
		// The web page's URL is read from the WebView's last load, and it must answer 200 from the
		// server.
		String url = shadowOf((WebView) web.findViewById(R.id.mywebview)).getLastLoadedUrl();
		assertEquals("http://portal.example/pic/campus_map.png", url);
		// the page is one the stand-in serves
		assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
	}
}
