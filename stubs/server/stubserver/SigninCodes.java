// Stand-in for the app's server: the daily check-in: 1082 this week, 2975 check in, 2974 make-up check-in,
// 3068 check-in share figures, 3072 share poster.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.List;

final class SigninCodes {
    private static final String[] DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /** A check-in's reward (added to the user's redbags) and the extra for 7 days in a row. */
    static final double REWARD = 0.5, SEVEN_REWARD = 5;

    static void register(Server server) {
        server.on(1082, SigninCodes::week);
        server.on(2975, SigninCodes::sign);
        server.on(2974, SigninCodes::makeUp);
        server.on(3068, SigninCodes::figures);
        server.on(3072, SigninCodes::poster);
    }

    /** 1082: USER_ID; top-level code 1 and data = this week, Monday first: {sign (0 not yet, 1 done, 2 may be made up), day}. */
    private static JSONObject week(Store store, JSONObject data) throws Exception {
        String userId = data.optString("USER_ID");
        if (store.find("users", "id", userId) == null) return Server.error("用户不存在");
        LocalDate today = today(store), monday = today.with(DayOfWeek.MONDAY);
        JSONArray days = new JSONArray();
        for (int i = 0; i < 7; i++) {
            LocalDate day = monday.plusDays(i);
            int sign = signed(store, userId, day) ? 1 : day.isBefore(today) ? 2 : 0;
            days.put(Server.obj("sign", sign, "day", DAYS[i]));
        }
        return Server.ok(days).put("code", 1);
    }

    /** 2975: USER_ID; once a day: a signins row and the reward (redbags, money_records); signSeven when this makes 7 days in a row. */
    private static JSONObject sign(Store store, JSONObject data) throws Exception {
        JSONObject user = store.find("users", "id", data.optString("USER_ID"));
        if (user == null) return Server.error("用户不存在");
        LocalDate today = today(store);
        if (signed(store, user.optString("id"), today)) {
            return Server.ok(Server.obj("sign", 0, "msg", "今天已经签到过了"));
        }
        JSONObject signin = store.insert("signins", Server.obj("user_id", user.optString("id"), "date", today.toString()));
        int row = 0;
        for (LocalDate day = today; signed(store, user.optString("id"), day); day = day.minusDays(1)) row++;
        boolean seven = row % 7 == 0;
        double money = REWARD + (seven ? SEVEN_REWARD : 0);
        signin.put("money", money);
        user.put("redbags", user.optDouble("redbags", 0) + money);
        store.insert("money_records", Server.obj("user_id", user.optString("id"), "mode", "redbags", "op_type", "+",
                "money", money, "createTime", System.currentTimeMillis(), "content", seven ? "连续签到7天奖励" : "签到奖励"));
        return Server.ok(Server.obj("sign", 1, "signSeven", seven,
                "msg", seven ? "连续签到7天,获得奖励" + OrderCodes.money(money) + "元" : "签到成功"));
    }

    /** 2974: week_id (1-7, Monday first), USER_ID; a past day of this week not yet checked in, without reward. */
    private static JSONObject makeUp(Store store, JSONObject data) throws Exception {
        JSONObject user = store.find("users", "id", data.optString("USER_ID"));
        if (user == null) return Server.error("用户不存在");
        int weekId = data.optInt("week_id");
        LocalDate today = today(store), day = today.with(DayOfWeek.MONDAY).plusDays(weekId - 1);
        if (weekId < 1 || weekId > 7 || !day.isBefore(today)) return Server.refuse("只能补签本周今天以前的日子");
        if (signed(store, user.optString("id"), day)) return Server.refuse("这一天已经签到过了");
        store.insert("signins", Server.obj("user_id", user.optString("id"), "date", day.toString(), "money", 0, "makeUp", true));
        return Server.ok(new JSONObject());
    }

    /**
     * 3068: user_id; data.data: today (days in a row), total (check-in money), china (share of users with less),
     * buynum and average (the user's orders, all and a month), ranking (place by money).
     */
    private static JSONObject figures(Store store, JSONObject data) throws Exception {
        JSONObject user = store.find("users", "id", data.optString("user_id"));
        if (user == null) return Server.refuse("用户不存在");
        String id = user.optString("id");
        int row = 0;
        LocalDate day = today(store);
        if (!signed(store, id, day)) day = day.minusDays(1);
        for (; signed(store, id, day); day = day.minusDays(1)) row++;
        double mine = total(store, id);
        int less = 0, more = 0;
        List<JSONObject> users = store.rows("users");
        for (JSONObject other : users) {
            double money = total(store, other.optString("id"));
            if (money < mine) less++;
            if (money > mine) more++;
        }
        int orders = store.findAll("orders", "user_id", id).size();
        return Server.ok(Server.obj("data", Server.obj("today", "已连续签到" + row + "天",
                "total", OrderCodes.money(mine), "china", (users.size() < 2 ? 0 : less * 100 / (users.size() - 1)) + "%",
                "buynum", orders, "average", orders / 12, "ranking", more + 1)));
    }

    /** 3072: data.data = the share poster's URL. */
    private static JSONObject poster(Store store, JSONObject data) throws Exception {
        JSONObject poster = store.rows("share_posters").isEmpty() ? null : store.rows("share_posters").get(0);
        if (poster == null) return Server.refuse("暂无分享图片");
        return Server.ok(Server.obj("data", poster.optString("url")));
    }

    /** The server's date: the "today" of the clock table's row when one is set (yyyy-MM-dd), else the real one. */
    static LocalDate today(Store store) {
        List<JSONObject> clock = store.rows("clock");
        return clock.isEmpty() ? LocalDate.now() : LocalDate.parse(clock.get(0).optString("today"));
    }

    private static boolean signed(Store store, String userId, LocalDate day) {
        for (JSONObject row : store.findAll("signins", "user_id", userId)) {
            if (day.toString().equals(row.optString("date"))) return true;
        }
        return false;
    }

    private static double total(Store store, String userId) {
        double sum = 0;
        for (JSONObject row : store.findAll("signins", "user_id", userId)) sum += row.optDouble("money", 0);
        return sum;
    }
}
