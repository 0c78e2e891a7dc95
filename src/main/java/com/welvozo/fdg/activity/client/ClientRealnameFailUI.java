/*
 * Shows the real-name failure reason received in the msg extra. pass routes back to the real-name
 * form through ARouter and finishes this screen.
 */
package com.welvozo.fdg.activity.client;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;

/**
 * 失败
 */
public class ClientRealnameFailUI extends BaseUI{

    //view
    private TextView why;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_client_realname_fail);
        getTitleView().setContent("实名认证");

        why = (TextView) findViewById(R.id.why);
        why.setText(getIntent().getStringExtra("msg"));
    }

    public void pass(View v){
        ARouter.getInstance().build("/ad/ClientRealnameUI").navigation();
        finish();
    }
}
