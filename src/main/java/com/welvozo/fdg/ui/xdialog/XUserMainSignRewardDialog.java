/*
 * Reward dialog built on XDialog2Button that shows a caller-supplied message; it passes both
 * button callbacks through to the caller.
 */
package com.welvozo.fdg.ui.xdialog;

import android.app.Activity;

import com.telnevan.frame.view.xdialog.XDialog2Button;

/**
 * 连续签到 7 天的奖励框(沿用框架的 XDialog2Button)，msg 为服务器的奖励说明
 */
public class XUserMainSignRewardDialog {

    /**
     * Each call builds and shows a fresh XDialog2Button with msg as given and keeps no reference
     * to it. confirm and cancel go straight to callBack.
     */
    public void show(Activity activity, String msg, final XUserMainSignRewardDialogCallBack callBack) {
        new XDialog2Button(activity).setMsg(msg)
                .setConfirmName("确定", "关闭")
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

    public interface XUserMainSignRewardDialogCallBack {
        void confirm();

        void cancel();
    }
}
