// Stand-in for the app's server: the codes of the user's own data: 1011 new-user tasks.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

final class UserCodes {

    static void register(Server server) {
        server.on(1011, UserCodes::newTasks);
    }

    /** 1011: USERID; data is the task array [{NID, NAME, DES, ISDONE}]: T_2 done when VIP, T_3 when invited. */
    private static JSONObject newTasks(Store store, JSONObject data) throws Exception {
        JSONObject user = store.find("users", "id", data.optString("USERID"));
        if (user == null) return Server.error("用户不存在");
        JSONArray tasks = new JSONArray();
        for (JSONObject task : store.rows("newtasks")) {
            String nid = task.optString("NID");
            boolean done = "T_2".equals(nid) ? user.optBoolean("VIP")
                    : "T_3".equals(nid) && !user.optString("INVITER").isEmpty();
            tasks.put(new JSONObject(task.toString()).put("ISDONE", done));
        }
        return Server.ok(tasks);
    }
}
