/*
 * Confirmation dialog for a make-up check-in, built on XDialog2Button; it passes the two button
 * callbacks through to the caller.
 */
package com.welvozo.fdg.ui.xdialog;

import android.app.Activity;

import com.telnevan.frame.view.xdialog.XDialog2Button;

/**
 * 补签确认框(沿用框架的 XDialog2Button)
 */
public class XUserMainRetroactiveDialog {

    /**
     * Each call builds and shows a new XDialog2Button and keeps no reference to it. Its confirm
     * and cancel go straight to callBack with no other handling.
     */
    public void show(Activity activity, final XUserMainRetroactiveDialogCallBack callBack) {
        new XDialog2Button(activity).setMsg("这一天还没有签到，确定补签吗？")
                .setConfirmName("补签", "取消")
                .setCallback(new XDialog2Button.XDialog2ButtonCallBack() {
                    @Override
                    public void confirm() {
                        callBack.confirm();
                    }

                    @Override
                    public void cancel() {
                        callBack.cancel();
                    }
                }).show();
    }

    public interface XUserMainRetroactiveDialogCallBack {
        void confirm();

        void cancel();
    }
}
