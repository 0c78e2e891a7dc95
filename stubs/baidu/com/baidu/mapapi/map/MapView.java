// Stand-in for the Baidu map SDK's map view (not served): a plain view in one colour; a tap is handed to its
// BaiduMap as a coordinate.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#DDE8D0"));
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The screen's life cycle: this plain view holds nothing to pause or free. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every lift counts as a tap, even after a drag, and nothing pans or zooms.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            map.tap(event.getX(), event.getY(), getWidth(), getHeight());
        }
        return true;
    }
}
