/*
 * One-button message dialog that keeps its instance, so the caller can close it later through
 * dismiss().
 */
package com.welvozo.fdg.ui.xdialog;

import android.app.Activity;

import com.telnevan.frame.view.xdialog.XDialog1Button;

/**
 * 提示信息 + 确定（沿用框架的 XDialog1Button），由调用者 dismiss()
 */
public class XUserYqCode1Dialog {

    /**
     * The most recently shown dialog. Each show() replaces it, so dismiss() closes only the latest
     * one and does nothing before the first show().
     */
    private XDialog1Button dialog;

    public void show(Activity activity, String msg, final XUserYqCodeDialog1CallBack callBack) {
        dialog = new XDialog1Button(activity, msg, new XDialog1Button.XDialog1ButtonCallBack() {
            @Override
            public void confirm() {
                callBack.confirm();
            }
        });
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface XUserYqCodeDialog1CallBack {
        void confirm();
    }
}
