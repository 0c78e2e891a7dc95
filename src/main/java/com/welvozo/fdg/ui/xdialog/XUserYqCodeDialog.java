/*
 * Shows the given invite code in a one-button dialog with a renamed button and passes its confirm
 * to the caller.
 */
package com.welvozo.fdg.ui.xdialog;

import android.app.Activity;

import com.telnevan.frame.view.xdialog.XDialog1Button;

/**
 * 显示我的邀请码，确认后回调（沿用框架的 XDialog1Button）
 */
public class XUserYqCodeDialog {

    public void show(Activity activity, String inviteCode, final XUserYqCodeDialogCallBack callBack) {
        // The code is appended to a fixed prefix exactly as given, so a null inviteCode shows as
        // "null".
        new XDialog1Button(activity, "我的邀请码：" + inviteCode, new XDialog1Button.XDialog1ButtonCallBack() {
            @Override
            public void confirm() {
                callBack.confirm();
            }
        }).setButtonName("使用邀请码").show();
    }

    public interface XUserYqCodeDialogCallBack {
        void confirm();
    }
}
