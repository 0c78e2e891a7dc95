/*
 * Titled screen that puts a single MineExchangeShippedLFM into the content container.
 */
package com.welvozo.fdg.activity.mine;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;

/**
 * 积分兑换记录：按订单状态列出(现有的状态列表只有"卖家已发货" MineExchangeShippedLFM)
 */
@Route(path = "/mine/MineExchangeUI")
public class MineExchangeUI extends BaseUI {

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_mine_exchange);
        getTitleView().setContent("积分兑换记录");
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, new MineExchangeShippedLFM())
                .commit();
    }
}
