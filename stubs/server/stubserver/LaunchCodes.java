// Stand-in for the app's server: the codes of the launch (WelcomeUI): 3027 launch ad, 3028 login.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

final class LaunchCodes {

    static void register(Server server) {
        server.on(3027, LaunchCodes::welcomeAd);
        server.on(3028, LaunchCodes::login);
    }

    /** 3027: the launch ads, {"ad":[{ad_url, photo_url}]}. */
    private static JSONObject welcomeAd(Store store, JSONObject data) throws Exception {
        return Server.ok(Server.obj("ad", new JSONArray(store.rows("welcome_ads"))));
    }

    /**
     * 3028: userName (phone, nickname or id) and password (as the app hashes it, MD5 hex); the reply's
     * data.data is the user, password included (the app sends it again at the next start).
     */
    private static JSONObject login(Store store, JSONObject data) throws Exception {
        String name = data.optString("userName");
        JSONObject user = store.find("users", "PHONE", name);
        if (user == null) user = store.find("users", "userName", name);
        if (user == null) user = store.find("users", "id", name);
        if (user == null) return Server.refuse("用户不存在");
        if (!user.optString("password").equals(data.optString("password"))) return Server.refuse("密码错误");
        return Server.ok(Server.obj("data", new JSONObject(user.toString())));
    }
}
