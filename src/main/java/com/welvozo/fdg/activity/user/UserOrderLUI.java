/*
 * Shows the user's exchange orders and opens a detail screen for a tapped row. Request 1017 is
 * keyed by the user id read from UserMgr, and the raw JSON array of the reply becomes the
 * adapter's backing data. The adapter reads the orders field on every call, so replacing that
 * field and calling notifyDataSetChanged is all a refresh needs. A loading overlay is shown before
 * the request and is dismissed on success or switched to the failure state.
 */
package com.welvozo.fdg.activity.user;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.manager.UserMgr;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生活超市的兑换订单(请求 1017)，点一行进订单详情
 */
public class UserOrderLUI extends BaseUI {

    /**
     * Starts as an empty array, so the list has zero rows and shows the empty view until a reply
     * arrives; each successful load replaces the whole array instead of appending to it.
     */
    private JSONArray orders = new JSONArray();
    private ListView listView;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_user_order_list);
        getTitleView().setContent("我的兑换");
        listView = (ListView) findViewById(R.id.listView);
        listView.setEmptyView(findViewById(R.id.empty));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is used directly as an index into orders, the same index
                // getItem and getView use, so rows and detail targets stay aligned.
                JSONObject order = orders.optJSONObject(position);
                Intent intent = new Intent(UserOrderLUI.this, OrderDetailUI.class);
                // Both ids are read with optString, so a missing key reaches the detail screen as
                // an empty string rather than null.
                intent.putExtra("order_id", order.optString("EXCHANGERECORD_ID"));
                intent.putExtra("supermarket_id", order.optString("SUPERMARKET_ID"));
                startActivity(intent);
            }
        });
        showLoding();
        loadData();
    }

    public void loadData() {
        // The user is read fresh from UserMgr on every load rather than injected, so each reload
        // uses whatever user is stored at that moment.
        User user = new UserMgr().get();
        JSONObject data = new JSONObject();
        try {
            data.put("USERID", user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(1017, data, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // A result of 1 without a data array counts as a failure, which leaves any earlier
                // rows on screen under the failure state.
                if (1 == result.optInt("result") && result.optJSONArray("data") != null) {
                    orders = result.optJSONArray("data");
                    adapter.notifyDataSetChanged();
                    dismissLoding();
                } else {
                    showLodingFail();
                }
            }

            @Override
            public void onFail() {
                showLodingFail();
            }
        });
    }

    /**
     * Built as a field initializer, so it exists before onCreateBase attaches it; it reaches
     * orders through the outer instance at call time and so always sees the latest array.
     */
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return orders.length();
        }

        @Override
        public Object getItem(int position) {
            return orders.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused and only refilled; a new row is inflated only when the list
            // has none to offer.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_lv_user_order, parent, false);
            }
            // Missing fields fall back to optString and optInt defaults, so a row with PROD_NAME
            // "Rice" and NUMBERS 2 reads "Rice ×2", while a row without NUMBERS reads "Rice ×0";
            // the total is prefixed with ¥.
            JSONObject order = orders.optJSONObject(position);
            ((TextView) convertView.findViewById(R.id.name)).setText(order.optString("PROD_NAME") + " ×" + order.optInt("NUMBERS"));
            ((TextView) convertView.findViewById(R.id.state)).setText(order.optString("STATE"));
            ((TextView) convertView.findViewById(R.id.total)).setText("¥" + order.optString("TOTAL_PRICE"));
            ((TextView) convertView.findViewById(R.id.buytime)).setText(order.optString("BUY_TIME"));
            return convertView;
        }
    };
}
