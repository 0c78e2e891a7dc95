/*
 * Builds a modal waiting dialog from a fixed layout and the shared dialog style; touches outside
 * it are ignored, so it stays until dismissed or cancelled with the back key.
 */
package com.telnevan.frame.view.xdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;

import com.telnevan.frame.R;

/**
 * 提交中的等待框：提交完成由调用者 dismiss()
 */
public class XDialogSubmit extends Dialog {

    public XDialogSubmit(Context context) {
        super(context, R.style.XSubmitDialog);
        setContentView(LayoutInflater.from(context).inflate(R.layout.base_xdialog_submit, null));
        setCanceledOnTouchOutside(false);
    }
}
