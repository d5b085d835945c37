/*
 * Part of the stand-in for the app's web services (see StubServer), its paths for the campus card
 * (SmartCard), work logs (WorkLog), job reviews (WorkKp) and phone check-ins (PhoneCheck).
 *
 * Tables (data/office.json): "card" {UserName, smtShowcardno, pwd, balance, smtEndcodeTxt ("在用" in
 * use / "挂失" reported lost), smtCarddateTxt, smtDealdatetimeTxt, smtValiditydateTxt}; "card_trans"
 * {smtShowcardno, leixing "1" recharge / "-1" spending, smtTransMoney, smtDealDateTimeTxt,
 * machineId, smtOrgName}; "worklog" {rizhiId, userid (MID), riqi, gzjh, gzwc, gzkp}; "workkp"
 * {kpid, kprid (reviewer's MID), userid, name, riqi, kpgrade, jhnr, jhtime, wcqk, wctime};
 * "phonecheck" {checkid, id (MID), kqlx 签到/签退, time, location, bz} (phone check-ins). A seed
 * row may give "daysAgo" instead of a date: its date is then set to that many days before today
 * when the row is first read, so the seed stays inside "this week" and "the last month".
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

class OfficeRoutes {

	static void register(StubServer s) {
		// queryCard/{holder}: the holder's card
		s.get("/oawcf/SmartCard/queryCard/([^/]*)", r -> {
			JSONObject card = s.store.find("card", "UserName", r.arg(1));
			if (card == null) {
				return new JSONObject();
			}
			JSONObject out = new JSONObject(card.toString());
			out.remove("pwd");
			return out;
		});
		// queryTrans/{holder}/{1 recharge|-1 spending}/{from}/{to}/{first row}/{rows}
		s.get("/oawcf/SmartCard/queryTrans/([^/]*)/([^/]*)/([^/]*)/([^/]*)/([0-9]+)/([0-9]+)", r -> {
			JSONObject card = s.store.find("card", "UserName", r.arg(1));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			if (card != null) {
				for (JSONObject t : s.store.where("card_trans", "smtShowcardno", card.optString("smtShowcardno"))) {
					dated(t, "smtDealDateTimeTxt", " 12:30:00");
					String day = t.optString("smtDealDateTimeTxt").substring(0, 10);
					if (t.optString("leixing").equals(r.arg(2)) && day.compareTo(r.arg(3)) >= 0
							&& day.compareTo(r.arg(4)) <= 0) {
						rows.add(t);
					}
				}
			}
			newestFirst(rows, "smtDealDateTimeTxt");
			int from = Integer.parseInt(r.arg(5));
			int size = Integer.parseInt(r.arg(6));
			return Store.array(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
		});
		// saveLockCard / saveUnLockCard {"UserID": card number, "pwd"}
		s.post("/oawcf/SmartCard/saveLockCard", r -> setCardState(s, r, "挂失"));
		s.post("/oawcf/SmartCard/saveUnLockCard", r -> setCardState(s, r, "在用"));

		// WorkLog/list/{MID}/{Monday}: that user's logs of the week beginning on that Monday
		s.get("/oawcf/WorkLog/list/([^/]*)/([0-9-]+)", r -> {
			String monday = r.arg(2);
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(monday));
			c.add(Calendar.DATE, 6);
			String sunday = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject log : s.store.where("worklog", "userid", r.arg(1))) {
				dated(log, "riqi", "");
				String day = log.optString("riqi");
				if (day.compareTo(monday) >= 0 && day.compareTo(sunday) <= 0) {
					rows.add(log);
				}
			}
			newestFirst(rows, "riqi");
			return Store.array(rows);
		});
		// WorkLog/save {"rizhiId", "jhstr", "wcstr", "date", "id"}: changes the log rizhiId, or
		// writes the log of user id on that date; "true" when stored
		s.post("/oawcf/WorkLog/save", r -> {
			JSONObject body = new JSONObject(r.text());
			JSONObject log = s.store.find("worklog", "rizhiId", body.isNull("rizhiId") ? null : body.optString("rizhiId"));
			String userid = body.isNull("id") ? "" : body.optString("id");
			if (log == null && !userid.isEmpty() && !body.optString("date").isEmpty()) {
				for (JSONObject l : s.store.where("worklog", "userid", userid)) {
					dated(l, "riqi", "");
					if (l.optString("riqi").equals(body.optString("date"))) {
						log = l;
					}
				}
				if (log == null) {
					log = new JSONObject().put("rizhiId", s.store.newId()).put("userid", userid)
							.put("riqi", body.optString("date")).put("gzkp", "");
					s.store.table("worklog").add(log);
				}
			}
			if (log == null) {
				return "false";
			}
			log.put("gzjh", body.optString("jhstr"));
			log.put("gzwc", body.optString("wcstr"));
			return "true";
		});

		// WorkKp/list/{reviewer MID}/{yyyy-M-d, or anything else for all dates}/all/all: the reviews
		// that user gives
		s.get("/oawcf/WorkKp/list/([^/]*)/([^/]*)/all/all", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject kp : s.store.where("workkp", "kprid", r.arg(1))) {
				dated(kp, "riqi", "");
				if (!r.arg(2).matches("[0-9]+-[0-9]+-[0-9]+") || sameDay(kp.optString("riqi"), r.arg(2))) {
					rows.add(kp);
				}
			}
			newestFirst(rows, "riqi");
			return Store.array(rows);
		});
		// PhoneCheck/save {"id": MID, "kqlx": 签到|签退, "time", "location", "bz"}: stores a phone
		// check-in; "true" when stored
		s.post("/oawcf/PhoneCheck/save", r -> {
			JSONObject body = new JSONObject(r.text());
			if (body.isNull("id") || body.optString("id").isEmpty() || body.optString("time").isEmpty()) {
				return "false";
			}
			body.put("checkid", s.store.newId());
			s.store.table("phonecheck").add(body);
			return "true";
		});
		// WorkKp/info/{kpid}/{date}: one review's grade (kpdj), plan and work done
		s.get("/oawcf/WorkKp/info/([^/]*)/([^/]*)", r -> {
			JSONObject kp = s.store.find("workkp", "kpid", r.arg(1));
			if (kp == null) {
				return new JSONObject();
			}
			return new JSONObject().put("kpdj", kp.optString("kpgrade")).put("jhnr", kp.optString("jhnr"))
					.put("jhtime", kp.optString("jhtime")).put("wcqk", kp.optString("wcqk"))
					.put("wctime", kp.optString("wctime"));
		});
	}

	/** same day, whether or not month and day are zero-padded */
	private static boolean sameDay(String a, String b) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
		return f.parse(a).equals(f.parse(b));
	}

	private static Object setCardState(StubServer s, StubServer.Request r, String state) throws Exception {
		JSONObject body = new JSONObject(r.text());
		JSONObject card = s.store.find("card", "smtShowcardno", body.optString("UserID"));
		if (card == null || !card.optString("pwd").equals(body.optString("pwd"))) {
			return new JSONObject().put("resultMessage", "卡号或密码错误");
		}
		if (card.optString("smtEndcodeTxt").equals(state)) {
			return new JSONObject().put("resultMessage", "卡片已是" + state + "状态");
		}
		card.put("smtEndcodeTxt", state);
		return new JSONObject().put("resultMessage", "成功");
	}

	/** gives a seed row with "daysAgo" its date (key), today minus that many days, plus suffix */
	private static void dated(JSONObject row, String key, String suffix) throws Exception {
		if (row.has("daysAgo") && !row.has(key)) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, -row.getInt("daysAgo"));
			row.put(key, new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + suffix);
		}
	}

	private static void newestFirst(List<JSONObject> rows, final String key) {
		Collections.sort(rows, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.optString(key).compareTo(a.optString(key));
			}
		});
	}
}
