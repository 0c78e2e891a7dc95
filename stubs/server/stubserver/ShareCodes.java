// Stand-in for the app's server: sharing: 1055 the share texts (table share_contents).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

final class ShareCodes {
    static void register(Server server) {
        server.on(1055, ShareCodes::contents);
    }

    /** 1055: no request keys; data.list = the share texts {CONTENT}. */
    private static JSONObject contents(Store store, JSONObject data) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject row : store.rows("share_contents")) {
            list.put(Server.obj("CONTENT", row.optString("CONTENT")));
        }
        return Server.ok(Server.obj("list", list));
    }
}
