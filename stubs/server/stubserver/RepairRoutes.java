/*
 * Part of the stand-in for the app's web services (see StubServer), its paths for repair orders:
 * reporting, the order query, the order detail, the accept queue and its actions. Seed data:
 * stubs/server/data/repair.json.
 *
 * Table "repair" (one row per order; every value a string):
 *   InfoID, Bserial, Bstate, BstateTime, Bcontent, BuserID (reporter's MID), BuserName, Area_Name,
 *   Area_Serial, Baddress, Mobile, Project_Name, Project_Serial (small project id), AcceptDept
 *   (Dept_Serial), AcceptDeptName, AcceptPersonName, AcceptPersonMobile, IsSF, SfType,
 *   IsShut ("1" closed, else "0"), IsAccount ("1" completion accounted), ispj, EType, PrevState.
 *   Bstate is the state code; it is the LogState of the step that set it:
 *     "1" awaiting response (a new order starts here, with log state 0; a transfer sets it again)
 *     "2" responded, awaiting dispatch       "3" dispatched, awaiting completion
 *     "4" in repair (worker signed in)       "5" work completed        "6" follow-up visit done
 *     "Z" evaluated by the reporter          "B" rejected              "S" paused
 *   A pause keeps the state it left in PrevState, and 取消暂停 goes back to it. Closing is not a
 *   state: IsShut "1" (the queue's filter "C"); reopening sets "0". Delete removes the order with
 *   its log, photos and dispatches.
 *   ispj: "" until the work is completed, "0" completed and not yet evaluated, "1" evaluated.
 *   EType: "" or "1" the reporter may evaluate, "2" may not.
 *   Lists show Bstate as text: the StateName of table "repair_state" for the code ("已关闭" when
 *   IsShut is "1"); getRepairbyID gives the code.
 * Table "repair_log": ID, InfoID, LogState (0 报修, 1 审核/转单, 2 响应, 3 派工, 4 维修中, 5 完工,
 *   6 回访, B 驳回, S 暂停/取消暂停, C 关闭/取消关闭, Z 评价), LogDesc, LogTime.
 * Table "repair_photo": ID, InfoID, PhotoType ("1" the reporter's), StateID, PhotoURL (a path
 *   under /rsp/), Data (base64 of the image bytes; without it /rsp/ makes a small PNG).
 * Table "repair_pg" (dispatches; FID is the id the workers' screens use): FID, InfoID, Worker_ID,
 *   Worker_Name, yjwgsj (estimate, minutes), pgsj (dispatch time), UserName (dispatcher),
 *   isqd ("1" signed in), qdrq (sign-in time).
 * Tables "repair_state" {ProcValue, StateName}, "repair_area" {Area_Serial, Area_Name, Area_SF,
 *   Parent ("" for a big area)}, "repair_project" {id, name, Parent, Dept_Serial}, "repair_dept"
 *   {Dept_Serial, Dept_Name, Dept_No, IsSF, Person_ID, Person_Name, Person_Mobile},
 *   "repair_person" {Person_ID, Person_Name, Person_Mobile, Dept_Serial}, "repair_worker"
 *   {Worker_ID (the worker's MID), Worke_Name, Work_Type, Dept_Serial}, "repair_reject" {BReson},
 *   "repair_right" {MID, kind ("sl" accept, "wg" work), name, id ("yes"/"no")}.
 * A manager's queue is the orders whose AcceptDept is his DeptID (table "users").
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class RepairRoutes {

	static final String OK = "\"ok\"";
	static final int PAGE = 10;

	static void register(final StubServer s) {
		final Store st = s.store;

		// 报修 (WY_BaoXiu)
		s.post("/rspwcf/RspService/SaveRepair", r -> {
			JSONObject b = new JSONObject(r.text());
			if (b.optString("Bcontent").trim().isEmpty() || b.optString("BuserID").isEmpty()) {
				return "\"请填写报修内容\"";
			}
			JSONObject o = new JSONObject();
			String id = st.newId();
			String[] keys = { "BuserID", "BuserName", "Area_Name", "Area_Serial", "Baddress", "Mobile", "Project_Name",
					"Project_Serial", "AcceptDept", "AcceptDeptName", "AcceptPersonName", "AcceptPersonMobile", "IsSF",
					"SfType", "Bcontent" };
			for (String k : keys) {
				o.put(k, b.optString(k));
			}
			String now = Store.now();
			o.put("InfoID", id).put("Bserial", "BX" + now.substring(0, 10).replace("-", "") + id).put("Bstate", "1")
					.put("BstateTime", now).put("IsShut", "0").put("IsAccount", "0").put("ispj", "").put("EType", "")
					.put("PrevState", "");
			st.table("repair").add(o);
			log(st, id, "0", b.optString("BuserName") + "提交了报修：" + b.optString("Bcontent"));
			JSONArray photos = b.optJSONArray("Photos");
			for (int i = 0; photos != null && i < photos.length() && i < 2; i++) {
				String pid = st.newId();
				st.table("repair_photo").add(new JSONObject().put("ID", pid).put("InfoID", id).put("PhotoType", "1")
						.put("StateID", "0").put("PhotoURL", "bx/" + id + "_" + (i + 1) + ".jpg")
						.put("Data", photos.getString(i)));
			}
			return OK;
		});
		s.get("/rspwcf/RspService/GetAreaList/([^/]*)", r -> {
			String parent = r.arg(1).equals("q") ? "" : r.arg(1);
			return Store.array(st.where("repair_area", "Parent", parent));
		});
		s.get("/rspwcf/RspService/getProjectByArea/([^/]*)/([^/]*)", r -> {
			String parent = r.arg(2).equals("q") ? "" : r.arg(2);
			JSONArray out = new JSONArray();
			for (JSONObject p : st.where("repair_project", "Parent", parent)) {
				out.put(new JSONObject().put("name", p.getString("name")).put("id", p.getString("id")));
			}
			return out;
		});
		s.get("/rspwcf/RspService/getRepariDept/([^/]*)/([^/]*)", r -> {
			JSONArray out = new JSONArray();
			JSONObject p = st.find("repair_project", "id", r.arg(2));
			JSONObject d = p == null ? null : st.find("repair_dept", "Dept_Serial", p.optString("Dept_Serial"));
			if (d != null) {
				out.put(pick(d, "Dept_Name", "Dept_Serial", "IsSF", "Person_Mobile", "Person_Name"));
			}
			return out;
		});

		// 查询 (PT_WXFW_DataQuery, the Hall's latest repairs)
		s.get("/rspwcf/RspService/newRepairlist/([^/]*)/([^/]*)/([^/]*)/([^/]*)/([^/]*)", r -> {
			String proc = r.arg(1), dept = r.arg(2), project = r.arg(3), find = r.arg(4);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject o : st.table("repair")) {
				if ((proc.equals("all") || proc.equals(o.optString("Bstate")))
						&& (dept.equals("0") || dept.equals(o.optString("AcceptDept")))
						&& (project.equals("0") || project.equals(o.optString("Project_Serial"))
								|| project.equals(parentProject(st, o.optString("Project_Serial"))))
						&& (find.equals("all") || matches(o, find))) {
					rows.add(o);
				}
			}
			return rows(st, Store.page(byTime(rows), Integer.parseInt(r.arg(5)), PAGE));
		});
		s.get("/rspwcf/RspService/getRepair_Set_Proc", r -> Store.array(st.table("repair_state")));
		s.get("/rspwcf/RspService/getRepair_DeptAll", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject d : st.table("repair_dept")) {
				out.put(pick(d, "Dept_Name", "Dept_Serial"));
			}
			return out;
		});
		s.get("/rspwcf/RspService/getProject/([^/]*)", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject p : st.where("repair_project", "Parent", r.arg(1).equals("1") ? "" : r.arg(1))) {
				out.put(new JSONObject().put("Project_Name", p.getString("name")).put("Project_Serial", p.getString("id")));
			}
			return out;
		});

		// 详情 (WXFW_Detail)
		s.get("/rspwcf/RspService/getRepairbyID/([^/]*)", r -> {
			JSONObject o = st.find("repair", "InfoID", r.arg(1));
			if (o == null) {
				return new JSONObject();
			}
			JSONObject out = new JSONObject(o.toString());
			out.remove("PrevState");
			return out;
		});
		s.get("/rspwcf/RspService/showrepairlog/([^/]*)", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject l : st.where("repair_log", "InfoID", r.arg(1))) {
				out.put(pick(l, "ID", "LogDesc", "LogState", "LogTime"));
			}
			return out;
		});
		s.get("/rspwcf/RspService/getRepairPhotobyID/([^/]*)", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject p : st.where("repair_photo", "InfoID", r.arg(1))) {
				out.put(pick(p, "ID", "PhotoType", "StateID", "PhotoURL"));
			}
			return out;
		});
		s.get("/rsp/(.+)", r -> {
			JSONObject p = st.find("repair_photo", "PhotoURL", r.arg(1));
			if (p == null) {
				throw new IllegalArgumentException("no photo " + r.arg(1));
			}
			if (!p.optString("Data").isEmpty()) {
				return Base64.getMimeDecoder().decode(p.getString("Data"));
			}
			return Store.png(r.arg(1), 16, 16);
		});

		// 受理 (PT_WXFW_WXSL and the actions)
		s.get("/rspwcf/RspService/getslcount/sl/([^/]*)", r -> {
			int n = 0;
			for (JSONObject o : deptOrders(st, r.arg(1))) {
				if (o.optString("Bstate").equals("1") && !o.optString("IsShut").equals("1")) {
					n++;
				}
			}
			return String.valueOf(n);
		});
		s.get("/rspwcf/RspService/mgrepairedlist/([^/]*)/([^/]*)/([^/]*)/([^/]*)", r -> {
			String state = r.arg(1);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject o : deptOrders(st, r.arg(2))) {
				boolean shut = o.optString("IsShut").equals("1");
				String b = o.optString("Bstate");
				if (state.equals("C") ? shut
						: !shut && (state.equals("sl") ? b.equals("1") || b.equals("2") || b.equals("S") : b.equals(state))) {
					rows.add(o);
				}
			}
			final String sort = r.arg(4);
			rows = byTime(rows);
			if (sort.equals("ly") || sort.equals("xm")) {
				final String key = sort.equals("ly") ? "Area_Name" : "Project_Name";
				Collections.sort(rows, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						return a.optString(key).compareTo(b.optString(key));
					}
				});
			}
			return rows(st, Store.page(rows, Integer.parseInt(r.arg(3)), PAGE));
		});
		s.get("/rspwcf/RspService/wxwglist/([^/]*)/([^/]*)/([^/]*)", r -> {
			String state = r.arg(2);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject pg : st.where("repair_pg", "Worker_ID", r.arg(1))) {
				JSONObject o = st.find("repair", "InfoID", pg.optString("InfoID"));
				if (o == null) {
					continue;
				}
				String b = o.optString("Bstate");
				boolean done = b.equals("5") || b.equals("6") || b.equals("Z");
				boolean open = b.equals("3") || b.equals("4");
				if (state.equals("all") || state.equals("0") && open || state.equals("1") && done) {
					rows.add(new JSONObject().put("InfoID", o.optString("InfoID")).put("FID", pg.optString("FID"))
							.put("Bcontent", o.optString("Bcontent")).put("Bserial", o.optString("Bserial"))
							.put("AcceptPersonName", o.optString("AcceptPersonName"))
							.put("Area_Name", o.optString("Area_Name")).put("qdrq", pg.optString("qdrq")));
				}
			}
			return Store.array(Store.page(rows, Integer.parseInt(r.arg(3)), PAGE));
		});
		s.get("/rspwcf/RspService/getRepair_SlRights/([^/]*)", r -> rights(st, r.arg(1), "sl"));
		s.get("/rspwcf/RspService/getRepair_WgRights/([^/]*)", r -> rights(st, r.arg(1), "wg"));
		s.post("/rspwcf/RspService/sl", r -> {
			JSONObject b = new JSONObject(r.text());
			String type = b.optString("sltype");
			JSONObject o = st.find("repair", "InfoID", b.optString("InfoID"));
			if (o == null) {
				return "\"no order\"";
			}
			String id = o.getString("InfoID");
			String user = b.optString("UserName");
			if (type.equals("响应")) {
				if (!o.optString("Bstate").equals("1")) {
					return "\"already responded\"";
				}
				o.put("Bstate", "2");
				log(st, id, "2", user + "已响应，等待派工");
			} else if (type.equals("转单")) {
				if (b.isNull("Dept_Serial") || b.optString("Dept_Serial").isEmpty()) {
					return "\"no department\"";
				}
				o.put("AcceptDept", b.optString("Dept_Serial")).put("AcceptDeptName", b.optString("Dept_Name"))
						.put("AcceptPersonName", b.optString("Dept_Person"))
						.put("AcceptPersonMobile", b.optString("Person_Mobile")).put("Bstate", "1");
				log(st, id, "1", "转单至" + b.optString("Dept_Name") + "-" + b.optString("Dept_Person") + "，原因："
						+ b.optString("zdyy"));
			} else if (type.equals("驳回")) {
				o.put("Bstate", "B");
				log(st, id, "B", "驳回：" + b.optString("bhyy"));
			} else if (type.equals("暂停")) {
				if (!o.optString("Bstate").equals("S")) {
					o.put("PrevState", o.optString("Bstate")).put("Bstate", "S");
				}
				log(st, id, "S", "暂停：" + b.optString("ztyy"));
			} else if (type.equals("取消暂停")) {
				if (o.optString("Bstate").equals("S")) {
					String prev = o.optString("PrevState");
					o.put("Bstate", prev.isEmpty() ? "1" : prev).put("PrevState", "");
				}
				log(st, id, "S", "取消暂停");
			} else if (type.equals("关闭")) {
				o.put("IsShut", "1");
				log(st, id, "C", "关闭：" + b.optString("gbyy"));
			} else if (type.equals("取消关闭")) {
				o.put("IsShut", "0");
				log(st, id, "C", "取消关闭");
			} else if (type.equals("删除")) {
				st.table("repair").remove(o);
				for (String t : new String[] { "repair_log", "repair_photo", "repair_pg" }) {
					st.table(t).removeAll(st.where(t, "InfoID", id));
				}
			} else {
				return "\"unknown sltype\"";
			}
			return OK;
		});
		s.post("/rspwcf/RspService/Repair_SlPg", r -> {
			JSONArray a = new JSONArray(r.text());
			if (a.length() == 0) {
				return "\"no worker\"";
			}
			JSONObject o = st.find("repair", "InfoID", a.getJSONObject(0).optString("InfoID"));
			if (o == null) {
				throw new IllegalArgumentException("no order " + a.getJSONObject(0).optString("InfoID"));
			}
			StringBuilder names = new StringBuilder();
			for (int i = 0; i < a.length(); i++) {
				JSONObject w = a.getJSONObject(i);
				st.table("repair_pg").add(new JSONObject().put("FID", st.newId()).put("InfoID", o.getString("InfoID"))
						.put("Worker_ID", w.optString("Worker_ID")).put("Worker_Name", w.optString("Worker_Name"))
						.put("yjwgsj", w.optString("yjwgsj")).put("pgsj", Store.now()).put("UserName", w.optString("UserName"))
						.put("isqd", "0").put("qdrq", ""));
				names.append(i > 0 ? "、" : "").append(w.optString("Worker_Name"));
				if (!w.optString("yjwgsj", "0").equals("0")) {
					names.append("（预计").append(w.optString("yjwgsj")).append("分钟）");
				}
			}
			o.put("Bstate", "3");
			log(st, o.getString("InfoID"), "3", "派工：" + names);
			return OK;
		});
		s.get("/rspwcf/RspService/getRepair_Dept/([^/]*)", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject d : st.table("repair_dept")) {
				out.put(pick(d, "Dept_Name", "Dept_Serial", "Dept_No"));
			}
			return out;
		});
		s.get("/rspwcf/RspService/getRepair_Dept_Personbydept/([^/]*)", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject p : st.where("repair_person", "Dept_Serial", r.arg(1))) {
				out.put(pick(p, "Person_ID", "Person_Name", "Person_Mobile"));
			}
			return out;
		});
		s.get("/rspwcf/RspService/getRepair_Dept_Worker/([^/]*)", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject w : st.where("repair_worker", "Dept_Serial", r.arg(1))) {
				int total = 0, done = 0;
				boolean busy = false;
				for (JSONObject pg : st.where("repair_pg", "Worker_ID", w.getString("Worker_ID"))) {
					JSONObject o = st.find("repair", "InfoID", pg.optString("InfoID"));
					if (o == null) {
						continue;
					}
					String b = o.optString("Bstate");
					total++;
					if (b.equals("5") || b.equals("6") || b.equals("Z")) {
						done++;
					} else if ((b.equals("3") || b.equals("4")) && !o.optString("IsShut").equals("1")) {
						busy = true;
					}
				}
				out.put(pick(w, "Worker_ID", "Worke_Name", "Work_Type").put("Worker_State", busy ? "忙碌" : "空闲")
						.put("Repair_Progress", total == 0 ? "0" : String.valueOf((double) done / total)));
			}
			return out;
		});
		s.get("/rspwcf/RspService/getRepair_RejectList", r -> Store.array(st.table("repair_reject")));
	}

	/** adds a line to the order's log */
	static void log(Store st, String infoId, String state, String desc) throws Exception {
		st.table("repair_log").add(new JSONObject().put("ID", st.newId()).put("InfoID", infoId).put("LogState", state)
				.put("LogDesc", desc).put("LogTime", Store.now()));
	}

	static JSONObject pick(JSONObject row, String... keys) throws Exception {
		JSONObject out = new JSONObject();
		for (String k : keys) {
			out.put(k, row.optString(k));
		}
		return out;
	}

	/** the orders of the department of the user with this MID */
	static List<JSONObject> deptOrders(Store st, String mid) {
		JSONObject u = st.find("users", "MID", mid);
		String dept = u == null ? "" : u.optString("DeptID");
		return dept.isEmpty() ? new ArrayList<JSONObject>() : st.where("repair", "AcceptDept", dept);
	}

	static String parentProject(Store st, String id) {
		JSONObject p = st.find("repair_project", "id", id);
		return p == null ? "" : p.optString("Parent");
	}

	static boolean matches(JSONObject o, String find) {
		for (String k : new String[] { "Bcontent", "Bserial", "Area_Name", "Baddress", "BuserName", "Project_Name" }) {
			if (o.optString(k).contains(find)) {
				return true;
			}
		}
		return false;
	}

	/** newest first */
	static List<JSONObject> byTime(List<JSONObject> rows) {
		List<JSONObject> out = new ArrayList<JSONObject>(rows);
		Collections.sort(out, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("BstateTime").compareTo(a.optString("BstateTime"));
			}
		});
		return out;
	}

	/** list rows: the order's fields with Bstate as its text */
	static JSONArray rows(Store st, List<JSONObject> orders) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject o : orders) {
			JSONObject row = pick(o, "InfoID", "Bserial", "Bcontent", "BstateTime", "BuserName", "Area_Name", "Baddress",
					"Project_Name", "AcceptDept", "AcceptDeptName", "AcceptPersonName");
			out.put(row.put("Bstate", stateName(st, o)));
		}
		return out;
	}

	static String stateName(Store st, JSONObject o) {
		if (o.optString("IsShut").equals("1")) {
			return "已关闭";
		}
		JSONObject s = st.find("repair_state", "ProcValue", o.optString("Bstate"));
		return s == null ? o.optString("Bstate") : s.optString("StateName");
	}

	static JSONArray rights(Store st, String mid, String kind) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject g : st.where("repair_right", "MID", mid)) {
			if (g.optString("kind").equals(kind)) {
				out.put(pick(g, "name", "id"));
			}
		}
		return out;
	}
}
