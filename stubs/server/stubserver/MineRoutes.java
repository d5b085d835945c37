/*
 * Part of the stand-in for the app's web services (see StubServer), its paths for the Mine tab.
 * Messages (table "msg": ID, MID, msg, Msgtime, state "0" unread / "1" read, timestmp), the
 * counters of the Mine tab, the user's repair orders by state, their ratings and follow-up visits
 * (on the "repair" row and in "repair_log"), the labels of the rating screen (table
 * "repair_setsys") and the comments on an order (table "repair_comment"), and the password change.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class MineRoutes {

	static final int PAGE = 10;

	static void register(final StubServer s) {
		// GetMyCount/{MID}: every counter of the Mine tab, counted from the other tables
		s.get("/dshwcf/DshApp/GetMyCount/([^/]*)", r -> {
			String mid = r.arg(1);
			JSONObject out = new JSONObject().put("errcode", "0");
			int unread = 0;
			for (JSONObject m : s.store.where("msg", "MID", mid)) {
				if ("0".equals(m.optString("state"))) {
					unread++;
				}
			}
			out.put("msgcount", String.valueOf(unread));
			String[] types = { "01", "02", "03", "04" };
			for (String t : types) {
				int n = 0;
				for (JSONObject p : s.store.where("ssp", "BuserID", mid)) {
					if (t.equals(p.optString("TypeNo")) && !"1".equals(p.optString("isDel"))) {
						n++;
					}
				}
				out.put("ft_" + t, String.valueOf(n));
			}
			out.put("bx_dsl", String.valueOf(myRepairs(s, mid, "dsl").size()));
			out.put("bx_dwg", String.valueOf(myRepairs(s, mid, "dwg").size()));
			out.put("bx_dpj", String.valueOf(myRepairs(s, mid, "dpj").size()));
			out.put("bx_dhf", String.valueOf(myRepairs(s, mid, "yhf").size()));
			// no meal orders are kept anywhere
			out.put("dc_dsl", "0").put("dc_dps", "0").put("dc_dsh", "0").put("dc_dpj", "0");
			int[] market = countByType(s, "market", mid);
			out.put("Market_all", String.valueOf(market[0] + market[1]));
			out.put("Market_Sale", String.valueOf(market[0]));
			out.put("Market_Buy", String.valueOf(market[1]));
			int[] lost = countByType(s, "lost", mid);
			out.put("Lostget_all", String.valueOf(lost[0] + lost[1]));
			out.put("Lostget_Lost", String.valueOf(lost[0]));
			out.put("Lostget_get", String.valueOf(lost[1]));
			return out;
		});

		// GetMyMsgList/{MID}/{timestmp}: newest first; "1" is the first page, otherwise the rows
		// older than the given cursor
		s.get("/dshwcf/DshApp/GetMyMsgList/([^/]*)/([^/]*)", r -> {
			List<JSONObject> rows = s.store.where("msg", "MID", r.arg(1));
			Collections.sort(rows, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return b.optString("timestmp").compareTo(a.optString("timestmp"));
				}
			});
			String cursor = r.arg(2);
			List<JSONObject> older = new ArrayList<JSONObject>();
			for (JSONObject m : rows) {
				if ("1".equals(cursor) || m.optString("timestmp").compareTo(cursor) < 0) {
					older.add(m);
				}
			}
			return Store.datalist(Store.page(older, 1, PAGE));
		});

		// GetMyMsgInfo/{ID}/{state}: the message, which is read from now on
		s.get("/dshwcf/DshApp/GetMyMsgInfo/([^/]*)/([^/]*)", r -> {
			JSONObject m = s.store.find("msg", "ID", r.arg(1));
			if (m == null) {
				return new JSONObject().put("errcode", "1").put("errmsg", "no such message");
			}
			m.put("state", "1");
			return new JSONObject(m.toString()).put("errcode", "0");
		});

		// myrepairedlist/{MID}/{dsl|dwg|dpj|yhf}/{page}: the reporter's orders in that state
		s.get("/rspwcf/RspService/myrepairedlist/([^/]*)/([^/]*)/([0-9]+)", r -> {
			List<JSONObject> rows = myRepairs(s, r.arg(1), r.arg(2));
			Collections.sort(rows, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return b.optString("BstateTime").compareTo(a.optString("BstateTime"));
				}
			});
			JSONArray out = new JSONArray();
			for (JSONObject row : Store.page(rows, Integer.parseInt(r.arg(3)), PAGE)) {
				JSONObject item = new JSONObject(row.toString());
				item.put("Bstate", stateText(s, row));
				out.put(item);
			}
			return out;
		});

		// getRepairSetSys: the rating screen's three items and the labels of 1..5 stars
		s.get("/RspService/getRepairSetSys", r -> {
			List<JSONObject> rows = s.store.table("repair_setsys");
			return rows.isEmpty() ? new JSONObject() : rows.get(0);
		});

		// Savehfpj: tp "2" the reporter's rating, tp "1" the follow-up visit; both go on the order
		// and into its log
		s.post("/rspwcf/RspService/Savehfpj", r -> {
			JSONObject in = new JSONObject(r.text());
			JSONObject order = s.store.find("repair", "InfoID", in.optString("InfoID"));
			String tp = in.optString("tp");
			if (order == null || !("1".equals(tp) || "2".equals(tp))) {
				return "\"no\"";
			}
			String e1 = score(in, "E1"), e2 = score(in, "E2"), e3 = score(in, "E3");
			if (e1.equals("") && e2.equals("") && e3.equals("")) {
				return "\"请评分\"";
			}
			JSONObject sys = s.store.table("repair_setsys").isEmpty() ? new JSONObject()
					: s.store.table("repair_setsys").get(0);
			String desc = label(sys, "E1", e1) + "；" + label(sys, "E2", e2) + "；" + label(sys, "E3", e3);
			if (!in.optString("Bcontent").trim().equals("")) {
				desc += "。" + in.optString("Bcontent").trim();
			}
			String logState;
			if ("2".equals(tp)) {
				// only a completed order not yet evaluated (ispj "0") can be rated
				if (!"0".equals(order.optString("ispj"))) {
					return "\"不能评价\"";
				}
				order.put("Bstate", "Z").put("ispj", "1").put("pjE1", e1).put("pjE2", e2).put("pjE3", e3);
				logState = "Z";
				desc = "评价：" + desc;
			} else {
				order.put("Bstate", "6").put("hfE1", e1).put("hfE2", e2).put("hfE3", e3);
				logState = "6";
				desc = "回访：" + desc;
			}
			String now = Store.now();
			s.store.table("repair_log").add(new JSONObject().put("ID", s.store.newId())
					.put("InfoID", order.optString("InfoID")).put("LogState", logState).put("LogDesc", desc)
					.put("LogTime", now));
			return "\"ok\"";
		});

		// getCommentList/{InfoID}: the comments on an order, oldest first
		s.get("/rspwcf/RspService/getCommentList/([^/]*)", r -> {
			return Store.array(s.store.where("repair_comment", "InfoID", r.arg(1)));
		});

		// SubmitComment: a new comment by MID on InfoID; an empty text or an unknown order is refused
		s.post("/rspwcf/RspService/SubmitComment", r -> {
			JSONObject in = new JSONObject(r.text());
			String content = in.optString("Bcontent").trim();
			if (content.equals("") || s.store.find("repair", "InfoID", in.optString("InfoID")) == null) {
				return "\"no\"";
			}
			String name = in.optString("Nickname");
			JSONObject user = s.store.find("users", "MID", in.optString("MID"));
			if (name.equals("") && user != null) {
				name = user.optString("UserName");
			}
			s.store.table("repair_comment").add(new JSONObject().put("CID", s.store.newId())
					.put("CommentDes", content).put("CommentTime", Store.now()).put("InfoID", in.optString("InfoID"))
					.put("State", "0").put("StatePerson", "").put("StateTime", "").put("UserName", name)
					.put("UserID", in.optString("MID")));
			return "\"ok\"";
		});

		// resetpsw: {"UserId":MID,"oldpsw","newpsw"}; "true" once the old password matches
		s.post("/pc/loginwcf/resetpsw", r -> {
			JSONObject in = new JSONObject(r.text());
			JSONObject user = s.store.find("users", "MID", in.optString("UserId"));
			String newpsw = in.optString("newpsw");
			if (user == null || !user.optString("password").equals(in.optString("oldpsw")) || newpsw.equals("")) {
				return "false";
			}
			user.put("password", newpsw);
			return "true";
		});
	}

	/**
	 * The reporter's orders in a tab of My repairs, by the order's state code (RepairRoutes):
	 * dsl awaiting acceptance (0, 1), dwg awaiting completion (2, 3, 4, S), dpj completed and not
	 * yet evaluated (ispj "0"), yhf follow-up visit done (state 6, or a log line of state 6).
	 * Closed orders (IsShut "1") are in none.
	 */
	static List<JSONObject> myRepairs(StubServer s, String mid, String tab) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : s.store.where("repair", "BuserID", mid)) {
			String st = row.optString("Bstate");
			boolean in;
			if ("1".equals(row.optString("IsShut"))) {
				continue;
			}
			if (tab.equals("dsl")) {
				in = st.equals("0") || st.equals("1");
			} else if (tab.equals("dwg")) {
				in = st.equals("2") || st.equals("3") || st.equals("4") || st.equals("S");
			} else if (tab.equals("dpj")) {
				in = "0".equals(row.optString("ispj"));
			} else if (tab.equals("yhf")) {
				in = st.equals("6") || visited(s, row.optString("InfoID"));
			} else {
				in = false;
			}
			if (in) {
				found.add(row);
			}
		}
		return found;
	}

	/** whether the order's log has a follow-up visit (state 6) */
	static boolean visited(StubServer s, String infoId) {
		for (JSONObject log : s.store.where("repair_log", "InfoID", infoId)) {
			if ("6".equals(log.optString("LogState"))) {
				return true;
			}
		}
		return false;
	}

	/** the text a list row shows for the order's state: table "repair_state" (RepairRoutes) */
	static String stateText(StubServer s, JSONObject order) {
		JSONObject name = s.store.find("repair_state", "ProcValue", order.optString("Bstate"));
		return name == null ? order.optString("Bstate") : name.optString("StateName");
	}

	/** the user's rows of a market/lost table: [MarketType "0", MarketType "1"] */
	static int[] countByType(StubServer s, String table, String mid) {
		int[] n = new int[2];
		for (JSONObject row : s.store.table(table)) {
			String owner = row.has("MID") ? row.optString("MID") : row.optString("UserID");
			if (!mid.equals(owner)) {
				continue;
			}
			if ("0".equals(row.optString("MarketType"))) {
				n[0]++;
			} else if ("1".equals(row.optString("MarketType"))) {
				n[1]++;
			}
		}
		return n;
	}

	/** a score "20".."100", or "" when the item wasn't rated (sent as null) */
	static String score(JSONObject in, String key) {
		return in.isNull(key) ? "" : in.optString(key);
	}

	/** "服务态度：满意" from the item's name and the label of its score */
	static String label(JSONObject sys, String item, String score) {
		String text = score.equals("") ? "未评" : score + "分";
		try {
			int stars = Integer.parseInt(score) / 20;
			if (sys.has("V" + stars)) {
				text = sys.optString("V" + stars);
			}
		} catch (NumberFormatException e) {
			// unrated
		}
		return sys.optString(item, item) + "：" + text;
	}
}
