// Stand-in for the app's server: 1080 the message centre.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class MessageCodes {

    static void register(Server server) {
        server.on(1080, MessageCodes::messages);
    }

    /** 1080: USERID + page, limit; data.dataList: the messages to everyone (USERID "") and to the user, newest first. */
    private static JSONObject messages(Store store, JSONObject data) throws Exception {
        String userId = data.optString("USERID");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : store.rows("messages")) {
            String to = row.optString("USERID");
            if (to.isEmpty() || to.equals(userId)) found.add(row);
        }
        Collections.sort(found, (a, b) -> Long.compare(b.optLong("ADDTIME"), a.optLong("ADDTIME")));
        JSONArray list = new JSONArray();
        for (JSONObject row : ListCodes.page(found, data)) {
            list.put(Server.obj("TITLE", row.optString("TITLE"), "CONTENT", row.optString("CONTENT"),
                    "ADDTIME", row.optLong("ADDTIME"), "DISPLAYTIME", row.optString("DISPLAYTIME")));
        }
        return Server.ok(Server.obj("dataList", list));
    }
}
