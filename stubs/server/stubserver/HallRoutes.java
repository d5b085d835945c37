package stubserver;

import org.json.JSONObject;

/** Paths of the stand-in server (see StubServer): the start, the Hall tab and login. */
class HallRoutes {

	static void register(StubServer s) {
		// login/{account}/{password}: the user's fields, or MID "0" when they don't match
		s.get("/pc/loginwcf/login/([^/]*)/([^/]*)", r -> {
			JSONObject user = s.store.find("users", "ManageID", r.arg(1));
			if (user == null || !user.optString("password").equals(r.arg(2))) {
				return new JSONObject().put("MID", "0");
			}
			JSONObject out = new JSONObject(user.toString());
			out.remove("password");
			return out;
		});
	}
}
