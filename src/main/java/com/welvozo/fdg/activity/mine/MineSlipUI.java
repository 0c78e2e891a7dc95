/*
 * Redirects this route to MineMoneyInfoLUI on port 3066 and closes itself, so the route shows that
 * list directly.
 */
package com.welvozo.fdg.activity.mine;

import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.ui.activity.BaseUI;

/**
 * 流水单：只有路由，没有调用方，代码里也没有更多线索；即最近的现有列表 交易明细 MineMoneyInfoLUI(3066，其默认标题和类型)
 */
@Route(path = "/mine/MineSlipUI")
public class MineSlipUI extends BaseUI {

    @Override
    protected void onCreateBase() {
        Intent intent = new Intent(this, MineMoneyInfoLUI.class);
        intent.putExtra("port", 3066);
        startActivity(intent);
        // Finishing right after the start keeps this forwarding screen out of the back stack.
        finish();
    }

    @Override
    public boolean setTitleIsShow() {
        return false;
    }
}
