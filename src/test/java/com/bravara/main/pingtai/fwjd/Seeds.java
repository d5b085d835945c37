package com.bravara.main.pingtai.fwjd;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

import com.bravara.utils.HttpUtil;

/**
 * The stand-in's seed rows as the tests' own reckoning of what the platform screens should show
 * (every seed file adds rows, so the expected figures follow whatever the seeds hold), and a post
 * made today for the periods.
 */
public class Seeds {

	/**
	 * The supervision service's base path; answeredToday posts here.
	 */
	private static final String SSP = "http://service.example/sspwcf/SspService/";

	private static StringEntity json(JSONObject o) throws Exception {
		return new StringEntity(o.toString(), "UTF-8");
	}

	/**
	 * Posts a complaint today through the supervision paths (project 水电维修, so department "01"
	 * 后勤维修中心), which lisi answers officially and zhangsan praises the answer of.
	 */
	public static void answeredToday() throws Exception {
		HttpUtil.sendPost(SSP + "savebaseinfo", json(new JSONObject().put("Title", "今天水龙头漏水").put("Bcontent", "二号楼一层水龙头关不紧。")
				.put("BuserID", "1001").put("BuserName", "张三").put("TypeNo", "01").put("SID", "P0101").put("Project_Name", "水电维修")));
		// Takes the first post of the "all" list, which relies on that list sorting newest first.
		String id = new JSONArray(HttpUtil.sendGet(SSP + "sspnewlist/all/1")).getJSONObject(0).getString("InfoID");
		String cid = HttpUtil.sendPost(SSP + "savebaseinfpost", json(new JSONObject().put("InfoID", id)
				.put("Bcontent", "已安排师傅上门维修。").put("BuserID", "2001").put("BuserName", "李四"))).replace("\"", "");
		// "hf" praises a reply rather than a post, here on behalf of user 1001.
		HttpUtil.sendGet(SSP + "topriase/" + cid + "/hf/1001");
	}

	public static List<JSONObject> rows(String table) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		// Every .json file under stubs/server/data is read, relative to the working directory, and
		// that directory must exist.
		for (File f : new File("stubs/server/data").listFiles()) {
			if (f.getName().endsWith(".json")) {
				JSONObject seed = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
				// A seed file without the table gives null, and the loop guard skips it.
				JSONArray t = seed.optJSONArray(table);
				for (int i = 0; t != null && i < t.length(); i++) {
					rows.add(t.getJSONObject(i));
				}
			}
		}
		return rows;
	}

	/** the posts neither deleted nor blocked */
	public static List<JSONObject> shownPosts() throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject p : rows("ssp")) {
			// Only isDel "1" (deleted) and Bstate "1" (blocked) hide a post. Missing fields read
			// as "" and stay shown.
			if (!p.optString("isDel").equals("1") && !p.optString("Bstate").equals("1")) {
				rows.add(p);
			}
		}
		return rows;
	}

	public static boolean thisYear(String time) {
		// Compares the four-digit local year with the start of the time string.
		return time.startsWith(new SimpleDateFormat("yyyy").format(new Date()));
	}
}
