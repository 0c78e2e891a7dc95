/*
 * Shows the real-name success page, and pass only finishes the activity.
 */
package com.welvozo.fdg.activity.client;

import android.view.View;

import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;

/**
 * 成功
 */
public class ClientRealnameSuccessUI extends BaseUI {
    
    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_client_realname_success);
        getTitleView().setContent("实名认证");
    }

    public void pass(View v){
        finish();
    }
}
