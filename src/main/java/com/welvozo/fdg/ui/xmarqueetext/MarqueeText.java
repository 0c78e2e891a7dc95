/*
 * Extends TextView so that every call to isFocused returns true whatever the real focus state is,
 * and otherwise behaves as a plain TextView, with all three constructors only forwarding to the
 * matching TextView constructors.
 */
package com.welvozo.fdg.ui.xmarqueetext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.widget.TextView;

public class MarqueeText extends TextView {

    public MarqueeText(Context context) {
        super(context);
    }

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    // 始终视为获得焦点，使跑马灯持续滚动
    @Override
    @ViewDebug.ExportedProperty(category = "focus")
    public boolean isFocused() {
        return true;
    }

}
