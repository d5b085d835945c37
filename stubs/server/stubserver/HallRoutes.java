/*
 * Part of the stand-in for the app's web services (see StubServer), its paths for the start, the
 * Hall tab and login. Tables (data/hall.json): "appsys" (one row: errcode, appstr = school name and
 * push tag, login_hint, user_hint), "apppic" (banner: PicURL, LinkURL = a news ID or ""), "modules"
 * (Nav = the n of GetAppNav/{n}, Mode, AppIcon, Htmlurl, TypeName, TypeNo) and "appurl"
 * (appversion, appurl).
 */
package stubserver;

import java.util.List;

import org.json.JSONObject;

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
		s.get("/pc/UserAvatar/([^/]*)_big\\.jpg", r -> Store.png("avatar" + r.arg(1), 96, 96));
		s.get("/pic/([^/]*)", r -> Store.png(r.arg(1), 320, 160));
	}

	private static JSONObject withoutPassword(JSONObject user) throws Exception {
		JSONObject out = new JSONObject(user.toString());
		out.remove("password");
		return out;
	}
}
