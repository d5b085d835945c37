/*
 * Part of the stand-in for the app's web services (see StubServer), its paths for news and notices
 * (table "news", columns and sub-columns "news_type") and the service guide ("site_service").
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

class NewsRoutes {

	/** rows on one page of GetNewsList */
	static final int PAGE = 10;

	static void register(StubServer s) {
		// GetNewsList/{timestamp}/{findval}/{TypeNo}: the column's news (its sub-columns' too), newest
		// first; timestamp "0" or "1" is the first page, otherwise the rows older than that timestmp;
		// findval "itsoftnewsall" is no search, otherwise a part of the title
		s.get("/dshwcf/DshApp/GetNewsList/([^/]*)/([^/]*)/([^/]*)", r -> {
			String timestamp = r.arg(1);
			String findval = r.arg(2);
			String typeNo = r.arg(3);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject row : s.store.table("news")) {
				boolean inColumn = typeNo.equals(row.optString("TypeNo"))
						|| isSubColumn(s, row.optString("TypeNo"), typeNo);
				boolean found = findval.equals("itsoftnewsall") || row.optString("title").contains(findval);
				boolean older = timestamp.equals("0") || timestamp.equals("1")
						|| Long.parseLong(row.optString("timestmp")) < Long.parseLong(timestamp);
				if (inColumn && found && older) {
					rows.add(row);
				}
			}
			Collections.sort(rows, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return Long.compare(Long.parseLong(b.optString("timestmp")), Long.parseLong(a.optString("timestmp")));
				}
			});
			return Store.datalist(Store.page(rows, 1, PAGE));
		});
		// GetNewsInfo/{ID}: one item, read once more
		s.get("/dshwcf/DshApp/GetNewsInfo/([^/]*)", r -> {
			JSONObject row = s.store.find("news", "ID", r.arg(1));
			if (row == null) {
				return new JSONObject().put("errcode", "1");
			}
			row.put("Clicks", String.valueOf(Integer.parseInt(row.optString("Clicks", "0")) + 1));
			return new JSONObject().put("ID", row.optString("ID")).put("title", row.optString("title"))
					.put("Description", row.optString("Description")).put("Editor", row.optString("Editor"))
					.put("UpdateTime", row.optString("UpdateTime")).put("Clicks", row.optString("Clicks"));
		});
		// GetNewsSub/{TypeNo}: the column's sub-columns
		s.get("/dshwcf/DshApp/GetNewsSub/([^/]*)", r -> {
			List<JSONObject> subs = new ArrayList<JSONObject>();
			for (JSONObject type : s.store.where("news_type", "ParentNo", r.arg(1))) {
				subs.add(new JSONObject().put("TypeNo", type.optString("TypeNo")).put("TypeName", type.optString("TypeName")));
			}
			return Store.array(subs);
		});
		// getnewspic: the carousel, one picture for each news item marked as a slide, newest first
		s.get("/dshwcf/DshApp/getnewspic", r -> {
			List<JSONObject> pics = new ArrayList<JSONObject>();
			for (JSONObject row : s.store.where("news", "IsSlide", "1")) {
				pics.add(0, new JSONObject().put("PicURL", row.optString("apppic")).put("LinkURL", row.optString("ID")));
			}
			return Store.datalist(pics);
		});
		// GetSiteServiceList/{lx}: the service guide's entries for "ssp" or "rsp"
		s.get("/dshwcf/DshApp/GetSiteServiceList/([^/]*)", r -> Store.datalist(s.store.where("site_service", "lx", r.arg(1))));
	}

	/** whether column sub lies under column parent */
	static boolean isSubColumn(StubServer s, String sub, String parent) {
		JSONObject type = s.store.find("news_type", "TypeNo", sub);
		return type != null && parent.equals(type.optString("ParentNo"));
	}
}
