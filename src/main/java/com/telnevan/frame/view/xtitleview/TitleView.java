/*
 * Title bar that works on children it expects to find by id: a left back area, a centre title and
 * a right text or icon area. It does not inflate them itself. init(Activity) makes the back area
 * finish the Activity and applies the app-wide bar colour and text colour. The other methods set
 * text, size, icon, clicks and visibility on those children.
 */
package com.telnevan.frame.view.xtitleview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevan.frame.BaseInitData;
import com.telnevan.frame.R;

/**
 * 标题栏：左边返回、中间标题、右边文字或图标
 */
public class TitleView extends LinearLayout {

    public TitleView(Context context) {
        super(context);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 左边默认关闭界面，颜色取 BaseInitData 的配置 */
    public void init(final Activity activity) {
        setLeftOnclickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        // A colour resource of 0 leaves the background set by the layout.
        if (BaseInitData.titleBarColorSource != 0) {
            setBackgroundColor(ContextCompat.getColor(activity, BaseInitData.titleBarColorSource));
        }
        // When the dark flag is set the text is black, otherwise white, and the colour is used for
        // both the title and the right text.
        int fontColor = BaseInitData.titleBarIsFontColorDark ? Color.BLACK : Color.WHITE;
        setContentColor(fontColor);
        getRightContent().setTextColor(fontColor);
    }

    public void setContent(String title) {
        ((TextView) findViewById(R.id.comn_title)).setText(title);
    }

    public void setContentColor(int color) {
        ((TextView) findViewById(R.id.comn_title)).setTextColor(color);
    }

    public void setRightContent(String text) {
        getRightContent().setText(text);
    }

    public void setRightContent(String text, int sp) {
        setRightContent(text);
        // Size is taken in sp, so 14 means 14sp scaled by the user's font setting.
        getRightContent().setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public TextView getRightContent() {
        return (TextView) findViewById(R.id.comn_title_right_text);
    }

    public void setRightIcon(int res) {
        // The icon goes to the left of the right-hand text; a res of 0 removes it.
        getRightContent().setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
    }

    public void setRightOnclickListener(OnClickListener listener) {
        findViewById(R.id.comn_title_right).setOnClickListener(listener);
    }

    public void setLeftOnclickListener(OnClickListener listener) {
        findViewById(R.id.comn_title_left).setOnClickListener(listener);
    }

    public void setLeftIsShow(boolean show) {
        findViewById(R.id.comn_title_left).setVisibility(show ? VISIBLE : GONE);
    }
}
