/*
 * Shows the membership purchase screen: the stored user's avatar and name, then the price details
 * that loadData fetches from request port 3047. The confirm button has no click listener until a
 * reply succeeds. After that, it opens PaymentUI with the total price, the user id and payment
 * port 4023.
 */
package com.welvozo.fdg.activity.store.vip;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.comn.payment.PaymentUI;
import com.welvozo.fdg.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成为会员
 */
public class VipInfoUI extends BaseUI {
    /**
     * Read at construction from the local database. onCreateBase and loadData dereference it
     * without a check, so this screen expects a stored user.
     */
    private User user = new Select().from(User.class).executeSingle();
    @ViewInject(R.id.head)
    SimpleDraweeView head;
    @ViewInject(R.id.nice)
    TextView nice;
    @ViewInject(R.id.alert)
    TextView alert;
    @ViewInject(R.id.sumMoney)
    TextView sumMoney;
    @ViewInject(R.id.oldMoney)
    TextView oldMoney;
    @ViewInject(R.id.zk)
    TextView zk;
    @ViewInject(R.id.confirm)
    Button confirm;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_vip_info);
        showLoding();
        getTitleView().setContent("成为会员");
        BaseImage.getInstance().load(user.getHead(), head);
        nice.setText(user.getUsername());
        // Only an 11-character phone is masked. The regex keeps the first three and last four
        // digits, so 12345678901 becomes 123****8901, which is appended in brackets after the
        // name.
        if (!Util.isEmpty(user.getPhone()) && 11 == user.getPhone().length()) {
            nice.setText(nice.getText().toString()+ "(" + user.getPhone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2")+")");
        }
        loadData();
    }

    public void loadData() {
        JSONObject js = new JSONObject();
        try {
            js.put("userid", user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseHttp.getInstance().query(3047, js, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject JSON) {
                dismissLoding();
                // Fields are filled only when result and data.code are both 1. Any other reply
                // leaves the screen without prices and without a confirm action, after the loading
                // indicator has been dismissed.
                if (1 == JSON.optInt("result")) {
                    // Declared final so the confirm listener can read totalPrice when it is
                    // tapped.
                    final JSONObject data = JSON.optJSONObject("data");
                    if (1 == data.optInt("code")) {
                        alert.setText(data.optString("vipMsg"));
                        sumMoney.setText("总价:¥" + data.optString("totalPrice"));
                        oldMoney.setText("¥" + data.optString("originalPrice"));
                        // Strikes through the original price so it reads as the pre-discount
                        // amount.
                        oldMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        zk.setText("限时折扣" + data.optString("dis") + "折");
                        confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(VipInfoUI.this, PaymentUI.class);
                                intent.putExtra("money", data.optString("totalPrice"));
                                intent.putExtra("userid", user.getUserid());
                                intent.putExtra("httpPort", 4023);
                                startActivity(intent);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFail() {
                showLodingFail();
            }
        });
    }
}
