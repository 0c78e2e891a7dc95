// Stand-in for the app's server: the points exchange: 3017 goods list, 3018 goods detail, 4007 exchange order.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class ExchangeCodes {

    static void register(Server server) {
        server.on(3017, ExchangeCodes::goodsList);
        server.on(3018, ExchangeCodes::goodsInfo);
        server.on(4007, ExchangeCodes::order);
    }

    /** 3017: startJf, endJf (points bounds, "" = none) + page, limit; data.data.list = that page of exchange_goods. */
    private static JSONObject goodsList(Store store, JSONObject data) throws Exception {
        String from = data.optString("startJf"), to = data.optString("endJf");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject goods : store.rows("exchange_goods")) {
            int points = goods.optInt("ig_goods_integral");
            if (!from.isEmpty() && points < Integer.parseInt(from)) continue;
            if (!to.isEmpty() && points > Integer.parseInt(to)) continue;
            found.add(goods);
        }
        return Server.ok(Server.obj("data", Server.obj("list", new JSONArray(ListCodes.page(found, data)))));
    }

    /** 3018: goods_id; data.data = the exchange goods. */
    private static JSONObject goodsInfo(Store store, JSONObject data) throws Exception {
        JSONObject goods = store.find("exchange_goods", "id", data.optString("goods_id"));
        if (goods == null) return Server.refuse("商品不存在");
        return Server.ok(Server.obj("data", new JSONObject(goods.toString())));
    }

    /**
     * 4007: goods_id, address (the user's address id), goodsCont, igo_msg, user_id. Takes count x the goods' points
     * from the user's integral (refused when they fall short; recorded in money_records), takes the stock, stores an
     * exchange_orders row (igo_status 20, waiting to be shipped).
     */
    private static JSONObject order(Store store, JSONObject data) throws Exception {
        JSONObject user = store.find("users", "id", data.optString("user_id"));
        if (user == null) return Server.error("用户不存在");
        JSONObject goods = store.find("exchange_goods", "id", data.optString("goods_id"));
        if (goods == null) return Server.refuse("商品不存在");
        int count = data.optInt("goodsCont");
        if (count < 1) return Server.refuse("商品数量不能小于1");
        JSONObject address = store.find("addresses", "id", data.optString("address"));
        if (address == null || !address.optString("user_id").equals(user.optString("id"))) return Server.refuse("请选择收货地址");
        if (goods.optInt("ig_goods_count") < count) return Server.refuse("库存不足");
        int points = count * goods.optInt("ig_goods_integral");
        if (user.optInt("integral") < points) return Server.refuse("积分不足");
        user.put("integral", user.optInt("integral") - points);
        goods.put("ig_goods_count", goods.optInt("ig_goods_count") - count);
        goods.put("ig_exchange_count", goods.optInt("ig_exchange_count") + count);
        JSONObject order = store.insert("exchange_orders", Server.obj("user_id", user.optString("id"),
                "goods_id", goods.optString("id"), "ig_goods_name", goods.optString("ig_goods_name"),
                "path", goods.optString("img"), "count", count, "integral", points, "igo_status", 20,
                "igo_msg", data.optString("igo_msg"), "address", data.optString("address"),
                "ship_name", "", "ship_code", "", "igo_ship_code", "", "addTime", System.currentTimeMillis()));
        order.put("igo_order_sn", "JF" + System.currentTimeMillis() + order.optString("id"));
        store.insert("money_records", Server.obj("user_id", user.optString("id"), "mode", "integral", "op_type", "-",
                "money", points, "createTime", System.currentTimeMillis(), "content", "积分兑换:" + goods.optString("ig_goods_name")));
        return Server.ok(Server.obj("order_id", order.optString("id")));
    }
}
