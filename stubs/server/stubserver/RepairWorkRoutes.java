/*
 * Part of the stand-in for the app's web services (see StubServer), its paths for the workers' side
 * of repairs. Tables of this area: "repair_gs" (repair-item lines of a completion: ID, FID, InfoID,
 * WorkerName, WID, Sname, Sgg, Sdw, Sprice, Sscore, Qty, CMoney = Qty x Sprice, SumScore = Qty x
 * Sscore), "repair_cl" (material lines: ID, InfoID, SID, SName, Sgg, Sdw, Sprice, Factory, Qty,
 * CMoney), "repair_wgxx" (fees of an order: InfoID, Gsf, Clf, Glf, wxf, SfType), the catalogues
 * "working" (repair items: WID, Project_Serial = a top project category, Sname, Sgg, Sdw, Sprice,
 * Sscore) and "stuff" (materials: SID, Project_Serial, SName, Sgg, Sdw, Sprice, Factory). The
 * repairs area's tables (RepairRoutes) are read and changed here: orders "repair" (Bstate,
 * IsAccount, BstateTime kept as the report time; the ratings pjE1-3 and hfE1-3 that Savehfpj
 * stores), "repair_log", "repair_photo" (PhotoType "4" before, "3" after the work),
 * "repair_project" and the dispatches "repair_pg" (FID, InfoID, Worker_ID, Worker_Name, isqd, qdrq;
 * this area adds WgwcTime, the worker's completion). Sign-in sets log state 4, completion 5 (the
 * follow-up, 6, is Savehfpj's). The project categories of the pickers (getProject) are served by
 * RepairRoutes.
 */
