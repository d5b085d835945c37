/*
 * Helpers for the accept-queue tests. detail builds WXFW_Detail in accept mode and waits until
 * both its function button and its rights have loaded. menu taps an entry of its popup, and next
 * builds the activity the detail started, so tests call detail, menu and next in that order. The
 * remaining helpers read an order or its log straight from the server, and read rows out of a
 * list's wrapped adapter.
 */
package com.bravara.main.pingtai.wxfw.wxsl;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bravara.TestSupport;
import com.bravara.main.pingtai.wxfw.WXFW_Detail;
import com.bravara.utils.HttpUtil;
import com.example.fragmenttabhost_njlg.R;

/** Shared by the accept-queue tests: the detail in accept mode, its menu, the server's view. */
class AcceptTestSupport {

	/**
	 * This is the base of the repair service calls; order and lastLog append the call name and the
	 * order id to it.
	 */
	static final String RS = "http://repair.example/rspwcf/RspService/";

	/** WXFW_Detail as the queue opens it, once the order and the user's rights have arrived */
	static WXFW_Detail detail(Intent intent) throws Exception {
		final WXFW_Detail d = Robolectric.buildActivity(WXFW_Detail.class, intent).setup().get();
		// opt_rights is private, so it is read by reflection. A non-null first entry is taken as
		// the sign that the user's rights have arrived.
		final Field rights = WXFW_Detail.class.getDeclaredField("opt_rights");
		rights.setAccessible(true);
		TestSupport.waitFor(() -> d.findViewById(R.id.pingtai_wxfw_accept_detail_cz).getVisibility() == View.VISIBLE
				&& get(rights, d)[0] != null);
		return d;
	}

	static WXFW_Detail detail(String infoId) throws Exception {
		// Accept mode is requested with state "sl" and flag_from "1", the same flag_from the queue
		// puts on its intent in PT_WXFW_WXSLTest.
		return detail(new Intent(RuntimeEnvironment.getApplication(), WXFW_Detail.class).putExtra("InfoID", infoId)
				.putExtra("state", "sl").putExtra("flag_from", "1"));
	}

	/**
	 * Wraps the checked reflection exception in an unchecked one, so the read can run inside the
	 * waitFor lambda.
	 */
	private static String[] get(Field f, Object o) {
		try {
			return (String[]) f.get(o);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** taps item (0 响应 … 6 删除) of the detail's function menu */
	static void menu(WXFW_Detail d, int item) {
		d.findViewById(R.id.pingtai_wxfw_accept_detail_cz).performClick();
		// The menu is taken as the latest popup the application knows, so no other popup may open
		// between the tap and this lookup.
		GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.gv_wlbx_functions);
		// item serves as both position and id. For example, 4 opens the pause screen in
		// PT_WXFW_WXSLTest.
		grid.performItemClick(null, item, item);
	}

	/** the activity WXFW_Detail started, built from its intent */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// A wrong target fails with the started class's name. If nothing was started, intent is
		// null and this line throws NullPointerException instead.
		if (!intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName());
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static JSONObject order(String infoId) throws Exception {
		return new JSONObject(HttpUtil.sendGet(RS + "getRepairbyID/" + infoId));
	}

	/** the last line of the order's log */
	static JSONObject lastLog(String infoId) throws Exception {
		JSONArray log = new JSONArray(HttpUtil.sendGet(RS + "showrepairlog/" + infoId));
		// An empty log makes getJSONObject(-1) throw a JSONException.
		return log.getJSONObject(log.length() - 1);
	}

	static ListAdapter rows(ListView lv) {
		// The list's adapter wraps the data rows with header views, so the wrapped adapter is
		// returned to index data rows from 0. A null result means the list has not loaded yet, and
		// any other adapter type fails the cast.
		return lv.getAdapter() == null ? null : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	@SuppressWarnings("unchecked")
	static String row(ListView lv, int i, String key) {
		// Each row is a map from column name to text. For example, row(lv, 0, "InfoID") gives the
		// first data row's order id.
		return ((Map<String, String>) rows(lv).getItem(i)).get(key);
	}
}
