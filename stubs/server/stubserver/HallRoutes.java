package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONObject;

/**
 * Paths of the stand-in server (see StubServer): the start, the Hall tab and login. Tables
 * (data/hall.json): "appsys" (one row: errcode, appstr = school name and push tag, login_hint,
 * user_hint), "apppic" (banner: PicURL, LinkURL = a news ID or ""), "modules" (Nav = the n of
 * GetAppNav/{n}, Mode, AppIcon, Htmlurl, TypeName, TypeNo) and "appurl" (appversion, appurl).
 */
class HallRoutes {

	static void register(StubServer s) {
		// login/{account}/{password}: the user's fields, or MID "0" when they don't match
		s.get("/pc/loginwcf/login/([^/]*)/([^/]*)", r -> {
			JSONObject user = s.store.find("users", "ManageID", r.arg(1));
			if (user == null || !user.optString("password").equals(r.arg(2))) {
				return new JSONObject().put("MID", "0");
			}
			return withoutPassword(user);
		});
		// myinfo/{MID}: the user's own fields (Mobile among them)
		s.get("/rspwcf/RspService/myinfo/([^/]*)", r -> {
			JSONObject user = s.store.find("users", "MID", r.arg(1));
			return user == null ? new JSONObject() : withoutPassword(user);
		});
		// the app's settings: school name (title and push tag) and the login page's hints
		s.get("/dshwcf/DshApp/GetAppSys", r -> {
			List<JSONObject> rows = s.store.table("appsys");
			return rows.isEmpty() ? new JSONObject().put("errcode", "1") : rows.get(0);
		});
		// the Hall's banner pictures
		s.get("/dshwcf/DshApp/GetAppPic", r -> Store.datalist(s.store.table("apppic")));
		// GetAppNav/{n}: the modules of grid n (0 = the Hall's two free cells, 1 = the More page)
		s.get("/dshwcf/DshApp/GetAppNav/([^/]*)", r -> Store.array(s.store.where("modules", "Nav", r.arg(1))));
		// the newest version of the app and where to download it
		s.get("/dshwcf/DshService/GetAppurl", r -> Store.array(s.store.table("appurl")));
		// pictures: avatars and any picture a seed row names (a small PNG, its colour from its name)
		s.get("/pc/UserAvatar/([^/]*)_big\\.jpg", r -> png("avatar" + r.arg(1), 96, 96));
		s.get("/pic/([^/]*)", r -> png(r.arg(1), 320, 160));
	}

	private static JSONObject withoutPassword(JSONObject user) throws Exception {
		JSONObject out = new JSONObject(user.toString());
		out.remove("password");
		return out;
	}

	/** a w x h PNG: a light band over a colour picked from the name */
	static byte[] png(String name, int w, int h) throws Exception {
		int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			boolean band = y > h / 3 && y < h * 2 / 3;
			for (int x = 0; x < w; x++) {
				int c = band ? 0xF0F0F0 : rgb;
				raw.write(c >> 16);
				raw.write((c >> 8) & 0xFF);
				raw.write(c & 0xFF);
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		DeflaterOutputStream dz = new DeflaterOutputStream(z);
		dz.write(raw.toByteArray());
		dz.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(out);
		d.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream hd = new DataOutputStream(ihdr);
		hd.writeInt(w);
		hd.writeInt(h);
		hd.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(d, "IHDR", ihdr.toByteArray());
		chunk(d, "IDAT", z.toByteArray());
		chunk(d, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(DataOutputStream d, String type, byte[] data) throws Exception {
		d.writeInt(data.length);
		byte[] t = type.getBytes("US-ASCII");
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}
}
