/*
 * Part of the stand-in for the app's web services (see StubServer), its paths for
 * service-supervision posts ("sspwcf"). Tables: ssp (posts), ssp_reply, ssp_photo, ssp_praise,
 * ssp_collect, ssp_dept, ssp_person, ssp_project (Parent "0" = a big project; a small one names its
 * Parent and its Dept_Serial), ssp_setsys. A post's IsCheck: "0" waiting, "1" handed to a
 * department (转单), "2" answered officially. isDel "1": deleted; Bstate "1": hidden (屏蔽). Both leave
 * a post or reply out of the lists.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class SupervisionRoutes {

	static final String P = "/sspwcf/SspService/";
	static final int PAGE = 10;
	static final String[][] TYPES = { { "01", "投诉" }, { "02", "建议" }, { "03", "咨询" }, { "04", "表扬" } };

	static int count(Store st, String table, String key, String value) {
		int n = 0;
		for (JSONObject row : st.where(table, key, value)) {
			if (!"1".equals(row.optString("isDel"))) {
				n++;
			}
		}
		return n;
	}

	static int praises(Store st, String type, String id) {
		int n = 0;
		for (JSONObject p : st.where("ssp_praise", "ID", id)) {
			if (p.optString("Type").equals(type)) {
				n++;
			}
		}
		return n;
	}

	/** a post as the lists and the detail read it, its counts computed */
	static JSONObject post(Store st, JSONObject row) throws Exception {
		JSONObject out = new JSONObject(row.toString());
		int replies = count(st, "ssp_reply", "InfoID", row.optString("InfoID"));
		out.put("ReplyCount", String.valueOf(replies));
		out.put("GCount", String.valueOf(replies));
		out.put("Priase", String.valueOf(praises(st, "lz", row.optString("InfoID"))));
		return out;
	}

	/** the posts not deleted nor hidden, newest first */
	static List<JSONObject> posts(Store st) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : st.table("ssp")) {
			if (!"1".equals(row.optString("isDel")) && !"1".equals(row.optString("Bstate"))) {
				out.add(post(st, row));
			}
		}
		Store.sortDesc(out, "Btime");
		return out;
	}

	static JSONArray page(List<JSONObject> rows, String page) {
		return Store.array(Store.page(rows, Integer.parseInt(page), PAGE));
	}

	/** a staff member of the department that the post is with (may hand it on, replies officially) */
	static boolean staff(Store st, JSONObject post, String mid) {
		JSONObject user = st.find("users", "MID", mid);
		return post != null && user != null && !user.optString("DeptID").equals("")
				&& user.optString("DeptID").equals(post.optString("AcceptDept"));
	}

	static void register(StubServer s) {
		final Store st = s.store;

		// the Hall: sspbaseinfolist/{TypeNo|all}/{page}, a bare array
		s.get(P + "sspbaseinfolist/([^/]*)/(\\d+)", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject p : posts(st)) {
				if (r.arg(1).equals("all") || p.optString("TypeNo").equals(r.arg(1))) {
					rows.add(p);
				}
			}
			return page(rows, r.arg(2));
		});
		// the Hall's counters: the number of posts of each type and its share (percent)
		s.get(P + "lxtj", r -> {
			String[] keys = { "tousu", "jianyi", "zixun", "biaoyang" };
			List<JSONObject> all = posts(st);
			JSONObject out = new JSONObject();
			for (int i = 0; i < TYPES.length; i++) {
				int n = 0;
				for (JSONObject p : all) {
					if (p.optString("TypeNo").equals(TYPES[i][0])) {
						n++;
					}
				}
				out.put(keys[i], String.valueOf(n));
				out.put(keys[i] + "bl", String.valueOf(all.isEmpty() ? 0 : Math.round(n * 100.0 / all.size())));
			}
			return out;
		});
		s.get(P + "saveReadcount/([^/]*)", r -> {
			JSONObject row = st.find("ssp", "InfoID", r.arg(1));
			if (row == null) {
				return "\"no\"";
			}
			row.put("ReadCount", String.valueOf(row.optInt("ReadCount") + 1));
			return "\"ok\"";
		});
		// GetSSPList/{mid}/{fwlx}/{fwxm}/{find}/{page}/{sort}; "itsoftall" = no filter
		s.get(P + "GetSSPList/([^/]*)/([^/]*)/([^/]*)/([^/]*)/(\\d+)/([^/]*)", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject p : posts(st)) {
				if ((r.arg(1).equals("itsoftall") || p.optString("BuserID").equals(r.arg(1)))
						&& (r.arg(2).equals("itsoftall") || p.optString("TypeNo").equals(r.arg(2)))
						&& (r.arg(3).equals("itsoftall") || p.optString("PID").equals(r.arg(3))
								|| p.optString("SID").equals(r.arg(3)))
						&& (r.arg(4).equals("itsoftall") || p.optString("Title").contains(r.arg(4))
								|| p.optString("Bcontent").contains(r.arg(4)))) {
					rows.add(p);
				}
			}
			Store.sortDesc(rows, r.arg(6));
			return page(rows, r.arg(5));
		});
		// projectlist/0: the big projects; projectlist/{serial}: that project's small ones
		s.get(P + "projectlist/([^/]*)", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject p : st.where("ssp_project", "Parent", r.arg(1))) {
				out.put(new JSONObject().put("Project_Name", p.optString("Project_Name"))
						.put("Project_Serial", p.optString("Project_Serial")));
			}
			return out;
		});
		// the department that handles a small project
		s.get(P + "getSspDept/([^/]*)", r -> {
			JSONObject p = st.find("ssp_project", "Project_Serial", r.arg(1));
			JSONObject d = p == null ? null : st.find("ssp_dept", "Dept_Serial", p.optString("Dept_Serial"));
			return new JSONObject().put("name", d == null ? "" : d.optString("Dept_Name"));
		});
		s.get(P + "getSspDeptAll", r -> Store.array(st.table("ssp_dept")));
		s.get(P + "getPersonByDept/([^/]*)", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject p : st.where("ssp_person", "Dept_Serial", r.arg(1))) {
				out.put(new JSONObject().put("Person_Name", p.optString("Person_Name"))
						.put("Person_Mobile", p.optString("Person_Mobile")));
			}
			return out;
		});
		s.get(P + "getBaseModel/([^/]*)/([^/]*)", r -> {
			JSONObject row = st.find("ssp", "InfoID", r.arg(1));
			return row == null ? new JSONObject() : post(st, row);
		});
		s.get(P + "getPhotoList/([^/]*)", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject p : st.where("ssp_photo", "InfoID", r.arg(1))) {
				JSONObject o = new JSONObject(p.toString());
				o.remove("data");
				out.put(o);
			}
			return out;
		});
		// the pictures: the uploaded bytes, or a plain PNG for a seed photo
		s.get("/ssp/([^/]+)", r -> {
			JSONObject p = st.find("ssp_photo", "PhotoURL", r.arg(1));
			if (p != null && p.has("data")) {
				return Base64.getDecoder().decode(p.getString("data"));
			}
			return Store.png(r.arg(1), 320, 160);
		});
		// getReplayList/{InfoID}/{MID}/{page}: newest first, deleted and hidden (Bstate 1) ones left out
		s.get(P + "getReplayList/([^/]*)/([^/]*)/(\\d+)", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : st.where("ssp_reply", "InfoID", r.arg(1))) {
				if (!"1".equals(c.optString("isDel")) && !"1".equals(c.optString("Bstate"))) {
					rows.add(new JSONObject(c.toString()).put("Priase", String.valueOf(praises(st, "hf", c.optString("CID")))));
				}
			}
			Store.sortDesc(rows, "CommentTime");
			return page(rows, r.arg(3));
		});
		s.get(P + "getSetSys", r -> st.table("ssp_setsys").get(0));
		// getRights/{InfoID}/{MID}: 1 when the user is staff of the post's department (may hand it on)
		s.get(P + "getRights/([^/]*)/([^/]*)", r -> staff(st, st.find("ssp", "InfoID", r.arg(1)), r.arg(2)) ? "1" : "0");
		// isGfhf/{InfoID}/{UserName}/{MID}: "yes" when a reply by this user is an official one
		s.get(P + "isGfhf/([^/]*)/([^/]*)/([^/]*)", r -> staff(st, st.find("ssp", "InfoID", r.arg(1)), r.arg(3)) ? "\"yes\"" : "\"no\"");
		// topriase/{id}/{lz = a post | hf = a reply}/{MID}
		s.get(P + "topriase/([^/]*)/(lz|hf)/([^/]*)", r -> {
			JSONObject row = r.arg(2).equals("lz") ? st.find("ssp", "InfoID", r.arg(1)) : st.find("ssp_reply", "CID", r.arg(1));
			if (row == null) {
				return "\"no\"";
			}
			if (row.optString(r.arg(2).equals("lz") ? "BuserID" : "UserID").equals(r.arg(3))) {
				return "\"my\"";
			}
			for (JSONObject p : st.where("ssp_praise", "ID", r.arg(1))) {
				if (p.optString("Type").equals(r.arg(2)) && p.optString("MID").equals(r.arg(3))) {
					return "\"over\"";
				}
			}
			st.table("ssp_praise").add(new JSONObject().put("Type", r.arg(2)).put("ID", r.arg(1)).put("MID", r.arg(3)));
			return "\"ok\"";
		});
		// a reply: the answer is its new CID
		s.post(P + "savebaseinfpost", r -> {
			JSONObject in = new JSONObject(r.text());
			JSONObject post = st.find("ssp", "InfoID", in.optString("InfoID"));
			if (post == null) {
				return "";
			}
			boolean official = staff(st, post, in.optString("BuserID"));
			String cid = st.newId();
			st.table("ssp_reply").add(new JSONObject().put("CID", cid).put("InfoID", in.optString("InfoID"))
					.put("CommentDes", in.optString("Bcontent")).put("CommentTime", Store.now())
					.put("UserID", in.optString("BuserID")).put("UserName", in.optString("BuserName"))
					.put("Officialreply", official ? "0" : "-1").put("isDel", "0"));
			if (official) {
				post.put("IsCheck", "2");
			}
			return "\"" + cid + "\"";
		});
		// editContent/{cid}/{content}/hf
		s.get(P + "editContent/([^/]*)/([^/]*)/hf", r -> {
			JSONObject c = st.find("ssp_reply", "CID", r.arg(1));
			if (c == null) {
				return "\"no\"";
			}
			c.put("CommentDes", r.arg(2));
			return "\"ok\"";
		});
		// sl: the actions on a post (sltype lz) or a reply (hf), named by typetitle
		s.post(P + "sl", r -> {
			JSONObject in = new JSONObject(r.text());
			String id = in.optString("id"), title = in.optString("typetitle");
			JSONObject row = in.optString("sltype").equals("hf") ? st.find("ssp_reply", "CID", id) : st.find("ssp", "InfoID", id);
			if (row == null) {
				return "\"no\"";
			}
			if (title.equals("收藏")) {
				for (JSONObject c : st.where("ssp_collect", "InfoID", id)) {
					if (c.optString("UID").equals(in.optString("UID"))) {
						return "\"over\"";
					}
				}
				st.table("ssp_collect").add(new JSONObject().put("InfoID", id).put("UID", in.optString("UID")).put("Ctime", Store.now()));
			} else if (title.equals("删除")) {
				row.put("isDel", "1");
			} else if (title.equals("转单")) {
				row.put("AcceptDept", in.optString("Dept_Serial")).put("AcceptDeptName", in.optString("Dept_Name"))
						.put("AcceptPersonName", in.optString("Dept_Person"))
						.put("AcceptPersonMobile", in.optString("Person_Mobile")).put("IsCheck", "1");
			} else if (title.equals("取消屏蔽")) {
				row.put("Bstate", "0");
			} else {
				return "\"no\"";
			}
			return "\"ok\"";
		});
		// a new post (FWJD_Add); pics: up to two pictures, base64
		s.post(P + "savebaseinfo", r -> {
			JSONObject in = new JSONObject(r.text());
			if (in.optString("Title").trim().equals("") || in.optString("Bcontent").trim().equals("")) {
				return "\"no\"";
			}
			JSONObject small = st.find("ssp_project", "Project_Serial", in.optString("SID"));
			JSONObject dept = small == null ? st.find("ssp_dept", "Dept_Name", in.optString("AcceptDeptName"))
					: st.find("ssp_dept", "Dept_Serial", small.optString("Dept_Serial"));
			String typeName = "";
			for (String[] t : TYPES) {
				if (t[0].equals(in.optString("TypeNo"))) {
					typeName = t[1];
				}
			}
			String id = st.newId();
			st.table("ssp").add(new JSONObject().put("InfoID", id).put("Title", in.optString("Title"))
					.put("Bcontent", in.optString("Bcontent")).put("BuserID", in.optString("BuserID"))
					.put("BuserName", in.optString("BuserName")).put("Mobile", in.optString("Mobile"))
					.put("Btime", Store.now()).put("TypeNo", in.optString("TypeNo")).put("TypeName", typeName)
					.put("ReadCount", "0").put("PID", small == null ? "" : small.optString("Parent"))
					.put("SID", in.optString("SID")).put("Project_Name", in.optString("Project_Name"))
					.put("AcceptDept", dept == null ? "" : dept.optString("Dept_Serial"))
					.put("AcceptDeptName", dept == null ? "" : dept.optString("Dept_Name"))
					.put("IsCheck", "0").put("Bstate", "0").put("isDel", "0"));
			JSONArray pics = in.optJSONArray("pics");
			for (int i = 0; pics != null && i < pics.length() && i < 2; i++) {
				st.table("ssp_photo").add(new JSONObject().put("ID", st.newId()).put("InfoID", id).put("PhotoType", "0")
						.put("PhotoURL", id + "_" + i + ".png").put("Ptime", Store.now()).put("data", pics.getString(i)));
			}
			return "\"ok\"";
		});
		// Mine: mysspinfolist/{MID}/all/{ft = my posts | gt = posts I replied to}/{page}
		s.get(P + "mysspinfolist/([^/]*)/all/(ft|gt)/(\\d+)", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject p : posts(st)) {
				boolean mine = p.optString("BuserID").equals(r.arg(1));
				if (r.arg(2).equals("gt")) {
					mine = false;
					for (JSONObject c : st.where("ssp_reply", "InfoID", p.optString("InfoID"))) {
						mine |= c.optString("UserID").equals(r.arg(1)) && !"1".equals(c.optString("isDel"));
					}
				}
				if (mine) {
					rows.add(p);
				}
			}
			return page(rows, r.arg(3));
		});
		// Mine: mycollectlist/{MID}/{page}
		s.get(P + "mycollectlist/([^/]*)/(\\d+)", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject p : posts(st)) {
				for (JSONObject c : st.where("ssp_collect", "InfoID", p.optString("InfoID"))) {
					if (c.optString("UID").equals(r.arg(1))) {
						rows.add(p);
					}
				}
			}
			return page(rows, r.arg(2));
		});
	}
}
