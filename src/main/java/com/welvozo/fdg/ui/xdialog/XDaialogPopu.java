/*
 * Dialog-styled screen that shows the "msg" extra and finishes when the confirm view is tapped.
 */
package com.welvozo.fdg.ui.xdialog;

import android.view.View;
import android.widget.TextView;

import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;

/**
 * 操作步骤提示(对话框样式的界面)：显示 msg，点"知道了"关闭
 */
public class XDaialogPopu extends BaseUI {

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_xdaialog_popu);
        ((TextView) findViewById(R.id.msg)).setText(getIntent().getStringExtra("msg"));
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Returns false to the base class's title-visibility query, so this screen is not given the
     * base title.
     */
    @Override
    public boolean setTitleIsShow() {
        return false;
    }
}
