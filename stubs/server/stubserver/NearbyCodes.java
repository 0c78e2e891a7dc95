// Stand-in for the app's server: nearby shops and paying a shop in person: 3049 the nearby home (without userid),
// 3050 shops nearest first, 3053 shops of a type or matching a search, 3051 a shop, 4026 an in-store payment,
// 4022 paying it at the cashier, 3054 my paid in-store payments. Shops are the stores rows with realstore_approve 1.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class NearbyCodes {

    static void register(Server server) {
        server.on(3050, NearbyCodes::nearby);
        server.on(3053, NearbyCodes::shops);
        server.on(3051, NearbyCodes::shop);
        server.on(4026, NearbyCodes::order);
        server.on(4022, NearbyCodes::pay);
        server.on(3054, NearbyCodes::payments);
    }

    /**
     * 3049 without userid (MineCodes answers the other meaning): sk_home's photoUrl, classification and photoUrlSlider,
     * and recommendedGoods: that page (page, limit) of the goods marked sk_recommend.
     */
    static JSONObject head(Store store, JSONObject data) throws Exception {
        JSONObject home = store.rows("sk_home").isEmpty() ? new JSONObject() : store.rows("sk_home").get(0);
        JSONArray goods = new JSONArray();
        for (JSONObject row : ListCodes.page(store.findAll("goods", "sk_recommend", true), data)) {
            goods.put(Server.obj("goods_id", row.optString("goods_id"), "goods_name", row.optString("goods_name"),
                    "goods_price", row.optDouble("goods_price"), "goods_salenum", row.optLong("goods_salenum"),
                    "path", row.optString("icon"), "store_price", row.optDouble("store_price"),
                    "use_integral_set", row.optInt("use_integral_set"), "use_integral_value", row.optLong("use_integral_value"),
                    "good_area", row.optInt("good_area")));
        }
        return Server.ok(Server.obj("photoUrl", home.optJSONArray("photoUrl"), "classification", home.optJSONArray("classification"),
                "photoUrlSlider", home.optJSONArray("photoUrlSlider"), "recommendedGoods", goods));
    }

    /**
     * 3050: lat, lng (+ page, limit); data.list: the shops nearest first with their distance in metres. Without a fix
     * ("0", "4.9E-324" or none) the shops in their own order, distance 0.
     */
    private static JSONObject nearby(Store store, JSONObject data) throws Exception {
        final double[] at = position(data.optString("lat"), data.optString("lng"));
        List<JSONObject> shops = shops(store);
        if (at != null) {
            Collections.sort(shops, Comparator.comparingLong(shop -> distance(at, shop)));
        }
        JSONArray list = new JSONArray();
        for (JSONObject shop : ListCodes.page(shops, data)) {
            long distance = at == null ? 0 : distance(at, shop);
            list.put(item(shop, distance == Long.MAX_VALUE ? 0 : distance));
        }
        return Server.ok(Server.obj("list", list));
    }

    /**
     * 3053: clas (a shop type, the classification's type_value), key (search text; each optional) + page, limit;
     * data.list: the shops of that type whose name, address or area, or one of whose goods' names, holds the text.
     */
    private static JSONObject shops(Store store, JSONObject data) throws Exception {
        String clas = data.optString("clas");
        String key = data.optString("key").trim();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject shop : shops(store)) {
            if (!clas.isEmpty() && !clas.equals(shop.optString("clas"))) continue;
            if (!key.isEmpty() && !matches(store, shop, key)) continue;
            found.add(shop);
        }
        JSONArray list = new JSONArray();
        for (JSONObject shop : ListCodes.page(found, data)) {
            list.put(item(shop, 0));
        }
        return Server.ok(Server.obj("list", list));
    }

    /** 3051: store_id; data.photoUrl[] {photo_url} and data.store {the shop's details}. */
    private static JSONObject shop(Store store, JSONObject data) throws Exception {
        JSONObject shop = shop(store, data.optString("store_id"));
        if (shop == null) return Server.refuse("商家不存在");
        JSONArray photos = new JSONArray();
        JSONArray urls = shop.optJSONArray("photos");
        for (int i = 0; urls != null && i < urls.length(); i++) {
            photos.put(Server.obj("photo_url", urls.getString(i)));
        }
        return Server.ok(Server.obj("photoUrl", photos, "store", Server.obj("store_name", shop.optString("store_name"),
                "store_address", shop.optString("store_address"), "detailURL", shop.optString("detailURL"),
                "gift_integral", shop.optInt("gift_integral"), "store_evaluate1", shop.optDouble("store_evaluate1"),
                "store_telephone", shop.optString("store_telephone"), "store_lng", shop.optString("store_lng"),
                "store_lat", shop.optString("store_lat"))));
    }

    /**
     * 4026: user_id, store_id, money; stores an unpaid in-store payment, its points the money times the shop's
     * gift_integral percent (rounded down); data {order_id, totalPrice}.
     */
    private static JSONObject order(Store store, JSONObject data) throws Exception {
        JSONObject user = store.find("users", "id", data.optString("user_id"));
        if (user == null) return Server.refuse("请先登录");
        JSONObject shop = shop(store, data.optString("store_id"));
        if (shop == null) return Server.refuse("商家不存在");
        double money = data.optDouble("money", 0);
        if (!(money > 0)) return Server.refuse("请输入消费金额");
        JSONObject payment = store.insert("store_payments", Server.obj("user_id", user.optString("id"),
                "store_id", shop.optString("id"), "store_name", shop.optString("store_name"), "money", OrderCodes.money(money),
                "integral", (long) Math.floor(money * shop.optInt("gift_integral") / 100), "state", 0, "payment", "",
                "addTime", System.currentTimeMillis()));
        return Server.ok(Server.obj("order_id", payment.optString("id"), "totalPrice", payment.optString("money")));
    }

    /**
     * 4022 (the cashier, with httpPort 4022): order_id, payment, user_id. balance / not_cash_balance take the money
     * from BALANCE / NOT_CASH_BALANCE (refused when short), mark it paid and add its points to the user's integral
     * (with a points record); alipay / wxpay start the payment and it stays unpaid; other methods are refused.
     */
    private static JSONObject pay(Store store, JSONObject data) throws Exception {
        JSONObject payment = store.find("store_payments", "id", data.optString("order_id"));
        if (payment == null || !payment.optString("user_id").equals(data.optString("user_id"))) {
            return Server.refuse("订单不存在");
        }
        if (payment.optInt("state") != 0) return Server.refuse("订单已支付");
        JSONObject user = store.find("users", "id", payment.optString("user_id"));
        double money = payment.optDouble("money");
        String mark = data.optString("payment");
        switch (mark) {
            case "balance":
            case "not_cash_balance":
                String field = "balance".equals(mark) ? "BALANCE" : "NOT_CASH_BALANCE";
                double left = user.optDouble(field, 0);
                if (left < money) return Server.refuse("余额不足，当前余额¥" + OrderCodes.money(left));
                user.put(field, OrderCodes.money(left - money));
                long points = payment.optLong("integral");
                user.put("integral", user.optLong("integral") + points);
                store.insert("money_records", Server.obj("user_id", user.optString("id"), "mode", "integral",
                        "op_type", "+", "money", points, "createTime", System.currentTimeMillis(),
                        "content", "到店消费 " + payment.optString("store_name")));
                payment.put("state", 1).put("payment", mark).put("payTime", System.currentTimeMillis());
                return Server.ok(new JSONObject());
            case "alipay":
                JSONObject alipay = store.find("payment_methods", "mark", "alipay");
                return Server.ok(Server.obj("data", (alipay == null ? "" : alipay.optString("url")) + "?order_id=SK" + payment.optString("id")));
            case "wxpay":
                return Server.ok(Server.obj("data", Server.obj("appid", "YOUR_WX_APP_ID", "partnerid", "1900000000",
                        "prepayid", "wxSK" + payment.optString("id"), "noncestr", "sk" + payment.optString("id"),
                        "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay", "sign", "0")));
            default:
                return Server.refuse("买单不支持该支付方式");
        }
    }

    /** 3054: user_id + page, limit; data.list: the user's paid in-store payments, newest first {store_name, money, integral, addTime}. */
    private static JSONObject payments(Store store, JSONObject data) throws Exception {
        List<JSONObject> paid = new ArrayList<>();
        for (JSONObject row : store.findAll("store_payments", "user_id", data.optString("user_id"))) {
            if (row.optInt("state") == 1) paid.add(row);
        }
        Collections.sort(paid, Comparator.comparingLong((JSONObject row) -> row.optLong("payTime")).reversed());
        JSONArray list = new JSONArray();
        for (JSONObject row : ListCodes.page(paid, data)) {
            list.put(Server.obj("store_name", row.optString("store_name"), "money", row.optString("money"),
                    "integral", row.optLong("integral"), "addTime", row.optLong("payTime")));
        }
        return Server.ok(Server.obj("list", list));
    }

    // ---- helpers ----

    private static List<JSONObject> shops(Store store) {
        return new ArrayList<>(store.findAll("stores", "realstore_approve", 1));
    }

    private static JSONObject shop(Store store, String id) {
        JSONObject shop = store.find("stores", "id", id);
        return shop != null && shop.optInt("realstore_approve") == 1 ? shop : null;
    }

    /** A row of 3050/3053's list. */
    private static JSONObject item(JSONObject shop, long distance) throws Exception {
        return Server.obj("id", shop.optString("id"), "store_name", shop.optString("store_name"),
                "selNum", shop.optLong("selNum"), "path", shop.optString("path"),
                "store_evaluate1", shop.optDouble("store_evaluate1"), "areaName", shop.optString("areaName"),
                "distance", distance, "gift_integral", shop.optInt("gift_integral"));
    }

    private static boolean matches(Store store, JSONObject shop, String key) {
        if (shop.optString("store_name").contains(key) || shop.optString("store_address").contains(key)
                || shop.optString("areaName").contains(key)) {
            return true;
        }
        for (JSONObject goods : store.findAll("goods", "goods_store_id", shop.optString("id"))) {
            if (goods.optString("goods_name").contains(key)) return true;
        }
        return false;
    }

    /** {lat, lng}, or null when there is no fix (unreadable, 0 or Double.MIN_VALUE). */
    static double[] position(String lat, String lng) {
        try {
            double la = Double.parseDouble(lat), ln = Double.parseDouble(lng);
            if (la == 0 || ln == 0 || la == Double.MIN_VALUE || ln == Double.MIN_VALUE) return null;
            return new double[]{la, ln};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Metres from the position to the shop; a shop without a position is farthest. */
    private static long distance(double[] at, JSONObject shop) {
        double[] to = position(shop.optString("store_lat"), shop.optString("store_lng"));
        if (to == null) return Long.MAX_VALUE;
        return Math.round(kilometres(at[0], at[1], to[0], to[1]) * 1000);
    }

    /** Kilometres between two points (great circle, earth radius 6378.137 km). */
    static double kilometres(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.toRadians(lat1) - Math.toRadians(lat2), b = Math.toRadians(lng1) - Math.toRadians(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(b / 2), 2)));
        return s * 6378.137;
    }

}
