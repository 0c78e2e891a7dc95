// Stand-in for the app's server: delivery addresses and areas: 3006 my addresses, 3031 the default one,
// 4001 add, edit or delete one, 3011 the area tree.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

final class AddressCodes {

    static void register(Server server) {
        server.on(3006, AddressCodes::addresses);
        server.on(3031, AddressCodes::defaultAddress);
        server.on(4001, AddressCodes::saveAddress);
        server.on(3011, AddressCodes::areas);
    }

    /** 3006: userId, page, limit; data.addrList[] {id, area, area_info, mobile, trueName, area_id, user_id}. */
    private static JSONObject addresses(Store store, JSONObject data) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject row : ListCodes.page(store.findAll("addresses", "user_id", data.optString("userId")), data)) {
            list.put(Server.obj("id", row.optString("id"), "area", row.optString("area"),
                    "area_info", row.optString("area_info"), "mobile", row.optString("mobile"),
                    "trueName", row.optString("trueName"), "area_id", row.optString("area_id"),
                    "user_id", row.optString("user_id")));
        }
        return Server.ok(Server.obj("addrList", list));
    }

    /** 3031: user_id; data.model {area, area_info, trueName, mobile, id} of the default address, else code 2. */
    private static JSONObject defaultAddress(Store store, JSONObject data) throws Exception {
        for (JSONObject row : store.findAll("addresses", "user_id", data.optString("user_id"))) {
            if (row.optBoolean("isDefault")) {
                return Server.ok(Server.obj("model", Server.obj("area", row.optString("area"),
                        "area_info", row.optString("area_info"), "trueName", row.optString("trueName"),
                        "mobile", row.optString("mobile"), "id", row.optString("id"))));
            }
        }
        return Server.ok(Server.obj("code", 2, "msg", "暂无默认地址"));
    }

    /**
     * 4001: id and delete "1" deletes; else user_id, trueName, mobile, area_id, area_info (and id when editing)
     * store the address, its area named from the area tree; a user's first address is his default.
     */
    private static JSONObject saveAddress(Store store, JSONObject data) throws Exception {
        if ("1".equals(data.optString("delete"))) {
            if (store.delete("addresses", "id", data.optString("id")) == 0) return Server.refuse("地址不存在");
            return Server.ok(new JSONObject());
        }
        String userId = data.optString("user_id");
        if (store.find("users", "id", userId) == null) return Server.refuse("请先登录");
        if (data.optString("trueName").isEmpty() || data.optString("mobile").isEmpty()
                || data.optString("area_info").isEmpty()) {
            return Server.refuse("请填写完整的收货信息");
        }
        String area = areaName(store, data.optString("area_id"));
        if (area == null) return Server.refuse("请选择所在地区");
        JSONObject row;
        if (data.has("id")) {
            row = store.find("addresses", "id", data.optString("id"));
            if (row == null || !row.optString("user_id").equals(userId)) return Server.refuse("地址不存在");
        } else {
            row = store.insert("addresses", Server.obj("user_id", userId,
                    "isDefault", store.findAll("addresses", "user_id", userId).isEmpty()));
        }
        row.put("trueName", data.optString("trueName")).put("mobile", data.optString("mobile"))
                .put("area_id", data.optString("area_id")).put("area", area).put("area_info", data.optString("area_info"));
        return Server.ok(Server.obj("id", row.optString("id")));
    }

    /** The names from the province down to this area, joined; null for an unknown area. */
    private static String areaName(Store store, String id) {
        JSONObject area = store.find("areas", "id", id);
        if (area == null) return null;
        String parent = area.optString("parent_id");
        String above = parent.isEmpty() ? "" : areaName(store, parent);
        return above == null ? null : above + area.optString("areaName");
    }

    /** 3011: level "0" (provinces) or id (its children); data.area[] {id, areaName, level, deleteStatus, parent_id}. */
    private static JSONObject areas(Store store, JSONObject data) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject row : data.has("id") ? store.findAll("areas", "parent_id", data.optString("id"))
                : store.findAll("areas", "level", data.optString("level"))) {
            list.put(Server.obj("id", row.optString("id"), "areaName", row.optString("areaName"),
                    "level", row.optString("level"), "deleteStatus", row.optBoolean("deleteStatus"),
                    "parent_id", row.optString("parent_id")));
        }
        return Server.ok(Server.obj("area", list));
    }
}
