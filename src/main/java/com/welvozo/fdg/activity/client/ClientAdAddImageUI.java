/*
 * Lock-screen style preview of a new ad, showing the current time and the left-swipe action passed
 * in the Intent.
 */
package com.welvozo.fdg.activity.client;

import android.widget.TextView;

import com.activeandroid.query.Select;
import com.telnevan.frame.comn.model.SysZd;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.util.Util;

/**
 * 新建广告预览(锁屏样式)：当前时间和左滑动作(LEFT_ACTION、LEFT_VALUE，可为空)
 */
public class ClientAdAddImageUI extends BaseUI {

    private static final String LEFT_VALUE_ID = "fb715d7f855e4547b09b33aa8ca4b7ee";// 左滑动作parentID

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_client_adadd_image);
        ((TextView) findViewById(R.id.time)).setText(Util.getNewTime("HH:mm"));
        String action = getIntent().getStringExtra("LEFT_ACTION");
        String value = getIntent().getStringExtra("LEFT_VALUE");
        TextView left = (TextView) findViewById(R.id.left_action);
        // With no action, it shows a fixed "no action" line and stops.
        if (Util.isEmpty(action)) {
            left.setText("← 左滑无动作");
            return;
        }
        // 动作名取自左滑设置时缓存的字典
        SysZd zd = new Select().from(SysZd.class).where("parentID=? and value=?", LEFT_VALUE_ID, action).executeSingle();
        // An action not found among the cached dictionary rows under LEFT_VALUE_ID is shown by its
        // raw value.
        String name = zd == null ? action : zd.getName();
        // A non-empty LEFT_VALUE is added after a colon; otherwise only the action name is shown.
        left.setText("← 左滑" + name + (Util.isEmpty(value) ? "" : "：" + value));
    }

    @Override
    public boolean setTitleIsShow() {
        return false;
    }
}
