/*
 * The stand-in server's data (see StubServer): named tables of JSON rows, seeded from every file
 * in stubs/server/data/ (each file an object of table name -> array of rows) and changed by the
 * requests. Callers hold the store's lock (StubServer does).
 */
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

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
		File dir = new File("stubs/server/data");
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

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** whether a time "yyyy-MM-dd HH:mm:ss" lies in this year, month, week (from Monday) or today */
	static boolean inPeriod(String time, String period) throws Exception {
		if (time == null) {
			return false;
		}
		if (period.equals("week")) {
			Calendar monday = Calendar.getInstance();
			monday.setFirstDayOfWeek(Calendar.MONDAY);
			monday.set(Calendar.HOUR_OF_DAY, 0);
			monday.set(Calendar.MINUTE, 0);
			monday.set(Calendar.SECOND, 0);
			monday.set(Calendar.MILLISECOND, 0);
			monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			Date t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
			return !t.before(monday.getTime()) && t.getTime() < monday.getTimeInMillis() + 7 * 24 * 3600000L;
		}
		String prefix = period.equals("year") ? "yyyy" : period.equals("month") ? "yyyy-MM" : "yyyy-MM-dd";
		return time.startsWith(new SimpleDateFormat(prefix).format(new Date()));
	}

	/** descending by key: numbers as numbers, the rest as text */
	static void sortDesc(List<JSONObject> rows, final String key) {
		Collections.sort(rows, (a, b) -> {
			String x = a.optString(key), y = b.optString(key);
			if (x.matches("\\d+") && y.matches("\\d+")) {
				return Long.compare(Long.parseLong(y), Long.parseLong(x));
			}
			return y.compareTo(x);
		});
	}

	/** a w x h placeholder PNG: a colour picked from the name, with a light band across it */
	static byte[] png(String name, int w, int h) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, y > h / 3 && y < h * 2 / 3 ? 0xF0F0F0 : rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
