package com.bravara.main.pingtai.fwjd;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in's seed rows as the tests' own reckoning of what the platform screens should show
 * (every seed file adds rows, so the expected figures follow whatever the seeds hold).
 */
public class Seeds {

	public static List<JSONObject> rows(String table) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (File f : new File("stubs/server/data").listFiles()) {
			if (f.getName().endsWith(".json")) {
				JSONObject seed = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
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
			if (!p.optString("isDel").equals("1") && !p.optString("Bstate").equals("1")) {
				rows.add(p);
			}
		}
		return rows;
	}

	public static boolean thisYear(String time) {
		return time.startsWith(new SimpleDateFormat("yyyy").format(new Date()));
	}
}
