/*
 * Draws an animated pulse: rings of one color spaced roundInterval apart fade from opaque at
 * minRadius to clear at maxRadius, with a solid circle on top. Each draw moves the outer ring out
 * one pixel, and while the flag is set onDraw requests the next frame itself.
 */
package com.welvozo.fdg.activity.comn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.telnevan.frame.util.AndroidUtil;

public class StealRedView extends View {

    private final String RoundColor = "#1a344c";
    private int roundInterval;
    private int minRadius;//最小半径
    private int maxRadius;//最大半径
    private int indexRadius;//当前的半径
    private int alpha = 255;//当前的透明度
    private boolean flag=false;

    public StealRedView(Context context) {
        super(context);
        init();
    }

    public StealRedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StealRedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Sizes come from half the window width; for a width of 1080 that half is 540, giving spacing
     * 90, maxRadius 450 and minRadius 154.
     */
    private void init() {
        roundInterval = AndroidUtil.getWindowWith() / 2 / 6;
        maxRadius = (AndroidUtil.getWindowWith() / 2 - roundInterval);
        minRadius = (int) (AndroidUtil.getWindowWith() / 2 / 3.5);
        indexRadius = minRadius;
        alpha = 255;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        //绘制外圈
        mPaint.setColor(Color.parseColor(RoundColor));
        int x = indexRadius;
        // A do-while, so the outer ring is drawn even when it sits at or inside minRadius.
        do {
            // Alpha falls linearly with radius: 255 at minRadius, 0 at maxRadius.
            mPaint.setAlpha(255 - ((x - minRadius) * 255 / (maxRadius - minRadius)));
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, x,
                    mPaint);
            x -= roundInterval;
        } while (x > minRadius);
        //半径迭代
        indexRadius++;
        alpha = 255 - ((indexRadius - minRadius) * 255 / (maxRadius - minRadius));
        // Past maxRadius the outer ring steps back one spacing plus a pixel so the next ring takes
        // its place; with the numbers above, 451 becomes 362.
        if (indexRadius > maxRadius) {
            indexRadius -= roundInterval;
            indexRadius++;
            alpha = 255 - ((indexRadius - minRadius) * 255 / (maxRadius - minRadius));
        }
        //绘制中心圆
        mPaint.setColor(Color.parseColor("#2c5f86"));
        // Drawn last at full alpha so it hides the inner ends of the rings.
        mPaint.setAlpha(255);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, minRadius,
                mPaint);
        if (flag){
            invalidate();
        }
    }

    public int getMaxRadius() {
        return maxRadius;
    }

    public int getMinRadius() {
        return minRadius;
    }

    /**
     * Only clears the flag, so the current frame finishes and no further invalidate is requested.
     */
    public void stop(){
        flag=false;
    }

    public void start(){
        flag=true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void reStart(){
        flag=true;
        setVisibility(VISIBLE);
        // Running init again puts the outer ring back at minRadius.
        init();
        invalidate();
    }
}
