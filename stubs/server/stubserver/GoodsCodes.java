// Stand-in for the app's server: goods: 3003 the goods list and search, 3005 a shop's goods, 3004 a goods' details.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class GoodsCodes {

    static void register(Server server) {
        server.on(3003, GoodsCodes::list);
        server.on(3005, GoodsCodes::shopGoods);
        server.on(3004, GoodsCodes::info);
    }

    /**
     * 3003: goodsType_id, goods_brand_id, good_area, goodActivity (each only when not empty), goodsName (search text), priceStart,
     * priceEnd, order ("salenum" | "price"; sort 1 up, 2 down) + page, limit; data.goodsList, and
     * goodstypeproperty (the goods type's filters, none here).
     */
    private static JSONObject list(Store store, JSONObject data) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject goods : store.rows("goods")) {
            if (!same(data, "goodsType_id", goods) || !same(data, "goods_brand_id", goods) || !same(data, "good_area", goods)
                    || !same(data, "goodActivity", goods)) {
                continue;
            }
            if (!goods.optString("goods_name").contains(data.optString("goodsName").trim())) continue;
            double price = goods.optDouble("store_price", 0);
            if (!data.optString("priceStart").isEmpty() && price < data.optDouble("priceStart", 0)) continue;
            if (!data.optString("priceEnd").isEmpty() && price > data.optDouble("priceEnd", Double.MAX_VALUE)) continue;
            found.add(goods);
        }
        final String key = "salenum".equals(data.optString("order")) ? "goods_salenum"
                : "price".equals(data.optString("order")) ? "store_price" : null;
        if (key != null) {
            Comparator<JSONObject> by = Comparator.comparingDouble(goods -> goods.optDouble(key, 0));
            Collections.sort(found, data.optInt("sort") == 2 ? by.reversed() : by);
        }
        return Server.ok(Server.obj("goodsList", rows(ListCodes.page(found, data)), "goodstypeproperty", new JSONArray()));
    }

    /** 3005: goods_store_id (+ page, limit); data.goodsList: the shop's goods. */
    private static JSONObject shopGoods(Store store, JSONObject data) throws Exception {
        return Server.ok(Server.obj("goodsList",
                rows(ListCodes.page(store.findAll("goods", "goods_store_id", data.optString("goods_store_id")), data))));
    }

    /**
     * 3004: goods_id; data {photoUrl[] {photo_url}, property, isPackageMail, outline (its shop's), shareGoodsUrl,
     * goods {the goods' fields and its shop's name, address, telephone and position}}.
     */
    private static JSONObject info(Store store, JSONObject data) throws Exception {
        JSONObject goods = store.find("goods", "goods_id", data.optString("goods_id"));
        if (goods == null) return Server.refuse("商品不存在");
        JSONObject shop = store.find("stores", "id", goods.optString("goods_store_id"));
        if (shop == null) shop = new JSONObject();
        JSONArray photos = new JSONArray();
        JSONArray urls = goods.optJSONArray("photos");
        for (int i = 0; urls != null && i < urls.length(); i++) {
            photos.put(Server.obj("photo_url", urls.getString(i)));
        }
        JSONObject detail = new JSONObject();
        for (String key : new String[]{"goods_name", "name_prefix", "name_suffix", "good_area", "store_price", "goods_price",
                "goods_salenum", "goods_store_id", "goods_serial", "icon", "goods_inventory", "ems_trans_fee",
                "express_trans_fee", "mail_trans_fee", "detailURL", "gift_d_coins", "give_integral", "use_integral_set",
                "use_integral_value"}) {
            if (goods.has(key)) detail.put(key, goods.get(key));
        }
        for (String key : new String[]{"store_name", "store_address", "store_telephone", "store_lng", "store_lat"}) {
            if (shop.has(key)) detail.put(key, shop.get(key));
        }
        return Server.ok(Server.obj("photoUrl", photos, "property", goods.has("property") ? goods.get("property") : new JSONArray(),
                "isPackageMail", goods.optString("isPackageMail"), "outline", shop.optInt("outline"),
                "shareGoodsUrl", "http://www.shop.example/goods.htm?id=" + goods.optString("goods_id"), "goods", detail));
    }

    /** The list rows of 3003/3005. */
    private static JSONArray rows(List<JSONObject> goods) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject row : goods) {
            rows.put(Server.obj("goods_id", row.optString("goods_id"), "goods_name", row.optString("goods_name"),
                    "store_price", row.optString("store_price"), "goods_price", row.optString("goods_price"),
                    "goods_salenum", row.optLong("goods_salenum"), "path", row.optString("icon"),
                    "give_integral", row.optString("give_integral"), "gift_d_coins", row.optDouble("gift_d_coins", 0),
                    "goods_inventory", row.optInt("goods_inventory")));
        }
        return rows;
    }

    /** True when the request leaves the key empty, or the goods has that value. */
    private static boolean same(JSONObject data, String key, JSONObject goods) {
        String wanted = data.optString(key);
        return wanted.isEmpty() || wanted.equals(goods.optString(key));
    }
}
