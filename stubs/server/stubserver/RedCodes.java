// Stand-in for the app's server: shake for a red packet: 4008 shake (its nowTime meaning), 3023 winners' records.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class RedCodes {

    /** Draws a user may make each day. */
    static final int DAILY_SHAKES = 3;

    static void register(Server server) {
        server.on(3023, RedCodes::records);
    }

    /**
     * 4008 with nowTime (LoginCodes hands this meaning on): userid; takes the next undrawn packet of red_pool (a
     * packet with money 0 is a miss), at most DAILY_SHAKES draws a day; a win adds its money to the user's redbags
     * (with a money_records row). data.shake {state 1 won / 0 missed, goodsName, ADVERTISING_LANGUAGE, LOGO_PICTURE}.
     */
    static JSONObject shake(Store store, JSONObject data) throws Exception {
        JSONObject user = store.find("users", "id", data.optString("userid"));
        if (user == null) return Server.refuse("请先登录");
        LocalDate today = SigninCodes.today(store);
        int drawn = 0;
        for (JSONObject row : store.findAll("red_records", "userid", user.optString("id"))) {
            if (today.toString().equals(row.optString("date"))) drawn++;
        }
        if (drawn >= DAILY_SHAKES) return Server.refuse("今天的" + DAILY_SHAKES + "次机会用完了,明天再来");
        JSONObject packet = null;
        for (JSONObject row : store.rows("red_pool")) {
            if (!row.optBoolean("drawn")) {
                packet = row;
                break;
            }
        }
        if (packet == null) return Server.refuse("红包已经被抢完了");
        packet.put("drawn", true);
        double money = packet.optDouble("money", 0);
        boolean won = money > 0;
        long time = data.optLong("nowTime", System.currentTimeMillis());
        store.insert("red_records", Server.obj("userid", user.optString("id"), "date", today.toString(),
                "WINNINGTIME", time, "GOODS", packet.optString("goodsName"), "state", won ? 1 : 0));
        if (won) {
            user.put("redbags", user.optDouble("redbags", 0) + money);
            store.insert("money_records", Server.obj("user_id", user.optString("id"), "mode", "redbags", "op_type", "+",
                    "money", money, "createTime", time, "content", "摇一摇红包"));
        }
        JSONObject ad = store.rows("red_ads").isEmpty() ? new JSONObject() : store.rows("red_ads").get(0);
        return Server.ok(Server.obj("shake", Server.obj("state", won ? 1 : 0,
                "goodsName", won ? packet.optString("goodsName") : "差一点点,再摇一次试试",
                "ADVERTISING_LANGUAGE", ad.optString("ADVERTISING_LANGUAGE"), "LOGO_PICTURE", ad.optString("LOGO_PICTURE"))));
    }

    /** 3023: userid ("" for everyone) + page, limit; data.list, the won draws newest first. */
    private static JSONObject records(Store store, JSONObject data) throws Exception {
        String userId = data.optString("userid");
        List<JSONObject> won = new ArrayList<>();
        for (JSONObject row : store.rows("red_records")) {
            if (row.optInt("state") == 1 && (userId.isEmpty() || userId.equals(row.optString("userid")))) won.add(row);
        }
        Collections.reverse(won);
        JSONArray list = new JSONArray();
        for (JSONObject row : ListCodes.page(won, data)) {
            JSONObject user = store.find("users", "id", row.optString("userid"));
            if (user == null) user = new JSONObject();
            list.put(Server.obj("HEAD", user.optString("photoUrl"), "WINNINGTIME", row.optLong("WINNINGTIME"),
                    "NICKNAME", user.optString("userName"), "GOODS", row.optString("GOODS"), "level", level(user)));
        }
        return Server.ok(Server.obj("list", list));
    }

    /** The winner's level mark: LV2 for SVIP, LV1 for VIP, none otherwise. */
    private static String level(JSONObject user) {
        if (user.optInt("SVIP") > 0) return "LV2";
        return user.optBoolean("VIP") ? "LV1" : "";
    }
}
