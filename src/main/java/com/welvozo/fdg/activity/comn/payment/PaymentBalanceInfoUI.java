/*
 * Shows a balance-payment summary built from the launch extras and runs a two-step server payment
 * chosen by the integer extra "type". For type 1, payByBalance sends request 2053. When the server
 * reports code "1", it passes the returned order number to finishBalancePayment, which sends
 * request 2055. For type 2, yue21 sends request 2018 and hands the returned "ordeid" to
 * finishAdvancePayment, which sends request 2054. The submit dialog is shown when a flow starts
 * and is dismissed before the success or failure screen opens. Only the second-step callbacks make
 * the tapped view clickable again.
 */
package com.welvozo.fdg.activity.comn.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.view.xdialog.XDialogSubmit;
import com.welvozo.fdg.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentBalanceInfoUI extends BaseUI {

    /**
     * These views are filled once in onCreateBase from the extras; button is the pay control that
     * is greyed out when the price exceeds the balance.
     */
    private TextView                    name;
    private TextView                    money;
    private TextView                    balance;
    private TextView                    button;

    /**
     * Progress dialog shared by both payment flows; it stays open across the first and second
     * requests when the first succeeds.
     */
    private XDialogSubmit               submitDialog;
    /**
     * Launch extras kept for the request builders: "price", "price_id" and "userid" for type 1,
     * and "price" and "ADVEID" for type 2.
     */
    private Bundle                      intentExtras;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_comn_payment_balance_info);
        getTitleView().setContent("余额支付");

        submitDialog = new XDialogSubmit(this);

        name = (TextView) findViewById(R.id.name);
        money = (TextView) findViewById(R.id.money);
        balance = (TextView) findViewById(R.id.balance);
        button = (TextView) findViewById(R.id.button);

        // getExtras() is used directly, so this screen must be started with extras that include
        // "name", "price" and "balnace".
        intentExtras = getIntent().getExtras();
        name.setText(intentExtras.getString("name"));
        money.setText(intentExtras.getString("price") + "元");
        balance.setText(intentExtras.getString("balnace") + "元");
        // 余额不足时禁用支付按钮
        if (Double.parseDouble(intentExtras.getString("price")) > Double.parseDouble(intentExtras
                .getString("balnace"))) {
            // Both strings are parsed as doubles. For example, price "30.5" against balnace "20"
            // gives 30.5 > 20, so the button becomes unclickable and greyed. Equal amounts leave
            // it enabled. A missing or non-numeric value makes parseDouble throw here.
            button.setClickable(false);
            button.setBackgroundResource(R.drawable.button_disabled);
        }
    }

    /**
     * Click handler that dispatches on "type": 1 runs the balance flow and 2 runs the yue21 flow.
     * Any other value, including the 0 that getInt returns for an absent key, does nothing.
     */
    public void next(View view) {
        switch (intentExtras.getInt("type")) {
            case 1:
                this.payByBalance(view);
                break;
            case 2:
                this.yue21(view);
                break;
        }
    }

    /**
     * First step of type 1: shows the dialog, blocks further taps on the tapped view, then sends
     * price, price_id and userid as request 2053.
     */
    private void payByBalance(final View view) {
        submitDialog.show();
        view.setClickable(false);

        JSONObject object = new JSONObject();
        try {
            object.put("price", intentExtras.getString("price"));
            object.put("price_id", intentExtras.getString("price_id"));
            object.put("userid", intentExtras.getString("userid"));

        } catch (JSONException e) {
            // A failed put only prints the trace; the request still goes out with the fields added
            // so far.
            e.printStackTrace();
        }

        BaseHttp.getInstance().write(this, 2053, object, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {

                System.out.println(response.toString());
                try {
                    // result and data.code are compared as strings, so only the text "1" counts as
                    // success. On success the dialog stays open while data.orderNumber goes to the
                    // second step. Otherwise the dialog is dismissed and the failure screen opens
                    // with no "msg" extra.
                    if ("1".equals(response.optString("result"))) {

                        if ("1".equals(response.getJSONObject("data").optString("code"))) {
                            finishBalancePayment(response.getJSONObject("data").optString(
                                    "orderNumber"), view);
                        } else {
                            submitDialog.dismiss();
                            Intent intent = new Intent(PaymentBalanceInfoUI.this, PaymentFaiUI.class);
                            startActivity(intent);
                        }
                    } else {
                        submitDialog.dismiss();
                        Intent intent = new Intent(PaymentBalanceInfoUI.this, PaymentFaiUI.class);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Second step of type 1: sends price, price_id and the order number from step one as request
     * 2055.
     */
    private void finishBalancePayment(String orderNO, final View view) {
        JSONObject object = new JSONObject();
        try {
            object.put("price", intentExtras.getString("price"));
            object.put("price_id", intentExtras.getString("price_id"));
            object.put("orderNo", orderNO);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().write(this, 2055, object, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                if ("1".equals(response.optString("result"))) {
                    // Here code is read with optInt, so either a numeric 1 or the string "1"
                    // matches. On success, two broadcasts with the same action and pageName
                    // "client" go out, with flag 1 and then flag 2, before the success screen
                    // opens.
                    if (1 == response.optJSONObject("data").optInt("code")) {
                        Intent intent = new Intent("com.gangs.adbao.activity.CLIENTMAINCHANGEBR");
                        intent.putExtra("pageName", "client");
                        intent.putExtra("flag", 1);
                        sendBroadcast(intent);
                        Intent intent1 = new Intent("com.gangs.adbao.activity.CLIENTMAINCHANGEBR");
                        intent1.putExtra("pageName", "client");
                        intent1.putExtra("flag", 2);
                        sendBroadcast(intent1);
                        submitDialog.dismiss();
                        Intent intent2 = new Intent(PaymentBalanceInfoUI.this, PaymentSuccessUI.class);
                        startActivity(intent2);
                    } else {
                        submitDialog.dismiss();
                        Intent intent = new Intent(PaymentBalanceInfoUI.this, PaymentFaiUI.class);
                        startActivity(intent);
                    }
                } else {
                    submitDialog.dismiss();
                    Intent intent = new Intent(PaymentBalanceInfoUI.this, PaymentFaiUI.class);
                    startActivity(intent);
                }
                // Runs after every branch of this callback, so the pay view can be tapped again
                // once this step ends.
                view.setClickable(true);
            }
        });
    }

    /**
     * First step of type 2: sends price as MONEY, the ADVEID extra and the fixed PAY_WAY "PAY_03"
     * as request 2018.
     */
    public void yue21(final View view) {
        submitDialog.show();
        view.setClickable(false);

        JSONObject object = new JSONObject();
        try {
            object.put("MONEY", intentExtras.getString("price"));
            object.put("ADVEID", intentExtras.getString("ADVEID"));
            object.put("PAY_WAY", "PAY_03");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        view.setClickable(false);
        BaseHttp.getInstance().write(this, 2018, object, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                System.out.println(response.toString());
                try {
                    if ("1".equals(response.optString("result"))) {

                        // Same string checks as in payByBalance, but the id forwarded is
                        // data.ordeid, which the next request sends as RECHARGE_ID.
                        if ("1".equals(response.getJSONObject("data").optString("code"))) {
                            finishAdvancePayment(response.getJSONObject("data").optString("ordeid"),
                                    view);
                        } else {
                            submitDialog.dismiss();
                            Intent intent = new Intent(PaymentBalanceInfoUI.this, PaymentFaiUI.class);
                            startActivity(intent);
                        }
                    } else {
                        submitDialog.dismiss();
                        Intent intent = new Intent(PaymentBalanceInfoUI.this, PaymentFaiUI.class);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Second step of type 2: sends only RECHARGE_ID as request 2054.
     */
    private void finishAdvancePayment(String rechargeID, final View view) {
        JSONObject object = new JSONObject();
        try {
            object.put("RECHARGE_ID", rechargeID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().write(this, 2054, object, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                if ("1".equals(response.optString("result"))) {
                    // Unlike finishBalancePayment, success here sends a single broadcast, with
                    // flag 1.
                    if (1 == response.optJSONObject("data").optInt("code")) {
                        Intent intent = new Intent("com.gangs.adbao.activity.CLIENTMAINCHANGEBR");
                        intent.putExtra("pageName", "client");
                        intent.putExtra("flag", 1);
                        sendBroadcast(intent);
                        submitDialog.dismiss();
                        Intent intent2 = new Intent(PaymentBalanceInfoUI.this, PaymentSuccessUI.class);
                        startActivity(intent2);
                    } else {
                        submitDialog.dismiss();
                        Intent intent = new Intent(PaymentBalanceInfoUI.this, PaymentFaiUI.class);
                        startActivity(intent);
                    }
                } else {
                    submitDialog.dismiss();
                    Intent intent = new Intent(PaymentBalanceInfoUI.this, PaymentFaiUI.class);
                    startActivity(intent);
                }
                // As in finishBalancePayment, the view is re-enabled whichever branch ran.
                view.setClickable(true);
            }
        });
    }
}
