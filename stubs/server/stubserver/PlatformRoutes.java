/*
 * Part of the stand-in for the app's web services (see StubServer), its paths for the staff
 * platform's supervision screens, computed from the posts ("ssp": AcceptDept is the department that
 * handles a post; IsCheck "0" not reviewed, "1" awaiting reply, "2" answered officially; Bstate "1"
 * blocked; isDel "1" deleted), their replies ("ssp_reply", Officialreply "0" = official), praises
 * ("ssp_praise", Type lz/hf) and the service types ("ssp_type"). A user's department is his DeptID
 * in "users".
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

class PlatformRoutes {

	static final String P = "/sspwcf/SspService/";
	static final int PAGE = 10;
	static final String TIME = "yyyy-MM-dd HH:mm:ss";

	static void register(StubServer s) {
		final Store st = s.store;

		// getNotAcceptCount/{MID}: a bare integer, the posts the user's department has not accepted
		s.get(P + "getNotAcceptCount/([^/]*)", r -> String.valueOf(notAccepted(st, r.arg(1), "all", "all", dept(st, r.arg(1)), "all").size()));
		// getNotAcceptSsp/{MID}/{page}: the posts not accepted, of every department, for a staff
		// member (a user with a department); or with filters
		// getNotAcceptSsp/{MID}/{type}/{state}/{dept}/{project}/{page} ("all" = no filter)
		s.get(P + "getNotAcceptSsp/([^/]*)/(\\d+)", r -> Store.array(Store.page(
				notAccepted(st, r.arg(1), "all", "all", "all", "all"), Integer.parseInt(r.arg(2)), PAGE)));
		s.get(P + "getNotAcceptSsp/([^/]*)/([^/]*)/([^/]*)/([^/]*)/([^/]*)/(\\d+)", r -> Store.array(Store.page(
				notAccepted(st, r.arg(1), r.arg(2), r.arg(3), r.arg(4), r.arg(5)), Integer.parseInt(r.arg(6)), PAGE)));
		s.get(P + "getSSPtypeList", r -> Store.array(st.table("ssp_type")));

		// promanagerlist/{MID}/sl/{find}/all/{page}: the deleted or blocked posts (lz) and replies
		// (hf) of the user's department, newest first; InfoID of a reply is its CID
		s.get(P + "promanagerlist/([^/]*)/sl/([^/]*)/([^/]*)/(\\d+)", r -> {
			String dept = dept(st, r.arg(1));
			String find = r.arg(2);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject post : st.table("ssp")) {
				if (dept.equals("") || !dept.equals(post.optString("AcceptDept"))) {
					continue;
				}
				if (hidden(post)) {
					rows.add(managed(post.optString("InfoID"), post.optString("Title"), "lz", post, post.optString("Btime")));
				}
				for (JSONObject reply : st.where("ssp_reply", "InfoID", post.optString("InfoID"))) {
					if (hidden(reply)) {
						rows.add(managed(reply.optString("CID"), reply.optString("CommentDes"), "hf", reply, reply.optString("CommentTime")));
					}
				}
			}
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject row : rows) {
				if (find.equals("all") || row.optString("Title").contains(find)) {
					found.add(row);
				}
			}
			Store.sortDesc(found, "time");
			return Store.array(Store.page(found, Integer.parseInt(r.arg(4)), PAGE));
		});

		// lbtj|dwtj|xmtj/{year|month|week|today}: per type, department or project, the posts (sl),
		// their replies (hf) and the average hours to the first official reply (pjhf), most posts first
		s.get(P + "(lbtj|dwtj|xmtj)/(year|month|week|today)", r -> {
			String key = r.arg(1).equals("lbtj") ? "TypeName" : r.arg(1).equals("dwtj") ? "AcceptDeptName" : "Project_Name";
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (Map.Entry<String, List<JSONObject>> group : groups(st, key, r.arg(2)).entrySet()) {
				int replies = 0;
				for (JSONObject post : group.getValue()) {
					replies += replies(st, post).size();
				}
				double hours = averageHours(st, group.getValue());
				rows.add(new JSONObject().put(key, group.getKey()).put("sl", group.getValue().size()).put("hf", replies)
						.put("pjhf", hours < 0 ? 0 : (int) Math.round(hours)));
			}
			Store.sortDesc(rows, "sl");
			return Store.array(rows);
		});
		// dwxlpm|ssphfxllist/{period}: departments by reply efficiency: official replies (more first),
		// then the average hours to the first official reply (fewer first)
		s.get(P + "(dwxlpm|ssphfxllist)/(year|month|week|today)", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (Map.Entry<String, List<JSONObject>> group : groups(st, "AcceptDeptName", r.arg(2)).entrySet()) {
				int official = 0;
				for (JSONObject post : group.getValue()) {
					for (JSONObject reply : replies(st, post)) {
						if (reply.optString("Officialreply").equals("0")) {
							official++;
						}
					}
				}
				double hours = averageHours(st, group.getValue());
				rows.add(new JSONObject().put("AcceptDeptName", group.getKey()).put("ReplyCount", official)
						.put("ReplyTime", hours < 0 ? "-" : String.format(Locale.ROOT, "%.1f小时", hours)).put("hours", hours < 0 ? 1e9 : hours));
			}
			Collections.sort(rows, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					int c = b.optInt("ReplyCount") - a.optInt("ReplyCount");
					return c != 0 ? c : Double.compare(a.optDouble("hours"), b.optDouble("hours"));
				}
			});
			for (JSONObject row : rows) {
				row.remove("hours");
			}
			return Store.array(rows);
		});
		// dwmydpm/{period}: departments by the praises of their posts and of their official replies
		s.get(P + "dwmydpm/(year|month|week|today)", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (Map.Entry<String, List<JSONObject>> group : groups(st, "AcceptDeptName", r.arg(1)).entrySet()) {
				int praises = 0;
				for (JSONObject post : group.getValue()) {
					praises += SupervisionRoutes.praises(st, "lz", post.optString("InfoID"));
					for (JSONObject reply : replies(st, post)) {
						if (reply.optString("Officialreply").equals("0")) {
							praises += SupervisionRoutes.praises(st, "hf", reply.optString("CID"));
						}
					}
				}
				rows.add(new JSONObject().put("AcceptDeptName", group.getKey()).put("sl", praises));
			}
			Store.sortDesc(rows, "sl");
			return Store.array(rows);
		});

		// the older screens: sspnewlist|ssphotlist|sspclicklist/all/{page}: newest, most replied, most read
		s.get(P + "(sspnewlist|ssphotlist|sspclicklist)/([^/]*)/(\\d+)", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject post : st.table("ssp")) {
				if (!hidden(post)) {
					rows.add(listed(st, post));
				}
			}
			Store.sortDesc(rows, "Btime");
			if (r.arg(1).equals("ssphotlist")) {
				Store.sortDesc(rows, "ReplyCount");
			} else if (r.arg(1).equals("sspclicklist")) {
				Store.sortDesc(rows, "ReadCount");
			}
			return Store.array(Store.page(rows, Integer.parseInt(r.arg(3)), PAGE));
		});
		// sspfwlxlistbyid/{01|02|03|04} (the tabs year, month, week, today): reads per project
		s.get(P + "sspfwlxlistbyid/(0[1-4])", r -> {
			String period = new String[] { "year", "month", "week", "today" }[Integer.parseInt(r.arg(1)) - 1];
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (Map.Entry<String, List<JSONObject>> group : groups(st, "Project_Name", period).entrySet()) {
				int reads = 0;
				for (JSONObject post : group.getValue()) {
					reads += post.optInt("ReadCount");
				}
				rows.add(new JSONObject().put("Project_Name", group.getKey()).put("ReadCount", String.valueOf(reads)));
			}
			Store.sortDesc(rows, "ReadCount");
			return Store.array(rows);
		});
	}

	static String dept(Store st, String mid) {
		JSONObject user = st.find("users", "MID", mid);
		return user == null ? "" : user.optString("DeptID");
	}

	/** deleted or blocked */
	static boolean hidden(JSONObject row) {
		return row.optString("isDel").equals("1") || row.optString("Bstate").equals("1");
	}

	/** the shown posts not accepted (answered officially), newest first; none for a user with no department */
	static List<JSONObject> notAccepted(Store st, String mid, String type, String state, String dept, String project)
			throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		String own = dept(st, mid);
		if (own.equals("")) {
			return rows;
		}
		for (JSONObject post : st.table("ssp")) {
			boolean inDept = dept.equals("all") || post.optString("AcceptDept").equals(dept);
			boolean inState = state.equals("all") ? !post.optString("IsCheck").equals("2") : post.optString("IsCheck").equals(state);
			boolean ofType = type.equals("all") || post.optString("TypeNo").equals(type);
			boolean ofProject = project.equals("all") || post.optString("PID").equals(project) || post.optString("SID").equals(project);
			if (!hidden(post) && inDept && inState && ofType && ofProject) {
				rows.add(listed(st, post));
			}
		}
		Store.sortDesc(rows, "Btime");
		return rows;
	}

	/** a post as the lists read it, its reply count computed */
	static JSONObject listed(Store st, JSONObject post) throws Exception {
		return new JSONObject(post.toString()).put("ReplyCount", String.valueOf(replies(st, post).size()));
	}

	static JSONObject managed(String id, String title, String baddress, JSONObject row, String time) throws Exception {
		return new JSONObject().put("InfoID", id).put("Title", title).put("Baddress", baddress)
				.put("isDel", row.optString("isDel", "0")).put("Bstate", row.optString("Bstate", "0")).put("time", time);
	}

	/** the replies of a post that are not deleted */
	static List<JSONObject> replies(Store st, JSONObject post) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject reply : st.where("ssp_reply", "InfoID", post.optString("InfoID"))) {
			if (!reply.optString("isDel").equals("1")) {
				rows.add(reply);
			}
		}
		return rows;
	}

	/** the posts (not deleted) made in the period, grouped by key, in the order first met */
	static Map<String, List<JSONObject>> groups(Store st, String key, String period) throws Exception {
		Map<String, List<JSONObject>> groups = new LinkedHashMap<String, List<JSONObject>>();
		for (JSONObject post : st.table("ssp")) {
			if (post.optString("isDel").equals("1") || !Store.inPeriod(post.optString("Btime"), period)) {
				continue;
			}
			List<JSONObject> group = groups.get(post.optString(key));
			if (group == null) {
				group = new ArrayList<JSONObject>();
				groups.put(post.optString(key), group);
			}
			group.add(post);
		}
		return groups;
	}

	/** the average hours from post to its first official reply, over the posts that have one; -1 if none */
	static double averageHours(Store st, List<JSONObject> posts) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat(TIME);
		double total = 0;
		int answered = 0;
		for (JSONObject post : posts) {
			long first = Long.MAX_VALUE;
			for (JSONObject reply : replies(st, post)) {
				if (reply.optString("Officialreply").equals("0")) {
					first = Math.min(first, f.parse(reply.optString("CommentTime")).getTime());
				}
			}
			if (first != Long.MAX_VALUE) {
				total += (first - f.parse(post.optString("Btime")).getTime()) / 3600000.0;
				answered++;
			}
		}
		return answered == 0 ? -1 : total / answered;
	}
}
