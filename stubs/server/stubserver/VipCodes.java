// Stand-in for the app's server: the VIP (钻石会员): 3046 VIP page, 3047 VIP price (with userid; LoginCodes hands
// it on), 4023 paying the VIP order at the cashier (with payment; without it, the old store home's header).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

final class VipCodes {

    static void register(Server server) {
        server.on(3046, VipCodes::page);
        server.on(4023, VipCodes::payOrStoreHome);
    }

    /**
     * 3046: userid (if logged in), lng, lat + page, limit. isVip 0 member until endTime, 1 not a member, 2 member
     * without an end; money = what the membership saved; rankingList = that page of vip_ranking, with the distance
     * from the position sent ("" without a fix).
     */
    private static JSONObject page(Store store, JSONObject data) throws Exception {
        JSONObject user = store.find("users", "id", data.optString("userid"));
        JSONObject reply = new JSONObject();
        if (user == null || !member(user)) {
            reply.put("isVip", 1);
        } else {
            boolean ends = !user.optString("vip_end").isEmpty();
            reply.put("isVip", ends ? 0 : 2).put("money", user.optString("vip_saved", "0.00"));
            if (ends) reply.put("endTime", user.optString("vip_end"));
        }
        double lat = fix(data.optString("lat")), lng = fix(data.optString("lng"));
        List<JSONObject> ranking = new ArrayList<>();
        for (JSONObject row : store.rows("vip_ranking")) {
            String distance = Double.isNaN(lat) || Double.isNaN(lng) ? ""
                    : String.format("%.1fkm", km(lat, lng, row.optDouble("lat"), row.optDouble("lng")));
            ranking.add(Server.obj("distance", distance, "emapName", row.optString("emapName"), "head", row.optString("head"),
                    "itemval", row.optString("itemval"), "nickName", row.optString("nickName")));
        }
        reply.put("rankingList", new JSONArray(ListCodes.page(ranking, data)));
        return Server.ok(reply);
    }

    /**
     * 3047 with userid: the VIP price (the vip_plans row: vipMsg, totalPrice, originalPrice, dis); the user's
     * unpaid VIP order (vip_orders) is made or renewed at this price, for the cashier to pay.
     */
    static JSONObject price(Store store, JSONObject data) throws Exception {
        JSONObject user = store.find("users", "id", data.optString("userid"));
        if (user == null) return Server.error("用户不存在");
        if (store.rows("vip_plans").isEmpty()) return Server.refuse("暂未开放");
        JSONObject plan = store.rows("vip_plans").get(0);
        for (JSONObject order : store.findAll("vip_orders", "user_id", user.optString("id"))) {
            if (order.optInt("state") == 0) store.rows("vip_orders").remove(order);
        }
        store.insert("vip_orders", Server.obj("user_id", user.optString("id"), "money", plan.optString("totalPrice"),
                "days", plan.optInt("days"), "state", 0));
        return Server.ok(Server.obj("vipMsg", plan.optString("vipMsg"), "totalPrice", plan.optString("totalPrice"),
                "originalPrice", plan.optString("originalPrice"), "dis", plan.optString("dis")));
    }

    private static JSONObject payOrStoreHome(Store store, JSONObject data) throws Exception {
        return data.has("payment") ? pay(store, data) : StoreCodes.storeHome(store);
    }

    /**
     * Pays the user's unpaid VIP order (user_id, payment: a mark of payment_methods). By balance (BALANCE, or
     * NOT_CASH_BALANCE for not_cash_balance): refused when it falls short, else taken, the order paid and the user a
     * member for the plan's days more. alipay/wxpay: the payment is started and the order stays unpaid; cash on
     * delivery is refused.
     */
    static JSONObject pay(Store store, JSONObject data) throws Exception {
        JSONObject user = store.find("users", "id", data.optString("user_id"));
        if (user == null) return Server.error("用户不存在");
        JSONObject order = null;
        for (JSONObject row : store.findAll("vip_orders", "user_id", user.optString("id"))) {
            if (row.optInt("state") == 0) order = row;
        }
        if (order == null) return Server.refuse("会员订单不存在");
        String payment = data.optString("payment");
        JSONObject mode = store.find("payment_methods", "mark", payment);
        if (mode == null) return Server.refuse("请选择支付方式");
        double money = order.optDouble("money");
        switch (payment) {
            case "balance":
            case "not_cash_balance":
                String field = "balance".equals(payment) ? "BALANCE" : "NOT_CASH_BALANCE";
                double balance = user.optDouble(field, 0);
                if (balance < money) return Server.refuse("余额不足，当前余额¥" + OrderCodes.money(balance));
                user.put(field, OrderCodes.money(balance - money));
                order.put("state", 1).put("payment", payment);
                LocalDate from = LocalDate.now();
                if (member(user) && !user.optString("vip_end").isEmpty()) from = LocalDate.parse(user.optString("vip_end"));
                user.put("VIP", true).put("vip_end", from.plusDays(order.optInt("days", 365)).toString());
                return Server.ok(new JSONObject());
            case "alipay":
                return Server.ok(Server.obj("data", mode.optString("url") + "?vip_order_id=" + order.optString("id")));
            case "wxpay":
                return Server.ok(Server.obj("data", Server.obj("appid", "YOUR_WX_APP_ID", "partnerid", "1900000109",
                        "prepayid", "wx" + order.optString("id"), "noncestr", "vip" + order.optString("id"),
                        "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay", "sign", "")));
            default:
                return Server.refuse("会员不支持该支付方式");
        }
    }

    /** VIP and not past its end (vip_end, a date; none = no end). */
    private static boolean member(JSONObject user) {
        if (!user.optBoolean("VIP")) return false;
        String end = user.optString("vip_end");
        return end.isEmpty() || !LocalDate.parse(end).isBefore(LocalDate.now());
    }

    /** A position sent by the app; NaN for none ("", "0", "4.9E-324"). */
    private static double fix(String value) {
        if (value.isEmpty() || "0".equals(value) || "4.9E-324".equals(value)) return Double.NaN;
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
