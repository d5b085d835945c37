/*
 * Opens the launcher activity YDHQ_Main under Robolectric and checks its Hall screen against what
 * the server answers for the same paths, then checks that notification extras route to the right
 * screen. Expected counts are fetched first through answer() and reduced with ofType or capped
 * with Math.min. waitFor then polls until every view matches, because the screen fills in
 * separately from the setup call. started() builds the activity from an intent and returns the
 * next intent it launched, which is how the flag routing is read.
 */
package com.bravara.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import com.bravara.TestSupport;
import com.bravara.main.dating.fwjd.FWJD_Reply;
import com.bravara.main.dating.xwtz.MyWebView;
import com.bravara.main.pingtai.wxfw.WXFW_Detail;
import com.example.fragmenttabhost_njlg.R;
import com.nostra13.universalimageloader.core.ImageLoader;

@RunWith(RobolectricTestRunner.class)
public class YDHQ_MainTest {

	private static final String SCHOOL = "阳光大学后勤服务";

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
	}

	/** the stand-in's answer to a path, as the app would get it */
	private static String answer(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			// The \\A delimiter (start of input) makes next() return the whole body as one token;
			// an empty body makes next() throw NoSuchElementException.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}

	private static int count(ListView list) {
		// Returning -1 for a list without an adapter keeps waits that compare against a positive
		// expected count false until the adapter is set.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	/** rows of a datalist answer whose MarketType is the given one */
	private static int ofType(JSONArray rows, String type) throws Exception {
		// Counts exact matches of optString, which yields an empty string for a missing
		// MarketType, so such rows never match a non-empty type.
		int n = 0;
		for (int i = 0; i < rows.length(); i++) {
			if (type.equals(rows.getJSONObject(i).optString("MarketType"))) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void launcherOpensTheHallWithTheStandInsData() throws Exception {
		final YDHQ_Main main = Robolectric.buildActivity(YDHQ_Main.class).setup().get();
		final TextView title = (TextView) main.findViewById(R.id.dt_bt);
		final ViewPager banner = (ViewPager) main.findViewById(R.id.ydhq_dating_adv_pager);
		final GridView grid = (GridView) main.findViewById(R.id.ydhq_dating_gv);
		final ListView news = (ListView) main.findViewById(R.id.lv_dating_xwgg);
		final ListView posts = (ListView) main.findViewById(R.id.lv_dating_fwjd);
		final ListView sale = (ListView) main.findViewById(R.id.lv_dating_cs);
		final ListView lost = (ListView) main.findViewById(R.id.lv_dating_sw);
		final ListView repairs = (ListView) main.findViewById(R.id.lv_dating_wlbx);
		final TextView complaints = (TextView) main.findViewById(R.id.tv_fwjd_ts);

		// what the stand-in serves for the Hall's sections
		JSONArray newsRows = new JSONObject(answer("http://hq-service.example/dshwcf/DshApp/GetNewsList/0/itsoftnewsall/01")).getJSONArray("datalist");
		// The Hall's posts list is expected to hold at most four rows: ten posts on the server
		// give 4, two give 2.
		final int postRows = Math.min(4, new JSONArray(answer("http://hq-service.example/sspwcf/SspService/sspbaseinfolist/all/1")).length());
		final JSONObject shares = new JSONObject(answer("http://hq-service.example/sspwcf/SspService/lxtj"));
		// Only rows with MarketType 0 are expected in the sale list, and the same holds for the
		// lost list below.
		final int saleRows = ofType(new JSONObject(answer("http://hq-service.example/dshwcf/DshApp/GetMarketList/0/itsoftall/itsoftall/itsoftall/itsoftall/itsoftall")).getJSONArray("datalist"), "0");
		final int lostRows = ofType(new JSONObject(answer("http://hq-service.example/dshwcf/DshApp/GetLostgetList/0/itsoftall/itsoftall/itsoftall")).getJSONArray("datalist"), "0");
		// Repairs are capped at three in the same way.
		final int repairRows = Math.min(3, new JSONArray(answer("http://hq-service.example/rspwcf/RspService/newRepairlist/all/0/0/all/1")).length());
		// Guards against empty answers, which would let equal-to-zero comparisons in the wait
		// below pass on an empty adapter.
		assertTrue(newsRows.length() > 0 && postRows > 0 && saleRows > 0 && lostRows > 0 && repairRows > 0);

		// Polls until the title, a three-page banner, grid item 5, every list count and the
		// complaint text all match at once, since these arrive separately.
		TestSupport.waitFor(() -> SCHOOL.equals(title.getText().toString()) && banner.getAdapter() != null
				&& banner.getAdapter().getCount() == 3 && "通知公告".equals(grid.getAdapter().getItem(5))
				&& count(news) > 0 && count(posts) == postRows && count(sale) == saleRows
				&& count(lost) == lostRows && count(repairs) == repairRows
				&& complaints.getText().toString().equals(shares.optString("tousu")));
		assertEquals("后勤动态", grid.getAdapter().getItem(6));
		assertEquals(newsRows.length(), count(news));
		assertEquals(newsRows.getJSONObject(0).getString("title"),
				((TextView) news.getAdapter().getView(0, null, news).findViewById(R.id.xinwen_biaoti)).getText().toString().trim());
		// The percentage label is the server's tousubl value with a % appended.
		assertEquals(shares.optString("tousubl") + "%", ((TextView) main.findViewById(R.id.tv_fwjd_ts_bl)).getText().toString());

		// the Application's start: the school's push tag and the image loader
		TestSupport.waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("Jpush", Context.MODE_PRIVATE)
				.getBoolean("tagIsSuccess", false));
		assertTrue(JPushInterface.tags.contains(SCHOOL));
		assertTrue(ImageLoader.getInstance().isInited());
	}

	private static Intent started(Intent fromNotification) {
		// Sets the flags value as given, builds the activity, and returns the first intent it
		// started, or null if it started none.
		YDHQ_Main main = Robolectric.buildActivity(YDHQ_Main.class, fromNotification.setFlags(335544320)).setup().get();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void notificationFlagOpensTheNamedPage() throws Exception {
		// Each flag value selects a target screen and the extras it needs: news keeps url and
		// name, ssp-sl and rsp-sl keep InfoID, and rsp-sl also keeps flag_from.
		Intent news = started(new Intent().putExtra("flag", "news").putExtra("url", "http://hq-service.example/dshwcf/DshApp/GetNewsInfo/1").putExtra("name", "通知"));
		assertEquals(MyWebView.class.getName(), news.getComponent().getClassName());
		assertEquals("http://hq-service.example/dshwcf/DshApp/GetNewsInfo/1", news.getStringExtra("url"));
		assertEquals("通知", news.getStringExtra("name"));

		Intent post = started(new Intent().putExtra("flag", "ssp-sl").putExtra("InfoID", "7"));
		assertEquals(FWJD_Reply.class.getName(), post.getComponent().getClassName());
		assertEquals("7", post.getStringExtra("InfoID"));

		Intent repair = started(new Intent().putExtra("flag", "rsp-sl").putExtra("InfoID", "9").putExtra("flag_from", "1"));
		assertEquals(WXFW_Detail.class.getName(), repair.getComponent().getClassName());
		assertEquals("9", repair.getStringExtra("InfoID"));
		assertEquals("1", repair.getStringExtra("flag_from"));
	}
}
