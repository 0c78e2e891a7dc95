// Stand-in for the app's server: reviews: 3016 a goods' reviews, 3052 a store's, 4004 review an order's goods.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CommentCodes {

    static void register(Server server) {
        server.on(3016, (store, data) -> reviews(store, "goods_id", data.optString("goods_id"), data));
        server.on(3052, (store, data) -> reviews(store, "store_id", data.optString("store_id"), data));
        server.on(4004, CommentCodes::review);
    }

    /**
     * The reviews of a goods or store: state "" all, "1" good, "0" general, "-1" poor (page, limit); data {all,
     * good, general, poor (counts), evaluate[] {userName, evaluate_info, addTime}}.
     */
    private static JSONObject reviews(Store store, String key, String value, JSONObject data) throws Exception {
        List<JSONObject> all = store.findAll("evaluates", key, value);
        List<JSONObject> shown = new ArrayList<>();
        int[] counts = new int[3];
        for (JSONObject row : all) {
            counts[row.optInt("evaluate_seller_val") + 1]++;
            if (data.optString("state").isEmpty() || data.optString("state").equals(row.optString("evaluate_seller_val"))) {
                shown.add(row);
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject row : ListCodes.page(shown, data)) {
            list.put(Server.obj("userName", row.optString("userName"), "evaluate_info", row.optString("evaluate_info"),
                    "addTime", row.optLong("addTime")));
        }
        return Server.ok(Server.obj("all", all.size(), "good", counts[2], "general", counts[1], "poor", counts[0],
                "evaluate", list));
    }

    /**
     * 4004: evaluate_user_id, of_id (an order to review, status 40), attribute (the app's text of
     * [{evaluate_seller_val, evaluate_info, evaluate_goods_id, description_evaluate, ship_evaluate,
     * service_evaluate}]); stores a review per goods and closes the order.
     */
    private static JSONObject review(Store store, JSONObject data) throws Exception {
        JSONObject user = store.find("users", "id", data.optString("evaluate_user_id"));
        JSONObject order = store.find("orders", "id", data.optString("of_id"));
        if (user == null || order == null || !order.optString("user_id").equals(user.optString("id"))) {
            return Server.refuse("订单不存在");
        }
        if (order.optInt("order_status") != OrderCodes.TO_REVIEW) return Server.refuse("该订单不能评价");
        // The app's text of its list (CommentBean.toString, nothing quoted): each value runs to the next , or }.
        JSONArray items = new JSONArray();
        for (String text : data.optString("attribute").split("}")) {
            JSONObject item = new JSONObject();
            for (Matcher pair = Pattern.compile("(\\w+):([^,}]*)").matcher(text); pair.find(); ) {
                item.put(pair.group(1), pair.group(2));
            }
            if (item.length() > 0) items.put(item);
        }
        JSONArray goods = order.optJSONArray("goods");
        List<JSONObject> reviews = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            String goodsId = item.optString("evaluate_goods_id");
            String storeId = null;
            for (int j = 0; j < goods.length(); j++) {
                if (goodsId.equals(goods.getJSONObject(j).optString("goods_id"))) {
                    storeId = goods.getJSONObject(j).optString("store_id");
                }
            }
            if (storeId == null) return Server.refuse("订单中没有该商品");
            reviews.add(Server.obj("goods_id", goodsId, "store_id", storeId,
                    "user_id", user.optString("id"), "userName", user.optString("userName"),
                    "evaluate_info", item.optString("evaluate_info"),
                    "evaluate_seller_val", item.optInt("evaluate_seller_val"),
                    "description_evaluate", item.optInt("description_evaluate"),
                    "ship_evaluate", item.optInt("ship_evaluate"), "service_evaluate", item.optInt("service_evaluate"),
                    "addTime", System.currentTimeMillis()));
        }
        for (JSONObject review : reviews) {
            store.insert("evaluates", review);
        }
        order.put("order_status", OrderCodes.DONE);
        return Server.ok(Server.obj("msg", "评价成功"));
    }
}
