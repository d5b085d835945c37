/*
 * Part of the stand-in for the app's web services (see StubServer), its paths for the second-hand
 * market and lost and found. Tables: "market" and "lost" (items: ID, MarketType, title, UpdateTime,
 * timestmp, Clicks, MID, UserName, Linkman, Mobile, QQ, Email, Address, Description; market items
 * also TypeID, Price, Quantity and apppic, lost items imglink), "market_type" (TypeID, TypeName),
 * "market_pic" (pictures of either kind of item: ID = the item's ID, PicID = the picture's URL) and
 * "market_upload" (uploaded pictures: Name, Data in base64). IDs are unique over both item tables.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class MarketRoutes {

	static final String PIC_URL = "http://campus-service.example/dshwcf/DshApp/MarketPicFile/";
	static final int PAGE = 10;

	static void register(StubServer s) {
		// categories, a top-level array
		s.get("/dshwcf/DshApp/GetMarketType", r -> Store.array(s.store.table("market_type")));

		// /GetMarketList/{timestamp}/{findval}/{lx}/{lb}/{jg}/{mid}, "itsoftall" = no filter
		s.get("/dshwcf/DshApp/GetMarketList/([^/]*)/([^/]*)/([^/]*)/([^/]*)/([^/]*)/([^/]*)", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject row : s.store.table("market")) {
				if (matches(row, r.arg(2), r.arg(3), r.arg(6)) && (all(r.arg(4)) || r.arg(4).equals(row.optString("TypeID")))
						&& inPriceBand(row.optString("Price"), r.arg(5))) {
					rows.add(row);
				}
			}
			return Store.datalist(olderThan(rows, r.arg(1)));
		});

		// /GetLostgetList/{timestamp}/{findval}/{lx}/{mid}
		s.get("/dshwcf/DshApp/GetLostgetList/([^/]*)/([^/]*)/([^/]*)/([^/]*)", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject row : s.store.table("lost")) {
				if (matches(row, r.arg(2), r.arg(3), r.arg(4))) {
					rows.add(row);
				}
			}
			return Store.datalist(olderThan(rows, r.arg(1)));
		});

		s.get("/dshwcf/DshApp/GetMarketInfo/([^/]*)", r -> info(s, "market", r.arg(1)));
		s.get("/dshwcf/DshApp/GetLostgetInfo/([^/]*)", r -> info(s, "lost", r.arg(1)));

		// the pictures of an item (market or lost and found)
		s.get("/dshwcf/DshApp/GetMarketPic/([^/]*)", r -> {
			JSONArray pics = pics(s, r.arg(1));
			return new JSONObject().put("errcode", "0").put("rows", String.valueOf(pics.length())).put("piclist", pics);
		});

		// picture upload (the image picker): the body is the image, the answer its URL
		s.post("/dshwcf/DshApp/UploadMarketPic", r -> {
			if (r.body.length == 0) {
				return "";
			}
			String name = s.store.newId() + ".png";
			s.store.table("market_upload").add(new JSONObject().put("Name", name)
					.put("Data", Base64.getEncoder().encodeToString(r.body)));
			return PIC_URL + name;
		});
		// a picture: the uploaded bytes, or a generated PNG for the seed rows' names
		s.get("/dshwcf/DshApp/MarketPicFile/([^/]*)", r -> {
			JSONObject up = s.store.find("market_upload", "Name", r.arg(1));
			return up != null ? Base64.getDecoder().decode(up.getString("Data")) : Store.png(r.arg(1), 160, 120);
		});

		s.post("/dshwcf/DshApp/SaveMarketinfo", r -> save(s, "market", new JSONObject(r.text())));
		s.post("/dshwcf/DshApp/SaveLostgetinfo", r -> save(s, "lost", new JSONObject(r.text())));

		// Mine: the user's own items, /{userID}/{page}, a top-level array
		s.get("/dshwcf/DshService/Mygetmarketlist/([^/]*)/([0-9]+)", r -> mine(s, "market", r.arg(1), r.arg(2)));
		s.get("/dshwcf/DshService/Mygetlostlist/([^/]*)/([0-9]+)", r -> mine(s, "lost", r.arg(1), r.arg(2)));
	}

	static boolean all(String v) {
		return v == null || v.equals("") || v.equals("itsoftall");
	}

	/** search text (title or description), type (MarketType) and poster (MID) */
	static boolean matches(JSONObject row, String findval, String lx, String mid) {
		return (all(findval) || row.optString("title").contains(findval) || row.optString("Description").contains(findval))
				&& (all(lx) || lx.equals(row.optString("MarketType"))) && (all(mid) || mid.equals(row.optString("MID")));
	}

	/** "aTb": a <= price < b; "1000": 1000 and up */
	static boolean inPriceBand(String price, String jg) {
		if (all(jg)) {
			return true;
		}
		double p;
		try {
			p = Double.parseDouble(price);
		} catch (NumberFormatException e) {
			return false;
		}
		String[] band = jg.split("T");
		return p >= Double.parseDouble(band[0]) && (band.length < 2 || p < Double.parseDouble(band[1]));
	}

	/** newest first; "0"/"1" is the first page, otherwise the rows older than that timestmp */
	static List<JSONObject> olderThan(List<JSONObject> rows, String timestamp) {
		sortNewestFirst(rows);
		long t = Long.parseLong(timestamp);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			if ((t <= 1 || row.optLong("timestmp") < t) && out.size() < PAGE) {
				out.add(row);
			}
		}
		return out;
	}

	static void sortNewestFirst(List<JSONObject> rows) {
		Collections.sort(rows, (a, b) -> Long.compare(b.optLong("timestmp"), a.optLong("timestmp")));
	}

	static JSONArray pics(StubServer s, String id) throws Exception {
		JSONArray pics = new JSONArray();
		for (JSONObject pic : s.store.where("market_pic", "ID", id)) {
			pics.put(new JSONObject().put("PicID", pic.getString("PicID")));
		}
		return pics;
	}

	/** {errcode, marketinfo, piclist}; each reading counts a click */
	static JSONObject info(StubServer s, String table, String id) throws Exception {
		JSONObject row = s.store.find(table, "ID", id);
		if (row == null) {
			return new JSONObject().put("errcode", "1").put("errmsg", "no such item");
		}
		row.put("Clicks", String.valueOf(row.optInt("Clicks") + 1));
		return new JSONObject().put("errcode", "0").put("marketinfo", row).put("piclist", pics(s, id));
	}

	/** stores a posted item; the app reads "0" (with the quotes) as success */
	static String save(StubServer s, String table, JSONObject in) throws Exception {
		String mid = in.optString("MID");
		if (mid.equals("") || s.store.find("users", "MID", mid) == null) {
			return "\"1\"";
		}
		String id = s.store.newId();
		long now = System.currentTimeMillis();
		for (JSONObject row : s.store.table(table)) {
			now = Math.max(now, row.optLong("timestmp") + 1);
		}
		JSONObject row = new JSONObject();
		row.put("ID", id);
		row.put("MarketType", in.optString("MarketType", "0"));
		row.put("title", in.optString("Title"));
		row.put("Description", in.optString("Description"));
		row.put("Linkman", in.optString("Linkman"));
		row.put("Mobile", in.optString("Mobile"));
		row.put("QQ", in.optString("QQ"));
		row.put("Email", in.optString("Email"));
		row.put("Address", in.optString("Address"));
		row.put("MID", mid);
		row.put("UserName", in.optString("UserName"));
		row.put("UpdateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
		row.put("timestmp", String.valueOf(now));
		row.put("Clicks", "0");
		String first = "";
		for (String url : in.optString("imglink").split(",")) {
			if (!url.trim().equals("") && !url.equals("null")) {
				s.store.table("market_pic").add(new JSONObject().put("ID", id).put("PicID", url.trim()));
				first = first.equals("") ? url.trim() : first;
			}
		}
		if (table.equals("market")) {
			JSONObject type = s.store.find("market_type", "TypeName", in.optString("TypeName"));
			row.put("TypeID", type == null ? "" : type.getString("TypeID"));
			row.put("Price", in.optString("Price"));
			row.put("Quantity", in.optString("Quantity"));
			row.put("apppic", first);
		} else {
			row.put("imglink", first);
		}
		s.store.table(table).add(row);
		return "\"0\"";
	}

	static JSONArray mine(StubServer s, String table, String mid, String page) throws Exception {
		List<JSONObject> rows = s.store.where(table, "MID", mid);
		sortNewestFirst(rows);
		return Store.array(Store.page(rows, Integer.parseInt(page), PAGE));
	}
}
