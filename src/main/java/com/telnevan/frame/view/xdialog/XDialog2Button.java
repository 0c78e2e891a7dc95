/*
 * A two-button confirm/cancel dialog built from a fixed layout and configured by chained setters.
 * Each button closes the dialog and then calls the matching method on the callback, if one is set.
 */
package com.telnevan.frame.view.xdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telnevan.frame.R;

/**
 * 确定、取消两个按钮的提示框：点哪个都先关闭，再回调
 */
public class XDialog2Button extends Dialog {

    private TextView content;
    private TextView confirm;
    private TextView cancel;
    private XDialog2ButtonCallBack callBack;

    public XDialog2Button(Context context) {
        super(context, R.style.XSubmitDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.base_xdialog_2button, null);
        content = (TextView) contentView.findViewById(R.id.content);
        confirm = (TextView) contentView.findViewById(R.id.confirm);
        cancel = (TextView) contentView.findViewById(R.id.cancel);
        // dismiss runs before the callback, so the dialog is already closed when callback code
        // runs; with no callback the button only closes it.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callBack != null) callBack.confirm();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callBack != null) callBack.cancel();
            }
        });
        setContentView(contentView);
        // Only outside taps are blocked; the back key can still cancel the dialog, and then
        // neither callback method runs.
        setCanceledOnTouchOutside(false);
    }

    /** 提示内容 */
    public XDialog2Button setMsg(String msg) {
        content.setText(msg);
        return this;
    }

    /** 两个按钮的文字 */
    public XDialog2Button setConfirmName(String confirmName, String cancelName) {
        confirm.setText(confirmName);
        cancel.setText(cancelName);
        return this;
    }

    /**
     * Can be set or replaced after the dialog is shown, since the listeners read the field at
     * click time.
     */
    public XDialog2Button setCallback(XDialog2ButtonCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public interface XDialog2ButtonCallBack {
        void confirm();

        void cancel();
    }
}
