/*
 * Single-button message dialog built from one inflated layout, styled and closable by touching
 * outside. One constructor shows only the message and hides the button and its divider. The other
 * wires the button to a callback and then dismisses the dialog. setMsg and setButtonName return
 * the dialog so calls can chain.
 */
package com.telnevan.frame.view.xdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telnevan.frame.R;

public class XDialog1Button extends Dialog {

    private TextView content;
    private TextView confirm;
    private TextView line;

    private XDialog1ButtonCallBack callbackThis;

    /**
     * Message-only form: no callback is stored and the button is hidden, so setButtonName changes
     * text that is not shown.
     */
    public XDialog1Button(Context context) {
        super(context, R.style.XSubmitDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.base_xdialog_1button, null);
        content = (TextView) contentView.findViewById(R.id.content);
        confirm = (TextView) contentView.findViewById(R.id.confirm);
        line = (TextView) contentView.findViewById(R.id.line);
        confirm.setVisibility(View.GONE);
        line.setVisibility(View.GONE);

        setContentView(contentView);
        setCanceledOnTouchOutside(true);
    }

    public XDialog1Button(Context context, String contentMsg, final XDialog1ButtonCallBack callback) {
        super(context, R.style.XSubmitDialog);
        this.callbackThis = callback;
        View contentView = LayoutInflater.from(context).inflate(R.layout.base_xdialog_1button, null);
        content = (TextView) contentView.findViewById(R.id.content);
        confirm = (TextView) contentView.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it still sees the dialog open.
                callbackThis.confirm();
                dismiss();
            }
        });
        content.setText(contentMsg);

        setContentView(contentView);
        setCanceledOnTouchOutside(true);
    }

    /** 提示内容 */
    public XDialog1Button setMsg(String msg) {
        content.setText(msg);
        return this;
    }

    public XDialog1Button setButtonName(String str) {
        confirm.setText(str);
        return this;
    }

    /**
     * Called on each tap of the button, which also closes the dialog.
     */
    public interface XDialog1ButtonCallBack {
        void confirm();
    }
}
