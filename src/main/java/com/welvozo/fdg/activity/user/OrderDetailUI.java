/*
 * Shows one order's details. The screen reads order_id and supermarket_id from the launching
 * intent, shows a loading state, wires the row click handlers, then queries the server with
 * request code 1018. On a "1" result the returned data object is kept in order, copied into the
 * text views by initData, and the loading state is dismissed. Any other result, a JSON error or a
 * network failure switches to the loading-failure state. A non-empty supermarket_id switches the
 * layout to show the supplier, code and share rows and to hide the message row.
 */
package com.welvozo.fdg.activity.user;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.manager.UserMgr;
import com.welvozo.fdg.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailUI extends BaseUI {

    /**
     * Both ids come from the launching intent's extras, so that intent must carry a bundle, since
     * getExtras() returns null when none was added.
     */
    private String order_id;
    private String supermarket_id;

    private TextView state;
    private TextView buytime;
    private TextView name;
    private TextView price;
    private TextView total;
    private TextView msg;
    private TextView fenxiang_text;
    private RelativeLayout rl_order, rl_client, rl_code2d, rl_fenxiang, rl_msg;
    private View rl_client_line, rl_code2d_line, rl_fenxiang_line, rl_msg_line;
    /**
     * Set only by a successful response in updData. The click handlers and initData both read it.
     */
    private JSONObject order;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_order_detail);
        getTitleView().setContent("订单详情");
        // Shown before the request starts. updData's callback either dismisses it or turns it into
        // the failure state.
        showLoding();
        order_id = getIntent().getExtras().getString("order_id");
        supermarket_id = getIntent().getExtras().getString("supermarket_id");
        initView();
    }

    public void initView() {
        state = (TextView) findViewById(R.id.state);
        buytime = (TextView) findViewById(R.id.buytime);
        name = (TextView) findViewById(R.id.name);
        price = (TextView) findViewById(R.id.price);
        total = (TextView) findViewById(R.id.total);
        msg = (TextView) findViewById(R.id.msg);
        fenxiang_text = (TextView) findViewById(R.id.fenxiang_text);
        rl_order = (RelativeLayout) findViewById(R.id.rl_order);
        rl_client = (RelativeLayout) findViewById(R.id.rl_client);
        rl_client_line = findViewById(R.id.rl_client_line);
        rl_code2d = (RelativeLayout) findViewById(R.id.rl_code2d);
        rl_code2d_line = findViewById(R.id.rl_code2d_line);
        rl_fenxiang = (RelativeLayout) findViewById(R.id.rl_fenxiang);
        rl_fenxiang_line = findViewById(R.id.rl_fenxiang_line);
        rl_msg = (RelativeLayout) findViewById(R.id.rl_msg);
        rl_msg_line = findViewById(R.id.rl_msg_line);

        /**
         * 跳转到商品详情
         */
        rl_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailUI.this, UserShopDetailUI.class);
                // The product detail screen receives the order's PRODUCT_ID under the key "pid".
                intent.putExtra("pid", order.optString("PRODUCT_ID"));
                startActivity(intent);
            }
        });
        /**
         * 跳转到供货商页面
         */
        rl_client.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailUI.this, UserShopClientShopInfoUI.class);
                // The supplier screen also takes its id under "pid", but here it is the
                // supermarket_id from the launching intent rather than a field of the order.
                intent.putExtra("pid", supermarket_id);
                startActivity(intent);
            }
        });
        /**
         * 跳转到二维码页面
         */
        rl_code2d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailUI.this, UserShop2CodeUrlUI.class);
                // The code page gets the exchange record id with the fixed text "yihei" in front,
                // so record id 42 is sent as "yihei42".
                intent.putExtra("url", "yihei" + order.optString("EXCHANGERECORD_ID"));
                intent.putExtra("name", order.optString("PROD_NAME"));
                startActivity(intent);
            }
        });

        // Called last so every view is already found before the callback can write into it.
        updData();
    }

    public void initData() {
        state.setText(order.optString("STATE"));
        buytime.setText(order.optString("BUY_TIME"));
        name.setText(order.optString("PROD_NAME"));
        // Joins unit price and quantity, so UNIT_PRICE 2.5 and NUMBERS 3 display as "2.5×3". A
        // missing key gives NaN from optDouble and 0 from optInt.
        price.setText(order.optDouble("UNIT_PRICE") + "×" + order.optInt("NUMBERS"));
        total.setText(order.optString("TOTAL_PRICE"));
        msg.setText(order.optString("BUYSUCCESS"));
        // Only a non-empty supermarket_id turns the extra rows on. Otherwise the visibility set in
        // the layout is kept.
        if (!Util.isEmpty(supermarket_id)) {
            fenxiang_text.setText("恭喜你!获得" + order.optString("PROD_NAME"));
            rl_client.setVisibility(View.VISIBLE);
            rl_client_line.setVisibility(View.VISIBLE);
            rl_code2d.setVisibility(View.VISIBLE);
            rl_code2d_line.setVisibility(View.VISIBLE);
            rl_fenxiang.setVisibility(View.VISIBLE);
            rl_fenxiang_line.setVisibility(View.VISIBLE);
            rl_msg.setVisibility(View.GONE);
            rl_msg_line.setVisibility(View.GONE);
        }
    }

    public void updData() {
        // When no user is stored, no request is made and the loading state is left as it is.
        if (new UserMgr().get() != null) {
            JSONObject data = new JSONObject();

            try {
                // The query key is EXCHANGERECORD_ID, even though the value arrived under the name
                // order_id.
                data.put("EXCHANGERECORD_ID", order_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            BaseHttp.getInstance().query(1018, data, new HttpCallBack() {

                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        // optString turns a numeric result into text, so both 1 and "1" from the
                        // server match.
                        if ("1".equals(result.optString("result"))) {
                            // getJSONObject throws when data is missing or is not an object; the
                            // catch below then shows the failure state.
                            order = result.getJSONObject("data");
                            initData();
                            dismissLoding();
                        } else {
                            Log.w("xysh", "从服务器下载任务出错");
                            showLodingFail();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showLodingFail();
                    }
                }

                @Override
                public void onFail() {
                    showLodingFail();
                }
            });
        }
    }
}
