/*
 * Exchange-zone screen that sets its title and offers a handler that opens the monthly bills
 * screen.
 */
package com.welvozo.fdg.activity.client;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;

/**
 * 兑换专区：广告商店铺商品的兑换，进入兑换账单
 */
@Route(path = "/ad/ClientFloorUI")
public class ClientFloorUI extends BaseUI {

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_client_floor);
        getTitleView().setContent("兑换专区");
    }

    /**
     * Opens ClientFloorBillsUI by class; that screen always starts on the current month.
     */
    public void bills(View v) {
        startActivity(new Intent(this, ClientFloorBillsUI.class));
    }
}
