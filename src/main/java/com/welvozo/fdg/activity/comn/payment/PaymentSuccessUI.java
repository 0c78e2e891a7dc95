/*
 * Success screen with no way back to the payment flow. The title's left control, the continueShop
 * button and the back key all route to /main/MainUI with first=false. showOrder routes to
 * /mine/MineOrderUI with order_status 20 and FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.welvozo.fdg.activity.comn.payment;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;

public class PaymentSuccessUI extends BaseUI implements View.OnClickListener {

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_comn_payment_success);
        getTitleView().setContent("交易成功");
        getTitleView().setLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });
        findViewById(R.id.showOrder).setOnClickListener(this);
        findViewById(R.id.continueShop).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.showOrder:
                ARouter.getInstance().build("/mine/MineOrderUI").withInt("order_status", 20).withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation();
                break;
            case R.id.continueShop:
                goHome();
                break;
        }
    }

    public void goHome() {
        ARouter.getInstance().build("/main/MainUI").withBoolean("first", false).navigation();
    }

    /**
     * The back key is consumed on its down event and sends the user home instead of returning to
     * the payment screen; other keys and actions get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听到返回按钮点击事件
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goHome();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
