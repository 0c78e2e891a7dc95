/*
 * Lists the supermarkets that stock one page of products. Request 1015 carries the coordinates
 * stored in InitData and the page number from the intent; the returned products are then grouped
 * by address and coordinates, keeping one representative product per place. Each place becomes a
 * row with its address, coordinates and distance, and the mapView text shows how many places were
 * found. The shops field is the adapter's backing list and is replaced, not edited, after each
 * load.
 */
package com.welvozo.fdg.activity.user;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.InitData;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 生活超市地图：取列表同一页(page)的商品(请求 1015)，按超市地址合并，列出各超市和它的位置。
 * 地图本身只是占位，显示标注的个数
 */
public class UserShopClientMapUI extends BaseUI {

    /**
     * Holds the first product seen for each place, in the order the places first appeared in the
     * reply.
     */
    private List<JSONObject> shops = new ArrayList<>();
    private TextView mapView;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_user_shop_client_map);
        getTitleView().setContent("超市地图");
        mapView = (TextView) findViewById(R.id.mapView);
        ((ListView) findViewById(R.id.listView)).setAdapter(adapter);
        showLoding();
        loadData();
    }

    /**
     * Looks up a single InitData row by name; if the row is missing, "0" is sent so the request
     * always carries a value.
     */
    private static String location(String name) {
        InitData row = new Select().from(InitData.class).where("name=?", name).executeSingle();
        return row == null ? "0" : row.getValue();
    }

    public void loadData() {
        JSONObject data = new JSONObject();
        try {
            data.put("lat", location("BaiduLat"));
            data.put("lng", location("BaiduLng"));
            // The page number is sent under both PAGE and page, and defaults to 1 when the intent
            // has no page extra.
            data.put("PAGE", getIntent().getIntExtra("page", 1));
            data.put("TYPE", "4");
            data.put("page", getIntent().getIntExtra("page", 1));
            data.put("limit", 999);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(1015, data, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONArray products = result.optJSONArray("data");
                // A result other than 1 or a missing data array shows the failure state and leaves
                // the previous rows unchanged.
                if (1 != result.optInt("result") || products == null) {
                    showLodingFail();
                    return;
                }
                // 同一地址同一坐标算一家超市
                Map<String, JSONObject> byPlace = new LinkedHashMap<>();
                for (int i = 0; i < products.length(); i++) {
                    JSONObject p = products.optJSONObject(i);
                    // Products without both coordinates are skipped, so they are neither counted
                    // nor listed.
                    if (Util.isEmpty(p.optString("lat")) || Util.isEmpty(p.optString("lng"))) {
                        continue;
                    }
                    String key = p.optString("detailedAddr") + "@" + p.optString("lat") + "," + p.optString("lng");
                    // Only the first product for a key is kept, and LinkedHashMap preserves the
                    // order in which keys were first inserted.
                    if (!byPlace.containsKey(key)) {
                        byPlace.put(key, p);
                    }
                }
                // The count shown next is taken from the grouped places, not from the raw product
                // total.
                shops = new ArrayList<>(byPlace.values());
                mapView.setText("地图：已标注" + shops.size() + "个超市");
                adapter.notifyDataSetChanged();
                dismissLoding();
            }

            @Override
            public void onFail() {
                showLodingFail();
            }
        });
    }

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return shops.size();
        }

        @Override
        public Object getItem(int position) {
            return shops.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_lv_user_shop_client_map, parent, false);
            }
            JSONObject shop = shops.get(position);
            ((TextView) convertView.findViewById(R.id.address)).setText(shop.optString("detailedAddr"));
            ((TextView) convertView.findViewById(R.id.position)).setText(shop.optString("lat") + ", " + shop.optString("lng"));
            // An empty juli gives a blank distance; otherwise it is parsed as a double, multiplied
            // by 1000 and truncated to a long before Util.mTokm, so "1.5" is passed as 1500.
            String juli = shop.optString("juli");
            ((TextView) convertView.findViewById(R.id.distance)).setText(Util.isEmpty(juli) ? ""
                    : Util.mTokm((long) (Double.parseDouble(juli) * 1000)));
            return convertView;
        }
    };
}
