/*
 * Separates rows with a 2-pixel bottom gap. Every type 0 view gets one, and so does every type 2
 * view except the adapter's last item, so nothing is added below the end of the list. The column
 * count and paint are stored but not read by getItemOffsets.
 */
package com.welvozo.fdg.activity.comn.ItemDecoration;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welvozo.fdg.R;

public class SKMainIndexItemDecoration extends RecyclerView.ItemDecoration {

    private Context mContext;
    public int mColumnNumber;

    private Paint mPaint;

    public SKMainIndexItemDecoration(Context context, int columnNumber) {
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
                // The gap is 2 raw pixels and is not converted through dip2px, so it does not
                // scale with screen density.
                outRect.bottom = 2;
                break;
            case 2:
                // The comparison is against getItemCount() - 1, the last adapter position,
                // whatever that item's type is.
                if (position!= parent.getAdapter().getItemCount()-1){
                    outRect.bottom = 2;
                }
                break;

        }
    }
}
