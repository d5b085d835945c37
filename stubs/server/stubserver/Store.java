/*
 * The stand-in server's data (see StubServer): named tables of JSON rows, seeded from every file
 * in stubs/server/data/ (each file an object of table name -> array of rows) and changed by the
 * requests. Callers hold the store's lock (StubServer does).
 */
package stubserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Store {

	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private int nextId = 1000;

	public Store() {
		reset();
	}

	public synchronized void reset() {
		tables.clear();
		File dir = new File(System.getProperty("stub.data", "stubs/server/data"));
		File[] files = dir.listFiles();
		if (files == null) {
			throw new IllegalStateException("no seed data in " + dir.getAbsolutePath());
		}
		try {
			for (File f : files) {
				if (!f.getName().endsWith(".json")) {
					continue;
				}
				JSONObject seed = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
				Iterator<String> names = seed.keys();
				while (names.hasNext()) {
					String name = names.next();
					JSONArray rows = seed.getJSONArray(name);
					for (int i = 0; i < rows.length(); i++) {
						table(name).add(rows.getJSONObject(i));
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** the rows of a table (created empty when new); changes are kept */
	public List<JSONObject> table(String name) {
		List<JSONObject> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<JSONObject>();
			tables.put(name, rows);
		}
		return rows;
	}

	/** the first row of a table whose key equals value, or null */
	public JSONObject find(String table, String key, String value) {
		for (JSONObject row : table(table)) {
			if (value != null && value.equals(row.optString(key))) {
				return row;
			}
		}
		return null;
	}

	/** the rows whose key equals value */
	public List<JSONObject> where(String table, String key, String value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : table(table)) {
			if (value != null && value.equals(row.optString(key))) {
				found.add(row);
			}
		}
		return found;
	}

	/** a new id, unique in this run */
	public String newId() {
		return String.valueOf(nextId++);
	}

	/** rows as a JSON array */
	public static JSONArray array(List<JSONObject> rows) {
		return new JSONArray(rows);
	}

	/** {"errcode":"0","datalist":[...]} */
	public static JSONObject datalist(List<JSONObject> rows) throws Exception {
		return new JSONObject().put("errcode", "0").put("datalist", array(rows));
	}

	/** one page (1-based) of size rows */
	public static List<JSONObject> page(List<JSONObject> rows, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return new ArrayList<JSONObject>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
	}
}