package stubserver;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class RepairWorkRoutes {

	static final int PAGE = 10;

	static void register(final StubServer s) {
		final Store st = s.store;

		// sign-in list: the worker's dispatched orders; 0 = not signed in, 1 = signed in
		s.get("/wgQdList/([^/]*)/([^/]*)/([^/]*)/([^/]*)", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject wg : st.where("repair_pg", "Worker_ID", r.arg(1))) {
				boolean done = "1".equals(wg.optString("isqd"));
				if (keep(r.arg(2), done)) {
					addRow(st, rows, wg);
				}
			}
			return page(sort(rows, r.arg(4)), r.arg(3));
		});

		// completion list: the worker's orders; 0 = not completed, 1 = completed
		s.get("/wgwclist/([^/]*)/([^/]*)/([^/]*)/([^/]*)", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject wg : st.where("repair_pg", "Worker_ID", r.arg(1))) {
				boolean done = wg.optString("WgwcTime").length() > 0;
				if (keep(r.arg(2), done)) {
					addRow(st, rows, wg);
				}
			}
			return page(sort(rows, r.arg(4)), r.arg(3));
		});

		// follow-up list: completed orders of the user's department; 0 = not visited, 1 = visited
		s.get("/wghflist/([^/]*)/([^/]*)/([^/]*)", r -> {
			JSONObject user = st.find("users", "MID", r.arg(1));
			String dept = user == null ? "" : user.optString("DeptID");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject o : st.where("repair", "AcceptDept", dept)) {
				String done = logTime(st, o, "5");
				if (done == null) {
					continue;
				}
				if (keep(r.arg(2), logTime(st, o, "6") != null)) {
					rows.add(orderRow(o).put("WgwcTime", done));
				}
			}
			return page(sort(rows, "sj"), r.arg(3));
		});

		// FID of the worker's dispatch and whether he has signed in
		s.get("/wgxx/([^/]*)/([^/]*)", r -> {
			JSONObject wg = wgOf(st, r.arg(1), r.arg(2));
			JSONObject o = new JSONObject();
			o.put("FID", wg == null ? "" : wg.optString("FID"));
			o.put("isqd", wg == null ? "0" : wg.optString("isqd", "0"));
			return o;
		});

		// sign in on site: the order is in repair (log state 4)
		s.get("/wgQdSave/([^/]*)", r -> {
			JSONObject wg = st.find("repair_pg", "FID", r.arg(1));
			if (wg == null) {
				return "\"no\"";
			}
			if (!"1".equals(wg.optString("isqd"))) {
				wg.put("isqd", "1");
				wg.put("qdrq", Store.now());
				setState(st, wg.optString("InfoID"), "4", wg.optString("Worker_Name") + "已到现场签到，维修中");
			}
			return "\"ok\"";
		});

		// catalogue of repair items, by category ("null", "0" or "" = every one) and search text
		s.get("/workinglist/([^/]*)/([^/]*)", r -> catalogue(st, st.table("working"), r.arg(1), r.arg(2), "Sname"));
		s.get("/stufflist/([^/]*)/([^/]*)", r -> catalogue(st, st.table("stuff"), r.arg(1), r.arg(2), "SName"));

		// add, edit (ID given) or delete (Sname "itsoft-del") a repair-item line of a dispatch (FID)
		s.post("/savewggs", r -> {
			JSONObject b = new JSONObject(r.text());
			String id = b.optString("ID");
			List<JSONObject> t = st.table("repair_gs");
			if ("itsoft-del".equals(b.optString("Sname"))) {
				t.remove(st.find("repair_gs", "ID", id));
				return "\"ok\"";
			}
			JSONObject row = id.length() == 0 ? null : st.find("repair_gs", "ID", id);
			if (row == null) {
				JSONObject wg = st.find("repair_pg", "FID", b.optString("FID"));
				if (wg == null) {
					return "\"no\"";
				}
				row = new JSONObject().put("ID", st.newId()).put("FID", wg.optString("FID"))
						.put("InfoID", wg.optString("InfoID")).put("WorkerName", wg.optString("Worker_Name"));
				t.add(row);
			}
			for (String k : new String[] { "WID", "Sname", "Sgg", "Sdw", "Sprice", "Sscore", "Qty" }) {
				row.put(k, b.optString(k));
			}
			row.put("CMoney", times(b.optString("Qty"), b.optString("Sprice")));
			row.put("SumScore", times(b.optString("Qty"), b.optString("Sscore")));
			return "\"ok\"";
		});
		s.get("/showrepairwgGs/([^/]*)", r -> Store.array(st.where("repair_gs", "InfoID", r.arg(1))));

		// add, edit or delete a material line of an order (FID: the order's InfoID or a dispatch FID)
		s.post("/savewgcl", r -> {
			JSONObject b = new JSONObject(r.text());
			String id = b.optString("ID");
			List<JSONObject> t = st.table("repair_cl");
			if ("itsoft-del".equals(b.optString("SName"))) {
				t.remove(st.find("repair_cl", "ID", id));
				return "\"ok\"";
			}
			JSONObject row = id.length() == 0 ? null : st.find("repair_cl", "ID", id);
			if (row == null) {
				String infoId = b.optString("FID");
				JSONObject wg = st.find("repair_pg", "FID", infoId);
				if (wg != null) {
					infoId = wg.optString("InfoID");
				}
				if (st.find("repair", "InfoID", infoId) == null) {
					return "\"no\"";
				}
				row = new JSONObject().put("ID", st.newId()).put("InfoID", infoId);
				t.add(row);
			}
			for (String k : new String[] { "SID", "SName", "Sgg", "Sdw", "Sprice", "Factory", "Qty" }) {
				row.put(k, b.optString(k));
			}
			row.put("CMoney", times(b.optString("Qty"), b.optString("Sprice")));
			return "\"ok\"";
		});
		s.get("/showrepairwgWxcl/([^/]*)", r -> Store.array(st.where("repair_cl", "InfoID", r.arg(1))));

		// fees of an order: the stored ones, or what its items and materials add up to
		s.get("/getwgxx/([^/]*)", r -> {
			String infoId = r.arg(1);
			JSONObject fee = st.find("repair_wgxx", "InfoID", infoId);
			JSONObject o = new JSONObject();
			if (fee != null && fee.has("Gsf")) {
				for (String k : new String[] { "Gsf", "Glf", "Clf", "wxf", "SfType" }) {
					o.put(k, fee.optString(k));
				}
				return o;
			}
			BigDecimal gsf = sum(st.where("repair_gs", "InfoID", infoId));
			BigDecimal clf = sum(st.where("repair_cl", "InfoID", infoId));
			o.put("Gsf", plain(gsf)).put("Clf", plain(clf)).put("Glf", "0").put("wxf", plain(gsf.add(clf)));
			return o;
		});

		// completion of an order: {InfoID, FID} from the items screen, or the fees
		// {InfoID, Gsf, Clf, Glf, SfType, ...}, which account the order
		s.post("/wgwc", r -> {
			JSONObject b = new JSONObject(r.text());
			String infoId = b.optString("InfoID");
			JSONObject order = st.find("repair", "InfoID", infoId);
			if (order == null) {
				return "\"no\"";
			}
			JSONObject fee = st.find("repair_wgxx", "InfoID", infoId);
			if (fee == null) {
				fee = new JSONObject().put("InfoID", infoId);
				st.table("repair_wgxx").add(fee);
			}
			String time = Store.now();
			for (JSONObject wg : st.where("repair_pg", "InfoID", infoId)) {
				String fid = b.optString("FID");
				if ((fid.length() == 0 || fid.equals(wg.optString("FID"))) && wg.optString("WgwcTime").length() == 0) {
					wg.put("WgwcTime", time);
				}
			}
			if (b.has("SfType")) {
				BigDecimal gsf = num(b.optString("Gsf"));
				BigDecimal clf = num(b.optString("Clf"));
				BigDecimal glf = num(b.optString("Glf"));
				fee.put("Gsf", plain(gsf)).put("Clf", plain(clf)).put("Glf", plain(glf))
						.put("wxf", plain(gsf.add(clf).add(glf))).put("SfType", b.optString("SfType"));
				order.put("IsAccount", "1");
			}
			if (logTime(st, order, "5") == null) {
				setState(st, infoId, "5", "维修完工");
				if (order.optString("ispj").length() == 0) {
					order.put("ispj", "0");
				}
			}
			return "\"ok\"";
		});

		// before (4) and after (3) photos of a completion
		s.get("/getwgPhotoall/([^/]*)", r -> {
			JSONArray a = new JSONArray();
			for (JSONObject p : st.where("repair_photo", "InfoID", r.arg(1))) {
				String type = p.optString("PhotoType");
				if (type.equals("3") || type.equals("4")) {
					a.put(new JSONObject().put("PhotoType", type).put("PhotoURL", p.optString("PhotoURL")));
				}
			}
			return a;
		});

		// yearly statistics per department, worker, building and project category
		s.get("/tjdwgzl/([^/]*)/([^/]*)", r -> statistics(st, r.arg(1), "AcceptDept", "AcceptDeptName"));
		s.get("/tjjzwwx/([^/]*)/([^/]*)", r -> statistics(st, r.arg(1), "Area_Serial", "Area_Name"));
		s.get("/tjwxxm/([^/]*)/([^/]*)", r -> statistics(st, r.arg(1), "Project_Serial", "Project_Name"));
		s.get("/tjgrgzl/([^/]*)/([^/]*)/([^/]*)", r -> {
			Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
			for (JSONObject wg : st.table("repair_pg")) {
				JSONObject order = st.find("repair", "InfoID", wg.optString("InfoID"));
				if (order == null || !Store.inPeriod(doneTime(st, wg, order), r.arg(1))) {
					continue;
				}
				JSONObject g = groups.get(wg.optString("Worker_ID"));
				if (g == null) {
					g = new JSONObject().put("WorkerID", wg.optString("Worker_ID")).put("WorkerName", wg.optString("Worker_Name"))
							.put("AcceptDeptName", workerDept(st, wg.optString("Worker_ID"), order));
					groups.put(wg.optString("Worker_ID"), g);
				}
				// a worker's fee is the labour of his own item lines
				count(g, feeOf(st, order), sum(st.where("repair_gs", "FID", wg.optString("FID"))));
			}
			return sorted(groups, "gzl", true);
		});

		// rankings of a month or a year: efficiency and satisfaction, per department and worker
		s.get("/dwxltj/([^/]*)/([^/]*)", r -> {
			Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
			Map<String, double[]> times = new LinkedHashMap<String, double[]>();
			for (JSONObject order : completed(st, r.arg(1))) {
				String dept = order.optString("AcceptDept");
				JSONObject g = group(groups, dept, "AcceptDeptName", deptName(st, order));
				double[] t = times.get(dept);
				if (t == null) {
					t = new double[4];
					times.put(dept, t);
				}
				g.put("gzl", g.optInt("gzl") + 1);
				String reported = logTime(st, order, "0");
				double accept = hours(reported, firstLogTime(st, order, "2", "3"));
				double done = hours(reported, logTime(st, order, "5"));
				if (accept >= 0) {
					t[0] += accept;
					t[1]++;
				}
				if (done >= 0) {
					t[2] += done;
					t[3]++;
				}
				g.put("AcceptTime", avg(t[0], t[1]));
				g.put("Answertime", avg(t[2], t[3]));
			}
			return sorted(groups, "gzl", true);
		});
		s.get("/grxltj/([^/]*)/([^/]*)", r -> {
			Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
			Map<String, double[]> times = new LinkedHashMap<String, double[]>();
			for (JSONObject wg : st.table("repair_pg")) {
				JSONObject order = st.find("repair", "InfoID", wg.optString("InfoID"));
				if (order == null || !Store.inPeriod(doneTime(st, wg, order), r.arg(1))) {
					continue;
				}
				String worker = wg.optString("Worker_ID");
				JSONObject g = group(groups, worker, "WorkerName", wg.optString("Worker_Name"));
				double[] t = times.get(worker);
				if (t == null) {
					t = new double[2];
					times.put(worker, t);
				}
				g.put("gzl", g.optInt("gzl") + 1);
				double h = hours(wg.optString("qdrq"), doneTime(st, wg, order));
				if (h >= 0) {
					t[0] += h;
					t[1]++;
				}
				g.put("FinishedTime", avg(t[0], t[1]));
			}
			return sorted(groups, "gzl", true);
		});
		s.get("/dwmydtj/([^/]*)/([^/]*)", r -> {
			Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
			for (JSONObject order : completed(st, r.arg(1))) {
				rate(group(groups, order.optString("AcceptDept"), "AcceptDeptName", deptName(st, order)), order);
			}
			return satisfaction(groups);
		});
		s.get("/grmydtj/([^/]*)/([^/]*)", r -> {
			Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
			for (JSONObject wg : st.table("repair_pg")) {
				JSONObject order = st.find("repair", "InfoID", wg.optString("InfoID"));
				if (order != null && Store.inPeriod(doneTime(st, wg, order), r.arg(1))) {
					rate(group(groups, wg.optString("Worker_ID"), "WorkerName", wg.optString("Worker_Name")), order);
				}
			}
			return satisfaction(groups);
		});
	}

	// ---- lists

	static boolean keep(String state, boolean done) {
		return state.equals("all") || (state.equals("1") == done);
	}

	static JSONObject orderRow(JSONObject o) throws Exception {
		JSONObject row = new JSONObject();
		for (String k : new String[] { "InfoID", "Bserial", "Bcontent", "AcceptPersonName", "Area_Name", "Project_Name",
				"BstateTime" }) {
			row.put(k, o.optString(k));
		}
		return row;
	}

	static void addRow(Store st, List<JSONObject> rows, JSONObject wg) throws Exception {
		JSONObject o = st.find("repair", "InfoID", wg.optString("InfoID"));
		if (o == null) {
			return;
		}
		JSONObject row = orderRow(o);
		row.put("FID", wg.optString("FID"));
		row.put("isqd", wg.optString("isqd", "0"));
		if (wg.optString("qdrq").length() > 0) {
			row.put("qdrq", wg.optString("qdrq"));
		}
		row.put("WgwcTime", wg.optString("WgwcTime"));
		rows.add(row);
	}

	/** sj: newest report first; ly: by building; xm: by project */
	static List<JSONObject> sort(List<JSONObject> rows, String sort) {
		final String key = "ly".equals(sort) ? "Area_Name" : "xm".equals(sort) ? "Project_Name" : "BstateTime";
		final boolean desc = key.equals("BstateTime");
		Collections.sort(rows, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int c = a.optString(key).compareTo(b.optString(key));
				return desc ? -c : c;
			}
		});
		return rows;
	}

	static JSONArray page(List<JSONObject> rows, String page) {
		int p = 1;
		try {
			p = Integer.parseInt(page);
		} catch (NumberFormatException e) {
			// first page
		}
		return Store.array(Store.page(rows, p, PAGE));
	}

	static JSONObject wgOf(Store st, String infoId, String worker) {
		for (JSONObject wg : st.where("repair_pg", "InfoID", infoId)) {
			if (wg.optString("Worker_ID").equals(worker)) {
				return wg;
			}
		}
		return null;
	}

	/** an order's small project (e.g. 0102) finds the items of its category (01) */
	static JSONArray catalogue(Store st, List<JSONObject> rows, String project, String find, String nameKey) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		boolean anyProject = project == null || project.length() == 0 || project.equals("null") || project.equals("0");
		JSONObject small = anyProject ? null : st.find("repair_project", "id", project);
		if (small != null && small.optString("Parent").length() > 0) {
			project = small.optString("Parent");
		}
		boolean anyName = find == null || find.length() == 0 || find.equals("all");
		for (JSONObject row : rows) {
			if ((anyProject || project.equals(row.optString("Project_Serial")))
					&& (anyName || row.optString(nameKey).contains(find))) {
				found.add(row);
			}
		}
		return Store.array(found);
	}

	/** the order's new state, and its log row */
	static void setState(Store st, String infoId, String state, String desc) throws Exception {
		String time = Store.now();
		JSONObject order = st.find("repair", "InfoID", infoId);
		if (order != null) {
			order.put("Bstate", state);
		}
		st.table("repair_log").add(new JSONObject().put("ID", st.newId()).put("InfoID", infoId).put("LogState", state)
				.put("LogDesc", desc).put("LogTime", time));
	}

	// ---- numbers

	static BigDecimal num(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (Exception e) {
			return BigDecimal.ZERO;
		}
	}

	static String plain(BigDecimal d) {
		return d.signum() == 0 ? "0" : d.stripTrailingZeros().toPlainString();
	}

	static String times(String a, String b) {
		return plain(num(a).multiply(num(b)));
	}

	static BigDecimal sum(List<JSONObject> rows) {
		BigDecimal t = BigDecimal.ZERO;
		for (JSONObject row : rows) {
			t = t.add(num(row.optString("CMoney")));
		}
		return t;
	}

	static Date date(String s) {
		if (s == null || s.length() < 16) {
			return null;
		}
		try {
			return new SimpleDateFormat(s.length() >= 19 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm").parse(s);
		} catch (Exception e) {
			return null;
		}
	}

	static double hours(String from, String to) {
		Date a = date(from);
		Date b = date(to);
		if (a == null || b == null) {
			return -1;
		}
		return (b.getTime() - a.getTime()) / 3600000.0;
	}

	static String avg(double total, double n) {
		return n == 0 ? "0" : String.format(Locale.US, "%.1f", total / n);
	}

	/** the first time the order's log reached the state, or null */
	static String logTime(Store st, JSONObject order, String state) {
		return firstLogTime(st, order, state, state);
	}

	static String firstLogTime(Store st, JSONObject order, String s1, String s2) {
		String first = null;
		for (JSONObject log : st.where("repair_log", "InfoID", order.optString("InfoID"))) {
			String ls = log.optString("LogState");
			String t = log.optString("LogTime");
			if ((ls.equals(s1) || ls.equals(s2)) && (first == null || t.compareTo(first) < 0)) {
				first = t;
			}
		}
		return first;
	}

	// ---- statistics

	/** the name of the order's accepting department, as the departments table has it */
	static String deptName(Store st, JSONObject order) {
		JSONObject d = st.find("repair_dept", "Dept_Serial", order.optString("AcceptDept"));
		return d == null ? order.optString("AcceptDeptName") : d.optString("Dept_Name");
	}

	/** a worker's own department (table "users"), else the order's */
	static String workerDept(Store st, String worker, JSONObject order) {
		JSONObject u = st.find("users", "MID", worker);
		return u == null || u.optString("DeptName").length() == 0 ? deptName(st, order) : u.optString("DeptName");
	}

	/** orders completed (log state 5) in the period */
	static List<JSONObject> completed(Store st, String period) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject order : st.table("repair")) {
			if (Store.inPeriod(logTime(st, order, "5"), period)) {
				found.add(order);
			}
		}
		return found;
	}

	/** when a dispatched worker completed: his own completion, else the order's */
	static String doneTime(Store st, JSONObject wg, JSONObject order) {
		String t = wg.optString("WgwcTime");
		return t.length() > 0 ? t : logTime(st, order, "5");
	}

	/** the stored fees, else the order's fee type and what its items and materials add up to */
	static JSONObject feeOf(Store st, JSONObject order) throws Exception {
		JSONObject fee = st.find("repair_wgxx", "InfoID", order.optString("InfoID"));
		if (fee != null && fee.has("SfType")) {
			return fee;
		}
		String infoId = order.optString("InfoID");
		return new JSONObject().put("SfType", order.optString("SfType"))
				.put("wxf", plain(sum(st.where("repair_gs", "InfoID", infoId)).add(sum(st.where("repair_cl", "InfoID", infoId)))));
	}

	static JSONObject group(Map<String, JSONObject> groups, String key, String nameKey, String name) throws Exception {
		JSONObject g = groups.get(key);
		if (g == null) {
			g = new JSONObject().put(nameKey, name).put("gzl", 0);
			groups.put(key, g);
		}
		return g;
	}

	/** one more order in a statistics row: count and fee, split by paid (有偿) and free (无偿) */
	static void count(JSONObject g, JSONObject fee, BigDecimal money) throws Exception {
		String type = fee.optString("SfType");
		g.put("gzl", g.optInt("gzl") + 1);
		g.put("wxf", plain(num(g.optString("wxf", "0")).add(money)));
		for (String[] k : new String[][] { { "有偿", "ycsl", "ycwxf" }, { "无偿", "wcsl", "wcwxf" } }) {
			if (!g.has(k[1])) {
				g.put(k[1], 0).put(k[2], "0");
			}
			if (k[0].equals(type)) {
				g.put(k[1], g.optInt(k[1]) + 1);
				g.put(k[2], plain(num(g.optString(k[2])).add(money)));
			}
		}
	}

	static JSONArray statistics(Store st, String period, String key, String nameKey) throws Exception {
		Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
		for (JSONObject order : completed(st, period)) {
			String id = order.optString(key, order.optString(nameKey));
			JSONObject g = groups.get(id);
			if (g == null) {
				g = new JSONObject().put(key, id).put(nameKey, key.equals("AcceptDept") ? deptName(st, order) : order.optString(nameKey));
				groups.put(id, g);
			}
			JSONObject fee = feeOf(st, order);
			count(g, fee, num(fee.optString("wxf")));
		}
		return sorted(groups, "gzl", true);
	}

	/**
	 * an order's score: the mean of the reporter's ratings pjE1 to pjE3 (service, speed, quality),
	 * else of the follow-up visit's hfE1 to hfE3, if rated
	 */
	static void rate(JSONObject g, JSONObject order) throws Exception {
		g.put("gzl", g.optInt("gzl") + 1);
		String by = order.optString("pjE1").length() > 0 || order.optString("pjE2").length() > 0
				|| order.optString("pjE3").length() > 0 ? "pj" : "hf";
		double total = 0;
		int n = 0;
		for (String k : new String[] { by + "E1", by + "E2", by + "E3" }) {
			if (order.optString(k).length() > 0) {
				total += num(order.optString(k)).doubleValue();
				n++;
			}
		}
		if (n > 0) {
			g.put("rated", g.optInt("rated") + 1);
			g.put("sum", g.optDouble("sum", 0) + total / n);
		}
	}

	static JSONArray satisfaction(Map<String, JSONObject> groups) throws Exception {
		for (JSONObject g : groups.values()) {
			double sum = g.optDouble("sum", 0);
			g.put("SumEScore", String.format(Locale.US, "%.1f", sum));
			g.put("EScore", avg(sum, g.optInt("rated")));
			g.remove("sum");
			g.remove("rated");
		}
		return sorted(groups, "EScore", true);
	}

	static JSONArray sorted(Map<String, JSONObject> groups, final String key, final boolean desc) {
		List<JSONObject> rows = new ArrayList<JSONObject>(groups.values());
		Collections.sort(rows, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int c = Double.compare(a.optDouble(key, 0), b.optDouble(key, 0));
				return desc ? -c : c;
			}
		});
		return Store.array(rows);
	}
}
