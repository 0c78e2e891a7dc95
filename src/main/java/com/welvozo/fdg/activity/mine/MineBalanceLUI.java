/*
 * Route-only redirect: opens MineMoneyInfoLUI with a title, port 3066 and type "balance", then
 * finishes itself so it leaves nothing on the back stack.
 */
package com.welvozo.fdg.activity.mine;

import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.ui.activity.BaseUI;

/**
 * 余额明细：只有路由，没有调用方；即交易明细 MineMoneyInfoLUI 的余额记录(3066, mode balance)
 */
@Route(path = "/mine/MineBalanceLUI")
public class MineBalanceLUI extends BaseUI {

    @Override
    protected void onCreateBase() {
        Intent intent = new Intent(this, MineMoneyInfoLUI.class);
        intent.putExtra("title", "余额明细");
        intent.putExtra("port", 3066);
        intent.putExtra("type", "balance");
        startActivity(intent);
        finish();
    }

    @Override
    public boolean setTitleIsShow() {
        // No title bar, since the screen closes at once.
        return false;
    }
}
