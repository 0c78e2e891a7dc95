/*
 * Lets the user pay at a store by entering an amount: the amount is checked, then sent with the
 * stored user id and the storeId extra as order request 4026. A reply whose outer result and inner
 * code are both 1 opens PaymentUI with the returned order, and this screen closes. The store name
 * and scale shown at the top are copied straight from intent extras with no request. The user
 * field must be filled by the SelectTable injection before confirm is pressed, since the request
 * reads its id.
 */
package com.welvozo.fdg.activity.store.supermarket;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.comn.annotation.ContentView;
import com.telnevan.frame.comn.annotation.OnClick;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.comn.payment.PaymentUI;
import com.welvozo.fdg.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 到店买单:输入消费金额下单(4026),再到收银台支付(4022)
 * <p>传入 storeId, storeName, scale(赠送比例,如"10%")</p>
 */
@ContentView(R.layout.ui_sk_buy)
@Route(path = "/sk/SKBuyUI")
public class SKBuyUI extends BaseUI {

    @ViewInject(R.id.storeName)
    TextView storeName;
    @ViewInject(R.id.scale)
    TextView scale;
    @ViewInject(R.id.money)
    EditText money;
    /**
     * Filled from the local User table through the SelectTable annotation; confirmClick
     * dereferences it without a null check, so a stored user is a precondition for placing an
     * order.
     */
    @SelectTable(table = User.class)
    User user;

    @Override
    protected void onCreateBase() {
        getTitleView().setContent("买单");
        storeName.setText(getIntent().getStringExtra("storeName"));
        scale.setText(getIntent().getStringExtra("scale"));
    }

    @OnClick(R.id.confirm)
    public void confirmClick(View v) {
        // Empty or non-numeric text is turned into 0, so it reaches the same prompt as a zero or
        // negative amount; for example "abc" becomes 0 and shows the prompt instead of throwing.
        double sum;
        try {
            sum = Double.parseDouble(money.getText().toString().trim());
        } catch (NumberFormatException e) {
            sum = 0;
        }
        if (sum <= 0) {
            alert("请输入消费金额");
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", user.getUserid());
            obj.put("store_id", getIntent().getStringExtra("storeId"));
            // The typed text is trimmed, parsed and then passed through Util.doubleFormat, so "
            // 12.5 " is sent as the formatted value of 12.5, not as the raw string.
            obj.put("money", Util.doubleFormat(sum));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Two status levels are checked: an outer result other than 1 shows the top-level msg, and
        // an inner data.code other than 1 shows the inner msg.
        BaseHttp.getInstance().write(this, 4026, obj, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                if (1 == json.optInt("result")) {
                    JSONObject data = json.optJSONObject("data");
                    if (1 == data.optInt("code")) {
                        Intent intent = new Intent(SKBuyUI.this, PaymentUI.class);
                        intent.putExtra("orderId", data.optString("order_id"));
                        // The payment screen gets the server's totalPrice, not the amount typed
                        // here, so what is charged is whatever the order reply says.
                        intent.putExtra("money", data.optString("totalPrice"));
                        intent.putExtra("httpPort", 4022);
                        startActivity(intent);
                        // Finishing here removes the amount form from the back stack, so leaving
                        // the payment screen does not return to a form whose order already exists.
                        finish();
                    } else {
                        alert(data.optString("msg"));
                    }
                } else {
                    alert(json.optString("msg"));
                }
            }

            @Override
            public void onFail() {
                // A transport failure gives only this fixed message; the typed amount stays in the
                // field, so the user can retry.
                alert("订单生成失败");
            }
        });
    }
}
