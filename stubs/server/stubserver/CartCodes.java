// Stand-in for the app's server: the cart: 3030 the user's cart by store (its user_id meaning; InviteCodes hands it
// on), 4010 add a goods (its goods_id meaning; StealCodes hands it on), 4019 a line's quantity, 4020 delete a line,
// 3010 the stock and price of a goods' chosen attributes. Tables store_carts (one a user and shop) and cart_goods.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.List;

final class CartCodes {

    static void register(Server server) {
        server.on(3010, CartCodes::stock);
        server.on(4019, CartCodes::count);
        server.on(4020, CartCodes::delete);
    }

    /**
     * 3030 with user_id (+ page, limit): data.goodsCart[] a store cart each {store_id, sc_id, store_name, store_updtime,
     * total_price, count, goods[] {id, property, spec_info, icon, goods_id, goods_name, count, price, goods_status,
     * addTime, use_integral_set, use_integral_value, goodArea, gift_d_coins}}.
     */
    static JSONObject cart(Store store, JSONObject data) throws Exception {
        JSONObject user = store.find("users", "id", data.optString("user_id"));
        if (user == null) return Server.refuse("请先登录");
        JSONArray carts = new JSONArray();
        for (JSONObject sc : ListCodes.page(store.findAll("store_carts", "user_id", user.optString("id")), data)) {
            JSONObject shop = store.find("stores", "id", sc.optString("store_id"));
            JSONArray lines = new JSONArray();
            long count = 0;
            for (JSONObject line : store.findAll("cart_goods", "sc_id", sc.optString("id"))) {
                JSONObject goods = store.find("goods", "goods_id", line.optString("goods_id"));
                lines.put(Server.obj("id", line.optString("id"), "property", line.optString("property"),
                        "spec_info", line.optString("spec_info"), "icon", goods.optString("icon"),
                        "goods_id", goods.optString("goods_id"), "goods_name", goods.optString("goods_name"),
                        "count", line.optLong("count"), "price", price(store, goods, line.optString("property")).doubleValue(),
                        "goods_status", 0, "addTime", line.optLong("addTime"), "use_integral_set", goods.optInt("use_integral_set"),
                        "use_integral_value", goods.optLong("use_integral_value"), "goodArea", goods.optInt("good_area"),
                        "gift_d_coins", goods.optDouble("gift_d_coins", 0)));
                count += line.optLong("count");
            }
            carts.put(Server.obj("store_id", sc.optString("store_id"), "sc_id", sc.optString("id"),
                    "store_name", shop == null ? "" : shop.optString("store_name"), "store_updtime", sc.optLong("updtime"),
                    "total_price", total(store, sc).doubleValue(), "count", count, "goods", lines));
        }
        return Server.ok(Server.obj("goodsCart", carts));
    }

    /**
     * 4010 with goods_id: user_id, goods_id, property (the chosen value ids, "12_"), spec_info, count. One value of each
     * of the goods' attributes, within the stock; the same goods and attributes again add to their line. The line goes
     * in the user's store cart of the goods' shop (made when missing).
     */
    static JSONObject add(Store store, JSONObject data) throws Exception {
        JSONObject user = store.find("users", "id", data.optString("user_id"));
        if (user == null) return Server.refuse("请先登录");
        JSONObject goods = store.find("goods", "goods_id", data.optString("goods_id"));
        if (goods == null) return Server.refuse("商品不存在");
        String property = data.optString("property");
        if (!chosen(goods, property)) return Server.refuse("请选择商品属性");
        int count = data.optInt("count");
        if (count < 1) return Server.refuse("商品数量不能小于1");
        JSONObject sc = null;
        for (JSONObject row : store.findAll("store_carts", "user_id", user.optString("id"))) {
            if (row.optString("store_id").equals(goods.optString("goods_store_id"))) sc = row;
        }
        JSONObject line = null;
        if (sc != null) {
            for (JSONObject row : store.findAll("cart_goods", "sc_id", sc.optString("id"))) {
                if (row.optString("goods_id").equals(goods.optString("goods_id")) && row.optString("property").equals(property)) {
                    line = row;
                }
            }
        }
        int wanted = count + (line == null ? 0 : line.optInt("count"));
        if (wanted > stock(store, goods, property)) return Server.refuse("库存不足");
        long now = System.currentTimeMillis();
        if (sc == null) {
            sc = store.insert("store_carts", Server.obj("user_id", user.optString("id"), "store_id", goods.optString("goods_store_id")));
        }
        sc.put("updtime", now);
        if (line == null) {
            store.insert("cart_goods", Server.obj("sc_id", sc.optString("id"), "goods_id", goods.optString("goods_id"),
                    "count", count, "property", property, "spec_info", data.optString("spec_info").trim(), "addTime", now));
        } else {
            line.put("count", wanted);
        }
        return Server.ok(Server.obj("msg", "加入购物车成功"));
    }

