/*
 * Shows the ui_store_indiana layout with a fixed title, and defines no other behavior.
 */
package com.welvozo.fdg.activity.store;

import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;

/**
 * 一元夺宝
 */
public class StoreIndianaUI extends BaseUI {
    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_store_indiana);
        getTitleView().setContent("一元夺宝");
    }
}
