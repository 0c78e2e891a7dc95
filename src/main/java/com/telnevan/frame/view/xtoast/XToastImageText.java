/*
 * Builds a short, screen-centred Toast from a custom layout that holds an image and a line of
 * text; the caller still has to call show().
 */
package com.telnevan.frame.view.xtoast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnevan.frame.R;

/**
 * 上面图标、下面文字的居中提示
 */
public class XToastImageText {

    /** 生成提示，调用者 show() */
    public static Toast makeContent(Context context, int imageResId, String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.base_xtoast_image_text, null);
        ((ImageView) view.findViewById(R.id.image)).setImageResource(imageResId);
        ((TextView) view.findViewById(R.id.content)).setText(text);
        // The Toast is made on the application context, while the layout is inflated with the
        // given context.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
}
