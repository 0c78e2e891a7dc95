// Stand-in for the app's server: the older store pages and opening a shop: 3001 the old store home's goods,
// 3002 goods categories, 3007 brands, the old store home's header (4023 without payment), 4030 a shop application.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class StoreCodes {

    static void register(Server server) {
        server.on(3001, StoreCodes::storeHomeGoods);
        server.on(3002, StoreCodes::categories);
        server.on(3007, StoreCodes::brands);
        server.on(4030, StoreCodes::apply);
    }

    /**
     * 3001 (StoreMainLFM's list): userId + page, limit; data.recommendedGoods = that page of goods. The home tab's
     * floors (ShopMainLFM, data.floorList) go in the same reply.
     */
    private static JSONObject storeHomeGoods(Store store, JSONObject data) throws Exception {
        JSONArray goods = new JSONArray();
        for (JSONObject row : ListCodes.page(store.rows("goods"), data)) {
            goods.put(Server.obj("goods_id", row.optString("goods_id"), "goods_name", row.optString("goods_name"),
                    "goods_price", row.optDouble("goods_price", 0), "goods_salenum", row.optLong("goods_salenum"),
                    "path", row.optString("icon"), "store_price", row.optDouble("store_price", 0),
                    "gift_d_coins", row.optDouble("gift_d_coins", 0), "goods_inventory", row.optInt("goods_inventory")));
        }
        return Server.ok(Server.obj("recommendedGoods", goods, "floorList", new JSONArray(store.rows("home_floors"))));
    }

    /**
     * 3002: no goodsType_id: the top categories (goods_classes of level "1") {className, goodsType_id, level};
     * with goodsType_id: its groups {name, goodsClassList [{className, goodsType_id, photoUrl}]}.
     */
    private static JSONObject categories(Store store, JSONObject data) throws Exception {
        JSONArray classes = new JSONArray();
        if (!data.has("goodsType_id")) {
            for (JSONObject row : store.findAll("goods_classes", "level", "1")) {
                classes.put(Server.obj("className", row.optString("className"), "goodsType_id", row.optString("goodsType_id"),
                        "level", row.optString("level")));
            }
        } else {
            for (JSONObject group : store.findAll("goods_classes", "parent_id", data.optString("goodsType_id"))) {
                JSONArray leaves = new JSONArray();
                for (JSONObject leaf : store.findAll("goods_classes", "parent_id", group.optString("goodsType_id"))) {
                    leaves.put(Server.obj("className", leaf.optString("className"), "goodsType_id", leaf.optString("goodsType_id"),
                            "photoUrl", leaf.optString("photoUrl")));
                }
                classes.put(Server.obj("name", group.optString("className"), "goodsClassList", leaves));
            }
        }
        return Server.ok(Server.obj("goodsClass", classes));
    }

    /** 3007: page, limit; brandRecommendList (the recommended brands), brandList (that page, by flag A-Z). */
    private static JSONObject brands(Store store, JSONObject data) throws Exception {
        JSONArray recommended = new JSONArray();
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject brand : store.rows("brands")) {
            JSONObject row = Server.obj("id", brand.optString("id"), "name", brand.optString("name"),
                    "icon", brand.optString("icon"), "flag", brand.optString("flag"));
            if (brand.optBoolean("recommend")) recommended.put(row);
            all.add(row);
        }
        all.sort((a, b) -> a.optString("flag").compareTo(b.optString("flag")));
        return Server.ok(Server.obj("brandRecommendList", recommended, "brandList", new JSONArray(ListCodes.page(all, data))));
    }

    /** 4023 without payment: the old store home's header (the store_home row). */
    static JSONObject storeHome(Store store) throws Exception {
        List<JSONObject> rows = store.rows("store_home");
        if (rows.isEmpty()) return Server.refuse("暂无数据");
        return Server.ok(new JSONObject(rows.get(0).toString()));
    }

    /**
     * 4030: user_id, store_name, true_name, phone, address. One application a user (a refused one may be sent
     * again), a store name once; stored in store_applications (store_status 1, waiting for review) and marked on
     * the user (store_id, store_status) for the Mine tab.
     */
    private static JSONObject apply(Store store, JSONObject data) throws Exception {
        JSONObject user = store.find("users", "id", data.optString("user_id"));
        if (user == null) return Server.error("用户不存在");
        String name = data.optString("store_name").trim();
        for (String key : new String[]{"store_name", "true_name", "phone", "address"}) {
            if (data.optString(key).trim().isEmpty()) return Server.refuse("请填写完整的店铺资料");
        }
        JSONObject mine = store.find("store_applications", "user_id", user.optString("id"));
        if (mine != null && mine.optInt("store_status") != -1) return Server.refuse("您已提交过店铺申请");
        for (JSONObject other : store.findAll("store_applications", "store_name", name)) {
            if (!other.optString("user_id").equals(user.optString("id"))) return Server.refuse("店铺名称已被使用");
        }
        store.delete("store_applications", "user_id", user.optString("id"));
        JSONObject application = store.insert("store_applications", Server.obj("user_id", user.optString("id"),
                "store_name", name, "true_name", data.optString("true_name").trim(), "phone", data.optString("phone").trim(),
                "address", data.optString("address").trim(), "store_status", 1));
        user.put("store_id", application.optString("id"));
        user.put("store_status", 1);
        return Server.ok(Server.obj("store_id", application.optString("id")));
    }
}
