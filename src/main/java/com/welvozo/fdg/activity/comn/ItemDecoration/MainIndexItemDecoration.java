/*
 * Adds spacing between RecyclerView rows and paints one-pixel vertical seams beside grid cells.
 * getItemOffsets reserves space by view type. Type 0 rows get a 10dp bottom gap. Type 2 cells get
 * a 10dp bottom gap, except on the last grid row when a visible footer exists, plus one pixel on
 * the left of even positions and on the right of odd ones. onDraw fills those same one-pixel
 * strips with the comn_bg colour held in mPaint, so both methods must use the same parity rule.
 */
package com.welvozo.fdg.activity.comn.ItemDecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telnevan.frame.view.xrecyclerview.BaseRecyclerAdapter;
import com.welvozo.fdg.R;
import com.welvozo.fdg.util.Util;

public class MainIndexItemDecoration extends RecyclerView.ItemDecoration {

    private Context mContext;
    /**
     * Grid column count, used only to size the last row; it must be non-zero, or the modulo below
     * throws ArithmeticException.
     */
    public int mColumnNumber;

    private Paint mPaint;

    public MainIndexItemDecoration(Context context, int columnNumber) {
        this.mContext = context;
        this.mColumnNumber = columnNumber;
        mPaint = new Paint();
        mPaint.setColor(ContextCompat.getColor(mContext, R.color.comn_bg));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildLayoutPosition(view);
        int type = parent.getAdapter().getItemViewType(position);
        switch (type) {
            case 0:
                outRect.bottom = Util.dip2px(mContext, 10);
                break;
            case 2:
                // The last row is spared its gap only when a visible footer exists. On this path
                // the adapter must be a BaseRecyclerAdapter, or the cast throws
                // ClassCastException.
                if (((BaseRecyclerAdapter) parent.getAdapter()).getFooterView()!=null&&((BaseRecyclerAdapter) parent.getAdapter()).getFooterView().getVisibility()==View.VISIBLE){
                    // temp counts the grid cells: all items minus the footer, and minus the header
                    // as well when it is visible.
                    int temp = parent.getAdapter().getItemCount() - 1;
                    if (((BaseRecyclerAdapter) parent.getAdapter()).getHeaderView()!=null&&((BaseRecyclerAdapter) parent.getAdapter()).getHeaderView().getVisibility()==View.VISIBLE){
                        temp--;
                    }
                    // The last row holds temp%mColumnNumber cells, or a full row when the cell
                    // count divides evenly by mColumnNumber.
                    int lastRowCount = temp%mColumnNumber==0 ? mColumnNumber : temp%mColumnNumber;
                    // Example with 12 items, a visible header and footer, and 2 columns. temp =
                    // 10, so lastRowCount = 2 and the threshold is 12 - 1 - 2 = 9. Header 0 and
                    // cells 1 to 8 get the gap, while cells 9 and 10 on the last row do not.
                    if (position < parent.getAdapter().getItemCount() - 1 - lastRowCount) {
                        outRect.bottom = Util.dip2px(mContext, 10);
                    }
                }else {
                    outRect.bottom = Util.dip2px(mContext, 10);
                }

                // The side is picked by adapter-position parity, and onDraw repeats this test so
                // each strip lands on the pixel reserved here.
                if (position % 2 == 0) {
                    outRect.left = 1;
                } else {
                    outRect.right = 1;
                }
                break;

        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            // Same parity test as getItemOffsets. Even positions get the pixel column just left of
            // the view, and odd positions get the one just right of it.
            int position = parent.getChildPosition(view);
            int type = parent.getAdapter().getItemViewType(position);
            switch (type) {
                case 2:

                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                    if (position % 2 == 0) {
                        c.drawRect(view.getLeft() - 1, view.getTop(), view.getLeft(), view.getBottom(), mPaint);
                    } else {
                        c.drawRect(view.getRight(), view.getTop(), view.getRight() + 1, view.getBottom(), mPaint);
                    }
                    break;
            }
        }

    }
}
