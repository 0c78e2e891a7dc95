/*
 * Shows the account balance and the advertising account balance, first from the local User and
 * Ader records. It refreshes both with requests 1004 and 1054 on create and again whenever the
 * screen returns through onRestart. Each reply is saved locally before its text view is updated.
 * next() checks the amount and hands off to PaymentBalanceInfoUI with type 2 and the advertiser
 * id.
 */
package com.welvozo.fdg.activity.client;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.Ader;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.comn.payment.PaymentBalanceInfoUI;
import com.welvozo.fdg.manager.AderMgr;
import com.welvozo.fdg.manager.UserMgr;
import com.welvozo.fdg.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告账户充值：显示账户余额(1004)与广告账户余额(1054)，用余额支付(PaymentBalanceInfoUI type 2)
 */
public class ClientRechargeUI extends BaseUI {

    private TextView balance;
    private TextView adMoney;
    private EditText money;

    /**
     * Both are read when the activity object is constructed, before onCreateBase runs; ader is
     * looked up by this user's id.
     */
    private User user = new UserMgr().get();
    private Ader ader = new AderMgr().get(user.getUserid());

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_client_recharge);
        getTitleView().setContent("广告账户充值");
        balance = (TextView) findViewById(R.id.balance);
        adMoney = (TextView) findViewById(R.id.ad_money);
        money = (EditText) findViewById(R.id.recharge_money);
        adMoney.setText(ader.getMoney() + "");
        balance.setText(user.getBalnace());
        loadData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from the payment screen refreshes both balances.
        loadData();
    }

    /**
     * 刷新账户余额与广告账户余额
     */
    private void loadData() {
        JSONObject params = new JSONObject();
        try {
            params.put("USERID", user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The two requests are independent; each updates only its own view. A result other than
        // "1" leaves the cached value on screen.
        BaseHttp.getInstance().query(1004, params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject o) {
                if ("1".equals(o.optString("result"))) {
                    JSONObject data = o.optJSONObject("data");
                    user.setBalnace(data.optString("BALANCE"));
                    // SUM and TODAY are saved but not shown here.
                    user.setSum(data.optString("SUM"));
                    user.setToday(data.optString("TODAY"));
                    user.save();
                    balance.setText(user.getBalnace());
                }
            }
        });
        JSONObject adParams = new JSONObject();
        try {
            adParams.put("ADVERTISERS_ID", ader.getAderid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(1054, adParams, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject o) {
                if ("1".equals(o.optString("result"))) {
                    ader.setMoney(o.optJSONObject("data").optDouble("MONEY"));
                    ader.save();
                    adMoney.setText(ader.getMoney() + "");
                }
            }
        });
    }

    /**
     * 余额支付
     */
    public void next(View view) {
        String price = money.getText().toString().trim();
        double value;
        try {
            // Empty or unparsable input becomes 0, so it fails the amount check; "abc" and "-5"
            // both raise the alert.
            value = Double.parseDouble(price);
        } catch (NumberFormatException e) {
            value = 0;
        }
        if (value <= 0) {
            alert("请输入充值金额");
            return;
        }
        Intent t = new Intent(this, PaymentBalanceInfoUI.class);
        t.putExtra("name", "广告账户充值");
        // The trimmed text is passed as typed, not the parsed double, e.g. "10.50" stays "10.50".
        t.putExtra("price", price);
        // An empty cached balance is sent as "0".
        t.putExtra("balnace", Util.isEmpty(user.getBalnace()) ? "0" : user.getBalnace());
        t.putExtra("type", 2);
        t.putExtra("ADVEID", ader.getAderid());
        startActivity(t);
    }
}
