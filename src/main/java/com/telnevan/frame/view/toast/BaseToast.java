/*
 * Shows short toasts with a custom view through one shared instance, whose view is replaced on
 * each getInstance call.
 */
package com.telnevan.frame.view.toast;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telnevan.frame.BaseApplication;
import com.telnevan.frame.R;

/**
 * 自定义布局的Toast：getInstance() 每次回到默认布局
 */
public class BaseToast {
    private static final BaseToast instance = new BaseToast();
    private View view;

    public static BaseToast getInstance() {
        // Reinflating the default layout here means a custom setView from an earlier use does not
        // carry over.
        return instance.setView(R.layout.base_view_toast);
    }

    public BaseToast setView(int layout) {
        view = LayoutInflater.from(BaseApplication.getContext()).inflate(layout, null);
        return this;
    }

    /**
     * Looks up id in the view last set, so setView must come before setMsg in a chain.
     */
    public BaseToast setMsg(int id, String msg) {
        ((TextView) view.findViewById(id)).setText(msg);
        return this;
    }

    public void show() {
        Toast toast = new Toast(BaseApplication.getContext());
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
