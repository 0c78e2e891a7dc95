// Stand-in for the app's server: the paged list codes of the frame's list bases (page from 1, limit): 1066 invited users.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

final class ListCodes {

    static void register(Server server) {
        server.on(1066, ListCodes::invited);
    }

    /** 1066: phone (the inviter's); data is that page of the users he invited [{PHONE, type, REGTIME, NICKNAME, newTask}]. */
    private static JSONObject invited(Store store, JSONObject data) throws Exception {
        JSONObject inviter = store.find("users", "PHONE", data.optString("phone"));
        if (inviter == null) return Server.error("用户不存在");
        JSONArray rows = new JSONArray();
        for (JSONObject user : page(store.findAll("users", "INVITER", inviter.optString("id")), data)) {
            rows.put(Server.obj("PHONE", user.optString("PHONE"), "type", user.optBoolean("ADER") ? "1" : "0",
                    "REGTIME", user.optLong("REGTIME"), "NICKNAME", user.optString("userName"),
                    "newTask", user.optBoolean("NEWTASK") ? 1 : 0));
        }
        return Server.ok(rows);
    }

    /** The rows of the request's page ("page" from 1, "limit" rows a page, 20 if not sent). */
    static List<JSONObject> page(List<JSONObject> rows, JSONObject data) {
        int limit = data.optInt("limit", 20);
        int from = Math.max(data.optInt("page", 1) - 1, 0) * limit;
        return rows.subList(Math.min(from, rows.size()), Math.min(from + limit, rows.size()));
    }
}
