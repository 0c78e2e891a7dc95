// Stand-in for the app's server: the start and the home tab: 1001 the app's settings, 1021 the latest app version, 3059 the home barrage,
// 3062 the home's recommended goods, 3024 whether red packets can be shaken, 2016 the new-user tasks' reward.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;

final class StartCodes {

    /** The new-user tasks' reward, into the balance. */
    static final BigDecimal NEWTASK_REWARD = new BigDecimal("10");

    static void register(Server server) {
        server.on(1001, StartCodes::settings);
        server.on(1021, StartCodes::version);
        server.on(3059, StartCodes::barrage);
        server.on(3062, StartCodes::recommended);
        server.on(3024, StartCodes::shake);
        server.on(2016, StartCodes::newtaskReward);
    }

    /** 1001: data = the settings rows {ITEM, VAL} (VAL "1.0" of the maintenance item keeps the app on its launch screen). */
    private static JSONObject settings(Store store, JSONObject data) throws Exception {
        return Server.ok(new JSONArray(store.rows("settings")));
    }

    /** 1021: the highest app_versions row {VERSION, MSG, URL}; the app offers it when above its own versionCode. */
    private static JSONObject version(Store store, JSONObject data) throws Exception {
        JSONObject latest = Server.obj("VERSION", 0);
        for (JSONObject row : store.rows("app_versions")) {
            if (row.optInt("VERSION") > latest.optInt("VERSION")) latest = row;
        }
        return Server.ok(new JSONObject(latest.toString()));
    }

    /** 3059: data.data = the barrages {orderId, msg, num}. */
    private static JSONObject barrage(Store store, JSONObject data) throws Exception {
        return Server.ok(Server.obj("data", new JSONArray(store.rows("barrages"))));
    }

    /** 3062: page, limit; data.recommendedGoods = that page of the goods. */
    private static JSONObject recommended(Store store, JSONObject data) throws Exception {
        JSONArray goods = new JSONArray();
        for (JSONObject row : ListCodes.page(store.rows("goods"), data)) {
            goods.put(Server.obj("goods_id", row.optString("goods_id"), "goods_name", row.optString("goods_name"),
                    "goods_price", row.optDouble("goods_price", 0), "store_price", row.optDouble("store_price", 0),
                    "path", row.optString("icon"), "goods_salenum", row.optLong("goods_salenum"),
                    "gift_d_coins", row.optDouble("gift_d_coins", 0), "goods_inventory", row.optInt("goods_inventory")));
        }
        return Server.ok(Server.obj("recommendedGoods", goods));
    }

    /** 3024: data.shake.state 1 while red_pool has an undrawn packet, else 0; redState 1 while the steal game has rules. */
    private static JSONObject shake(Store store, JSONObject data) throws Exception {
        int state = 0;
        for (JSONObject row : store.rows("red_pool")) {
            if (!row.optBoolean("drawn")) state = 1;
        }
        return Server.ok(Server.obj("shake", Server.obj("state", state), "redState", store.rows("steal_rules").isEmpty() ? 0 : 1));
    }

    /**
     * 2016: USERID; once, when the tasks the server knows are done (T_2 VIP, T_3 an inviter, as 1011 reports them):
     * NEWTASK set and NEWTASK_REWARD added to the balance (a money_records row).
     */
    private static JSONObject newtaskReward(Store store, JSONObject data) throws Exception {
        JSONObject user = store.find("users", "id", data.optString("USERID"));
        if (user == null) return Server.refuse("请先登录");
        if (user.optBoolean("NEWTASK")) return Server.refuse("新手奖励已领取");
        if (!user.optBoolean("VIP") || user.optString("INVITER").isEmpty()) return Server.refuse("请先完成全部新手任务");
        user.put("NEWTASK", true);
        WithdrawCodes.setBalance(user, WithdrawCodes.balance(user).add(NEWTASK_REWARD));
        store.insert("money_records", Server.obj("user_id", user.optString("id"), "mode", "balance", "op_type", "+",
                "money", NEWTASK_REWARD.doubleValue(), "createTime", System.currentTimeMillis(), "content", "新手任务奖励"));
        return Server.ok(Server.obj("msg", "领取成功"));
    }
}
