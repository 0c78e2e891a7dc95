/*
 * Wraps the framework's XDialogSubmit waiting dialog and adds a constructor that replaces its
 * prompt text.
 */
package com.welvozo.fdg.ui.xdialog;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnevan.frame.view.xdialog.XDialogSubmit;

/**
 * 提交中的等待框（框架 XDialogSubmit），可带提示文字
 */
public class XSubmitDialog extends XDialogSubmit {

    public XSubmitDialog(Context context) {
        super(context);
    }

    public XSubmitDialog(Context context, String msg) {
        super(context);
        // 框架布局的提示文字是根布局里的 TextView
        ViewGroup root = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // Every direct TextView child of the root is set to msg. Nested TextViews are not
        // searched, and a null msg is set as well.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof TextView) {
                ((TextView) root.getChildAt(i)).setText(msg);
            }
        }
    }
}