    /** 4019: goodsCartId, storeCartId, count (1 up, within the stock); data.totalPrice: the store cart's new total. */
    private static JSONObject count(Store store, JSONObject data) throws Exception {
        JSONObject line = line(store, data);
        if (line == null) return Server.refuse("购物车已变化，请刷新");
        int count = data.optInt("count");
        if (count < 1) return Server.refuse("商品数量不能小于1");
        JSONObject goods = store.find("goods", "goods_id", line.optString("goods_id"));
        if (count > stock(store, goods, line.optString("property"))) return Server.refuse("库存不足");
        line.put("count", count);
        JSONObject sc = store.find("store_carts", "id", line.optString("sc_id"));
        sc.put("updtime", System.currentTimeMillis());
        return Server.ok(Server.obj("totalPrice", total(store, sc).doubleValue()));
    }

    /** 4020: deleteType 2, goodsCartId, storeCartId; the line leaves the cart, and its store cart when it was the last. */
    private static JSONObject delete(Store store, JSONObject data) throws Exception {
        JSONObject line = line(store, data);
        if (line == null) return Server.refuse("购物车已变化，请刷新");
        store.delete("cart_goods", "id", line.optString("id"));
        if (store.findAll("cart_goods", "sc_id", line.optString("sc_id")).isEmpty()) {
            store.delete("store_carts", "id", line.optString("sc_id"));
        }
        return Server.ok(Server.obj("msg", "删除成功"));
    }

    /** 3010: goodsId, goodsspecpropertyId (the chosen value ids, "12_"); data {goods_inventory, store_price}. */
    private static JSONObject stock(Store store, JSONObject data) throws Exception {
        JSONObject goods = store.find("goods", "goods_id", data.optString("goodsId"));
        if (goods == null) return Server.refuse("商品不存在");
        String property = data.optString("goodsspecpropertyId");
        return Server.ok(Server.obj("goods_inventory", stock(store, goods, property),
                "store_price", WithdrawCodes.money(price(store, goods, property))));
    }

    /** The cart line of goodsCartId when it is in the store cart storeCartId, else null. */
    private static JSONObject line(Store store, JSONObject data) {
        JSONObject line = store.find("cart_goods", "id", data.optString("goodsCartId"));
        return line != null && line.optString("sc_id").equals(data.optString("storeCartId")) ? line : null;
    }

    /** The goods_skus row of these chosen values, or null. */
    private static JSONObject sku(Store store, JSONObject goods, String property) {
        for (JSONObject row : store.findAll("goods_skus", "goods_id", goods.optString("goods_id"))) {
            if (row.optString("property").equals(property)) return row;
        }
        return null;
    }

    private static int stock(Store store, JSONObject goods, String property) {
        JSONObject sku = sku(store, goods, property);
        return (sku != null ? sku : goods).optInt("goods_inventory");
    }

    static BigDecimal price(Store store, JSONObject goods, String property) {
        JSONObject sku = sku(store, goods, property);
        return new BigDecimal((sku != null ? sku : goods).optString("store_price", "0"));
    }

    /** A store cart's total: each line's price times its count. */
    private static BigDecimal total(Store store, JSONObject sc) {
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject line : store.findAll("cart_goods", "sc_id", sc.optString("id"))) {
            JSONObject goods = store.find("goods", "goods_id", line.optString("goods_id"));
            total = total.add(price(store, goods, line.optString("property")).multiply(BigDecimal.valueOf(line.optLong("count"))));
        }
        return total;
    }

    /** True when the property ("12_13_") names one value of each of the goods' attributes, and nothing else. */
    private static boolean chosen(JSONObject goods, String property) {
        JSONArray groups = goods.optJSONArray("property");
        List<String> ids = property.isEmpty() ? List.of() : List.of(property.split("_"));
        int length = groups == null ? 0 : groups.length();
        if (ids.size() != length) return false;
        for (int i = 0; i < length; i++) {
            JSONArray items = groups.optJSONObject(i).optJSONArray("items");
            boolean found = false;
            for (int j = 0; items != null && j < items.length(); j++) {
                found |= ids.contains(items.optJSONObject(j).optString("goodsspecpropertyId"));
            }
            if (!found) return false;
        }
        return true;
    }
}
