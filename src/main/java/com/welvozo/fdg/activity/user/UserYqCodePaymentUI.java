/*
 * Lets the user pick Alipay, WeChat or balance for an invite-code payment and opens
 * UserYqCodePaymentInfoUI with "type" 1, 2 or 3 and a matching title. The "price" and "code"
 * extras received from UserYqCodeUI are passed on with it.
 */
package com.welvozo.fdg.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;

public class UserYqCodePaymentUI extends BaseUI implements View.OnClickListener {

    private TextView money;
    private LinearLayout zhifubao;
    private LinearLayout weixin;
    private LinearLayout yue;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_user_yq_code_payment);
        getTitleView().setContent("支付");
        money= (TextView) findViewById(R.id.money);
        // Uses Java's default double formatting, so a price of 30 reads "30.0元".
        money.setText(this.getIntent().getExtras().getDouble("price")+"元");
        zhifubao= (LinearLayout) findViewById(R.id.zhifubao);
        weixin= (LinearLayout) findViewById(R.id.weixin);
        yue= (LinearLayout) findViewById(R.id.yue);
        zhifubao.setOnClickListener(this);
        weixin.setOnClickListener(this);
        yue.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent(this,UserYqCodePaymentInfoUI.class);
        switch (v.getId()) {
            case R.id.zhifubao:
                // Writes into this activity's own intent and then copies all its extras, so price
                // and code travel along; a later tap overwrites type and title.
                this.getIntent().putExtra("type", 1);
                this.getIntent().putExtra("title", "支付宝支付");
                intent.putExtras(this.getIntent());
                startActivity(intent);
                break;
            case R.id.weixin:
                this.getIntent().putExtra("type", 2);
                this.getIntent().putExtra("title", "微信支付");
                intent.putExtras(this.getIntent());
                startActivity(intent);
                break;
            case R.id.yue:
                this.getIntent().putExtra("type", 3);
                this.getIntent().putExtra("title", "余额支付");
                intent.putExtras(this.getIntent());
                startActivity(intent);
                break;
        }
    }
}
